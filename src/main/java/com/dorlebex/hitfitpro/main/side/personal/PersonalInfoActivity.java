/*
 * Shows and edits the current user's profile (name, gender, birthday, height, weight and avatar)
 * and links to the goal, temperature, unit and security screens, sign-out and account deletion.
 * Every onResume reloads currentUser from DataManager, rebuilds the weight labels for the active
 * unit system and fills the views. Each picker registers its own listener on the shared
 * DialogManager singleton and edits currentUser in place. onDestroy then saves it and uploads it
 * unless isSignOut is set. Avatar changes run from AvatarPickDialog into refreshImage, through
 * album (160) or camera (161) results, to the crop screen (162), and end in uploadIcon.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.temperature.SettingTempActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.unit.SettingUnitActivity;
import com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AccountSecurityActivity;

import app.constant.PrefKeys;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.device.WatchController;
import dial.callback.ImageRefreshListener;
import app.dialog.AvatarPickDialog;
import app.upload.CosUploader;
import app.upload.UploadCallback;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.ImageUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.http.HttpRequester;
import app.user.api.UserApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as the click listener for every profile row and as the ImageRefreshListener handed to
 * AvatarPickDialog, which reports the album-or-camera choice back through refreshImage.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, ImageRefreshListener {

    public TextView titleView;
    public ImageView cameraIcon;
    public TextView userIdView;
    public TextView nameView;
    public TextView genderView;
    public TextView ageView;
    public TextView heightView;
    public TextView weightView;
    public ImageView iconView;
    public ConstraintLayout genderLayout;
    public ConstraintLayout nameLayout;
    public ConstraintLayout ageLayout;
    public ConstraintLayout heightLayout;
    public ConstraintLayout weightLayout;
    public ConstraintLayout goalLayout;
    public ConstraintLayout tempLayout;
    public ConstraintLayout unitLayout;
    public ConstraintLayout securityLayout;
    public ConstraintLayout signoutLayout;
    public ConstraintLayout deleteLayout;
    public ImageView backView;
    /**
     * Loaded in onResume and shared by all pickers, which change it in place; most handlers
     * dereference it directly, so they rely on onResume having found a user.
     */
    public UserInfo currentUser;

    public Uri imgUri;
    /**
     * Target file the camera app writes into; its path survives activity recreation through
     * onSaveInstanceState so the 161 result still points at the photo that was taken.
     */
    public File photoFile;

    /**
     * True unless UnitUtils reports imperial; it selects the label ranges, picker index math and
     * unit strings, and is re-read on every onResume so a unit change made on another screen
     * applies on return.
     */
    public boolean metricUnit;  //单位选择

    public float originWeight = 0;
    /**
     * Labels for the weight picker, rebuilt by populateWeightOptions; the picker index maps to a
     * label by position, so this list and the index math in showWeightPicker must use the same
     * start and step.
     */
    public List<String> weightStr = new ArrayList<>();
    /**
     * Initial picker index computed in showWeightPicker, clamped to a valid position in weightStr.
     */
    public int lastWeight = 0;

    /**
     * Set by signOut before finish so onDestroy skips saving and uploading, which would otherwise
     * write back a user just deleted or already uploaded on sign-out.
     */
    public boolean isSignOut;  //退出登录时 不保存数据

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_file", photoFile.getAbsolutePath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_personal_info);
        titleView = findViewByIds(R.id.tv_title);
        cameraIcon = findViewByIds(R.id.iv_camera);
        userIdView = findViewByIds(R.id.tv_user_id);
        nameView = findViewByIds(R.id.tv_name_value);
        genderView = findViewByIds(R.id.tv_gender_value);
        ageView = findViewByIds(R.id.tv_age_value);
        heightView = findViewByIds(R.id.tv_height_value);
        weightView = findViewByIds(R.id.tv_weight_value);
        iconView = findViewByIds(R.id.iv_personal_icon);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        genderLayout = findViewByIds(R.id.layout_personal_gender);
        nameLayout = findViewByIds(R.id.layout_personal_name);
        ageLayout = findViewByIds(R.id.layout_personal_age);
        heightLayout = findViewByIds(R.id.layout_personal_height);
        weightLayout = findViewByIds(R.id.layout_personal_Weight);
        goalLayout = findViewByIds(R.id.layout_account_goal);
        tempLayout = findViewByIds(R.id.layout_account_temp);
        unitLayout = findViewByIds(R.id.layout_account_unit);
        securityLayout = findViewByIds(R.id.layout_account_security);
        signoutLayout = findViewByIds(R.id.layout_account_signout);
        deleteLayout = findViewByIds(R.id.layout_account_delete);

        genderLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        iconView.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        signoutLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        securityLayout.setVisibility(View.GONE);
        backView.setOnClickListener(this);

        // 顶部标题
        titleView.setText(R.string.user_edit_title);
        // A fresh timestamped name such as IMG_<millis>.jpg in the cache dir; the saved path from
        // a previous instance replaces it so a pending camera result still matches.
        photoFile = new File(getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            photoFile = new File(savedInstanceState.getString("camera_file"));
        }

        // Skinned backgrounds are built in code because their colour comes from
        // SkinCompatResources and follows the active skin.
        setupBackgrounds();

        metricUnit = !UnitUtils.isImperial();

        // Builds labels here as well so the list exists before onResume; onResume rebuilds it in
        // case the unit changed.
        populateWeightOptions();
    }

    /**
     * Builds theme-coloured drawables with ShapeFactory for the camera badge and the sign-out row,
     * sizing them with dp values converted to pixels for this display.
     */
    public final void setupBackgrounds() {
        cameraIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(15, this),
                1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        signoutLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending edits from the pickers live only in currentUser, so leaving the screen is what
        // persists them locally and pushes them to the server.
        if (!isSignOut) {
            DataManager.getInstance().saveUser(currentUser);
            uploadUserInfo();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        metricUnit = !UnitUtils.isImperial();

        // Profile and labels are refreshed only when a current user exists; with null the views
        // keep their previous contents.
        currentUser = DataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            populateWeightOptions();
            refreshProfile();
        }

    }

    /**
     * 删除账户后退出登录
     */
    public final void deleteAccount() {
        // Uses the main user's web id, not currentUser. Integer.parseInt throws if that id is not
        // a decimal integer. Without an id only the loading dialog is closed.
        showLoadingDialog();
        final UserInfo userInfo = DataManager.getInstance().getMainUser();

        if (userInfo != null && !StringUtils.isEmpty(userInfo.getWebId())) {
            int userId = Integer.parseInt(userInfo.getWebId());
            UserApi api = new UserApi();
            api.deleteFamilyMember(userId, new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T t) {
                    // On success local data is removed before signOut, and signOut sets isSignOut
                    // so onDestroy does not save the deleted user again.
                    dismissLoadDialog();
                    DataManager.getInstance().deleteCurrentUserData();
                    signOut();
                    Toast.makeText(PersonalInfoActivity.this, R.string.toast_success,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public <T> void onError(T t) {
                    dismissLoadDialog();
                    Toast.makeText(PersonalInfoActivity.this, R.string.toast_fail,
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dismissLoadDialog();
        }
    }

    /**
     * Sign out & go to login page
     */
    public final void signOut() {
        // Must come before finish so the onDestroy that follows sees the flag.
        isSignOut = true;

        // 退出登录时   断开并置空手表
        WatchController.getInstance().clearDeviceData();

        Log.d("dalen","SignOut: **");

        // 清空当前用户id等
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        // Stored ids are cleared by writing empty strings rather than removing the keys.
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsUtils.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");

        // The login screen is started before this activity finishes, so the user lands there
        // instead of on the previous screen.
        startActivity(new Intent(PersonalInfoActivity.this, LoginChoiceActivity.class));
        finish();

    }

    /**
     * Opens a two-choice bottom dialog preselected with the current gender. A change and a confirm
     * both update the label, save the user and reload the icon, because the fallback avatar
     * depends on gender. The change callback also dismisses, so a single tap closes the dialog.
     */
    public void clickGander() {
        DialogManager.getInstance().showBottomSelectDialog(this, getString(R.string.user_male),
            getString(R.string.user_female), currentUser.getGender(), true);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSelectionChanged(boolean left) {
                genderView.setText(getString(left ? R.string.user_male :
                    R.string.user_female));

                if (currentUser != null) {
                    currentUser.setGender(left);
                    DataManager.getInstance().saveUser(currentUser);
                }

                DialogManager.getInstance().dismissAll();

                loadIcon();

            }

            @Override
            public void onSelectionConfirmed(boolean left) {
                genderView.setText(getString(left ? R.string.user_male :
                    R.string.user_female));
                if (currentUser != null) {
                    currentUser.setGender(left);
                    DataManager.getInstance().saveUser(currentUser);
                }

                loadIcon();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Static bridge so the Glide failure callback can switch to the gender icon for the given
     * user.
     */
    public static void refreshGenderIcon(PersonalInfoActivity activity, UserInfo userInfo) {
        activity.showGenderIcon(userInfo);
    }

    public final void uploadUserInfo() {
        // The server id is looked up from the local user id; with no mapping nothing is uploaded.
        final String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(currentUser.getUserId()));

        if (!StringUtils.isEmpty(webId)) {
            final UserApi userApi = new UserApi();

            // Birthday is sent as yyyy-MM-dd. An empty nickname falls back to the web id. Gender
            // is encoded as "1" for male and "2" for female. Height is truncated to whole units,
            // so 175.8 is sent as 175.
            String birthday = DateUtils.formatDate(currentUser.getBirthday().getTime(), "yyyy-MM-dd");
            String nickName = currentUser.getLastName();
            if (StringUtils.isEmpty(nickName)) {
                nickName = webId;
            }

            userApi.updateUserDetails(PersonalInfoActivity.this,
                    Integer.parseInt(webId),
                    birthday,
                    "" + currentUser.getIconUrl(),
                    currentUser.getGender() ? "1" : "2",
                    (int) currentUser.getHeight(),
                    currentUser.getWeight(),
                    nickName,
                    currentUser.getRelation(),
                    "",
                    StringUtils.getCountryCode(this),
                    new HttpRequester.ResultCallback() {
                        // Both outcomes are only logged; a failed upload is not retried and the
                        // local copy remains the saved version.
                        @Override
                        public <T> void onSuccess(T response) {
                            Log.d(TAG, "setUser onSuccess: ");
                        }

                        @Override
                        public <T> void onError(T error) {
                            Log.d(TAG, "setUser onFail: ");
                        }
                    });
        }
    }

    public final void refreshProfile() {
        if (null != currentUser) {
            // A tourist account with no name gets PrefKeys.TOURIST as its first name, although the
            // name label shows lastName.
            if (TextUtils.isEmpty(currentUser.getLastName()) && currentUser.getUserId().equals(PrefKeys.TOURIST)) {
                currentUser.setFirstName(PrefKeys.TOURIST);
            }

            // The id row shows the email only when an email exists and relation is empty; in every
            // other case the row is blanked.
            if (!StringUtils.isEmpty(currentUser.getEmail()) &&
                    StringUtils.isEmpty(currentUser.getRelation())) {
                userIdView.setText(getString(R.string.user_edit_id) + currentUser.getEmail());
            } else {
                userIdView.setText("");
            }

            nameView.setText(currentUser.getLastName());
            genderView.setText(getString(currentUser.getGender() ? R.string.user_male :
                    R.string.user_female));
            // Formatted with the default locale as month, day and year.
            ageView.setText(DateUtils.formatDate(currentUser.getBirthday().getTime(), "MMM. dd yyyy"));

            updateMetrics();
            loadIcon();
        }
    }

    /**
     * With no icon URL the gender drawable is shown. Otherwise the URL is loaded circle-cropped,
     * and the background is made transparent so nothing shows around the crop.
     */
    public final void loadIcon() {
        if (TextUtils.isEmpty(currentUser.getIconUrl())) {
            showGenderIcon(currentUser);
        } else {
            iconView.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(this).load(currentUser.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On load failure, falls back to the gender icon. Returning true keeps Glide's
                    // own failure handling from clearing it.
                    refreshGenderIcon(PersonalInfoActivity.this, currentUser);
                    // Returning true tells Glide the failure is handled, so it does not put its
                    // error placeholder over the gender icon just set.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide place the loaded drawable into iconView as usual.
                    return false;
                }
            }).apply(options).into(iconView);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_personal_age:
                showBirthdayPicker();
                break;

            case R.id.layout_personal_Weight:
                showWeightPicker();
                break;

            case R.id.layout_personal_gender:
                clickGander();
                break;

            case R.id.layout_personal_height:
                showHeightPicker();
                break;

            case R.id.layout_personal_name:
                editName();
                break;

            case R.id.layout_account_goal:
                startActivity(new Intent(this, GoalsSettingActivity.class));
                break;

            case R.id.layout_account_temp:
                startActivity(new Intent(this, SettingTempActivity.class));
                break;

            case R.id.layout_account_unit:
                startActivity(new Intent(this, SettingUnitActivity.class));
                break;

            case R.id.layout_account_security:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;

            case R.id.layout_account_signout:
                // Saves and uploads here because signOut sets isSignOut, which stops onDestroy
                // from doing it.
                DataManager.getInstance().saveUser(currentUser);
                uploadUserInfo();
                signOut();
                break;

            case R.id.layout_account_delete:
                showDeleteDialog();
                break;

            case R.id.iv_personal_icon:
                //修改图片
                final AvatarPickDialog avatarPickDialog = new AvatarPickDialog(PersonalInfoActivity.this, R.style.Dialog, PersonalInfoActivity.this);

                avatarPickDialog.setAlbumText(getString(R.string.user_edit_album));
                avatarPickDialog.setPhotoText(getString(R.string.user_edit_takePhoto));

                avatarPickDialog.show();
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void refreshImage(int type) {
        // 160 starts the album picker with the same code, so its result arrives in
        // onActivityResult under 160; any other value takes the camera path.
        if (type == 160) {
            ImageUtils.pickImage(PersonalInfoActivity.this, 160);
        } else {
            //判断权限
            if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, only the request is made; capture starts on a
                // later call once the permission is granted.
                ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                imgUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider创建一个content类型的Uri
                    imgUri = FileProvider.getUriForFile(PersonalInfoActivity.this, getPackageName() + ".fileprovider", photoFile);
                }
                // The camera result returns to onActivityResult as 161, and the image is read from
                // photoFile, not from the Intent.
                ImageUtils.captureImage(PersonalInfoActivity.this, imgUri, 161);
            }
        }
    }

    /**
     * 刷新身高 体重数据
     */
    public final void updateMetrics() {
        String heightUnit;
        String weightUnit;
        if (!metricUnit) {
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }

        //根据公英制转换显示
        heightView.setText((int) UnitUtils.toImperialRounded(currentUser.getHeight(), 3)  + " " + heightUnit);
        if(metricUnit) {
            weightView.setText((int) UnitUtils.roundToScale(UnitUtils.toImperialRounded(currentUser.getWeight(), 4)+ 0.011f, 1, 0.0f) + " " + weightUnit);
        }else {
            weightView.setText(UnitUtils.roundToScale(UnitUtils.toImperialRounded(currentUser.getWeight(), 4)+ 0.011f, 1, 0.0f) + " " + weightUnit);
        }
    }

    /*删除账户*/
    public final void showDeleteDialog() {
        //提示
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.delete_accountTip),
                getString(R.string.dialog_cancel), getString(R.string.common_confirm));

        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                // The prompt is closed before deletion starts; deleteAccount shows its own loading
                // dialog.
                DialogManager.getInstance().dismissAll();
                deleteAccount();
            }
        });
    }

    /**
     * Metric labels run from 10 to 200 in steps of 1, giving 191 entries; imperial labels run from
     * 22 to 858 in steps of 0.5, giving 1673 entries. Steps of 0.5 are exact in binary floating
     * point, so the loop counter does not drift.
     */
    public final void populateWeightOptions() {  //公英切换重新赋值
        weightStr.clear();
        float weight = 0;
        if (metricUnit) {
            while (weight <= 190) {
                weightStr.add(String.valueOf((int) UnitUtils.roundToScale(10 + weight, 1, 0.0f)));
                weight += 1;
            }
        } else {
            while (weight <= 836f) {
                weightStr.add(String.valueOf(UnitUtils.roundToScale(22 + weight, 1, 0.0f)));
                weight = weight + 0.5f;
            }
        }
    }

    /**
     * 头像
     */
    public final void showGenderIcon(UserInfo userInfo) {
        // Chooses the male drawable when isGender is true and the female one otherwise; loadIcon
        // uses it when there is no URL or the download fails.
        if (userInfo.isGender()) {
            iconView.setImageResource(R.drawable.personal_icon);
        } else {
            iconView.setImageResource(R.drawable.personal_icon_female);
        }
    }

    public final void showBirthdayPicker() {
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(currentUser.getBirthday().getTime());
        // Calendar months are 0-based, so one is added for the dialog; the confirm handler
        // subtracts it again.
        DialogManager.getInstance().showBottomDateDialog(this, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH), 0, 1900, false);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onDateConfirmed(int year, int month, int day) {
                Calendar birthday = Calendar.getInstance();
                birthday.set(year, month - 1, day);
                // Only the in-memory user changes here; it is persisted when onDestroy calls
                // saveUser, or by another save before then.
                currentUser.setBirthday(birthday.getTime());

                ageView.setText(StringUtils.formatDate(PersonalInfoActivity.this,currentUser.getBirthday().getTime()));
            }
        });
    }

    public final void showHeightPicker() {
        float height = currentUser.getHeight();

        List<String> heightStrings = new ArrayList<>();
        int position;

        // Metric lists 201 labels, 40 to 240 cm, and the index is the truncated height minus 40,
        // so 175.6 cm gives index 135. Imperial lists 80 labels, 15 to 94, indexed from the
        // UnitUtils value minus 15.
        if (metricUnit) {   //根据公英制选择切换
            for (int i = 0; i <= 200; i++) {
                heightStrings.add(String.valueOf(i + 40));  //40~240
            }
            position = (int) height - 40;
        } else {
            for (int i = 0; i <= 79; i++) {
                heightStrings.add(String.valueOf(i + 15));  //皆为整数 15~94
            }
            position = (int) UnitUtils.toImperialRounded(height, 3) - 15;
        }

        // Heights outside the list are pinned to its ends; for example 30 cm gives -10, which
        // becomes index 0.
        if (position < 0) {
            position = 0;
        }
        if (position >= heightStrings.size()) {
            position = heightStrings.size() - 1;
        }


        DialogManager.getInstance().showBottomSingleUnitDialog(this, heightStrings, position, UnitUtils.getDistanceUnit());
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleValueChanged(int value) {
                if (metricUnit) {
                    currentUser.setHeight(value + 40);
                } else {
                    currentUser.setHeight(Float.parseFloat("" + UnitUtils.toMetric(value + 15, 9)));
                }
                updateMetrics();

            }
        });

    }

    public final void editName() {
        // The name is read from and written to lastName, and a null or empty value becomes "" so
        // the edit field never shows "null".
        String firstName = currentUser.getLastName();
        if (StringUtils.isEmpty(firstName)) {
            firstName = "";
        }

        // The listener is registered before the dialog opens, so it is in place when the dialog
        // first reports a confirm.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onEditConfirmed(String text) {
                currentUser.setLastName(text);
                nameView.setText(text);
                DialogManager.getInstance().dismissAll();
            }
        });

        DialogManager.getInstance().showEditDialog(this, "" + firstName);
    }

    public final void showWeightPicker() {
        float weight = currentUser.getWeight();
        // Stores the starting weight in originWeight before picking begins.
        originWeight = weight;

        if (metricUnit) {
            // Inverts the label formulas in populateWeightOptions. Metric 70.4 kg gives (int)60.4
            // = 60, whose label is 70. In imperial a weight of 154.3 lb gives (154.3 - 22) / 0.5 =
            // 264.6, which truncates to 264 and maps to the label 154.0.
            lastWeight = (int) (weight - 10);
        } else {
            lastWeight = (int) ((weight * UnitUtils.KG_TO_LB - 22) / 0.5f);
        }

        // Clamped to [0, size - 1] so weights below the first label or above the last one still
        // open the dialog on a valid row.
        lastWeight = lastWeight < 0 ? 0 : lastWeight;
        lastWeight = lastWeight >= weightStr.size() ? weightStr.size() - 1 : lastWeight;

        DialogManager.getInstance().showBottomSingleUnitDialog(this, weightStr, lastWeight, UnitUtils.getWeightUnit());
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleValueChanged(int value) {
                // Reverses the label formulas: metric index plus 10 kg, imperial index times 0.5
                // plus 22 lb, then converted to the stored metric value by UnitUtils.toMetric.
                // Like height, every scroll applies at once.
                if (metricUnit) {
                    currentUser.setWeight(value + 10);
                } else {
                    currentUser.setWeight(Float.parseFloat("" + UnitUtils.toMetric(value * 0.5f + 22, 10)));
                }
                updateMetrics();

            }
        });

    }

    /**
     * 上传裁剪后的头像
     *
     * @param path
     */
    public void uploadIcon(final String path) {
        // The loading dialog stays until a callback runs. Success posts refreshProfile, and
        // failure posts a toast, through the handler, and both are skipped once activityRun is
        // false.
        showLoadingDialog();
        File file = new File(path);
        CosUploader cosUploader = new CosUploader();
        String imgName = file.getName();
        String filePathName = file.getAbsolutePath();

        cosUploader.uploadHeadFile(imgName, filePathName, PersonalInfoActivity.this);
        cosUploader.setCallback(new UploadCallback() {
            @Override
            public void onUploadSuccess(String iconUrl) {
                dismissLoadDialog();
                // An empty URL only closes the dialog; the stored icon and the preview are left as
                // they were.
                if (!StringUtils.isEmpty(iconUrl)) {
                    currentUser.setIconUrl(iconUrl);

                    DataManager.getInstance().saveUser(currentUser);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(activityRun) {
                                refreshProfile();
                            }
                        }
                    });
                }
            }

            @Override
            public void onUploadFail(String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRun) {
                            Toast.makeText(PersonalInfoActivity.this, getString(R.string.dial_state_failure), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                        }
                    }
                });
            }
        });
    }


    /**
     * 图片裁剪
     *
     * @param file
     */
    public void goToCrop(File file, int width, int height, int requestCode) {
        // The crop screen receives the target size and source path through these extras and
        // returns its result under requestCode.
        Intent intent = new Intent(PersonalInfoActivity.this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", file.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            if (data != null) {
                // Reads the gender result from the boolean extra "data", defaulting to male, and
                // saves it to the user found by the stored id rather than to currentUser.
                boolean isMale = data.getBooleanExtra("data", true);
                genderView.setText(getString(isMale ? R.string.user_male :
                    R.string.user_female));
                UserInfo userInfo = DataManager.getInstance().getUserById(DataManager.getInstance().getStoredUserId());
                if (userInfo != null) {
                    userInfo.setGender(isMale);
                    DataManager.getInstance().saveUser(userInfo);
                }
            }
        } else if (requestCode == 160) {
            try {
                // 获取图片 进行裁剪
                File dir = new File(PersonalInfoActivity.this.getCacheDir(), "img");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // When the album picker is cancelled, data is null and the resulting exception is
                // caught below, so nothing happens.
                Uri uri = Uri.parse(ImageUtils.getFilePath(PersonalInfoActivity.this, data.getData()));
                File file = new File(uri.getPath());

                WindowManager manager = (WindowManager) PersonalInfoActivity.this.getSystemService(PersonalInfoActivity.this.WINDOW_SERVICE);
                int windowsWidth = manager.getDefaultDisplay().getWidth();
                // Both values come from the display width, so the crop is square, for example 1080
                // by 1080 on a screen 1080 pixels wide.
                int windowsHeight = manager.getDefaultDisplay().getWidth();

                goToCrop(file, windowsWidth, windowsHeight, 162);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 161) {
            WindowManager manager = (WindowManager) PersonalInfoActivity.this.getSystemService(PersonalInfoActivity.this.WINDOW_SERVICE);
            int windowsWidth = manager.getDefaultDisplay().getWidth();
            int windowsHeight = manager.getDefaultDisplay().getWidth();
            // Cropping starts only when the camera reports RESULT_OK; otherwise photoFile may hold
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                goToCrop(photoFile, windowsWidth, windowsHeight, 162);
            }
        } else if (requestCode == 162) {
            // 获取裁剪完成的图片
            if (data != null) {
                String cropPath = data.getStringExtra("CROP_PATH");
                // The upload starts and the cropped file is previewed at once with 40dp rounded
                // corners. Glide is bound to the application context, so the load is not tied to
                // this activity's lifecycle. The preview shows before the upload finishes.
                uploadIcon(cropPath);
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(40, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance())
                        .load(cropPath)
                        .apply(options)
                        .into(iconView);
            }
        }
    }
}
