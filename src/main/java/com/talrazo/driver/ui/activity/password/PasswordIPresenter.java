/*
 * Presenter contract for password login and forgot-password requests, each taking its fields as a
 * map.
 */
package com.talrazo.driver.ui.activity.password;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface PasswordIPresenter<V extends PasswordIView> extends MvpPresenter<V> {

    void login(HashMap<String, Object> hashMap);

    void forgot(HashMap<String, Object> hashMap);
}
