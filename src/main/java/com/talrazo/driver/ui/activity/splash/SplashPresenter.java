/*
 * Drives the splash screen: handlerCall asks the attached view to verify the install, while
 * profile and checkVersion call the API client on an IO thread and hand the result to the view on
 * the main thread. Each subscription is added to the presenter's composite disposable, so it is
 * held with the presenter's other subscriptions.
 */
package com.talrazo.driver.ui.activity.splash;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SplashPresenter<V extends SplashIView> extends BasePresenter<V> implements SplashIPresenter<V> {


    @Override
    public void getPlaces() {
    }

    @Override
    public void handlerCall() {
        if (getMvpView() != null) {
            getMvpView().verifyAppInstalled();
        }
    }

    @Override
    public void profile() {
        // The view is read once as the subscription is built, so both callbacks go to that
        // instance.
        getCompositeDisposable().add(APIClient.getAPIClient().getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void checkVersion(HashMap<String, Object> request) {
        getCompositeDisposable().add(APIClient.getAPIClient().checkversion(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onCheckVersionError));
    }



}
