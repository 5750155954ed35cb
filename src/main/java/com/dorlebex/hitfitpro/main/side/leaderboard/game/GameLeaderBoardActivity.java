/*
 * Shows a per-game leaderboard for the signed-in user: a horizontal picker of game categories on
 * top and a ranked list below, switchable between daily and weekly boards and between global and
 * country scope. Categories come from RankCacheStore first and are then refreshed from GameRankApi
 * on a background thread; each time they arrive, initView rebuilds the picker and calls
 * refreshData. Loading a board builds a cache key from the user's web id, leaderType, rkType and
 * the selected game id. It draws any cached UserRankList at once, then asks one of four endpoints
 * for fresh data and redraws through getCache, filterData and refreshList. refreshList ranks the
 * user, compares that rank with the one SortManager stored to pick a trend arrow, and for the
 * global daily board sends rank and trend to the watch.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.PickerLayoutGameManager;

import app.watch.core.band.ht.model.GameRankItem;
import app.session.AppSession;
import app.util2.DisplayUtils;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import leader.ranking.LeaderAdapter;
import leader.ranking.SortManager;
import app.rank.cache.RankCacheStore;
import app.rank.game.GameListAdapter;
import app.rank.game.GameListAdapter.OnGameClickListener;
import app.rank.model.RankEntity;
import app.rank.model.RankFilter;
import app.tracking.AnalyticsEvents;
import app.util.LocaleUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.http.HttpRequester.ResultCallback;
import app.rank.api.GameRankApi;
import app.pk.model.GameCategoryList;
import app.pk.model.GameCategoryList.GameCategory;
import app.pk.model.RankUser;
import app.pk.model.UserRankList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as the click listener for its own views (onClick) and for taps on picker items
 * (onItemClick).
 */
