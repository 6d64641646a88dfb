/*
 * Callbacks for social sign-in: a Token on success, or the error.
 */
package com.talrazo.driver.ui.activity.sociallogin;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Token;

public interface SocialLoginIView extends MvpView {

    void onSuccess(Token token);
    @Override
    void onError(Throwable e);
}
