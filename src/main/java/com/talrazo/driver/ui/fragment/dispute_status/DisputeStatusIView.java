/*
 * View type for dispute status that declares no methods beyond MvpView's.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import com.talrazo.driver.base.MvpView;

public interface DisputeStatusIView extends MvpView {
}
