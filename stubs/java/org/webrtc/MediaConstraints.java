/*
 * Stand-in for WebRTC's MediaConstraints (org.webrtc, a media engine on a device, not rebuilt).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        public KeyValuePair(String key, String value) {
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
