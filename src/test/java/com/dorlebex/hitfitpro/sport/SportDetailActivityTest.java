package com.dorlebex.hitfitpro.sport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.data.SportItem;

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
public class SportDetailActivityTest {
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
        server.stop();
    }

    @Test
    public void aRunSyncedFromTheWatchIsListedAndOpensInTheDetailScreen() {
        // Yesterday at 07:00, so the workout lies in the past when it is synced.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 7);
        start.set(Calendar.MINUTE, 0);
        // The 5.0f passed here is what the list row and the detail top value are expected to show
        // as "5.00". The three SportItems end in 130, 140 and 150, and the detail screen is
        // expected to show the largest and smallest of these.
        FakeWatch.addSport(start.getTimeInMillis(), 5, 1800, 4000, 5.0f, 320f,
                new SportItem(600, 1300, 1.6f, 100f, 130), new SportItem(1200, 1350, 1.7f, 110f, 140),
                new SportItem(1800, 1350, 1.7f, 110f, 150));
        AppRig.connectWatch();
        AppRig.syncWatch(() -> !DataManager.getInstance().getSportsGroupedByStart(USER).isEmpty());

        SportListActivity list = AppRig.open(SportListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SportListActivity.class));
        // Lays out the list first so the row holder at position 0 exists.
        AppRig.layout(list);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("5.00", ((TextView) row.itemView.findViewById(R.id.tv_value)).getText().toString());
        row.itemView.performClick();
        // Robolectric only records the click's Intent; the test checks its target and then opens
        // the detail screen with it.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());

        SportDetailActivity screen = AppRig.open(SportDetailActivity.class, detail);
        // Polls until the top value appears; the high and low fields are read only after that.
        AppRig.untilText(screen.findViewById(R.id.tv_top), "5.00");
        assertEquals("150", ((TextView) screen.findViewById(R.id.tv_high_value)).getText().toString());
        assertEquals("130", ((TextView) screen.findViewById(R.id.tv_low_value)).getText().toString());
    }
}
