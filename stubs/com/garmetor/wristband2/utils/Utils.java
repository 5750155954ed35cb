// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.utils;

import android.content.Context;

import java.io.File;

/** Android helpers. */
public final class Utils {
    private Utils() {
    }

    /** The app's external files folders of the given type (see Context.getExternalFilesDirs). */
    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
