/*
 * Gathers one user's health data for one day from the DataManager singleton and turns it into
 * home-screen models: three progress cards, step and sleep chart data, short value texts for
 * sensor modules, and the page list that drives the home layout. Each instance captures the
 * current user id and bound device id when it is built, and keeps a selected date that
 * configureModuleCard passes to the text getters. buildHomeLayoutItems reads the cached watch
 * layout JSON and turns every module into a WidgetInfo through configureModuleCard, which in turn
 * draws colors from two per-instance rotating counters, so card colors depend on the order in
 * which modules are configured. The PK rank and watch layout paths are asynchronous and act only
 * inside their callbacks: one opens the PK balance screen, the other caches the fetched layout and
 * posts a change event.
 */
package app.home.dashboard;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PKBalanceActivity;

import org.greenrobot.eventbus.EventBus;

import app.daily.WeekStats;
import app.data.DataManager;
import app.db.entity.AlarmRecord;
import app.db.entity.DailyGoal;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.db.entity.HeartRateRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.db.entity.SportRecord;
import app.db.entity.StressRecord;
import app.db.entity.BloodRecord;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.device.manager.DeviceConfigManager;
import app.device.model.DeviceWebInfo;
import app.health2.HealthSettings;
import app.health2.PageData;
import app.health2.SensorType;
import app.health2.UserType;
import app.health2.ViewType;
import app.health2.WatchConfig;
import app.health2.WatchFaceInfo;
import app.health2.WidgetInfo;
import app.http.HttpRequester;
import app.layout.api.LayoutApi;
import app.layout.model.DeviceLayout;
import app.layout.model.LayoutDataResult;
import app.layout.model.LayoutGroup;
import app.layout.model.LayoutModule;
import app.layout.model.LayoutPackage;
import app.model.event.WatchLayoutChangedEvent;
import app.pk.model.PkUserList;
import app.pk.rank.PkManager;
import app.pk.rank2.OnRankLoadedListener;
import app.pk.rank2.RankManager;
import app.rank.api.GameRankApi;
import app.skin.ThemeManager;
import app.theme.style.chart.ChartData;
import app.theme.style.chart.DailyData;
import app.theme.style.chart.SleepChartData;
import app.util.DateUtils;
import app.util.RoundMode;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Home screen data helper.
 * 首页数据助手 - 提供首页所需的各种数据
 */
public class HomeDataHelper {
    /**
     * Pattern used to turn the selected day and the following day into millisecond bounds in the
     * SpO2, blood pressure and temperature getters.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Both ids start empty; deviceId stays empty when no device is bound, and that empty value is
     * then what the heart-rate and stress lookups receive.
     */
    public String userId = "";
    public String deviceId = "";
    /**
     * Day whose values configureModuleCard shows; only the date constructor sets it, so the
     * no-argument constructor leaves it null.
     */
    public String selectedDate;
    /**
     * Next position in nextBgColor's list; the shown code only increments it, so every coloured
     * card configured on this instance moves it one step.
     */
    public int colorIndex;
    /**
     * Next position in nextButtonBgColor's list, advanced independently of colorIndex.
     */
    public int buttonColorIndex;

    /**
     * Static, so every helper instance shares one retry budget for refreshWatchLayout; it rises by
     * one per failed fetch up to 3 and drops back to 0 only on a non-null success.
     */
    public static int refreshRetryCount;

    public HomeDataHelper(String date) {
        // The ids are read once here; a later user switch or device rebinding is not seen by this
        // instance.
        this.userId = DataManager.getInstance().getCurrentUserId();
        DeviceInfo boundDevice = DataManager.getInstance().getBoundDevice();
        if (boundDevice != null) {
            this.deviceId = boundDevice.getDeviceId();
        }
        this.selectedDate = date;
    }

    /**
     * Handle PK balance navigation.
     * 处理 PK 排名页面跳转
     */
    public static void launchPkBalance(HomeDataHelper helper, Context context) {
        // Static route to openPkBalance, used from the rank listener in checkPkBalance.
        helper.openPkBalance(context);
    }

    public final void openPkBalance(Context context) {
        // The web id must be a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException before any request is sent.
        String webId = DataManager.getInstance().getCurrentUser().getWebId();
        new GameRankApi().prefetchWeekGameRank(Integer.parseInt(webId), new HttpRequester.ResultCallback(){

            @Override
            public <T> void onError(T t) {
                // A failed weekly rank request is only logged; no screen is opened and the PK
                // state is left as it was.
                Log.d("", "onFail: ");
            }

            @Override
            public <T> void onSuccess(T t) {
                // The callback result is cast directly; a result of another type throws
                // ClassCastException here.
                PkUserList bean = (PkUserList) t;

                if (bean != null) {
                    Intent intent = new Intent(context, PKBalanceActivity.class);
                    // The whole rank list is handed to the next screen as a JSON string under the
                    // "data" extra, so that screen has to parse it back with a matching shape.
                    String jsonData = new Gson().toJson(bean);
                    intent.putExtra("data", jsonData);
                    context.startActivity(intent);
                    // The start time and upload flag are reset only after the balance screen has
                    // been started, and only when the list was non-null.
                    PkManager.getInstance().setStartTime(0L);
                    PkManager.getInstance().setCanUpload(false);
                }
            }
        });
    }

    /**
     * Check PK balance state.
     * 检查 PK 排名状态
     */
    public void checkPkBalance(final Context context) {
        final Context homeContext = context;
        // A new RankManager is made per check; the helper keeps no reference to it after
        // startRankLoad returns.
        RankManager manager = new RankManager();
        manager.startRankLoad(context, new OnRankLoadedListener(){
            @Override
            public void onLoaded() {
                // Only when PkManager reports that balancing is possible is the in-progress flag
                // cleared and the balance screen requested; otherwise the finished load does
                // nothing further. The request goes through openPkBalance, so it costs a second
                // network call for the weekly rank.
                if (PkManager.getInstance().canBalance()) {
                    PkManager.getInstance().setInProgress(false);
                    launchPkBalance(HomeDataHelper.this, homeContext);
                }
            }

        });
    }

