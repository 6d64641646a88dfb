/*
 * Runs a one-to-one audio call over WebRTC, using a Firebase Realtime Database node keyed by the
 * request id as the signaling channel. The caller writes a ringing status and an SDP offer, pushes
 * its ICE candidates under ice_caller, and takes the answer from a listener on the whole node. The
 * callee reads the offer once on accept, writes an answer and "in_call", and pushes its candidates
 * under ice_callee. Each side reads only the other side's candidate list. The shared ended flag
 * makes teardown run once, whether it comes from a button, an ICE state change, a remote "ended"
 * status, the caller's timeout or activity destruction.
 */
package com.talrazo.driver.common.call;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrazo.driver.MvpApplication;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.APIClient;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * In-app WebRTC voice call (provider side). Signaling goes through Firebase at
 * voice_calls/{requestId}.
 */
public class VoiceCallActivity extends BaseActivity {

    /**
     * Intent extra keys read in initView and filled by VoiceCallHelper.
     */
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_IS_CALLER = "is_caller";
    public static final String EXTRA_PEER_NAME = "peer_name";
    public static final String EXTRA_RECIPIENT_ID = "recipient_id";

    /**
     * Sent as the role argument of the notify API call.
     */
    private static final String ROLE = "provider";
    /**
     * Lets onRequestPermissionsResult recognise the microphone request.
     */
    private static final int REQ_AUDIO = 4401;

    /**
     * Holds the notify request's subscription so onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Main-thread handler that runs the no-answer timeout and moves WebRTC observer callbacks onto
     * the UI thread; endCall clears every pending message on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String requestId;
    private boolean isCaller;
    /**
     * Set once teardown begins; the timeout, the ICE and Firebase callbacks and onDestroy all
     * check it, so events that arrive late do nothing and "ended" is written once.
     */
    private boolean ended;

    private TextView lblPeerName, lblCallStatus;
    private LinearLayout llIncomingActions;
    private Button btnHangup;

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    /**
     * Guards initFactory so the factory and the local audio track are built once per activity.
     */
    private boolean factoryReady;

