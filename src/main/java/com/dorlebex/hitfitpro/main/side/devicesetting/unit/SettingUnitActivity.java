/*
 * Lets the user choose between two measurement-unit rows and stores the choice on the current
 * user. The topSelected flag is inverted relative to its name: true checks the bottom row and maps
 * to metric unit 1, false checks the top row and maps to unit 2. onCreate sets the flag from the
 * stored unit, row taps change it, and saveSetting sends it to the server when the user has a web
 * id, saving locally only on success, or saves locally at once otherwise. On destroy, settings are
 * pushed to the watch.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.unit;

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

public class SettingUnitActivity extends BaseActivity implements View.OnClickListener {
    public TextView saveView;
    public ImageView backIcon;
    public TextView titleView;
    public TextView topText;
    public TextView bottomText;
    public ImageView topSelectIcon;
    public ImageView bottomSelectIcon;


    // true when the bottom option (metric unit 1) is selected
    public boolean topSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_settting_unit);

        topText = findViewByIds(R.id.tv_top);
        bottomText = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.user_measure_title));
        saveView.setText(getString(R.string.user_measure_save));
        topText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);

        int metrics = DataManager.getInstance().getUserById(DataManager.getInstance().getCurrentUserId()).getMetricUnit();
        // Example: a stored unit of 2 gives topSelected false, so the top icon shows; only a
        // stored 1 shows the bottom icon.
        this.topSelected = (metrics == 1);
        // True hides the top icon and shows the bottom one, the reverse of what the name suggests.
        topSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
        bottomSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Row taps only move the flag and icons; only tv_save stores anything, and iv_back exits
        // without saving.
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_top:
                // Tapping the top row clears the flag, which saveSetting sends as "2" and stores
                // as unit 2; the bottom row sets it, giving "1" and unit 1.
                topSelected = false;
                topSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
                bottomSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.tv_bottom:
                topSelected = true;
                topSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
                bottomSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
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
        UserInfo userInfo = DataManager.getInstance().getCurrentUser();
        // An empty web id sends the local-only branch, which shows no loading dialog at all.
        String userId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if (!StringUtils.isEmpty(userId)) {
            showLoadingDialog();
            Log.d("nova_test", "save: " + topSelected);
            // The web id must be a decimal integer, since Integer.parseInt throws otherwise.
            new UserApi().updateMetricPreference(topSelected ? "1" : "2", Integer.parseInt(userId), HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    // The local user is updated and saved only after the server accepts, then the
                    // screen closes.
                    if (userInfo != null) {
                        userInfo.setMetricUnit(topSelected ? 1 : 2);
                        DataManager.getInstance().saveUser(userInfo);
                    }
                    finish();
                    dismissLoadDialog();
                }

                @Override
                public <T> void onError(T data) {
                    // On failure the screen stays open with a tip dialog and the stored unit is
                    // unchanged, so the user can retry.
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(SettingUnitActivity.this, getString(R.string.signIn_setErrorTip));
                    if (data != null) {
                        Log.v("ABC_TEST", "bean = " + data.toString());
                    }
                }
            });
        } else {
            // Same local update as onSuccess, without any request.
            if (userInfo != null) {
                userInfo.setMetricUnit(topSelected ? 1 : 2);
                DataManager.getInstance().saveUser(userInfo);
            }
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
