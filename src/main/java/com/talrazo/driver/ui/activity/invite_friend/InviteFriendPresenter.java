/*
 * Loads the provider's profile, with the referral data, for the invite-friends screen.
 */
package com.talrazo.driver.ui.activity.invite_friend;

import com.talrazo.driver.base.BasePresenter;
import com.talrazo.driver.data.network.APIClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InviteFriendPresenter<V extends InviteFriendIView> extends BasePresenter<V>
        implements InviteFriendIPresenter<V> {

    @Override
    public void profile() {
        getCompositeDisposable().add(APIClient.getAPIClient().getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMvpView()::onSuccess, getMvpView()::onError));
    }
}
