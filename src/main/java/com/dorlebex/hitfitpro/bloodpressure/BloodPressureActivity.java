/*
 * Shows blood pressure history for one day or one week. loadData builds the report for the current
 * mode on a worker thread and posts it to the main-thread handler. The handler binds the report to
 * the chart and the range text only if the screen is still alive and the mode has not changed
 * meanwhile. Touching a chart column calls back into onCallBack, which shows that column's reading
 * and time span. The date comes from the launching intent or today, and a calendar screen can
 * change it, which reloads the data.
 */
package com.dorlebex.hitfitpro.bloodpressure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.bloodpressure.view.BloodPressureChartView;
import com.dorlebex.hitfitpro.heartrate.MeasureRealDataActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.DateUtils;
import app.report.bloodpressure.BloodPressureReporter;
import app.heartrate.measure.MeasureTimer;
import app.report.bloodpressure.model.PressurePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 血压测量记录界面
 */
public class BloodPressureActivity extends BaseActivity implements View.OnClickListener, BloodPressureChartView.OnTouchSelectListener {

    /**
     * Either "DAY" or "WEEK", starting as "DAY" from the constructor. It picks which report
     * loadData builds, which handler message is bound and how onCallBack labels a selection.
     */
    public String mode;

    public TextView dayTab;
    public TextView weekTab;
    public TextView sbpValueView;
    public TextView dbpValueView;
    public TextView dateView;
    public TextView hourView;//时间

    public TextView dayIndicator;
    public TextView weekIndicator;
    public ImageView backButton;

    public ConstraintLayout blogLayout;


    /**
     * Reference date of the view. Day mode shows this day; week mode shows the week
     * DateUtils.getWeekDates returns for it.
     */
    public String date;
    /**
     * Set true in onCreate and false in onDestroy. Once it is false, the handler drops report
     * messages, so a report finishing after the screen closes does not touch its views.
     */
    public boolean active;
    public BloodPressureReporter dataSource;//数据源

    /**
     * Slots from the last bound report, one per chart column; onCallBack indexes it with the
     * column number the chart reports.
     */
    public List<PressurePair> records; //历史数据
    public BloodPressureChartView chartView;
    public View measuringView;

