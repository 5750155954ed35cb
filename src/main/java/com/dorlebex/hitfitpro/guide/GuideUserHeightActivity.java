/*
 * Collects the user's height on a wheel picker and passes on to the weight step of onboarding.
 * Height is always held in centimetres. In imperial mode the picker lists whole inches, and each
 * choice is converted back to centimetres. The action text calls submitHeight, which uploads the
 * value when the user has a web id. After a successful upload, or directly when there is no web
 * id, saveData stores the height with progress 5 and opens GuideUserWeightActivity.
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

public class GuideUserHeightActivity extends BaseActivity implements View.OnClickListener{



    public TextView heightUnitText;
    public TextView heightValueText;
    public TextView actionText;

    public ConstraintLayout heightLayout;
    public ImageView backButton;

    public NumberPickerView heightPicker;
    /**
     * Current user, or a new profile from HealthHelper when none is stored. saveData writes the
     * height back into this object.
     */
    public UserInfo userInfo;

    // height in cm
    public float height = 170.0F;

    /**
     * Replaced in onCreate by whether the user's metric unit setting equals 2.
     */
    public boolean metric = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_settingheight);
        heightUnitText = findViewByIds(R.id.tv_height_unit);
        heightValueText = findViewByIds(R.id.tv_height_value);
        actionText = findViewByIds(R.id.tv_action);
        heightLayout = findViewByIds(R.id.layout_height);
        backButton = findViewByIds(R.id.iv_back);
        heightPicker = findViewByIds(R.id.picker_view);

        backButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        userInfo = DataManager.getInstance().getCurrentUser();
        if(userInfo ==null){
            userInfo = HealthHelper.createProfile();
        }
        metric = userInfo.getMetricUnit()==2;

        if (metric){
            heightValueText.setText(""+(int)height);
            heightUnitText.setText(getString(R.string.unit_cm));
        }else {
            heightUnitText.setText(getString(R.string.unit_in));
            // The imperial display truncates the converted value. For example, 170 cm at 2.54 cm
            // per inch is 66.9, shown as 66.
            heightValueText.setText(""+(int) (height * UnitUtils.CM_TO_INCH));
        }

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();

        setupHeightPicker();

    }

    public final void initView(){
        heightLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0,SkinCompatResources.getColor(this,R.color.theme_text_color5)));

    }
    /**
     * Builds the list (metric 40 to 240 cm in 201 entries, imperial 15 to 94 inches in 80 entries)
     * and positions the wheel at the current height. Metric example: 170 cm gives index 170 - 40 =
     * 130.
     */
    public final void setupHeightPicker(){
        int count ;
        List<String> displayValue = null;
        count = 201;
        displayValue = new ArrayList<>();
        if(metric){
            for (int i =0; i< count; i++){

                int initialValue = 40;

                int value = initialValue  + i ;
                displayValue.add(String.valueOf(value));
            }
        }else{
            count = 80;
            for (int i =0; i< count; i++){

                int initialValue = 15;

                int value = initialValue  + i ;
                displayValue.add(String.valueOf(value));
            }
        }


        String[] displayedValues = new String[displayValue.size()];
        int index;

        if(metric){
            index = (int) height-40;
        }else{
            index = (int) (height * UnitUtils.CM_TO_INCH)-15;
        }

        // Clamping keeps a height outside the list on the first or last entry rather than an
        // invalid position.
        if(index<0) index = 0;
        if(index>=displayValue.size()){
            index = displayValue.size()-1;
        }

        heightPicker.setDisplayedValues(displayValue.toArray(displayedValues));
        heightPicker.setMinValue(0);
        heightPicker.setMaxValue(displayedValues.length-1);
        heightPicker.setValue(index);

        heightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                if(metric){
                    int initialValue = 40;
                    int value = initialValue +  newVal ;
                    height = value;
                    heightValueText.setText(""+(int)height);
                }else{
                    int initialValue = 15;
                    int value = initialValue + newVal;
                    // An inch choice is stored as centimetres, 66 in becoming 66 × INCH_TO_CM, so
                    // height keeps one unit whatever is displayed.
                    height = value * UnitUtils.INCH_TO_CM;
                    heightValueText.setText(""+ value);
                }
            }
        });

    }

    /**
     * Uploads the height in centimetres with the user's unit setting and progress 5, then calls
     * saveData on success. Without a web id it saves locally at once. On error only a tip dialog
     * is shown and the screen stays.
     */
    public final void submitHeight(){
        String webId =DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if(!StringUtils.isEmpty(webId)){
            showLoadingDialog();
            UserApi userApi = new UserApi();
            userApi.updateHeight(height,Integer.parseInt(webId), userInfo.getMetricUnit(),5,HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T error) {
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserHeightActivity.this,getString(R.string.signIn_setErrorTip));

                }

                @Override
                public <T> void onSuccess(T response) {
                    dismissLoadDialog();
                    saveData();
                }
            });

        }else {
            saveData();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_back){
            finish();

            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " back ");

        }else if(v.getId()==R.id.tv_action){

            submitHeight();

            AppLogger.getInstance().log(LogCategory.CONNECT, "action_"+ this.getLocalClassName(), " action ");

        }

    }

    /**
     * Expects height to hold the final choice; it saves that with progress 5 on userInfo and then
     * opens the weight screen.
     */
    public final void saveData(){
        userInfo.setHeight(height);
        userInfo.setProgress(5);
        DataManager.getInstance().saveUser(userInfo);
        Intent intent = new Intent(this, GuideUserWeightActivity.class);
        startActivity(intent);

        sendFirebase("guide_page_height");
    }
}
