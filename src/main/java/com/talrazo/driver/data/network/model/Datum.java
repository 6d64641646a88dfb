/*
 * A trip request: the rider who asked for it.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("user_id")
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }
}
