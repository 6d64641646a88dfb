/*
 * Drives the instant ride screen, where the provider starts a ride from a rider's phone number and
 * a destination, against a TestServer. The server's latitude and longitude are set before the
 * screen is built. pickFirstPlaceFor types a destination, waits for the suggestion card to show
 * with rows, and clicks the first row. The full path fills the phone from a scan result, picks a
 * place and confirms the dialog, then expects a new PICKEDUP trip with the picked address. The
 * other test checks that a missing phone or a cleared destination gives field errors and no trip.
 */
package com.talrazo.driver.ui.activity.instant_ride;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstantRideActivityTest {

    private TestServer server;
    private InstantRideActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Set before the screen is built, so any position the screen reads at start comes from
        // these values.
        server.server.state.latitude = -23.5614;
        server.server.state.longitude = -46.6559;
        activity = Robolectric.buildActivity(InstantRideActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pickFirstPlaceFor(String text) {
        activity.etDestination.setText(text);
        // Suggestions come back asynchronously, so the wait needs both the card visible and at
        // least one row before clicking.
        until(() -> activity.cvLocationsContainer.getVisibility() == View.VISIBLE
                && activity.rvLocation.getChildCount() > 0);
        activity.rvLocation.getChildAt(0).performClick();
    }

    @Test
    public void scannedPhoneAndPickedPlaceStartTheRide() {
        activity.findViewById(R.id.qr_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back in the SCAN_RESULT extra, and the screen copies it into the
        // phone field unchanged.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "11999990000"));
        assertEquals("11999990000", activity.etPhoneNumber.getText().toString());

        pickFirstPlaceFor("estacao");
        // Picking a place with a phone filled raises a confirmation dialog, and its positive
        // button starts the ride.
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until(activity::isFinishing);
        List<JsonObject> trips = server.server.state.trips;
        // The new ride is taken as the last trip the server holds.
        JsonObject trip = trips.get(trips.size() - 1);
        assertEquals("PICKEDUP", trip.get("status").getAsString());
        assertEquals("Estação da Luz, Praça da Luz, 1 - Luz, São Paulo", trip.get("d_address").getAsString());
        // The stored mobile carries +55 in front of the typed digits.
        assertEquals("+5511999990000", trip.getAsJsonObject("user").get("mobile").getAsString());
    }

    @Test
    public void emptyPhoneOrClearedDestinationIsRefused() {
        // The trip count is taken first so the end can prove no trip was created.
        int trips = server.server.state.trips.size();
        pickFirstPlaceFor("masp");
        // Picking a place while the phone is empty sets an error on the phone field instead of
        // asking to confirm.
        assertNotNull(activity.etPhoneNumber.getError());

        activity.etPhoneNumber.setText("11999990000");
        // Clearing the destination and then pressing done on the phone field puts the error on the
        // destination. After idling, no dialog exists and the trip count is unchanged.
        activity.findViewById(R.id.ivResetDest).performClick();
        activity.etPhoneNumber.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(activity.etDestination.getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(trips, server.server.state.trips.size());
    }
}
