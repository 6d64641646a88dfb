/*
 * Binds the notification list and its empty-state text from the layout into
 * NotificationManagerActivity, then clears both again on unbind. Lookups fail at once if either id
 * is missing or has the wrong type.
 */
package com.talrazo.driver.ui.activity.notification_manager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrazo.driver.R;

public class NotificationManagerActivity_ViewBinding implements Unbinder {
    private NotificationManagerActivity target;

    /**
     * Resolves views from the window's decor view, so the content view must be set first.
     */
    public NotificationManagerActivity_ViewBinding(NotificationManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NotificationManagerActivity_ViewBinding(NotificationManagerActivity target, View source) {
        this.target = target;

        target.rvNotificationManager = Utils.findRequiredViewAsType(source, R.id.rvNotificationManager, "field 'rvNotificationManager'", RecyclerView.class);
        target.noNotificationsText = Utils.findRequiredViewAsType(source, R.id.text_no_notifications, "field 'noNotificationsText'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationManagerActivity target = this.target;
        // A second unbind throws here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvNotificationManager = null;
        target.noNotificationsText = null;

    }
}
