/*
 * Shows one game's skin choices and pushes a chosen skin to a connected watch, with progress shown
 * in a dialog. onCreate reads the game, two flags and a game list from the intent and builds the
 * views. requestGameSkin then fetches the watch's per-game skin numbers on a worker thread and
 * posts refreshIfActive, which runs bindSkinData to fill the skin list, the preview and pushData.
 * A push fills pushData, sets one of two pending flags and asks getBinSize for the file length.
 * uiHandler receives that length, shows it in KB and, depending on the flag, opens either a
 * confirm dialog or the game picker, both of which lead to showDialog. PositionStatus events then
 * drive syncDialog's progress, and a finished push is recorded through GameSkinPresenter.
 */
package com.dorlebex.hitfitpro.game;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.common.textview.TextViewRegular;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.GameSpace;

import app.session.AppSession;
import app.constant.PrefKeys;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.device.WatchController;
import app.dial.adapter.SelectAdapter;
import dial.callback.ProgressCallback;
import app.dial.manager.DialManager;
import app.dial.DialAdapter;
import app.dial.DialPushDialog2;
import app.dial.FlagSelectDialog;
import app.dial.GameSkinPresenter;
import app.gametype.bean.GameInfo;
import app.gametype.bean.TrainingItem;
import app.gametype.model.ExerciseRecord;
import app.gametype.model.PositionStatus;
import app.home.dashboard.WatchLayoutCache;
import app.rank.api.GameRankApi;
import app.pk.model.SkinBin;
import app.http.HttpRequester.ResultCallback;
import app.layout.model.WatchPicture;

import io.reactivex.Single;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

/**
 * The ProgressCallback side is handed to DialAdapter as its listener, but its onCallBacK is empty,
 * so adapter callbacks change nothing here. The OnClickListener side serves the back icon, the
 * push button and the "more" label.
 */
public class GameSkinPushNewActivity extends BaseActivity implements View.OnClickListener, ProgressCallback {
    public LinearLayout contentLayout;
    public ConstraintLayout noDataLayout;
    public RecyclerView gameStyleList;
    public ImageView backIcon, updateIcon, watchBgImage;
    public TextView updateNumText, volumeText, payText;
    public ConstraintLayout imageLayout;
    public TextViewRegular descriptionText, descriptionMore;
    public GifImageView gifImage;
    /**
     * This list is shared with skinAdapter, which holds the same instance. bindSkinData clears and
     * refills it in place and then calls notifyDataSetChanged, so replacing the reference would
     * detach the adapter.
     */
    public List<TrainingItem> skinItems = new ArrayList<>();
    public DialAdapter skinAdapter;
    /**
     * Nothing in this class assigns it after its initial 0, so the size lookup, the push and the
     * adapter selection all use the first entry of skinItems.
     */
    public int skinIndex = 0;
    /**
     * Stays null when the "list" extra is absent and becomes an empty list when its JSON cannot be
     * parsed. Either value is passed unchanged to FlagSelectDialog.
     */
    public List<GameInfo> skinList;
    /**
     * Set by pushSkin when the push goes straight to the sync dialog. The size handler clears it,
     * so one size reply opens at most one confirm dialog.
     */
    public boolean pendingSyncDialog = false;
    /**
     * Set by pushSkin when the user must first pick a target game. It is cleared the same way as
     * pendingSyncDialog, in the same size handler.
     */
    public boolean pendingPickerDialog = false;
    /**
     * Bound to the main looper, so messages sent from the getBinSize and requestGameSkin worker
     * threads are handled on the UI thread, where views may be touched.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WATCH_FACE_FILE_SIZE) {
                // msg.obj is the Integer boxed by getBinSize. It holds -1 when the length is
                // unknown or the request failed.
                pushData.setAmount((Integer) msg.obj);
                // 设置到 TextView 显示（KB）
                volumeText.setText((pushData.getAmount() / 1024) + " " + getString(R.string.dial_set_kb));
                dismissLoadDialog();
                if (pendingSyncDialog) {
                    pendingSyncDialog = false;

                    // The loading dialogs are closed first. The confirm dialog is then posted one
                    // second later instead of being shown at once.
                    DialogManager.getInstance().dismissAll();
                    uiHandler.postDelayed(() -> {
                        DialogManager.getInstance()
                                .showCommonDialog(GameSkinPushNewActivity.this,getString(R.string.game_skin_gamePushTip),getString(R.string.dialog_cancel),getString(R.string.dialog_action));
                        DialogManager.getInstance()
                                .setListener(new DialogManager.DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        DialogManager.getInstance().dismissAll();
                                        // Confirming opens the sync dialog with the current
                                        // pushData. Cancelling only closes the dialog, and
                                        // pushData keeps the values pushSkin put in it.
                                        showDialog();
                                    }

                                    @Override
                                    public void onCancel() {
                                        DialogManager.getInstance().dismissAll();
                                    }
                                });
                    }, 1000);

                }
                // Both flags are checked on their own, but pushSkin sets only one of them per
                // push, so only one dialog opens.
                if (GameSkinPushNewActivity.this.pendingPickerDialog) {
                    GameSkinPushNewActivity.this.pendingPickerDialog = false;
                    uiHandler.postDelayed(() -> showPickerDialog(), 1000);
                }
            }
        }
    };
    /**
     * Its entries come from the parsed watch layout and are shown by colorAdapter. Each position
     * picks the picture at the same index in pictures.
     */
    public RecyclerView colorSelectList;
    public SelectAdapter colorAdapter;
    public List<String> points;
    public List<String> pictures;
    /**
     * Starts at 0 and is clamped into the range of pictures before use. A selection in the color
     * list writes it here and to the "WATCH_COLOR_INDEX" preference.
     */
    public int colorIndex;

