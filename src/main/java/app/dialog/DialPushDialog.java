/*
 * Shows the progress of pushing a watch face to the device in three stages (prepare, sync,
 * result), with a retry button and a hide button. onCreate picks a layout for the screen shape,
 * binds the views and loads the preview image. It then clicks the progress button itself, which
 * posts a START DialUpdateEvent on EventBus, so opening the dialog starts the transfer. Outside
 * code then calls updateStatus and setProgressValue, and updateStatus redraws the stage views
 * through applyState only when the state code changes. Hiding during a busy transfer swaps the
 * dialog for a floating window; tapping that window asks DfuController to show the dialog again.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import app.util2.DisplayUtils;
import app.device.dfu.DfuController;
import dial.callback.DialUpdateEvent;
import app.dial.manager.DialManager;
import dial.state.TransferStatus;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.http.api.model.DialInfo;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

import skin.support.content.res.SkinCompatResources;

public class DialPushDialog extends Dialog implements View.OnClickListener {

    public Context context;

    public ProgressButton watchProgress;
    public TextView contentText;
    public TextView volumeText;
    public ImageView watchFace;
    public ImageView timePosition;
    public ImageView hideButton;

    public ImageView downloadImage;
    public NewCProgressView downloadProgress;
    public TextView tryButton;
    public ImageView preImage;
    public ImageView syncImage;
    public ImageView successImage;
    public ProgressView preProgress;
    public ProgressView syncProgress;
    public TextView preText;
    public TextView syncText;
    public TextView statusText;
    public DialInfo dialInfo;

    public GlideImageLoader pushLoader;

    public boolean useLocalPicture = false;

    /**
     * Starts at -1, which matches none of the handled codes 0 to 5, so the first updateStatus call
     * always applies its state.
     */
    public int state = -1;

    /**
     * @param useLocalPicture 是否使用使用自定义图片
     */
    public DialPushDialog(Context context, boolean useLocalPicture, DialInfo dialInfo, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.dialInfo = dialInfo;
        this.useLocalPicture = useLocalPicture;
    }

    //根据dpi，将dp转换成px
    public int dpToPx(float dp) {
        DisplayMetrics dm = HitFitApplication.getInstance().getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        //加0.5后取整，四舍五入
        return (int) (dp * (densityDpi / 160f) + 0.5f);
    }

    /**
     * 关闭当前弹窗
     */
    public void closeDialog() {
        dismiss();
    }

    /**
     * 更新当前状态内容
     *
     * @param state       推送状态
     * @param statusValue 显示的内容文本
     */
    public void updateStatus(int state, String statusValue) {
        if (contentText != null) {
            contentText.setText(statusValue);
        }
        // The content text is replaced on every call, but the stage visuals are rebuilt only on a
        // change, so repeated calls with the same state do not restart the stage GIFs.
        if (state != this.state) {
            applyState(state);
            this.state = state;
        }
    }


    /**
     * 设置当前同步进度值
     */
    public void setProgressValue(int progress) {
        Log.d("dialpush", "setProgressValue: " + progress + " pb_watch= " + (watchProgress == null));
        // Only watchProgress is checked; syncProgress is bound in the same onCreate pass, so both
        // are either null or set together.
        if (watchProgress != null) {
            watchProgress.setProgress(progress);
            syncProgress.setProgress(progress);
        }
    }


    /**
     * Handles the codes marked in the cases below: 0 initial, 1 preparing, 2 syncing, 3 success, 4
     * failure and 5 download failure; any other value changes nothing. It needs onCreate to have
     * bound the views, and cases 1 to 3 also need pushLoader.
     */
    public void applyState(int state) {
        switch (state) {
            case 0: // 初始
                preImage.setImageResource(R.drawable.dial_icon_pre);
                // A stage not yet reached has the pre icon on the translate colour; a reached
                // stage gets the theme-coloured ShapeFactory background instead.
                preImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                preProgress.setProgress(0);
                syncProgress.setProgress(0);

                downloadProgress.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                // The download ring is visible only in state 0; every other state hides it and its
                // icon.
                downloadProgress.setProgress(50);

                tryButton.setVisibility(View.GONE);

                preText.setText("");
                syncText.setText("");
                statusText.setText("");
                break;
            case 1: // 准备中
                GlideImageLoader loader = pushLoader;
                // The current stage shows the dial_push animation, found by name through the
                // loader and played with Glide, in place of a static icon.
                loader.loadGifPlain(context, loader.getDrawableId("dial_push", context), preImage);
                preImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                // The prepare bar sits at 50 while preparing and at 100 from syncing on; the sync
                // bar stays at 0 until setProgressValue or a final state fills it.
                preProgress.setProgress(50);
                syncProgress.setProgress(0);

                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);

                tryButton.setVisibility(View.GONE);

                preText.setText(context.getResources().getString(R.string.dial_state_prepare));
                syncText.setText(context.getResources().getString(R.string.dial_state_prepare));
                statusText.setText("");
                break;
            case 2: // 同步中
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                GlideImageLoader loaderSync = pushLoader;
                loaderSync.loadGifPlain(context, loaderSync.getDrawableId("dial_push", context), syncImage);
                syncImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                preProgress.setProgress(100);
                syncProgress.setProgress(0);

                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);

                tryButton.setVisibility(View.GONE);

                preText.setText("");
                // While syncing, only the sync label has text; the prepare label is cleared once
                // that stage is done.
                syncText.setText(context.getResources().getString(R.string.dial_state_syncing));
                statusText.setText("");
                break;
            case 3: // 成功
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                GlideImageLoader loaderSuccess = pushLoader;

                loaderSuccess.loadGifPlain(context, loaderSuccess.getDrawableId("dial_push", context), successImage);
                successImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                preProgress.setProgress(100);
                syncProgress.setProgress(100);

                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);

                tryButton.setVisibility(View.GONE);

                statusText.setText(context.getResources().getString(R.string.toast_success));
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_success));

                // After 3000 ms on the main thread, the success animation is replaced by the
                // static ready icon. The runnable reads the view through getSuccessImage and
                // prints any exception instead of throwing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getSuccessImage(DialPushDialog.this) != null) {
                                getSuccessImage(DialPushDialog.this).setImageResource(R.drawable.dial_icon_ready);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);

                break;
            case 4: // 失败
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                preProgress.setProgress(100);
                syncProgress.setProgress(100);

                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);

                // The failure states show the retry button, and onClick handles it the same way as
                // the progress button, posting START again.
                tryButton.setVisibility(View.VISIBLE);

                tryButton.setText(context.getResources().getString(R.string.dial_diyRetry));
                statusText.setText(context.getResources().getString(R.string.toast_fail));
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_fail));
                break;
            case 5: // 下载失败
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(17, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));

                preProgress.setProgress(100);
                syncProgress.setProgress(100);

                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);


                tryButton.setVisibility(View.VISIBLE);

                tryButton.setText(context.getResources().getString(R.string.dial_diyRetry));
                statusText.setText(context.getResources().getString(R.string.toast_fail));
                preText.setText("");
                // The only difference from state 4 is the sync label, which is set straight from a
                // string resource id.
                syncText.setText(R.string.dialPush_downloadFail);
                break;
            default:
                break;
        }

    }

    /**
     * 设置点击外部是否取消
     */
    public void setTouchOutsideCancel(boolean isPress) {
        setCanceledOnTouchOutside(isPress);
    }

    public final void showFloatWindow() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // The screen height in pixels is used to place the floating window in the vertical offset
        // below.
        int height = outMetrics.heightPixels;
        // The float is tagged "dial" so it can be dismissed by tag, and it shows only in the
        // foreground with dragging turned off. It is pinned to the end edge at x offset -15 and y
        // = height - 2 * dpToPx(88); for a 2400 px screen at 480 dpi that is 2400 - 528 = 1872.
        EasyFloat.with(context).setLayout(R.layout.activity_hide_watchdialog).setShowPattern(ShowPattern.FOREGROUND).setTag("dial").setGravity(Gravity.END, -15, height - dpToPx(88f) * 2).setDragEnable(false).registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void createdResult(boolean b, String s, View view) {
                Log.d("TAG", "createdResult: " + b + " " + s);
                // The dialog closes only after the float reports it was created, so if creation
                // fails the dialog stays on screen.
                if (b) {
                    closeDialog();
                }
            }

            @Override
            public void drag(View view, MotionEvent motionEvent) {
            }

            @Override
            public void dragEnd(View view) {
            }

            @Override
            public void dismiss() {
            }

            @Override
            public void hide(View view) {
            }

            @Override
            public void show(View view) {
            }

            @Override
            public void touchEvent(View view, MotionEvent motionEvent) {
                // Action 1 is MotionEvent.ACTION_UP: releasing a touch on the float removes it and
                // asks DfuController to show the dialog again.
                if (motionEvent.getAction() == 1) {
                    EasyFloat.dismiss("dial");
                    DfuController.getInstance().showDialog();
                }
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_hide) {
            // Hide collapses the dialog to the floating window only while the busy state is 1;
            // otherwise it just dismisses the dialog.
            if (DfuController.getInstance().getBusyState() == 1) {
                // Without the floating-window permission, a confirm dialog is shown first.
                // Confirming closes every DialogManager dialog and then opens the float through
                // triggerShowFloatWindow.
                if (!PermissionUtils.checkPermission(context)) {
                    DialogManager.getInstance().showCommonDialog(context, context.getString(R.string.dialog_requestPermission), context.getString(R.string.dialog_cancel), context.getString(R.string.common_confirm));
                    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                        @Override
                        public void onConfirm() {
                            DialogManager.getInstance().dismissAll();
                            triggerShowFloatWindow(DialPushDialog.this);
                        }

                        @Override
                        public void onCancel() {
                            DialogManager.getInstance().dismissAll();
                        }
                    });
                } else {
                    showFloatWindow();
                }
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.pb_watch || v.getId() == R.id.tv_try) {
            // Once a transfer is requested, taps outside no longer close the dialog, so progress
            // cannot be lost by accident.
            setTouchOutsideCancel(false);
            DialUpdateEvent dialUpdateEvent = new DialUpdateEvent();
            dialUpdateEvent.setState(TransferStatus.START);
            org.greenrobot.eventbus.EventBus.getDefault().post(dialUpdateEvent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("dialpush", "onCreate: 1");
        View view;
        // The layout has three variants: 240x280 rectangle, circular, and square for all other
        // screens. The same checks pick the preview crop further down.
        if (DialManager.getInstance().isSquare240x280Screen()) {
            view = View.inflate(context, R.layout.new_dialog_dial_push_rectangle, null);
        } else if (DialManager.getInstance().isCircularScreen()) {
            view = View.inflate(context, R.layout.new_dialog_dial_push_round, null);
        } else {
            view = View.inflate(context, R.layout.new_dialog_dial_push_square, null);
        }
        // The loader is created before any updateStatus call can reach the applyState cases that
        // use it.
        pushLoader = new GlideImageLoader();
        setContentView(view);
        Log.d("dialpush", "onCreate: 2");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = DisplayUtils.getInstance().dp2pxByDpi(300, context);
        lp.width = DisplayUtils.getInstance().dp2pxByDpi(280, context);
        lp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        Log.d("dialpush", "onCreate: 3");
        watchProgress = (ProgressButton) view.findViewById(R.id.pb_watch);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        volumeText = (TextView) view.findViewById(R.id.tv_volume);
        watchFace = (ImageView) view.findViewById(R.id.iv_watchFace);
        hideButton = (ImageView) view.findViewById(R.id.iv_hide);
        timePosition = (ImageView) view.findViewById(R.id.iv_timePosition);

        downloadImage = (ImageView) view.findViewById(R.id.image_download);
        downloadProgress = (NewCProgressView) view.findViewById(R.id.download_progress);
        tryButton = (TextView) view.findViewById(R.id.tv_try);
        preImage = (ImageView) view.findViewById(R.id.iv_pre);
        syncImage = (ImageView) view.findViewById(R.id.iv_sync);
        successImage = (ImageView) view.findViewById(R.id.iv_success);
        preProgress = (ProgressView) view.findViewById(R.id.view_pre_progress);
        syncProgress = (ProgressView) view.findViewById(R.id.view_sync_progress);
        preText = (TextView) view.findViewById(R.id.tv_pre);
        syncText = (TextView) view.findViewById(R.id.tv_sync);
        statusText = (TextView) view.findViewById(R.id.tv_status);

        Log.d("dialpush", "onCreate: 4");
        tryButton.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(28, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        downloadImage.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(23, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

        tryButton.setOnClickListener(this);

        Log.d("dialpush", "onCreate: 5");

        String url;
        // With a custom picture, getPicUrl is used and the time-position overlay is shown. A
        // non-zero built-in drawable fills the overlay; otherwise a file path, if set, is decoded
        // into it and the URL switches to getPicUrl2.
        if (useLocalPicture) {
            url = dialInfo.getPicUrl();
            timePosition.setVisibility(View.VISIBLE);
            // 如果图片是本地自带的图片
            if (dialInfo.getRawable() != 0) {
                timePosition.setImageDrawable(getContext().getDrawable(dialInfo.getRawable()));
            } else {
                if (dialInfo.getRawablePath() != null) {
                    // decodeFile returns null for a missing or unreadable file, which leaves the
                    // overlay without an image.
                    Bitmap bitmap = BitmapFactory.decodeFile(dialInfo.getRawablePath());
                    timePosition.setImageBitmap(bitmap);
                    url = dialInfo.getPicUrl2();
                }
            }
        } else {
            // Legacy and new-protocol devices use the picture URL as given; other devices prefix
            // it with the DialManager base URL.
            if (DfuController.getInstance().isLegacy() || DfuController.getInstance().isNewProtocol()) {
                url = dialInfo.getPicUrl();
            } else {
                String baseUrl = DialManager.getInstance().getBaseUrl2();
                url = baseUrl + dialInfo.getPicUrl();
            }
        }
        Log.d("dialpush", "onCreate: 6");
        if (DialManager.getInstance().isSquare240x280Screen()) {
            // Rectangular and square previews get 10 dp rounded corners, and circular screens get
            // a circle crop to match the watch shape.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(url).apply(options).into(watchFace);
        } else if (DialManager.getInstance().isCircularScreen()) {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(watchFace);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(url).apply(options).into(watchFace);
        }
        Log.d("dialpush", "onCreate: 7");
        volumeText.setText(dialInfo.getVolume());
        watchProgress.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        Log.d("dialpush", "onCreate: 8.5");
        // This runs last so every view and listener is bound first. Its click reaches onClick with
        // the pb_watch id and posts START, so the transfer begins as soon as the dialog is
        // created.
        watchProgress.performClick();
        Log.d("dialpush", "onCreate: 8");
    }

    @Override
    public void show() {
        super.show();
        Log.d("dialpush", "show: ");
    }

    /**
     * Gives the permission-dialog listener a way to open the float on this instance.
     */
    public static void triggerShowFloatWindow(DialPushDialog dialPushDialog) {
        dialPushDialog.showFloatWindow();
    }

    /**
     * Used by the delayed success runnable to reach the success icon view.
     */
    public static ImageView getSuccessImage(DialPushDialog dialPushDialog) {
        return dialPushDialog.successImage;
    }
}
