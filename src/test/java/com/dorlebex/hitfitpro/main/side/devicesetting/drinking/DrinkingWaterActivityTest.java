/*
 * Runs the drinking-water and hand-washing reminder screens through the same steps in one loop.
 * For each screen it reads the watch's enable flag and interval, opens the screen, flips the
 * switch, moves the interval picker one row, confirms, reads the interval text shown, then goes
 * back and leaves. It expects the enable flag to differ from before, and the watch's interval to
 * equal the number in the shown text.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.drinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.garmetor.wristband2.FakeWatch;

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

/**
 * The interval reminders that share one screen shape (switch, interval picker, saved on leaving): drinking
 * water and hand washing. What the user set is on the watch after leaving the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkingWaterActivityTest {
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

    /**
     * Packs the enable flag as 1 or 0 plus the interval into an int pair, so both reminder configs
     * are compared the same way.
     */
    private static int[] onWatch(boolean drink) {
        return drink
                ? new int[] {FakeWatch.getConfig().getDrinkWaterConfig().isEnable() ? 1 : 0, FakeWatch.getConfig().getDrinkWaterConfig().getInterval()}
                : new int[] {FakeWatch.getConfig().getHandWashingReminderConfig().isEnable() ? 1 : 0,
                        FakeWatch.getConfig().getHandWashingReminderConfig().getInterval()};
    }

    @Test
    public void switchAndIntervalReachTheWatchOnLeaving() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(DrinkingWaterActivity.class, HandWashActivity.class)) {
            // Chooses which watch config onWatch reads for this screen.
            boolean drink = screen == DrinkingWaterActivity.class;
            int[] before = onWatch(drink);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
            Activity reminder = controller.get();
            reminder.findViewById(R.id.switch_btn).performClick();
            reminder.findViewById(R.id.tv_intervals_value).performClick();
            // One row from the interval the picker opens on, so the value shown changes.
            AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 1);
            AppRig.clickInDialog(R.id.tv_action);
            String shown = ((TextView) reminder.findViewById(R.id.tv_intervals_value)).getText().toString();
            reminder.findViewById(R.id.iv_back).performClick();
            AppRig.leave(controller);

            int[] after = onWatch(drink);
            // The simple class name is the assertion message, so a failure says which screen it
            // came from.
            assertNotEquals(screen.getSimpleName(), before[0], after[0]);
            // Every non-digit is dropped before parsing: a label such as "60 min" becomes 60. Any
            // other digits in the text would be joined into the number.
            assertEquals(screen.getSimpleName(), Integer.parseInt(shown.replaceAll("\\D", "")), after[1]);
        }
    }
}
