/*
 * Drives the main screen through its states against a TestServer: the offline panel, online with
 * the status swipe bar, the incoming request sheet, an accepted trip with its location header, and
 * the rating sheet after the trip ends, plus its drawer. The server holds the trip. Tests move it
 * by posting rider steps (customer/trips and its next action) and provider actions. They then call
 * poll to advance the screen's timed check and until to wait for the resulting view. swipe, poll
 * and trip are public static so other tests, such as VoiceCallActivityTest, reuse them. The
 * private trip(long) reads a stored trip back for status checks.
 */
package com.talrazo.driver.ui.activity.main;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.talrazo.driver.MvpApplication;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.ui.activity.card.CardActivity;
import com.talrazo.driver.ui.activity.change_password.ChangePasswordActivtiy;
import com.talrazo.driver.ui.activity.document.DocumentActivity;
import com.talrazo.driver.ui.activity.instant_ride.InstantRideActivity;
import com.talrazo.driver.ui.activity.invite.InviteActivity;
import com.talrazo.driver.ui.activity.invite_friend.InviteFriendActivity;
import com.talrazo.driver.ui.activity.notification_manager.NotificationManagerActivity;
import com.talrazo.driver.ui.activity.request_money.RequestMoneyActivity;
import com.talrazo.driver.ui.activity.wallet_detail.WalletDetailActivity;
import com.talrazo.driver.ui.activity.your_trips.YourTripActivity;
import com.talrazo.driver.ui.assist.AssistHomeActivity;
import com.talrazo.driver.ui.assist.AssistSetupActivity;
import com.talrazo.driver.ui.fragment.incoming_request.IncomingRequestFragment;
import com.talrazo.driver.ui.fragment.offline.OfflineFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Drags a swipe button's thumb from its start to its end. */
    public static void swipe(View button) {
        // All three events share one timestamp: down at x=1 at half the height, a move to the full
        // width, then up there, so the thumb travels the whole track.
        long t = SystemClock.uptimeMillis();
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, button.getWidth(), y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, button.getWidth(), y, 0));
    }

    /** Lets the main screen's poll run once. */
    public static void poll() {
        // Advancing the main looper's clock by five seconds runs everything scheduled within that
        // span, including the screen's timed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** A rider's trip request to the online provider; returns it with its id. */
    public static JsonObject trip(TestServer server) throws Exception {
        // Other tests read these values back: rider id 7 and the name Ana Lima, the pickup Av.
        // Paulista, 1000, and the destination coordinates -23.55,-46.66 in the navigation geo URI.
        return server.post("customer/trips", "{\"user\":{\"id\":7,\"first_name\":\"Ana\",\"last_name\":\"Lima\","
                + "\"rating\":4},\"s_address\":\"Av. Paulista, 1000\",\"s_latitude\":-23.56,\"s_longitude\":-46.65,"
                + "\"d_address\":\"Rua Augusta, 500\",\"d_latitude\":-23.55,\"d_longitude\":-46.66}");
    }

    @Test
    public void switchesBetweenOfflineRequestTripAndRating() throws Exception {
        server.readyProvider("TOW_LIGHT");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // A provider that is not yet online gets the offline panel.
        until(() -> fm.findFragmentById(R.id.offline_container) instanceof OfflineFragment);

        // Once ACTIVE, the next poll removes the offline panel and shows the swipe bar.
        server.post("api/provider/profile/available", "{\"service_status\":\"ACTIVE\"}");
        poll();
        until(() -> main.sbChangeStatus.getVisibility() == View.VISIBLE);
        assertNull(fm.findFragmentById(R.id.offline_container));

        long id = trip(server).get("id").getAsLong();
        poll();
        // The incoming request sheet hides the swipe bar while it is shown.
        until(() -> fm.findFragmentById(R.id.container) instanceof IncomingRequestFragment);
        assertEquals(View.GONE, main.sbChangeStatus.getVisibility());

        // Accepting as the provider shows the location header with the pickup address and puts the
        // trip id in MvpApplication.DATUM.
        server.post("api/provider/trip/" + id, "{}");
        poll();
        until(() -> main.lnrLocationHeader.getVisibility() == View.VISIBLE);
        assertEquals("Av. Paulista, 1000", main.lblLocationName.getText().toString());
        assertEquals(id, (long) MvpApplication.DATUM.getId());
        assertNull(fm.findFragmentById(R.id.container));

        // After three next steps the header switches from the pickup to the destination address.
        for (int i = 0; i < 3; i++) server.post("customer/trips/" + id + "/next", "{}");
        poll();
        until(() -> "Rua Augusta, 500".contentEquals(main.lblLocationName.getText()));
        main.findViewById(R.id.navigation_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Navigation opens a geo query on the destination coordinates of the trip.
        assertEquals("geo:0,0?q=-23.55,-46.66", shadowOf(main).getNextStartedActivity().getDataString());

        // Two more steps, five in all, end the trip. The screen then shows a rating sheet tagged
        // rating:<id>, hides the header and clears DATUM.
        for (int i = 0; i < 2; i++) server.post("customer/trips/" + id + "/next", "{}");
        poll();
        until(() -> fm.findFragmentByTag("rating:" + id) != null);
        assertEquals(View.GONE, main.lnrLocationHeader.getVisibility());
        assertNull(MvpApplication.DATUM);
    }

    @Test
    public void drawerShowsProfileAndHelpAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = main.navView.getHeaderView(0);
        // The drawer header fills from the profile load, so the name is awaited.
        until(() -> "Paulo Souza".equals(text(header, R.id.lblName)));

        // Help opens a dialog, and its positive button dials the support number.
        main.navView.getMenu().performIdentifierAction(R.id.nav_help, 0);
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:08007771234", dial.getDataString());

        // entries and screens are parallel arrays: the drawer item at index i must open the class
        // at the same index, so both change together.
        int[] entries = {R.id.nav_assist, R.id.nav_assist_setup, R.id.nav_documents, R.id.nav_instant_ride,
                R.id.nav_your_trips, R.id.nav_wallet, R.id.nav_request_money, R.id.nav_cards, R.id.nav_notifications, R.id.nav_invite_friends,
                R.id.nav_invite, R.id.nav_change_password};
        Class<?>[] screens = {AssistHomeActivity.class, AssistSetupActivity.class, DocumentActivity.class,
                InstantRideActivity.class, YourTripActivity.class,
                WalletDetailActivity.class, RequestMoneyActivity.class, CardActivity.class,
                NotificationManagerActivity.class, InviteFriendActivity.class, InviteActivity.class,
                ChangePasswordActivtiy.class};
        for (int i = 0; i < entries.length; i++) {
            main.navView.getMenu().performIdentifierAction(entries[i], 0);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Documents opened from the drawer carry isFromSettings true and setting isClick.
            if (entries[i] == R.id.nav_documents) {
                assertTrue(opened.getBooleanExtra("isFromSettings", false));
                assertEquals("isClick", opened.getStringExtra("setting"));
            }
            if (entries[i] == R.id.nav_wallet) {
                // The wallet screen receives the transaction list in its intent, three entries
                // here.
                assertEquals(3, ((List<?>) opened.getSerializableExtra(WalletDetailActivity.EXTRA_TRANSACTIONS)).size());
            }
        }
    }

    @Test
    public void offlinePanelTellsTheApprovalAndSwipesOnline() throws Exception {
        // Documents sent but not yet approved give the pending text and hide the enabled swipe
        // button.
        server.sendDocuments();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        until(() -> fm.findFragmentById(R.id.offline_container) instanceof OfflineFragment);
        View panel = fm.findFragmentById(R.id.offline_container).requireView();
        assertEquals(main.getString(R.string.offline_pending), text(panel, R.id.tvApprovalDesc));
        assertEquals(View.GONE, panel.findViewById(R.id.swipeBtnEnabled).getVisibility());

        // Readiness on the server reaches the open screen at the next poll, switching the panel to
        // the approved text.
        server.readyProvider("TOW_LIGHT");
        poll();
        until(() -> main.getString(R.string.offline_approved).equals(
                text(fm.findFragmentById(R.id.offline_container).requireView(), R.id.tvApprovalDesc)));
        // Swiping the enabled button removes the offline panel and sets the server's availability
        // to ONLINE.
        swipe(fm.findFragmentById(R.id.offline_container).requireView().findViewById(R.id.swipeBtnEnabled));
        until(() -> fm.findFragmentById(R.id.offline_container) == null);
        assertEquals("ONLINE", server.server.state.availability);
    }

    @Test
    public void incomingRequestShowsTheRiderAndIsRejectedOrAccepted() throws Exception {
        server.readyProvider("TOW_LIGHT");
        server.post("api/provider/profile/available", "{\"service_status\":\"ACTIVE\"}");
        // The trip exists before the screen opens, so the first load already shows the request
        // sheet without a poll.
        long first = trip(server).get("id").getAsLong();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        until(() -> fm.findFragmentById(R.id.container) instanceof IncomingRequestFragment);
        View panel = fm.findFragmentById(R.id.container).requireView();
        assertEquals("Ana Lima", text(panel, R.id.lblUserName));
        assertEquals("Av. Paulista, 1000", text(panel, R.id.lblLocationName));
        assertEquals("Rua Augusta, 500", text(panel, R.id.lblDrop));
        // Only a lower bound on the counter, so the check holds however much time the setup took.
        assertTrue(Integer.parseInt(text(panel, R.id.lblCount)) > 55);
        // The sheet is drawn last, over the swipe bar, gps and the rest, so nothing takes its taps.
        ViewGroup screen = (ViewGroup) main.container.getParent();
        assertEquals(screen.getChildCount() - 1, screen.indexOfChild(main.container));

        // Rejecting removes the sheet and brings back the swipe bar and gps control, and the
        // server marks that trip CANCELLED.
        panel.findViewById(R.id.btnReject).performClick();
        until(() -> fm.findFragmentById(R.id.container) == null && main.sbChangeStatus.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.gps.getVisibility());
        assertEquals("CANCELLED", trip(first).get("status").getAsString());

        // The screen is already open, so a poll is needed for the second request to show.
        long second = trip(server).get("id").getAsLong();
        poll();
        until(() -> fm.findFragmentById(R.id.container) instanceof IncomingRequestFragment);
        fm.findFragmentById(R.id.container).requireView().findViewById(R.id.btnAccept).performClick();
        until(() -> main.lnrLocationHeader.getVisibility() == View.VISIBLE);
        assertEquals("ACCEPTED", trip(second).get("status").getAsString());
    }

    @Test
    public void ratingSheetRatesTheRiderAndTheScreenGoesOn() throws Exception {
        server.readyProvider("TOW_LIGHT");
        server.post("api/provider/profile/available", "{\"service_status\":\"ACTIVE\"}");
        long id = trip(server).get("id").getAsLong();
        server.post("api/provider/trip/" + id, "{}");
        // All five steps run before the screen opens, so it starts directly on the rating sheet.
        for (int i = 0; i < 5; i++) server.post("customer/trips/" + id + "/next", "{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        until(() -> fm.findFragmentByTag("rating:" + id) != null);
        View sheet = fm.findFragmentByTag("rating:" + id).requireView();
        // The sheet names the rider by first name only.
        assertEquals("Avalie Ana", text(sheet, R.id.rate_with_txt));
        ((RatingBar) sheet.findViewById(R.id.user_rating)).setRating(4);
        // Submitting marks the trip rated on the server, removes the sheet and brings back the
        // swipe bar.
        sheet.findViewById(R.id.btnSubmit).performClick();
        until(() -> main.sbChangeStatus.getVisibility() == View.VISIBLE);
        assertTrue(trip(id).get("rated").getAsBoolean());
        assertNull(fm.findFragmentByTag("rating:" + id));
    }

    private JsonObject trip(long id) {
        // findFirst().get() throws NoSuchElementException when no stored trip has this id.
        return server.server.state.trips.stream().filter(t -> t.get("id").getAsLong() == id).findFirst().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
