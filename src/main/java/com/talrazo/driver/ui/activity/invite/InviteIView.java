/*
 * Invite-screen view contract adding no callbacks beyond the base view.
 */
package com.talrazo.driver.ui.activity.invite;

import com.talrazo.driver.base.MvpView;

public interface InviteIView extends MvpView {
}
