/*
 * What every presenter offers its screen: attaching the view it reports to, and signing out.
 */
package com.talrazo.driver.base;

import java.util.HashMap;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void logout(HashMap<String, Object> params);
}
