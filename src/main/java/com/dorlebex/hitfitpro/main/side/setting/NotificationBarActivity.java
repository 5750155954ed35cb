/*
 * Page with a single switch for the notification bar setting, stored under the preference key
 * "SERVICE_START_STATE". onCreate shows the stored value on the switch and only then starts
 * listening. Each later toggle writes the new value and asks the application to restart its main
 * service, so the change takes effect at once.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.util2.PrefsUtils;

import skin.support.content.res.SkinCompatResources;

public class NotificationBarActivity extends BaseActivity {

    public SwitchButton switchButton;

    /**
     * Guard read by the switch listener; false while the initial state is applied, true
     * afterwards.
     */
    public boolean listenerEnabled;

    private void closeActivity(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_notice_bar);

        switchButton = (SwitchButton)findViewByIds(R.id.switch_btn);

        findViewByIds(R.id.iv_back).setOnClickListener(v -> {
            closeActivity(v);
        });

        ((ImageView) findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_notification_bar));

        // A missing key counts as enabled, so a fresh install shows the switch on.
        boolean serviceStarted = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true);
        switchButton.setChecked(serviceStarted);
        // The listener is attached after setChecked and the guard is raised only after that, so
        // loading the saved state never writes it back or restarts the service.
        listenerEnabled = false;
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (listenerEnabled) {
                    if (isChecked) {
                        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true);
                    } else {
                        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", false);
                    }
                    // Runs on every user toggle in either direction, after the new value is saved,
                    // so the restarted service reads the updated preference.
                    HitFitApplication.getInstance().reStartMainService();
                }
            }
        });

        listenerEnabled = true;


    }
}
