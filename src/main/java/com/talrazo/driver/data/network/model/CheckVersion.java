/*
 * Gson model of the server's CheckVersion reply: whether this version must be updated first.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class CheckVersion {

    @SerializedName("force_update")
    private boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
