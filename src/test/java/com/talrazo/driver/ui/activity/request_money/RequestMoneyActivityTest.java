/*
 * Tests the request-money screen against a TestServer. Sending an amount must add a row to the
 * history and clear the field. Tapping a pending row and confirming the dialog must remove it,
 * without touching a newly typed amount. A zero amount must be refused on the field before any
 * request reaches the server.
 */
package com.talrazo.driver.ui.activity.request_money;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestMoneyActivityTest {

    private TestServer server;
    /**
     * The activity is built in setUp after the server starts, so its first history load already
     * goes to that server.
     */
    private RequestMoneyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(RequestMoneyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server directly how many requests it holds, by the size of the "data" array; this
     * shows whether the screen sent anything.
     */
    private int requests() throws Exception {
        return server.call("GET", "api/provider/requestamount", null).getAsJsonObject().getAsJsonArray("data").size();
    }

    @Test
    public void sentRequestIsListedAndRemovedWhilePending() {
        // Waiting for the empty-history placeholder first means the later single row can only be
        // the request sent here.
        until(() -> activity.tvHistoryPlaceholder.getVisibility() == View.VISIBLE);
        // The comma is the decimal separator: "50,5" comes back formatted with two decimals as "R$
        // 50,50".
        activity.etRequestAmt.setText("50,5");
        activity.findViewById(R.id.tvSubmit).performClick();

        until(() -> activity.llHistoryContainer.getVisibility() == View.VISIBLE
                && activity.rvRequestedData.getChildCount() == 1);
        View row = activity.rvRequestedData.getChildAt(0);
        assertEquals("R$ 50,50", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // A successful send empties the amount field.
        assertEquals("", activity.etRequestAmt.getText().toString());

        // A removal keeps an amount typed but not sent.
        activity.etRequestAmt.setText("20");
        // Tapping a row opens a confirmation dialog, and its positive button confirms the removal.
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With its only request removed, the history container hides and the placeholder shows
        // again.
        until(() -> activity.tvHistoryPlaceholder.getVisibility() == View.VISIBLE
                && activity.llHistoryContainer.getVisibility() == View.GONE);
        assertEquals("20", activity.etRequestAmt.getText().toString());
    }

    @Test
    public void zeroAmountIsRefusedOnTheField() throws Exception {
        activity.etRequestAmt.setText("0");
        activity.findViewById(R.id.tvSubmit).performClick();
        // A zero amount is rejected by an error set on the field itself.
        assertNotNull(activity.etRequestAmt.getError());
        // The server records no request, so the check stopped the send before any network call.
        assertEquals(0, requests());
    }
}
