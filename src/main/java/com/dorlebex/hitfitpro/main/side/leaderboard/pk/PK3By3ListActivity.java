/*
 * Inflates the same layout as the one-to-one PK screen and closes on click. It carries the same
 * seconds-splitting time formatter and a timer field that onDestroy cancels when it is set.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.pk.rank.PkOneByOneAdapter;
import app.pk.data.TextBundle;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PK3By3ListActivity extends BaseActivity implements PkOneByOneAdapter.PkCallback, View.OnClickListener {

    @Override
    public void onItemClick(int position) {

    }

    public CountDownTimer timer;
    private List<TextBundle> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_1by1);

    }

    /**
     * 3725 splits into 1 hour, 2 minutes and 5 seconds, each passed to DateUtils.formatTwoDigits
     * and joined with colons; hours are not wrapped at 24, so 90000 gives hour 25.
     */
    public String getTimeString(long time) {
        long hour = time / (3600);
        long minute = time % 3600 / 60;
        long s = time % 60;
        return DateUtils.formatTwoDigits(hour) + ":" + DateUtils.formatTwoDigits(minute) + ":" + DateUtils.formatTwoDigits(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is never assigned within this class, so the null check keeps destruction from
        // failing when nothing set it.
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click delivered to this listener ends the activity.
        finish();
    }
}
