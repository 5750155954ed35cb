/*
 * Shows a bottom-anchored picker with a photo row, an album row and a cancel row. The photo row
 * passes 161 and the album row passes 160 to the listener's refreshImage, then the dialog closes;
 * the cancel row only closes it. onCreate inflates the layout, sizes the window and binds all
 * three rows to onClick. The text setters work only after onCreate has found the text views;
 * before that they do nothing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import dial.callback.ImageRefreshListener;

public class AvatarPickDialog extends Dialog implements View.OnClickListener {

    public Context context;

    public TextView albumText;
    public TextView photoText;

    public ImageRefreshListener listener;

    /**
     * The listener must be non-null by the time a photo or album row is clicked, because onClick
     * calls it without a null check.
     */
    public AvatarPickDialog(Context context, int themeResId, ImageRefreshListener listener) {
        this(context, themeResId);
        this.listener = listener;
    }

    /**
     * This constructor leaves listener null, so only the cancel row can be used unless listener is
     * assigned afterwards.
     */
    public AvatarPickDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 设置相册的文本
     */
    public void setAlbumText(String text) {
        // albumText stays null until onCreate runs, so a call made before the dialog is first
        // shown is dropped rather than stored.
        if (albumText != null) {
            albumText.setText(text);
        }
    }

    /**
     * 设置照片的文本
     */
    public void setPhotoText(String text) {
        if (photoText != null) {
            photoText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row dismisses the dialog after notifying the listener, so one dialog delivers at
        // most one choice per showing.
        switch (v.getId()) {
            case R.id.rlay_photo: //拍照
                listener.refreshImage(161);
                dismiss();
                break;
            case R.id.rlay_album://相册
                listener.refreshImage(160);
                dismiss();
                break;
            case R.id.rlay_cancel: //取消
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_portrait, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // The window attributes are edited in place and written back, so the dialog sits at the
        // screen bottom at 320 by 250 dp, converted by DisplayUtils.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = DisplayUtils.getInstance().dp2pxByDpi(250, context);
        lp.width = DisplayUtils.getInstance().dp2pxByDpi(320, context);
        getWindow().setAttributes(lp);
        RelativeLayout rl_photo = (RelativeLayout) view.findViewById(R.id.rlay_photo); //拍照
        RelativeLayout rl_album = (RelativeLayout) view.findViewById(R.id.rlay_album);//相册
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rlay_cancel);  //取消
        albumText = view.findViewById(R.id.tv_album);
        photoText = view.findViewById(R.id.tv_photo);
        rl_album.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
    }
}
