/*
 * Attaches MainActivity's layout views to the activity's fields and sends clicks on four of them
 * (menu, nav_view, gps, navigation_img) to the activity's onViewClicked. The constructor looks up
 * every view under one root and fails at once if an id is missing or has the wrong type. unbind()
 * undoes this by nulling the fields and detaching the listeners. Call it at most once per binding,
 * because a second call throws.
 */
package com.talrazo.driver.ui.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;
import com.talrazo.driver.common.swipe_button.SwipeButton;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Acts as the live-binding flag: unbind sets it to null, and a null value means the bindings
     * were already cleared.
     */
    private MainActivity target;

    /**
     * The clickable views are kept here as well as in the target's fields, because unbind nulls
     * those fields before it detaches the listeners.
     */
    private View viewMenu;

    private View viewNavView;

    private View viewGps;

    private View viewNavigationImg;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * or every required lookup fails.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Throws if R.id.container is absent or is not a FrameLayout; the quoted text names the
        // field in that error message.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        View view;
        // The view is fetched untyped first because the same instance is both cast into the field
        // and given the click listener.
        view = Utils.findRequiredView(source, R.id.menu, "field 'menu' and method 'onViewClicked'");
        target.menu = Utils.castView(view, R.id.menu, "field 'menu'", ImageView.class);
        viewMenu = view;
        // The debouncing listener ignores a repeat tap that arrives before the first one is
        // handled, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four listeners call this single method, so onViewClicked has to tell the
                // sources apart by the clicked view's id.
                target.onViewClicked(clickedView);
            }
        });
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
        target.lnrLocationHeader = Utils.findRequiredViewAsType(source, R.id.lnrLocationHeader, "field 'lnrLocationHeader'", LinearLayout.class);
        target.lblLocationType = Utils.findRequiredViewAsType(source, R.id.lblLocationType, "field 'lblLocationType'", TextView.class);
        target.lblLocationName = Utils.findRequiredViewAsType(source, R.id.lblLocationName, "field 'lblLocationName'", TextView.class);
        target.offlineContainer = Utils.findRequiredViewAsType(source, R.id.offline_container, "field 'offlineContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.nav_view, "field 'navView' and method 'onViewClicked'");
        target.navView = Utils.castView(view, R.id.nav_view, "field 'navView'", NavigationView.class);
        viewNavView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.gps, "field 'gps' and method 'onViewClicked'");
        target.gps = Utils.castView(view, R.id.gps, "field 'gps'", ImageView.class);
        viewGps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation_img, "field 'navigationImg' and method 'onViewClicked'");
        target.navigationImg = Utils.castView(view, R.id.navigation_img, "field 'navigationImg'", ImageView.class);
        viewNavigationImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The swipe button is bound without a listener, so unbind has no listener to detach for
        // it.
        target.sbChangeStatus = Utils.findRequiredViewAsType(source, R.id.sbChangeStatus, "field 'sbChangeStatus'", SwipeButton.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Reading into a local first and then nulling the field makes any later unbind call fail
        // here instead of touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields read null, so code that runs after unbind must
        // not use them.
        target.container = null;
        target.menu = null;
        target.drawerLayout = null;
        target.topLayout = null;
        target.lnrLocationHeader = null;
        target.lblLocationType = null;
        target.lblLocationName = null;
        target.offlineContainer = null;
        target.navView = null;
        target.gps = null;
        target.navigationImg = null;
        target.sbChangeStatus = null;

        // Removing each listener drops the anonymous object that captured the activity, so the
        // views no longer keep it reachable.
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewNavView.setOnClickListener(null);
        viewNavView = null;
        viewGps.setOnClickListener(null);
        viewGps = null;
        viewNavigationImg.setOnClickListener(null);
        viewNavigationImg = null;

    }
}
