/*
 * Checks the store tab of the main screen: the category list built from the server's
 * watchface/getMain reply, opening a face's detail screen, and filtering by a tag. A RecyclerView
 * in a unit test lays out no rows until it is measured, so the row helper scrolls, measures and
 * lays out at a fixed 1080 by 1920 before asking for a holder. Each category row holds its own
 * list of faces, which is reached through the same helper.
 */
package app.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.dial.WatchFaceItemActivity;
import com.dorlebex.hitfitpro.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.http.api.model.StyleBrief;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class DialListFragmentTest {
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

    /**
     * Returns the view holder at an adapter position, or null if that position is still outside
     * the laid-out window after the scroll.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theStoreTabListsTheServersCatalogueAndAFaceOpensItsDetail() {
        MainActivity main = AppRig.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRig.tap(main.findViewById(R.id.watch_page));
        // The fragment, its view and the server's record of the getMain request must all exist
        // before the list is looked up; checking only for the fragment could find a list that has
        // not been filled yet.
        AppRig.until(() -> main.tab3Fragment != null && main.tab3Fragment.getView() != null && !server.received("watchface/getMain").isEmpty());
        View store = main.tab3Fragment.getView();
        RecyclerView categories = store.findViewById(R.id.rlv_dial);
        // The adapter is filled only once the reply is parsed, so the test waits for at least one
        // item.
        AppRig.until(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);

        RecyclerView.ViewHolder classic = row(categories, 0);
        assertEquals("Classic", ((TextView) classic.itemView.findViewById(R.id.tv_dialTitle)).getText().toString());
        RecyclerView faces = classic.itemView.findViewById(R.id.rlv_dial);
        assertEquals(2, faces.getAdapter().getItemCount());

        // Each call removes one queued intent; the loop ends when the queue is empty, so the next
        // intent read comes from the click below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (the first-run guide)
        }
        row(faces, 0).itemView.findViewById(R.id.icon_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchFaceItemActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the clicked face as a serialized StyleBrief under the
        // WatchFaceMessage extra, and the first face of the stub catalogue has id 1.
        assertEquals(1, ((StyleBrief) detail.getSerializableExtra("WatchFaceMessage")).getId());

        RecyclerView tags = store.findViewById(R.id.rlv_item);
        RecyclerView.ViewHolder sport = row(tags, 1);
        assertEquals("Sport", ((TextView) sport.itemView.findViewById(R.id.tv_sortName)).getText().toString());
        // Clicking the second tag rebuilds the category list, so row 0 is fetched again rather
        // than reusing the old holder, which may still hold the previous data.
        sport.itemView.performClick();
        RecyclerView.ViewHolder sportCategory = row(categories, 0);
        assertEquals("Sport", ((TextView) sportCategory.itemView.findViewById(R.id.tv_dialTitle)).getText().toString());
        assertEquals(1, ((RecyclerView) sportCategory.itemView.findViewById(R.id.rlv_dial)).getAdapter().getItemCount());
    }
}
