/*
 * Looks up the request-money screen's views by id, stores them in the activity's fields and routes
 * taps on tvSubmit to onViewClicked; unbind undoes all of it. The activity's content view must be
 * set first, since every lookup is required and fails when an id is absent from source.
 */
package com.talrazo.driver.ui.activity.request_money;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class RequestMoneyActivity_ViewBinding implements Unbinder {
  private RequestMoneyActivity target;

  /**
   * Kept only so unbind can detach the click listener from the submit view.
   */
  private View submitView;

  /**
   * Uses the window's decor view as the root, so the whole activity layout is searched.
   */
  public RequestMoneyActivity_ViewBinding(RequestMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RequestMoneyActivity_ViewBinding(final RequestMoneyActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etRequestAmt = Utils.findRequiredViewAsType(source, R.id.etRequestAmt, "field 'etRequestAmt'", EditText.class);
    target.rvRequestedData = Utils.findRequiredViewAsType(source, R.id.rvRequestedData, "field 'rvRequestedData'", RecyclerView.class);
    target.llHistoryContainer = Utils.findRequiredViewAsType(source, R.id.llHistoryContainer, "field 'llHistoryContainer'", LinearLayout.class);
    target.tvHistoryPlaceholder = Utils.findRequiredViewAsType(source, R.id.tvHistoryPlaceholder, "field 'tvHistoryPlaceholder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onViewClicked'");
    submitView = view;
    // Debounced so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RequestMoneyActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etRequestAmt = null;
    target.rvRequestedData = null;
    target.llHistoryContainer = null;
    target.tvHistoryPlaceholder = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
