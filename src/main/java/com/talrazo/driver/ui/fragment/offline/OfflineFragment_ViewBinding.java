/*
 * Binds an OfflineFragment to its layout through ButterKnife. The menu image is looked up, stored
 * and given a debounced click listener that calls onViewClicked with the tapped view. The approval
 * text and the SwipeButton are then found. unbind nulls the three fields, detaches the menu
 * listener and refuses a second call.
 */
package com.talrazo.driver.ui.fragment.offline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrazo.driver.R;
import com.talrazo.driver.common.swipe_button.SwipeButton;

public class OfflineFragment_ViewBinding implements Unbinder {
  private OfflineFragment target;

  /**
   * Reference kept for unbind, which must remove the listener after target.menuImg has been
   * nulled.
   */
  private View menuImgView;

  public OfflineFragment_ViewBinding(final OfflineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menu_img, "field 'menuImg' and method 'onViewClicked'");
    target.menuImg = Utils.castView(view, R.id.menu_img, "field 'menuImg'", ImageView.class);
    menuImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvApprovalDesc = Utils.findRequiredViewAsType(source, R.id.tvApprovalDesc, "field 'tvApprovalDesc'", TextView.class);
    // The view at swipeBtnEnabled must be a SwipeButton, or the typed lookup fails and binding
    // stops.
    target.swipeBtnEnabled = Utils.findRequiredViewAsType(source, R.id.swipeBtnEnabled, "field 'swipeBtnEnabled'", SwipeButton.class);
  }

  @Override
  public void unbind() {
    OfflineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuImg = null;
    target.tvApprovalDesc = null;
    target.swipeBtnEnabled = null;

    menuImgView.setOnClickListener(null);
    menuImgView = null;
  }
}
