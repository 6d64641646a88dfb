package com.talrazo.driver.ui.activity.wallet_detail;

import static org.junit.Assert.assertEquals;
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
    public void listsTheProfilesWalletTransactions() {
        UserResponse profile = APIClient.getAPIClient().getProfile().blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class)
                .putExtra(WalletDetailActivity.EXTRA_TRANSACTIONS, profile.getWalletTransactions());
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.rvWalletDetailData.getChildCount());
        TextView debit = activity.rvWalletDetailData.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("-R$ 3,68 · 2026-12-10 18:42", debit.getText().toString());
    }
}
