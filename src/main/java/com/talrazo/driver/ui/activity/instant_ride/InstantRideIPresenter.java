package com.talrazo.driver.ui.activity.instant_ride;

import com.talrazo.driver.base.MvpPresenter;

import java.util.Map;

public interface InstantRideIPresenter<V extends InstantRideIView>  extends MvpPresenter<V>{
    void requestInstantRide(Map<String, Object> bodyParam);
    void  estimateFare(Map<String, Object> bodyParam);
}
