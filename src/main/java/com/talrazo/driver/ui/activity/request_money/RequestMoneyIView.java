/*
 * Callbacks for the request-money screen; the two onSuccess overloads are chosen by argument type,
 * with RequestDataResponse carrying history data.
 */
package com.talrazo.driver.ui.activity.request_money;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.RequestDataResponse;

public interface RequestMoneyIView  extends MvpView {

    void onSuccess(Object response);
    void onSuccess(RequestDataResponse response);
    @Override
    void onError(Throwable e);

}
