package com.talrazo.driver.ui.activity.wallet_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talrazo.driver.TestServer;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.driver.data.network.model.UserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void listsTheProfilesWalletTransactionsWithACompletedTrip() throws Exception {
        server.post("api/provider/profile/location", "{\"latitude\":-23.55,\"longitude\":-46.63}");
        long id = server.post("api/provider/requests/instant/ride", "{\"mobile\":\"11912345678\",\"d_address\":\"Luz\","
                + "\"d_latitude\":-23.55,\"d_longitude\":-46.63}").get("id").getAsLong();
        for (int i = 0; i < 2; i++) server.post("customer/trips/" + id + "/next", "{}");
        UserResponse profile = APIClient.getAPIClient().getProfile().blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class)
                .putExtra(WalletDetailActivity.EXTRA_TRANSACTIONS, profile.getWalletTransactions());
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, activity.rvWalletDetailData.getChildCount());
        TextView debit = activity.rvWalletDetailData.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("-R$ 3,68 · 2026-12-10 18:42", debit.getText().toString());
        TextView trip = activity.rvWalletDetailData.getChildAt(3).findViewById(android.R.id.text1);
        assertEquals("Corrida #" + id, trip.getText().toString());
        TextView fare = activity.rvWalletDetailData.getChildAt(3).findViewById(android.R.id.text2);
        assertTrue(fare.getText().toString().startsWith("R$ 7,00 · "));
    }
}
