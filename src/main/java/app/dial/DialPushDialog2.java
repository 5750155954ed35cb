/*
 * Shows a dialog that drives and displays the push of one watch face to the watch, in three steps
 * (prepare, sync, result) plus download widgets. onCreate picks a layout by screen shape, sizes
 * the window and binds the views. It then loads the face preview and the size, and finally
 * performs a click on the watch button, which posts a MetricDetail event to EventBus. Outside code
 * then reports progress through updateStatus and setProgress, and updateUiByStatus redraws the
 * step icons only when the status code changes. The hide button dismisses the dialog and, while
 * DfuController reports busy state 1, opens a floating bubble whose tap reopens the dialog.
 */
package app.dial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.dial.view.NewCProgressView;
import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.hitfitpro.dial.view.ProgressView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.DisplayUtils;
import app.gametype.model.ExerciseRecord;
import app.gametype.model.MetricDetail;
import app.dial.manager.DialManager;
import app.device.dfu.DfuController;
import app.util.DateUtils;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class DialPushDialog2 extends Dialog implements View.OnClickListener {
    /**
     * These views are bound in onCreate and are null before it. updateUiByStatus uses them without
     * null checks, so it must only run after the dialog has been created.
     */
    public ImageView downloadImage, preImage, syncImage, successImage, hideButton;
    public TextView tryText, preText, syncText, statusText;
    public Context context;
    public boolean ready = false;
    public ProgressView preProgress;
    public ProgressView syncProgress;
    public NewCProgressView downloadProgress;
    public GlideImageLoader imageLoader;
    public ExerciseRecord dialInfo;
    public ProgressButton watchButton;
    public ImageView watchFaceView;
    public TextView contentText, volumeText;
    /**
     * Starts at -1 so the first updateStatus call with any code redraws the UI.
     */
    public int lastStatus = -1;
    /**
     * Read only by the watch button click, where 1 means dismiss instead of starting a push.
     * updateStatus does not change it; callers set it through setStatus.
     */
    public int status;

    /**
     * Only the context and the face record are kept here; all views are created later in onCreate.
     */
    public DialPushDialog2(Context context, String url, ExerciseRecord dialInfo, int theme, View.OnClickListener onClickListener) {
        super(context, theme);
        this.context = context;
        this.dialInfo = dialInfo;
        ready = false;
    }

    /**
     * Scales dp by densityDpi / 160 and adds 0.5 so the int cast rounds to nearest. For example,
     * 88 dp at 480 dpi gives 3.0 × 88 + 0.5 = 264.5, which becomes 264 px. It reads the
     * application's display metrics, not this dialog's context.
     */
    public int dpToPx(float f) {
        //得到像素密度
        return (int) ((HitFitApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160.0f) * f + 0.5f);
    }

    /**
     * 更新推送状态和进度。0：初始化; 1：下载中； 2：下载完成，同步中; 3：推送成功; 4：推送失败; 5：下载失败；
     *
     * @param status
     * @param progress 进度
     */

    public void updateStatus(int status, String progress) {
        // The text changes on every call, but the lastStatus check means icons, GIFs and
        // backgrounds are rebuilt only on a code change. For example, (1, "10%") then (1, "20%")
        // redraws once. Codes outside 0–5 are still stored in lastStatus but change nothing in the
        // switch.
        if (contentText != null) {
            contentText.setText(progress);
        }
        if (status != lastStatus) {
            updateUiByStatus(status);
            lastStatus = status;
        }
    }

    public void setProgress(int p) {
        // Null checks let progress arrive before onCreate. The next status change still overwrites
        // syncProgress with 0 or 100.
        if (watchButton != null) {
            watchButton.setProgress(p);
        }
        if (syncProgress != null) {
            syncProgress.setProgress(p);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void updateUiByStatus(int status) {
        Log.d("acme_test", "setUIbyStatus: " + status);
        // Each case sets all three step icons, the two bars and the texts. A step that is active
        // gets the animated dial_push GIF, a finished step gets the ready icon, and both sit on a
        // 17 dp rounded shape in the theme click colour. Pending steps keep the plain icon on a
        // transparent background.
        switch (status) {
            case 0:
                preImage.setImageResource(R.drawable.dial_icon_pre);
                preImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(0);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                // The initial state shows the download widgets with the download ring set to 50.
                downloadProgress.setProgress(50);
                tryText.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText("");
                statusText.setText("");
                hideButton.setVisibility(View.GONE);
                break;
            case 1://下载中 0-50
                // The GIF resource is looked up by its name at run time through the image loader.
                imageLoader.loadGifPlain(context, imageLoader.getDrawableId("dial_push", context), preImage);
                preImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(50);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.GONE);
                syncText.setText(context.getResources().getString(R.string.dial_state_prepare));
                statusText.setText("");
                hideButton.setVisibility(View.GONE);
                break;
            case 2://下载完成，同步中
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                imageLoader.loadGifPlain(context, imageLoader.getDrawableId("dial_push", context), syncImage);
                syncImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.dial_state_syncing));
                statusText.setText("");
                hideButton.setVisibility(View.GONE);
                break;
            case 3://推送成功
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                imageLoader.loadGifPlain(context, imageLoader.getDrawableId("dial_push", context), successImage);
                successImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_success));
                hideButton.setVisibility(View.VISIBLE);

                // After 3 s on the main looper the animated success GIF is replaced by the static
                // ready icon. This runs even if the dialog has been dismissed meanwhile, and the
                // try block keeps any error there from escaping the posted task.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (successImage != null) {
                                successImage.setImageResource(R.drawable.dial_icon_ready);
                            }
                            hideButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
                break;
            // Push failure: both earlier steps show as done, the last shows the fail icon, and the
            // retry text and hide button appear.
            case 4:
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.VISIBLE);
                tryText.setText(context.getResources().getString(R.string.dial_diyRetry));
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_fail));
                hideButton.setVisibility(View.VISIBLE);
                break;
            // Download failure differs from code 4 in setting statusText and the download-fail
            // sync text. It leaves hideButton's visibility as it was.
            case 5:
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.VISIBLE);
                tryText.setText(context.getResources().getString(R.string.dial_diyRetry));
                statusText.setText(context.getResources().getString(R.string.toast_fail));
                preText.setText("");
                syncText.setText(R.string.dialPush_downloadFail);
                break;
        }
    }

    public void setCancelOnOutside(boolean b) {
        setCanceledOnTouchOutside(b);
    }

    /**
     * Goes through the same onClick path as a real tap, including the throttle check and the
     * status test.
     */
    public void clickWatchButton() {
        if (watchButton != null) {
            watchButton.performClick();
        }
    }

    /**
     * Only touchEvent acts. On ACTION_UP it removes the floating view tagged "dial" and asks
     * DfuController to show its dialog again.
     */
    static class EasyFloatCallback implements OnFloatCallbacks {
        @Override
        public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {

        }

        @Override
        public void show(@NotNull View view) {

        }

        @Override
        public void hide(@NotNull View view) {

        }

        @Override
        public void dismiss() {

        }

        @Override
        public void touchEvent(@Nullable View view, @Nullable MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                EasyFloat.dismiss("dial");
                DfuController.getInstance().showDialog();
            }
        }

        @Override
        public void drag(@NotNull View v, @Nullable MotionEvent event) {

        }

        @Override
        public void dragEnd(@NotNull View v) {

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_hide) {
            // The dialog is dismissed first, and the floating bubble appears only while
            // DfuController's busy state is 1. The bubble sits at the end edge with an x offset of
            // -15 and y = screenHeight − 2 × dpToPx(88). For example, a 2400 px screen at 480 dpi
            // gives 2400 − 528 = 1872.
            dismiss();
            if (DfuController.getInstance().getBusyState() == 1) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int screenHeight = metrics.heightPixels;
                EasyFloat.with(context)
                        .setShowPattern(ShowPattern.FOREGROUND)
                        .setTag("dial")
                        .setLayout(R.layout.activity_hide_watchdialog)
                        .setGravity(Gravity.END, -15, (screenHeight - dpToPx(88) * 2))
                        .setDragEnable(false)
                        .registerCallbacks(new EasyFloatCallback())
                        .show();
            }
        } else if (view.getId() == R.id.pb_watch) {
            // Taps are gated by DateUtils.isClickAllowed with a 1000 ms argument.
            if (DateUtils.isClickAllowed(1000L)) {
                if (status == 1) {
                    dismiss();
                } else {
                    // Outside taps stop cancelling the dialog once a push is requested. The event
                    // carries the face title, kind and note for whatever subscribes to
                    // MetricDetail.
                    setCancelOnOutside(false);
                    MetricDetail metricDetail = new MetricDetail(1);
                    metricDetail.setName(dialInfo.getTitle());
                    metricDetail.setLevel(dialInfo.getKind());
                    metricDetail.setUnit(dialInfo.getNote());
                    Log.d("acme_dfu", "onClick: " + metricDetail.getUnit());
                    EventBus.getDefault().post(metricDetail);
                }
            }
        } else if (view.getId() == R.id.tv_try) {
            // Retry posts the same event as the watch button, without the click gate or the status
            // check.
            setCancelOnOutside(false);
            MetricDetail metricDetail = new MetricDetail(1);
            metricDetail.setName(dialInfo.getTitle());
            metricDetail.setLevel(dialInfo.getKind());
            metricDetail.setUnit(dialInfo.getNote());
            Log.d("acme_dfu", "onClick: " + metricDetail.getUnit());
            EventBus.getDefault().post(metricDetail);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view;
        // The 240x280 square check comes first, then circular; any other screen gets the square
        // layout.
        if (DialManager.getInstance().isSquare240x280Screen()) {
            view = View.inflate(context, R.layout.new_dialog_dial_push_rectangle, null);
        } else if (DialManager.getInstance().isCircularScreen()) {
            view = View.inflate(context, R.layout.new_dialog_dial_push_round, null);
        } else {
            view = View.inflate(context, R.layout.new_dialog_dial_push_square, null);
        }
        setContentView(view);
        imageLoader = new GlideImageLoader();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is set to 300 dp tall and 280 dp wide, centred.
        lp.height = DisplayUtils.getInstance().dp2pxByDpi(300.0f, context); // 高度
        lp.width = DisplayUtils.getInstance().dp2pxByDpi(280.0f, context);  // 宽度
        lp.gravity = Gravity.CENTER;
        // Outside taps cancel the dialog until a push is started from onClick.
        setCanceledOnTouchOutside(true);

        watchButton = view.findViewById(R.id.pb_watch);
        contentText = view.findViewById(R.id.tv_content);
        volumeText = view.findViewById(R.id.tv_volume);
        watchFaceView = view.findViewById(R.id.iv_watchFace);
        hideButton = view.findViewById(R.id.iv_hide);
        ImageView timePositionImage = view.findViewById(R.id.iv_timePosition);

        downloadImage = view.findViewById(R.id.image_download);
        downloadProgress = view.findViewById(R.id.download_progress);
        tryText = view.findViewById(R.id.tv_try);
        View layoutPicture = view.findViewById(R.id.layout_picture);
        preImage = view.findViewById(R.id.iv_pre);
        syncImage = view.findViewById(R.id.iv_sync);
        successImage = view.findViewById(R.id.iv_success);
        preProgress = view.findViewById(R.id.view_pre_progress);
        syncProgress = view.findViewById(R.id.view_sync_progress);
        preText = view.findViewById(R.id.tv_pre);
        syncText = view.findViewById(R.id.tv_sync);
        statusText = view.findViewById(R.id.tv_status);
        tryText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(28, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
        downloadImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(23, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
        watchFaceView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.color_black)));
        tryText.setOnClickListener(this);
        // The subtitle is used as the preview image source.
        String image = dialInfo.getSubtitle();


        // The Glide transform follows the screen shape: a circle crop for round screens and 10 dp
        // rounded corners otherwise. An exception while setting this up leaves the preview empty
        // instead of failing onCreate.
        try {
            if (DialManager.getInstance().isSquare240x280Screen()) {
                //边角弧度一致
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10f, HitFitApplication.getInstance())));
                Glide.with(context).load(image).apply(requestOptions).into(watchFaceView);
            } else if (DialManager.getInstance().isCircularScreen()) {
                //圆形表盘
                Glide.with(context).load(image).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(watchFaceView);
            } else {
                //四角弧度都一致
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10f, HitFitApplication.getInstance())));
                Glide.with(context).load(image).apply(requestOptions).into(watchFaceView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division by 1024 truncates, so 150000 shows as "146Kb" and anything under 1024
        // shows as "0Kb".
        volumeText.setText(dialInfo.getAmount() / 1024 + "Kb");
        watchButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        hideButton.setVisibility(View.GONE);
        // Must come after the listeners are set. The click starts the push as soon as the dialog
        // is created, subject to the click gate and status.
        watchButton.performClick();
    }
}
