package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;

import java.util.Calendar;

import app.util.DateUtils;

/**
 * Three wheels side by side, year, month and day, for picking a date. Months are 1-based. The
 * day wheel follows the picked year and month, so it never offers a day the month lacks.
 */
public class DateSelectView extends LinearLayout {

    protected final NumberPickerView yearPicker;
    protected final NumberPickerView monthPicker;
    protected final NumberPickerView dayPicker;
    private int startYear;
    private int endYear;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        monthPicker.setDisplayedValues(getResources().getStringArray(R.array.yuefen));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        NumberPickerView.OnValueChangedListener refreshDays = (picker, oldVal, newVal) -> updateDays();
        yearPicker.setOnValueChangedListener(refreshDays);
        monthPicker.setOnValueChangedListener(refreshDays);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        setYearRange(1900, thisYear);
        setDate(thisYear, 1, 1);
    }

    private NumberPickerView addPicker(Context context) {
        NumberPickerView picker = new NumberPickerView(context);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Sets the years offered, from the lower to the higher bound in whichever order they come; a
     * bound of 0 stands for the current year (the callers pass (0, 1900): 1900 up to now).
     */
    public void setYearRange(int startYear, int endYear) {
        int thisYear = DateUtils.getCurrentYear();
        int first = startYear == 0 ? thisYear : startYear;
        int last = endYear == 0 ? thisYear : endYear;
        this.startYear = Math.min(first, last);
        this.endYear = Math.max(first, last);
        String[] years = new String[this.endYear - this.startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(this.startYear + i);
        }
        yearPicker.setDisplayedValues(years);
        yearPicker.setMinValue(this.startYear);
        yearPicker.setMaxValue(this.endYear);
        updateDays();
    }

    /** Shows the date; a value outside the offered range is moved to its nearest end. */
    public void setDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDays();
        dayPicker.setValue(day);
    }

    public int getCurYear() {
        return yearPicker.getValue();
    }

    /** The picked month, 1 to 12. */
    public int getCurMonth() {
        return monthPicker.getValue();
    }

    public int getCurDay() {
        return dayPicker.getValue();
    }

    /** Offers the days of the picked month, keeping the picked day where the month has it. */
    protected void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getCurYear(), getCurMonth() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] labels = new String[days];
        for (int i = 0; i < days; i++) {
            labels[i] = DateUtils.formatTwoDigits(i + 1);
        }
        dayPicker.setDisplayedValues(labels);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(days);
    }
}
