// Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/** The outcome of an {@link XXPermissions} request. */
public interface OnPermissionCallback {

    /**
     * Some permissions are granted.
     *
     * @param permissions the granted ones
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Some permissions are denied.
     *
     * @param permissions   the denied ones
     * @param doNotAskAgain whether Android will no longer ask for at least one of them (the user
     *                      must grant it in the app's settings)
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
