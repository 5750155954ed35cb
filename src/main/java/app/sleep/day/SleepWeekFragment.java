/*
 * Shows one week of sleep statistics for the date held by the hosting SleepActivity. refresh
 * labels the week range, then runs SleepStatsHelper.getWeekSleepSummary on a worker pool and posts
 * the resulting map as a WEEK_DATA message to a main-thread handler, which passes it to
 * bindSleepData while the fragment is alive. bindSleepData formats minute totals, fills the week
 * chart and the per-day bedtime and wake-state icons, and, when the week has any sleep, asks
 * SleepApi for a comparison that updatePieTexts draws into two pie charts. getDate3 prefers the
 * activity's date over the date field, so a calendar pick updates both before refreshing.
 */
package app.sleep.day;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sleep.view.SleepPieChart;
import com.dorlebex.hitfitpro.sleep.view.SleepWeekChartView;

import app.constant.PrefKeys;
import app.http.HttpRequester;
import app.net.sleep.SleepApi;
import app.net.sleep.response.SleepAnalysisResponse;
import app.sleep.model.Summary;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

public class SleepWeekFragment extends Fragment implements View.OnClickListener, SleepWeekChartView.OnDaySelectedListener {

    /**
     * Bound to the main looper, so bindSleepData always runs on the UI thread even though the
     * summary map is built on an executor thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after onDestroy has cleared alive are dropped, so a query still
            // running when the fragment dies never touches its views.
            if (msg != null && alive) {
                switch (msg.what) {
                    case WEEK_DATA:
                        // Raw map produced by the worker in refresh; its value types are checked
                        // only by the casts in bindSleepData.
                        Map map = (Map) msg.obj;
                        bindSleepData(map);
                        break;

                }
            }
        }
    };
    /**
     * Set true in onCreateView before the first refresh and false in onDestroy; the handler reads
     * it to decide whether a finished query may still be bound.
     */
    public boolean alive;


    /**
     * Created in onCreateView before refresh, which is the only caller, so it is never read before
     * it is set.
     */
    public SleepStatsHelper repository;
    /**
     * Replaced on every bind; onDaySelected reads it, so chart selections only work once at least
     * one WEEK_DATA message has been handled.
     */
    public List<Summary> weekList;

    /**
     * Fallback date for the week; refresh fills it with today when empty, and getDate3 returns it
     * only while no activity is attached.
     */
    public String date;
    public TextView timeText;
    public TextView totalText;
    public TextView sleepValueText;
    public SleepWeekChartView weekChart;

    public TextView deepIcon;
    public TextView deepValue;
    public TextView lightIcon;
    public TextView lightValue;
    public TextView remIcon;
    public TextView remValue;
    public TextView awakeIcon;
    public TextView noComparisonText;
    public TextView awakeValue;
    public TextView totalValue;
    public TextView avgValue;

    public SleepPieChart goBedChart;
    public SleepPieChart wakeUpChart;

    public TextView noWakeDataText;
    public TextView blogTitle;
    public LinearLayout wakeLayout;

    public LinearLayout bedtimeLayout;


