/*
 * Dispute status presenter whose behaviour comes entirely from BasePresenter, since it declares no
 * members of its own.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import com.talrazo.driver.base.BasePresenter;

public class DisputeStatusPresenter<V extends DisputeStatusIView> extends BasePresenter<V> implements
        DisputeStatusIPresenter<V> {
}
