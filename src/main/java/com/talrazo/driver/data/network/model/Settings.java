/*
 * The app's settings from the server: the support contact.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("support_phone")
    private String supportPhone;

    public String getSupportPhone() {
        return supportPhone;
    }
}
