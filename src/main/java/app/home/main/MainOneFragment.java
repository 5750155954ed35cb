/*
 * Runs a home screen that syncs with a paired watch and shows the chosen day's health items in a
 * list. Dragging the pull-to-refresh header past a fixed offset arms releaseReady. When the offset
 * then equals that threshold, startConnect runs, which posts connectTimeoutTask on uiHandler.
 * Callbacks inherited from BaseFragment (onMessageReceived, onStatusChanged, onValueUpdated)
 * cancel or re-arm that timeout, show the success or failure state, and finally post hideSyncTask
 * to restore the header. The shared flags hasPendingSync, scrollLocked and errorState tie these
 * paths together. The week strip, the calendar result and list widget callbacks all work through
 * currentDate, which loadScrollItems uses to rebuild the rows.
 */
package app.home.main;

import static app.constant.PrefKeys.FEMALE_MENSTRUAL_LENGTH;
import static app.constant.PrefKeys.FEMALE_PERIOD_LENGTH;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.scan.ConnectHelpActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.female.FemaleCareActivity;
import com.dorlebex.hitfitpro.female.FemaleCareDateActivity;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.camera.MirrorActivity2;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewOne;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarOneView;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import app.dial.CardFragment;
import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.device.WatchController;
import app.dial.ui.DialListFragment;
import dial.callback.DialUpdateEvent;
import app.dial.manager.DialManager;
import app.firmware.FirmwareUpdater;
import app.home.dashboard.HomeDataHelper;
import app.home.banner.MainOneAdapter;
import app.callback.IntCallback;
import app.ui.base.BaseFragment;
import app.health2.PageData;
import app.health2.SensorType;
import app.health2.UserType;
import app.health2.WidgetInfo;
import app.pk.rank.PkManager;
import app.pk.rank2.RankManager;
import app.dial.firmware.DialUpdateShareHelper;
import app.theme.style.StyleListFragment;
import app.model.LabeledValue;
import app.model.count.IntHolder;
import app.model.event.BottomPageEvent;
import app.model.event.HomeRefreshEvent;
import app.skin.ThemeManager;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.util.StringUtils;
import core.event.ResumeEvent;
import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;
import app.net.ApiManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class MainOneFragment extends BaseFragment implements View.OnClickListener, WeekCalendarOneView.DateSelectListener, IntCallback {


    /**
     * List of home rows. Its adapter is built over scrollItems, so rows change only when
     * scrollItems is mutated in place and the adapter is notified.
     */
    public RecyclerView recyclerView;
    public MainOneAdapter listAdapter;

    /**
     * Set to the host activity in onCreateView before initViews runs. Nearly every view, resource
     * and preference call in this class goes through it.
     */
    public Context mContext;

    /**
     * Read only by updateContentFragments to pick which child fragment is visible. The
     * main_page_dial click sets it to 2 but does not rerun updateContentFragments itself.
     */
    public int contentMode = 0; // 0 default  1 theme  2 card  3 dial;

    public ConstraintLayout weekBgLayout;
    public ImageView personalIcon;
    public TextView dateText;


    public XRefreshView refreshView;

    /**
     * These header views come from the custom header built in initRefreshHeader, not from the
     * fragment layout, so they stay null until that method has run.
     */
    public ImageView syncStateIcon, syncGifView, hideErrorView;
    public TextView syncStateText, errorText;
    public ConstraintLayout errorLayout;


    public LinearLayout contentView;
    public ImageView topBgImage;

    public WeekCalendarOneView weekView;
    public ImageView syncShowIcon;
    public View syncShowLayout;
    public LinearLayout shareLayout;
    public TextView topMainText;


    /**
     * The day the list and detail screens work on. updateHeaderDate resets it to today,
     * onDateSelected and the 1001 activity result overwrite it, and it is passed to HomeDataHelper
     * and as the "DATE" extra to detail activities.
     */
    public String currentDate;


    public DialUpdateShareHelper shareHelper;
    public GlideImageLoader syncAnimationHelper;
    /**
     * True from the moment a sync is requested until the timeout, a failure or onStatusChanged
     * clears it. It stops a second startSync call and keeps onHeaderMove from overwriting the
     * header while a result is showing.
     */
    public boolean hasPendingSync;
    public DialListFragment healthFragment;
    public CardFragment cardFragment;
    /**
     * Each child fragment is created once by updateContentFragments. A non-null field means it has
     * already been added to content_view_one.
     */
    public StyleListFragment contentFragment;


    /**
     * Main-looper handler for every delayed header task, so onDestroyView can cancel
     * connectTimeoutTask and hideSyncTask by reference.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when the pull passes the threshold and consumed when the header reports exactly the
     * threshold offset, so one deep pull starts at most one connect.
     */
    public boolean releaseReady = false;


    // shows the failure state when connecting or syncing does not finish in time
    public Runnable connectTimeoutTask = new Runnable() {
        // The failure depends on the device state when the timeout fires. Without isDeviceTypeTwo
        // it shows "connect failed" with the reconnect banner (status 0). With it, it shows "sync
        // failed" with the pull-down banner (status 1) and also starts a FirmwareUpdater run. Both
        // branches post hideSyncTask through scheduleHideSyncState.
        @Override
        public void run() {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " showGifRunTimeOut " + WatchController.getInstance().isDeviceTypeTwo());
            if (!WatchController.getInstance().isDeviceTypeTwo()) {
                syncStateText.setText(R.string.home_stateConnectedFailed);
                showConnectStatus(0);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(mContext, R.color.main_sync_img_color));
                syncGifView.setVisibility(View.INVISIBLE);
                scheduleHideSyncState();
            } else {
                showConnectStatus(1);
                syncStateText.setText(R.string.home_stateSyncFailed);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(mContext, R.color.main_sync_img_color));
                syncGifView.setVisibility(View.INVISIBLE);
                scheduleHideSyncState();

                new FirmwareUpdater().startUpdate(mContext, 3, 0);

            }
        }
    };

    public Runnable hideSyncTask = new Runnable() {
        // Returns the header to rest: hides the sync views, shows the top background, clears
        // hasPendingSync and redraws the sync icon. The refresh is stopped only when scrollLocked
        // is false, so a banner shown by showConnectStatus keeps the header open until tv_error or
        // hide_error unlocks it.
        @Override
        public void run() {
            syncStateIcon.setVisibility(View.INVISIBLE);
            syncGifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            topBgImage.setVisibility(View.VISIBLE);

            hasPendingSync = false;
            refreshConnectionView();
            if (!scrollLocked) {
                refreshView.stopRefresh();
            }
        }
    };


    /**
     * Flattened rows rebuilt by loadScrollItems. It is the same list object the adapter holds, so
     * it is cleared and refilled rather than replaced.
     */
    public List<PageData> scrollItems = new ArrayList<>();


    /**
     * Set by showConnectStatus: 0 for the reconnect text, 1 for the pull-down text, 2 for the
     * unbound text. The tv_error click opens scanning for 2 and reconnects for any other value.
     */
    public int errorState = 0;


    /**
     * After 400 ms on uiHandler, moves the week strip back to currentDate. It also colors the week
     * background: the theme background color for the TEEN style, the translate color otherwise.
     */
    public final void updateBackgroundTheme() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                weekView.setDate(currentDate);
                if (ThemeManager.getInstance().getStyle() == UserType.TEEN.value()) {
                    weekBgLayout.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.theme_bg_color));
                } else {
                    weekBgLayout.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.translate));
                }
            }
        }, 400);

    }


    /**
     * Not isDeviceTypeTwo shows the disconnected icon (2). With a pending sync the icon is left as
     * it is, so the animated icon set by startConnect or the sync tap stays up. Otherwise the
     * connected icon (0) is shown.
     */
    public final void refreshConnectionView() {
        if (!WatchController.getInstance().isDeviceTypeTwo()) {
            updateSyncIcon(2);
        } else if (!hasPendingSync) {
            updateSyncIcon(0);
        }
    }

    /**
     * Each call posts another copy of hideSyncTask 1.5 s later. postDelayed does not merge them,
     * so several calls make the task run several times.
     */
    public final void scheduleHideSyncState() {
        uiHandler.postDelayed(hideSyncTask, 1500);
    }

    /**
     * Both lengths default to 0 when never saved, so the result is true only when cycle and period
     * length are both non-zero. FEMALE_CARE in onCallBack uses this to choose the date screen or
     * the setup screen.
     */
    public final boolean isFemaleCareSetup() {
        int cycle = PrefsUtils.getInt2(HitFitApplication.getInstance(), FEMALE_MENSTRUAL_LENGTH, 0);
        int duration = PrefsUtils.getInt2(HitFitApplication.getInstance(), FEMALE_PERIOD_LENGTH, 0);
        return cycle != 0 && duration != 0;
    }

    /**
     * Set by showConnectStatus as soon as a banner is requested. The hide_error and tv_error
     * clicks and message 32 clear it. While it is true, hideSyncTask leaves the refresh header
     * expanded.
     */
    public boolean scrollLocked = false;

    /**
     * Loads the "syncing" animation into the header gif view, which stays invisible until
     * showSyncingState shows it. Then it rebuilds the list and swaps the top background to the
     * home_bg_null drawable.
     */
    public final void refreshSyncingUi() {
        syncAnimationHelper.loadGifPlain(mContext,
                syncAnimationHelper.getDrawableId("syncing", mContext), syncGifView);
        loadScrollItems();

        topBgImage.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home_bg_null));

    }

    /**
     * 下拉刷新初始化
     *
     * @throws Exception
     */
    public final void initRefreshHeader() throws Exception {
        // The header's views are copied into the fragment fields here, so this must run before
        // anything touches syncStateIcon, errorLayout, errorText or hideErrorView. initViews wires
        // click listeners on two of them right after it.
        MainRefreshHeaderViewOne headerViewOne = new MainRefreshHeaderViewOne(getContext());
        refreshView.setCustomHeaderView(headerViewOne);
        syncStateIcon = headerViewOne.getIv_sync_state();
        syncGifView = headerViewOne.getGif_view();
        syncStateText = headerViewOne.getTv_sync_state();
        errorLayout = headerViewOne.getError_layout();
        errorText = headerViewOne.getTv_error();
        hideErrorView = headerViewOne.getHide_error();
        headerViewOne.getLayout_sync_content();



        // Of these callbacks, only onHeaderMove drives the UI; onRefresh and onRelease only log.
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                Log.d("MainOneFragment", "onRefresh: ");
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("MainOneFragment", "onRefresh: " + isPullDown);
            }

            @Override
            public void onRelease(float direction) {
                Log.d("MainOneFragment", "onRelease: " + direction);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

                // Dragging is ignored while a sync is pending, so the progress, success or failure
                // text in the header is not replaced by pull hints.
                if (!hasPendingSync) {
                    errorLayout.setVisibility(View.GONE);
                    // The threshold is 85 dp converted to pixels. A pull reaching it shows the
                    // "release" hint and arms releaseReady.
                    if (offsetY >= DisplayUtils.dp2px(85, mContext)) {
                        topBgImage.setVisibility(View.GONE);

                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateText.setText(R.string.home_stateRelease);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_realse);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(mContext, R.color.main_sync_img_color));
                        syncGifView.setVisibility(View.INVISIBLE);
                        releaseReady = true;
                    }
                    // Below the threshold the "pull down" hint is shown. releaseReady is not
                    // cleared here, so a pull that went past the threshold and came back stays
                    // armed.
                    if (offsetY < DisplayUtils.dp2px(85, mContext)) {

                        topBgImage.setVisibility(View.GONE);
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_down);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(mContext, R.color.main_sync_img_color));
                        syncGifView.setVisibility(View.INVISIBLE);
                        syncStateText.setText(R.string.home_statePullDown);
                    }
                    // Fires only when the offset is exactly the threshold. Example: with the
                    // threshold at 255 px, a pull to 300 px arms releaseReady, and a later report
                    // of 255 starts the connect and holds the header in refreshing state. A report
                    // of 255 without a deeper pull first just stops the refresh.
                    if (offsetY == DisplayUtils.dp2px(85, mContext)) {

                        if (releaseReady) {
                            startConnect();
                            releaseReady = false;
                            // The PK balance check rides on the same pull but runs only when
                            // PkManager allows it.
                            if (PkManager.getInstance().canBalance()) {
                                new HomeDataHelper().checkPkBalance(mContext);
                            }
                            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " pull down startConnect ");
                            refreshView.startRefresh();
                        } else {
                            refreshView.stopRefresh();
                        }

                    }
                }
                Log.d("MainOneFragment", "onHeaderMove: " + offsetY + " " + hasPendingSync + "  " + releaseReady);
            }

            @Override
            public void onLoadMore(boolean isSlience) {


            }
        });
    }

    /**
     * Rebuilds the rows for currentDate. Pages with index 0, 1 or 99 are kept whole, and every
     * other page is split into one index-2 row per widget. Example: pages [0, 3{A,B}] give rows
     * [0, 2{A}, 2{B}]. An exception is printed and skips the adapter notify for that pass, even if
     * scrollItems was already cleared.
     */
    public final void loadScrollItems() {
        Log.d("ruken_test", "initScrollView: ");
        try {
            List<PageData> display = new HomeDataHelper(currentDate).buildHomeLayoutItems(mContext);
            scrollItems.clear();
            if (display != null && display.size() > 0) {
                for (int i = 0; i < display.size(); i++) {
                    PageData pageData = display.get(i);
                    // Page 1 widgets get an x position before the page is kept: the first from
                    // getModuleIconLeft, each later one from getModuleIconRight.
                    if (pageData.getPageIndex() == 0 || pageData.getPageIndex() == 1 || pageData.getPageIndex() == 99) {

                        if (pageData.getPageIndex() == 1) {
                            List<WidgetInfo> moduleItems = pageData.getWidgets();
                            for (int j = 0; j < moduleItems.size(); j++) {
                                // Removing at j and re-inserting at j keeps the order and the size
                                // unchanged, so the loop bound stays valid while each item is
                                // updated.
                                WidgetInfo item = moduleItems.remove(j);
                                if (j == 0) {
                                    item.setX(new HomeDataHelper().getModuleIconLeft(item));
                                } else {
                                    item.setX(new HomeDataHelper().getModuleIconRight(item));
                                }
                                moduleItems.add(j, item);
                            }
                            pageData.setWidgets(moduleItems);
                        }

                        scrollItems.add(pageData);

                    } else {
                        // every widget of this item gets a row of its own
                        List<WidgetInfo> widgetInfos = pageData.getWidgets();
                        if (widgetInfos != null && widgetInfos.size() > 0) {
                            for (WidgetInfo childItem : widgetInfos) {
                                PageData viewPageData = new PageData();
                                List<WidgetInfo> childItems = new ArrayList<>();
                                childItems.add(childItem);
                                viewPageData.setPageIndex(2);
                                viewPageData.setWidgets(childItems);
                                scrollItems.add(viewPageData);
                            }
                        }


                    }
                }
            }
            // The adapter gets the current date as its title and then redraws every row, because
            // the list may have changed entirely.
            listAdapter.setTitle(currentDate);
            listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets currentDate to today, so it throws away any day the user picked; onStatusChanged and
     * the unbound paths rely on this. The month label adds 1 because Calendar months start at 0.
     * It styles the date and avatar backgrounds before the null-user return, so they are drawn
     * even with no user.
     */
    public final void updateHeaderDate() {
        Calendar calendar1 = Calendar.getInstance();
        dateText.setText(StringUtils.getMonthName(mContext, calendar1.get(Calendar.MONTH) + 1));
        currentDate = DateUtils.getTodayDate();
        dateText.setTextColor(SkinCompatResources.getColor(mContext, R.color.home_top_text_color));
        dateText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, mContext)
                , DisplayUtils.dp2px(22, mContext), 0, SkinCompatResources.getColor(mContext, R.color.theme_text_color5), SkinCompatResources.getColor(mContext, R.color.theme_text_color6)));
        personalIcon.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, mContext)
                , DisplayUtils.dp2px(22, mContext), 0, SkinCompatResources.getColor(mContext, R.color.theme_color), SkinCompatResources.getColor(mContext, R.color.theme_bg_color)));
        UserInfo userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return;
        }
        // With no avatar URL, the gender default icon is used. Otherwise Glide loads the URL with
        // a circular crop.
        if (TextUtils.isEmpty(userInfo.getIconUrl())) {
            setPersonalIconByGender(userInfo);
        } else {
            RequestOptions circleBitmap = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(this).load(userInfo.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed avatar load falls back to the gender default icon; returning true
                    // keeps Glide's own failure handling from clearing it.
                    setPersonalIconByGender(userInfo);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(circleBitmap).into(personalIcon);
        }
    }

    /**
     * Order matters here. mContext is already set by onCreateView, and initRefreshHeader must run
     * before hideErrorView and errorText get listeners. On first creation the adapter receives
     * currentDate before updateHeaderDate sets it; loadScrollItems later passes the date through
     * setTitle.
     */
    public final void initViews(View view) {

        syncAnimationHelper = new GlideImageLoader();
        shareHelper = new DialUpdateShareHelper(getActivity());
        shareHelper.setDialUpdating(true);
        recyclerView = view.findViewById(R.id.recycler_view);
        weekView = view.findViewById(R.id.week_view);
        topBgImage = view.findViewById(R.id.iv_top_bg);
        weekBgLayout = view.findViewById(R.id.layout_week_bg);
        shareLayout = view.findViewById(R.id.layout_share);
        syncShowLayout = view.findViewById(R.id.layout_sync_show);
        syncShowIcon = view.findViewById(R.id.iv_sync_show);
        syncShowLayout.setOnClickListener(this);

        refreshView = view.findViewById(R.id.view_refresh);
        contentView = view.findViewById(R.id.content_view_one);
        personalIcon = view.findViewById(R.id.iv_personal);

        dateText = view.findViewById(R.id.tv_date);
        topMainText = view.findViewById(R.id.top_main_view);

        try {
            // An exception from the header setup is only printed, and view setup continues.
            initRefreshHeader();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        personalIcon.setOnClickListener(this);
        dateText.setOnClickListener(this);

        weekView.setOnCallBack(this);

        topMainText.setOnClickListener(this);
        hideErrorView.setOnClickListener(this);
        errorText.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new MainOneAdapter(getLifecycle(), getMainActivity(), scrollItems, currentDate, this);
        recyclerView.setAdapter(listAdapter);

        updateHeaderDate();
        ThemeManager.getInstance().getStyle();

        // Starts a rank load with no callback, so its result is not handled here.
        new RankManager().startRankLoad(mContext, null);

        // Adds the three child fragments and applies the current contentMode, which is 0 on first
        // creation, so the content area starts hidden.
        updateContentFragments();


    }

    /**
     * isGender true picks personal_icon_one and false picks the female icon. A null user leaves
     * the icon as it was.
     */
    public final void setPersonalIconByGender(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.isGender()) {
                personalIcon.setImageResource(R.drawable.personal_icon_one);
            } else {
                personalIcon.setImageResource(R.drawable.personal_icon_female_one);
            }
        }
    }

    /**
     * 重启蓝牙
     */
    public final void resetBluetooth() {
        // Turns the adapter off, then after 1 s on uiHandler asks the system to turn it back on
        // through ACTION_REQUEST_ENABLE, but only if an adapter exists and is still off. A failure
        // to start that activity is printed. With no Bluetooth adapter, nothing happens.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != BluetoothAdapter.getDefaultAdapter() &&
                        !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    try {
                        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Uses the activity's fragment manager, so the children belong to the activity, not to this
     * fragment. Each child is added once into content_view_one. Mode 0 hides all three and the
     * container, modes 1 to 3 show exactly one, and any other mode leaves the transaction with
     * only its adds. The commit runs asynchronously.
     */
    public void updateContentFragments() {
        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.theme_bg_color));

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        if (healthFragment == null) {
            transaction.add(R.id.content_view_one, healthFragment = new DialListFragment());
        }
        if (cardFragment == null) {
            transaction.add(R.id.content_view_one, cardFragment = new CardFragment());
        }

        if (contentFragment == null) {
            transaction.add(R.id.content_view_one, contentFragment = new StyleListFragment());
        }

        if (contentMode == 0) {
            //默认只展示背景
            contentView.setVisibility(View.GONE);
            if (healthFragment != null) {
                transaction.hide(healthFragment);
            }
            if (cardFragment != null) {
                transaction.hide(cardFragment);
            }
            if (contentFragment != null) {
                transaction.hide(contentFragment);
            }

        } else if (contentMode == 1) {
            //个性Style
            if (healthFragment != null) {
                transaction.hide(healthFragment);
            }
            if (cardFragment != null) {
                transaction.hide(cardFragment);
            }

            if (contentFragment != null) {
                transaction.show(contentFragment);
            }

        } else if (contentMode == 2) {
            //卡片
            if (healthFragment != null) {
                transaction.hide(healthFragment);
            }
            if (cardFragment != null) {
                transaction.show(cardFragment);
            }
            if (contentFragment != null) {
                transaction.hide(contentFragment);
            }
        } else if (contentMode == 3) {
            //表盘
            if (healthFragment != null) {
                transaction.show(healthFragment);
            }
            if (cardFragment != null) {
                transaction.hide(cardFragment);
            }

            if (contentFragment != null) {
                transaction.hide(contentFragment);
            }
        }

        transaction.commit();

    }

    /**
     * The button background is redrawn on every call. 0 shows the static connected image, 1 and 3
     * the animated main_sync gif, and 2 the disconnected image; any other value only restyles the
     * background. Load errors are printed.
     */
    public void updateSyncIcon(int sync) {
        try {
            syncShowLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, mContext)
                    , DisplayUtils.dp2px(22, mContext), 0,
                    SkinCompatResources.getColor(mContext, R.color.theme_text_color5),
                    SkinCompatResources.getColor(mContext, R.color.theme_text_color6)));
            if (sync == 0) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
                Glide.with(mContext).load(R.drawable.main_sync_connect).apply(options).into(syncShowIcon);

            } else if (sync == 1 || sync == 3) {
                syncAnimationHelper.loadRoundedGif(mContext,
                        syncAnimationHelper.getDrawableId("main_sync", mContext), syncShowIcon);
            } else if (sync == 2) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
                Glide.with(mContext).load(R.drawable.show_disconnect).apply(options).into(syncShowIcon);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown at most once per day when the user ticks the dialog's checkbox. CONNECT_ERROR_TIME
     * holds the day of the last tick, and a match with today skips the dialog.
     */
    public final void showConnectErrorDialog() {
        try {
            String connectTime = PrefsUtils.getString2(mContext, "CONNECT_ERROR_TIME", "");
            if (connectTime.equals(DateUtils.getTodayDate())) {
                return;
            }
            DialogManager.getInstance().showConnectFailDialog(mContext, getString(R.string.dialog_connectFailTitle),
                    getString(R.string.dialog_connectFailTips), getString(R.string.dialog_help),
                    getString(R.string.dialog_cancel), 220);

            // All three callbacks store today when the checkbox is ticked. onConnectCancelled also
            // opens ConnectHelpActivity with flag 0, and onSelectionChanged restarts Bluetooth
            // through resetBluetooth.
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {

                @Override
                public void onSelectionConfirmed(boolean checked) {
                    if (checked) {
                        PrefsUtils.putString2(mContext, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onConnectCancelled(boolean checked) {
                    Intent intent = new Intent(mContext, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    if (checked) {
                        PrefsUtils.putString2(mContext, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionChanged(boolean isChecked) {
                    resetBluetooth();
                    if (isChecked) {
                        PrefsUtils.putString2(mContext, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * Replaces any pending timeout with a fresh 20 s one, then shows the animation and the
     * "syncing" text in place of the top background.
     */
    public final void showSyncingState() {

        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.postDelayed(connectTimeoutTask, 20000);
        syncGifView.setVisibility(View.VISIBLE);
        syncStateText.setVisibility(View.VISIBLE);
        syncStateText.setText(getString(R.string.home_stateSyncing));
        syncStateIcon.setVisibility(View.INVISIBLE);
        topBgImage.setVisibility(View.GONE);

    }

    /**
     * With a bound device, the animated icon is shown. A type-two device with no sync pending
     * starts a sync and marks it pending. Otherwise the text changes to "connecting" and
     * updateDeviceMac is called, and the 20 s timeout from showSyncingState stays armed.
     */
    public final void startConnect() {
        showSyncingState();
        if (WatchController.getInstance().hasBoundDevice()) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainOneFragment", " startConnect  has bandDevice ");
            updateSyncIcon(3);
            if (WatchController.getInstance().isDeviceTypeTwo() && !hasPendingSync) {
                WatchController.getInstance().startSync(false);
                hasPendingSync = true;
            } else {
                syncStateText.setText(R.string.home_stateConnecting);
                WatchController.getInstance().updateDeviceMac();
            }
        } else {
            // Without a bound device, the syncing UI is undone at once: the timeout is cancelled,
            // the date resets to today, and the unbound banner is shown. The banner sets
            // scrollLocked, so the header stays open until the user acts on it.
            updateSyncIcon(2);
            uiHandler.removeCallbacks(connectTimeoutTask);
            syncStateIcon.setVisibility(View.INVISIBLE);
            syncGifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            topBgImage.setVisibility(View.VISIBLE);
            updateHeaderDate();
            showConnectStatus(2);
            scheduleHideSyncState();
            hasPendingSync = false;
        }
        Log.d("MainOneFragment", "startConnect: ");
    }


    /**
     * scrollLocked is set immediately, but the banner, its text and errorState are applied 100 ms
     * later on uiHandler. Status 1 gives the pull-down text, 0 the reconnect text, and any other
     * value the unbound text with errorState 2.
     */
    public final void showConnectStatus(int status) {
        scrollLocked = true;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                topBgImage.setVisibility(View.GONE);


                try {
                    if (status == 1) {
                        errorText.setText(getString(R.string.home_statePullDown));
                        errorState = 1;
                    } else if (status == 0) {
                        errorText.setText(getString(R.string.home_stateReconnect));
                        errorState = 0;
                    } else {
                        errorText.setText(getString(R.string.home_stateUnbound));
                        errorState = 2;
                    }
                    errorText.setTextColor(SkinCompatResources.getColor(mContext, R.color.home_top_text_color));

                    errorText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, mContext), DisplayUtils.dp2px(22, mContext)
                            , 0, SkinCompatResources.getColor(mContext, R.color.home_error_bg), SkinCompatResources.getColor(mContext, R.color.theme_top_bg_color_main)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, 100);

    }

    @Override
    public void onDateSelected(String date) {
        currentDate = date;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(DateUtils.parseDateToMillis(currentDate));
        dateText.setText(StringUtils.getMonthName(mContext, calendar1.get(Calendar.MONTH) + 1));

        dateText.setTextColor(SkinCompatResources.getColor(mContext, R.color.home_top_text_color));
        loadScrollItems();
    }


    @Override
    public void onPrepare() {
        updateBackgroundTheme();
        loadScrollItems();
    }

    @Override
    public void onMessageReceived(int messageType, Object data) {
        super.onMessageReceived(messageType, data);
        // Messages that arrive before the view is ready, or after it is gone, are dropped.
        if (!isViewReady()) {
            return;
        }
        // Message 32 clears any banner and unlocks the header, then restarts the syncing display.
        // The 30 s timeout posted here is replaced inside showSyncingState by a 20 s one, so the
        // failure shows 20 s after this message. Open dialogs are closed.
        if (messageType == 32) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                        scrollLocked = false;
                        refreshView.stopRefresh();
                    }
                    uiHandler.removeCallbacks(connectTimeoutTask);
                    uiHandler.postDelayed(connectTimeoutTask, 30 * 1000L);
                    topBgImage.setVisibility(View.GONE);

                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateIcon.setVisibility(View.INVISIBLE);
                    syncStateText.setText(getString(R.string.home_stateSyncing));
                    showSyncingState();
                    DialogManager.getInstance().dismissAll();
                    refreshConnectionView();
                }
            });

        } else if (messageType == 25) {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (syncStateText != null && syncStateText.getVisibility() == View.VISIBLE) {
                        syncStateText.setText(getString(R.string.home_stateConnectedFailed));
                        uiHandler.removeCallbacks(connectTimeoutTask);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.sync_fail);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(mContext, R.color.main_sync_img_color));
                        syncGifView.setVisibility(View.INVISIBLE);
                        hasPendingSync = false;
                        uiHandler.postDelayed(hideSyncTask, 2000);
                        showConnectStatus(0);
                        scheduleHideSyncState();
                    }
                    refreshConnectionView();

                }
            });

        } else if (messageType == 8194) {
            if (isViewReady()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showConnectErrorDialog();
                    }
                });
            }
        }
    }

    /**
     * The firmware check runs at once. The success display waits 2 s and is skipped if the view is
     * gone by then. The status value itself is not examined here.
     */
    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        shareHelper.checkFirmwareVersion();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewReady()) {
                    return;
                }

                // A leftover banner is hidden, but scrollLocked is not reset here.
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }

                uiHandler.removeCallbacks(connectTimeoutTask);
                syncStateText.setText(R.string.home_stateFinish);
                // The success icon is made visible only if the header text is already showing, so
                // a finish with a collapsed header changes nothing on screen.
                if (syncStateText.getVisibility() == View.VISIBLE) {
                    syncStateIcon.setVisibility(View.VISIBLE);
                    topBgImage.setVisibility(View.GONE);
                }
                syncStateIcon.setImageResource(R.drawable.sync_over);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(mContext, R.color.main_sync_img_color));
                syncGifView.setVisibility(View.INVISIBLE);
                scheduleHideSyncState();
                hasPendingSync = false;

                Log.d("MainOneFragment", "run:  over 0");
                // The day jumps back to today after a sync. The week strip follows 300 ms later,
                // again only if the view still exists.
                updateHeaderDate();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewReady()) {
                            return;
                        }
                        weekView.setDate(currentDate);
                    }
                }, 300);
                loadScrollItems();
            }
        }, 2000);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {

                currentDate = data.getStringExtra("date");
                onDateSelected(currentDate);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weekView.setDate(currentDate);
                    }
                }, 300);
            }
        } else if (requestCode == 1004) {
            syncShowLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCallBack(int status) {
        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + status);
        SensorType type = SensorType.valueOf(status);
        switch (type) {
            case SLEEP:
                Intent sleepIntent = new Intent(mContext, SleepActivity.class);
                sleepIntent.putExtra("DATE", currentDate);
                startActivity(sleepIntent);
                break;
            case HEART_RATE:
                Intent heartIntent = new Intent(mContext, HeartRateActivity.class);
                heartIntent.putExtra("DATE", currentDate);
                startActivity(heartIntent);
                break;
            case STRESS:
                Intent stressIntent = new Intent(mContext, StressActivity.class);
                stressIntent.putExtra("DATE", currentDate);
                startActivity(stressIntent);
                break;
            case SAO2:
                Intent oxygenIntent = new Intent(mContext, BloodOxygenActivity.class);
                oxygenIntent.putExtra("DATE", currentDate);
                startActivity(oxygenIntent);
                break;
            case TEMPERATURE:
                Intent temperatureIntent = new Intent(mContext, TemperatureActivity.class);
                temperatureIntent.putExtra("DATE", currentDate);
                startActivity(temperatureIntent);
                break;
            case ALARM:
                // The alarm list opens only for a type-two device; otherwise a tip dialog asks the
                // user to connect the watch.
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    Intent intent = new Intent(mContext, WatchScheduleListActivity.class);
                    intent.putExtra("ALARM_TYPE", 1);
                    startActivity(intent);
                } else {
                    DialogManager.getInstance().showTipDialogWithAction(mContext,
                            getString(R.string.toast_connectWatch));
                }
                break;
            case MMHG:
                Intent mmhgIntent = new Intent(mContext, BloodPressureActivity.class);
                mmhgIntent.putExtra("DATE", currentDate);
                startActivity(mmhgIntent);
                break;
            case GPS_SPORTS:
                startActivity(new Intent(mContext, SportListActivity.class));
                break;
            // FEMALE_CARE opens the date screen only when both lengths are saved, and otherwise
            // opens the setup screen with flag 1.
            case FEMALE_CARE:
                if (isFemaleCareSetup()) {
                    startActivity(new Intent(mContext, FemaleCareDateActivity.class));
                } else {
                    Intent intent = new Intent(mContext, FemaleCareActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_personal) {
            if (!DateUtils.isClickAllowed(800)) {
                return;
            }
            if(getMainActivity()!=null){
                getMainActivity().sideShow();
            }
        } else if (v.getId() == R.id.tv_date) {
            // The date label normally holds a month name. When it holds the unbound text instead,
            // the tap opens scanning and restores the month label; otherwise it opens the calendar
            // for result 1001.
            String error = getString(R.string.home_stateUnbound);
            if (dateText.getText().equals(error)) {
                startActivity(new Intent(mContext, ScanActivity.class));
                updateHeaderDate();
            } else {
                logUserEvent("home_date_click");
                startActivityForResult(new Intent(mContext, CalendarActivity.class), 1001);
            }


        } else if (v.getId() == R.id.main_page_dial) {
            // The device checks come after contentMode is set, so the mode is 2 even when the tap
            // is redirected. With no bound device the tap opens scanning. Without SDK type four,
            // or with the module off, it opens the leaderboard. Only then is the content area
            // shown.
            contentMode = 2;
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(mContext, ScanActivity.class));
                return;
            }
            if (!WatchController.getInstance().isSdkTypeFour() || !WatchController.getInstance().isModuleEnabled()) {
                startActivity(new Intent(mContext, DailyLeaderBoardActivity.class));
                return;
            }

            contentView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_notice) {
            if(getMainActivity()!=null){
                shareHelper.buildShareCard(shareLayout, getMainActivity(), uiHandler);
                logUserEvent("home_share_click");
            }

        } else if (v.getId() == R.id.tv_error) {

            // The banner's button follows errorState. For 2 (unbound) it opens scanning. For any
            // other value it reconnects, hides the banner and unlocks the header so hideSyncTask
            // can collapse it.
            if (errorState == 2) {
                startActivity(new Intent(mContext, ScanActivity.class));
            } else {
                startConnect();
                errorLayout.setVisibility(View.GONE);
                topBgImage.setVisibility(View.GONE);
                scrollLocked = false;
            }
        } else if (v.getId() == R.id.hide_error) {
            // Dismissing the banner restores the top background and collapses the header at once.
            errorLayout.setVisibility(View.GONE);
            topBgImage.setVisibility(View.VISIBLE);
            scrollLocked = false;
            refreshView.stopRefresh();
        } else if (v.getId() == R.id.layout_sync_show) {
            // For a type-two device, the icon animates and a sync starts unless one is pending.
            // Otherwise the tap opens scanning only when no device is bound.
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                updateSyncIcon(1);
                if (!hasPendingSync) {
                    WatchController.getInstance().startSync(false);
                    hasPendingSync = true;
                }
            } else {
                if (!WatchController.getInstance().hasBoundDevice()) {
                    startActivity(new Intent(mContext, ScanActivity.class));
                }
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_one, container, false);
        // mContext must be set before initViews, which uses it throughout.
        mContext = getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only the two named runnables are removed here. Anonymous ones posted by
        // updateBackgroundTheme, showConnectStatus or resetBluetooth can still run after the view
        // is destroyed. hasPendingSync is cleared so a recreated view can start a sync again.
        super.onDestroyView();
        shareHelper.setDialUpdating(false);
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.removeCallbacks(hideSyncTask);
        DialogManager.getInstance().dismissAll();
        hasPendingSync = false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent envMessage) {
        if (isViewReady()) {
            shareHelper.onEventMessage(envMessage);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            int locationResult = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationResult != PackageManager.PERMISSION_GRANTED) {
                PermissionPrefs.putBoolean(mContext, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ResumeEvent());
        shareHelper.openStoreIfOutdated(mContext);
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");
        if(getMainActivity()!=null){
            getMainActivity().setBgDrawable();
        }
        refreshSyncingUi();
        updateBackgroundTheme();
        refreshConnectionView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a dial shop list fetch with no callback on every start.
        DialManager.getInstance().fetchDialShopList(null);
    }

    @Override
    public void onValueUpdated(int status) {
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.postDelayed(connectTimeoutTask, 20 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(HomeRefreshEvent event) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadScrollItems();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(BottomPageEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isViewReady()) {
                    if(getMainActivity()!=null){
                        getMainActivity().clickBottomPage(3);
                    }
                    EventBus.getDefault().post(new LabeledValue(1048833));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntHolder event) {

        if (event != null && event.getValue() == 2) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        int hasPermission = ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.CAMERA);
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    1001);
                        } else {
                            startActivity(new Intent(mContext, MirrorActivity2.class));
                        }
                    }

                }
            });

        }

    }

}
