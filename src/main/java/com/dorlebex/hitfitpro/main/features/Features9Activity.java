/*
 * The last screen of the feature chain, and it opens nothing further. The back arrow only closes
 * it. The proceed button is relabelled with the home_stateFinish text and calls
 * HitFitApplication.Clear() before closing. Unlike the two earlier screens, it has no skip label
 * and makes no addActivity2 call.
 */
package com.dorlebex.hitfitpro.main.features;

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

public class Features9Activity extends BaseActivity implements View.OnClickListener {


    public TextView finish_in;
    public ImageView back_onBack;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {

            finish();
        } else {

            HitFitApplication.getInstance().Clear();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_features9);
        finish_in = (TextView) findViewByIds(R.id.tv_proceed);
        back_onBack = (ImageView) findViewByIds(R.id.iv_back);
        back_onBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        finish_in.setOnClickListener(this);
        back_onBack.setOnClickListener(this);
        finish_in.setBackground(
                ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        ((TextView) findViewByIds(R.id.view_bg_top)).setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        // Replaces whatever text the layout gives tv_proceed.
        finish_in.setText(getString(R.string.home_stateFinish));
        back_onBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
    }


}
