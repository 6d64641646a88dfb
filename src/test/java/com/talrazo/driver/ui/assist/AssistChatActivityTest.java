/*
 * Tests the assistance chat screen against a TestServer. It polls a job's messages, appends them
 * in the server's order and sends the provider's replies. It disables sending once the job is
 * completed, and polls only while resumed. Each test readies a provider for one category and
 * creates an accepted job. It posts customer messages through the job code, which also builds the
 * screen's intent.
 */
package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.idleThrice;
import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AssistChatActivityTest {

    /**
     * The server is created inside each test, after which tearDown stops it.
     */
    private TestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsPolledMessagesSendsAndClosesWithTheJob() throws Exception {
        server = new TestServer();
        server.readyProvider("BATTERY");
        JsonObject request = server.acceptedJob("BATTERY", "CARD");
        String code = request.get("code").getAsString();
        server.post("customer/jobs/" + code + "/messages", "{\"body\":\"Estou no posto\"}");
        AssistChatActivity chat = Robolectric.buildActivity(AssistChatActivity.class,
                AssistChatActivity.intent(RuntimeEnvironment.getApplication(), code)).setup().get();
        LinearLayout messages = chat.findViewById(R.id.llMessages);
        // The first poll brings the customer message posted before the screen opened.
        until(() -> messages.getChildCount() == 1);
        assertEquals("Estou no posto", ((TextView) messages.getChildAt(0)).getText().toString());

        // A customer message posted after the last poll shows before the provider's reply.
        server.post("customer/jobs/" + code + "/messages", "{\"body\":\"Onde você está?\"}");
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Chego em 10 minutos");
        // A customer message was posted after the last poll, so the list must show it before the
        // reply sent now. This shows the list follows the server's order, not the order of
        // sending.
        chat.findViewById(R.id.btnSend).performClick();
        until(() -> messages.getChildCount() == 3);
        assertEquals("Onde você está?", ((TextView) messages.getChildAt(1)).getText().toString());
        assertEquals("Chego em 10 minutos", ((TextView) messages.getChildAt(2)).getText().toString());

        // The job is moved through every state up to COMPLETED.
        server.advance(request, "EN_ROUTE", "ARRIVED", "ASSESSING", "IN_SERVICE", "COMPLETED");
        until(() -> {
            // Each attempt advances the clock four seconds so the poll timer fires, until the send
            // button is disabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            return !chat.findViewById(R.id.btnSend).isEnabled();
        });
        // Closing the job adds no message rows.
        assertEquals(3, messages.getChildCount());
    }

    @Test
    public void pollsOnlyWhileResumed() throws Exception {
        server = new TestServer();
        server.readyProvider("BATTERY");
        String code = server.acceptedJob("BATTERY", "CARD").get("code").getAsString();
        server.post("customer/jobs/" + code + "/messages", "{\"body\":\"Estou no posto\"}");
        ActivityController<AssistChatActivity> controller = Robolectric.buildActivity(AssistChatActivity.class,
                AssistChatActivity.intent(RuntimeEnvironment.getApplication(), code)).setup();
        LinearLayout messages = controller.get().findViewById(R.id.llMessages);
        until(() -> messages.getChildCount() == 1);
        server.post("customer/jobs/" + code + "/messages", "{\"body\":\"Onde você está?\"}");
        // Advancing four seconds starts a poll; the pause that follows lands while that poll's
        // reply is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Paused while a poll is in flight: its answer shows, and no poll follows it.
        controller.pause();
        // The reply to the poll in flight is still shown after the pause.
        until(() -> messages.getChildCount() == 2);
        server.post("customer/jobs/" + code + "/messages", "{\"body\":\"Já estou chegando\"}");
        // Several eight-second spans pass while paused, yet the third message does not appear, so
        // no poll runs while paused.
        idleThrice(Duration.ofSeconds(8));
        assertEquals(2, messages.getChildCount());
        // Resuming restarts polling, which brings the third message.
        controller.resume();
        until(() -> messages.getChildCount() == 3);
    }
}