    /**
     * Build activity metrics cards.
     * 构建活动指标卡片
     */
    public List<WatchFaceInfo> buildActivityCards(final Context context, String date) {
        // The active theme style id is stored as the id of all three cards.
        int currentStyle = ThemeManager.getInstance().getStyle();
        // loadActivitySummary uses HealthSettings fields as carriers: sleepGoal holds today's
        // steps, heartGoal the HIGH_STEPS value and maxInterval the step goal; stepGoal holds
        // today's calories, calorieGoal HIGH_CAL and minInterval the calorie goal divided by 1000;
        // weight holds today's distance, height HIGH_DISTANCE and threshold the distance goal.
        // Fields with no source data keep HealthSettings' defaults.
        HealthSettings summary = loadActivitySummary(date);

        List<WatchFaceInfo> cards = new ArrayList<>();

        // Metric row: Steps
        WatchFaceInfo stepCard = new WatchFaceInfo();
        stepCard.setId(currentStyle);
        stepCard.setPreviewUrl(context.getResources().getString(R.string.home_steps));
        stepCard.setName(String.valueOf(summary.getSleepGoal()));
        stepCard.setCoverUrl(context.getResources().getString(R.string.home_stepHigh));
        stepCard.setThumbUrl(String.valueOf(summary.getHeartGoal()));
        stepCard.setAuthor(context.getResources().getString(R.string.home_stepGoal));
        stepCard.setPackageUrl(String.valueOf(summary.getMaxInterval()));
        // Price carries the progress ratio; the 1f factor forces float division, so 6000 steps
        // against an 8000 goal gives 0.75 instead of 0. A zero goal gives Infinity or NaN, not an
        // exception.
        stepCard.setPrice(summary.getSleepGoal() * 1f / summary.getMaxInterval());
        // Colors are resolved through the skin library, so each card follows the active skin's
        // palette.
        stepCard.setVersion(SkinCompatResources.getColor(context, R.color.component_bg_color1));
        // Sort orders 0, 1 and 2 match the order in which the cards are added below.
        stepCard.setSortOrder(0);

        // Metric row: Calories
        WatchFaceInfo calorieCard = new WatchFaceInfo();
        calorieCard.setId(currentStyle);
        calorieCard.setPreviewUrl(context.getResources().getString(R.string.home_calorie));
        calorieCard.setName(String.valueOf(summary.getStepGoal()));
        calorieCard.setCoverUrl(context.getResources().getString(R.string.home_calorieHigh));
        calorieCard.setThumbUrl(String.valueOf(summary.getCalorieGoal()));
        calorieCard.setAuthor(context.getResources().getString(R.string.home_calorieGoal));
        calorieCard.setPackageUrl(String.valueOf(summary.getMinInterval()));
        // Same float-division ratio, here today's calories over the minInterval carrier.
        calorieCard.setPrice(summary.getStepGoal() * 1f / summary.getMinInterval());
        calorieCard.setVersion(SkinCompatResources.getColor(context, R.color.component_bg_color2));
        calorieCard.setSortOrder(1);

        // Metric row: Distance
        WatchFaceInfo distanceCard = new WatchFaceInfo();
        distanceCard.setId(currentStyle);
        distanceCard.setPreviewUrl(context.getResources().getString(R.string.home_distance));
        distanceCard.setName(String.valueOf(summary.getWeight()));
        distanceCard.setCoverUrl(context.getResources().getString(R.string.home_distanceHigh));
        distanceCard.setThumbUrl(String.valueOf(summary.getHeight()));
        distanceCard.setAuthor(context.getResources().getString(R.string.home_distanceGoal));
        distanceCard.setPackageUrl(String.valueOf(summary.getThreshold()));
        // Distance ratio: today's distance over the distance goal, both stored as parsed floats by
        // loadActivitySummary.
        distanceCard.setPrice(summary.getWeight() / summary.getThreshold());
        distanceCard.setVersion(SkinCompatResources.getColor(context, R.color.component_bg_color3));
        distanceCard.setSortOrder(2);

        cards.add(stepCard);
        cards.add(calorieCard);
        cards.add(distanceCard);

        return cards;
    }

    /**
     * Returns the color at colorIndex and then advances it. The LITE style cycles four colors
     * across twelve slots and other styles three; once the index reaches 12 every further call
     * returns component_bg_color1. Example: the fifth call (index 4) gives color1 in LITE and
     * color2 otherwise.
     */
    public int nextBgColor() {
        int[] colors;
        if (ThemeManager.getInstance().getStyle() == UserType.LITE.value()) {
            colors = new int[] {
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color4,
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color4,
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color4
            };
        } else {
            colors = new int[] {
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3,
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3,
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3,
                    R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3
            };
        }

        // Guards against reading past the array: an index of 12 or more falls back to the first
        // color.
        int selectedColor = (colors.length <= colorIndex) ? colors[0] : colors[colorIndex];
        colorIndex++;
        return selectedColor;
    }

    /**
     * Same rotation for button colors with its own counter; configureModuleCard calls both
     * rotators together for every coloured card, so the two indexes stay equal in practice.
     */
    public int nextButtonBgColor() {
        int[] colors;
        if (ThemeManager.getInstance().getStyle() == UserType.LITE.value()) {
            colors = new int[] {
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color4,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color4,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3, R.color.component_bg_btn_color4
            };
        } else {
            colors = new int[] {
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2, R.color.component_bg_btn_color3
            };
        }

        // Past the last slot this also falls back to the first color.
        int selectedColor = (colors.length <= buttonColorIndex) ? colors[0] : colors[buttonColorIndex];
        buttonColorIndex++;
        return selectedColor;
    }

