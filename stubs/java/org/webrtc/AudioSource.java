/*
 * Stand-in for WebRTC's AudioSource (org.webrtc, a media engine on a device, not rebuilt).
 */
package org.webrtc;

public class AudioSource {

    public void dispose() {
    }
}
