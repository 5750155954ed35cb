/*
 * Shows a dialog that offers to push a watch face described by an ExerciseRecord. The record's
 * subtitle is loaded as the preview image, its amount is shown in K, and its title and kind go
 * into a MetricDetail event. onCreate picks a layout and an image crop by the watch screen shape
 * and binds the views, so setContent and setProgress only take effect after it has run. The action
 * button either closes the dialog in mode 1 or posts the MetricDetail on EventBus and locks the
 * dialog against outside taps. The hide button closes the dialog and, while DfuController reports
 * busy state 1, leaves a floating window that reopens the dialog through DfuController when
 * tapped.
 */
package app.dial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.dfu.DfuController;
import app.dial.manager.DialManager;
import app.gametype.model.ExerciseRecord;
import app.gametype.model.MetricDetail;
import app.util2.DisplayUtils;
import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import org.greenrobot.eventbus.EventBus;

public class DialPushDialog extends Dialog implements View.OnClickListener {

    public boolean dismissed = false;
    public Context context;
    public TextView contentView;
    public TextView volumeView;
    public ImageView watchFaceView;
    public ImageView hideView;
    public String content;
    /**
     * The record this dialog shows: onCreate reads its subtitle and amount, and onClick reads its
     * title and kind.
     */
    public ExerciseRecord dialInfo;
    public ProgressButton watchButton;
    public int mode;//为1时点击按钮直接关闭

    /**
     * Stores the context and the record for onCreate. The views do not exist until the dialog is
     * first shown and onCreate runs.
     */
    public DialPushDialog(Context context, ExerciseRecord dialInfo, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.context = context;
        this.dialInfo = dialInfo;
        this.dismissed = false;
    }

    /**
     * Scales by densityDpi/160 and adds 0.5 before the int cast so the result rounds to nearest.
     * At densityDpi 480 the scale is 3, so 88 dp becomes 264 px.
     */
    public int dpToPx(final float dpValue) {
        final float scale = HitFitApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160f;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * contentView is null before onCreate, so text passed in earlier is ignored, not kept for
     * later.
     */
    public void setContent(String content) {
        if(contentView!=null){
            contentView.setText(content);
        }
    }

    /**
     * watchButton is bound in onCreate, so progress sent before then is dropped.
     */
    public void setProgress(int progress) {
        if(watchButton!=null){
            watchButton.setProgress(progress);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOutsideCancelable(boolean flag) {
        this.setCanceledOnTouchOutside(flag);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. The floating window appears only when DfuController
        // reports busy state 1, giving the user a way back to the dialog while the controller is
        // busy.
        if (v.getId() == R.id.iv_hide) {
            dismiss();
            int state = DfuController.getInstance().getBusyState();
            if(state == 1){
                WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                // The float is pinned to the end edge with x offset -15 and y offset screenHeight
                // minus twice dpToPx(88). On a 2400 px tall screen at densityDpi 480 that is
                // 2400-528 = 1872 px.
                EasyFloat.with(context)
                        .setLayout(R.layout.activity_hide_watchdialog)
                        //设置浮窗显示/隐藏的模式
                        .setShowPattern(ShowPattern.FOREGROUND)
                        //设置浮窗的标签，用于多个浮窗的相互独立
                        .setTag("dial")
                        //设置浮窗的对齐方式和坐标偏移量
                        .setGravity(Gravity.END, -15, screenHeight-2*dpToPx(88))
                        //设置是否可拖拽
                        .setDragEnable(false)
                        .registerCallbacks(new OnFloatCallbacks() {
                            @Override
                            public void createdResult(boolean b, @Nullable String s, @Nullable View view) {

                            }

                            @Override
                            public void show(@NonNull View view) {

                            }

                            @Override
                            public void hide(@NonNull View view) {

                            }

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void touchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {
                                // Action 1 is MotionEvent.ACTION_UP, so the float tagged "dial" is
                                // removed and the dialog reopened only when the finger lifts.
                                if (motionEvent.getAction() == 1) {
                                    EasyFloat.dismiss("dial");
                                    DfuController.getInstance().showDialog();
                                }
                            }

                            @Override
                            public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {

                            }

                            @Override
                            public void dragEnd(@NonNull View view) {

                            }
                        })
                        .show();
            }
        } else if (v.getId() == R.id.pb_watch) {
            // Mode 1 just closes the dialog. Otherwise outside taps stop cancelling it and the
            // push request goes out as an event.
            if(mode == 1){
                dismiss();
            }else {
                setOutsideCancelable(false);
                // The MetricDetail is built with 1 and carries the record's title as name and kind
                // as level to EventBus subscribers.
                MetricDetail metricDetail = new MetricDetail(1);
                metricDetail.setName(dialInfo.getTitle());
                metricDetail.setLevel(dialInfo.getKind());
                EventBus.getDefault().post(metricDetail);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view;
        // The square 240x280 test runs before the circular test, and the image crop below uses the
        // same order, so layout and crop are chosen by the same checks.
        if (DialManager.getInstance().isSquare240x280Screen()) {
            view = View.inflate(context, R.layout.dialog_dial_push_rectangle, null);
        } else if (DialManager.getInstance().isCircularScreen()) {
            view = View.inflate(context, R.layout.dialog_dial_push_round, null);
        } else {
            view = View.inflate(context, R.layout.dialog_dial_push_square, null);
        }
        setContentView(view);

        //设置窗口位置
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        //把dp转成px。根据手机不同的分辨率来计算.
        wl.height = DisplayUtils.getInstance().dp2pxByDpi(300f, context);
        wl.width = DisplayUtils.getInstance().dp2pxByDpi(280f, context);
        wl.gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        watchButton = (ProgressButton) view.findViewById(R.id.pb_watch);

        contentView = (TextView) view.findViewById(R.id.tv_content);
        volumeView = (TextView) view.findViewById(R.id.tv_volume);
        watchFaceView = (ImageView) view.findViewById(R.id.iv_watchFace);
        hideView = (ImageView) view.findViewById(R.id.iv_hide);
        ImageView timePositionView = (ImageView) view.findViewById(R.id.iv_timePosition);

        // content is applied here only if it was set before onCreate; text set later has to go
        // through setContent.
        if (content != null) {
            contentView.setText(content);
        }
        // The subtitle serves as the image URL. Square and other screens get 10 dp rounded
        // corners, and circular screens get a circle crop.
        String picUrl = dialInfo.getSubtitle();
        if (DialManager.getInstance().isSquare240x280Screen()) {
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(picUrl).apply(requestOptions).into(watchFaceView);
        } else if (DialManager.getInstance().isCircularScreen()) {
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CircleCrop());
            Glide.with(context).load(picUrl).apply(requestOptions).into(watchFaceView);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(picUrl).apply(requestOptions).into(watchFaceView);
        }
        // Integer division by 1024: an amount of 204800 shows "200K", and any amount under 1024
        // shows "0K".
        volumeView.setText(dialInfo.getAmount() / 1024 + "K");

        // Both buttons route to onClick, which tells them apart by view id.
        watchButton.setOnClickListener(this);
        hideView.setOnClickListener(this);
        hideView.setOnClickListener(this);

    }
}
