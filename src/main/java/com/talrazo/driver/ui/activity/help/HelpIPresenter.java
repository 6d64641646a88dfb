/*
 * Declares the presenter call that fetches help content for its view.
 */
package com.talrazo.driver.ui.activity.help;

import com.talrazo.driver.base.MvpPresenter;

public interface HelpIPresenter<V extends HelpIView>  extends MvpPresenter<V>{
    void getHelp();
}
