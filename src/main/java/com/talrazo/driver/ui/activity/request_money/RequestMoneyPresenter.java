/*
 * Drives the request-money screen: sends an amount, loads the request history and removes a
 * request, each on io with the result given to the view on the main thread. A removal only loads
 * the history again, so an amount typed meanwhile stays.
 */
package com.talrazo.driver.ui.activity.request_money;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RequestMoneyPresenter<V extends RequestMoneyIView> extends BasePresenter<V> implements RequestMoneyIPresenter<V> {

    @Override
    public void requestMoney(Double amount) {
        getCompositeDisposable().add(APIClient.getAPIClient().requestMoney(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void getRequestedData() {
        getCompositeDisposable().add(APIClient.getAPIClient().getRequestedData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void removeRequestMoney(int id) {
        getCompositeDisposable().add(APIClient.getAPIClient().removeRequestMoney(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getRequestedData(), getMvpView()::onError));
    }
}
