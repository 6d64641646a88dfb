/*
 * View contract for the trips screen, adding no methods to MvpView.
 */
package com.talrazo.driver.ui.activity.your_trips;

import com.talrazo.driver.base.MvpView;

public interface YourTripIView extends MvpView {
}
