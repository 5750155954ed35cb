package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.skin.SkinThemeLoader;
import app.skin.ThemeManager;
import app.util2.PrefsUtils;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatUserThemeManager;

/** The styles of the main screen: the one a user saved, and what the start does with it. */
public final class Skins {
    private Skins() {
    }

    /**
     * A new process's skin, for the tests that come after: the app's own colours (no skin loaded, no
     * user colours) and no ThemeManager kept (it reads the preferences of the Application it was made
     * with), with the other singletons AppRig drops.
     */
    public static void reset() {
        SkinCompatUserThemeManager.get().clearColors();
        SkinCompatUserThemeManager.get().clearDrawables();
        SkinCompatManager.getInstance().loadSkin("", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        AppRig.reset();
    }

    /** The style a user set up in the style preview (PreviewActivity): its number and its theme settings stored. */
    public static void saved(int style) {
        ThemeManager.getInstance().setStyle(style);
        ThemeManager.getInstance().saveThemeConfig(ThemeManager.getInstance().getThemeConfig());
    }

    /**
     * What StartPageAct does for the skin before it routes to MainActivity: the style list built from
     * the shipped styles (SkinThemeLoader, which also applies the saved style) and the saved style loaded.
     */
    public static void startApp() {
        new SkinThemeLoader().loadStyleList();
        ScreenRig.passUntil(() -> {
            List<?> styles = (List<?>) PrefsUtils.getObject(RuntimeEnvironment.getApplication(), "style_list");
            return styles != null && !styles.isEmpty();
        });
        shadowOf(Looper.getMainLooper()).idle();
        ThemeManager.getInstance().loadStyle(RuntimeEnvironment.getApplication());
    }
}
