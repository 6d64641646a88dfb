/*
 * View callbacks for accept and cancel outcomes; each success carries an untyped result object.
 */
package com.talrazo.driver.ui.fragment.incoming_request;

import com.talrazo.driver.base.MvpView;

public interface IncomingRequestIView extends MvpView {

    void onSuccessAccept(Object o) ;

    void onError(Throwable e);

    void onSuccessCancel(Object o);
}
