/*
 * Hub page listing three permission topics: location, background running and the notification bar.
 * Each click handler opens the matching detail activity. All three share the same
 * DateUtils.isClickAllowed(800) check before starting it.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.util.DateUtils;

import skin.support.content.res.SkinCompatResources;

public class PermissionSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_permission_setting);

        findViewByIds(R.id.layout_location);
        findViewByIds(R.id.layout_run);
        findViewByIds(R.id.layout_notice_bar);

        findViewByIds(R.id.iv_back).setOnClickListener(v -> {
            closeActivity(v);
        });

        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.user_app_permission));

    }

    private void closeActivity(View v) {
        finish();
    }

    /**
     * Returns without opening anything when DateUtils.isClickAllowed(800) is false; the other two
     * handlers use the same check and threshold.
     */
    public void clickLocation(View v) {
        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        startActivity(new Intent(this, LocationPermissionActivity.class));
    }

    public void clickNoticeBar(View v) {
        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        startActivity(new Intent(this, NotificationBarActivity.class));
    }

    /**
     * Opens RunBackgroundActivity, which lives in another package unlike the other two targets.
     */
    public void clickRunInBack(View v) {
        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        startActivity(new Intent(this, RunBackgroundActivity.class));
    }
}
