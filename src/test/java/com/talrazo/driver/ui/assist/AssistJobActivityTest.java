/*
 * Tests the assistance job screen against a TestServer for a provider readied for the battery
 * category. It checks that status polling runs only while the screen is resumed. It walks a job
 * through departure, arrival, PIN checks and a quote, and checks the unread chat count. It also
 * checks releasing a job back to the queue and confirming cash on a completed job. The helpers
 * below share the screen field, which open or a controller sets before they are used.
 */
package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.idleThrice;
import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssistJobActivityTest {

    private TestServer server;
    private AssistJobActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        server.readyProvider("BATTERY");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and sets up the screen for the request's job code, storing it in the shared field.
     */
    private void open(JsonObject request) {
        screen = Robolectric.buildActivity(AssistJobActivity.class,
                AssistJobActivity.intent(RuntimeEnvironment.getApplication(), request.get("code").getAsString()))
                .setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the status label equals the given text.
     */
    private void waitStatus(String label) {
        until(() -> label.equals(text(R.id.tvStatus)));
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Waits for a dialog that is showing, clicks its positive button, then resets the shadow so
     * the next wait cannot see this dialog.
     */
    private void positive() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
    }

    @Test
    public void pollsOnlyWhileResumed() throws Exception {
        JsonObject request = server.acceptedJob("BATTERY", "CARD");
        ActivityController<AssistJobActivity> controller = Robolectric.buildActivity(AssistJobActivity.class,
                AssistJobActivity.intent(RuntimeEnvironment.getApplication(), request.get("code").getAsString())).setup();
        screen = controller.get();
        waitStatus("Chamado aceito");
        server.advance(request, "EN_ROUTE");
        // Advancing five seconds starts a poll; the pause that follows lands while it is in
        // flight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Paused while a poll is in flight: its answer shows, and no poll follows it.
        controller.pause();
        // The reply to the poll in flight still updates the status after the pause.
        waitStatus("A caminho");
        server.advance(request, "ARRIVED");
        // Several ten-second spans pass while paused, and the status stays unchanged, so no poll
        // runs while paused.
        idleThrice(Duration.ofSeconds(10));
        assertEquals("A caminho", text(R.id.tvStatus));
        controller.resume();
        // Resuming restarts polling, which shows the arrival.
        waitStatus("No local");
    }

    @Test
    public void advancesThroughThePinAndSendsAQuote() throws Exception {
        JsonObject request = server.acceptedJob("BATTERY", "CARD");
        open(request);
        waitStatus("Chamado aceito");
        assertEquals("Saiu para o local", text(R.id.btnNext));
        screen.findViewById(R.id.btnNext).performClick();
        waitStatus("A caminho");
        screen.findViewById(R.id.btnNext).performClick();
        waitStatus("No local");
        // On arrival, the next button hides and the PIN card appears, so the job advances only
        // through the PIN.
        assertEquals(View.GONE, screen.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardPin).getVisibility());

        type(R.id.etPin, "12");
        screen.findViewById(R.id.btnPin).performClick();
        // A two-digit PIN is refused locally with a toast.
        assertEquals("Digite o PIN informado pelo cliente.", ShadowToast.getTextOfLatestToast());
        String pin = request.get("pin").getAsString();
        // The wrong PIN is chosen to differ from the real one: "1111" when the PIN is "0000",
        // otherwise "0000". The server's refusal shows as a dialog.
        type(R.id.etPin, pin.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.btnPin).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.reset();
        type(R.id.etPin, pin);
        screen.findViewById(R.id.btnPin).performClick();
        // The correct PIN moves the job to the initial assessment.
        waitStatus("Avaliação inicial");

        type(R.id.etQuoteAmount, "350,50");
        type(R.id.etQuoteReason, "Bat");
        screen.findViewById(R.id.btnQuote).performClick();
        // With the item label still empty, the quote is refused with a toast.
        assertEquals("Preencha motivo, item e valor.", ShadowToast.getTextOfLatestToast());
        type(R.id.etQuoteReason, "Bateria sem carga");
        type(R.id.etQuoteLabel, "Bateria nova");
        screen.findViewById(R.id.btnQuote).performClick();
        until(() -> "Orçamento enviado. Aguarde a resposta do cliente.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject job = server.call("GET", "provider/jobs/" + request.get("code").getAsString(), null).getAsJsonObject();
        // "350,50" is read with a comma decimal and stored in cents: 350.50 × 100 = 35050.
        assertEquals(35050, job.getAsJsonArray("quotes").get(0).getAsJsonObject().get("total_cents").getAsLong());

        server.post("customer/jobs/" + request.get("code").getAsString() + "/messages", "{\"body\":\"Oi\"}");
        // Messages are polled, so each attempt advances five seconds until the chat button counts
        // one unread message.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return "Chat (1)".equals(text(R.id.btnChat));
        });
    }

    @Test
    public void releasesAnAcceptedJobToTheQueue() throws Exception {
        JsonObject request = server.acceptedJob("BATTERY", "CARD");
        open(request);
        waitStatus("Chamado aceito");
        screen.findViewById(R.id.btnRelease).performClick();
        positive();
        // Confirming the release finishes the screen, and the server then lists no active jobs.
        until(screen::isFinishing);
        assertEquals("Chamado devolvido à fila.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.call("GET", "provider/jobs?scope=active&page=1", null)
                .getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void confirmsTheCashOfACompletedJob() throws Exception {
        // A cash job taken to completion shows the cash button. Confirming it hides the button,
        // and the payment text ends with "Pago".
        JsonObject request = server.acceptedJob("BATTERY", "CASH");
        server.advance(request, "EN_ROUTE", "ARRIVED", "ASSESSING", "IN_SERVICE", "COMPLETED");
        open(request);
        waitStatus("Concluído");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCash).getVisibility());
        screen.findViewById(R.id.btnCash).performClick();
        positive();
        until(() -> screen.findViewById(R.id.btnCash).getVisibility() == View.GONE);
        assertTrue(text(R.id.tvPayment).endsWith("Pago"));
    }
}
