/*
 * Checks runtime permissions for Bluetooth, location, SMS, phone, call log and contacts, and shows
 * the dialogs that lead the user to grant them. requestLocationPermission works out which single
 * prompt applies and shows it through DialogManager. That dialog's cancel callback then requests
 * location, calls requestBluetoothPermissions or opens system settings. requestStoragePermissions
 * asks through XXPermissions and, after a permanent denial, falls back to showDeniedDialog, which
 * links to the app's permission page. The two dialogs are kept in permissionDialog and
 * settingDialog so their button handlers and dismissDialogs can close them.
 */
package app.home.dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.Builder;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 运行时权限请求：定位、蓝牙、短信/电话等权限的请求与相关弹窗展示。
 */
public class PermissionPrompter {

    /**
     * Holds the dialog last built by showDeniedDialog; each call replaces it, and dismissDialogs
     * dismisses it but leaves the reference set.
     */
    public CustomDialog permissionDialog;
    /**
     * Built lazily by showPushDialog and reused while non-null; dismissDialogs sets it back to
     * null so the next showPushDialog builds a fresh one.
     */
    public CustomDialog settingDialog;
    private List<String> missingPermissionList = new ArrayList<String>();
    /**
     * Collects the Bluetooth permissions passed to requestPermissions; requestBluetoothPermissions
     * appends to it on each call and nothing in this class removes entries.
     */
    public List<String> permissions = new ArrayList<>();

