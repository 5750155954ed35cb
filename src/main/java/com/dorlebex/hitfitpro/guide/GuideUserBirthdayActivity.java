/*
 * Collects the user's birth date during the setup guide with three wheel pickers: year, month and
 * day. Each picker's change listener updates the matching year, month or day string field and
 * refreshes the birthday label. A month change also rebuilds the day wheel to fit that month. When
 * the action button is tapped, saveData builds a Calendar from the picker positions and stores it
 * on the current user. If the user has a web id, the date is sent to the server first. On success,
 * or with no web id, submitBirthday records guide progress and opens the gender step.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.log.AppLogger;
import app.log.LogCategory;
import app.http.HttpRequester;
import app.user.api.UserApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GuideUserBirthdayActivity extends BaseActivity implements View.OnClickListener {
    public TextView birthdayText;
    public ImageView backIcon;
    public TextView actionText;
    public NumberPickerView yearPicker;
    public NumberPickerView monthPicker;
    public NumberPickerView dayPicker;
    public ConstraintLayout birthdayLayout;
    /**
     * These string defaults feed the label and updateDayPicker until a picker listener replaces
     * them; year is only the last value the year wheel reported.
     */
    public String year = "2000";
    public String month = "01";
    public String day = "01";
    public String monthName = "Jan.";
    /**
     * Stays null until saveData loads the current user; submitBirthday relies on that having
     * happened first.
     */
    public UserInfo user;

    public final void initView() {
        // Gives the birthday card a rounded background: 10 dp converted to pixels, filled with a
        // skin-aware theme color so it follows the active skin.
        birthdayLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
    }

    /**
     * monthNumber is 1-based, as in the month field ("01" to "12"), and is turned into Calendar's
     * 0-based month. The day of month is set to 1 first, so today's day can't roll the month over.
     */
    public final int getDaysInMonth(int yearNumber, int monthNumber) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearNumber);
        calendar.set(Calendar.MONTH, monthNumber - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    }

    /**
     * Index 0 on the day and month wheels selects the first day and first month.
     */
    public final void resetPickers() {
        dayPicker.setValue(0);
        monthPicker.setValue(0);
        // year index 90 is 1990
        yearPicker.setValue(90);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            //返回
            finish();
            // Logging after finish() still runs, because finish() only schedules the activity's
            // close.
            AppLogger.getInstance().log(LogCategory.CONNECT,"action_"+getLocalClassName()," back ");
        } else if (view.getId() == R.id.tv_action) {
            saveData();
            AppLogger.getInstance().log(LogCategory.CONNECT,"action_"+getLocalClassName()," action ");

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_birthday);
        birthdayText = (TextView) findViewByIds(R.id.tv_birthday_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        actionText = (TextView) findViewByIds(R.id.tv_action);
        yearPicker = (NumberPickerView) findViewByIds(R.id.picker_view_year);
        dayPicker = (NumberPickerView) findViewByIds(R.id.picker_view_day);
        monthPicker = (NumberPickerView) findViewByIds(R.id.picker_view_month);
        birthdayLayout = (ConstraintLayout) findViewByIds(R.id.layout_birthday);
        backIcon.setOnClickListener(this);
        actionText.setOnClickListener(this);

        //yearPicker
        int year = DateUtils.getCurrentYear() - 1900 + 1;
        // Holds one entry per year from 1900 through the current year, so index i shows 1900 + i
        // and the top index is the current year.
        List<String> yearList = new ArrayList<String>();
        String[] yearList2 = new String[year];
        for (int i = 0; i < year; i++) {
            int yearNumber = i + 1900;
            yearList.add(i, "" + yearNumber);
        }
        yearList2 = yearList.toArray(yearList2);
        yearPicker.setDisplayedValues(yearList2);
        yearPicker.setMinValue(0);
        // The index range matches the label list, so the year listener and saveData both turn an
        // index back into a year by adding 1900.
        yearPicker.setMaxValue(year - 1);

        //monthPicker
        String[] months = getResources().getStringArray(R.array.yuefen);
        monthPicker.setDisplayedValues(months);
        //月份是固定的，不用刷新
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.length - 1);

        //dayPicker
        List<String> dayList = new ArrayList<String>();
        // Starts with a fixed 01 to 31 list; updateDayPicker replaces it with the right length
        // after a month change.
        for (int i = 1; i < 32; i++) {
            if (i <= 9) {
                dayList.add("0" + i);
            } else {
                dayList.add(String.valueOf(i));
            }
        }
        String[] dayData = new String[dayList.size()];
        dayPicker.setDisplayedValues(dayList.toArray(dayData));
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(dayList.size() - 1);

        // Only the year string and label change here; the day wheel keeps its current length.
        yearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                int year = newVal + 1900;
                GuideUserBirthdayActivity.this.year = String.valueOf(year);
                birthdayText.setText(monthName + " " + GuideUserBirthdayActivity.this.day + " " + GuideUserBirthdayActivity.this.year);
            }
        });
        // Runs after the year listener is attached but before the month and day listeners exist,
        // so only the year wheel is positioned here.
        yearPicker.setValue(90);

        monthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                // Turns the 0-based index into a two-digit 1-based month: index 0 gives "01",
                // index 8 gives "09", index 9 gives "10".
                if (newVal <= 8) {
                    GuideUserBirthdayActivity.this.month = "0" + (newVal + 1);
                } else {
                    GuideUserBirthdayActivity.this.month = String.valueOf(newVal + 1);
                }
                // Must run after month is updated, because updateDayPicker parses the month and
                // year fields to size the day list.
                updateDayPicker();
                monthName = getResources().getStringArray(R.array.yuefen)[newVal];
                birthdayText.setText(monthName + " " + GuideUserBirthdayActivity.this.day + " " + GuideUserBirthdayActivity.this.year);

            }
        });

        dayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                // Same padding as the month, so day index 4 becomes "05".
                if (newVal <= 8) {
                    GuideUserBirthdayActivity.this.day = "0" + (newVal + 1);
                } else {
                    GuideUserBirthdayActivity.this.day = String.valueOf(newVal+1);
                }
                birthdayText.setText(monthName + " " + GuideUserBirthdayActivity.this.day + " " + GuideUserBirthdayActivity.this.year);
            }
        });

        initView();
        // Runs after all three listeners are registered, so every wheel starts from a known
        // position.
        resetPickers();

    }

    public final void submitBirthday(Calendar calendar) {
        // Progress 2 marks the birthday step as done in the locally saved user record.
        user.setBirthday(calendar.getTime());
        user.setProgress(2);
        DataManager.getInstance().saveUser(user);

        // Moves on to the gender step without finishing this screen, so back returns here.
        startActivity(new Intent(this, GuideUserGenderActivity.class));
        sendFirebase("guide_page_birth");
    }

    public final void updateDayPicker() {
        dayPicker.setValue(0);
        // Adds one so the loop below can stop before days. For example, February 2000 gives 29 + 1
        // = 30, so j runs 1..29.
        int days = 1 + getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));
        List<String> dayList = new ArrayList<String>();

        for (int j = 1; j < days; j++) {
            dayList.add(DateUtils.formatTwoDigits(j));
        }
        String[] dayData = new String[dayList.size()];
        // Swaps in the new labels and sets the top index to the list size minus one, so a 30-day
        // month allows indexes 0..29.
        dayPicker.setValues(dayList.toArray(dayData), dayList.size() - 1, 0);
        // Resets the day string to match the wheel, which was moved back to its first entry above.
        day = "1";

    }


    public final void saveData() {
        // Reloads the current user on every save, so the record saved reflects any earlier
        // changes.
        user = DataManager.getInstance().getCurrentUser();
        Calendar calendar = Calendar.getInstance();
        // Reads the wheel indexes directly rather than the string fields. The month index is
        // already 0-based as Calendar expects, and the day index needs + 1. The time of day stays
        // at the current moment.
        calendar.set(Calendar.YEAR, yearPicker.getValue() + 1900);
        calendar.set(Calendar.MONTH, monthPicker.getValue());
        calendar.set(Calendar.DATE, dayPicker.getValue() + 1);

        String birthdayStr = new java.text.SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());//年月日
        user.setBirthday(calendar.getTime());
        // The birthday is saved locally before any network call, so it stays stored even if the
        // upload fails.
        DataManager.getInstance().saveUser(user);

        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(user.getUserId()));
        if (!StringUtils.isEmpty(webId)) {
            showLoadingDialog();
            // Sends the date as "yyyy-MM-dd" along with the numeric web id, so webId must parse as
            // an int.
            new UserApi().updateBirthday(birthdayStr, Integer.parseInt(webId), 2, HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T bean) {
                    dismissLoadDialog();
                    // On failure the user stays on this screen with a tip dialog and can tap the
                    // action button again.
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserBirthdayActivity.this, getString(R.string.signIn_setErrorTip));
                }

                @Override
                public <T> void onSuccess(T bean) {
                    dismissLoadDialog();
                    submitBirthday(calendar);
                }
            });
        } else {
            // With no web id, the server call is skipped and the guide moves straight to the next
            // step.
            submitBirthday(calendar);
        }
    }
}
