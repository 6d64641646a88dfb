/*
 * What every screen's view contract shares: a place for the presenter to report a failed request.
 */
package com.talrazo.driver.base;

public interface MvpView {
    void onError(Throwable e);
}
