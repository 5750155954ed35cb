/*
 * Checks the worn-hand screen twice in one test: first with the bottom row, then with the top.
 * Each pass opens a fresh screen, picks, saves, and compares both the stored flag and the watch's
 * function config. Setup connects and syncs the watch so the change has a target.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.lefthand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.boston.fit.R;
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

/** The hand the watch is worn on, as the device tab opens it: saved and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class LeftOrRightHandActivityTest {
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
    public void chosenHandIsSavedAndReachesTheWatch() {
        // Bottom comes first, so the second pass flips whatever the first one stored.
        for (int choice : new int[] {R.id.tv_bottom, R.id.tv_top}) {
            LeftOrRightHandActivity hand = AppRig.open(LeftOrRightHandActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LeftOrRightHandActivity.class));
            hand.findViewById(choice).performClick();
            hand.findViewById(R.id.tv_save).performClick();
            assertTrue(hand.isFinishing());
            // Only the top row counts as left, so the first pass expects false and the second
            // expects true.
            boolean left = choice == R.id.tv_top;
            assertEquals(left, SettingsManager.getInstance().getSettings().isLeftHand());
            // Flag 0 of the watch's function config is expected to follow the left-hand setting.
            assertEquals(left, FakeWatch.getConfig().getFunctionConfig().isFlagEnable(0));
        }
    }
}
