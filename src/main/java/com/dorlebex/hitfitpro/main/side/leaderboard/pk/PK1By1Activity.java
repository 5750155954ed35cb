/*
 * Shows a one-to-one PK session: blue and red scores, a balance bar, a list of entries and a
 * countdown to the session's end. onCreate parses the PkSession from the "data" extra, reads the
 * "name" and "icon" extras, and sets the score views and the bar value from calcProgress. Each
 * onResume runs startCountDown, which fixes the end at two hours after the start time, rebinds the
 * list through bindData and restarts the CountDownTimer. onDestroy cancels that timer. The timer's
 * ticks update remainingSeconds and the countdown text, and its finish closes the activity.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;

import app.pk.rank.PkOneByOneAdapter;
import app.pk.data.PkSession;
import app.pk.data.TextBundle;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.RoundedCornersTransformation;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

public class PK1By1Activity extends BaseActivity implements PkOneByOneAdapter.PkCallback, View.OnClickListener {

    public ImageView closeButton;
    /**
     * Seconds left in the session; startCountDown sets it and each timer tick decrements it.
     */
    public long remainingSeconds;
    @Override
    public void onItemClick(int position) {

    }

    public CountDownTimer timer;
    public RecyclerView recyclerView;
    public PkOneByOneAdapter adapter;
    public PKProgressView progressView;
    public ImageView image;
    public List<TextBundle> items = new ArrayList<>();
    public TextView blueValueView;
    public TextView redValueView;
    public PkSession pkData;
    public TextView countDownView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_1by1);
        recyclerView = findViewByIds(R.id.recycler_view);
        progressView = findViewByIds(R.id.view_pk_progress);
        image = findViewByIds(R.id.img_3);
        blueValueView = findViewByIds(R.id.tv_blue_value);
        redValueView = findViewByIds(R.id.tv_red_value);
        countDownView = findViewByIds(R.id.tv_count_down);
        closeButton = findViewByIds(R.id.iv_close);
        closeButton.setOnClickListener(this);
        Drawable bg = ShapeFactory.createShape(0, DisplayUtils.dp2px(15, PK1By1Activity.this),
                0,0, Color.parseColor("#E6E6E6"));
        closeButton.setBackground(bg);

        adapter = new PkOneByOneAdapter(this, items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        String dataString = getIntent().getStringExtra("data");
        // itemName and iconUrl must be set before onResume, since bindData copies them onto every
        // list entry.
        itemName = getIntent().getStringExtra("name");
        iconUrl = getIntent().getStringExtra("icon");
        Gson gson = new Gson();
        // A null or missing extra gives null from Gson and finishes below; Android then skips
        // onResume, so startCountDown never receives a null session.
        pkData = gson.fromJson(dataString, PkSession.class);
        if(pkData == null) {
            finish();
            return;
        }
        redValueView.setText(String.valueOf(pkData.getRedValue()));
        blueValueView.setText(String.valueOf(pkData.getBlueValue()));

        progressView.setProgress(calcProgress(pkData.getBlueValue(), pkData.getRedValue()));
    }

    public String itemName;
    public String iconUrl;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountDown(pkData);
    }

    public String getTimeString(long time) {
        // Splits a count of seconds into hours, minutes and seconds, so 3725 becomes 1, 2 and 5
        // before formatting.
        long hour = time / (3600);
        long minute = time % 3600 / 60;
        long s = time % 60;
        return DateUtils.formatTwoDigits(hour) + ":" + DateUtils.formatTwoDigits(minute) + ":" + DateUtils.formatTwoDigits(s);
    }

    public final void startCountDown(PkSession session) {
        // A missing start time is set to two hours ago, which makes the remaining time 0 and
        // finishes the screen.
        if(session.getStartTime() == 0) {
            session.setStartTime(System.currentTimeMillis() - 2 * 3600 * 1000);
        }
        long duration = 2 * 3600 * 1000;
        // Integer division drops partial seconds, so a start 30 minutes ago leaves 5400.
        remainingSeconds = (session.getStartTime() + duration - System.currentTimeMillis())/1000;
        if(remainingSeconds == 0) {
            finish();
        }
        this.bindData(session);
        // onResume runs on every return to the screen, so the old timer is cancelled first to keep
        // only one counting.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // Runs for the remaining seconds and ticks once a second; the display is driven by
        // decrementing remainingSeconds, not by millisUntilFinished.
        timer = new CountDownTimer(remainingSeconds * 1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: " + millisUntilFinished);
                remainingSeconds--;
                countDownView.setText(getTimeString(remainingSeconds));
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        timer.start();
    }

    public final int calcProgress(float blueValue, float redValue) {
        // The score gap is divided by 8000 and clamped to -1..1, then mapped to 0..100 with 50 for
        // a tie. Blue 6000 against red 2000 gives 0.5 and returns 75, and any gap beyond 8000
        // lands on an end.
        float percent = (blueValue - redValue)/8000;
        if(percent < -1) {
            percent = -1;
        }else if(percent > 1) {
            percent = 1;
        }
        // The int cast truncates toward zero, so a gap of -80 (percent -0.01, times 50 is -0.5)
        // still returns 50.
        return  (int) (percent * 50) + 50;
    }

    public final void bindData(PkSession pkData) {
        List<TextBundle> datas = pkData.getList();
        List<TextBundle> list = new ArrayList<>();
        if(datas != null && datas.size() > 0) {
            // Each session entry is edited in place, with footer set to itemName and body to
            // iconUrl, before being copied.
            for (TextBundle data: datas) {
                data.setFooter(itemName);
                data.setBody(iconUrl);
                list.add(data);
            }
        }else{
            // With no entries, one row with fixed texts is shown instead of an empty list.
            TextBundle testBundle = new TextBundle();
            testBundle.setSubtitle("test1");
            testBundle.setFooter("test2");
            testBundle.setHeader("");
            testBundle.setBody("");
            list.add(testBundle);
        }
        // items is the list the adapter renders, so it is refilled in place rather than
        // reassigned.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();

        // The header image is reloaded on every bind, using a 140dp RoundedCornersTransformation
        // with the corner flags set below.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(this,
                DisplayUtils.dp2px(140, this));
        roundedCornersTransformation.setSquareCorners(false,false,false, true);
        RequestOptions requestOptions = new RequestOptions().transform(roundedCornersTransformation);
        Glide.with(this).load(getResources().getDrawable(R.drawable.pk1)).apply(requestOptions).into(image);

    }

    @Override
    public void onClick(View v) {
        // Only closeButton registers this listener, so any click here closes the screen.
        finish();
    }


}
