/*
 * Runs the about screen: it loads a rounded app logo, shows the version and title, and fills the
 * contact email from the app module map, or else from the bundled login config. Touch listeners
 * attached to views found by the logo id add hidden debug gestures. A press held for 15 seconds
 * opens a dialog that edits the stored BASE_URL once CloudConfig reports it is initialized. Tap
 * counting sets the TEST_COUNT_KEY preference, and a hold longer than 10 seconds starts a database
 * backup and a firmware update. The test row opens BleTestActivity, and onResume refreshes its
 * visibility from TestSettings.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;

import app.common.prefs.PermissionPrefs;
import app.device.manager.ModuleRepository;
import app.device.model.ModuleType;
import app.core.module.device.model.info.AboutInfo;
import app.firmware.FirmwareUpdater;
import app.theme.debug.TestSettings;
import app.user.profile.LoginConfig;
import app.device.info.DeviceInfo;
import app.util.DatabaseCopier;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.assets.CloudConfig;
import app.assets.ConfigAssetLoader;

import com.google.gson.Gson;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    public ImageView logoView;
    public ImageView backButton;
    public RelativeLayout versionLayout;
    public RelativeLayout privacyLayout;
    public RelativeLayout feedbackLayout;
    public TextView titleText;
    public TextView versionText;
    public RelativeLayout businessLayout;
    public TextView emailText;
    /**
     * Seconds left in the logo hold. Press and release both set it to 15, and countdownRunnable
     * lowers it by one on each run.
     */
    public int countdown;
    /**
     * Time of the latest ACTION_DOWN seen by the tap listener. On release it is compared with the
     * current time to measure how long the press lasted.
     */
    public long lastTouchTime;
    public ImageView logoTouchView;
    public View testLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_new_about_us);
        logoView = findViewByIds(R.id.iv_iconHitfit);
        backButton = findViewByIds(R.id.iv_back);
        // Tints the back arrow with the skin's text color, so it matches the active theme instead
        // of the drawable's own color.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        emailText = findViewByIds(R.id.tv_email);
        versionLayout = findViewByIds(R.id.ly_hitfitVersion);
        privacyLayout = findViewByIds(R.id.ly_privacy_agreement);
        feedbackLayout = findViewByIds(R.id.ly_feedback);
        businessLayout = findViewByIds(R.id.ly_business);
        titleText = findViewByIds(R.id.tv_title);
        versionText = findViewByIds(R.id.tv_versionValue);
        logoTouchView = findViewByIds(R.id.iv_iconHitfit);
        testLayout = findViewByIds(R.id.ly_test);
        backButton.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);

        // Opens the BLE test screen; onResume decides whether this row is shown at all.
        testLayout.setOnClickListener(v -> openBleTest(v));
        // 弧度
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(30, this)));
        // The 30dp corner radius is converted to pixels for this display before Glide applies the
        // rounding to the logo.
        Glide.with(this)
                .load(R.mipmap.logo_icon)
                .apply(options)
                .into(logoView);
        // Runs only after the lookups above, because it writes to titleText, versionText and
        // logoTouchView.
        initView();
        // Any exception from the lookup, the JSON parse or the config loading is swallowed here,
        // and the email keeps its layout text.
        try {
            // The module map holds JSON strings keyed by the decimal text of a module type's
            // value. The ABOUT entry is tried first, and the asset config is used only when the
            // map or the parsed info is null.
            Map<String, String> map = ModuleRepository.getInstance().getAppModules();
            if (map != null) {
                // Gson returns null for a null string, so a missing ABOUT key reaches the asset
                // fallback in the else branch.
                AboutInfo info = new Gson().fromJson(map.get(String.valueOf(ModuleType.ABOUT.value())), AboutInfo.class);
                if (info != null) {
                    emailText.setText(info.getEmail());
                } else {
                    LoginConfig loginConfig = new ConfigAssetLoader().parseConfig(this);
                    // Only a non-null, non-empty config email replaces the text; otherwise the
                    // field stays as laid out.
                    if (loginConfig != null && loginConfig.getEmail() != null && !loginConfig.getEmail().equals("")) {
                        emailText.setText(loginConfig.getEmail());
                    }
                }
            } else {
                LoginConfig loginConfig = new ConfigAssetLoader().parseConfig(this);
                if (loginConfig != null && loginConfig.getEmail() != null && !loginConfig.getEmail().equals("")) {
                    emailText.setText(loginConfig.getEmail());
                }
            }
        } catch (Exception e) {

        }
        bindLogoTouch();
    }

    private void openBleTest(View v) {
        Intent intent = new Intent(this, BleTestActivity.class);
        startActivity(intent);
    }

    public int tapCount = 0;
    /**
     * Sets the title and the version line, then attaches the tap and long-hold listener to the
     * logo-id view.
     */
    public final void initView() {
        titleText.setText(R.string.about_about);
        // The "(7)" suffix is appended literally to whatever version name DeviceInfo returns.
        String version = DeviceInfo.getVersionName(this) + "(7)";
        versionText.setText(version);

        logoTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tapCount++;
                        // The modulo keeps tapCount in 0..9. Press nine sets the flag true and
                        // shows a toast, press ten wraps to 0, and press fourteen reaches 4 and
                        // sets it false.
                        tapCount = tapCount % 10;
                        if (tapCount == 9) {
                            PermissionPrefs.putBoolean(AboutUsActivity.this, "TEST_COUNT_KEY", true);
                            Toast.makeText(AboutUsActivity.this, "Test open", Toast.LENGTH_SHORT).show();
                        } else if (tapCount == 4) {
                            PermissionPrefs.putBoolean(AboutUsActivity.this, "TEST_COUNT_KEY", false);
                        }
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Elapsed milliseconds between the last press and this release. Only a
                        // hold longer than 10000 ms triggers the backup and the update call with
                        // arguments 0, 0.
                        long timeDiff = Math.abs(lastTouchTime - System.currentTimeMillis());
                        if (timeDiff > 10000) {
                            new DatabaseCopier(AboutUsActivity.this).backupDatabase();
                            Toast.makeText(AboutUsActivity.this, "copy success_1", Toast.LENGTH_SHORT).show();
                            new FirmwareUpdater().startUpdate(HitFitApplication.getInstance(), 0, 0);
                        }
                }
                // Returning true consumes every event, so this view keeps receiving the UP or
                // CANCEL that ends a press.
                return true;
            }
        });
    }

    /**
     * Each run counts down one second and hands control back to onCountdownTick, which decides
     * whether to schedule the next run.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            onCountdownTick();
        }
    };

    /**
     * While countdown is above zero, the next run is posted 1000 ms later. A press sets it to 15,
     * so fifteen runs reach 0 about 15 s after the press. If CloudConfig is not initialized at
     * zero, nothing is posted and the chain stops until the next press.
     */
    public final void onCountdownTick() {
        if (countdown > 0) {
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            if (CloudConfig.getInstance().isInitialized()) {
                handler.removeCallbacks(countdownRunnable); // 停止计时器
                // Resets the counter so the next press waits the full 15 seconds again.
                countdown = 15;
                String url = PermissionPrefs.getString(HitFitApplication.getInstance(), "BASE_URL", "");
                // The dialog is prefilled with the saved BASE_URL, or "" if none is saved. The
                // listener set just after it writes the confirmed text back to the same key and
                // closes all dialogs.
                DialogManager.getInstance().showEditDialog(this, url);
                DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                    @Override
                    public void onEditConfirmed(String content) {
                        PermissionPrefs.putString(HitFitApplication.getInstance(), "BASE_URL", content);
                        DialogManager.getInstance().dismissAll();
                    }
                });
            }
        }
    }

    public final void bindLogoTouch() {
        logoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 用户按下按钮时启动计时器
                        countdown = 15;
                        onCountdownTick();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 用户松开按钮时停止计时器
                        countdown = 15;
                        // Removes the pending tick, so releasing before 15 seconds never reaches
                        // the dialog.
                        handler.removeCallbacks(countdownRunnable);
                        break;
                }
                // Returning false leaves the event unconsumed for the view's own touch handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ly_privacy_agreement) {
            Intent intent = new Intent(this, AuthorizationAct.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so a test-mode change made on another screen shows up on
        // return.
        testLayout.setVisibility(TestSettings.getInstance().isTestEnabled() ? View.VISIBLE : View.GONE);
    }
}
