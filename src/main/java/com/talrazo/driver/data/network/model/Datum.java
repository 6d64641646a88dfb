/*
 * A trip request: the rider who asked for it, where from and to, its status, when it is scheduled,
 * its total and the dispute raised on it, if any.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("user_id")
    private Integer userId;

    private String status;

    @SerializedName("s_address")
    private String sAddress;

    @SerializedName("d_address")
    private String dAddress;

    @SerializedName("schedule_at")
    private String scheduleAt;

    private double total;

    private DisputeResponse dispute;

    public Integer getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public String getSAddress() {
        return sAddress;
    }

    public String getDAddress() {
        return dAddress;
    }

    public String getScheduleAt() {
        return scheduleAt;
    }

    public double getTotal() {
        return total;
    }

    public DisputeResponse getDispute() {
        return dispute;
    }
}
