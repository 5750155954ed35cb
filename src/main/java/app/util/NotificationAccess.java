package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user has granted this app notification access, which message forwarding to the
 * watch needs.
 */
public class NotificationAccess {

    public static boolean isListenerEnabled(Context context) {
        // Reads the system's enabled-listener list on every call, so a grant or revoke made in
        // settings shows at once.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Opens the system page where the user grants (or reviews) notification access for this app.
     */
    public void requestAccess(Activity activity) {
        // The grant is not reported back to the activity; it shows only through isListenerEnabled.
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}
