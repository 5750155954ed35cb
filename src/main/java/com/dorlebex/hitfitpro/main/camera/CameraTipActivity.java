package com.dorlebex.hitfitpro.main.camera;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

/**
 * Remote-camera tip from the device menu: tells the user that the phone camera is opened from
 * the watch (the watch's camera command makes the home screen open the camera page).
 */
public class CameraTipActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public ImageView tipImage;
    public TextView tipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_camera_tip);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        // Tinted with the skin's text colour so the icon follows the active theme.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        tipImage = (ImageView) findViewByIds(R.id.iv_tip);
        tipText = (TextView) findViewByIds(R.id.tv_tip);

        titleText.setText(getString(R.string.user_device_camera));
        tipImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.device_setting_camera));
        tipText.setText(getString(R.string.camera_tip));
        // The page only shows the tip, so the back icon simply closes it.
        backIcon.setOnClickListener(v -> finish());
    }
}
