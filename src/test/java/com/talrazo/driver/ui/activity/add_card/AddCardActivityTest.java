/*
 * Fills the card form and submits it while a TestServer runs, then reads the provider's cards back
 * from the server. A valid number should finish the screen and add a card whose brand and last
 * four digits follow from that number. A number the form rejects should mark the card field with
 * an error, keep the screen open and leave the server's list unchanged.
 */
package com.talrazo.driver.ui.activity.add_card;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Year;

@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {

    private TestServer server;
    private AddCardActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesTheCardThroughTheGatewayNonce() throws Exception {
        fill("378282246310005");
        until(activity::isFinishing);
        JsonArray cards = server.call("GET", "api/provider/card", null).getAsJsonArray();
        // The new card is taken as the last entry of the server's list.
        JsonObject added = cards.get(cards.size() - 1).getAsJsonObject();
        assertEquals("AMEX", added.get("brand").getAsString());
        assertEquals("0005", added.get("last_four").getAsString());
    }

    @Test
    public void refusesAnInvalidFormWithItsErrors() throws Exception {
        // This number differs from the valid one only in its last digit.
        fill("378282246310006");
        // Idling runs the submit's queued work, so the error and finishing checks see its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cardForm.getCardEditText().isError());
        assertFalse(activity.isFinishing());
        // Two is the card count the tests read from a fresh server, so the refused form added
        // nothing.
        assertEquals(2, server.call("GET", "api/provider/card", null).getAsJsonArray().size());
    }

    private void fill(String number) {
        activity.cardForm.getCardEditText().setText(number);
        // Month 12 of the year two ahead keeps the expiry in the future: a two-digit year of 25
        // gives 27, so the text is 1227.
        activity.cardForm.getExpirationDateEditText().setText("12" + (Year.now().getValue() % 100 + 2));
        // Four digits, the code length an AMEX card takes.
        activity.cardForm.getCvvEditText().setText("1234");
        activity.submit.performClick();
    }
}
