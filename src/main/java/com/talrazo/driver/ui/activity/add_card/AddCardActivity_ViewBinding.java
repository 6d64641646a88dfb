/*
 * Wires AddCardActivity's card form, submit button and toolbar to views found under a source view,
 * and routes submit clicks to the activity's onViewClicked. The one-argument constructor uses the
 * window's decor view as the source. unbind may run only once, and it clears each bound field and
 * the click listener.
 */
package com.talrazo.driver.ui.activity.add_card;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braintreepayments.cardform.view.CardForm;
import com.talrazo.driver.R;

public class AddCardActivity_ViewBinding implements Unbinder {
  private AddCardActivity target;

  private View viewSubmit;

  public AddCardActivity_ViewBinding(AddCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddCardActivity_ViewBinding(final AddCardActivity target, View source) {
    this.target = target;

    View view;
    target.cardForm = Utils.findRequiredViewAsType(source, R.id.card_form, "field 'cardForm'", CardForm.class);
    // The view is kept in viewSubmit so that unbind can still detach its listener after the
    // activity's field has been nulled.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    viewSubmit = view;
    // Debouncing drops a click that arrives before the previous one has been handled, so a rapid
    // double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AddCardActivity target = this.target;
    // The first call nulls target, so a second unbind throws here instead of quietly passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardForm = null;
    target.submit = null;
    target.toolbar = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
