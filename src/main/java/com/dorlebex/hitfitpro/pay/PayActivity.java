/*
 * Shows the pay screen by inflating its layout through the base activity; buyWatchFace takes a
 * View, the shape of a layout click handler.
 */
package com.dorlebex.hitfitpro.pay;

import android.os.Bundle;
import android.view.View;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class PayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置当前页面的layout布局
        addContentView(R.layout.activity_pay);

    }

    public void buyWatchFace(View view) {

    }
}
