/*
 * Holds the attached view and the presenter's subscriptions. Requests run on io and report to the
 * view on the main thread; when the view is a screen, they end as it is destroyed. logout ends the
 * session on the server; the screen that asked is then closed together with the rest of the app's
 * task.
 */
package com.talrazo.driver.base;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private V mvpView;

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
        if (mvpView instanceof LifecycleOwner) ((LifecycleOwner) mvpView).getLifecycle().addObserver(
                (LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) compositeDisposable.clear();
                });
    }

    public V getMvpView() {
        return mvpView;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public void logout(HashMap<String, Object> params) {
        getCompositeDisposable().add(APIClient.getAPIClient().logout(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (getMvpView() instanceof Activity) ((Activity) getMvpView()).finishAffinity();
                }, getMvpView()::onError));
    }
}
