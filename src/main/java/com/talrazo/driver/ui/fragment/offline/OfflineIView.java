/*
 * View callbacks for the offline screen: an untyped success result or an error.
 */
package com.talrazo.driver.ui.fragment.offline;

import com.talrazo.driver.base.MvpView;

public interface OfflineIView extends MvpView {

    void onSuccess(Object o);

    void onError(Throwable e);

}
