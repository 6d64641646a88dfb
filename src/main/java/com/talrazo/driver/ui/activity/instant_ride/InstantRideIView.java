package com.talrazo.driver.ui.activity.instant_ride;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.EstimateFare;
import com.talrazo.driver.data.network.model.TripResponse;

public interface InstantRideIView extends MvpView{
    @Override
    void onError(Throwable e);
    void onSuccess(TripResponse tripResponse);
    void onSuccess(EstimateFare estimateFare);
}
