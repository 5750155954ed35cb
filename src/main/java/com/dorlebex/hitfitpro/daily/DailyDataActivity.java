package com.dorlebex.hitfitpro.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.daily.DailyFragment;
import app.util.DateUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * Steps, calories or distance of one day or one week, a day/week tab shell like SleepActivity
 * around two DailyFragments. Extras: "DAILY_TYPE" (0 steps, 1 calories, 2 distance) and
 * "DAILY_DATE" (yyyy-MM-dd, today when missing).
 */
public class DailyDataActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView dayTab, weekTab;
    public View dayIndicator, weekIndicator;
    public ImageView backButton;
    public DailyFragment dayFragment;
    public DailyFragment weekFragment;
    public int dataType;
    public String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_daily_data);

        titleText = findViewByIds(R.id.tv_title);
        dayTab = findViewByIds(R.id.tv_day);
        weekTab = findViewByIds(R.id.tv_week);
        dayIndicator = findViewByIds(R.id.view_tv_day);
        weekIndicator = findViewByIds(R.id.view_tv_week);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        dataType = getIntent().getIntExtra("DAILY_TYPE", 0);
        date = getIntent().getStringExtra("DAILY_DATE");
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        if (dataType == 1) {
            titleText.setText(getString(R.string.home_calorie));
        } else if (dataType == 2) {
            titleText.setText(getString(R.string.home_distance));
        } else {
            titleText.setText(getString(R.string.home_steps));
        }

        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DailyFragment) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
        showFragment(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_day) {
            showFragment(true);
        } else if (v.getId() == R.id.tv_week) {
            showFragment(false);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Each fragment is created and added once, then shown or hidden, so its date survives tab
     * switches.
     */
    public void showFragment(boolean day) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (day) {
            if (dayFragment == null) {
                dayFragment = newFragment(true);
                transaction.add(R.id.layout_fragment, dayFragment);
            }
            transaction.show(dayFragment);
            if (weekFragment != null) {
                transaction.hide(weekFragment);
            }
        } else {
            if (weekFragment == null) {
                weekFragment = newFragment(false);
                transaction.add(R.id.layout_fragment, weekFragment);
            }
            transaction.show(weekFragment);
            if (dayFragment != null) {
                transaction.hide(dayFragment);
            }
        }
        dayIndicator.setVisibility(day ? View.VISIBLE : View.GONE);
        weekIndicator.setVisibility(day ? View.GONE : View.VISIBLE);
        transaction.commit();
    }

    public final DailyFragment newFragment(boolean dailyMode) {
        DailyFragment fragment = new DailyFragment();
        fragment.setDataType(dataType);
        fragment.setDate(date);
        fragment.setDailyMode(dailyMode);
        return fragment;
    }
}
