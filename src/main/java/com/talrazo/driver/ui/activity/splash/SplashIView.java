/*
 * Callbacks for the splash screen; version-check failures arrive in onCheckVersionError, apart
 * from onError, so they can be handled on their own.
 */
package com.talrazo.driver.ui.activity.splash;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.CheckVersion;
import com.talrazo.driver.data.network.model.UserResponse;

public interface SplashIView extends MvpView {


    void onSuccess(UserResponse response);


    @Override
    void onError(Throwable e);

    void verifyAppInstalled();
    void onSuccess(CheckVersion result);
    void onCheckVersionError(Throwable e);
}
