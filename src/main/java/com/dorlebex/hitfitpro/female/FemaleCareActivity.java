/*
 * Screen for setting the cycle length, the period length, the last menstruation date and a
 * reminder switch. initData loads saved values from preferences into the fields and labels. The
 * bottom pickers change only those fields until Save. saveData then writes the fields back to
 * preferences and sends the same values to the device manager as a MenstruationInfo. Both length
 * pickers share one list of the strings "1" to "50", where index i stands for i + 1 days.
 */
package com.dorlebex.hitfitpro.female;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.watch.core.model.bean.MenstruationInfo;
import app.session.AppSession;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.constant.PrefKeys;
import app.util2.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FemaleCareActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backView;
    public TextView titleTv;
    public TextView menstrualLengthDaysValue, periodLengthDaysValue, lastMenstruationDaysValue;
    public ConstraintLayout layoutMenstrualReminder, layoutMenstrualLength, layoutPeriodLength, layoutLastMenstruation;
    /**
     * Month is held 1-based (1 to 12), as parsed from preferences and as passed to and received
     * from the date picker.
     */
    public int lastMenstruationYear, lastMenstruationMonth, lastMenstruationDay;
    public SwitchButton swbtnMenstrualReminder;
    public TextView tvSave;
    public List<String> periodLengthDays = new ArrayList<>();
    /**
     * A value of 0 means unset; Save refuses to proceed while either length is still 0.
     */
    public int periodLengthDay = 0, menstrualLengthDay = 0;
    /**
     * Read from the "flag" extra, defaulting to 0; when it is 1, a successful save also opens
     * FemaleCareDateActivity.
     */
    public int fromFlag;

    /**
     * Returns true only when both stored lengths are nonzero. It is called right after saveData,
     * so it reflects the values just written.
     */
    public final boolean isDataComplete() {
        int savedMenstruationLen = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        int savedPeriodLen = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        boolean savedSwitchState = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), PrefKeys.FEMALE_SWITCH, false);
        return savedMenstruationLen != 0 && savedPeriodLen != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_female_care);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleTv = (TextView) findViewByIds(R.id.tv_title);
        periodLengthDaysValue = (TextView) findViewByIds(R.id.tv_periodLengthDaysValue);
        menstrualLengthDaysValue = (TextView) findViewByIds(R.id.tv_menstrualLengthDaysValue);
        lastMenstruationDaysValue = (TextView) findViewByIds(R.id.tv_lastMenstruationDays);
        tvSave = (TextView) findViewByIds(R.id.tv_save);
        layoutMenstrualReminder = (ConstraintLayout) findViewByIds(R.id.layout_menstrualReminder);
        layoutMenstrualLength = (ConstraintLayout) findViewByIds(R.id.layout_menstrualLength);
        layoutPeriodLength = (ConstraintLayout) findViewByIds(R.id.layout_periodLength);
        layoutLastMenstruation = (ConstraintLayout) findViewByIds(R.id.layout_lastMenstruation);
        swbtnMenstrualReminder = (SwitchButton) findViewByIds(R.id.swbtn_menstrualReminder);
        // The views are looked up before initData runs, because initData writes into the labels
        // and the switch.
        fromFlag = getIntent().getIntExtra("flag", 0);
        layoutMenstrualReminder.setOnClickListener(this);
        layoutMenstrualLength.setOnClickListener(this);
        layoutPeriodLength.setOnClickListener(this);
        layoutLastMenstruation.setOnClickListener(this);
        backView.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        initData();
        initView();
    }

    public final void initView() {
        layoutPeriodLength.setBackground(ShapeFactory.createShape(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        layoutMenstrualLength.setBackground(ShapeFactory.createShape(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        layoutLastMenstruation.setBackground(ShapeFactory.createShape(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        layoutMenstrualReminder.setBackground(ShapeFactory.createShape(0, 0, 0, 0, SkinCompatResources.getColor(this, R.color.theme_bg_color)));
    }

    /**
     * Runs once from onCreate. Calling it again would append another 50 entries to
     * periodLengthDays, since the list is never cleared.
     */
    public final void initData() {
        titleTv.setText(getResources().getString(R.string.female_title));
        tvSave.setText(getResources().getString(R.string.female_save));
        // Fills the picker entries "1" to "50"; the index-to-days mapping (index + 1) is relied on
        // by showLengthPicker.
        for (int i = 0; i < 50; i++) {
            periodLengthDays.add(String.valueOf(i + 1));
        }
        menstrualLengthDay = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        periodLengthDay = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        boolean savedSwitchState = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), PrefKeys.FEMALE_SWITCH, false);
        swbtnMenstrualReminder.setChecked(savedSwitchState);
        menstrualLengthDaysValue.setText(menstrualLengthDay + getResources().getString(R.string.female_daysUnit));
        periodLengthDaysValue.setText(periodLengthDay + getResources().getString(R.string.female_daysUnit));

        // The array is indexed by month - 1, so month 3 reads entry 2.
        String[] months = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
        String last = PrefsUtils.getString2(this, PrefKeys.FEMALE_MENSTRUAL_LAST, "");
        // Falls back to today when nothing is stored or the value lacks a dash; the fallback is
        // not saved until Save is pressed.
        if (StringUtils.isEmpty(last) || !last.contains("-")) {
            Calendar calendar = Calendar.getInstance();
            lastMenstruationYear = calendar.get(Calendar.YEAR);
            lastMenstruationMonth = calendar.get(Calendar.MONTH) + 1;
            lastMenstruationDay = calendar.get(Calendar.DAY_OF_MONTH);
            lastMenstruationDaysValue.setText(months[lastMenstruationMonth - 1] + " " + lastMenstruationDay + " " + lastMenstruationYear);
        } else {
            // Expects the "yyyy-MM-dd" form that saveData writes, so the parts are year, 1-based
            // month and day.
            String[] lastArray = last.split("-");
            lastMenstruationYear = Integer.parseInt(lastArray[0]);
            lastMenstruationMonth = Integer.parseInt(lastArray[1]);
            lastMenstruationDay = Integer.parseInt(lastArray[2]);
            lastMenstruationDaysValue.setText(months[lastMenstruationMonth - 1] + " " + lastMenstruationDay + " " + lastMenstruationYear);
        }
    }

    public final void showDatePicker() {
        // Month is passed 1-based, matching how the fields hold it. The last argument false keeps
        // the confirm button, the only way the picked date reaches this screen.
        DialogManager.getInstance().showBottomDateDialog(this, lastMenstruationYear, lastMenstruationMonth, lastMenstruationDay, 0, 1900, false);
        // DialogManager is a shared instance, so this replaces any listener set by an earlier
        // picker on this screen.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onDateConfirmed(int year, int month, int day) {
                // The confirmed date only updates the fields and the label here; it reaches
                // preferences and the device only through saveData.
                lastMenstruationYear = year;
                lastMenstruationDay = day;
                lastMenstruationMonth = month;
                String[] months = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
                lastMenstruationDaysValue.setText(months[lastMenstruationMonth - 1] + " " + lastMenstruationDay + " " + lastMenstruationYear);
            }
        });
    }

    // type 0: menstrual length, type 1: period length
    public final void showLengthPicker(int type) {
        // Opens at the current value: a stored 28 days selects index 27, while an unset value of 0
        // opens at index 0.
        int position = 0;
        if (type == 1 && periodLengthDay != 0) {
            position = periodLengthDay - 1;
        } else if (type == 0) {
            if (menstrualLengthDay != 0) {
                position = menstrualLengthDay - 1;
            }
        }
        // Snapshots both lengths before any scrolling, because onSingleValueChanged writes the
        // fields live.
        final int openedPeriodLengthDay = periodLengthDay;
        final int openedMenstrualLengthDay = menstrualLengthDay;
        DialogManager.getInstance().showBottomSingleDialog(this, periodLengthDays, position);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                if (type == 1) {
                    // The field has already been updated by onSingleValueChanged; confirm only
                    // refreshes the label. Cancel restores the value held when the picker
                    // opened.
                    periodLengthDaysValue.setText(periodLengthDay + " " + getResources().getString(R.string.female_daysUnit));
                } else {
                    menstrualLengthDaysValue.setText(menstrualLengthDay + " " + getResources().getString(R.string.female_daysUnit));
                }
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
                periodLengthDay = openedPeriodLengthDay;
                menstrualLengthDay = openedMenstrualLengthDay;
            }

            @Override
            public void onSingleValueChanged(int position) {
                if (type == 1) {
                    // Index to days, for example index 4 gives 5 days.
                    periodLengthDay = position + 1;
                } else {
                    menstrualLengthDay = position + 1;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tapping the reminder row does nothing; the switch keeps its own state, which saveData
        // reads.
        if (view.getId() == R.id.layout_menstrualReminder) {
        } else if (view.getId() == R.id.layout_menstrualLength) {
            showLengthPicker(0);
        } else if (view.getId() == R.id.layout_periodLength) {
            showLengthPicker(1);
        } else if (view.getId() == R.id.layout_lastMenstruation) {
            // Skips showing the dialog once the activity is finishing.
            if (!isFinishing()) {
                showDatePicker();
            }
        } else if (view.getId() == R.id.iv_back) {
            // Leaves without saving, so picker changes made since opening are discarded.
            finish();
        } else if (view.getId() == R.id.tv_save) {
            if (periodLengthDay == 0 || menstrualLengthDay == 0) {
                DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.female_tip), getString(R.string.common_confirm));
                return;
            }
            saveData();
            finish();
            // Runs after finish(); starting another activity from a finishing one still works.
            if (fromFlag == 1 && isDataComplete()) {
                startActivity(new Intent(this, FemaleCareDateActivity.class));
            }
        }
    }

    /**
     * The order matches the Save path: preferences first, then the device update built from the
     * same values.
     */
    public final void saveData() {
        PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, periodLengthDay);
        PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, menstrualLengthDay);
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), PrefKeys.FEMALE_SWITCH, swbtnMenstrualReminder.isChecked());
        // Starts from the current time and overwrites only year, month and day, so the time of day
        // is irrelevant to the formatted string.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,lastMenstruationYear);
        // Converts back to Calendar's 0-based month, so a stored month 3 becomes Calendar.MONTH 2.
        calendar.set(Calendar.MONTH, lastMenstruationMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, lastMenstruationDay);
        // Produces the same "yyyy-MM-dd" form that initData splits on "-".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(calendar.getTime());
        PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LAST, time);
        MenstruationInfo menstruationInfo = new MenstruationInfo();
        menstruationInfo.setMenstrualLength(menstrualLengthDay);
        menstruationInfo.setPeriodLength(periodLengthDay);
        menstruationInfo.setReminderEnabled(swbtnMenstrualReminder.isChecked());
        menstruationInfo.setLastMenstruationDate(time);
        AppSession.getAppContext().getDeviceManager().setMenstruationInfo(menstruationInfo);
    }
}
