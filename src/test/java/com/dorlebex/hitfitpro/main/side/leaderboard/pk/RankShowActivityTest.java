/*
 * Exercises the ranking and PK screen against the local server with two accounts: the signed-in
 * user and a rival created in setup. The helpers make either player's app calls directly through
 * GameRankApi. They switch the API session for one request and then restore the current user's.
 * This lets server state such as a waiting room, uploaded steps or earned boxes exist before the
 * screen opens. Timed cases move the server clock back by TWO_HOURS before a match and forward
 * again after, so the match looks finished.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.data.DataManager;
import app.net.ApiManager;
import app.pk.model.PkRoomResponse;
import app.pk.model.PkSummary;
import app.pk.model.PkUpload;
import app.rank.api.GameRankApi;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class RankShowActivityTest {
    /**
     * The extra ten seconds put the clock past the two-hour mark rather than exactly on it.
     */
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L + 10_000L;
    private CloudServer server;
    /**
     * The user's web id, parsed as an int like the id otherPlayer returns for the rival.
     */
    private int me;
    private int bob;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        me = Integer.parseInt(AppRig.signIn("ann@example.com").getWebId());
        bob = AppRig.otherPlayer("bob@example.com", "US", 4000, 0, 0);
        AppRig.connectWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the player's app's PK request in that player's session. */
    private static <T> T as(int player, java.util.function.Consumer<Cloud.Reply> request) throws Exception {
        // The session is switched to the given player for this one request.
        ApiManager.getInstance().updateSession(String.valueOf(player), "1.0.5");
        try {
            Cloud.Reply reply = new Cloud.Reply();
            request.accept(reply);
            // Waits for the server's reply. A refusal becomes an AssertionError carrying the reply
            // as JSON, so a test stops at the failed setup step.
            T result = reply.await();
            if (!reply.ok) {
                throw new AssertionError("refused: " + new com.google.gson.Gson().toJson(result));
            }
            return result;
        } finally {
            // The finally block restores the signed-in user's session even after a failure, so the
            // screen's later requests run as the user.
            ApiManager.getInstance().updateSession(DataManager.getInstance().getCurrentUser().getWebId(), "1.0.5");
        }
    }

    private static PkRoomResponse startPk(int player) throws Exception {
        PkSummary summary = new PkSummary();
        summary.setGameType(1);
        summary.setPkType(1);
        summary.setUserId(player);
        // Starts a PK as the given player with the screen's PK_TIME, game type 1 and PK type 1; a
        // second start by another player joins a waiting room.
        return as(player, reply -> new GameRankApi().prefetchRankPage(RankShowActivity.PK_TIME, summary, reply));
    }

    private static void uploadPk(int player, int steps) throws Exception {
        PkUpload upload = new PkUpload();
        upload.setUserId(String.valueOf(player));
        upload.setData(String.valueOf(steps));
        // The step count goes up as the upload's string data.
        as(player, reply -> new GameRankApi().prefetchRankItem(upload, reply));
    }

    private RankShowActivity open() {
        RankShowActivity screen = AppRig.open(RankShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), RankShowActivity.class));
        // The PK detail loads asynchronously, and several tests read it, so open returns only once
        // it is set.
        AppRig.until(() -> screen.pkDetail != null);
        return screen;
    }

    @Test
    public void aDataTypePickedInTheTypeListSwitchesTheArenaBoard() throws Exception {
        RankShowActivity screen = open();
        AppRig.tap(screen.findViewById(R.id.tv_type));
        // The type list is started for a result. The test opens it from the captured intent and
        // later hands its result back with receiveResult.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        RankSelectActivity types = AppRig.open(RankSelectActivity.class, ask.intent);
        // A layout pass is needed before findViewHolderForAdapterPosition can return a holder.
        AppRig.layout(types);
        // The second entry, distance.
        ((RecyclerView) types.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRig.tap(types.findViewById(R.id.tv_save));

        shadowOf(screen).receiveResult(ask.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals(screen.getString(R.string.rank_distance), ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        // The board request for the new type carries type "2".
        AppRig.until(() -> server.received("rank/get").stream().anyMatch(r -> "2".equals(r.q("type"))));
    }

    @Test
    public void aPkStartedHereIsMatchedWithAWaitingPlayerAndShowsBothOnTheOneToOneScreen() throws Exception {
        // Bob starts first and waits, so the user's one-to-one tap is matched with him.
        startPk(bob);
        RankShowActivity screen = open();
        AppRig.tap(screen.findViewById(R.id.layout_one_by_one));

        AppRig.until(() -> !server.received("pk/start").isEmpty() && screen.pkSession != null);
        Intent duel = shadowOf(screen).getNextStartedActivity();
        assertEquals(PK1By1Activity.class.getName(), duel.getComponent().getClassName());
        PK1By1Activity board = AppRig.open(PK1By1Activity.class, duel);
        // Neither side has uploaded steps yet, so both show 0.
        assertEquals("0", ((TextView) board.findViewById(R.id.tv_blue_value)).getText().toString());
        assertEquals("0", ((TextView) board.findViewById(R.id.tv_red_value)).getText().toString());
        assertEquals("bob@example.com", screen.pkSession.getList().get(0).getSubtitle());
    }

    @Test
    public void aPkStillWaitingForAnOpponentCanBeCancelled() throws Exception {
        RankShowActivity screen = open();
        AppRig.tap(screen.findViewById(R.id.layout_one_by_one));
        // The countdown dialog is shown while the user waits for an opponent.
        AppRig.until(() -> !server.received("pk/start").isEmpty() && screen.countDownDialog != null);
        AppRig.tap(screen.countDownDialog.findViewById(R.id.tv_cancel));

        AppRig.until(() -> !server.received("pk/cancel").isEmpty() && screen.countDownDialog == null);
        // Nobody waits any more: the next player opens a room of his own.
        assertEquals(0, startPk(bob).getData2().getPkStatus());
    }

    @Test
    public void aPkThatBeganTwoHoursAgoEndsInTheBalanceScreenWithTheResult() throws Exception {
        // The match began two hours ago: Bob waited, the user joined, Bob walked 1,500 steps.
        server.advance(-TWO_HOURS);
        // With the clock moved back, Bob's room and the user's match start two hours in the past.
        startPk(bob);
        RankShowActivity screen = open();
        AppRig.tap(screen.findViewById(R.id.layout_one_by_one));
        AppRig.until(() -> screen.pkSession != null);
        uploadPk(bob, 1500);
        // Moving the clock forward again puts the match's start two hours behind.
        server.advance(TWO_HOURS);
        screen.finish();
        // The drain ensures a balance screen found later can only have been started by the second
        // visit.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the first visit opened
        }

        RankShowActivity later = open();
        Intent[] balance = new Intent[1];
        AppRig.until(() -> {
            // Every started intent is drained on each poll and only one aimed at the balance
            // screen is kept, since other screens may start first.
            for (Intent next = shadowOf(later).getNextStartedActivity(); next != null; next = shadowOf(later).getNextStartedActivity()) {
                if (next.getComponent().getClassName().equals(PKBalanceActivity.class.getName())) {
                    balance[0] = next;
                }
            }
            return balance[0] != null;
        });
        PKBalanceActivity result = AppRig.open(PKBalanceActivity.class, balance[0]);
        // The red side shows Bob's 1500 steps.
        assertEquals("1500", ((TextView) result.findViewById(R.id.tv_red_value)).getText().toString());
        // The user uploaded nothing against Bob's 1500, so the lose mark and the lose text show.
        assertEquals(android.view.View.VISIBLE, result.findViewById(R.id.pk_fail).getVisibility());
        assertEquals(result.getString(R.string.pkLeader_loseBattleDesc), ((TextView) result.findViewById(R.id.tv_text1)).getText().toString());
    }

    @Test
    public void aBoxEarnedByFiveWinsIsOpenedForKeys() throws Exception {
        // Each of the five rounds has Bob wait and the user join and upload 800 steps. The clock
        // then moves forward to end the match, and the user's weekly rank is requested before the
        // next round.
        for (int i = 0; i < 5; i++) {
            server.advance(-TWO_HOURS);
            startPk(bob);
            startPk(me);
            uploadPk(me, 800);
            server.advance(TWO_HOURS);
            as(me, reply -> new GameRankApi().prefetchWeekGameRank(me, reply));
        }
        RankShowActivity screen = open();
        // The box count is read from the PK detail, which loads after the screen opens.
        AppRig.until(() -> screen.pkDetail.getBoxNums() == 1);
        AppRig.tap(screen.findViewById(R.id.layout_gift));

        AppRig.until(() -> !server.received("pk/openBox").isEmpty());
        // Opening the box reaches the server first, and the gift screen starts only after that, so
        // the test waits for each in turn.
        AppRig.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent gift = shadowOf(screen).getNextStartedActivity();
        assertEquals(GiftOpenActivity.class.getName(), gift.getComponent().getClassName());
        // The gift screen receives the box's content as a string extra, which must mention the
        // keys.
        assertTrue(gift.getStringExtra("data").contains("keysName"));
    }

    @Test
    public void aPlayerLikedOnTheBoardIsLikedOnTheServerOnce() throws Exception {
        RankShowActivity screen = open();
        RecyclerView board = screen.findViewById(R.id.recycler_view);
        AppRig.until(() -> screen.rankList.size() == 3);
        AppRig.layout(screen);
        // The user and Bob fill entries 1 and 2, and their order depends on the scores, so Bob's
        // row is found by account.
        int row = screen.rankList.get(1).getAccount().equals("bob@example.com") ? 1 : 2;
        // The row is tapped before its like control, with a layout pass after each change so the
        // holders reflect the new state.
        board.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppRig.layout(screen);
        AppRig.tap(board.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_like));
        AppRig.until(() -> !server.received("pk/like").isEmpty());
        AppRig.layout(screen);
        // A second tap on the same row must not send a second like.
        AppRig.tap(board.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_like));

        assertEquals(1, server.received("pk/like").size());
        // The like names Bob by his user id.
        assertEquals(String.valueOf(bob), server.received("pk/like").get(0).q("userId"));
        assertEquals("1", ((TextView) board.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.like_count)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theGiftAreaTappedBeforeThePkDetailHasLoadedKeepsTheBoardOpen() throws Exception {
        // Stopping the server here leaves pkDetail null.
        server.stop(); // the phone is offline, so the PK detail does not load
        RankShowActivity screen = AppRig.open(RankShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), RankShowActivity.class));
        AppRig.pass(1000);
        AppRig.tap(screen.findViewById(R.id.layout_gift));

        // With no PK detail, the gift tap must neither start a screen nor close the board.
        assertFalse(AppRig.startedAny(screen));
        assertFalse(screen.isFinishing());
    }
}

