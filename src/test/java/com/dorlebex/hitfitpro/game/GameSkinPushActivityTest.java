/*
 * Drives GameSkinPushActivity under Robolectric against the FakeWatch's game slots and a Cloud
 * server started for each test. One test checks that a tapped skin takes the slot of its own game
 * rather than the slot at its position in the watch's list. The others check that the loading
 * dialog closes when no watch is connected, and that destroying the screen before the watch
 * replies throws nothing.
 */
package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.GameSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class GameSkinPushActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSkinIsPushedToTheSlotOfItsOwnGame() {
        // The watch lists Jumper (game 2, slot 7) before Runner (game 1, slot 5), the other way round from the server.
        FakeWatch.setGameSpaces(Arrays.asList(new GameSpace(2, (byte) 7, 3), new GameSpace(1, (byte) 5, 1)));
        AppRig.connectWatch();
        GameSkinPushActivity screen = AppRig.open(GameSkinPushActivity.class);
        // Waits until the watch's game spaces have arrived and two style items are listed, then
        // lays the screen out so the list has view holders to tap.
        AppRig.until(() -> screen.gameSpaces != null && screen.styleItems.size() == 2);
        AppRig.layout(screen);

        // Runner, the first tab, is shown; its first skin is tapped.
        screen.styleRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runner is game 1, whose space carries slot 5. The watch lists it second, so taking the
        // first listed space would give 7 instead.
        assertEquals(5, screen.dialInfo.getKind());
    }

    @Test
    public void withoutAWatchTheLoadingDialogCloses() {
        GameSkinPushActivity screen = AppRig.open(GameSkinPushActivity.class);
        AppRig.pass(1500);
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void leavingBeforeTheWatchAnswersIsNoCrash() {
        AppRig.connectWatch();
        synchronized (FakeWatch.class) { // the watch answers only once the screen is gone
            ActivityController<GameSkinPushActivity> screen = Robolectric.buildActivity(GameSkinPushActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GameSkinPushActivity.class)).setup();
            AppRig.until(() -> !screen.get().gameDataList.isEmpty());
            screen.pause().stop().destroy();
        }
        // Leaving the synchronized block releases the FakeWatch lock, and the 1.5 s pass lets the
        // late answer reach the destroyed screen. There is no assertion, so only a thrown
        // exception fails this test.
        AppRig.pass(1500);
    }
}
