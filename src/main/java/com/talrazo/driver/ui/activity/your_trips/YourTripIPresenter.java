/*
 * Presenter contract for the trips screen: loads the provider's trips of one kind (past or
 * upcoming).
 */
package com.talrazo.driver.ui.activity.your_trips;

import com.talrazo.driver.base.MvpPresenter;

public interface YourTripIPresenter<V extends YourTripIView> extends MvpPresenter<V> {
    void getTrips(String kind);
}
