/*
 * Shows a two-row choice where the top row means the left hand (leftHand true) and the bottom row
 * the right. onCreate seeds leftHand from the stored settings and shows the check icon for it. Row
 * clicks change only leftHand and the icons. Only saveSetting writes the choice to the settings
 * store, saves it, sends it to the watch and closes the screen, so leaving by Back keeps the
 * stored value unchanged.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.lefthand;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.device.WatchController;
import app.settings.SettingsManager;
import app.contact.data.DeviceSettingEntity;

import skin.support.content.res.SkinCompatResources;

/**
 * Lets the user choose the hand the watch is worn on.
 */
public class LeftOrRightHandActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public TextView saveButton;

    public TextView topTextView;
    public ImageView topSelectIcon;
    public TextView bottomTextView;
    public ImageView bottomSelectIcon;
    /**
     * Pending choice, true for the top row and false for the bottom. onCreate overwrites it from
     * the stored settings, so the true default only holds until then.
     */
    public boolean leftHand = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_left_hand);
        topTextView = findViewByIds(R.id.tv_top);
        bottomTextView = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveButton = findViewByIds(R.id.tv_save);
        saveButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.deviceFunc_changeHand_title));
        saveButton.setText(getString(R.string.deviceFunc_changeHand_save));

        topTextView.setOnClickListener(this);
        bottomTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        leftHand = SettingsManager.getInstance().getSettings().isLeftHand();
        // Exactly one check icon is visible, the top one when leftHand is true. INVISIBLE keeps
        // the hidden icon's space, so the rows do not shift when the choice flips.
        topSelectIcon.setVisibility(leftHand ? View.VISIBLE : View.INVISIBLE);
        bottomSelectIcon.setVisibility(leftHand ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Discards any unsaved row choice, because leftHand reaches the settings only in
                // saveSetting.
                finish();
                break;
            case R.id.tv_save:
                saveSetting();
                break;
            case R.id.tv_top:
                leftHand = true;
                topSelectIcon.setVisibility(leftHand ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(leftHand ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.tv_bottom:
                leftHand = false;
                topSelectIcon.setVisibility(leftHand ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(leftHand ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The settings object gets the value and is handed back to the manager and saved before the
     * watch is told, then the screen closes. The toast is built from the application context
     * rather than this activity, which finish() ends right after.
     */
    public final void saveSetting() {
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        settings.setLeftHand(leftHand);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        WatchController.getInstance().setLeftHand(leftHand);
        Toast.makeText(HitFitApplication.getInstance(),
                                HitFitApplication.getInstance().getResources().getString(R.string.toast_success),
                                Toast.LENGTH_SHORT).show();
        finish();
    }


}
