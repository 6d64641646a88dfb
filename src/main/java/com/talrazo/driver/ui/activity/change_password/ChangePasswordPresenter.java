/*
 * Sends the password change to the server and reports to the change-password screen.
 */
package com.talrazo.driver.ui.activity.change_password;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ChangePasswordPresenter<V extends ChangePasswordIView> extends BasePresenter<V>
        implements ChangePasswordIPresenter<V> {

    @Override
    public void changePassword(HashMap<String, Object> body) {
        getCompositeDisposable().add(APIClient.getAPIClient().changePassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
