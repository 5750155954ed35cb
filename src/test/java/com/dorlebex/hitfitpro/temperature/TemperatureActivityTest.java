/*
 * Robolectric tests of the body temperature screen for yesterday. The first syncs two watch
 * readings and checks the lowest, highest and average values. The second stores two records
 * directly as type 3 BloodRecords, sets the user's temperature unit to 1, and checks the values in
 * Fahrenheit.
 */
package com.dorlebex.hitfitpro.temperature;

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
import app.db.entity.BloodRecord;
import app.db.entity.UserInfo;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {
    private CloudServer server;
    /**
     * JUnit makes a new instance for each test, so setUp moves this field to yesterday once per
     * test; the tests then set only the hour.
     */
    private final Calendar day = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        day.add(Calendar.DAY_OF_MONTH, -1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TemperatureActivity open() {
        return AppRig.open(TemperatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemperatureActivity.class).putExtra("DATE", String.format("%tF", day)));
    }

    private static String text(TemperatureActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDaysBodyTemperaturesSyncedFromTheWatch() {
        day.set(Calendar.HOUR_OF_DAY, 10);
        // The first value of each reading is the one expected on screen (36.8, then 37.0); the
        // second value is not checked.
        FakeWatch.addTemperature(day.getTimeInMillis(), 36.8f, 33.0f);
        day.set(Calendar.HOUR_OF_DAY, 15);
        FakeWatch.addTemperature(day.getTimeInMillis(), 37.0f, 33.5f);
        AppRig.connectWatch();
        // Waits only until some type 3 record is stored, so both readings are expected to arrive
        // in the same sync.
        AppRig.syncWatch(() -> DataManager.getInstance().getLatestBloodOfType3() != null);

        TemperatureActivity screen = open();
        assertEquals("36.8", text(screen, R.id.tv_minNormalValue));
        assertEquals("37.0", text(screen, R.id.tv_maxNormalValue));
        // The average is (36.8 + 37.0) / 2 = 36.9, shown with a degree sign.
        assertEquals("36.9°", text(screen, R.id.tv_temp_value));
    }

    @Test
    public void aUserWhoChoseFahrenheitSeesFahrenheit() {
        String user = DataManager.getInstance().getCurrentUserId();
        day.set(Calendar.HOUR_OF_DAY, 10);
        // Saved straight into DataManager with the fake watch's address, without a sync; the value
        // string holds the same pair of numbers a watch reading carries.
        DataManager.getInstance().saveBlood(new BloodRecord(user, FakeWatch.getAddress(), 3, "36.4,33.0",
                String.format("%tF", day), day.getTimeInMillis(), day.getTimeInMillis(), day.getTimeInMillis()));
        day.set(Calendar.HOUR_OF_DAY, 15);
        DataManager.getInstance().saveBlood(new BloodRecord(user, FakeWatch.getAddress(), 3, "37.0,33.5",
                String.format("%tF", day), day.getTimeInMillis(), day.getTimeInMillis(), day.getTimeInMillis()));
        UserInfo info = DataManager.getInstance().getCurrentUser();
        // Unit 1 is saved on the current user before the screen opens.
        info.setTempUnit(1);
        DataManager.getInstance().saveUser(info);

        TemperatureActivity screen = open();
        // 36.4 °C × 9/5 + 32 = 97.52, shown as 97.5; 37.0 °C gives 98.6.
        assertEquals("97.5", text(screen, R.id.tv_minNormalValue));
        assertEquals("98.6", text(screen, R.id.tv_maxNormalValue));
    }
}
