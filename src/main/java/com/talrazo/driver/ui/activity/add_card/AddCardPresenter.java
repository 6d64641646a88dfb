/*
 * Saves a card on the server from the card gateway's nonce and reports to the add-card screen.
 */
package com.talrazo.driver.ui.activity.add_card;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddCardPresenter<V extends AddCardIView> extends BasePresenter<V> implements AddCardIPresenter<V> {

    @Override
    public void addCard(String nonce) {
        getCompositeDisposable().add(APIClient.getAPIClient().addCard(nonce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