    /**
     * Null until startCallFlow runs, which is why endCall and onDestroy check it before writing.
     */
    private DatabaseReference callRef;
    private ValueEventListener callListener;
    private ChildEventListener iceListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_call;
    }

    @Override
    public void initView() {
        lblPeerName = findViewById(R.id.lblPeerName);
        lblCallStatus = findViewById(R.id.lblCallStatus);
        llIncomingActions = findViewById(R.id.llIncomingActions);
        btnHangup = findViewById(R.id.btnHangup);
        Button btnAccept = findViewById(R.id.btnAccept);
        Button btnReject = findViewById(R.id.btnReject);

        // A launch without the flag defaults to false and shows the incoming-call screen.
        requestId = getIntent().getStringExtra(EXTRA_REQUEST_ID);
        isCaller = getIntent().getBooleanExtra(EXTRA_IS_CALLER, false);

        String peerName = getIntent().getStringExtra(EXTRA_PEER_NAME);
        lblPeerName.setText(TextUtils.isEmpty(peerName) ? getString(R.string.call) : peerName);

        btnHangup.setOnClickListener(v -> endCall());
        btnReject.setOnClickListener(v -> endCall());
        btnAccept.setOnClickListener(v -> acceptIncoming());

        // Without a request id there is no call node to address, so the screen closes before any
        // Firebase or WebRTC setup.
        if (TextUtils.isEmpty(requestId)) {
            Toast.makeText(this, R.string.call_unavailable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The local audio source needs the microphone; if it is not yet granted, the call flow
        // starts only from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQ_AUDIO);
        } else {
            startCallFlow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, counts as a denial and closes the
        // screen.
        if (requestCode == REQ_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCallFlow();
        } else {
            Toast.makeText(this, R.string.microphone_required, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void startCallFlow() {
        // Sends hardware volume keys to the call stream and puts audio in communication mode on
        // the earpiece; endCall, or onDestroy without it, restores MODE_NORMAL.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(false);
        }

        callRef = FirebaseDatabase.getInstance().getReference().child("voice_calls").child(requestId);

        // The factory and local track must exist before createOffer or acceptIncoming builds a
        // peer connection.
        initFactory();

        if (isCaller) {
            lblCallStatus.setText(R.string.call_ringing);
            llIncomingActions.setVisibility(View.GONE);
            btnHangup.setVisibility(View.VISIBLE);

            // setValue replaces the whole node, so any offer, answer or candidates left from an
            // earlier call under this request id are cleared before the new offer is written.
            Map<String, Object> start = new HashMap<>();
            start.put("status", "ringing");
            start.put("caller", "provider");
            start.put("ts", System.currentTimeMillis());
            callRef.setValue(start);

            createOffer();
            notifyRecipient();

            // Give up if the peer has not connected within 45 seconds
            handler.postDelayed(() -> {
                // The timeout does not hang up a call that already ended or one whose ICE state
                // reached CONNECTED or COMPLETED.
                if (!ended && peerConnection != null
                        && peerConnection.iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED
                        && peerConnection.iceConnectionState() != PeerConnection.IceConnectionState.COMPLETED) {
                    lblCallStatus.setText(R.string.call_no_answer);
                    endCall();
                }
            }, 45_000);
        } else {
            // The callee builds no peer connection and reads no candidates until the user accepts.
            lblCallStatus.setText(R.string.call_incoming);
            llIncomingActions.setVisibility(View.VISIBLE);
            btnHangup.setVisibility(View.GONE);
        }

        // Both roles watch the node for an "ended" status; only the caller also takes the answer
        // from it.
        listenCallState();
    }

    private void initFactory() {
        if (factoryReady) {
            return;
        }
        // Global WebRTC initialisation, which has to happen before the factory builder is used.
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();

        audioSource = factory.createAudioSource(new MediaConstraints());
        // The single local track, which createPeer adds to each peer connection.
        localAudioTrack = factory.createAudioTrack("audio0", audioSource);
        localAudioTrack.setEnabled(true);
        factoryReady = true;
    }

    /**
     * Builds a peer connection configured with two STUN servers, with an observer that drives the
     * UI and publishes local candidates.
     */
    private PeerConnection createPeer() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
        iceServers.add(PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer());

        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);

        PeerConnection pc = factory.createPeerConnection(config, new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
                // Observer callbacks arrive on a WebRTC thread, so state handling is posted to the
                // main handler before it reads ended or touches views.
                handler.post(() -> {
                    if (ended) {
                        return;
                    }
                    // CONNECTED or COMPLETED switches the screen to the in-progress state;
                    // DISCONNECTED, FAILED or CLOSED end the call and mark the node ended for the
                    // peer.
                    if (state == PeerConnection.IceConnectionState.CONNECTED
                            || state == PeerConnection.IceConnectionState.COMPLETED) {
                        lblCallStatus.setText(R.string.call_in_progress);
                        llIncomingActions.setVisibility(View.GONE);
                        btnHangup.setVisibility(View.VISIBLE);
                    } else if (state == PeerConnection.IceConnectionState.DISCONNECTED
                            || state == PeerConnection.IceConnectionState.FAILED
                            || state == PeerConnection.IceConnectionState.CLOSED) {
                        if (!ended) {
                            endCall();
                        }
                    }
                });
            }

            @Override
            public void onIceConnectionReceivingChange(boolean b) {
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                // Each local candidate becomes a new push child under this side's list, for
                // example ice_caller/<push key> holding sdp, sdpMid and sdpMLineIndex; the peer's
                // child listener picks each one up.
                if (callRef == null || iceCandidate == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("sdp", iceCandidate.sdp);
                map.put("sdpMid", iceCandidate.sdpMid);
                map.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                callRef.child(isCaller ? "ice_caller" : "ice_callee").push().setValue(map);
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
            }

            @Override
            public void onRenegotiationNeeded() {
            }

            @Override
            public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            }
        });

        // The microphone track is attached before any offer or answer is created, so the SDP
        // includes an audio sender.
        if (pc != null && localAudioTrack != null) {
            pc.addTrack(localAudioTrack);
        }
        return pc;
    }

    /**
     * Caller side: the peer connection is built and the ice_callee list is watched before the
     * offer is written.
     */
    private void createOffer() {
        peerConnection = createPeer();
        listenRemoteIce(false);

        MediaConstraints constraints = audioConstraints();
        peerConnection.createOffer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                peerConnection.setLocalDescription(new SimpleSdpObserver(), sessionDescription);
                // Only the SDP text is stored; the callee rebuilds it with type OFFER.
                callRef.child("offer").setValue(sessionDescription.description);
            }
        }, constraints);
    }

    /**
     * Callee side, triggered by the accept button.
     */
    private void acceptIncoming() {
        llIncomingActions.setVisibility(View.GONE);
        btnHangup.setVisibility(View.VISIBLE);
        lblCallStatus.setText(R.string.call_connecting);

        // Reads the offer once; if it is missing or empty, the call ends with a toast instead of
        // waiting for it.
        callRef.child("offer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A call ended while the offer was read builds nothing.
                if (ended) {
                    return;
                }
                String offer = snapshot.getValue(String.class);
                if (TextUtils.isEmpty(offer)) {
                    Toast.makeText(VoiceCallActivity.this, R.string.call_unavailable, Toast.LENGTH_SHORT).show();
                    endCall();
                    return;
                }

                // The peer is created only once an offer exists, and it watches ice_caller;
                // candidates the caller has already stored are delivered as onChildAdded when the
                // listener attaches.
                peerConnection = createPeer();
                listenRemoteIce(true);

                // The offer must be set as the remote description before createAnswer can produce
                // a matching answer.
                peerConnection.setRemoteDescription(new SimpleSdpObserver(),
                        new SessionDescription(SessionDescription.Type.OFFER, offer));

                peerConnection.createAnswer(new SimpleSdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        peerConnection.setLocalDescription(new SimpleSdpObserver(), sessionDescription);
                        callRef.child("answer").setValue(sessionDescription.description);
                        // listenCallState ignores "in_call" and reacts only to "ended".
                        callRef.child("status").setValue("in_call");
                    }
                }, audioConstraints());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                endCall();
            }
        });
    }

    /**
     * The listener fires on any change inside the node, including each pushed candidate, so the
     * answer is applied only while no remote description is set, which makes it happen once.
     */
    private void listenCallState() {
        callListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node is ignored rather than treated as a hang-up.
                if (ended || !snapshot.exists()) {
                    return;
                }
                String status = snapshot.child("status").getValue(String.class);
                if ("ended".equals(status)) {
                    endCall();
                    return;
                }
                if (isCaller) {
                    String answer = snapshot.child("answer").getValue(String.class);
                    if (!TextUtils.isEmpty(answer) && peerConnection != null
                            && peerConnection.getRemoteDescription() == null) {
                        peerConnection.setRemoteDescription(new SimpleSdpObserver(),
                                new SessionDescription(SessionDescription.Type.ANSWER, answer));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        callRef.addValueEventListener(callListener);
    }

    /**
     * true reads ice_caller (used by the callee), false reads ice_callee (used by the caller); the
     * field keeps the listener so onDestroy can detach it.
     */
    private void listenRemoteIce(boolean fromCaller) {
        DatabaseReference iceRef = callRef.child(fromCaller ? "ice_caller" : "ice_callee");
        iceListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (peerConnection == null) {
                    return;
                }
                String sdp = snapshot.child("sdp").getValue(String.class);
                String sdpMid = snapshot.child("sdpMid").getValue(String.class);
                // Firebase returns stored numbers as Long, so the index is read through Number; a
                // stored 1 becomes 1, and a missing or non-numeric value falls back to 0.
                Object idxObj = snapshot.child("sdpMLineIndex").getValue();
                int idx = idxObj instanceof Number ? ((Number) idxObj).intValue() : 0;
                // Entries without candidate text are skipped.
                if (TextUtils.isEmpty(sdp)) {
                    return;
                }
                peerConnection.addIceCandidate(new IceCandidate(sdpMid, idx, sdp));
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        iceRef.addChildEventListener(iceListener);
    }

    /**
     * Shared by offer and answer: receive audio, not video.
     */
    private MediaConstraints audioConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        return constraints;
    }

    /**
     * Uses the recipient from the intent, otherwise the user id from MvpApplication.DATUM; with
     * neither, no notification is sent. The response and any error are both ignored, so the call
     * goes on either way.
     */
    private void notifyRecipient() {
        String recipientId = getIntent().getStringExtra(EXTRA_RECIPIENT_ID);
        if (TextUtils.isEmpty(recipientId) && MvpApplication.DATUM != null) {
            recipientId = String.valueOf(MvpApplication.DATUM.getUserId());
        }
        if (TextUtils.isEmpty(recipientId)) {
            return;
        }
        disposables.add(
                APIClient.getAPIClient()
                        .postCallNotify(ROLE, recipientId, requestId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {}, throwable -> {}));
    }

    private void endCall() {
        // A repeated call only finishes, so several taps or events in a row never write the status
        // twice.
        if (ended) {
            finish();
            return;
        }
        // The flag is set and the handler cleared first, so the timeout and any posted ICE
        // callbacks see the call as ended.
        ended = true;
        handler.removeCallbacksAndMessages(null);

        if (callRef != null) {
            // Writing "ended" makes the peer's node listener end its side too.
            callRef.child("status").setValue("ended");
        }

        // Any exception from dispose, which closes the peer first, is swallowed so the audio mode
        // is still reset and the screen still finishes.
        try {
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
        } catch (Exception ignored) {
        }

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_NORMAL);
        }

        finish();
    }

    /**
     * Covers destruction without endCall: it marks the node ended, disposes the peer and resets
     * the audio mode. Every call then releases the local track, its source and the factory, and
     * detaches the node listener and the candidate listener from both lists, because which list it
     * was attached to depends on the role.
     */
    @Override
    protected void onDestroy() {
        if (!ended) {
            ended = true;
            if (callRef != null) {
                callRef.child("status").setValue("ended");
            }
            if (peerConnection != null) {
                peerConnection.dispose();
            }
            // callRef is set once startCallFlow has put audio in communication mode.
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (am != null && callRef != null) {
                am.setMode(AudioManager.MODE_NORMAL);
            }
        }
        if (factoryReady) {
            localAudioTrack.dispose();
            audioSource.dispose();
            factory.dispose();
        }
        if (callRef != null && callListener != null) {
            callRef.removeEventListener(callListener);
        }
        if (callRef != null && iceListener != null) {
            callRef.child("ice_caller").removeEventListener(iceListener);
            callRef.child("ice_callee").removeEventListener(iceListener);
        }
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Back acts as hang-up or reject and goes through the same teardown.
     */
    @Override
    public void onBackPressed() {
        endCall();
    }

    /**
     * No-op observer; subclasses override only onCreateSuccess, so failures to create or set a
     * description are not reported.
     */
    private static class SimpleSdpObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String s) {
        }

        @Override
        public void onSetFailure(String s) {
        }
    }
}
