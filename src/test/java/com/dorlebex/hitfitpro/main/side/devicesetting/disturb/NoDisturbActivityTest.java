/*
 * Checks that the do-not-disturb window set on its screen reaches a watch connected through
 * AppRig.reconnectWatch. tearDown also stops the main service. The first test only flips the
 * switch from off and expects the watch to get the default window of 08:00 to 22:00. The second
 * enters a start after the end, expects the refusal toast with the dialog still open, then moves
 * the end and expects the corrected window. Times are compared as minutes after midnight.
 */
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
import org.robolectric.shadows.ShadowToast;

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
        // Precondition: the watch starts with quiet time off, so a change after the switch tap can
        // only come from the screen.
        assertFalse(FakeWatch.getConfig().getNotDisturbConfig().isEnableAllDay());
        ActivityController<NoDisturbActivity> screen = Robolectric.buildActivity(NoDisturbActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoDisturbActivity.class)).setup();

        screen.get().findViewById(R.id.switch_btn).performClick();
        screen.get().findViewById(R.id.iv_back).performClick();
        // Closes the screen through its lifecycle directly, where the second test uses
        // AppRig.leave.
        screen.pause().stop().destroy();
        AppRig.passUntil(() -> FakeWatch.getConfig().getNotDisturbConfig().isEnableAllDay());

        NotDisturbConfig quiet = FakeWatch.getConfig().getNotDisturbConfig();
        assertTrue(quiet.isEnableAllDay());
        // 8 * 60 = 480 is 08:00 and 22 * 60 = 1320 is 22:00, the window the watch gets when only
        // the switch is flipped.
        assertEquals(8 * 60, quiet.getStart());
        assertEquals(22 * 60, quiet.getEnd());
    }

    @Test
    public void aStartAfterTheEndIsRefusedInTheDialogAndTheCorrectedWindowReachesTheWatch() {
        ActivityController<NoDisturbActivity> screen = Robolectric.buildActivity(NoDisturbActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoDisturbActivity.class)).setup();
        NoDisturbActivity quiet = screen.get();
        quiet.findViewById(R.id.switch_btn).performClick();
        // The wheels open on 00:00 - 00:30; a start of 02:00 is after that end.
        quiet.findViewById(R.id.tv_time_setting_value).performClick();
        // Each row is 30 minutes: four rows from 00:00 give 4 × 30 = 120, that is 02:00, which is
        // past the 00:30 end.
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view_left), 4);
        AppRig.clickInDialog(R.id.tv_action);
        assertEquals(quiet.getString(R.string.deviceFunc_childLock_timeError), ShadowToast.getTextOfLatestToast());
        // The dialog stays open: an end of 04:00 makes it a window.
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view_right), 7);
        AppRig.clickInDialog(R.id.tv_action);
        quiet.findViewById(R.id.iv_back).performClick();
        AppRig.leave(screen);
        // The all-day flag is what turns true once the switched-on config arrives, even though
        // this window covers only part of the day.
        AppRig.passUntil(() -> FakeWatch.getConfig().getNotDisturbConfig().isEnableAllDay());

        NotDisturbConfig watch = FakeWatch.getConfig().getNotDisturbConfig();
        assertEquals(2 * 60, watch.getStart());
        assertEquals(4 * 60, watch.getEnd());
    }
}
