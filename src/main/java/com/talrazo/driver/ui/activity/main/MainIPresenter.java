/*
 * Declares the actions a presenter for the main screen must offer: availability, profile, trip and
 * location updates, settings, help and logout. Requests take a map of parameter names to values.
 */
package com.talrazo.driver.ui.activity.main;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface MainIPresenter<V extends MainIView> extends MvpPresenter<V> {

    void providerAvailable(HashMap<String, Object> params);

    void getProfile();

    void getTripLocationUpdate(HashMap<String, Object> params);

    @Override
    void logout(HashMap<String, Object> params);

    void getTrip(HashMap<String, Object> params);

    void getSettings();

    void help();
}
