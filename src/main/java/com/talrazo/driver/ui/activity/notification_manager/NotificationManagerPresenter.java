/*
 * Loads the provider's notifications for the notifications screen.
 */
package com.talrazo.driver.ui.activity.notification_manager;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NotificationManagerPresenter<V extends NotificationManagerIView> extends BasePresenter<V>
        implements NotificationManagerIPresenter<V> {

    @Override
    public void getNotificationManager() {
        // The list arrives on the main thread and goes to the view's onSuccess; a failure goes to
        // onError instead.
        getCompositeDisposable().add(APIClient.getAPIClient().getNotificationManager()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
