/*
 * View callbacks for the password screen, with one result callback for login and one for the
 * forgot-password reply.
 */
package com.talrazo.driver.ui.activity.password;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.ForgotResponse;
import com.talrazo.driver.data.network.model.User;

public interface PasswordIView extends MvpView {

    void onSuccess(User user);

    @Override
    void onError(Throwable e);

    /**
     * This overload is chosen by argument type, so a forgot-password reply never reaches the User
     * callback.
     */
    void onSuccess(ForgotResponse forgotResponse);

}
