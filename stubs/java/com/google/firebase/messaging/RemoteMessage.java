/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served): the
 * push's data.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
