/*
 * Contract for sending a password reset, with the request fields passed as a key-value map.
 */
package com.talrazo.driver.ui.activity.reset_password;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface ResetIPresenter<V extends ResetIView> extends MvpPresenter<V> {
    void reset(HashMap<String, Object> request);
}
