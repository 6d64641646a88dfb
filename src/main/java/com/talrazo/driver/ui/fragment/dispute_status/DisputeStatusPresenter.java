/*
 * Dispute status presenter: loads the app's settings on io and gives them to the view on the main
 * thread.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DisputeStatusPresenter<V extends DisputeStatusIView> extends BasePresenter<V> implements
        DisputeStatusIPresenter<V> {

    @Override
    public void getSettings() {
        getCompositeDisposable().add(APIClient.getAPIClient().getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
