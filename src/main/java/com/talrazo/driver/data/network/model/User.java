/*
 * The rider of a trip request: name, picture and rating.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * First and last name arrive as separate keys, and nothing in this class joins them.
     */
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String picture;
    /**
     * A boxed Float, so a rider with no rating reads as null rather than 0.
     */
    private Float rating;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }

    public Float getRating() {
        return rating;
    }
}
