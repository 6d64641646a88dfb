/*
 * Presenter contract that takes the change-password request body as a key-value map.
 */
package com.talrazo.driver.ui.activity.change_password;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface ChangePasswordIPresenter<V extends ChangePasswordIView> extends MvpPresenter<V> {
    void changePassword(HashMap<String, Object> body);
}
