/*
 * Tracks whether all of the app's activities are hidden, using activity lifecycle callbacks that
 * arrive on the main thread. Each pause schedules a one-second delayed task on a main-looper
 * handler and each resume cancels it, so moving from one activity to the next within a second
 * never counts as leaving. If the delay runs out, the app is marked as backgrounded and a
 * background broadcast is sent. The next resume clears the mark, sends a foreground broadcast,
 * restarts the main service and sends reminders. The counters and activity names feed only log
 * output.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.device.WatchController;
import app.notice.NotificationHelper;

import app.log.AppLogger;
import app.log.LogCategory;
import app.session.AppSession;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public int resumeCount = 0;
    public int pauseCount = 0;
    public int startCount = 0;
    /**
     * Bound to the main looper, so the delayed task runs on the same thread as the lifecycle
     * callbacks and shares their fields without locking.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // Marks the app as backgrounded once no activity resumes within the delay
    public Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            inBackground = true;
            Intent starter = new Intent();
            starter.setAction("com.dorlebex.app.background");
            HitFitApplication.getInstance().sendBroadcast(starter);
        }
    };
    public boolean inBackground;
    public String resumedActivity;
    public String pausedActivity;
    public static AppForegroundMonitor instance = null;

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object.
     */
    public static AppForegroundMonitor getInstance() {
        if (instance == null)
            instance = new AppForegroundMonitor();
        return instance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppLogger.getInstance().log(LogCategory.CONNECT, "action_activity_create", "  " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing before posting keeps at most one pending task, so quick successive pauses
        // restart the one-second window instead of stacking timers.
        handler.removeCallbacks(backgroundRunnable);
        handler.postDelayed(backgroundRunnable, 1000L);

        pauseCount++;
        pausedActivity = activity.getLocalClassName();
        if (pauseCount == resumeCount) {
            Log.d("appstate1", "onActivityPaused: stop==resumed " + pauseCount + " " + resumeCount);
        } else {
            Log.d("appstate1", "onActivityPaused: stop!=resumed " + pauseCount + " " + resumeCount);
        }
        Log.d("appstate1", "onActivityPaused: " + activity.getLocalClassName() + " " + resumedActivity);
        if (resumedActivity.equals(pausedActivity) && pauseCount == resumeCount) {
            Log.d("appstate1", "onActivityPaused: run back");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        handler.removeCallbacks(backgroundRunnable);
        resumeCount++;
        resumedActivity = activity.getLocalClassName();

        // Only the first resume after a completed background period does the foreground work;
        // ordinary activity switches skip it.
        if (inBackground) {
            inBackground = false;
            Intent starter = new Intent();
            starter.setAction("com.dorlebex.app.FOREGROUND");
            HitFitApplication.getInstance().sendBroadcast(starter);
            Log.d("appstate1", "onActivityResumed: isNoRun");

            // A failure while restarting the service is printed and swallowed, so the reminders
            // below are still sent.
            try {
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    WatchController.getInstance().isSdkTypeThree();
                }
                HitFitApplication.getInstance().startMainService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            NotificationHelper.getInstance().sendReminders(HitFitApplication.getInstance());
            Log.d("appstate1", "onActivityResumed: SyncData");
        }
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("appstate1", "onActivitySaveInstanceState: ");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        Log.d("appstate1", "onActivityStarted: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Started minus stopped activities, kept as a running count here and used only in this
        // increment and decrement.
        startCount--;
        Log.d("appstate1", "onActivityStopped: " + activity.getLocalClassName());
    }
}
