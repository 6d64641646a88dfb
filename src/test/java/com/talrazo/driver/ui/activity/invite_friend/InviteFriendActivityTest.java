/*
 * Opens the invite-friend screen against a TestServer, waits for the referral block and checks its
 * code, count and earnings texts. The share click starts an intent that carries the send intent in
 * EXTRA_INTENT. The send intent's text must be the screen's invite_friend text, then " Meu código:
 * ", then the code.
 */
package com.talrazo.driver.ui.activity.invite_friend;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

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
    public void showsTheReferralAndSharesTheInviteWithTheCode() {
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // The referral block is shown only once the referral data has loaded, so the text checks
        // wait on its visibility.
        until(() -> activity.findViewById(R.id.llReferral).getVisibility() == View.VISIBLE);
        assertEquals("PAULO7K2", text(activity, R.id.referral_code));
        assertEquals("Indicações: 3", text(activity, R.id.text_referral_count));
        // Earnings are shown in reais with a comma before the cents.
        assertEquals("Ganhos com indicações: R$ 45,00", text(activity, R.id.text_referral_amount));

        activity.findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is built from the screen's own invite_friend text, so only the
        // appended code part is fixed here.
        assertEquals(text(activity, R.id.invite_friend) + " Meu código: PAULO7K2",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String text(InviteFriendActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
