/*
 * Drives the style screen. Picking a named style in the list opens its preview, and setting it up
 * starts MainActivity again in that style. A DIY colour picked from the colour strip becomes the
 * theme background once its preview is opened. Every activity built through open is kept in
 * opened, so stop can pause, stop and destroy each one before AppRig.reset and stopping the
 * server. setUp loads the styles before opening the screen and then lets 500 ms pass.
 */
package com.dorlebex.hitfitpro.main.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.home.main.MainOneFragment;
import server.CloudServer;
import skin.support.content.res.SkinCompatResources;
import testing.Cloud;
import testing.AppRig;

/** The style screen: a style picked from the list and set up in its preview, and a DIY colour. */
@RunWith(RobolectricTestRunner.class)
public class SetStyleActivityTest {
    /**
     * Controllers of every activity built by open, in build order, for teardown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private CloudServer server;
    private SetStyleActivity screen;

    @Before
    public void openTheStyleScreen() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.loadStyles();
        screen = open(SetStyleActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetStyleActivity.class));
        AppRig.pass(500);
    }

    @After
    public void stop() {
        for (ActivityController<?> activity : opened) {
            activity.pause().stop().destroy(); // so that its pages stop hearing the app's events
        }
        AppRig.reset();
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the style's picture file
    public void aStyleSetUpInItsPreviewRestartsTheMainScreenInThatStyle() {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View one = null;
        // A RecyclerView holds view holders only for laid-out positions, and
        // findViewHolderForAdapterPosition returns null otherwise, so each position is scrolled to
        // and given 100 ms first. The loop stops at the first item named "One"; if none matches,
        // one stays null.
        for (int i = 0; i < list.getAdapter().getItemCount() && one == null; i++) {
            list.scrollToPosition(i);
            AppRig.pass(100);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if ("One".contentEquals(((TextView) item.findViewById(R.id.tv_name)).getText())) {
                one = item;
            }
        }
        AppRig.tap(one);
        // The preview is built from the intent that the tap on the style started.
        Activity preview = open(PreviewActivity.class, shadowOf(screen).getNextStartedActivity());
        AppRig.tap(preview.findViewById(R.id.tv_set_up));
        AppRig.pass(500);
        // After setup and 500 ms, the preview must have started MainActivity.
        Intent restart = shadowOf(preview).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, restart);
        AppRig.pass(500);
        // The fragment in content_main must be MainOneFragment; String.valueOf(home) puts the
        // actual fragment, or "null", into the failure message.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(String.valueOf(home), home instanceof MainOneFragment);
        // The skin's theme_color must now resolve to the colour expected for the chosen style.
        assertEquals(0xFF8E24AA, SkinCompatResources.getColor(main, R.color.theme_color));
    }

    @Test
    public void aDiyColourIsTheThemeBackgroundInItsPreview() {
        AppRig.tap(screen.findViewById(R.id.tv_diy));
        AppRig.pass(500);
        View colours = screen.findViewById(R.id.view_color_select);
        // The x of the first circle is 35 dp in pixels, so at a density of 1.5 it is
        // Math.round(52.5f) = 53. The y is the strip's vertical centre.
        int firstCircle = Math.round(35 * colours.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point make a tap on that circle.
        colours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, firstCircle, colours.getHeight() / 2f, 0));
        colours.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, firstCircle, colours.getHeight() / 2f, 0));
        // Before the preview is opened, the background must still differ from the expected colour,
        // so the later equality shows the colour was applied by the preview tap.
        assertNotEquals(Color.parseColor("#93E3FC"), SkinCompatResources.getColor(screen, R.color.theme_bg_color));

        AppRig.tap(screen.findViewById(R.id.layout_tv_preview));
        // 1500 ms passes before the theme and the started intent are read.
        AppRig.pass(1500);

        assertEquals(Color.parseColor("#93E3FC"), SkinCompatResources.getColor(screen, R.color.theme_bg_color));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The default is -1, so a missing "type" extra fails instead of reading as 0.
        assertEquals(0, preview.getIntExtra("type", -1));
    }

    /**
     * Builds the activity, runs it through setup, and records its controller so stop can tear it
     * down.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(screen, intent).setup();
        opened.add(activity);
        return activity.get();
    }
}
