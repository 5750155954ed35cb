/*
 * A 60-second countdown for a measurement, shared through a lazily created singleton. start marks
 * it running, turns on history sync for the given type on the device manager and posts the first
 * tick one second later on the main thread. Each tick works out the remaining time from the wall
 * clock, reports it to the listener and posts itself again until time runs out. stop clears the
 * flag, turns sync off and removes any pending tick.
 */
package app.heartrate.measure;

import android.os.Handler;
import android.os.Looper;

import app.session.AppSession;

public class MeasureTimer {
    public static MeasureTimer instance;
    public boolean running = false;
    public long startTime;
    public long remainingSeconds;
    public Handler handler = new Handler(Looper.getMainLooper()) {};
    public TimerListener listener;

    public interface TimerListener {
        void onTick(int remainingSeconds);
        void onFinished();
    }

    public static MeasureTimer getInstance() {
        // Lazy creation with no locking; it is meant to be called from one thread.
        if (instance == null) instance = new MeasureTimer();
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setListener(TimerListener l) {
        this.listener = l;
    }

    public void start(int type) {
        running = true;
        AppSession.getAppContext().getDeviceManager().setHistorySync(type,true);
        startTime = System.currentTimeMillis();
        handler.postDelayed(tickRunnable, 1000);
    }

    public void stop(int type) {
        running = false;
        AppSession.getAppContext().getDeviceManager().setHistorySync(type,false);
        handler.removeCallbacks(tickRunnable);
    }

    // Counts down 60 seconds from startTime, ticking once per second
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Remaining time comes from the start time rather than from counting ticks, so late
            // posts do not add up to drift.
            long elapsed = (System.currentTimeMillis() - startTime) / 1000;
            remainingSeconds = 60 - elapsed;
            if (remainingSeconds > 0) {
                if (listener != null) listener.onTick((int) remainingSeconds);
                handler.postDelayed(tickRunnable, 1000);
            } else {
                // The flag is cleared only when a listener is present to receive onFinished.
                if (listener != null) {
                    running = false;
                    listener.onFinished();
                }
            }
        }
    };
}
