/*
 * Checks the one-screen profile form shown after sign-up: its name field, pickers and unit switch,
 * what it sends to the server, what it stores for the main user and goal, and the scan screen it
 * opens. signedUp builds the local user state a fresh sign-up leaves, and open starts the form and
 * lays it out before any row is tapped. The tests cover a full profile, a name made only of
 * spaces, and a birthday less than fourteen years back.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Calendar;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.PrefsUtils;
import com.google.gson.JsonObject;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Profile set-up after sign-up: name, body data and goals go to the server and the database, then the scan screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideSetUserInfoActivityTest {
    private CloudServer server;
    private GuideSetUserInfoActivity setUp;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user a new sign-up leaves (LoginCallback): account and web id, nothing else. */
    private UserInfo signedUp(String email) throws Exception {
        // The account is registered on the server first so its returned id can be stored as the
        // web id. Saving the user and writing CURRENT_USER_ID with the address makes this user the
        // current one.
        int webId = AppRig.register(email);
        UserInfo user = new UserInfo();
        user.setUserId(email);
        user.setAccount(email);
        user.setEmail(email);
        user.setWebId(String.valueOf(webId));
        DataManager.getInstance().saveUser(user);
        PrefsUtils.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", email);
        return user;
    }

    private void open() {
        setUp = AppRig.open(GuideSetUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideSetUserInfoActivity.class));
        AppRig.layout(setUp);
    }

    /** Taps the row holding this value view, as the user taps a line of the form. */
    private void tapRow(int valueId) {
        ((View) setUp.findViewById(valueId).getParent()).performClick();
    }

    @Test
    public void profileAndGoalsAreSavedAndTheScanScreenOpens() throws Exception {
        signedUp("ann@example.com");
        open();
        ((EditText) setUp.findViewById(R.id.tv_name_value)).setText("Ann");
        tapRow(R.id.tv_height_value);
        // Two picker steps each time: height ends at 172 and the step goal at 9000, as asserted
        // below.
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 2);
        AppRig.clickInDialog(R.id.tv_action);
        tapRow(R.id.tv_step_goal_value);
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 2);
        AppRig.clickInDialog(R.id.tv_action);
        // A unit switch keeps the goal just picked.
        tapRow(R.id.tv_unit_value);
        AppRig.clickInDialog(R.id.tv_bottom);
        setUp.findViewById(R.id.tv_proceed).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(setUp));

        // The scan screen must be started with the boolean extra "flag" set to true.
        Intent scan = shadowOf(setUp).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("flag", false));
        JsonObject account = server.account("ann@example.com");
        assertEquals("Ann", account.get("lastName").getAsString());
        assertEquals("172", account.get("height").getAsString());
        UserInfo user = DataManager.getInstance().getMainUser();
        // A completed form moves the main user to progress 10 and stores the height as a float.
        assertEquals(10, user.getProgress());
        assertEquals(172f, user.getHeight(), 0.01f);
        assertEquals(9000, DataManager.getInstance().getCurrentGoal().getDayStep());
    }

    @Test
    public void aNameOfSpacesIsAskedForAgain() throws Exception {
        signedUp("ann@example.com");
        open();
        ((EditText) setUp.findViewById(R.id.tv_name_value)).setText("   ");

        setUp.findViewById(R.id.tv_proceed).performClick();
        // A name of three spaces counts as empty: the tip shows at once and no user/set request
        // goes out.
        assertEquals(setUp.getString(R.string.login_userName_enterUserNameTip), AppRig.tipMessage());
        assertTrue(server.received("user/set").isEmpty());
    }

    @Test
    public void underFourteenIsWarnedOnceBeforeTheProfileIsSent() throws Exception {
        UserInfo user = signedUp("kid@example.com");
        Calendar birthday = Calendar.getInstance();
        // Ten years back from today puts the birthday under fourteen.
        birthday.add(Calendar.YEAR, -10);
        user.setBirthday(birthday.getTime());
        DataManager.getInstance().saveUser(user);
        open();
        ((EditText) setUp.findViewById(R.id.tv_name_value)).setText("Kid");

        setUp.findViewById(R.id.tv_proceed).performClick();
        assertEquals(setUp.getString(R.string.userInit_under14Desc), AppRig.tipMessage());
        // Closing the warning must neither send the profile nor start a screen. The 300 ms pass
        // gives either one time to happen before the checks.
        AppRig.clickInDialog(R.id.tv_action);
        AppRig.pass(300);
        assertTrue(server.received("user/set").isEmpty());
        assertNull(AppRig.started(setUp));

        // A second submit goes through without the warning, sends the name and opens the scan
        // screen.
        setUp.findViewById(R.id.tv_proceed).performClick();
        AppRig.passUntil(() -> AppRig.startedAny(setUp));
        assertEquals("Kid", server.account("kid@example.com").get("lastName").getAsString());
        assertEquals(ScanActivity.class.getName(), AppRig.started(setUp));
    }
}
