/*
 * Loads the stored ICE texts into three fields. A tap on save builds a new IceEntity from the
 * trimmed text, stores it in the device settings through SettingsManager, sends those settings to
 * the watch through WatchController and then closes the screen. The back icon finishes without
 * saving, so any edits are dropped.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.ice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.contact.data.DeviceSettingEntity;
import app.contact.data.IceEntity;
import app.device.WatchController;
import app.settings.SettingsManager;

import skin.support.content.res.SkinCompatResources;

/**
 * ICE (In Case of Emergency) editor: three free texts the watch shows on its emergency page.
 * Saving stores them in the device settings and sends all three to the watch; an empty field is
 * sent as an empty slot.
 */
public class WatchICEActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;
    public EditText ice1Edit;
    public EditText ice2Edit;
    public EditText ice3Edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_ice);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        ice1Edit = (EditText) findViewByIds(R.id.et_ice1);
        ice2Edit = (EditText) findViewByIds(R.id.et_ice2);
        ice3Edit = (EditText) findViewByIds(R.id.et_ice3);

        titleText.setText(getString(R.string.deviceFunc_ICE));
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);

        IceEntity entity = SettingsManager.getInstance().getSettings().getIceEntity();
        // When no entity is stored, the fields keep the text set in the layout.
        if (entity != null) {
            ice1Edit.setText(entity.getIce1());
            ice2Edit.setText(entity.getIce2());
            ice3Edit.setText(entity.getIce3());
        }
    }

    public final void save() {
        IceEntity entity = new IceEntity();
        // Trimming turns an all-whitespace field into an empty slot.
        entity.setIce1(ice1Edit.getText().toString().trim());
        entity.setIce2(ice2Edit.getText().toString().trim());
        entity.setIce3(ice3Edit.getText().toString().trim());

        // The settings are updated, handed back and persisted before being sent, so storage and
        // watch receive the same texts.
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        settings.setIceEntity(entity);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        // The whole settings object goes to the watch, not just the new entity.
        WatchController.getInstance().syncIceSettings(settings);

        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes without calling save, so unsaved edits are lost.
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }
}
