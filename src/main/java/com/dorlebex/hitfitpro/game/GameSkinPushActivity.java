/*
 * Lists game types fetched from the server as horizontal tabs, shows the selected game's details
 * and skins, and pushes a chosen skin to the connected watch while a dialog reports progress.
 * onCreate builds the views and calls getGameTotal, which loads the game list and then calls
 * requestGameSkin. requestGameSkin reads the device's GameSpace list on a worker thread and posts
 * refreshViews back to the main thread. Tapping a skin runs onCallBacK, which fetches the size of
 * the skin's file over HTTP and opens the push dialog through mainHandler. Transfer status then
 * arrives as PositionStatus events that update dialState and the dialog.
 */
package com.dorlebex.hitfitpro.game;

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
import com.dorlebex.hitfitpro.common.textview.TextViewRegular;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.GameSpace;

import app.session.AppSession;
import app.constant.PrefKeys;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import dial.callback.ProgressCallback;
import app.dial.manager.DialManager;
import app.dial.DialAdapter;
import app.dial.DialPushDialog;
import app.dial.GameTypeAdapter;
import app.gametype.bean.FlagOption;
import app.gametype.bean.TrainingItem;
import app.gametype.model.ExerciseRecord;
import app.gametype.model.PositionStatus;
import app.util.LocaleUtils;
import app.util.ShapeFactory;
import app.http.HttpRequester;
import app.rank.api.GameRankApi;
import app.pk.model.GameInfoList;
import app.pk.model.SkinBin;

import io.reactivex.Single;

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

public class GameSkinPushActivity extends BaseActivity implements View.OnClickListener, ProgressCallback, GameTypeAdapter.OnItemClickListener {
    /**
     * 在线表盘文件大小
     */
    public static final int WATCH_FACE_FILE_SIZE = 1001;
    public ConstraintLayout noDataLayout;
    public LinearLayout contentLayout;
    public ImageView backIcon;
    public ConstraintLayout imageLayout;
    public DialPushDialog pushDialog;
    /**
     * Push state written by onEventMessage: 2 while sending, 3 after success, 1 after a timeout or
     * failure; INITING leaves it unchanged. The dialog's progress click dismisses it only at 3.
     */
    public int dialState;
    public RecyclerView topRecyclerView;
    /**
     * Tab entries rebuilt from gameDataList; each FlagOption value is a game id, which
     * getSelectedSkinNum and getSelectedBinFlag match against GameSpace game types.
     */
    public List<FlagOption> topItems = new ArrayList<>();
    public DialAdapter styleAdapter;
    public List<TrainingItem> styleItems = new ArrayList<>();
    /**
     * Bound to the main looper so worker threads (getDialSize, requestGameSkin) can reach the
     * views through it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WATCH_FACE_FILE_SIZE:
                    // Closes the loading dialog opened in onCallBacK, then stores the size on the
                    // dialInfo built there before showDialog passes it to the dialog.
                    dismissLoadDialog();
                    //更新文件大小
                    dialInfo.setAmount((Integer) msg.obj);
                    showDialog();
                    break;
            }
        }
    };
    public GameTypeAdapter topAdapter;
    public LinearLayout styleLayout;
    public RecyclerView styleRecyclerView;
    public TextView gameNameView;
    public TextView updateNumView;
    public ImageView updateIcon;
    public TextViewRegular descriptionView;
    public TextViewRegular descriptionMoreView;
    public GifImageView pushGifView;
    /**
     * Null until requestGameSkin gets a reply from the device; until then both lookups return -1.
     */
    public List<GameSpace> gameSpaces;
    /**
     * Indexes both topItems and gameDataList, which stay aligned because refreshTopList builds one
     * tab per game in list order.
     */
    public int selectedIndex = 0;
    public ExerciseRecord dialInfo;
    public List<GameInfoList.GameInfo> gameDataList = new ArrayList<>();

    /**
     * Static accessors let the anonymous listeners below reach this activity's state through an
     * explicit reference.
     */
    public static void refreshViewsOf(GameSkinPushActivity activity) {
        activity.refreshViews();
    }
    public static int getDialState(GameSkinPushActivity activity) {
        return activity.dialState;
    }
    public static DialPushDialog getPushDialog(GameSkinPushActivity activity) {
        return activity.pushDialog;
    }

