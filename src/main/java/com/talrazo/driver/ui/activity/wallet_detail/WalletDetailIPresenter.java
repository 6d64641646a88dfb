/*
 * Presenter contract for the wallet detail screen: it receives the list of transactions to show.
 */
package com.talrazo.driver.ui.activity.wallet_detail;

import com.talrazo.driver.base.MvpPresenter;
import com.talrazo.driver.data.network.model.Transaction;

import java.util.ArrayList;

public interface WalletDetailIPresenter<V extends WalletDetailIView> extends MvpPresenter<V> {
    void setAdapter(ArrayList<Transaction> transaction);
}