    @SuppressLint("SetTextI18n")
    public final void initView() {

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        noDataLayout = findViewByIds(R.id.no_data_layout);
        contentLayout = findViewByIds(R.id.layout_content);
        gameStyleLayout = findViewByIds(R.id.ly_gameStyle);
        gameStyleList = findViewByIds(R.id.rlv_game_style);
        gameNameText = findViewByIds(R.id.tv_name_game);
        updateNumText = findViewByIds(R.id.tv_update_num);
        volumeText = findViewByIds(R.id.tv_volume);
        payText = findViewByIds(R.id.tv_pay_text);
        updateIcon = findViewByIds(R.id.iv_update);
        descriptionText = findViewByIds(R.id.tv_description_content);
        descriptionMore = findViewByIds(R.id.tv_description_more);
        imageLayout = findViewByIds(R.id.layout_image);
        watchBgImage = findViewByIds(R.id.iv_bg_watch);
        pushText = findViewByIds(R.id.tv_push);
        gifImage = findViewByIds(R.id.gif_push);
        colorSelectList = findViewByIds(R.id.recycler_color_select);
        colorSelectList.setNestedScrollingEnabled(true);
        skinAdapter = new DialAdapter(this, skinItems, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The skin list scrolls sideways. The color list set up in initColorSelector keeps the
        // default vertical layout manager.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gameStyleList.setAdapter(skinAdapter);
        gameStyleList.setLayoutManager(linearLayoutManager);
        gameStyleList.setItemAnimator(new DefaultItemAnimator());
        pushText.setBackground(ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22.0F, GameSkinPushNewActivity.this), 0, 0,
                SkinCompatResources.getColor(GameSkinPushNewActivity.this, R.color.theme_color)));
        backIcon.setOnClickListener(this);
        pushText.setOnClickListener(this);
        descriptionMore.setOnClickListener(this);
        // payText is shown only when the activity was started with the "using" extra set to true.
        if (isUsing) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }
        initColorSelector();
    }

    /**
     * Despite the name, this reads the watch battery level on a new thread and stores it under
     * MY_WATCH_ELECTRIC_QUANTITY. Any exception is printed and ignored, so a failed read leaves
     * the old preference value.
     */
    public final void recordSkinSelection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int e = AppSession.getAppContext().getDeviceManager().getBatteryLevel();
                    PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY, e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Does a linear scan of gameSpaces, which the requestGameSkin worker fills, and returns the
     * skin number of the first entry whose game type equals gameData's type. It returns -1 when
     * gameSpaces is still null or when no entry matches.
     */
    public final int findSkinNum() {
        if (gameSpaces != null) {
            for (GameSpace gameSpace : gameSpaces) {
                if (gameSpace.getGameType() == gameData.getType()) {
                    return gameSpace.getSkinNum();
                }
            }
        }
        return -1; // 未找到，返回默认值
    }


    /**
     * Runs on the main thread through refreshIfActive, after onCreate when local spaces exist and
     * again after each requestGameSkin round. It rebuilds everything shown from gameData, so
     * calling it again is harmless.
     */
    public final void bindSkinData() {
        recordSkinSelection();
        updateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        updateNumText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        skinItems.clear();
        // When the game has no skins, skinItems stays empty and the skin row is hidden below.
        if (gameData.getGameSkins() != null && gameData.getGameSkins().size() > 0) {
            for (SkinBin skinBin : gameData.getGameSkins()) {
                int value = findSkinNum();
                // When the watch reports a skin number, the item whose binId equals it is built
                // with its selected flag set. For example, a skin number of 3 marks the skin with
                // binId 3. Without a number, the constructor without that flag is used.
                if (value != -1) {
                    skinItems.add(new TrainingItem(skinBin.getGameId(), skinBin.getId(),
                            skinBin.getSkinPic(), skinBin.getBinUrl(), skinBin.getBinId(), skinBin.getBinId() == value, skinBin.getBinMd5(), gameData.getDownloadData()));
                } else {
                    skinItems.add(new TrainingItem(skinBin.getGameId(), skinBin.getId(),
                            skinBin.getSkinPic(), skinBin.getBinUrl(), skinBin.getBinId(), skinBin.getBinMd5(), gameData.getDownloadData()));
                }

            }

        }
        skinAdapter.notifyDataSetChanged();
        if (skinItems.size() == 0) {
            gameStyleLayout.setVisibility(View.GONE);
        } else {
            gameStyleLayout.setVisibility(View.VISIBLE);
        }
        gameNameText.setText(gameData.getGameName());
        updateNumText.setText(String.valueOf(gameData.getDownloadData()));
        String desStr = gameData.getDescription();
        descriptionText.setText(desStr);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        // The preview size and frame depend on the screen shape: 150x150 dp for circular screens,
        // 150x175 dp for 240x280 screens and 150x150 dp otherwise. The circular case passes a
        // different set of arguments to ShapeFactory.
        if (DialManager.getInstance().isCircularScreen()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gifImage.getLayoutParams();
            layoutParams.width = DisplayUtils.dp2px(150f, HitFitApplication.getInstance());
            layoutParams.height = DisplayUtils.dp2px(150f, HitFitApplication.getInstance());
            gifImage.setLayoutParams(layoutParams);
            imageLayout.setBackground(ShapeFactory.createShape(0, 0, 1, 0,
                    SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
        } else if (DialManager.getInstance().isSquare240x280Screen()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gifImage.getLayoutParams();
            layoutParams.width = DisplayUtils.dp2px(150f, HitFitApplication.getInstance());
            layoutParams.height = DisplayUtils.dp2px(175f, HitFitApplication.getInstance());
            gifImage.setLayoutParams(layoutParams);
            imageLayout.setBackground(ShapeFactory.createShape(0,
                    DisplayUtils.dp2px(15f, HitFitApplication.getInstance()), 0, 0,
                    SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gifImage.getLayoutParams();
            layoutParams.width = DisplayUtils.dp2px(150f, HitFitApplication.getInstance());
            layoutParams.height = DisplayUtils.dp2px(150f, HitFitApplication.getInstance());
            gifImage.setLayoutParams(layoutParams);
            imageLayout.setBackground(ShapeFactory.createShape(0,
                    DisplayUtils.dp2px(15f, HitFitApplication.getInstance()), 0, 0,
                    SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
        }
        // Glide's RoundedCorners takes its radius in pixels, so the 14 here does not scale with
        // screen density.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(14));
        Glide.with(this)
                .load(gameData.getPicUrl())
                .apply(requestOptions)
                .into(gifImage);
        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // pushData is rebuilt only when skinIndex points to an existing item. If there are no
        // skins and pushData is still null, the size lookup below is skipped.
        if (skinItems.size() > 0 && skinItems.size() > skinIndex) {
            pushData = new ExerciseRecord();
            pushData.setSubtitle(skinItems.get(skinIndex).getName());
            // The title is what getBinSize later opens as a URL, so it must hold the skin's
            // download address.
            pushData.setTitle(skinItems.get(skinIndex).getImageUrl());
            Log.d("dorlebex_dfu", "initData:***** ");

            pushData.setNote(skinItems.get(skinIndex).getContent());
        }
        if (pushData != null) {
            // When no push is pending, both flags are false, so the reply only updates the size
            // text and closes the loading dialog.
            getBinSize(pushData.getTitle(), uiHandler);
        }
    }


    /**
     * Opens a connection only to read the Content-Length of the bin file, then sends it to
     * callback as a WATCH_FACE_FILE_SIZE message. The value is -1 when the server gives no length.
     * Failures are printed and reported as -1 as well, so the waiting dialog flow continues.
     */
    public void getBinSize(String binUrl, Handler callback) {
        // 启动子线程进行网络操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 创建URL对象
                URL url = null;
                // If the URL is malformed, url stays null and the openConnection call below throws
                // a NullPointerException, which the catch below reports like any other failure.
                try {
                    url = new URL(binUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // 打开连接
                try {
                    // If the URL is well formed, opening the connection and asking for its length
                    // sends the request. Any I/O error lands in the catch and becomes a -1 reply.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // getContentLength also returns -1 when the length is larger than
                    // Integer.MAX_VALUE.
                    int contentLength = connection.getContentLength();

                    // 通知主线程更新UI
                    if (callback != null) {
                        // Message.obtain takes a message from the shared pool. The int is
                        // autoboxed into obj, and the handler casts it back to Integer.
                        Message message = Message.obtain();
                        message.what = WATCH_FACE_FILE_SIZE;
                        message.obj = contentLength;
                        callback.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        Message message = Message.obtain();
                        message.what = WATCH_FACE_FILE_SIZE;
                        message.obj = -1;
                        callback.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_description_more) {
            descriptionMore.setVisibility(View.GONE);
            // Lifts the one-line, ellipsized form set in bindSkinData so the full description
            // shows. The "more" label is hidden, because nothing shows it again.
            descriptionText.setSingleLine(false);
            descriptionText.setEllipsize(null);
        } else if (id == R.id.tv_push) {
            // Taps that DateUtils.isClickAllowed rejects within its 1500 ms window are dropped,
            // which keeps a double tap from starting two pushes.
            boolean isValid = DateUtils.isClickAllowed(1500L);
            if (isValid) {
                pushSkin(skinItems.get(skinIndex));
            }
        }

    }

    public GameInfo gameData;
    public TextView gameNameText;
    public LinearLayout gameStyleLayout;
    public TextView pushText;
    public DialPushDialog2 syncDialog;
    public FlagSelectDialog pickerDialog;
    /**
     * The picker position chosen in showPickerDialog, later passed to
     * GameSkinPresenter.updateSpace when a push finishes.
     */
    public int selectedIndex;
    public ExerciseRecord pushData;
    /**
     * 1 after a timeout or failure, 2 while sending, 3 after success. The sync dialog's watch
     * button dismisses it only when this is 3.
     */
    public int syncState;
    public boolean isUsing;
    /**
     * True when the "type" extra is 1, and set true after any successful push. When it is true,
     * later pushes skip the game picker and use gameData's own flag.
     */
    public boolean isFromSettings;
    /**
     * The what code shared by getBinSize and uiHandler. Both must agree, or size replies are
     * ignored.
     */
    public static final int WATCH_FACE_FILE_SIZE = 1001;
    /**
     * Assigned on the requestGameSkin worker thread and read on the main thread by findSkinNum. It
     * stays null if the device check fails or the request throws.
     */
    public List<GameSpace> gameSpaces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_skin_push_new);
        gameData = (GameInfo) getIntent().getSerializableExtra("data");
        Log.d("ruken_test", "onCreate: " + new Gson().toJson(gameData));
        isUsing = getIntent().getBooleanExtra("using", false);
        String listJson = getIntent().getStringExtra("list");
        if (listJson != null) {
            // The anonymous TypeToken subclass keeps the generic List<GameInfo> type, so Gson
            // builds GameInfo elements instead of maps.
            Type listType = new TypeToken<List<GameInfo>>() {
            }.getType();
            try {
                skinList = new Gson().fromJson(listJson, listType);
            } catch (JsonSyntaxException e) {
                skinList = new ArrayList<>(); // 避免空指针
                e.printStackTrace();
            }
        }
        isFromSettings = getIntent().getIntExtra("type", 0) == 1;
        initView();
        // With cached spaces, bindSkinData can run at once. Without them, a loading dialog stays
        // up until the requestGameSkin worker dismisses it.
        List<GameSpace> localSpaces = new GameSkinPresenter().loadSpaces();
        if (localSpaces != null && localSpaces.size() != 0) {
            refreshIfActive();
        } else {
            showLoadingDialog();
        }
        requestGameSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded, because EventBus throws when asked to unregister a subscriber
        // that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The "DIAL_UPDATE" preference is reset to false every time this screen is destroyed.
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onElegant(int command, Object param) {
        super.onElegant(command, param);
        // Command 32 starts another requestGameSkin round, which rebinds the screen when it
        // completes.
        if (command == 32) {
            requestGameSkin();
        }
    }

    /**
     * Delivered on the main thread, so the dialog can be updated directly. Each case sets
     * syncState, the progress value and the status text together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PositionStatus event) {
        Log.d(TAG, "onEventMessage: " + event.getStatus());
        switch (event.getStatus()) {
            case FINISH:
                // On success, GameSkinPresenter records the picked position with pushData's score
                // and time, which pushSkin set from the item id and type. Setting isFromSettings
                // makes the next push skip the picker.
                syncState = 3;
                syncDialog.setProgress(100);
                syncDialog.setCancelOnOutside(true);
                syncDialog.updateStatus(3, getString(R.string.dial_state_success));

                syncDialog.setStatus(1);
                GameSkinPresenter gameDataManager = new GameSkinPresenter();
                gameDataManager.updateSpace(selectedIndex, pushData.getScore(), pushData.getTime());
                isFromSettings = true;
                break;
            case SENDING:
                syncState = 2;
                syncDialog.setProgress(event.getPosition());
                syncDialog.updateStatus(2, getString(R.string.dial_state_syncing));
                break;
            case INITING:
                syncDialog.setProgress(0);
                syncDialog.updateStatus(1, getString(R.string.dial_state_wait));
                break;
            // Timeout, failure and download failure all end the same way: progress is shown full,
            // the retry text appears, the dialog can be cancelled from outside and syncState
            // becomes 1.
            case TIMEOUT:
                syncDialog.setCancelOnOutside(true);
                syncState = 1;
                syncDialog.setProgress(100);
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                break;
            case FAIL:
                syncDialog.setCancelOnOutside(true);
                if (event.getPosition() == 2) {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                } else {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                }
                syncDialog.setProgress(100);
                syncState = 1;
                break;
            case DOWNLOAD_FAIL:
                syncDialog.setCancelOnOutside(true);
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                syncDialog.setProgress(100);
                syncState = 1;
                break;
        }
    }

    /**
     * Loads the watch color choices from the cached layout. If points or pictures are missing or
     * empty, it shows the default image by screen shape and skips building the color list.
     */
    public final void initColorSelector() {
        WatchPicture layout = WatchLayoutCache.getInstance().parseWatchLayout(this);
        if (layout != null) {
            points = layout.getPoint();
            pictures = layout.getPicture();
        }
        if (points == null || points.size() == 0 || pictures == null || pictures.size() == 0) {
            setDefaultWatchImage();
            return;
        }
        // An out-of-range index falls back to the first color. For example, an index of 5 with
        // three pictures becomes 0.
        if (colorIndex >= pictures.size()) {
            colorIndex = 0;
        }
        if (colorIndex < 0) {
            colorIndex = 0;
        }
        File watchFile = WatchLayoutCache.getInstance().localImageFile(this, pictures.get(colorIndex));
        // When the cached picture file is missing, the default watch image is shown instead.
        if (watchFile != null && watchFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(watchFile.getAbsolutePath());
            watchBgImage.setImageBitmap(bitmap);
        } else {
            setDefaultWatchImage();
        }
        colorAdapter = new SelectAdapter(this, points, new ProgressCallback() {
            @Override
            public void onCallBacK(int progress, int colorIndex) {
                WatchLayoutCache layoutCache = WatchLayoutCache.getInstance();
                File watchFile = layoutCache.localImageFile(GameSkinPushNewActivity.this, pictures.get(colorIndex));
                if (watchFile != null) {
                    PrefsUtils.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", colorIndex);
                    GameSkinPushNewActivity.this.colorIndex = colorIndex;

                    Bitmap bitmap = BitmapFactory.decodeFile(watchFile.getAbsolutePath());
                    watchBgImage.setImageBitmap(bitmap);
                }
                colorAdapter.notifyDataSetChanged();
            }
        });
        colorAdapter.setSelectedPosition(colorIndex);
        colorSelectList.setLayoutManager(new LinearLayoutManager(this));
        colorSelectList.setAdapter(colorAdapter);
    }

    /**
     * Copies the chosen item into pushData: name, size URL in the title, item id as the score,
     * content in the note and type as the time. The score is later used by requestSkinDetail and
     * updateSpace.
     */
    public final void pushSkin(TrainingItem trainingItem) {
        if (pushData == null) {
            pushData = new ExerciseRecord();
        }
        pushData.setSubtitle(trainingItem.getName());
        pushData.setTitle(trainingItem.getImageUrl());
        pushData.setScore(trainingItem.getItemId());
        pushData.setNote(trainingItem.getContent());
        Log.d("dorlebex_dfu", "pushSkin: " + pushData.getNote());
        pushData.setTime(trainingItem.getType());
        showLoadingDialog();
        // A game not opened from settings and not in use must have its target game picked first,
        // so the kind is set later in the picker. Otherwise the kind comes straight from
        // gameData's flag and the confirm dialog follows.
        if (!isFromSettings && !isUsing) {
            pendingPickerDialog = true;
            showLoadingDialog();
            getBinSize(pushData.getTitle(), uiHandler);
        } else {
            pushData.setKind((byte) gameData.getFlag());
            pendingSyncDialog = true;
            getBinSize(pushData.getTitle(), uiHandler);
        }

        if (skinAdapter != null) {
            skinAdapter.setSelected(skinIndex);
        }

    }


    public final void refreshIfActive() {
        // activityRun guards against binding views while the activity is not running, for example
        // when a worker reply arrives late.
        if (activityRun) {
            bindSkinData();
        }

    }

    /**
     * The wristband query is made only for the device type and skin support it checks, and it
     * blocks the worker thread until it returns. Any exception is printed, so the UI refresh is
     * posted even after a failure.
     */
    public void requestGameSkin() {
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 同步等待返回结果
                    if (WatchController.getInstance().isDeviceTypeTwo() && WatchController.getInstance().isExtGameSkinSupported()) {
                        Single<List<GameSpace>> single = WristbandApplication.getWristbandManager().requestGamePushInfo();
                        gameSpaces = single.blockingGet(); // 阻塞等待结果
                        Log.d(TAG, "run: ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh is posted to the main thread because bindSkinData touches views and
                // this code runs on the worker thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRun) {
                            refreshIfActive();
                        }
                    }
                });
                dismissLoadDialog();
            }
        };
        new Thread(requestRunnable).start();
    }

    /**
     * Picks the fallback watch picture for the current screen shape: one for 240x280 screens, one
     * for circular screens and one for all others.
     */
    public final void setDefaultWatchImage() {
        if (DialManager.getInstance().isSquare240x280Screen()) {
            watchBgImage.setImageResource(R.drawable.litet_1_0);
        } else if (DialManager.getInstance().isCircularScreen()) {
            watchBgImage.setImageResource(R.drawable.p027x_1_0);
        } else {
            watchBgImage.setImageResource(R.drawable.litei_1_0);
        }
    }

    @Override
    public void onCallBacK(int progress, int position) {

    }

    @Override
    public void showDialog() {
        if (activityRun) {
            syncDialog = new DialPushDialog2(this,
                    getString(R.string.gameSkin_syncGame),
                    pushData, R.style.Dialog, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.pb_watch) {
                        if (syncState == 3) {
                            syncDialog.dismiss();
                        }
                    } else if (view.getId() == R.id.iv_hide) {
                        syncDialog.dismiss();
                    }
                }
            });
            syncDialog.setStatus(0);
            try {
                if (syncDialog != null && !syncDialog.isShowing()) {
                    syncDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The detail request uses the skin id that pushSkin stored as pushData's score.
            requestSkinDetail(pushData.getScore());
        }

    }


    public final void showPickerDialog() {
        // The picker is built once and reused, so its list is the skinList held when it was first
        // created.
        if (pickerDialog == null) {
            pickerDialog = new FlagSelectDialog(this, skinList, new FlagSelectDialog.OnFlagSelectedListener() {
                @Override
                public void onFlagSelected(int flag, int position) {
                    Log.d(TAG, "onCallBack: " + flag);
                    selectedIndex = position;
                    // The chosen flag becomes pushData's kind before the sync dialog is built from
                    // pushData. dismissSyncDialog then acts on the dialog that showDialog has just
                    // created.
                    pushData.setKind((byte) (flag));
                    showDialog();
                    dismissSyncDialog();
                }
            });
        }
        try {
            if (activityRun && pickerDialog != null && !pickerDialog.isShowing()) {
                pickerDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissSyncDialog(){
        if (syncDialog != null) {
            syncDialog.clickWatchButton();
        }
    }


    /**
     * Both callbacks are empty, so the request's outcome does not change anything on this screen.
     */
    public final void requestSkinDetail(int id) {
        GameRankApi gameRankApi = new GameRankApi();
        gameRankApi.getGameCount(id, new ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
            }

            @Override
            public <T> void onError(T errorMessage) {
            }
        });
    }

}
