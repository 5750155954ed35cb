/*
 * Lets the user choose which phone notification sources are forwarded to the watch: one switch per
 * source plus a close-all switch that sets every per-source switch and locks or unlocks them.
 * bindSwitches copies the stored flags into the shared switchEntity and the switches. After that,
 * each per-source change writes its flag into switchEntity and, unless batchUpdating is set,
 * saveSetting saves the settings and syncs them to the watch at once. A close-all change sets
 * batchUpdating, so the per-source callbacks it triggers skip their saves, and a single save
 * follows 400 ms later. On every resume the screen checks notification-listener access and then
 * the other permissions, and shows, replaces or dismisses the two prompt dialogs to match.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.log.AppLogger;
import app.log.LogCategory;
import app.session.AppSession;
import app.device.WatchController;
import app.home.dashboard.PermissionPrompter;
import app.settings.SettingsManager;
import app.contact.data.DeviceSettingEntity;
import app.contact.data.NotificationSwitchEntity;
import app.util2.DisplayUtils;
import app.util.NotificationAccess;
import app.util.ShapeFactory;
import app.ui.dialog.CustomDialog;

import com.google.gson.Gson;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

/**
 * Phone reminder activity.
 */
public class MessagePushActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener,
                                                                 View.OnClickListener {

    /**
     * Master switch. It is not in switchButtons, so setAllChecked and updateSwitchesEnabled never
     * change it, and its checked state decides whether the per-source switches are enabled.
     */
    public SwitchButton closeAllSwitch;
    public SwitchButton smsSwitch;
    public SwitchButton callSwitch;
    public SwitchButton facebookSwitch;
    public SwitchButton twitterSwitch;
    public SwitchButton whatsappSwitch;
    public SwitchButton skypeSwitch;
    public SwitchButton qqSwitch;
    public SwitchButton wechatSwitch;
    public SwitchButton gmailSwitch;
    public SwitchButton outlookSwitch;

    public RelativeLayout twitterLayout;
    public RelativeLayout skypeLayout;
    public RelativeLayout gmailLayout;
    public RelativeLayout outlookLayout;

    public Button addButton;
    public ImageView backButton;
    public TextView titleView;
    public TextView saveButton;
    /**
     * Working copy of the per-source flags, taken from the stored settings in bindSwitches. Every
     * switch callback writes into it, and saveSetting and the Save click put it back into the
     * settings before saving.
     */
    public NotificationSwitchEntity switchEntity;
    /**
     * The per-source switches filled by initButtonArr, close-all excluded. The batch helpers loop
     * over exactly these.
     */
    public SwitchButton[] switchButtons;
    public TextView explainTextView;
    public TextView runBackTextView;

    public SwitchButton instagramSwitch;
    public SwitchButton linkedInSwitch;
    public SwitchButton snapchatSwitch;
    public SwitchButton telegramSwitch;
    public SwitchButton kakaoSwitch;
    public SwitchButton lineSwitch;
    public SwitchButton pinterestSwitch;
    public SwitchButton messengerSwitch;
    public SwitchButton viberSwitch;
    public RelativeLayout instagramLayout;
    public RelativeLayout linkedInLayout;
    public RelativeLayout snapchatLayout;
    public RelativeLayout facebookLayout;

    /**
     * Set at the start of a close-all change and cleared by the delayed runnable 400 ms later.
     * While it is true, per-source callbacks only update switchEntity, and saveSetting skips its
     * toast.
     */
    public boolean batchUpdating = false;

    /**
     * Created at the end of onCreate. onResume always follows onCreate, so it exists before
     * checkNotificationPermission first uses it.
     */
    public PermissionPrompter permissionHelper;
    /**
     * Hold the most recently built prompt of each kind, or null until one is first shown.
     */
    public Dialog notificationDialog;
    public Dialog permissionDialog;

    /**
     * Runs on first display and again on return from the system settings screens the prompts open,
     * so the dialogs match whatever the user changed there.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkNotificationPermission();
    }

    /**
     * Closes only the other-permissions dialog; the access dialog is closed directly in
     * checkNotificationPermission.
     */
    public void dismiss() {
        if(permissionDialog != null){
            permissionDialog.dismiss();
        }
    }

    /**
     * Notification access is checked first. While it is missing, only the access prompt is shown
     * and the other permissions are not looked at. Once it is granted, the access prompt is
     * closed, and the permissions dialog is shown if anything is missing or closed if not.
     * Example: access granted in system settings with a permission still missing means that on
     * return the access dialog goes away and the permissions dialog appears.
     */
    public final void checkNotificationPermission() {
        if (!NotificationAccess.isListenerEnabled(this)) {
            showNotificationAccessPrompt();
        } else {
            if (notificationDialog != null) {
                notificationDialog.dismiss();
            }
            if(permissionHelper.hasMissingPermissions(this)){
                showOtherPermissionDialog();
            }else{
                dismiss();
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_push);
        // init must run before initButtonArr, which copies the switch references and would store
        // nulls otherwise. Both must run before bindSwitches, which loops over that array and
        // reads the views.
        init();
        initButtonArr();
        bindSwitches();
        permissionHelper = new PermissionPrompter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view and registers this activity as the listener for the switches and the
     * clickable text and buttons.
     */
    public final void init() {
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        addButton = findViewByIds(R.id.btn_softwartAdd);
        explainTextView = findViewByIds(R.id.tv_explainMain);
        saveButton = findViewByIds(R.id.tv_save);
        titleView = findViewByIds(R.id.tv_title);
        runBackTextView = findViewByIds(R.id.tv_run_back);
        closeAllSwitch = findViewByIds(R.id.swbtn_closeAll);
        smsSwitch = findViewByIds(R.id.swbtn_sms);
        callSwitch = findViewByIds(R.id.swbtn_call);
        facebookSwitch = findViewByIds(R.id.swbtn_facebook);
        twitterSwitch = findViewByIds(R.id.swbtn_twitter);
        whatsappSwitch = findViewByIds(R.id.swbtn_whatsapp);
        skypeSwitch = findViewByIds(R.id.swbtn_skype);
        qqSwitch = findViewByIds(R.id.swbtn_qq);
        wechatSwitch = findViewByIds(R.id.swbtn_wechat);
        gmailSwitch = findViewByIds(R.id.swbtn_gmail);
        outlookSwitch = findViewByIds(R.id.swbtn_outlook);
        instagramSwitch = findViewByIds(R.id.swbtn_instagram);
        linkedInSwitch = findViewByIds(R.id.swbtn_LinkedIn);
        snapchatSwitch = findViewByIds(R.id.swbtn_Snapchat);
        telegramSwitch = findViewByIds(R.id.swbtn_telegram);
        kakaoSwitch = findViewByIds(R.id.swbtn_Kakao);
        lineSwitch = findViewByIds(R.id.swbtn_LINE);
        pinterestSwitch = findViewByIds(R.id.swbtn_pinterest);
        viberSwitch = findViewByIds(R.id.swbtn_viber);
        messengerSwitch = findViewByIds(R.id.swbtn_facebook_messenger);

        closeAllSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        callSwitch.setOnCheckedChangeListener(this);
        facebookSwitch.setOnCheckedChangeListener(this);
        twitterSwitch.setOnCheckedChangeListener(this);
        whatsappSwitch.setOnCheckedChangeListener(this);
        skypeSwitch.setOnCheckedChangeListener(this);
        qqSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);
        gmailSwitch.setOnCheckedChangeListener(this);
        outlookSwitch.setOnCheckedChangeListener(this);
        instagramSwitch.setOnCheckedChangeListener(this);
        linkedInSwitch.setOnCheckedChangeListener(this);
        snapchatSwitch.setOnCheckedChangeListener(this);
        telegramSwitch.setOnCheckedChangeListener(this);
        kakaoSwitch.setOnCheckedChangeListener(this);
        lineSwitch.setOnCheckedChangeListener(this);
        pinterestSwitch.setOnCheckedChangeListener(this);
        viberSwitch.setOnCheckedChangeListener(this);
        messengerSwitch.setOnCheckedChangeListener(this);

        addButton = findViewByIds(R.id.btn_softwartAdd);

        twitterLayout = findViewByIds(R.id.rlay_twitter);
        skypeLayout = findViewByIds(R.id.rlay_skype);
        gmailLayout = findViewByIds(R.id.rlay_gmail);
        outlookLayout = findViewByIds(R.id.rlay_outlook);
        instagramLayout = findViewByIds(R.id.rlay_instagram);
        linkedInLayout = findViewByIds(R.id.rlay_LinkedIn);
        snapchatLayout = findViewByIds(R.id.rlay_Snapchat);
        facebookLayout = findViewByIds(R.id.rlay_facebook);

        saveButton.setText(getString(R.string.deviceFunc_msgPush_save));
        // The Save button is hidden, because every switch change is saved as it happens. The
        // tv_save branch in onClick runs only if this button becomes visible.
        saveButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        explainTextView.setOnClickListener(this);
        runBackTextView.setOnClickListener(this);

        // Underlines the two text links, which open the notification-listener settings and the
        // background-run screen.
        explainTextView.getPaint().setAntiAlias(true);
        explainTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        runBackTextView.getPaint().setAntiAlias(true);
        runBackTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


    }

    public void initButtonArr(){
        // Captures the 19 per-source switch fields. Any switch added to the screen must also be
        // added here for close-all to set and lock it.
        switchButtons = new SwitchButton[]{smsSwitch, callSwitch, gmailSwitch,qqSwitch,skypeSwitch,twitterSwitch,whatsappSwitch,wechatSwitch,facebookSwitch,outlookSwitch,instagramSwitch,kakaoSwitch,telegramSwitch,lineSwitch,pinterestSwitch,snapchatSwitch,linkedInSwitch,viberSwitch,messengerSwitch};
    }

    public final void bindSwitches(){
        titleView.setText(getResources().getString(R.string.deviceFunc_msgPush_title));
        closeAllSwitch.setOnCheckedChangeListener(this);
        // Listeners are attached before the stored values below are applied to the switches.
        for (SwitchButton button : switchButtons) button.setOnCheckedChangeListener(this);

        switchEntity = SettingsManager.getInstance().getSettings().getNotificationSwitchEntity();
        final boolean closeAllOn = switchEntity.isCloseAll();
        // With close-all stored on, the per-source flags are not loaded at all:
        // setAllChecked(false) turns each per-source switch off and disables it, whatever its
        // stored value. The inner else runs only if closeAllSwitch does not report checked after
        // setChecked(true), and then it only syncs the enabled state.
        if (closeAllOn) {
            closeAllSwitch.setChecked(closeAllOn);
            if (closeAllSwitch.isChecked()) {
                setAllChecked(!closeAllSwitch.isChecked());
                updateSwitchesEnabled();
            } else {
                updateSwitchesEnabled();
            }
        }else{
            // Each switch takes its own stored flag. Outlook reads the mail flag, and Messenger
            // reads the same Facebook flag as the Facebook switch, so those two always load with
            // equal values.
            smsSwitch.setChecked(switchEntity.isSms());
            callSwitch.setChecked(switchEntity.isCall());
            gmailSwitch.setChecked(switchEntity.isGmail());
            qqSwitch.setChecked(switchEntity.isQq());
            skypeSwitch.setChecked(switchEntity.isSkype());
            twitterSwitch.setChecked(switchEntity.isTwitter());
            whatsappSwitch.setChecked(switchEntity.isWhatapp());
            wechatSwitch.setChecked(switchEntity.isWechat());
            facebookSwitch.setChecked(switchEntity.isFaceBook());
            outlookSwitch.setChecked(switchEntity.isMail());
            instagramSwitch.setChecked(switchEntity.isInstagram());
            linkedInSwitch.setChecked(switchEntity.isLinkedin());
            snapchatSwitch.setChecked(switchEntity.isSnapchat());
            pinterestSwitch.setChecked(switchEntity.isPinterest());
            lineSwitch.setChecked(switchEntity.isLine());
            kakaoSwitch.setChecked(switchEntity.isKakao());
            telegramSwitch.setChecked(switchEntity.isTelegram());
            viberSwitch.setChecked(switchEntity.isViber());
            messengerSwitch.setChecked(switchEntity.isFaceBook());
        }

        // The Gmail row is hidden in both branches. The Outlook row shows only when
        // supportsAncsEmail is true.
        if(AppSession.getAppContext().getDeviceManager().supportsAncsEmail()){
            gmailLayout.setVisibility(View.GONE);
            outlookLayout.setVisibility(View.VISIBLE);
        }else{
            gmailLayout.setVisibility(View.GONE);
            outlookLayout.setVisibility(View.GONE);
        }
        // Skype stays hidden either way. Twitter, LinkedIn, Instagram, Snapchat and Facebook show
        // only when supportsAncsExtra is true. Rows not named here keep the visibility set in the
        // layout.
        if(AppSession.getAppContext().getDeviceManager().supportsAncsExtra()){
            twitterLayout.setVisibility(View.VISIBLE);
            skypeLayout.setVisibility(View.GONE);
            linkedInLayout.setVisibility(View.VISIBLE);
            instagramLayout.setVisibility(View.VISIBLE);
            snapchatLayout.setVisibility(View.VISIBLE);
            facebookLayout.setVisibility(View.VISIBLE);
        }else{
            twitterLayout.setVisibility(View.GONE);
            skypeLayout.setVisibility(View.GONE);
            linkedInLayout.setVisibility(View.GONE);
            instagramLayout.setVisibility(View.GONE);
            snapchatLayout.setVisibility(View.GONE);
            facebookLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Writes switchEntity into the shared settings object, saves it, then sends the whole settings
     * to the watch. One try covers every step, so an exception skips the steps after it and is
     * only printed: the caller is not told, and no toast appears. Example: if saveSettings throws,
     * the watch is not synced.
     */
    public final void saveSetting(){
        try{
            DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
            settings.setNotificationSwitchEntity(switchEntity);
            AppLogger.getInstance().log(LogCategory.CONNECT,TAG,switchEntity.toString());
            SettingsManager.getInstance().setSettings(settings);
            SettingsManager.getInstance().saveSettings();
            WatchController.getInstance().syncNotifications(settings);
            // Skipped during a close-all batch. The save that ends the batch runs after the flag
            // is cleared, so it does reach this toast.
            if (!batchUpdating) {
                Toast.makeText(HitFitApplication.getInstance(),
                        HitFitApplication.getInstance().getResources().getString(R.string.toast_success),
                        Toast.LENGTH_SHORT).show();
            }

            Gson gson = new Gson();
            AppLogger.getInstance().log(LogCategory.CONNECT,TAG,"saveSetting: "+gson.toJson(switchEntity));
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Applies one state to each per-source switch. The close-all handler passes
     * !closeAllSwitch.isChecked(), which is false when close-all goes on and true when it goes
     * off.
     */
    public final void setAllChecked(boolean checked) {
        for (SwitchButton button : switchButtons) button.setChecked(checked);
    }

    public final void updateSwitchesEnabled() {
        // Each per-source switch is enabled exactly when close-all is unchecked. This reads the
        // switch's current state, not switchEntity.
        for (SwitchButton button : switchButtons) button.setEnabled(!closeAllSwitch.isChecked());
    }

    public final void showNotificationAccessPrompt() {
        // Dismissing any earlier access dialog first means repeated resumes without access replace
        // the prompt rather than stacking copies.
        if (notificationDialog != null) {
            notificationDialog.dismiss();
        }
        showNotificationAccessDialog();
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Each per-source case writes one flag into switchEntity, then saves at once unless a
        // close-all batch is in progress.
        switch (buttonView.getId()) {
            case R.id.swbtn_closeAll:
                // Set before any switch below changes, so their callbacks skip saveSetting.
                // closeAll is written to switchEntity here, so the delayed save includes it.
                batchUpdating = true;
                switchEntity.setCloseAll(isChecked);

                // Turning close-all on switches every per-source switch off, then disables them.
                // Turning it off enables them first, then switches every one on, so the earlier
                // selection is not restored. Example: with only SMS on, turning close-all on and
                // then off leaves all 19 switches on.
                if (closeAllSwitch.isChecked()) {
                    setAllChecked(!closeAllSwitch.isChecked());
                    updateSwitchesEnabled();
                } else {
                    updateSwitchesEnabled();
                    setAllChecked(!closeAllSwitch.isChecked());
                }
                // After 400 ms the flag is cleared and one saveSetting stores closeAll and the
                // per-source flags and syncs them to the watch in one pass. Two close-all toggles
                // within 400 ms post two runnables, and each of them clears the flag and saves.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                batchUpdating = false;
                                finishBatchUpdate(MessagePushActivity.this);
                                Toast.makeText(HitFitApplication.getInstance(),
                                        HitFitApplication.getInstance().getResources().getString(
                                                R.string.toast_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, 400L);

                break;
            case R.id.swbtn_sms:
                switchEntity.setSms(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }

                break;
            case R.id.swbtn_call:
                switchEntity.setCall(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_gmail:
                switchEntity.setGmail(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_qq:
                switchEntity.setQq(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_skype:
                switchEntity.setSkype(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_twitter:
                switchEntity.setTwitter(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_whatsapp:
                switchEntity.setWhatapp(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_wechat:
                switchEntity.setWechat(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_facebook:
                // Facebook and Messenger both write setFaceBook, so whichever of the two changed
                // last decides the stored value for both.
                switchEntity.setFaceBook(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_outlook:
                // The Outlook switch writes the mail flag, the same one bindSwitches reads for it.
                switchEntity.setMail(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_instagram:
                switchEntity.setInstagram(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_Kakao:
                switchEntity.setKakao(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_LINE:
                switchEntity.setLine(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_LinkedIn:
                switchEntity.setLinkedin(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_pinterest:
                switchEntity.setPinterest(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_Snapchat:
                switchEntity.setSnapchat(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_telegram:
                switchEntity.setTelegram(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_viber:
                switchEntity.setViber(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            case R.id.swbtn_facebook_messenger:
                switchEntity.setFaceBook(isChecked);
                if (!batchUpdating) {
                    saveSetting();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Same save-and-sync as saveSetting, but without the try, the logging or the batch
                // check, and it closes the screen afterwards.
                DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
                settings.setNotificationSwitchEntity(switchEntity);
                SettingsManager.getInstance().setSettings(settings);
                SettingsManager.getInstance().saveSettings();
                WatchController.getInstance().syncNotifications(settings);
                Toast.makeText(HitFitApplication.getInstance(),
                                        HitFitApplication.getInstance().getResources().getString(R.string.toast_success),
                                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.tv_explainMain:
                AppLogger.getInstance().log(LogCategory.CONNECT,TAG,"onClick: tv_explainMain");
                // Opens the system notification-listener settings. On return, onResume checks
                // access again.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
            case R.id.tv_run_back:
                AppLogger.getInstance().log(LogCategory.CONNECT,TAG,"onClick: tv_run_back");
                startActivity(new Intent(this, RunBackgroundActivity.class));
                break;
            default:
                break;
        }
    }


    public final void showOtherPermissionDialog(){
        // Any earlier dialog is dismissed first, so it no longer counts as showing, and a new one
        // is built and stored in permissionDialog.
        if(permissionDialog != null){
            permissionDialog.dismiss();
        }
        if(permissionDialog==null||(permissionDialog!=null&&!permissionDialog.isShowing())){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTheme(R.style.Dialog);
            builder.setWidthRes(R.dimen.common_dialog_height);
            builder.setHeightRes(R.dimen.common_dialog_width);
            builder.setCancelable(false);
            builder.setLayout(R.layout.common_dialog);
            builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));
            builder.setBackgroundStub(R.id.tv_cancel,ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),DisplayUtils.dp2px(22.0F, this),0, SkinCompatResources.getColor(this, R.color.theme_text_color5),SkinCompatResources.getColor(this, R.color.theme_text_color6)));
            builder.setBackgroundStub(R.id.tv_action,ShapeFactory.createShape(0,DisplayUtils.dp2px(22.0F, this),0,0,SkinCompatResources.getColor(this, R.color.theme_text_color4)));
            builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
            builder.setTextViewText(R.id.tv_tipMessageMain,  getString(R.string.deviceFunc_msgPush_otherPermission));
            builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the permissions through permissionHelper, then closes the dialog.
                    // Both buttons close it, so it reappears only when checkNotificationPermission
                    // finds something missing again.
                    permissionHelper.requestStoragePermissions(MessagePushActivity.this);
                    getPermissionDialog(MessagePushActivity.this).dismiss();
                }
            });
            builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermissionDialog(MessagePushActivity.this).dismiss();
                }
            });
            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }




    /**
     * show notification access dialog
     */
    public final void showNotificationAccessDialog() {
        // The action button opens the notification-listener settings but leaves this dialog up. On
        // the next resume, checkNotificationPermission closes it if access was granted or replaces
        // it with a fresh one if not. Cancel only dismisses it, so the prompt returns on every
        // resume while access is missing.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));
        builder.setBackgroundStub(R.id.tv_cancel,ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),DisplayUtils.dp2px(22.0F, this),0, SkinCompatResources.getColor(this, R.color.theme_text_color5),SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        builder.setBackgroundStub(R.id.tv_action,ShapeFactory.createShape(0,DisplayUtils.dp2px(22.0F, this),0,0,SkinCompatResources.getColor(this, R.color.theme_text_color4)));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
        builder.setTextViewText(R.id.tv_tipMessageMain,  getString(R.string.deviceFunc_msgPush_dialogContent));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getNotificationDialog(MessagePushActivity.this).dismiss();
            }
        });
        // Stored so that the button handlers and later permission checks can dismiss this exact
        // dialog.
        notificationDialog = builder.create();
        notificationDialog.show();
    }

    /**
     * Saves the current switch states.
     */
    public static void finishBatchUpdate(MessagePushActivity messagePushActivity) {
        // Called from the delayed close-all runnable after batchUpdating is cleared, so this save
        // takes the normal path.
        messagePushActivity.saveSetting();
    }

    public static Dialog getNotificationDialog(MessagePushActivity messagePushActivity) {
        // Read at click time by the dialog buttons, so it returns whichever access dialog was
        // stored last.
        return messagePushActivity.notificationDialog;
    }

    public static Dialog getPermissionDialog(MessagePushActivity messagePushActivity) {
        // Read at click time by the dialog buttons, so it returns whichever permissions dialog was
        // stored last.
        return messagePushActivity.permissionDialog;
    }
}
