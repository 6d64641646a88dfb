/*
 * Drives the instant ride screen: the fare estimate to the picked place and the ride request, each
 * on io with the result given to the view on the main thread.
 */
package com.talrazo.driver.ui.activity.instant_ride;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class InstantRidePresenter<V extends InstantRideIView> extends BasePresenter<V> implements InstantRideIPresenter<V> {

    @Override
    public void requestInstantRide(Map<String, Object> bodyParam) {
        getCompositeDisposable().add(APIClient.getAPIClient().requestInstantRide(bodyParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void estimateFare(Map<String, Object> bodyParam) {
        getCompositeDisposable().add(APIClient.getAPIClient().estimateFare(bodyParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
