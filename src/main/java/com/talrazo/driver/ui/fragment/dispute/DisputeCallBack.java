/*
 * Single callback through which a listener learns that a dispute was created.
 */
package com.talrazo.driver.ui.fragment.dispute;

public interface DisputeCallBack {

  void onDisputeCreated();
}
