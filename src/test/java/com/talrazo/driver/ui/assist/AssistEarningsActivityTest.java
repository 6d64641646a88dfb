/*
 * Tests the assistance earnings screen. One completed job must show in the summary and the job
 * list for the default period, and again when the month period is chosen.
 */
package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistEarningsActivityTest {

    private TestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCompletedJobsOfEachPeriod() throws Exception {
        server = new TestServer();
        server.readyProvider("BATTERY");
        JsonObject request = server.acceptedJob("BATTERY", "CARD");
        // Only a completed job counts, so the job is advanced all the way to COMPLETED.
        server.advance(request, "EN_ROUTE", "ARRIVED", "ASSESSING", "IN_SERVICE", "COMPLETED");
        AssistEarningsActivity screen = Robolectric.buildActivity(AssistEarningsActivity.class).setup().get();
        TextView net = screen.findViewById(R.id.tvNet);
        LinearLayout jobs = screen.findViewById(R.id.llJobs);
        // The net of R$ 72,00 is the gross of R$ 90,00 minus a commission of R$ 18,00, which is 20
        // percent of the gross.
        until(() -> "R$ 72,00".equals(net.getText().toString()));
        assertTrue(((TextView) screen.findViewById(R.id.tvSummary)).getText().toString()
                .startsWith("1 atendimento(s)\nBruto R$ 90,00 · Comissão R$ 18,00\nA receber R$ 72,00"));
        // Each job row shows the job code, the category label and, on the next line, the net
        // amount.
        assertEquals(request.get("code").getAsString() + " · Carga de bateria\nR$ 72,00",
                ((TextView) jobs.getChildAt(0)).getText().toString());

        // Clearing the rows first means a single row after the month tap must come from a fresh
        // load for that period.
        jobs.removeAllViews();
        screen.findViewById(R.id.btnMonth).performClick();
        until(() -> jobs.getChildCount() == 1);
        assertEquals("R$ 72,00", net.getText().toString());
    }
}
