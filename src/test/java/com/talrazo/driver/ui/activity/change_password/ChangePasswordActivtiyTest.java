/*
 * Submits the current, new and confirmation password fields against a TestServer and checks three
 * outcomes. A right current password with matching new ones finishes the screen and changes the
 * server's password. An empty or unequal new password is caught on the form with a field error
 * before any request. A wrong current password reaches the server and comes back as a toast while
 * the screen stays open.
 */
package com.talrazo.driver.ui.activity.change_password;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivtiyTest {

    private TestServer server;
    private ChangePasswordActivtiy activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(ChangePasswordActivtiy.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changesThePassword() throws Exception {
        send("senha123", "nova456", "nova456");
        until(activity::isFinishing);
        // The change is proven by posting again with nova456 as the old password and getting no
        // error key back.
        assertFalse(server.post("api/provider/password", "{\"password_old\":\"nova456\",\"password\":\"x\"}")
                .has("error"));
    }

    @Test
    public void refusesAnEmptyOrUnequalPassword() {
        // An empty new password puts the error on the new-password field.
        send("senha123", "", "nova456");
        assertEquals("Preencha este campo.", activity.txtNewPassword.getError().toString());
        // Matching fields is checked after emptiness, so the mismatch error lands on the
        // confirmation field.
        send("senha123", "nova456", "nova789");
        assertEquals("As senhas não conferem.", activity.txtConfirmPassword.getError().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedByTheServer() {
        send("errada", "nova456", "nova456");
        // The refusal comes from the server's reply, so the toast is awaited rather than read
        // right after the click.
        until(() -> "A senha atual está incorreta.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    /**
     * All three fields are set before the click, and the looper is idled afterward so the click's
     * immediate work has run when the caller checks.
     */
    private void send(String current, String password, String confirmation) {
        activity.txtCurrentPassword.setText(current);
        activity.txtNewPassword.setText(password);
        activity.txtConfirmPassword.setText(confirmation);
        activity.btnChangePassword.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
