/*
 * Lets the user update the watch firmware: the screen asks the watch for its dial UI info, builds
 * a version string from it, asks the server for matching firmware, and keeps the first entry
 * returned. Tapping confirm downloads that package. Download progress arrives through
 * onDownloadCallBack and is routed to the main-thread handler as message 19. When the download
 * reports 101 and the MD5 check passes, sendDfu starts the device upgrade. DialUpdateEvent events
 * then drive the same progress dialog. The isActivity flag is cleared on destroy so that late
 * callbacks stop touching the views.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;

import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import dial.callback.DialUpdateEvent;
import app.dial.manager.DialDfuManager;
import app.device2.DeviceHelper;
import app.firmware.callback.DownloadListener;
import app.firmware.dialog.ProgressDialog;
import app.firmware.download.FirmwareDownloader;
import app.util2.PrefsUtils;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.http.api.ApiRequester;
import app.http.api.model.FirmwareInfo;
import app.http.api.model.FirmwareResponse;
import app.http.HttpRequester.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class FirmwareVersionActivity extends BaseActivity implements View.OnClickListener, DownloadListener {


    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_confirm;
    public ConstraintLayout contentLayout;
    public DeviceHelper updateHelper;
    /**
     * Created lazily by startFirmwareUpdate; the handler, sendDfu and onEventMessage dereference
     * it without a null check, so they rely on confirm having been tapped first.
     */
    public ProgressDialog progressDialog2;
    /**
     * Set only when the download reports completion; sendDfu's delayed task skips the upgrade
     * while it is null.
     */
    public String filePath;
    /**
     * Cleared in onDestroy and checked by the handler, sendDfu and onEventMessage, so callbacks
     * arriving after destruction return early.
     */
    public boolean isActivity = true;
    public FirmwareInfo firmwareInfo;


    /**
     * Bound to the main looper, so progress values reported by the downloader update the dialog on
     * the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActivity) {
                return;
            }
            // 19 is the what code that onDownloadCallBack uses, so other messages are ignored.
            if (msg.what == 19) {
                // The object must be a boxed Integer; it is the progress value passed to
                // sendMessage by onDownloadCallBack.
                int data = (int) msg.obj;
                if (!progressDialog2.isShowing()) {
                    progressDialog2.show();
                    progressDialog2.setCancelable(false);
                }
                // 101 is one past a full percentage and marks a finished download, -1 a failed
                // one; every other value is a percent shown as is.
                if (data == -1) {
                    progressDialog2.setTitleText(getString(R.string.firm_downloadError));
                    progressDialog2.setCancelOnTouchOutside(true);
                } else if (data != 101) {
                    progressDialog2.setProgressValue(data);
                    progressDialog2.setTitleText(getString(R.string.firm_downloadingFirm));
                } else {
                    filePath = FirmwareDownloader.getInstance().getFilePath();
                    // The file at the downloader's path is checked against the MD5 from the server
                    // reply. An empty path or a mismatch shows the download error and never
                    // reaches DFU.
                    boolean b = FirmwareDownloader.getInstance().verifyInstallPackage(FirmwareDownloader.getInstance().getFilePath(), firmwareInfo.getMd5());
                    Log.d("watchM1ota", "onEventMessage: " + b);
                    if (StringUtils.isEmpty(filePath) || !b) {
                        progressDialog2.setTitleText(getString(R.string.firm_downloadError));
                    } else {
                        //成功下载、开始启动升级
                        if (progressDialog2.isShowing()) {
                            // DFU is started only while the dialog is still visible.
                            FirmwareVersionActivity.startDfu(FirmwareVersionActivity.this);
                        }
                    }

                }


            }
        }
    };

    @Override
    public void onDestroy() {
        isActivity = false;
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_firmware);
        isActivity = true;
        updateHelper = new DeviceHelper();
        tv_title = findViewByIds(R.id.tv_title);
        tv_confirm = findViewByIds(R.id.tv_confirm);
        contentLayout = findViewByIds(R.id.layout_ota_content);
        iv_back = findViewByIds(R.id.iv_back);
        iv_back.setColorFilter(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_text_color));
        iv_back.setOnClickListener(this);

        tv_confirm.setOnClickListener(this);
        initView();
        requestFirmwareInfo();

    }

    public final void requestFirmwareInfo() {
        try {
            DeviceWebInfo device = updateHelper.getDevice();
            if (device != null) {
                // Read before the asynchronous request so the lambda captures a plain int.
                int projectId =device.getProjectId();
                // The watch's answer is awaited off the main thread and handled on it.
                WristbandApplication.getWristbandManager().requestDialUiInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dialInfo -> {
                    // The version is the formatted UI number, a dash, then the UI serial; for
                    // example, UI number 5 and serial 12 give "05-12" when the number is padded to
                    // two digits.
                    String version = DateUtils.formatTwoDigits(dialInfo.getUiNum()) + "-" + dialInfo.getUiSerial();
                    // 请求固件更新信息
                    showLoadingDialog();
                    // The server lookup is started only after the watch has answered, so a failing
                    // watch request never reaches the server.
                    new ApiRequester().getFirmware(projectId,version, new ResultCallback() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            dismissLoadDialog();
                            FirmwareResponse response = (FirmwareResponse) bean;
                            if (response != null && response.getData2() != null && response.getData2().size() > 0) {

                                // Only the first entry of the reply is used; until it arrives, or
                                // when the server has no firmware for the watch, firmwareInfo
                                // stays null and the confirm button does nothing.
                                firmwareInfo = response.getData2().get(0);
                            }
                        }

                        @Override
                        public <T> void onError(T bean) {
                            // An error only closes the loading dialog and logs, which leaves any
                            // earlier firmwareInfo unchanged.
                            dismissLoadDialog();
                            if (bean != null) {
                                Log.v("DEV_TEST", "bean =" + bean.toString());
                            }
                        }
                    });
                }, Throwable::printStackTrace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动DFU
     */
    public final void sendDfu() {
        if (!isActivity) {
            return;
        }
        Log.d("watch_dfu", "sendDFU: *** ");
        progressDialog2.show();
        progressDialog2.setCancelable(false);
        progressDialog2.setCancelOnTouchOutside(false);
        // The DIAL_UPDATE preference is written as true before the device data is cleared and the
        // upgrade begins.
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);
        WatchController.getInstance().clearDeviceData();
        //2.开始升级
        DialDfuManager.getInstance().init();
        mHandler.postDelayed(() -> {

            if (filePath != null) {
                DialDfuManager.getInstance().upgradeFirmware(filePath);
            }
            Log.d("watch_dfu", "startDialDFU  ");
        }, 3000);

        // Progress is reset to 0 with the "prepare" title straight away, before the delayed
        // upgrade runs.
        progressDialog2.setProgressValue(0);
        progressDialog2.setTitleText(getString(R.string.dial_progressPrepare));
    }

    public final void initView() {
        tv_title.setText(getString(R.string.firm_firmwareTitle));
        contentLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1f, this), DisplayUtils.dp2px(10, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        tv_confirm.setBackground(ShapeFactory.createShape(0, 0, Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(FirmwareVersionActivity.this, R.color.theme_color)));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_confirm) {
            startFirmwareUpdate();
        }
    }

    /**
     * 启动固件升级
     */
    public final void startFirmwareUpdate() {
        // One dialog is reused across taps.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(this);
        }
        // Until the server reply has set firmwareInfo, a tap only creates the dialog and does
        // nothing else.
        if (firmwareInfo != null) {
            downloadFirmware(firmwareInfo);
            progressDialog2.show();
        }
    }


    /**
     * EventBus delivers upgrade state on the main thread. INITING, TIMEOUT and failures let the
     * user dismiss the dialog by touching outside it, while SENDING locks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        if (!isActivity) {
            return;
        }
        switch (event.getState()) {
            case INITING:
                progressDialog2.setTitleText(getString(R.string.dial_state_wait));
                progressDialog2.setCancelOnTouchOutside(true);
                break;
            case SENDING:
                progressDialog2.setProgressValue(event.getProgress());
                progressDialog2.setTitleText(getString(R.string.firm_updating));
                progressDialog2.setCancelOnTouchOutside(false);
                break;
            case TIMEOUT:
                progressDialog2.setTitleText(getString(R.string.dial_progressTimeout));
                progressDialog2.setCancelOnTouchOutside(true);
                break;
            case FAIL:
                // A FAIL event with progress 2 closes the dialog without a message. Any other FAIL
                // shows the sync failure text. Both paths then refresh the device MAC, as FINISH
                // does.
                if (event.getProgress() == 2) {
                    progressDialog2.dismiss();
                } else {
                    progressDialog2.setTitleText(getString(R.string.firm_syncFail));
                    progressDialog2.setCancelOnTouchOutside(true);
                }
                WatchController.getInstance().updateDeviceMac();
                break;
            case FINISH:
                progressDialog2.setProgressValue(100);
                progressDialog2.setCancelOnTouchOutside(true);
                progressDialog2.dismiss();
                WatchController.getInstance().updateDeviceMac();

                break;
        }


    }

    public final void downloadFirmware(FirmwareInfo firmwareInfo) {
        if (firmwareInfo != null) {
            // The local file name is the last path segment of the download URL.
            FirmwareDownloader.getInstance().setName(getFileName(firmwareInfo.getUrl()));
            FirmwareDownloader.getInstance().init(this, null);
            FirmwareDownloader.getInstance().download(firmwareInfo.getUrl());
            FirmwareDownloader.getInstance().setCallBack(this);
        }
    }


    /**
     * Splits on "/" and takes the last piece, so "fw/v2/app.bin" gives "app.bin". A URL without a
     * slash is returned whole. Because split drops trailing empty strings, "fw/v2/" gives "v2".
     */
    public final String getFileName(String url) {
        String[] path = url.split("/");
        return path[path.length - 1];
    }


    @Override
    public void onDownloadCallBack(int pro) {
        sendMessage(19, pro, mHandler);
    }

    public static void startDfu(FirmwareVersionActivity firmwareVersionActivity) {
        firmwareVersionActivity.sendDfu();
    }
}
