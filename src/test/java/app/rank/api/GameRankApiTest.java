/*
 * Exercises GameRankApi against the local cloud server in four independent tests, each with a
 * fresh server: boards of steps and game scores built from uploaded data, the game catalogue and
 * its download counter, a full PK match between two users, and cancelling a wait. Data reaches the
 * server through SportSyncApi uploads and UserApi, and every upload's reply is awaited before a
 * board is read. The helpers at the end start a PK, read a user's PK detail, or upload a day or a
 * game, each waiting for its reply. Refusals are checked through the code in BaseResponse.
 */
package app.rank.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.net.ApiManager;
import app.net.response.BaseResponse;
import app.pk.model.GameCategoryList;
import app.pk.model.GameInfoList;
import app.pk.model.PKPlayer;
import app.pk.model.PkDetailResponse;
import app.pk.model.PkRoomResponse;
import app.pk.model.PkSummary;
import app.pk.model.PkUpload;
import app.pk.model.PkUserList;
import app.pk.model.RankUser;
import app.pk.model.UserRankList;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.GameSportData;
import app.user.api.UserApi;
import app.util.DateUtils;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

/** Leaderboards, the game catalogue and PK matches, as the leaderboard, game and PK screens call them. */
@RunWith(RobolectricTestRunner.class)
public class GameRankApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One GameRankApi serves all the tests and helpers of an instance.
     */
    private final GameRankApi api = new GameRankApi();
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void boardsRankWhatWasUploaded() throws Exception {
        String today = DateUtils.getTodayDate();
        int ann = AppRig.register("ann@example.com");
        int bob = AppRig.register("bob@example.com");
        Cloud.Reply country = new Cloud.Reply();
        // Only the first user gets a country, so a board limited to DE can hold just that user.
        new UserApi().updateCountry(ann, "DE", context, country);
        country.await();
        uploadDay(ann, today, 5000);
        uploadDay(bob, today, 9000);
        uploadGame(ann, today, 700);
        uploadGame(bob, today, 400);

        // as DailyLeaderBoardActivity asks for today's steps, world-wide and in one country
        Cloud.Reply world = new Cloud.Reply();
        // With 9000 steps against 5000, the second registered user ranks first on the board of
        // type 1 and the 5000 steps come second.
        api.getRank(1, today, world);
        List<RankUser> steps = world.<UserRankList>await().getData2();
        assertEquals(bob, steps.get(0).getUserId());
        // Board values come back as floats and are compared with zero tolerance.
        assertEquals(5000f, steps.get(1).getValue(), 0f);
        Cloud.Reply local = new Cloud.Reply();
        api.getLocalRank(1, "DE", today, local);
        List<RankUser> inGermany = local.<UserRankList>await().getData2();
        assertEquals(1, inGermany.size());
        assertEquals(ann, inGermany.get(0).getUserId());

        Cloud.Reply games = new Cloud.Reply();
        // With scores of 700 and 400 uploaded as type 2, the first user leads the board asked for
        // with 2, so the higher score ranks first.
        api.getGameRank(2, games);
        assertEquals(ann, games.<UserRankList>await().getData2().get(0).getUserId());
    }

    @Test
    public void gameCatalogueCountsDownloads() throws Exception {
        // Language 0 is passed to both catalogue calls below.
        int lang = 0;
        Cloud.Reply count = new Cloud.Reply();
        api.getGameCount(1, count); // as GameSkinPushNewActivity reports a skin sent to the watch
        count.await();
        assertTrue(count.ok);
        Cloud.Reply unknown = new Cloud.Reply();
        api.getGameCount(99, unknown);
        // An unknown game id is refused with code 4004 and does not make the call throw.
        assertEquals(4004, unknown.<BaseResponse>await().getCode());

        Cloud.Reply total = new Cloud.Reply();
        api.getRankTotal(1001, lang, "10600", total);
        List<GameInfoList.GameInfo> games = total.<GameInfoList>await().getData2();
        assertEquals("Runner", games.get(0).getGameName());
        // The download count is 1 after the single report above, so the counter the catalogue
        // shows is the one that getGameCount raises.
        assertEquals(1, games.get(0).getDownloadData());
        assertEquals(2, games.get(0).getGameSkins().size());
        // The firmware version is sent as the firmVer query parameter.
        assertEquals("10600", server.received("game/getGameTotal").get(0).q("firmVer"));

        Cloud.Reply categories = new Cloud.Reply();
        // getRankList takes the project id as a string, where getRankTotal takes an int.
        api.getRankList("1001", lang, "10600", categories);
        assertEquals("Jumper", categories.<GameCategoryList>await().getData2().get(1).getName());
    }

    @Test
    public void aPkMatchIsJoinedPlayedAndSettled() throws Exception {
        int ann = AppRig.register("ann@example.com");
        int bob = AppRig.register("bob@example.com");
        // Sets the session's user id and app version for the requests that follow.
        ApiManager.getInstance().updateSession(String.valueOf(ann), "1.0.5");

        // as RankShowActivity starts a solo PK for each player
        PkRoomResponse.PkRoom waiting = start(ann);
        // A room with a single player has status 0.
        assertEquals(0, waiting.getPkStatus());
        PkRoomResponse.PkRoom running = start(bob);
        // The second player is placed in the same room, which now counts two people.
        assertEquals(waiting.getId(), running.getId());
        assertEquals(2, running.getPersonNums());

        // as ServiceDataParser reports the steps gained since the start
        PkUpload upload = new PkUpload();
        // The steps gained and the user id are both sent as strings.
        upload.setData("500");
        upload.setUserId(String.valueOf(ann));
        Cloud.Reply uploaded = new Cloud.Reply();
        api.prefetchRankItem(upload, uploaded);
        uploaded.await();
        assertTrue(uploaded.ok);
        // The player's PK detail now points at the running room through getWebId.
        assertEquals(running.getId(), detail(ann).getWebId());

        // Moves the server clock ahead by 7,201,000 ms, two hours and one second, so the match is
        // past that span before it is settled.
        server.advance(2 * 60 * 60 * 1000L + 1000);
        Cloud.Reply balance = new Cloud.Reply();
        api.prefetchWeekGameRank(ann, balance);
        List<PKPlayer> players = balance.<PkUserList>await().getData2();
        assertEquals(2, players.size());
        // The first player listed has the 500 uploaded steps; the other player uploaded nothing.
        assertEquals(500f, players.get(0).getData(), 0f);
        PkDetailResponse.PkDetail annAfter = detail(ann);
        // Settlement gives the player with more steps one win and a score of 1.
        assertEquals(1, annAfter.getWinNums());
        assertEquals(1, annAfter.getScore());

        Cloud.Reply like = new Cloud.Reply();
        api.prefetchGameRank(bob, like);
        like.await();
        assertTrue(like.ok);
        // The repeat is sent at once, within the same server day as the first.
        Cloud.Reply likeAgain = new Cloud.Reply();
        api.prefetchGameRank(bob, likeAgain);
        assertEquals(3004, likeAgain.<BaseResponse>await().getCode()); // once a day
        Cloud.Reply box = new Cloud.Reply();
        api.prefetchRankTotal(1, ann, box);
        assertEquals(3003, box.<BaseResponse>await().getCode()); // a box needs five wins
        assertFalse(box.ok);
    }

    @Test
    public void aWaitingPlayerCanCancelOnce() throws Exception {
        int ann = AppRig.register("ann@example.com");
        start(ann);
        Cloud.Reply cancel = new Cloud.Reply();
        // Cancels the wait started just above; the first cancel succeeds.
        api.prefetchGameCount(ann, cancel);
        cancel.await();
        assertTrue(cancel.ok);
        Cloud.Reply again = new Cloud.Reply();
        api.prefetchGameCount(ann, again);
        // A second cancel by the same user is refused with code 3001.
        assertEquals(3001, again.<BaseResponse>await().getCode());
    }

    /**
     * Starts a PK with game type 1 and PK type 1 for one user, passing 30 as the first argument,
     * and returns the room that getData2 gives.
     */
    private PkRoomResponse.PkRoom start(int webId) throws Exception {
        PkSummary summary = new PkSummary();
        summary.setGameType(1);
        summary.setPkType(1);
        summary.setUserId(webId);
        Cloud.Reply reply = new Cloud.Reply();
        api.prefetchRankPage(30, summary, reply);
        return reply.<PkRoomResponse>await().getData2();
    }

    /**
     * Reads a user's PK detail, which holds the room it points at, the win count and the score.
     */
    private PkDetailResponse.PkDetail detail(int webId) throws Exception {
        Cloud.Reply reply = new Cloud.Reply();
        api.prefetchWeekRank(webId, reply);
        return reply.<PkDetailResponse>await().getData2();
    }

    /**
     * Uploads one day's steps for a user and waits for the reply, so later board reads include it.
     */
    private static void uploadDay(int webId, String date, int steps) throws Exception {
        DaySportData day = new DaySportData();
        day.setUserId(webId);
        day.setDate(date);
        day.setSteps(steps);
        Cloud.Reply reply = new Cloud.Reply();
        new SportSyncApi().postDay(Collections.singletonList(day), reply);
        reply.await();
    }

    /**
     * Uploads one game score of type 2 and waits for the reply; unlike in uploadDay, the user id
     * goes out as a string here.
     */
    private static void uploadGame(int webId, String date, int score) throws Exception {
        GameSportData game = new GameSportData();
        game.setUserId(String.valueOf(webId));
        game.setDate(date);
        game.setType(2);
        game.setVal(score);
        Cloud.Reply reply = new Cloud.Reply();
        new SportSyncApi().postGame(game, reply);
        reply.await();
    }
}
