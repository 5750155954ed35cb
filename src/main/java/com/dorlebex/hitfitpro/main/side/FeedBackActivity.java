/*
 * Collects a user feedback report, uploads its attachments and posts it. onCreate binds the form,
 * sets up the image grid and calls initView, which styles the sections, pre-fills device and
 * account data and opens a log file through AppLogger. On submit, validateInput copies the form
 * into feedbackRequest. Then the log file is uploaded if the switch is on, the picked images go up
 * one after another with each URL appended to uploadedUrls, and FeedbackApi receives the request.
 * feedbackRequest, the two image lists, uploadedUrls and logFilePath carry state across these
 * asynchronous callbacks, so each step reads what the previous one stored.
 */
package com.dorlebex.hitfitpro.main.side;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.log.AppLogger;
import app.log.FileCallback;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.util2.PrefsUtils;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.tracking.AnalyticsEvents;
import app.home.banner.FeedbackImageAdapter;
import app.home.dashboard.status.StatusListener;
import app.upload.CosUploader;
import app.upload.UploadCallback;
import app.util2.DisplayUtils;
import app.util.ImageUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.assets.CloudConfig;
import app.http.HttpRequester;
import app.feedback.FeedbackApi;
import app.feedback.model.FeedbackInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class FeedBackActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public TextView saveButton;
    public EditText deviceNameEdit;
    public EditText firmwareEdit;
    public EditText uiVersionEdit;

    public EditText userNameEdit; // 用户名称
    public EditText emailEdit; // 联系方式（邮箱）

    public EditText describeEdit;
    public TextView describeCountView;
    public TextView imgCountView;

    public ConstraintLayout deviceLayout;
    public ConstraintLayout imgLayout;
    public ConstraintLayout contactLayout;
    public ConstraintLayout logLayout;

    public View faqView;
    public SwitchButton logSwitch;
    public RecyclerView imgRecycler;
    public FeedbackImageAdapter imageAdapter;

    /**
     * Built up in steps: fillDeviceInfo sets the user and project ids, validateInput the form
     * fields, the log upload the log URL, and uploadImages the picture list.
     */
    public FeedbackInfo feedbackRequest = new FeedbackInfo();
    /**
     * Index 0 holds the add-button placeholder created in setupImageGrid, with real images after
     * it. This is why the counts shown use size - 1 and uploads start at index 1.
     */
    public List<FeedbackImageAdapter.ImageItem> pickedImages = new ArrayList<>();
    /**
     * Filled by sendFeedback and drained by uploadImages, one item per upload.
     */
    public List<FeedbackImageAdapter.ImageItem> uploadQueue = new ArrayList<>();

    /**
     * Comma-terminated list of uploaded image URLs. Two successful uploads give "u1,u2,".
     */
    public String uploadedUrls = "";
    public String logFileName;
    /**
     * Stays empty until AppLogger reports that the file exists; uploadLogFile treats empty as
     * having no log.
     */
    public String logFilePath = "";

    /**
     * Routes the result of the log upload. Code 1 from either method continues to the image
     * uploads through sendFeedback, so a failed log upload still submits the report. onMessage
     * with code 0 posts the request directly and skips the images.
     */
    public StatusListener uploadCallback = new StatusListener() {
        @Override
        public void onStatus(int code, String message) {
            if (code == 1) { // 上传log 失败, 直接提交
                sendFeedback();
            }
        }

        @Override
        public void onMessage(int code, String message) {
            if (code == 1) { // 上传log success
                sendFeedback();
            } else if (code == 0) {
                submitFeedbackRequest();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_feedback);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        deviceNameEdit = (EditText) findViewByIds(R.id.et_ble_name);
        firmwareEdit = (EditText) findViewByIds(R.id.et_firmware_version);
        uiVersionEdit = (EditText) findViewByIds(R.id.et_UI_version);
        describeEdit = (EditText) findViewByIds(R.id.et_describe);
        describeCountView = (TextView) findViewByIds(R.id.tv_describe_count);
        imgCountView = (TextView) findViewByIds(R.id.tv_img_sub);
        userNameEdit = (EditText) findViewByIds(R.id.et_user_name);
        emailEdit = (EditText) findViewByIds(R.id.et_user_email);

        deviceLayout = (ConstraintLayout) findViewByIds(R.id.layout_device);
        imgLayout = (ConstraintLayout) findViewByIds(R.id.layout_img);
        contactLayout = (ConstraintLayout) findViewByIds(R.id.layout_contact_info);
        logLayout = (ConstraintLayout) findViewByIds(R.id.layout_log);

        faqView = findViewByIds(R.id.iv_faq);
        logSwitch = (SwitchButton) findViewByIds(R.id.swbtn_log);
        imgRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_img);

        // The switch starts on, so a submit uploads the log unless the user turns it off.
        logSwitch.setChecked(true);
        // Runs before initView, so the image counter is set from the placeholder-only list and
        // shows zero.
        setupImageGrid();

        initView();
        sendFirebase(AnalyticsEvents.FEEDBACK_PAGE);

    }

    public final void initView() {

        backIcon.setOnClickListener(this::onBackClick);

        titleText.setText(getString(R.string.user_app_feedback));
        saveButton.setText(getString(R.string.feedback_submit));
        saveButton.setOnClickListener(this::onSubmitClick);
        faqView.setOnClickListener(this::onFaqClick);
        // All four sections get the same 1 dp stroke, 10 dp rounded background in the current
        // skin's colours.
        deviceLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(10.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        imgLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(10.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        contactLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(10.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        logLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(10.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        // fillDeviceInfo runs first because it may set logFileName from the user's web id. The
        // timestamped fallback below is used only when no user was found, and prepareLogFile needs
        // a name either way.
        fillDeviceInfo();

        if (StringUtils.isEmpty(logFileName)) {
            logFileName = "log--" + System.currentTimeMillis() + ".log";
        }

        prepareLogFile();

    }

    private void onBackClick(View v) {
        finish();

    }

    private void onSubmitClick(View v) {
        submitForm();
    }

    public final void openImagePicker() {


        // onActivityResult checks request code 160 to recognise the picked image.
        ImageUtils.pickImage(this, 160);
    }

    private void onFaqClick(View v) {
        openFaq();
    }

    public final boolean validateInput() {
        // Each required field below is checked in order, and the first empty one shows the same
        // toast and returns false. Values copied before that point stay in feedbackRequest until
        // the next attempt overwrites them.
        feedbackRequest.setAppId(CloudConfig.getInstance().getProtocolVersion());

        if (deviceNameEdit.getText() == null || StringUtils.isEmpty(deviceNameEdit.getText().toString())) {
            Toast.makeText(this, getString(R.string.feedback_fillAllListTip), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            feedbackRequest.setBluetooth(deviceNameEdit.getText().toString());
        }


        if (emailEdit.getText() == null || StringUtils.isEmpty(emailEdit.getText().toString())) {
            Toast.makeText(this, getString(R.string.feedback_fillAllListTip), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            feedbackRequest.setContact(emailEdit.getText().toString());
        }

        feedbackRequest.setCountry(Locale.getDefault().getCountry());


        if (describeEdit.getText() == null || StringUtils.isEmpty(describeEdit.getText().toString())) {
            Toast.makeText(this, getString(R.string.feedback_fillAllListTip), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            feedbackRequest.setDescription(describeEdit.getText().toString());
        }
        if (firmwareEdit.getText() == null || StringUtils.isEmpty(firmwareEdit.getText().toString())) {
            Toast.makeText(this, getString(R.string.feedback_fillAllListTip), Toast.LENGTH_SHORT).show();
            return false;

        } else {
            feedbackRequest.setFirmVer(firmwareEdit.getText().toString());

        }

        // UI 版本为选填项
        if (uiVersionEdit.getText() != null && !StringUtils.isEmpty(uiVersionEdit.getText().toString())) {
            feedbackRequest.setUiVer(uiVersionEdit.getText().toString());

        }

        if (userNameEdit.getText() == null || StringUtils.isEmpty(userNameEdit.getText().toString())) {
            Toast.makeText(this, getString(R.string.feedback_fillAllListTip), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            feedbackRequest.setName(userNameEdit.getText().toString());

        }

        return true;
    }

    public final void fillDeviceInfo() {

        String userName = "";
        String email = "";
        String uiVersion = "";
        String firmwareVersion = "";
        String deviceName = "";

        // An exception here stops the lookups part way and leaves the remaining local values
        // empty, so those fields stay unfilled.
        try {
            UserInfo user = DataManager.getInstance().getCurrentUser();
            if (user != null) {
                email = user.getAccount();
                userName = user.getLastName();
                feedbackRequest.setUserId(user.getWebId());
            }

            // The UI version is read from preferences only when both watch checks hold; otherwise
            // the optional field is left blank.
            if (WatchController.getInstance().isSdkTypeFour() && WatchController.getInstance().isDeviceTypeTwo()) {
                uiVersion = PrefsUtils.getString2(HitFitApplication.getInstance(), "CURRENT_UI_VERSION", "");
            }

            DeviceInfo device = DataManager.getInstance().getBoundDevice();
            if (device != null) {
                deviceName = device.getDeviceName();
                firmwareVersion = device.getFirmwareVersion();
            }
            if (user != null) {
                // A found user gives a name like log_<webId>_<millis>.log, which initView keeps
                // instead of its log--<millis>.log fallback.
                logFileName = "log_" + user.getWebId() + "_" + System.currentTimeMillis() + ".log";
            }

            // 赋值 project id
            DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
            if (deviceInfo != null) {
                feedbackRequest.setProjectId(deviceInfo.getProjectId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only non-empty values are written, so a field with no data stays as the layout left it.
        if (!StringUtils.isEmpty(deviceName)) {
            deviceNameEdit.setText(deviceName);
        }

        if (!StringUtils.isEmpty(firmwareVersion)) {
            firmwareEdit.setText(firmwareVersion);
        }

        if (!StringUtils.isEmpty(uiVersion)) {
            uiVersionEdit.setText(uiVersion);
        }

        if (!StringUtils.isEmpty(userName)) {
            userNameEdit.setText(userName);
        }

        if (!StringUtils.isEmpty(email)) {
            emailEdit.setText(email);

        }

        describeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Caps the description at 1000 characters. setText here fires this watcher again,
                // which then finds length 1000 and only refreshes the counter.
                if (describeEdit.getText().length() > 1000) {
                    describeEdit.setText(describeEdit.getText().subSequence(0, 1000));
                }
                // For example, 37 characters show as "37 / 1,000".
                describeCountView.setText(describeEdit.getText().length() + " / 1,000");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public final void setupImageGrid() {
        FeedbackImageAdapter.ImageItem addItem = new FeedbackImageAdapter.ImageItem();
        pickedImages.add(addItem);
        this.imageAdapter = new FeedbackImageAdapter(pickedImages, this, new FeedbackImageAdapter.OnImageActionListener() {
            @Override
            public void onAdd() {
                // With the placeholder counted, size 4 means three images, so one more pick is
                // allowed. After that pick size is 5 and further taps do nothing, which gives at
                // most four images.
                if (pickedImages.size() < 5) {
                    openImagePicker();
                }
            }

            @Override
            public void delete(int position) {
                // The position comes from the adapter and indexes pickedImages with the
                // placeholder included.
                pickedImages.remove(position);
                imageAdapter.notifyDataSetChanged();
                imgCountView.setText(getString(R.string.feedback_imgTip, "" + (pickedImages.size() - 1)));

            }
        });
        // Three columns per row.
        imgRecycler.setLayoutManager(new GridLayoutManager(FeedBackActivity.this, 3));
        imgRecycler.setAdapter(imageAdapter);

        imgCountView.setText(getString(R.string.feedback_imgTip, "" + (pickedImages.size() - 1)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, which arrive with no data, and any other request code.
        if (requestCode == 160 && data != null && data.getData() != null) {

            // ImageUtils.getFilePath turns the returned content reference into a file path, and
            // only its path part is stored as the new item's path.
            Uri uri = Uri.parse(ImageUtils.getFilePath(this, data.getData()));
            File file = new File(uri.getPath());
            pickedImages.add(new FeedbackImageAdapter.ImageItem(file.getAbsolutePath(), 0));
            imageAdapter.notifyDataSetChanged();
            imgCountView.setText(getString(R.string.feedback_imgTip, "" + (pickedImages.size() - 1)));
        }
    }

    public final void openFaq() {

        // Opens the FAQ page inside NewFeedBackActivity, which receives the address in the url
        // extra.
        Intent faqIntent = new Intent(this, NewFeedBackActivity.class);
        faqIntent.putExtra("url", "https://help.example/faq/faqDetail.html?faqId=73&lang=3&appId=1&faqType=1");
        startActivity(faqIntent);
    }

    public final void submitForm() {


        if (!validateInput()) {
            return;
        }

        // Only submitFeedbackRequest's callbacks dismiss this dialog, at the end of the whole
        // upload chain.
        showLoadingDialog();

        if (logSwitch.isChecked()) {
            uploadLogFile();
        } else {
            sendFeedback();
        }
    }

    public final void sendFeedback() {

        // Starts at 1 to skip the placeholder, so only real images are queued.
        if (pickedImages.size() > 1) {

            for (int i = 1; i < pickedImages.size(); i++) {
                uploadQueue.add(pickedImages.get(i));
            }
        }
        Log.d("jdoe_feedback", "sendFeedback: 6");
        uploadImages();

    }

    public final void uploadLogFile() {

        // An empty path means AppLogger never reported the file as ready. This is routed as a
        // failure, which still continues to sendFeedback.
        if (StringUtils.isEmpty(logFilePath)) {
            uploadCallback.onStatus(1, "file no exists");
            return;
        }

        File uploadFile = new File(logFilePath);
        CosUploader uploader = new CosUploader();
        uploader.uploadHeadFile(uploadFile.getName(), uploadFile.getAbsolutePath(), HitFitApplication.getInstance());
        uploader.setCallback(new UploadCallback() {
            @Override
            public void onUploadSuccess(String url) {
                Log.d(TAG, "onUploadCallBackSuccess: " + url);
                // The log URL is stored before continuing, so submitFeedbackRequest sends it along
                // with the image URLs.
                feedbackRequest.setLog(url);
                uploadCallback.onMessage(1, "success");

            }

            @Override
            public void onUploadFail(String msg) {
                uploadCallback.onStatus(1, msg);
            }
        });

    }

    public final void submitFeedbackRequest() {
        Log.d("jdoe_feedback", "sendFeedback: 1");
        FeedbackApi apiManager = new FeedbackApi();
        apiManager.submitFeedback(feedbackRequest, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                Log.d("jdoe_feedback", "sendFeedback: 2");
                // On success a toast shows and the form closes. An error only hides the dialog,
                // leaving the filled form open for another submit.
                dismissLoadDialog();

                Toast.makeText(FeedBackActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public <T> void onError(T error) {
                Log.d("jdoe_feedback", "sendFeedback: 3");
                dismissLoadDialog();
            }
        });
    }

    // 实现日志文件写入
    public void prepareLogFile() {
        // 设置日志文件路径 , getCacheDir() 内部存储的私有路径，不需要申请权限
        String logDir = new File(this.getCacheDir(), "HitFit_Pro_Log").getAbsolutePath();
        // logFilePath is set only inside the callback, and only if the file exists. A submit that
        // comes before that sends no log.
        File logFile = new File(logDir, logFileName);

        // The size limit works out to 1024 * 1500 = 1,536,000 bytes.
        AppLogger.getInstance().openLogFile(logFile, // 需要写入的日志文件
                1024 * 1500L, // Log File Max Size [1500K]
                new FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        if (file.exists()) {
                            logFilePath = file.getAbsolutePath();
                        }
                    }
                });

    }

    public final void uploadImages() {
        // Each call takes the head of the queue and starts its upload. Both the success and
        // failure callbacks call back in through uploadNextImage, so images go up one at a time
        // and a failed one is left out of the list.
        if (uploadQueue.size() > 0) {
            File currentFile = new File(uploadQueue.remove(0).getPath());
            CosUploader uploader = new CosUploader();
            uploader.uploadHeadFile(currentFile.getName(), currentFile.getAbsolutePath(), HitFitApplication.getInstance());

            uploader.setCallback(new UploadCallback() {
                @Override
                public void onUploadSuccess(String url) {
                    Log.d(TAG, "onUploadCallBackSuccess: " + url);
                    uploadedUrls += url + ",";
                    uploadNextImage(FeedBackActivity.this);
                }

                @Override
                public void onUploadFail(String msg) {
                    uploadNextImage(FeedBackActivity.this);

                }
            });
        } else {
            // Reached once the queue is empty: sends the comma-terminated URL list as pic, then
            // posts the request.
            feedbackRequest.setPic(uploadedUrls);
            submitFeedbackRequest();
        }

    }

    /**
     * Static forwarders that take the activity as an argument. The upload callbacks use
     * uploadNextImage to continue the chain.
     */
    public static void uploadNextImage(FeedBackActivity feedBackActivity) {
        feedBackActivity.uploadImages();
    }

    public static void sendLogFile(FeedBackActivity feedBackActivity) {
        feedBackActivity.sendFeedback();
    }

    public static void submitFeedbackFor(FeedBackActivity feedBackActivity) {
        feedBackActivity.submitFeedbackRequest();
    }

    public static void pickImageFor(FeedBackActivity feedBackActivity) {
        feedBackActivity.openImagePicker();
    }

    public static TextView imgCountViewOf(FeedBackActivity feedBackActivity) {
        return feedBackActivity.imgCountView;
    }

    public static EditText describeEditOf(FeedBackActivity feedBackActivity) {
        return feedBackActivity.describeEdit;
    }

    public static TextView describeCountViewOf(FeedBackActivity feedBackActivity) {
        return feedBackActivity.describeCountView;
    }

}
