/*
 * Runnable that SendDfuTask schedules 2.5 s after it re-initialises DialDfuManager; when it runs,
 * it starts the dial transfer of the controller's binPath with the dial's flag.
 */
package app.device.dfu;

import android.util.Log;

import app.dial.manager.DialDfuManager;

public class DelayedDfuStart implements Runnable {
    public final SendDfuTask task;

    public DelayedDfuStart(SendDfuTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Log.d("acme_dfu", "startDialDFU  " + task.controller.binPath);
        // binPath is read from the controller when this runs, not when it is built, so a path
        // changed in between is the one sent.
        if (task.controller.binPath != null) {
            DialDfuManager dialDfuManager = DialDfuManager.getInstance();
            dialDfuManager.startDfuWithFlag(task.controller.binPath, task.dialInfo.getFlag());
        }
    }
}
