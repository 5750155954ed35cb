/*
 * Seeds two rival players per game on the local server and a score of 700 per game on the fake
 * watch, then syncs until both scores are stored. Next it opens the game leaderboard and checks
 * the rows, the user's rank, the trend icon, and the ranking trend sent to the watch. Both games
 * are seeded alike, so the test does not care which game the screen picks. It reads that choice
 * from selectRankType and builds the expected rows from it.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.GameRankingTrend;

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
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class GameLeaderBoardActivityTest {
    private static final String ME = "ann@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn(ME);
        // Today's best scores in both games of the catalogue ("Runner" 1 and "Jumper" 2) rank the
        // players alike, whichever game the board's picker centres.
        for (int game : new int[] {1, 2}) {
            // A score of 900 beats the user's 700 and 400 loses to it, so the user must place
            // second in either game.
            AppRig.otherPlayer("bob" + game + "@example.com", "US", 100, game, 900);
            AppRig.otherPlayer("cara" + game + "@example.com", "FR", 100, game, 400);
        }
        Calendar played = Calendar.getInstance();
        played.add(Calendar.MINUTE, -10);
        // Played ten minutes ago, so both scores fall on today, which the board ranks.
        FakeWatch.addGame(played.getTimeInMillis(), 1, 3, 700, 60);
        FakeWatch.addGame(played.getTimeInMillis(), 2, 3, 700, 60);
        AppRig.connectWatch();
        // The board opens only after the sync has stored both of the user's scores on the phone.
        AppRig.syncWatch(() -> DataManager.getInstance().getMaxScore(1) == 700 && DataManager.getInstance().getMaxScore(2) == 700);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGameBoardRanksTodaysScoresAndTellsTheWatchTheUsersRank() {
        GameLeaderBoardActivity screen = AppRig.open(GameLeaderBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameLeaderBoardActivity.class));
        // Both requests must have gone out and the list must hold four entries; index 0 is skipped
        // below, leaving three players.
        AppRig.until(() -> !server.received("game/getRankList").isEmpty() && !server.received("GameRank/get").isEmpty()
                && screen.rankList.size() == 4);
        int game = screen.selectRankType;
        List<String> board = new ArrayList<>();
        for (int i = 1; i < screen.rankList.size(); i++) {
            board.add(screen.rankList.get(i).getAccount() + " " + screen.rankList.get(i).getValue());
        }
        assertEquals(Arrays.asList("bob" + game + "@example.com 900", ME + " 700", "cara" + game + "@example.com 400"), board);
        // Second place follows from 900 > 700 > 400.
        assertEquals(2, screen.rank);

        // The trend reaches the watch after the board loads, so the test waits for it.
        AppRig.until(() -> !FakeWatch.getGameRankingTrends().isEmpty());
        GameRankingTrend onWatch = FakeWatch.getGameRankingTrends().get(0);
        assertEquals(game, onWatch.getGameType());
        assertEquals(2, onWatch.getRanking());
        // A first rank on this board counts as rising: up on screen and on the watch.
        assertEquals(2, onWatch.getTrend());
        // The screen's sort icon must agree with the rising trend sent to the watch.
        assertEquals(R.drawable.sort_up, shadowOf(screen.ivIconSortState.getDrawable()).getCreatedFromResId());
    }
}
