/*
 * Checks a game-skin push from the store. setUp gives the fake watch a single game space before
 * connecting. The test opens the main screen's game store, clicks the second game, and opens the
 * push screen that click starts. It then picks the only slot in the picker dialog and checks the
 * transfer the watch received and the screen's sync state.
 */
package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.GameSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Arrays;

import app.dial.CardFragment;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class GameSkinPushNewActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        // The watch reports one GameSpace built with byte 5, and the transfer below is checked for
        // bin flag 5.
        FakeWatch.setGameSpaces(Arrays.asList(new GameSpace(1, (byte) 5, 1)));
        AppRig.connectWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGameSkinChosenInTheStoreIsSentToTheWatchSlotPicked() throws Exception {
        MainActivity main = AppRig.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        CardFragment store = AppRig.openGameStore(main);
        // Drains every activity the main screen started by itself, so the next started activity
        // read below is the one the store click opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (the first-run guide)
        }
        // Layout must run before findViewHolderForAdapterPosition, which returns null for items
        // that have not been laid out.
        AppRig.layout(main);
        // "Jumper", which the watch does not have yet.
        ((RecyclerView) store.getView().findViewById(R.id.all_game_view)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.icon_layout).performClick();
        // The click at position 1 started GameSkinPushNewActivity; the test opens it from that
        // intent.
        GameSkinPushNewActivity screen = AppRig.open(GameSkinPushNewActivity.class, shadowOf(main).getNextStartedActivity());

        AppRig.tap(screen.pushText);
        AppRig.passUntil(() -> screen.pickerDialog != null && screen.pickerDialog.isShowing());
        // The only slot, 5, is chosen; the skin replaces the game in it.
        AppRig.tap(screen.pickerDialog.findViewById(R.id.layout_btn));

        AppRig.passUntil(() -> !FakeWatch.getTransfers().isEmpty());
        FakeWatch.Transfer sent = FakeWatch.getTransfers().get(0);
        assertEquals(FakeWatch.TRANSFER_GAME_SKIN, sent.getKind());
        assertEquals(5, sent.getBinFlag());
        // The whole transfer is compared by the hex MD5 that md5 below builds.
        assertEquals("7113447c837ec936c6ba3ea45b672229", md5(sent.getData()));
        // The test waits until the screen's syncState reaches 3.
        AppRig.passUntil(() -> screen.syncState == 3);
    }

    /**
     * Builds a lower-case hex MD5 with two digits per byte, so byte 0x0a becomes 0a and leading
     * zeros are kept.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
