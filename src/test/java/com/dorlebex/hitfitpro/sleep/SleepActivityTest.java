package com.dorlebex.hitfitpro.sleep;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.data.SleepItemData;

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
public class SleepActivityTest {
    /**
     * The account signed in before each test; the DataManager lookups below pass the same id, so
     * the two must match.
     */
    private static final String USER = "ann@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn(USER);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each test stops its own instance here.
        server.stop();
    }

    /** A night ending on the morning of that day: 23:00 to 06:05, 2 h 30 m deep and 4 h 35 m light. */
    private static void night(Calendar morning) {
        // Works on a clone so the caller's Calendar keeps its time of day; the four fields below
        // then move the copy to 00:00:00.000 of the same date.
        Calendar t = (Calendar) morning.clone();
        t.set(Calendar.HOUR_OF_DAY, 0);
        t.set(Calendar.MINUTE, 0);
        t.set(Calendar.SECOND, 0);
        t.set(Calendar.MILLISECOND, 0);
        long midnight = t.getTimeInMillis();
        long minute = 60_000L;
        // Segments in minutes from that midnight: light from -60 to 30 (90 min), deep from 30 to
        // 180 (150 min), light from 180 to 365 (185 min). Light adds up to 275 min = 4 h 35 m and
        // the whole night to 425 min = 7 h 05 m, the figures asserted below.
        FakeWatch.addSleep(new SleepItemData(SleepItemData.STATUS_LIGHT, midnight - 60 * minute, midnight + 30 * minute),
                new SleepItemData(SleepItemData.STATUS_DEEP, midnight + 30 * minute, midnight + 180 * minute),
                new SleepItemData(SleepItemData.STATUS_LIGHT, midnight + 180 * minute, midnight + 365 * minute));
    }

    private static SleepActivity open(Calendar day) {
        return AppRig.open(SleepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SleepActivity.class).putExtra("DATE", String.format("%tF", day)));
    }

    @Test
    public void theDayTabShowsTheNightSyncedFromTheWatch() {
        Calendar day = Calendar.getInstance();
        // Yesterday's date, so the whole night lies in the past before the sync.
        day.add(Calendar.DAY_OF_MONTH, -1);
        night(day);
        AppRig.connectWatch();
        // Blocks until the synced night is stored under that date, so the screen opens with the
        // data already saved.
        AppRig.syncWatch(() -> DataManager.getInstance().getSleepByUserAndDate(USER, String.format("%tF", day)) != null);

        SleepActivity screen = open(day);
        View page = screen.dayFragment.getView();
        // Polls until the total appears; the deep and light values are read only after it does.
        AppRig.untilText(page.findViewById(R.id.tv_sleep_value), "7 h 05 m");
        assertEquals("2 h 30 m", ((TextView) page.findViewById(R.id.tv_deep_value)).getText().toString());
        assertEquals("4 h 35 m", ((TextView) page.findViewById(R.id.tv_light_value)).getText().toString());
    }

    @Test
    public void aWakeUpStateAndABedtimeStateChosenAreSavedForThatNight() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        night(day);
        AppRig.connectWatch();
        String date = String.format("%tF", day);
        AppRig.syncWatch(() -> DataManager.getInstance().getSleepByUserAndDate(USER, date) != null);
        SleepActivity screen = open(day);
        View page = screen.dayFragment.getView();
        AppRig.untilText(page.findViewById(R.id.tv_sleep_value), "7 h 05 m");

        page.findViewById(R.id.layout_state_calm).performClick();
        // Lays out the bedtime list first, so findViewHolderForAdapterPosition returns a holder
        // for position 2 and not null.
        AppRig.layout(screen);
        RecyclerView bedtimes = page.findViewById(R.id.bed_time_recycler_view);
        bedtimes.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The calm wake-up choice and the third bedtime item (position 2) are each expected to be
        // saved as 3, and the total of 425 minutes is expected to stay as it was.
        assertEquals(3, DataManager.getInstance().getSleepByUserAndDate(USER, date).getWakeUpState());
        assertEquals(3, DataManager.getInstance().getSleepByUserAndDate(USER, date).getBedtimeState());
        assertEquals(425, DataManager.getInstance().getSleepByUserAndDate(USER, date).getTotalTime());
    }

    @Test
    public void theWeekTabShowsTheNightsOfTheWeek() {
        Calendar monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, -7);
        // Steps back a week, then onto that week's Monday (Calendar.MONDAY is 2). On a Wednesday
        // (4) this moves 2 more days back, to 9 days before today, so both nights lie in the past.
        // On a Sunday (1) it moves one day forward, to 6 days before today.
        monday.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK));
        Calendar tuesday = (Calendar) monday.clone();
        tuesday.add(Calendar.DAY_OF_MONTH, 1);
        night(monday);
        night(tuesday);
        AppRig.connectWatch();
        // Only Tuesday's night is awaited; the totals below also need Monday's night from the same
        // sync.
        AppRig.syncWatch(() -> DataManager.getInstance().getSleepByUserAndDate(USER, String.format("%tF", tuesday)) != null);
        SleepActivity screen = open(tuesday);

        screen.findViewById(R.id.tv_week).performClick();
        // The week fragment has a view only after the tab click is handled, so the test polls for
        // it before use.
        AppRig.until(() -> screen.weekFragment.getView() != null);
        View page = screen.weekFragment.getView();
        // Two nights of 425 minutes give 850 minutes = 14 h 10 m in total and 425 = 7 h 05 m on
        // average; 2 × 150 deep minutes give 5 h 00 m.
        AppRig.untilText(page.findViewById(R.id.tv_sleep_total), "14 h 10 m");
        assertEquals("7 h 05 m", ((TextView) page.findViewById(R.id.tv_sleep_avg)).getText().toString());
        assertEquals("5 h 00 m", ((TextView) page.findViewById(R.id.tv_sleep_deep_value)).getText().toString());
    }
}
