/*
 * Checks that the wallet detail screen opened from the main screen's drawer includes a trip
 * completed while the main screen was already up. The test creates and advances the trip through
 * TestServer calls. It then reopens the wallet entry until the started intent carries four
 * transactions, and builds the detail screen from that intent. Finally it checks the rows for a
 * debit and for the new trip.
 */
package com.talrazo.driver.ui.activity.wallet_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talrazo.driver.TestServer.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletDetailActivityTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsATripCompletedWhileTheMainScreenIsUpOnceTheDrawerOpens() throws Exception {
        // The main screen is set up before the trip exists, so the wallet data must be fetched
        // when the drawer item is chosen, not at startup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Waiting for the provider's name in the drawer header lets the main screen's profile load
        // finish before the trip is created.
        until(() -> "Paulo Souza".contentEquals(((TextView) drawer.getHeaderView(0).findViewById(R.id.lblName)).getText()));
        // The provider's location is posted first; the instant ride is then created at the same
        // coordinates, and its id is read from the response.
        server.post("api/provider/profile/location", "{\"latitude\":-23.55,\"longitude\":-46.63}");
        long id = server.post("api/provider/requests/instant/ride", "{\"mobile\":\"11912345678\",\"d_address\":\"Luz\","
                + "\"d_latitude\":-23.55,\"d_longitude\":-46.63}").get("id").getAsLong();
        // Each "next" call moves the trip one step; the test relies on two steps taking it to
        // completion.
        for (int i = 0; i < 2; i++) server.post("customer/trips/" + id + "/next", "{}");

        // Robolectric draws nothing, so the drawer's slide-in never runs; it is opened at once.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // A one-element array lets the lambda hand back the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        // Each attempt selects the wallet item again and takes the newest started intent. It stops
        // once the transactions extra holds four entries, that is, once the completed trip is
        // included.
        until(() -> {
            drawer.getMenu().performIdentifierAction(R.id.nav_wallet, 0);
            intent[0] = shadowOf(main).getNextStartedActivity();
            return ((List<?>) intent[0].getSerializableExtra(WalletDetailActivity.EXTRA_TRANSACTIONS)).size() == 4;
        });
        // The detail screen is built from the captured intent, so it shows exactly the list the
        // main screen passed.
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class, intent[0]).setup().get();
        // Running the main looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, activity.rvWalletDetailData.getChildCount());
        TextView debit = activity.rvWalletDetailData.getChildAt(1).findViewById(android.R.id.text2);
        // A debit shows a leading minus on the amount, followed by its timestamp after a middle
        // dot.
        assertEquals("-R$ 3,68 · 2026-12-10 18:42", debit.getText().toString());
        TextView trip = activity.rvWalletDetailData.getChildAt(3).findViewById(android.R.id.text1);
        assertEquals("Corrida #" + id, trip.getText().toString());
        TextView fare = activity.rvWalletDetailData.getChildAt(3).findViewById(android.R.id.text2);
        // Only the fare prefix is compared, because the trip's timestamp after the dot is not
        // fixed by the test.
        assertTrue(fare.getText().toString().startsWith("R$ 7,00 · "));
    }
}
