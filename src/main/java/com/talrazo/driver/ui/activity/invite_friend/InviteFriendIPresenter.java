/*
 * Declares a presenter call that loads the user's profile.
 */
package com.talrazo.driver.ui.activity.invite_friend;

import com.talrazo.driver.base.MvpPresenter;

public interface InviteFriendIPresenter<V extends InviteFriendIView>  extends MvpPresenter<V>{
    void profile();
}
