package com.dorlebex.hitfitpro.main.side.devicesetting.disturb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class NoDisturbActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("quiet@example.com");
        AppRig.reconnectWatch();
    }

    @After
    public void tearDown() {
        AppRig.stopMainService();
        server.stop();
    }

    @Test
    public void theQuietTimeSwitchedOnReachesTheWatchWithItsWindow() {
        assertFalse(FakeWatch.getConfig().getNotDisturbConfig().isEnableAllDay());
        ActivityController<NoDisturbActivity> screen = Robolectric.buildActivity(NoDisturbActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoDisturbActivity.class)).setup();

        screen.get().findViewById(R.id.switch_btn).performClick();
        screen.get().findViewById(R.id.iv_back).performClick();
        screen.pause().stop().destroy();
        AppRig.passUntil(() -> FakeWatch.getConfig().getNotDisturbConfig().isEnableAllDay());

        NotDisturbConfig quiet = FakeWatch.getConfig().getNotDisturbConfig();
        assertTrue(quiet.isEnableAllDay());
        assertEquals(8 * 60, quiet.getStart());
        assertEquals(22 * 60, quiet.getEnd());
    }
}