    /**
     * Shows at most one prompt, about Bluetooth, location permission or GPS, unless the user has
     * turned the prompt off through its confirm action.
     */
    public void requestLocationPermission(Activity activity) {
        // 1: 缺少定位权限；2: GPS 未开启；3: 缺少蓝牙权限
        int requestState;
        // onConfirm below stores false under this key, after which every call returns here; the
        // default true lets the first call through.
        boolean localPermissionState = PermissionPrefs.getBoolean(activity, "LOCAL_PERMISSION3", true);
        if (!localPermissionState) {
            return;
        }
        // On API 31 and later only Bluetooth scan and connect are checked and location permission
        // is not; below 31 only fine location is checked.
        if (Build.VERSION.SDK_INT >= 31) {
            int hasBluetoothScan = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN);
            int hasBluetoothConnect = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
            // 0 is PackageManager.PERMISSION_GRANTED, so either permission being missing gives
            // state 3.
            if (hasBluetoothScan != 0 || hasBluetoothConnect != 0) {
                requestState = 3;
            } else {
                requestState = 0;
            }
        } else {
            // Uses the application context; permission grants belong to the package, so the result
            // is the same as checking against the activity.
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                requestState = 0;
            } else {
                requestState = 1;
            }
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS being off overrides the earlier state, so with GPS off and Bluetooth also missing
        // the state becomes 2 and the user goes to location settings rather than the Bluetooth
        // request.
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsStatus) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", " gps no open ");
            requestState = 2;
        }
        if (requestState == 0) {
            return;
        }
        DialogManager.getInstance().showLocalPermissionDialog(activity, activity.getString(R.string.dialog_localPermissionTip), activity.getString(R.string.runBackground_setting), activity.getString(R.string.dialog_dontRemind));
        // Copied into a final local so the anonymous listener can read it later.
        final int promptState = requestState;
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                // Stores false so later calls return at the flag check without showing anything.
                PermissionPrefs.putBoolean(activity, "LOCAL_PERMISSION3", false);
            }

            @Override
            public void onCancel() {
                if (promptState == 1) {
                    // When this flag is true the app details settings page opens instead of the
                    // system permission prompt.
                    boolean permissionReject = PermissionPrefs.getBoolean(activity, "LOCAL_PERMISSION_REJECT", false);
                    if (permissionReject) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        // Request code 1001 lets the activity's onRequestPermissionsResult tell
                        // this request apart from the Bluetooth request, which uses 2001.
                        ActivityCompat.requestPermissions(activity, permissions, 1001);
                    }
                } else if (promptState == 3) {
                    requestBluetoothPermissions(activity);
                } else {
                    // Reached for state 2 (GPS off) and opens the system location source settings.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests storage, SMS, phone state, call log and contacts permissions as one batch; the set
     * depends on the API level.
     */
    public void requestStoragePermissions(Activity activity) {
        // From API 28 SEND_SMS and ANSWER_PHONE_CALLS are included; below 28 SEND_SMS is left out
        // and CALL_PHONE is used instead, the same split hasMissingPermissions checks.
        if (Build.VERSION.SDK_INT >= 28) {
            XXPermissions.with(activity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_SMS)
                    .permission(Manifest.permission.SEND_SMS)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .permission(Manifest.permission.READ_CALL_LOG)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .permission(Manifest.permission.ANSWER_PHONE_CALLS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // Only a permanent denial opens the dialog; after an ordinary denial
                            // the system can still prompt on the next request.
                            if (doNotAskAgain) {
                                showDeniedDialog(activity, permissions);
                            }
                        }
                    });
        } else {
            XXPermissions.with(activity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_SMS)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .permission(Manifest.permission.READ_CALL_LOG)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .permission(Manifest.permission.CALL_PHONE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            if (doNotAskAgain) {
                                showDeniedDialog(activity, permissions);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true as soon as one permission from requestStoragePermissions' list for this API
     * level, apart from WRITE_EXTERNAL_STORAGE, is not granted; otherwise false.
     */
    public boolean hasMissingPermissions(Context context) {
        int readSmsState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
        if (readSmsState != 0) {
            return true;
        }
        // SEND_SMS is checked on every level but only counts from API 28, matching the request
        // list.
        int sendSmsState = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        if (Build.VERSION.SDK_INT >= 28 && sendSmsState != 0) {
            return true;
        }
        int readPhpState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (readPhpState != 0) {
            return true;
        }
        int readCallLogState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        if (readCallLogState != 0) {
            return true;
        }
        int readContactsState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (readContactsState != 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            int answerPhpState = ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS);
            if (answerPhpState != 0) {
                return true;
            }
        } else {
            int callPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if (callPhoneState != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * permissionDialog keeps its reference after dismissal, while settingDialog is nulled so
     * showPushDialog rebuilds it next time.
     */
    public void dismissDialogs() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (settingDialog != null) {
            settingDialog.dismiss();
            settingDialog = null;
        }
    }

    /**
     * On API 31 and later adds Bluetooth connect and scan to the shared list and requests the
     * whole list with code 2001; on older levels nothing is added, so a fresh instance makes no
     * request.
     */
    public void requestBluetoothPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 2001);
        }
    }

    /**
     * Shows a message-push prompt whose action button closes it and opens MessagePushActivity; the
     * dialog is built only when settingDialog is null.
     */
    public void showPushDialog(Activity activity) {
        if (settingDialog == null) {
            Builder builder = new Builder(activity);
            builder.setTheme(R.style.Dialog);
            builder.setWidthRes(R.dimen.common_dialog_height);
            builder.setHeightRes(R.dimen.common_dialog_width);
            builder.setCancelable(false);
            builder.setLayout(R.layout.common_dialog);
            builder.setTextViewText(R.id.tv_tipMessageMain, activity.getResources().getString(R.string.deviceFunc_msgPush_dialogContent));
            builder.setTextViewText(R.id.tv_action, activity.getResources().getString(R.string.dialog_action));
            builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, activity), DisplayUtils.dp2px(22.0F, activity), 0, SkinCompatResources.getColor(activity, R.color.theme_text_color5), SkinCompatResources.getColor(activity, R.color.common_text_color_white)));
            builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, activity), 0, 0, SkinCompatResources.getColor(activity, R.color.theme_color)));
            builder.setTextViewText(R.id.tv_cancel, activity.getResources().getString(R.string.dialog_cancel));
            builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler reads settingDialog at click time rather than holding the
                    // dialog it was built with.
                    if (settingDialog != null) {
                        settingDialog.dismiss();
                    }
                    Intent intent = new Intent(activity, MessagePushActivity.class);
                    activity.startActivity(intent);
                }
            });
            builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingDialog != null) {
                        settingDialog.dismiss();
                    }
                }
            });
            builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingDialog != null) {
                        settingDialog.dismiss();
                    }
                }
            });
            settingDialog = builder.create();
        }
        // A reused dialog that is already showing is left alone, so repeated calls while it is
        // visible do nothing.
        if (settingDialog != null && !settingDialog.isShowing()) {
            settingDialog.show();
        }
    }

    /**
     * Builds a new not-authorized dialog on every call and stores it in permissionDialog, so
     * button handlers act on the most recently built one.
     */
    public final void showDeniedDialog(final Activity act, final List<String> permissions) {
        Builder builder = new Builder(act);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, act.getResources().getString(R.string.main_permission_notAuthorization));
        builder.setTextViewText(R.id.tv_action, act.getResources().getString(R.string.dialog_action));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, act), DisplayUtils.dp2px(22.0F, act), 0, SkinCompatResources.getColor(act, R.color.theme_text_color5), SkinCompatResources.getColor(act, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, act), 0, 0, SkinCompatResources.getColor(act, R.color.theme_color)));
        builder.setTextViewText(R.id.tv_cancel, act.getResources().getString(R.string.dialog_cancel));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                // Opens the XXPermissions settings page for the permissions that onDenied
                // reported.
                XXPermissions.startPermissionActivity(act, permissions);
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        });
        permissionDialog = builder.create();
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }
}
