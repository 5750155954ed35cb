/*
 * Exercises DialAIApi against a fresh local cloud server, with the session set in startServer so
 * every call acts for user 10001. Each reply is awaited before the next call, so the server's like
 * and history state builds step by step. The like test ends by checking that a second unlike fails
 * with code 4004 and that the like list is empty. The history test reads the store index, records
 * one push, then checks the history and the free ranking before deleting the entry.
 */
package app.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.http.api.model.AlarmResponse;
import app.http.api.model.ClassifyListResponse;
import app.http.api.model.ResourceIndex;
import app.http.api.model.ResourceIndexResult;
import app.http.api.model.StyleDetail;
import app.http.api.model.StyleDetailResult;
import app.net.ApiManager;
import app.net.response.BaseResponse;
import app.watchface.model.LikeListResponse;
import app.watchface.model.RankResponse;
import app.watchface.model.StyleGroup;
import app.watchface.model.WatchfaceLikeRequest;
import server.CloudServer;
import testing.Cloud;

/** The watch-face store: index, a face, likes, pushed faces and the push ranking, for one signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DialAIApiTest {
    /**
     * The project id shared by every call in both tests, so the likes, history and ranking all
     * fall under one project.
     */
    private static final int PROJECT = 1001;
    /**
     * The device address the push is recorded under and then looked up by in the history list.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.start();
        ApiManager.getInstance().updateSession("10001", "1.0.5"); // as the home screen does after a login
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aLikedFaceIsListedUntilUnliked() throws Exception {
        DialAIApi api = new DialAIApi();
        WatchfaceLikeRequest analog = new WatchfaceLikeRequest();
        analog.setProjectId(PROJECT);
        // Style 1 is also the id that getItem fetches below and that the like list is expected to
        // return.
        analog.setStyleId(1);
        Cloud.Reply like = new Cloud.Reply();
        api.like(analog, like);
        like.await();
        assertTrue(like.ok);

        Cloud.Reply likes = new Cloud.Reply();
        api.getLikeList(PROJECT, likes);
        // The first liked entry's id is 1, the style liked above.
        assertEquals(1, likes.<LikeListResponse>await().getData2().get(0).getId());
        Cloud.Reply item = new Cloud.Reply();
        api.getItem(1, PROJECT, item);
        StyleDetail face = item.<StyleDetailResult>await().getData2();
        assertEquals("Analog", face.getName());
        // The face detail carries two items, and its like flag is set because of the like call
        // above.
        assertEquals(2, face.getItems().size());
        assertTrue(face.isLike());

        Cloud.Reply unlike = new Cloud.Reply();
        api.unlike(analog, unlike);
        unlike.await();
        assertTrue(unlike.ok);
        Cloud.Reply again = new Cloud.Reply();
        api.unlike(analog, again); // nothing left to unlike
        // With no like left to remove, the server answers 4004 and ok is false.
        assertEquals(4004, again.<BaseResponse>await().getCode());
        assertFalse(again.ok);
        Cloud.Reply none = new Cloud.Reply();
        api.getLikeList(PROJECT, none);
        assertTrue(none.<LikeListResponse>await().getData2().isEmpty());
    }

    @Test
    public void aPushedFaceIsInHistoryAndRankUntilDeleted() throws Exception {
        DialAIApi api = new DialAIApi();
        Cloud.Reply index = new Cloud.Reply();
        api.getMain(PROJECT, 0, index);
        ResourceIndex store = index.<ResourceIndexResult>await().getData2();
        assertEquals("Classic", store.getClassifies().get(0).getTitle());
        // The first category in the index holds two face briefs.
        assertEquals(2, store.getClassifies().get(0).getStyleBriefs().size());

        // as PushCacheManager reports a face sent to the watch
        Cloud.Reply added = new Cloud.Reply();
        // The 12 passed here is what the history entry returns from getC; the id in the reply is
        // kept for the delete.
        api.addHistory(PROJECT, 1, 1, 12, "AcmeWatch", MAC, added);
        int historyId = added.<AlarmResponse>await().getData2().getId();

        Cloud.Reply history = new Cloud.Reply();
        api.getHistoryList(PROJECT, MAC, history);
        List<ClassifyListResponse.ClassifyItem> pushed = history.<ClassifyListResponse>await().getData2();
        assertEquals(1, pushed.size());
        assertEquals(12, pushed.get(0).getC());
        Cloud.Reply rank = new Cloud.Reply();
        api.getWatchRank(PROJECT, rank);
        StyleGroup ranking = rank.<RankResponse>await().getData2();
        // One push of style 1 puts it first in the free ranking with a count of 1.
        assertEquals(1, ranking.getFree().get(0).getStyle().getId());
        assertEquals(1, ranking.getFree().get(0).getNum());

        Cloud.Reply deleted = new Cloud.Reply();
        api.delHistory(historyId, deleted);
        deleted.await();
        assertTrue(deleted.ok);
        Cloud.Reply after = new Cloud.Reply();
        api.getHistoryList(PROJECT, MAC, after);
        // Deleting by the history id leaves this device's history empty for the project.
        assertTrue(after.<ClassifyListResponse>await().getData2().isEmpty());
    }
}
