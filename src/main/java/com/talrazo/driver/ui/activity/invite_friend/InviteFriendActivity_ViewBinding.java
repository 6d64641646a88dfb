/*
 * Binds the invite-friend screen's referral texts and layout into the activity's fields and sends
 * share-view clicks to the activity's onClickAction handler. Every lookup is required, so
 * construction throws if the layout lacks any id. Unbind clears the fields and the listener, and
 * it may run only once.
 */
package com.talrazo.driver.ui.activity.invite_friend;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  /**
   * Held only so unbind can remove the share listener.
   */
  private View shareView;

  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    target.invite_friend = Utils.findRequiredViewAsType(source, R.id.invite_friend, "field 'invite_friend'", TextView.class);
    target.referral_code = Utils.findRequiredViewAsType(source, R.id.referral_code, "field 'referral_code'", TextView.class);
    // llReferral is bound as a RelativeLayout, so the layout element must be that type or the type
    // check fails.
    target.referralLayout = Utils.findRequiredViewAsType(source, R.id.llReferral, "field 'referralLayout'", RelativeLayout.class);
    target.referralCountText = Utils.findRequiredViewAsType(source, R.id.text_referral_count, "field 'referralCountText'", TextView.class);
    target.referralAmountText = Utils.findRequiredViewAsType(source, R.id.text_referral_amount, "field 'referralAmountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share, "method 'onClickAction'");
    shareView = view;
    // Debounced so repeated quick taps on share trigger onClickAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invite_friend = null;
    target.referral_code = null;
    target.referralLayout = null;
    target.referralCountText = null;
    target.referralAmountText = null;

    // Removing the listener drops the view's reference back to the activity through the anonymous
    // class.
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
