/*
 * Looks up the instant-ride screen's views by resource id, stores them in the activity's fields,
 * and sends clicks on the reset-destination and QR-scan views to one shared handler. Every lookup
 * is required and throws if an id is missing or the type doesn't match, so build this only after
 * the activity's layout is set. Call unbind exactly once; afterwards the activity's view fields
 * are null.
 */
package com.talrazo.driver.ui.activity.instant_ride;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class InstantRideActivity_ViewBinding implements Unbinder {
  private InstantRideActivity target;

  /**
   * Kept so unbind can detach the click listener from the reset-destination view.
   */
  private View resetDestView;

  private View qrScanView;

  public InstantRideActivity_ViewBinding(InstantRideActivity target) {
    // Searches from the window's decor view, so any id in the whole window hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  public InstantRideActivity_ViewBinding(final InstantRideActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etDestination = Utils.findRequiredViewAsType(source, R.id.etDestination, "field 'etDestination'", EditText.class);
    target.llPhoneNumberContainer = Utils.findRequiredViewAsType(source, R.id.llPhoneNumberContainer, "field 'llPhoneNumberContainer'", LinearLayout.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
    target.rvLocation = Utils.findRequiredViewAsType(source, R.id.rvLocation, "field 'rvLocation'", RecyclerView.class);
    target.cvLocationsContainer = Utils.findRequiredViewAsType(source, R.id.cvLocationsContainer, "field 'cvLocationsContainer'", CardView.class);
    target.countryImage = Utils.findRequiredViewAsType(source, R.id.countryImage, "field 'countryImage'", ImageView.class);
    // The field tvCountryCode is bound from the countryNumber id, so renaming either side must
    // keep this pairing.
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.countryNumber, "field 'tvCountryCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivResetDest, "method 'onViewClicked'");
    resetDestView = view;
    // Butter Knife's debouncing listener ignores further clicks until the next main-thread pass,
    // so rapid taps don't run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call this same method, and the passed view is the only way it can
        // tell which one was tapped.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_scan, "method 'onViewClicked'");
    qrScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InstantRideActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etDestination = null;
    target.llPhoneNumberContainer = null;
    target.etPhoneNumber = null;
    target.rvLocation = null;
    target.cvLocationsContainer = null;
    target.countryImage = null;
    target.tvCountryCode = null;

    // Detaching listeners removes the views' hold on the activity through the anonymous listener
    // classes.
    resetDestView.setOnClickListener(null);
    resetDestView = null;
    qrScanView.setOnClickListener(null);
    qrScanView = null;
  }
}
