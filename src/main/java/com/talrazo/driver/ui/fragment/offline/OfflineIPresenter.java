/*
 * Presenter contract for the offline screen, in which providerAvailable takes a string-keyed
 * parameter map.
 */
package com.talrazo.driver.ui.fragment.offline;

import com.talrazo.driver.base.MvpPresenter;

import java.util.HashMap;

public interface OfflineIPresenter <V extends OfflineIView> extends MvpPresenter<V> {

    void providerAvailable(HashMap<String, Object> stringObjectHashMap);
}
