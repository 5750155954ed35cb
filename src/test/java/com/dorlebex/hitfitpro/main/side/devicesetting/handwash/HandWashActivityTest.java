package com.dorlebex.hitfitpro.main.side.devicesetting.handwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.config.HandWashingReminderConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.contact.data.HandWashEntity;
import app.settings.SettingsManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/**
 * The hand-washing reminder: switch, "all day" and interval set on the screen are stored with the
 * device's settings when the user leaves (all day as 0 - 0), and the watch gets them (all day as 0 - 23:59).
 */
@RunWith(RobolectricTestRunner.class)
public class HandWashActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        // Connected by MainService's own reconnect: a connect of the test's own would race with it.
        AppRig.reconnectWatch();
    }

    @After
    public void tearDown() {
        // Stops the service that reconnectWatch relies on, before the server.
        AppRig.stopMainService();
        server.stop();
    }

    @Test
    public void allDayReminderIsStoredAndReachesTheWatch() {
        ActivityController<HandWashActivity> screen = Robolectric.buildActivity(HandWashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandWashActivity.class)).setup();
        HandWashActivity handWash = screen.get();
        handWash.findViewById(R.id.switch_btn).performClick();
        handWash.findViewById(R.id.tv_time_setting_value).performClick();
        // All day is chosen in the time dialog, with no times picked.
        AppRig.clickInDialog(R.id.tv_all_day);
        // The interval opens on 30 minutes; the next row is 60.
        handWash.findViewById(R.id.tv_intervals_value).performClick();
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 1);
        AppRig.clickInDialog(R.id.tv_action);
        handWash.findViewById(R.id.iv_back).performClick();
        AppRig.leave(screen);

        HandWashingReminderConfig watch = FakeWatch.getConfig().getHandWashingReminderConfig();
        assertTrue(watch.isEnable());
        assertEquals(0, watch.getStart());
        // 24 × 60 − 1 = 1439, that is 23:59.
        assertEquals(24 * 60 - 1, watch.getEnd());
        assertEquals(60, watch.getInterval());
        SettingsManager.instance = null; // read back what was written to the database
        HandWashEntity stored = SettingsManager.getInstance().getSettings().getHandWashEntity();
        assertTrue(stored.isOpen());
        assertEquals(0, stored.getStart());
        assertEquals(0, stored.getEnd());
        assertEquals(60, stored.getIntervals());
    }
}
