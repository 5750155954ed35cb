/*
 * Exercises LoginActivity's e-mail form end to end. Each test resets AppRig, starts a fresh Cloud
 * server and opens the screen, fills the fields through enter, and then passes main-looper time
 * until the screen starts another activity or shows a tip. Results are read from three places: the
 * activity it started, the user and daily records in DataManager, and the accounts and requests
 * the server kept. The create-account tests first switch the form with tv_create_account and then
 * submit with the same tv_signIn button.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.Arrays;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.SleepRecord;
import app.db.entity.UserInfo;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** E-mail sign-in and account creation on the sign-in screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CloudServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        login = AppRig.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void enter(String email, String password) {
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_signIn).performClick();
    }

    @Test
    public void signInSavesTheAccountAndResumesItsSetUp() throws Exception {
        AppRig.register("ann@example.com");
        enter("ann@example.com", AppRig.PASSWORD);
        AppRig.passUntil(() -> AppRig.startedAny(login));

        assertEquals(GuideSetUserInfoActivity.class.getName(), AppRig.started(login));
        UserInfo user = DataManager.getInstance().getMainUser();
        assertEquals("ann@example.com", user.getAccount());
        // The local user's web id is the server's numeric account id as a string, so id 7 would be
        // stored as "7".
        assertEquals(String.valueOf(server.account("ann@example.com").get("id").getAsInt()), user.getWebId());
        // The signed-in address is also remembered in preferences under LAST_LOGIN_ACCOUNT.
        assertEquals("ann@example.com", PrefsUtils.getString2(login, "LAST_LOGIN_ACCOUNT", ""));
    }

    /** A day of the account whose steps this phone already holds gets the account's sleep under that day; a day it does not hold keeps its active time. */
    @Test
    public void signInSavesTheAccountsSleepOfADayWithLocalStepsUnderThatDay() throws Exception {
        // The account's 2024-05-10 carries 420 of sleep time and is posted to the server before
        // sign-in. The phone's own steps for that date are saved just below, and 2024-05-11 gets
        // none.
        DaySportData day = new DaySportData();
        day.setUserId(AppRig.register("ann@example.com"));
        day.setDate("2024-05-10");
        day.setTotalTime(420);
        day.setDeepSleepTime(120);
        DaySportData active = new DaySportData(); // a day this phone does not hold, stored as it comes
        active.setUserId(day.getUserId());
        active.setDate("2024-05-11");
        active.setSteps(3000);
        active.setSportTime(1800);
        Cloud.Reply posted = new Cloud.Reply();
        new SportSyncApi().postDay(Arrays.asList(day, active), posted);
        posted.await();
        DataManager.getInstance().saveDailySteps(new DailySummary("ann@example.com", "", "2024-05-10", 2024, 5, 10, 3000, 90f, 2100, 0));

        enter("ann@example.com", AppRig.PASSWORD);
        AppRig.passUntil(() -> AppRig.startedAny(login));

        SleepRecord sleep = DataManager.getInstance().getSleepByDate("2024-05-10");
        // Sleep is filed with an unpadded year, month and day, so May reads 5, not 05.
        assertEquals(420, sleep.getTotalTime());
        assertEquals("2024-5-10", sleep.getYear() + "-" + sleep.getMonth() + "-" + sleep.getDay());
        assertEquals(1800, DataManager.getInstance().getDailyStepsByDate("ann@example.com", "2024-05-11").getTotalActiveTime()); // seconds
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        AppRig.register("ann@example.com");
        enter("ann@example.com", "secret2");
        AppRig.passUntil(() -> AppRig.tipMessage() != null);

        // The refusal is shown as the server_error_2003 text, no screen opens, and DataManager
        // keeps no main user, so a failed sign-in saves nothing locally.
        assertEquals(login.getString(R.string.server_error_2003), AppRig.tipMessage());
        assertNull(AppRig.started(login));
        assertNull(DataManager.getInstance().getMainUser());
    }

    @Test
    public void signInWithAnEmptyPasswordSaysSo() {
        enter("ann@example.com", "");

        // The toast is read straight after the click with no time passed, so the empty password is
        // caught synchronously on the phone.
        assertEquals(login.getString(R.string.dialog_passwordCannotEmpty), ShadowToast.getTextOfLatestToast());
        assertNull(AppRig.started(login));
    }

    @Test
    public void createAccountRegistersAndConfirmingOpensProfileSetUp() {
        login.findViewById(R.id.tv_create_account).performClick();
        enter("bob@example.com", "secret1");
        AppRig.passUntil(() -> AppRig.tipMessage() != null);
        assertEquals(login.getString(R.string.signIn_completeRegister_success), AppRig.tipMessage());

        // The success dialog's tv_cancel button is what moves on: the screen then starts profile
        // setup and finishes itself.
        AppRig.clickInDialog(R.id.tv_cancel);
        assertEquals(GuideSetUserInfoActivity.class.getName(), AppRig.started(login));
        assertTrue(login.isFinishing());
        // The server keeps the password as StringUtils.encryptPassword gives it, not as typed.
        assertEquals(StringUtils.encryptPassword("secret1"), server.account("bob@example.com").get("password").getAsString());
        assertEquals(String.valueOf(server.account("bob@example.com").get("id").getAsInt()),
                DataManager.getInstance().getMainUser().getWebId());
    }

    @Test
    public void createAccountWithATakenEmailIsRefused() throws Exception {
        AppRig.register("ann@example.com");
        login.findViewById(R.id.tv_create_account).performClick();
        enter("ann@example.com", "other12");
        AppRig.passUntil(() -> AppRig.tipMessage() != null);

        assertEquals(login.getString(R.string.server_error_2000), AppRig.tipMessage());
        // Holds only when the server received exactly one user/register request over the whole
        // test.
        assertEquals(0, server.received("user/register").size() - 1);
        // The stored password is still the one AppRig.register used, so the refused attempt with
        // other12 changed nothing on the server.
        assertEquals(StringUtils.encryptPassword(AppRig.PASSWORD), server.account("ann@example.com").get("password").getAsString());
    }
}
