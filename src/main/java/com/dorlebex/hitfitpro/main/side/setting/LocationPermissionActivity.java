/*
 * Help page about location access, offering a button that opens the system location settings
 * screen. onCreate skins the button, back icon and title, and the back icon simply closes the
 * page.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class LocationPermissionActivity extends BaseActivity {

    public TextView settingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_location_permission);

        settingButton = (TextView) findViewByIds(R.id.tv_setting);

        // The button background is built in code from two skin-resolved colors, so it follows the
        // active skin instead of a fixed drawable.
        settingButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this), DisplayUtils.dp2px(15, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color4), SkinCompatResources.getColor(this, R.color.theme_text_color6)));

        findViewByIds(R.id.iv_back).setOnClickListener(v -> {
            closeActivity(v);
        });

        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_location_permission));

    }

    private void closeActivity(View v) {
        finish();
    }

    /**
     * Takes a View to match the click-handler signature; starts the system location source
     * settings screen and does not wait for a result.
     */
    public void clickSetting(View view) {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationIntent);
    }
}
