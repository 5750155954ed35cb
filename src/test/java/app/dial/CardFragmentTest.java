/*
 * Checks the game store page of CardFragment. With a signed-in user, the local cloud server and a
 * watch reporting game type 1 in slot 5, the store opened from MainActivity must list the server's
 * two games and one watch game, Runner, with flag 5. Tapping the second server game must start
 * GameSkinPushNewActivity with that game, Jumper, as its data extra.
 */
package app.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.game.GameSkinPushNewActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.GameSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.gametype.bean.GameInfo;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        // The watch has the game "Runner" (type 1) in its game slot 5.
        FakeWatch.setGameSpaces(Arrays.asList(new GameSpace(1, (byte) 5, 1)));
        // The slots are set before connecting, so they are already in place when the watch
        // connects.
        AppRig.connectWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGameStoreListsTheServersGamesAndTheWatchsSlots() {
        MainActivity main = AppRig.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        CardFragment store = AppRig.openGameStore(main);
        View page = store.getView();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.all_game_view)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.my_game_view)).getAdapter().getItemCount());
        assertEquals("Runner", store.myGames.get(0).getGameName());
        // The flag holds the slot number 5 given in the GameSpace.
        assertEquals(5, store.myGames.get(0).getFlag());
        assertTrue(page.findViewById(R.id.layout_data).getVisibility() == View.VISIBLE);

        // This drains the activities MainActivity started by itself, so the next started activity
        // is the one the tap opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (the first-run guide)
        }
        RecyclerView all = page.findViewById(R.id.all_game_view);
        // Laying out the screen gives the RecyclerView its view holders; without it,
        // findViewHolderForAdapterPosition would return null.
        AppRig.layout(main);
        // Position 1 is the second server game, the one whose push screen is checked below.
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_layout).performClick();
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(GameSkinPushNewActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("Jumper", ((GameInfo) push.getSerializableExtra("data")).getGameName());
    }
}
