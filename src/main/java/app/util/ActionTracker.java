package app.util;

import android.util.Log;

/**
 * Remembers the latest step of the watch connection and sync (a code chosen by each caller, e.g.
 * 0 when a connect or sync starts, 4 when history sync is asked, -1 when a packet is parsed) and
 * logs each one, so the last thing the link did before a stall shows up in the log.
 */
public class ActionTracker {

    public static final String TAG = "ActionTracker";

    public static ActionTracker instance;

    public int lastAction;

    /**
     * Wall-clock milliseconds, so the value jumps if the phone's time is changed.
     */
    public long lastActionTime;

    public static synchronized ActionTracker getInstance() {
        if (instance == null) {
            instance = new ActionTracker();
        }
        return instance;
    }

    /**
     * Synchronized so the code and its time are written as a pair when several threads report at
     * once.
     */
    public synchronized void track(int action) {
        lastAction = action;
        lastActionTime = System.currentTimeMillis();
        Log.d(TAG, "action " + action + " at " + lastActionTime);
    }
}
