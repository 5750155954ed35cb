/*
 * Collects the user's weight during onboarding with a NumberPickerView. onCreate loads the current
 * user, or a fresh profile from HealthHelper, decides between kg and lb from the stored unit and
 * shows the default weight. setupWeightPicker then fills the picker, and its listener keeps weight
 * and the label in step with each pick. The action click uploads the weight through UserApi when a
 * web id exists, and saveData stores it with progress 6 before the goal step opens.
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

import app.log.AppLogger;
import app.log.LogCategory;
import app.welcome.HealthHelper;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.http.HttpRequester;
import app.user.api.UserApi;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Onboarding screen for the user's weight. Weight is always held in kg, and only the picker and
 * label use pounds when the user is not metric.
 */
public class GuideUserWeightActivity extends BaseActivity implements View.OnClickListener {

    public TextView weightUnitText;
    public TextView weightValueText;
    public TextView actionText;

    public ConstraintLayout weightLayout;
    public ImageView backButton;

    public NumberPickerView weightPicker;
    public UserInfo userInfo;

    // weight in kg
    public float weight = 70.0F;

    public boolean metric = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_settingweight);
        weightUnitText = findViewByIds(R.id.tv_weight_unit);
        weightValueText = findViewByIds(R.id.tv_weight_value);
        actionText = findViewByIds(R.id.tv_action);
        weightLayout = findViewByIds(R.id.layout_weight);
        backButton = findViewByIds(R.id.iv_back);
        weightPicker = findViewByIds(R.id.picker_view);

        backButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            // With no current user, a profile from HealthHelper.createProfile supplies the unit
            // and is the user saved later by saveData.
            userInfo = HealthHelper.createProfile();
        }
        // Only a stored unit of 2 shows kilograms; any other value, including 0, shows pounds.
        metric = userInfo.getMetricUnit() == 2;

        if (metric) {
            weightValueText.setText("" + (int) weight);
            weightUnitText.setText(getString(R.string.unit_kg));
        } else {
            weightUnitText.setText(getString(R.string.unit_lb));
            // Pounds are the kg weight converted with KG_TO_LB and cut to a whole number by the
            // int cast.
            weightValueText.setText("" + (int) (weight * UnitUtils.KG_TO_LB));
        }

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();

        setupWeightPicker();
    }

    public final void initView() {
        weightLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
    }

    /**
     * Fills the weight picker and selects the entry for the current weight. Metric covers 191
     * entries from 10 to 200 kg. Imperial covers 419 entries from 22 to 440 lb.
     */
    public final void setupWeightPicker() {
        List<String> displayValue = new ArrayList<>();
        // first is the value shown at picker index 0, so index = shown value - first, both here
        // and in the listener.
        int first = metric ? 10 : 22;
        int count = metric ? 191 : 419;
        for (int i = 0; i < count; i++) {
            displayValue.add(String.valueOf(first + i));
        }

        int index;
        if (metric) {
            // The default 70 kg gives index 70 - 10 = 60, the entry showing "70".
            index = (int) weight - first;
        } else {
            index = (int) (weight * UnitUtils.KG_TO_LB) - first;
        }
        // Clamps a weight outside the list, e.g. 5 kg gives -5 and becomes 0, which shows the
        // lowest entry.
        if (index < 0) index = 0;
        if (index >= displayValue.size()) {
            index = displayValue.size() - 1;
        }

        String[] displayedValues = displayValue.toArray(new String[0]);
        weightPicker.setDisplayedValues(displayedValues);
        // Min is set before max so the picker range ends up 0 to count - 1; setValue comes last
        // because each bound setter re-clamps the current value.
        weightPicker.setMinValue(0);
        weightPicker.setMaxValue(displayedValues.length - 1);
        weightPicker.setValue(index);

        // setValue does not report to the listener, so weight keeps its default until the user
        // actually picks.
        weightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                // In metric, picker index 60 gives 10 + 60 = 70 kg.
                int value = first + newVal;
                if (metric) {
                    weight = value;
                } else {
                    // Pound picks are converted to kg so the stored weight keeps a single unit.
                    weight = value * UnitUtils.LB_TO_KG;
                }
                // The label shows the picked whole number in the picker's own unit, while weight
                // holds kg.
                weightValueText.setText("" + value);
            }
        });
    }

    /**
     * Uploads the weight as progress step 6, then saves it locally. The local save also runs when
     * the user has no web id, and it is skipped on an upload error.
     */
    public final void submitWeight() {
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if (!StringUtils.isEmpty(webId)) {
            showLoadingDialog();
            // weight goes out in kg together with the user's stored unit code and step 6; the web
            // id string has to parse as an int.
            new UserApi().updateWeight(weight, Integer.parseInt(webId), userInfo.getMetricUnit(), 6, HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T error) {
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserWeightActivity.this, getString(R.string.signIn_setErrorTip));
                }

                @Override
                public <T> void onSuccess(T response) {
                    dismissLoadDialog();
                    saveData();
                }
            });
        } else {
            saveData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // finish only schedules the close, so the log call after it still runs.
            finish();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + this.getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_action) {
            // Both branches of submitWeight lead to saveData on success, which opens the goal
            // step.
            submitWeight();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + this.getLocalClassName(), " action ");
        }
    }

    /**
     * Saves the weight and progress 6 locally, then moves on to the goal step.
     */
    public final void saveData() {
        userInfo.setWeight(weight);
        userInfo.setProgress(6);
        DataManager.getInstance().saveUser(userInfo);
        // This screen is not finished, so returning from the goal step shows the last pick.
        startActivity(new Intent(this, GuideUserGoalActivity.class));

        sendFirebase("guide_page_weight");
    }
}