    /**
     * 获取文件大小
     */
    public void getDialSize(final String dialUrl, final Handler handler) {
        // Runs off the main thread because Android does not allow network access on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(dialUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // getContentLength returns -1 when the server reports no length; that value is
                    // passed on unchanged.
                    int fileLength = conn.getContentLength();
                    Message msg;
                    // With a null handler the size is fetched but never delivered.
                    if (handler != null) {
                        msg = Message.obtain();
                        msg.what = WATCH_FACE_FILE_SIZE;
                        msg.obj = fileLength;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取游戏种类记录
     */
    public void getGameTotal() {
        // The loading dialog stays up across both requests: every path here either dismisses it or
        // hands over to requestGameSkin, which dismisses it.
        showLoadingDialog();
        DeviceWebInfo deviceWebInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceWebInfo != null) {
            String firmwareVersion = WatchController.getInstance().getFirmwareVersion();
            GameRankApi gameRankApi = new GameRankApi();
            // Queries the game list for the bound device's project id, the app language code and
            // the watch firmware version.
            gameRankApi.getRankTotal(deviceWebInfo.getProjectId(), LocaleUtils.getLanguageCode(), firmwareVersion, new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T result) {
                    if (result != null) {
                        GameInfoList data = (GameInfoList) result;
                        if (data != null) {
                            List<GameInfoList.GameInfo> data2 = data.getData2();
                            // An empty or missing list keeps the games loaded earlier instead of
                            // clearing them; the skin request still runs.
                            if (data2 != null && data2.size() > 0) {
                                gameDataList.clear();
                                gameDataList.addAll(data2);
                            }
                            requestGameSkin();
                        }
                    } else {
                        dismissLoadDialog();
                    }
                }

                @Override
                public <T> void onError(T result) {
                    dismissLoadDialog();
                }
            });
        } else {
            dismissLoadDialog();
        }
    }

    /**
     * Despite the name, this only stores the watch battery level under MY_WATCH_ELECTRIC_QUANTITY, on
     * a background thread; failures are printed and ignored.
     */
    public final void preloadDialFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY,
                            AppSession.getAppContext().getDeviceManager().getBatteryLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Returns the device's skin number for the selected game type, or -1; the first match wins.
     * Example: with tabs for games 5 and 7, selectedIndex 1 gives value 7, a GameSpace of type 7
     * with skin number 3 yields 3, and bindSelectedGame then highlights the skin whose bin id is
     * 3.
     */
    public final int getSelectedSkinNum() {
        int selectedNum = -1;
        if (topItems != null && topItems.size() > selectedIndex) {
            FlagOption flagOption = topItems.get(selectedIndex);
            int value = flagOption.getValue();
            if (gameSpaces != null) {
                for (int i = 0; i < gameSpaces.size(); i++) {
                    GameSpace space = gameSpaces.get(i);
                    if (space.getGameType() == value) {
                        selectedNum = space.getSkinNum();
                        break;
                    }
                }
            }
        }
        return selectedNum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before getGameTotal, since the request callbacks refresh the
        // adapters and views it creates.
        addContentView(R.layout.activity_game_skin_push);
        initView();
        getGameTotal();
    }

    public final void initView() {
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        topRecyclerView = (RecyclerView) findViewByIds(R.id.top_recycle_view);
        noDataLayout = (ConstraintLayout) findViewByIds(R.id.no_data_layout);
        contentLayout = (LinearLayout) findViewByIds(R.id.layout_content);
        // The adapters wrap topItems and styleItems directly, so later code changes those lists in
        // place and calls notifyDataSetChanged instead of replacing the lists.
        topAdapter = new GameTypeAdapter(this, topItems);
        topRecyclerView.setAdapter(topAdapter);
        ////设置recyclerview的格式为水平滚动布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        topRecyclerView.setLayoutManager(linearLayoutManager);
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        topAdapter.setOnItemClickListener(this);
        styleLayout = (LinearLayout) findViewByIds(R.id.ly_gameStyle);
        styleRecyclerView = (RecyclerView) findViewByIds(R.id.rlv_game_style);
        gameNameView = (TextView) findViewByIds(R.id.tv_name_game);
        updateNumView = (TextView) findViewByIds(R.id.tv_update_num);
        updateIcon = (ImageView) findViewByIds(R.id.iv_update);
        descriptionView = (TextViewRegular) findViewByIds(R.id.tv_description_content);
        descriptionMoreView = (TextViewRegular) findViewByIds(R.id.tv_description_more);
        imageLayout = (ConstraintLayout) findViewByIds(R.id.layout_image);
        pushGifView = (GifImageView) findViewByIds(R.id.gif_push);

        styleAdapter = new DialAdapter(this, styleItems, this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        styleRecyclerView.setAdapter(styleAdapter);
        styleRecyclerView.setLayoutManager(linearLayoutManager1);
        //设置增加或删除条目的动画
        styleRecyclerView.setItemAnimator(new DefaultItemAnimator());

        backIcon.setOnClickListener(this);
        descriptionMoreView.setOnClickListener(this);
    }

    /**
     * Like getSelectedSkinNum, this picks the GameSpace of the selected game type. Returns -1 when
     * nothing is selected, the device list is absent, or no type matches.
     */
    public final byte getSelectedBinFlag() {
        byte binFlag = -1;
        if (topItems != null && topItems.size() > selectedIndex) {
            FlagOption flagOption = topItems.get(selectedIndex);
            int value = flagOption.getValue();
            if (gameSpaces !=  null && gameSpaces.size() > 0) {
                for (GameSpace gameSpace : gameSpaces) {
                    if (gameSpace.getGameType() == value) {
                        // This flag becomes dialInfo's kind in onCallBacK.
                        binFlag = gameSpace.getBinFlag();
                        break;
                    }
                }
            }
        }
        return binFlag;
    }

    /**
     * Fills the detail area from gameDataList at selectedIndex. If the index is past the end of
     * the list, that step is skipped, but the content layout is still shown and the empty-state
     * layout hidden.
     */
    public final void bindSelectedGame() {
        // Stores the battery level again each time a game is bound.
        preloadDialFiles();
        updateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        updateNumView.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        if (selectedIndex < gameDataList.size()) {
            GameInfoList.GameInfo gameInfo = gameDataList.get(selectedIndex);
            styleItems.clear();
            if (gameInfo.getGameSkins() != null && gameInfo.getGameSkins().size() > 0) {
                for (SkinBin skinBin : gameInfo.getGameSkins()) {
                    // 当前推送皮肤高亮
                    int selectedSkinNum = getSelectedSkinNum();
                    // Without a device skin number (-1), items are built with the constructor that
                    // takes no highlight flag.
                    if (selectedSkinNum != -1) {
                        styleItems.add(new TrainingItem(skinBin.getGameId(), skinBin.getId(), skinBin.getSkinPic(), skinBin.getBinUrl(),
                                skinBin.getBinId(), skinBin.getBinId() == selectedSkinNum));
                    } else {
                        styleItems.add(new TrainingItem(skinBin.getGameId(), skinBin.getId(), skinBin.getSkinPic(), skinBin.getBinUrl(),
                                skinBin.getBinId()));
                    }
                }
            }
            styleAdapter.notifyDataSetChanged();
            // An empty skin list hides the whole style section.
            if (styleItems.size() == 0) {
                styleLayout.setVisibility(View.GONE);
            } else {
                styleLayout.setVisibility(View.VISIBLE);
            }
            gameNameView.setText(gameInfo.getGameName());
            updateNumView.setText(String.valueOf(gameInfo.getDownloadData()));
            //详细说明
            String description = gameInfo.getDescription();
            descriptionView.setText(description);
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            //根据表盘的方形或圆形设置显示的布局及背景
            if (DialManager.getInstance().isCircularScreen()) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pushGifView.getLayoutParams();
                params.width = DisplayUtils.dp2px(150, HitFitApplication.getInstance());
                params.height = DisplayUtils.dp2px(150, HitFitApplication.getInstance());
                pushGifView.setLayoutParams(params);
                imageLayout.setBackground(ShapeFactory.createShape(0, 0, 1, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(),
                        R.color.theme_text_color)));
            } else if (DialManager.getInstance().isSquare240x280Screen()) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pushGifView.getLayoutParams();
                // 150 x 175 dp keeps the 240:280 screen ratio, since 150/175 equals 240/280.
                params.width = DisplayUtils.dp2px(150, HitFitApplication.getInstance());
                params.height = DisplayUtils.dp2px(175, HitFitApplication.getInstance());
                pushGifView.setLayoutParams(params);
                imageLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(15, HitFitApplication.getInstance()),
                        0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(),
                                R.color.theme_text_color)));
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pushGifView.getLayoutParams();
                params.width = DisplayUtils.dp2px(150, HitFitApplication.getInstance());
                params.height = DisplayUtils.dp2px(150, HitFitApplication.getInstance());
                pushGifView.setLayoutParams(params);
                imageLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(15, HitFitApplication.getInstance()),
                        0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(),
                                R.color.theme_text_color)));
            }
            // RoundedCorners takes its radius in pixels, so the corner size does not scale with
            // screen density.
            RequestOptions options= RequestOptions.bitmapTransform(new RoundedCorners(14));
            Glide.with(this).load(gameInfo.getPicUrl()).apply(options).into(pushGifView);
        }
        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the old tabs when the server list is empty. Tab order follows gameDataList.
     */
    public final void refreshTopList() {
        if (gameDataList.size() > 0) {
            topItems.clear();
            for (GameInfoList.GameInfo gameInfo : gameDataList) {
                // The value holds the game id and the label holds the game name.
                topItems.add(new FlagOption(gameInfo.getGameId(), gameInfo.getGameName()));
            }
            topAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tabs are rebuilt before binding because the skin highlight reads the selected tab's value.
     */
    public final void refreshViews() {
        refreshTopList();
        bindSelectedGame();
    }

    /**
     * Starts a push for the skin at position in styleItems. The record carries the skin name as
     * subtitle, the URL read by getImageUrl as title, and the selected game's bin flag as kind.
     */
    @Override
    public void onCallBacK(int maxProgress, int position) {
        //启动同步
        TrainingItem dialInfoItem = styleItems.get(position);
        dialInfo = new ExerciseRecord();
        dialInfo.setSubtitle(dialInfoItem.getName());
        dialInfo.setTitle(dialInfoItem.getImageUrl());
        dialInfo.setKind(getSelectedBinFlag());
        // The size request is asynchronous; the dialog opens only when mainHandler receives the
        // result.
        showLoadingDialog();
        //通过title获取到服务器上的文件大小
        getDialSize(dialInfo.getTitle(), mainHandler);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_description_more) {
            // Shows the full description on all lines without the end ellipsis set in
            // bindSelectedGame, and hides the "more" link because there is nothing left to reveal.
            descriptionMoreView.setVisibility(View.GONE);
            descriptionView.setSingleLine(false);
            descriptionView.setEllipsize(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops PositionStatus events from reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the DIAL_UPDATE flag every time this screen is destroyed.
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
        Log.d(TAG,"onDestroy: ");
    }

    @Override
    public void onElegant(int id, Object o) {
        super.onElegant(id, o);
        // Event id 32 requests the device's skin info again, which refreshes the views once more.
        if (id == 32) {
            requestGameSkin();
        }
    }

    /**
     * Delivered on the main thread, so the dialog is updated directly. Each case writes to
     * pushDialog, which showDialog creates when a push starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PositionStatus positionStatus) {
        switch (positionStatus.getStatus()) {
            //同步成功
            case FINISH:
                dialState = 3;
                pushDialog.setProgress(100);
                pushDialog.setContent(getString(R.string.dial_state_success));
                pushDialog.setMode(1);
                break;
            // 数据传输中
            case SENDING:
                dialState = 2;
                // 获取到传输的进度，更新界面
                pushDialog.setProgress(positionStatus.getPosition());
                pushDialog.setContent(getString(R.string.dial_state_syncing));
                break;
            //设备初始化中，等待数据发送
            case INITING:
                // Progress shows as full while the device prepares, until SENDING reports real
                // positions.
                pushDialog.setProgress(100);
                pushDialog.setContent(getString(R.string.dial_state_wait));
                break;
            //上传超时，需要重新传输
            case TIMEOUT:
                dialState = 1;
                pushDialog.setProgress(100);
                pushDialog.setContent(getString(R.string.dial_state_retry));
                break;
            //传输失败，需要再次传输
            case FAIL:
                if (positionStatus.getPosition() == 2) {
                    pushDialog.setContent(getString(R.string.dial_state_retry));
                } else {
                    pushDialog.setContent(getString(R.string.dial_state_retry));
                }
                pushDialog.setProgress(100);
                dialState = 1;
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps past the end of the tab list do not change the selection.
        if (position < topItems.size()) {
            topAdapter.notifyDataSetChanged();
            selectedIndex = position;
            bindSelectedGame();
        }
        PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
    }

    /**
     * Work runs on a new thread because blockingGet waits for the watch's reply.
     */
    public void requestGameSkin() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Only device type two with extended game skin support is queried. Otherwise
                    // gameSpaces keeps its old value and no refresh is posted, but the loading
                    // dialog still closes.
                    if (WatchController.getInstance().isDeviceTypeTwo() && WatchController.getInstance().isExtGameSkinSupported()) {
                        Single<List<GameSpace>> pushInfo = WristbandApplication.getWristbandManager().requestGamePushInfo();
                        // Written off the main thread; the refresh that reads it is posted after
                        // this assignment, and skipped once the screen is destroyed.
                        gameSpaces = pushInfo.blockingGet();
                        Log.d(TAG, "run: ");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activityRun) {
                                    refreshViewsOf(GameSkinPushActivity.this);
                                }
                            }
                        });
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including an error from blockingGet, still closes the loading
                    // dialog.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void showDialog() {
        // A new dialog replaces pushDialog on each push, built from dialInfo after its size has
        // been set.
        pushDialog = new DialPushDialog(this, dialInfo, R.style.Dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view closes the dialog only after a finished push (dialState 3);
                // the hide icon closes it at any time.
                if (v.getId() == R.id.pb_watch) {
                    if (getDialState(GameSkinPushActivity.this) == 3) {
                        getPushDialog(GameSkinPushActivity.this).dismiss();
                    }
                } else if (v.getId() == R.id.iv_hide) {
                    getPushDialog(GameSkinPushActivity.this).dismiss();
                }
            }
        });
        // Mode 0 is set before showing; onEventMessage switches the dialog to mode 1 on success.
        pushDialog.setMode(0);
        try {
            // show() can throw, for example when the activity window is no longer valid, so any
            // failure is printed and ignored.
            if (pushDialog != null && !pushDialog.isShowing()) {
                pushDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