    /*
     * 英制单位时先换算，然后向下取到0.5的倍数
     */
    public double roundToHalf(double raw) {
        // In imperial mode the value is converted before rounding; the 0.001 added first lifts
        // values that sit a float error below a boundary.
        if (UnitUtils.isImperial()) {
            // convert to imperial
            raw = UnitUtils.toImperialRounded(raw + 0.001f, 7);
        }

        // Truncates to a multiple of 0.5 and adds 0.001 so later ROUND_DOWN formatting does not
        // drop a step: 7.3 gives (int)14.6 = 14, so 7.0 + 0.001 = 7.001, formatted as 7.00.
        // Truncation goes toward zero, so -0.7 gives -0.499.
        return (int)(raw/0.5)*0.5+0.001;

    }

    /**
     * The item's width field carries the module's data type (set in buildHomeLayoutItems), and
     * SensorType.valueOf maps it. Types without a case here, ICE among them, return 0, meaning no
     * drawable.
     */
    public int getModuleIconLeft(WidgetInfo item) {
        SensorType type = SensorType.valueOf(item.getWidth());
        switch (type) {
            case SLEEP:
                return R.drawable.sleep_icon_left;
            case HEART_RATE:
                return R.drawable.hr_icon_left;
            case TEMPERATURE:
                return R.drawable.temp_icon_left;
            case SAO2:
                return R.drawable.bo_icon_left;
            case MMHG:
                return R.drawable.bp_icon_left;
            case ALARM:
                return R.drawable.alarm_icon_left;
            case DIET_PLAN:
                return R.drawable.main_component_plan;
            case GPS_SPORTS:
                return R.drawable.main_sport_left;
            case FEMALE_CARE:
                return R.drawable.main_female_left;
            case WEATHER:
                return R.drawable.main_component_weather;
            case STRESS:
                return R.drawable.main_stress_left;
        }
        return 0;
    }

    /**
     * Same type set as getModuleIconLeft, so ICE again yields 0.
     */
    public int getModuleIconRight(WidgetInfo item) {
        SensorType type = SensorType.valueOf(item.getWidth());
        switch (type) {
            case SLEEP:
                return R.drawable.sleep_icon_right;
            case HEART_RATE:
                return R.drawable.hr_icon_right;
            case TEMPERATURE:
                return R.drawable.temp_icon_right;
            case SAO2:
                return R.drawable.bo_icon_right;
            case MMHG:
                return R.drawable.bp_icon_right;
            case ALARM:
                return R.drawable.alarm_icon_right;
            case DIET_PLAN:
                return R.drawable.main_component_plan;
            case GPS_SPORTS:
                return R.drawable.main_sport_right;
            case FEMALE_CARE:
                return R.drawable.main_female_right;
            case WEATHER:
                return R.drawable.main_component_weather;
            case STRESS:
                return R.drawable.main_stress_right;
        }
        return 0;
    }

    /**
     * Unlike the left and right variants, this one also covers ICE.
     */
    public int getModuleIconMainThree(WidgetInfo item) {
        SensorType type = SensorType.valueOf(item.getWidth());
        switch (type) {
            case SLEEP:
                return R.drawable.sleep_icon_main_three;
            case HEART_RATE:
                return R.drawable.hr_icon_main_three;
            case TEMPERATURE:
                return R.drawable.temp_icon_main_three;
            case SAO2:
                return R.drawable.bo_icon_main_three;
            case MMHG:
                return R.drawable.bp_icon_main_three;
            case ALARM:
                return R.drawable.alarm_icon_main_three;
            case DIET_PLAN:
                return R.drawable.main_component_plan;
            case GPS_SPORTS:
                return R.drawable.main_sport_main_three;
            case FEMALE_CARE:
                return R.drawable.main_female_main_three;
            case WEATHER:
                return R.drawable.main_component_weather;
            case STRESS:
                return R.drawable.main_stress_main_three;
            case ICE:
                return R.drawable.main_ice_main_three;
        }
        return 0;
    }

    /**
     * Build step chart data.
     * 构建步数图表数据
     */
    public ChartData buildStepChartData(String date) {
        // View type 1 marks step charts; buildSleepChartData uses 2.
        ChartData chartData = new ChartData();
        List<DailyData.StepChartEntry> points = new ArrayList<>();
        int dayMaxSteps = 0;
        chartData.setViewType(1);

        WeekStats weekStats = new WeekStats();
        // A null value list is treated as empty, which gives no points and a maximum of 0.
        List<Float> values = weekStats.getDayChartValues(date, 0);
        if (values == null) {
            values = new ArrayList<>();
        }
        for (int i = 0; i < values.size(); i++) {
            // Values are truncated toward zero, so 123.9 becomes 123 steps.
            int stepCount = (int)(values.get(i) * 1);
            // Only the step field of each entry is filled; every other field is zero.
            points.add(new DailyData.StepChartEntry(0, 0, 0L, stepCount, 0));
            if (dayMaxSteps < stepCount) {
                dayMaxSteps = stepCount;
            }
        }

        // Daily goal, with defaults when none is set
        DailyGoal goal = DataManager.getInstance().getCurrentGoal();
        // With no saved goal, 8000 steps and 250 kcal are used for this chart only.
        if (goal == null) {
            goal = new DailyGoal();
            goal.setDayStep(8000);
            goal.setDayKcals(250);
        }

        String currentUserId = DataManager.getInstance().getCurrentUserId();
        // The user id is read again here rather than taken from this.userId, so it reflects the
        // current user at call time.
        DailySummary todaySummary = DataManager.getInstance().getDailyStepsByDate(currentUserId, date);
        if (todaySummary != null) {
            // Arguments are total steps, step goal, calories truncated to int, calorie goal, the
            // largest hourly value found above and the points.
            chartData.setDailyData(new DailyData(
                    todaySummary.getTotalSteps(),
                    goal.getDayStep(),
                    (int)(todaySummary.getTotalCalorie()),
                    goal.getDayKcals(),
                    dayMaxSteps,
                    points));
        } else {
            // With no summary the totals and maximum are zeroed, but the points from WeekStats are
            // still passed.
            chartData.setDailyData(new DailyData(0,
                    goal.getDayStep(),
                    0,
                    goal.getDayKcals(),
                    0,
                    points));
        }

        return chartData;
    }

