/*
 * Coordinates pushing a watch dial to the device. The show methods fill shared fields (dialInfo,
 * diy, ai, forced, legacyMode, newProtocol) and post a SHOW_DIALOG TransferTask over EventBus.
 * startDfu then picks a route from those flags: AI and DIY dials go to a DialUpdater after 1.5 s,
 * and the others go to sendDfuLegacy or sendDfuNew, which either wait for a download or start
 * sending at once. Progress comes back through dfuCallback and onDfuStateChanged, which update
 * state and rebroadcast it. Timeouts run on the main-looper handler: downloadTimeout retries once,
 * and startTimeout fails a transfer that gets no response within 30 s.
 */
package app.device.dfu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.dfu.DfuCallback;

import org.greenrobot.eventbus.EventBus;

import app.device.WatchController;
import app.device.dfu.toggle.ToggleHolder;
import app.crypto.FileCrypto;
import dial.callback.DialUpdateEvent;
import app.dial.manager.DialDfuManager;
import app.dial.manager.DialUpdater;
import app.dial.manager.PushCacheManager;
import dial.state.TransferStatus;
import app.dial.ui.TransferTask;
import app.constant.PrefKeys;
import app.firmware.FirmwareUpdater;
import app.http.api.model.DialInfo;
import app.cipher.DecryptCallback;
import app.session.AppSession;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import java.io.File;
import java.util.HashMap;

/**
 * OTA DFU总调度管理，负责各种形表盘升级切换
 */
public class DfuController {

    /**
     * Created by the first getInstance call; every caller then shares the same flags, dialInfo and
     * state.
     */
    public static DfuController instance;

    /**
     * Application context, used when resetState writes the DIAL_UPDATE preference.
     */
    public Context context = HitFitApplication.getInstance();

    /**
     * Current transfer phase. getBusyState treats DOWNLOAD, INITING and SENDING as busy, and while
     * busy startDfu does nothing.
     */
    public TransferStatus state;
    /**
     * Set by downloadTimeout on its second run. Queued send runnables check it and return without
     * sending; startDfu clears it.
     */
    public boolean cancelled = false;


    public DialInfo dialInfo;
    /**
     * diy and ai choose the DialUpdater routes in startDfu. ai is tested first, so a dial with
     * both set is built with createDialFromFiles.
     */
    public boolean diy = false;
    public boolean ai = false;
    /**
     * Local image files handed to DialUpdater; only the AI route reads picFile2.
     */
    public File picFile, picFile2;
    /**
     * Passed to DialUpdater.initDfu. It defaults to the white_normal_1 drawable and is changed
     * only by startWatchPushDiy.
     */
    public int dialResId;
    /**
     * Empty by default; only the DIY and AI dialogs set it. DialUpdater receives it alongside the
     * picture files.
     */
    public String binUrl;

    /**
     * When true, onSuccess returns before saving the dial to history.
     */
    public boolean forced = false;
    public boolean legacyMode = false;
    /**
     * legacyMode and newProtocol are set only by the handshake and new-protocol dialogs.
     * newProtocol picks sendDfuNew over sendDfuLegacy.
     */
    public boolean newProtocol = false;

    /**
     * Cleared by dfuCallback on both success and error.
     */
    public boolean sendStarted;


    public static DfuController getInstance() {
        if (instance == null) {
            instance = new DfuController();
        }
        return instance;
    }

    public DfuController() {
        this.binUrl = "";
        // Default mask resource for DIY dials started through showAiDialog, which does not set
        // dialResId.
        this.dialResId = R.drawable.white_normal_1;
        this.state = TransferStatus.SHOW_DIALOG;
    }


