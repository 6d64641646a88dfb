/*
 * Presenter contract for loading the notification list for its bound view.
 */
package com.talrazo.driver.ui.activity.notification_manager;

import com.talrazo.driver.base.MvpPresenter;

public interface NotificationManagerIPresenter<V extends NotificationManagerIView> extends MvpPresenter<V> {

    void getNotificationManager();
}
