/*
 * Shows a launch ad carousel built from a JSON config kept in preferences, then leads to the main
 * screen. loadAdList turns the config into page items, and an empty result goes straight to main.
 * The adapter's callbacks route skip and finish to goToMain, and a link click to an external
 * viewer chooser.
 */
package com.dorlebex.hitfitpro.start;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.zhpan.bannerview.BannerViewPager;

import shared.fit.app.start.AdPageAdapter;
import shared.fit.app.start.AdPageItem;
import app.util2.PrefsUtils;
import app.http.list.model.ListResponse.ListItem;

import java.util.ArrayList;
import java.util.List;

public class StartADPageActivity extends BaseActivity {

    public BannerViewPager bannerViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_start_ad);
        bannerViewPager = findViewById(R.id.bvp_centerData);
        List<AdPageItem> mDataList = new ArrayList<>();
        loadAdList(mDataList);
        // No ad items means the user goes directly to the main screen, and goToMain also finishes
        // this activity.
        if (mDataList.size() == 0) {
            goToMain();
        }
        final AdPageAdapter mAdapter = new AdPageAdapter();
        mAdapter.setAdListener(new AdPageAdapter.AdListener() {
            @Override
            public void onLinkClick(String link) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(link);
                intent.setData(content_url);
                Intent chooser_intent = null;
                // The chooser opens only when some installed activity can handle the VIEW intent.
                // Otherwise the click does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    ComponentName component_name = intent.resolveActivity(getPackageManager());
                    chooser_intent = Intent.createChooser(intent, "");
                    startActivity(chooser_intent);
                }
            }

            @Override
            public void onSkip() {
                goToMain();
            }

            @Override
            public void onFinish() {
                goToMain();
            }
        });


        // Looping is off and the built-in indicator is hidden, so the pages play once in order.
        bannerViewPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorVisibility(View.GONE)
                .setPageMargin(0)
                .setRevealWidth(0)
                .setCanLoop(false)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                    }
                })
                .setAdapter(mAdapter).create(mDataList);

    }

    public final void loadAdList(List<AdPageItem> mDataList) {
        // Any exception from parsing or list access is caught and printed, and items already added
        // are kept.
        try {
            String config = PrefsUtils.getString2(this, "ad_config", "");
            if (config != null) {
                ListItem listItem = new Gson().fromJson(config, ListItem.class);
                if (listItem != null) {
                    // Type 1 builds a single item marked as page 1 of 1. Any other type builds one
                    // item per media entry, each marked with its 1-based index and the total. For
                    // example, three entries give pages 1/3, 2/3 and 3/3.
                    if (listItem.getType() == 1) {
                        AdPageItem adItem = new AdPageItem(listItem.getType(), 1, 1, listItem.getMedia(), listItem.getUrl());
                        adItem.setSkip(listItem.getSkip());
                        mDataList.add(adItem);
                    } else {
                        List<String> mediaList = listItem.getMediaList();
                        // urlList is read at the same index as mediaList, so it needs at least as
                        // many entries.
                        List<String> urlList = listItem.getUrlList();
                        for (int i = 0; i < mediaList.size(); i++) {
                            AdPageItem adItem = new AdPageItem(listItem.getType(), mediaList.size(), i + 1, mediaList.get(i), urlList.get(i));
                            adItem.setSkip(listItem.getSkip());
                            mDataList.add(adItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish keeps the back button from returning to the ad screen.
     */
    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
