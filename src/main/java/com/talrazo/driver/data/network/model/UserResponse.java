/*
 * Gson model of the server's UserResponse reply: the provider's name, e-mail and picture.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private String picture;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPicture() {
        return picture;
    }
}
