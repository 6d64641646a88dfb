/*
 * The main screen's requests: availability, profile, current trip, location, settings and help.
 * Each runs on io and reports to the view on the main thread; logout is BasePresenter's.
 */
package com.talrazo.driver.ui.activity.main;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Each request here adds its subscription to the presenter's composite disposable, and
 * getMvpView() is evaluated when subscribe is called, so onAttach must run before any of these
 * methods or the method references fail at once.
 */
public class MainPresenter<V extends MainIView> extends BasePresenter<V> implements MainIPresenter<V> {

    @Override
    public void providerAvailable(HashMap<String, Object> params) {
        // The server's reply is passed to onSuccessProviderAvailable as an untyped object, so the
        // view must read any new status from it itself.
        getCompositeDisposable().add(APIClient.getAPIClient().providerAvailable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccessProviderAvailable, getMvpView()::onError));
    }

    @Override
    public void getProfile() {
        // The onSuccess overload that receives the result is chosen by the element type this API
        // call emits, which is how one name serves profile, trip, settings and help.
        getCompositeDisposable().add(APIClient.getAPIClient().getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void getTripLocationUpdate(HashMap<String, Object> params) {
        // Success is handled by an empty lambda, so a location update shows nothing on the view;
        // only a failure reaches onError.
        getCompositeDisposable().add(APIClient.getAPIClient().getTripLocationUpdate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, getMvpView()::onError));
    }

    /**
     * The params map goes to the API unchanged; the trip result comes back through the same
     * onSuccess name as the profile, chosen by its type.
     */
    @Override
    public void getTrip(HashMap<String, Object> params) {
        getCompositeDisposable().add(APIClient.getAPIClient().getTrip(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void getSettings() {
        getCompositeDisposable().add(APIClient.getAPIClient().getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void help() {
        // The help contact arrives on the main thread like the other calls, so the view can update
        // widgets directly in onSuccess(Help).
        getCompositeDisposable().add(APIClient.getAPIClient().help()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
