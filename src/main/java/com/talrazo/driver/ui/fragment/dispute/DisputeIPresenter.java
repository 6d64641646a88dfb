/*
 * Presenter contract for disputes: dispute takes a string-keyed parameter map, while getDispute
 * takes no arguments.
 */
package com.talrazo.driver.ui.fragment.dispute;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface DisputeIPresenter<V extends DisputeIView> extends MvpPresenter<V> {

  void dispute(HashMap<String, Object> hashMap);

  void getDispute();

}
