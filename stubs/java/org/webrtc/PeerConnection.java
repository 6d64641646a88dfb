/*
 * Stand-in for WebRTC's PeerConnection (org.webrtc, a media engine on a device, not rebuilt): no
 * media flows. It makes offer and answer text, reports one local candidate to the observer when
 * the local description is set, reports CONNECTED once both descriptions are set and a remote
 * candidate has been added, and CLOSED on close or dispose.
 */
package org.webrtc;

import java.util.List;
import java.util.UUID;

public class PeerConnection {

    public enum IceConnectionState { NEW, CONNECTED, COMPLETED, DISCONNECTED, FAILED, CLOSED }

    /** Named by Observer only. */
    public enum SignalingState { }

    /** Named by Observer only. */
    public enum IceGatheringState { }

    public interface Observer {
        void onSignalingChange(SignalingState state);

        void onIceConnectionChange(IceConnectionState state);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel channel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);
    }

    public static class IceServer {

        /**
         * The uri is ignored in this stub, whereas WebRTC's builder keeps it for the server it
         * creates.
         */
        public static Builder builder(String uri) {
            return new Builder();
        }

        public static class Builder {
            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    private final Observer observer;
    private IceConnectionState state = IceConnectionState.NEW;
    private SessionDescription local, remote;
    private boolean remoteCandidate, sending;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void addTrack(AudioTrack track) {
        sending = true;
    }

    public void createOffer(SdpObserver sdp, MediaConstraints constraints) {
        sdp.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, text("actpass")));
    }

    public void createAnswer(SdpObserver sdp, MediaConstraints constraints) {
        if (remote == null || remote.type != SessionDescription.Type.OFFER) {
            sdp.onCreateFailure("no remote offer");
        } else {
            sdp.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, text("active")));
        }
    }

    public void setLocalDescription(SdpObserver sdp, SessionDescription description) {
        local = description;
        sdp.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0,
                "candidate:1 1 udp 2122260223 " + UUID.randomUUID() + ".local 9 typ host"));
        check();
    }

    public void setRemoteDescription(SdpObserver sdp, SessionDescription description) {
        // Only missing or empty text is rejected here; WebRTC also parses the SDP and fails on
        // malformed text.
        if (description.description == null || description.description.isEmpty()) {
            sdp.onSetFailure("empty description");
            return;
        }
        remote = description;
        sdp.onSetSuccess();
        check();
    }

    public SessionDescription getRemoteDescription() {
        return remote;
    }

    /**
     * The candidate is ignored and true is always returned in this stub; WebRTC returns false when
     * a candidate cannot be applied, such as before a remote description is set.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidate = true;
        check();
        return true;
    }

    public IceConnectionState iceConnectionState() {
        return state;
    }

    public void close() {
        state = IceConnectionState.CLOSED;
        observer.onIceConnectionChange(state);
    }

    /** Closes the connection; there is nothing native to free here. */
    public void dispose() {
        close();
    }

    private void check() {
        if (state == IceConnectionState.NEW && local != null && remote != null && remoteCandidate) {
            state = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(state);
        }
    }

    private String text(String setup) {
        return "v=0\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=setup:" + setup
                + "\r\na=" + (sending ? "sendrecv" : "recvonly") + "\r\na=rtpmap:111 opus/48000/2\r\n";
    }
}
