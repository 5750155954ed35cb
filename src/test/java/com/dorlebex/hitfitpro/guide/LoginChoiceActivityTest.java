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

import app.data.DataManager;
import app.db.entity.UserInfo;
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
        // With no stored user, signing up registers a tourist account on the server.
        AppRig.passUntil(() -> AppRig.startedAny(choice));

        UserInfo tourist = DataManager.getInstance().getMainUser();
        assertEquals(String.valueOf(server.account(tourist.getAccount()).get("id").getAsInt()), tourist.getWebId());
        // Exactly one tourist registration, with no repeat.
        assertEquals(1, server.received("user/registerTourist").size());
        assertEquals(GuideSetUserInfoActivity.class.getName(), AppRig.started(choice));
    }

    @Test
    public void storedTouristSignsInWithItsAccountAndGoesByTheServersProgress() throws Exception {
        // Registers the tourist and sets its progress to 10 on the server, waiting for each reply
        // so both are done before the screen opens.
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerTourist(RuntimeEnvironment.getApplication(), registered);
        LoginResponse account = registered.await();
        Cloud.Reply progress = new Cloud.Reply();
        new UserApi().updateProgress(account.getData2().getId(), 10, RuntimeEnvironment.getApplication(), progress);
        progress.await();
        // The stored tourist has an account and web id but no progress, so progress 10 can only
        // come from the server.
        UserInfo tourist = new UserInfo();
        tourist.setUserId(account.getData2().getAccount());
        tourist.setAccount(account.getData2().getAccount());
        tourist.setWebId(String.valueOf(account.getData2().getId()));
        DataManager.getInstance().saveUser(tourist);

        LoginChoiceActivity choice = open();
        choice.findViewById(R.id.tv_signUp).performClick();
        // Waits for the sign-in request first, then for the server's progress to reach the saved
        // user.
        AppRig.passUntil(() -> !server.received("user/login/passwd").isEmpty());
        AppRig.passUntil(() -> DataManager.getInstance().getMainUser() != null && DataManager.getInstance().getMainUser().getProgress() == 10);

        // Progress 10 means set-up is done, so the main screen opens.
        assertEquals(MainActivity.class.getName(), AppRig.started(choice));
        // A tourist signs in with an empty password.
        assertEquals("", server.received("user/login/passwd").get(0).obj().get("password").getAsString());
    }
}
