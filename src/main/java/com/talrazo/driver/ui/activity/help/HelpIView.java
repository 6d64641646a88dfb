/*
 * Receives help content from the presenter on success, or the throwable when fetching fails.
 */
package com.talrazo.driver.ui.activity.help;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Help;

public interface HelpIView extends MvpView{
    @Override
    void onError(Throwable e);
    void onSuccess(Help help);
}
