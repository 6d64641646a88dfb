/*
 * Presenter contract for the welcome screen; it adds nothing to MvpPresenter.
 */
package com.talrazo.driver.ui.activity.welcome;

import com.talrazo.driver.base.MvpPresenter;

public interface WelcomeIPresenter<V extends WelcomeIView> extends MvpPresenter<V> {
}
