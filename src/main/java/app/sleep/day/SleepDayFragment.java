/*
 * Shows one night's sleep for a chosen date. Worker threads load the stored record, the day stats
 * and the heart-rate stats, and a main-thread Handler binds each result to the views by message
 * code: 101, 102 or 103. The date comes from the hosting SleepActivity while attached, or from the
 * fragment's own field otherwise, and the calendar screen can change it through an activity
 * result. Taps on wake-up states and bedtime-activity options are saved through SleepStatsHelper
 * for that date. Once a record arrives, a network call fetches comparison percentages for the two
 * pie charts.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sleep.view.SleepDayChartView;
import com.dorlebex.hitfitpro.sleep.view.SleepHeartChartView;
import com.dorlebex.hitfitpro.sleep.view.SleepPieChart;

import app.db.entity.SleepRecord;
import app.sleep.model.LabeledFlag;
import app.sleep.model.Segment;
import app.theme.style.BedtimeStateListener;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.http.HttpRequester.ResultCallback;
import app.net.sleep.SleepApi;
import app.net.sleep.response.SleepAnalysisResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

/**
 * Fragment that handles clicks on its own views and also receives range callbacks from the heart
 * chart, so both kinds of input arrive in this class.
 */
public class SleepDayFragment extends Fragment implements View.OnClickListener, SleepHeartChartView.RangeListener {

    public ConstraintLayout blogLayout, scoreLayout, wakeStateLayout;
    public TextView sleepValueText, lightValueText, deepValueText, awakeValueText, deepIconText, lightIconText, awakeIconText;
    public TextView timeText;
    public SleepDayChartView sleepDayChart;
    public SleepHeartChartView heartChart;
    public ImageView goodSelectIcon, sleepySelectIcon, calmSelectIcon, poorSelectIcon, sickSelectIcon, heartIcon;
    public ConstraintLayout goodStateLayout, sleepyStateLayout, calmStateLayout, poorStateLayout, sickStateLayout, heartLayout;
    public ConstraintLayout comparisonLayout, bedtimeStateLayout, comparisonDataLayout;
    public ImageView goodStateIcon, sleepyStateIcon, calmStateIcon, poorStateIcon, sickStateIcon;
    public TextView scoreText;
    public TextView deepActualText, lightActualText, awakeActualText,bedtimeActualText,wakeUpActualText;
    public SleepPieChart goBedPie, wakeUpPie;
    public TextView bedTipText, wakeTipText;
    public TextView noDataComparisonText,deepReferenceText,lightReferenceText,awakeReferenceText,bedtimeReferenceText,wakeUpReferenceText;

    public RecyclerView bedtimeRecycler;
    public TextView noDataText;
    public TextView heartText;
    /**
     * Set true in onCreateView and false in onDestroy; the handler drops every message while it is
     * false, so background loads that finish late never touch views.
     */
    public boolean isAttached;
    public BedTimeAdapter bedtimeAdapter;
    public String date;
    /**
     * The ten bedtime-activity options; an option's index in this list, plus one, is the value
     * saved for the date, so the list order is part of the stored data.
     */
    public List<LabeledFlag> bedtimeStates = new ArrayList<>();
    public List<Segment> sleepStateList = new ArrayList<>();

    public SleepStatsHelper sleepRepository;
    /**
     * True while the heart-rate chart replaces the sleep-stage chart; each tap on the heart layout
     * flips it.
     */
    public boolean heartExpanded = false;
    /**
     * Total minutes from the last bound record, kept so that collapsing the heart chart can
     * restore the total text that onRangeSelected overwrote.
     */
    public int totalSleepMinutes;
    /**
     * Three worker threads, so overlapping loadSleepData calls can run at the same time; onDestroy
     * shuts the pool down, and after that execute rejects new tasks.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Runs on the main looper so view updates happen on the UI thread. Code 101 carries the
     * SleepRecord, with bed start and end minutes in arg1 and arg2; code 102 carries the day-stats
     * map; code 103 carries the heart-rate map.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg != null) {
                if (isAttached) {
                    switch (msg.what) {
                        case 101:
                            SleepRecord record = (SleepRecord) msg.obj;
                            bindSleepRecord(record, msg.arg1, msg.arg2);
                            if (record != null) {
                                // The comparison is fetched only for a real record, using its
                                // deep-sleep minutes and end time.
                                fetchComparison(record.getDeepSleepTime(), record.getEndTime());
                            }
                            // A missing record or a zero total hides the comparison numbers behind
                            // the no-data text.
                            if (record == null || record.getTotalTime() == 0) {
                                noDataComparisonText.setVisibility(View.VISIBLE);
                                comparisonDataLayout.setVisibility(View.INVISIBLE);
                            } else {
                                noDataComparisonText.setVisibility(View.GONE);
                                comparisonDataLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 102:
                            bindDayStats((Map) msg.obj);
                            break;
                        case 103:
                            bindHeartRate((Map) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Sets the fallback date that getDate2 uses when no activity is attached; calling it before
     * onCreateView keeps the today default from being applied.
     */
    public void setDate2(String date){
        this.date = date;
    }

