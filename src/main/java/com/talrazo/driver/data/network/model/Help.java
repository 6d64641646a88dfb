/*
 * The help contact from the server: the support e-mail.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class Help {

    @SerializedName("support_email")
    private String supportEmail;

    public String getSupportEmail() {
        return supportEmail;
    }
}
