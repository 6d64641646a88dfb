/*
 * Contract the request-money screen calls to submit an amount, load past requests and delete one
 * by its id.
 */
package com.talrazo.driver.ui.activity.request_money;

import com.talrazo.driver.base.MvpPresenter;

public interface RequestMoneyIPresenter <V extends RequestMoneyIView> extends MvpPresenter<V> {

    void requestMoney(Double amount);
    void getRequestedData();
    void removeRequestMoney(int id);
}