    /**
     * Reads the map from SleepStatsHelper.getHeartRateStats. Every key must hold an Integer,
     * because unboxing a missing entry throws NullPointerException. min and max set the chart's
     * value range, and start and end set its range labels.
     */
    public final void bindHeartRate(Map map) {
        int start = (int) map.get("SLEEP_HEART_START");
        int end = (int) map.get("SLEEP_HEART_END");
        int max = (int) map.get("SLEEP_HEART_MAX");
        int min = (int) map.get("SLEEP_HEART_MIN");
        List dataList = (List) map.get("SLEEP_HEART_LIST");
        heartChart.setValueRange(min, max);
        heartChart.setRangeLabels(start, end);
        heartChart.setDataList(dataList);
    }

    @SuppressLint("StringFormatInvalid")
    public final void setSleepPercentages(int deep, int earlier) {
        if (goBedPie != null) {
            goBedPie.setProgress(deep);
        }
        if (wakeUpPie != null) {
            wakeUpPie.setProgress(earlier);
        }
        String earlierPercentText = earlier + "%";
        String deepPercentText = deep + "%";
        String deepTip = getActivity().getResources().getString(R.string.sleep_deepTip, deepPercentText);
        // The span runs from two characters before the first % through the % itself, so a deep
        // value of 45 colors "45%". The formatted tip must contain a % at index 2 or later, or
        // setSpan throws.
        int s = deepTip.indexOf("%");
        SpannableString deepInTip = new SpannableString(deepTip);
        deepInTip.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)), s - 2, s + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedTipText.setText(deepInTip);

        String earlierStr = getResources().getString(R.string.sleep_earlierTip, earlierPercentText);
        int e = earlierStr.indexOf("%");
        SpannableString earlierInTip = new SpannableString(earlierStr);
        earlierInTip.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)), e - 2, e + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedTipText.setText(deepInTip);
        wakeTipText.setText(earlierInTip);
    }

    /**
     * Fills the total, deep, light and awake durations as "h m" text, then restores the saved
     * bedtime activity and wake-up state. start and end are the bed-start and bed-end minutes of
     * day taken from the details map.
     */
    public final void bindSleepRecord(SleepRecord record, int start, int end) {
        // A null record is replaced by a zeroed one, so every field falls through to the "- h - m"
        // placeholder.
        if (record == null) {
            record = new SleepRecord();
            record.setAwakeSleepTime(0);
            record.setTotalTime(0);
            record.setDeepSleepTime(0);
            record.setLightSleepTime(0);
        }
        totalSleepMinutes = record.getTotalTime();
        if (totalSleepMinutes == 0) {
            sleepValueText.setText("- h - m");
        } else {
            // Minutes are split into hours and remainder: 455 gives "7 h " followed by 35 passed
            // through formatTwoDigits.
            String sleepValue = record.getTotalTime() / 60 + " h " + DateUtils.formatTwoDigits(record.getTotalTime() % 60) + " m";
            sleepValueText.setText(record.getTotalTime() / 60 + " h " + DateUtils.formatTwoDigits(record.getTotalTime() % 60) + " m");

        }
        if (record.getDeepSleepTime() == 0) {
            deepValueText.setText("- h - m");
        } else {
            deepValueText.setText(record.getDeepSleepTime() / 60 + " h " + DateUtils.formatTwoDigits(record.getDeepSleepTime() % 60) + " m");
        }
        if (record.getLightSleepTime() == 0) {
            lightValueText.setText("- h - m");
        } else {
            lightValueText.setText(record.getLightSleepTime() / 60 + " h " + DateUtils.formatTwoDigits(record.getLightSleepTime() % 60) + " m");
        }
        // Awake minutes: time in bed (wrapping past midnight) minus deep and light sleep
        int awake = (end - start + 1440) % 1440 - record.getDeepSleepTime() - record.getLightSleepTime();
        // Example: start 1380 (23:00) and end 420 (07:00) give (420 - 1380 + 1440) % 1440 = 480
        // minutes in bed; with 120 deep and 300 light, 60 awake minutes remain. A zero or negative
        // result shows the placeholder.
        if (awake <= 0) {
            awakeValueText.setText("- h - m");
        } else {
            awakeValueText.setText(awake / 60 + " h " + DateUtils.formatTwoDigits(awake % 60) + " m");
        }
        // The stored bedtime state is 1-based while the list is 0-based; a stored 0 becomes -1,
        // which matches no index, so no option is selected.
        setupBedtimeList(record.getBedtimeState()-1);
        // Wake-up state values 1 to 5 select one icon; any other value clears all of them.
        updateStateIcons(record.getWakeUpState());
    }

    @Override
    public void onRangeSelected(int start, int end) {
        String range = start + " - " + end;
        sleepValueText.setText(String.valueOf(range) + " " + getString(R.string.unit_bpm));
    }

    /**
     * Saves the wake-up state under the date from getDate2, so it follows the activity's current
     * date.
     */
    public final void saveSleepState(int state) {
        sleepRepository.saveWakeUpState(getDate2(), state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request started from the date label in onClick; a result with no intent
        // leaves the date unchanged.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            if (getActivity() != null) {
                ((SleepActivity) getActivity()).setDate(date);
            }
            refreshDateLabels();
            loadSleepData();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the five state layouts map to wake-up states 1 to 5, and each
        // updates the icons before saving.
        switch (v.getId()) {
            case R.id.tv_time:
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                intent.putExtra("DAILY_TYPE", 1);
                // The chosen date comes back in onActivityResult under the same 1001 code.
                startActivityForResult(intent, 1001);
                break;
            case R.id.layout_state_good:
                updateStateIcons(1);
                saveSleepState(1);
                break;
            case R.id.layout_state_sleepy:
                updateStateIcons(2);
                saveSleepState(2);
                break;
            case R.id.layout_state_calm:
                updateStateIcons(3);
                saveSleepState(3);
                break;
            case R.id.layout_state_poor:
                updateStateIcons(4);
                saveSleepState(4);
                break;
            case R.id.layout_state_sick:
                updateStateIcons(5);
                saveSleepState(5);
                break;
            case R.id.layout_sleep_heart:
                heartExpanded = !heartExpanded;
                if (heartExpanded) {
                    sleepDayChart.setVisibility(View.INVISIBLE);
                    heartChart.setVisibility(View.VISIBLE);
                    // With no heart data, the chart is hidden again and the no-data text shows the
                    // heart-rate hint instead.
                    if (heartChart.getDataList().size() == 0) {
                        heartChart.setVisibility(View.INVISIBLE);
                        noDataText.setText(R.string.sleep_heartRateTip);
                    }
                    heartIcon.setImageResource(R.drawable.fi_moon);
                    heartText.setText("S");
                } else {
                    noDataText.setText(R.string.sleep_noData);
                    sleepDayChart.setVisibility(View.VISIBLE);
                    heartChart.setVisibility(View.GONE);
                    heartIcon.setImageResource(R.drawable.sleep_heart);
                    heartText.setText("Hr");
                    noDataText.setText(R.string.sleep_noData);
                    // Restores the total-sleep text that onRangeSelected may have replaced with a
                    // bpm range.
                    if (totalSleepMinutes == 0) {
                        sleepValueText.setText("- h - m");
                    } else {
                        sleepValueText.setText(totalSleepMinutes / 60 + " h " + DateUtils.formatTwoDigits(totalSleepMinutes % 60) + " m");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the root element get no container
        // to apply to.
        View view = inflater.inflate(R.layout.item_sleep_day, null, false);
        // A fresh helper is created for each view creation; every read and write in this fragment
        // goes through it.
        sleepRepository = new SleepStatsHelper();
        isAttached = true;

        blogLayout = view.findViewById(R.id.layout_blog);
        scoreLayout = view.findViewById(R.id.layout_score);
        wakeStateLayout = view.findViewById(R.id.layout_wake_state);
        timeText = view.findViewById(R.id.tv_time);
        sleepValueText = view.findViewById(R.id.tv_sleep_value);
        heartChart = view.findViewById(R.id.heart_day_view);
        noDataText = view.findViewById(R.id.tv_no_data);
        deepValueText = view.findViewById(R.id.tv_deep_value);
        lightValueText = view.findViewById(R.id.tv_light_value);
        awakeValueText = view.findViewById(R.id.tv_awake_value);
        awakeIconText = view.findViewById(R.id.view_icon_awake);
        deepIconText = view.findViewById(R.id.view_icon_deep);
        lightIconText = view.findViewById(R.id.view_icon_light);
        goodSelectIcon = view.findViewById(R.id.iv_select_good);
        sleepySelectIcon = view.findViewById(R.id.iv_select_sleepy);
        calmSelectIcon = view.findViewById(R.id.iv_select_calm);
        poorSelectIcon = view.findViewById(R.id.iv_select_poor);
        sickSelectIcon = view.findViewById(R.id.iv_select_sick);
        goodStateLayout = view.findViewById(R.id.layout_state_good);
        sleepyStateLayout = view.findViewById(R.id.layout_state_sleepy);
        calmStateLayout = view.findViewById(R.id.layout_state_calm);
        poorStateLayout = view.findViewById(R.id.layout_state_poor);
        sickStateLayout = view.findViewById(R.id.layout_state_sick);
        bedtimeRecycler = view.findViewById(R.id.bed_time_recycler_view);
        bedtimeStateLayout = view.findViewById(R.id.layout_bedtime_state);
        sleepDayChart = view.findViewById(R.id.sleep_day_view);
        heartIcon = view.findViewById(R.id.img_icon);
        heartText = view.findViewById(R.id.tv_heart_text);
        deepActualText = view.findViewById(R.id.tv_deep_actual_value);
        lightActualText = view.findViewById(R.id.tv_light_actual_value);
        awakeActualText = view.findViewById(R.id.tv_awake_actual_value);
        bedtimeActualText = view.findViewById(R.id.tv_bedtime_actual_value);
        wakeUpActualText = view.findViewById(R.id.tv_wake_up_actual_value);
        heartLayout = view.findViewById(R.id.layout_sleep_heart);

        comparisonLayout = view.findViewById(R.id.layout_comparison);
        scoreText = view.findViewById(R.id.tv_sleep_score);
        goodStateIcon = view.findViewById(R.id.iv_state_good);
        sleepyStateIcon = view.findViewById(R.id.tv_state_sleepy);
        calmStateIcon = view.findViewById(R.id.tv_state_calm);
        poorStateIcon = view.findViewById(R.id.tv_state_poor);
        sickStateIcon = view.findViewById(R.id.tv_state_sick);
        goBedPie = view.findViewById(R.id.go_bed_view);
        wakeUpPie = view.findViewById(R.id.wake_up_view);
        RecyclerView blogRecycler = view.findViewById(R.id.recycler_blog);
        TextView blogTitle = view.findViewById(R.id.tv_blog_title);

        bedTipText = view.findViewById(R.id.tv_bed_text);
        wakeTipText = view.findViewById(R.id.tv_wake_text);

        noDataComparisonText = view.findViewById(R.id.tv_no_data_comparison);
        comparisonDataLayout = view.findViewById(R.id.layout_comparison_data);

        deepReferenceText = view.findViewById(R.id.tv_deep_reference_text);
        lightReferenceText = view.findViewById(R.id.tv_light_reference_text);
        awakeReferenceText = view.findViewById(R.id.tv_awake_reference_text);
        bedtimeReferenceText = view.findViewById(R.id.tv_bedtime_reference_text);
        wakeUpReferenceText = view.findViewById(R.id.tv_wake_up_reference_text);



        // Clicks on the five state layouts, the heart toggle and the date label all go to onClick.
        goodStateLayout.setOnClickListener(this);
        sleepyStateLayout.setOnClickListener(this);
        calmStateLayout.setOnClickListener(this);
        poorStateLayout.setOnClickListener(this);
        sickStateLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
        // The heart chart reports selected ranges back to onRangeSelected.
        heartChart.setCallBack(this);
        timeText.setOnClickListener(this);
        // Without a date set through setDate2, the field falls back to today.
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        // Order matters: the views must be bound before backgrounds and labels are applied, and
        // loadSleepData posts results that the handler binds into those same views.
        applyBackgrounds();
        refreshDateLabels();
        loadSleepData();
        blogLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the handler ignore messages from tasks still running; shutdown
        // lets those tasks finish but accepts no new ones.
        isAttached = false;
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshDateLabels();
            loadSleepData();
        }
    }

    /**
     * Enables only the option at pos and disables the rest; a pos outside the list, such as -1,
     * disables all of them. Each item is removed and re-inserted at the same index, so the list's
     * size and order stay the same.
     */
    public final void selectBedtimeState(int pos) {
        for (int i = 0; i < bedtimeStates.size(); i++) {
            LabeledFlag labeledFlag = bedtimeStates.get(i);
            if (i == pos) {
                labeledFlag.setEnabled(true);
            } else {
                labeledFlag.setEnabled(false);
            }
            bedtimeStates.remove(i);
            bedtimeStates.add(i, labeledFlag);
        }
    }

    /**
     * Prefers the hosting activity's date, which requires the host to be a SleepActivity for the
     * cast; once detached, it falls back to the field.
     */
    public String getDate2() {
        if (getActivity() != null) {
            return ((SleepActivity) getActivity()).getDate();
        }
        return date;
    }

    /**
     * Sends the deep-sleep minutes and the end minute to the sleep-analysis service; a successful
     * response supplies the deep-sleep and wake-up percentages for the pies.
     */
    public final void fetchComparison(int deepMinute, int endMinute) {
        new SleepApi().fetchSleepAnalysis(deepMinute, endMinute, new ResultCallback() {
            @Override
            public <T> void onSuccess(T result) {
                if (result != null) {
                    // Any exception while casting or reading the response, including one from
                    // setSleepPercentages, is caught and printed, and the pies keep their previous
                    // values.
                    try {
                        SleepAnalysisResponse.SleepStats sleepStats = ((SleepAnalysisResponse) result).getData2();
                        if (sleepStats != null) {
                            int s1 = sleepStats.getDeepSleep();
                            int s2 = sleepStats.getWakeUp();
                            setSleepPercentages(s1, s2);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public <T> void onError(T result) {
            }
        });
    }

    /**
     * Rebuilds the options with checkIndex selected, then installs a new five-column vertical grid
     * and a new adapter each time a record is bound.
     */
    public final void setupBedtimeList(final int checkIndex) {
        buildBedtimeStates(checkIndex);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL);
        bedtimeRecycler.setLayoutManager(gridLayoutManager);
        bedtimeAdapter = new BedTimeAdapter(getActivity(), bedtimeStates, new BedtimeStateListener() {
            @Override
            public void onStyleSelected(int position) {
                // A selection updates the flags and redraws the grid, then stores the 1-based
                // position for the current date.
                selectBedtimeState(position);
                bedtimeAdapter.notifyDataSetChanged();
                sleepRepository.saveBedtimeState(getDate2(), position + 1);
                Log.d("jdoe", "onCallBacK: "+position);
            }
        });
        bedtimeRecycler.setAdapter(bedtimeAdapter);
    }

    /**
     * Sets skin-colored backgrounds built by ShapeFactory, with sizes converted from dp; this
     * needs the views bound in onCreateView and an attached activity. The cards share one set of
     * arguments, and the date label and heart button differ only in the second size. The state
     * icons use 22 dp with a single color, and the three legend swatches use the sleep-stage
     * colors so they match the chart.
     */
    public final void applyBackgrounds() {
        blogLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(10.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        scoreLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(10.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        wakeStateLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(10.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        timeText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(18.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        heartLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(15.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        comparisonLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(10.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        bedtimeStateLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getActivity()), DisplayUtils.dp2px(10.0F, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        goodStateIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, getActivity()), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        sleepyStateIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, getActivity()), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        calmStateIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, getActivity()), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        poorStateIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, getActivity()), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        sickStateIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, getActivity()), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)));
        deepIconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4.0F, getActivity()), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_deep_color)));
        lightIconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4.0F, getActivity()), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_light_color)));
        awakeIconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4.0F, getActivity()), 1, 0, SkinCompatResources.getColor(getActivity(), R.color.sleep_awake_color)));

    }

    /**
     * Loads on a worker thread, then posts 102, 101 and 103 in that order; the main looper handles
     * them in the same order, so the day stats bind before the record.
     */
    public final void loadSleepData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SleepRecord record = sleepRepository.getSleepRecord(getDate2());
                Message message = Message.obtain();
                message.what = 101;
                message.obj = record;
                // getSleepDetails must return a map with Integer values under both time keys; a
                // null map or a missing key throws on the worker thread, and no later message is
                // sent.
                Map map = sleepRepository.getSleepDetails(getDate2());
                Message detailsMessage = Message.obtain();
                detailsMessage.what = 102;
                detailsMessage.obj = map;
                handler.sendMessage(detailsMessage);

                int start = (int) map.get("SLEEP_START_TIME");
                int end = (int) map.get("SLEEP_END_TIME");

                // The bed start and end travel in the record message's int arguments, so
                // bindSleepRecord can compute awake time without the map.
                message.arg1 = start;
                message.arg2 = end;
                handler.sendMessage(message);
                // The heart-rate window uses the same start and end as the sleep details.
                Map heartRateStats = sleepRepository.getHeartRateStats(getDate2(), start, end);
                Message heartRateMessage = Message.obtain();
                heartRateMessage.what = 103;
                heartRateMessage.obj = heartRateStats;
                handler.sendMessage(heartRateMessage);
            }
        });
    }

    /**
     * Clears and refills the list in place with ten options in a fixed order, then marks
     * checkIndex. Inserting, removing or reordering entries changes which option an already saved
     * value points to.
     */
    public final void buildBedtimeStates(final int checkIndex) {
        bedtimeStates.clear();
        LabeledFlag labeledFlag = new LabeledFlag(false, R.drawable.state_bath, getString(R.string.sleep_bedtimeState_bath));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_read, getString(R.string.sleep_bedtimeState_read));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_drink, getString(R.string.sleep_bedtimeState_drink));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_dinner, getString(R.string.sleep_bedtimeState_dinner));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_music, getString(R.string.sleep_bedtimeState_music));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_home, getString(R.string.sleep_bedtimeState_housework));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_cell, getString(R.string.sleep_bedtimeState_cellPhone));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_sport, getString(R.string.sleep_bedtimeState_sports));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_game, getString(R.string.sleep_bedtimeState_games));
        bedtimeStates.add(labeledFlag);
        labeledFlag = new LabeledFlag(false, R.drawable.state_work, getString(R.string.sleep_bedtimeState_work));
        bedtimeStates.add(labeledFlag);
        selectBedtimeState(checkIndex);
    }

    public final void refreshDateLabels() {
        // Shows the current date parsed to milliseconds and formatted with the pattern "MMM. dd
        // yyyy".
        timeText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(getDate2()), "MMM. dd yyyy"));
        sleepDayChart.setCallBack(new SleepDayChartView.OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int position) {

            }
        });
        //Reference
        deepReferenceText.setText(getString(R.string.sleep_reference)+" 20-60%");
        // These reference ranges are the same bounds bindDayStats uses for highlighting: deep from
        // 20 to 60 percent, light above 55, and an awake count above 2.
        lightReferenceText.setText(getString(R.string.sleep_reference)+"  < 55%");
        awakeReferenceText.setText(getString(R.string.sleep_reference)+"  0-2"+getString(R.string.sleep_frequency));
        bedtimeReferenceText.setText(getString(R.string.sleep_reference)+" 00:00"+getString(R.string.sleep_ago));
        wakeUpReferenceText.setText(getString(R.string.sleep_reference)+" 08:00"+getString(R.string.sleep_after));
    }


    /**
     * Shows the check icon only on the layout matching the state: 1 good, 2 sleepy, 3 calm, 4
     * poor, 5 sick.
     */
    public final void updateStateIcons(int state) {
        goodSelectIcon.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
        sleepySelectIcon.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        calmSelectIcon.setVisibility(state == 3 ? View.VISIBLE : View.INVISIBLE);
        poorSelectIcon.setVisibility(state == 4 ? View.VISIBLE : View.INVISIBLE);
        sickSelectIcon.setVisibility(state == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds the map from getSleepDetails: the time range and segment list go to the chart,
     * followed by the score, percentages, awake count and bed and wake times. Values of zero or
     * less show a "--" placeholder, and values outside the reference range take the heart color.
     * Every key read here must be present.
     */
    public final void bindDayStats(Map map) {
        int start = (int) map.get("SLEEP_START_TIME");
        int end = (int) map.get("SLEEP_END_TIME");
        sleepStateList = (List<Segment>) map.get("SLEEP_STATE_LIST");
        int deep = (int) map.get("SLEEP_DEEP_PRE");
        int light = (int) map.get("SLEEP_LIGHT_PRE");
        int awake = (int) map.get("SLEEP_AWAKE_COUNT");
        int score = (int) map.get("SLEEP_SCORE");
        sleepDayChart.setTimeRange(start, end);
        sleepDayChart.setDataList(sleepStateList);
        // An empty segment list hides the chart behind the no-data text.
        if (sleepStateList.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            sleepDayChart.setVisibility(View.INVISIBLE);
        } else {
            noDataText.setVisibility(View.INVISIBLE);
            sleepDayChart.setVisibility(View.VISIBLE);
        }
        if (score > 0) {
            scoreText.setText(score + " " + getString(R.string.sleep_scoreText));
        } else {
            scoreText.setText("-- " + getString(R.string.sleep_scoreText));
        }
        if (deep > 0) {
            deepActualText.setText(deep + "%");
        } else {
            deepActualText.setText("--");
        }
        // Zero means no data, so it keeps the normal color; deep 15 or 70 is highlighted, while 40
        // is not.
        if ((deep >= 20 && deep <= 60) || deep <= 0) {
            deepActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        } else {
            deepActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.sleep_heart_color));
        }

        if (light > 0) {
            lightActualText.setText(light + "%");
        } else {
            lightActualText.setText("--");
        }
        // Light 60 is highlighted, while 55 is not.
        if (light > 55) {
            lightActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.sleep_heart_color));
        } else {
            lightActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        }

        if (awake > 2) {
            awakeActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.sleep_heart_color));
        } else {
            awakeActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        }

        // Only an exact 0 gets the placeholder; any other count is shown as a number.
        if (awake != 0) {
            awakeActualText.setText(String.valueOf(awake));
        } else {
            awakeActualText.setText("--");
        }
        String st = DateUtils.formatMinuteOfDay(start);
        String et = DateUtils.formatMinuteOfDay(end);

        // Start is a minute of day: a bedtime from 1 to 659 (after 00:00 and before 11:00) takes
        // the highlight color unless it formats to "--:--"; 0 and later times keep the normal
        // color.
        if ((start < 660 && start > 0) || (start > 660 && start < 0)) {

            if(!st.equals("--:--")) {
                bedtimeActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.sleep_heart_color));
            } else {
                bedtimeActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
            }

        } else {
            bedtimeActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        }
        // A wake-up minute under 360 (before 06:00) or over 660 (after 11:00) takes the highlight
        // color, subject to the same "--:--" check on st as the bedtime.
        if ((end < 660 && end < 360)||(end > 660)) {

            if(!st.equals("--:--")) {
                wakeUpActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.sleep_heart_color));
            } else {
                wakeUpActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
            }
        } else {
            wakeUpActualText.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.theme_text_color));
        }
        bedtimeActualText.setText(st);
        wakeUpActualText.setText(et);
    }
}
