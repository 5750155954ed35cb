/*
 * Checks that the my-faces screen builds its list from the server. The test first records two
 * pushes through DialAIApi for the connected watch's project, name and address. It then opens the
 * screen and waits both for its history request and for two entries in its list.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.WatchController;
import app.watchface.DialAIApi;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class NewMyWatchFaceActivityTest {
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

    @Test
    public void myFacesListsThePushesTheServerHoldsForThisWatch() throws Exception {
        // Two faces pushed to this watch from another phone: only the server knows them.
        for (int[] face : new int[][] {{1, 1, 11}, {1, 2, 21}}) {
            Cloud.Reply reply = new Cloud.Reply();
            // Each row of face supplies the three ints after the project id. reply.await blocks
            // until the server has answered, so both records exist before the screen asks for
            // them.
            new DialAIApi().addHistory(WatchController.getInstance().getProjectId2(), face[0], face[1], face[2],
                    FakeWatch.getName(), FakeWatch.getAddress(), reply);
            reply.await();
        }

        NewMyWatchFaceActivity screen = AppRig.open(NewMyWatchFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMyWatchFaceActivity.class));
        // Both conditions are needed: the request shows the list was fetched from the server, and
        // the size shows the reply was applied.
        AppRig.until(() -> !server.received("watchface/getHistoryList").isEmpty() && screen.historyList.size() == 2);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_myHistory)).getAdapter().getCount());
        // tv_all shows the number of history entries as text.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_all)).getText().toString());
    }
}
