/*
 * Shows a menstrual-cycle screen that turns the stored cycle length, period length and last period
 * date into day ranges for five phases, writes them into cards and feeds a calendar view. loadData
 * reads the preferences and fills the shared fields: year, month, day, cycleLength, periodDays,
 * baseCycle, currentCycle and the three date lists. onResume runs it, and so does a return from
 * the settings screen. Tapping a card calls highlightPhase, which reads those fields, so loadData
 * must run first. onResume always does this before the user can tap. The title opens a month
 * picker, and its result is kept so later reloads still show that month.
 */
package com.dorlebex.hitfitpro.female;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.constant.PrefKeys;
import app.date.entity.DateEntity;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.female.view.FemaleCalendarActivityView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 月经日期管理
 */
public class FemaleCareDateActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon, settingIcon;
    public TextView titleView, menstrualTitle, predictTitle, ovulationTitle, fertilePeriodTitle,
            safePeriodTitle;
    public TextView menstrualValue, predictValue, ovulationValue, fertilePeriodValue,
            safePeriodValue1, safePeriodValue2;
    public TextView menstrualBg, predictBg, ovulationBg, fertileBg, safeBg;
    public FemaleCalendarActivityView calendarView;
    public ConstraintLayout menstrualLayout, predictLayout, ovulationLayout, fertilePeriodLayout,
            safePeriodLayout, blogLayout;
    /**
     * Each list is replaced by a list from app.date.DateUtils in loadData. loadData reads entries
     * 0 and 1 of predictDates and fertileDates and entries 0 to 3 of safeDates, so those calls
     * must return at least that many.
     */
    public List<DateEntity> predictDates = new ArrayList<>(), fertileDates = new ArrayList<>(),
            safeDates = new ArrayList<>();
    /**
     * baseCycle comes from getDateOffset on the last period date, and currentCycle comes from
     * getCycleDate on baseCycle. Both stay null until the first loadData.
     */
    public DateEntity baseCycle, currentCycle;
    /**
     * The last period date is parsed from the preference string. If the string is empty or has no
     * dash, the previous values are kept, which are 0 on the first load.
     */
    public int year, month, day;
    public int cycleLength = 0;
    public int periodDays = 0;
    /**
     * Reset to today's date on each loadData, then overwritten by pickedDate when a month has been
     * picked.
     */
    public String selectedDate;
    /**
     * Assigned only from the month picker's result and never cleared here, so it holds for the
     * rest of this activity's life.
     */
    private String pickedDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_female_date);
        menstrualLayout = findViewByIds(R.id.layout_menstrual);
        predictLayout = findViewByIds(R.id.layout_predict);
        ovulationLayout = findViewByIds(R.id.layout_ovulation);
        fertilePeriodLayout = findViewByIds(R.id.layout_fertilePeriod);
        safePeriodLayout = findViewByIds(R.id.layout_safePeriod);
        blogLayout = findViewByIds(R.id.layout_blog);
        calendarView = findViewByIds(R.id.calender_view);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);

        menstrualTitle = findViewByIds(R.id.tv_menstrual_title);
        predictTitle = findViewByIds(R.id.tv_predict_title);
        ovulationTitle = findViewByIds(R.id.tv_ovulation_title);
        fertilePeriodTitle = findViewByIds(R.id.tv_fertilePeriod_title);
        safePeriodTitle = findViewByIds(R.id.tv_safePeriod_title);

        menstrualValue = findViewByIds(R.id.tv_menstrual_value);
        predictValue = findViewByIds(R.id.tv_predict_value);
        ovulationValue = findViewByIds(R.id.tv_ovulation_value);
        fertilePeriodValue = findViewByIds(R.id.tv_fertilePeriod_value);
        safePeriodValue1 = findViewByIds(R.id.tv_safePeriod_value_1);
        safePeriodValue2 = findViewByIds(R.id.tv_safePeriod_value_2);

        menstrualBg = findViewByIds(R.id.bg_menstrual);
        predictBg = findViewByIds(R.id.bg_perdict);
        ovulationBg = findViewByIds(R.id.bg_ovulation);
        fertileBg = findViewByIds(R.id.bg_fertile);
        safeBg = findViewByIds(R.id.bg_safe);

        RecyclerView blogRecyclerView = findViewByIds(R.id.recycler_blog);
        TextView blogTitle = findViewByIds(R.id.tv_blog_title);
        settingIcon = findViewByIds(R.id.iv_setting);
        settingIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.home_top_text_color));
        backIcon.setOnClickListener(this);
        menstrualLayout.setOnClickListener(this);
        predictLayout.setOnClickListener(this);
        ovulationLayout.setOnClickListener(this);
        fertilePeriodLayout.setOnClickListener(this);
        safePeriodLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        // Cards get their neutral style first. The blog card is styled and then hidden, so it
        // takes no space.
        initView();
        blogLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Phase 1 to 5 are menstrual, predicted, ovulation, fertile and safe, matching the order of
     * the click handler. Every card, legend dot and text is first reset to its neutral look, so an
     * earlier highlight does not stay when another card is tapped. Then only the chosen card gets
     * a filled phase-coloured background and button-coloured text, and its dates and the same
     * phase number go to the calendar view. Any other value leaves all cards neutral and the
     * calendar unchanged.
     */
    public final void highlightPhase(int phase) {
        menstrualLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        predictLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        ovulationLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        fertilePeriodLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        safePeriodLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));

        // Legend dots are reset to their own phase colours; only the highlighted card's dot is
        // redrawn in the button text colour below.
        menstrualBg.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_red)));
        predictBg.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_pick)));
        ovulationBg.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_purple)));
        fertileBg.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_pinkishPurple)));
        safeBg.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_green)));

        menstrualValue.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        menstrualTitle.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        predictTitle.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        fertilePeriodValue.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        ovulationTitle.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        ovulationValue.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        fertilePeriodTitle.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        predictValue.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        safePeriodTitle.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        safePeriodValue1.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
        safePeriodValue2.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));

        switch (phase) {
            case 1:
                menstrualValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                menstrualTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                menstrualLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,SkinCompatResources.getColor(this,R.color.femaleCare_red)));
                menstrualBg.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 1, 0,getResources().getColor(R.color.btn_text_color)));
                // The same start and end pair that loadData shows as the menstrual range, computed
                // from the raw last period date rather than from baseCycle.
                List<DateEntity> menstrualList = new ArrayList<>();
                menstrualList.add(app.date.DateUtils.getDate(year,month,day, cycleLength));
                menstrualList.add(app.date.DateUtils.getDateOffset(year,month,day, cycleLength));
                calendarView.setDate(menstrualList);
                calendarView.setColor(1);
                break;
            case 2:
                predictTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                predictValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                predictLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,SkinCompatResources.getColor(this,R.color.femaleCare_pick)));
                predictBg.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 1, 0,getResources().getColor(R.color.btn_text_color)));
                calendarView.setDate(predictDates);
                calendarView.setColor(2);
                break;
            case 3:
                ovulationTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                ovulationValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                ovulationLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,SkinCompatResources.getColor(this,R.color.femaleCare_purple)));
                ovulationBg.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 1, 0,getResources().getColor(R.color.btn_text_color)));
                // The ovulation phase has a single day, so currentCycle is added twice to give the
                // calendar the same two-entry list shape as the other phases.
                List<DateEntity> currentList = new ArrayList<>();
                currentList.add(currentCycle);
                currentList.add(currentCycle);
                calendarView.setDate(currentList);
                calendarView.setColor(3);
                break;
            case 4:
                fertilePeriodTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                fertilePeriodValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                fertilePeriodLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,SkinCompatResources.getColor(this,R.color.femaleCare_pinkishPurple)));
                fertileBg.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 1, 0,getResources().getColor(R.color.btn_text_color)));
                calendarView.setDate(fertileDates);
                calendarView.setColor(4);
                break;
            case 5:
                safePeriodTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                safePeriodValue1.setTextColor(getResources().getColor(R.color.btn_text_color));
                safePeriodValue2.setTextColor(getResources().getColor(R.color.btn_text_color));
                safePeriodLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,SkinCompatResources.getColor(this,R.color.femaleCare_green)));
                safeBg.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 1, 0,getResources().getColor(R.color.btn_text_color)));
                calendarView.setDate(safeDates);
                calendarView.setColor(5);
                break;
        }
    }
    public final void loadData() {
        // Order matters: the preferences are parsed first, then baseCycle, then currentCycle and
        // the fertile and safe lists, which all take baseCycle's fields. The menstrual and
        // predicted ranges use the parsed date directly. Only day-of-month numbers are shown, so a
        // range that crosses a month end reads as something like 28-3.
        selectedDate = DateUtils.getTodayDate();
        titleView.setText(getResources().getString(R.string.female_title));
        // A missing preference gives 0 for both lengths, and those zeros are passed straight into
        // the app.date.DateUtils cycle calculations.
        cycleLength = PrefsUtils.getInt2(HitFitApplication.getInstance(),PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        periodDays = PrefsUtils.getInt2(HitFitApplication.getInstance(),PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        String selectedMenstrualDate = PrefsUtils.getString2(FemaleCareDateActivity.this,PrefKeys.FEMALE_MENSTRUAL_LAST, "");
        // A string that contains a dash but has fewer than three parts, or a part that is not a
        // number, makes the index access or parseInt throw.
        if (!StringUtils.isEmpty(selectedMenstrualDate) && selectedMenstrualDate.contains("-")) {
            String[] split = selectedMenstrualDate.split("-");
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]);
            day = Integer.parseInt(split[2]);
        }

        // baseCycle is the anchor for the ovulation, fertile and safe results. The menstrual and
        // predicted results below take the raw year, month and day instead.
        baseCycle = app.date.DateUtils.getDateOffset(year,month,day, cycleLength); // 初始化基准日期
        currentCycle = app.date.DateUtils.getCycleDate(baseCycle.getYear(), baseCycle.getMonth(), baseCycle.getDay(), cycleLength, periodDays);

        // Only the day of month is shown for the ovulation date.
        ovulationValue.setText(currentCycle.getDay() + "");

        menstrualValue.setText(app.date.DateUtils.getDate(year,month,day, cycleLength).getDay() + "-" + app.date.DateUtils.getDateOffset(year,month,day, cycleLength).getDay());
        predictDates = app.date.DateUtils.getDatesAroundDate(year,month,day, cycleLength, periodDays);
        // Entries 0 and 1 are the ends of the predicted range.
        predictValue.setText(predictDates.get(0).getDay() + "-" + predictDates.get(1).getDay());

        fertileDates = app.date.DateUtils.getWeekRange(baseCycle.getYear(), baseCycle.getMonth(), baseCycle.getDay(), cycleLength, periodDays);
        fertilePeriodValue.setText(fertileDates.get(0).getDay() + "-" + fertileDates.get(1).getDay());

        // The safe period has two ranges: entries 0 and 1 form the first card value, and entries 2
        // and 3 form the second.
        safeDates = app.date.DateUtils.getCycleDates(baseCycle.getYear(), baseCycle.getMonth(), baseCycle.getDay(), cycleLength, periodDays);
        safePeriodValue1.setText(safeDates.get(0).getDay() + "-" + safeDates.get(1).getDay());
        safePeriodValue2.setText(safeDates.get(2).getDay() + "-" + safeDates.get(3).getDay());

        // The arguments are the menstrual start, the predicted end and the starts of the two safe
        // ranges.
        calendarView.setMonthRange(app.date.DateUtils.getDate(year,month,day, cycleLength), predictDates.get(1), safeDates.get(0), safeDates.get(2));
        Calendar.getInstance();
        calendarView.setYearMonth(2021, 6);
        // A month chosen in the month picker stays shown after the data is reloaded.
        if (pickedDate != null) {
            selectedDate = pickedDate;
            // "MMM. yyyy" gives the abbreviated month name and the four-digit year as the title.
            // It replaces the female_title text set at the top of this method.
            titleView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(pickedDate), "MMM. yyyy"));
            Calendar picked = Calendar.getInstance();
            picked.setTimeInMillis(DateUtils.parseDateToMillis(pickedDate));
            // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month the calendar view
            // is given. For example, a picked date in June reads 5 and is passed as 6.
            calendarView.setYearMonth(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH) + 1);
        }


    }
    /**
     * Gives the five phase cards and the blog card the neutral outlined background. highlightPhase
     * resets the phase cards to the same shape.
     */
    public final void initView() {
        menstrualLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0,SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        predictLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        ovulationLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        fertilePeriodLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        safePeriodLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        blogLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(10, this), 0, SkinCompatResources.getColor(this,R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_bg_color)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any non-null result for 1001 is used. Its "date" extra
        // must be parseable by DateUtils.parseDateToMillis.
        if (requestCode == 1001 && data != null) {
            selectedDate = data.getStringExtra("date");
            // Android calls this before onResume, and onResume's loadData resets the title and
            // month. Storing the pick here is what lets loadData put the picked month back.
            pickedDate = selectedDate;
            titleView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate), "MMM. yyyy"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtils.parseDateToMillis(selectedDate));
            // These locals shadow the year and month fields, so the stored last period date used
            // by the cycle calculations is left unchanged.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            calendarView.setYearMonth(year,month);
        }
        // Reloads whatever the result code is, since the settings screen may have changed the
        // stored lengths or date. onResume runs loadData again afterwards.
        if (requestCode == 1002) {
            loadData();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }else if (view.getId() == R.id.layout_menstrual) {
            highlightPhase(1);
        }else if (view.getId() == R.id.layout_predict) {
            highlightPhase(2);
        }else if (view.getId() == R.id.layout_ovulation) {
            highlightPhase(3);
        }else if (view.getId() == R.id.layout_fertilePeriod) {
            highlightPhase(4);
        }else if (view.getId() == R.id.layout_safePeriod) {
            highlightPhase(5);
        }else if (view.getId() == R.id.tv_title) {
            Intent intent = new Intent(FemaleCareDateActivity.this, FemaleCareCalendarActivity.class);
            startActivityForResult(intent,1001);
        }else if (view.getId() == R.id.iv_setting){
            Intent intent = new Intent(FemaleCareDateActivity.this, FemaleCareActivity.class);
            startActivityForResult(intent,1002);
        }
    }
}
