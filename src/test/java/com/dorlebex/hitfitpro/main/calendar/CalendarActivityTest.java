/*
 * Checks the round trip from the heart-rate screen to the calendar and back. Tapping the day label
 * starts the calendar for a result, and a tap on one day cell sets that result. Feeding the result
 * back makes the heart-rate screen show that day's data. A single reading of 66, synced from the
 * simulated watch four days back, gives the day something to show.
 */
package com.dorlebex.hitfitpro.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import app.data.DataManager;
import app.util2.DisplayUtils;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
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

    /** The month view of that year and month among the calendar's rows. */
    private static CalendarView monthView(View root, int year, int month) {
        // Depth-first search of the view tree, returning the first CalendarView whose year and
        // month match, or null if none does. The caller passes a 1-based month.
        if (root instanceof CalendarView && ((CalendarView) root).year == year && ((CalendarView) root).month == month) {
            return (CalendarView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CalendarView found = monthView(((ViewGroup) root).getChildAt(i), year, month);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDayPickedInTheCalendarComesBackToTheScreenThatAskedForIt() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -4);
        day.set(Calendar.HOUR_OF_DAY, 9);
        FakeWatch.addHeartRate(day.getTimeInMillis(), 66);
        AppRig.connectWatch();
        AppRig.syncWatch(() -> !DataManager.getInstance().listHeartRates("ann@example.com").isEmpty());
        HeartRateActivity heart = AppRig.open(HeartRateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeartRateActivity.class));

        heart.findViewById(R.id.tv_time_day).performClick();
        // The calendar is started for a result, and this request's Intent is needed again to
        // deliver the result back.
        ShadowActivity.IntentForResult request = shadowOf(heart).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), request.intent.getComponent().getClassName());
        CalendarActivity calendar = AppRig.open(CalendarActivity.class, request.intent);
        AppRig.layout(calendar);
        // Calendar.MONTH is zero-based, hence the + 1.
        CalendarView month = monthView(calendar.getWindow().getDecorView(), day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        // Cells are counted from 0, so the 26th is index 25.
        int index = day.get(Calendar.DAY_OF_MONTH) - 1;
        // cellSize is converted from dp to pixels so half a cell can be added to the pixel
        // positions that cellX and cellY give.
        float cell = DisplayUtils.dp2px(month.cellSize, month.getContext());
        float x = month.cellX(index) + cell / 2;
        float y = month.cellY(index) + cell / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make the tap the month view handles.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Intent result = shadowOf(calendar).getResultIntent();
        // The chosen day comes back under "date" as a yyyy-MM-dd string.
        assertEquals(String.format("%tF", day), result.getStringExtra("date"));
        // receiveResult hands the calendar's result to the heart-rate screen as if the calendar
        // had finished.
        shadowOf(heart).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The day holds only the reading 66, so its range reads 66-66.
        AppRig.untilText(heart.findViewById(R.id.tv_heart_value), "66-66");
    }
}

