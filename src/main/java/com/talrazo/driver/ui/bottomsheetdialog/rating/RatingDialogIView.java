/*
 * View callbacks for the outcome of a rating request: either a Rating or the Throwable that ended
 * it.
 */
package com.talrazo.driver.ui.bottomsheetdialog.rating;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Rating;

public interface RatingDialogIView extends MvpView {
  void onError(Throwable e);

  void onSuccess(Rating rating);


}
