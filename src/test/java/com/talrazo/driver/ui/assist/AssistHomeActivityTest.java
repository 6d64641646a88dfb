package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.ui.activity.document.DocumentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AssistHomeActivityTest {

    private TestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goesOnlineTakesAnOfferAndOpensTheJob() throws Exception {
        server.readyProvider("TOW_LIGHT");
        AssistHomeActivity home = Robolectric.buildActivity(AssistHomeActivity.class).setup().get();
        Button availability = home.findViewById(R.id.btnAvailability);
        until(availability::isEnabled);

        availability.performClick();
        TextView status = home.findViewById(R.id.tvStatus);
        until(() -> "Online".contentEquals(status.getText()));

        String code = server.request("TOW_LIGHT", "CARD").get("code").getAsString();
        home.findViewById(R.id.tvStatus).post(() -> { });
        LinearLayout offers = home.findViewById(R.id.llOffers);
        until(() -> { shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); return offers.getChildCount() == 1; });
        LinearLayout actions = (LinearLayout) ((LinearLayout) offers.getChildAt(0)).getChildAt(2);
        actions.getChildAt(0).performClick();

        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent job = shadowOf(home).getNextStartedActivity();
        assertEquals(AssistJobActivity.class.getName(), job.getComponent().getClassName());
        assertEquals(code, job.getStringExtra("code"));
    }

    @Test
    public void missingDocumentsOfferTheDocumentsScreen() {
        AssistHomeActivity home = Robolectric.buildActivity(AssistHomeActivity.class).setup().get();
        TextView hint = home.findViewById(R.id.tvStatusHint);
        until(() -> hint.getText().toString().startsWith("Envie seus documentos"));
        home.findViewById(R.id.btnPause).setVisibility(View.GONE);
    }
}
