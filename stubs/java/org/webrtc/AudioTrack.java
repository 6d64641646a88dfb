/*
 * Stand-in for WebRTC's AudioTrack (org.webrtc, a media engine on a device, not rebuilt): no audio
 * is taken.
 */
package org.webrtc;

public class AudioTrack {

    public boolean setEnabled(boolean enabled) {
        return true;
    }

    public void dispose() {
    }
}
