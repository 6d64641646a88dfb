/*
 * View contract that receives either the loaded notifications or the error from the request.
 */
package com.talrazo.driver.ui.activity.notification_manager;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.NotificationManager;

import java.util.List;

public interface NotificationManagerIView extends MvpView {

    void onSuccess(List<NotificationManager> notificationManagers);

    @Override
    void onError(Throwable e);
}
