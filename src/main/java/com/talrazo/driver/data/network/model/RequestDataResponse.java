/*
 * The provider's money requests: each with its id, amount, status (PENDING until paid) and date.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestDataResponse {

    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Static nested, so Gson can create it without an enclosing RequestDataResponse.
     */
    public static class Data {
        private int id;
        private double amount;
        private String status;

        /**
         * The date stays a raw string. The primitive id and amount read as 0 when missing.
         */
        @SerializedName("created_at")
        private String createdAt;

        public int getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
