/*
 * Sets a style through the ThemeManager singleton and reads colours back through
 * SkinCompatResources. Each setStyle is followed by loadStyle with the application context before
 * any colour is read.
 */
package app.skin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.health2.UserType;
import skin.support.content.res.SkinCompatResources;
import testing.AppRig;

/** The style chosen through ThemeManager picks the colours the skin gives. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // The rig is reset both before and after, so a style left by this test does not reach
        // other tests in the same process.
        AppRig.reset();
    }

    @After
    public void defaultSkin() {
        AppRig.reset();
    }

    @Test
    public void aChosenStyleGivesItsThemeColourAndTheDefaultStyleTheAppsOwn() {
        ThemeManager.getInstance().setStyle(UserType.FIVE.value());
        ThemeManager.getInstance().loadStyle(context);
        // The theme colour of the five-tab style is a fixed ARGB value, opaque because of its FF
        // alpha.
        assertEquals(0xFF546E7A, SkinCompatResources.getColor(context, R.color.theme_color));
        // a colour the style has no variant of stays the app's own
        assertEquals(context.getColor(R.color.theme_bg_color), SkinCompatResources.getColor(context, R.color.theme_bg_color));

        ThemeManager.getInstance().setStyle(UserType.DEFAULT.value());
        ThemeManager.getInstance().loadStyle(context);
        // Going back to the default style gives the app's own theme colour again, so loading a
        // style replaces the one loaded before it.
        assertEquals(0xFF1E88E5, SkinCompatResources.getColor(context, R.color.theme_color));
    }
}
