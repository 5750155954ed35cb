/*
 * Creates a new family member or edits an existing one, depending on whether the launching intent
 * carries a "user_id" extra. Picker dialogs write the name, relation, gender, birthday, height and
 * weight straight into the shared user object, and isInfoComplete gates every save path. New
 * members go through addFamily, which creates the member on the server and then calls saveAndNext;
 * members that already have an id go to saveAndNext directly. pendingAction is set by the dialogs
 * before that call and decides whether saveAndNext closes the page or opens the scan page. Avatar
 * changes pass through gallery or camera, a crop screen and an upload, chained by request codes
 * 160, 161 and 162.
 */
package com.dorlebex.hitfitpro.main.side.family;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.DateUtils;
import app.util.DialogManager;
import app.util.ImageUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.ui.dialog.CustomDialog;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.DisplayUtils;
import app.session.AppSession;
import app.dialog.AvatarPickDialog;
import dial.callback.ImageRefreshListener;
import app.upload.CosUploader;
import app.upload.UploadCallback;
import app.http.HttpRequester;
import app.user.api.UserApi;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 家庭成员添加或编辑页面。
 *
 * <p>支持新增家庭成员、编辑已有成员信息、修改头像、选择关系、性别、生日、身高、
 * 体重，并支持绑定或解绑手环设备。页面保存完成后按用户选择进入设备扫描页面
 * 或关闭页面。</p>
 */
