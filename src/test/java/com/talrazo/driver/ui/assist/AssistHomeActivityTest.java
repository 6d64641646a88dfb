/*
 * Tests the assistance home screen for a provider readied for one category, with fine location
 * granted and a simulated GPS fix. Going online, pausing and resuming are checked through the
 * status text. An offer polled from the server is accepted, opening the job screen, and the home
 * then shows that job as active. Refusals to go online lead, through a dialog, to the setup screen
 * or the documents screen.
 */
package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.ui.activity.document.DocumentActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AssistHomeActivityTest {

    private TestServer server;
    private AssistHomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        server.readyProvider("TOW_LIGHT");
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and a GPS fix at fixed coordinates, stamped with the current
        // time, is fed to the location manager before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        home = Robolectric.buildActivity(AssistHomeActivity.class).setup().get();
        // Every test starts only once the availability button is enabled.
        until(() -> home.findViewById(R.id.btnAvailability).isEnabled());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps a button, then waits until the status label reads the given text.
     */
    private void tapAndWaitFor(int button, String status) {
        home.findViewById(button).performClick();
        until(() -> status.contentEquals(((TextView) home.findViewById(R.id.tvStatus)).getText()));
    }

    /**
     * Waits for a started intent and consumes it, so a later call sees only the next one.
     */
    private Intent started() {
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void goesOnlinePausesAndTakesAnOffer() throws Exception {
        tapAndWaitFor(R.id.btnAvailability, "Online");
        tapAndWaitFor(R.id.btnPause, "Pausado");
        // The pause button toggles between paused and online.
        tapAndWaitFor(R.id.btnPause, "Online");

        String code = server.request("TOW_LIGHT", "CARD").get("code").getAsString();
        LinearLayout offers = home.findViewById(R.id.llOffers);
        // Offers appear through polling, so each attempt advances the clock five seconds. The
        // click below reaches the accept button by child indexes (offer row, then its third child,
        // then that child's first), so a layout change breaks it.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return offers.getChildCount() == 1;
        });
        ((LinearLayout) ((LinearLayout) offers.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick();
        Intent job = started();
        assertEquals(AssistJobActivity.class.getName(), job.getComponent().getClassName());
        // The job screen receives the job code as the "code" extra.
        assertEquals(code, job.getStringExtra("code"));

        // Home keeps polling until the active-job card shows, titled with the job code.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return home.findViewById(R.id.cardActiveJob).getVisibility() == View.VISIBLE;
        });
        assertEquals(code, ((TextView) home.findViewById(R.id.tvActiveTitle)).getText().toString());
        until(() -> "Em atendimento".contentEquals(((TextView) home.findViewById(R.id.tvStatus)).getText()));
        home.findViewById(R.id.btnEarnings).performClick();
        assertEquals(AssistEarningsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void refusalsOfferTheDocumentsOrTheSetupScreen() throws Exception {
        // Clearing the provider's categories makes going online fail; the dialog's positive button
        // opens the setup screen.
        server.call("PUT", "provider/profile", "{\"category_codes\":[]}");
        home.findViewById(R.id.btnAvailability).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AssistSetupActivity.class.getName(), started().getComponent().getClassName());

        // Categories are restored and documents sent. Each is approved with an expiry already
        // past, so the next refusal is for expired documents.
        server.call("PUT", "provider/profile", "{\"category_codes\":[\"TOW_LIGHT\"]}");
        server.sendDocuments();
        for (JsonElement d : server.call("GET", "api/provider/documents", null).getAsJsonArray()) {
            // The id is concatenated as a JsonElement, which prints a number as plain digits.
            server.post("customer/documents/" + d.getAsJsonObject().get("id") + "/approve",
                    "{\"expires_at\":\"2020-01-01T00:00:00Z\"}");
        }
        // Resetting the dialog shadow ensures the wait below sees the new dialog, not the earlier
        // one.
        ShadowDialog.reset();
        home.findViewById(R.id.btnAvailability).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Documento vencido"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent documents = started();
        assertEquals(DocumentActivity.class.getName(), documents.getComponent().getClassName());
        // The documents screen is opened with "isFromSettings" set to true.
        assertTrue(documents.getBooleanExtra("isFromSettings", false));
    }
}
