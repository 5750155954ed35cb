/*
 * Checks the e-mail verification screen for a signed-in user at progress 7. setUp asks the local
 * server to mail a code again and waits until one is stored, and each test then enters that code
 * or a changed one. The right code marks the account verified, raises progress to 8 on server and
 * device, and opens the scan screen with "flag" true. A wrong one shows the tip and changes
 * nothing.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataManager;
import app.db.entity.UserInfo;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** E-mail verification with the code the server mails, as the start page routes an unverified user to it. */
@RunWith(RobolectricTestRunner.class)
public class GuideVerifyEmailTest {
    private CloudServer server;
    private GuideVerifyEmail verify;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        UserInfo user = AppRig.signIn("ann@example.com");
        user.setProgress(7);
        DataManager.getInstance().saveUser(user);
        verify = AppRig.open(GuideVerifyEmail.class, new Intent(RuntimeEnvironment.getApplication(), GuideVerifyEmail.class));
        verify.findViewById(R.id.tv_sendMailAgain).performClick();
        // Tests start only once a code exists, so they can read it back from the server.
        AppRig.passUntil(() -> server.lastCode("ann@example.com") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enter(String code) {
        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        verify.findViewById(R.id.tv_proceed).performClick();
    }

    @Test
    public void mailedCodeVerifiesTheAddressAndOpensTheScanScreen() {
        enter(server.lastCode("ann@example.com"));
        AppRig.passUntil(() -> AppRig.startedAny(verify));

        Intent scan = org.robolectric.Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("flag", false));
        assertEquals(1, server.account("ann@example.com").get("verify").getAsInt());
        assertEquals(8, server.account("ann@example.com").get("progress").getAsInt());
        assertEquals(8, DataManager.getInstance().getMainUser().getProgress());
    }

    @Test
    public void wrongCodeShowsTheTipAndKeepsTheUserHere() {
        String code = server.lastCode("ann@example.com");
        // Only the last character changes, so the entered code always differs from the mailed one:
        // a final 1 becomes 2 and anything else becomes 1. For example, 4821 becomes 4822 and 4827
        // becomes 4821.
        enter(code.endsWith("1") ? code.substring(0, code.length() - 1) + "2" : code.substring(0, code.length() - 1) + "1");
        // The wait looks for the tip view to become visible, since a wrong code opens no screen to
        // wait for.
        AppRig.passUntil(() -> verify.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);

        assertNull(AppRig.started(verify));
        assertEquals(0, server.account("ann@example.com").get("verify").getAsInt());
        assertEquals(7, DataManager.getInstance().getMainUser().getProgress());
    }
}
