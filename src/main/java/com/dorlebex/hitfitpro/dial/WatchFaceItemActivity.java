/*
 * Shows one watch face and pushes it to the connected watch in one of three modes set by the
 * launch intent: a store face, a history record, or DIY, where a photo is picked or shot, cropped
 * and pushed with a chosen time position and colour. Store faces are fetched first through
 * getDialInfo; DialInfoCallback fills dial, then calls initView and loadData, which the other
 * modes call directly from onCreate. loadData appends option sections with setupTab, whose
 * adapters report picks back through onCallBacK. Photos pass through openImagePicker,
 * refreshImage, onActivityResult and goToCrop, and request 162 finally sets picPath.
 */
package com.dorlebex.hitfitpro.dial;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.device.WatchController;
import app.dial.adapter.ColorAdapter;
import app.dial.adapter.DialHistoryAdapter;
import app.dial.adapter.PositionNameAdapter;
import app.dial.adapter.SelectAdapter;
import app.dial.adapter.StyleAdapter;
import app.dial.adapter.WatchPositionAdapter;
import dial.callback.ImageRefreshListener;
import dial.callback.ProgressCallback;
import app.dial.manager.DialManager;
import app.dial.manager.PushCacheManager;
import app.dial.model.NameIndex;
import app.dial.state.Counter;
import app.dial.state.Sentinel;
import app.tracking.AnalyticsEvents;
import app.util.AssetCopier;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.ImageUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.home.dashboard.WatchLayoutCache;
import app.device.dfu.DfuController;
import app.dial.firmware.DialUpdateShareHelper;
import app.http.api.model.DialInfo;
import app.http.api.model.StyleBrief;
import app.http.api.model.StyleSummary;
import app.layout.model.WatchPicture;
import app.watchface.DialAIApi;
import app.session.AppSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

/**
 * EventBus subscriptions are live from the first initView until onDestroy: Sentinel refreshes the
 * history list and Counter scrolls the page.
 */
