/*
 * One of the provider's documents and where it stands: missing, sent and waiting, approved or
 * expired.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class Document {

    private int id;
    private String name;
    @SerializedName("status_label")
    private String statusLabel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatusLabel() {
        return statusLabel;
    }
}
