/*
 * Checks that the notification manager screen, started under Robolectric while a TestServer runs,
 * fills its list from the server and hides its empty-state text once rows exist.
 */
package com.talrazo.driver.ui.activity.notification_manager;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;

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
public class NotificationManagerActivityTest {

    /**
     * A new server is started before each test and stopped after it, so no state carries over
     * between tests.
     */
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
    public void listsTheNotifications() {
        NotificationManagerActivity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvNotificationManager);
        // Rows arrive only after an asynchronous load, so the test waits for them; it expects
        // exactly two, which ties it to the server's notification data.
        until(() -> list.getChildCount() == 2);
        assertEquals("Documentos", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // The empty-state label must be hidden whenever the list has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_notifications).getVisibility());
    }
}
