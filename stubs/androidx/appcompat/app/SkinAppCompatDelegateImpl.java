// Stand-in for the skin-support library's AppCompat delegate (skin-support-appcompat), which no
// registry serves: only the members this app calls. It lives in androidx.appcompat.app because
// AppCompatDelegateImpl is package-private there.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

/**
 * The normal AppCompat delegate, one per activity, which also re-skins its activity: after each
 * skin load it calls applySkin on the activity and on every view of its window that implements
 * SkinCompatSupportable.
 */
public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {

    private static final Map<Activity, SkinAppCompatDelegateImpl> DELEGATES = new WeakHashMap<>();

    private final Activity activity;
    /** Held here because SkinCompatManager keeps its observers weakly. */
    private final SkinCompatSupportable skinObserver = this::applySkinToActivity;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = activity;
        SkinCompatManager.getInstance().addObserver(skinObserver);
    }

    /**
     * The delegate of the activity, created on the first call. Meant for the activity's
     * getDelegate(), which AppCompatActivity calls many times.
     */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            SkinAppCompatDelegateImpl delegate = DELEGATES.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            return delegate;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(skinObserver);
        // The delegate holds the activity, so the weak map would never drop it by itself.
        synchronized (DELEGATES) {
            DELEGATES.remove(activity);
        }
    }

    private void applySkinToActivity() {
        if (activity instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) activity).applySkin();
        }
        if (activity.getWindow() != null) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null) {
                applySkinToTree(decor);
            }
        }
    }

    private static void applySkinToTree(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkinToTree(group.getChildAt(i));
            }
        }
    }
}
