package app.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

/**
 * "Find my phone" from the watch: rings and vibrates the phone so it can be found.
 */
public class PhoneFinder {

    /**
     * One shared instance, created on first getInstance call; handleCommand relies on it holding
     * the ringtone between commands.
     */
    public static PhoneFinder instance;

    public Ringtone ringtone;

    public static synchronized PhoneFinder getInstance() {
        if (instance == null) {
            instance = new PhoneFinder();
        }
        return instance;
    }

    /**
     * "0" stops the alert. Any other command starts it, or stops it when it is already ringing,
     * so pressing find on the watch a second time silences the phone.
     */
    public synchronized void handleCommand(String command) {
        // The ringtone field is the only record of a running alert, so a command arriving while it
        // plays always stops rather than restarts.
        if ("0".equals(command) || (ringtone != null && ringtone.isPlaying())) {
            stop();
        } else {
            start();
        }
    }

    public final void start() {
        Context context = HitFitApplication.getInstance();
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            // With no default ringtone available the phone only vibrates.
            ringtone.play();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Wait 0 ms, then buzz 800 ms with 400 ms pauses, three buzzes in 3200 ms; -1 plays
            // the pattern once without repeating.
            vibrator.vibrate(new long[]{0, 800, 400, 800, 400, 800}, -1);
        }
    }

    public final void stop() {
        if (ringtone != null) {
            ringtone.stop();
            // Cleared so the next handleCommand sees nothing playing and starts again.
            ringtone = null;
        }
        Vibrator vibrator = (Vibrator) HitFitApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
