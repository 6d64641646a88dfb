/*
 * Gson model of the server's UserResponse reply: the provider's profile, with the referral
 * figures and the wallet transactions.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserResponse {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private String picture;
    @SerializedName("referral_code")
    private String referralCode;
    /**
     * A primitive, so a missing count reads as 0.
     */
    @SerializedName("referral_count")
    private int referralCount;
    /**
     * The amount is held in whole cents as a long; for example, 1250 is 12.50 once divided by 100.
     */
    @SerializedName("referral_amount_cents")
    private long referralAmountCents;
    /**
     * Held as an ArrayList of Serializable transactions, so the whole list can go into an intent
     * as one extra. It is null when the key is absent.
     */
    @SerializedName("wallet_transactions")
    private ArrayList<Transaction> walletTransactions;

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