    /**
     * Three worker threads for the weekly queries; it is shut down in onDestroy and never
     * recreated, so refresh must not run on this instance afterwards or execute rejects the task.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);


    public ConstraintLayout totalDataLayout;
    public ConstraintLayout comparisonDataLayout;
    public ConstraintLayout wakeStateLayout;
    public ConstraintLayout comparisonLayout;
    public ConstraintLayout blogLayout;
    public ImageView wakeIcon1;
    public ImageView wakeIcon2;
    public ImageView wakeIcon3;
    public ImageView wakeIcon4;
    public ImageView wakeIcon5;
    public ImageView wakeIcon6;
    public ImageView wakeIcon7;
    public ImageView bedIcon1;
    public ImageView bedIcon2;
    public ImageView bedIcon3;
    public ImageView bedIcon4;
    public ImageView bedIcon5;
    public ImageView bedIcon6;
    public ImageView bedIcon7;

    public TextView bedText;
    public TextView wakeText;
    public View bedtimeStateView;
    public TextView remText;

    /**
     * Requests the comparison for the week's average deep and wake minutes and forwards the two
     * numbers in the reply to updatePieTexts; a failed call or an empty reply leaves the pies at
     * their previous values.
     */
    public final void loadComparison(int deep, int wake) {
        SleepApi sleepApi = new SleepApi();
        sleepApi.fetchSleepAnalysis(deep
                , wake
                , new HttpRequester.ResultCallback() {

                    @Override
                    public <T> void onSuccess(T t) {
                        if (t != null) {
                            try {
                                // The cast is inside the try, so a reply of another type is caught
                                // and printed rather than crashing the callback.
                                SleepAnalysisResponse response = (SleepAnalysisResponse) t;

                                // Only the getData2 part of the response is used; without it
                                // nothing is updated.
                                SleepAnalysisResponse.SleepStats data = response.getData2();
                                if (data != null) {

                                    updatePieTexts(
                                            data.getDeepSleep(),
                                            data.getWakeUp()
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Errors are ignored, so the comparison area stays visible with whatever it
                    // showed before.
                    @Override
                    public <T> void onError(T t) {
                    }
                });


    }

    /**
     * Paints the themed backgrounds through ShapeFactory and SkinCompatResources, so colors follow
     * the current skin. It dereferences every view field, so it must run only after onCreateView
     * has looked them up.
     */
    public final void applyBackgrounds() {
        // The date label uses an 18dp value where the panels below use 10dp; the other arguments
        // match the panels.
        timeText.setBackground(
                ShapeFactory.createShape(DisplayUtils.dp2px(1f, getActivity())
                        , DisplayUtils.dp2px(18f, getActivity())
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color))
        );
        totalDataLayout.setBackground(
                ShapeFactory.createShape(DisplayUtils.dp2px(1f, getActivity())
                        , DisplayUtils.dp2px(10f, getActivity())
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color))
        );
        wakeStateLayout.setBackground(
                ShapeFactory.createShape(DisplayUtils.dp2px(1f, getActivity())
                        , DisplayUtils.dp2px(10f, getActivity())
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color))
        );
        bedtimeStateView.setBackground(
                ShapeFactory.createShape(DisplayUtils.dp2px(1f, getActivity())
                        , DisplayUtils.dp2px(10f, getActivity())
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color))
        );
        blogLayout.setBackground(
                ShapeFactory.createShape(DisplayUtils.dp2px(1f, getActivity())
                        , DisplayUtils.dp2px(10f, getActivity())
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color))
        );
        comparisonLayout.setBackground(
                ShapeFactory.createShape(DisplayUtils.dp2px(1f, getActivity())
                        , DisplayUtils.dp2px(10f, getActivity())
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color))
        );

