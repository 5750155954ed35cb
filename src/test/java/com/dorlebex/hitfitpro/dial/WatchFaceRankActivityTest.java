/*
 * Checks the ranking page. pushed() reports a face through PushCacheManager, the way the detail
 * page does after a push, and waits for each addHistory request. The test reports three pushes,
 * opens the ranking, and reads the order and push counts in its grid. It then switches to the
 * tv_vip tab and checks that list.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;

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

import app.dial.manager.PushCacheManager;
import app.http.api.model.DialInfo;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceRankActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A face pushed to the watch, reported to the server as the detail page does after a push. */
    private void pushed(int classifyId, int styleId, int itemId) {
        DialInfo dial = new DialInfo();
        dial.setId(itemId);
        dial.setStyleId(styleId);
        dial.setClassifyId(classifyId);
        // Counting first lets the wait see this report rather than an earlier one, so each of two
        // reports for the same face adds its own request.
        int before = server.received("watchface/addHistory").size();
        PushCacheManager.getInstance().reportShow(dial);
        AppRig.until(() -> server.received("watchface/addHistory").size() > before);
    }

    private static String count(RecyclerView grid, int position) {
        // Lays out the activity that owns the grid, so a view holder exists at the given position.
        AppRig.layout((android.app.Activity) grid.getContext());
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void theRankingListsFreeAndPaidFacesByHowOftenTheyWerePushed() {
        // Style 2 is reported twice and style 1 once. The first ranked face should therefore have
        // id 2 and count 2, and the second count 1.
        pushed(1, 2, 21);
        pushed(1, 2, 21);
        pushed(1, 1, 11);
        WatchFaceRankActivity screen = AppRig.open(WatchFaceRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchFaceRankActivity.class));
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Waits for the ranking reply to fill the adapter with the two reported faces.
        AppRig.until(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, screen.watchFaces.get(0).getId());
        assertEquals("2", count(grid, 0));
        assertEquals("1", count(grid, 1));

        AppRig.tap(screen.findViewById(R.id.tv_vip));
        // No wait follows the tab tap: the count is checked at once. The tv_vip list holds a
        // single face with id 3, which was never reported here.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(3, screen.watchFaces.get(0).getId());
    }
}
