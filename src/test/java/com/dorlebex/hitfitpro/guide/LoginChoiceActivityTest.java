/*
 * Drives LoginChoiceActivity's tv_signUp button with and without a guest already stored on the
 * phone. Without one, a new guest account is registered on the Cloud server and profile setup
 * follows. With one, the stored account logs in with an empty password, and the next screen
 * follows the progress the server holds. storedTourist sets up the second case: it registers
 * through UserApi and saves the returned account into DataManager before the screen opens.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.SleepRecord;
import app.db.entity.UserInfo;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import app.user.api.model.LoginData;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The login choice: the guest ("tourist") sign-up and a stored guest signing in again. */
@RunWith(RobolectricTestRunner.class)
public class LoginChoiceActivityTest {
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

    private LoginChoiceActivity open() {
        return AppRig.open(LoginChoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginChoiceActivity.class));
    }

    @Test
    public void touristSignUpCreatesAServerAccountAndOpensProfileSetUp() {
        LoginChoiceActivity choice = open();
        choice.findViewById(R.id.tv_signUp).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(choice));

        UserInfo tourist = DataManager.getInstance().getMainUser();
        assertEquals(String.valueOf(server.account(tourist.getAccount()).get("id").getAsInt()), tourist.getWebId());
        // Exactly one registerTourist request, so a single tap makes a single guest.
        assertEquals(1, server.received("user/registerTourist").size());
        assertEquals(GuideSetUserInfoActivity.class.getName(), AppRig.started(choice));
    }

    @Test
    public void storedTouristSignsInWithItsAccountAndGoesByTheServersProgress() throws Exception {
        LoginData account = storedTourist();
        Cloud.Reply progress = new Cloud.Reply();
        // Progress 10 is set on the server before the screen opens, so any progress the phone ends
        // up with comes from the login reply.
        new UserApi().updateProgress(account.getId(), 10, RuntimeEnvironment.getApplication(), progress);
        progress.await();

        LoginChoiceActivity choice = open();
        choice.findViewById(R.id.tv_signUp).performClick();
        AppRig.passUntil(() -> !server.received("user/login/passwd").isEmpty());
        // Waits first for the login request, then for the saved main user to carry the server's
        // progress of 10.
        AppRig.passUntil(() -> DataManager.getInstance().getMainUser() != null && DataManager.getInstance().getMainUser().getProgress() == 10);

        // With that progress the choice leads straight to MainActivity rather than to profile
        // setup.
        assertEquals(MainActivity.class.getName(), AppRig.started(choice));
        // The stored guest logs in with an empty password field in the request body.
        assertEquals("", server.received("user/login/passwd").get(0).obj().get("password").getAsString());
    }

    /** A day of the guest's account whose steps this phone already holds gets the account's sleep under that day; a day it does not hold keeps its active time. */
    @Test
    public void storedTouristSigningInGetsTheSleepOfADayWithLocalStepsUnderThatDay() throws Exception {
        LoginData account = storedTourist();
        // As in the e-mail sign-in test: 420 of sleep on 2024-05-10, whose steps the phone holds,
        // and sport time 1800 on 2024-05-11, which it does not hold.
        DaySportData day = new DaySportData();
        day.setUserId(account.getId());
        day.setDate("2024-05-10");
        day.setTotalTime(420);
        DaySportData active = new DaySportData(); // a day this phone does not hold, stored as it comes
        active.setUserId(account.getId());
        active.setDate("2024-05-11");
        active.setSteps(3000);
        active.setSportTime(1800);
        Cloud.Reply posted = new Cloud.Reply();
        new SportSyncApi().postDay(Arrays.asList(day, active), posted);
        posted.await();
        DataManager.getInstance().saveDailySteps(new DailySummary(account.getAccount(), "", "2024-05-10", 2024, 5, 10, 3000, 90f, 2100, 0));

        LoginChoiceActivity choice = open();
        choice.findViewById(R.id.tv_signUp).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(choice));

        SleepRecord sleep = DataManager.getInstance().getSleepByDate("2024-05-10");
        assertEquals(420, sleep.getTotalTime());
        assertEquals("2024-5-10", sleep.getYear() + "-" + sleep.getMonth() + "-" + sleep.getDay());
        assertEquals(1800, DataManager.getInstance().getDailyStepsByDate(account.getAccount(), "2024-05-11").getTotalActiveTime()); // seconds
    }

    /** A guest account registered on the server and stored on this phone, as an earlier guest sign-up leaves it. */
    private static LoginData storedTourist() {
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerTourist(RuntimeEnvironment.getApplication(), registered);
        // Waits for the registration reply and keeps its data: the account name and numeric id the
        // server issued.
        LoginData account = registered.<LoginResponse>await().getData2();
        UserInfo tourist = new UserInfo();
        // The guest's account name serves as both user id and account, and the id goes in as the
        // web id string, matching what the sign-up test checks on a fresh guest.
        tourist.setUserId(account.getAccount());
        tourist.setAccount(account.getAccount());
        tourist.setWebId(String.valueOf(account.getId()));
        DataManager.getInstance().saveUser(tourist);
        return account;
    }
}
