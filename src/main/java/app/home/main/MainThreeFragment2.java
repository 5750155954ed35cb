/*
 * Home dashboard that shows the selected day's activity banner, a two-column grid of health
 * widgets, and a pull-to-refresh header reporting watch connection and sync progress. initViews
 * wires the views and the refresh header. initScrollView rebuilds the banner and grid from
 * HomeDataHelper when the date changes, the fragment resumes or prepares, a sync finishes, or a
 * HomeRefreshEvent arrives. Sync state lives in isSyncing, errorShown, headerReleased and
 * errorState. It is driven by startConnect, the base-class callbacks onMessageReceived,
 * onStatusChanged and onValueUpdated, and two Runnables on uiHandler: syncTimeoutTask turns a
 * stalled sync into a failure, and hideErrorTask resets the header afterwards. Widget taps return
 * through onCallBack and header taps through onClick, and both open detail screens.
 */
package app.home.main;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.female.FemaleCareActivity;
import com.dorlebex.hitfitpro.female.FemaleCareDateActivity;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.camera.MirrorActivity2;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.skin.view.ThreeIndicatorView;
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewThree;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarOneView;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;
import com.zhpan.bannerview.BannerViewPager;

import core.event.ResumeEvent;
import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;
import app.model.LabeledValue;
import app.model.count.IntHolder;
import app.model.event.HomeRefreshEvent;
import app.model.event.BottomPageEvent;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.device.WatchController;
import dial.callback.DialUpdateEvent;
import app.dial.manager.DialManager;
import app.firmware.FirmwareUpdater;
import app.home.dashboard.HomeDataHelper;
import app.home.banner.MainThreeAdapter;
import app.home.banner.ThreeBannerAdapter;
import app.callback.IntCallback;
import app.ui.base.BaseFragment;
import app.main.decoration.SpaceDecoration;
import app.health2.PageData;
import app.health2.SensorType;
import app.health2.UserType;
import app.health2.WidgetInfo;
import app.dial.firmware.DialUpdateShareHelper;
import app.pk.rank.PkManager;
import app.pk.rank2.RankManager;
import app.skin.ThemeManager;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.net.ApiManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

/**
 * The fragment is its own click listener for the header views and its own date listener for the
 * week calendar. It is also the IntCallback handed to MainThreeAdapter in initViews, so widget
 * taps come back to onCallBack as SensorType codes.
 */
public class MainThreeFragment2 extends BaseFragment implements View.OnClickListener, WeekCalendarOneView.DateSelectListener, IntCallback {

    public RecyclerView recyclerView;

    public MainThreeAdapter adapter;
    /**
     * Selected day as a date string. refreshHeader sets it to today, and onDateSelected and the
     * CalendarActivity result replace it. It is passed to the banner, the adapter subtitle and the
     * detail screens opened from onCallBack.
     */
    public String date;

    public BannerViewPager bannerViewPager;
    public ThreeBannerAdapter bannerAdapter;
    public ImageView personalIcon;
    public TextView dateText;
    public LinearLayout shareLayout;
    public XRefreshView refreshView;

    public ImageView gifView;
    public TextView syncStateText;
    public ConstraintLayout errorLayout;
    public LinearLayout contentViewTwo;
    public View syncShowLayout;
    public ImageView syncShowIcon;

    public IndicatorView indicatorView;

    public GlideImageLoader gifLoader;
    public ImageView syncStateIcon;
    public ImageView hideErrorView;

    public TextView errorText;
    public DialUpdateShareHelper shareHelper;
    public Context context;

    /**
     * Main-thread handler that owns the delayed sync tasks. onDestroyView removes syncTimeoutTask
     * and hideErrorTask from this handler only, so those tasks must be posted here to stay
     * cancelable.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a pull reaches the 129 dp release distance in onHeaderMove. When the header offset
     * is exactly at that distance, the flag decides between starting a sync and stopping the
     * refresh, and it is cleared once the sync starts.
     */
    public boolean headerReleased = false;


