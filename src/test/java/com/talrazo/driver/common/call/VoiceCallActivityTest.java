/*
 * Drives the call screen under Robolectric against a local TestServer and the Firebase Realtime
 * Database node voice_calls/<requestId>, checking both sides of one call. A caller screen opens in
 * one of two ways: from a bare host activity through VoiceCallHelper.start, or from the call
 * control of the main screen's accepted trip. A callee screen opens by handing a voice_call push
 * to MyFireBaseMessagingService. Each test then checks the on-screen status, the single call push
 * the server recorded, and the status, offer and answer children of the call node. setUp grants
 * the microphone before any screen opens, and tearDown stops the server and clears
 * MvpApplication.DATUM so no trip carries into the next test.
 */
package com.talrazo.driver.common.call;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrazo.driver.MvpApplication;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.common.fcm.MyFireBaseMessagingService;
import com.talrazo.driver.data.network.model.Datum;
import com.talrazo.driver.ui.activity.main.MainActivity;
import com.talrazo.driver.ui.activity.main.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallActivityTest {

    private TestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        app = RuntimeEnvironment.getApplication();
        // Granted here so every screen can start its call; closesWithoutRequestIdOrMicrophone
        // revokes it inside the test to reach the denied path.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
        // DATUM is static and outlives the activities, and one test sets it by hand, so it is
        // reset after each test.
        MvpApplication.DATUM = null;
    }

    /**
     * VoiceCallHelper.start only launches an intent from the host, so the intent is read back from
     * the host's shadow and used to build the screen. The screen therefore gets exactly the extras
     * the helper sets. The controller is returned rather than the activity so a test can drive the
     * lifecycle, as the destroy test does.
     */
    private ActivityController<VoiceCallActivity> caller(String requestId, String recipientId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceCallHelper.start(host, requestId, true, "Ana", recipientId);
        return Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The caller, opened by the call control of the main screen's trip, once the rider's trip is accepted. */
    private VoiceCallActivity callerOnTrip(String tripId) throws Exception {
        // Accepts the trip first, so the main screen opens on the accepted trip with its location
        // header and call control.
        server.post("api/provider/trip/" + tripId, "{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The call control belongs to the trip header, so the click waits until the header is
        // visible.
        until(() -> main.findViewById(R.id.lnrLocationHeader).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.call_img).performClick();
        return Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The callee, opened by the voice-call push as the platform delivers it. */
    private VoiceCallActivity callee(String requestId) {
        // A hand-built intent with the type, request_id and caller_name extras stands in for the
        // delivered push; onStartCommand gets flags 0 and start id 1.
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onStartCommand(new Intent()
                .putExtra("type", "voice_call").putExtra("request_id", requestId).putExtra("caller_name", "Ana"), 0, 1);
        // The service has no activity to start from, so the started call screen is read from the
        // application's shadow.
        return Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String status(Activity call) {
        return ((TextView) call.findViewById(R.id.lblCallStatus)).getText().toString();
    }

    private static DataSnapshot node(String requestId) {
        // A one-element array lets the anonymous listener hand the snapshot out, and until polls
        // until it is filled. A cancelled read never fills the slot, so the wait does not end on a
        // database error.
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child("voice_calls/" + requestId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        out[0] = snapshot;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        until(() -> out[0] != null);
        return out[0];
    }

    private JsonObject notification() {
        // The wait is for exactly one entry, so each test that calls this expects its call to send
        // a single push.
        until(() -> server.server.state.callNotifications.size() == 1);
        return server.server.state.callNotifications.get(0);
    }

    @Test
    public void callerAndCalleeMeetAndAHangUpEndsBoth() throws Exception {
        // The provider must be ready and ACTIVE for the trip posted next to reach it.
        server.readyProvider("TOW_LIGHT");
        server.post("api/provider/profile/available", "{\"service_status\":\"ACTIVE\"}");
        String id = MainActivityTest.trip(server).get("id").getAsString();
        VoiceCallActivity caller = callerOnTrip(id);
        assertEquals(app.getString(R.string.call_ringing), status(caller));
        // The peer name is the rider's first and last name from MainActivityTest.trip, joined with
        // a space.
        assertEquals("Ana Lima", ((TextView) caller.findViewById(R.id.lblPeerName)).getText().toString());
        JsonObject sent = notification();
        assertEquals("provider", sent.get("role").getAsString());
        // 7 is the rider id in MainActivityTest.trip, so the push goes to the trip's rider, sent
        // with the provider role.
        assertEquals("7", sent.get("recipient_id").getAsString());
        assertEquals(id, sent.get("request_id").getAsString());

        VoiceCallActivity callee = callee(id);
        // The callee shows the caller_name carried by the push, not the trip's full name.
        assertEquals("Ana", ((TextView) callee.findViewById(R.id.lblPeerName)).getText().toString());
        assertEquals(app.getString(R.string.call_incoming), status(callee));
        // Before anyone answers, the node holds status ringing and the caller's offer text, which
        // begins with v=0.
        DataSnapshot ringing = node(id);
        assertEquals("ringing", ringing.child("status").getValue(String.class));
        assertTrue(ringing.child("offer").getValue(String.class).startsWith("v=0"));

        // Accepting writes an answer next to the offer and moves the status to in_call. Both
        // screens must then show the in-progress text, so the wait checks caller and callee
        // together.
        callee.findViewById(R.id.btnAccept).performClick();
        String inProgress = app.getString(R.string.call_in_progress);
        until(() -> inProgress.equals(status(caller)) && inProgress.equals(status(callee)));
        DataSnapshot inCall = node(id);
        assertEquals("in_call", inCall.child("status").getValue(String.class));
        assertTrue(inCall.child("answer").getValue(String.class).startsWith("v=0"));

        // Only the callee hangs up; the caller has to notice the change through the database,
        // hence the wait on the caller alone.
        callee.findViewById(R.id.btnHangup).performClick();
        until(caller::isFinishing);
        assertTrue(callee.isFinishing());
    }

    @Test
    public void closesWithoutRequestIdOrMicrophone() {
        // An intent with no request id makes the screen finish during setup with the
        // call_unavailable toast.
        VoiceCallActivity noId = Robolectric.buildActivity(VoiceCallActivity.class,
                new Intent(app, VoiceCallActivity.class)).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(app.getString(R.string.call_unavailable), ShadowToast.getTextOfLatestToast());

        // With the microphone denied, the callee stays open while its permission request is
        // pending. Feeding PERMISSION_DENIED back with the same request code and permissions
        // closes it with microphone_required.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceCallActivity denied = callee("502");
        assertFalse(denied.isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(app.getString(R.string.microphone_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calleeWithoutAnOfferEndsTheCall() {
        // No caller ever wrote an offer for 503, so accepting finds none: the screen closes with
        // call_unavailable and marks the node ended.
        VoiceCallActivity callee = callee("503");
        callee.findViewById(R.id.btnAccept).performClick();
        until(callee::isFinishing);
        assertEquals(app.getString(R.string.call_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("ended", node("503").child("status").getValue(String.class));
    }

    @Test
    public void unansweredCallerNotifiesTheTripsRiderAndGivesUpAfter45Seconds() {
        // The caller below passes a null recipient, so the recipient must come from the current
        // trip's user_id, 77, set here.
        MvpApplication.DATUM = new Gson().fromJson("{\"user_id\":77}", Datum.class);
        VoiceCallActivity caller = caller("504", null).get();
        assertEquals("77", notification().get("recipient_id").getAsString());

        // Advancing 44 seconds and then 1 more brackets the 45-second cutoff: the screen is still
        // open at 44 and finished at 45, showing call_no_answer with the node ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(caller.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(caller.isFinishing());
        assertEquals(app.getString(R.string.call_no_answer), status(caller));
        assertEquals("ended", node("504").child("status").getValue(String.class));
    }

    @Test
    public void destroyedCallScreenEndsTheCallAndGivesBackTheAudio() {
        ActivityController<VoiceCallActivity> caller = caller("505", "9");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // While a call screen is open, audio runs in communication mode; destroying the screen
        // must restore MODE_NORMAL and end the node.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        caller.destroy();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals("ended", node("505").child("status").getValue(String.class));
    }
}
