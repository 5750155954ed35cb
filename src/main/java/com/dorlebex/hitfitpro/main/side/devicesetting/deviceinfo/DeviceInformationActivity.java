/*
 * Shows the bound device's firmware version, name and ID, and offers reset and unbind actions
 * behind confirmation dialogs. `onCreate` finds the views and styles them, then `initView` fills
 * the texts from the bound device record and shows the reset row only for supported SDK types.
 * `onClick` routes a reset tap to a dialog that restarts the watch. A tap on the band row either
 * goes through a PK warning, which first stops PK uploads, or opens the unbind dialog. Both paths
 * call `restartDevice` and close the screen in its callback. Each dialog is kept in a field so
 * that its own button listeners can dismiss it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.util.DialogManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.device.WatchController;
import app.device.model.FeatureType;
import app.device.manager.FeatureBits;
import app.ui.dialog.CustomDialog;
import app.db.entity.DeviceInfo;
import app.data.DataManager;
import app.pk.rank.PkManager;
import app.log.AppLogger;
import app.log.LogCategory;

import skin.support.content.res.SkinCompatResources;

public class DeviceInformationActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout bandLayout;
    public TextView firmwareView;
    public TextView bluetoothView;
    public TextView macView;
    public TextView resetView;
    public ImageView nextIcon;
    public Dialog resetDialog;
    public Dialog unbindDialog;
    public TextView titleView;
    public ImageView backIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_device_info_setting);
        TextView saveView = findViewByIds(R.id.tv_save);
        titleView =  findViewByIds(R.id.tv_title);
        backIcon =  findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        nextIcon = (ImageView) findViewByIds(R.id.iv_next);
        firmwareView =  findViewByIds(R.id.tv_firmware_version_value);
        bluetoothView =  findViewByIds(R.id.tv_bluetooth_value);
        macView =  findViewByIds(R.id.tv_mac_value);
        resetView =  findViewByIds(R.id.tv_reset);
        bandLayout =  findViewByIds(R.id.layout_band);
        bandLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22f, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        initView();
    }

    public final void showResetDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        // A non-cancelable dialog ignores back presses and outside taps, so it closes only through
        // its two buttons.
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));

        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1f, this), DisplayUtils.dp2px(22f, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22f, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_deviceInfo_resetTip));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before `restartWatch` so it does not stay on screen
                // while the restart runs.
                resetDialog.dismiss();
                WatchController.getInstance().restartWatch();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
            }
        });
        // The listeners read `resetDialog` when clicked, and it is assigned here before `show`, so
        // it is set before any button can be pressed.
        resetDialog = builder.create();
        resetDialog.show();
    }


    public final void showUnbindDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));

        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1f, this), DisplayUtils.dp2px(22f, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22f, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_deviceInfo_unbindTip));


        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
                // The loading dialog covers the wait for `restartDevice`. Its callback ignores
                // `code` and `result`, so the screen closes and the loading dialog goes away
                // whatever the outcome.
                showLoadingDialog();
                AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "unPairDevice 1 ");
                WatchController.getInstance().restartDevice((code, result) -> {
                    finish();
                    dismissLoadDialog();
                });
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
            }
        });
        unbindDialog = builder.create();
        unbindDialog.show();
    }


    public final void initView() {
        titleView.setText(getString(R.string.deviceFunc_deviceInfo_title));
        resetView.setOnClickListener(this);
        bandLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        DeviceInfo deviceInfoEntity = DataManager.getInstance().getBoundDevice();
        // With no bound device the three value fields keep their layout text. The `+""`
        // concatenations turn each value into a string, and a null value appears as "null".
        if (deviceInfoEntity != null) {
            firmwareView.setText(deviceInfoEntity.getFirmwareVersion()+"");
            bluetoothView.setText(deviceInfoEntity.getDeviceName()+"");
            macView.setText(deviceInfoEntity.getDeviceId()+"");
        }

        // Reset is shown for SDK types one, two, three and five, and for type four only when the
        // RESET feature bit is enabled. Any other case hides both the row and its arrow.
        if (WatchController.getInstance().isSdkTypeThree() || WatchController.getInstance().isSdkTypeTwo()
                || (WatchController.getInstance().isSdkTypeFour()&& FeatureBits.isModuleEnabled(FeatureType.RESET.value()))
                || WatchController.getInstance().isSdkTypeFive() || WatchController.getInstance().isSdkTypeOne()) {
            resetView.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.VISIBLE);
        } else {
            resetView.setVisibility(View.GONE);
            nextIcon.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_reset) {
            // A visible reset row still needs `isDeviceTypeTwo` at tap time; otherwise the
            // connect-watch toast is shown instead of the dialog.
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                showResetDialog();
            } else {
                Toast.makeText(this, getString(R.string.toast_connectWatch), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.layout_band) {
            // While a PK is running, unbinding first shows the PK warning instead of the normal
            // unbind dialog.
            if (PkManager.getInstance().isPkRunning()) {
                DialogManager.getInstance().showCommonDialog(this, getString(R.string.pkLeader_unbindDesc), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // PK uploads are turned off before the restart, and this path closes the
                        // screen in the callback without showing the loading dialog.
                        PkManager.getInstance().setCanUpload(false);
                        AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "unPairDevice 1 ");
                        WatchController.getInstance().restartDevice((code, result) -> finish());
                    }

                });

            } else {
                showUnbindDialog();
            }
        }
    }
}
