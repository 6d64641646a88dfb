/*
 * View contract for the wallet detail screen: it receives the transaction list to display.
 */
package com.talrazo.driver.ui.activity.wallet_detail;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Transaction;

import java.util.ArrayList;

public interface WalletDetailIView extends MvpView {
    void setAdapter(ArrayList<Transaction> transactionHistoryList);
}
