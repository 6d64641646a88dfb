/*
 * Presenter contract for dispute status: loads the app's settings, which carry the support phone.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import com.talrazo.driver.base.MvpPresenter;

public interface DisputeStatusIPresenter <V extends DisputeStatusIView> extends MvpPresenter<V> {
    void getSettings();
}
