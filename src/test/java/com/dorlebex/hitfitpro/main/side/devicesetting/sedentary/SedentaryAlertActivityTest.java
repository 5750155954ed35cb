package com.dorlebex.hitfitpro.main.side.devicesetting.sedentary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.config.SedentaryConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.contact.data.SedentaryEntity;
import app.settings.SettingsManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/**
 * The sedentary reminder: switch, time window, interval and lunch break set on the screen are stored
 * with the device's settings when the user leaves, and the watch gets the switch, window and lunch break.
 */
@RunWith(RobolectricTestRunner.class)
public class SedentaryAlertActivityTest {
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
        AppRig.stopMainService();
        server.stop();
    }

    @Test
    public void reminderSetOnTheScreenIsStoredAndReachesTheWatch() {
        // Built through a controller so AppRig.leave can take the screen down, which is when the
        // settings are sent.
        ActivityController<SedentaryAlertActivity> screen = Robolectric.buildActivity(SedentaryAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SedentaryAlertActivity.class)).setup();
        SedentaryAlertActivity sedentary = screen.get();
        // Both switches open off; one click turns each on.
        sedentary.findViewById(R.id.switch_btn).performClick();
        sedentary.findViewById(R.id.switch_lunch_break).performClick();
        // The window opens on 08:00 - 22:00; one row later to start, one row earlier to end.
        sedentary.findViewById(R.id.tv_time_setting_value).performClick();
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view_left), 1);
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view_right), -1);
        AppRig.clickInDialog(R.id.tv_action);
        // The interval opens on 30 minutes; the next row is 60.
        sedentary.findViewById(R.id.tv_intervals_value).performClick();
        // 30 to 60 minutes, one row.
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 1);
        AppRig.clickInDialog(R.id.tv_action);
        sedentary.findViewById(R.id.iv_back).performClick();
        AppRig.leave(screen);

        // The watch has no interval; only the stored entity is checked for it.
        SedentaryConfig watch = FakeWatch.getConfig().getSedentaryConfig();
        assertTrue(watch.isEnable());
        // The lunch break reaches the watch as its do-not-disturb flag.
        assertTrue(watch.isNotDisturbEnable());
        // Minutes from midnight, half-hour rows: 08:00 + 30 = 510 (08:30), 22:00 - 30 = 1290
        // (21:30).
        assertEquals(8 * 60 + 30, watch.getStart());
        assertEquals(21 * 60 + 30, watch.getEnd());
        SettingsManager.instance = null; // read back what was written to the database
        SedentaryEntity stored = SettingsManager.getInstance().getSettings().getSedentaryEntity();
        assertTrue(stored.isOpen() && stored.isLunchBreak());
        assertEquals(60, stored.getInterval());
        assertEquals(8 * 60 + 30, stored.getStartTime());
        assertEquals(21 * 60 + 30, stored.getEndTime());
    }
}
