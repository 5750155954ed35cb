/*
 * The next step after Features7Activity, wired the same way. Proceed opens Features9Activity, the
 * back arrow closes this screen, and the skip label calls HitFitApplication.Clear() before
 * closing. onCreate finds the views, tints them from the current skin, and adds the activity to
 * the application with addActivity2. It then sets up the skip label. All clicks go to this
 * activity's onClick, which branches on the view id.
 */
package com.dorlebex.hitfitpro.main.features;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class Features8Activity extends BaseActivity implements View.OnClickListener {


    public TextView saveButton;
    public TextView int_proceed;
    public ImageView onBackPress;
    /**
     * Depends on onBackPress already being assigned in onCreate, since it tints that view; calling
     * it first would throw a NullPointerException. It turns the hidden tv_save view into a visible
     * skip label.
     */
    public final void setupSaveButton() {
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        saveButton.setTextColor(getResources().getColor(R.color.home_top_save_color2));
        saveButton.setText(getString(R.string.scan_skip));
        onBackPress.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            HitFitApplication.getInstance().Clear();
            finish();
        } else {
            Intent intent = new Intent(this, Features9Activity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_features8);
        int_proceed = (TextView) findViewByIds(R.id.tv_proceed);
        onBackPress = (ImageView) findViewByIds(R.id.iv_back);
        onBackPress.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        int_proceed.setOnClickListener(this);
        onBackPress.setOnClickListener(this);
        HitFitApplication.getInstance().addActivity2(this);
        // The proceed button gets a shape made from a 22 dp value in pixels and the skin theme
        // color.
        int_proceed.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        ((TextView) findViewByIds(R.id.view_bg_top)).setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        setupSaveButton();
    }

}
