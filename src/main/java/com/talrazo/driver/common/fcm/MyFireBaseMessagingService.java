/*
 * The push receiver. An assist-offer push (data type "assist_offer", the offer's JSON in "offer")
 * posts the incoming alert, a notification that opens MainActivity with the offer;
 * cancelIncomingAlert takes it away. A voice-call push (type "voice_call", with "request_id" and
 * "caller_name") opens the call screen as the callee.
 */
package com.talrazo.driver.common.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrazo.driver.R;
import com.talrazo.driver.common.call.VoiceCallActivity;
import com.talrazo.driver.ui.activity.main.MainActivity;

import java.util.Map;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Uses one fixed id, so a newer offer replaces the alert already shown instead of adding a
     * second one, and cancelIncomingAlert can remove it by that id.
     */
    private static final int INCOMING_ALERT = 1;
    /**
     * The channel id groups these alerts on API 26 and later.
     */
    private static final String CHANNEL = "incoming";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // The literal is on the left, so a push without a type (get returns null) simply matches
        // neither branch. A missing offer is passed on as a null extra.
        if ("assist_offer".equals(data.get("type"))) showIncomingAlert(data.get("offer"));
        if ("voice_call".equals(data.get("type"))) {
            // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
            // activity from it.
            startActivity(new Intent(this, VoiceCallActivity.class)
                    .putExtra(VoiceCallActivity.EXTRA_REQUEST_ID, data.get("request_id"))
                    .putExtra(VoiceCallActivity.EXTRA_IS_CALLER, false)
                    .putExtra(VoiceCallActivity.EXTRA_PEER_NAME, data.get("caller_name"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void showIncomingAlert(String offer) {
        // With CLEAR_TOP and SINGLE_TOP together, if MainActivity is already in the task, the
        // screens above it close and the existing instance receives this intent in onNewIntent. No
        // second instance is created.
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra(MainActivity.EXTRA_ASSIST_OFFER, offer)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is always 0, so every alert reuses the same PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest offer extra. FLAG_IMMUTABLE stops the receiver
        // from altering it.
        PendingIntent open = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist only from API 26. Creating a channel that already exists
        // leaves it as it is, so doing this on every push is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL, getString(R.string.incoming_alert_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // High priority applies on devices before API 26, where channels do not exist.
        // setAutoCancel removes the alert once it is tapped.
        NotificationManagerCompat.from(this).notify(INCOMING_ALERT, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_pickup_select)
                .setContentTitle(getString(R.string.assist_offer_default_title))
                .setContentText(getString(R.string.incoming_alert_text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    public static void cancelIncomingAlert(Context context) {
        // Nothing happens if no alert with this id is showing.
        NotificationManagerCompat.from(context).cancel(INCOMING_ALERT);
    }
}
