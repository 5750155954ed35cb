/*
 * Loops over the temperature and unit screens, which share their row and save ids. Each pass picks
 * a row and saves. It then waits until the screen finishes and drives it through its leaving
 * lifecycle. After that it checks the server's account record, the current user, and the watch's
 * function config. Setup connects and syncs the watch before either screen opens.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.unit.SettingUnitActivity;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.data.DataManager;
import app.db.entity.UserInfo;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/**
 * The two unit screens of the profile, which share one shape (two choices, save, sent on leaving):
 * Fahrenheit and imperial units reach the server, the user and the watch (the signed-in user had Celsius
 * and metric).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTempActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fahrenheitAndImperialReachTheServerTheUserAndTheWatch() {
        for (Class<? extends Activity> screen : Arrays.asList(SettingTempActivity.class, SettingUnitActivity.class)) {
            // This one flag selects the row to tap, the account key, the user getter and the watch
            // flag index.
            boolean temperature = screen == SettingTempActivity.class;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
            // Fahrenheit is the temperature screen's first row, imperial the unit screen's second.
            controller.get().findViewById(temperature ? R.id.tv_top : R.id.tv_bottom).performClick();
            controller.get().findViewById(R.id.tv_save).performClick();
            // Finishing happens after save returns, so the test waits for it before running the
            // leave lifecycle.
            AppRig.passUntil(controller.get()::isFinishing);
            AppRig.leave(controller);

            UserInfo user = DataManager.getInstance().getCurrentUser();
            // The key is also each assertion's message, so a failure names which screen broke.
            String key = temperature ? "tempUnit" : "metric";
            // Both Fahrenheit and imperial are expected to be stored as 1 on the server and on the
            // user.
            assertEquals(key, 1, server.account("ann@example.com").get(key).getAsInt());
            assertEquals(key, 1, temperature ? user.getTempUnit() : user.getMetricUnit());
            // Watch flag 4 follows the temperature unit and flag 3 follows the measuring unit.
            assertTrue(key, FakeWatch.getConfig().getFunctionConfig().isFlagEnable(temperature ? 4 : 3));
        }
    }
}
