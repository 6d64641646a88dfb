/*
 * Contract for signing in through Facebook or Google, each taking its request fields as a
 * key-value map.
 */
package com.talrazo.driver.ui.activity.sociallogin;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface SocialLoginIPresenter<V extends SocialLoginIView> extends MvpPresenter<V> {

    void loginFacebook(HashMap<String, Object> request);
    void loginGoogle(HashMap<String, Object> request);
}
