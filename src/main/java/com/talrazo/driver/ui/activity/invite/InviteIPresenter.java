/*
 * Invite-screen presenter contract adding nothing to the base presenter.
 */
package com.talrazo.driver.ui.activity.invite;

import com.talrazo.driver.base.MvpPresenter;

public interface InviteIPresenter<V extends InviteIView> extends MvpPresenter<V> {
}
