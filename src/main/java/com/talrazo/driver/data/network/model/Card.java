/*
 * One of the provider's saved cards: its brand, last four digits and whether it is the default.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class Card {

    private String id;
    private String brand;
    @SerializedName("last_four")
    private String lastFour;
    @SerializedName("is_default")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getLastFour() {
        return lastFour;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
