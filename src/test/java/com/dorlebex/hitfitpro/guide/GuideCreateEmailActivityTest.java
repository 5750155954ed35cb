/*
 * Drives the e-mail, password and name sign-up screens under Robolectric against a local cloud
 * server. It checks what reaches the server account and the app's main user. Each test resets the
 * app, starts a fresh server and stops it afterwards. passwordStep walks from the e-mail screen to
 * the password screen, and passwords fills both fields and submits, so each test begins at the
 * step it examines.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * Account creation in steps: e-mail, password, name (nothing in the app starts the first step; it is opened
 * by its Intent).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideCreateEmailActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the address, submits and waits until the e-mail screen starts another activity, then
     * returns it. The cast throws a ClassCastException if that activity is not the password step.
     */
    private GuideCreatePasswordActivity passwordStep(String email) throws Exception {
        GuideCreateEmailActivity emailStep = AppRig.open(GuideCreateEmailActivity.class);
        ((EditText) emailStep.findViewById(R.id.et_message)).setText(email);
        emailStep.findViewById(R.id.tv_proceed).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(emailStep));
        return (GuideCreatePasswordActivity) AppRig.follow(emailStep);
    }

    private static void passwords(Activity step, String first, String second) {
        ((EditText) step.findViewById(R.id.et_first_password)).setText(first);
        ((EditText) step.findViewById(R.id.et_second_password)).setText(second);
        step.findViewById(R.id.tv_proceed).performClick();
    }

    @Test
    public void newAddressPasswordAndNameMakeTheAccount() throws Exception {
        GuideCreatePasswordActivity passwordStep = passwordStep("ann@example.com");
        passwords(passwordStep, "secret1", "secret1");
        // Registration ends with a tip dialog, and closing it with its cancel button lets the flow
        // go on to the name step.
        AppRig.passUntil(() -> AppRig.tipMessage() != null);
        AppRig.clickInDialog(R.id.tv_cancel);
        // The server stores the password in the form StringUtils.encryptPassword gives, not as
        // typed.
        assertEquals(StringUtils.encryptPassword("secret1"), server.account("ann@example.com").get("password").getAsString());

        GuideUserNameActivity nameStep = (GuideUserNameActivity) AppRig.follow(passwordStep);
        ((EditText) nameStep.findViewById(R.id.et_name)).setText("Ann");
        nameStep.findViewById(R.id.tv_proceed).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(nameStep));

        // Naming the user leads to the birthday step and leaves the local main user at progress 1.
        assertEquals(GuideUserBirthdayActivity.class.getName(), AppRig.started(nameStep));
        assertEquals("Ann", server.account("ann@example.com").get("lastName").getAsString());
        assertEquals(1, DataManager.getInstance().getMainUser().getProgress());
        assertEquals("Ann", DataManager.getInstance().getMainUser().getLastName());
    }

    @Test
    public void differentPasswordsAreRefused() throws Exception {
        GuideCreatePasswordActivity passwordStep = passwordStep("ann@example.com");
        passwords(passwordStep, "secret1", "secret2");

        // The tip is read without any wait, so the mismatch is reported on the click itself,
        // before any request goes out.
        assertEquals(passwordStep.getString(R.string.dialog_newPassNotEqual), AppRig.tipMessage());
        assertTrue(server.received("user/register").isEmpty());
        assertNull(server.account("ann@example.com"));
    }
}
