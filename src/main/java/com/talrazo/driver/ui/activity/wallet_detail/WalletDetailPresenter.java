/*
 * Wallet detail presenter: hands the transactions the screen was opened with to the view.
 */
package com.talrazo.driver.ui.activity.wallet_detail;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.model.Transaction;

import java.util.ArrayList;

public class WalletDetailPresenter<V extends WalletDetailIView> extends BasePresenter<V> implements WalletDetailIPresenter<V> {

    @Override
    public void setAdapter(ArrayList<Transaction> transaction) {
        getMvpView().setAdapter(transaction);
    }
}
