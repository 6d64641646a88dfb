/*
 * The provider's current state from the server: account approval, service status (ACTIVE or
 * OFFLINE) and the current trip request, if any.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripResponse {

    @SerializedName("account_status")
    private String accountStatus;
    @SerializedName("service_status")
    private String serviceStatus;
    private List<Datum> requests;

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public List<Datum> getRequests() {
        return requests;
    }
}
