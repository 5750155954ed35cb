/*
 * Reads and writes boolean flags in one named SharedPreferences file, which getPrefs opens again
 * on each call.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dorlebex_hitfit_http", Context.MODE_MULTI_PROCESS);
    }

    public static void setFlag(Context context, String flag, boolean value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getFlag right after sees the new value.
        getPrefs(context).edit().putBoolean(flag, value).apply();
    }

    public static boolean getFlag(Context context, String flag, boolean defaultValue) {
        return getPrefs(context).getBoolean(flag, defaultValue);
    }


}
