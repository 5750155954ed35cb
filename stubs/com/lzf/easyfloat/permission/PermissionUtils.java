// Stand-in for the EasyFloat library (com.lzf.easyfloat), which no registry serves: only the members this app calls.
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.provider.Settings;

/** The overlay ("draw over other apps") permission. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether the app may draw over other apps. */
    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
