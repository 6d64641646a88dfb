/*
 * Stand-in for WebRTC's DataChannel (org.webrtc, a media engine on a device, not rebuilt).
 */
package org.webrtc;

public class DataChannel {
}
