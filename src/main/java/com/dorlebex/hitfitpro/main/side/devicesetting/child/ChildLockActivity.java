/*
 * Lets the user turn a child lock and a game lock on or off, set a password for each, and pick a
 * half-hour time window for the game lock. onCreate loads the stored values in initView, hides
 * rows for features the device lacks in initDatas, then sets the password and time rows in
 * updateSwitch, so initDatas must run before updateSwitch. Edits stay in the activity's fields
 * until the hidden save button is clicked, which onDestroy also does. That path checks the
 * passwords, then saveLockInfo writes both lock entities to local settings and the watch on a
 * background thread.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.child;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.settings.SettingsManager;
import app.contact.data.ChildLockEntity;
import app.contact.data.DeviceSettingEntity;
import app.contact.data.GameLockEntity;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.FeatureType;
import app.ui.dialog.CustomDialog;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChildLockActivity extends BaseActivity implements View.OnClickListener {

    public TextView saveText;
    public TextView titleTv;
    public ImageView backImg;
    public RelativeLayout rlayScreenPwd;
    public RelativeLayout rlayGameTimeLock;
    public RelativeLayout rlayTurnDrinkingWater;
    public RelativeLayout rlayGameLock;
    public RelativeLayout rlayChildLockPwd;
    public SwitchButton swbtnTurnChildLock;
    public SwitchButton swbtnTurnGameLock;
    /**
     * Shared by both password dialogs; their buttons dismiss whatever dialog this field holds,
     * which is the one built last.
     */
    public CustomDialog mDialog;
    public TextView tvGamePwd;
    public String gamePwd;    //游戏锁密码
    public String childPwd;   //儿童锁密码

    public TextView tvGameTime;
    public TextView tvChildLockPwd;
    public String tempForPwd1;      //游戏锁密码中间变量
    public String tempForPwd2;      //儿童锁密码中间变量
    /**
     * True while the game lock is on; set from the stored entity and by the game lock switch, and
     * read by updateSwitch, the save checks and saveLockInfo.
     */
    public boolean openMode;
    public int startTime;        //游戏锁开启时间
    public int endTime;          //游戏锁关闭时间
    /**
     * True while the child lock is on; it decides whether the child password row shows and whether
     * the save path demands a child password.
     */
    public boolean openChildMode;
    /**
     * Picker positions for the time window: startIndex is startTime / 30 in the start list, and
     * endIndex is endTime / 30 - 1 because the end list begins at 30 rather than 0.
     */
    public int startIndex;
    public int endIndex;
    public boolean isSupportChild;    //是否支持游戏锁

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_child_lock);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleTv = (TextView) findViewByIds(R.id.tv_title);
        backImg = (ImageView) findViewByIds(R.id.iv_back);

        backImg.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        rlayChildLockPwd = (RelativeLayout) findViewByIds(R.id.rlay_childLock_pwd);
        rlayGameTimeLock = (RelativeLayout) findViewByIds(R.id.rlay_game_time_lock);
        rlayTurnDrinkingWater = (RelativeLayout) findViewByIds(R.id.rlay_turnDrinkingWater);
        rlayGameLock = (RelativeLayout) findViewByIds(R.id.rlay_game_lock);
        rlayScreenPwd = (RelativeLayout) findViewByIds(R.id.rlay_scredn_pwd);

        swbtnTurnChildLock = (SwitchButton) findViewByIds(R.id.swbtn_turnChildLock);
        swbtnTurnGameLock = (SwitchButton) findViewByIds(R.id.swbtn_turnGameLock);
        tvGamePwd = (TextView) findViewByIds(R.id.tv_drinking_water_setting);
        tvGameTime = (TextView) findViewByIds(R.id.tv_game_time);
        tvChildLockPwd = (TextView) findViewByIds(R.id.tv_screen_setting);

        rlayChildLockPwd.setOnClickListener(this);
        rlayGameTimeLock.setOnClickListener(this);
        rlayScreenPwd.setOnClickListener(this);
        saveText.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // The save button is never shown, so in practice saving runs through the performClick in
        // onDestroy.
        saveText.setVisibility(View.INVISIBLE);
        // initDatas sets isSupportChild, which updateSwitch reads, and updateSwitch runs last so
        // its visibility for the game time and password rows replaces what initDatas set.
        initView();
        initDatas();
        updateSwitch();
    }

    public final void initView() {
        titleTv.setText(getString(R.string.deviceFunc_childLock_title));

        saveText.setText(getString(R.string.deviceFunc_childLock_save));

        ChildLockEntity childLockEntity = SettingsManager.getInstance().getSettings().getChildLockEntity();

        GameLockEntity gameLockEntity = SettingsManager.getInstance().getSettings().getGameLockEntity();
        // The switches are set before their listeners are attached further down, so loading stored
        // values does not run the listeners.
        swbtnTurnGameLock.setChecked(gameLockEntity.isOpen());
        startTime = gameLockEntity.getStart();

        endTime = gameLockEntity.getEnd();

        // Stored times are minutes of the day on a 30-minute grid. Example: start 480 and end 1020
        // give startIndex 16 and endIndex 33, and end slot 33 stands for (33 + 1) * 30 = 1020. An
        // end of 0 would give -1, so it is clamped to the first end slot.
        startIndex = startTime / 30;
        endIndex = endTime / 30 - 1;
        if (endIndex < 0) endIndex = 0;


        updateTime();

        openMode = gameLockEntity.isOpen();

        childPwd = childLockEntity.getPwd();
        gamePwd = gameLockEntity.getPwd();


        tvGamePwd.setText(gamePwd);
        tvChildLockPwd.setText(childPwd);


        openChildMode = childLockEntity.isOpen();
        swbtnTurnChildLock.setChecked(childLockEntity.isOpen());

        // Turning either lock on switches the other off, so the two locks are not left on
        // together; every change refreshes the dependent rows.
        swbtnTurnChildLock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                openChildMode = isChecked;
                if (openChildMode) {
                    swbtnTurnGameLock.setChecked(false);
                }

                updateSwitch();
            }
        });
        swbtnTurnGameLock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                openMode = isChecked;
                if (openMode) {
                    swbtnTurnChildLock.setChecked(false);
                }

                updateSwitch();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen runs the same checks and save as the save button, so edits are kept
        // without an explicit save; if a check fails, only the toast appears and nothing is
        // written.
        saveText.performClick();
    }

    // 按设备支持的功能显示儿童锁和游戏锁设置项
    public final void initDatas() {
        if (FeatureBits.isModuleEnabled(FeatureType.CHILD_LOCK.value())) {
            rlayTurnDrinkingWater.setVisibility(View.VISIBLE);
        } else {
            rlayTurnDrinkingWater.setVisibility(View.GONE);
        }
        if (FeatureBits.isModuleEnabled(FeatureType.GAME_LOCK.value())) {
            rlayGameLock.setVisibility(View.VISIBLE);
            rlayGameTimeLock.setVisibility(View.VISIBLE);
            // isSupportChild follows the game lock feature bit, not the child lock one, and also
            // gates the time checks.
            isSupportChild = true;
        } else {
            rlayGameLock.setVisibility(View.GONE);
            rlayGameTimeLock.setVisibility(View.GONE);
            isSupportChild = false;
        }
    }

    public final void saveLockInfo() {

        // Rejects a window whose start is after its end, while the all-day value 0 to 0 passes.
        // Example: start 1020 and end 480 shows the error and nothing is saved or closed.
        if (isSupportChild && startTime > endTime) {
            Toast.makeText(this, this.getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }

        // The thread reads the activity fields when it runs and builds fresh lock entities from
        // them, replacing both entities in the settings, writing the settings, then sending each
        // lock to the watch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //保存到手表
                DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();


                ChildLockEntity childLockEntity = new ChildLockEntity();
                childLockEntity.setOpen(openChildMode);
                childLockEntity.setPwd(childPwd);

                entity.setChildLockEntity(childLockEntity);

                GameLockEntity gameLockEntity = new GameLockEntity();

                gameLockEntity.setOpen(openMode);
                gameLockEntity.setPwd(gamePwd);
                gameLockEntity.setStart(startTime);


                gameLockEntity.setEnd(endTime);
                entity.setGameLockEntity(gameLockEntity);


                SettingsManager.getInstance().setSettings(entity);

                SettingsManager.getInstance().saveSettings();

                WatchController.getInstance().syncChildLock(childLockEntity);
                WatchController.getInstance().syncGameLock(gameLockEntity);
            }
        }).start();


        // The toast and finish run at once, without waiting for the thread, so they do not mean
        // the write or the watch sync has completed. The application context is used so the toast
        // is not tied to this finishing activity.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //上一页
                finish();
                break;
            // Edits the child lock password; this row shows only while the child lock is on.
            case R.id.rlay_scredn_pwd:
                showScreenPassword();

                break;
            case R.id.rlay_game_time_lock:
                showTimePickerDialog();
                break;
            // Despite its id, this row edits the game lock password and shows only while the game
            // lock is on and supported.
            case R.id.rlay_childLock_pwd:
                showGameLockPassword();
                break;
            case R.id.tv_save:

                // Each enabled lock needs a six-character password. An empty one shows the toast
                // and returns at once; a wrong length shows the toast but still falls through to
                // the game lock check. With both locks off, nothing is checked and the settings
                // are saved as they are.
                if (openChildMode) {
                    if (StringUtils.isEmpty(childPwd)) {
                        Toast.makeText(HitFitApplication.getInstance(), getString(R.string.deviceFunc_childLock_set6Password), Toast.LENGTH_SHORT).show();

                        return;
                    }
                    if (childPwd.length() != 6) {
                        Toast.makeText(HitFitApplication.getInstance(), getString(R.string.deviceFunc_childLock_set6Password), Toast.LENGTH_SHORT).show();
                    } else {
                        saveLockInfo();
                    }
                }
                if (openMode) {
                    if (StringUtils.isEmpty(gamePwd)) {
                        Toast.makeText(HitFitApplication.getInstance(), getString(R.string.deviceFunc_childLock_set6Password), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (gamePwd.length() != 6) {
                        Toast.makeText(HitFitApplication.getInstance(), getString(R.string.deviceFunc_childLock_set6Password), Toast.LENGTH_SHORT).show();
                    } else {
                        saveLockInfo();
                    }
                }
                if (!openMode && !openChildMode) {
                    saveLockInfo();
                }
                break;
            default:
                break;
        }
    }

    public final void updateSwitch() {

        // The child password row depends only on the child lock flag.
        if (openChildMode) {
            rlayScreenPwd.setVisibility(View.VISIBLE);
        } else {
            rlayScreenPwd.setVisibility(View.GONE);
        }

        // Game time and game password rows need the lock both on and supported; once hidden here
        // they stay hidden even where initDatas made them visible.
        if (openMode && isSupportChild) {
            rlayGameTimeLock.setVisibility(View.VISIBLE);
            rlayChildLockPwd.setVisibility(View.VISIBLE);
        } else {
            rlayGameTimeLock.setVisibility(View.GONE);
            rlayChildLockPwd.setVisibility(View.GONE);

        }
    }

    public final void updateTime() {

        // 0 to 0 comes only from stored settings or the all-day choice; a confirmed pair always
        // ends at 30 or later, so it never shows as all day.
        if (startTime == 0 && endTime == 0) {
            tvGameTime.setText(getString(R.string.deviceFunc_allDay));

        } else {
            tvGameTime.setText(DateUtils.formatMinuteOfDay(startTime) + " - " + DateUtils.formatMinuteOfDay(endTime));

        }
    }


    public final void showScreenPassword() {
        // tempForPwd2 holds the text being typed; only the action button copies it into childPwd,
        // and cancel leaves childPwd unchanged.
        tempForPwd2 = childPwd;

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_child_lock);
        // Prefills the field with the current child password.
        builder.setEditText(R.id.et_tipMessageMain, childPwd);
        builder.setTextViewText(R.id.tv_sub_title, getString(R.string.deviceFunc_childLock_set6Password));

        builder.setTextViewText(R.id.tv_action, getResources().getString(R.string.dialog_action));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0f, this), DisplayUtils.dp2px(22.0f, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));

        builder.setEditBackground(R.id.et_tipMessageMain, ShapeFactory.createShape(DisplayUtils.dp2px(1.0f, this), DisplayUtils.dp2px(6.0f, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5), Color.parseColor("#FAFAFA")));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0f, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color4)));
        builder.setTextViewText(R.id.tv_cancel, getResources().getString(R.string.dialog_cancel));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childPwd = tempForPwd2;
                mDialog.dismiss();
                // Refreshes the label with the committed value.
                tvChildLockPwd.setText(childPwd);
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        builder.addTextWatcher(R.id.et_tipMessageMain, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label mirrors every keystroke, before the dialog is confirmed or cancelled.
                tempForPwd2 = editable.toString();
                tvChildLockPwd.setText(tempForPwd2);

            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    public final void showGameLockPassword() {

        // Same flow as showScreenPassword, but tempForPwd1 buffers the typing and gamePwd receives
        // it on confirm.
        tempForPwd1 = gamePwd;

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_child_lock);
        builder.setEditText(R.id.et_tipMessageMain, gamePwd);
        builder.setTextViewText(R.id.tv_sub_title, getString(R.string.deviceFunc_childLock_set6Password));

        builder.setTextViewText(R.id.tv_action, getResources().getString(R.string.dialog_action));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0f, this), DisplayUtils.dp2px(22.0f, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));

        builder.setEditBackground(R.id.et_tipMessageMain, ShapeFactory.createShape(DisplayUtils.dp2px(1.0f, this), DisplayUtils.dp2px(6.0f, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5), Color.parseColor("#FAFAFA")));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0f, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color4)));
        builder.setTextViewText(R.id.tv_cancel, getResources().getString(R.string.dialog_cancel));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the action button commits the typed text; cancel just closes the dialog.
                gamePwd = tempForPwd1;
                mDialog.dismiss();
                tvGamePwd.setText(gamePwd);
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        builder.addTextWatcher(R.id.et_tipMessageMain, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The game password label follows each keystroke while the dialog is open.
                tempForPwd1 = editable.toString();
                tvGamePwd.setText(tempForPwd1);

            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    public final void showTimePickerDialog() {
        // 48 start slots run from 0 to 1410 in 30-minute steps.
        List<String> startNums = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            startNums.add(DateUtils.formatMinuteOfDay(i * 30));
        }

        // 48 end slots run from 30 to 1440, so end index i stands for (i + 1) * 30; the two lists
        // are shifted by one slot.
        List<String> endNums = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            endNums.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        // Opens with the current positions selected; the listener is registered right after the
        // dialog is shown.
        DialogManager.getInstance().showBottomDoubleAllDayDialog(this,
                startNums, endNums, startIndex, endIndex);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int startIndex, int endIndex) {
                // startIndex may be at most endIndex + 1. Example: start 34 with end 33 gives
                // startTime 1020 and endTime 1020 and is accepted, while start 35 is refused with
                // the error toast and the dialog stays open.
                if (isSupportChild && startIndex > endIndex + 1) {
                    Toast.makeText(ChildLockActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                //“开始时间”为起始次序乘以 30 分钟，“结束时间”为（结束次序 + 1）乘以 30 分钟。
                startTime = startIndex * 30;
                endTime = (endIndex + 1) * 30;

                // Keeping the positions makes the next opening of the picker start at this
                // selection.
                ChildLockActivity.this.startIndex = startIndex;
                ChildLockActivity.this.endIndex = endIndex;
                //刷新
                updateTime();
                // Closing happens only after a valid pair or the all-day choice, never on the
                // error path.
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean isAllDay) {
                //全天：开始和结束时间都置为 0，并刷新页面。
                startTime = 0;
                endTime = 0;
                // The picker positions are reset too, so the picker reopens at its first start and
                // end slots.
                startIndex = 0;
                endIndex = 0;
                updateTime();
                DialogManager.getInstance().dismissAll();
            }
        });
    }
}
