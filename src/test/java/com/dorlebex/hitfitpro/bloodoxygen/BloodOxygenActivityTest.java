/*
 * Puts oxygen readings into FakeWatch for a day two days back and syncs the watch until the data
 * layer has a valid reading. It then opens BloodOxygenActivity for that day's date and waits for
 * the range text. The first test also checks the average. The second adds a reading thirty seconds
 * after the first one and checks that the later reading still counts.
 */
package com.dorlebex.hitfitpro.bloodoxygen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.data.DataManager;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheDaysReadingsSyncedFromTheWatch() {
        Calendar day = Calendar.getInstance();
        // Going two days back and fixing the hours keeps both readings on the same past day,
        // whatever time the test runs.
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        FakeWatch.addOxygen(day.getTimeInMillis(), 97);
        day.set(Calendar.HOUR_OF_DAY, 14);
        FakeWatch.addOxygen(day.getTimeInMillis(), 93);
        AppRig.connectWatch();
        // The sync waits until the data layer reports a latest valid reading, so the screen opened
        // next reads stored data.
        AppRig.syncWatch(() -> DataManager.getInstance().getLatestValidBlood() != null);

        // %tF formats the Calendar as yyyy-MM-dd, the form sent in the DATE extra.
        String date = String.format("%tF", day);
        BloodOxygenActivity screen = AppRig.open(BloodOxygenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodOxygenActivity.class).putExtra("DATE", date));

        AppRig.untilText(screen.findViewById(R.id.tv_blood_value), "93% - 97%");
        // 95 is the mean of the two readings, 97 and 93.
        assertEquals("95", ((TextView) screen.findViewById(R.id.tv_bloodAvgValue)).getText().toString());
    }

    @Test
    public void aRepeatedReadingWithinAMinuteDoesNotLoseTheLaterOnes() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        // The seconds are set so that the two morning readings fall exactly 30 s apart within one
        // minute.
        day.set(Calendar.SECOND, 0);
        FakeWatch.addOxygen(day.getTimeInMillis(), 97);
        day.set(Calendar.SECOND, 30);
        FakeWatch.addOxygen(day.getTimeInMillis(), 96);
        day.set(Calendar.HOUR_OF_DAY, 14);
        FakeWatch.addOxygen(day.getTimeInMillis(), 93);
        AppRig.connectWatch();
        AppRig.syncWatch(() -> DataManager.getInstance().getLatestValidBlood() != null);

        BloodOxygenActivity screen = AppRig.open(BloodOxygenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodOxygenActivity.class).putExtra("DATE", String.format("%tF", day)));

        // The low end, 93, comes only from the 14:00 reading, so this text shows that the reading
        // after the same-minute pair survived the sync.
        AppRig.untilText(screen.findViewById(R.id.tv_blood_value), "93% - 97%");
    }
}
