/*
 * Invite presenter relying wholly on base presenter behaviour; declares no members.
 */
package com.talrazo.driver.ui.activity.invite;

import com.talrazo.driver.base.BasePresenter;

public class InvitePresenter<V extends InviteIView> extends BasePresenter<V> implements InviteIPresenter<V> {

}
