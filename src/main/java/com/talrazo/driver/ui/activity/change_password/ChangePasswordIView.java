/*
 * View callbacks reporting the change-password result: a success object or a failure.
 */
package com.talrazo.driver.ui.activity.change_password;

import com.talrazo.driver.base.MvpView;

public interface ChangePasswordIView extends MvpView{
    void onSuccess(Object object);
    @Override
    void onError(Throwable e);
}
