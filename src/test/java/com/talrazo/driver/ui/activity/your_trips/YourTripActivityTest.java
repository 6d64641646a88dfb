/*
 * Tests the trips screen, which holds a past list and an upcoming list as the first two children
 * of its container, under two tabs. Rows show status and amount, or the scheduled time. Tapping a
 * disputed past trip opens its dispute details, whose support button starts a dial intent. Trips
 * without a dispute open no fragment.
 */
package com.talrazo.driver.ui.activity.your_trips;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YourTripActivityTest {

    private TestServer server;
    private YourTripActivity activity;
    /**
     * The past and upcoming lists are the container's first and second children, read after the
     * activity is set up.
     */
    private RecyclerView past;
    private RecyclerView upcoming;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(YourTripActivity.class).setup().get();
        past = (RecyclerView) activity.container.getChildAt(0);
        upcoming = (RecyclerView) activity.container.getChildAt(1);
        // Every test starts only after both lists are filled (three past rows, one upcoming), so
        // the rows tapped below exist.
        until(() -> past.getChildCount() == 3 && upcoming.getChildCount() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a view's text by id within a laid-out child of the list; row is a child index, not an
     * adapter position.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListPastAndUpcomingTrips() {
        assertEquals("Anteriores", activity.tabs.getTabAt(0).getText().toString());
        assertEquals("Agendadas", activity.tabs.getTabAt(1).getText().toString());
        // Past rows show the status and the fare, separated by a middle dot.
        assertEquals("Concluída · R$ 18,40", text(past, 0, android.R.id.text2));
        assertEquals("Cancelada · R$ 5,00", text(past, 2, android.R.id.text2));
        assertEquals("Agendada para 2026-12-24 08:30", text(upcoming, 0, android.R.id.text2));
    }

    @Test
    public void disputedTripShowsItsStatusAndCallsSupport() {
        // Row 0 is a disputed trip; running the main looper lets the details fragment be added
        // before its views are read.
        past.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cobrança acima da estimativa", ((TextView) activity.findViewById(R.id.user_dispute)).getText().toString());
        assertEquals("Situação: Resolvida", ((TextView) activity.findViewById(R.id.dispute_status)).getText().toString());
        // This dispute has admin comments, so that section is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdminComments).getVisibility());

        activity.findViewById(R.id.ivSupportCall).performClick();
        // The support button starts an ACTION_DIAL intent with a "tel:" URI, which the test then
        // inspects.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08007771234", dial.getDataString());

        // Back closes the details. The cancelled trip in row 2 then opens details with the admin
        // comments section hidden.
        activity.onBackPressed();
        past.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.llAdminComments).getVisibility());
    }

    @Test
    public void tripWithoutDisputeOpensNothing() {
        // Past row 1 and the upcoming row have no dispute, so tapping them leaves the fragment
        // manager empty.
        past.getChildAt(1).performClick();
        upcoming.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
