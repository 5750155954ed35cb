/*
 * Shows a three-page onboarding carousel with a custom dot indicator and a next button. The
 * page-change callback keeps currentPage and the indicator in step with the carousel. onClick
 * reads currentPage either to advance one page or, on the last page, to store a preference flag,
 * open the login choice screen and close this activity.
 */
package com.dorlebex.hitfitpro.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.start.IndicatorView;
import com.zhpan.bannerview.BannerViewPager;

import shared.fit.app.start.GuidePageAdapter;
import shared.fit.app.start.GuidePageItem;
import app.util2.PrefsUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GuideStartPageActivity extends BaseActivity implements View.OnClickListener {

    public BannerViewPager bannerViewPager;
    public ImageView nextButton;
    public IndicatorView indicatorView;
    public int currentPage = 0;
    /**
     * This must match the number of items built in onCreate, because the indicator draws this many
     * dots. onClick treats index 2 as the last page.
     */
    public int pageSize = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start_pagectivity);
        bannerViewPager = findViewById(R.id.bvp_centerData);
        nextButton = findViewById(R.id.iv_next);
        indicatorView = findViewById(R.id.view_indicator);
        // The highlighted dot uses the same orange as the button background set below.
        indicatorView.setMainColor(Color.parseColor("#FDA725"));
        nextButton.setOnClickListener(this);
        nextButton.setImageDrawable(getDrawable(R.drawable.iv_next));
        nextButton.setColorFilter(SkinCompatResources.getColor(this, R.color.common_text_color_white));
        nextButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(30, this), 0, 0, Color.parseColor("#FDA725")));

        // Page order here matches the positions passed to each item, 0 to 2.
        List<GuidePageItem> mDataList = new ArrayList<>();
        mDataList.add(new GuidePageItem(0, getString(R.string.guide_rankTitle), getString(R.string.guide_rankContentTip), R.drawable.start_page_item_func));
        mDataList.add(new GuidePageItem(1, getString(R.string.guide_themeFunctionTitle), getString(R.string.guide_themeFunctionTip), R.drawable.start_page_item_theme));
        mDataList.add(new GuidePageItem(2, getString(R.string.guide_watchfaceTitle), getString(R.string.guide_watchfaceTip), R.drawable.start_page_item_watch));
        final GuidePageAdapter adapter = new GuidePageAdapter();
        adapter.setGuideListener(new GuidePageAdapter.GuideListener() {
        });
        // With looping off, the last page is a real end for onClick. The library's own indicator
        // slider is made fully transparent because IndicatorView draws the dots.
        bannerViewPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorSliderColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"))
                .setPageMargin(0)
                .setRevealWidth(0)
                .setCanLoop(false)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        Log.d(TAG, "onPageSelected: " + position);
                        // IndicatorView counts from 1, so position 0 highlights the first dot.
                        indicatorView.setCurrentAndCount(position + 1, pageSize);
                        currentPage = position;
                    }
                })
                .setAdapter(adapter).create(mDataList);
        // This sets the indicator once before any page change, so the first dot shows as selected
        // from the start.
        indicatorView.setCurrentAndCount(currentPage + 1, pageSize);
    }

    @Override
    public void onClick(View v) {
        // On the last page, "start_page_first" is stored as false before the login choice screen
        // opens. finish removes this screen from the back stack.
        if (currentPage == 2) {
            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "start_page_first", false);
            startActivity(new Intent(this, LoginChoiceActivity.class));
            finish();
        } else {
            // The carousel moves to the next page without a scroll animation.
            bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1, false);
        }
    }
}
