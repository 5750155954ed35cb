/*
 * Shows sleep data for one date in either a day or a week view, hosting both as fragments in
 * layout_fragment and toggling between them. onCreate clears fragments the system restored, and
 * initData binds the views and resolves the date. showFragment then creates each fragment on first
 * use and shows one while hiding the other. The mode field, DAY or WEEK, remembers which tab was
 * picked.
 */
package com.dorlebex.hitfitpro.sleep;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.sleep.day.SleepDayFragment;
import app.sleep.day.SleepWeekFragment;
import app.util.DateUtils;

import skin.support.content.res.SkinCompatResources;

public class SleepActivity extends BaseActivity implements View.OnClickListener {


    public TextView dayViewLabel, weekViewLabel;
    public TextView dayTab, weekTab;
    public ImageView backButton;
    public SleepDayFragment dayFragment;
    public SleepWeekFragment weekFragment;
    /**
     * Starts as DAY, so the day view is shown first; only onClick changes it.
     */
    public String mode = "DAY";
    /**
     * Date handed to each fragment when it is created; it comes from the DATE extra or, if that is
     * absent, today's date.
     */
    public String date;

    public String getDate() {
        return date;
    }

    /**
     * Only changes the field; fragments already created keep the date they were given, so the new
     * value reaches only a fragment built afterwards.
     */
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sleep);
        // After recreation the fragment fields start out null, so restored day and week fragments
        // are removed here. Otherwise showFragment would add fresh ones on top of them in the same
        // container.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SleepDayFragment || fragment instanceof SleepWeekFragment) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }

        initData();
    }

    private void initData() {
        dayViewLabel = (TextView) findViewByIds(R.id.view_tv_day);
        weekViewLabel = (TextView) findViewByIds(R.id.view_tv_week);

        dayTab = (TextView) findViewByIds(R.id.tv_day);
        weekTab = (TextView) findViewByIds(R.id.tv_week);

        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        date = getIntent().getStringExtra("DATE");

        if (date == null) {
            date = DateUtils.getTodayDate();
        }

        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        backButton.setOnClickListener(this);

        showFragment(mode);
        afterCreate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_day) {
            mode = "DAY";
            showFragment(mode);
        } else if (v.getId() == R.id.tv_week) {
            mode = "WEEK";
            showFragment(mode);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * The parameter holds the mode string and is compared with DAY; any other value selects the
     * week view. Each fragment is added once and kept, so switching tabs only hides and shows
     * them.
     */
    public void showFragment(String date) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (date.equals("DAY")) {
            if (dayFragment == null) {
                dayFragment = new SleepDayFragment();
                dayFragment.setDate2(this.date);
                fragmentTransaction.add(R.id.layout_fragment, dayFragment);
            }

            fragmentTransaction.show(dayFragment);

            // The other fragment may not exist yet, since it is created only when its tab is first
            // chosen.
            if (weekFragment != null) {
                fragmentTransaction.hide(weekFragment);
            }

            weekViewLabel.setVisibility(View.GONE);
            dayViewLabel.setVisibility(View.VISIBLE);
        } else {
            if (weekFragment == null) {
                weekFragment = new SleepWeekFragment();
                weekFragment.setDate3(this.date);
                fragmentTransaction.add(R.id.layout_fragment, weekFragment);
            }

            fragmentTransaction.show(weekFragment);

            if (dayFragment != null) {
                fragmentTransaction.hide(dayFragment);
            }

            weekViewLabel.setVisibility(View.VISIBLE);
            dayViewLabel.setVisibility(View.GONE);
        }

        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendFirebaseTime("sleep_page_stay");
    }

    public final void afterCreate() {}
}
