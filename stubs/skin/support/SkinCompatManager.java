// Stand-in for the skin-support library (skin.support.*), which no registry serves: only the
// members this app calls.
package skin.support;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

/**
 * Keeps the name of the current skin and tells the registered observers when a skin has been
 * loaded. Only the built-in strategy is supported: a skin named X maps every resource name N to
 * the app's own resource N_X of the same type, falling back to N (see SkinCompatResources).
 */
public class SkinCompatManager {

    /** Skin resources live in the app itself, named with the suffix "_" + skin name. */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private volatile String curSkinName = "";
    /**
     * Held weakly here; the library holds observers strongly.
     */
    private final List<WeakReference<SkinCompatSupportable>> observers = new ArrayList<>();

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the skin with the given name; an empty or null name restores the app's default
     * resources. Observers are told on the main thread, at once when called there.
     *
     * @param strategy only {@link #SKIN_LOADER_STRATEGY_BUILD_IN} is supported
     */
    public void loadSkin(String skinName, int strategy) {
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            throw new IllegalArgumentException("Unsupported skin loader strategy: " + strategy);
        }
        curSkinName = skinName == null ? "" : skinName;
        // The library loads in a background task and notifies later; here, on the main thread,
        // observers run before loadSkin returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUpdateSkin();
        } else {
            new Handler(Looper.getMainLooper()).post(this::notifyUpdateSkin);
        }
    }

    /** Name of the loaded skin, or "" when the default resources are in use. */
    public String getCurSkinName() {
        return curSkinName;
    }

    /** Registers an observer, held weakly, to be told after each skin load. */
    public void addObserver(SkinCompatSupportable observer) {
        synchronized (observers) {
            observers.add(new WeakReference<>(observer));
        }
    }

    public void deleteObserver(SkinCompatSupportable observer) {
        synchronized (observers) {
            Iterator<WeakReference<SkinCompatSupportable>> it = observers.iterator();
            while (it.hasNext()) {
                SkinCompatSupportable o = it.next().get();
                if (o == null || o == observer) {
                    it.remove();
                }
            }
        }
    }

    /** Calls applySkin on every live observer; observers may register or leave meanwhile. */
    public void notifyUpdateSkin() {
        List<SkinCompatSupportable> live = new ArrayList<>();
        synchronized (observers) {
            Iterator<WeakReference<SkinCompatSupportable>> it = observers.iterator();
            while (it.hasNext()) {
                SkinCompatSupportable o = it.next().get();
                if (o == null) {
                    it.remove();
                } else {
                    live.add(o);
                }
            }
        }
        for (SkinCompatSupportable o : live) {
            o.applySkin();
        }
    }
}
