// Stand-in for the skin-support library (skin.support.*), which no registry serves: only the
// members this app calls.
package skin.support.content.res;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Colours and image files set by the user at run time. They take precedence over both the
 * loaded skin and the app's own resources in SkinCompatResources. Entries are kept in memory
 * only, keyed by resource id (which stands for the resource name within one build), and take
 * effect on the next read of a resource.
 */
public class SkinCompatUserThemeManager {

    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    /**
     * This stub keys entries by resource id and keeps them in memory only; the library keys them
     * by resource name and can save them.
     */
    private final Map<Integer, Integer> colors = new ConcurrentHashMap<>();
    private final Map<Integer, String> drawablePaths = new ConcurrentHashMap<>();

    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    /**
     * Replaces the colour resource with the given colour text ("#RRGGBB" or "#AARRGGBB", as
     * accepted by Color.parseColor). An id of 0 (a name getIdentifier did not find) is ignored.
     *
     * @throws IllegalArgumentException if the colour text cannot be parsed
     */
    public void addColorState(int colorRes, String color) {
        if (colorRes == 0) {
            return;
        }
        colors.put(colorRes, android.graphics.Color.parseColor(color));
    }

    /**
     * Replaces the drawable resource with the image file at the given path. An id of 0 is
     * ignored; a file that cannot be decoded when read leaves the resource as it was.
     */
    public void addDrawablePath(int drawableRes, String drawablePath) {
        if (drawableRes == 0 || drawablePath == null) {
            return;
        }
        drawablePaths.put(drawableRes, drawablePath);
    }

    public void clearColors() {
        colors.clear();
    }

    public void clearDrawables() {
        drawablePaths.clear();
    }

    /** The user colour for the resource, or null when none was added. */
    Integer getColor(int colorRes) {
        return colors.get(colorRes);
    }

    /** The user image path for the resource, or null when none was added. */
    String getDrawablePath(int drawableRes) {
        return drawablePaths.get(drawableRes);
    }
}
