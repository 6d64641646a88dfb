/*
 * Presenter contract for an incoming request, with accept and cancel each taking an Integer id.
 */
package com.talrazo.driver.ui.fragment.incoming_request;

import com.talrazo.driver.base.MvpPresenter;

public interface IncomingRequestIPresenter <V extends IncomingRequestIView> extends MvpPresenter<V> {

    void accept(Integer id);

    void cancel(Integer id);
}