public class AddFamilyActivity extends BaseActivity implements View.OnClickListener,
        ImageRefreshListener {
    /**
     * 页面首次加载时传入的家庭成员 ID。
     *
     * <p>为空表示新增家庭成员，不为空表示进入编辑指定成员信息模式。</p>
     */
    public String userId;

    /**
     * 当前正在编辑或准备保存的家庭成员信息。
     *
     * <p>初始化时会加载数据库中的家庭成员；新增模式下会基于主用户单位配置创建新对象。</p>
     */
    public UserInfo user;

    /**
     * 当前页面弹出的确认或选择对话框实例。
     */
    public Dialog currentDialog;

    /**
     * 是否已完成基础信息设置（关系、性别）。
     */
    public boolean basicInfoSet;

    /**
     * 是否已绑定设备
     */
    public boolean hasBoundDevice;
    /**
     * 用户信息确认后的下一步操作。
     *
     * <p>0 表示尚未确认，1 表示后续只返回上一页面，2 表示后续进入扫码绑定页面。</p>
     */
    public int pendingAction = 0; // 1 return home, 2 connect bracelet

    /**
     * 家庭成员关系下拉选项
     */
    public List<String> relationOptions = new ArrayList<>();
    /**
     * 性别选择选项列表
     */
    public List<String> genderOptions = new ArrayList<>();
    /**
     * 当前选中的家庭成员关系值。
     *
     * <p>该值随选择对话框变化而更新，确认后写入 {@link #user}。</p>
     */
    public String selectedRelation = "";
    /**
     * 当前选中的关系选项索引。
     */
    public int relationIndex = 0;
    /**
     * 当前选中的性别选项索引。
     *
     * <p>0 表示男，1 表示女。</p>
     */
    public int genderIndex = 0;
    /**
     * 页面当前文本使用公制单位
     */
    public boolean metricUnit;
    /**
     * 标记在添加成员失败时是否关闭页面。
     *
     * <p>用于处理未绑定设备返回时，添加接口失败后仍按用户选择结束页面的场景。</p>
     */
    public boolean finishOnFail = false;
    /**
     * 相机拍照生成头像文件。
     */
    public File photoFile;
    /**
     * 相机拍照生成头像文件 Uri。
     */
    public Uri photoUri;

    /**
     * 标题文本
     */
    public TextView titleText;
    /**
     * 姓名文本框，点击后可编辑家庭成员名称。
     */
    public TextView nameValueText;
    /**
     * 关系选择文本框。
     */
    public TextView relationText;
    /**
     * 性别选择文本框。
     */
    public TextView genderText;
    /**
     * 生日选择文本框。
     */
    public TextView birthdayText;
    /**
     * 身高选择文本框，单位随用户设置变化。
     */
    public TextView heightText;
    /**
     * 体重选择文本框，单位随用户设置变化。
     */
    public TextView weightText;
    /**
     * 绑定或解绑设备按钮文本
     */
    public TextView bandDeviceText;
    /**
     * 修改头像按钮
     */
    public ImageView cameraIcon;
    /**
     * 蓝牙名称文本框
     */
    public TextView bluetoothText;
    /**
     * 蓝牙mac文本框
     */
    public TextView macText;
    /**
     * 固件版本文本框
     */
    public TextView firmwareText;
    /**
     * 头像控件
     */
    public ImageView personalIcon;
    /**
     * 返回按钮
     */
    public ImageView backButton;
    /**
     * 点击绑定设备控件
     */
    public ConstraintLayout bandLayout;
    /**
     * 绑定设备控件
     */
    public ConstraintLayout deviceLayout;
    /**
     * 姓名输入框，保存时作为家庭成员的 lastName。
     */
    public EditText nameEdit;
    /**
     * 右上角保存按钮。
     */
    public TextView saveText;
    /**
     * 已绑定过手环
     */
    public boolean bandBound;

    /**
     * Stores the camera target path so that a 161 result delivered to a recreated activity crops
     * the same file instead of a freshly named empty one.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile is always assigned in onCreate, which runs before any state save, so the path
        // is never null here.
        outState.putString("camera_file", photoFile.getAbsolutePath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera writes into this file, and request 161 crops from it.
        photoFile = new File(getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
        // A restored path replaces the new timestamped name created just above, keeping the file
        // the camera was told to write to.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            photoFile = new File(savedInstanceState.getString("camera_file"));
        }
        // Order matters: findViews fills the view fields that initViews and loadUserInfo use, and
        // initViews reads userId from the intent before loadUserInfo checks it.
        addContentView(R.layout.activity_add_family);
        findViews();
        initViews();
        initOptionLists();
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化时，读取数据库中待添加成员的数据
     */
    public final void loadUserInfo() {
        // Also rerun after unbinding, after the scan page returns without data, and after an icon
        // upload. In edit mode each run reloads user from the database, replacing the in-memory
        // object.
        if (userId != null) {
            user = DataManager.getInstance().getUserById(userId);
            // 编辑已保存成员时，基础信息视为已经设置
            basicInfoSet = true;
        } else {
            // A fresh UserInfo has no user id, so the block below that fills the fields is skipped
            // until addFamily assigns one.
            user = new UserInfo();
            // 新增家庭成员时沿用主用户的温度单位和公制单位设置
            UserInfo mainUser = DataManager.getInstance().getMainUser();
            if (mainUser != null) {
                user.setTempUnit(mainUser.getTempUnit());
                user.setMetricUnit(mainUser.getMetricUnit());
            }
        }
        // The icon is reloaded on every call, which is how an uploaded icon URL reaches the
        // screen.
        loadIcon();
        // The device panel and button text are reset first because this method reruns after an
        // unbind; they are switched back only if a bound device is still found.
        deviceLayout.setVisibility(View.GONE);
        bandDeviceText.setText(getString(R.string.family_add_bandDevice));
        // For a new member this stays false until addFamily's success callback sets the user id
        // from the server account.
        if (!StringUtils.isEmpty(user.getUserId())) {
            // 如果保存了已绑定的设备
            DeviceInfo boundDevice = DataManager.getInstance().getBoundDeviceByUser(user.getUserId());
            if (boundDevice != null) {
                hasBoundDevice = true;
                bluetoothText.setText(boundDevice.getDeviceName());
                macText.setText(boundDevice.getDeviceId());
                firmwareText.setText(boundDevice.getFirmwareVersion());
                deviceLayout.setVisibility(View.VISIBLE);
                bandDeviceText.setText(getString(R.string.family_add_unbound));
                bandBound = true;
            }
            if (!StringUtils.isEmpty(user.getLastName())) {
                nameEdit.setText(user.getLastName());
            }
            if (!StringUtils.isEmpty(user.getRelation())) {
                relationText.setText(user.getRelation());
            }
            birthdayText.setText(StringUtils.formatDate(this, user.getBirthday().getTime()));
            // The height label always goes through UnitUtils, with the unit label from
            // UnitUtils.getDistanceUnit, so it matches the user's unit setting.
            heightText.setText((int) UnitUtils.toImperial(user.getHeight(), 3) + " " + UnitUtils.getDistanceUnit());
            weightText.setText(UnitUtils.roundToScale(UnitUtils.toImperialRounded(user.getWeight(), 4), 1, 0.0) + " " + UnitUtils.getWeightUnit());
            genderText.setText(getString(user.getGender() ? R.string.family_add_male : R.string.family_add_female));
            // Keeps genderIndex in step with genderOptions, where index 0 is male and 1 is female,
            // so the gender picker opens on the stored value.
            genderIndex = user.getGender() ? 0 : 1;
        }

        // Mirrors every keystroke into user's last name, so addFamily, which reads
        // user.getLastName, sees the typed name even before saveLocal copies it again.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                user.setLastName(nameEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Shows the stored icon URL, circle-cropped, or falls back to the gender-based default icon
     * when the URL is empty or fails to load.
     */
    public final void loadIcon() {
        if (TextUtils.isEmpty(user.getIconUrl())) {
            showDefaultIcon(user);
        } else {
            // Uses the transparent colour resource so the round crop has no visible square behind
            // it.
            personalIcon.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(this).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showDefaultIcon(user);
                    // Returning true keeps Glide's own failure handling from clearing the default
                    // icon just set.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the loaded drawable into personalIcon as
                    // normal.
                    return false;
                }
            }).apply(options).into(personalIcon);
        }
    }

    /**
     * 绑定控件
     */
    private void findViews() {
        // The back arrow is tinted with the current skin's text colour so it follows theme
        // changes.
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        nameValueText = (TextView) findViewByIds(R.id.tv_name_value);
        relationText = (TextView) findViewByIds(R.id.tv_relation_value);
        genderText = (TextView) findViewByIds(R.id.tv_gender_value);
        birthdayText = (TextView) findViewByIds(R.id.tv_birthday_value);
        heightText = (TextView) findViewByIds(R.id.tv_height_value);
        weightText = (TextView) findViewByIds(R.id.tv_weight_value);
        bandDeviceText = (TextView) findViewByIds(R.id.tv_band_device);
        cameraIcon = (ImageView) findViewByIds(R.id.iv_camera);
        bluetoothText = (TextView) findViewByIds(R.id.tv_bluetooth_value);
        macText = (TextView) findViewByIds(R.id.tv_mac_value);
        firmwareText = (TextView) findViewByIds(R.id.tv_firmware_version_value);
        personalIcon = (ImageView) findViewByIds(R.id.iv_personal_icon);
        bandLayout = (ConstraintLayout) findViewByIds(R.id.layout_band);
        deviceLayout = (ConstraintLayout) findViewByIds(R.id.layout_device);
        nameEdit = (EditText) findViewByIds(R.id.et_name_value);
        saveText = (TextView) findViewByIds(R.id.tv_save);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // A missing extra leaves userId null, which loadUserInfo treats as add mode.
        userId = getIntent().getStringExtra("user_id");

        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.family_add_save));
        backButton.setOnClickListener(this);
        nameValueText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        relationText.setOnClickListener(this);
        genderText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        heightText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        bandLayout.setOnClickListener(this);
        personalIcon.setOnClickListener(this);

        titleText.setText(getString(R.string.family_add_addFamilyTitle));


        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
        nameEdit.setTypeface(fontType);
        // With the filter's weighting (1 for most ASCII, 3 for other characters), 20 allows 20
        // Latin letters or 6 Chinese characters, since a seventh would reach 21.
        nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
        // Read once here; the pickers and refreshUnitValues use this value to pick list ranges and
        // unit labels, so a later unit change does not affect an open page.
        metricUnit = !UnitUtils.isImperial();

        cameraIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(15.0F, this),
                1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        bandLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    /**
     * The list order is relied on elsewhere: showRelationDialog maps relation indices 0, 3, 4, 6
     * and 8 to male, and gender index 0 means male.
     */
    public final void initOptionLists() {
        // 初始化关系选项
        relationOptions.add(getString(R.string.family_add_son));
        relationOptions.add(getString(R.string.family_add_daughter));
        relationOptions.add(getString(R.string.family_add_wife));
        relationOptions.add(getString(R.string.family_add_husband));
        relationOptions.add(getString(R.string.family_add_grandson));
        relationOptions.add(getString(R.string.family_add_granddaughter));
        relationOptions.add(getString(R.string.family_add_grandfather));
        relationOptions.add(getString(R.string.family_add_grandmother));
        relationOptions.add(getString(R.string.family_add_other));

        // 初始化性别选项
        genderOptions.add(getString(R.string.family_add_male));
        // Female is index 1; showGenderDialog stores gender as genderIndex == 0, so true means
        // male.
        genderOptions.add(getString(R.string.family_add_female));
    }

    /**
     * Shown when saving or binding is attempted before isInfoComplete passes; both its buttons
     * only close it and nothing is saved.
     */
    public final void showIncompleteTipDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_tip);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.family_add_noCompleteTip));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.family_cancel));
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentDialog is assigned before show, so by click time it points to this
                // dialog.
                currentDialog.dismiss();
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Asks, after a complete save with no bound device, whether to bind a band now; both answers
     * save, differing only in pendingAction.
     */
    public final void showCompleteTipDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.family_main_completeTip));
        builder.setTextViewText(R.id.tv_action, getString(R.string.family_yes));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(22.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color4)));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.family_later));

        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                // Set before saving because saveAndNext, or addFamily's success callback, reads it
                // to decide to open the scan page.
                pendingAction = 2;
                // A null user id means the member does not exist on the server yet, so addFamily
                // must create it first and continue with saveAndNext on success.
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    addFamily();
                }
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                // Value 1 makes saveAndNext save and then finish instead of opening the scan page.
                pendingAction = 1;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    addFamily();
                }
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Shown when leaving with incomplete data; "continue" keeps editing and "back" leaves without
     * saving.
     */
    public final void showBackConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.family_main_noCompleteBackTip));
        builder.setTextViewText(R.id.tv_action, getString(R.string.family_continue));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(22.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.family_back));

        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null)
                    currentDialog.dismiss();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes directly; nothing entered so far is written to the database or the
                // server.
                finish();
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null)
                    currentDialog.dismiss();
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Shown on back when the data is complete but no device is bound; either choice saves the
     * member, and "yes" then opens the scan page.
     */
    public final void showBandBindDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.family_add_completeBandDeviceTip));
        builder.setTextViewText(R.id.tv_action, getString(R.string.family_yes));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(22.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color4)));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.family_later));

        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                pendingAction = 2;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    addFamily();
                }
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an existing member this saves and finishes at once.
                pendingAction = 1;
                if (user.getUserId() != null) {
                    saveAndNext();
                } else {
                    // Makes addFamily finish the page even if creating the member fails, so
                    // choosing "later" always leaves the page.
                    finishOnFail = true;
                    addFamily();
                }
                // The dialog is dismissed after the save call has started, unlike the "yes" path,
                // which dismisses first.
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Routes every registered view click; the back, band and save branches all check
     * isInfoComplete before any saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (!isInfoComplete()) {
                    showBackConfirmDialog();
                    return;
                }
                // With a bound device, back finishes without calling saveLocal, so edits made in
                // this visit are not saved on this path.
                if (hasBoundDevice) {
                    finish();
                } else {
                    showBandBindDialog();
                }
                break;
            case R.id.iv_personal_icon:
                // Passing this as the listener makes the dialog call refreshImage with 160 for the
                // album or another type for the camera.
                AvatarPickDialog avatarPickDialog = new AvatarPickDialog(this, R.style.Dialog, this);
                avatarPickDialog.setAlbumText(getString(R.string.user_edit_album));
                avatarPickDialog.setPhotoText(getString(R.string.user_edit_takePhoto));
                avatarPickDialog.show();
                break;
            case R.id.layout_band:
                // While a device is bound the band button unbinds instead of binding.
                if (bandBound) {
                    // 解绑设备
                    bandBound = false;
                    // Removes the user's device bindings in the local store and stops the device
                    // manager's sync.
                    DataManager.getInstance().unbindDevices(user.getUserId());
                    AppSession.getAppContext().getDeviceManager().stopSync();
                    // Rerunning loadUserInfo hides the device panel and restores the bind text,
                    // since no bound device is found now.
                    loadUserInfo();
                } else if (!isInfoComplete()) {
                    showIncompleteTipDialog();
                } else {
                    // Binding from here always leads to the scan page after saving, through
                    // saveAndNext or addFamily's success callback.
                    pendingAction = 2;
                    if (user.getUserId() != null) {
                        saveAndNext();
                    } else {
                        addFamily();
                    }
                }
                break;
            case R.id.tv_birthday_value:
                // The picker helpers can throw, for example on a missing birthday or an empty
                // list, and the catch keeps a failed dialog from crashing the page.
                try {
                    showBirthdayPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_relation_value:
                try {
                    showRelationDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_gender_value:
                try {
                    showGenderDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_height_value:
                try {
                    showHeightDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_weight_value:
                try {
                    showWeightDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_save:
                // Save needs the same completeness as back and bind; an incomplete form only shows
                // the tip.
                if (!isInfoComplete()) {
                    showIncompleteTipDialog();
                } else {
                    // With a device already bound, save writes locally, starts the cloud sync and
                    // closes at once without asking about binding.
                    if (hasBoundDevice) {
                        saveLocal();
                        finish();
                    } else {
                        showCompleteTipDialog();
                    }
                }

                break;
        }
    }

    /**
     * 检查是否已设置所有必要信息
     */
    public final boolean isInfoComplete() {
        String nickName = nameEdit.getText().toString();
        if (StringUtils.isEmpty(nameEdit.getText().toString())) {
            return false;
        }
        // Side effect: an empty relation is set to "default" even if the check below fails, so
        // calling this can change user.
        if (StringUtils.isEmpty(user.getRelation())) {
            user.setRelation("default");
        }
        // basicInfoSet is true in edit mode or after the relation or gender picker has been
        // confirmed; typing a name alone is not enough.
        if (!basicInfoSet) {
            return false;
        }
        // A new UserInfo leaves these unset until the pickers write them; showHeightDialog and
        // showWeightDialog write defaults as soon as they open.
        if (user.getBirthday() == null) {
            return false;
        }
        if (user.getHeight() == 0f) {
            return false;
        }
        if (user.getWeight() == 0f) {
            return false;
        }
        return true;
    }

    /**
     * Opens the date picker on the stored birthday, or on today when none is set.
     */
    public final void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        if (user != null && user.getBirthday() != null) {
            calendar.setTimeInMillis(user.getBirthday().getTime());
        }
        // Calendar months are 0-based while the dialog takes 1-based months, hence the +1; March
        // is MONTH 2 and is passed as 3.
        DialogManager.getInstance().showBottomDateDialog(
                this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),
                0, 1900, false
        );

        // The listener is registered on the shared DialogManager instance after the dialog is
        // shown, and confirming updates both user and the label.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onDateConfirmed(int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                // Subtracting 1 turns the 1-based month back into Calendar's form, so a confirmed
                // 1990/3/15 sets MONTH 2. Hour, minute and second keep the current time from
                // getInstance.
                cal.set(year, month - 1, day);
                user.setBirthday(cal.getTime());
                birthdayText.setText(StringUtils.formatDate(AddFamilyActivity.this, cal.getTimeInMillis()));
            }
        });
    }

    /**
     * Opens the relation wheel on the stored relation, maps the confirmed relation to a gender,
     * and marks the basic info as set.
     */
    public final void showRelationDialog() {
        selectedRelation = user.getRelation();
        int selectedIndex = 0;
        // A stored relation that matches no option, such as "default" written by isInfoComplete,
        // leaves the wheel at index 0.
        if (!StringUtils.isEmpty(selectedRelation)) {
            for (int i = 0; i < relationOptions.size(); i++) {
                if (selectedRelation.equals(relationOptions.get(i))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Reset to the option at the chosen index so confirming without scrolling stores a real
        // option and not "default".
        selectedRelation = relationOptions.get(selectedIndex);
        relationIndex = selectedIndex;
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int position) {
                selectedRelation = relationOptions.get(position);
                // relationIndex starts at the preselected option and follows each selection
                // change, so confirming without moving the wheel uses the preselected relation.
                AddFamilyActivity.this.relationIndex = position;
            }

            @Override
            public void onConfirm() {
                user.setRelation(selectedRelation);
                relationText.setText(selectedRelation);
                // Relation indices follow initOptionLists order: son, husband, grandson,
                // grandfather and other select male; daughter, wife, granddaughter and grandmother
                // select female.
                if (relationIndex == 0 || relationIndex == 3 || relationIndex == 4
                        || relationIndex == 6 || relationIndex == 8) {
                    genderIndex = 0;
                    user.setGender(true);
                } else {
                    genderIndex = 1;
                    user.setGender(false);
                }
                // Confirming a relation also sets the gender, so it completes the basic info
                // without opening the gender picker.
                basicInfoSet = true;
                genderText.setText(genderOptions.get(genderIndex));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
        // The listener is set before the dialog is shown, so the first wheel event reaches it.
        DialogManager.getInstance().showBottomSingleDialog(this, relationOptions, selectedIndex);
    }

    /**
     * Lets the gender be changed after the relation picked a default.
     */
    public final void showGenderDialog() {
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int position) {
                // genderIndex follows the wheel live, but user's gender changes only on confirm.
                genderIndex = position;
            }

            @Override
            public void onConfirm() {
                basicInfoSet = true;
                // Index 0 is male, so true is stored for male and false for female.
                user.setGender(genderIndex == 0);
                genderText.setText(genderOptions.get(genderIndex));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
        DialogManager.getInstance().showBottomSingleDialog(this, genderOptions, genderIndex);
    }

    /**
     * Builds the height wheel in centimetres or inches and writes each wheel move straight into
     * user, in metric.
     */
    public final void showHeightDialog() {
        // The default 170 is written before the dialog opens, so even a cancelled dialog leaves a
        // non-zero height that passes isInfoComplete.
        if (user.getHeight() == 0) {
            user.setHeight(170);
        }
        List<String> heightList = new ArrayList<>();
        float height = user.getHeight();
        int selectedIndex = 0;
        if (metricUnit) {
            // 201 entries from 40 to 240 cm; position p stands for p + 40.
            for (int i = 0; i <= 200; i++) {
                heightList.add(String.valueOf(i + 40));
            }
            // With the default 170 cm the wheel opens at index 130.
            selectedIndex = (int) height - 40;
        } else {
            // 80 entries from 15 to 94 inches; position p stands for p + 15.
            for (int i = 0; i <= 79; i++) {
                heightList.add(String.valueOf(i + 15));
            }
            selectedIndex = (int) UnitUtils.toImperialRounded(height, 3) - 15;
        }
        // Values outside the list, such as a stored height below 40 cm, are clamped to the first
        // or last entry so the wheel index is valid.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= heightList.size()) {
            selectedIndex = heightList.size() - 1;
        }
        // The dialog is shown before its listener is set here, unlike in showRelationDialog.
        DialogManager.getInstance().showBottomSingleUnitDialog(this, heightList, selectedIndex, UnitUtils.getDistanceUnit());
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int position) {
                if (metricUnit) {
                    // Each wheel move is saved immediately, so cancelling after scrolling keeps
                    // the last value shown on the wheel.
                    user.setHeight(position + 40);
                } else {
                    // The inch value at the position is converted back to metric; the result goes
                    // through a string to get a float.
                    user.setHeight(Float.parseFloat(UnitUtils.toMetric(position + 15, 9) + ""));
                }
                refreshUnitValues(1);
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Refreshes only the height label (type 1).
                refreshUnitValues(1);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Builds the weight wheel in kilograms or pounds and writes each wheel move straight into
     * user, in metric.
     */
    public final void showWeightDialog() {
        List<String> weightList = new ArrayList<>();
        float weight = user.getWeight();
        // As with height, a default of 70 is written before the dialog opens and stays even if it
        // is cancelled.
        if (weight == 0) {
            user.setWeight(70);
        }
        weight = user.getWeight();
        int selectedIndex = 0;
        if (metricUnit) {
            // 191 whole-kilogram entries from 10 to 200; position p stands for p + 10 kg.
            for (float i = 0; i <= 190f; i += 1f) {
                weightList.add((int) UnitUtils.roundToScale(i + 10f, 1, 0.0) + "");
            }
            // The default 70 kg opens the wheel at index 60.
            selectedIndex = (int) (weight - 10f);
        } else {
            // Half-pound steps from 22 to 858 lb, 1673 entries; position p stands for 22 + p × 0.5
            // lb.
            for (float i = 0; i <= 836; i += 0.5f) {
                weightList.add(UnitUtils.roundToScale(22f + i, 1, 0.0) + "");
            }
            float w = 0;
            w = weight * UnitUtils.KG_TO_LB;
            // The kilogram value is converted to pounds and then to a half-pound index; 154 lb
            // gives (154 − 22) / 0.5 = 264, whose entry is 154.0.
            selectedIndex = (int) ((w - 22) / 0.5f);
        }
        // Clamps weights outside the list range to its ends so the preselected index is valid.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= weightList.size()) {
            selectedIndex = weightList.size() - 1;
        }
        DialogManager.getInstance().showBottomSingleUnitDialog(this, weightList, selectedIndex, UnitUtils.getWeightUnit());
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int position) {
                if (metricUnit) {
                    // Position 60 stores 70 kg.
                    user.setWeight((int) (position + 10f));
                } else {
                    // Position 264 is 22 + 132 = 154 lb, which is converted back to kilograms
                    // before storing.
                    user.setWeight(Float.parseFloat(UnitUtils.toMetric(22 + position * 0.5f, 10) + ""));
                }
                refreshUnitValues(2);
            }

            @Override
            public void onConfirm() {
                // Refreshes only the weight label (type 2) before the dialog closes.
                refreshUnitValues(2);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * type 1 refreshes height, 2 weight and 0 both; the unit labels come from metricUnit, which
     * was read once in initViews.
     */
    public final void refreshUnitValues(int type) {
        // 刷新身高体重数值
        String distanceUnit, weightUnit;
        if (!metricUnit) {
            distanceUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            distanceUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }
        if (type == 1 || type == 0) {
            heightText.setText((int) UnitUtils.toImperialRounded(user.getHeight(), 3) + " " + distanceUnit);
        }
        if (type == 2 || type == 0) {
            weightText.setText(UnitUtils.roundToScale(UnitUtils.toImperialRounded(user.getWeight(), 4), 1, 0.0) + " " + weightUnit);
        }
    }

    /**
     * Does nothing while pendingAction is 0. With 2 it saves and opens the scan page; with 1 it
     * saves and finishes. Both paths save before leaving.
     */
    public final void saveAndNext() {
        // 保存到本地数据库和云端
        if (pendingAction == 2) {
            saveLocal();
            openScanPage();
        } else if (pendingAction == 1) {
            saveLocal();
            finish();
        }
    }

    /**
     * 保存家庭成员信息到本地数据库并同步到云端
     */
    public final void saveLocal() {
        // A member without an owner gets the stored user id as its memberId, linking it to the
        // current account.
        if (user.getMemberId() == null) {
            user.setMemberId(DataManager.getInstance().getStoredUserId());
        }
        if (null != nameEdit.getText() && null != nameEdit.getText().toString()) {

            // The trimmed name overwrites the untrimmed value the text watcher kept in user.
            user.setLastName(nameEdit.getText().toString().trim());
        }
        // The local save comes first, so the record exists even if the cloud update below fails.
        DataManager.getInstance().saveUser(user);
        // 同步到云端
        syncWebUser();
    }

    /**
     * Pushes the member's profile to the server, but only when both the member and the main user
     * have web ids.
     */
    public final void syncWebUser() {
        UserInfo mainUser = DataManager.getInstance().getMainUser();
        // A member that was never created on the server has no web id and is only stored locally.
        if (!StringUtils.isEmpty(user.getWebId()) && !StringUtils.isEmpty(mainUser.getWebId())) {
            // 更新
            String name = user.getLastName();
            // A blank name is sent as the member's web id so the server never gets an empty name.
            if (StringUtils.isEmpty(name)) {
                name = user.getWebId();
            }
            String birthDate = "";
            // Every caller reaches here only after isInfoComplete returned true, so the birthday
            // is set.
            birthDate = DateUtils.formatDate(user.getBirthday().getTime(), "yyyy-MM-dd");
            // Both web ids must be numeric strings for parseInt; gender goes as "1" for male and
            // "2" for female, and height is truncated to whole centimetres.
            new UserApi().updateUserProfile(this, Integer.parseInt(user.getWebId()),
                    birthDate, user.getIconUrl(), user.getGender() ? "1" : "2",
                    (int) user.getHeight(), user.getWeight(), name, Integer.parseInt(mainUser.getWebId()), user.getRelation(), new HttpRequester.ResultCallback() {

                        // Both results are ignored: the local save has already happened and no
                        // message is shown either way.
                        @Override
                        public <T> void onSuccess(T response) {

                        }

                        @Override
                        public <T> void onError(T error) {

                        }
                    });
        }
    }

    /**
     * Creates the member on the server under the current account, stores the returned ids in user,
     * then continues through saveAndNext with the pendingAction set by the caller.
     */
    public void addFamily() {
        showLoadingDialog();
        String birthDate = "";
        birthDate = DateUtils.formatDate(user.getBirthday().getTime(), "yyyy-MM-dd");
        // The owner's web id is looked up through the locally stored user id.
        String memberId = DataManager.getInstance().getStoredUserId();
        String webId = DataManager.getInstance().getWebIdByUserId(memberId + "");
        // Without an owner web id the member cannot be created on the server, and the else branch
        // reports failure.
        if (!StringUtils.isEmpty(webId)) {
            if (StringUtils.isEmpty(user.getLastName())) {
                // A blank name is replaced with the owner's web id before the request.
                user.setLastName(webId);
            }
            // The 0 is passed in the position that syncWebUser uses for the member's web id; the
            // owner's web id is sent as the parent account.
            new UserApi().addFamilyMember(this, 0, birthDate, user.getIconUrl(), user.getGender() ? "1" : "2",
                    (int) user.getHeight(), user.getWeight(), user.getLastName(), Integer.parseInt(webId), user.getRelation(), new HttpRequester.ResultCallback() {

                        @Override
                        public <T> void onSuccess(T response) {
                            // Cleared on success so a later failed attempt does not close the page
                            // unless the flag is set again.
                            finishOnFail = false;
                            dismissLoadDialog();
                            // The response is assumed to be a LoginResponse; its data gives the
                            // new account, which becomes the local user id, and the server id,
                            // which becomes the web id.
                            LoginData data1 = ((LoginResponse) response).getData2();
                            user.setUserId(String.valueOf(data1.getAccount()));
                            user.setAccount(String.valueOf(data1.getAccount()));
                            // Setting userId makes later loadUserInfo calls, such as after the
                            // scan page returns, reload this member from the database.
                            userId = user.getUserId();
                            user.setWebId(String.valueOf(data1.getId()));
                            user.setAccount(String.valueOf(data1.getAccount()));
                            Log.d(TAG, "onSuccess: ");
                            // saveLocal inside saveAndNext saves the member with its new ids
                            // before the page finishes or opens the scan page.
                            saveAndNext();

                        }

                        @Override
                        public <T> void onError(T error) {
                            Log.d(TAG, "onFail: ");
                            // Only the "later" choice in the band dialog sets this flag, so only
                            // that choice closes the page on failure.
                            if (finishOnFail) {
                                finish();
                                finishOnFail = false;
                            }
                            Toast.makeText(AddFamilyActivity.this, getString(R.string.family_add_addMemberFail), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                        }
                    });
        } else {
            // Fails the same way as a server error, including finishing when finishOnFail is set.
            if (finishOnFail) {
                finish();
                finishOnFail = false;
            }
            Toast.makeText(this, getString(R.string.family_add_addMemberFail), Toast.LENGTH_SHORT).show();
            dismissLoadDialog();
        }
    }

    /**
     * Passes the member's user id so the scan page can bind a device to this member; request 1002
     * is handled in onActivityResult.
     */
    public final void openScanPage() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("from", "family");
        intent.putExtra("member", user.getUserId());
        startActivityForResult(intent, 1002);
    }


    /**
     * Uploads the cropped image file; on success it stores the returned URL in user and reloads
     * the screen, and on failure it shows a toast.
     */
    public void uploadIcon(String filePathName) {
        showLoadingDialog();
        File file = new File(filePathName);
        CosUploader cosUtil = new CosUploader();
        cosUtil.uploadHeadFile(file.getName(), file.getAbsolutePath(), this);
        // The callback is attached after the upload has started.
        cosUtil.setCallback(new UploadCallback() {
            @Override
            public void onUploadSuccess(String url) {

                dismissLoadDialog();
                if (!StringUtils.isEmpty(url)) {
                    user.setIconUrl(url);
                    // The reload is posted through handler as a separate message and runs only
                    // while activityRun is true, so a finished page is not touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRun) {
                                loadUserInfo();
                            }
                        }
                    });
                }
            }

            @Override
            public void onUploadFail(String msg) {
                // Failure feedback is posted the same way and skipped when the page is no longer
                // running.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRun) {
                            Toast.makeText(AddFamilyActivity.this, getString(R.string.dial_state_failure), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result carrying a "data" extra means binding finished and the page closes;
        // otherwise the screen is reloaded to show the current device state.
        if (requestCode == 1002) {
            if (data != null && data.getStringExtra("data") != null) {
                finish();
            } else {
                loadUserInfo();
            }
        } else if (160 == requestCode) {
            // Gallery result: the picked content is resolved to a file path and sent to the crop
            // screen. A cancelled pick has null data, throws here and is caught.
            try {
                File cache = new File(getCacheDir(), "img");
                if (!cache.exists()) {
                    cache.mkdir();
                }
                Uri uri = Uri.parse(ImageUtils.getFilePath(this, data.getData()));
                File f = new File(uri.getPath());
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Width and height are both the screen width, so the crop is square.
                goToCrop(f, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth(), 162);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (161 == requestCode) {
            // Camera result: the photo was written to photoFile, so that file is cropped, again as
            // a square of screen width.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getWidth();
            // A cancelled capture is not RESULT_OK, so nothing is cropped.
            if (resultCode == RESULT_OK) {
                goToCrop(photoFile, width, height, 162);
            }
        } else if (162 == requestCode) {
            // A cancelled crop returns no data and leaves the current icon.
            if (data == null) {
                return;
            }
            String newIconPath = data.getStringExtra("CROP_PATH");
            // The upload starts while the cropped local file is shown at once as a preview.
            uploadIcon(newIconPath);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(40.0F, HitFitApplication.getInstance())));
            // Glide is bound to the application context here, so the preview load is not tied to
            // this activity's lifecycle.
            Glide.with(HitFitApplication.getInstance()).load(newIconPath).apply(options).into(personalIcon);
        }
    }

    /**
     * Starts the crop screen with the source file path and target size in the CROP_FILE,
     * CROP_WIDTH and CROP_HEIGHT extras; its result comes back under the given request code.
     */
    public void goToCrop(File file, int width, int height, int requestCode) {
        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", file.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * true selects the male icon and false the female icon, matching the gender encoding used
     * across this class.
     */
    public final void showDefaultIcon(final UserInfo user) {
        if (user.isGender()) {
            personalIcon.setImageResource(R.drawable.personal_icon);
        } else {
            personalIcon.setImageResource(R.drawable.personal_icon_female);
        }
    }

    /**
     * Called by the avatar dialog with 160 for the album; any other type starts the camera path.
     */
    @Override
    public void refreshImage(int type) {
        if (type == 160) {
            ImageUtils.pickImage(this, 160);
        } else {
            // Without the camera permission it requests it with code 1001 and does not start the
            // camera in this call.
            if (ContextCompat.checkSelfPermission(this, Manifest.
                    permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.
                        permission.CAMERA}, 1001);
            } else {
                // A file URI is the default for older platforms.
                photoUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(
                            this,
                            getPackageName() + ".fileprovider",
                            photoFile
                    );
                }
                // The camera writes into photoFile, and request 161 crops that same file.
                ImageUtils.captureImage(this, photoUri, 161);
            }
        }
    }

    /**
     * [功能描述]: 对输入字符串长度进行校验的过滤器
     */
    public class MaxLengthFilter implements InputFilter {

        public final int maxLength;//对应控件字数的限制长度

        public MaxLengthFilter(int length) {
            maxLength = length;
        }

        /**
         * Counts most ASCII characters as 1 and others as 3, and cuts the incoming text so the
         * weighted total stays within maxLength.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int destLengthCount = 0;
            int iterationCount;
            // Counts all of dest, including any range from dstart to dend that this edit replaces,
            // and stops once the total passes maxLength.
            for (iterationCount = 0; destLengthCount <= maxLength && iterationCount < dest.length(); iterationCount++) {
                // 编码值不超过 0x80 的字符计 1，其余按 utf-8 中文字符计 3
                if (dest.charAt(iterationCount) <= '\u0080') {
                    destLengthCount += 1;
                } else {
                    destLengthCount += 3;
                }
            }
            // When dest alone is over the limit, a prefix of dest one character short of the
            // stopping point is returned as the replacement text.
            if (destLengthCount > maxLength) {
                return dest.subSequence(0, iterationCount - 1);
            }
            int i;
            // Adds source characters one by one; the loop stops either at the end of source or
            // just after the character that pushes the total past maxLength.
            for (i = 0; destLengthCount <= maxLength && i < source.length(); i++) {
                if (source.charAt(i) <= '\u0080') {
                    destLengthCount += 1;
                } else {
                    destLengthCount += 3;
                }
            }
            //去除新增的多余字符的长度
            if (destLengthCount > maxLength) {
                // Drops the character that crossed the limit; with 18 used and source "abc", a
                // gives 19, b 20 and c 21, so "ab" is kept.
                return source.subSequence(0, i - 1);
            }
            // The whole source fits, so it is returned unchanged; with 18 used, a Chinese
            // character gives 21 and is cut by the line above instead, leaving nothing.
            return source.subSequence(0, i);
        }
    }
}
