/*
 * Callbacks the main screen's presenter reports to: the profile, availability changes, the
 * current trip state, the settings and help contact; failures go to onError.
 */
package com.talrazo.driver.ui.activity.main;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Help;
import com.talrazo.driver.data.network.model.Settings;
import com.talrazo.driver.data.network.model.TripResponse;
import com.talrazo.driver.data.network.model.UserResponse;

public interface MainIView extends MvpView {

    void onSuccess(UserResponse user);

    void onSuccessProviderAvailable(Object o);

    void onSuccess(TripResponse response);

    void onSuccess(Settings settings);

    void onSuccess(Help help);
}