    /**
     * A single shared instance, so removeCallbacks followed by postDelayed restarts its countdown
     * rather than stacking copies. onStatusChanged, the unbound branch of startConnect, message 25
     * and onDestroyView remove it.
     */
    public Runnable syncTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // 设备连接失败处理
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " showGifRunTimeOut " + WatchController.getInstance().isDeviceTypeTwo());
            // When isDeviceTypeTwo is false, the timeout is reported as a connection failure with
            // the reconnect error row (state 0). Otherwise it is reported as a sync failure with
            // the pull-down error row (state 1), and FirmwareUpdater.startUpdate is also called
            // with arguments 3 and 0.
            if (!WatchController.getInstance().isDeviceTypeTwo()) {
                syncStateText.setText(R.string.home_stateConnectedFailed);
                showErrorState(0);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                // hideErrorTask runs 1.5 s later and clears the icon and text. Because
                // showErrorState has already set errorShown, it leaves the refresh header open
                // with the error row visible.
                scheduleHideError();
            } else {
                showErrorState(1);
                syncStateText.setText(R.string.home_stateSyncFailed);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleHideError();
                new FirmwareUpdater().startUpdate(context, 3,0);
            }

        }
    };


    /**
     * True from the moment startSync is requested by startConnect or the sync button.
     * hideErrorTask, the completion post in onStatusChanged, a message-25 failure and
     * onDestroyView clear it. While it is true, onHeaderMove ignores pulls and refreshConnectState
     * leaves the sync button alone.
     */
    public boolean isSyncing;

    public final void postSyncRefresh() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ThemeManager.getInstance().getStyle();
                UserType.TEEN.value();
            }
        }, 400);
    }

    /**
     * Picks the image for the small sync button. State 2 (disconnect image) is used when
     * isDeviceTypeTwo is false, and state 0 (connect image) when it is true and no sync is
     * running. During a sync the running animation is left as it is.
     */
    public final void refreshConnectState() {
        if (!WatchController.getInstance().isDeviceTypeTwo()) {
            updateSyncIcon(2);
        } else if (!isSyncing) {
            updateSyncIcon(0);
        }
    }

    /**
     * Always posts the same hideErrorTask instance, so the removeCallbacks in onDestroyView
     * cancels every post made here.
     */
    public final void scheduleHideError() {
        uiHandler.postDelayed(hideErrorTask, 1500);
    }

    /**
     * Both stored values default to 0, and a zero in either one counts as not configured. For
     * example, a menstrual length of 5 with a period length of 0 returns false, so onCallBack
     * opens the setup screen instead of the date view.
     */
    public final boolean isFemaleCareSet() {
        int menstrualPeriod = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        int menstrualCycle = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        return !(menstrualPeriod == 0 || menstrualCycle == 0);
    }

    /**
     * Restarts the 20 s timeout before showing the animation, so repeated calls push the failure
     * further out. The views used here belong to the refresh header, so initRefreshView must have
     * filled them first.
     */
    public final void showSyncingState() {
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.postDelayed(syncTimeoutTask, 20000);

        gifView.setVisibility(View.VISIBLE);
        syncStateText.setVisibility(View.VISIBLE);
        syncStateText.setText(getString(R.string.home_stateSyncing));
        syncStateIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the header to idle after a finish or a failure, and updates the sync button through
     * refreshConnectState. stopRefresh is skipped while an error row is requested, so the header
     * stays open until hide_error is tapped or message 32 closes it.
     */
    public Runnable hideErrorTask = new Runnable() {
        @Override
        public void run() {
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            isSyncing = false;
            refreshConnectState();
            if (!errorShown) {
                refreshView.stopRefresh();
            }
        }
    };

    /**
     * Rebuilds both the banner and the grid for the current date. The banner is fully configured
     * only on the first call; later calls only hand new cards to refreshData. The indicator
     * callback mirrors the banner page into indicatorView, and a page tap opens DailyDataActivity
     * with the page position as DAILY_TYPE and the current date.
     */
    public final void initScrollView() {
        Log.d("ruken_test", "initScrollView: ");
        List mListDate = new HomeDataHelper(date).buildActivityCards(HitFitApplication.getInstance(), this.date);
        if (bannerAdapter == null) {
            bannerAdapter = new ThreeBannerAdapter();
            bannerViewPager.setIndicatorSlideMode(4).setIndicatorView(new ThreeIndicatorView(this.getContext(), i -> setIndicatorCurrent(i))).setLifecycleRegistry(this.getLifecycle())
                    .setPageMargin(0).setIndicatorVisibility(View.GONE).setRevealWidth(0).setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                        @Override
                        public void onPageClick(View view, int i) {
                            Intent intent = new Intent(context, DailyDataActivity.class);
                            intent.putExtra("DAILY_TYPE", i);
                            intent.putExtra("DAILY_DATE", date);
                            context.startActivity(intent);
                        }
                    }).setAdapter(bannerAdapter).setInterval(10000).create(mListDate);
        } else {
            bannerViewPager.refreshData(mListDate);
        }
        // Pages with index 0 are dropped. The page with index 99 is kept whole and appended last;
        // if several pages carry 99, the last one seen wins. Widgets from every other page are
        // flattened so that each becomes its own single-widget page with index 1, which is one
        // grid cell. An exception after items.clear() leaves the list partly filled and skips
        // notifying the adapter.
        try {
            List<PageData> pageData = new HomeDataHelper(date).buildHomeLayoutItems(context);
            // items is the same list the adapter was constructed with, so it is cleared and
            // refilled in place rather than replaced.
            items.clear();
            PageData pageDataThree = null;
            List<WidgetInfo> widgetInfoList = new ArrayList<>();
            List<PageData> pageDataList = new ArrayList<>();
            // Index 0 holds the regular card color and index 1 the theme color used for
            // highlighted cells.
            int[] colors = {SkinCompatResources.getColor(context, R.color.component_bg_color1), SkinCompatResources.getColor(context, R.color.theme_color)};
            if (pageData != null && pageData.size() > 0) {
                for (int i = 0; i < pageData.size(); i++) {
                    PageData pageDataItem = pageData.get(i);
                    if (pageDataItem.getPageIndex() != 0) {
                        if(pageDataItem.getPageIndex() == 99){
                            pageDataThree = pageDataItem;
                        }else {
                            List<WidgetInfo> widgetInfos = pageDataItem.getWidgets();
                            if (widgetInfos != null && widgetInfos.size() > 0) {
                                widgetInfoList.addAll(widgetInfos);
                            }
                        }
                    }
                }
            }
            List<PageData> parGroupAList = new ArrayList<>();
            for (int i = 0; i < widgetInfoList.size(); i++) {
                WidgetInfo widgetInfo = widgetInfoList.get(i);
                PageData pageDataItem = new PageData();
                pageDataItem.setPageIndex(1);
                // pageDataList.size() is the 0-based position this widget is about to take, so
                // cells 1, 4 and 9 get the theme color plus an icon from getModuleIconMainThree
                // through setY. For example, the fifth widget sees size 4 and is highlighted,
                // while the sixth sees 5 and gets the regular color.
                if (pageDataList.size() == 1 || pageDataList.size() == 4 || pageDataList.size() == 9) {
                    widgetInfo.setHeight(colors[1]);
                    widgetInfo.setY(new HomeDataHelper().getModuleIconMainThree(widgetInfo));
                } else {
                    widgetInfo.setHeight(colors[0]);
                }
                List<WidgetInfo> widgtes = new ArrayList<>();
                widgtes.add(widgetInfo);
                pageDataItem.setWidgets(widgtes);
                pageDataList.add(pageDataItem);
            }
            items.addAll(pageDataList);
            // Keeps the 99 page after every widget cell, so it always renders at the end of the
            // grid.
            if (pageDataThree != null) {
                items.add(pageDataThree);
            }
            // The adapter keeps its own copy of the date from construction, so the current date is
            // pushed to it on every rebuild.
            adapter.setSubtitle(date);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the date string to millis and reformats it with the "MM / dd" pattern, then
     * reapplies the skin's top text color so a theme change is picked up.
     */
    public void updateDate() {
        dateText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(date), "MM / dd"));
        dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
    }

    /**
     * Always resets the button background first. States 0 and 2 load static images with 20 dp
     * rounded corners (connect and disconnect), while states 1 and 3 both play the main_sync gif.
     * The sync button uses state 1 and startConnect uses state 3. Any other value only resets the
     * background.
     */
    public void updateSyncIcon(int state) {
        syncShowLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2.0F, context), DisplayUtils.dp2px(22.0F, context), 0, SkinCompatResources.getColor(context, R.color.main_sync_bg_color_solid), SkinCompatResources.getColor(context, R.color.main_sync_bg_color)));
        if (state == 0) {
            RoundedCorners roundedCorners = new RoundedCorners(DisplayUtils.dp2px(20.0F, HitFitApplication.getInstance()));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(context).load(R.drawable.main_sync_connect).apply(options).into(syncShowIcon);
        } else if (state == 1) {
            gifLoader.loadRoundedGif(context, gifLoader.getDrawableId("main_sync", context), syncShowIcon);
        } else if (state == 2) {
            RoundedCorners roundedCorners = new RoundedCorners(DisplayUtils.dp2px(20.0F, HitFitApplication.getInstance()));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            Glide.with(context).load(R.drawable.show_disconnect).apply(options).into(syncShowIcon);
        } else if (state == 3) {
            gifLoader.loadRoundedGif(context, gifLoader.getDrawableId("main_sync", context), syncShowIcon);
        }
    }

    /**
     * True while an error row is requested, and hideErrorTask reads it to keep the header open. It
     * is set before the 100 ms delayed display, so a hideErrorTask that runs in between already
     * sees it.
     */
    public boolean errorShown = false;

    /**
     * Maps the caller's state to the error text and stores the kind in errorState, which onClick
     * reads for tv_error. State 1 shows the pull-down hint, state 0 shows reconnect, and any other
     * value shows unbound and is stored as 2, so a tap then opens ScanActivity.
     */
    public final void showErrorState(int state) {
        errorShown = true;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);

                try {
                    if (state == 1) {
                        errorText.setText(getString(R.string.home_statePullDown));
                        errorState = 1;
                    } else if (state == 0) {
                        errorText.setText(getString(R.string.home_stateReconnect));
                        errorState = 0;
                    } else {
                        errorText.setText(getString(R.string.home_stateUnbound));
                        errorState = 2;
                    }
                    errorText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    errorText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2.0F, context), DisplayUtils.dp2px(22.0F, context), 0, SkinCompatResources.getColor(context, R.color.home_error_bg), SkinCompatResources.getColor(context, R.color.theme_color)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Installs the custom header and copies its child views into fields used by all the sync and
     * error methods. If this throws, those fields stay null, and initViews only prints the
     * exception.
     */
    public final void initRefreshView() throws Exception {
        MainRefreshHeaderViewThree refreshHeaderView = new MainRefreshHeaderViewThree(getContext());
        refreshView.setCustomHeaderView(refreshHeaderView);
        syncStateIcon = refreshHeaderView.getIv_sync_state();
        gifView = refreshHeaderView.getGif_view();
        syncStateText = refreshHeaderView.getTv_sync_state();
        errorLayout = refreshHeaderView.getError_layout();
        errorText = refreshHeaderView.getTv_error();
        hideErrorView = refreshHeaderView.getHide_error();
        refreshHeaderView.getLayout_sync_content();
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onHeaderMove(double v, int i) {
                // While a sync runs, header movement only logs. Otherwise the error row is hidden
                // and the second argument, compared with 129 dp converted to pixels, picks between
                // the release prompt (at or past the distance) and the pull-down prompt (below
                // it).
                if (!isSyncing) {
                    errorLayout.setVisibility(View.GONE);
                    if (i >= DisplayUtils.dp2px(129.0F, context)) {
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateText.setText(R.string.home_stateRelease);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_realse);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        headerReleased = true;
                    }
                    if (i < DisplayUtils.dp2px(129.0F, context)) {
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_down);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        syncStateText.setText(R.string.home_statePullDown);
                    }

                    // the header is back at the threshold: start syncing only after it was pulled past it
                    if (i == DisplayUtils.dp2px(129.0F, context)) {
                        if (headerReleased) {
                            startConnect();
                            headerReleased = false;
                            // The pk balance check runs only when PkManager reports canBalance,
                            // and only on a pull that starts a connect.
                            if (PkManager.getInstance().canBalance()) {
                                new HomeDataHelper().checkPkBalance(context);
                            }
                            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " pull down startConnect ");
                            // startRefresh keeps the header open in its refreshing state until
                            // hideErrorTask or an error dismissal calls stopRefresh.
                            refreshView.startRefresh();
                        } else {
                            refreshView.stopRefresh();
                        }

                    }
                }
                Log.d("MainThreeFragment", "onHeaderMove: " + i + " " + isSyncing + "  " + headerReleased);
            }

            @Override
            public void onRefresh() {
                Log.d("MainThreeFragment", "onRefresh: ");
            }

            @Override
            public void onLoadMore(boolean b) {
            }

            @Override
            public void onRelease(float v) {
                Log.d("MainThreeFragment", "onRelease: " + v);
            }

            @Override
            public void onRefresh(boolean b) {
                Log.d("MainThreeFragment", "onRefresh: " + b);
            }
        });
    }

    /**
     * Backing list shared with MainThreeAdapter; initScrollView refills it in place.
     */
    public List<PageData> items = new ArrayList<>();


    /**
     * Kind of error row last shown by showErrorState: 0 reconnect, 1 pull-down, 2 unbound. A tap
     * on tv_error opens ScanActivity for 2 and calls startConnect for the others.
     */
    public int errorState = 0;


    /**
     * Also resets date to today, so after a sync finishes, onStatusChanged rebuilds the grid for
     * today even if another day was selected. Without a current user, it stops after restyling the
     * background and leaves the previous avatar in place.
     */
    public final void refreshHeader() {
        date = DateUtils.getTodayDate();
        updateDate();
        personalIcon.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2.0F, context), DisplayUtils.dp2px(22.0F, context), 0, SkinCompatResources.getColor(context, R.color.theme_bg_color), SkinCompatResources.getColor(context, R.color.theme_color)));

        UserInfo user = DataManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        if (TextUtils.isEmpty(user.getIconUrl())) {
            setPersonalIconByGender(user);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // A failed avatar download falls back to the gender drawable. Returning true keeps
            // Glide's own failure handling from clearing it.
            Glide.with(this).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    setPersonalIconByGender(user);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(personalIcon);
        }
    }

    /**
     * Must run after onCreateView has set context. initRefreshView has to fill hideErrorView and
     * errorText before they get click listeners. The adapter is built with items and the date
     * field as it stands, before refreshHeader sets date to today. A rank load is started on every
     * view creation.
     */
    public final void initViews(View view) {
        gifLoader = new GlideImageLoader();
        shareHelper = new DialUpdateShareHelper(getActivity());
        // Paired with setDialUpdating(false) in onDestroyView, so the flag is true only while this
        // view exists.
        shareHelper.setDialUpdating(true);
        recyclerView = view.findViewById(R.id.recycler_view);
        bannerViewPager = view.findViewById(R.id.banner_view);
        personalIcon = view.findViewById(R.id.iv_personal);
        dateText = view.findViewById(R.id.tv_date);
        shareLayout = view.findViewById(R.id.layout_share);
        syncShowLayout = view.findViewById(R.id.layout_sync_show);

        syncShowIcon = view.findViewById(R.id.iv_sync_show);

        syncShowLayout.setOnClickListener(this);
        refreshView = view.findViewById(R.id.view_refresh);
        contentViewTwo = view.findViewById(R.id.content_view_two);
        ImageView sideIcon = view.findViewById(R.id.iv_side);
        indicatorView = view.findViewById(R.id.view_indicator);
        // Three dots, all in the top text color, starting on the first. The banner's
        // ThreeIndicatorView moves the selection through setIndicatorCurrent.
        indicatorView.setCurrent(0);
        indicatorView.setData(3, new int[]{SkinCompatResources.getColor(getActivity(), R.color.home_top_text_color), SkinCompatResources.getColor(getActivity(), R.color.home_top_text_color), SkinCompatResources.getColor(getActivity(), R.color.home_top_text_color)});
        try {
            initRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        personalIcon.setOnClickListener(this);
        dateText.setOnClickListener(this);

        hideErrorView.setOnClickListener(this);
        errorText.setOnClickListener(this);

        // Two vertical staggered columns. Each cell is one single-widget PageData built by
        // initScrollView, spaced 4 dp apart by SpaceDecoration.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dp2px(4.0F, getActivity())));
        adapter = new MainThreeAdapter(this.getLifecycle(), getMainActivity(), items, date, this);
        recyclerView.setAdapter(adapter);
        refreshHeader();
        ThemeManager.getInstance().getStyle();
        RankManager rankManager = new RankManager();
        rankManager.startRankLoad(context, null);
    }

    private void setIndicatorCurrent(int i) {
        indicatorView.setCurrent(i);
    }

    /**
     * isGender true selects the default personal icon and false selects the female one, while a
     * null user leaves the icon unchanged. This also serves as the fallback when the avatar
     * download fails in refreshHeader.
     */
    public final void setPersonalIconByGender(@Nullable UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.isGender()) {
                personalIcon.setImageResource(R.drawable.personal_icon_three);
            } else {
                personalIcon.setImageResource(R.drawable.personal_icon_female_three);
            }
        }
    }

    /**
     * Turns Bluetooth off, then asks the user to turn it back on.
     */
    public final void resetBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
        // Checked 1 s after disable, so the enable request is only made if the adapter then
        // reports it is off. A failure to start the system dialog is only printed.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BluetoothAdapter.getDefaultAdapter() != null &&
                        !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    // ble not opened
                    try {
                        Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(turnBTon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Returns early when CONNECT_ERROR_TIME already equals today's date, so once the user ticks
     * the checkbox, the dialog stays hidden for the rest of that day. Any exception while reading
     * prefs or showing the dialog is printed and nothing is shown.
     */
    public final void showConnectFailDialog() {
        try {
            String connectErrorDate = PrefsUtils.getString2(context, "CONNECT_ERROR_TIME", "");
            String today = DateUtils.getTodayDate();
            if (connectErrorDate.equals(today)) {
                return;
            }

            DialogManager.getInstance().showConnectFailDialog(context,
                    getString(R.string.dialog_connectFailTitle),
                    getString(R.string.dialog_connectFailTips),
                    getString(R.string.dialog_help),
                    getString(R.string.dialog_cancel),
                    220);
            // The listener is set on the shared DialogManager after the dialog is shown.
            // onConnectCancelled opens ConnectHelpActivity with flag 0, onSelectionChanged resets
            // Bluetooth, and onSelectionConfirmed only records the opt-out. Each of them stores
            // today's date when the box is checked.
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConnectCancelled(boolean isChecked) {
                    Intent intent = new Intent(context, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    if (isChecked) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionConfirmed(boolean isChecked) {
                    if (isChecked) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionChanged(boolean isChecked) {
                    // reset ble
                    resetBluetooth();
                    if (isChecked) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the syncing gif into the header's gif view and then rebuilds the content. onResume
     * calls it, so returning to the screen refreshes the grid.
     */
    public final void updateSyncGif() {
        int dr = gifLoader.getDrawableId("syncing", context);
        gifLoader.loadGifPlain(context, dr, gifView);
        initScrollView();
    }

    /**
     * Shared by the week calendar and the CalendarActivity result. The grid and banner are rebuilt
     * for the new date before the header label is updated.
     */
    @Override
    public void onDateSelected(String date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateToMillis(date));
        initScrollView();
        updateDate();
    }

    /**
     * Base-class preparation hook; it rebuilds the content for the current date.
     */
    @Override
    public void onPrepare() {
        postSyncRefresh();
        initScrollView();
    }

    /**
     * All UI work is posted to uiHandler and skipped while the view is not ready. Code 32 clears
     * any error row and shows the syncing state. Code 25 turns a visible syncing header into a
     * connection failure. Code 8194 shows the connection-failure dialog. Every other code is
     * ignored here.
     */
    @Override
    public void onMessageReceived(int what, Object obj) {
        super.onMessageReceived(what, obj);
        if (!isViewReady()) {
            return;
        }
        if (what == 32) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                        errorShown = false;
                        refreshView.stopRefresh();
                    }
                    uiHandler.removeCallbacks(syncTimeoutTask);
                    uiHandler.postDelayed(syncTimeoutTask, 30 * 1000);
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateIcon.setVisibility(View.INVISIBLE);
                    syncStateText.setText(getString(R.string.home_stateSyncing));
                    showSyncingState();
                    // Dismisses any open DialogManager dialog, such as the connection-failure
                    // dialog, once code 32 arrives.
                    DialogManager.getInstance().dismissAll();
                    refreshConnectState();
                }
            });
        } else if (what == 25) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // When the header is not showing sync text, no failure is drawn in it; only
                    // the small sync button is refreshed to match the connection.
                    if (syncStateText == null || syncStateText.getVisibility() != View.VISIBLE) {
                        refreshConnectState();
                        return;
                    }
                    syncStateText.setText(getString(R.string.home_stateConnectedFailed));
                    uiHandler.removeCallbacks(syncTimeoutTask);
                    syncStateIcon.setVisibility(View.VISIBLE);
                    syncStateIcon.setImageResource(R.drawable.sync_fail);
                    syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                    gifView.setVisibility(View.INVISIBLE);
                    isSyncing = false;
                    uiHandler.postDelayed(hideErrorTask, 2000);
                    showErrorState(0);
                    scheduleHideError();
                    refreshConnectState();
                }
            });
        } else if (what == 8194) {
            if (!isViewReady()) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showConnectFailDialog();
                }
            });
        }
    }

    /**
     * Sync completion is shown after 2 s on a separate main-thread handler. onDestroyView's
     * removals on uiHandler do not cancel this post, so it returns once the view is gone.
     */
    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // The firmware version check runs immediately on every status change, ahead of the delayed
        // UI update.
        shareHelper.checkFirmwareVersion();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewReady()) {
                    return;
                }
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }
                uiHandler.removeCallbacks(syncTimeoutTask);
                syncStateText.setText(R.string.home_stateFinish);
                // The finish icon is made visible only if the status text is already showing, so a
                // completion reached without the header open does not reveal an icon in the
                // collapsed header.
                if (syncStateText.getVisibility() == View.VISIBLE) {
                    syncStateIcon.setVisibility(View.VISIBLE);
                }
                syncStateIcon.setImageResource(R.drawable.sync_over);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleHideError();
                isSyncing = false;
                Log.d("MainThreeFragment", "run:  over 0");
                // refreshHeader resets date to today, so initScrollView below rebuilds the banner
                // and grid for today's date.
                refreshHeader();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
                initScrollView();
            }
        }, 2000L);
    }


    /**
     * Called on each progress update. It restarts the 20 s countdown, so the failure display
     * appears only after 20 s with no further update.
     */
    @Override
    public void onValueUpdated(int i) {
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.postDelayed(syncTimeoutTask, 20000);
    }

    /**
     * Code 1001 matches the CalendarActivity request from onClick, and a non-null result moves the
     * screen to the returned date. Code 1004 makes the sync button visible again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // 该字符串由CalendarActivity传过来的 包含年月日信息
            if (data != null) {
                String chooseDate = data.getStringExtra("date");
                this.date = chooseDate;
                onDateSelected(date);
            }
        } else if (requestCode == 1004) {
            syncShowLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receives a SensorType code from widget taps in the adapter, and calls rejected by
     * DateUtils.isClickAllowed(800L) return early. Day-based screens get the selected date as
     * DATE. An unmatched type does nothing.
     */
    @Override
    public void onCallBack(int i) {
        if (!DateUtils.isClickAllowed(800L)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + i);
        SensorType type = SensorType.valueOf(i);
        switch (type) {
            case SLEEP: {
                Intent intent = new Intent(context, SleepActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            }
            case HEART_RATE: {
                Intent intent = new Intent(context, HeartRateActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            }
            case STRESS: {
                Intent intent = new Intent(context, StressActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            }
            case SAO2: {
                Intent intent = new Intent(context, BloodOxygenActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            }
            case TEMPERATURE: {
                Intent intent = new Intent(context, TemperatureActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            }
            // The schedule list opens only when isDeviceTypeTwo is true; otherwise a tip dialog
            // asks the user to connect the watch.
            case ALARM: {
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    Intent intent = new Intent(context, WatchScheduleListActivity.class);
                    intent.putExtra("ALARM_TYPE", 1);
                    startActivity(intent);
                } else {
                    DialogManager.getInstance().showTipDialogWithAction(context, getString(R.string.toast_connectWatch));
                }
                break;
            }
            case MMHG: {
                Intent intent = new Intent(context, BloodPressureActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            }
            case GPS_SPORTS: {
                startActivity(new Intent(context, SportListActivity.class));
                break;
            }
            // Opens the date view when both female care values are non-zero; otherwise it opens
            // the setup screen with flag 1.
            case FEMALE_CARE: {
                if (isFemaleCareSet()) {
                    startActivity(new Intent(context, FemaleCareDateActivity.class));
                } else {
                    Intent intent = new Intent(context, FemaleCareActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dispatches by view id. Without a bound device, the dial entry opens scanning. With one, it
     * reveals contentViewTwo when the SDK type and module checks pass, and otherwise opens the
     * daily leaderboard.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_page_dial) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }
            if (WatchController.getInstance().isSdkTypeFour() && WatchController.getInstance().isModuleEnabled()) {
                contentViewTwo.setVisibility(View.VISIBLE);
            } else {
                startActivity(new Intent(context, DailyLeaderBoardActivity.class));
            }

        } else if (view.getId() == R.id.iv_personal) {
            if (DateUtils.isClickAllowed(800L)) {
                if (getMainActivity() != null) {
                    getMainActivity().sideShow();
                }
            }
        } else if (view.getId() == R.id.iv_notice) {
            if (getMainActivity() != null) {
                shareHelper.buildShareCard(shareLayout, getMainActivity(), uiHandler);
                logUserEvent("home_share_click");
            }
        } else if (view.getId() == R.id.tv_date) {
            logUserEvent("home_date_click");
            startActivityForResult(new Intent(context, CalendarActivity.class), 1001);
        } else if (view.getId() == R.id.tv_error) {
            if (errorState == 2) {
                startActivity(new Intent(context, ScanActivity.class));
            } else {
                startConnect();
                errorLayout.setVisibility(View.GONE);
                errorShown = false;
            }
        } else if (view.getId() == R.id.hide_error) {
            errorLayout.setVisibility(View.GONE);
            errorShown = false;
            refreshView.stopRefresh();
        } else if (view.getId() == R.id.layout_sync_show) {
            // When isDeviceTypeTwo is true, the gif plays on every tap, but startSync is called
            // only if no sync is already running. When it is false, scanning opens only if no
            // device is bound.
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                updateSyncIcon(1);
                if (!isSyncing) {
                    WatchController.getInstance().startSync(false);
                    isSyncing = true;
                }
            } else {
                if (!WatchController.getInstance().hasBoundDevice()) {
                    startActivity(new Intent(context, ScanActivity.class));
                }
            }
        }
    }

    /**
     * Entry point for the pull-to-refresh release and the error text. It always starts the syncing
     * display and the 20 s timeout first. With no bound device, that display is undone, the
     * timeout cancelled, and the unbound error shown.
     */
    public final void startConnect() {
        showSyncingState();
        if (WatchController.getInstance().hasBoundDevice()) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainThreeFragment", " startConnect  has bandDevice ");
            updateSyncIcon(3);
            // With a sync already running, or when isDeviceTypeTwo is false, control takes the
            // connecting branch and asks WatchController to update the device MAC instead of
            // starting another sync.
            if (WatchController.getInstance().isDeviceTypeTwo() && !isSyncing) {
                WatchController.getInstance().startSync(false);
                isSyncing = true;
            } else {
                syncStateText.setText(R.string.home_stateConnecting);
                WatchController.getInstance().updateDeviceMac();
            }
        } else {
            updateSyncIcon(2);
            uiHandler.removeCallbacks(syncTimeoutTask);
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            refreshHeader();
            showErrorState(2);
            scheduleHideError();
            isSyncing = false;
        }
        Log.d("MainThreeFragment", "startConnect: ");

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_three, container, false);
        // context is taken from the host activity before initViews, because every view and
        // resource call that follows depends on it.
        context = getActivity();

        initViews(view);
        return view;
    }

    /**
     * Cancels both delayed tasks on uiHandler and clears isSyncing, so a recreated view starts
     * idle. Dialogs are dismissed, and the shareHelper flag set in initViews is reset.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareHelper.setDialUpdating(false);
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.removeCallbacks(hideErrorTask);
        DialogManager.getInstance().dismissAll();
        isSyncing = false;
    }

    /**
     * Delivered on the main thread and forwarded to shareHelper only while the view is ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final DialUpdateEvent event) {
        if (!isViewReady()) {
            return;
        }
        shareHelper.onEventMessage(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1002, a fine location permission that is still not granted is recorded as
        // LOCAL_PERMISSION_REJECT in PermissionPrefs.
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionPrefs.putBoolean(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }

    }

    @Override
    public void onResume() {
        // Each resume broadcasts ResumeEvent, checks the store version, updates the web session
        // for the current user, and restyles the activity background. It then reloads the gif and
        // grid and matches the sync button to the current connection.
        super.onResume();
        EventBus.getDefault().post(new ResumeEvent());
        shareHelper.openStoreIfOutdated(context);
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");
        if(getMainActivity() != null){
            getMainActivity().setBgDrawable();
        }
        updateSyncGif();
        postSyncRefresh();
        refreshConnectState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the dial shop list each time the fragment starts, with no callback.
        DialManager.getInstance().fetchDialShopList(null);
    }

    public void onValueUpdatedPlaceholderGuard() {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(HomeRefreshEvent event) {
        // Delivered on a background thread, so the rebuild is posted to the main looper because
        // initScrollView changes views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initScrollView();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(BottomPageEvent event) {
        // Switches the main activity to bottom page 3 and posts a LabeledValue with 1048833; the
        // whole step is skipped once the view is gone.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isViewReady()){
                    return;
                }
                if(getMainActivity() != null){
                    getMainActivity().clickBottomPage(3);
                }
                EventBus.getDefault().post( new LabeledValue(1048833));
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntHolder event) {
        // Only value 2 is handled. MirrorActivity2 opens if the camera permission is granted;
        // otherwise the permission is requested with code 1001, and nothing happens without an
        // attached activity.
        if( event != null && event.getValue() == 2 ){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ((getActivity() != null)) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                        } else {
                            startActivity(new Intent(context, MirrorActivity2.class));
                        }
                    }
                }
            });
        }
    }



}
