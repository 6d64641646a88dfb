/*
 * Accepts or rejects an incoming trip request, on io, with the result on the main thread.
 */
package com.talrazo.driver.ui.fragment.incoming_request;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the incoming request; the view must be attached before either call, since its
 * method references are built when subscribing.
 */
public class IncomingRequestPresenter<V extends IncomingRequestIView> extends BasePresenter<V>
        implements IncomingRequestIPresenter<V> {

    @Override
    public void accept(Integer id) {
        // A successful accept goes to onSuccessAccept, and a failure to onError.
        getCompositeDisposable().add(APIClient.getAPIClient().acceptRequest(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccessAccept, getMvpView()::onError));
    }

    @Override
    public void cancel(Integer id) {
        // Despite its name, cancel sends a reject; it serves both the reject button and the
        // timeout.
        getCompositeDisposable().add(APIClient.getAPIClient().rejectRequest(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccessCancel, getMvpView()::onError));
    }
}
