/*
 * Presenter contract for the trips screen; it declares nothing beyond MvpPresenter.
 */
package com.talrazo.driver.ui.activity.your_trips;

import com.talrazo.driver.base.MvpPresenter;

public interface YourTripIPresenter<V extends YourTripIView> extends MvpPresenter<V> {
}
