/*
 * Gson model of the server's UserResponse reply: the provider's profile.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserResponse {

    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("referral_count")
    private int referralCount;
    @SerializedName("referral_amount_cents")
    private long referralAmountCents;
    @SerializedName("wallet_transactions")
    private ArrayList<Transaction> walletTransactions;

    public String getReferralCode() {
        return referralCode;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public long getReferralAmountCents() {
        return referralAmountCents;
    }

    public ArrayList<Transaction> getWalletTransactions() {
        return walletTransactions;
    }
}