    /**
     * 启动自定义DIY表盘选择弹框
     *
     * @param picUrl:     文件名
     * @param binUrl:     下载地址
     * @param resId:      表盘遮罩显示ID
     * @param forceUpate: 强制升级
     */
    public void startWatchPushDiy(String picUrl, String binUrl, int resId, boolean forceUpate, Activity context) {
        Log.d("TAG", "startWatchPushDIYDialog: ");
        // A finishing or destroyed activity leaves every field unchanged and posts no event.
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        // Posted before the fields change; onError later posts ToggleHolder(false).
        EventBus.getDefault().post(new ToggleHolder(true));

        diy = true;
        // Clearing ai makes startDfu take the DIY route, which calls startDialUpgrade with picFile
        // only.
        ai = false;
        dialResId = resId;
        dialInfo = new DialInfo();
        dialInfo.setPicUrl(picUrl);
        dialInfo.setRawable(resId);
        forced = forceUpate;
        dialInfo.setDiy(true);
        dialInfo.setBinUrl(binUrl);
        this.binUrl = binUrl;
        dialInfo.setRawable(resId);
        dialInfo.setTime(System.currentTimeMillis());
        // The record is saved to the push cache, with the current time, before the dialog is even
        // shown.
        PushCacheManager.getInstance().saveRecord(dialInfo);
        // picUrl is used as a local file path here, not a URL.
        picFile = new File(dialInfo.getPicUrl());
        Log.d("TAG", "startWatchPushDIYDialog: 1");
        EventBus.getDefault().post(new TransferTask(TransferStatus.SHOW_DIALOG, 0));
    }

