/*
 * Contract for switching the app language through the presenter.
 */
package com.talrazo.driver.ui.activity.setting;

import com.talrazo.driver.base.MvpPresenter;

public interface SettingsIPresenter<V extends SettingsIView> extends MvpPresenter<V> {
    void changeLanguage(String language);

}
