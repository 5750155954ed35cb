/*
 * Shows the user's daily leaderboard for steps, distance or calories, their PK summary counters,
 * and either their own rank row or a live 1v1 PK panel with a countdown. onCreate binds the views
 * and user info, then getConfig picks steps and runs refreshTypeText and getRankListByGlobal: a
 * cached UserRankList is shown at once, and a fresh one is requested, cached and redisplayed
 * through bindRankList and refreshRankDisplay. onResume applies the PK detail JSON stored in prefs
 * under USER_RANK_INFO2, or fetches it through RankManager; applyPkDetail sets PkManager's
 * in-progress flag, and refreshPkViews uses that flag to choose between the rank row and the PK
 * panel. rankList is shared with the adapter and keeps an empty placeholder entity at index 0, so
 * list indices equal 1-based ranks.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKCircularProgressView;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.RankProgressView;

import app.log.AppLogger;
import app.log.LogCategory;
import app.util.DialogManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.DateUtils;
import app.util.RoundMode;
import app.util.UnitUtils;
import app.device.WatchController;
import app.ui.dialog.CustomDialog;
import app.db.entity.DailySummary;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.rank.cache.RankCacheStore;
import app.rank.model.RankEntity;
import app.pk.rank.RankListAdapter;
import app.pk.rank.PkManager;
import app.pk.data.PkSession;
import app.pk.data.RankItem;
import app.pk.data.TextBundle;
import app.pk.rank2.OnRankLoadedListener;
import app.pk.rank2.RankManager;
import app.pk.placeholder.Placeholder;
import app.http.HttpRequester;
import app.rank.api.GameRankApi;
import app.pk.model.BoxList;
import app.pk.model.PkDetailResponse;
import app.pk.model.PkRoomResponse;
import app.pk.model.PkSummary;
import app.pk.model.PkUserList;
import app.pk.model.RankUser;
import app.pk.model.UserRankList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class RankShowActivity extends BaseActivity implements View.OnClickListener, RankListAdapter.LikeCallback {
    /**
     * Length in seconds of the matching countdown dialog; the same value is also sent as the first
     * argument of prefetchRankPage when a solo PK starts.
     */
    public static final int PK_TIME = 30;
    public ConstraintLayout layoutOneByOne;
    public ConstraintLayout layoutThreeByThree;
    public ConstraintLayout layoutGift;
    public ConstraintLayout layoutPk;
    public RecyclerView recyclerView;
    public TextView sortText;
    public TextView winValueText;
    public TextView likeValueText;
    public TextView scoreTotalText;
    public TextView giftCountText;
    public RankProgressView winProgress;
    public ImageView iconImage;
    public TextView nameText;
    public TextView iconText;
    public View layoutTop;
    public ConstraintLayout layoutYou;
    public TextView typeText;
    public TextView valueText;
    public ImageView pk1EnterIcon;
    public ImageView syncIcon;
    public TextView iconTopText;
    public ImageView iconBottomImage;
    public TextView nameBottomText;
    public ImageView backButton;
    public TextView redIconLabel;
    public TextView blueIconLabel;
    public ImageView redIcon;
    public ImageView blueIcon;
    public PKProgressView pkProgressView;
    public TextView blueValueText;
    public TextView redValueText;
    public TextView countDownText;
    public ImageView countryIcon;
    public ImageView img1Icon;
    public ImageView sortBg;

    /**
     * Holds this default only until loadCountryCode runs at the end of onCreate; it is read only
     * when rankScope is 1, for the country rank request and the flag image.
     */
    public String countryCode = "CN";
    /**
     * Built in onCreate over rankList itself, so every change to rankList must be followed by
     * notifyDataSetChanged, which refreshRankDisplay does.
     */
    public RankListAdapter adapter;
    public CustomDialog countDownDialog;
    /**
     * Set from web detail in applyPkDetail or from a matched room in startSoloPk; bindPkPanel does
     * nothing while it is null, and openPk1By1 serializes it for the PK screen.
     */
    public PkSession pkSession;
    public UserInfo userInfo;
    public int pkType = 1;//1v1 1，3v3 2
    /**
     * Seconds left in the matching dialog; tickPkCountdown counts it down from PK_TIME, and
     * dismissCountDownDialog sets it to -1 so a tick already posted stops instead of rescheduling.
     */
    public int countDown = PK_TIME;
    public int rankScope = 0; //0全球1国家
    /**
     * Shared with the adapter. After bindRankList, index 0 holds an empty placeholder entity and
     * the real entries follow, so an entry's index equals its 1-based rank.
     */
    public List<RankEntity> rankList = new ArrayList<>();
    /**
     * Selects the ranked metric: 1 steps, 2 distance, any other value calories (refreshTypeText
     * and getMyTotalText send every other value to the calories branch). Only steps shows the PK
     * enter and sync buttons.
     */
    public int dataType;
    /**
     * Position of the chosen type in RankSelectActivity; sent to it and read back from its result,
     * but not used to pick dataType.
     */
    public int selectedIndex;
    public int myRank = 0;
    public PkDetailResponse.PkDetail pkDetail;
    public String webId;
    /**
     * Cache key of the ranking currently on screen; loadCachedRank reads with this field rather
     * than with the key a request was started with.
     */
    public String rankKey;
    public CountDownTimer countDownTimer;

    /**
     * Blocks a second sync tap while the sync GIF is playing; cleared by resetSyncIcon and by
     * refreshSyncButton whenever the sync icon is not visible.
     */
    public boolean syncBusy;
    /**
     * Fallback that stops the sync animation; startSyncAnimation schedules it 20 s ahead, and the
     * sync-done event or onDestroy removes it.
     */
    public Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            resetSyncIcon();
        }
    };

    /**
     * Writes each entry's index into its rank (removing and re-adding at the same index leaves
     * order unchanged) and returns the index of the entry whose account matches the user. With the
     * placeholder at index 0 that index is the 1-based rank; it is 0 when the user is not in the
     * list, and if the account appears twice the later index is returned.
     */
    public final int refreshRankPositions() {
        int rank = 0;
        for (int i = 0; i < rankList.size(); i++) {
            RankEntity entity = rankList.remove(i);
            entity.setRank(i);
            rankList.add(i, entity);
            if(entity.getAccount().equals(userInfo.getAccount())) {
                rank = i;
            }
        }

        return rank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewByIds call below depends on this layout being set first.
        addContentView(R.layout.activity_rank_show);

        layoutOneByOne = findViewByIds(R.id.layout_one_by_one);
        layoutThreeByThree = findViewByIds(R.id.layout_three_by_three);
        layoutGift = findViewByIds(R.id.layout_gift);
        layoutPk = findViewByIds(R.id.layout_pk);
        recyclerView = findViewByIds(R.id.recycler_view);
        sortText = findViewByIds(R.id.tv_sort);
        winValueText = findViewByIds(R.id.tv_win_value);
        likeValueText = findViewByIds(R.id.tv_like_value);
        scoreTotalText = findViewByIds(R.id.tv_score_total);
        giftCountText = findViewByIds(R.id.tv_gift_count);
        winProgress = findViewByIds(R.id.win_progress);
        iconImage = findViewByIds(R.id.iv_icon);
        nameText = findViewByIds(R.id.tv_name);
        iconTopText = findViewByIds(R.id.tv_icon_top);
        iconBottomImage = findViewByIds(R.id.iv_icon_bottom);
        nameBottomText = findViewByIds(R.id.tv_name_bottom);
        iconText = findViewByIds(R.id.tv_icon);
        backButton = findViewByIds(R.id.iv_back);
        // Tints the back arrow with the current skin's text colour so it follows theme changes.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        layoutTop = findViewByIds(R.id.layout_top);
        layoutYou = findViewByIds(R.id.layout_you);
        typeText = findViewByIds(R.id.tv_type);
        valueText = findViewByIds(R.id.tv_value);
        pk1EnterIcon = findViewByIds(R.id.iv_pk_1_enter);
        syncIcon = findViewByIds(R.id.iv_sync);
        syncIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(30, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        redIconLabel = findViewByIds(R.id.tv_red_icon);
        blueIconLabel = findViewByIds(R.id.tv_blue_icon);
        redIcon = findViewByIds(R.id.red_icon);
        blueIcon = findViewByIds(R.id.blue_icon);
        blueValueText = findViewByIds(R.id.tv_blue_value);
        redValueText = findViewByIds(R.id.tv_red_value);
        countDownText = findViewByIds(R.id.tv_count_down);
        countryIcon = findViewByIds(R.id.iv_country);
        img1Icon = findViewByIds(R.id.img_1);

        sortBg = findViewByIds(R.id.iv_sort_bg);
        layoutOneByOne.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        layoutThreeByThree.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        backButton.setOnClickListener(this);
        typeText.setOnClickListener(this);
        layoutOneByOne.setOnClickListener(this);
        layoutThreeByThree.setOnClickListener(this);
        layoutGift.setOnClickListener(this);
        layoutPk.setOnClickListener(this);
        pk1EnterIcon.setOnClickListener(this);
        countryIcon.setOnClickListener(this);
        syncIcon.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        img1Icon.setOnClickListener(this);

        // The layout backgrounds of layoutTop, layoutYou and layoutPk must be GradientDrawable
        // shapes; the casts here throw ClassCastException otherwise. Only the fill colour is
        // replaced, keeping the shape's corners from XML.
        GradientDrawable drawableTop = (GradientDrawable) layoutTop.getBackground();
        drawableTop.setColor(SkinCompatResources.getColor(this, R.color.theme_text_color5));
        layoutTop.setBackground(drawableTop);

        GradientDrawable drawableYou = (GradientDrawable) layoutYou.getBackground();
        drawableYou.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        layoutYou.setBackground(drawableYou);

        iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(30, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
        iconTopText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        // Must run before getConfig: getRankListByGlobal builds its cache key from userInfo, and
        // refreshRankPositions compares accounts against it.
        bindUserInfo();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter has to exist before getConfig, because a cached ranking is bound
        // synchronously and ends in adapter.notifyDataSetChanged.
        adapter = new RankListAdapter(this, rankList, this);
        recyclerView.setAdapter(adapter);

        // setFlags replaces all paint flags with the underline flag, which clears anti-aliasing,
        // so the next line turns it back on.
        typeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        typeText.getPaint().setAntiAlias(true);
        GradientDrawable drawablePk = (GradientDrawable) layoutPk.getBackground();
        drawablePk.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        layoutPk.setBackground(drawablePk);
        // Loads the first ranking while rankScope is still 0 (global), so the country code is not
        // needed yet and may be read afterwards.
        getConfig();
        loadCountryCode();
    }

    public final void loadCountryCode() {
        countryCode = StringUtils.getCountryCode(this);
    }

    /**
     * Fixes the starting type to steps and triggers the first ranking load through
     * refreshTypeText.
     */
    public final void getConfig() {
        dataType = 1;
        refreshTypeText();
    }

    /**
     * Builds the three choices offered by RankSelectActivity, in the order steps, distance,
     * calories, with setSelect true on the one matching the current dataType; the list is passed
     * to that activity as JSON.
     */
    public final List<RankItem> buildRankTypes() {
        List<RankItem> list = new ArrayList<>();
        RankItem stepsItem = new RankItem();
        stepsItem.setName(getString(R.string.rank_steps));
        stepsItem.setSelect(dataType == 1);
        stepsItem.setDataType(1);
        stepsItem.setType(0);
        stepsItem.setDrawable(R.drawable.rank_step);

        RankItem distanceItem = new RankItem();
        distanceItem.setName(getString(R.string.rank_distance));
        distanceItem.setSelect(dataType == 2);
        distanceItem.setDataType(2);
        distanceItem.setType(0);
        distanceItem.setDrawable(R.drawable.rank_distance);

        RankItem caloriesItem = new RankItem();
        caloriesItem.setName(getString(R.string.rank_calories));
        caloriesItem.setSelect(dataType == 3);
        caloriesItem.setDataType(3);
        caloriesItem.setType(0);
        caloriesItem.setDrawable(R.drawable.rank_cal);

        list.add(stepsItem);
        list.add(distanceItem);
        list.add(caloriesItem);
        return list;
    }

    @Override
    public void onElegant(int what, Object data) {
        super.onElegant(what, data);
        if(!activityRun) {
            return;
        }

        // Only message code 32 is handled here; it re-evaluates which of the PK enter and sync
        // buttons are visible, posted through handler.
        if(what == 32) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshSyncButton();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(Placeholder messageEvent) {
        if(!activityRun) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(countDownRunnable);
                resetSyncIcon();
                fetchPkDetailFromServer();
            }
        });
    }

    //取消匹配，成功后关闭倒计时弹窗
    public final void loadGameRankInfo() {
        if(!StringUtils.isEmpty(webId)) {
            new GameRankApi().prefetchGameCount(Integer.parseInt(webId), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    dismissCountDownDialog();
                }

                @Override
                public <T> void onError(T data) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the PK timer and removes the pending sync fallback so neither fires into the
        // destroyed activity.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(countDownRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: ");
        // Runs on every return to the screen, so the PK panel and summary pick up changes made in
        // the PK, gift or balance screens.
        getMainData();
    }

    /**
     * Uses the PK detail cached in prefs when present and then refreshes it in the background with
     * a null listener, so the refreshed data is applied on a later pass. If the JSON fails to
     * parse, response stays null and applyPkDetail returns without changes. With no cached JSON,
     * the data is loaded from the server and applied when loading finishes.
     */
    public void getMainData() {
        String json = PrefsUtils.getString2(this, "USER_RANK_INFO2", "");
        if(!StringUtils.isEmpty(json)) {
            PkDetailResponse response = null;
            try {
                response = new Gson().fromJson(json, PkDetailResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyPkDetail(response);
            new RankManager().startRankLoad(this, null);
        } else {
            fetchPkDetailFromServer();
        }
    }

    /**
     * Turns the response into PK state. A missing parsed detail is replaced by an empty PkDetail
     * so updateSummary has values to show. A nonzero web id means a PK exists: its session is
     * built, and if PkManager reports it can be settled the PK is marked finished and the balance
     * is loaded; otherwise it is marked in progress. The summary and panels are then redrawn from
     * the detail.
     */
    public final <T> void applyPkDetail(PkDetailResponse result) {
        if(result == null) {
            return;
        }

        pkDetail = result.getParseData();
        if(pkDetail == null) {
            pkDetail = new PkDetailResponse.PkDetail();
        }

        if(pkDetail.getWebId() != 0) {
            pkSession = PkManager.getInstance().buildPkResultFromWeb(webId, userInfo, pkDetail);
            //有结算
            if(PkManager.getInstance().canBalance()) {
                PkManager.getInstance().setInProgress(false);
                loadPkBalance();
            } else {
                PkManager.getInstance().setInProgress(true);
            }
        } else {
            PkManager.getInstance().setInProgress(false);
        }
        updateSummary(pkDetail);
    }

    /**
     * Asks RankManager to reload and, once it reports loaded, re-reads USER_RANK_INFO2 from prefs
     * and applies it through handler. Invalid JSON is caught and leaves the screen as it was.
     */
    public final void fetchPkDetailFromServer() {
        //刷新数据
        new RankManager().startRankLoad(this, new OnRankLoadedListener() {
            @Override
            public void onLoaded() {
                //加载本地缓存数据
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String json = PrefsUtils.getString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
                            PkDetailResponse cachedResponse = new Gson().fromJson(json, PkDetailResponse.class);
                            applyPkDetail(cachedResponse);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                };

                handler.post(runnable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            finish();
        } else if(v.getId() == R.id.tv_type) {
            // The chosen type comes back in onActivityResult under request code 1001.
            Intent intent = new Intent(this, RankSelectActivity.class);
            intent.putExtra("data", new Gson().toJson(buildRankTypes()));
            intent.putExtra("index", selectedIndex);
            startActivityForResult(intent, 1001);
        } else if(v.getId() == R.id.layout_one_by_one || v.getId() == R.id.iv_pk_1_enter) {
            // A 1v1 match can start only when WatchController reports device type two and no PK is
            // already running; without pkDetail the tap is ignored before any dialog opens.
            // Otherwise a watch-connection tip is shown.
            if(WatchController.getInstance().isDeviceTypeTwo()) {
                if(!PkManager.getInstance().isInProgress()) {
                    pkType = 1;
                    if(pkDetail == null) {
                        return;
                    }
                    showCountDownDialog(this, getString(R.string.pkLeader_waitMatching));
                    startSoloPk();
                }
            } else {
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.toast_connectWatch));
            }
        } else if(v.getId() == R.id.layout_three_by_three) {
            pkType = 2;
            openBlankActivity();
        } else if(v.getId() == R.id.layout_gift) {
            // With unopened boxes one is opened on the server; with none, the gift list opens with
            // the detail's total keys and total score.
            if(pkDetail != null && pkDetail.getBoxNums() > 0) {
                openGiftFromServer();
            } else if(pkDetail != null) {
                Intent intent = new Intent(this, MyGiftListActivity.class);
                intent.putExtra("data", pkDetail.getTotalKeys());
                intent.putExtra("point", pkDetail.getTotalScore());
                startActivity(intent);
            }
        } else if(v.getId() == R.id.layout_pk) {
            openPk1By1();
        } else if(v.getId() == R.id.iv_country) {
            // Toggles between global (0) and country (1) ranking; refreshCountryIcon then swaps
            // the icon and reloads the list for the new scope.
            if(rankScope == 1) {
                rankScope = 0;
            } else {
                rankScope = 1;
            }
            refreshCountryIcon();
        } else if(v.getId() == R.id.iv_sync) {
            // Syncing needs device type two, and syncBusy stops a repeat tap from restarting the
            // sync while one is running.
            if(WatchController.getInstance().isDeviceTypeTwo()) {
                if(!syncBusy) {
                    syncBusy = true;
                    startSyncAnimation();
                }
            }
        } else if(v.getId() == R.id.iv_icon) {

        } else if(v.getId() == R.id.img_1) {
            startActivity(new Intent(this, PkHistoryActivity.class));
        }
    }

    /**
     * Replaces the animated GIF with the static resource and allows a new sync tap.
     */
    public void resetSyncIcon() {
        syncBusy = false;
        syncIcon.setImageResource(R.drawable.tb);
    }

    /**
     * The fallback that resets the sync icon after 20 s is used if no sync event (Placeholder,
     * posted after the PK upload) arrives. Any earlier fallback is removed first, so repeated syncs
     * do not stack resets.
     */
    public void startSyncAnimation() {
        handler.removeCallbacks(countDownRunnable);
        handler.postDelayed(countDownRunnable, 20 * 1000L);
        WatchController.getInstance().startSync(false);
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        // Plays R.drawable.tb as a GIF in the sync icon; both listener methods return false,
        // leaving Glide's default handling.
        Glide.with(this).asGif().apply(options).listener(requestListener).load(R.drawable.tb).into(syncIcon);
    }

    public final void openPk1By1() {
        // Starts a background ranking refresh before leaving, so the data is updated when the user
        // returns.
        new RankManager().startRankLoad(this, null);
        Intent intent = new Intent(this, PK1By1Activity.class);
        intent.putExtra("data", new Gson().toJson(pkSession));
        intent.putExtra("icon", userInfo.getIconUrl());
        intent.putExtra("name", userInfo.getLastName());
        startActivity(intent);
    }

    /**
     * Opens one box on the server; webId must parse as an int or parseInt throws
     * NumberFormatException. On success the box count drops by one and the score by 5 locally so
     * the summary updates at once, the box contents are shown in GiftOpenActivity, and after
     * RankManager reloads uploadData re-applies the cached detail. Errors are only logged.
     */
    public final void openGiftFromServer() {
        new GameRankApi().prefetchRankTotal(1, Integer.parseInt(webId), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                BoxList boxList = (BoxList) data;
                if(pkDetail == null) {
                    return;
                }
                pkDetail.setBoxNums(pkDetail.getBoxNums() - 1);
                pkDetail.setScore(pkDetail.getScore() - 5);
                updateSummary(pkDetail);
                Intent intent = new Intent(RankShowActivity.this, GiftOpenActivity.class);
                intent.putExtra("data", new Gson().toJson(boxList));
                startActivity(intent);

                new RankManager().startRankLoad(RankShowActivity.this, new OnRankLoadedListener() {
                    @Override
                    public void onLoaded() {
                        uploadData();
                    }
                });
            }

            @Override
            public <T> void onError(T data) {
                Log.d(TAG, "onFail: ");
            }
        });
    }

    public final void openBlankActivity() {
        Intent intent = new Intent(this, PK3By3ListActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the type name, then reloads the ranking for the current dataType and rankScope; most
     * type and scope changes go through here.
     */
    public final void refreshTypeText() {
        if(dataType == 1) {
            typeText.setText(getString(R.string.rank_steps));
        } else if(dataType == 2) {
            typeText.setText(getString(R.string.rank_distance));
        } else {
            typeText.setText(getString(R.string.rank_calories));
        }
        getRankListByGlobal();
    }

    /**
     * Fills the win, like, score and box counters; zero boxes shows "?". Progress is score * 100 /
     * 5 in integer maths, so a score of 3 gives 60 and 7 gives 140, left to RankProgressView to
     * handle.
     */
    public final void updateSummary(PkDetailResponse.PkDetail detail) {
        winValueText.setText(String.valueOf(detail.getWinNums()));
        likeValueText.setText(String.valueOf(detail.getLikeNums()));
        scoreTotalText.setText(String.valueOf(detail.getScore()));
        if(detail.getBoxNums() == 0) {
            giftCountText.setText("?");
        } else {
            giftCountText.setText(String.valueOf(detail.getBoxNums()));
        }
        winProgress.setProgress(detail.getScore() * 100 / 5);
        refreshPkViews();
    }

    /**
     * Refreshes the buttons first, then shows either the running PK panel or the user's own rank
     * row, never both.
     */
    public final void refreshPkViews() {
        refreshSyncButton();
        if(PkManager.getInstance().isInProgress()) {
            layoutYou.setVisibility(View.GONE);
            layoutPk.setVisibility(View.VISIBLE);
            bindPkPanel();
        } else {
            refreshRankDisplay();
            layoutPk.setVisibility(View.GONE);
            layoutYou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both buttons are hidden for any type other than steps. For steps, a running PK shows the
     * sync icon (only with device type two) in place of the enter icon, and with no PK only the
     * enter icon shows.
     */
    public final void refreshSyncButton() {
        if (dataType != 1) {
            pk1EnterIcon.setVisibility(View.INVISIBLE);
            syncIcon.setVisibility(View.INVISIBLE);
        } else {
            if (PkManager.getInstance().isInProgress()) {
                pk1EnterIcon.setVisibility(View.GONE);
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    syncIcon.setVisibility(View.VISIBLE);
                } else {
                    syncIcon.setVisibility(View.GONE);
                }
            } else {
                pk1EnterIcon.setVisibility(View.VISIBLE);
                syncIcon.setVisibility(View.GONE);
            }
        }

        // Clears syncBusy whenever the icon is hidden, so the next time it appears a tap is not
        // blocked by an old sync.
        if (syncIcon.getVisibility() != View.VISIBLE) {
            syncBusy = false;
        }
    }

    public final void refreshCountryIcon() {
        if(rankScope == 0) {
            Glide.with(this).load(getResources().getDrawable(R.drawable.image_world)).into(countryIcon);
        } else {
            // The flag image comes from a URL built from countryCode. If it fails to load, scope
            // falls back to global and the ranking is reloaded.
            String url = "https://flags.example/flag/" + countryCode + ".png";
            Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    rankScope = 0;
                    refreshTypeText();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(countryIcon);
        }

        // Clears the adapter's selected row, since row positions change with the new scope, and
        // reloads the ranking.
        adapter.setSelectedPosition(-1);
        refreshTypeText();
    }

    /**
     * Loads the current user and shows their name (last name, or account when that is empty) and
     * avatar. With no icon URL, or when the image fails to load, the avatar views are hidden and
     * the first letter of the name is shown upper-cased instead, e.g. "anna" gives "A". Top and
     * bottom avatars are loaded separately with the same circle crop.
     */
    public final void bindUserInfo() {
        userInfo = DataManager.getInstance().getCurrentUser();
        webId = userInfo.getWebId();
        String name = "";
        if(userInfo != null) {
            if(StringUtils.isEmpty(userInfo.getLastName())) {
                name = userInfo.getAccount();
            } else {
                name = userInfo.getLastName();
            }
            nameText.setText(name);
            nameBottomText.setText(name);
            if(TextUtils.isEmpty(userInfo.getIconUrl())) {
                iconImage.setVisibility(View.INVISIBLE);
                iconBottomImage.setVisibility(View.INVISIBLE);
                iconText.setVisibility(View.VISIBLE);
                iconTopText.setVisibility(View.VISIBLE);
                if(name != null && name.length() > 0) {
                    iconText.setText(name.substring(0, 1).toUpperCase());
                    iconTopText.setText(name.substring(0, 1).toUpperCase());
                }
            } else {
                iconText.setVisibility(View.GONE);
                iconTopText.setVisibility(View.GONE);
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                String finalName = name;
                Glide.with(this).load(userInfo.getIconUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iconImage.setVisibility(View.INVISIBLE);
                        iconBottomImage.setVisibility(View.INVISIBLE);
                        iconText.setVisibility(View.VISIBLE);
                        iconTopText.setVisibility(View.VISIBLE);
                        if(finalName != null && finalName.length() > 0) {
                            iconText.setText(finalName.substring(0, 1).toUpperCase());
                            iconTopText.setText(finalName.substring(0, 1).toUpperCase());
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(options).into(iconImage);

                // On failure of the bottom avatar the fallback letter goes into iconText, not
                // iconTopText.
                Glide.with(this).load(userInfo.getIconUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iconBottomImage.setVisibility(View.INVISIBLE);
                        iconText.setVisibility(View.VISIBLE);
                        if(finalName != null && finalName.length() > 0) {
                            iconText.setText(finalName.substring(0, 1).toUpperCase());
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(options).into(iconBottomImage);
            }
        }
    }

    /**
     * Draws the running PK: avatars and initials for both sides, the balance bar, both values and
     * the time left. Returns early without a session or when checkView fails.
     */
    public final void bindPkPanel() {
        if(pkSession == null || !checkView()) {
            return;
        }

        List<TextBundle> list = pkSession.getList();
        if(list != null && list.size() > 0) {
            final TextBundle textBundle = list.get(0);
            redIconLabel = findViewByIds(R.id.tv_red_icon);
            blueIconLabel = findViewByIds(R.id.tv_blue_icon);
            redIcon = findViewByIds(R.id.red_icon);
            blueIcon = findViewByIds(R.id.blue_icon);
            pkProgressView = findViewByIds(R.id.view_pk_progress);

            // calcProgress maps the score gap onto 0..100 with 50 meaning level.
            pkProgressView.setProgress(calcProgress(pkSession.getBlueValue(), pkSession.getRedValue()));
            redIconLabel.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(30, this),
                    0, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
            blueIconLabel.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, this),
                    0, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            redIconLabel.setVisibility(View.GONE);
            blueIconLabel.setVisibility(View.GONE);
            // The blue side loads its avatar from the bundle's body and falls back to the first
            // letter of its footer; the red side uses header and subtitle the same way.
            Glide.with(this).load(textBundle.getBody()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    blueIcon.setVisibility(View.INVISIBLE);
                    blueIconLabel.setVisibility(View.VISIBLE);
                    if(textBundle.getFooter() != null && textBundle.getFooter().length() > 0) {
                        blueIconLabel.setText(textBundle.getFooter().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(blueIcon);

            Glide.with(this).load(textBundle.getHeader()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    redIcon.setVisibility(View.INVISIBLE);
                    redIconLabel.setVisibility(View.VISIBLE);
                    if(textBundle.getSubtitle() != null && textBundle.getSubtitle().length() > 0) {
                        redIconLabel.setText(textBundle.getSubtitle().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(redIcon);
        }
        blueValueText.setText(String.valueOf(pkSession.getBlueValue()));
        redValueText.setText(String.valueOf(pkSession.getRedValue()));
        countDownText = findViewByIds(R.id.tv_count_down);
        // A PK lasts two hours from its start time; the remainder is in milliseconds. Started 30
        // minutes ago, 7,200,000 - 1,800,000 = 5,400,000 ms, so 5400 s and the display reads
        // 01:30:00.
        long time = 60 * 60 * 2 * 1000 + pkSession.getStartTime() - System.currentTimeMillis();
        long timeSecond = time / 1000;
        // A new remainder cancels the old timer and nulls it so startCountDown builds one for the
        // new length; an unchanged remainder keeps the running timer, because startCountDown does
        // nothing while one exists.
        if(remainingSeconds != timeSecond) {
            remainingSeconds = timeSecond;
            if(countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        // Past the deadline the count is clamped at 0, so the timer built from it has no time to
        // run and finishes at once, reaching the settle check in onFinish.
        if(remainingSeconds <= 0) {
            remainingSeconds = 0;
        }
        startCountDown();
    }

    /**
     * Sorts everything after the placeholder by value text in descending order: a longer string
     * counts as larger, and equal lengths compare as strings, so "1,234" beats "987" and "9,876"
     * beats "1,234". The placeholder is removed first and put back at index 0. With an empty list
     * the removal throws and the catch skips sorting.
     */
    public final void refreshRankDisplay() {
        try {
            RankEntity rankEntity = rankList.remove(0);
            Collections.sort(rankList, new Comparator<RankEntity>() {
                public int compare(RankEntity o1, RankEntity o2) {
                    if(o2.getValue().length() > o1.getValue().length()) {
                        return 1;
                    } else if(o2.getValue().length() == o1.getValue().length()) {
                        return o2.getValue().compareTo(o1.getValue());
                    } else {
                        return -1;
                    }
                }
            });
            rankList.add(0, rankEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After sorting, the index of the user's entry is their rank; 0 means they were not found.
        myRank = refreshRankPositions();
        // Only one entry, the last, is dropped when the list holds more than 100.
        if(rankList.size() > 100) {
            rankList.remove(rankList.size() - 1);
        }
        adapter.notifyDataSetChanged();
        sortText.setText(String.valueOf(myRank));
        sortBg.setVisibility(View.INVISIBLE);
        sortText.setTextColor(SkinCompatResources.getColor(this, R.color.pk_main_top_text_color));
        // Rank 0 or above 100 shows nothing; 1 to 3 get their medal backgrounds as the background
        // of sortText; any other rank shows the number over the tinted sortBg image.
        if(myRank == 0 || myRank > 100) {
            sortText.setText("");
            sortText.setBackgroundColor(getResources().getColor(R.color.translate));
        } else if(myRank == 1) {
            sortText.setBackgroundResource(R.drawable.leader_one1);
        } else if(myRank == 2) {
            sortText.setBackgroundResource(R.drawable.leader_two2);
        } else if(myRank == 3) {
            sortText.setBackgroundResource(R.drawable.leader_three3);
        } else {
            sortBg.setVisibility(View.VISIBLE);
            sortBg.setImageResource(R.drawable.leader_other);
            sortText.setBackgroundColor(getResources().getColor(R.color.translate));
            sortBg.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_color_click));
        }

        valueText.setText(getMyTotalText());
    }

    /**
     * Requests a solo match for the current type, PK id and pkType, with webId parsed as an int.
     * Only a room with pkStatus 1 counts as matched: the session is built, the dialog closed, the
     * panel shown and the PK screen opened. Any other status leaves the dialog counting down. The
     * local pkDetail below is the room and hides the field of the same name.
     */
    public final void startSoloPk() {
        PkSummary summary = new PkSummary();
        summary.setGameType(dataType);
        summary.setPkId(pkDetail.getId());
        summary.setPkType(pkType);
        summary.setUserId(Integer.parseInt(webId));
        new GameRankApi().prefetchRankPage(PK_TIME, summary, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, "START_SOLO", "--------");
                PkRoomResponse roomResponse = (PkRoomResponse) data;
                if(roomResponse == null) {
                    return;
                }

                AppLogger.getInstance().log(LogCategory.SYNC_DATA, "START_SOLO", new Gson().toJson(data));

                PkRoomResponse.PkRoom pkDetail = roomResponse.getData2();
                if(pkDetail == null) {
                    return;
                }

                if(pkDetail.getPkStatus() == 1) {
                    pkSession = PkManager.getInstance().buildPkResultFromMap(webId, userInfo, pkDetail);
                    dismissCountDownDialog();
                    refreshPkViews();
                    openPk1By1();
                }

                // Reached for every non-null room, matched or not.
                PkManager.getInstance().setCanUpload(true);
            }

            @Override
            public <T> void onError(T data) {
                if(data != null) {
                    AppLogger.getInstance().log(LogCategory.SYNC_DATA, "START_SOLO_FAIL", new Gson().toJson(data));
                } else {
                    AppLogger.getInstance().log(LogCategory.SYNC_DATA, "START_SOLO_FAIL", " data null");
                }
            }
        });
    }

    /**
     * Returns the user's own total for today from local daily data, with zeros when no record
     * exists, formatted the same way bindRankList formats others so the string sort in
     * refreshRankDisplay compares like with like.
     */
    public final String getMyTotalText() {
        DailySummary summary = DataManager.getInstance().getDailyStepsByDate(userInfo.getUserId(), DateUtils.getTodayDate());
        if(summary == null) {
            summary = new DailySummary();
            summary.setTotalSteps(0);
            summary.setTotalDistance(0);
            summary.setTotalCalorie(0);
        }

        if(dataType == 1) {
            return StringUtils.formatInteger(summary.getTotalSteps());
        } else if(dataType == 2) {
            // Distance is divided by 1000 and gets a small offset before rounding down to two
            // places, so a float like 1.2299999 still shows as 1.23 rather than 1.22.
            return StringUtils.formatDecimal(2, UnitUtils.toImperial(summary.getTotalDistance() / 1000f + 0.00001f,7), RoundMode.ROUND_DOWN, "#,##0.00");
        } else {
            return StringUtils.formatInteger((int) summary.getTotalCalorie());
        }
    }


    /**
     * Requests today's country ranking for the current type and caches it under key. With show
     * set, the loading dialog is closed on either result and the list is redrawn from the cache;
     * loadCachedRank reads the current rankKey, which may differ from key if the user changed type
     * or scope meanwhile.
     */
    public final void loadRankByCountry(String key, boolean show) {
        new GameRankApi().getLocalRank(dataType, countryCode, DateUtils.getTodayDate(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                if(show) {
                    dismissLoadDialog();
                }
                if(data != null) {
                    RankCacheStore.getInstance().putEntityMap3(key, (UserRankList) data);
                    if(show) {
                        loadCachedRank();
                    }
                }
            }

            @Override
            public <T> void onError(T data) {
                if(show) {
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Same flow as loadRankByCountry but for the global ranking, without the country code.
     */
    public final void loadRankByGlobal(String key, boolean show) {
        new GameRankApi().getRank(dataType, DateUtils.getTodayDate(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                if(show) {
                    dismissLoadDialog();
                }
                if(data != null) {
                    RankCacheStore.getInstance().putEntityMap3(key, (UserRankList) data);
                    if(show) {
                        loadCachedRank();
                    }
                }
            }

            @Override
            public <T> void onError(T data) {
                if(show) {
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Builds the cache key from web id, a fixed 0, scope and type, e.g. web id 1234, country
     * scope, distance gives "1234-0-1-2". A cached list is shown at once and the loading dialog
     * only when there is none; a network refresh is requested either way.
     */
    public void getRankListByGlobal() {
        rankKey = userInfo.getWebId() + "-" + 0 + "-" + rankScope + "-" + dataType;
        if(!loadCachedRank()) {
            showLoadingDialog();
        }
        loadRank(rankKey, true);
    }

    public final void loadRank(String key, boolean show) {
        if(rankScope == 0) {
            loadRankByGlobal(key, show);
        } else {
            loadRankByCountry(key, show);
        }
    }

    /**
     * Returns true when a cached list for rankKey existed and was bound.
     */
    public final boolean loadCachedRank() {
        UserRankList list = RankCacheStore.getInstance().getRecentEntityMap3(rankKey);
        if(list != null) {
            bindRankList(list, dataType);
            return true;
        }

        return false;
    }

    /**
     * Rebuilds rankList: the placeholder first, then the user's own entry (from local totals,
     * added before the first server entry and only when the server list is not empty), then every
     * server entry whose account is not the user's. With a null or empty server list only the
     * placeholder remains and the user shows no rank. The dataType parameter hides the field of
     * the same name.
     */
    public final void bindRankList(UserRankList result, int dataType) {
        myRank = 0;
        rankList.clear();
        List<RankUser> rankUsers = result.getData2();
        rankList.add(new RankEntity()); //添加假数据
        boolean find = false;
        if(rankUsers != null) {
            for(int i = 0; i < rankUsers.size(); i++) {
                if(!find) {
                    myRank = i + 1;
                    RankEntity rankEntity = getYou();
                    rankList.add(rankEntity);
                    find = true;
                }

                if(!rankUsers.get(i).getAccount().equals(userInfo.getAccount())) {
                    RankEntity entity = new RankEntity();
                    entity.setName(rankUsers.get(i).getLastName());
                    entity.setRank(rankList.size());
                    entity.setLogoUrl(rankUsers.get(i).getHeadUrl());
                    entity.setId(rankUsers.get(i).getUserId() + "");
                    entity.setLiked(PkManager.getInstance().hasRecordToday(entity.getId()));
                    // A like recorded locally today adds one to the server count, e.g. 4 likes on
                    // the server shows as 5.
                    if(entity.isLiked()) {
                        entity.setLikeCount(rankUsers.get(i).getLikes() + (entity.isLiked() ? 1 : 0));
                    } else {
                        entity.setLikeCount(rankUsers.get(i).getLikes());
                    }

                    // Distance values get the same division, offset and round-down as
                    // getMyTotalText; other types are shown as whole numbers.
                    if(dataType == 2) {
                        entity.setValue(StringUtils.formatDecimal(2,
                                UnitUtils.toImperial(rankUsers.get(i).getValue() / 1000f + 0.00001f,7), RoundMode.ROUND_DOWN, "#,##0.00"));
                    } else {
                        entity.setValue(StringUtils.formatInteger((int) rankUsers.get(i).getValue()));
                    }
                    entity.setAccount(rankUsers.get(i).getAccount());
                    rankList.add(entity);
                }
            }
        }

        int size = rankList.size();
        refreshRankDisplay();
    }

    /**
     * Builds the user's own entry from profile data and today's local total; its rank is the list
     * size at call time, which is 1 right after the placeholder.
     */
    public RankEntity getYou() {
        RankEntity youEntity = new RankEntity();
        youEntity.setName(userInfo.getLastName());
        youEntity.setRank(rankList.size());
        youEntity.setLogoUrl(userInfo.getIconUrl());
        youEntity.setAccount(userInfo.getAccount());
        youEntity.setValue(getMyTotalText());
        return youEntity;
    }

    /**
     * Creates and starts a one-second timer for remainingSeconds only when none exists. Each tick
     * decrements remainingSeconds and shows it as HH:MM:SS; at the end the PK is settled if
     * PkManager allows it.
     */
    public final void startCountDown() {
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    remainingSeconds--;
                    countDownText.setText(getTimeString(remainingSeconds));
                }

                @Override
                public void onFinish() {
                    if(PkManager.getInstance().canBalance()) {
                        PkManager.getInstance().setInProgress(false);
                        loadPkBalance();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Seconds left in the running PK, shared by bindPkPanel, which resets it, and the timer, which
     * counts it down.
     */
    public long remainingSeconds = 0;

    /**
     * Maps the blue-minus-red gap to 0..100: the gap is divided by 8000, clamped to [-1, 1], then
     * scaled to 50 ± 50. Blue 6000 and red 2000 give 0.5 and 75; a gap of -12000 clamps to -1 and
     * gives 0.
     */
    public final int calcProgress(float blue, float red) {
        float p = (blue - red) / 8000;
        if(p < -1) {
            p = -1;
        } else if(p > 1){
            p = 1;
        }

        return (int) (p * 50) + 50;
    }

    /**
     * Splits seconds into hours, minutes and seconds; 3725 gives 01:02:05. Hours are not capped at
     * 24.
     */
    public String getTimeString(long second) {
        long hour = second / 3600;
        second = second % 3600;
        long minute = second / 60;
        second = second % 60;
        return DateUtils.formatTwoDigits(hour) + ":" + DateUtils.formatTwoDigits(minute) + ":" + DateUtils.formatTwoDigits(second);
    }

    @Override
    public void likeCallback(String id) {
        new GameRankApi().prefetchGameRank(Integer.parseInt(id), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                Toast.makeText(RankShowActivity.this, getString(R.string.pkLeader_likeSuccess), Toast.LENGTH_SHORT).show();
            }

            @Override
            public <T> void onError(T data) {

            }
        });
        PkManager.getInstance().saveRecord(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result extras "position" and "index" become dataType and selectedIndex; a missing
        // extra gives 0, which the type branches treat as calories.
        if(requestCode == 1001 && data != null) {
            int position = data.getIntExtra("position", 0);
            int index = data.getIntExtra("index", 0);
                dataType = position;
                selectedIndex = index;
                refreshTypeText();
                refreshPkViews();
        }
    }

    public void clickCallback(int position) {

    }

    /**
     * Shows a non-cancellable matching dialog whose cancel button calls loadGameRankInfo, resets
     * countDown to PK_TIME and starts ticking. Any exception from showing is caught, and the
     * dialog is still stored and returned.
     */
    public CustomDialog showCountDownDialog(Context context, String tipMessage) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
        customBuilder.setTheme(R.style.Dialog);
        customBuilder.setWidthRes(R.dimen.common_dialog_height4);
        customBuilder.setHeightRes(R.dimen.common_dialog_width);
        //点击外部不消失
        customBuilder.setCancelable(false);
        //设置布局
        customBuilder.setLayout(R.layout.common_dialog_count_down);

        //设置文字
        customBuilder.setTextViewText(R.id.tv_tipMessageMain, tipMessage);

        customBuilder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadGameRankInfo();
            }
        });

        customBuilder.setCancelable(false);

        countDownDialog = customBuilder.create();

        try {
            countDownDialog.show();
            countDownDialog.setCanceledOnTouchOutside(false);
            countDown = PK_TIME;
            tickPkCountdown(customBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countDownDialog;
    }

    /**
     * Each call lowers countDown by one, sets progress to (1 - countDown / PK_TIME) * 100 and
     * reschedules itself one second later. First tick: 29 left gives (1 - 29/30) * 100, truncated
     * to 3. Once countDown is zero or below, the dialog is closed and no further tick is posted.
     */
    public final void tickPkCountdown(CustomDialog.Builder customDialog) {
        if (countDown > 0) {
            TextView countText = customDialog.getTextView(R.id.tv_num);
            PKCircularProgressView progressView = (PKCircularProgressView) customDialog.findView(R.id.view_progress);
            progressView.setProgress((int)((1f - ((float)--countDown/(float)PK_TIME)) * 100));
            countText.setText(String.valueOf(countDown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tickPkCountdown(customDialog);
                }
            }, 1000);
        } else {
            if (countDown == 0) {
                //倒计时完成
                dismissCountDownDialog();
            } else {
                dismissCountDownDialog();
            }
        }
    }

    /** 取消倒计时 **/
    public final void dismissCountDownDialog() {
        // Setting -1 also stops a tick that is already posted, since it will find countDown below
        // 1.
        countDown = -1;
        if(countDownDialog != null) {
            countDownDialog.dismiss();
            countDownDialog = null;
        }
    }

    /**
     * Re-applies the PK detail cached in prefs; an empty value changes nothing and invalid JSON is
     * caught.
     */
    public void uploadData() {
        String json = PrefsUtils.getString2(this, "USER_RANK_INFO2", "");
        if(!StringUtils.isEmpty(json)) {
            try {
                PkDetailResponse response = new Gson().fromJson(json, PkDetailResponse.class);
                applyPkDetail(response);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the finished PK's results for webId. A non-null result opens the balance screen
     * with it as JSON, reloads the PK detail and resets the start time in PkManager to 0. Errors
     * are only logged.
     */
    public final void loadPkBalance() {
        new GameRankApi().prefetchWeekGameRank(Integer.parseInt(webId), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                PkUserList result = (PkUserList) data;
                if(result != null) {
                    Intent intent = new Intent(RankShowActivity.this, PKBalanceActivity.class);
                    intent.putExtra("data", new Gson().toJson(result));
                    startActivity(intent);
                    fetchPkDetailFromServer();
                    PkManager.getInstance().setStartTime(0L);
                }
            }

            @Override
            public <T> void onError(T data) {
                Log.d("", "onFail: ");
            }
        });
    }
}