        // The fourteen day icons share one 22dp shape filled with theme_text_color5; the bedtime
        // set below repeats the same arguments.
        wakeIcon1.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())

                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        wakeIcon2.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        wakeIcon3.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        wakeIcon4.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        wakeIcon5.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        wakeIcon6.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        wakeIcon7.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );

        bedIcon1.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())

                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        bedIcon2.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        bedIcon3.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        bedIcon4.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        bedIcon5.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        bedIcon6.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );
        bedIcon7.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(22f, getActivity())
                        , 0
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                )
        );

        // Legend markers use a 4dp shape and the stage color that matches the chart, so changing a
        // stage color here alone desynchronizes the legend.
        deepIcon.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(4f, getActivity())
                        , 1
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)
                )
        );
        lightIcon.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(4f, getActivity())
                        , 1, 0
                        , SkinCompatResources.getColor(getActivity(), R.color.sleep_light_color)
                )
        );
        remIcon.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(4f, getActivity())
                        , 1
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.sleep_rem_color)
                )
        );
        awakeIcon.setBackground(
                ShapeFactory.createShape(0
                        , DisplayUtils.dp2px(4f, getActivity())
                        , 1
                        , 0
                        , SkinCompatResources.getColor(getActivity(), R.color.sleep_awake_color)
                )
        );


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code started in onClick; other results pass through to the
        // superclass only.
        if (requestCode == 1002) {
            // A cancelled or empty calendar result carries no intent, so the current week is kept
            // and nothing is reloaded.
            if (data != null) {
                date = data.getStringExtra("date");
                if (getActivity() != null) {

                    ((SleepActivity) getActivity()).setDate(date);
                }
                refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the date label is registered with this listener; tapping it opens the calendar for
        // a new week.
        if (v.getId() == R.id.tv_time) {
            Intent i = new Intent(getActivity(), CalendarActivity.class);
            // DAILY_TYPE 1 is passed to CalendarActivity as is; the chosen day comes back in the
            // "date" extra read by onActivityResult.
            i.putExtra("DAILY_TYPE", 1);
            startActivityForResult(i, 1002);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters declared on the root element in XML are
        // not applied here.
        View layout = inflater.inflate(R.layout.item_sleep_week, null, false);
        // Repository and alive are set before refresh below, since the worker uses the repository
        // and the handler checks alive.
        repository = new SleepStatsHelper();
        alive = true;

        timeText = layout.findViewById(R.id.tv_time);
        totalText = layout.findViewById(R.id.tv_total);
        sleepValueText = layout.findViewById(R.id.tv_sleep_value);
        weekChart = layout.findViewById(R.id.sleep_week_view);
        totalDataLayout = layout.findViewById(R.id.layout_total_data);
        wakeStateLayout = layout.findViewById(R.id.layout_wake_state);
        bedtimeStateView = layout.findViewById(R.id.layout_bedtime_state);

        blogLayout = layout.findViewById(R.id.layout_blog);
        comparisonLayout = layout.findViewById(R.id.layout_comparison);
        RecyclerView blogRecycler = layout.findViewById(R.id.recycler_blog);

        wakeIcon1 = layout.findViewById(R.id.iv_wake_week1);
        wakeIcon2 = layout.findViewById(R.id.iv_wake_week2);
        wakeIcon3 = layout.findViewById(R.id.iv_wake_week3);
        wakeIcon4 = layout.findViewById(R.id.iv_wake_week4);
        wakeIcon5 = layout.findViewById(R.id.iv_wake_week5);
        wakeIcon6 = layout.findViewById(R.id.iv_wake_week6);
        wakeIcon7 = layout.findViewById(R.id.iv_wake_week7);
        bedIcon1 = layout.findViewById(R.id.iv_bedtime_week1);
        bedIcon2 = layout.findViewById(R.id.iv_bedtime_week2);
        bedIcon3 = layout.findViewById(R.id.iv_bedtime_week3);
        bedIcon4 = layout.findViewById(R.id.iv_bedtime_week4);
        bedIcon5 = layout.findViewById(R.id.iv_bedtime_week5);
        bedIcon6 = layout.findViewById(R.id.iv_bedtime_week6);
        bedIcon7 = layout.findViewById(R.id.iv_bedtime_week7);
        goBedChart = layout.findViewById(R.id.go_bed_view);
        wakeUpChart = layout.findViewById(R.id.wake_up_view);
        bedText = layout.findViewById(R.id.tv_bed_text);
        wakeText = layout.findViewById(R.id.tv_wake_text);
        deepIcon = layout.findViewById(R.id.view_icon_deep);
        deepValue = layout.findViewById(R.id.tv_sleep_deep_value);
        TextView deepText = layout.findViewById(R.id.tv_sleep_deep_text);
        lightIcon = layout.findViewById(R.id.view_icon_light);
        lightValue = layout.findViewById(R.id.tv_sleep_light_value);
        TextView lightText = layout.findViewById(R.id.tv_sleep_light_text);
        remIcon = layout.findViewById(R.id.view_icon_rem);
        remValue = layout.findViewById(R.id.tv_sleep_rem_value);
        remText = layout.findViewById(R.id.tv_sleep_rem_text);
        awakeIcon = layout.findViewById(R.id.view_icon_awake);
        awakeValue = layout.findViewById(R.id.tv_sleep_awake_value);
        TextView awakeText = layout.findViewById(R.id.tv_sleep_awake_text);
        totalValue = layout.findViewById(R.id.tv_sleep_total);
        avgValue = layout.findViewById(R.id.tv_sleep_avg);
        blogTitle = layout.findViewById(R.id.tv_blog_title);
        noWakeDataText = layout.findViewById(R.id.tv_no_data_wake_state);
        noBedDataText = layout.findViewById(R.id.tv_no_data_bed_state);
        wakeLayout = layout.findViewById(R.id.layout_wake);
        bedtimeLayout = layout.findViewById(R.id.layout_bedtime);
        noComparisonText=layout.findViewById(R.id.tv_no_data_comparison);
        comparisonDataLayout=layout.findViewById(R.id.layout_comparison_data);


        // Listeners are attached only after every view is found, because the callbacks write to
        // those fields.
        timeText.setOnClickListener(this);
        weekChart.setCallBack(this);

        // refresh needs timeText, totalText and blogTitle already bound; it only starts the query,
        // and the chart and icons are filled later when the message arrives.
        refresh();
        applyBackgrounds();
        // The blog panel is hidden every time the view is created, regardless of data.
        blogLayout.setVisibility(View.GONE);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing alive first makes any message posted by a still-running query a no-op; shutdown
        // lets queued tasks finish but accepts no new ones.
        alive = false;
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading when the fragment becomes visible again picks up a date the activity may have
        // changed while it was hidden.
        if (!hidden) {

            refresh();
        }
    }

    public final void refresh() {
        // Ensures getDate3 has a value even when the fragment is detached.
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        // The week containing getDate3 as yyyy-MM-dd strings; the label uses the first and last
        // entries, so the list must not be empty.
        List<String> strings = DateUtils.getWeekDates(getDate3(), "yyyy-MM-dd");

        List<String> resultList = strings;
        // Each end is parsed to milliseconds and reformatted as "MMM. dd yyyy", giving "start -
        // end" for the range label.
        timeText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(resultList.get(0)), "MMM. dd yyyy")
                + " - " + DateUtils.formatDate(DateUtils.parseDateToMillis(resultList.get(resultList.size() - 1)), "MMM. dd yyyy"));
        totalText.setText(getText(R.string.sleep_averageSleepDuration));
        blogTitle.setText(getString(R.string.sleep_blogTitle));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 查询week的数据
                Map map = repository.getWeekSleepSummary(getDate3());

                Message msg = Message.obtain();
                msg.what = WEEK_DATA;
                msg.obj = map;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Turns the summary map into text and icons; every key must map to an Integer, since each cast
     * unboxes and a missing key throws, and the week list must hold at least seven days.
     */
    public final void bindSleepData(Map map) {
        int weekAvgDuration = (int) map.get("SLEEP_WEEK_AVG");
        int weekStartTime = (int) map.get("SLEEP_WEEK_START");
        int weekEndTime = (int) map.get("SLEEP_WEEK_END");
        int weekCount = (int) map.get("SLEEP_WEEK_COUNT");
        int weekTotalDuration = (int) map.get("SLEEP_WEEK_TOTAL");
        int avgDeepDuration = (int) map.get("SLEEP_AVG_DEEP");
        int avgWakeDuration = (int) map.get("SLEEP_AVG_WAKE");
        int sumDeep = (int) map.get(PrefKeys.SLEEP_WEEK_SUM_DEEP);
        int sumLight = (int) map.get(PrefKeys.SLEEP_WEEK_SUM_LIGHT);
        int sumRem = (int) map.get(PrefKeys.SLEEP_WEEK_SUM_REM);
        int sumAwake = (int) map.get(PrefKeys.SLEEP_WEEK_SUM_AWAKE);
        weekList = (List<Summary>) map.get("SLEEP_WEEK_LIST");

        // Durations are in minutes; zero means no sleep recorded and shows the "- h - m"
        // placeholder instead of "0 h".
        if (weekAvgDuration == 0) {
            sleepValueText.setText("- h - m");
        } else {
            // For 437 minutes, h = 7 and m = 37... rather 437 / 60 = 7 and 437 % 60 = 17, so the
            // text is 7 h followed by formatTwoDigits(17) and m.
            int h = weekAvgDuration / 60;
            int m = weekAvgDuration % 60;
            String time = h + " h " + DateUtils.formatTwoDigits(m) + " m";
            sleepValueText.setText(time);
        }
        // The range must be set before the list so the chart lays out the bars against this week's
        // earliest start and latest end.
        weekChart.setTimeRange(weekStartTime, weekEndTime);
        weekChart.setDataList(weekList);
        // 显示时长数据
        String total = "";
        String avg = "";

        // Always computed, but replaced by the placeholder at display time when the week total is
        // zero.
        int h = weekTotalDuration / 60;
        int m = weekTotalDuration % 60;
        total = h + " h " + DateUtils.formatTwoDigits(m) + " m";

        h = weekAvgDuration / 60;
        m = weekAvgDuration % 60;
        if (weekAvgDuration == 0) {
            avg = "- h - m";
        } else {
            avg = h + " h " + DateUtils.formatTwoDigits(m) + " m";
        }

        // Each stage sum is split the same way; a sum of 0 gets the placeholder so the legend
        // never shows an empty duration as zero.
        int deepH = sumDeep / 60;
        int deepM = sumDeep % 60;
        String deep = "";
        if (sumDeep == 0) {
            deep = "- h - m";
        } else {
            deep = deepH + " h " + DateUtils.formatTwoDigits(deepM) + " m";
        }
        int lightH = sumLight / 60;
        int lightM = sumLight % 60;
        String light = "";
        if (sumLight == 0) {
            light = "- h - m";
        } else {
            light = lightH + " h " + DateUtils.formatTwoDigits(lightM) + " m";
        }
        int remH = sumRem / 60;
        int remM = sumRem % 60;
        String rem = "";
        if (sumRem == 0) {
            rem = "- h - m";
        } else {
            rem = remH + " h " + DateUtils.formatTwoDigits(remM) + " m";
        }
        int awakeH = sumAwake / 60;
        int awakeM = sumAwake % 60;
        String awake = "";
        if (sumAwake == 0) {
            awake = "- h - m";
        } else {
            awake = awakeH + " h " + DateUtils.formatTwoDigits(awakeM) + " m";
        }


        if (weekTotalDuration == 0) {
            totalValue.setText("- h - m");
        } else {
            totalValue.setText(total);
        }
        avgValue.setText(avg);
        deepValue.setText(deep);
        lightValue.setText(light);
        // The whole REM row is hidden when the week has no REM minutes; its text is still set so
        // it is current if a later week shows it.
        if (sumRem == 0) {
            remText.setVisibility(View.GONE);
            remValue.setVisibility(View.GONE);
            remIcon.setVisibility(View.GONE);
        } else {
            remText.setVisibility(View.VISIBLE);
            remValue.setVisibility(View.VISIBLE);
            remIcon.setVisibility(View.VISIBLE);
        }
        remValue.setText(rem);
        awakeValue.setText(awake);

        // 显示睡眠状态数据
        boolean hasData = false;

        // For each of the seven days, a nonzero getDistance value is drawn through getActivityIcon
        // and marks the week as having bedtime data; zero draws the empty state icon. A value
        // outside 1 to 10 still counts as data but also maps to the empty icon.
        if (weekList.get(0).getDistance() != 0) {
            hasData = true;

            bedIcon1.setImageResource(getActivityIcon(weekList.get(0).getDistance()));
        } else {
            bedIcon1.setImageResource(R.drawable.state_null);
        }

        if (weekList.get(1).getDistance() != 0) {
            hasData = true;

            bedIcon2.setImageResource(getActivityIcon(weekList.get(1).getDistance()));
        } else {
            bedIcon2.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(2).getDistance() != 0) {
            hasData = true;

            bedIcon3.setImageResource(getActivityIcon(weekList.get(2).getDistance()));
        } else {
            bedIcon3.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(3).getDistance() != 0) {
            hasData = true;

            bedIcon4.setImageResource(getActivityIcon(weekList.get(3).getDistance()));
        } else {
            bedIcon4.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(4).getDistance() != 0) {
            hasData = true;

            bedIcon5.setImageResource(getActivityIcon(weekList.get(4).getDistance()));
        } else {
            bedIcon5.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(5).getDistance() != 0) {
            hasData = true;

            bedIcon6.setImageResource(getActivityIcon(weekList.get(5).getDistance()));
        } else {
            bedIcon6.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(6).getDistance() != 0) {
            hasData = true;
            bedIcon7.setImageResource(getActivityIcon(weekList.get(6).getDistance()));
        } else {
            bedIcon7.setImageResource(R.drawable.state_null);
        }
        // INVISIBLE rather than GONE keeps the row's space, so the card height does not change
        // between weeks with and without data.
        if (hasData) {
            noBedDataText.setVisibility(View.GONE);
            bedtimeLayout.setVisibility(View.VISIBLE);
        } else {
            noBedDataText.setVisibility(View.VISIBLE);
            bedtimeLayout.setVisibility(View.INVISIBLE);
        }

        // The flag is reused for the wake-state row, so it must be reset here or any bedtime data
        // would show the wake row as well.
        hasData = false;
        // Same pattern as above using getDuration and getWakeStateIcon, whose known codes are 1 to
        // 5.
        if (weekList.get(0).getDuration() != 0) {
            hasData = true;

            wakeIcon1.setImageResource(getWakeStateIcon(weekList.get(0).getDuration()));
        } else {
            wakeIcon1.setImageResource(R.drawable.state_null);
        }

        if (weekList.get(1).getDuration() != 0) {
            hasData = true;

            wakeIcon2.setImageResource(getWakeStateIcon(weekList.get(1).getDuration()));
        } else {
            wakeIcon2.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(2).getDuration() != 0) {
            hasData = true;

            wakeIcon3.setImageResource(getWakeStateIcon(weekList.get(2).getDuration()));
        } else {
            wakeIcon3.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(3).getDuration() != 0) {
            hasData = true;

            wakeIcon4.setImageResource(getWakeStateIcon(weekList.get(3).getDuration()));
        } else {
            wakeIcon4.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(4).getDuration() != 0) {
            hasData = true;

            wakeIcon5.setImageResource(getWakeStateIcon(weekList.get(4).getDuration()));
        } else {
            wakeIcon5.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(5).getDuration() != 0) {
            hasData = true;

            wakeIcon6.setImageResource(getWakeStateIcon(weekList.get(5).getDuration()));
        } else {
            wakeIcon6.setImageResource(R.drawable.state_null);
        }
        if (weekList.get(6).getDuration() != 0) {
            hasData = true;

            wakeIcon7.setImageResource(getWakeStateIcon(weekList.get(6).getDuration()));
        } else {
            wakeIcon7.setImageResource(R.drawable.state_null);
        }

        if (hasData) {
            wakeLayout.setVisibility(View.VISIBLE);
            noWakeDataText.setVisibility(View.GONE);
        } else {
            wakeLayout.setVisibility(View.INVISIBLE);
            noWakeDataText.setVisibility(View.VISIBLE);
        }

        // 显示对比
        if (weekTotalDuration != 0) {
            noComparisonText.setVisibility(View.GONE);
            comparisonDataLayout.setVisibility(View.VISIBLE);
            // Passes the weekly average deep and wake minutes read from the map above.
            loadComparison(avgDeepDuration, avgWakeDuration);
        } else {
            noComparisonText.setVisibility(View.VISIBLE);
            comparisonDataLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sets only the fallback field; while attached, getDate3 still returns the activity's date.
     */
    public void setDate3(String date3) {
        this.date = date3;
    }

    /**
     * 更新进度和文本
     *
     * @param deepProgress 深度睡眠进度
     * @param wakeProgress 唤醒进度
     */
    @SuppressLint("StringFormatInvalid")
    public final void updatePieTexts(int deepProgress, int wakeProgress) {
        // Either pie may be absent from the layout, so each is updated only when found.
        if (goBedChart != null) {
            goBedChart.setProgress(deepProgress);
        }
        if (wakeUpChart != null) {
            wakeUpChart.setProgress(wakeProgress);
        }
        String wakeText = wakeProgress + "%";
        String deepText = deepProgress + "%";
        // The percent string is inserted into a localized template; the colored span is located
        // from the first '%' in the result, so the template must contain no '%' before the
        // inserted value.
        String goBedText0 = getResources().getString(R.string.sleep_deepTip, deepText);
        int goBedTxLastIndex = goBedText0.indexOf("%");
        SpannableString goBSpan = new SpannableString(goBedText0);
        // Colors the two characters before '%' and the '%' itself, for 45 that is "45%"; the
        // formatted text must have at least two characters before the first '%' or setSpan
        // receives a negative start.
        goBSpan.setSpan(new ForegroundColorSpan(
                        SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)),
                goBedTxLastIndex - 2, goBedTxLastIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedText.setText(goBSpan); // 设置goBedText的文本

        String wakeUpText0 = getResources().getString(R.string.sleep_earlierTip, wakeText);
        int wakeUpTxLastIndex = wakeUpText0.indexOf("%");
        SpannableString wakeUSpan = new SpannableString(wakeUpText0);
        // The wake sentence is colored with the same deep-sleep color as the bedtime sentence.
        wakeUSpan.setSpan(new ForegroundColorSpan(
                        SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)),
                wakeUpTxLastIndex - 2, wakeUpTxLastIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedText.setText(goBSpan);
        // The local wakeText string shadows the field, so the field has to be reached through
        // this.
        this.wakeText.setText(wakeUSpan); // 设置wakeUpText的文本

    }

    /**
     * Maps a bedtime-activity code from 1 to 10 to its drawable; any other value, including 0,
     * yields the empty state icon.
     */
    public int getActivityIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.state_bath;
            case 2:
                return R.drawable.state_read;
            case 3:
                return R.drawable.state_drink;
            case 4:
                return R.drawable.state_dinner;
            case 5:
                return R.drawable.state_music;
            case 6:
                return R.drawable.state_home;
            case 7:
                return R.drawable.state_cell;
            case 8:
                return R.drawable.state_sport;
            case 9:
                return R.drawable.state_game;
            case 10:
                return R.drawable.state_work;
            default:
                return R.drawable.state_null;
        }
    }

    /**
     * Maps a wake-state code from 1 to 5 to its drawable; any other value yields the empty state
     * icon.
     */
    public int getWakeStateIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.state_good;
            case 2:
                return R.drawable.state_sleepy;
            case 3:
                return R.drawable.state_calm;
            case 4:
                return R.drawable.state_poor;
            case 5:
                return R.drawable.state_sick;
            default:
                return R.drawable.state_null;
        }
    }


    /**
     * The only message type the handler acts on; other what values are ignored.
     */
    public static final int WEEK_DATA = 104;

    /**
     * Bound in onCreateView with the other views and toggled with bedtimeLayout in bindSleepData.
     */
    public TextView noBedDataText;

    /**
     * The host must be a SleepActivity while attached, because the cast fails otherwise; detached,
     * the field is returned instead.
     */
    public String getDate3() {
        if (getActivity() != null) {
            return ((SleepActivity) getActivity()).getDate();
        }
        return date;
    }

    // 接口方法：在图表上选择某一天
    @Override
    public void onDaySelected(int position) {
        // 判断位置是否在有效范围内
        if (position < weekList.size()) {
            // 获取选择的周数据
            Summary week = weekList.get(position);
            // 格式化显示时间
            String time = DateUtils.formatMinuteOfDay(week.getCalories())
                    + " - " + DateUtils.formatMinuteOfDay(week.getHeartRate());
            // 设置值文本为选择的时间
            sleepValueText.setText(time);
        }
    }
}