    public void showAiDialog(boolean isAi, String picUrl1, String picUrl2, String
            binUrl, String resPath, boolean forceUpdate, Activity context) {
        try {
            if (context.isFinishing() || context.isDestroyed()) {
                return;
            }
            EventBus.getDefault().post(new ToggleHolder(true));
            diy = true;
            // With isAi false, this still fills a DIY dial (diy is true), and startDfu uses
            // startDialUpgrade, ignoring picFile2.
            ai = isAi;
            dialInfo = new DialInfo();
            dialInfo.setPicUrl(picUrl1);
            dialInfo.setRawablePath(resPath);
            forced = forceUpdate;
            dialInfo.setDiy(true);
            dialInfo.setAI(isAi);
            dialInfo.setBinUrl(binUrl);
            dialInfo.setPicUrl2(picUrl2);
            this.binUrl = binUrl;
            // new File(null) throws NullPointerException, so a null picture path ends in the catch
            // block with no dialog event posted.
            picFile = new File(dialInfo.getPicUrl());
            picFile2 = new File(dialInfo.getPicUrl2());
            EventBus.getDefault().post(new TransferTask(TransferStatus.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示普通表盘升级提示
     */
    public void showPlainDialog(DialInfo dialInfo, Activity context) {
        try {
            if (context.isDestroyed() || context.isFinishing()) {
                return;
            }
            EventBus.getDefault().post(new ToggleHolder(true));
            diy = false;
            ai = false;
            // Forced mode left by a handshake or new-protocol dialog is cleared; the history
            // screen's own forced mode stays.
            if (legacyMode || newProtocol) {
                forced = false;
            }
            // Both mode flags are cleared, so startDfu reaches sendDfuLegacy with legacyMode
            // false, which decrypts the file before sending.
            legacyMode = false;
            newProtocol = false;
            this.dialInfo = dialInfo;
            EventBus.getDefault().post(new TransferTask(TransferStatus.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示强制表盘升级提示（legacy 模式）
     */
    public void showHandshakeDialog(DialInfo dialInfo, Activity context) {
        try {
            if (context.isDestroyed() || context.isFinishing()) {
                return;
            }
            EventBus.getDefault().post(new ToggleHolder(true));
            diy = false;
            ai = false;
            forced = true;
            // Trace: startDfu, then sendDfuLegacy with legacyMode true, which sends binPath as is,
            // without decrypting.
            legacyMode = true;
            newProtocol = false;
            this.dialInfo = dialInfo;
            EventBus.getDefault().post(new TransferTask(TransferStatus.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示强制表盘升级提示（newProtocol 模式）
     */
    public void showNewProtocolDialog(DialInfo dialInfo, Activity context) {
        try {
            if (context.isDestroyed() || context.isFinishing()) {
                return;
            }
            EventBus.getDefault().post(new ToggleHolder(true));
            diy = false;
            ai = false;
            forced = true;
            legacyMode = false;
            // Trace: startDfu, then sendDfuNew, which posts SendDfuTask for the stored file
            // without decrypting.
            newProtocol = true;
            this.dialInfo = dialInfo;
            EventBus.getDefault().post(new TransferTask(TransferStatus.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheDial() {
        // Records the dial's picUrl as shown for the current device; isPicCached reads the same
        // per-device map.
        PushCacheManager.getInstance().markShown(WatchController.getInstance().getDeviceId(), dialInfo.getPicUrl());
    }

    public boolean isValidBin(String binPath) {
        if (dialInfo != null) {
            // With no dialInfo it returns false; otherwise the MD5 comparison of the file against
            // getBinMd5 is left to DialDfuManager.
            return DialDfuManager.getInstance().verifyMd5(binPath, dialInfo.getBinMd5());
        }
        return false;
    }

    public int getBusyState() {
        // Example: DOWNLOAD gives 1; SHOW_DIALOG, FAIL, FINISH and DOWNLOAD_FAIL give 0.
        return (state == TransferStatus.DOWNLOAD || state == TransferStatus.INITING || state == TransferStatus.SENDING) ? 1 : 0;
    }

    public TransferStatus getState() {
        return state;
    }

    public DialInfo getDialInfo() {
        return dialInfo;
    }

    /**
     * 检测表盘是否被缓存记录
     */
    public boolean isPicCached() {
        String deviceId = WatchController.getInstance().getDeviceId();
        HashMap showCounts = PushCacheManager.getInstance().getShowCounts(deviceId);
        // With no dial it reports true, i.e. nothing to show; the map is looked up before this
        // check.
        if (dialInfo == null) return true;
        // Any entry for the picUrl key, whatever its count, counts as cached.
        return showCounts.get(dialInfo.getPicUrl()) != null;
    }

    public boolean isDiy() {
        return diy;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isLegacy() {
        return this.legacyMode;
    }

    public boolean isNewProtocol() {
        return this.newProtocol;
    }

    public void startDfu() {
        // Cleared before the busy check, so even a call that is ignored because of a busy state
        // resets cancelled.
        cancelled = false;
        if (getBusyState() == 0) {
            if (ai) {
                // The AI route saves the dial to history with a timestamp before sending; the
                // other routes save only in onSuccess.
                state = TransferStatus.INITING;
                EventBus.getDefault().post(new TransferTask(state, 0));
                dialInfo.setTime(System.currentTimeMillis());
                DialDfuManager.getInstance().saveDial(dialInfo);
                // Waits 1500 ms after posting INITING. A fresh DialUpdater is built each time with
                // dfuCallback, so its progress returns here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialUpdater dialUpdater = new DialUpdater();
                        dialUpdater.initDfu(dfuCallback, dialResId);
                        dialUpdater.createDialFromFiles(picFile, picFile2, binUrl);
                    }
                }, 1500);

            } else if (diy) {
                state = TransferStatus.INITING;
                EventBus.getDefault().post(new TransferTask(state, 0));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialUpdater dialUpdater = new DialUpdater();
                        dialUpdater.initDfu(dfuCallback, dialResId);
                        dialUpdater.startDialUpgrade(picFile, binUrl);
                    }
                }, 1500);

            } else {
                // Both branches set INITING without posting it and choose only by newProtocol:
                // true calls sendDfuNew, false calls sendDfuLegacy. The send methods post DOWNLOAD
                // or INITING themselves.
                if (newProtocol) {
                    state = TransferStatus.INITING;
                    if (newProtocol) {
                        sendDfuNew(dialInfo);
                    } else {
                        sendDfuLegacy(dialInfo);
                    }
                } else {
                    state = TransferStatus.INITING;
                    if (newProtocol) {
                        sendDfuNew(dialInfo);
                    } else {
                        sendDfuLegacy(dialInfo);
                    }
                }
            }
        }
    }

    public void onDfuStateChanged(final DialUpdateEvent event) {
        // Any state other than SYNCDATA cancels the 30 s start timeout; SYNCDATA alone does not
        // count as the transfer having started.
        if (event.getState() != TransferStatus.SYNCDATA) {
            handler.removeCallbacks(startTimeout);
        }
        state = event.getState();
        // The incoming state is rebroadcast before the switch. In the switch, FAIL and FINISH only
        // clear the DIAL_UPDATE preference.
        EventBus.getDefault().post(new TransferTask(state, event.getProgress()));
        switch (event.getState()) {
            case SENDING:
                state = TransferStatus.SENDING;
                break;
            case FAIL:
                resetState();
                break;
            case FINISH:
                resetState();
                break;
            default:
                break;
        }
    }

    public void resetState() {
        Log.d("acme1", "resetState: ");
        // Clears the DIAL_UPDATE flag that the send runnables set to true; state is left as it is.
        PrefsUtils.putBoolean2(context, "DIAL_UPDATE", false);
    }

    public void sendDfuLegacy(final DialInfo dialInfo) {
        Log.d("acme_dfu", "sendDFU: *** ");
        // Reset on each call. downloadTimeout sets it to 1 after calling this, so its next run
        // fails instead of retrying.
        retryCount = 0;
        // An empty path means the file is not local yet. The handler passed in receives the
        // download-result message handled in handleMessage.
        binPath = DialDfuManager.getInstance().getDialFilePath(dialInfo, legacyMode, this.handler);
        Log.d("acme_dfu", "sendDFU: *** 2 " + binPath);
        if (StringUtils.isEmpty(binPath)) {
            state = TransferStatus.DOWNLOAD;
            EventBus.getDefault().post(new TransferTask(state, 0));
            // 15 s download timeout; the send runnable removes it once sending starts.
            handler.postDelayed(downloadTimeout, 15 * 1000);
        } else {
            // A handshake dial sends the file as is. A plain dial (legacyMode false) is first
            // decrypted into the cache, and the decrypted path is sent.
            if (legacyMode) {
                this.handler.post(new Runnable() {
                    public void run() {
                        // Cancelled by two download timeouts; a late download result then stops
                        // here.
                        if (DfuController.this.cancelled) {
                            return;
                        }
                        DfuController.this.handler.removeCallbacks(DfuController.this.downloadTimeout);
                        // Fails the transfer after 30 s unless onDfuStateChanged first receives a
                        // state other than SYNCDATA.
                        DfuController.this.handler.postDelayed(startTimeout, 30 * 1000);
                        Log.d("acme_dfu", "sendDFU: ***_1 ");
                        // Stays true while a transfer runs; resetState clears it on finish, fail,
                        // error or start timeout.
                        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);

                        Log.d("acme_dfu", "sendDFU: ***_2 ");
                        AppSession.getAppContext().getDeviceManager().stopSync();

                        Log.d("acme_dfu", "sendDFU: ***_3 ");
                        DfuController.this.cancelled = false;
                        // Release then init, so the manager starts each transfer freshly
                        // initialised.
                        DialDfuManager.getInstance().release();
                        DialDfuManager.getInstance().init();
                        // Waits 2500 ms after re-init; binPath is read when this inner runnable
                        // fires.
                        DfuController.this.handler.postDelayed(new Runnable() {
                            public void run() {
                                Log.d("acme_dfu", "startDialDFU  " + binPath);
                                if (binPath != null)
                                    DialDfuManager.getInstance().startDialDfu(binPath, true);
                            }
                        }, 2500L);
                        // INITING is posted at once, before the delayed start actually runs.
                        DfuController.this.state = TransferStatus.INITING;
                        EventBus.getDefault().post(new TransferTask(DfuController.this.state, 0));
                    }
                });
            } else {
                FileCrypto.getInstance().decryptToCacheAsync(HitFitApplication.getInstance(), this.binPath, new DecryptCallback() {
                    @Override
                    public void onResult(int resultCode, final String path) {
                        // Only resultCode 1 counts as success; any other code logs and goes to
                        // FAIL.
                        if (resultCode == 1) {
                            DfuController.this.handler.post(new Runnable() {
                                public void run() {
                                    if (DfuController.this.cancelled) {
                                        return;
                                    }
                                    DfuController.this.handler.removeCallbacks(DfuController.this.downloadTimeout);
                                    DfuController.this.handler.postDelayed(DfuController.this.startTimeout, 30 * 1000);
                                    Log.d("acme_dfu", "sendDFU: ***_1 ");
                                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);

                                    Log.d("acme_dfu", "sendDFU: ***_2 ");
                                    AppSession.getAppContext().getDeviceManager().stopSync();

                                    Log.d("acme_dfu", "sendDFU: ***_3 ");
                                    DfuController.this.cancelled = false;
                                    DialDfuManager.getInstance().release();
                                    DialDfuManager.getInstance().init();
                                    DfuController.this.handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Log.d("acme_dfu", "startDialDFU  " + path);
                                            if (path != null)
                                                DialDfuManager.getInstance().startDialDfu(path, true);
                                        }
                                    }, 2500L);
                                    DfuController.this.state = TransferStatus.INITING;
                                    EventBus.getDefault().post(new TransferTask(DfuController.this.state, 0));
                                }
                            });
                            return;
                        }
                        Log.d("acme_dfu", "onCallBack: Decrypt error");
                        // Setting FAIL makes getBusyState return 0, so startDfu can be called
                        // again.
                        DfuController.this.state = TransferStatus.FAIL;
                        EventBus.getDefault().post(new TransferTask(TransferStatus.FAIL, 0));
                    }
                });
            }
        }
    }

    public void sendDfuNew(final DialInfo dialInfo) {
        Log.d("acme_dfu", "sendDFU: *** ");
        retryCount = 0;
        // newProtocol, not legacyMode, is the flag passed to getDialFilePath on this route.
        binPath = DialDfuManager.getInstance().getDialFilePath(dialInfo, newProtocol, this.handler);
        Log.d("acme_dfu", "sendDFU: *** 2 " + binPath);
        if (StringUtils.isEmpty(binPath)) {
            state = TransferStatus.DOWNLOAD;
            EventBus.getDefault().post(new TransferTask(state, 0));
            handler.postDelayed(downloadTimeout, 15 * 1000);

        } else {
            if (newProtocol) {
                // SendDfuTask runs the same start sequence as the legacy runnable, then sends
                // binPath through DelayedDfuStart.
                this.handler.post(new SendDfuTask(this, dialInfo));
            } else {
                FileCrypto.getInstance().decryptToCacheAsync(HitFitApplication.getInstance(), this.binPath, new DecryptCallback() {
                    @Override
                    public void onResult(int resultCode, final String path) {
                        if (resultCode == 1) {
                            DfuController.this.handler.post(new Runnable() {
                                public void run() {
                                    if (DfuController.this.cancelled) {
                                        return;
                                    }
                                    DfuController.this.handler.removeCallbacks(DfuController.this.downloadTimeout);
                                    DfuController.this.handler.postDelayed(DfuController.this.startTimeout, 30 * 1000);
                                    Log.d("acme_dfu", "sendDFU: ***_1 ");
                                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);

                                    Log.d("acme_dfu", "sendDFU: ***_2 ");
                                    AppSession.getAppContext().getDeviceManager().stopSync();

                                    Log.d("acme_dfu", "sendDFU: ***_3 ");
                                    DfuController.this.cancelled = false;
                                    DialDfuManager.getInstance().release();
                                    DialDfuManager.getInstance().init();
                                    DfuController.this.handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Log.d("acme_dfu", "startDialDFU  " + path);
                                            if (path != null)
                                                DialDfuManager.getInstance().startDialDfu(path, true);
                                        }
                                    }, 2500L);
                                    DfuController.this.state = TransferStatus.INITING;
                                    EventBus.getDefault().post(new TransferTask(DfuController.this.state, 0));
                                }
                            });
                            return;
                        }
                        Log.d("acme_dfu", "onCallBack: Decrypt error");
                        // Only the event is posted; state keeps its previous value.
                        EventBus.getDefault().post(new TransferTask(TransferStatus.FAIL, 0));
                    }
                });
            }
        }
    }

    public void setForced(boolean forced) {
        // Overrides the flag a dialog set. showPlainDialog clears it only when it was left by a
        // handshake or new-protocol dialog.
        this.forced = forced;
    }

    public void showDialog() {
        // Shows the dialog again for the current fields without changing any of them.
        EventBus.getDefault().post(new TransferTask(TransferStatus.SHOW_DIALOG, 0));
    }

    //以下为DFU升级过程中相关参数及方法

    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every posted timeout and send runnable runs on the main
        // thread; removeCallbacks works because they all go through this one handler.
        @Override
        public void handleMessage(Message msg) {
            // 表盘文件下载结果
            if (msg.what == 1052929) {
                // Only the event is posted. state and downloadTimeout stay as they are, so the
                // timeout still retries or fails later.
                if (msg.arg1 == -1) {
                    Log.d("acme_dfu", "handleMessage: fail");
                    EventBus.getDefault().post(new TransferTask(TransferStatus.DOWNLOAD_FAIL, 0));
                } else {
                    String path = (String) msg.obj;
                    // binPath is overwritten before the emptiness check, even with an empty value.
                    binPath = path;
                    Log.d("acme_dfu", "handleMessage: download success " + binPath);
                    if (!StringUtils.isEmpty(path)) {
                        Log.d("acme_dfu", "handleMessage: download success " + (dialInfo == null));
                        Log.d("acme_dfu", "handleMessage: download success " + isValidBin(binPath));
                        // Sends when the dial has no MD5 and the file exists and is non-empty
                        // (e.g. empty binMd5 and a 2048-byte file), or when the MD5 matches.
                        // Otherwise nothing happens until downloadTimeout fires.
                        if ((StringUtils.isEmpty(dialInfo.getBinMd5()) && new File(path).exists() && new File(path).length() > 0) || (dialInfo != null && isValidBin(binPath))) {
                            if (newProtocol) {
                                sendDfuNew(dialInfo);
                            } else {
                                sendDfuLegacy(dialInfo);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Path of the file to send. It is set by getDialFilePath or by the download message and read
     * later by the delayed start runnables.
     */
    public String binPath;
    public int progress;
    /**
     * Download retry counter; see downloadTimeout.
     */
    public int retryCount;

    /**
     * Trace: first firing with retryCount 0 calls the send method again (which resets it to 0),
     * then sets it to 1 and returns. The next firing finds 1 and reports DOWNLOAD_FAIL.
     */
    public Runnable downloadTimeout = new Runnable() {
        public void run() {
            try {
                DfuController.this.progress = -1;
                if (DfuController.this.retryCount == 0) {
                    if (newProtocol) {
                        sendDfuNew(dialInfo);
                    } else {
                        sendDfuLegacy(dialInfo);
                    }
                    DfuController.this.retryCount = DfuController.this.retryCount + 1;
                    return;
                }
                DfuController.this.state = TransferStatus.DOWNLOAD_FAIL;
                EventBus.getDefault().post(new TransferTask(DfuController.this.state, 0));
                DfuController.this.progress = -1;
                // cancelled makes any later send runnable return early; the next startDfu clears
                // it.
                DfuController.this.cancelled = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Posted by the send runnables; a non-SYNCDATA state in onDfuStateChanged removes it.
     */
    public Runnable startTimeout = new Runnable() {
        @Override
        public void run() {
            Log.v("DEV_TEST", "runStartDfuTimeOut !!");
            state = TransferStatus.FAIL;
            EventBus.getDefault().post(new TransferTask(TransferStatus.FAIL, 0));
            resetState();
        }
    };

    /**
     * Removed on every progress callback, so progress arriving in time prevents this FAIL.
     */
    public Runnable failTimeout = new Runnable() {
        @Override
        public void run() {
            state = TransferStatus.FAIL;
            EventBus.getDefault().post(new TransferTask(state, 0));
        }
    };

    /**
     * Handed to DialUpdater on the AI and DIY routes, so those transfers report through here
     * rather than through onDfuStateChanged.
     */
    public DfuCallback dfuCallback = new DfuCallback() {
        public void onStateChanged(int state, boolean isSuccess) {
        }

        public void onProgressChanged(int progress) {
            // Every progress tick sets SENDING, which keeps getBusyState at 1 until success or
            // error.
            state = TransferStatus.SENDING;
            handler.removeCallbacks(DfuController.this.failTimeout);
            EventBus.getDefault().post(new TransferTask(state, progress));
        }

        public void onSuccess() {
            DfuController.this.sendStarted = false;
            state = TransferStatus.FINISH;
            EventBus.getDefault().post(new TransferTask(state, 100));
            resetState();
            // A forced dial is finished and flagged, but not saved to history.
            if (forced) {
                return;
            }
            String picName = PrefsUtils.getString2(HitFitApplication.getInstance(), PrefKeys.DIY_LAST_PIC, "");
            String filename = PrefsUtils.getString2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_FILENAME, "");
            // The dial's name comes from the MY_PUSH_WATCH_FILENAME preference, empty when unset,
            // before the dial is saved with a new timestamp.
            dialInfo.setName(filename);
            dialInfo.setTime(System.currentTimeMillis());
            DialDfuManager.getInstance().saveDial(dialInfo);
        }

        public void onError(int errorType, int errorCode) {
            // FirmwareUpdater.startUpdate is called with arguments 2 and 0 before the failure is
            // reported.
            new FirmwareUpdater().startUpdate(HitFitApplication.getInstance(), 2, 0);
            // Reverses the ToggleHolder(true) posted by the show methods.
            EventBus.getDefault().post(new ToggleHolder(false));
            DfuController.this.state = TransferStatus.FAIL;
            DfuController.this.sendStarted = false;
            EventBus.getDefault().post(new TransferTask(DfuController.this.state, 0));
            resetState();
            Log.v("DEV_TEST", "errorType =" + errorType + " errorCode=" + errorCode);
        }
    };
}
