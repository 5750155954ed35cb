/*
 * Uploads day and game records through SportSyncApi for one registered user, then checks both the
 * replies and what the server keeps for the account. Days are keyed by date, so posting a date
 * again updates the stored record in place and keeps its id. A posted game gets a positive id, and
 * a game with no fields set is refused with code 1001.
 */
package app.sport.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.net.response.BaseResponse;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.DaySportResponse;
import app.sport.sync.model.GameSportData;
import app.sport.sync.model.GameSportResponse;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

/** Day and game uploads as ServiceDataParser sends them after a sync. */
@RunWith(RobolectricTestRunner.class)
public class SportSyncApiTest {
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
    public void uploadedDaysAreKeptOncePerDayAndGamesGetAnId() throws Exception {
        int webId = AppRig.register("eve@example.com");
        SportSyncApi api = new SportSyncApi();

        Cloud.Reply first = new Cloud.Reply();
        api.postDay(Arrays.asList(day(webId, "2024-05-10", 4200), day(webId, "2024-05-11", 6100)), first);
        // The reply lists the stored days in the order they were sent, each with its server id.
        List<DaySportData> stored = first.<DaySportResponse>await().getData2();
        assertEquals(2, stored.size());
        Cloud.Reply again = new Cloud.Reply();
        api.postDay(Arrays.asList(day(webId, "2024-05-11", 7300)), again); // a later sync of the same day
        // The re-sent day keeps the id it got in the first upload.
        assertEquals(stored.get(1).getId(), again.<DaySportResponse>await().getData2().get(0).getId());
        JsonObject account = server.account("eve@example.com");
        // The account still holds two days, not three, and the second one now has the later count
        // of 7300 steps.
        assertEquals(2, account.getAsJsonArray("dayDataList").size());
        assertEquals(7300, account.getAsJsonArray("dayDataList").get(1).getAsJsonObject().get("steps").getAsInt());

        GameSportData game = new GameSportData();
        game.setDate("2024-05-11");
        game.setType(2);
        game.setUserId(String.valueOf(webId));
        game.setVal(340);
        Cloud.Reply posted = new Cloud.Reply();
        api.postGame(game, posted);
        assertTrue(posted.<GameSportResponse>await().getData2().getId() > 0);
        // The game goes out as a JSON body, which is read on the server with obj().
        assertEquals(340, server.received("data/game/set").get(0).obj().get("val").getAsInt());

        Cloud.Reply undated = new Cloud.Reply();
        // A GameSportData with no fields set, and so no date, must be refused with code 1001 and
        // ok false.
        api.postGame(new GameSportData(), undated);
        assertEquals(1001, undated.<BaseResponse>await().getCode());
        assertFalse(undated.ok);
    }

    /**
     * Builds a day for project 1001 whose other values follow from the steps: 4200 steps give a
     * distance of 2940 and 168 calories.
     */
    private static DaySportData day(int webId, String date, int steps) {
        DaySportData d = new DaySportData();
        d.setUserId(webId);
        d.setDate(date);
        d.setProjectId(1001);
        d.setSteps(steps);
        // Integer arithmetic that multiplies before it divides, so the fraction is not lost too
        // early: 6100 gives 4270 and 7300 gives 5110.
        d.setDistance(steps * 7 / 10);
        d.setCalorie(steps / 25f);
        return d;
    }
}
