/*
 * Runnable that DfuController.sendDfuNew posts on the controller's handler to start a new-protocol
 * transfer of binPath without decrypting. Unless cancelled, it swaps the download timeout for a 30
 * s start timeout, flags DIAL_UPDATE, stops sync, re-initialises DialDfuManager, schedules
 * DelayedDfuStart for 2.5 s later and posts INITING at once.
 */
package app.device.dfu;

import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import org.greenrobot.eventbus.EventBus;

import app.dial.ui.TransferTask;
import app.dial.manager.DialDfuManager;
import dial.state.TransferStatus;
import app.http.api.model.DialInfo;
import app.session.AppSession;
import app.util2.PrefsUtils;

public class SendDfuTask implements Runnable {
    public final DfuController controller;
    public final DialInfo dialInfo;

    public SendDfuTask(DfuController controller, DialInfo dialInfo) {
        this.controller = controller;
        this.dialInfo = dialInfo;
    }

    @Override
    public void run() {
        // Set after two download timeouts; returning here leaves state and timeouts untouched.
        if (controller.cancelled) {
            return;
        }

        controller.handler.removeCallbacks(controller.downloadTimeout);
        // Fails the transfer unless onDfuStateChanged receives a state other than SYNCDATA within
        // 30 s.
        controller.handler.postDelayed(controller.startTimeout, 30 * 1000);

        Log.d("acme_dfu", "sendDFU: ***_1 ");
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);

        Log.d("acme_dfu", "sendDFU: ***_2 ");
        AppSession.getAppContext().getDeviceManager().stopSync();

        Log.d("acme_dfu", "sendDFU: ***_3 ");
        controller.cancelled = false;
        DialDfuManager.getInstance().release();
        DialDfuManager.getInstance().init();
        // DelayedDfuStart reads controller.binPath when it fires, but takes the flag from the
        // dialInfo captured by this task.
        controller.handler.postDelayed(new DelayedDfuStart(this), 2500L);

        controller.state = TransferStatus.INITING;
        EventBus.getDefault().post(new TransferTask(controller.state, 0));
    }
}
