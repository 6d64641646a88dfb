/*
 * Binds YourTripActivity's toolbar, tab strip and view pager to its fields and clears them again.
 * The one-argument constructor searches the activity's whole window decor view. Each lookup fails
 * if a required id is absent or has the wrong type. unbind drops the target first, so a second
 * call throws IllegalStateException rather than clearing twice.
 */
package com.talrazo.driver.ui.activity.your_trips;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrazo.driver.R;
import com.google.android.material.tabs.TabLayout;

public class YourTripActivity_ViewBinding implements Unbinder {
  private YourTripActivity target;

  public YourTripActivity_ViewBinding(YourTripActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YourTripActivity_ViewBinding(YourTripActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source,
        R.id.toolbar
        , "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source,
        R.id.tabs
        , "field 'tabs'", TabLayout.class);
    target.container = Utils.findRequiredViewAsType(source,
        R.id.container
        , "field 'container'", ViewPager.class);
  }

  @Override
  public void unbind() {
    YourTripActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's bound views be released after unbinding.
    target.toolbar = null;
    target.tabs = null;
    target.container = null;
  }
}
