/*
 * Runs the first-run profile screen, where the user sets name, gender, birthday, unit system,
 * height, weight, avatar and daily step, calorie and distance goals. onCreate fills missing
 * profile values from a parsed config asset, or from fixed values, and reads the stored daily goal
 * into plain fields. Each picker is a DialogManager bottom dialog whose listener is set right
 * after it is shown. Profile edits go straight into userInfo, while goal edits wait for
 * confirmation. Next checks the name and an under-14 prompt, sends the profile to the server when
 * a web id exists, then saves user and goals locally and opens ScanActivity.
 */
package com.dorlebex.hitfitpro.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.Nullable;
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

import app.constant.PrefKeys;
import app.util2.DisplayUtils;
import app.db.entity.DailyGoal;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.dialog.AvatarPickDialog;
import dial.callback.ImageRefreshListener;
import app.user.profile.LoginConfig;
import app.upload.CosUploader;
import app.upload.UploadCallback;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.ImageUtils;
import app.util.RoundMode;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.assets.ConfigAssetLoader;
import app.http.HttpRequester;
import app.user.api.UserApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GuideSetUserInfoActivity extends BaseActivity implements ImageRefreshListener {
  public ImageView ivPersonalIcon;
  public ImageView ivCamera;
  public TextView tvGenderValue;
  public TextView tvNameValue;
  public TextView tvAgeValue;
  public TextView tvUnitValue;
  public TextView tvHeightValue;
  public TextView tvWeightValue;
  public TextView tvDisGoalValue;
  public TextView tvCalGoalValue;
  public TextView tvStepGoalValue;

  public TextView tvProceed;
  public TextView tvTitle;
  public ImageView ivBack;

  /**
   * Picker labels for weight, rebuilt by rebuildWeightOptions whenever the unit changes.
   * showWeightPicker clamps its start index to this list's size, so the list must match the
   * current unit before the picker opens.
   */
  public List<String> weightList = new ArrayList<>();

  /**
   * Created in onCreate before anything can save state, so onSaveInstanceState can read its path.
   * A recreated activity restores that path, so a camera result under code 161 still finds the
   * photo.
   */
  public File cameraFile;// 调用相机所创建的图片
  public Uri photoUri;

  public UserInfo userInfo;

  /**
   * Goal values shown on screen, replaced by loadGoalData and written back by saveGoals.
   * distance_goal is kept in kilometres, and the pickers convert it to miles only for display.
   */
  public int step_goal = 8000;
  public int cal_goal = 250;
  public double distance_goal = 5.0;

  /**
   * Hold a goal picker's current selection until Confirm, so Cancel leaves the confirmed goal
   * unchanged.
   */
  public int tempStepGoal;
  public int tempCalGoal;

  public double tempDistanceGoal;

  public float tempWeight = 0;
  /**
   * Start index for the weight picker, computed in showWeightPicker and clamped to weightList.
   */
  public int tempWeightIndex = 0;

  /**
   * Derived from the stored unit code, where 1 means imperial and clickUnit writes 2 for metric.
   * Any value other than 1, including 0, counts as metric.
   */
  public boolean isMetricUnit;

  /**
   * Set only when the under-14 dialog is confirmed, which lets the next tap on Next skip the
   * prompt and submit.
   */
  public boolean isConfirmUnder14;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the path so the photo target survives process death while the camera app is open.
    outState.putString("camera_file", cameraFile.getAbsolutePath());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be attached before initView looks up the views. Every later step writes into
    // those views.
    addContentView(R.layout.activity_guide_set_user_info);
    initView();

    // Gives each new screen a unique photo name from the current time. A path restored from saved
    // state replaces it, so a pending capture still points at its file.
    cameraFile = new File(getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
    if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
      cameraFile = new File(savedInstanceState.getString("camera_file"));
    }
    // Hidden, and onBackPressed does nothing, so the user cannot leave this step except through
    // Next.
    ivBack.setVisibility(View.INVISIBLE);
    userInfo = DataManager.getInstance().getCurrentUser();
    isMetricUnit = userInfo.getMetricUnit() != 1;
    LoginConfig loginConfig = new ConfigAssetLoader().parseConfig(this);
    if (loginConfig != null) {
      // A height or weight of exactly 0 and a null birthday count as unset. Only those fields take
      // defaults, from the config's other section when it parses and otherwise 170, 70 and
      // 2000-01-01.
      if (userInfo.getHeight() == 0.0f) {
        userInfo.setHeight(loginConfig.getOther().getHeight());
      }
      if (userInfo.getWeight() == 0.0f) {
        userInfo.setWeight(loginConfig.getOther().getWeight());
      }
      if (userInfo.getBirthday() == null) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(loginConfig.getOther().getBirth());
        userInfo.setBirthday(instance.getTime());
      }
    } else {
      if (userInfo.getHeight() == 0.0f) {
        userInfo.setHeight(170.0f);
      }
      if (userInfo.getWeight() == 0.0f) {
        userInfo.setWeight(70.0f);
      }
      if (userInfo.getBirthday() == null) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(DateUtils.parseDateToMillis("2000-01-01"));
        userInfo.setBirthday(instance.getTime());
      }
    }
    // Order matters here. The weight list depends on isMetricUnit set above, and the goals must be
    // loaded before updateViews prints them.
    rebuildWeightOptions();
    loadGoalData();
    updateViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Gender result from another screen. The extra defaults to true, which is male. The change is
    // saved onto the user looked up by stored id, not onto the in-memory userInfo.
    if (requestCode == 1001) {
      if (data != null) {
        boolean sex = data.getBooleanExtra("data", true);
        tvGenderValue.setText(getString(sex ? R.string.user_male : R.string.user_female));
        UserInfo byId = DataManager.getInstance().getUserById(DataManager.getInstance().getStoredUserId());
        if (byId != null) {
          byId.setGender(sex);
          DataManager.getInstance().saveUser(byId);
        }
      }
    } else if (requestCode == 160) {
      // Gallery pick. The content Uri is resolved to a file path, and the path is parsed back as a
      // Uri to take its path part for the crop screen. If the pick returns no data, the exception
      // is caught below and nothing further happens.
      try {
        File file = new File(getCacheDir(), "img");
        if (!file.exists()) {
          file.mkdir();
        }
        Uri uri = data.getData();
        String filePath = ImageUtils.getFilePath(this, uri);
        Uri hotopUri = Uri.parse(filePath);
        File file2 = new File(hotopUri.getPath());

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Both sides use the display width, so the crop requested is a square as wide as the
        // screen.
        int height = wm.getDefaultDisplay().getWidth();
        goToCrop(file2, width, height, 162);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (requestCode == 161) {
      WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
      int width = wm.getDefaultDisplay().getWidth();
      int height = wm.getDefaultDisplay().getWidth();
      // Crops the photo only when the camera reports success. Otherwise the cameraFile may hold
      // nothing.
      if (resultCode == Activity.RESULT_OK) {
        goToCrop(cameraFile, width, height, 162);
      }
    } else if (requestCode == 162) {
      if (data != null) {
        // The crop screen returns the cropped file path under CROP_PATH. The image is uploaded and
        // also shown at once from the local file, before the upload finishes.
        String path = data.getStringExtra("CROP_PATH");
        uploadIcon(path);
        //直接显示
        RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners(
            DisplayUtils.dp2px(40f, HitFitApplication.getInstance())));
        Glide.with(HitFitApplication.getInstance()).load(path).apply(mRequestOptions)
            .into(ivPersonalIcon);
      }
    }
  }

  private void initView() {
    ivPersonalIcon = findViewByIds(R.id.iv_personal_icon);
    ivCamera = findViewByIds(R.id.iv_camera);

    tvGenderValue = findViewByIds(R.id.tv_gender_value);
    tvProceed = findViewByIds(R.id.tv_proceed);
    tvNameValue = findViewByIds(R.id.tv_name_value);
    tvAgeValue = findViewByIds(R.id.tv_age_value);
    tvUnitValue = findViewByIds(R.id.tv_unit_value);
    tvHeightValue = findViewByIds(R.id.tv_height_value);
    tvWeightValue = findViewByIds(R.id.tv_weight_value);
    tvDisGoalValue = findViewByIds(R.id.tv_dis_goal_value);
    tvCalGoalValue = findViewByIds(R.id.tv_cal_goal_value);
    tvStepGoalValue = findViewByIds(R.id.tv_step_goal_value);

    tvTitle = findViewByIds(R.id.tv_title);
    ivBack = findViewByIds(R.id.iv_back);
    findViewByIds(R.id.layout_top);
    // Bound even though the button is made invisible in onCreate.
    ivBack.setOnClickListener(this::closeActivity);
    ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

    // Both backgrounds are built from the skin's theme colour, so they follow the active skin.
    int tagBgColor = SkinCompatResources.getColor(this, R.color.theme_color);
    tvProceed.setBackground(
        ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this), 0, 0, tagBgColor));
    ivCamera.setBackground(
        ShapeFactory.createShape(0, DisplayUtils.dp2px(15, this), 1, 0, tagBgColor));

    tvTitle.setText(R.string.userInit_title);
  }

  private void closeActivity(View view) {
    finish();
  }

  public void clickIcon(View view) {
    // Passes this activity as the ImageRefreshListener, so the dialog's choice comes back through
    // refreshImage with a request code.
    AvatarPickDialog mAvatarDialog =
        new AvatarPickDialog(this, R.style.Dialog, this);
    mAvatarDialog.setAlbumText(getString(R.string.user_edit_album));
    mAvatarDialog.setPhotoText(getString(R.string.user_edit_takePhoto));
    mAvatarDialog.show();
  }

  public void clickName(View view) {
  }

  public void clickGander(View view) {
    // Male is the left option and the current gender is preselected. Either callback applies the
    // choice at once and closes the dialog. The avatar is reloaded because, without an icon URL,
    // the default image depends on gender.
    DialogManager.getInstance()
        .showBottomSelectDialog(this, getString(R.string.user_male), getString(R.string.user_female),
            userInfo.getGender(), true);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      @Override public void onSelectionConfirmed(boolean left) {
        tvGenderValue.setText(getString(left ? R.string.user_male : R.string.user_female));
        userInfo.setGender(left);
        DialogManager.getInstance().dismissAll();
        updateIcon(GuideSetUserInfoActivity.this);
      }

      @Override public void onSelectionChanged(boolean left) {
        tvGenderValue.setText(getString(left ? R.string.user_male : R.string.user_female));
        userInfo.setGender(left);
        DialogManager.getInstance().dismissAll();
        updateIcon(GuideSetUserInfoActivity.this);
      }
    });
  }

  // 更新头像
  public final void loadIcon() {
    // A non-empty icon URL is loaded with a circle crop, and the listener returns false in both
    // callbacks so Glide still sets the result or error itself. Without a URL, a male or female
    // placeholder is shown by gender.
    if (!TextUtils.isEmpty(userInfo.getIconUrl())) {
      RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new CircleCrop());
      Glide.with(this)
          .load(userInfo.getIconUrl())
          .listener(new RequestListener<Drawable>() {
            @Override public boolean onLoadFailed(@Nullable GlideException e, Object model,
                Target<Drawable> target, boolean isFirstResource) {
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                Target<Drawable> target, DataSource dataSource,
                boolean isFirstResource) {
              return false;
            }
          }).apply(mRequestOptions).into(ivPersonalIcon);
    } else {
      if (userInfo.isGender()) {
        ivPersonalIcon.setImageResource(R.drawable.personal_icon);
      } else {
        ivPersonalIcon.setImageResource(R.drawable.personal_icon_female);
      }
    }
  }

  public final void updateViews() {
    if (userInfo != null) {
      // A tourist account with no last name gets the tourist marker as its first name.
      if (TextUtils.isEmpty(userInfo.getLastName()) && userInfo.getUserId().equals(PrefKeys.TOURIST)) {
        userInfo.setFirstName(PrefKeys.TOURIST);
      }
      // The name field is filled only when the last name is non-blank. The tourist marker shows as
      // empty, so clickNext will ask for a real name.
      if (!StringUtils.isBlank(userInfo.getLastName())) {
        if (userInfo.getLastName().equals(PrefKeys.TOURIST)) {
          tvNameValue.setText("");
        } else {
          tvNameValue.setText(userInfo.getLastName());
        }
      }
      tvGenderValue.setText(getString(userInfo.getGender() ? R.string.user_male : R.string.user_female));
      // Relies on onCreate having given the birthday a value, because a null birthday would throw
      // here.
      tvAgeValue.setText(StringUtils.formatDate(this, userInfo.getBirthday().getTime()));
      tvUnitValue.setText(
          getString(isMetricUnit ? R.string.login_unit_metric : R.string.login_unit_imperial));
      updateMeasureTexts();
      loadIcon();
      tvStepGoalValue.setText(String.valueOf(step_goal) + " " + getString(R.string.unit_steps));
      tvCalGoalValue.setText(String.valueOf(cal_goal) + " " + getString(R.string.unit_kcal));
      // The distance passes through getDistanceGoal, which floors it to a 0.5 step in the display
      // unit, and is then printed with one decimal.
      tvDisGoalValue.setText(StringUtils.formatDecimal(1, getDistanceGoal(distance_goal),
          RoundMode.ROUND_DOWN, "#,##0.0") +" "+ UnitUtils.getLongDistanceUnit());
    }
  }

  public final void loadGoalData() {
    DailyGoal goal = DataManager.getInstance().getCurrentGoal();
    // With no stored goal, a default goal is built with upload time 0 and saved, so later reads
    // find it.
    if (goal == null) {
      goal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 1260, 540, 0, 0, 0f,
          0, 500000, 250000, 480);
      goal.setUploadTime(0L);
      DataManager.getInstance().saveGoal(goal);
    }
    step_goal = goal.getDayStep();
    // Stored calories are scaled by 1000, so a stored 250000 shows as 250.
    cal_goal = goal.getDayKcals() / 1000;
    // Stored distance is divided by 1000 and then by 100, so a stored 500000 becomes 5.0 km.
    distance_goal =
        UnitUtils.roundToScale(((double) goal.getDayDistance() / 1000 / 100), 3, 0d);
  }

  @Override public void refreshImage(int code) {
    // Code 160 opens the gallery. Any other code takes the camera path, and if the camera
    // permission is not granted, it requests the permission instead of capturing.
    if (code == 160) {
      ImageUtils.pickImage(this, 160);
    } else {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
          PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1001);
      } else {
        photoUri = Uri.fromFile(cameraFile);
        if (Build.VERSION.SDK_INT >= 24) {
          photoUri = FileProvider.getUriForFile(this,
              getPackageName() + ".fileprovider", cameraFile);
        }
        ImageUtils.captureImage(this, photoUri, 161);
      }
    }
  }

  public final void updateMeasureTexts() {
    String heightUnit;
    String weightUnit;
    if (!isMetricUnit) {
      heightUnit = getString(R.string.unit_in);
      weightUnit = getString(R.string.unit_lb);
    } else {
      heightUnit = getString(R.string.unit_cm);
      weightUnit = getString(R.string.unit_kg);
    }
    // Height is shown as an integer from toImperialRounded with mode 3. Only the unit label
    // depends on isMetricUnit.
    int height = (int) UnitUtils.toImperialRounded(userInfo.getHeight(), 3);
    tvHeightValue.setText(height + " " + heightUnit);

    // 0.011 is added before rounding to one decimal so a converted value just under a step reaches
    // it. For example, 69.99 becomes 70.001. Metric weight is then truncated to a whole number,
    // while imperial keeps its decimal.
    if (isMetricUnit)
      tvWeightValue.setText(
          (int) UnitUtils.roundToScale(UnitUtils.toImperialRounded(userInfo.getWeight(), 4) + 0.011f, 1, 0d)
              + " " + weightUnit);
    else tvWeightValue.setText(
        UnitUtils.roundToScale(UnitUtils.toImperialRounded(userInfo.getWeight(), 4) + 0.011f, 1, 0d)
            + " " + weightUnit);
  }

  /**
   * Static accessors and forwarders used from the anonymous dialog and network callbacks to reach
   * this activity's views and methods.
   */
  public static TextView getGenderView(GuideSetUserInfoActivity activity) {
    return activity.tvGenderValue;
  }

  public static void updateIcon(GuideSetUserInfoActivity activity) {
    activity.loadIcon();
  }

  public static void refreshMeasureTexts(GuideSetUserInfoActivity activity) {
    activity.updateMeasureTexts();
  }

  public static TextView getAgeView(GuideSetUserInfoActivity activity) {
    return activity.tvAgeValue;
  }

  public static TextView getCalGoalView(GuideSetUserInfoActivity activity) {
    return activity.tvCalGoalValue;
  }

  public static TextView getStepGoalView(GuideSetUserInfoActivity activity) {
    return activity.tvStepGoalValue;
  }

  public static TextView getDistanceGoalView(GuideSetUserInfoActivity activity) {
    return activity.tvDisGoalValue;
  }

  public final void saveData() {
    // Marks the profile progress as 10 before saving. The user is saved before the goals, and this
    // activity stays on the back stack under ScanActivity.
    userInfo.setProgress(10);
    DataManager.getInstance().saveUser(userInfo);
    saveGoals();
    Intent intent = new Intent(GuideSetUserInfoActivity.this, ScanActivity.class);
    intent.putExtra("flag", true);
    startActivity(intent);
  }

  public static void callSaveData(GuideSetUserInfoActivity activity) {
    activity.saveData();
  }

  public static TextView getUnitView(GuideSetUserInfoActivity activity) {
    return activity.tvUnitValue;
  }

  public static void refreshWeightOptions(GuideSetUserInfoActivity activity) {
    activity.rebuildWeightOptions();
  }

  public static void refreshUserInfoView(GuideSetUserInfoActivity activity) {
    activity.updateViews();
  }

  public void clickUnit(View view) {
    // Metric is the left option and is preselected unless the stored code is 1.
    boolean metricChecked = this.userInfo.getMetricUnit() != 1;
    DialogManager.getInstance()
        .showBottomSelectDialog(this, getString(R.string.login_unit_metric),
            getString(R.string.login_unit_imperial), metricChecked, true);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      @Override public void onSelectionConfirmed(boolean left) {
        tvUnitValue.setText(getString(left ? R.string.login_unit_metric : R.string.login_unit_imperial));

        // Writes 2 for metric and 1 for imperial, the codes isMetricUnit and submitUserInfo read.
        // Weight and height stay stored in metric, so only the pickers and texts change. The
        // weight list is rebuilt before updateViews so both use the new unit.
        userInfo.setMetricUnit(left ? 2 : 1);

        isMetricUnit = userInfo.getMetricUnit() != 1;
        refreshWeightOptions(GuideSetUserInfoActivity.this);
        refreshUserInfoView(GuideSetUserInfoActivity.this);

        DialogManager.getInstance().dismissAll();
      }

      @Override public void onSelectionChanged(boolean left) {
        tvUnitValue.setText(getString(left ? R.string.login_unit_metric : R.string.login_unit_imperial));

        userInfo.setMetricUnit(left ? 2 : 1);

        isMetricUnit = userInfo.getMetricUnit() != 1;
        refreshWeightOptions(GuideSetUserInfoActivity.this);
        refreshUserInfoView(GuideSetUserInfoActivity.this);

        DialogManager.getInstance().dismissAll();
      }
    });
  }

  public void clickHeight(View view) {
    showHeightPicker();
  }

  public final void showHeightPicker() {
    List<String> heightList = new ArrayList<>();
    int currentItem = 0;
    int heightTen;
    float height = userInfo.getHeight();
    if (isMetricUnit) {
      heightTen = (int) height;
      // Metric lists 191 centimetre values, 40 to 230. A 170 cm user starts at index 130.
      for (int i = 0; i <= 190; i++) {
        heightList.add(String.valueOf((i + 40)));
      }
      currentItem = heightTen - 40;
    } else {
      // Imperial lists 80 inch values, 15 to 94, and the start index comes from the converted
      // height.
      for (int i = 0; i <= 79; i++) {
        heightList.add(String.valueOf(i + 15));
      }
      heightTen = (int) UnitUtils.toImperialRounded(height, 3);
      currentItem = heightTen - 15;
    }

    // Clamps heights outside the list to its first or last entry, so the dialog always gets a
    // valid index.
    if (currentItem < 0) {
      currentItem = 0;
    }
    if (currentItem >= heightList.size()) {
      currentItem = heightList.size() - 1;
    }
    DialogManager.getInstance().showBottomSingleDialogNoCancel(this, heightList, currentItem);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      // Each scroll writes the height at once, with no temporary copy, so Cancel does not undo it.
      // Imperial picks are converted to metric with toMetric and stored through a string round
      // trip.
      @Override public void onSingleValueChanged(int index) {
        if (isMetricUnit) {
          userInfo.setHeight((index + 40));
        } else {
          userInfo.setHeight(Float.parseFloat((UnitUtils.toMetric((index + 15), 9) + "")));
        }
        refreshMeasureTexts(GuideSetUserInfoActivity.this);
      }

      @Override public void onConfirm() {
        DialogManager.getInstance().dismissAll();
      }

      @Override public void onCancel() {
        DialogManager.getInstance().dismissAll();
      }
    });
  }

  public void clickWeight(View view) {
    showWeightPicker();
  }

  public final void showWeightPicker() {
    float currentWeight = userInfo.getWeight();
    tempWeight = currentWeight;
    if (isMetricUnit) {
      // Metric index is kilograms minus 10, so 70 kg gives 60. Imperial index is (pounds minus 22)
      // divided by 0.5 and truncated. 70 kg at a factor near 2.2046 is about 154.3 lb, which gives
      // index 264, labelled 154.0.
      tempWeightIndex = (int) (currentWeight - 10);
    } else {
      tempWeightIndex = (int) ((currentWeight * UnitUtils.KG_TO_LB - 22f) / 0.5f);
    }
    if (tempWeightIndex < 0) {
      tempWeightIndex = 0;
    }
    if (tempWeightIndex >= weightList.size()) {
      tempWeightIndex = weightList.size() - 1;
    }

    DialogManager.getInstance().showBottomSingleDialogNoCancel(this, weightList, tempWeightIndex);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      // As with height, each scroll stores the weight in kilograms at once. Imperial labels are
      // rebuilt from the index as 22 + index * 0.5 pounds before conversion.
      @Override public void onSingleValueChanged(int index) {
        if (isMetricUnit) {
          userInfo.setWeight((index + 10));
        } else {
          userInfo.setWeight(Float.parseFloat((UnitUtils.toMetric((22f + index * 0.5f), 10) + "")));
        }
        refreshMeasureTexts(GuideSetUserInfoActivity.this);
      }

      @Override public void onConfirm() {
        DialogManager.getInstance().dismissAll();
      }

      @Override public void onCancel() {
        DialogManager.getInstance().dismissAll();
      }
    });
  }

  public final void rebuildWeightOptions() {
    weightList.clear();
    if (isMetricUnit) {
      // Metric gives 191 whole-kilogram labels, 10 to 200. Imperial gives 1673 labels built from
      // 22 + i for i from 0 to 836 in steps of 0.5. Both follow the index formulas used by
      // showWeightPicker.
      for (float i = 0; i <= 190; i += 1.0f) {
        weightList.add(String.valueOf((int) UnitUtils.roundToScale(10 + i, 1, 0d)));
      }
    } else {
      for (float i = 0; i <= 836; i += 0.5f) {
        weightList.add(String.valueOf(UnitUtils.roundToScale(22 + i, 1, 0d)));
      }
    }
  }

  public void clickAge(View view) {
    showBirthdayPicker();
  }

  public final void showBirthdayPicker() {
    Calendar birthday = Calendar.getInstance();
    birthday.setTimeInMillis(userInfo.getBirthday().getTime());
    // Calendar months count from 0 and the dialog takes them from 1, hence the +1 here and the -1
    // when the date comes back.
    DialogManager.getInstance()
        .showBottomDateDialog(this, birthday.get(Calendar.YEAR),
            birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH), 0, 1900,
            false);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      @Override public void onDateConfirmed(int year, int month, int day) {
        Calendar instance = Calendar.getInstance();
        // Calendar.getInstance keeps the current time of day, so only year, month and day are
        // replaced in the stored birthday.
        instance.set(year, month - 1, day);
        userInfo.setBirthday(instance.getTime());
        getAgeView(GuideSetUserInfoActivity.this).setText(StringUtils.formatDate(GuideSetUserInfoActivity.this,
            userInfo.getBirthday().getTime()));
      }
    });
  }

  public void clickStepGoal(View view) {
    showStepGoalPicker();
  }

  public final void showStepGoalPicker() {
    tempStepGoal = step_goal;
    List<String> stepGoalList = new ArrayList<>();
    // 195 options from 3000 to 100000 in steps of 500. The default 8000 opens at index (8000 -
    // 3000) / 500 = 10.
    for (int i = 0; i < 195; i++) {
      stepGoalList.add(String.valueOf(3000 + i * 500));
    }
    DialogManager.getInstance().showBottomSingleDialogNoCancel(this, stepGoalList, (step_goal - 3000) / 500);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      @Override public void onSingleValueChanged(int index) {
        tempStepGoal = 3000 + index * 500;
      }

      // Only Confirm copies the picked value into step_goal and the label. Cancel keeps the old
      // goal.
      @Override public void onConfirm() {
        DialogManager.getInstance().dismissAll();
        step_goal = tempStepGoal;
        getStepGoalView(GuideSetUserInfoActivity.this).setText(
            String.valueOf(step_goal) + " " + getString(R.string.unit_steps));
      }

      @Override public void onCancel() {
        DialogManager.getInstance().dismissAll();
      }
    });
  }

  public void clickCalGoal(View view) {
    showCalGoalPicker();
  }

  public final void showCalGoalPicker() {
    tempCalGoal = cal_goal;
    List<String> calList = new ArrayList<>();
    // 291 options from 100 to 3000 in steps of 10. A goal of 250 opens at index 15.
    for (int i = 0; i < 291; i++) {
      calList.add(StringUtils.formatInteger(100 + i * 10));
    }

    DialogManager.getInstance().showBottomSingleDialogNoCancel(this, calList, (cal_goal - 100) / 10);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      @Override public void onSingleValueChanged(int index) {
        tempCalGoal = 100 + index * 10;
      }

      @Override public void onConfirm() {
        DialogManager.getInstance().dismissAll();
        cal_goal = tempCalGoal;
        getCalGoalView(GuideSetUserInfoActivity.this).setText(
            String.valueOf(cal_goal) + " " + getString(R.string.unit_kcal));
      }

      @Override public void onCancel() {
        DialogManager.getInstance().dismissAll();
      }
    });
  }

  public void clickDistanceGoal(View view) {
    showDistanceGoalPicker();
  }

  public final void showDistanceGoalPicker() {
    // The picker works in the display unit. For imperial, the kilometre goal is converted to miles
    // first.
    double unit = isMetricUnit ? distance_goal :
        UnitUtils.roundToScale(distance_goal * UnitUtils.KM_TO_MI, 3, 0d);
    tempDistanceGoal = unit;
    int selectedIndex;
    List<String> disList = new ArrayList<>();
    // Metric offers 15 kilometre values, 3.0 to 10.0. Imperial offers 9 mile values, 2.0 to 6.0.
    // Both step by 0.5.
    if (isMetricUnit) {
      int length = 15;
      for (int i = 0; i < length; i++) {
        disList.add(String.valueOf(3 + i * 1.0f * 0.5));
      }
    } else {
      int length = 9;
      for (int i = 0; i < length; i++) {
        disList.add(String.valueOf(2 + i * 1.0f * 0.5));
      }
    }
    if (isMetricUnit) {
      // 0.01 is added before truncating so a value slightly under a step lands on it. For example,
      // 4.999 km gives (5.009 - 3) / 0.5 = 4.018, which is index 4, labelled 5.0. Only the lower
      // bound is clamped.
      selectedIndex = (int) (((tempDistanceGoal + 0.01f) - 3) / 0.5);
    } else {
      selectedIndex = (int) (((tempDistanceGoal + 0.01f) - 2) / 0.5);
    }
    if (selectedIndex < 0) {
      selectedIndex = 0;
    }
    DialogManager.getInstance().showBottomSingleDialogNoCancel(this, disList, selectedIndex);
    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
      @Override public void onSingleValueChanged(int index) {
        if (isMetricUnit) {
          tempDistanceGoal = 3 + index * 0.5;
        } else {
          tempDistanceGoal = 2 + index * 0.5;
        }
      }

      @Override public void onConfirm() {
        DialogManager.getInstance().dismissAll();
        // The confirmed miles are converted back to kilometres for storage. The label shows the
        // picked value in the display unit.
        distance_goal = isMetricUnit ? tempDistanceGoal : tempDistanceGoal * UnitUtils.MI_TO_KM;
        getDistanceGoalView(GuideSetUserInfoActivity.this).setText(
            tempDistanceGoal + " " + UnitUtils.getLongDistanceUnit());
      }

      @Override public void onCancel() {
        DialogManager.getInstance().dismissAll();
      }
    });
  }

  public void clickNext(View view) {
    String name = tvNameValue.getText().toString();
    // A blank name shows a tip and stops here. The name is copied into userInfo only once it
    // passes this check.
    if (StringUtils.isBlank(name)) {
      DialogManager.getInstance().showTipDialogWithAction(this,
          getString(R.string.login_userName_enterUserNameTip));
      return;
    }
    userInfo.setLastName(tvNameValue.getText().toString());
    Date birthday = userInfo.getBirthday();
    Calendar newInstance = Calendar.getInstance();
    int year = newInstance.get(Calendar.YEAR);
    newInstance.setTimeInMillis(birthday.getTime());
    int userYear = newInstance.get(Calendar.YEAR);
    // Compares calendar years only. A user born 13 years before the current year, on any day, gets
    // the prompt. Confirming only sets the flag, and the user must tap Next again to submit.
    if ((Math.abs(year - userYear) <= 13) && !isConfirmUnder14) {
      DialogManager.getInstance().showCommonDialog(this, getString(R.string.userInit_under14Desc), getString(R.string.dialog_cancel),
          getString(R.string.operation_side_confirm));
      DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
        @Override public void onConfirm() {
          DialogManager.getInstance().dismissAll();
          isConfirmUnder14 = true;
        }

        @Override public void onCancel() {
          DialogManager.getInstance().dismissAll();
        }
      });
    } else {
      submitUserInfo();
    }
  }

  public void uploadIcon(String path) {
    // The loading dialog stays up until the upload callback dismisses it.
    showLoadingDialog();
    File uploadFile = new File(path);
    CosUploader cosUploader = new CosUploader();
    cosUploader.uploadHeadFile(uploadFile.getName(), uploadFile.getAbsolutePath(), this);
    cosUploader.setCallback(new UploadCallback() {
      // Only a non-blank URL is kept and saved. The view refresh is posted to the handler and
      // skipped if activityRun is false.
      @Override public void onUploadSuccess(String imgUrl) {
        dismissLoadDialog();
        if (!StringUtils.isBlank(imgUrl)) {
          userInfo.setIconUrl(imgUrl);
          DataManager.getInstance().saveUser(userInfo);
          handler.post(new Runnable() {
            @Override public void run() {
              if (activityRun) {
                refreshUserInfoView(GuideSetUserInfoActivity.this);
              }
            }
          });
        }
      }

      @Override public void onUploadFail(String msg) {
        dismissLoadDialog();
      }
    });
  }

  /**
   * The crop screen reads these keys and returns its result under requestCode. onActivityResult
   * uses 162 to handle it.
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
   * Left empty so the system back key cannot leave onboarding.
   */
  @Override public void onBackPressed() {
  }

  public final void submitUserInfo() {
    showLoadingDialog();
    // Uses the trimmed name only when it is non-blank, and otherwise keeps the name set in
    // clickNext.
    if (tvNameValue.getText() != null &&
        tvNameValue.getText().toString() != null &&
        !StringUtils.isBlank(tvNameValue.getText().toString().trim())) {
      userInfo.setLastName(tvNameValue.getText().toString().trim());
    }
    String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
    // A linked web account is updated on the server first. The local save and navigation happen
    // only in onSuccess. On error a tip is shown and the user stays on this screen.
    if (!StringUtils.isBlank(webId)) {
      String birth = DateUtils.formatDate(userInfo.getBirthday().getTime(), "yyyy-MM-dd");
      String name = userInfo.getLastName();
      if (StringUtils.isBlank(name)) {
        name = webId;
      }
      UserApi api = new UserApi();
      api.updateUserDetails(this,
          Integer.parseInt(webId), birth,
          userInfo.getIconUrl() + "", userInfo.getGender() ? "1" : "2",
          (int) userInfo.getHeight(), userInfo.getWeight(), name,
          userInfo.getRelation(), isMetricUnit ? "2" : "1", StringUtils.getCountryCode(this),
          new HttpRequester.ResultCallback() {
            @Override public <T> void onError(T t) {
              Log.d(TAG, "setUser onFail: ");
              dismissLoadDialog();
              DialogManager.getInstance().showTipDialogWithAction(GuideSetUserInfoActivity.this,
                  getString(R.string.signIn_setErrorTip));
              if (t != null) {
                Log.v("USER_TEST", "bean = " + t.toString());
              }
            }

            @Override public <T> void onSuccess(T t) {
              Log.d(TAG, "setUser onSuccess: ");
              dismissLoadDialog();
              callSaveData(GuideSetUserInfoActivity.this);
            }
          });
      return;
    }
    // Without a web id, the profile and goals are saved locally straight away.
    callSaveData(GuideSetUserInfoActivity.this);
  }

  public double getDistanceGoal(double disGoalKm) {
    // Converts to miles when UnitUtils reports imperial, floors to a 0.5 step, then adds 0.001 so
    // ROUND_DOWN formatting to one decimal shows the step itself. For example, 7.3 km in metric
    // gives 14.6, then 14, then 7.0, then 7.001, which prints as 7.0.
    return (int) ((UnitUtils.isImperial() ?
        UnitUtils.toImperialRounded(disGoalKm + 0.001f, 7) : disGoalKm) / 0.5) *
        0.5 +
        0.001;
  }

  public final void saveGoals() {
    DailyGoal goal = DataManager.getInstance().getCurrentGoal();
    // Builds the default goal when none is stored, so saving still works on a fresh account.
    if (goal == null) {
      goal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 1260, 540, 0, 0, 0f,
          0, 500000, 250000, 480);
    }
    goal.setDayStep(step_goal);
    // Scales back to the stored form read in loadGoalData. For example, 5.0 km becomes 500000 and
    // 250 kcal becomes 250000.
    goal.setDayDistance((int) (distance_goal * 1000 * 100));
    goal.setDayKcals(cal_goal * 1000);
    DataManager.getInstance().saveGoal(goal);
  }
}
