/*
 * Covers the heart-rate screen with the simulated FakeWatch and a signed-in user on a local
 * server. One test syncs stored watch readings and checks the day's range, high, low and average.
 * The others start a live measurement that is either finished by the user and saved, or cut off
 * when the watch drops its connection.
 */
package com.dorlebex.hitfitpro.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import app.data.DataManager;
import app.db.entity.HeartRateRecord;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {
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

    /**
     * findViewById takes its type from the return type, so an id whose view is not a TextView
     * fails with a ClassCastException.
     */
    private static TextView text(android.app.Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void showsTheDaysHeartRateSyncedFromTheWatch() {
        Calendar day = Calendar.getInstance();
        // Two days back, at 08:00, 08:30 and 17:30; the minute stays at 30 when the hour is set to
        // 17.
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        FakeWatch.addHeartRate(day.getTimeInMillis(), 60);
        day.set(Calendar.MINUTE, 30);
        FakeWatch.addHeartRate(day.getTimeInMillis(), 90);
        day.set(Calendar.HOUR_OF_DAY, 17);
        FakeWatch.addHeartRate(day.getTimeInMillis(), 120);
        AppRig.connectWatch();
        // The sync counts as done once all three readings are in the database.
        AppRig.syncWatch(() -> DataManager.getInstance().listHeartRates("ann@example.com").size() == 3);

        HeartRateActivity screen = AppRig.open(HeartRateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeartRateActivity.class).putExtra("DATE", String.format("%tF", day)));

        // Readings 60, 90 and 120 give the range 60-120, high 120, low 60 and average
        // (60+90+120)/3 = 90.
        AppRig.untilText(text(screen, R.id.tv_heart_value), "60-120");
        assertEquals("120", text(screen, R.id.tv_high_value).getText().toString());
        assertEquals("60", text(screen, R.id.tv_low_value).getText().toString());
        assertEquals("90", text(screen, R.id.tv_avg_heart_value).getText().toString());
    }

    @Test
    public void aMeasurementStartedHereShowsTheWatchsReadingAndSavesIt() {
        AppRig.connectWatch();
        HeartRateActivity screen = AppRig.open(HeartRateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeartRateActivity.class));
        screen.findViewById(R.id.tv_measuring).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MeasureRealDataActivity.class.getName(), started.getComponent().getClassName());
        // The measurement screen is opened with the Intent the heart-rate screen started, so it
        // gets the same extras.
        MeasureRealDataActivity measure = AppRig.open(MeasureRealDataActivity.class, started);

        FakeWatch.addReading(74, 0, 0, 0);
        // addReading's first value, 74, is the heart rate expected in tv_left_value.
        AppRig.untilText(text(measure, R.id.tv_left_value), "74");

        // A second tap on tv_measuring ends the measurement and saves the reading.
        measure.findViewById(R.id.tv_measuring).performClick();
        AppRig.until(() -> !DataManager.getInstance().listMeasuredHeartRates().isEmpty());
        List<HeartRateRecord> saved = DataManager.getInstance().listMeasuredHeartRates();
        assertEquals(74, saved.get(0).getHeartRate());
    }

    @Test
    public void aMeasurementCutOffByTheWatchStopsWithATip() {
        AppRig.connectWatch();
        MeasureRealDataActivity measure = AppRig.open(MeasureRealDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeasureRealDataActivity.class).putExtra("type", 1));

        FakeWatch.dropConnection();
        AppRig.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(measure.getString(R.string.measure_errorTip), ShadowToast.getTextOfLatestToast());
        assertEquals(measure.getString(R.string.start_Measuring), text(measure, R.id.tv_measuring).getText().toString());
        // A cut-off measurement saves nothing and returns the button to its start text.
        assertTrue(DataManager.getInstance().listMeasuredHeartRates().isEmpty());
    }
}

