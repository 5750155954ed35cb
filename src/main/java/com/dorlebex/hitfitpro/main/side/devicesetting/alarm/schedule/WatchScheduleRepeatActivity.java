/*
 * Lets the user switch each weekday on or off for a repeat rule and hands the choice back as a
 * seven-character '0'/'1' string with Sunday first. initDays decodes the incoming "Repeat" extra
 * into days in Monday-to-Sunday order and binds the WeekAdapter, and itemClick flips single days.
 * Save returns the string with result code 101 under "REPEAT", while back posts the same string on
 * EventBus instead.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.alarm.repeat.adapter.WeekAdapter;
import app.alarm.model.WeekDayItem;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleRepeatActivity extends BaseActivity implements WeekAdapter.ItemClickListener, View.OnClickListener {
    public RecyclerView repeatList;
    public TextView saveView, titleView;
    public WeekAdapter adapter;
    public ImageView backButton;
    /**
     * Holds Monday to Sunday in that order; getRepeat relies on Sunday being at index 6.
     */
    public List<WeekDayItem> days = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watchschedule_repeat);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        repeatList = (RecyclerView) findViewByIds(R.id.rly_repeat);
        saveView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initDays();
    }
    public final void initDays() {
        String repeat = getIntent().getStringExtra("Repeat");
        WeekDayItem mon;
        WeekDayItem tue;
        WeekDayItem wed;
        WeekDayItem thu;
        WeekDayItem fri;
        WeekDayItem sat;
        WeekDayItem sun;
        if (!StringUtils.isEmpty(repeat)) {
            // Any string containing "1111111" turns on every day. Otherwise character 0 is Sunday
            // and characters 1–6 are Monday–Saturday, so the string needs at least seven
            // characters or charAt throws. Example: "0100001" turns on Monday and Saturday.
            if (repeat.contains("1111111")) {
                mon = new WeekDayItem(getString(R.string.common_mon), true);
                tue = new WeekDayItem(getString(R.string.common_tue), true);
                wed = new WeekDayItem(getString(R.string.common_wed), true);
                thu = new WeekDayItem(getString(R.string.common_thu), true);
                fri = new WeekDayItem(getString(R.string.common_fri), true);
                sat = new WeekDayItem(getString(R.string.common_sat), true);
                sun = new WeekDayItem(getString(R.string.common_sun), true);
            } else {
                mon = new WeekDayItem(getString(R.string.common_mon), repeat.charAt(1) != '0');
                tue = new WeekDayItem(getString(R.string.common_tue), repeat.charAt(2) != '0');
                wed = new WeekDayItem(getString(R.string.common_wed), repeat.charAt(3) != '0');
                thu = new WeekDayItem(getString(R.string.common_thu), repeat.charAt(4) != '0');
                fri = new WeekDayItem(getString(R.string.common_fri), repeat.charAt(5) != '0');
                sat = new WeekDayItem(getString(R.string.common_sat), repeat.charAt(6) != '0');
                sun = new WeekDayItem(getString(R.string.common_sun), repeat.charAt(0) != '0');
            }
        } else {
            // When the extra is missing or empty by StringUtils.isEmpty, every day starts off.
            mon = new WeekDayItem(getString(R.string.common_mon), false);
            tue = new WeekDayItem(getString(R.string.common_tue), false);
            wed = new WeekDayItem(getString(R.string.common_wed), false);
            thu = new WeekDayItem(getString(R.string.common_thu), false);
            fri = new WeekDayItem(getString(R.string.common_fri), false);
            sat = new WeekDayItem(getString(R.string.common_sat), false);
            sun = new WeekDayItem(getString(R.string.common_sun), false);
        }
        days.add(mon);
        days.add(tue);
        days.add(wed);
        days.add(thu);
        days.add(fri);
        days.add(sat);
        days.add(sun);
        saveView.setText(getString(R.string.deviceFunc_alarm_save));
        titleView.setText(getString(R.string.deviceFunc_alarm_repeat));
        adapter = new WeekAdapter(this, days, this);
        repeatList.setAdapter(adapter);
        repeatList.setLayoutManager(new LinearLayoutManager(this));
        repeatList.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * Writes Sunday first, then Monday to Saturday, the same layout initDays reads. Example:
     * Monday and Saturday on gives "0100001".
     */
    public String getRepeat() {
        String dayString = "";
        if (days.get(6).isFlag()) {
            dayString = dayString + "1";
        } else {
            dayString = dayString + "0";
        }
        for (int i = 0; i < days.size() - 1; i++) {
            if (days.get(i).isFlag()) {
                dayString = dayString + "1";
            } else {
                dayString = dayString + "0";
            }
        }
        return dayString;
    }
    @Override
    public void itemClick(int id) {
        // Ignores out-of-range ids and redraws every row after flipping one day.
        if (id < days.size()) {
            boolean flag = days.get(id).isFlag();
            days.get(id).setFlag(!flag);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent();
                intent.putExtra("REPEAT", getRepeat());
                // The caller receives result code 101 and reads the string from the "REPEAT"
                // extra.
                setResult(101, intent);
                finish();
                break;
            case R.id.iv_back:
                // Back also reports the current choice, but through an EventBus event instead of a
                // result; setResult is not called, so the caller gets Android's default canceled
                // result.
                EventBus.getDefault().post(getRepeat());
                finish();
                break;
            default:
                break;
        }
    }
}
