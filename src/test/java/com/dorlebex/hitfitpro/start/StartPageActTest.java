package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.dorlebex.hitfitpro.guide.GuideSetUserInfoActivity;
import com.dorlebex.hitfitpro.guide.GuideVerifyEmail;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The app started from its launcher Intent routes by the saved user and its set-up progress. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActTest {
    /**
     * The running Robolectric application, used for the launch Intent, the permission grants and
     * the preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        AppRig.visibleWindows();
        server = Cloud.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the app as the launcher does and waits (start GIF, debounce, delay) until the splash routes. */
    private String launch() {
        // The Intent the launcher sends, so StartPageAct is reached through the manifest's
        // launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartPageAct splash = Robolectric.buildActivity(StartPageAct.class, launcher).setup().get();
        // Passes time until the splash finishes itself; only then has it started its next screen.
        AppRig.passUntil(splash::isFinishing);
        return AppRig.started(splash);
    }

    @Test
    public void freshInstallGoesToTheLoginChoice() {
        assertEquals(LoginChoiceActivity.class.getName(), launch());
    }

    @Test
    public void signedInUserWithSetUpDoneStartsOnTheMainScreen() throws Exception {
        AppRig.signIn("ann@example.com");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void unverifiedEmailUserAtStep7IsSentToVerification() throws Exception {
        UserInfo user = AppRig.signIn("ann@example.com");
        // The changed progress is saved back through DataManager so the launch sees it.
        user.setProgress(7);
        DataManager.getInstance().saveUser(user);
        assertEquals(GuideVerifyEmail.class.getName(), launch());
    }

    @Test
    public void touristWithoutServerAccountIsRegisteredAndResumesSetUp() {
        UserInfo tourist = new UserInfo();
        tourist.setUserId("tourist:1");
        tourist.setAccount("tourist:1");
        tourist.setProgress(3);
        DataManager.getInstance().saveUser(tourist);
        // Marks the tourist as the current user; no webId is set on it before launch.
        PrefsUtils.putString2(app, "CURRENT_USER_ID", "tourist:1");

        assertEquals(GuideSetUserInfoActivity.class.getName(), launch());
        // The route is known before the server calls end, so the test waits for a user/set request
        // before reading the saved user.
        AppRig.passUntil(() -> !server.received("user/set").isEmpty());
        UserInfo saved = DataManager.getInstance().getUserById("tourist:1");
        assertEquals(1, server.received("user/registerTourist").size());
        // The server's numeric account id must be stored as the user's webId, in text form.
        assertEquals(saved.getWebId(), String.valueOf(server.account(saved.getAccount()).get("id").getAsInt()));
        assertEquals("tourist", server.account(saved.getAccount()).get("lastName").getAsString());
    }

    @Test
    public void savedAdConfigShowsTheAdPageBeforeTheMainScreen() throws Exception {
        AppRig.signIn("ann@example.com");
        // Saved after sign-in; with it, the splash is expected to go to StartADPageActivity and
        // not to MainActivity.
        PrefsUtils.putString2(app, "ad_config", "{\"type\":1,\"skip\":3,\"media\":\"img/orange.png\",\"url\":\"https://hitfit.example/news\"}");
        assertEquals(StartADPageActivity.class.getName(), launch());
    }
}
