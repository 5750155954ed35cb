/*
 * Opens the wrist-turn gesture screen directly by Intent, with the watch connected and synced. It
 * reads the saved gesture setting and checks that the switch shows it. It then toggles the switch
 * and saves, and expects both the stored setting and the watch's turn-wrist config to hold the
 * opposite value.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SettingsManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Wrist-turn gesture (nothing in the app starts this screen; it is opened by its Intent): saved and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGestureActivityTest {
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
    public void switchShowsTheSavedGestureAndItsChangeReachesTheWatch() {
        // Read before the screen opens, so it is the value the switch must show when it loads.
        boolean saved = SettingsManager.getInstance().getSettings().isGestureControl();
        DeviceGestureActivity gesture = AppRig.open(DeviceGestureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceGestureActivity.class));
        SwitchButton toggle = gesture.findViewById(R.id.swbtn_turn);
        assertEquals(saved, toggle.isChecked());

        toggle.performClick();
        gesture.findViewById(R.id.tv_save).performClick();
        // Checked straight after the save click with no wait, so saving must update the stored
        // setting and the watch config before performClick returns.
        assertNotEquals(saved, SettingsManager.getInstance().getSettings().isGestureControl());
        assertEquals(!saved, FakeWatch.getConfig().getTurnWristLightingConfig().isEnable());
    }
}
