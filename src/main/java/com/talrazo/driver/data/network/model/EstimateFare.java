/*
 * The fare the server estimates for a ride: the amount and the distance in km.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class EstimateFare {

    @SerializedName("estimated_fare")
    private Double estimatedFare;

    private Double distance;

    public Double getEstimatedFare() {
        return estimatedFare;
    }

    public Double getDistance() {
        return distance;
    }
}
