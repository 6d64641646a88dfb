/*
 * Binds the RecyclerView with id rvWalletDetailData into WalletDetailActivity's field and releases
 * it again. The one-argument constructor searches the activity's window decor view.
 * findRequiredViewAsType fails if that id is absent or has another type. unbind drops the target
 * first, so a second call throws IllegalStateException.
 */
package com.talrazo.driver.ui.activity.wallet_detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class WalletDetailActivity_ViewBinding implements Unbinder {
  private WalletDetailActivity target;

  public WalletDetailActivity_ViewBinding(WalletDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WalletDetailActivity_ViewBinding(WalletDetailActivity target, View source) {
    this.target = target;

    target.rvWalletDetailData = Utils.findRequiredViewAsType(source,
        R.id.rvWalletDetailData
        , "field 'rvWalletDetailData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WalletDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWalletDetailData = null;
  }
}
