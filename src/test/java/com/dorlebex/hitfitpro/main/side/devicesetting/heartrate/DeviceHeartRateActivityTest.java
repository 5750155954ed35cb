package com.dorlebex.hitfitpro.main.side.devicesetting.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.config.HealthyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.contact.data.HeartRateEntity;
import app.settings.SettingsManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/**
 * The watch's automatic heart-rate measurement: the switch and the time window set on the screen are
 * stored with the device's settings when the user leaves, and reach the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHeartRateActivityTest {
    /**
     * Each test starts from a reset rig and a fresh server, then signs in, so nothing carries over
     * from another test.
     */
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
        // The tests that connect through reconnectWatch stop MainService here; those using
        // connectWatch do not.
        AppRig.stopMainService();
        server.stop();
    }

    @Test
    public void switchAndWindowAreStoredAndReachTheWatch() {
        ActivityController<DeviceHeartRateActivity> screen = Robolectric.buildActivity(DeviceHeartRateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceHeartRateActivity.class)).setup();
        DeviceHeartRateActivity heartRate = screen.get();
        heartRate.findViewById(R.id.switch_btn).performClick();
        // The window opens on the whole day (00:00 - 23:59); one row later to start, one row earlier to end.
        heartRate.findViewById(R.id.tv_time_setting_value).performClick();
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view_left), 1);
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view_right), -1);
        AppRig.clickInDialog(R.id.tv_action);
        heartRate.findViewById(R.id.iv_back).performClick();
        // The switch and window are stored and sent only on leaving, so every check below comes
        // after this.
        AppRig.leave(screen);

        // Times are minutes from midnight, in half-hour rows: start 00:00 + 30 = 30 (00:30), end
        // 23:59 one row back = 23 * 60 + 30 = 1410 (23:30).
        HealthyConfig watch = FakeWatch.getConfig().getHealthyConfig();
        // The switch opens on, so the single click above leaves it off.
        assertFalse(watch.isEnable());
        assertEquals(30, watch.getStart());
        assertEquals(23 * 60 + 30, watch.getEnd());
        SettingsManager.instance = null; // read back what was written to the database
        HeartRateEntity stored = SettingsManager.getInstance().getSettings().getHeartRateEntity();
        assertFalse(stored.isOpen());
        assertEquals(30, stored.getStart());
        assertEquals(23 * 60 + 30, stored.getEnd());
    }
}
