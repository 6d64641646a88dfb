/*
 * Binds ChangePasswordActivtiy's toolbar, three password fields and change button to views under a
 * source view, and sends button clicks to onViewClicked. The button view is also kept in
 * viewBtnChangePassword so unbind can remove the listener. unbind may run only once, and it nulls
 * every bound field.
 */
package com.talrazo.driver.ui.activity.change_password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class ChangePasswordActivtiy_ViewBinding implements Unbinder {
  private ChangePasswordActivtiy target;

  private View viewBtnChangePassword;

  public ChangePasswordActivtiy_ViewBinding(ChangePasswordActivtiy target) {
    // Uses the window's decor view as the root, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivtiy_ViewBinding(final ChangePasswordActivtiy target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.txtCurrentPassword, "field 'txtCurrentPassword'", EditText.class);
    target.txtNewPassword = Utils.findRequiredViewAsType(source, R.id.txtNewPassword, "field 'txtNewPassword'", EditText.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'txtConfirmPassword'", EditText.class);
    // Throws if btnChangePassword is absent from the layout, naming both the field and the click
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.btnChangePassword, "field 'btnChangePassword' and method 'onViewClicked'");
    target.btnChangePassword = Utils.castView(view, R.id.btnChangePassword, "field 'btnChangePassword'", Button.class);
    viewBtnChangePassword = view;
    // Debounced, so a fast repeated tap triggers onViewClicked only once until the first click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivtiy target = this.target;
    // Clearing target first makes any later unbind fail here rather than touch views that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtCurrentPassword = null;
    target.txtNewPassword = null;
    target.txtConfirmPassword = null;
    target.btnChangePassword = null;

    // Removing the listener drops the reference that the anonymous listener, still held by the
    // view, keeps to the activity.
    viewBtnChangePassword.setOnClickListener(null);
    viewBtnChangePassword = null;
  }
}
