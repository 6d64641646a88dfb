/*
 * View contract for the welcome screen, with no methods beyond those of MvpView.
 */
package com.talrazo.driver.ui.activity.welcome;

import com.talrazo.driver.base.MvpView;

public interface WelcomeIView extends MvpView {
}
