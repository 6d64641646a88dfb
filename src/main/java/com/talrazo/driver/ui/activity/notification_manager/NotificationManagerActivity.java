/*
 * The provider's notifications, or text_no_notifications when there are none.
 */
package com.talrazo.driver.ui.activity.notification_manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.model.NotificationManager;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.util.List;

public class NotificationManagerActivity extends BaseActivity implements NotificationManagerIView {

    RecyclerView rvNotificationManager;
    TextView noNotificationsText;

    private final NotificationManagerPresenter<NotificationManagerActivity> presenter =
            new NotificationManagerPresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_manager;
    }

    @Override
    public void initView() {
        // The presenter is attached before the request is made, because the request reads the view
        // from the presenter when it subscribes.
        presenter.onAttach(this);
        // The layout manager is set now, before the list arrives, so the adapter can display as
        // soon as onSuccess sets it.
        rvNotificationManager.setLayoutManager(new LinearLayoutManager(this));
        presenter.getNotificationManager();
    }

    @Override
    public void onSuccess(List<NotificationManager> notificationManagers) {
        // With an empty list the text is shown and the adapter below reports zero rows; otherwise
        // the text is hidden.
        noNotificationsText.setVisibility(notificationManagers.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on each result and holds the list it was given, so a later load
        // replaces the whole list.
        rvNotificationManager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
                // platform's two-line row supplies the text1 and text2 views that are filled when
                // a row is bound.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // position runs from 0 to getItemCount() minus one, so it always indexes the
                // captured list; the title goes to the first line and the description to the
                // second.
                NotificationManager notification = notificationManagers.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(notification.getTitle());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(notification.getDescription());
            }

            @Override
            public int getItemCount() {
                return notificationManagers.size();
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // A failed load only shows a message, and the list and the empty text keep whatever state
        // they had.
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
