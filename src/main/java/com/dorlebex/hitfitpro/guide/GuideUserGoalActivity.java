/*
 * Lets a user pick one daily target (steps, calories or distance) on a wheel picker, then saves it
 * to the server and the local store before moving on. Tapping a goal card sets goalType and calls
 * showGoalPicker, which highlights that card and rebuilds its picker through setupPickers. The
 * picker listeners write the chosen value into stepGoal, caloriesGoal or distanceGoal and into the
 * matching text view. Proceed runs submitGoal, which ends in saveGoalLocally; that stores the
 * goal, marks progress 7, and routes tourist accounts to ScanActivity and others through
 * checkVerifyAndNavigate. Distance is held in kilometres throughout, and miles appear only on
 * screen.
 */
package com.dorlebex.hitfitpro.guide;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.log.AppLogger;
import app.log.LogCategory;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.db.entity.DailyGoal;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.net.response.BaseResponse;
import app.http.HttpRequester;
import app.user.api.UserApi;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GuideUserGoalActivity extends BaseActivity implements View.OnClickListener{


    public TextView proceedButton;
    public TextView stepValueText;
    public TextView caloriesValueText;
    public TextView distanceValueText;
    public TextView actionText;
    public TextView distanceUnitText;

    public ConstraintLayout stepGoalLayout;
    public ConstraintLayout distanceGoalLayout;
    public ConstraintLayout caloriesGoalLayout;
    public ConstraintLayout goalSettingLayout;
    public ImageView backButton;

    public NumberPickerView caloriesPicker;
    public NumberPickerView stepPicker;
    public NumberPickerView distancePicker;


    /**
     * Current user read in onCreate. Only its unit setting and user id are used here;
     * saveGoalLocally updates the main user instead.
     */
    public UserInfo userInfo;

    // 1 = step, 2 = calories, 3 = distance, 4 = none
    public int goalType = 4;

    /**
     * The default matches step picker index 10, since setupPickers positions the step wheel at
     * (8000 - 3000) / 500.
     */
    public int stepGoal = 8000;

    /**
     * The default sits at calories picker index (250 - 100) / 50 = 3.
     */
    public int caloriesGoal = 250;

    // distance goal in km
    public double distanceGoal = 5.0;

    /**
     * True when the user's metric unit setting equals 2. It selects the km or mile list, label and
     * conversion in setupPickers and the distance listener.
     */
    public boolean metric;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_settinggoal);

        proceedButton = findViewByIds(R.id.tv_proceed);
        stepValueText = findViewByIds(R.id.tv_stepValue);
        caloriesValueText = findViewByIds(R.id.tv_caloriesValue);
        distanceValueText = findViewByIds(R.id.tv_distanceValue);
        actionText = findViewByIds(R.id.tv_action);
        distanceUnitText = findViewByIds(R.id.tv_distanceGoalUnit);

        stepGoalLayout = findViewByIds(R.id.layout_stepGoal);
        distanceGoalLayout = findViewByIds(R.id.layout_distanceGoal);
        caloriesGoalLayout = findViewByIds(R.id.layout_caloriesGoal);
        goalSettingLayout = findViewByIds(R.id.layout_goalSetting);


        backButton = findViewByIds(R.id.iv_back);

        stepPicker = findViewByIds(R.id.picker_view_step);
        caloriesPicker = findViewByIds(R.id.picker_view_calories);
        distancePicker = findViewByIds(R.id.picker_view_distance);

        backButton.setOnClickListener(this);
        caloriesGoalLayout.setOnClickListener(this);
        distanceGoalLayout.setOnClickListener(this);
        stepGoalLayout.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        // Must run before metric is derived and before setupPickers, which depends on metric.
        userInfo= DataManager.getInstance().getCurrentUser();

        metric=userInfo.getMetricUnit()==2;

        if (metric){
            // Both branches show the same number from getDistanceGoal; only the unit label
            // differs. With the 5.0 default, getDistanceGoal returns 5.001, which is then passed
            // to roundToScale with scale 1.
            distanceValueText.setText(""+ UnitUtils.roundToScale(getDistanceGoal(distanceGoal),1, 0d));
            distanceUnitText.setText(getString(R.string.unit_km));

        }else {
            distanceUnitText.setText(getString(R.string.unit_mi));
            distanceValueText.setText(""+ UnitUtils.roundToScale(getDistanceGoal(distanceGoal),1, 0d));
        }

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        stepValueText.setText(""+stepGoal);
        caloriesValueText.setText(""+caloriesGoal);

        // goalType is still 4 here, so setupPickers builds no value list yet. It does attach the
        // listeners and set the starting positions.
        initView();
        setupPickers();

        ensureStoragePermission();
    }
    /**
     * Snaps a kilometre distance down to a 0.5 step and adds 0.001. When UnitUtils reports
     * imperial units, the value first goes through toImperialRounded with 0.001 added. Metric
     * example: 5.0 gives count 10 and returns 5.001; 5.4 also gives count 10 and 5.001.
     */
    public double getDistanceGoal(double distance){
        if (UnitUtils.isImperial()){
            distance = UnitUtils.toImperialRounded(distance+0.001f,7);
        }
        int count = (int)(distance/0.5);
        return count*0.5+0.001;

    }
    /**
     * Asks the server for the user's verify flag and routes on it. A value of 0 opens
     * GuideVerifyEmail; any other value opens MainActivity and then reports progress through
     * submitProgress. The loading dialog shown by saveGoalLocally is dismissed before the request
     * is sent. With no web id, a toast is shown instead.
     */
    public final void checkVerifyAndNavigate(String finalId){
        String userId= finalId;
        String webId =DataManager.getInstance().getWebIdByUserId(String.valueOf(userId));

        if(!StringUtils.isEmpty(webId)){
            dismissLoadDialog();
            UserApi userApi = new UserApi();
            userApi.getUser(Integer.parseInt(webId), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T error) {
                    dismissLoadDialog();
                    String msg="Error";
                    if (error!=null){
                        // The error object is cast to BaseResponse for its message; a null error
                        // keeps the "Error" text.
                        BaseResponse resp = (BaseResponse)error;
                        msg = resp.getMsg();
                    }
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserGoalActivity.this,msg);

                }

                @Override
                public <T> void onSuccess(T response) {
                    LoginResponse loginResponse = (LoginResponse) response;
                    LoginData loginData = loginResponse.getData2();
                    // A response without data ends here, with no navigation and no message.
                    if(loginData == null) return;

                    int isVerify = loginData.getVerify();
                    if(isVerify==0){
                        dismissLoadDialog();
                        Intent intent = new Intent(GuideUserGoalActivity.this, GuideVerifyEmail.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(GuideUserGoalActivity.this, MainActivity.class);
                        startActivity(intent);
                        submitProgress(finalId);
                    }

                }
            });

        }else {
            dismissLoadDialog();
            Toast.makeText(this,getString(R.string.toast_noWebId), Toast.LENGTH_LONG).show();
        }
    }

    public final void ensureStoragePermission(){
        requestStoragePermission();
    }
    /**
     * Resets the three goal cards and the proceed button to their plain shapes. showGoalPicker
     * calls this first, so that only the newly chosen card keeps its distinct shape.
     */
    public final void initView(){

        stepGoalLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0,SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        distanceGoalLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0,SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        caloriesGoalLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0,SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0,SkinCompatResources.getColor(this,R.color.theme_color)));


    }
    /**
     * Sends onboarding progress value 7 to the server for the given user. Callers have already
     * started the next screen; when no web id is found, this method starts MainActivity itself.
     * Server errors show a tip dialog with the response message and are also logged.
     */
    public final void submitProgress(String finalId){
        String userId= finalId;
        String webId =DataManager.getInstance().getWebIdByUserId(String.valueOf(userId));
        if(!StringUtils.isEmpty(webId)){
            UserApi userApi = new UserApi();
            userApi.updateProgress(Integer.parseInt(webId), 7, HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T error) {
                    dismissLoadDialog();
                    String msg="Error";
                    if (error!=null){
                        BaseResponse resp = (BaseResponse)error;
                        msg = resp.getMsg();

                    }
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserGoalActivity.this,msg);
                    if (error!=null){
                        Log.v("YHF_TEST","bean = "+error.toString());
                    }

                }

                @Override
                public <T> void onSuccess(T response) {
                    dismissLoadDialog();
                }
            });

        }else {
            Intent intent = new Intent(GuideUserGoalActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Uploads the step, distance and calories goals, then saves them through saveGoalLocally; with
     * no web id it skips the upload and saves directly. On a server error only a tip dialog is
     * shown, so nothing is saved and the screen stays.
     */
    public final void submitGoal(){
        String webId =DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if(!StringUtils.isEmpty(webId)){
            showLoadingDialog();
            UserApi userApi = new UserApi();
            // Steps and calories are sent as the text of their value views, which the picker
            // listeners keep equal to stepGoal and caloriesGoal. Distance goes as whole metres, so
            // 5.0 km becomes 5000.
            userApi.updateExerciseGoals(Integer.parseInt(webId),
                    stepValueText.getText().toString(),
                    (int)(distanceGoal*1000) ,caloriesValueText.getText().toString(),6 ,HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T error) {
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserGoalActivity.this,getString(R.string.signIn_setErrorTip));

                }

                @Override
                public <T> void onSuccess(T response) {
                    dismissLoadDialog();
                    saveGoalLocally();

                }
            });

        }else {
            saveGoalLocally();
        }
    }

    /**
     * Request code passed along with the storage permission request.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1002;

    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not already granted; otherwise it does
     * nothing.
     */
    public final void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }

    }

    /**
     * Writes the chosen goals into the current DailyGoal, first creating and saving a default one
     * if none exists. It then marks the main user's progress as 7 and moves on. Accounts whose
     * text contains "tourist:" go to ScanActivity with flag true. Others see a loading dialog
     * while checkVerifyAndNavigate picks the next screen.
     */
    public final void saveGoalLocally(){
        DailyGoal goal = DataManager.getInstance().getCurrentGoal();
        if(goal==null){
            goal =new DailyGoal(DataManager.getInstance().getCurrentUserId(),null,1,8000,1260,540,0,0,0.0F,0,500000,250000,480);

            goal.setUploadTime(0L);
            DataManager.getInstance().saveGoal(goal);
        }

        if(goal!=null){
            goal.setDayStep(stepGoal);
            // Stored units differ from the screen. Distance is saved as km × 100000, so 5.0 km
            // gives 500000, and calories × 1000, so 250 gives 250000.
            goal.setDayDistance((int) (distanceGoal*1000*100));
            goal.setDayKcals(caloriesGoal*1000);
        }
        DataManager.getInstance().saveGoal(goal);

        // Progress is saved on the main user from DataManager, not on the userInfo field read in
        // onCreate.
        UserInfo userInfo = DataManager.getInstance().getMainUser();
        userInfo.setProgress(7);
        DataManager.getInstance().saveUser(userInfo);

        if(userInfo.getAccount().contains("tourist:")){
            Intent intent = new Intent(GuideUserGoalActivity.this, ScanActivity.class);
            intent.putExtra("flag",true);
            startActivity(intent);
            submitProgress(userInfo.getUserId());
        }else{
            showLoadingDialog();
            checkVerifyAndNavigate(userInfo.getUserId());
        }

        sendFirebase("guide_page_goal");
    }

    /**
     * Fills the picker for the selected goalType with its display strings. For all three pickers
     * it then attaches listeners and sets positions from the current goal fields, so a reopened
     * picker shows the last choice. Index i maps to steps 3000 + 500·i (140 entries, up to 72500)
     * and calories 100 + 50·i (290 entries, up to 14550). Distance is 3 + 0.5·i km (15 entries, up
     * to 10.0) or 2 + 0.5·i miles (9 entries, up to 6.0).
     */
    public final void setupPickers () {
        int count ;
        List<String> displayValue = null;
        if (goalType == 1){
            count = 140;
            displayValue = new ArrayList<>();
            for (int i =0; i< count; i++){

                int initialValue = 3000;

                int value = initialValue + 500 * i ;
                displayValue.add(String.valueOf(value));
            }

            String[] displayedValues = new String[displayValue.size()];
            stepPicker.setDisplayedValues(displayValue.toArray(displayedValues));
            stepPicker.setMinValue(0);
            stepPicker.setMaxValue(displayedValues.length-1);

        }else if (goalType == 3){
            count = 15;
            displayValue = new ArrayList<>();
            if (metric){
                for (int i =0; i< count; i++){
                    displayValue.add(String.valueOf(3+0.5*i));
                }
            }else {
                count = 9;
                for (int i =0; i< count; i++){
                    displayValue.add(String.valueOf(2+0.5*i));
                }
            }


            String[] displayedValues = new String[displayValue.size()];
            distancePicker.setDisplayedValues(displayValue.toArray(displayedValues));
            distancePicker.setMinValue(0);
            distancePicker.setMaxValue(displayedValues.length-1);

        }else if(goalType == 2){
            count = 290;
            displayValue = new ArrayList<>();
            for (int i =0; i< count; i++){

                int initialValue = 100;
                int step = 50;

                int value = initialValue + step * i ;
                displayValue.add(String.valueOf(value));
            }

            String[] displayedValues = new String[displayValue.size()];
            caloriesPicker.setDisplayedValues(displayValue.toArray(displayedValues));
            caloriesPicker.setMinValue(0);
            caloriesPicker.setMaxValue(displayedValues.length-1);

        }

        // Each listener uses the same start and step as its list above, so the stored value
        // matches the entry shown.
        stepPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                int initialValue = 3000;
                int step = 500;
                int value = initialValue + step * newVal ;
                stepGoal =value;
                stepValueText.setText(""+value);
            }
        });

        caloriesPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                int initialValue = 100;
                int step = 50;
                int value = initialValue + step * newVal ;
                caloriesGoal =value;
                caloriesValueText.setText(""+value);
            }
        });

        distancePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                // Metric stores the km value directly. Imperial converts the mile value to km
                // rounded to 3 decimals, while the text view keeps showing miles.
                if (metric){
                    distanceGoal =3+0.5*newVal;
                }else {
                    distanceGoal = +2+0.5*newVal;
                    distanceGoal = UnitUtils.roundToScale(distanceGoal * UnitUtils.MI_TO_KM,3,0d);
                }

                String value = String.valueOf(3+0.5*newVal);
                if (metric){
                    value = String.valueOf(3+0.5*newVal);
                }else {
                    value = String.valueOf(2+0.5*newVal);
                }

                distanceValueText.setText(value);
            }
        });

       // Index for the default step goal: (8000 - 3000) / 500 = 10.
       stepPicker.setValue((stepGoal-3000)/500);

        int count2;
        if (metric){//km
            // The small 0.01 or 0.011 added before truncating stops a value stored just under a
            // half step, such as 4.999, from dropping one index. Metric example: (5.0 + 0.01 - 3)
            // / 0.5 = 4.02, so index 4 shows 5.0.
            count2  = (int)((distanceGoal + 0.01f - 3)/0.5);

        }else{//mi
            count2= (int)((UnitUtils.roundToScale(distanceGoal* UnitUtils.KM_TO_MI,2,0d) +0.011f - 2)/0.5);
        }


        // A distance below the list start, such as under 3 km, falls back to the first entry.
        if(count2 <0 ) count2 = 0;
        distancePicker.setValue(count2);

        caloriesPicker.setValue((caloriesGoal-100)/50);
    }
    /**
     * Shows the picker panel for goal type 1 (steps), 2 (calories) or 3 (distance), and hides it
     * for any other value. The chosen card gets a shape built with an extra 2dp value and
     * daily_distance_color, and only its picker is visible.
     */
    public final void showGoalPicker(int goalType){
        initView();
        if (goalType == 1){
            goalSettingLayout.setVisibility(View.VISIBLE);
            stepGoalLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this),DisplayUtils.dp2px(10, this),0,getResources().getColor(R.color.daily_distance_color),SkinCompatResources.getColor(this,R.color.theme_text_color5)));

            stepPicker.setVisibility(View.VISIBLE);
            caloriesPicker.setVisibility(View.GONE);
            distancePicker.setVisibility(View.GONE);

        }else if (goalType == 3){

            goalSettingLayout.setVisibility(View.VISIBLE);
            distanceGoalLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this),DisplayUtils.dp2px(10, this),0,getResources().getColor(R.color.daily_distance_color),SkinCompatResources.getColor(this,R.color.theme_text_color5)));

            stepPicker.setVisibility(View.GONE);
            caloriesPicker.setVisibility(View.GONE);
            distancePicker.setVisibility(View.VISIBLE);

        }else if(goalType == 2){
            goalSettingLayout.setVisibility(View.VISIBLE);
            caloriesGoalLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this),DisplayUtils.dp2px(10, this),0,getResources().getColor(R.color.daily_distance_color),SkinCompatResources.getColor(this,R.color.theme_text_color5)));

            stepPicker.setVisibility(View.GONE);
            caloriesPicker.setVisibility(View.VISIBLE);
            distancePicker.setVisibility(View.GONE);

        }else {
            goalSettingLayout.setVisibility(View.GONE);
        }
        setupPickers();

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();

            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " back ");

        }else if(v.getId()==R.id.layout_stepGoal){
            // goalType must be assigned before showGoalPicker, because setupPickers reads this
            // field, not the argument, to decide which list to build.
            goalType = 1;
            showGoalPicker(1);

            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " setp ");
        }else if(v.getId()==R.id.layout_caloriesGoal){
            goalType = 2;
            showGoalPicker(2);

            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " cal ");
        }else if(v.getId()==R.id.layout_distanceGoal){

            goalType = 3;
            showGoalPicker(3);

            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " distance ");
        }else if(v.getId() == R.id.tv_proceed){
            submitGoal();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " proceed ");
        }else if(v.getId()==R.id.tv_action){
            // This only closes the picker panel; the chosen value stays in the goal fields.
            goalSettingLayout.setVisibility(View.GONE);
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " action ");
        }

    }


}
