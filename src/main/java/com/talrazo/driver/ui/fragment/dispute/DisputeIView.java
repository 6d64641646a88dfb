/*
 * View callbacks for dispute requests: onSuccess receives an untyped result, onSuccessDispute a
 * list of DisputeResponse, and onError the failure.
 */
package com.talrazo.driver.ui.fragment.dispute;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.DisputeResponse;

import java.util.List;

public interface DisputeIView extends MvpView {
  void onError(Throwable e);
  void onSuccess(Object o);
  void onSuccessDispute(List<DisputeResponse>disputeResponseList);

}
