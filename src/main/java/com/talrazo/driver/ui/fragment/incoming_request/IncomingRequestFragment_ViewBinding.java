/*
 * Connects an IncomingRequestFragment to its layout with ButterKnife. The constructor first binds
 * the reject and accept buttons and gives both the same onViewClicked(View) handler, so the
 * fragment must tell them apart by the clicked view. It then looks up the labels, user image and
 * rating bar. unbind nulls all nine fields and removes both listeners, and it throws if called
 * after the target has already been cleared.
 */
package com.talrazo.driver.ui.fragment.incoming_request;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class IncomingRequestFragment_ViewBinding implements Unbinder {
  private IncomingRequestFragment target;

  /**
   * Held apart from the fragment's fields so unbind can still reach both buttons to remove their
   * listeners after those fields are nulled.
   */
  private View btnRejectView;
  private View btnAcceptView;

  public IncomingRequestFragment_ViewBinding(final IncomingRequestFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnReject, "field 'btnReject' and method 'onViewClicked'");
    target.btnReject = Utils.castView(view, R.id.btnReject, "field 'btnReject'", Button.class);
    btnRejectView = view;
    // Debouncing drops a rapid second tap that arrives before the first has been handled, so one
    // quick double tap cannot trigger two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged; here it is the reject button, and in the
        // listener below it is the accept button.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onViewClicked'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lblCount = Utils.findRequiredViewAsType(source, R.id.lblCount, "field 'lblCount'", TextView.class);
    // The view must be a CircleImageView from the hdodenhof library; a layout using another view
    // type fails the cast during binding.
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", CircleImageView.class);
    target.lblUserName = Utils.findRequiredViewAsType(source, R.id.lblUserName, "field 'lblUserName'", TextView.class);
    target.ratingUser = Utils.findRequiredViewAsType(source, R.id.ratingUser, "field 'ratingUser'", AppCompatRatingBar.class);
    target.lblLocationName = Utils.findRequiredViewAsType(source, R.id.lblLocationName, "field 'lblLocationName'", TextView.class);
    target.lblDrop = Utils.findRequiredViewAsType(source, R.id.lblDrop, "field 'lblDrop'", TextView.class);
    target.lblScheduleDate = Utils.findRequiredViewAsType(source, R.id.lblScheduleDate, "field 'lblScheduleDate'", TextView.class);
  }

  @Override
  public void unbind() {
    IncomingRequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnReject = null;
    target.btnAccept = null;
    target.lblCount = null;
    target.imgUser = null;
    target.lblUserName = null;
    target.ratingUser = null;
    target.lblLocationName = null;
    target.lblDrop = null;
    target.lblScheduleDate = null;

    btnRejectView.setOnClickListener(null);
    btnRejectView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
  }
}
