/*
 * Receives the loaded user profile on success, or the error that stopped loading.
 */
package com.talrazo.driver.ui.activity.invite_friend;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.UserResponse;

public interface InviteFriendIView extends MvpView{
    @Override
    void onError(Throwable e);
    void onSuccess(UserResponse userResponse);

}
