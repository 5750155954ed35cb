/*
 * Drives the daily-data screen under Robolectric against a test cloud server and a fake watch.
 * setUp gives the watch step records on two days of last week, connects it and syncs until
 * Tuesday's daily steps are found in DataManager. Each test then opens the screen for one data
 * type and day and reads the value text of its day page, or of its week page after switching tabs.
 * Because setUp waits for the sync, the tests open the screen only after the synced days are
 * stored.
 */
package com.dorlebex.hitfitpro.daily;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
public class DailyDataActivityTest {
    private static final String USER = "ann@example.com";
    private CloudServer server;
    private Calendar monday;
    private Calendar tuesday;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn(USER);
        // Two days of last week (weeks run Sunday to Saturday): 3,500 and 2,000 steps.
        monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, -7);
        // Shifts back by the day-of-week difference to reach the Monday of that week. If today is
        // Thursday (DAY_OF_WEEK 5), a week ago is also Thursday, and MONDAY (2) - 5 = -3 days
        // lands on Monday. On a Sunday (1) the shift is +1, which stays in last week because weeks
        // start on Sunday.
        monday.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK));
        monday.set(Calendar.HOUR_OF_DAY, 9);
        monday.set(Calendar.MINUTE, 0);
        // Monday gets 1,500 steps at 9:00 here and 2,000 at 17:00 below, which the day page adds
        // up to 3,500.
        FakeWatch.addSteps(monday.getTimeInMillis(), 1500, 1.1f, 60f);
        monday.set(Calendar.HOUR_OF_DAY, 17);
        FakeWatch.addSteps(monday.getTimeInMillis(), 2000, 1.45f, 80f);
        // Tuesday is cloned after Monday's hour was set to 17, so its 2,000 steps fall at 17:00
        // the next day. The week page should show 3,500 + 2,000 = 5,500.
        tuesday = (Calendar) monday.clone();
        tuesday.add(Calendar.DAY_OF_MONTH, 1);
        FakeWatch.addSteps(tuesday.getTimeInMillis(), 2000, 1.5f, 75f);
        AppRig.connectWatch();
        // Waits for Tuesday, the later of the two days, looked up by its yyyy-MM-dd date from %tF.
        AppRig.syncWatch(() -> DataManager.getInstance().getDailyStepsByDate(USER, String.format("%tF", tuesday)) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * DAILY_TYPE selects the data kind: the tests use 0 for steps, and 1 and 2 for the values
     * checked as calories and distance. DAILY_DATE carries the day in yyyy-MM-dd form.
     */
    private static DailyDataActivity open(int type, Calendar day) {
        return AppRig.open(DailyDataActivity.class, new Intent(RuntimeEnvironment.getApplication(), DailyDataActivity.class)
                .putExtra("DAILY_TYPE", type).putExtra("DAILY_DATE", String.format("%tF", day)));
    }

    /**
     * Every page shows its main figure in the view with id tv_heart_value, whatever the data type.
     */
    private static String value(View page) {
        return ((TextView) page.findViewById(R.id.tv_heart_value)).getText().toString();
    }

    @Test
    public void showsTheDaysStepsAndTheWeeksOnTheWeekTab() {
        DailyDataActivity screen = open(0, monday);
        assertEquals("3,500", value(screen.dayFragment.getView()));

        // The week page's view exists only after this click, so the test waits for it before
        // reading.
        screen.findViewById(R.id.tv_week).performClick();
        AppRig.until(() -> screen.weekFragment.getView() != null);
        assertEquals("5,500", value(screen.weekFragment.getView()));
    }

    @Test
    public void showsTheDaysCaloriesAndDistance() {
        assertEquals("140", value(open(1, monday).dayFragment.getView()));
        assertEquals("2.55", value(open(2, monday).dayFragment.getView()));
    }
}
