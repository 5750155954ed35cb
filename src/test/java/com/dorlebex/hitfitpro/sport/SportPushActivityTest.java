package com.dorlebex.hitfitpro.sport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.SportPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The sport modes screen, as the sport list's button opens it: the server's modes for this watch, one sent into a slot. */
@RunWith(RobolectricTestRunner.class)
public class SportPushActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        // The watch's sport slots: running in slot 1, basketball in slot 2.
        FakeWatch.setSportPushes(Arrays.asList(new SportPush(1, (byte) 1), new SportPush(5, (byte) 2)));
        AppRig.connectWatch();
        AppRig.syncWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen opened from the sport list, once the server's modes are shown. */
    private SportPushActivity open() throws Exception {
        // The sport list's tv_measuring button is the way into the modes screen.
        SportListActivity list = AppRig.open(SportListActivity.class);
        list.findViewById(R.id.tv_measuring).performClick();
        SportPushActivity screen = (SportPushActivity) AppRig.follow(list);
        RecyclerView grid = screen.findViewById(R.id.recycler_sport);
        // The grid fills only once the server's modes arrive. Layout then creates the child views
        // that shown() reads.
        AppRig.passUntil(() -> grid.getAdapter().getItemCount() > 0);
        AppRig.layout(screen);
        return screen;
    }

    /** The names shown in the grid of sports. */
    private static List<String> shown(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the grid must be laid out first.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_sport_name)).getText().toString());
        }
        return names;
    }

    /** The grid shows the server's modes for this watch's project; the chosen one reaches the slot that holds its sport. */
    @Test
    public void theWatchsSportModesAreListedAndTheChosenOneGoesIntoTheSlotOfItsSport() throws Exception {
        SportPushActivity screen = open();
        RecyclerView grid = screen.findViewById(R.id.recycler_sport);
        // Swimming is made for another watch project.
        assertEquals(Arrays.asList("Running", "Basketball", "Dance"), shown(grid));

        // Child 1 is Basketball in the order checked above.
        grid.getChildAt(1).performClick();
        // The watch's slots arrive after the click. The push needs them loaded.
        AppRig.passUntil(() -> !screen.slots.isEmpty());
        screen.findViewById(R.id.tv_push).performClick();

        AppRig.passUntil(() -> screen.getString(R.string.health_sport_push_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, FakeWatch.getTransfers().size());
        FakeWatch.Transfer sent = FakeWatch.getTransfers().get(0);
        assertEquals(FakeWatch.TRANSFER_SPORT_PUSH, sent.getKind());
        // Basketball is sport 5, which setUp puts in slot 2, so the transfer goes to that slot.
        assertEquals(2, sent.getBinFlag());
        // The server's file reaches the watch byte for byte. The path is relative to the test's
        // working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/sport/basketball.bin")), sent.getData());
        // After the push the button shows its idle text again.
        assertEquals(screen.getString(R.string.health_sport_push), ((TextView) screen.findViewById(R.id.tv_push)).getText().toString());
    }

    /** A watch gone out of reach before the push: the failure is shown and the button is ready again. */
    @Test
    public void aPushTheWatchDoesNotTakeShowsTheFailure() throws Exception {
        SportPushActivity screen = open();
        // Slots are loaded first, so the failure comes from the transfer and not from loading.
        AppRig.passUntil(() -> !screen.slots.isEmpty());
        FakeWatch.setInRange(false);
        screen.findViewById(R.id.tv_push).performClick();

        AppRig.passUntil(() -> screen.getString(R.string.health_sport_push_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A watch out of range records no transfer at all.
        assertTrue(FakeWatch.getTransfers().isEmpty());
        assertEquals(screen.getString(R.string.health_sport_push), ((TextView) screen.findViewById(R.id.tv_push)).getText().toString());
    }
}
