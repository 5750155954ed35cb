/*
 * Opens the forgot-password screen as a user reaches it, from the sign-in screen's link, and
 * checks what submitting an address does in the app and on the local server. A registered address
 * gets a reset code stored on the server, a success toast and a closed screen. An unknown one gets
 * an error tip while the screen stays open.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** "Forgot password" on the sign-in screen mails a reset code to a registered address. */
@RunWith(RobolectricTestRunner.class)
public class GuideForgotPasswordActivityTest {
    private CloudServer server;
    private GuideForgotPasswordActivity forgot;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        // The forgot screen is reached by tapping the link and following the activity the sign-in
        // screen started, not by opening it directly.
        LoginActivity login = AppRig.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.tv_forgetPasswrodTip).performClick();
        forgot = (GuideForgotPasswordActivity) AppRig.follow(login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String email) {
        ((EditText) forgot.findViewById(R.id.et_email)).setText(email);
        forgot.findViewById(R.id.tv_proceed).performClick();
    }

    @Test
    public void registeredAddressGetsAResetMail() throws Exception {
        // Registering the address on the server first makes it known; the other test leaves this
        // out.
        AppRig.register("ann@example.com");

        submit("ann@example.com");
        // The screen finishing is what marks the send as complete.
        AppRig.passUntil(forgot::isFinishing);
        assertNotNull(server.lastCode("ann@example.com"));
        assertEquals(forgot.getString(R.string.login_tip_sendSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownAddressIsToldItIsNotRegistered() {
        submit("nobody@example.com");
        AppRig.passUntil(() -> AppRig.tipMessage() != null);
        assertEquals(forgot.getString(R.string.server_error_1008), AppRig.tipMessage());
        // For an unknown address, the tip appears while no reset request has reached the server.
        assertTrue(server.received("user/sendResetPasswd").isEmpty());
        assertFalse(forgot.isFinishing());
    }
}
