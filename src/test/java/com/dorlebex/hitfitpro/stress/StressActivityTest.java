/*
 * Robolectric test of the stress screen. Two stress readings from three days back are added to the
 * fake watch and synced until DataManager holds both for that date. StressActivity is then opened
 * for that date and checked for the range and average of the readings.
 */
package com.dorlebex.hitfitpro.stress;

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
public class StressActivityTest {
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
    public void showsTheDaysStressLevels() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        day.set(Calendar.HOUR_OF_DAY, 11);
        // The two readings fall on the same date: 25 at 11:00 and 61 at 16:00.
        FakeWatch.addPressure(day.getTimeInMillis(), 25);
        day.set(Calendar.HOUR_OF_DAY, 16);
        FakeWatch.addPressure(day.getTimeInMillis(), 61);
        AppRig.connectWatch();
        String date = String.format("%tF", day);
        // The window covers the whole date, so a count of exactly two shows both readings have
        // arrived.
        AppRig.syncWatch(() -> DataManager.getInstance().getStressList(date, date + " 00:00:00", date + " 23:59:59").size() == 2);

        StressActivity screen = AppRig.open(StressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StressActivity.class).putExtra("DATE", date));

        // The range runs from the lowest to the highest reading, and the average is (25 + 61) / 2
        // = 43.
        AppRig.untilText(screen.findViewById(R.id.tv_stress_value), "25-61");
        assertEquals("43", ((TextView) screen.findViewById(R.id.tv_avg_value)).getText().toString());
    }
}
