/*
 * Welcome screen presenter whose whole behaviour comes from BasePresenter.
 */
package com.talrazo.driver.ui.activity.welcome;

import com.talrazo.driver.base.BasePresenter;

public class WelcomePresenter<V extends WelcomeIView> extends BasePresenter<V> implements WelcomeIPresenter<V> {

}
