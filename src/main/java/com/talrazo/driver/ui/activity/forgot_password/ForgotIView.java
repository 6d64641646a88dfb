/*
 * Receives a forgot-password request's outcome: the parsed response on success, or the failing
 * error.
 */
package com.talrazo.driver.ui.activity.forgot_password;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.ForgotResponse;

public interface ForgotIView extends MvpView{
    @Override
    void onError(Throwable e);
    void onSuccess(ForgotResponse forgotResponse);

}
