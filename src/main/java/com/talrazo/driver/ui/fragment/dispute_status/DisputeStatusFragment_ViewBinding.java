/*
 * Binds a DisputeStatusFragment's six view fields to views found by id under the source view,
 * using ButterKnife's required lookups. unbind clears those fields again. No click listeners are
 * attached, so unbinding only nulls fields. The first unbind clears target, so any later call
 * throws IllegalStateException.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class DisputeStatusFragment_ViewBinding implements Unbinder {
  private DisputeStatusFragment target;

  public DisputeStatusFragment_ViewBinding(DisputeStatusFragment target, View source) {
    this.target = target;

    target.disputeStatusContainer = Utils.findRequiredViewAsType(source, R.id.dispute_status_container, "field 'disputeStatusContainer'", LinearLayout.class);
    // The field is named callImage but is found by the id ivSupportCall, so renaming either side
    // must keep this pairing.
    target.callImage = Utils.findRequiredViewAsType(source, R.id.ivSupportCall, "field 'callImage'", ImageView.class);
    target.userDispute = Utils.findRequiredViewAsType(source, R.id.user_dispute, "field 'userDispute'", TextView.class);
    target.adminComment = Utils.findRequiredViewAsType(source, R.id.admin_comment, "field 'adminComment'", TextView.class);
    target.disputeStatus = Utils.findRequiredViewAsType(source, R.id.dispute_status, "field 'disputeStatus'", TextView.class);
    target.adminCommentLayout = Utils.findRequiredViewAsType(source, R.id.llAdminComments, "field 'adminCommentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DisputeStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above instead of
    // nulling the fields twice.
    this.target = null;

    target.disputeStatusContainer = null;
    target.callImage = null;
    target.userDispute = null;
    target.adminComment = null;
    target.disputeStatus = null;
    target.adminCommentLayout = null;
  }
}