    /**
     * Runs on the main looper, so views are bound on the UI thread even though reports are built
     * on worker threads. Message 101 carries a day report and 102 a week report. A report whose
     * mode no longer matches is dropped, e.g. a day report arriving after the user tapped the week
     * tab.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!active) {
                return;
            }

            switch (msg.what) {
                case 101: {
                    if (mode.equals("DAY")) {
                        bindDayData(msg);//每天
                    }
                }
                break;
                case 102: {
                    if (mode.equals("WEEK")) {
                        bindWeekData(msg);//每周
                    }
                }
                break;
            }
        }
    };

    public BloodPressureActivity() {
        this.mode = "DAY";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_blood_pressure);

        dataSource = new BloodPressureReporter();
        active = true;


        dayTab = findViewByIds(R.id.tv_day);
        weekTab = findViewByIds(R.id.tv_week);
        sbpValueView = findViewByIds(R.id.tv_blood_sp_value);
        dbpValueView = findViewByIds(R.id.tv_blood_dp_value);
        dateView = findViewByIds(R.id.tv_time_day);
        hourView = findViewByIds(R.id.tv_time_hour);
        dayIndicator = findViewByIds(R.id.view_tv_day);
        weekIndicator = findViewByIds(R.id.view_tv_week);
        backButton = findViewByIds(R.id.iv_back);

        chartView = findViewByIds(R.id.view_chart);
        RecyclerView recyclerBlog = findViewByIds(R.id.recycler_blog);
        TextView blogTitle = findViewByIds(R.id.tv_blog_title);
        measuringView = findViewByIds(R.id.tv_measuring);
        blogLayout = findViewByIds(R.id.layout_blog);

        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        dateView.setOnClickListener(this);
        backButton.setOnClickListener(this);//返回键

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));


        // The entry date comes from the "DATE" extra; without it the screen opens on today.
        date = getIntent().getStringExtra("DATE");
        if (date == null) {
            date = DateUtils.getTodayDate();
        }

        chartView.setOnTouchSelectCallBack(this);
        applyBackgrounds();
        loadData();

        blogLayout.setVisibility(View.GONE);
        // The measure button gets a theme-colored ShapeFactory background, and its click goes to
        // startMeasuring.
        measuringView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        measuringView.setOnClickListener(this::startMeasuring);
    }

    //跳转测量界面
    private void startMeasuring(View view) {
        // MeasureTimer is a single shared instance, so while a measurement is running the user
        // gets a toast instead of a second measuring screen.
        if (!MeasureTimer.getInstance().isRunning()) {
            Intent intent = new Intent(this, MeasureRealDataActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.measure_measuringTip), Toast.LENGTH_SHORT).show();
        }
    }

    //将背景随主题变化
    public final void applyBackgrounds() {
        // Each outline is rebuilt from SkinCompatResources colors so the blog box and both time
        // pills follow the active skin. The pills use an 18dp value where the box uses 10dp.
        blogLayout.setBackground(
                ShapeFactory.createShape(
                        DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,
                        SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.theme_bg_color)
                )
        );

        hourView.setBackground(
                ShapeFactory.createShape(
                        DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0,
                        SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.theme_bg_color)
                )
        );

        dateView.setBackground(
                ShapeFactory.createShape(
                        DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0,
                        SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.theme_bg_color)
                )
        );
    }

    /**
     * Sets the date label at once and builds the report off the main thread; the result always
     * returns through the handler. Each call starts a new thread and leaves any earlier one
     * running, so a late message is filtered only by mode and active.
     */
    public final void loadData() {
        String dateText;
        if (mode.equals("DAY")) {
            dateView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(date)));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the date field when the thread runs, not when it was started.
                    Map<String,Object> dayData = dataSource.buildDayReport(date);

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = dayData;
                    handler.sendMessage(msg);
                }
            }).start();//加载当天历史数据


        } else {
            // The week label runs from the first to the last date getWeekDates returns, with the
            // end date in the "MMM. dd yyyy" pattern.
            List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
            dateText = DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(0))) + "-" + DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(weekDates.size() - 1)), "MMM. dd yyyy");
            dateView.setText(dateText);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String,Object> weekData = dataSource.buildWeekReport(date);
                    Message msg = Message.obtain();
                    msg.what = 102;
                    msg.obj = weekData;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Expects Integer values under the four MAX/MIN keys, since the casts unbox them, plus the
     * slot list. The axis runs from 90% of the lowest diastolic to 120% of the highest systolic.
     * E.g. maxSbp 140 and minDbp 70 give max 168, min 63, step 35 and labels 63, 98, 133, 168.
     * setRange comes before setData because only setData redraws.
     */
    public final void bindDayData(Message msg) {
        Map<String,Object> dayData = (Map<String,Object>)msg.obj;
        int maxSbp = (int) dayData.get("BLOOD_PRESSURE_MAX_SBP");
        int minSbp = (int) dayData.get("BLOOD_PRESSURE_MIN_SBP");
        int maxDbp = (int) dayData.get("BLOOD_PRESSURE_MAX_DBP");
        int minDbp = (int) dayData.get("BLOOD_PRESSURE_MIN_DBP");
        records = (List<PressurePair>)dayData.get("BLOOD_PRESSURE_LIST");
        List<String> ruler = new ArrayList<>();
        int max = (int) (maxSbp * 1.2f);
        int min = (int) (minDbp * 0.9);
        // Integer division: the last gap, from the third label to max, can be up to two larger
        // than step.
        int step = (max - min) / 3;
        ruler.add(String.valueOf(min));
        ruler.add(String.valueOf(min + step));
        ruler.add(String.valueOf(min + step * 2));
        ruler.add(String.valueOf(max));
        chartView.setType(1);
        chartView.setRange(min, max);
        chartView.setData(records, ruler);
        sbpValueView.setText(minSbp + "-" + maxSbp);
        dbpValueView.setText(minDbp + "-" + maxDbp);
    }

    /**
     * Same scaling and labels as bindDayData, but puts the chart in its weekly layout, type 2,
     * where each slot is one day.
     */
    public final void bindWeekData(Message msg) {
        Map<String,Object> weekData = (Map<String,Object>)msg.obj;

        int maxSbp = (int) weekData.get("BLOOD_PRESSURE_MAX_SBP");
        int minSbp = (int) weekData.get("BLOOD_PRESSURE_MIN_SBP");
        int maxDbp = (int) weekData.get("BLOOD_PRESSURE_MAX_DBP");
        int minDbp = (int) weekData.get("BLOOD_PRESSURE_MIN_DBP");
        records = (List<PressurePair>)weekData.get("BLOOD_PRESSURE_LIST");
        List<String> ruler = new ArrayList<>();
        int max = (int) (maxSbp * 1.2f);
        int min = (int) (minDbp * 0.9);
        int step = (max - min) / 3;
        ruler.add(String.valueOf(min));
        ruler.add(String.valueOf(min + step));
        ruler.add(String.valueOf(min + step * 2));
        ruler.add(String.valueOf(max));
        chartView.setType(2);
        chartView.setRange(min, max);
        chartView.setData(records, ruler);
        sbpValueView.setText(minSbp + "-" + maxSbp);
        dbpValueView.setText(minDbp + "-" + maxDbp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when opening CalendarActivity in onClick. The picked date
        // returns in the "date" extra and is reloaded in the current mode; a result without data
        // leaves the date as it was.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public void onCallBack(int index) {
        // index is both a chart column and a position in records; indexes past the list are
        // ignored.
        if (mode.equals("DAY")) {
            if (index < records.size()) {
                PressurePair pair = records.get(index);
                // A slot whose systolic and diastolic ranges are each a single value shows those
                // values. Otherwise day mode shows the integer midpoint, e.g. systolic 118 to 125
                // shows 121, while week mode shows each range as lower-upper.
                if (pair.getDiastolic().getUpper() == pair.getDiastolic().getLower() && pair.getSystolic().getUpper() == pair.getSystolic().getLower()) {
                    sbpValueView.setText(String.valueOf(pair.getSystolic().getUpper()));
                    dbpValueView.setText(String.valueOf(pair.getDiastolic().getUpper()));
                } else {
                    sbpValueView.setText(((pair.getSystolic().getLower() + pair.getSystolic().getUpper()) / 2) + "");
                    dbpValueView.setText((pair.getDiastolic().getLower() + pair.getDiastolic().getUpper()) / 2 + "");
                }
                // Day columns are hours: index 9 labels the date with the span from 9:00 to 10:00,
                // each hour passed through DateUtils.formatTwoDigits.
                dateView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(date)) + " " + DateUtils.formatTwoDigits(index) + ":00" + " - " + DateUtils.formatTwoDigits((index + 1)) + ":00");
            }
        } else {
            if (index < records.size()) {
                PressurePair pair = records.get(index);
                if (pair.getDiastolic().getUpper() == pair.getDiastolic().getLower() && pair.getSystolic().getUpper() == pair.getSystolic().getLower()) {
                    sbpValueView.setText(String.valueOf(pair.getSystolic().getUpper()));
                    dbpValueView.setText(String.valueOf(pair.getDiastolic().getUpper()));
                } else {
                    sbpValueView.setText(pair.getSystolic().getLower() + "-" + pair.getSystolic().getUpper());
                    dbpValueView.setText(pair.getDiastolic().getLower() + "-" + pair.getDiastolic().getUpper());
                }
                List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
                // Week columns are days: the index picks the matching date from the same
                // getWeekDates list used for the week label.
                dateView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(index))));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the chart type before loading, so the grid redraws for the new mode at
        // once. The old records stay drawn until the new report is bound.
        if (v.getId() == R.id.tv_week) {
            mode = "WEEK";
            chartView.setType(2);
            dayIndicator.setVisibility(View.GONE);
            weekIndicator.setVisibility(View.VISIBLE);
            loadData();
        } else if (v.getId() == R.id.tv_day) {
            mode = "DAY";
            chartView.setType(1);
            dayIndicator.setVisibility(View.VISIBLE);
            weekIndicator.setVisibility(View.GONE);
            loadData();
        } else if (v.getId() == R.id.tv_time_day) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 3);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
