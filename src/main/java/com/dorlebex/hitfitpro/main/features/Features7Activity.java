/*
 * A step in a chain of feature screens. The proceed button opens Features8Activity, the back arrow
 * only closes this screen, and the skip label calls HitFitApplication.Clear() and then closes it.
 * onCreate inflates the layout, finds and skin-tints the views, and registers the activity through
 * addActivity2. It configures the skip label last. The activity is the single click listener for
 * all three controls and tells them apart by view id.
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

public class Features7Activity extends BaseActivity implements View.OnClickListener {

    public ImageView onBackPressed;
    public TextView saveButton;
    public TextView proceedButton;

    /**
     * Must run after onBackPressed is found in onCreate, because it tints that icon again; called
     * earlier it would throw a NullPointerException. The skip label reuses the tv_save view with
     * the scan_skip text.
     */
    public final void setupSaveButton() {
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        onBackPressed.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        saveButton.setTextColor(getResources().getColor(R.color.home_top_save_color2));
        saveButton.setText(getString(R.string.scan_skip));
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

            // Only tv_proceed reaches this branch, because it is the one other view given this
            // listener.
            Intent intent = new Intent(this, Features8Activity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_features7);


        proceedButton = (TextView) this.findViewByIds(R.id.tv_proceed);

        onBackPressed = (ImageView) findViewByIds(R.id.iv_back);

        onBackPressed.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        proceedButton.setOnClickListener(this);
        onBackPressed.setOnClickListener(this);
        HitFitApplication.getInstance().addActivity2(this);
        // The background shape is built from 22 dp converted to pixels for this screen's density
        // and the skin's theme color, so it follows skin changes.
        proceedButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        ((TextView) findViewByIds(R.id.view_bg_top)).setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        setupSaveButton();
    }

}
