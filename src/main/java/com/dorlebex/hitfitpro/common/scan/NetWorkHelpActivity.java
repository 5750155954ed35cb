/*
 * Static help page for a missing network: it inflates its layout, sets the no-network title, tints
 * the back arrow with the skin's text color and finishes when that arrow is tapped.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

public class NetWorkHelpActivity extends BaseActivity {
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_net_work_help);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(view -> closePage(view));
        // The tint color is read from the current skin once, when the page is created.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        TextView title          = findViewByIds(R.id.tv_title);
        title.setText(getString(R.string.network_noNetTitle));
    }
    private void closePage(View view) {
        finish();
    }
}
