/*
 * Shows a full-screen preview of a theme and lets the user apply or discard it. The "type" extra
 * picks the source. Type 0 posts a PreviewBitmapRequest over EventBus in onStart and shows the
 * BitmapHolder that comes back. Any other type decodes the image file named by the "path" extra.
 * Confirming either returns the saved image path to the caller or applies the passed style and
 * ThemeSettings, then broadcasts a ThemeChangeEvent and reopens MainActivity.
 */
package com.dorlebex.hitfitpro.main.skin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.model.event.ThemeChangeEvent;
import app.model.text.BitmapHolder;
import app.model.text.PreviewBitmapRequest;
import app.skin.ThemeManager;
import app.skin.ThemeSettings;
import app.theme.style.ThemeBitmapTiler;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util2.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    TextView setUpView, cancelView;
    ImageView centerImage;

    /**
     * Source mode from the "type" extra, default 0: 0 means the image arrives by event and is
     * handed back to the caller, any other value means it is read from path and applied here.
     */
    int type;

    String path;
    private int style;
    private ThemeSettings config;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // Reloads the style through ThemeManager before closing; finishing without setResult
            // gives the caller RESULT_CANCELED, which is 0.
            ThemeManager.getInstance().loadStyle(PreviewActivity.this);
            finish();
        } else if (v.getId() == R.id.tv_set_up) {
            PrefsUtils.putBoolean2(PreviewActivity.this, "FIRST_CHANGE_THEME", false);
            if (type == 0) {
                Intent intent = new Intent();
                if (previewBitmap != null) {
                    // The local path shadows the field; it is the file ThemeBitmapTiler writes the
                    // held bitmap to, sent back only when a bitmap has arrived.
                    String path = ThemeBitmapTiler.getInstance().saveBitmap(this, previewBitmap);
                    intent.putExtra("path",path);
                }
                intent.putExtra("save", true);
                // Result code 1 with save=true is what SetStyleActivity's non-1001 branch reads as
                // a request to store the DIY config and custom image.
                setResult(1, intent);
            } else {
                // Applies the style number and config taken from the intent extras, then reloads
                // so the skin takes effect.
                ThemeManager.getInstance().setStyle(style);
                ThemeManager.getInstance().saveThemeConfig(config);
                ThemeManager.getInstance().loadStyle(PreviewActivity.this);
            }

            EventBus.getDefault().post(new ThemeChangeEvent());
            // MainActivity starts 200 ms after the event is posted, and this activity finishes in
            // the same runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreviewActivity.this.startActivity(new Intent(PreviewActivity.this, MainActivity.class));
                    PreviewActivity.this.finish();
                }
            }, 200);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place when the base class's onCreate runs.
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        cancelView = findViewById(R.id.tv_cancel);
        setUpView = findViewById(R.id.tv_set_up);
        centerImage = findViewById(R.id.iv_center);
        cancelView.setOnClickListener(this);
        setUpView.setOnClickListener(this);
        type = getIntent().getIntExtra("type", 0);
        path = getIntent().getStringExtra("path");
        style = getIntent().getIntExtra("style", 0);
        config = (ThemeSettings) getIntent().getSerializableExtra("config");
        cancelView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        setUpView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    Bitmap previewBitmap;

    /**
     * Delivered on the main thread, so views are touched directly; ignored unless type is 0, and
     * the bitmap is kept for saving on confirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(BitmapHolder holder) {
        if (type == 0) {
            previewBitmap = holder.getBitmap();
            centerImage.setImageBitmap(holder.getBitmap());
            cancelView.setVisibility(View.VISIBLE);
            setUpView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; in type 0 mode the buttons become visible only once the bitmap
        // event arrives.
        if (type == 0) {
            EventBus.getDefault().post(new PreviewBitmapRequest());
        } else {
            // decodeFile returns null for a missing or unreadable file, leaving the image empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            centerImage.setImageBitmap(bitmap);
            cancelView.setVisibility(View.VISIBLE);
            setUpView.setVisibility(View.VISIBLE);
        }
    }
}
