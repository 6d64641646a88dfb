/*
 * View type for dispute status: receives the app's settings with the support phone.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Settings;

public interface DisputeStatusIView extends MvpView {
    void onSuccess(Settings settings);
}
