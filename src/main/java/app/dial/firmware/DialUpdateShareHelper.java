/*
 * Checks a bound watch's dial UI firmware against the server, offers an update, downloads and
 * verifies the package, and hands it to the dial DFU manager; it also renders share cards to
 * bitmaps and sends them through the system share sheet. Update control runs from
 * checkFirmwareVersion on a worker thread, to a code 17 message that prompts on the main thread,
 * to showUpdateDialog and downloadFirmware, whose progress returns as code 19 messages, then to
 * startDialDfu after an MD5 check, and finally to DialUpdateEvent bus events that drive the
 * progress dialog to its end. The fields activity, firmwareInfo, progressDialog, firmwarePath and
 * dialUpdating are shared by these steps, so setDialUpdating(true) must come before the download
 * completes. The share methods inflate a card into a supplied layout, wait 1500 ms, capture it,
 * save it as a JPEG in the cache and launch a chooser.
 */
package app.dial.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.dial.WatchFaceItemActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.DialUiInfo;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.device.info.DeviceInfo;
import app.device.manager.DeviceConfigManager;
import app.device.model.DeviceWebInfo;
import app.dial.manager.DialDfuManager;
import app.firmware.callback.DownloadListener;
import app.firmware.dialog.ProgressDialog;
import app.firmware.download.FirmwareDownloader;
import app.http.HttpRequester;
import app.http.api.ApiRequester;
import app.http.api.model.FirmwareInfo;
import app.http.api.model.FirmwareResponse;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.RoundMode;
import app.util.DateUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.util2.PrefsUtils;
import dial.callback.DialUpdateEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class DialUpdateShareHelper implements DownloadListener {

    /**
     * Source of resources, dialogs and downloader init, and the activity that every share method
     * launches the chooser from.
     */
    public Activity activity;
    /**
     * Gate for the transfer phase: startDialDfu returns at once and onEventMessage ignores events
     * unless this is true.
     */
    public boolean dialUpdating;
    /**
     * Created lazily by showUpdateDialog and reused afterwards; the code 19 branch and
     * startDialDfu use it without a null check, so it must exist before download progress arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Set from FirmwareDownloader when progress reaches 101; the delayed DFU start skips the
     * upgrade while it is null.
     */
    public String firmwarePath;

    /**
     * Lets checkFirmwareVersion run; the worker clears it as soon as a type-two device is seen, so
     * later calls return early even if that check then stops or throws.
     */
    public boolean checkEnabled = true;

    /**
     * Server entry chosen when its minimum version exceeds the watch's; it supplies the download
     * URL and the expected MD5.
     */
    public FirmwareInfo firmwareInfo;

    public DialUpdateShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compares the configured minimum app version with the installed one, and when the installed
     * one is older, closes all dialogs and opens the app's store page with ACTION_VIEW.
     */
    public void openStoreIfOutdated(Context context) {
        // 最低要求的 app 版本
        String minVersion = DeviceConfigManager.getInstance().getMinAndroidVersion(context);

        // 当前 app 版本
        String currentVersion = DeviceInfo.getVersionName(context);

        // Without both strings no comparison is possible, so the check ends silently.
        if (StringUtils.isEmpty(minVersion) || StringUtils.isEmpty(currentVersion)) return;

        // 版本号按段比较
        if (compareVersions(minVersion, currentVersion) > 0) {

            // 关闭所有 dialog
            DialogManager.getInstance().dismissAll();
            //跳转到 Google Play 商店
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    /**
     * Compares dotted versions segment by segment and returns the sign of the first differing
     * segment, positive when a is newer. The shorter version is padded with "0", so "2" equals
     * "2.0". Segments compare as numbers, so "1.10" vs "1.9" gives 10 > 9 and a positive result,
     * where a plain string compare would say the opposite.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Long.compare keeps segments beyond the int range ordered correctly.
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // A segment that is not a number, such as "1a" vs "1b", falls back to string
                // order, giving a negative result here.
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Does nothing once checkEnabled is false; otherwise it runs on a new thread because the dial
     * info request blocks and the server call is made from there. A result is delivered to the UI
     * only through a code 17 message.
     */
    public void checkFirmwareVersion() {
        if (!checkEnabled) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only type-two devices are checked; for others checkEnabled stays true, so a
                    // later call tries again.
                    if(WatchController.getInstance().isDeviceTypeTwo()){
                        // Cleared before any fetch, so the check runs at most once per helper
                        // after a type-two device is found.
                        checkEnabled = false;
                        DeviceWebInfo deviceWebInfo = WatchController.getInstance().getBoundDeviceWebInfo();
                        // Without a bound device there is no project id for the server request, so
                        // the check stops here.
                        if (deviceWebInfo == null) return;

                        // blockingGet holds this worker thread until the dial info arrives; a
                        // failure is thrown and lands in the catch below.
                        DialUiInfo dialUiInfo = WristbandApplication.getWristbandManager().requestDialUiInfo().blockingGet();

                        // The version sent to the server joins the UI number, passed through
                        // formatTwoDigits, with a dash and the UI serial.
                        final String VERSION = DateUtils.formatTwoDigits(dialUiInfo.getUiNum())+"-"+dialUiInfo.getUiSerial();

                        // Stored in preferences under CURRENT_UI_VERSION, so the value outlives
                        // this check.
                        PrefsUtils.putString2(HitFitApplication.getInstance(),"CURRENT_UI_VERSION",VERSION);

                        new ApiRequester().getFirmware(deviceWebInfo.getProjectId(), VERSION, new HttpRequester.ResultCallback() {
                            @Override
                            public <T> void onSuccess(T bean) {
                                FirmwareResponse response = (FirmwareResponse) bean;
                                // The watch's current app version, which must parse as an int for
                                // the comparison below.
                                final String dialVersion = WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().getApp();
                                if (response != null) {
                                    List<FirmwareInfo> firmwareInfo = response.getData2();
                                    if (firmwareInfo != null && firmwareInfo.size() > 0) {
                                        // Only the first returned entry is considered, and it must
                                        // be strictly greater: minVer "12" against a watch version
                                        // "11" posts a prompt, while "11" against "11" posts
                                        // nothing.
                                        int version = Integer.valueOf(firmwareInfo.get(0).getMinVer());
                                        if (version > Integer.parseInt(dialVersion)) {
                                            DialUpdateShareHelper.this.firmwareInfo = firmwareInfo.get(0);
                                            // The prompt must be shown on the main thread, so the
                                            // entry is passed to the main-looper handler rather
                                            // than shown from this callback.
                                            Message message = Message.obtain();
                                            message.what = 17;
                                            message.obj = DialUpdateShareHelper.this.firmwareInfo;
                                            handler.sendMessage(message);
                                        }
                                    }
                                }
                            }

                            @Override
                            public <T> void onError(T t) {
                                // Errors are only logged, and because checkEnabled is already
                                // false, no retry follows from this helper.
                                if (t != null) {
                                    Log.v("DEV_TEST", "bean =" + t.toString());
                                }
                            }

                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Runs on the main looper, so dialogs can be touched safely. Code 17 prompts for the update,
     * and code 19 carries download progress, where -1 is a failure, 101 is completion and any
     * other value is a percentage.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    // 显示更新对话框
                    DialogManager.getInstance().showTipDialogWithCancel(
                            activity,
                            activity.getResources().getString(R.string.home_newVersionFirmwareContent),
                            activity.getResources().getString(R.string.home_newVersionFirmwareAction)
                    );

                    // Confirming the prompt leads to showUpdateDialog, which creates the progress
                    // dialog and starts the download.
                    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                        @Override
                        public void onConfirm() {
                            showUpdateDialog();
                        }
                    });
                    break;
                // 下载进度回调
                case 19: {
                    // obj holds the boxed Integer from onDownloadCallBack, unboxed by this cast.
                    int progress = (int) msg.obj;
                    // The first progress message shows the dialog as non-cancellable, so the user
                    // cannot dismiss it mid-download.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                    }
                    // 101 表示下载完成，-1 表示下载失败
                    if (progress == -1) {
                        progressDialog.setTitleText(activity.getResources().getString(R.string.firm_downloadError));
                        // After a failure, touching outside is allowed so the user can close the
                        // dialog.
                        progressDialog.setCancelOnTouchOutside(true);
                    } else if (progress != 101) {
                        progressDialog.setProgressValue(progress);
                        progressDialog.setTitleText(activity.getResources().getString(R.string.firm_downloadingFirm));

                    } else {
                        firmwarePath = FirmwareDownloader.getInstance().getFilePath();
                        // The downloaded file is checked against the MD5 from firmwareInfo; a
                        // mismatch or an empty path shows the download error instead of starting
                        // the transfer.
                        boolean isFileRight = FirmwareDownloader.getInstance().verifyInstallPackage(FirmwareDownloader.getInstance().getFilePath(), firmwareInfo.getMd5());
                        Log.d("acmeM1ota", "onEventMessage: " + isFileRight);
                        if (!StringUtils.isEmpty(firmwarePath) && isFileRight) {
                            // 下载成功
                            if (progressDialog.isShowing()) {
                                // The transfer starts only while the dialog is still showing, and
                                // startDialDfu additionally requires dialUpdating.
                                startDialDfu();
                            }
                        } else {
                            progressDialog.setTitleText(activity.getResources().getString(R.string.firm_downloadError));
                        }
                    }
                }
                break;
            }
        }

    };

    /**
     * Starts the transfer. It persists DIAL_UPDATE as true, clears device data and initialises the
     * DFU manager, then waits 3000 ms before calling upgradeFirmware. The progress reset and
     * "prepare" title below run immediately, before that delayed call, and DialUpdateEvent
     * messages take over the dialog afterwards. DIAL_UPDATE is set back to false in onEventMessage
     * on FINISH.
     */
    public final void startDialDfu() {
        if(!dialUpdating) return;

        Log.d("acme_dfu", "sendDFU: *** ");

        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCancelOnTouchOutside(false);
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(),"DIAL_UPDATE",true);
        WatchController.getInstance().clearDeviceData();
        DialDfuManager.getInstance().init();

        // The delay separates DFU init from the upgrade call, and firmwarePath is read when the
        // delay expires, not when it is scheduled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firmwarePath != null)
                    DialDfuManager.getInstance().upgradeFirmware(firmwarePath);
                Log.d("acme_dfu","startDialDFU  ");
            }
        }, 3000);

        progressDialog.setProgressValue(0);
        progressDialog.setTitleText(activity.getResources().getString(R.string.dial_progressPrepare));
    }


    /**
     * Must be set to true before a download finishes, or startDialDfu and onEventMessage do
     * nothing.
     */
    public void setDialUpdating(boolean dialUpdating) {
        this.dialUpdating = dialUpdating;
    }

    /**
     * Builds today's activity card for sharing. It shows a loading dialog, inflates the card into
     * the visible layout, and fills in the date, steps, distance, calories and avatar. After 1500
     * ms it captures the content view, shares it and empties the layout. The delay gives layout
     * and the avatar load time to finish; a content view that is still 0 wide makes
     * Bitmap.createBitmap throw, and the catch only dismisses the loading dialog.
     */
    public void buildShareCard(LinearLayout layout, MainActivity mainActivity, Handler handler) {
        mainActivity.showLoadingDialog();
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // Inflating with a null parent means the root's layout params are not applied until
        // addView below.
        LinearLayout cardView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.layout_share, null);

        ImageView icon = cardView.findViewById(R.id.iv_icon);
        ImageView logoIcon = cardView.findViewById(R.id.iv_logo);
        TextView iconText = cardView.findViewById(R.id.tv_icon);
        TextView dateText = cardView.findViewById(R.id.tv_date);
        TextView stepText = cardView.findViewById(R.id.tv_step_value);
        TextView disText = cardView.findViewById(R.id.tv_dis_value);
        TextView calText = cardView.findViewById(R.id.tv_cal_value);
        TextView disUnitText = cardView.findViewById(R.id.tv_dis_unit);
        View contentView = cardView.findViewById(R.id.layout_share_content);
        RequestOptions requestBuilder = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(mainActivity).load(R.mipmap.logo_icon).apply(requestBuilder).into(logoIcon);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for getMonthName.
        String month = StringUtils.getMonthName(mainActivity, Calendar.getInstance().get(Calendar.MONTH) + 1);
        dateText.setText(month + DateUtils.formatDate(System.currentTimeMillis(), " dd yyyy"));
        DailySummary dailySummary = DataManager.getInstance().getDailyStepsByDate(user.getUserId(), DateUtils.getTodayDate());
        if (dailySummary != null) {
            stepText.setText(StringUtils.formatInteger(dailySummary.getTotalSteps()));
            float distance = dailySummary.getTotalDistance();
            // Distance is divided by 1000 and passed through UnitUtils.toImperial, then rounded
            // down to two decimals. The added 0.00001 nudges a float that sits just under a
            // hundredth, such as 2.3499999, over it, so rounding down keeps 2.35.
            disText.setText((StringUtils.formatDecimal(2, UnitUtils.toImperial(distance / 1000 + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00")) + "");
            // Calories are truncated to an int, not rounded, before formatting.
            calText.setText(StringUtils.formatInteger((int) dailySummary.getTotalCalorie()));
        }
        // The unit label is set even when there is no summary for today, in which case the value
        // texts keep their layout defaults.
        disUnitText.setText(UnitUtils.getLongDistanceUnit());


        // With no avatar URL, the initial of the last name is shown on a theme-coloured shape;
        // with neither a URL nor a last name, no avatar text is set.
        if (StringUtils.isEmpty(user.getIconUrl())) {
            if (!StringUtils.isEmpty(user.getLastName())) {
                iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, mainActivity), 1, 0, SkinCompatResources.getColor(mainActivity, R.color.theme_color)));
                // Takes the first character of the upper-cased last name; the isEmpty check above
                // keeps substring from failing.
                iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                iconText.setVisibility(View.VISIBLE);
            }
        } else {
            icon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, mainActivity), 1, 0, SkinCompatResources.getColor(mainActivity, R.color.common_text_color_white)));
            iconText.setVisibility(View.GONE);
            // The URL is loaded circle-cropped; on failure the listener falls back to the initial.
            // Returning false from both callbacks lets Glide finish with its default handling of
            // the target.
            Glide.with(mainActivity).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (!StringUtils.isEmpty(user.getLastName())) {
                        iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, mainActivity), 1, 0, SkinCompatResources.getColor(mainActivity, R.color.theme_color)));
                        iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                        iconText.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestBuilder).into(icon);
        }
        // The card must be attached to the visible layout so it is measured and laid out before
        // the delayed capture.
        layout.addView(cardView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = renderViewToBitmap(contentView, contentView.getWidth(), contentView.getHeight());
                    // shareBitmap recycles this bitmap after saving it, so it must not be used
                    // afterwards.
                    shareBitmap(activity, bitmap);
                    // Removes the card once it is captured, so the layout does not keep it on
                    // screen.
                    layout.removeAllViews();
                    mainActivity.dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainActivity.dismissLoadDialog();
                }
            }
        }, 1500);


    }

    /**
     * Can be called from the downloader's thread, so progress is forwarded to the main handler as
     * a code 19 message. downloadFirmware registers this object as the callback.
     */
    @Override
    public void onDownloadCallBack(int progress) {
        Message message = Message.obtain();
        message.what = 19;
        message.obj = progress;
        handler.sendMessage(message);
    }

    /**
     * Receives transfer state only while this object is registered with an EventBus; events are
     * ignored unless an update is running and a dialog exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        if (!dialUpdating || progressDialog == null) {
            return;
        }
        switch (event.getState()) {
            case INITING:
                progressDialog.setTitleText(activity.getResources().getString(R.string.dial_state_wait));
                // While waiting, the user may close the dialog.
                progressDialog.setCancelOnTouchOutside(true);
                break;
            case SENDING:
                progressDialog.setProgressValue(event.getProgress());
                progressDialog.setTitleText(activity.getResources().getString(R.string.firm_updating));
                // Outside touches are blocked while data is being sent.
                progressDialog.setCancelOnTouchOutside(false);
                break;
            case FINISH:
                progressDialog.setProgressValue(100);
                // Clears the DIAL_UPDATE flag that startDialDfu set.
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(),"DIAL_UPDATE",false);
                progressDialog.setCancelOnTouchOutside(true);
                progressDialog.dismiss();
                WatchController.getInstance().updateDeviceMac();
                break;
            case FAIL:
                // A FAIL with progress 2 closes the dialog without a message; any other failure
                // shows the sync-failure title and leaves the dialog closable. Both paths refresh
                // the device MAC.
                if(event.getProgress() == 2) {
                    progressDialog.dismiss();
                }else {
                    progressDialog.setTitleText(activity.getResources().getString(R.string.firm_syncFail));
                    progressDialog.setCancelOnTouchOutside(true);
                }
                WatchController.getInstance().updateDeviceMac();
                break;
            case TIMEOUT:
                progressDialog.setTitleText(activity.getResources().getString(R.string.dial_progressTimeout));
                progressDialog.setCancelOnTouchOutside(true);
                break;
        }
    }

    /**
     * Shares a watch face card. The given dialView is captured immediately into the card's watch
     * image, so it must already be laid out with non-zero size. The rest follows buildShareCard:
     * fill in the avatar and text, attach, wait 1500 ms, capture the content view, share, then
     * clear the layout.
     */
    public void buildDialShareCard(LinearLayout layout, View dialView, WatchFaceItemActivity watchFaceItemActivity, Handler handler) {
        watchFaceItemActivity.showLoadingDialog();
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout cardView = (LinearLayout) LayoutInflater.from(watchFaceItemActivity).inflate(R.layout.layout_share_dial, null);

        ImageView icon = cardView.findViewById(R.id.iv_icon);
        TextView iconText = cardView.findViewById(R.id.tv_icon);
        TextView tvText = cardView.findViewById(R.id.tv_text);
        ImageView imgWatch = cardView.findViewById(R.id.img_watch);
        View contentView = cardView.findViewById(R.id.layout_share_content);
        if (!StringUtils.isEmpty(user.getLastName())) {
            // The caption is written only when there is a last name, as "name: description".
            tvText.setText(user.getLastName() + ": " + watchFaceItemActivity.getString(R.string.watchFace_shareDesc));
        }
        imgWatch.setImageBitmap(renderViewToBitmap(dialView, dialView.getWidth(), dialView.getHeight()));

        if (StringUtils.isEmpty(user.getIconUrl())) {
            if (!StringUtils.isEmpty(user.getLastName())) {
                iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, watchFaceItemActivity), 1, 0, SkinCompatResources.getColor(watchFaceItemActivity, R.color.theme_color)));
                iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                iconText.setVisibility(View.VISIBLE);
            }
        } else {
            icon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, watchFaceItemActivity), 1, 0, SkinCompatResources.getColor(watchFaceItemActivity, R.color.common_text_color_white)));
            iconText.setVisibility(View.GONE);
            RequestOptions requestBuilder = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(watchFaceItemActivity).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (!StringUtils.isEmpty(user.getLastName())) {
                        iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, watchFaceItemActivity), 1, 0, SkinCompatResources.getColor(watchFaceItemActivity, R.color.theme_color)));
                        iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                        iconText.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestBuilder).into(icon);
        }
        layout.addView(cardView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = renderViewToBitmap(contentView, contentView.getWidth(), contentView.getHeight());
                    shareBitmap(activity, bitmap);
                    layout.removeAllViews();
                    watchFaceItemActivity.dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    watchFaceItemActivity.dismissLoadDialog();
                }
            }
        }, 1500);
    }

    /**
     * Variant for a pushed watch face that takes a ready bitmap. It shows no loading dialog but
     * dismisses one when it finishes, and it captures the whole card rather than an inner content
     * view. After a successful share it sends an empty message 101 to the caller's handler; the
     * error path does not send it.
     */
    public void buildDialPushShareCard(LinearLayout layout, Bitmap bitmap, BaseActivity watchFaceItemActivity, Handler handler) {
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout cardView = (LinearLayout) LayoutInflater.from(watchFaceItemActivity).inflate(R.layout.layout_share_dial_push, null);
        ImageView icon = cardView.findViewById(R.id.iv_icon);
        TextView iconText = cardView.findViewById(R.id.tv_icon);
        ImageView imgWatch = cardView.findViewById(R.id.iv_watch_share);
        // The supplied bitmap is only displayed; the delayed task captures and recycles a separate
        // bitmap of its own.
        imgWatch.setImageBitmap(bitmap);

        if (StringUtils.isEmpty(user.getIconUrl())) {
            if (!StringUtils.isEmpty(user.getLastName())) {
                iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, watchFaceItemActivity), 1, 0, SkinCompatResources.getColor(watchFaceItemActivity, R.color.theme_color)));
                iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                iconText.setVisibility(View.VISIBLE);
            }
        } else {
            icon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, watchFaceItemActivity), 1, 0, SkinCompatResources.getColor(watchFaceItemActivity, R.color.common_text_color_white)));
            iconText.setVisibility(View.GONE);
            RequestOptions requestBuilder = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(watchFaceItemActivity).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (!StringUtils.isEmpty(user.getLastName())) {
                        iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, watchFaceItemActivity), 1, 0, SkinCompatResources.getColor(watchFaceItemActivity, R.color.theme_color)));
                        iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                        iconText.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestBuilder).into(icon);
        }
        layout.addView(cardView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = renderViewToBitmap(cardView, cardView.getWidth(), cardView.getHeight());
                    shareBitmap(activity, bitmap);
                    layout.removeAllViews();
                    watchFaceItemActivity.dismissLoadDialog();
                    // Sent only after sharing succeeds, so the caller's handler learns the card is
                    // done.
                    handler.sendEmptyMessage(101);
                } catch (Exception e) {
                    e.printStackTrace();
                    watchFaceItemActivity.dismissLoadDialog();
                }
            }
        }, 1500);
    }

    /**
     * 将 View 转换为 Bitmap
     *
     * @param view   要转换的视图
     * @param width  生成位图的宽度（通常用 view.getWidth()）
     * @param height 生成位图的高度（通常用 view.getHeight()）
     * @return 生成的 Bitmap
     */
    public Bitmap renderViewToBitmap(View view, int width, int height) {
        // 1. 创建指定大小的空 Bitmap
        // Bitmap.Config.ARGB_4444 表示每个像素用 2 个字节存储
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        // 2. 创建 Canvas 并关联 Bitmap（Canvas 是绘图工具，可在 Bitmap 上画 View）
        Canvas canvas = new Canvas(bitmap);

        // 3. 将 View 绘制到 Canvas 上（核心逻辑）
        // canvas 相当于“相机”，view 相当于“拍摄对象”，将 view 的内容绘制到 canvas 上
        view.draw(canvas);

        // 4. 返回生成的 Bitmap
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to cache/share and returns its absolute path, or ""
     * after an IOException. Each call creates a new file, so earlier files remain in the folder.
     */
    public String saveBitmapAsJpeg(Bitmap bitmap) {
        // 1. 确定保存路径
        File imageDir = new File(HitFitApplication.getInstance().getCacheDir(), "share");
        String fileName = "main_" + System.currentTimeMillis() + ".jpg"; // 文件名带时间戳避免重复
        File imageFile = new File(imageDir, fileName);

        // 2. 文件不存在则创建所在目录
        if (!imageFile.exists()) {
            // Creates the share folder on first use; when it already exists mkdirs has no effect.
            imageFile.getParentFile().mkdirs();
        }

        try {
            // 3. 写入文件流，JPEG 格式，质量 100
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // quality 范围：0-100（100 最清晰，文件更大）
            bos.flush();
            // Closing the buffered stream also closes the wrapped FileOutputStream.
            bos.close();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string marks failure; saveWatchFaceShareImage checks for it with isEmpty.
            return "";
        }
    }

    /**
     * Writes the bitmap as a PNG to a fixed cache path, so each call overwrites the previous
     * image. PNG is lossless, so the quality value has no effect.
     */
    public String saveBitmapAsPng(Bitmap bitmap) {
        // 1. 确定保存路径（固定文件名，每次覆盖）
        File imageDir = new File(HitFitApplication.getInstance().getCacheDir(), "share2");
        String fileName = "main2" + ".png";
        File imageFile = new File(imageDir, fileName);

        // 2. 文件不存在则创建所在目录
        if (!imageFile.exists()) {
            imageFile.getParentFile().mkdirs();
        }

        try {
            // 3. 写入文件流，PNG 格式
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); // quality 范围：0-100（100 最清晰，文件更大）
            bos.flush();
            bos.close();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the bitmap as a PNG to the given path, overwriting any existing file, and returns the
     * absolute path or "" after an IOException.
     */
    public String saveBitmapToPath(Bitmap bitmap, String filePath) {
        // 1. 确定保存路径
        File imageFile = new File(filePath);

        // 2. 文件不存在则创建所在目录
        if (!imageFile.exists()) {
            imageFile.getParentFile().mkdirs();
        }

        try {
            // 3. 写入文件流，PNG 格式
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); // quality 范围：0-100（100 最清晰，文件更大）
            bos.flush();
            bos.close();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Captures the layout at its current size, saves it to the fixed PNG path, and stores that
     * path under WATCH_FACE_SHARE_PRE. After a failed save the preference keeps its previous
     * value.
     */
    public void saveWatchFaceShareImage(ConstraintLayout ll, WatchFaceItemActivity activity) {
        Bitmap bitmap = renderViewToBitmap(ll, ll.getWidth(), ll.getHeight());
        String filePath = saveBitmapAsPng(bitmap);
        if (!StringUtils.isEmpty(filePath)) {
            PrefsUtils.putString2(activity, "WATCH_FACE_SHARE_PRE", filePath);
        }
    }

    public final void shareBitmap(Activity context, Bitmap bitmap) {
        String filePath = saveBitmapAsJpeg(bitmap);
        try {
            // Recycling comes after compression because the pixels are already in the file and are
            // not needed any more.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 启动系统分享
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // 适配 file:// 到 content:// 的转换（Android 7.0+ 必须用 FileProvider）
        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.boston.fit.fileprovider", new File(filePath))
                : Uri.fromFile(new File(filePath));

        // From API 24 the file is passed as a content URI, which requires a FileProvider declared
        // with that authority whose paths cover the cache share folder; otherwise getUriForFile
        // throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Does nothing if the activity is already destroyed. Otherwise it creates the progress dialog
     * on first use and, when an update entry exists, shows it and starts the download; without one
     * it shows a tip instead.
     */
    public final void showUpdateDialog() {
        if (activity.isDestroyed()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        if (firmwareInfo != null) {
            progressDialog.show();
            downloadFirmware(firmwareInfo);
        } else {
            DialogManager.getInstance().showTipDialogWithAction(
                    activity,
                    "this is least version!"
            );
        }
    }

    /**
     * Names the download after the last segment of the URL, initialises the downloader with the
     * activity, starts the download, and registers this helper for progress callbacks.
     */
    public final void downloadFirmware(FirmwareInfo firmwareInfo) {
        if (firmwareInfo != null) {
            FirmwareDownloader.getInstance().setName(fileNameFromUrl(firmwareInfo.getUrl()));
            FirmwareDownloader.getInstance().init(activity, null);
            FirmwareDownloader.getInstance().download(firmwareInfo.getUrl());
            FirmwareDownloader.getInstance().setCallBack(this);
        }
    }

    /**
     * Returns the text after the last slash: "files/fw.bin" gives "fw.bin". Because split drops
     * trailing empty strings, "files/fw/" gives "fw", and a URL with no slash is returned whole.
     */
    public final String fileNameFromUrl(String url) {
        String[] strings = url.split("/");
        return strings[strings.length - 1];
    }
}
