/*
 * A place the places search found: its name, address and position.
 */
package com.talrazo.driver.data.network.model;

public class Place {

    private String name;
    private String address;
    private Double latitude;
    private Double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
