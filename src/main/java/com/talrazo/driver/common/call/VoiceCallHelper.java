/*
 * Opens the voice call screen with the request id, role flag, peer name and optional recipient id
 * as intent extras, and does nothing when there is no activity or request id.
 */
package com.talrazo.driver.common.call;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class VoiceCallHelper {

    private VoiceCallHelper() {
    }

    public static void start(@Nullable Activity activity, @Nullable String requestId,
                             boolean isCaller, @Nullable String peerName,
                             @Nullable String recipientId) {
        if (activity == null || TextUtils.isEmpty(requestId)) {
            return;
        }
        Intent intent = new Intent(activity, VoiceCallActivity.class);
        intent.putExtra(VoiceCallActivity.EXTRA_REQUEST_ID, requestId);
        intent.putExtra(VoiceCallActivity.EXTRA_IS_CALLER, isCaller);
        // A null peer name becomes an empty string, which the call screen replaces with its
        // default title; an empty recipient id is left out, so the screen falls back to its own
        // user id lookup.
        intent.putExtra(VoiceCallActivity.EXTRA_PEER_NAME, peerName == null ? "" : peerName);
        if (!TextUtils.isEmpty(recipientId)) {
            intent.putExtra(VoiceCallActivity.EXTRA_RECIPIENT_ID, recipientId);
        }
        activity.startActivity(intent);
    }
}
