/*
 * Presenter contract for dispute status that adds nothing beyond MvpPresenter's members.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import com.talrazo.driver.base.MvpPresenter;

public interface DisputeStatusIPresenter <V extends DisputeStatusIView> extends MvpPresenter<V> {
}
