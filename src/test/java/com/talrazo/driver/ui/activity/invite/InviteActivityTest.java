/*
 * Opens the invite screen against a TestServer, clicks its call control and expects an ACTION_DIAL
 * intent for the support number. The wait only peeks at the started-activity queue, so the dial
 * may be started after the click returns. getNextStartedActivity then takes it off the queue.
 */
package com.talrazo.driver.ui.activity.invite;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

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
    public void callDialsTheSupportNumber() {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        activity.findViewById(R.id.call).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The same support number the drawer's help dialog dials in MainActivityTest.
        assertEquals("tel:08007771234", dial.getDataString());
    }
}
