/*
 * Stand-in for WebRTC's RtpReceiver (org.webrtc, a media engine on a device, not rebuilt).
 */
package org.webrtc;

public class RtpReceiver {
}
