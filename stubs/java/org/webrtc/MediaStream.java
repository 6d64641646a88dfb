/*
 * Stand-in for WebRTC's MediaStream (org.webrtc, a media engine on a device, not rebuilt).
 */
package org.webrtc;

public class MediaStream {
}
