package com.dorlebex.hitfitpro.dial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.boston.fit.R;

import app.device.dfu.DfuController;
import app.dial.ui.TransferTask;
import app.dialog.DialPushDialog;

/**
 * The base of every screen (through BaseActivity): it keeps the screen's main-thread handler and its running and
 * foreground flags, and shows the watch-face push dialog while a dial is sent to the watch, from whichever screen
 * is in front.
 */
public class DialPushDialogActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so runnables posted from callback threads run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** True from onCreate until onDestroy. */
    public boolean activityRun;
    /** True while the screen is in the foreground. */
    public boolean activityAct;
    public DialPushDialog pushDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRun = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityAct = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityAct = false;
    }

    @Override
    protected void onDestroy() {
        activityRun = false;
        // Dismissed before super.onDestroy so the dialog does not stay attached to a window that
        // is going away.
        if (pushDialog != null && pushDialog.isShowing()) {
            pushDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Shows the push dialog for the dial that DfuController is sending. */
    public void showDialog() {
        // Only one push dialog at a time. A repeated call keeps the dialog already showing.
        if (pushDialog != null && pushDialog.isShowing()) {
            return;
        }
        DfuController controller = DfuController.getInstance();
        // Only DIY dials use a local picture. A null dialInfo counts as not DIY.
        boolean useLocalPicture = controller.dialInfo != null && controller.dialInfo.isDiy();
        pushDialog = new DialPushDialog(this, useLocalPicture, controller.dialInfo, R.style.Dialog, null);
        pushDialog.show();
        // Status 0 with empty text until the first transfer state arrives.
        pushDialog.updateStatus(0, "");
    }

    /** Follows the transfer in the push dialog: preparing, sending with its progress, success or failure. */
    public void changeDialogUI(TransferTask task) {
        // States that arrive while no dialog is showing are dropped.
        if (pushDialog == null || !pushDialog.isShowing()) {
            return;
        }
        switch (task.getState()) {
            case INITING:
            case DOWNLOAD:
                pushDialog.updateStatus(1, getString(R.string.dial_state_prepare));
                break;
            case SENDING:
                pushDialog.updateStatus(2, getString(R.string.dial_state_syncing));
                // Progress is passed on only while sending.
                pushDialog.setProgressValue(task.getProgress());
                break;
            case FINISH:
                pushDialog.updateStatus(3, getString(R.string.toast_success));
                break;
            // FAIL and TIMEOUT share status 4. A failed download gets status 5, with the same
            // text.
            case FAIL:
            case TIMEOUT:
                pushDialog.updateStatus(4, getString(R.string.toast_fail));
                break;
            case DOWNLOAD_FAIL:
                pushDialog.updateStatus(5, getString(R.string.toast_fail));
                break;
            default:
                break;
        }
    }

    public int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
