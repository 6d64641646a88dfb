/*
 * Gson model holding one dispute name, read from the dispute_name JSON key; a trip's dispute also
 * carries its status (open or closed) and the admin's comment. Serializable, so it travels in a
 * fragment's arguments.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisputeResponse implements Serializable {

    @SerializedName("dispute_name")
    @Expose
    private String dispute_name;

    private String status;

    @SerializedName("admin_comment")
    private String adminComment;

    public String getDispute_name() {
        return dispute_name;
    }

    public void setDispute_name(String dispute_name) {
        this.dispute_name = dispute_name;
    }

    public String getStatus() {
        return status;
    }

    public String getAdminComment() {
        return adminComment;
    }
}
