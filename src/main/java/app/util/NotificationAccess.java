package app.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user has granted this app notification access, which message forwarding to the
 * watch needs.
 */
public class NotificationAccess {

    public static boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
