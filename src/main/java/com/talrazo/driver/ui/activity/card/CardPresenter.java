/*
 * Loads the provider's cards, makes one the default and deletes one, reporting to the card screen.
 */
package com.talrazo.driver.ui.activity.card;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CardPresenter<V extends CardIView> extends BasePresenter<V> implements CardIPresenter<V> {

    @Override
    public void card() {
        getCompositeDisposable().add(APIClient.getAPIClient().getCards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }

    @Override
    public void changeCard(String id) {
        getCompositeDisposable().add(APIClient.getAPIClient().changeCard(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccessChangeCard, getMvpView()::onError));
    }

    @Override
    public void deleteCard(String id) {
        getCompositeDisposable().add(APIClient.getAPIClient().deleteCard(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
