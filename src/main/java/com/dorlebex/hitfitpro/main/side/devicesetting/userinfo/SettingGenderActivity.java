/*
 * Lets the user choose male or female and hands the choice back to the calling screen instead of
 * storing it. onCreate builds a DeviceHelper, and refreshSelection reads its isMale value into
 * maleSelected and the check icons. Taps on the two rows change only that flag, and saveResult
 * returns it as the activity result.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.device2.DeviceHelper;

import skin.support.content.res.SkinCompatResources;

public class SettingGenderActivity extends BaseActivity implements View.OnClickListener {
    public TextView saveView;
    public ImageView backIcon;
    public TextView titleView;
    public TextView topText;
    public TextView bottomText;
    public ImageView topSelectIcon;
    public ImageView bottomSelectIcon;

    /**
     * True means the top row, male, is chosen.
     */
    public boolean maleSelected = false;

    public DeviceHelper genderConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_gender);

        // This must be created before refreshSelection runs, because refreshSelection reads it.
        genderConfig = new DeviceHelper();

        topText = findViewByIds(R.id.tv_top);
        bottomText = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.user_gender_title));
        saveView.setText(getString(R.string.user_gender_save));
        topText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);

        refreshSelection();
    }

    /**
     * Replaces the current flag with the DeviceHelper value and sets both icons; it needs the
     * views found first, which is why onCreate calls it last.
     */
    public final void refreshSelection() {
        this.maleSelected = genderConfig.isMale();
        topSelectIcon.setVisibility(maleSelected ? View.VISIBLE : View.INVISIBLE);
        bottomSelectIcon.setVisibility(maleSelected ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // iv_back finishes without setResult, so the caller gets RESULT_CANCELED; only tv_save
        // returns a value.
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_top:
                maleSelected = true;
                topSelectIcon.setVisibility(maleSelected ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(maleSelected ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.tv_bottom:
                maleSelected = false;
                topSelectIcon.setVisibility(maleSelected ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(maleSelected ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                saveResult();
                break;
        }
    }

    /**
     * Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the caller must
     * check for 1; the "data" extra is true for male.
     */
    public final void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("data", maleSelected);
        setResult(1, intent);
        finish();
    }
}