public class GameLeaderBoardActivity extends BaseActivity
        implements View.OnClickListener, OnGameClickListener {

    // leaderType: 日 1，周 0

    public ImageView backBtn;
    public TextView dayBtn, weekBtn;
    public TextView tvTitle, tvArea, tvGlobal, tvSort, tvValue, tvName, tvSave;
    public ImageView ivIcon, ivIconSortState, ivTip, rkimg_error;
    public TextView tvIcon;
    public ConstraintLayout layoutAll, layoutYou, no_data_layout;

    public RecyclerView recyclerView;
    /**
     * Rows shown by the main list; refreshList sorts it in place, puts a blank entry at index 0
     * and then notifies the adapter, so real ranks start at 1.
     */
    public List<RankEntity> rankList;
    public LeaderAdapter adapter;
    public UserInfo user;
    /**
     * Key of the board on screen, in the form webId-game<leaderType>-<rkType>-<gameId>. Response
     * callbacks redraw through this field rather than through the key they stored under, so a
     * reply for an older selection redraws whatever is cached for the current one.
     */
    public String cacheKey;
    public TextView rkNoDataTip;
    /**
     * Id of the selected game category; it is part of every cache key and of the key SortManager
     * stores ranks under.
     */
    public int selectRankType=1;
    /**
     * Scope: 0 is global, 1 is local to the country code; the tv_global and tv_area clicks set it.
     */
    public int rkType=0;
    public int leaderType=1;
    /**
     * Country code sent with local requests; updateTile and getCountry overwrite it from
     * StringUtils.getCountryCode.
     */
    public String country="CN";
    /**
     * checkStatus shows the same no-data view for 1 and 2; 2 is set when no device is bound or
     * when filterData ends with an empty list.
     */
    public int rkStatus=0;//0 有数据 1 无数据 2 未同步

    public RecyclerView selectLayout;




    /**
     * Game categories from cache or server; onItemClick uses their count as its scroll step.
     */
    public List<GameCategory> rankData=new ArrayList<>();

    /**
     * rankData repeated many times so the picker can be scrolled a long way in either direction;
     * currentPosition and preFetching work on positions in this list, not on game ids.
     */
    public List<GameCategory> gameData;

    /**
     * Index in gameData of the selected picker item; the prefetch window is built around it.
     */
    public int currentPosition = 0;
    /**
     * Created once, after the initial scroll delay in initView.
     */
    public SnapHelper mScrollHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_leader_board);
        recyclerView=findViewByIds(R.id.recycler_view);
        backBtn=findViewByIds(R.id.iv_back);
        backBtn.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        dayBtn=findViewByIds(R.id.tv_leader_day);
        weekBtn=findViewByIds(R.id.tv_leader_week);
        tvTitle=findViewByIds(R.id.tv_title);
        layoutAll=findViewByIds(R.id.layout_area_type);
        tvArea=findViewByIds(R.id.tv_area);
        tvGlobal=findViewByIds(R.id.tv_global);
        selectLayout=findViewByIds(R.id.select_layout);
        tvSave=findViewByIds(R.id.tv_save);
        ivTip=findViewByIds(R.id.iv_tip);
        tvSave.setVisibility(View.GONE);
        ivTip.setVisibility(View.GONE);

        tvSort=findViewByIds(R.id.tv_sort);
        ivIcon=findViewByIds(R.id.iv_icon);
        ivIconSortState=findViewByIds(R.id.iv_sort_state);
        tvIcon=findViewByIds(R.id.tv_icon);
        tvValue=findViewByIds(R.id.tv_value);
        tvName=findViewByIds(R.id.tv_name);
        no_data_layout= findViewByIds(R.id.no_data_layout);
        layoutYou=findViewByIds(R.id.layout_you);
        rkimg_error=findViewByIds(R.id.img_error);
        rkNoDataTip=findViewByIds(R.id.tv_no_data_tip);

        layoutYou.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color) ));

        backBtn.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        dayBtn.setOnClickListener(this);
        weekBtn.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvGlobal.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivTip.setOnClickListener(this);
        layoutAll.setOnClickListener(this);

        // Later code clears and refills this list in place rather than replacing it, then calls
        // notifyDataSetChanged.
        rankList=new ArrayList<>();
        tvTitle.setText(getString(R.string.rank_global));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new LeaderAdapter(this,rankList);
        recyclerView.setAdapter(adapter);

        // Horizontal picker for game categories; its adapter is only set in initView, once
        // category data exists.
        PickerLayoutGameManager layoutManager = new PickerLayoutGameManager(this, RecyclerView.HORIZONTAL, false);
        layoutManager.setAlphaEnabled(true); // 开启渐变
        layoutManager.setShrinkRate(0.99f); // 两侧Item收缩
        layoutManager.setFalloffRatio(0.8f); // 两侧Item衰减

        selectLayout.setLayoutManager(layoutManager);

        // currentPosition follows every selected item, but the board reloads only when the game id
        // changes, so moving between repeated copies of the same category does not refetch.
        layoutManager.setOnItemSelectedListener(new PickerLayoutGameManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedId,int pos) {
                currentPosition=pos;
                if (selectRankType!=selectedId){
                    selectRankType=selectedId;
                    refreshData();
                }

            }
        });



        // Must be read before getConfig, which can call initView at once from cache, and initView
        // reads the user's name and icon.
        user= DataManager.getInstance().getCurrentUser();

        // Loads categories; the first leaderboard request starts from initView, not from here.
        getConfig();


        ivTip.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        updateTile();
        initTab();




    }


    /**
     * Builds the picker from rankData and starts the first board load. It runs once from cache and
     * again when fresh categories arrive, so each step here must cope with a second call.
     */
    public final void initView(){


        gameData=new ArrayList<>();

        // The outer loop runs rankData.size()*30 times and each pass appends every category,
        // giving 30·n² entries. For example, 4 categories give 120 passes and 480 entries. An
        // empty rankData leaves gameData empty.
        for (int i=0;i<rankData.size()*30;i++){
            if (rankData!=null){
                for (GameCategory s:rankData){
                    gameData.add(s);
                }
            }
        }

        GameListAdapter  playCardAdapter = new GameListAdapter(this, gameData, this);
        selectLayout.setAdapter(playCardAdapter);
        // Starting in the middle lets the user scroll both ways; with 480 entries currentPosition
        // becomes 239, while the initial game id is read from index 240.
        selectLayout.smoothScrollToPosition( gameData.size()/2-1);
        currentPosition = gameData.size()/2-1;
        // True whenever at least one category exists, since the size is a multiple of 30.
        if (gameData.size()>2){
            selectRankType=gameData.get(gameData.size()/2).getId();


        }

        // The null check stops a second initView call from attaching another helper;
        // SnapHelper.attachToRecyclerView throws IllegalStateException when the RecyclerView
        // already has a different fling listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mScrollHelper == null) {
                    mScrollHelper = new LinearSnapHelper();
                    mScrollHelper.attachToRecyclerView(selectLayout);
                }
            }
        },400);

        // With no icon URL, the first letter of the last name is shown on a shaped background
        // instead of an image.
        if (StringUtils.isEmpty(user.getIconUrl())){
            tvIcon.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.INVISIBLE);
            // The guard is needed because substring(0,1) on an empty name would throw.
            if (!StringUtils.isEmpty(user.getLastName()))
                tvIcon.setText(user.getLastName().toUpperCase().substring(0,1));
            tvIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35, GameLeaderBoardActivity.this),1,0, SkinCompatResources.getColor(GameLeaderBoardActivity.this,R.color.theme_color_click)));


        }else {
            tvIcon.setVisibility(View.INVISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            // The 35 dp radius matches the shape used for the letter avatar.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners( DisplayUtils.dp2px(35,this)));
            Glide.with(GameLeaderBoardActivity.this)
                    .load(user.getIconUrl())
                    .apply(requestOptions)
                    .into(ivIcon);
        }

        tvName.setText(user.getLastName());
        // Local requests need country, but refreshData goes through updateTile, which sets it
        // whenever rkType is 1, so calling getCountry afterwards does not affect them.
        refreshData();
        getCountry();
        tvArea.setText(country);



        sendFirebase(AnalyticsEvents.RANK_GAME_PAGE);


    }

    public final void getCountry() {

        country= StringUtils.getCountryCode(this);
    }


    /**
     * Full reload for a newly selected game: on the device-type-two path it requests the game
     * score from the device manager, then loads the visible board, then warms the cache for nearby
     * picker items.
     */
    public final void refreshData() {
        if (WatchController.getInstance().isDeviceTypeTwo()){
            AppSession.getAppContext().getDeviceManager().getGameScore(selectRankType);
        }
        loadRankList();
        // Reads gameData, so it can only run after initView has built that list.
        preFetching(gameData,currentPosition);
    }

    /**
     * Every board change goes through here: the title and tabs are redrawn from the current
     * fields, and data is loaded only if a device is bound; otherwise status 2 shows the no-data
     * view.
     */
    public final void loadRankList() {
        updateTile();
        initTab();
        if (WatchController.getInstance().getBoundDeviceWebInfo()!=null){
            getRankListByGlobal();
        }else {
            rkStatus=2;
            checkStatus();
        }
    }


    public final void initTab() {

        // leaderType 1 (daily) highlights the day tab; the other tab gets a transparent background
        // so only one looks selected.
        if (leaderType==1){
            dayBtn.setBackground( ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this),0,SkinCompatResources.getColor(this,R.color.theme_color),SkinCompatResources.getColor(this,R.color.theme_bg_color)));
            weekBtn.setBackgroundColor(getResources().getColor(R.color.translate));

        }else {
            weekBtn.setBackground( ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this),0,SkinCompatResources.getColor(this,R.color.theme_color),SkinCompatResources.getColor(this,R.color.theme_bg_color)));

            dayBtn.setBackgroundColor(getResources().getColor(R.color.translate));
        }


    }

    /**
     * The title follows rkType; for the local scope this also refreshes country, which the local
     * endpoints read.
     */
    public final void updateTile() {
        if (rkType==0) {
            tvTitle.setText(getString(R.string.rank_global));
        }else if (rkType==1){
            country=StringUtils.getCountryCode(this);
            tvTitle.setText(country);
        }
    }

    /**
     * Builds the user's own row from local data: name, icon and account come from UserInfo, and
     * the score comes from getValue rather than from the server. Its rank is a placeholder set to
     * the current list size; old() replaces it after sorting.
     */
    public RankEntity getYou() {
        RankEntity rankEntity=new RankEntity();
        rankEntity.setName(user.getLastName());
        rankEntity.setRank(rankList.size());
        rankEntity.setLogoUrl(user.getIconUrl());
        rankEntity.setAccount(user.getAccount());
        rankEntity.setValue(StringUtils.formatInteger(getValue()));
        return rankEntity;
    }

    /**
     * Statuses 1 and 2 both hide the user row and the list and show the no-data image and tip; any
     * other value shows the list.
     */
    public void checkStatus(){
        if (rkStatus==1){
            layoutYou.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.INVISIBLE);
            rkimg_error.setImageResource(R.drawable.no_data);
            rkNoDataTip.setVisibility(View.VISIBLE);

        }else if (rkStatus==2){
            layoutYou.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.INVISIBLE);
            rkimg_error.setImageResource(R.drawable.no_data);
            rkNoDataTip.setVisibility(View.VISIBLE);

        }else {
            layoutYou.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Cache first, then network: a saved category list is shown at once, otherwise a loading
     * dialog covers the wait. The request always runs on a new thread, so a stale cache is
     * replaced; with no bound device it posts status 2 instead.
     */
    public void getConfig(){

        GameCategoryList listData=RankCacheStore.getInstance().readSavedGameType();

        if (listData!=null){
            rankData=listData.getParseData();
            initView();
        }else{
            showLoadingDialog();
        }


        new Thread(){
            @Override
            public void run() {
                super.run();
                DeviceWebInfo device=WatchController.getInstance().getBoundDeviceWebInfo();
                if (device!=null){
                    Log.d("test_log","getConfig:  start ");
                    // Categories are requested for the bound device's project id, the UI language
                    // code and the firmware version text.
                    new GameRankApi().getRankList(String.valueOf(device.getProjectId()),
                            LocaleUtils.getLanguageCode(),
                            WatchController.getInstance().getFirmwareVersionText(),
                            new ResultCallback(){
                                @Override
                                public <T> void onSuccess(T result) {
                                    Log.d("test_log","getConfig:  end ");

                                    dismissLoadDialog();
                                    if (result!=null){
                                        GameCategoryList listData= (GameCategoryList) result;

                                        // Copies getData2 into the parsed field before saving,
                                        // because getConfig reads a cached copy back through
                                        // getParseData.
                                        listData.setParseData(listData.getData2());

                                        rankData=listData.getParseData();

                                        // Cached so the next start can draw the picker before the
                                        // network replies.
                                        RankCacheStore.getInstance().saveGameType(listData);

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                initView();


                                            }
                                        });

                                    }



                                }

                                @Override
                                public <T> void onError(T error) {
                                    // On failure only the dialog is closed; cached categories stay
                                    // in the picker, and with no cache the picker stays without an
                                    // adapter.
                                    dismissLoadDialog();
                                    Log.d(TAG, "onFail: ");
                                }

                            });

                }else {
                    // This branch runs on the worker thread and changes views, so the work is
                    // posted to handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            rkStatus=2;
                            checkStatus();
                        }
                    });


                }
            }
        }.start();


    }

    /**
     * tv_title opens the scope chooser; choosing global or local sets rkType, swaps the highlight
     * colours, reloads and closes the chooser.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            finish();
        }else if (v.getId()==R.id.tv_title){
            layoutAll.setVisibility(View.VISIBLE);
        }else if (v.getId()==R.id.tv_global){
            rkType=0;
            tvGlobal.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color4));
            tvArea.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
            loadRankList();
            layoutAll.setVisibility(View.GONE);
        }else if (v.getId()==R.id.tv_area){
            rkType=1;
            tvArea.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color4));
            tvGlobal.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color));
            loadRankList();
            layoutAll.setVisibility(View.GONE);
        }
        else if (v.getId()==R.id.tv_leader_day){
            // Reloads only on an actual change, so tapping the active tab does nothing.
            if  (leaderType!=1){
                leaderType=1;
                loadRankList();
            }
        }
        else if (v.getId()==R.id.tv_leader_week){
            if (leaderType!=0){
                leaderType=0;
                loadRankList();
            }

        }else if (v.getId()==R.id.tv_save){

        }

    }



    /**
     * Prefetches positions current-1 through current+3 (five in all) and skips indices outside the
     * list; for example, current 239 fetches positions 238 to 242. Because categories repeat, a
     * window over few categories can hold the same id more than once.
     */
    public final void preFetching(List<GameCategory> rankData,int current) {
        int start=current-1;
        int end=current+4;
        for (int i=start;i<end;i++){
            if(i<0 || i >=rankData.size()){

            }else {
                preFetching1(rankData.get(i).getId());

            }
        }

    }

    /**
     * The key matches the one getRankListByGlobal builds, so a board fetched here is found by
     * getCache when the user selects it. Only entries missing from the cache are requested, with
     * isLoading false, so no dialog appears and nothing is redrawn.
     */
    public final void preFetching1(int i) {
        String fullKey=user.getWebId()+"-game"+leaderType+"-"+rkType+"-"+i;
        UserRankList value=RankCacheStore.getInstance().getRecentEntityMap2(fullKey);
        if (value!=null){
            return;
        }else {
            getRankListByQuick(i,fullKey,false);
        }


    }

    /**
     * Draws the cached board at once if there is one, otherwise shows a loading dialog, and always
     * requests fresh data. For example, web id 123, daily, global and game 5 give the key
     * 123-game1-0-5.
     */
    public void getRankListByGlobal() {

        cacheKey=user.getWebId()+"-game"+leaderType+"-"+rkType+"-"+selectRankType;
        Log.d("leader_log", "getRankListByGlobal: "+cacheKey);

        if (getCache(cacheKey)){

        }else {
            showLoadingDialog();

        }
        getRankListByQuick(selectRankType,cacheKey,true);



    }

    /**
     * Picks one of four endpoints from leaderType (0 weekly, else daily) and rkType (0 global,
     * else local with country). It stores any non-null result under key and, when isLoading is
     * true, redraws and closes the dialog. Prefetches pass false, so their replies only fill the
     * cache. Errors leave the cache and screen as they were, apart from closing the dialog.
     */
    public final void getRankListByQuick(int rankType,String key,boolean isLoading){
        if (leaderType==0){
            if (rkType==0){
                Log.d("test_log","getRankListByGlobal: start ");
                new GameRankApi().getWeekGameRank(rankType, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {

                        Log.d("test_log","getRankListByGlobal: end ");
                        if (result!=null){
                            RankCacheStore.getInstance().putEntityMap2(key, (UserRankList) result);
                            // Redraws from cacheKey, the board selected now, which equals key
                            // unless the selection changed while the request ran.
                            if (isLoading)
                                getCache(cacheKey);

                        }

                        if (isLoading)
                            dismissLoadDialog();
                    }

                    @Override
                    public <T> void onError(T error) {
                        if (isLoading)
                            dismissLoadDialog();
                    }
                });
            }else {
                new GameRankApi().getWeekLocalGameRank(rankType, country, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {

                        // The local branches close the dialog before storing and the global ones
                        // after; this only changes when the dialog disappears.
                        if (isLoading)
                            dismissLoadDialog();

                        if (result!=null){
                            RankCacheStore.getInstance().putEntityMap2(key, (UserRankList) result);
                            if (isLoading)
                                getCache(cacheKey);

                            }
                    }

                    @Override
                    public <T> void onError(T error) {
                        if (isLoading)
                            dismissLoadDialog();
                    }
                });
            }

        }else {

            if (rkType==0){
                Log.d("test_log","getGameRankWeekByType: start ");
                new GameRankApi().getGameRank(rankType, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {
                       if (result!=null){
                           RankCacheStore.getInstance().putEntityMap2(key, (UserRankList) result);
                           if (isLoading)
                               getCache(cacheKey);
                       }
                        Log.d("test_log","getGameRankWeekByType: end ");


                        if (isLoading)
                            dismissLoadDialog();
                    }

                    @Override
                    public <T> void onError(T error) {
                        if (isLoading)
                            dismissLoadDialog();

                    }
                });
            }else {
                new GameRankApi().getLocalGameRank(rankType, country, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {

                        if (isLoading)
                            dismissLoadDialog();

                        if (result!=null){
                            RankCacheStore.getInstance().putEntityMap2(key, (UserRankList) result);
                            if (isLoading)
                                getCache(cacheKey);

                        }
                    }

                    @Override
                    public <T> void onError(T error) {
                        if (isLoading)
                            dismissLoadDialog();

                    }
                });
            }
        }
    }

    /**
     * Rebuilds rankList from a server list. Every row except the user's own is copied, with its
     * rank set to its insertion index and its value cast to int and formatted; then one row for
     * the user from getYou is appended. An empty or null server list leaves rankList empty and
     * sets status 2.
     */
    public final void filterData(UserRankList value) {
        rkStatus=0;
        rank=0;
        rankList.clear();

        List<RankUser> rankUsers=value.getData2();
        if (rankUsers!=null&& rankUsers.size()>0){
            // 整理数据
            for (int i=0;i<rankUsers.size();i++){
                // The user's server row is dropped so the user appears once, with the local score
                // from getValue.
                if (rankUsers.get(i).getAccount().equals(user.getAccount())){

                }else {
                    RankEntity rankEntity=new RankEntity();
                    rankEntity.setName(rankUsers.get(i).getLastName());
                    rankEntity.setRank(rankList.size());
                    rankEntity.setLogoUrl(rankUsers.get(i).getHeadUrl());
                    rankEntity.setValue(StringUtils.formatInteger((int) rankUsers.get(i).getValue()));
                    rankEntity.setAccount(rankUsers.get(i).getAccount());
                    rankList.add(rankEntity);
                }

            }


            // Added even when the user was not in the server list, so the user always gets a rank
            // when others are listed.
            rankList.add(getYou());

        }
        if (rankList.size()==0){
            rkStatus=2;
        }
        refreshList();

    }

    /**
     * The weekly board (0) uses getMaxScore and every other value uses getTodayMaxScore, both for
     * the selected game id.
     */
    public final int getValue() {
        int value;
        if (leaderType==0){
            value= DataManager.getInstance().getMaxScore(getRankType());
        }else {
            value= DataManager.getInstance().getTodayMaxScore(getRankType());
        }
        return value;
    }
    /**
     * User's position after refreshList: 1-based because of the blank header row, and 101 when the
     * user is not in the list.
     */
    public int rank=0;

    /**
     * Returns whether a cached board existed; if so, it has already been drawn through filterData.
     */
    public final boolean getCache(String key) {
        UserRankList value=RankCacheStore.getInstance().getRecentEntityMap2(key);
        if (value!=null){
            filterData(value);
            return true;
        }

        return false;
    }

    public final int getRankType() {
        return selectRankType;
    }

    /**
     * Sorts, trims and numbers rankList, finds the user's rank, sets the badge and trend arrow,
     * stores the rank when it changes and updates the user row.
     */
    public final void refreshList() {
        int sort=2;
        try {
            // Orders value strings from high to low: a longer string counts as larger, and equal
            // lengths compare by character. For example, 120 comes before 95 by length, and 92
            // comes before 87 by comparison.
            Collections.sort(rankList, new Comparator<RankEntity>() {
                public int compare(RankEntity o1, RankEntity o2) {
                    // 从高到低
                    String o1temp = o1.getValue();
                    if (o2.getValue().length() > o1temp.length()) {
                        return 1;
                    }else if (o2.getValue().length() == o1temp.length()) {
                        return  o2.getValue().compareTo(o1temp);
                    }else {
                        return -1;
                    }
                }
            });
            // Removes only the entry at index 100, so a list of 101 rows becomes 100.
            if (rankList.size()>100){
                rankList.remove(100);
            }

            // The blank row at index 0 moves real entries to index 1 onward, so each index equals
            // the displayed rank.
            rankList.add(0,new RankEntity());

        }catch (Exception e){
            e.printStackTrace();
        }


        rank=old();

        adapter.notifyDataSetChanged();

        tvSort.setText(String.valueOf(rank));
        // Badge: nothing for 0 or over 100, medal images for 1 to 3, text on leader_bg for 4 to
        // 10, and white text on a transparent background for 11 to 100.
        if (rank==0||rank>100){
            tvSort.setText("");
            tvSort.setBackgroundColor(getResources().getColor(R.color.translate));

        }else  if (rank==1){
            tvSort.setText("");

            tvSort.setBackgroundResource(R.drawable.leader_one);

        }else  if (rank==2){
            tvSort.setText("");

            tvSort.setBackgroundResource(R.drawable.leader_two);

        }else  if (rank==3){
            tvSort.setText("");

            tvSort.setBackgroundResource(R.drawable.leader_three);

        }

        else  if (rank<11){
            tvSort.setTextColor(SkinCompatResources.getColor(this,R.color.theme_text_color6));

            tvSort.setBackgroundResource(R.drawable.leader_bg);

        }

        else {
            tvSort.setTextColor(SkinCompatResources.getColor(this,R.color.common_text_color_white));

            tvSort.setBackgroundColor(getResources().getColor(R.color.translate));
        }

        // Stored ranks are keyed by user, game and rkType only, so daily and weekly boards share
        // one stored value.
        RankFilter savedData= SortManager.getInstance().findSort(user.getUserId(),selectRankType,rkType);

        ivIconSortState.setVisibility(View.GONE);
        // A larger number than before means the user dropped, so trend 0 is used. Trend 2 means
        // the user rose or is new. When the rank is unchanged, trend 1 is used and the arrow
        // follows the previously stored trend.
        // A stored 0 is no previous rank: the user is new on this board (trend 2, below).
        if (savedData.getSort() != 0 && savedData.getSort() < rank){
            sort=0;
            ivIconSortState.setImageResource(R.drawable.sort_down);
            ivIconSortState.setVisibility(View.VISIBLE);
        }
        else {
            if (savedData.getSort() == 0 || savedData.getSort() > rank) {
                sort=2;
                ivIconSortState.setImageResource(R.drawable.sort_up);
                ivIconSortState.setVisibility(View.VISIBLE);
            } else {
                // Nothing is saved when the rank is unchanged, so the stored trend is still the 0
                // or 2 from the last change, and it sets the arrow direction here.
                if (savedData.getTrend() == 2) {
                    sort=1;
                    ivIconSortState.setImageResource(R.drawable.sort_up);
                    ivIconSortState.setVisibility(View.VISIBLE);
                } else {
                    sort=1;
                    ivIconSortState.setImageResource(R.drawable.sort_down);
                    ivIconSortState.setVisibility(View.VISIBLE);
                }
            }

        }

        // Saved only when the rank differs from the stored one, or when both are 0. For example,
        // with 7 stored and rank 5 now, trend 2 is saved with rank 5.
        if ((rank==0&&savedData.getSort()==0)||(rank!=savedData.getSort())){
            SortManager.getInstance().saveSort(user.getUserId(),rank,selectRankType,rkType,sort);

            // Only the global daily board goes to the watch; a rank over 100, including 101 for
            // not found, is sent as 0.
            if (rkType==0 &&leaderType==1){
                GameRankItem gameRankItem=new GameRankItem();
                gameRankItem.setGameType(selectRankType);
                gameRankItem.setRank(rank>100?0:rank);
                gameRankItem.setTrend(sort);
                List<GameRankItem> temp=new ArrayList<>();
                temp.add(gameRankItem);
                AppSession.getAppContext().getDeviceManager().setGameRanking(temp);

            }

        }



        // The user row always shows the local score, whatever the server reported.
        tvValue.setText(StringUtils.formatInteger(getValue()));

        checkStatus();

    }


    /**
     * Renumbers every row to its index and returns the user's index, or 101 when no row has the
     * user's account. Each row is removed and put back at the same index, so the order is kept.
     */
    public final int old() {
        int newRank=101;

        // 找到自己在第几位
        for (int i=0;i<rankList.size();i++){
            RankEntity s=rankList.remove(i);

            s.setRank(i);
            rankList.add(i,s);
            if  (s.getAccount().equals(user.getAccount())){
                newRank=i;
            }
        }

        return newRank;

    }




    /**
     * Scrolls the picker to n+1 positions past the tapped item in the direction of travel, where n
     * is the number of categories. For example, with 4 categories and current 239, tapping 238
     * targets 233 and tapping 240 targets 245. It then selects the tapped game and reloads the
     * board without the device score request or the prefetching that refreshData adds.
     */
    @Override
    public void onItemClick(int position) {
        if (position<currentPosition){
            selectLayout.smoothScrollToPosition(position-(rankData.size()+1));
        }else {
            selectLayout.smoothScrollToPosition(rankData.size()+1+position);
        }

        selectRankType=gameData.get(position).getId();
        currentPosition=position;
        loadRankList();
    }

}
