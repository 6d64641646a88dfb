/*
 * Trips screen presenter: loads the provider's trips of one kind on io and gives them to the view
 * on the main thread.
 */
package com.talrazo.driver.ui.activity.your_trips;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class YourTripPresenter<V extends YourTripIView> extends BasePresenter<V> implements YourTripIPresenter<V> {

    @Override
    public void getTrips(String kind) {
        getCompositeDisposable().add(APIClient.getAPIClient().getTrips(kind)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trips -> getMvpView().onSuccess(kind, trips), getMvpView()::onError));
    }
}
