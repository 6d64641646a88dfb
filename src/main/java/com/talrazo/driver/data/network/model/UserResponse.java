/*
 * Gson model of the server's UserResponse reply: the provider's profile.
 */
package com.talrazo.driver.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserResponse {

    @SerializedName("wallet_transactions")
    private ArrayList<Transaction> walletTransactions;

    public ArrayList<Transaction> getWalletTransactions() {
        return walletTransactions;
    }
}
