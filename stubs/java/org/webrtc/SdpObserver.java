/*
 * Stand-in for WebRTC's SdpObserver (org.webrtc, a media engine on a device, not rebuilt).
 */
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
