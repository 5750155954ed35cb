/*
 * Holds one shared instance, created when the class loads and returned by getInstance.
 * holdActivity wraps the given activity in a weak reference.
 */
package app.ui.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    public static ActivityHolder instance = new ActivityHolder();

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void holdActivity(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
    }

}
