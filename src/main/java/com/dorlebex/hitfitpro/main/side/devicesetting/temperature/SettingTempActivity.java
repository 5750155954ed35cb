/*
 * Lets the user choose between two temperature-unit rows and stores the choice on the current
 * user. onCreate reads the user's stored temp unit into topSelected and the two check icons. Taps
 * on tv_top and tv_bottom change only that flag, and saveSetting writes it out. When the user has
 * a web id, the choice goes to the server first and is saved locally only if the request succeeds;
 * without a web id it is saved locally at once. Each time the screen is destroyed, whether saved
 * or not, onDestroy pushes settings to the watch.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.temperature;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.contact.data.DeviceSettingEntity;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.device.WatchController;
import app.http.HttpRequester;
import app.session.AppSession;
import app.settings.SettingsManager;
import app.user.api.UserApi;
import app.util.DialogManager;
import app.util.StringUtils;

import skin.support.content.res.SkinCompatResources;

public class SettingTempActivity extends BaseActivity implements View.OnClickListener {

    public TextView saveView;
    public ImageView backIcon;
    public TextView titleView;
    public TextView topText;
    public TextView bottomText;
    public ImageView topSelectIcon;
    public ImageView bottomSelectIcon;


    /**
     * True means the top row is chosen, which saveSetting stores as temp unit 1; false is stored
     * as 2.
     */
    public boolean topSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_temp);

        topText = findViewByIds(R.id.tv_top);
        bottomText = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.user_temp_title));
        saveView.setText(getString(R.string.user_temp_save));
        topText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);

        int tempUnit = DataManager.getInstance().getUserById(DataManager.getInstance().getCurrentUserId()).getTempUnit();
        // Only a stored unit of 1 checks the top row; 2, 0 or any other value checks the bottom
        // row.
        topSelected = tempUnit == 1;
        // The two icons take opposite visibilities, so exactly one row looks checked.
        topSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
        bottomSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Row taps only move the flag and icons; nothing is stored until tv_save runs saveSetting,
        // and iv_back leaves without saving.
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_top:
                topSelected = true;
                topSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.tv_bottom:
                topSelected = false;
                topSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                saveSetting();
                break;
        }
    }


    public final void saveSetting() {
        // The loading dialog is shown before any lookup, so every branch below must dismiss it.
        showLoadingDialog();
        UserInfo userInfo = DataManager.getInstance().getUserById(DataManager.getInstance().getCurrentUserId());
        // An empty web id means no server request is made and the choice is stored locally only; a
        // non-empty id must be a decimal integer, since Integer.parseInt throws otherwise.
        String userId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if (!StringUtils.isEmpty(userId)) {
            // "1" = top option, "2" = bottom option
            new UserApi().updateTempUnit(topSelected ? "1" : "2", Integer.parseInt(userId), HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    // Saving locally only after the server accepts means a failed request leaves
                    // the stored unit unchanged.
                    dismissLoadDialog();
                    if (userInfo != null) {
                        userInfo.setTempUnit(topSelected ? 1 : 2);
                    }
                    DataManager.getInstance().saveUser(userInfo);
                    finish();
                }

                @Override
                public <T> void onError(T data) {
                    // On failure the screen stays open with a tip dialog, so the user can tap save
                    // again.
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(SettingTempActivity.this, getString(R.string.signIn_setErrorTip));
                    if (data != null) {
                        Log.v("ABC_TEST", "bean = " + data.toString());
                    }
                }
            });
        }else {
            // Same local update and exit as onSuccess, without any request.
            dismissLoadDialog();
            if (userInfo != null) {
                userInfo.setTempUnit(topSelected ? 1 : 2);
            }
            DataManager.getInstance().saveUser(userInfo);
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Sync runs only when isDeviceTypeTwo holds; device type 2 gets a full health sync,
            // any other type gets the notification settings from SettingsManager.
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                if (AppSession.getAppContext().getDeviceType() == 2) {
                    WatchController.getInstance().syncHealthAll();
                } else {
                    DeviceSettingEntity deviceSetting = SettingsManager.getInstance().getSettings();
                    WatchController.getInstance().syncNotifications(deviceSetting);
                }
            }
        } catch (Exception e) {
            // Sync errors are caught and printed so that closing the screen does not fail because
            // of them.
            e.printStackTrace();
        }
    }

}
