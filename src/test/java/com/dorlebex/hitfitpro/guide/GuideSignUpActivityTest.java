/*
 * Checks sign-up by mailed code: the screen asks the local server for a code, then registers the
 * account with that code and a password. Success shows a tip, opens profile set-up and stores the
 * server's account id as the main user's web id. An address that is already registered gets an
 * error tip and no code.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.DataManager;
import app.util.StringUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Sign-up with a code mailed to the address (nothing in the app starts this screen; it is opened by its Intent). */
@RunWith(RobolectricTestRunner.class)
public class GuideSignUpActivityTest {
    private CloudServer server;
    private GuideSignUpActivity signUp;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        signUp = AppRig.open(GuideSignUpActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void requestCode(String email) {
        ((EditText) signUp.findViewById(R.id.et_message)).setText(email);
        signUp.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void mailedCodeRegistersTheAccountAndLeadsToProfileSetUp() {
        requestCode("ann@example.com");
        // Waits for both the stored code and the tip, because the cancel click that follows needs
        // the tip dialog to be showing.
        AppRig.passUntil(() -> server.lastCode("ann@example.com") != null && AppRig.tipMessage() != null);
        AppRig.clickInDialog(R.id.tv_cancel);

        ((EditText) signUp.findViewById(R.id.et_verify)).setText(server.lastCode("ann@example.com"));
        ((EditText) signUp.findViewById(R.id.et_first_password)).setText("secret1");
        signUp.findViewById(R.id.tv_proceed).performClick();
        // The new account and the tip are awaited together before the tip text is checked.
        AppRig.passUntil(() -> server.account("ann@example.com") != null && AppRig.tipMessage() != null);
        assertEquals(signUp.getString(R.string.signIn_completeRegister_success), AppRig.tipMessage());
        AppRig.clickInDialog(R.id.tv_cancel);

        assertEquals(GuideSetUserInfoActivity.class.getName(), AppRig.started(signUp));
        assertEquals(StringUtils.encryptPassword("secret1"), server.account("ann@example.com").get("password").getAsString());
        // The web id is the server's numeric account id as a string.
        assertEquals(String.valueOf(server.account("ann@example.com").get("id").getAsInt()),
                DataManager.getInstance().getMainUser().getWebId());
    }

    @Test
    public void registeredAddressGetsNoCode() throws Exception {
        AppRig.register("ann@example.com");

        requestCode("ann@example.com");
        AppRig.passUntil(() -> AppRig.tipMessage() != null);
        assertEquals(signUp.getString(R.string.server_error_2000), AppRig.tipMessage());
        assertNull(server.lastCode("ann@example.com"));
        // mCount stays at or below zero when no code was sent.
        assertTrue(signUp.mCount <= 0);
    }
}
