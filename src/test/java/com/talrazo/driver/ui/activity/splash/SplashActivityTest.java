/*
 * Tests the splash screen. After its version check against the TestServer it must open the main
 * screen and finish. When the server's catalog demands a higher minimum version, it must instead
 * show a dialog and start nothing.
 */
package com.talrazo.driver.ui.activity.splash;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talrazo.driver.TestServer;
import com.talrazo.driver.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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
    public void checksTheVersionAndOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is started only after the asynchronous version check answers, so the
        // test waits for a started intent.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash screen finishes itself after handing over to the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRequiredUpdateStopsWithADialog() {
        // Setting "min_version" in the server's catalog makes the check demand an update; the test
        // relies on "2.0" being above the app's own version.
        server.server.state.catalog.addProperty("min_version", "2.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the update dialog is up, no other screen is started.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
