package app.util;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.lang.reflect.Method;

/**
 * Phone actions the watch asks for.
 */
public class BandHelper {

    public static final String TAG = "BandHelper";

    /**
     * Ends the ringing or current call: the watch's reject button and its reply-by-SMS both end
     * with this. Android 9 and later use TelecomManager (ANSWER_PHONE_CALLS); earlier versions
     * use the hidden ITelephony.endCall (CALL_PHONE), the permissions the start screen asks for.
     */
    public static void refresh() {
        Context context = HitFitApplication.getInstance();
        try {
            // TelecomManager.endCall exists only from Android 9, hence the reflection branch for
            // older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                // Needs ANSWER_PHONE_CALLS; without it a SecurityException is thrown and caught
                // below.
                telecom.endCall();
            } else {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A hidden method. A missing method, a failed invoke or a missing CALL_PHONE grant
                // all land in the catch, so nothing is thrown to the caller.
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object iTelephony = getITelephony.invoke(telephony);
                iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
            }
        } catch (Exception e) {
            // Without the permission the call simply keeps ringing.
            Log.w(TAG, "endCall failed", e);
        }
    }
}
