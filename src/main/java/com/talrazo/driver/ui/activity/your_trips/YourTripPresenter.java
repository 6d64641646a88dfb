/*
 * Trips screen presenter whose whole behaviour is inherited from BasePresenter.
 */
package com.talrazo.driver.ui.activity.your_trips;

import com.talrazo.driver.base.BasePresenter;

public class YourTripPresenter<V extends YourTripIView> extends BasePresenter<V> implements YourTripIPresenter<V> {

}
