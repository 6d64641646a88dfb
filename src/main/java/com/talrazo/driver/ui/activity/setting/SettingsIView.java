/*
 * Callbacks receiving a settings request's result or its failure.
 */
package com.talrazo.driver.ui.activity.setting;

import com.talrazo.driver.base.MvpView;

public interface SettingsIView extends MvpView {
    void onSuccess(Object response);
    @Override
    void onError(Throwable e);

}
