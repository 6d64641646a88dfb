/*
 * Contract the splash screen drives: the install check hook, profile loading, version check and
 * getPlaces.
 */
package com.talrazo.driver.ui.activity.splash;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface SplashIPresenter<V extends SplashIView> extends MvpPresenter<V> {

    void getPlaces();

    void handlerCall();
    void profile();
    void checkVersion(HashMap<String, Object> request);
}
