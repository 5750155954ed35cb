/*
 * Covers the account security screen for two kinds of user. A guest account is registered against
 * the test server, saved as the current user, and then given an e-mail and a password through two
 * follow-on screens. The server account must keep the guest's id and take the new address and the
 * encrypted password. The password tests sign in and go through ResetPasswordActivity twice: once
 * with the right old password, and once with a wrong one that must leave the server password as it
 * was and send no user/set request.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Account security, as the profile screen opens it: a guest gets an e-mail and password, a password is changed. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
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
     * Opens the security screen through AppRig for whoever is the current user at that point.
     */
    private AccountSecurityActivity open() {
        return AppRig.open(AccountSecurityActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class));
    }

    /**
     * Sets a field's text directly by view id; no key events are sent.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void touristGetsAnEmailAndAPassword() throws Exception {
        // The registration answers through a callback, and await blocks until the Reply holds the
        // login response.
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerTourist(RuntimeEnvironment.getApplication(), registered);
        LoginResponse tourist = registered.await();
        // The local user is built from the guest login reply. The account is used as both user id
        // and account, and the server id becomes webId as a string.
        UserInfo user = new UserInfo();
        user.setUserId(tourist.getData2().getAccount());
        user.setAccount(tourist.getData2().getAccount());
        user.setWebId(String.valueOf(tourist.getData2().getId()));
        DataManager.getInstance().saveUser(user);
        // setUp signs no one in, so writing CURRENT_USER_ID is what makes this guest the current
        // user for the screens that follow.
        PrefsUtils.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", user.getUserId());

        AccountSecurityActivity security = open();
        security.findViewById(R.id.layout_account_email).performClick();
        Activity email = AppRig.follow(security);
        type(email, R.id.et_message, "ann@example.com");
        email.findViewById(R.id.tv_proceed).performClick();
        // Proceeding waits on the server, so each step polls until the screen has started some
        // activity before following it.
        AppRig.passUntil(() -> AppRig.startedAny(email));
        Activity password = AppRig.follow(email);
        type(password, R.id.et_first_password, "secret1");
        type(password, R.id.et_second_password, "secret1");
        password.findViewById(R.id.tv_proceed).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(password));

        // The password step ends by starting AccountVerifyEmail.
        assertEquals(AccountVerifyEmail.class.getName(), AppRig.started(password));
        assertEquals(StringUtils.encryptPassword("secret1"), server.account("ann@example.com").get("password").getAsString());
        // The id must equal the guest's, so the e-mail and password are attached to the guest's
        // existing server account.
        assertEquals(tourist.getData2().getId(), server.account("ann@example.com").get("id").getAsInt());
        assertEquals("ann@example.com", DataManager.getInstance().getMainUser().getAccount());
    }

    /**
     * resetPassword signs in first, so these tests start with AppRig.PASSWORD as the server
     * password.
     */
    private ResetPasswordActivity resetPassword() throws Exception {
        AppRig.signIn("ann@example.com");
        AccountSecurityActivity security = open();
        security.findViewById(R.id.layout_account_password).performClick();
        return (ResetPasswordActivity) AppRig.follow(security);
    }

    /**
     * The new password is typed the same way into both new fields, so only the old password
     * decides the outcome.
     */
    private static void change(ResetPasswordActivity reset, String old, String fresh) {
        type(reset, R.id.et_first_password, old);
        type(reset, R.id.et_new_password, fresh);
        type(reset, R.id.et_new_password2, fresh);
        reset.findViewById(R.id.tv_proceed).performClick();
    }

    @Test
    public void passwordIsChangedWithTheRightOldOne() throws Exception {
        ResetPasswordActivity reset = resetPassword();
        change(reset, AppRig.PASSWORD, "better2");
        // On success the reset screen finishes, and this is polled before the server password is
        // read.
        AppRig.passUntil(reset::isFinishing);
        assertEquals(StringUtils.encryptPassword("better2"), server.account("ann@example.com").get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ResetPasswordActivity reset = resetPassword();
        change(reset, "guess12", "better2");
        // A refused change shows a tip message rather than finishing, so the test waits for that
        // message and compares it with the dialog_incorrectOldPass string.
        AppRig.passUntil(() -> AppRig.tipMessage() != null);
        assertEquals(reset.getString(R.string.dialog_incorrectOldPass), AppRig.tipMessage());
        assertEquals(StringUtils.encryptPassword(AppRig.PASSWORD), server.account("ann@example.com").get("password").getAsString());
        // No user/set request reached the server, so the old password is refused before any update
        // is sent.
        assertTrue(server.received("user/set").isEmpty());
    }
}
