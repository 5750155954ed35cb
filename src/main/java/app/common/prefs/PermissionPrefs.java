package app.common.prefs;

import android.content.Context;

import app.util2.PrefsUtils;

/**
 * Flags and small strings that the permission prompts and feature screens keep; they live in the app's one
 * preferences file (PrefsUtils), so a key written here reads the same through PrefsUtils.
 */
public class PermissionPrefs {

    /**
     * Returns defaultValue when the key is absent. A key stored with another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PrefsUtils.getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk asynchronously, but the next read sees the new value at once.
        PrefsUtils.getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PrefsUtils.getPrefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtils.getPrefs(context).edit().putString(key, value).apply();
    }
}
