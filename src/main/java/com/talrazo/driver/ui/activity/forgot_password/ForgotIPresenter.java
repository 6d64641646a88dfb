/*
 * Declares the presenter call that sends a forgot-password request body for its bound view.
 */
package com.talrazo.driver.ui.activity.forgot_password;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface ForgotIPresenter<V extends ForgotIView>  extends MvpPresenter<V>{
    void  forgot(HashMap<String,Object> bodyParam);
}
