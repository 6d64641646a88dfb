/*
 * Gson model of the server's UserResponse reply.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse {

    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("referral_count")
    private int referralCount;
    @SerializedName("referral_amount_cents")
    private long referralAmountCents;

    public String getReferralCode() {
        return referralCode;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public long getReferralAmountCents() {
        return referralAmountCents;
    }
}
