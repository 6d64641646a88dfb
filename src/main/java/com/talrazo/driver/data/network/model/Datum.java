/*
 * A trip request: the rider who asked for it, its status, pickup and drop places, schedule,
 * total and the dispute raised on it, if any.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields by reflection from JSON keys, using SerializedName where the key differs
 * from the field name. Nothing in the class changes them after parsing.
 */
public class Datum {

    /**
     * Boxed, so a missing id stays null. Passing that null as a Retrofit path value throws.
     */
    private Integer id;
    private String status;
    /**
     * The id arrives separately from the user object, so either one can be present without the
     * other.
     */
    @SerializedName("user_id")
    private Integer userId;
    private User user;
    @SerializedName("s_address")
    private String sAddress;
    /**
     * The coordinates are boxed Doubles that stay null when absent. Unboxing a missing one throws
     * a NullPointerException.
     */
    @SerializedName("s_latitude")
    private Double sLatitude;
    @SerializedName("s_longitude")
    private Double sLongitude;
    @SerializedName("d_address")
    private String dAddress;
    @SerializedName("d_latitude")
    private Double dLatitude;
    @SerializedName("d_longitude")
    private Double dLongitude;
    /**
     * Kept as the server's raw string; nothing here parses it into a date.
     */
    @SerializedName("schedule_at")
    private String scheduleAt;
    /**
     * A primitive, so a missing total reads as 0.0, the same as a total of zero.
     */
    private double total;
    /**
     * Null when the reply carries no dispute.
     */
    private DisputeResponse dispute;

    public Integer getId() {
        return id;
    }

    /**
     * The raw status string exactly as the server sent it.
     */
    public String getStatus() {
        return status;
    }

    public Integer getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public String getSAddress() {
        return sAddress;
    }

    public Double getSLatitude() {
        return sLatitude;
    }

    public Double getSLongitude() {
        return sLongitude;
    }

    public String getDAddress() {
        return dAddress;
    }

    public Double getDLatitude() {
        return dLatitude;
    }

    public Double getDLongitude() {
        return dLongitude;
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
