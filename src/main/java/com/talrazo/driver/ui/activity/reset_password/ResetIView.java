/*
 * Callbacks receiving a password reset's result or its failure.
 */
package com.talrazo.driver.ui.activity.reset_password;

import com.talrazo.driver.base.MvpView;

public interface ResetIView extends MvpView {
    void onSuccess(Object result);
    @Override
    void onError(Throwable e);
}