    /**
     * Build sleep chart data.
     * 构建睡眠图表数据
     */
    public ChartData buildSleepChartData(String selectedDate) {
        ChartData chartData = new ChartData();
        // View type 2 marks sleep charts.
        chartData.setViewType(2);

        List<SleepChartData.SleepChartSegment> stages = new ArrayList<SleepChartData.SleepChartSegment>();

        SleepRecord sleepRecord = DataManager.getInstance().getSleepByDate(selectedDate);
        if (sleepRecord != null) {
            List<SleepSegment> sleepSegments = DataManager.getInstance().getSleepSegmentsBySleepId(sleepRecord.getSleepId());
            for (SleepSegment seg : sleepSegments) {
                SleepChartData.SleepChartSegment sp = new SleepChartData.SleepChartSegment();
                sp.setType(seg.getSleepStatus());
                sp.setStartTime(seg.getStartTime());
                sp.setEndTime(seg.getEndTime());
                // Segment times are minutes of the day; adding 1440 before the modulo wraps past
                // midnight: start 1380 (23:00) and end 60 (01:00) give (60 - 1380 + 1440) % 1440 =
                // 120. Equal start and end give 0, not a whole day.
                long duration = (seg.getEndTime() - seg.getStartTime() + 1440) % 1440;
                sp.setMinutes((int)duration);
                stages.add(sp);
            }

            // The sixth value is the time left after deep and light sleep: total 480, deep 120,
            // light 300 gives 60. The record's date is shown as "MM / dd".
            chartData.setSleepData(new SleepChartData(
                    sleepRecord.getStartTime(),
                    sleepRecord.getEndTime(),
                    DateUtils.formatDate(DateUtils.parseDateToMillis(sleepRecord.getDate()), "MM / dd"),
                    sleepRecord.getDeepSleepTime(),
                    sleepRecord.getLightSleepTime(),
                    sleepRecord.getTotalTime() - sleepRecord.getDeepSleepTime() - sleepRecord.getLightSleepTime(),
                    sleepRecord.getTotalTime(),
                    stages));
        } else {
            // With no record the chart data is empty apart from the date label.
            SleepChartData sp = new SleepChartData();
            sp.setDate(DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate), "MM / dd"));
            chartData.setSleepData(sp);
        }

        return chartData;
    }

    /**
     * Get SpO2 summary text.
     * 获取血氧摘要文本
     */
    public String getSpO2Summary(String selectedDate) {
        // The day spans its midnight to one millisecond before the next day's midnight, so a
        // reading at the next midnight belongs to the next day.
        Long startMs = DateUtils.parseDateToMillis(selectedDate, DATE_FORMAT);
        String nextDate = DateUtils.getNextDay(selectedDate);
        Long endMs = DateUtils.parseDateToMillis(nextDate, DATE_FORMAT) - 1;
        BloodRecord latestRecord = DataManager.getInstance().getBloodOfType2InRange(startMs, endMs);
        if (latestRecord != null) {
            // The stored value must be an integer string; "97" shows as "97%", while a value such
            // as "97.5" throws NumberFormatException.
            return Integer.parseInt(latestRecord.getValue()) + "%";
        } else {
            return "--";
        }
    }

    /**
     * Get blood pressure text.
     * 获取血压文本
     */
    public String getBloodPressureText(String selectedDate) {
        Long startMs = DateUtils.parseDateToMillis(selectedDate, DATE_FORMAT);
        String nextDate = DateUtils.getNextDay(selectedDate);
        Long endMs = DateUtils.parseDateToMillis(nextDate, DATE_FORMAT) - 1;
        BloodRecord latestRecord = DataManager.getInstance().getBloodOfType1InRange(startMs, endMs);
        if (latestRecord != null) {
            // The value holds two comma-separated integers and is shown second field first:
            // "80,120" displays as "120/80". A value without a comma throws
            // ArrayIndexOutOfBoundsException.
            return Integer.parseInt(latestRecord.getValue().split(",")[1]) + "/" +
                    Integer.parseInt(latestRecord.getValue().split(",")[0]);
        } else {
            return "--";
        }
    }

    /**
     * Get heart rate text.
     * 获取心率文本
     */
    public String getHeartRateText(String selectedDate) {
        // Looks up by the device id captured at construction; a reading of 0 is treated as no data
        // and shown as "--".
        HeartRateRecord todayHr = DataManager.getInstance().getHeartRateOfDay(deviceId, selectedDate);
        if (todayHr != null && todayHr.getHeartRate() != 0) {
            return String.valueOf(todayHr.getHeartRate());
        } else {
            return "--";
        }
    }

    /**
     * Get stress text.
     * 获取压力文本
     */
    public String getStressText(String selectedDate) {
        // Same rule as heart rate: no record or a stress value of 0 shows "--".
        StressRecord todayStress = DataManager.getInstance().getStressOfDay(deviceId, selectedDate);
        if (todayStress != null && todayStress.getStress() != 0) {
            return String.valueOf(todayStress.getStress());
        } else {
            return "--";
        }
    }

    /**
     * Get temperature text.
     * 获取体温文本
     */
    public String getTemperatureText(String selectedDate) {
        Long startMs = DateUtils.parseDateToMillis(selectedDate, DATE_FORMAT);
        String nextDate = DateUtils.getNextDay(selectedDate);
        Long endMs = DateUtils.parseDateToMillis(nextDate, DATE_FORMAT) - 1;
        BloodRecord latestRecord = DataManager.getInstance().getBloodOfType3InRange(startMs, endMs);
        if (latestRecord != null && latestRecord.getValue() != null) {
            // Only the first comma-separated field is read, parsed as a float and passed through
            // UnitUtils.convertTemperature; configureModuleCard appends "°", so a missing reading
            // appears as "--°".
            return String.valueOf(UnitUtils.convertTemperature(Float.parseFloat(latestRecord.getValue().split(",")[0])));
        } else {
            return "--";
        }
    }

    /**
     * Fetches the watch layout for the bound device: device name, then matched device web info,
     * then project id plus firmware version text. A missing link at any step ends the call
     * silently.
     */
    public void refreshWatchLayout() {
        DeviceInfo currentDevice = DataManager.getInstance().getBoundDevice();
        if (currentDevice != null) {
            DeviceWebInfo htmlBean = DeviceConfigManager.getInstance().matchDeviceInfo(
                    HitFitApplication.getInstance(), currentDevice.getDeviceName());
            if (htmlBean != null) {
                LayoutApi api = new LayoutApi();
                api.fetchLayout(htmlBean.getProjectId(),
                        WatchController.getInstance().getFirmwareVersionText(),
                        new HttpRequester.ResultCallback() {

                    @Override
                    public <T> void onError(T t) {
                        // Retry up to 3 times
                        if (refreshRetryCount < 3) {
                            refreshRetryCount++;
                            refreshWatchLayout();
                        }
                    }

                    @Override
                    public <T> void onSuccess(T t) {
                        if (t != null) {
                            // The counter is reset for any non-null result, even one that carries
                            // no layouts.
                            refreshRetryCount = 0;
                            LayoutDataResult result = (LayoutDataResult) t;
                            LayoutPackage layoutPackage = result.getData2();
                            if (layoutPackage != null) {
                                List<DeviceLayout> layoutItems = layoutPackage.getLayouts();
                                // Only a non-empty layout list replaces the cache; otherwise the
                                // previously saved layout stays in use.
                                if (layoutItems != null && layoutItems.size() > 0) {
                                    WatchConfig config = new WatchConfig();
                                    config.setLayouts(layoutItems);
                                    config.setWatchBasePic(layoutPackage.getWatchBasePic());
                                    // Order matters: the layout JSON is saved, the watch images
                                    // are cached, and the change event is posted last, after the
                                    // new layout has been saved.
                                    WatchLayoutCache.getInstance().saveBaseLayout(
                                            HitFitApplication.getInstance(), new Gson().toJson(config));
                                    WatchLayoutCache.getInstance().cacheWatchImages(HitFitApplication.getInstance());
                                    EventBus.getDefault().post(new WatchLayoutChangedEvent());
                                }
                            }
                        }
                    }

                });
            }
        }
    }

    /*
     *  Home: Configure metric module
     */
    public final WidgetInfo configureModuleCard(final Context context, WidgetInfo item) {
        // Fills the same item it receives and returns it. Label is the title, description the
        // value text, X and Y the icon drawables, height the card color, size the button color (or
        // -1 for SLEEP and HEART_RATE, which take no rotating colors) and iconUrl the unit suffix.
        // Every other case draws one color from each rotator, so a card's color depends on how
        // many coloured cards this helper configured before it; types without a case come back
        // unchanged.
        SensorType type = SensorType.valueOf(item.getWidth());
        switch (type) {
            case SLEEP:
                item.setLabel(context.getResources().getString(R.string.home_moduleSleep));
                // Uses the helper's selectedDate, not a date passed in, as do the other value
                // getters below.
                item.setDescription(getSleepDurationText(selectedDate));
                item.setY(R.drawable.sleep_icon);
                item.setX(R.drawable.sleep_icon);
                item.setSize(-1);
                break;
            case HEART_RATE:
                item.setLabel(context.getResources().getString(R.string.home_moduleHeartRate));
                item.setDescription(getHeartRateText(selectedDate));
                item.setY(R.drawable.hr_icon);
                item.setX(R.drawable.hr_icon);
                item.setSize(-1);
                break;
            case TEMPERATURE:
                item.setLabel(context.getResources().getString(R.string.home_moduleTemperature));
                // The degree sign is appended even to the "--" placeholder.
                item.setDescription(getTemperatureText(selectedDate)+"°");
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.temp_icon);
                item.setX(R.drawable.temp_icon);
                item.setIconUrl("°");
                break;
            case SAO2:
                item.setLabel(context.getResources().getString(R.string.home_moduleSpO2));
                item.setDescription(getSpO2Summary(selectedDate));
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.bo_icon);
                item.setX(R.drawable.bo_icon);
                item.setIconUrl("spo2");
                break;
            case MMHG:
                item.setLabel(context.getResources().getString(R.string.home_moduleMMHg));
                item.setDescription(getBloodPressureText(selectedDate));
                item.setWidth(SensorType.MMHG.value());
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.bp_icon);
                item.setX(R.drawable.bp_icon);
                // The unit suffix is shown next to the "systolic/diastolic" style text built by
                // getBloodPressureText.
                item.setIconUrl("mmHg");
                break;
            case ALARM:
                item.setLabel(context.getResources().getString(R.string.home_moduleAlarms));
                // Shows a weekday and time label, or an empty string when no enabled alarm exists.
                item.setDescription(getNextAlarmText());
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.alarm_icon);
                item.setX(R.drawable.alarm_icon);
                break;
            case DIET_PLAN:
                item.setLabel(context.getResources().getString(R.string.home_moduleDietPlan));
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setDescription("1209 / 1600");
                item.setX(R.drawable.main_component_plan);
                break;
            case GPS_SPORTS:
                item.setLabel(context.getResources().getString(R.string.home_moduleSports));
                item.setDescription("");
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.main_sport);
                item.setX(R.drawable.main_sport);
                // The suffix follows the current unit system's long-distance unit.
                item.setIconUrl(UnitUtils.getLongDistanceUnit());
                break;
            case FEMALE_CARE:
                item.setLabel(context.getResources().getString(R.string.home_moduleFemaleCare));
                item.setDescription("");
                // This case asks for the button color first; the two counters are separate, so the
                // order does not change which colors are returned.
                item.setSize(nextButtonBgColor());
                item.setHeight(nextBgColor());
                item.setY(R.drawable.main_female);
                item.setX(R.drawable.main_female);
                item.setIconUrl("");
                break;
            case WEATHER:
                item.setLabel(context.getResources().getString(R.string.home_moduleWeather));
                item.setDescription("36.5°");
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setX(R.drawable.main_component_weather);
                break;
            case STRESS:
                item.setLabel(context.getResources().getString(R.string.home_moduleStress));
                item.setDescription(getStressText(selectedDate));
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.main_stress);
                item.setX(R.drawable.main_stress);
                item.setIconUrl("");
                break;
            case ICE:
                // ICE takes its label from a device-function string rather than a home module
                // string.
                item.setLabel(context.getResources().getString(R.string.deviceFunc_ICE));
                item.setDescription("");
                item.setHeight(nextBgColor());
                item.setSize(nextButtonBgColor());
                item.setY(R.drawable.main_ice);
                item.setX(R.drawable.main_ice);
                item.setIconUrl("");
                break;
        }

        return item;
    }

    public String getReminderMessage(AlarmRecord alarm) {
        // Message type 1 returns the alarm's own message text; every other type is turned into
        // text by StringUtils.getMessageTypeText.
        if (alarm.getMessageType() != 1) {
            return StringUtils.getMessageTypeText(alarm.getMessageType());
        } else {
            return alarm.getMessage();
        }
    }

    /**
     * Get next alarm text.
     * 获取下一个闹钟文本
     */
    public final String getNextAlarmText() {
        // Finds the next enabled alarm within a week and labels it with a weekday name. Slots 0 to
        // 6 of minute hold the earliest minute of day per weekday, numbered as DAY_OF_WEEK - 1 (0
        // is Sunday); slot 7 holds an overall earliest time used as a fallback.
        List<AlarmRecord> alarmList = DataManager.getInstance().loadAlarms(1);

        Calendar calNow = Calendar.getInstance();
        int todayWeek = calNow.get(Calendar.DAY_OF_WEEK); // 1-7=Sunday-Saturday
        int todayMin = calNow.get(Calendar.MINUTE);
        int todayHour = calNow.get(Calendar.HOUR_OF_DAY);

        // A slot value of -1 means no alarm recorded for that slot.
        int minute[] = new int[8];  // 最小分钟
        String desc[] = new String[8]; // 最小描述

        // 清空初始值
        for (int i = 0; i < 8; i ++) {
            minute[i] = -1;
        }

        // 从记录中搜索最小值
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }

        for (AlarmRecord fitAlarm : alarmList) {
            if (fitAlarm.getStatus() == false) {
                continue;   // 闹钟未开启
            }

            // A null or blank repeat is written back as "0000000" on the record object itself, so
            // the loaded list is changed in memory.
            if (fitAlarm.getRepeat() == null || StringUtils.isBlank(fitAlarm.getRepeat())) {
                // 未设置repeat，默认为单次重复
                fitAlarm.setRepeat("0000000");
            }

            // A repeat string containing seven zeros is handled as a one-time alarm.
            if (fitAlarm.getRepeat().contains("0000000")) {
                //  一次性定义
                int hour = (int)(fitAlarm.getReminderTime() / 3600);
                int min = (int)((fitAlarm.getReminderTime() % 3600)/60);

                // 记录当前有效定义的星期
                int week = (todayWeek - 1);

                // 记录所有闹钟中最早的时间
                if (minute[7] != -1) {
                    if (minute[7] > (hour * 60 + min)) {
                        minute[7] = (hour * 60 + min);
                        desc[7] = getReminderMessage(fitAlarm);
                    }
                } else {
                    minute[7] = (hour * 60 + min);
                    desc[7] = getReminderMessage(fitAlarm);
                }

                // A time at or before now moves to tomorrow's slot; todayWeek is already
                // tomorrow's zero-based index, with Saturday (7) wrapping to 0. Example: Tuesday
                // (3) at 08:00 with a 07:30 alarm fills slot 3, Wednesday.
                if ((todayHour > hour) || (todayHour == hour && todayMin >= min)) {
                    // 闹钟在当前时间以前，记到明天
                    week = (todayWeek>=7)?0:todayWeek;
                    if (minute[week] == -1 || minute[week] > hour * 60 + min) {
                        minute[week] = (hour * 60 + min);
                        desc[week] = getReminderMessage(fitAlarm);
                    }
                } else {
                    // 闹钟在当前时间以后
                    if (minute[week] == -1 || minute[week] > (hour * 60 + min)) {
                        minute[week] = (hour * 60 + min);
                        desc[week] = getReminderMessage(fitAlarm);
                    }
                }
            } else {
                // 查找各个星期的闹钟
                for (int week = 0; week < 7; week ++) {
                    // Character positions 0 to 6 of the repeat string line up with the slot
                    // numbering, so position 0 is Sunday's slot.
                    if (fitAlarm.getRepeat().charAt(week) != '1') {
                        continue;
                    }

                    int hour = (int)(fitAlarm.getReminderTime() / 3600);
                    int min = (int)((fitAlarm.getReminderTime() % 3600) / 60);

                    // For today's weekday only a time still ahead fills today's slot; a time
                    // already passed is not moved to next week but still competes for slot 7
                    // below.
                    if (week == (todayWeek - 1)) {
                        // 闹钟在当前星期
                        if ((todayHour < hour) || (todayHour == hour && todayMin < min)) {
                            // 闹钟在当前时间以后
                            if (minute[week] == -1) {
                                minute[week] = (hour * 60 + min);
                                desc[week] = getReminderMessage(fitAlarm);

                            } else {
                                if (minute[week] > (hour * 60 + min)) {
                                    minute[week] = (hour * 60 + min);
                                    desc[week] = getReminderMessage(fitAlarm);
                                }
                            }
                        }

                        if (minute[7] == -1) {
                            minute[7] = (hour * 60 + min);
                            desc[7] = getReminderMessage(fitAlarm);
                        } else {
                            if (minute[7] > (hour * 60 + min)) {
                                minute[7] = (hour * 60 + min);
                                desc[7] = getReminderMessage(fitAlarm);
                            }
                        }

                    } else {
                        // 闹钟不在当前星期
                        if (minute[week] == -1) {
                            minute[week] = (hour * 60 + min);
                            desc[week] = getReminderMessage(fitAlarm);

                        } else {
                            if (minute[week] > (hour * 60 + min)) {
                                minute[week] = (hour * 60 + min);
                                desc[week] = getReminderMessage(fitAlarm);
                            }
                        }
                    }
                }
            }
        }

        // 从今天开始在7天内寻找最近的闹钟
        int alarm7Days = -1;
        int alarmTimeIndex = 0;
        boolean find7Day = false;
        for (int i = 0; i < 7; i ++) {
            // Scans seven days starting with today and wraps the index: on Friday (6) the order is
            // 5, 6, 0, 1, 2, 3, 4. The first filled slot wins, and its index picks the weekday
            // label.
            alarmTimeIndex = (todayWeek + i - 1);
            if (alarmTimeIndex > 7) {
                alarmTimeIndex -= 7;
            } else {
                if (alarmTimeIndex == 7) {
                    alarmTimeIndex = 0;
                }
            }

            if (minute[alarmTimeIndex] != -1) {
                // 如果为未来七天
                find7Day = true;
                alarm7Days = minute[alarmTimeIndex];
                break;
            }
        }

        // 未找到未来的7天记录
        if (!find7Day) {
            // 取所有闹钟中最早的时间，按今天的星期显示
            if (minute[7] != -1) {
                alarmTimeIndex = (todayWeek - 1);
                alarm7Days = minute[7];
            }
        }

        if (alarm7Days > -1) {
            // Zero-pads both parts: 425 minutes gives "07:05".
            int hour = alarm7Days / 60;
            int min = alarm7Days % 60;
            String strHour = (hour < 10) ? ("0" + hour + ":") : (hour + ":");
            String strMin = (min < 10) ? ("0" + min) : ("" + min);
            String strTime = strHour + strMin;
            // The week string array is indexed with the slot number 0 to 6, so it must list
            // weekday names in that Sunday-first order.
            strTime = HitFitApplication.getInstance().getResources().getStringArray(R.array.week)[alarmTimeIndex] + " " + strTime;

            return strTime;
        } else {
            return "";
        }

    }

    /**
     * Get sleep duration text.
     * 获取睡眠时长文本
     */
    public String getSleepDurationText(String date) {
        // Uses the user id captured at construction; a total of 0 counts as no sleep and shows the
        // "-- : --" placeholder.
        SleepRecord sleepRecord = DataManager.getInstance().getSleepByUserAndDate(userId, date);
        if (sleepRecord != null && sleepRecord.getTotalTime() != 0) {
            return DateUtils.formatMinuteOfDay(sleepRecord.getTotalTime());
        } else {
            return "-- : --";
        }
    }

    /**
     * Get distance text.
     * 获取距离文本
     */
    public String getDistanceTotalText() {
        SportRecord latestSport = DataManager.getInstance().getLatestSport(2);
        // Meters become kilometers, and the 0.00001 lifts float results like 1.2299999 so that
        // 1230 m still formats as 1.23; with no sport record the value is only 0.00001, shown as
        // "0.00".
        float distance = (latestSport != null ? latestSport.getTotalDistance() : 0f) / 1000f + 0.00001f;

        // Two decimals, rounded down, with thousands grouping, after passing through
        // UnitUtils.toImperial.
        String distanceText = StringUtils.formatDecimal(2, UnitUtils.toImperial(distance, 7), RoundMode.ROUND_DOWN, "#,##0.00");
        return String.valueOf(distanceText);
    }

    /**
     * Build home layout items.
     * 构建首页布局项
     */
    public List<PageData> buildHomeLayoutItems(final Context context) throws Exception {
        // Reads the cached base layout JSON; Gson returns null for null or empty input, which,
        // like a parsed layout with no entries, triggers the fallback to fetchBaseLayout.
        String fileContent = WatchLayoutCache.getInstance().getBaseLayout(context);
        WatchConfig templateData = new Gson().fromJson(fileContent, WatchConfig.class);
        if (templateData == null || templateData.getLayouts() == null || templateData.getLayouts().size() == 0) {
            fileContent = WatchLayoutCache.getInstance().fetchBaseLayout(context);
            templateData = new Gson().fromJson(fileContent, WatchConfig.class);
        }

        // Only the first device layout is used; if the fallback also yields nothing this line
        // throws, which the method's throws clause passes to the caller.
        DeviceLayout template = templateData.getLayouts().get(0);
        List<PageData> pageList = new ArrayList<PageData>();
        for (int i = 0; i < template.getLayout().size(); i ++) {
            PageData pageData = new PageData();
            LayoutGroup layoutGroup = template.getLayout().get(i);
            // Each layout group becomes one page, tagged with the group's layout type.
            pageData.setPageIndex(layoutGroup.getLayoutType());

            // 类型2的分组以女性健康模块开头时，对 isMaleUser() 为真的用户跳过整组
            if (layoutGroup.getLayoutType() != 2
                    || layoutGroup.getModule() == null
                    || layoutGroup.getModule().size() <= 0
                    || layoutGroup.getModule().get(0).getDataType() != SensorType.FEMALE_CARE.value()
                    || !isMaleUser()) {
                List<WidgetInfo> widgets = new ArrayList<>();
                // The loop condition re-checks the module list, so a group with no modules still
                // produces a page with an empty widget list.
                for (int j = 0; layoutGroup.getModule() != null && j < layoutGroup.getModule().size(); j++) {
                    LayoutModule module = layoutGroup.getModule().get(j);

                    WidgetInfo item = new WidgetInfo();
                    item.setStyle(module.getShowType());
                    item.setWidth(module.getDataType());
                    //  先配置指标
                    configureModuleCard(context, item);
                    // The icon path is set after configureModuleCard, so it is not touched by that
                    // method.
                    item.setIconPath(module.getResource());
                    if (SensorType.valueOf(item.getWidth()) == SensorType.FEMALE_CARE) {
                        // 女生型：仅在女生时添加进卡片集合
                        if (isMaleUser()) {
                            continue;
                        }
                    }
                    widgets.add(item);
                }
                pageData.setWidgets(widgets);

                pageList.add(pageData);
            }
        }

        // 页面头视图
        pageList.add(0, new PageData(ViewType.HEAD_VIEW.value()));
        pageList.add(new PageData(ViewType.FOOT_VIEW.value()));

        return pageList;

    }

    /**
     * Load activity summary values.
     * 加载活动摘要数值
     */
    public HealthSettings loadActivitySummary(String date) {
        // Fields whose source data is missing keep HealthSettings' defaults, which
        // buildActivityCards then divides by.
        HealthSettings summary = new HealthSettings();

        // Daily activity
        DailySummary todaySummary = DataManager.getInstance().getDailyStepsByDate(userId, date);
        Log.d("ruken_test", "getValueByDB: " + todaySummary + " " + userId + " " + date);
        if (todaySummary != null) {
            summary.setStepGoal((int)todaySummary.getTotalCalorie());
            // Distance goes meters to kilometers, through UnitUtils.toImperial, two decimals
            // rounded down, then back to float: 5678 m gives "5.67", stored as 5.67f.
            summary.setWeight(Float.parseFloat(StringUtils.formatDecimal(2,
                    UnitUtils.toImperial((todaySummary.getTotalDistance() / 1000f + 0.00001f), 7), RoundMode.ROUND_DOWN, "##0.00")));
            summary.setSleepGoal(todaySummary.getTotalSteps());
        }
        // Daily goal
        DailyGoal goal = DataManager.getInstance().getCurrentGoal();
        if (goal != null) {
            // The calorie goal is divided by 1000 before it becomes the minInterval carrier.
            summary.setMinInterval(goal.getDayKcals() / 1000);
            // The distance goal is divided by 1000 and by 100, then rounded down to a half step by
            // roundToHalf (which also converts to imperial): 500000 gives 5.00001, then 5.001,
            // formatted as 5.00.
            summary.setThreshold(Float.parseFloat(StringUtils.formatDecimal(2, roundToHalf((goal.getDayDistance()/1000.0f/100.0f + 0.00001f)), RoundMode.ROUND_DOWN, "##0.00")));
            summary.setMaxInterval(goal.getDayStep());
        }
        // 单日最大步数(天)
        HashMap<String, Object> maxData = DataManager.getInstance().getHighestTotals();
        if (maxData != null) {
            // HIGH_STEPS and HIGH_DISTANCE are cast straight to int, so they must be boxed
            // Integers; a missing entry throws NullPointerException. HIGH_CAL goes through
            // String.valueOf and parseFloat, which accepts any number or numeric string, while a
            // missing entry becomes "null" and throws NumberFormatException.
            summary.setHeartGoal((int)maxData.get("HIGH_STEPS"));
            // 单日最大卡路里数
            float cals = Float.parseFloat((String.valueOf(maxData.get("HIGH_CAL"))));
            summary.setCalorieGoal((int)cals);
            // 单日最大里程数
            int distance = (int)maxData.get("HIGH_DISTANCE");
            String imperialStr = StringUtils.formatDecimal(2, UnitUtils.toImperial((distance / 1000f + 0.00001f), 7), RoundMode.ROUND_DOWN, "##0.00");
            float imperial =  Float.parseFloat(imperialStr);
            summary.setHeight(imperial);
        }

        return summary;
    }

    /**
     * With no current user this returns true, which hides female-care modules; otherwise it
     * returns the user's gender flag as stored.
     */
    public final boolean isMaleUser() {
        UserInfo currUser = DataManager.getInstance().getCurrentUser();
        if (currUser == null) {
            return true;
        } else {
            return currUser.getGender();
        }
    }

    /**
     * Leaves userId and deviceId empty and selectedDate null, so module configuration on such an
     * instance looks up with empty ids and no date.
     */
    public HomeDataHelper() {}

    /**
     * Called when the main screen is destroyed. The helper keeps no listener, thread or cache of
     * its own (its requests end in their callbacks), so there is nothing to free.
     */
    public void release() {
    }
}
