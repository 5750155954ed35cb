package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.data.DataManager;
import app.util.DateUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/**
 * The daily step board, world and country, day and week, with the user's own rank in the bar at
 * the bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyLeaderBoardActivityTest {
    private static final String ME = "ann@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn(ME);
        // Steps, distance (0.7 m a step) and calories (one per 25 steps) rank the players alike.
        AppRig.otherPlayer("bob@example.com", "US", 9000, 0, 0);
        AppRig.otherPlayer("cara@example.com", "FR", 7000, 0, 0);
        AppRig.otherPlayer("dan@example.com", "US", 3000, 0, 0);
        // 5,000 steps today on the user's own watch.
        Calendar now = Calendar.getInstance();
        // Five minutes back, so the steps are in the past and still dated today.
        now.add(Calendar.MINUTE, -5);
        FakeWatch.addSteps(now.getTimeInMillis(), 5000, 3.5f, 200f);
        AppRig.connectWatch();
        // Syncing lasts until today's steps are in the database, so the board has the user's 5,000
        // to rank.
        AppRig.syncWatch(() -> DataManager.getInstance().getDailyStepsByDate(ME, DateUtils.getTodayDate()) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> board(DailyLeaderBoardActivity screen) {
        List<String> rows = new ArrayList<>();
        // Row 0 is left out; only rows from 1 are compared as the board.
        for (int i = 1; i < screen.data.size(); i++) {
            rows.add(screen.data.get(i).getAccount());
        }
        return rows;
    }

    private static int badge(DailyLeaderBoardActivity screen) {
        // The user's own bar at the bottom (the list rows have badges of the same id).
        return shadowOf(screen.tvSort.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theStepBoardRanksTheDayGloballyAndInTheUsersCountryWithTheUsersOwnRank() {
        DailyLeaderBoardActivity screen = AppRig.open(DailyLeaderBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyLeaderBoardActivity.class));
        // A board kept from an earlier visit may show first; the server's list replaces it.
        List<String> world = Arrays.asList("bob@example.com", "cara@example.com", ME, "dan@example.com");
        // World order by steps: Bob 9,000, Cara 7,000, Ann 5,000, Dan 3,000, so Ann is third.
        AppRig.until(() -> !server.received("rank/get").isEmpty() && board(screen).equals(world));
        // Centring its metric, the picker asks for the board once more; that reply is let in before the area changes.
        AppRig.until(() -> server.received("rank/get").size() == 2);
        // A fixed pause lets the second reply be drawn before the next tap.
        AppRig.pass(1500);
        // Third place shows the bronze medal.
        assertEquals(R.drawable.leader_three, badge(screen));
        // The board opens on whichever metric its picker centres; every player ranks the same on each.
        assertEquals(screen.typeId == 1 ? "5,000" : screen.typeId == 2 ? "3.50" : "200", screen.progressText2.getText().toString());

        // The title opens the choice between the world and the user's country.
        AppRig.tap(screen.headTv);
        AppRig.tap(screen.findViewById(R.id.tv_area));
        // Cara, in FR, drops out; Ann moves up to second, hence the silver badge.
        List<String> country = Arrays.asList("bob@example.com", ME, "dan@example.com");
        AppRig.until(() -> !server.received("rank/getLocal").isEmpty() && board(screen).equals(country));
        assertEquals("US", server.received("rank/getLocal").get(0).q("country"));
        assertEquals(R.drawable.leader_two, badge(screen));

        AppRig.tap(screen.headTv);
        AppRig.tap(screen.findViewById(R.id.tv_global));
        // The world's day board is let in before the week is asked for, as with the area above.
        AppRig.until(() -> server.received("rank/get").size() >= 3 && board(screen).equals(world));
        AppRig.tap(screen.findViewById(R.id.tv_leader_week));
        // The week holds only today's steps, so it ranks as the day does.
        AppRig.until(() -> !server.received("rank/getWeek2").isEmpty() && board(screen).equals(world));
    }
}


