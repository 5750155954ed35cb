/*
 * Shows a centered progress dialog with a title, a progress bar and a spinning indicator, built
 * from a layout in onCreate. The view fields stay null until onCreate runs on first show, so
 * setTitleText and setProgressValue do nothing before then.
 */
package app.firmware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boston.fit.R;

import app.ui.anim.AnimationUtil;
import app.util2.DisplayUtils;

public class ProgressDialog extends Dialog {

    public TextView titleView;

    public ProgressBar progressBar;

    public Context context;

    public ImageView indicatorView;

    public ProgressDialog(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Enables or disables canceling the dialog on touch outside.
     */

    public void setCancelOnTouchOutside(boolean cancel) {

        setCanceledOnTouchOutside(cancel);
    }

    public void setTitleText(String text) {

        if (titleView != null) {

            titleView.setText(text);
        }
    }

    public void setProgressValue(int val) {

        if (progressBar != null) {

            progressBar.setProgress(val);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflates without a parent, so the view lookups below search only this root.
        View v = View.inflate(context, R.layout.dialog_dial_push, null);

        setContentView(v);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Sets the window layout params to 270 by 209 dp, converted to pixels for the screen's
        // density.
        layoutParams.height = DisplayUtils.getInstance().dp2pxByDpi(209.0f, context);

        layoutParams.width = DisplayUtils.getInstance().dp2pxByDpi(270.0f, context);

        layoutParams.gravity = Gravity.CENTER;

        // Runs after the constructor, so it overrides any earlier setCancelOnTouchOutside(true).
        setCanceledOnTouchOutside(false);

        titleView = v.findViewById(R.id.tv_title);

        progressBar = v.findViewById(R.id.pb_pushWatch);

        indicatorView = v.findViewById(R.id.iv_indicator);

        TextView dimissTV = v.findViewById(R.id.tv_dimiss);

        // The indicator starts rotating as soon as the content exists, independent of the progress
        // value.
        AnimationUtil.startRotation(indicatorView);
    }
}
