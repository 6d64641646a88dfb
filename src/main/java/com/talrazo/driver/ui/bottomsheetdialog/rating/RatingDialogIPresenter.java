/*
 * Presenter contract for the rating dialog, in which rate takes a string-keyed request map
 * together with an Integer requestId.
 */
package com.talrazo.driver.ui.bottomsheetdialog.rating;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface RatingDialogIPresenter<V extends RatingDialogIView> extends MvpPresenter<V> {


  void rate(HashMap<String, Object> requestHashMap, Integer requestId);

}