public class WatchFaceItemActivity extends BaseActivity implements
        View.OnClickListener,
        ProgressCallback, ImageRefreshListener {
    public ImageView backButton, shareButton, likeButton, diyButton, aiButton;
    public LinearLayout pushItemLayout, shareLayout;
    public TextView pushText, nameText, updateNumText, styleText,
            expandText, volumeText;
    public ImageView dialPicView, updateIcon, timePic, squareDiyPic, roundDiyPic,vipFreeIcon;
    public GifImageView pushGif;
    public RecyclerView dialPositionRecycler, styleRecycler, colorRecycler, diyPositionRecycler, historyRecycler, colorSelectRecycler;
    public WatchPositionAdapter positionAdapter;
    public StyleAdapter styleAdapter;
    public ColorAdapter colorAdapter;
    public NestedScrollView scrollView;
    public PositionNameAdapter diyPositionAdapter;
    public DialHistoryAdapter historyAdapter;
    public SelectAdapter colorSelectAdapter;
    /**
     * Store-face data. It is null until DialInfoCallback delivers it and is never set in DIY or
     * history mode, so the price, like and style paths need that callback first.
     */
    public StyleSummary dial;
    /**
     * Record passed in as HistoryDial. Its picUrl is used as a local path in DIY mode but joined
     * to the server base URL otherwise (see loadData).
     */
    public DialInfo historyDial;
    public LinearLayout spaceLayout;
    public ConstraintLayout shareLayoutConstraint;
    /**
     * Only ever set to true, by the first tap on the description's expand label.
     */
    public boolean expanded = false;
    public boolean isDiy = false;
    public boolean isHistory = false;
    public boolean isVipFree = false;
    public TextView payText;
    public ImageView bgWatchImage;

    public Bundle firebaseParams;

    /**
     * retryCount counts the automatic detail retries made by DialInfoCallback, and colorIndex
     * indexes pictureList for the watch background. The two codes tag the storage and camera
     * permission requests.
     */
    public int retryCount, colorIndex, storagePermissionCode = 1024, cameraPermissionCode = 1025;
    /**
     * missingPermissions is refilled on each camera request. pointList and pictureList come from
     * the watch layout and are read in parallel by index.
     */
    public List<String> missingPermissions = new ArrayList<>(), pointList, pictureList;

    /**
     * Both are needed before the camera starts; refreshImage requests only the ones not yet
     * granted.
     */
    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public String picPath;
    public Uri cameraUri;
    /**
     * While false, the system back key and the back button are both ignored. onWindowFocusChanged
     * and result 10012 set it back to true.
     */
    public boolean backEnabled = true;
    /**
     * dials holds every push record for the watch, and diyDials holds its DIY, non-AI subset. The
     * history adapter is built on diyDials itself, so the list is cleared and refilled in place.
     */
    public List<DialInfo> dials = new ArrayList<>();
    public List<DialInfo> diyDials = new ArrayList<>();
    /**
     * List entry the screen was opened with. It is required for store faces: onCreate requests its
     * id, and DialInfoCallback copies its tag and sale fields.
     */
    public StyleBrief watchFaceMessage;
    /**
     * Camera output target in the cache dir, named by the time this activity object was created.
     * onSaveInstanceState keeps its path so a recreated activity reads the photo the camera
     * actually wrote.
     */
    public File cameraFile = new File(HitFitApplication.getInstance().getCacheDir().getPath() + "/IMG_" +
            System.currentTimeMillis() + ".jpg");

    /**
     * Bound to the main looper, so whatever thread getRemoteFileSize posts from, the text views
     * are updated on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 1003: size of the selected style file
            if (msg.what == 1003) {
                if (styleText != null) {
                    // msg.obj is a byte count, and integer division truncates to whole KB: 153600
                    // gives 150 and 1500 gives 1.
                    String fileSize = (int) msg.obj / 1024 + " " + getString(R.string.dial_set_kb);
                    Log.d("DialDebug", "handleMessage: " + fileSize);
                    styleText.setText(fileSize);
                }
                // The push dialog shows this as the size of the face it sends.
                if (volumeText != null) {
                    volumeText.setText((int) msg.obj / 1024 + " " + getString(R.string.dial_set_kb));
                }
            }
        }
    };

    /**
     * Replaced with a fresh timestamped file each time a camera result arrives.
     */
    public File cropFile = new File(HitFitApplication.getInstance().getFilesDir().getPath() + "/IMG_" +
            System.currentTimeMillis() + "_crop.jpg");

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // FIRST_DEVICE_DIY defaults to true when absent. Only when it reads false is the space
            // layout hidden and back re-enabled here; result 10012 does the same.
            boolean firstDeviceDial = PrefsUtils.getBoolean2(this, "FIRST_DEVICE_DIY", true);//第一次进入
            if (firstDeviceDial) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            } else {
                hideSpaceLayout();
                backEnabled = true;
            }
        }
    }

    /**
     * Null check because spaceLayout is bound only in initView, which checkView can cut short.
     */
    public final void hideSpaceLayout() {
        if (spaceLayout != null) {
            spaceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A new instance would build a different timestamped name, so the path the camera was
        // given must be carried over.
        outState.putString("camera_file", cameraFile.getAbsolutePath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_dialpush);
        // Restores the camera path before any result for request 161 is handled.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }

        backButton = findViewByIds(R.id.iv_back);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        shareLayout = findViewById(R.id.layout_share);

        aiButton = findViewByIds(R.id.iv_ai);
        diyButton = findViewByIds(R.id.iv_diy);
        colorSelectRecycler = findViewByIds(R.id.recycler_color_select);
        colorSelectRecycler.setNestedScrollingEnabled(true);

        bgWatchImage = findViewByIds(R.id.iv_bg_watch);

        shareLayoutConstraint = (ConstraintLayout) findViewByIds(R.id.layout_share1);

        backButton.setOnClickListener(this);

        // isDiy with isHistory opens a stored DIY record, and isHistory alone loads historyDial's
        // picture from the server. With neither flag, the face is fetched by watchFaceMessage's
        // id.
        isDiy = getIntent().getBooleanExtra("isDiy", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        isVipFree = getIntent().getBooleanExtra("isVipFree", false);
        historyDial = (DialInfo) getIntent().getSerializableExtra("HistoryDial");
        watchFaceMessage = (StyleBrief) getIntent().getSerializableExtra("WatchFaceMessage");
        scrollView = findViewByIds(R.id.scroll_view);

        aiButton.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE
                , DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        diyButton.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE
                , DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        backButton.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE
                , DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color7)));


        // Saved background index; initColorList clamps it to the picture list.
        colorIndex = PrefsUtils.getInt2(this, "WATCH_COLOR_INDEX", 0);
        if (isDiy) {
            diyButton.setVisibility(View.GONE);
        } else {
            diyButton.setVisibility(View.VISIBLE);
        }
        // DIY and history data are already at hand, so views and data load now. A store face needs
        // the server detail first, so its loadData runs later from DialInfoCallback, and only
        // while the activity is running.
        if (isDiy || isHistory) {
            initView();
            loadData();
        } else {
            getDialInfo(watchFaceMessage.getId());
            initView();
        }
        initColorList();

        // While a finger is down or moving on the colour list, the outer scroll view stops nested
        // scrolling so the list gets the gesture. Returning false still lets the list handle the
        // event itself.
        colorSelectRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        WatchFaceItemActivity.getScrollView(WatchFaceItemActivity.this).setNestedScrollingEnabled(false);
                        WatchFaceItemActivity.getColorSelectRecycler(WatchFaceItemActivity.this).setNestedScrollingEnabled(true);
                    default:
                        break;
                }
                return false;
            }
        });


    }

    /**
     * Shows the loading dialog. DialInfoCallback dismisses it when the answer comes.
     */
    public void getDialInfo(int id) {
        showLoadingDialog();
        // The callback keeps the id so its retries request the same face. The project id from
        // WatchController goes with every request.
        new DialAIApi().getItem(id, WatchController.getInstance().getProjectId2(), new DialInfoCallback(this, id));
    }

    /**
     * For a store face this runs twice, from onCreate and again from DialInfoCallback, so lookups
     * and listeners are simply set again.
     */
    public final void initView() {
        if (!checkView()) {
            return;
        }
        shareButton = findViewByIds(R.id.iv_share);

        likeButton = findViewByIds(R.id.iv_like);
        pushItemLayout = findViewByIds(R.id.ly_dialPushItem);
        dialPicView = findViewByIds(R.id.iv_dialPic);
        pushText = findViewByIds(R.id.tv_push);
        nameText = findViewByIds(R.id.tv_name_game);
        updateNumText = findViewByIds(R.id.tv_update_num);
        updateIcon = findViewByIds(R.id.iv_update);
        timePic = findViewByIds(R.id.iv_time);
        volumeText = findViewByIds(R.id.tv_volume);
        pushGif = findViewByIds(R.id.gif_push);
        payText = findViewByIds(R.id.tv_pay_text);
        squareDiyPic = findViewByIds(R.id.iv_squareDiyPic);
        roundDiyPic = findViewByIds(R.id.iv_roundDiyPic);
        vipFreeIcon=findViewByIds(R.id.iv_vip_free);
        spaceLayout = findViewByIds(R.id.layout_space);
        if (isVipFree){
            vipFreeIcon.setVisibility(View.VISIBLE);
        }else {
            vipFreeIcon.setVisibility(View.GONE);
        }

        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        diyButton.setOnClickListener(this);
        aiButton.setOnClickListener(this);
        pushText.setOnClickListener(this);
        dialPicView.setOnClickListener(this);
        squareDiyPic.setOnClickListener(this);
        roundDiyPic.setOnClickListener(this);

        // Hidden here; loadData shows it only for store faces, where dial exists for updateLike.
        likeButton.setVisibility(View.GONE);

        pushText.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE
                , DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        // EventBus throws when the same subscriber registers twice, and this method can run more
        // than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateDialPicVisibility();

    }


    /**
     * Exactly one preview view is left visible: the round one on circular screens, the square one
     * on 240x240, and the plain picture otherwise.
     */
    public final void updateDialPicVisibility() {
        if (DialManager.getInstance().isCircularScreen()) {
            roundDiyPic.setVisibility(View.VISIBLE);
            squareDiyPic.setVisibility(View.GONE);
            dialPicView.setVisibility(View.GONE);
        } else if (DialManager.getInstance().isSquare240x240Screen()) {
            roundDiyPic.setVisibility(View.GONE);
            squareDiyPic.setVisibility(View.VISIBLE);
            dialPicView.setVisibility(View.GONE);
        } else {
            roundDiyPic.setVisibility(View.GONE);
            squareDiyPic.setVisibility(View.GONE);
            dialPicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bottom dialog with album and camera choices. Confirming only closes it, while picking an
     * item closes it and starts that source.
     */
    public final void openImagePicker() {
        DialogManager.getInstance().showBottomSelectDialog(this, getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, false);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {

            @Override
            public void onSelectionConfirmed(boolean confirmed) {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean isSelection) {
                DialogManager.getInstance().dismissAll();
                // 160: album, 161: camera
                int requestId = isSelection ? 160 : 161;
                refreshImage(requestId);
            }
        });
    }

    @Override
    public void refreshImage(int requestId) {
        // When read access is missing, only the request is made; the album opens on a later call
        // once access is granted.
        if (requestId == 160) {//相册
            if (ContextCompat.checkSelfPermission
                    (this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        storagePermissionCode);
            } else {
                //打开相册
                ImageUtils.pickImage(this, requestId);
            }

        } else if (requestId == 161) {//拍照
            // Collects the write-storage and camera permissions not yet granted and asks for all
            // of them in one request.
            missingPermissions.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }
            if (!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), cameraPermissionCode);
            } else {
                if (hasSdcard()) {
                    cameraUri = Uri.fromFile(cameraFile);
                    if (Build.VERSION.SDK_INT >= 24) {
                        cameraUri = FileProvider.getUriForFile(this, "com.boston.fit.fileprovider", cameraFile);
                    }
                    ImageUtils.captureImage(this, cameraUri, requestId);
                } else {
                    Toast.makeText(this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * salePrice is in cents, as onClick passes it: a shown price of 2.5 gives the key
     * watch_face_250. The loading dialog is shown and the key is logged.
     */
    public final void showPayDialog(int salePrice) {
        showLoadingDialog();
        String str = "watch_face_" + salePrice;
        Log.d(TAG, "showPay: " + str);
    }

    //当前选中位置
    public void ShowTimePic() {
        // Needs colorAdapter and diyPositionAdapter, which exist once tabs 4 and 7 are set up in
        // DIY mode. The preview is looked up by (colour index, position index); a returned index
        // of 0 means no drawable, and the previous image stays.
        timePic.setVisibility(View.VISIBLE);
        NameIndex bean = DialManager.getInstance().getDialPreview(colorAdapter.getSelectedIndex(), diyPositionAdapter.getSelectedPosition());
        if (bean.getIndex() != 0) {
            timePic.setImageDrawable(SkinCompatResources.getDrawable(this, bean.getIndex()));
        }

    }


    /**
     * Hides every preview, the GIF view included, then shows one by screen. Circular screens get
     * the circle-cropped round view. 240x280 screens get dialPicView with 5 dp corners when the
     * URL contains gif anywhere, and 11 dp otherwise. All others get the square view with 9 dp
     * corners.
     */
    public final void loadPicture(String url) {

        dialPicView.setVisibility(View.GONE);
        roundDiyPic.setVisibility(View.GONE);
        squareDiyPic.setVisibility(View.GONE);
        pushGif.setVisibility(View.GONE);

        if (DialManager.getInstance().isCircularScreen()) {
            roundDiyPic.setVisibility(View.VISIBLE);
            Glide.with(this).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(roundDiyPic);
        } else if (DialManager.getInstance().isSquare240x280Screen()) {

            dialPicView.setVisibility(View.VISIBLE);
            if (url.contains("gif")) {
                RequestOptions requestOptions2 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(5, HitFitApplication.getInstance())));
                Glide.with(this).load(url).apply(requestOptions2).into(dialPicView);
            } else {
                RequestOptions requestOptions2 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(this).load(url).apply(requestOptions2).into(dialPicView);
            }

        } else {
            squareDiyPic.setVisibility(View.VISIBLE);
            RequestOptions requestOptions2 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(9, HitFitApplication.getInstance())));
            Glide.with(this).load(url).apply(requestOptions2).into(squareDiyPic);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (backEnabled) {
                    finish();
                }
                break;

            case R.id.iv_like:
                updateLike();
                break;

            case R.id.iv_share:
                new DialUpdateShareHelper(this).buildDialShareCard(shareLayout, shareLayoutConstraint, this, handler);
                break;

            case R.id.iv_ai:
                // Request code 1001 asks for the camera alone; DiyAIActivity opens on a later tap
                // once access is granted.
                if (ContextCompat.checkSelfPermission
                        (this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            1001);
                } else {
                    startActivity(new Intent(this, DiyAIActivity.class));
                }
                break;

            case R.id.iv_squareDiyPic:
            case R.id.iv_roundDiyPic:
            case R.id.iv_dialPic:
                if (isDiy) {//DIY壁纸设置
                    openImagePicker();
                }
                break;
            case R.id.iv_diy:
                // Opens a new instance of this screen in DIY mode on top of the current one.
                Intent intent = new Intent(this, WatchFaceItemActivity.class);
                intent.putExtra("isDiy", true);
                startActivity(intent);
                break;

            case R.id.tv_push: {

                // When isDeviceTypeTwo is false, only the connect-watch tip is shown and nothing
                // is pushed.
                if (!WatchController.getInstance().isDeviceTypeTwo()) {
                    DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.toast_connectWatch), getString(R.string.common_confirm));
                    return;
                }
                if (!DateUtils.isClickAllowed(1500L)) {
                    return;
                }
                // The share image is saved before the battery and file checks, so it is written
                // even when the push is refused below.
                new DialUpdateShareHelper(this).saveWatchFaceShareImage(shareLayoutConstraint, this);
                // -1 means no level has been stored yet and lets the push go on. A level of 25
                // blocks it; 30 passes.
                int electicNum = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY, -1);
                //设备电量小于30%，提示不能切换表盘
                if (electicNum < 30 && electicNum != -1) {
                    Log.v("DIAL_TEST", "electicNum =" + electicNum);
                    DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dial_tip_battery));
                    return;
                }

                if (isDiy) {
                    Log.d(TAG, "onClick: 1");
                    // A DIY push needs a picture path, from the crop or from a history record, and
                    // that file must exist with non-zero length.
                    if (StringUtils.isEmpty(picPath)) {
                        DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dial_error_addPhoto));
                        return;
                    }
                    Log.d(TAG, "onClick: 2");
                    final File file = new File(picPath);
                    if (!file.exists() || file.length() == 0) {
                        DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dial_error_notExists));
                        return;
                    }
                    Log.d(TAG, "onClick: 3");
                    // True when the picture came from the history list and false after a new crop.
                    // This local name shadows the historyDial field.
                    boolean historyDial = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), PrefKeys.IS_HISTORY_DIAL, false);
                    // When isExtGuiWatch is true and hasExtGuiScreen is false, the preview is
                    // picked by (position, 0), so colour is ignored. Otherwise it is picked by
                    // (colour, position), as ShowTimePic does.
                    if (DialManager.getInstance().isExtGuiWatch() && !DialManager.getInstance().hasExtGuiScreen()) {
                        Log.d(TAG, "onClick: 5");
                        NameIndex dial = DialManager.getInstance().getDialPreview(diyPositionAdapter.getSelectedPosition(), 0);
                        Log.d(TAG, "onClick: 6");
                        DfuController.getInstance().startWatchPushDiy(picPath, dial.getName(), dial.getIndex(), historyDial, this);
                    } else {
                        NameIndex dial = DialManager.getInstance().getDialPreview(colorAdapter.getSelectedIndex(), diyPositionAdapter.getSelectedPosition());
                        Log.d(TAG, "onClick: 4");
                        DfuController.getInstance().startWatchPushDiy(picPath, dial.getName(), dial.getIndex(), historyDial, this);
                    }

                } else {
                    // The chosen slot is stored for the push; with no slot tab it is 0.
                    if (positionAdapter != null) {
                        PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION, positionAdapter.getSelectedPosition());
                    } else {
                        PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION, 0);
                    }

                    if (!isHistory) {
                        // A face that is not owned and has a non-zero display price goes to
                        // payment instead of being pushed.
                        if (!dial.isOwn() && computeDisplayPrice(dial) != 0.f) {
                            // payText holds "$ " plus the price (see updatePrice), so the first
                            // two characters are skipped: "$ 2.5" gives 2.5, then 250 cents.
                            double price = Double.parseDouble(String.valueOf(payText.getText().subSequence(2, payText.getText().length())));
                            price = price * 100.0;
                            Log.d(TAG, "onClick: " + price + "  " + dial.getSalePrice() + " " + new com.google.gson.Gson().toJson(dial));
                            showPayDialog((int) price);
                            return;
                        }
                        // style type 5 picks from the style list, 4 from the colour list
                        int index = 0;
                        // The style view type says which list holds the selection; any other type
                        // pushes item 0.
                        if (DialManager.getInstance().getStyleViewType(dial) == 5) {
                            index = styleAdapter.getSelectedPosition();
                        } else if (DialManager.getInstance().getStyleViewType(dial) == 4) {
                            index = colorAdapter.getSelectedIndex();
                        }
                        // The chosen item is marked non-DIY and given the size text from
                        // volumeText before the push dialog opens with it.
                        dial.getStyle().getItems().get(index).setDiy(false);
                        dial.getStyle().getItems().get(index).setVolume(volumeText.getText().toString());
                        DfuController.getInstance().showPlainDialog(dial.getStyle().getItems().get(index), this);
                        // Reporting runs after the push dialog is already open. Failures here, and
                        // in the analytics block below, are only logged and do not stop the push.
                        try {

                            DialInfo dialInfo = dial.getStyle().getItems().get(index);
                            dialInfo.setStyleId(dial.getId());
                            dialInfo.setClassifyId(watchFaceMessage.getClassifyId());
                            PushCacheManager.getInstance().reportShow(dialInfo);
                            DialManager.getInstance().ignore(dial.getStyle().getItems().get(index).getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            //表盘推送埋点
                            firebaseParams = new Bundle();
                            firebaseParams.putInt("watch_face_id", dial.getStyle().getItems().get(index).getId());
                            firebaseParams.putString("style_id", dial.getStyle().getId());
                            sendFirebase(AnalyticsEvents.WATCH_FACE_PUSH, firebaseParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-DIY history push sends the record passed in the intent as it is.
                        DfuController.getInstance().showPlainDialog(historyDial, this);
                    }
                }
                break;
            }
        }
    }

    /**
     * 更新点赞状态
     */
    public final void updateLike() {
        // applyDialStyle gets the state from before the toggle: a liked face sends true, then
        // becomes unliked locally and the icon switches.
        if (dial != null) {
            DialManager.getInstance().applyDialStyle(dial.isLike(), dial.getId());
            dial.setLike(!dial.isLike());
            updateLikeIcon();
        }
    }

    public final void showDialPositionTab() {
        // loadData's background thread stores this list from the watch's dial bin flags. The slot
        // tab appears only when there is more than one slot.
        List<Integer> positionList = (List<Integer>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
        if (positionList != null && positionList.size() > 1) {
            setupTab(1);
        }
    }

    /**
     * Requires dial. The unliked icon is tinted with the theme text colour, while the liked one
     * has its filter cleared so it keeps its own colours.
     */
    public final void updateLikeIcon() {
        if (dial.isLike()) {
            likeButton.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.like_selected));
            likeButton.clearColorFilter();
        } else {
            likeButton.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.like_no_select));
            likeButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        }
    }

    /**
     * Owned faces leave payText untouched. The sale price applies when saleStatus is non-zero and
     * now lies strictly between saleStart and saleEnd (ms timestamps); otherwise the original
     * price is used. A price of zero clears the text, and 2.5 shows "$ 2.5", the form onClick
     * parses back.
     */
    public final void updatePrice() {
        if (!dial.isOwn()) {
            double price;
            if (dial.getSaleStatus() != 0) {
                if (dial.getSaleStart() < System.currentTimeMillis() && dial.getSaleEnd() > System.currentTimeMillis()) {
                    price = dial.getSalePrice();
                } else {
                    price = dial.getOriginPrice();
                }
            } else {
                price = dial.getOriginPrice();
            }

            if (price == 0.f) {
                payText.setText("");
            } else {
                payText.setText("$ " + price);
            }

        }
    }

    /**
     * Inflates one section per type and appends it to pushItemLayout, so call order sets on-screen
     * order. Views are then looked up across all of pushItemLayout, so each type is meant to be
     * added once. Types: 1 slots, 2 description, 3 history, 4 colours, 5 styles, 7 DIY time
     * position, 8 GUI colour layout; any other type adds nothing.
     */
    public final void setupTab(int type) {
        switch (type) {

            case 1:
                View positionView = LayoutInflater.from(this).inflate(R.layout.activity_dial_position, null, false);
                pushItemLayout.addView(positionView);
                positionView.setTag(1);
                dialPositionRecycler = pushItemLayout.findViewById(R.id.rlv_dial_position);
                // One entry per stored slot, as indices: three flags give [0, 1, 2]. A missing or
                // empty list gives the single slot 0.
                List<Integer> positionList = (List<Integer>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
                List<Integer> position = new ArrayList<>();
                if (positionList != null) {
                    if (positionList.size() > 0) {
                        for (int i = 0; i < positionList.size(); i++) {
                            position.add(i);
                        }
                    } else {
                        position.add(0);
                    }
                } else {
                    position.add(0);
                }
                positionAdapter = new WatchPositionAdapter(this, position);
                positionAdapter.setOnItemClickListener(new WatchPositionAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        getPositionAdapter(WatchFaceItemActivity.this).setSelectedPosition(position);
                        getPositionAdapter(WatchFaceItemActivity.this).notifyDataSetChanged();

                        // Scrolling 1 px and back leaves the list where it was but nudges it after
                        // the selection change. Any failure is only logged.
                        try {
                            getDialPositionRecycler(WatchFaceItemActivity.this).scrollBy(1, 0);
                            getDialPositionRecycler(WatchFaceItemActivity.this).scrollBy(-1, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                LinearLayoutManager localLayoutManager = new LinearLayoutManager(this);
                localLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                dialPositionRecycler.setAdapter(positionAdapter);
                dialPositionRecycler.setLayoutManager(localLayoutManager);
                dialPositionRecycler.setItemAnimator(new DefaultItemAnimator());
                // With no view cache, items scrolled back into view are rebound and show the
                // current selection.
                dialPositionRecycler.setItemViewCacheSize(0);
                break;

            case 2:
                View descriptionView = LayoutInflater.from(this).inflate(R.layout.activity_dial_desc_modle, null, false);
                pushItemLayout.addView(descriptionView);
                TextView descriptionText = pushItemLayout.findViewById(R.id.tv_dialDesc);
                // The description text is set only when hasDescription reports one.
                if (DialManager.getInstance().hasDescription(dial)) {
                    descriptionText.setText(dial.getStyle().getDescription());
                }
                expandText = pushItemLayout.findViewById(R.id.tv_expand);
                expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first tap does anything: it changes the label and sets
                        // expanded, which nothing resets.
                        if (!isExpanded(WatchFaceItemActivity.this)) {
                            //展开
                            getExpandText(WatchFaceItemActivity.this).setText(getString(R.string.dial_set_more));
                            setExpanded(WatchFaceItemActivity.this, true);
                        }
                    }
                });
                break;

            case 3:
                View historyView = LayoutInflater.from(this).inflate(R.layout.activity_dial_history_modle, null, false);
                historyView.setTag(3);
                pushItemLayout.addView(historyView);
                historyRecycler = pushItemLayout.findViewById(R.id.rlv_dial_history);

                LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this);
                historyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                // The adapter holds diyDials itself; the Sentinel handler refills that same list
                // and passes it back with setStyles. In onCallBacK, position 0 is the add-photo
                // entry and later positions map to diyDials[position - 1].
                historyAdapter = new DialHistoryAdapter(diyDials, this, this);
                historyRecycler.setAdapter(historyAdapter);
                historyRecycler.setLayoutManager(historyLayoutManager);
                historyRecycler.setItemAnimator(new DefaultItemAnimator());
                historyRecycler.setItemViewCacheSize(0);
                break;

            case 4:
                View colorView = LayoutInflater.from(this).inflate(R.layout.activity_dial_color_modle, null, false);
                pushItemLayout.addView(colorView);
                colorView.setTag(4);
                colorRecycler = pushItemLayout.findViewById(R.id.rlv_diyColor);
                // DIY offers two fixed colours, written as hex without a leading #. Store faces
                // use the colours DialManager derives from dial.
                if (isDiy) {
                    List<String> items = new ArrayList<>();
                    items.add("E5E5E5");
                    items.add("393939");
                    colorAdapter = new ColorAdapter(this, items, this);
                } else {
                    colorAdapter = new ColorAdapter(this, DialManager.getInstance().getItemColours(dial), this);
                }

                LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
                colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                colorRecycler.setAdapter(colorAdapter);
                colorRecycler.setLayoutManager(colorLayoutManager);
                colorRecycler.setItemAnimator(new DefaultItemAnimator());
                colorRecycler.setItemViewCacheSize(0);
                break;


            case 5:
                View styleView = LayoutInflater.from(this).inflate(R.layout.activity_dial_style, null, false);
                pushItemLayout.addView(styleView);
                styleRecycler = pushItemLayout.findViewById(R.id.rlv_dial_style);
                styleText = pushItemLayout.findViewById(R.id.tv_style_text);
                List<DialInfo> styleItems = DialManager.getInstance().getStyleItems(dial);
                // A null style list becomes empty so the adapter can still be built. The size
                // request needs at least one item.
                if (styleItems == null) {
                    styleItems = new ArrayList<>();
                }
                if (styleItems.size() > 0) {
                    // The first item's file size comes back through handler as message 1003 and
                    // lands in styleText.
                    DialManager.instance.getRemoteFileSize(DialManager.getInstance().getBaseUrl2()
                            + styleItems.get(0).getBinUrl(), handler);
                }
                styleAdapter = new StyleAdapter(this, styleItems, this);

                LinearLayoutManager styleLayoutManager = new LinearLayoutManager(this);
                styleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                styleRecycler.setAdapter(styleAdapter);
                styleRecycler.setLayoutManager(styleLayoutManager);
                styleRecycler.setItemAnimator(new DefaultItemAnimator());
                styleRecycler.setItemViewCacheSize(0);
                break;

            case 7:
                View diyPosition = LayoutInflater.from(this).inflate(R.layout.activity_diy_position_modle, null, false);
                pushItemLayout.addView(diyPosition);
                diyPosition.setTag(7);
                diyPositionRecycler = pushItemLayout.findViewById(R.id.rly_position);
                List<String> positionItems = new ArrayList<>();

                // The order of these labels is the position index given to getDialPreview, so
                // reordering them changes which preview each label shows. isExtGuiWatch with a
                // 240x280 screen gives five positions; other isExtGuiWatch screens give three
                // (circular) or four. All other watches give three.
                if (DialManager.getInstance().isExtGuiWatch() && DialManager.getInstance().isSquare240x280Screen()) {
                    positionItems.add(getString(R.string.dial_set_top));
                    positionItems.add(getString(R.string.dial_set_middle));
                    positionItems.add(getString(R.string.dial_set_bottom));
                    positionItems.add(getString(R.string.dial_set_left));
                    positionItems.add(getString(R.string.dial_set_right));
                } else if (DialManager.getInstance().isExtGuiWatch()) {
                    if (DialManager.getInstance().isCircularScreen()) {
                        positionItems.add(getString(R.string.dial_set_top));
                        positionItems.add(getString(R.string.dial_set_bottom));
                        positionItems.add(getString(R.string.dial_set_center));
                    } else {
                        positionItems.add(getString(R.string.dial_set_top));
                        positionItems.add(getString(R.string.dial_set_bottom));
                        positionItems.add(getString(R.string.dial_set_left));
                        positionItems.add(getString(R.string.dial_set_right));
                    }
                } else {
                    positionItems.add(getString(R.string.dial_set_top));
                    positionItems.add(getString(R.string.dial_set_bottom));
                    positionItems.add(getString(R.string.dial_set_center));
                }
                diyPositionAdapter = new PositionNameAdapter(positionItems, this);

                LinearLayoutManager diyLayoutManager = new LinearLayoutManager(this);
                diyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                diyPositionRecycler.setAdapter(diyPositionAdapter);
                diyPositionRecycler.setLayoutManager(diyLayoutManager);
                diyPositionRecycler.setItemAnimator(new DefaultItemAnimator());
                diyPositionRecycler.setItemViewCacheSize(0);
                diyPositionAdapter.setOnItemClickListener(new PositionNameAdapter.PositionClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        getDiyPositionAdapter(WatchFaceItemActivity.this).setSelectedPosition(position);
                        getDiyPositionAdapter(WatchFaceItemActivity.this).notifyDataSetChanged();
                        try {
                            getDiyPositionRecycler(WatchFaceItemActivity.this).scrollBy(1, 0);
                            getDiyPositionRecycler(WatchFaceItemActivity.this).scrollBy(-1, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The time preview follows the new position only in DIY mode, once a
                        // picture is chosen.
                        if (isDiy2(WatchFaceItemActivity.this) && !StringUtils.isEmpty(picPath)) {
                            ShowTimePic();
                        }
                    }

                });

                break;

            case 8:
                // Adds the GUI colour layout, with no adapter or listeners.
                View colorGuiView = LayoutInflater.from(this).inflate(R.layout.activity_dial_gui_color_modle, null, false);
                pushItemLayout.addView(colorGuiView);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.d(TAG, "onDestroy: ");

    }


    /**
     * Reads watch status on a background thread while the sections are built on the calling
     * thread. DIY mode shows history, colour and time-position choices. A store face shows item 0
     * with name, count, like, price and the section for its style view type. A non-DIY history
     * record only loads its picture from the server.
     */
    public final void loadData() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stores the battery level for the check in onClick and the slot flags for the
                    // slot tab. Flags are written only when the device returns them.
                    PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY, AppSession.getAppContext().getDeviceManager().getBatteryLevel());
                    if (AppSession.getAppContext().getDeviceManager().getDialBinFlags() != null) {
                        PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE, AppSession.getAppContext().getDeviceManager().getDialBinFlags());
                    }
                    // The slot tab is built on the main thread (showDialPositionTab below): views
                    // cannot be added from this thread.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (isDiy) {
            // Copies the diydial assets into the app's files dir under hitfitProDial each time DIY
            // data loads.
            copyDiyDialFiles();
            // Push records are kept per watch, keyed by its Bluetooth name. Only non-null DIY
            // records that are not AI ones go to the history tab.
            dials = PushCacheManager.getInstance().getRecords(DialManager.getInstance().getBluetoothName());

            for (int i = 0; i < dials.size(); i++) {

                if (dials.get(i) != null && dials.get(i).isDiy() && !dials.get(i).isAI()) {
                    diyDials.add(dials.get(i));
                }
            }

            payText.setVisibility(View.GONE);
            // 手表对应的表盘数量大于1的时候才有位置显示
            if (DialManager.getInstance().getPayListCount() > 1) {
                //相当于渲染了位置的选择
                setupTab(1);
            }
            // addView appends, so after the optional slot tab the order on screen is description,
            // history, colours, time position.
            setupTab(2);
            setupTab(3);
            setupTab(4);
            setupTab(7);
            updateDialPicVisibility();
            updateNumText.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
            // A DIY history record's picUrl is a local path. It becomes picPath for the push, and
            // the stored history flag makes onClick pass true to startWatchPushDiy.
            if (isHistory) {
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), PrefKeys.IS_HISTORY_DIAL, isHistory);
                picPath = historyDial.getPicUrl();
                loadPicture(historyDial.getPicUrl());
                ShowTimePic();
            }

        } else {
            if (isHistory) {
                // Non-DIY history pictures are relative paths joined to the server base URL.
                loadPicture(DialManager.getInstance().getBaseUrl2() + historyDial.getPicUrl());
            } else {
                payText.setVisibility(View.VISIBLE);
                likeButton.setVisibility(View.VISIBLE);
                // Item 0 fills the header until a style is picked through onCallBacK type 2.
                loadPicture(DialManager.getInstance().getItemPicUrl(dial, 0));
                nameText.setText(DialManager.getInstance().getItemName(dial, 0));
                updateNumText.setText(DialManager.getInstance().getItemCount(dial, 0));
                updateLikeIcon();
                updatePrice();
                if (DialManager.getInstance().hasDescription(dial))
                    setupTab(2);

                // The style view type doubles as the setupTab type: 4 adds the colour section and
                // 5 the style section.
                setupTab(DialManager.getInstance().getStyleViewType(dial));
                // Fetches the file size of the first style item; getStyleItems gives null when the
                // style list is empty.
                if (DialManager.instance.getStyleItems(dial) != null) {
                    DialManager.instance.getRemoteFileSize(DialManager.instance.getBaseUrl2() +
                            DialManager.instance.getStyleItems(dial).get(0).getBinUrl(), handler);
                }
            }
            showDialPositionTab();
            updateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color6));
            updateNumText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
        }
    }

    /**
     * An IOException is only logged, and DIY loading continues.
     */
    public final void copyDiyDialFiles() {
        AssetCopier copier = new AssetCopier(HitFitApplication.getInstance());
        try {
            copier.copyAssetsTo("diydial", HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection entry point for the section adapters. In DIY mode the time preview is redrawn only
     * once picPath is set.
     */
    @Override
    public void onCallBacK(int type, int position) {
        if (type == 4) {// colour
            if (isDiy && !StringUtils.isEmpty(picPath)) {
                ShowTimePic();
                if (colorAdapter != null) {
                    colorAdapter.notifyDataSetChanged();
                }
            }
        } else if (type == 7) {// position
            if (isDiy && !StringUtils.isEmpty(picPath)) {
                ShowTimePic();
            }
        } else if (type == 2) {// style

            // Store faces only, since dial is null in DIY mode. The count and the file size follow
            // the picked style.
            if (!isDiy) {
                int volume = DialManager.getInstance().getStyleItems(dial).get(position).getCount();
                Log.d(TAG, "onCallBacK: count" + volume);
                DialManager.instance.getRemoteFileSize(DialManager.getInstance().getBaseUrl2() +
                        DialManager.getInstance().getStyleItems(dial).get(position).getBinUrl(), handler);
                if (updateNumText != null) {
                    updateNumText.setText(String.valueOf(volume));
                }
            }
            //显示顶部预览图片
            styleAdapter.setSelectedPosition(position);
            styleAdapter.notifyDataSetChanged();
            loadPicture(DialManager.getInstance().getItemPicUrl(dial, position));
            try {
                styleRecycler.scrollBy(1, 0);
                styleRecycler.scrollBy(-1, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {// history
            // Position 0 is the add-photo entry. Position 2 shows and selects diyDials[1] and
            // marks the picture as a history one for the push.
            if (position == 0) {
                openImagePicker();
            } else {
                if (diyDials != null && diyDials.size() > 0) {
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), PrefKeys.IS_HISTORY_DIAL, true);
                    loadPicture(diyDials.get(position - 1).getPicUrl());
                    picPath = diyDials.get(position - 1).getPicUrl();
                }
                // Runs even when diyDials is empty, which keeps the current picture.
                ShowTimePic();
            }
        }


    }


    /**
     * External storage counts as present only in the MEDIA_MOUNTED state, which means mounted
     * read-write.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Starts the crop screen with the wanted output size and compression off. Its result returns
     * under requestCode, with the cropped file's path in CROP_PATH.
     */
    public void goToCrop(File myFile, int width,int height,int requestCode) {
        //跳转裁切图片
        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(PrefKeys.IS_NEED_COMPRESS, false);
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", myFile.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 160) {//相册
            // Any failure while resolving the pick is caught and logged, and no crop starts; this
            // includes a cancelled pick that brings no result intent.
            try {
                File tempFile = new File(getCacheDir(), "img");
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }
                // The picked URI is turned into a file path. Both sizes come from the display
                // width, so the crop is square except on 240x280 screens, where the height is
                // width × 1.16 truncated: 1080 gives 1252.
                String path = ImageUtils.getFilePath(this, intent.getData());
                Uri uri = Uri.parse(path);
                File myFile = new File(uri.getPath());
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getWidth();
                if (DialManager.getInstance().isSquare240x280Screen()) {
                    goToCrop(myFile, width, (int) (width * 1.16), 162);
                } else {
                    goToCrop(myFile, width, height, 162);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 161) {//拍照
            // Only RESULT_OK goes on to crop. The crop reads cameraFile, which onCreate restores
            // if the activity was recreated, and uses the same sizes as the album path.
            cropFile = new File(HitFitApplication.getInstance().getFilesDir().getPath() + "/IMG_" +
                    System.currentTimeMillis() + "_crop.jpg");
            Uri cropUri = Uri.fromFile(cropFile);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getWidth();

            if (resultCode == RESULT_OK) {
                if (DialManager.getInstance().isSquare240x280Screen()) {
                    goToCrop(cameraFile, width, (int) (width * 1.16), 162);
                } else {
                    goToCrop(cameraFile, width, height, 162);
                }
            }

        } else if (requestCode == 162) {//收到裁剪好的图片
            // A crop closed without a result brings no intent and leaves the current picture. A
            // new crop clears the history flag, so the push treats it as a fresh DIY picture.
            if (intent != null) {
                picPath = intent.getStringExtra("CROP_PATH");
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), PrefKeys.IS_HISTORY_DIAL, false);
                loadPicture(picPath);
                ShowTimePic();
            }

        }else if (requestCode==10012){
            // Ends the blocking first-visit state, as onWindowFocusChanged does once
            // FIRST_DEVICE_DIY is false.
            hideSpaceLayout();
            backEnabled = true;
        }

    }


    /**
     * Static accessors that the anonymous listeners above use to reach the activity's fields.
     */
    public static WatchPositionAdapter getPositionAdapter(WatchFaceItemActivity activity) {
        return activity.positionAdapter;
    }

    public static RecyclerView getDialPositionRecycler(WatchFaceItemActivity activity) {
        return activity.dialPositionRecycler;
    }

    public static boolean setExpanded(WatchFaceItemActivity activity, boolean expanded) {
        activity.expanded = expanded;
        return expanded;
    }

    public static boolean isExpanded(WatchFaceItemActivity activity) {
        return activity.expanded;
    }

    public static TextView getExpandText(WatchFaceItemActivity activity) {
        return activity.expandText;
    }

    public static PositionNameAdapter getDiyPositionAdapter(WatchFaceItemActivity activity) {
        return activity.diyPositionAdapter;
    }

    public static RecyclerView getDiyPositionRecycler(WatchFaceItemActivity activity) {
        return activity.diyPositionRecycler;
    }

    public static boolean isDiy2(WatchFaceItemActivity activity) {
        return activity.isDiy;
    }

    public static ImageView getBgWatchImage(WatchFaceItemActivity activity) {
        return activity.bgWatchImage;
    }

    public static NestedScrollView getScrollView(WatchFaceItemActivity activity) {
        return activity.scrollView;
    }

    public static RecyclerView getColorSelectRecycler(WatchFaceItemActivity activity) {
        return activity.colorSelectRecycler;
    }


    /**
     * Loads the watch picture layout: point entries feed the selector, and picture entries are the
     * background images, matched by index. Without both lists, the screen-shape default background
     * is used.
     */
    public final void initColorList() {
        WatchPicture watchPicture= WatchLayoutCache.getInstance().parseWatchLayout(WatchFaceItemActivity.this);

        if (watchPicture != null) {
            pointList = watchPicture.getPoint();
            pictureList = watchPicture.getPicture();
        }

        if (pointList == null || pointList.size() == 0 || pictureList == null || pictureList.size() == 0) {
            updateBackground();
        } else {
            // A saved index outside the list falls back to 0: 5 with three pictures becomes 0, and
            // so does any negative value.
            if (colorIndex >= pictureList.size()) {
                colorIndex = 0;
            }
            if (colorIndex < 0) {
                colorIndex = 0;
            }
            File file = WatchLayoutCache.getInstance().localImageFile(this, pictureList.get(colorIndex));
            // A missing local image file also falls back to the default background.
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                bgWatchImage.setImageBitmap(bitmap);
            } else {
                updateBackground();
            }

            colorSelectAdapter = new SelectAdapter(this, pointList, new ProgressCallback() {
                @Override
                public void onCallBacK(int type, int position) {
                    // The choice is saved and shown only when a file object comes back; the
                    // selector is redrawn either way.
                    File file1 = WatchLayoutCache.getInstance().localImageFile(WatchFaceItemActivity.this, pictureList.get(position));
                    if (file1 != null) {
                        PrefsUtils.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", position);
                        colorIndex = position;
                        Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                        getBgWatchImage(WatchFaceItemActivity.this).setImageBitmap(bitmap);
                    }
                    colorSelectAdapter.notifyDataSetChanged();
                }
            });

            colorSelectAdapter.setSelectedPosition(colorIndex);
            // The selector list uses LinearLayoutManager's default vertical orientation.
            colorSelectRecycler.setLayoutManager(new LinearLayoutManager(this));
            colorSelectRecycler.setAdapter(colorSelectAdapter);
        }

    }

    /**
     * Picks the default background by screen: one drawable for 240x280, one for circular screens,
     * and a third for all others.
     */
    public final void updateBackground() {
        if (DialManager.getInstance().isSquare240x280Screen()) {
            bgWatchImage.setImageResource(R.drawable.litet_1_0);
        } else if (DialManager.getInstance().isCircularScreen()) {
            bgWatchImage.setImageResource(R.drawable.p027x_1_0);
        } else {
            bgWatchImage.setImageResource(R.drawable.litei_1_0);
        }
    }


    /**
     * Acts only once the history tab exists. It rebuilds diyDials in place from the latest records
     * and sets isHistory when any DIY record is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Sentinel state) {
        if (historyAdapter != null) {
            diyDials.clear();
            dials = PushCacheManager.getInstance().getRecords(DialManager.getInstance().getBluetoothName());

            for (int i = 0; i < dials.size(); i++) {
                if (dials.get(i) != null && dials.get(i).isDiy() && !dials.get(i).isAI()) {
                    isHistory = true;
                    diyDials.add(dials.get(i));
                }
            }
            historyAdapter.setStyles(diyDials);
        }
    }

    /**
     * Display price for the payment check. The sale price applies only when saleStatus is exactly
     * 1 and now lies strictly inside the sale window, unlike updatePrice, which accepts any
     * non-zero saleStatus. Otherwise the original price is returned.
     */
    public double computeDisplayPrice(StyleSummary info) {
        double price;
        if (info.getSaleStatus() == 1 && info.getSaleStart() < System.currentTimeMillis() && System.currentTimeMillis() < info.getSaleEnd()) {
            price = info.getSalePrice();
        } else {
            price = info.getOriginPrice();
        }
        return price;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Counter state) {
        // Scrolls the page to the event's value, used as a y offset.
        if (scrollView != null) {
            scrollView.scrollTo(0, state.getValue());
        }
    }


    /**
     * Hooks for DialInfoCallback, which stores the built dial first and then rebuilds the views
     * and loads the data.
     */
    public static StyleSummary setDial(WatchFaceItemActivity activity, StyleSummary dial) {
        activity.dial = dial;
        return dial;
    }
    public static void callInitView(WatchFaceItemActivity activity) {
        activity.initView();
    }
    public static void callLoadData(WatchFaceItemActivity activity) {
        activity.loadData();
    }
    public static void callShowDialPositionTab(WatchFaceItemActivity activity) {
        activity.showDialPositionTab();
    }


}
