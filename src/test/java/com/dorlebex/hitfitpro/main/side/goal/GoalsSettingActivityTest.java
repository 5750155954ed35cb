/*
 * Opens the goals screen with a controller so the test can drive its whole lifecycle. It changes
 * the step goal through the picker dialog, taps back, and runs the leave steps. It then checks
 * both the current goal and the step target on the fake watch. Setup connects and syncs the watch
 * first so the target can be sent.
 */
package com.dorlebex.hitfitpro.main.side.goal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.DataManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Daily goals, as the profile screen opens them: saved as the user's goal and sent to the watch on leaving. */
@RunWith(RobolectricTestRunner.class)
public class GoalsSettingActivityTest {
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
    public void pickedStepGoalIsSavedAndReachesTheWatch() {
        ActivityController<GoalsSettingActivity> screen = Robolectric.buildActivity(GoalsSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoalsSettingActivity.class)).setup();
        screen.get().findViewById(R.id.tv_step_goal).performClick();
        // Two rows on from the picker's starting row must give 9000 steps, the value both
        // assertions expect.
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 2);
        AppRig.clickInDialog(R.id.tv_action);
        screen.get().findViewById(R.id.iv_back).performClick();
        // Tapping back alone does not run the rest of the lifecycle; the controller does, and the
        // checks come only after it.
        AppRig.leave(screen);

        assertEquals(9000, DataManager.getInstance().getCurrentGoal().getDayStep());
        assertEquals(9000, FakeWatch.getExerciseTarget().getStep());
    }
}
