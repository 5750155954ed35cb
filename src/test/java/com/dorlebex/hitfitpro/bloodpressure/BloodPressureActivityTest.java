/*
 * Before each test, syncs two blood pressure readings from FakeWatch for yesterday, at 07:10 and
 * 19:10, and opens BloodPressureActivity on that date. One test checks the day's systolic and
 * diastolic ranges. The other lays out the screen and touches the chart in the 07:00 column,
 * expecting both fields to switch to that one reading.
 */
package com.dorlebex.hitfitpro.bloodpressure;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
public class BloodPressureActivityTest {
    private CloudServer server;
    private BloodPressureActivity screen;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 10);
        // The values 78 and 118 are the ones the screen shows in the diastolic and systolic
        // fields, as the assertions below expect.
        FakeWatch.addBloodPressure(day.getTimeInMillis(), 78, 118);
        day.set(Calendar.HOUR_OF_DAY, 19);
        FakeWatch.addBloodPressure(day.getTimeInMillis(), 86, 131);
        AppRig.connectWatch();
        // Waits until the data layer holds a reading for the user before the screen is opened to
        // read it.
        AppRig.syncWatch(() -> DataManager.getInstance().getLatestBloodOfType1("ann@example.com") != null);
        screen = AppRig.open(BloodPressureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodPressureActivity.class).putExtra("DATE", String.format("%tF", day)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TextView text(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void showsTheDaysSystolicAndDiastolicRanges() {
        AppRig.untilText(text(R.id.tv_blood_sp_value), "118-131");
        assertEquals("78-86", text(R.id.tv_blood_dp_value).getText().toString());
    }

    @Test
    public void touchingAnHoursColumnShowsThatReadingInItsOwnFields() {
        AppRig.untilText(text(R.id.tv_blood_sp_value), "118-131");
        // Layout gives the chart a real width and height, which the touch coordinates below are
        // computed from.
        AppRig.layout(screen);
        View chart = screen.findViewById(R.id.view_chart);
        // The day chart has 24 hourly columns; touch the middle of the 07:00 column.
        float width = chart.getWidth();
        // With width w, one column step is (0.857971w − 24·0.017391304w)/25 + 0.017391304w. For w
        // = 1000 this is (857.971 − 417.391)/25 + 17.391 ≈ 35.01, so 7.5 steps put x near 262.6,
        // the middle of the eighth column.
        float column = (width * 0.857971f - width * 0.017391304f * 24) / 25 + width * 0.017391304f;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at half the chart's height is sent, with no move or up event after
        // it.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, column * 7.5f, chart.getHeight() / 2f, 0));

        // After the touch, the range text is replaced by the single values of the 07:10 reading.
        assertEquals("118", text(R.id.tv_blood_sp_value).getText().toString());
        assertEquals("78", text(R.id.tv_blood_dp_value).getText().toString());
    }
}
