/*
 * Lets the user view and change three daily goals (steps, calories, distance) and writes them back
 * when the screen is destroyed. onCreate binds the views and calls loadGoals, which reads the
 * stored goal (or creates and saves a default) into stepGoal, kcalGoal and distanceGoal, held in
 * display-friendly units. Each tap opens a bottom picker whose listener writes the choice into a
 * picked* field while scrolling and copies it into the matching goal field only on confirm.
 * onDestroy calls saveGoals, which scales the fields back to stored units, saves them and pushes a
 * day summary to the watch.
 */
package com.dorlebex.hitfitpro.main.side.goal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.data.DataManager;
import app.db.entity.DailyGoal;
import app.device.WatchController;
import app.util.DialogManager;
import app.util.RoundMode;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GoalsSettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView calGoalView;
    public TextView stepGoalView;
    public TextView distanceGoalView;
    public TextView titleView;
    public ImageView backView;

    public int stepGoal = 8000;
    public int kcalGoal = 250;
    /**
     * Held in kilometres whatever the unit setting; only the pickers and the label convert it to
     * miles.
     */
    public double distanceGoal = 5.0D;

    /**
     * Pending picker values, overwritten while a picker scrolls and copied into the goal fields
     * only on confirm.
     */
    public int pickedStep;
    public int pickedKcal;
    public double pickedDistance;

    public boolean isMetric() {
        return !UnitUtils.isImperial();
    }

    // Converts to the display unit and rounds down to a 0.5 step.
    public double getDistanceGoal(double km) {
        if (UnitUtils.isImperial()) {
            km = UnitUtils.toImperialRounded(km + 0.001f, 7);
        }
        // Truncation floors to a 0.5 multiple, e.g. 5.3 gives 10 units and 5.001. The added 0.001
        // keeps a later ROUND_DOWN format from showing 4.9 when 5.0 is stored slightly below in
        // binary.
        int units = (int) (km / 0.5D);
        return (0.5D * units) + 0.001D;
    }

    // Creates and stores a default goal when none exists yet.
    public final void loadGoals() {
        DailyGoal dailyGoal = DataManager.getInstance().getCurrentGoal();
        if (dailyGoal == null) {
            dailyGoal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1,
                    8000, 1260, 540, 0, 0, 0.0f, 0, 500000, 250000, 480);
            dailyGoal.setUploadTime(0L);
            DataManager.getInstance().saveGoal(dailyGoal);
        }
        // Stored values carry scale factors, e.g. dayKcals 250000 becomes 250 and dayDistance
        // 500000 becomes 500000 / 1000 / 100 = 5.0 km.
        stepGoal = dailyGoal.getDayStep();
        kcalGoal = dailyGoal.getDayKcals() / 1000;
        distanceGoal = UnitUtils.roundToScale(dailyGoal.getDayDistance() / 1000.0D / 100.0D, 3, 0.0D);
    }

    public final void saveGoals() {
        DailyGoal dailyGoal = DataManager.getInstance().getCurrentGoal();
        if (dailyGoal == null) {
            dailyGoal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1,
                    8000, 1260, 540, 0, 0, 0.0f, 0, 500000, 250000, 480);
        }
        // Inverse of the scaling in loadGoals, e.g. 5.0 km is stored as 500000 and 250 kcal as
        // 250000; the int cast truncates any fraction.
        dailyGoal.setDayStep(stepGoal);
        dailyGoal.setDayDistance((int) (distanceGoal * 1000.0D * 100.0D));
        dailyGoal.setDayKcals(kcalGoal * 1000);
        DataManager.getInstance().saveGoal(dailyGoal);
        WatchController.getInstance().pushDaySummary();
        Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    public final void showKcalPicker() {
        // Seeding with the current goal means confirming without scrolling keeps the existing
        // value.
        pickedKcal = kcalGoal;
        List<String> kcalList = new ArrayList<>();
        // 291 entries from 100 to 3000 kcal in steps of 10.
        for (int i = 0; i < 291; i++) {
            int kcal = i * 10 + 100;
            kcalList.add(StringUtils.formatInteger(kcal));
        }
        // Maps the goal to its row, e.g. 250 kcal gives (250 - 100) / 10 = 15;
        // onSingleValueChanged reverses this.
        int index = (kcalGoal - 100) / 10;
        DialogManager.getInstance().showBottomSingleDialog(this, kcalList, index);
        // The listener is set on the shared DialogManager after the dialog is shown, so each
        // picker replaces the listener of the previous one.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int value) {
                pickedKcal = value * 10 + 100;
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                kcalGoal = pickedKcal;
                GoalsSettingActivity.this.calGoalView.setText(String.valueOf(kcalGoal) + GoalsSettingActivity.this.getString(R.string.unit_kcal));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void showDistancePicker() {
        // The picker works in the display unit, so a kilometre goal is converted to miles here and
        // back on confirm.
        pickedDistance = isMetric() ? distanceGoal : UnitUtils.roundToScale(distanceGoal * UnitUtils.KM_TO_MI, 3, 0.0D);
        List<String> distanceList = new ArrayList<>();
        int index;
        if (isMetric()) {
            // Metric list runs 3.0 to 10.0 km in 0.5 steps (15 entries); the imperial list below
            // runs 2.0 to 6.0 mi (9 entries).
            for (int i = 0; i < 15; i++) {
                float value = i * 0.5f + 3.0f;
                distanceList.add(String.valueOf((double) value));
            }
            // The 0.01 offset stops a value stored just under a step from truncating to the row
            // below, e.g. 5.0 km gives (5.01 - 3) / 0.5 = 4.02, row 4. Goals below the list start
            // clamp to row 0.
            index = (int) ((pickedDistance + 0.01f - 3.0f) / 0.5f);
            if (index < 0) {
                index = 0;
            }
        } else {
            for (int i = 0; i < 9; i++) {
                float value = i * 0.5f + 2.0f;
                distanceList.add(String.valueOf((double) value));
            }
            index = (int) ((pickedDistance + 0.01f - 2.0f) / 0.5f);
            if (index < 0) {
                index = 0;
            }
        }
        DialogManager.getInstance().showBottomSingleDialog(this, distanceList, index);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int value) {
                if (isMetric()) {
                    pickedDistance = 3.0f + value * 0.5f;
                } else {
                    pickedDistance = 2.0f + value * 0.5f;
                }
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // The label shows pickedDistance in the display unit, while distanceGoal keeps the
                // kilometre value that saveGoals expects.
                double km = isMetric() ? pickedDistance : pickedDistance * UnitUtils.MI_TO_KM;
                distanceGoal = km;
                String text = StringUtils.formatDecimal(1, pickedDistance + 0.001D,
                        RoundMode.ROUND_DOWN, "#,##0.0") + UnitUtils.getLongDistanceUnit();
                GoalsSettingActivity.this.distanceGoalView.setText(text);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void showStepPicker() {
        pickedStep = stepGoal;
        List<String> stepList = new ArrayList<>();
        // 155 entries from 3000 to 80000 steps in steps of 500; the default 8000 maps to row (8000
        // - 3000) / 500 = 10.
        for (int i = 0; i < 155; i++) {
            int step = i * 500 + 3000;
            stepList.add(String.valueOf(step));
        }
        int index = (stepGoal - 3000) / 500;
        DialogManager.getInstance().showBottomSingleDialog(this, stepList, index);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int value) {
                pickedStep = value * 500 + 3000;
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                stepGoal = pickedStep;
                GoalsSettingActivity.this.stepGoalView.setText(String.valueOf(stepGoal));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_step_goal) {
            showStepPicker();
        } else if (view.getId() == R.id.tv_distance_goal) {
            showDistancePicker();
        } else if (view.getId() == R.id.tv_cal_goal) {
            showKcalPicker();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadGoals so the loaded values can be written into them right
        // after.
        addContentView(R.layout.activity_goals_setting);
        calGoalView = (TextView) findViewByIds(R.id.tv_cal_goal);
        stepGoalView = (TextView) findViewByIds(R.id.tv_step_goal);
        distanceGoalView = (TextView) findViewByIds(R.id.tv_distance_goal);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        titleView.setText(getString(R.string.user_goal_goalSettingTitle));

        calGoalView.setOnClickListener(this);
        stepGoalView.setOnClickListener(this);
        distanceGoalView.setOnClickListener(this);
        backView.setOnClickListener(this);

        loadGoals();
        stepGoalView.setText(String.valueOf(stepGoal));
        calGoalView.setText(String.valueOf(kcalGoal) + getString(R.string.unit_kcal));
        // Distance is floored to a 0.5 step in the display unit before formatting, matching the
        // granularity of the picker rows.
        String distanceText = StringUtils.formatDecimal(1, getDistanceGoal(distanceGoal) + 0.001f,
                RoundMode.ROUND_DOWN, "#,##0.0") + UnitUtils.getLongDistanceUnit();
        distanceGoalView.setText(distanceText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving here means leaving the screen by any route, back button or system, stores the
        // goals and notifies the watch.
        saveGoals();
    }
}
