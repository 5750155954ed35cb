/*
 * Shows a ranked list of users for one metric (steps, distance or calories), over a day or a week,
 * either globally or for the device's country, with the current user placed among the other
 * entries. Every selection change goes through refreshAll. That call builds a cache key, renders
 * any cached UserRankList at once, and starts one of four GameRankApi requests whose result is
 * stored in RankCacheStore and rendered again through tryLoadFromCache. getRankList turns the
 * server list into RankEntity rows in the shared data list. refreshViews then renumbers the rows
 * and updates the list, rank badge, trend arrow, own value and empty state from the fields typeId,
 * scopeSelectIndex, areaSelectIndex, data and myRank.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.PickerLayoutManager;

import app.util.DateUtils;
import app.util.RoundMode;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.util2.DisplayUtils;
import app.db.entity.DailySummary;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.home.dashboard.status.stats.StatisticsCalculator;
import leader.ranking.LeaderAdapter;
import leader.ranking.SortManager;
import app.rank.cache.LeaderSelectAdapter;
import app.rank.cache.RankCacheStore;
import app.rank.model.RankEntity;
import app.rank.model.RankFilter;
import app.http.HttpRequester;
import app.rank.api.GameRankApi;
import app.pk.model.UserRankList;
import app.pk.model.RankUser;
import app.tracking.AnalyticsEvents;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DailyLeaderBoardActivity extends BaseActivity implements View.OnClickListener, LeaderSelectAdapter.OnItemClickListener {

    /**
     * 1是走路，2是里程，3是卡路里
     */
    public int typeId = 1;
    /**
     * 排行榜区域选择：0代表global，1代表own
     */
    public int areaSelectIndex = 0;
    /**
     * 排行榜时间选择：0代表day，1代表week
     */
    public int scopeSelectIndex = 0;
    /**
     * 排行榜地区
     */
    public String area = "CN";

    public ConstraintLayout areaTypeLayout;
    public ConstraintLayout youLayout;
    public TextView areaTit;
    public TextView allTit;
    public ConstraintLayout noDataLayout;
    public ImageView back;
    public TextView dayTv;
    public TextView weekTv;
    public TextView headTv;
    public RecyclerView rankListView;
    public LeaderAdapter adapter;
    /**
     * Rendered rows, passed as the same list instance to LeaderAdapter, so changes here show after
     * notifyDataSetChanged. Index 0 always holds a blank RankEntity added by getRankList, so real
     * entries start at index 1.
     */
    public List<RankEntity> data;
    public StatisticsCalculator myCount;
    public UserInfo personInfo;
    public TextView tvSort;
    public ImageView iconSort;
    public ImageView progressImage;
    public TextView progressText;
    public TextView progressText2;
    public TextView hold;
    public DailySummary todayData;
    public ImageView errorImage;
    public TextView noDataTip;
    /**
     * Values shown in the horizontal type picker: the cycle 3, 1, 2 repeated 110 times, 330
     * entries in all.
     */
    public List<Integer> tipList;
    /**
     * Picker position currently in focus. onItemClick uses it to decide the scroll direction, and
     * prefetchAround reads the entries around it.
     */
    public int selectIndex;
    public RecyclerView selectLayout;
    /**
     * Set to today's date the first time a weekly value is needed and kept afterwards, so weekly
     * totals use the same date for as long as the activity lives.
     */
    public String dateYmd;
    /**
     * Key of the current selection. tryLoadFromCache always reads this field and not the key a
     * fetch was started with.
     */
    public String cacheKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_dialy_leader_board);
        myCount = new StatisticsCalculator();
        rankListView = findViewByIds(R.id.recycler_view);
        back = findViewByIds(R.id.iv_back);
        back.setColorFilter(SkinCompatResources.getColor(DailyLeaderBoardActivity.this, R.color.theme_text_color));
        dayTv = findViewByIds(R.id.tv_leader_day);
        weekTv = findViewByIds(R.id.tv_leader_week);
        headTv = findViewByIds(R.id.tv_title);
        areaTypeLayout = findViewByIds(R.id.layout_area_type);
        areaTit = findViewByIds(R.id.tv_area);
        allTit = findViewByIds(R.id.tv_global);
        selectLayout = findViewByIds(R.id.select_layout);
        tvSort = findViewByIds(R.id.tv_sort);
        progressImage = findViewByIds(R.id.iv_icon);
        iconSort = findViewByIds(R.id.iv_sort_state);
        progressText = findViewByIds(R.id.tv_icon);
        progressText2 = findViewByIds(R.id.tv_value);
        hold = findViewByIds(R.id.tv_name);
        noDataLayout = findViewByIds(R.id.no_data_layout);
        youLayout = findViewByIds(R.id.layout_you);
        errorImage = findViewByIds(R.id.img_error);
        noDataTip = findViewByIds(R.id.tv_no_data_tip);
        youLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        back.setOnClickListener(this);
        headTv.setOnClickListener(this);
        dayTv.setOnClickListener(this);
        weekTv.setOnClickListener(this);
        areaTit.setOnClickListener(this);
        allTit.setOnClickListener(this);
        areaTypeLayout.setOnClickListener(this);
        data = new ArrayList<>();
        headTv.setText(getString(R.string.rank_steps));
        rankListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaderAdapter(this, data);
        rankListView.setAdapter(adapter);
        // The picker fades and shrinks items away from the focus, and its own listener reports the
        // focused item.
        PickerLayoutManager pickerLayoutManager = new PickerLayoutManager(this, 0, false);
        pickerLayoutManager.setAlphaEnabled(true);
        pickerLayoutManager.setShrinkRate(0.99f);
        pickerLayoutManager.setFalloffRatio(0.8f);
        selectLayout.setLayoutManager(pickerLayoutManager);
        pickerLayoutManager.setOnItemSelectedListener(new PickerLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int layoutPosition, int foucsItemPosition) {
                // The reported layout position replaces typeId whenever it differs. Only a change
                // triggers a reload.
                selectIndex = foucsItemPosition;
                if (typeId != layoutPosition) {
                    typeId = layoutPosition;
                    refreshAll();
                }
            }
        });
        // Repeating the cycle gives a strip long enough to scroll in both directions from the
        // middle. Starting at entry 330 / 2 = 165 leaves 165 entries on each side.
        tipList = new ArrayList<>();
        for (int i = 0; i < 110; i++) {
            tipList.add(3);
            tipList.add(1);
            tipList.add(2);
        }
        LeaderSelectAdapter leaderSelectAdapter = new LeaderSelectAdapter(this, tipList, this);
        selectLayout.setAdapter(leaderSelectAdapter);
        selectLayout.smoothScrollToPosition(tipList.size() / 2);
        selectIndex = tipList.size() / 2;

        // The snap helper is attached only after the initial smooth scroll has had 400 ms to run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearSnapHelper scrollHelper = new LinearSnapHelper();
                scrollHelper.attachToRecyclerView(selectLayout);
            }
        }, 400);
        // initView must run before refreshAll, because building the cache key needs personInfo and
        // ranking needs todayData.
        initView();
        refreshAll();
        // The country code is read after the first refreshAll. With the global area selected by
        // default, that first request does not use it.
        getNowRegion();
        areaTit.setText(area);
        refreshViews();
        sendFirebase(AnalyticsEvents.RANK_DAILY_PAGE);

    }

    /**
     * Drops the single entry at index 101 when the list is longer than 101. It then walks from
     * index 0, resetting each row's rank to its index, and stops at the first row whose account
     * matches the current user. The return value is that index, or 0 when the user is not in the
     * list. Rows after the user keep the rank given in getRankList, which was already their index.
     * Removing and re-inserting each row at the same index keeps the order unchanged.
     */
    public final int getMyRank() {
        int myRank = 0;
        if (data.size() > 101) {
            data.remove(101);
        }
        for (int i = 0; i < data.size(); i++) {
            RankEntity m = data.remove(i);
            m.setRank(i);
            data.add(i, m);
            if (m.getAccount().equals(personInfo.getAccount())) {
                myRank = i;
                break;
            }
        }
        return myRank;
    }


    public final void initView() {
        personInfo = DataManager.getInstance().getCurrentUser();
        // With no icon URL, the first letter of the last name, upper-cased, is shown on a round
        // shape instead of a loaded image.
        if (StringUtils.isEmpty(personInfo.getIconUrl())) {
            progressText.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.INVISIBLE);
            if (!StringUtils.isEmpty(personInfo.getLastName())) {
                progressText.setText(personInfo.getLastName().toUpperCase().substring(0, 1));
            }
            progressText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35, this), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
        } else {
            progressText.setVisibility(View.INVISIBLE);
            progressImage.setVisibility(View.VISIBLE);
            // Glide loads the icon with 35 dp rounded corners, so it matches the shape used for
            // the letter fallback.
            RequestOptions coverOption = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(35, this)));
            Glide.with(this).load(personInfo.getIconUrl()).apply(coverOption).into(progressImage);
        }

        hold.setText(personInfo.getLastName());
        todayData = DataManager.getInstance().getDailyStepsByDate(personInfo.getUserId(), DateUtils.getTodayDate());
        // With no stored summary for today, a zero-filled one is used, so comparisons and
        // formatting in getRankList, getYou and updateValueText have values to work with.
        if (todayData == null) {
            todayData = new DailySummary();
            todayData.setTotalSteps(0);
            todayData.setTotalDistance(0);
            todayData.setTotalCalorie(0);
        }
    }

    public final void getNowRegion() {
        area = StringUtils.getCountryCode(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_title) {
            areaTypeLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_global) {
            areaSelectIndex = 0;
            // The chosen option gets theme_text_color4 and the other is reset to theme_text_color.
            allTit.setTextColor(SkinCompatResources.getColor(DailyLeaderBoardActivity.this, R.color.theme_text_color4));
            areaTit.setTextColor(SkinCompatResources.getColor(DailyLeaderBoardActivity.this, R.color.theme_text_color));
            refreshAll();
            areaTypeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_area) {
            areaSelectIndex = 1;
            areaTit.setTextColor(SkinCompatResources.getColor(DailyLeaderBoardActivity.this, R.color.theme_text_color4));
            allTit.setTextColor(SkinCompatResources.getColor(DailyLeaderBoardActivity.this, R.color.theme_text_color));
            refreshAll();
            areaTypeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_leader_day) {
            // The day and week tabs reload only when the scope actually changes. The area and
            // picker choices always reload.
            if (scopeSelectIndex != 0) {
                scopeSelectIndex = 0;
                refreshAll();
            }
        } else if (v.getId() == R.id.tv_leader_week) {
            if (scopeSelectIndex != 1) {
                scopeSelectIndex = 1;
                refreshAll();
            }
        }
    }

    /**
     * A click left of the current selection scrolls to four items before the clicked one,
     * otherwise to four items after it. Either way the clicked item's value becomes the new type,
     * even when it is unchanged.
     */
    @Override
    public void onItemClick(int position) {
        if (position < selectIndex) {
            selectLayout.smoothScrollToPosition(position - 4);
            typeId = tipList.get(position);
            selectIndex = position;
        } else {
            selectLayout.smoothScrollToPosition(position + 4);
            typeId = tipList.get(position);
            selectIndex = position;
        }
        refreshAll();

    }

    /**
     * 点击tab标签切换 或者点击日，周切换，调用的方法
     */
    public void getRankListByGlobal() {

        // Key format is webId-scope-area-type. For example, a weekly, country, distance view for
        // web id w7 gives "w7-1-1-2".
        cacheKey = personInfo.getWebId() + "-" + scopeSelectIndex + "-" + areaSelectIndex + "-" + typeId;
        // On a cache hit the list is rendered at once and no loading dialog is shown. The network
        // request is still made, so the cached list is replaced once fresh data arrives.
        boolean isCache = tryLoadFromCache();
        if (!isCache) {
            showLoadingDialog();
        }
        dispatchFetch(cacheKey, true);

    }


    /**
     * Rebuilds data from a server list. A placeholder goes first. Then, for each server entry in
     * order, the user's own row is inserted before the first entry whose value is at or below the
     * user's, and server entries with the user's own account are skipped, so the user appears at
     * most once. For example, with server values 900, 500, 300 and a user value of 600, the rows
     * become placeholder, 900 (rank 1), you (rank 2), 500 (rank 3), 300 (rank 4). If the user's
     * value is below every entry, no own row is added.
     */
    public final void getRankList(UserRankList rankList, int type) {
        state = 0;
        data.clear();
        List<RankUser> CnData = rankList.getData2();
        data.add(new RankEntity());
        if (CnData != null) {
            boolean hasInlist = false;
            for (int i = 0; i < CnData.size(); i++) {
                if (scopeSelectIndex == 0) {
                    if (type == 1) {
                        if (todayData.getTotalSteps() >= CnData.get(i).getValue() && !hasInlist) {
                            hasInlist = true;
                            RankEntity you = getYou();
                            data.add(you);
                        }
                    } else if (type == 2) {
                        if (todayData.getTotalDistance() >= CnData.get(i).getValue() && !hasInlist) {
                            hasInlist = true;
                            RankEntity you = getYou();
                            data.add(you);
                        }
                    } else {
                        if (todayData.getTotalCalorie() >= CnData.get(i).getValue() && !hasInlist) {
                            hasInlist = true;
                            RankEntity you = getYou();
                            data.add(you);
                        }
                    }

                } else {
                    // Weekly totals come from StatisticsCalculator as strings. Index 0 is steps, 2
                    // is distance and 1 is calories; only the calorie total is parsed as a float.
                    if (dateYmd == null) {
                        dateYmd = DateUtils.getTodayDate();
                    }
                    if (type == 1) {
                        if (Integer.parseInt(myCount.getWeekTotalRaw(dateYmd, 0)) >= CnData.get(i).getValue() && !hasInlist) {
                            hasInlist = true;
                            RankEntity you = getYou();
                            data.add(you);
                        }
                    } else if (type == 2) {
                        if (Integer.parseInt(myCount.getWeekTotalRaw(dateYmd, 2)) >= CnData.get(i).getValue() && !hasInlist) {
                            hasInlist = true;
                            RankEntity you = getYou();
                            data.add(you);
                        }
                    } else {
                        if (Float.parseFloat(myCount.getWeekTotalRaw(dateYmd, 1)) >= CnData.get(i).getValue() && !hasInlist) {
                            hasInlist = true;
                            RankEntity you = getYou();
                            data.add(you);
                        }
                    }
                }
                if (!CnData.get(i).getAccount().equals(personInfo.getAccount())) {
                    RankEntity rData = new RankEntity();
                    rData.setName(CnData.get(i).getLastName());
                    // Each row's rank is its index at insertion, since the placeholder occupies
                    // index 0.
                    rData.setRank(data.size());
                    rData.setLogoUrl(CnData.get(i).getHeadUrl());
                    if (type == 2) {
                        // The raw value is divided by 1000 and nudged by EPSILON before conversion
                        // and formatting with two decimals rounding down. The nudge keeps a value
                        // stored just below an exact hundredth, such as 1.2299999, from being cut
                        // to 1.22.
                        rData.setValue(StringUtils.formatDecimal(DISTANCE_DECIMALS, UnitUtils.toImperial(CnData.get(i).getValue() / 1000.0F + EPSILON, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                    } else {
                        rData.setValue(StringUtils.formatInteger((int) CnData.get(i).getValue()));
                    }
                    rData.setAccount(CnData.get(i).getAccount());
                    data.add(rData);
                }
            }
        }
        // Only the placeholder remains, either because the server list was null or because every
        // entry belonged to the user and no own row was inserted. State 2 then shows the empty
        // view without its tip.
        if (data.size() == 1) {
            state = 2;
        }
        refreshViews();
    }


    /**
     * Empty-state mode read by updateNoData: 1 shows the empty view with its tip, 2 shows it
     * without the tip, and any other value shows the list and the user's bar.
     */
    public int state = 0;

    public final void updateNoData() {
        if (state == 1) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rankListView.setVisibility(View.INVISIBLE);
            errorImage.setImageResource(R.drawable.no_data);
            noDataTip.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rankListView.setVisibility(View.INVISIBLE);
            errorImage.setImageResource(R.drawable.no_data);
            noDataTip.setVisibility(View.GONE);
        } else {
            youLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            rankListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a key from scope, area and the given picker value, for example "w7-game0-0-3". It
     * checks RankCacheStore under that key. When nothing is there, it starts a silent fetch whose
     * callbacks store the result under that key but neither render it nor touch the loading
     * dialog.
     */
    public final void prefetchPage(int page) {
        String yearCacheKey = personInfo.getWebId() + "-game" + scopeSelectIndex + "-" + areaSelectIndex + "-" + page;
        UserRankList cacheData = RankCacheStore.getInstance().getRecentEntityMap2(yearCacheKey);

        if (cacheData != null) {
            return;
        }
        dispatchFetch(yearCacheKey, false);
    }

    /**
     * Chooses the endpoint from scope and area: daily requests pass today's date, and country
     * requests pass the field area. Every request uses the current typeId.
     */
    public final void dispatchFetch(final String cacheKey, final boolean isShowLoadingDialog) {
        if (scopeSelectIndex == 0) {
            if (areaSelectIndex == 0) {
                fetchDailyGlobal(cacheKey, isShowLoadingDialog);
            } else {
                fetchDailyArea(cacheKey, isShowLoadingDialog);
            }
        } else {
            if (areaSelectIndex == 0) {
                fetchWeeklyGlobal(cacheKey, isShowLoadingDialog);
            } else {
                fetchWeeklyArea(cacheKey, isShowLoadingDialog);
            }
        }
    }

    public final void fetchWeeklyGlobal(final String cacheKey, final boolean isShowLoadingDialog) {
        new GameRankApi().getWeekRank(typeId, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T dataList) {
                // A null result leaves the store and the displayed list as they were.
                if (dataList != null) {
                    UserRankList rankList = (UserRankList) dataList;
                    RankCacheStore.getInstance().putEntityMap3(cacheKey, rankList);

                    // The render reads the field cacheKey, which reflects the latest selection. A
                    // response that arrives after the user has switched views is stored under its
                    // own key, but the cached list for the current view is what gets rendered.
                    if (isShowLoadingDialog) {
                        tryLoadFromCache();
                    }
                }
                // Here the dialog is dismissed after rendering, while the other three fetches
                // dismiss it first.
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
            }

            @Override
            public <T> void onError(T object) {
                // On error only the dialog is closed. Whatever list is showing stays visible.
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
            }
        });
    }

    public final void fetchWeeklyArea(final String cacheKey, final boolean isShowLoadingDialog) {
        new GameRankApi().getWeekLocalRank(typeId, area, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T dataList) {
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
                if (dataList != null) {
                    UserRankList rankList = (UserRankList) dataList;
                    RankCacheStore.getInstance().putEntityMap3(cacheKey, rankList);

                    if (isShowLoadingDialog) {
                        tryLoadFromCache();
                    }
                }
            }

            @Override
            public <T> void onError(T object) {
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
            }
        });
    }

    public final void fetchDailyArea(final String cacheKey, final boolean isShowLoadingDialog) {
        new GameRankApi().getLocalRank(typeId, area, DateUtils.getTodayDate(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T dataList) {
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
                if (dataList != null) {
                    UserRankList rankList = (UserRankList) dataList;
                    RankCacheStore.getInstance().putEntityMap3(cacheKey, rankList);
                    if (isShowLoadingDialog) {
                        tryLoadFromCache();
                    }
                }

            }

            @Override
            public <T> void onError(T object) {
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
            }
        });
    }

    public final void fetchDailyGlobal(final String cacheKey, final boolean isShowLoadingDialog) {
        new GameRankApi().getRank(typeId, DateUtils.getTodayDate(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T dailyData) {
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
                if (dailyData != null) {
                    UserRankList rankList = (UserRankList) dailyData;
                    RankCacheStore.getInstance().putEntityMap3(cacheKey, rankList);
                    if (isShowLoadingDialog) {
                        tryLoadFromCache();
                    }
                }
            }

            @Override
            public <T> void onError(T object) {
                if (isShowLoadingDialog) {
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Returns whether a cached list for the current key was found. When one is found, it has
     * already been rendered through getRankList using the current typeId.
     */
    public final boolean tryLoadFromCache() {
        UserRankList dailyData = RankCacheStore.getInstance().getRecentEntityMap3(cacheKey);
        if (dailyData != null) {
            getRankList(dailyData, typeId);
            return true;
        }
        return false;
    }



    /**
     * Visits six picker indexes, from position - 3 to position + 2, skipping any outside the list.
     * For position 165 that means indexes 162 to 167. Because the values repeat every three
     * entries, each value is passed twice.
     */
    public final void prefetchAround(List<Integer> source, int position) {
        for (int i = position - 3; i < position + 3; i++) {
            if (i >= 0 && i < source.size()) {
                prefetchPage(source.get(i));
            }
        }
    }


    /**
     * Builds the user's own row. Its rank is the list size at the moment of insertion, which
     * equals the index it will take. Its value uses the same scope and type rules as
     * updateValueText.
     */
    public RankEntity getYou() {
        RankEntity you = new RankEntity();
        you.setName(personInfo.getLastName());
        you.setRank(data.size());
        you.setLogoUrl(personInfo.getIconUrl());
        you.setAccount(personInfo.getAccount());


        if (scopeSelectIndex == 0) {
            if (typeId == 1) {
                you.setValue(StringUtils.formatInteger(todayData.getTotalSteps()));
            } else if (typeId == 3) {
                you.setValue(StringUtils.formatInteger((int) todayData.getTotalCalorie()));
            } else {
                you.setValue(StringUtils.formatDecimal(DISTANCE_DECIMALS, UnitUtils.toImperial(todayData.getTotalDistance() / 1000.0F + EPSILON, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            }
        } else {
            if (dateYmd == null) {
                dateYmd = DateUtils.getTodayDate();
            }
            if (typeId == 1) {
                you.setValue((myCount.getWeekTotalText(dateYmd, 0)));
            } else if (typeId == 3) {
                you.setValue((myCount.getWeekTotalText(dateYmd, 1)));
            } else {
                you.setValue(myCount.getWeekTotalText(dateYmd, 2));
            }
        }

        return you;
    }


    /**
     * The user's index in data as found by getMyRank. 0 means the user was not found.
     */
    public int myRank = 0;

    /**
     * getMyRank must run first, because it renumbers rows before the adapter redraws, and the
     * badge and arrow read the myRank it sets.
     */
    public final void refreshViews() {
        myRank = getMyRank();
        adapter.notifyDataSetChanged();
        updateRankBadge();
        updateSortIcon();
        updateValueText();
        updateNoData();

    }

    public final void updateTabStyle() {

        if (scopeSelectIndex == 0) {
            // The selected scope tab gets a shape background and the other is cleared to the
            // translate colour.
            dayTv.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
            weekTv.setBackgroundColor(getResources().getColor(R.color.translate));

        } else {
            weekTv.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
            dayTv.setBackgroundColor(getResources().getColor(R.color.translate));

        }


    }

    private static final int SORT_STATE_NONE = 0;
    private static final int SORT_STATE_UP = 1;
    private static final int SORT_STATE_DOWN = 2;

    /**
     * Two decimal places for distances. EPSILON is the small nudge added before rounding down.
     */
    private static final int DISTANCE_DECIMALS = 2;
    private static final float EPSILON = 0.00001f;

    /**
     * Reads a stored value for this user, type and area, with both keys offset by 1000, and
     * compares it with myRank. For example, stored 5 and myRank 8 shows sort_down and saves 8 with
     * SORT_STATE_NONE. Stored 5 and myRank 3 shows sort_up and saves 3 with SORT_STATE_DOWN. A
     * stored value of 0 shows sort_up and saves nothing.
     */
    public final void updateSortIcon() {
        RankFilter f = SortManager.getInstance().findSort(personInfo.getUserId(), typeId + 1000, areaSelectIndex + 1000);
        iconSort.setVisibility(View.GONE);
        int s;
        if (f.getSort() != 0) {
            if (f.getSort() < myRank) {
                iconSort.setImageResource(R.drawable.sort_down);
                iconSort.setVisibility(View.VISIBLE);
                s = SORT_STATE_NONE;
            } else {
                iconSort.setImageResource(R.drawable.sort_up);
                iconSort.setVisibility(View.VISIBLE);
                s = SORT_STATE_DOWN;
            }
        } else {
            iconSort.setImageResource(R.drawable.sort_up);
            iconSort.setVisibility(View.VISIBLE);
            s = SORT_STATE_UP;
        }
        if (s != SORT_STATE_UP) {
            SortManager.getInstance().saveSort(personInfo.getUserId(), myRank, typeId + 1000, areaSelectIndex + 1000, s);
        }
    }

    /**
     * Ranks 1 to 3 show a medal drawable with no text. Ranks 4 to 10 show the number on leader_bg.
     * Larger ranks show the number in white on a transparent background. Rank 0 shows no text and
     * takes that same last styling.
     */
    public final void updateRankBadge() {
        if (myRank == 0) {
            tvSort.setText("");
        } else {
            tvSort.setText(String.valueOf(myRank));
        }
        if (myRank == 1) {
            tvSort.setText("");
            tvSort.setBackgroundResource(R.drawable.leader_one);
        } else if (myRank == 2) {
            tvSort.setText("");
            tvSort.setBackgroundResource(R.drawable.leader_two);
        } else if (myRank == 3) {
            tvSort.setText("");
            tvSort.setBackgroundResource(R.drawable.leader_three);
        } else if (myRank > 0 && myRank < 11) {
            tvSort.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
            tvSort.setBackgroundResource(R.drawable.leader_bg);
        } else {
            tvSort.setTextColor(SkinCompatResources.getColor(this, R.color.common_text_color_white));
            tvSort.setBackgroundColor(getResources().getColor(R.color.translate));
        }

    }

    public final void updateTitle() {
        if (areaSelectIndex == 0) {
            headTv.setText(getString(R.string.rank_global));
        } else if(areaSelectIndex==1){
            // The country code is read again each time the country view is chosen, so the title
            // and the following area request use the current value.
            area = StringUtils.getCountryCode(this);
            headTv.setText(area);
        }
    }

    /**
     * The title runs first, because it may refresh area before the request that uses it.
     * Prefetching of neighbouring picker entries starts only after the current view's request has
     * been issued.
     */
    public final void refreshAll() {
        updateTitle();
        updateTabStyle();
        getRankListByGlobal();

        prefetchAround(tipList, selectIndex);
    }

    /**
     * Fills the user's own value in the bottom bar, with the same daily sources, weekly indexes
     * and distance formatting as the list rows.
     */
    public final void updateValueText() {
        if (scopeSelectIndex == 0) {
            if (typeId == 1) {
                progressText2.setText(StringUtils.formatInteger(todayData.getTotalSteps()));
            } else if (typeId == 2) {
                progressText2.setText(StringUtils.formatDecimal(DISTANCE_DECIMALS, UnitUtils.toImperial(todayData.getTotalDistance() / 1000.0F + EPSILON, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            } else {
                progressText2.setText(StringUtils.formatInteger((int) todayData.getTotalCalorie()));
            }
        } else {
            if (dateYmd == null) {
                dateYmd = DateUtils.getTodayDate();
            }
            if (typeId == 1) {
                progressText2.setText(myCount.getWeekTotalText(dateYmd, 0));
            } else if (typeId == 2) {
                progressText2.setText((myCount.getWeekTotalText(dateYmd, 2)));
            } else {
                progressText2.setText(myCount.getWeekTotalText(dateYmd, 1));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendFirebaseTime("rank_page_stay");
    }
}
