/*
 * Robolectric tests of the assist sheets that MainActivity shows in R.id.container: the offer
 * sheet, the active job panel and the rating sheet. Each test sets up a job in a given state
 * through the TestServer, opens MainActivity, and drives the sheet by clicks, swipes and dialogs.
 * It then reads the job's state back from provider/jobs/{code}. The sheet is looked up again on
 * every check, because the sheets replace one another in the container, and a null lookup means no
 * sheet is showing.
 */
package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.idleThrice;
import static com.talrazo.driver.TestServer.until;
import static com.talrazo.driver.ui.activity.main.MainActivityTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.common.fcm.MyFireBaseMessagingService;
import com.talrazo.driver.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AssistSheetsTest {

    private TestServer server;
    /**
     * Used to build the launch intents and to reach the NotificationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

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
     * setup() takes the activity through create, start and resume, so the sheet logic has run by
     * the time it returns.
     */
    private MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment sheet(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View sbStatus(MainActivity main) {
        return sheet(main).requireView().findViewById(R.id.sbStatus);
    }

    /**
     * Wraps the IOException as unchecked so job can be called inside the until conditions.
     */
    private JsonObject job(String code) {
        try {
            return server.call("GET", "provider/jobs/" + code, null).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An accepted job moved on through the given steps; returns it with its code and PIN. */
    private JsonObject started(String payment, String... steps) throws IOException {
        JsonObject request = server.acceptedJob("BATTERY", payment);
        String code = request.get("code").getAsString();
        for (String step : steps) {
            // Posts each step in the given order with the job's PIN, e.g.
            // {"status":"EN_ROUTE","pin":"…"}, so later steps build on earlier ones.
            server.post("provider/jobs/" + code + "/status", "{\"status\":\"" + step + "\",\"pin\":\""
                    + request.get("pin").getAsString() + "\"}");
        }
        return request;
    }

    /** The main screen with its active panel's swipe button ready. */
    private MainActivity activePanel() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        // Waits for both the active fragment and a visible swipe button, so callers never swipe a
        // hidden or missing sbStatus.
        until(() -> sheet(main) instanceof AssistActiveFragment && sbStatus(main).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void offerPushOpensTheSheetWhoseAcceptShowsTheActivePanel() throws Exception {
        String code = server.request("BATTERY", "CARD").get("code").getAsString();
        // Puts the provider online at a position before fetching, so provider/offers has the new
        // request to list.
        server.post("provider/availability", "{\"availability\":\"ONLINE\",\"latitude\":-23.55,\"longitude\":-46.63}");
        JsonObject offer = server.call("GET", "provider/offers", null).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The offer is delivered as a push: onStartCommand turns the intent's extras (type, offer)
        // into the message data and passes it to onMessageReceived.
        Robolectric.buildService(MyFireBaseMessagingService.class, new Intent()
                .putExtra("type", "assist_offer").putExtra("offer", offer.toString())).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The intent saved in the first notification's content intent is what tapping the
        // notification would open.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        MainActivity main = main(open);
        assertTrue(sheet(main) instanceof AssistOfferFragment);
        // Opening the offer from the notification also removes that notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        sheet(main).requireView().findViewById(R.id.btnAccept).performClick();
        until(() -> sheet(main) instanceof AssistActiveFragment);
        assertEquals("ACCEPTED", job(code).get("status").getAsString());
    }

    @Test
    public void declineFailureKeepsTheOfferWhichEndsWhenTimeRunsOut() {
        // The offer exists only in this extra, with offer_id 999 and 10 seconds left.
        MainActivity main = main(new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_ASSIST_OFFER,
                "{\"offer_id\":999,\"seconds_left\":10,\"request\":{}}"));
        View reject = sheet(main).requireView().findViewById(R.id.btnReject);
        reject.performClick();
        // As the test name states, the decline fails. The check is that a dialog appears and the
        // reject button is enabled again, while the offer sheet stays.
        until(() -> ShadowDialog.getLatestDialog() != null && reject.isEnabled());
        assertTrue(sheet(main) instanceof AssistOfferFragment);

        // 11 seconds of main-looper time pass the offer's 10 seconds_left, after which the offer
        // sheet is expected to leave the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        until(() -> sheet(main) == null);
    }

    @Test
    public void activePanelAdvancesTheJobBySwiping() throws Exception {
        String code = started("CARD").get("code").getAsString();
        MainActivity main = activePanel();
        swipe(sbStatus(main));
        // One swipe on an ACCEPTED card job moves it to EN_ROUTE on the server.
        until(() -> "EN_ROUTE".equals(job(code).get("status").getAsString()));
    }

    @Test
    public void activePanelPollsOnlyWhileResumed() throws Exception {
        JsonObject request = started("CARD");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        until(() -> sheet(main) instanceof AssistActiveFragment && sbStatus(main).getVisibility() == View.VISIBLE);
        TextView status = sheet(main).requireView().findViewById(R.id.tvActiveStatus);
        server.advance(request, "EN_ROUTE");
        // Advancing the main looper by 5 seconds starts a status poll, which the pause below
        // catches in flight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Paused while that poll is in flight: its answer shows, and no poll follows it.
        controller.pause();
        until(() -> "A caminho".equals(status.getText().toString()));
        server.advance(request, "ARRIVED");
        // Three 10-second idles give a paused panel many chances to poll; the label staying "A
        // caminho" shows that it did not.
        idleThrice(Duration.ofSeconds(10));
        assertEquals("A caminho", status.getText().toString());
        controller.resume();
        // After resume, polling starts again and picks up ARRIVED as "No local".
        until(() -> "No local".equals(status.getText().toString()));
    }

    private static String label(MainActivity main) {
        // The swipe button's label is the TextView at its child 0.
        return ((TextView) ((ViewGroup) sbStatus(main)).getChildAt(0)).getText().toString();
    }

    /** Detaches and attaches the panel, which destroys its view and makes a new one. */
    private static void newView(MainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment panel = sheet(main);
        // commitNow applies the detach at once, so the old view is destroyed before the attach
        // builds a new one.
        fm.beginTransaction().detach(panel).commitNow();
        fm.beginTransaction().attach(panel).commitNow();
        until(() -> sbStatus(main).getVisibility() == View.VISIBLE);
    }

    @Test
    public void activePanelsNewViewIsLabelledAndSwipesAfterARequestItDropped() throws Exception {
        String code = started("CARD").get("code").getAsString();
        MainActivity main = activePanel();
        newView(main);
        // A freshly built view for an ACCEPTED job already shows the next step's label.
        assertEquals("Saiu para o local", label(main));

        swipe(sbStatus(main));
        while (!"EN_ROUTE".equals(job(code).get("status").getAsString())) Thread.sleep(5);
        newView(main);
        until(() -> "Cheguei no local".equals(label(main)));
        swipe(sbStatus(main));
        until(() -> "ARRIVED".equals(job(code).get("status").getAsString()));
    }

    @Test
    public void pinIsAskedAndCheckedBeforeAssessing() throws Exception {
        JsonObject request = started("CARD", "EN_ROUTE", "ARRIVED");
        String code = request.get("code").getAsString(), pin = request.get("pin").getAsString();
        MainActivity main = activePanel();
        swipe(sbStatus(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pinView = dialog.findViewById(R.id.pinView);
        // "12" is shorter than a PIN, so submitting keeps the dialog open and no error dialog
        // appears.
        pinView.setText("12");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertTrue(dialog.isShowing());

        // Chooses a four-digit PIN that is sure to be wrong: "1111" if the real PIN is "0000",
        // otherwise "0000".
        pinView.setText("0000".equals(pin) ? "1111" : "0000");
        dialog.findViewById(R.id.submit_btn).performClick();
        until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("PIN incorreto. Confira com o cliente.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The wrong PIN leaves the job in ARRIVED.
        assertEquals("ARRIVED", job(code).get("status").getAsString());

        swipe(sbStatus(main));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.pinView)).setText(pin);
        again.findViewById(R.id.submit_btn).performClick();
        until(() -> "ASSESSING".equals(job(code).get("status").getAsString()));
    }

    @Test
    public void cashIsConfirmedBeforeTheCustomerIsRated() throws Exception {
        String code = started("CASH", "EN_ROUTE", "ARRIVED", "ASSESSING", "IN_SERVICE", "COMPLETED")
                .get("code").getAsString();
        MainActivity main = activePanel();
        swipe(sbStatus(main));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> sheet(main) instanceof AssistRatingFragment);
        assertEquals("PAID", job(code).get("payment_status").getAsString());
    }

    @Test
    public void ratingSheetRatesTheCustomerAndGoesAway() throws Exception {
        String code = started("CARD", "EN_ROUTE", "ARRIVED", "ASSESSING", "IN_SERVICE", "COMPLETED")
                .get("code").getAsString();
        // A plain launch is enough: a completed, unrated job makes the rating sheet appear without
        // any swipe.
        MainActivity main = main(new Intent(app, MainActivity.class));
        until(() -> sheet(main) instanceof AssistRatingFragment);
        sheet(main).requireView().findViewById(R.id.btnSubmitRating).performClick();
        until(() -> sheet(main) == null);
        assertTrue(job(code).get("rated").getAsBoolean());
    }
}
