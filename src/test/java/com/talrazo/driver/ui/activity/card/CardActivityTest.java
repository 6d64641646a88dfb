/*
 * Opens the card list against a TestServer and walks through it. Clicking a row makes that card
 * the default, deleting the default leaves the other card as default, and the options menu opens
 * AddCardActivity. Each row is read through its tvCard text: brand, four dots, the last four
 * digits, and " (principal)" on the default card.
 */
package com.talrazo.driver.ui.activity.card;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;
import com.talrazo.driver.ui.activity.add_card.AddCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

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
    public void picksTheDefaultDeletesACardAndOpensAddCard() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.cards_rv);
        // The list fills asynchronously; the wait is for the two cards a fresh server holds.
        until(() -> list.getChildCount() == 2);
        assertEquals("VISA •••• 1111 (principal)", text(list, 0));

        // Clicking the second row moves the principal mark to it, and the first row loses it.
        list.getChildAt(1).performClick();
        until(() -> text(list, 1).equals("MASTERCARD •••• 4444 (principal)"));
        assertEquals("VISA •••• 1111", text(list, 0));

        // Deleting the MASTERCARD default leaves one row, and the remaining VISA shows as
        // principal again.
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        until(() -> list.getChildCount() == 1);
        assertEquals("VISA •••• 1111 (principal)", text(list, 0));

        // The menu item with id 1 is expected to start AddCardActivity.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(AddCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the card text of one visible row by its child index in the RecyclerView.
     */
    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvCard)).getText().toString();
    }
}
