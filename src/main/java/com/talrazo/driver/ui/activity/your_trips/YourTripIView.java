/*
 * View contract for the trips screen: receives the trips of one kind.
 */
package com.talrazo.driver.ui.activity.your_trips;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Datum;

import java.util.List;

public interface YourTripIView extends MvpView {
    void onSuccess(String kind, List<Datum> trips);
}
