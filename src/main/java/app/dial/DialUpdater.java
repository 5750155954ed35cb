/*
 * Sends a watch-face bin file to the watch. prepareDial gets the file path from DialDfuManager or
 * waits for a download, then the file is decrypted to cache, the DfuManager is rebuilt and the
 * upgrade starts. Progress and outcome go out through postState as PositionStatus events on
 * EventBus, each with a TransferStatus and a position number. The main-looper handler runs the
 * steps and holds two 30-second timeouts, one for the download and one for the transfer to report
 * progress. dialId, dialVersion and binFlag keep the current request so the handler can rerun
 * prepareDial, and the DIAL_UPDATE preference is set true before the upgrade and reset to false on
 * success, most errors and download timeout.
 */
package app.dial;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.crypto.FileCrypto;
import dial.callback.DfuMessage;
import app.dial.manager.DialDfuManager;
import dial.state.TransferStatus;
import app.gametype.model.PositionStatus;
import app.session.AppSession;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.dfu.DfuCallback;
import com.garmetor.wristband2.dfu.DfuManager;
import org.greenrobot.eventbus.EventBus;

/**
 * 发送表盘.
 */
public class DialUpdater {
    /**
     * Rebuilt by initDfuManager before each transfer; startDialDfu calls it, so it must be
     * initialised first.
     */
    public DfuManager dfuManager;
    //是否下载超时了
    public boolean downloadTimedOut;
    // bin 文件路径,加密后的
    public String filePath;
    //当前游戏Id
    public String dialId;
    //当前发送的类型
    public byte binFlag;
    public String dialVersion;
    /**
     * A message with what 1052929 and arg1 1 reruns prepareDial with the stored request and
     * isForce false, unless the download timeout has already fired. This handler is passed to
     * DialDfuManager.getSkinFilePath.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1052929:
                    if (msg.arg1 == 1 && !downloadTimedOut) {
                        // 启动下载
                        prepareDial(dialId, dialVersion, binFlag, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化dfu更新，监听回调
     */
    public void initDfuManager() {
        // SendDfuTask calls release just before this, so the old manager is freed before the new
        // one replaces it and receives dfuCallback.
        dfuManager = new DfuManager(HitFitApplication.getInstance());
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
    }

    /**
     * Static helper used by the callbacks and tasks; it only delegates to postState on the given
     * updater.
     */
    public static void notifyState(DialUpdater dialUpdater, TransferStatus transferState, int position) {
        dialUpdater.postState(transferState, position);
    }

    public final void postState(TransferStatus transferState, int position) {
        PositionStatus event = new PositionStatus();
        event.setPosition(position);
        event.setStatus(transferState);
        EventBus.getDefault().post(event);
    }

    /**
     * dfu回调
     */
    public DfuCallback dfuCallback = new DfuCallback() {
        /**
         * 监听ota 异常
         */
        @Override
        public void onError(int i, int i1) {
            Log.d("dorlebex_dfu", "onError: " + i + " " + i1);
            // Error 2 with detail 2 reports FAIL at position 2 and returns early, leaving
            // DIAL_UPDATE unchanged. Any other pair reports FAIL at position 0 and clears the
            // flag.
            if (i == 2) {
                if (i1 == 2) {
                    notifyState(DialUpdater.this, TransferStatus.FAIL, 2);
                    return;
                }
            }
            notifyState(DialUpdater.this, TransferStatus.FAIL, 0);
            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);

        }


        /**
         * 监听ota 进度，负数表示失败
         */
        @SuppressLint("StringFormatMatches")
        @Override
        public void onProgressChanged(int i) {
            Log.d("dorlebex_dfu", "onProgressChanged: " + i);
            // A negative value is passed on as the position of a FAIL event. Any non-negative
            // value cancels the 30-second start timeout, so once the watch reports progress the
            // transfer no longer times out.
            if (i < 0) {
                notifyState(DialUpdater.this, TransferStatus.FAIL, i);
            } else {
                handler.removeCallbacks(startTimeoutTask);
                notifyState(DialUpdater.this, TransferStatus.SENDING, i);
            }
        }

        @Override
        public void onStateChanged(int i, boolean b) {
            Log.d("dorlebex_dfu", "onStateChanged: " + i + " " + b);
        }

