/*
 * One wallet transaction of the provider: what it was, its amount (negative for a debit) and
 * when. Serializable, so the list travels in an intent.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {

    private String description;
    private double amount;

    @SerializedName("created_at")
    private String createdAt;

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
