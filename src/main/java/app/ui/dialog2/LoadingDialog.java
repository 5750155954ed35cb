/*
 * Builds a dialog in the CustomDialog style whose content is an inflated layout. The layout holds
 * an image view that plays a GIF, loaded by GlideImageLoader from a drawable looked up by the name
 * "loding". The window's gravity attribute is then set to center.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.boston.fit.R;

import app.util.GlideImageLoader;

public class LoadingDialog extends Dialog {

    public LoadingDialog(final Context context) {
        super(context, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.loading_dialong, null);

        ImageView gifView = (ImageView) root.findViewById(R.id.gif_view);
        GlideImageLoader imageLoader = new GlideImageLoader();
        imageLoader.loadGifPlain(context, imageLoader.getDrawableId("loding", context), gifView);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels * 4 / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Touches outside the dialog do not dismiss it. The cancelable flag is not changed here,
        // so a back press is handled by the dialog's own setting.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(root);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams config = dialogWindow.getAttributes();
        config.gravity = Gravity.CENTER; // android.view.Gravity

    }
}
