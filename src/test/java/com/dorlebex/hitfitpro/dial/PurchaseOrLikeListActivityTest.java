/*
 * Checks the liked-faces list. A like is sent through DialManager, and the test waits until the
 * server has received it. It then opens PurchaseOrLikeListActivity with type 2 and waits for a
 * likeList request and a filled item list.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.widget.GridView;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dial.manager.DialManager;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrLikeListActivityTest {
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
    public void myLikesListTheFacesTheServerHoldsAsLiked() {
        // The detail page's like button, for the "Digital" face.
        DialManager.getInstance().applyDialStyle(false, 2);
        // Opening the list before this wait could find no like on the server yet.
        AppRig.until(() -> !server.received("watchface/like").isEmpty());

        // The screen is opened with type 2, and the wait below expects it to issue a likeList
        // request.
        PurchaseOrLikeListActivity screen = AppRig.open(PurchaseOrLikeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseOrLikeListActivity.class).putExtra("type", 2));
        AppRig.until(() -> !server.received("watchface/likeList").isEmpty() && !screen.itemList.isEmpty());
        // Exactly one liked face is expected: the one with id 2 that was liked above.
        assertEquals(1, screen.itemList.size());
        assertEquals(2, screen.itemList.get(0).getId());
        assertEquals(1, ((GridView) screen.findViewById(R.id.gv_myHistory)).getAdapter().getCount());
        // With one item shown, the empty-data tip is not visible.
        assertTrue(screen.findViewById(R.id.layout_noDataTip).getVisibility() != View.VISIBLE);
    }
}