        /**
         * 发送成功
         */
        @Override
        public void onSuccess() {
            Log.d("dorlebex_dfu", "onSuccess:");
            // FINISH at 100 is followed by a DfuMessage of type 1, so subscribers see both the
            // final status and the completion message before the flag is cleared.
            notifyState(DialUpdater.this, TransferStatus.FINISH, 100);
            DfuMessage dfuMessage = new DfuMessage();
            dfuMessage.setMsgType(1);
            EventBus.getDefault().post(dfuMessage);
            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
        }
    };

    /**
     * 下载超时回调
     */
    public Runnable downloadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //下载超时
            DialUpdater.this.downloadTimedOut = true;
            notifyState(DialUpdater.this, TransferStatus.DOWNLOAD_FAIL, 0);
            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);

        }
    };

    /**
     * 同步表盘超时回调
     */
    public Runnable startTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.v("YHF_TEST", "runStartDfuTimeOut !!");
            // Posted in prepareDial before decryption and removed by the first non-negative
            // progress. If it runs, FAIL is reported at position 100 and DIAL_UPDATE is left as it
            // was.
            notifyState(DialUpdater.this, TransferStatus.FAIL, 100);
        }
    };

    /**
     * 资源释放
     */
    public void release() {
        if (dfuManager != null) {
            dfuManager.release();
        }
    }

    /**
     * 准备更新表盘，1 检测 -》2 下载 -》3 解密 -》 4 》dfu升级
     */
    public void prepareDial(String dialId, String dialVersion, byte binFlag, boolean isForce) {
        // The request is stored so that a handler message can rerun it with the same id, version
        // and flag.
        this.downloadTimedOut = false;
        this.dialId = dialId;
        this.binFlag = binFlag;
        this.dialVersion = dialVersion;
        //如果文件存在就不需要下载
        filePath = DialDfuManager.getInstance().getSkinFilePath(dialId, dialVersion, handler, isForce);
        // Without isForce, the string "fail" from DialDfuManager ends the attempt with FAIL and
        // cancels any pending download timeout.
        if (filePath != null && filePath.equals("fail") && !isForce) {
            notifyState(DialUpdater.this, TransferStatus.FAIL, 0);
            handler.removeCallbacks(downloadTimeoutTask);
            return;
        }
        // An empty path means the file is not ready yet, so DOWNLOAD is reported and a 30-second
        // download timeout is armed.
        if (StringUtils.isEmpty(filePath)) {
            notifyState(DialUpdater.this, TransferStatus.DOWNLOAD, 0);
            handler.postDelayed(downloadTimeoutTask, 1000 * 30);
        } else {
            if (downloadTimedOut) {
                return;
            }
            // The download timeout is swapped for the start timeout before INITING, so the 30
            // seconds cover decryption, the 2.5 s restart delay and the wait for the first
            // progress.
            handler.removeCallbacks(downloadTimeoutTask);
            handler.postDelayed(startTimeoutTask, 1000 * 30);
            notifyState(DialUpdater.this, TransferStatus.INITING, 0);
            FileCrypto.getInstance().decryptToCacheAsync(HitFitApplication.getInstance(), filePath, new DialDecryptCallback(this, binFlag));
        }
    }

    /**
     * 执行解密好的bin 文件
     */
    public void startDialDfu(final String filePath, byte flag) {
        // The upgrade starts only when the wristband config exists and reports isExtGameSkin.
        // Otherwise nothing is sent, and the start timeout later reports FAIL.
        WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (config != null && config.getWristbandVersion().isExtGameSkin()) {
            dfuManager.upgradeGame(filePath, flag);
        }
        Log.d("dorlebex_dfu", "startDialDFU: "+filePath + " binFlag: " + flag);

    }


    /**
     * Carries the flag captured when decryption began, so a later prepareDial that changes the
     * updater's binFlag does not alter this transfer.
     */
    private class DialDecryptCallback implements app.cipher.DecryptCallback {
        private final DialUpdater dialUpdater;
        private final byte binFlag;

        public DialDecryptCallback(DialUpdater dialUpdater, byte binFlag) {
            this.dialUpdater = dialUpdater;
            this.binFlag = binFlag;
        }

        @Override
        public void onResult(int code, final String filePath) {
            // Code 1 is success. The next step is posted to the main-looper handler so that the
            // DfuManager rebuild and upgrade run on the main thread. Any other code reports FAIL
            // at 0.
            if (code == 1) {
                handler.post(new SendDfuTask(this, filePath));
            } else {
                Log.d("dorlebex_dfu", "onCallBack: Decrypt error");
                notifyState(dialUpdater, TransferStatus.FAIL, 0);
            }
        }

        private class SendDfuTask implements Runnable {
            private final DialDecryptCallback decryptCallback;
            private final String filePath;

            public SendDfuTask(DialDecryptCallback decryptCallback, String filePath) {
                this.decryptCallback = decryptCallback;
                this.filePath = filePath;
            }

            @Override
            public void run() {
                // DIAL_UPDATE is set and device sync stopped before the DfuManager is released and
                // rebuilt, so the transfer starts on a fresh manager wired to dfuCallback.
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);
                Log.d("dorlebex_dfu", "sendDFU: ***_2 ");
                AppSession.getAppContext().getDeviceManager().stopSync();
                Log.d("dorlebex_dfu", "sendDFU: ***_3 ");
                decryptCallback.dialUpdater.downloadTimedOut = false;
                decryptCallback.dialUpdater.release();
                decryptCallback.dialUpdater.initDfuManager();
                // The upgrade itself starts 2500 ms after the rebuild, through DelayedDfuStart.
                decryptCallback.dialUpdater.handler.postDelayed(new DelayedDfuStart(this), 2500);
            }

            private class DelayedDfuStart implements Runnable {
                private final SendDfuTask sendDfuTask;

                public DelayedDfuStart(SendDfuTask sendDfuTask) {
                    this.sendDfuTask = sendDfuTask;
                }

                @Override
                public void run() {
                    Log.d("dorlebex_dfu", "startDialDFU  " + sendDfuTask.filePath);
                    // A null path skips the upgrade, and the start timeout then reports FAIL.
                    if (sendDfuTask.filePath != null) {
                        decryptCallback.dialUpdater.startDialDfu(sendDfuTask.filePath, decryptCallback.binFlag);
                    }
                }
            }
        }


    }


}
