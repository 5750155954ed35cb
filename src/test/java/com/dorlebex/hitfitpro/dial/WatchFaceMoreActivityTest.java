/*
 * Checks the category page. After the store index is fetched, the first category of tag 0 is
 * passed to WatchFaceMoreActivity as JSON in the data extra. The test reads the page's title and
 * grid, clicks the second face, and inspects the detail intent the page starts.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dial.manager.DialManager;
import app.http.api.model.StyleBrief;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceMoreActivityTest {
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
    public void aCategoryShowsAllItsFacesAndOneOpensItsDetail() {
        DialManager.getInstance().fetchDialShopList(null);
        // The category must be loaded before it is serialized; otherwise get(0) would fail on an
        // empty list.
        AppRig.until(() -> !DialManager.getInstance().getClassifiesForTag(0).isEmpty());
        // The store's "more" link passes the category it belongs to as JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchFaceMoreActivity.class)
                .putExtra("data", new Gson().toJson(DialManager.getInstance().getClassifiesForTag(0).get(0)));
        WatchFaceMoreActivity screen = AppRig.open(WatchFaceMoreActivity.class, intent);

        assertEquals("Classic", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.rlv_dial);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Layout must run first, because findViewHolderForAdapterPosition returns null for items
        // that have not been laid out.
        AppRig.layout(screen);
        // Position 1 is the second of the category's two faces.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_layout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WatchFaceItemActivity.class.getName(), detail.getComponent().getClassName());
        // The chosen face travels as a Serializable StyleBrief. Its id 2 and classify id 1 tie it
        // to the second face of the category shown.
        assertEquals(2, ((StyleBrief) detail.getSerializableExtra("WatchFaceMessage")).getId());
        assertEquals(1, ((StyleBrief) detail.getSerializableExtra("WatchFaceMessage")).getClassifyId());
    }
}
