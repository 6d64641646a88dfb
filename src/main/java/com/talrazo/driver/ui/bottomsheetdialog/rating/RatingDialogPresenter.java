/*
 * Sends the rider's rating for a trip, on io, with the result on the main thread.
 */
package com.talrazo.driver.ui.bottomsheetdialog.rating;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Presenter for the rating sheet; the view must be attached before rate is called.
 */
public class RatingDialogPresenter<V extends RatingDialogIView> extends BasePresenter<V>
        implements RatingDialogIPresenter<V> {

    @Override
    public void rate(HashMap<String, Object> requestHashMap, Integer requestId) {
        // The trip id goes to rate separately from the body map. getMvpView() is read when the
        // method references are built, so the view attached at that moment gets the answer, and
        // clearing the composite drops it.
        getCompositeDisposable().add(APIClient.getAPIClient().rate(requestId, requestHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
