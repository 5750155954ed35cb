/*
 * Runs the home dashboard screen: a date header with the user's avatar, a vertical list of sensor
 * cards, and a pull-down header that connects to and syncs with the watch. initViews must run
 * first, because it creates the adapter and, through initRefreshHeader, assigns the header views
 * that every sync method touches. Sync progress is shown through two runnables on uiHandler:
 * syncTimeoutTask marks the attempt as failed if no progress arrives in time, and hideSyncTask
 * collapses the status header afterwards. Watch callbacks (onMessageReceived, onStatusChanged,
 * onValueUpdated) and EventBus events move this UI between pull, syncing, finished and error
 * states, using the flags syncing, refreshing, pullReleased and errorState.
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
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewThree;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarOneView;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import app.callback.IntCallback;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.dial.firmware.DialUpdateShareHelper;
import app.dial.manager.DialManager;
import core.event.ResumeEvent;
import app.firmware.FirmwareUpdater;
import app.health2.PageData;
import app.health2.SensorType;
import app.health2.UserType;
import app.health2.WidgetInfo;
import app.home.banner.MainFourAdapter;
import app.home.dashboard.HomeDataHelper;
import app.log.AppLogger;
import app.log.LogCategory;
import app.main.decoration.SpaceDecoration;
import app.model.LabeledValue;
import app.model.count.IntHolder;
import app.model.event.HomeRefreshEvent;
import app.model.event.BottomPageEvent;
import app.net.ApiManager;
import app.common.prefs.PermissionPrefs;
import app.pk.rank.PkManager;
import app.pk.rank2.RankManager;
import app.skin.ThemeManager;
import app.ui.base.BaseFragment;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import dial.callback.DialUpdateEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as click listener for the header views, as date listener for the week calendar, and as the
 * adapter's card callback through onCallBack.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, WeekCalendarOneView.DateSelectListener, IntCallback {

    public LinearLayout shareLayout;
    public DialUpdateShareHelper shareHelper;
    public RecyclerView recyclerView;
    public ImageView avatarView;

    public TextView dateText;
    /**
     * Selected day in the string form that DateUtils.parseDateToMillis accepts. initHeader resets
     * it to today; a date chosen from the calendar replaces it. It is sent as the "DATE" extra to
     * the detail screens.
     */
    public String date;
    /**
     * Main-looper handler used for every delayed UI task. onDestroyView removes the two shared
     * runnables from it.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public MainFourAdapter adapter;
    /**
     * Set when a pull passes the release threshold, and consumed when the header offset lands
     * exactly on that threshold to start a connect.
     */
    public boolean pullReleased = false;
    /**
     * Fires when no sync progress arrives before the armed delay: 20 s from showSyncing or
     * onValueUpdated. If the device is not type two, it shows "connect failed" with error state 0.
     * Otherwise it shows "sync failed" with error state 1 and also starts a FirmwareUpdater run.
     * Both paths end in scheduleHideSync.
     */
    public Runnable syncTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " showGifRunTimeOut " + WatchController.getInstance().isDeviceTypeTwo());
            if (!WatchController.getInstance().isDeviceTypeTwo()) {
                syncStateText.setText(R.string.home_stateConnectedFailed);
                showErrorState(0);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleHideSync();
            } else {
                showErrorState(1);
                syncStateText.setText(R.string.home_stateSyncFailed);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleHideSync();
                FirmwareUpdater updateHelper = new FirmwareUpdater();
                updateHelper.startUpdate(context, 3, 0);
            }

        }
    };
    public View syncShowLayout;
    /**
     * Collapses the status header and clears syncing so a new sync can start. It then redraws the
     * connection icon. The pull-to-refresh is stopped only when no error banner is pending,
     * because refreshing stays true while the banner should stay open.
     */
    public Runnable hideSyncTask = new Runnable() {
        @Override
        public void run() {
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            syncing = false;
            updateConnectState();
            if (!refreshing) {
                refreshView.stopRefresh();
            }
        }
    };
    public Context context;
    public LinearLayout contentView;
    public TextView syncStateText;
    public ConstraintLayout errorLayout;
    public TextView errorText;
    public ImageView hideErrorIcon;
    public ImageView gifView;
    public XRefreshView refreshView;
    public GlideImageLoader imageLoader;
    public ImageView syncShowIcon;
    /**
     * The same list instance is handed to MainFourAdapter in initViews. initScrollView therefore
     * clears and refills it in place instead of replacing it, so the adapter sees the new rows
     * after notifyDataSetChanged.
     */
    public List<PageData> sections = new ArrayList<>();
    /**
     * Records which banner showErrorState last displayed: 0 means reconnect, 1 means pull down, 2
     * means unbound. The tv_error click reads it, and only 2 sends the user to the scan screen.
     */
    public int errorState = 0;
    public ImageView syncStateIcon;
    /**
     * True from the moment showErrorState is called until the banner is dismissed. It keeps
     * hideSyncTask from stopping the refresh while the banner is shown.
     */
    public boolean refreshing = false;
    /**
     * Guards startSync so that a second tap or pull does not start another sync while one is
     * running. It is cleared on finish, on failure and in hideSyncTask.
     */
    public boolean syncing;

    /**
     * Posts a task that runs 400 ms later on the main looper and queries the theme style and the
     * TEEN user type's value.
     */
    public final void syncDataDelayed() {

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeManager.getInstance().getStyle();
                UserType userType = UserType.TEEN;
                userType.value();
            }
        }, 400);
    }


    /**
     * Dial update events are forwarded to the share helper only while the view exists, since the
     * helper works on this fragment's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        if (isViewReady()) {
            shareHelper.onEventMessage(event);
        }
    }


    /**
     * Devices that are not type two always get the disconnected icon (state 2). A type-two device
     * gets the connected icon (state 0) only when no sync is running, so the animated icon from a
     * running sync is left in place.
     */
    public final void updateConnectState() {
        if (!WatchController.getInstance().isDeviceTypeTwo()) {
            updateSyncIcon(2);
        } else {
            if (!syncing) {
                updateSyncIcon(0);
            }
        }
    }

    /**
     * Dispatches watch status codes: 32 means a sync started, 25 means a connect failed, and 8194
     * asks for the connect-error dialog. Each branch posts its UI work to uiHandler so that it
     * runs on the main looper.
     */
    @Override
    public void onMessageReceived(int msg, Object o) {
        super.onMessageReceived(msg, o);
        if (!isViewReady()) return;
        // Sync started: close any error banner and its refresh, then show the syncing text and
        // animation. The timeout is first armed at 30 s, but showSyncing removes it and re-arms it
        // at 20 s, so the 20-second timeout is the one left pending.
        if (msg == 32) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                        refreshing = false;
                        refreshView.stopRefresh();
                    }
                    uiHandler.removeCallbacks(syncTimeoutTask);
                    uiHandler.postDelayed(syncTimeoutTask, 30000);
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateIcon.setVisibility(View.INVISIBLE);
                    syncStateText.setText(getString(R.string.home_stateSyncing));
                    showSyncing();
                    DialogManager.getInstance().dismissAll();
                    updateConnectState();

                }
            });
        } else if (msg == 25) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (syncStateText != null && syncStateText.getVisibility() == View.VISIBLE) {
                        syncStateText.setText(getString(R.string.home_stateConnectedFailed));
                        uiHandler.removeCallbacks(syncTimeoutTask);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.sync_fail);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        syncing = false;
                        uiHandler.postDelayed(hideSyncTask, 2000);
                        showErrorState(0);
                        scheduleHideSync();
                    }

                    updateConnectState();
                }
            });
        } else if (msg == 8194) {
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
     * Collapses the status header 1.5 s later, which leaves time to read the final state.
     */
    public final void scheduleHideSync() {
        uiHandler.postDelayed(hideSyncTask, 1500);
    }

    /**
     * Sync finished. The firmware version check runs at once, and the "finished" UI waits 2 s.
     * That delayed block calls initHeader, which resets date to today, and then rebuilds the list.
     * A day picked earlier is therefore replaced by today after every completed sync.
     */
    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);

        shareHelper.checkFirmwareVersion();
        //延时2秒后先删除错误弹窗
        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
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
                if (syncStateText.getVisibility() == View.VISIBLE) {
                    syncStateIcon.setVisibility(View.VISIBLE);
                }

                syncStateIcon.setImageResource(R.drawable.sync_over);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleHideSync();
                syncing = false;
                Log.d("MainFourFragment", "run:  over 0");
                initHeader();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
                initScrollView();
            }
        }, 2000);

    }

    /**
     * Stores the picked day first, because initScrollView builds HomeDataHelper from this.date and
     * updateDateText formats it.
     */
    @Override
    public void onDateSelected(String newDate) {
        this.date = newDate;
        Calendar c = Calendar.getInstance();
        long millis = DateUtils.parseDateToMillis(newDate);
        c.setTimeInMillis(millis);
        initScrollView();
        updateDateText();
    }

    /**
     * Runs the delayed theme query and builds the card list once the base fragment reports it is
     * ready.
     */
    @Override
    public void onPrepare() {
        syncDataDelayed();
        initScrollView();
    }

    /**
     * Opens the detail screen for the tapped card type. Taps within 800 ms of the previous one are
     * ignored. Most screens receive the current date as "DATE"; GPS_SPORTS gets no extra. Sensor
     * types not listed in the switch do nothing.
     */
    @Override
    public void onCallBack(int type) {
        if (!DateUtils.isClickAllowed(800)) return;
        Log.d("MainActivity", "onCallBack: " + type);
        SensorType sensorType = SensorType.valueOf(type);
        switch (sensorType) {
            case SLEEP:
                Intent sleepIntent = new Intent(context, SleepActivity.class);
                sleepIntent.putExtra("DATE", date);
                startActivity(sleepIntent);
                break;
            case HEART_RATE:
                Intent heartRateIntent = new Intent(context, HeartRateActivity.class);
                heartRateIntent.putExtra("DATE", date);
                startActivity(heartRateIntent);
                break;
            case STRESS:
                Intent stressIntent = new Intent(context, StressActivity.class);
                stressIntent.putExtra("DATE", date);
                startActivity(stressIntent);
                break;
            case SAO2:
                Intent bloodOxygenIntent = new Intent(context, BloodOxygenActivity.class);
                bloodOxygenIntent.putExtra("DATE", date);
                startActivity(bloodOxygenIntent);
                break;
            case TEMPERATURE:
                Intent temperatureIntent = new Intent(context, TemperatureActivity.class);
                temperatureIntent.putExtra("DATE", date);
                startActivity(temperatureIntent);
                break;
            // The schedule list needs a type-two device; without one, a tip dialog asks the user
            // to connect the watch.
            case ALARM:
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    Intent alarmIntent = new Intent(context, WatchScheduleListActivity.class);
                    alarmIntent.putExtra("ALARM_TYPE", 1);
                    startActivity(alarmIntent);
                } else {
                    DialogManager.getInstance().showTipDialogWithAction(context, getString(R.string.toast_connectWatch));
                }
                break;
            case MMHG:
                Intent bloodPressureIntent = new Intent(context, BloodPressureActivity.class);
                bloodPressureIntent.putExtra("DATE", date);
                startActivity(bloodPressureIntent);
                break;
            case GPS_SPORTS:
                Intent intent = new Intent(context, SportListActivity.class);
                startActivity(intent);
                break;
            // If both cycle lengths are stored, open the cycle date view; otherwise open the setup
            // screen with "flag" set to 1.
            case FEMALE_CARE:
                if (hasFemaleCareSettings()) {
                    startActivity(new Intent(context, FemaleCareDateActivity.class));
                } else {
                    Intent femaleCareIntent = new Intent(context, FemaleCareActivity.class);
                    femaleCareIntent.putExtra("flag", 1);
                    startActivity(femaleCareIntent);
                }
                break;
        }
    }

    /**
     * Reads both stored lengths with a default of 0. Before the user has entered them, both are 0
     * and the method returns false. It returns true only when both are non-zero; for example,
     * values 28 and 5 give true.
     */
    public final boolean hasFemaleCareSettings() {
        int mensitionLength = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        int mensitionperiod = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        return mensitionLength != 0 && mensitionperiod != 0;
    }

    /**
     * Routes clicks by view id. Several branches depend on the bound-device and device-type checks
     * from WatchController.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_page_dial) {
            //3.1 未绑定时跳转到蓝牙搜索页面
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
            } else if (WatchController.getInstance().isSdkTypeFour() && WatchController.getInstance().isModuleEnabled()) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                startActivity(new Intent(context, DailyLeaderBoardActivity.class));
            }
        } else if (v.getId() == R.id.iv_personal) {
            // Applies the same 800 ms debounce as card taps, so double taps do not toggle the side
            // menu twice.
            if (!DateUtils.isClickAllowed(800)) return;

            if (getMainActivity() != null) {
                getMainActivity().sideShow();
            }
        } else if (v.getId() == R.id.iv_notice) {
            if (getMainActivity() != null) {
                shareHelper.buildShareCard(shareLayout, getMainActivity(), uiHandler);
                logUserEvent("home_share_click");
            }

        } else if (v.getId() == R.id.tv_date) {
            logUserEvent("home_date_click");
            Intent intent = new Intent(context, CalendarActivity.class);
            // The chosen date comes back through onActivityResult under request code 1001.
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_error) {
            // Error state 2 means no device is bound, so a retry cannot help and the user is sent
            // to scanning. Otherwise the connect is retried and the banner closed.
            if (errorState == 2) {
                startActivity(new Intent(context, ScanActivity.class));
            } else {
                startConnect();
                errorLayout.setVisibility(View.GONE);
                refreshing = false;
            }

        } else if (v.getId() == R.id.hide_error) {
            errorLayout.setVisibility(View.GONE);
            refreshing = false;
            refreshView.stopRefresh();
        } else if (v.getId() == R.id.layout_sync_show) {
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                updateSyncIcon(1);
                if (!syncing) {
                    WatchController.getInstance().startSync(false);
                    syncing = true;
                }

            } else {
                if (!WatchController.getInstance().hasBoundDevice()) {
                    startActivity(new Intent(context, ScanActivity.class));
                }
            }

        }

    }

    /**
     * context is the host activity. initViews runs only when an activity is attached; otherwise
     * the bare inflated view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_four, container, false);
        if (getActivity() == null) return view;
        context = getActivity();
        initViews(view);
        return view;
    }

    /**
     * Removes the two shared runnables so they cannot touch views after they are destroyed. It
     * also clears syncing so the next view starts idle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareHelper.setDialUpdating(false);
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.removeCallbacks(hideSyncTask);
        DialogManager.getInstance().dismissAll();
        syncing = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1002: if fine location is still not granted after the prompt, stores a flag
        // recording that the user rejected it.
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //开启权限后拒绝
                PermissionPrefs.putBoolean(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    /**
     * On each return to the screen, it posts a ResumeEvent and refreshes the session with a fixed
     * version string. startSyncAnimation also rebuilds the card list, and updateConnectState
     * redraws the connection icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ResumeEvent());
        shareHelper.openStoreIfOutdated(context);
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");

        if (getMainActivity() != null) {
            getMainActivity().setBgDrawable();
        }
        startSyncAnimation();
        syncDataDelayed();
        updateConnectState();
    }

    @Override
    public void onStart() {
        super.onStart();
        DialManager.getInstance().fetchDialShopList(null);
    }

    /**
     * Rebuilds sections from HomeDataHelper for the current date. The page with index 0 becomes
     * the first row and the page with index 99 the last; if several pages share one of these
     * indices, the later page wins. Widgets from all other pages are flattened in order, and each
     * is wrapped in its own PageData with index 1, so every card is its own row. Any exception is
     * printed and swallowed, which can leave sections cleared without a notify.
     */
    public final void initScrollView() {
        Log.d("devlog_test", "initScrollView: ");
        try {
            Log.d("devlog", "initScrollView: 1");
            HomeDataHelper pageBuilder = new HomeDataHelper(this.date);
            List<PageData> pageLayouts = pageBuilder.buildHomeLayoutItems(context);

            PageData headerData = null; //用来存放开头的数据
            PageData footerData = null;//用来存放结尾的数据
            sections.clear();
            List<WidgetInfo> list2 = new ArrayList<>();
            List<PageData> list3 = new ArrayList<>();

            int colours[] = new int[10];

            colours[0] = (SkinCompatResources.getColor(context, R.color.component_bg_color1));
            colours[1] = (SkinCompatResources.getColor(context, R.color.component_bg_color2));
            colours[2] = (SkinCompatResources.getColor(context, R.color.component_bg_color3));
            colours[3] = (SkinCompatResources.getColor(context, R.color.component_bg_color4));
            colours[4] = (SkinCompatResources.getColor(context, R.color.component_bg_color5));
            colours[5] = (SkinCompatResources.getColor(context, R.color.component_bg_color6));
            colours[6] = (SkinCompatResources.getColor(context, R.color.component_bg_color7));
            colours[7] = (SkinCompatResources.getColor(context, R.color.component_bg_color8));
            colours[8] = (SkinCompatResources.getColor(context, R.color.component_bg_color9));
            colours[9] = (SkinCompatResources.getColor(context, R.color.component_bg_color10));

            int icons[] = new int[10];
            icons[0] = R.drawable.home_component1_four;
            icons[1] = R.drawable.home_component2_four;
            icons[2] = R.drawable.home_component3_four;
            icons[3] = R.drawable.home_component4_four;
            icons[4] = R.drawable.home_component5_four;
            icons[5] = R.drawable.home_component6_four;
            icons[6] = R.drawable.home_component7_four;
            icons[7] = R.drawable.home_component8_four;
            icons[8] = R.drawable.home_component9_four;
            icons[9] = R.drawable.home_component10_four;


            if (pageLayouts != null && pageLayouts.size() > 0) {
                for (int i = 0; i < pageLayouts.size(); i++) {
                    PageData pageLayoutItem = pageLayouts.get(i);
                    if (pageLayoutItem.getPageIndex() == 0) {
                        headerData = pageLayoutItem;
                    } else if (pageLayoutItem.getPageIndex() == 99) {
                        footerData = pageLayoutItem;
                    } else {
                        List<WidgetInfo> infos = pageLayoutItem.getWidgets();
                        if (infos != null && infos.size() > 0) {
                            list2.addAll(infos);
                        }
                    }
                }
            }
            List<WidgetInfo> widgetInfos = new ArrayList<>();
            for (int k = 0; k < list2.size(); k++) {
                WidgetInfo info = list2.get(k);
                PageData pageData = new PageData();
                pageData.setPageIndex(1);
                // The card colour is stored through setHeight and the icon through setX. With (k +
                // 1) % 4, only the first four colours cycle: k=0 uses colours[1], k=2 uses
                // colours[3], k=3 wraps to colours[0]. Icons cycle over all ten, and k=9 wraps to
                // icons[0].
                info.setHeight(colours[(k + 1) % 4]);
                info.setX(icons[(k + 1) % 10]);
                List<WidgetInfo> sectionItems = new ArrayList<>();
                sectionItems.add(info);
                pageData.setWidgets(sectionItems);
                list3.add(pageData);
            }

            if (headerData != null) {
                sections.add(headerData);
            }
            sections.addAll(list3);

            if (footerData != null) {
                sections.add(footerData);
            }


            Log.d("devlog", "initScrollView: 2");
            // The adapter receives the date here, because at construction time in initViews the
            // date was still unset.
            adapter.setTitle(date);
            adapter.notifyDataSetChanged();
            Log.d("devlog", "initScrollView: 3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. initRefreshHeader assigns hideErrorIcon and errorText before their
     * listeners are set below, and the adapter is built before initHeader sets the date.
     */
    public final void initViews(View view) {
        imageLoader = new GlideImageLoader();
        shareHelper = new DialUpdateShareHelper(getActivity());
        shareHelper.setDialUpdating(true);
        recyclerView = view.findViewById(R.id.recycler_view);
        avatarView = view.findViewById(R.id.iv_personal);
        dateText = view.findViewById(R.id.tv_date);
        shareLayout = view.findViewById(R.id.layout_share);

        syncShowLayout = view.findViewById(R.id.layout_sync_show);
        syncShowIcon = view.findViewById(R.id.iv_sync_show);
        syncShowLayout.setOnClickListener(this);


        refreshView = view.findViewById(R.id.view_refresh);
        contentView = view.findViewById(R.id.content_view_two);

        ImageView dial = view.findViewById(R.id.iv_side);
        try {
            // A failure while building the header is printed and not rethrown, so the rest of the
            // setup still runs.
            initRefreshHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }

        avatarView.setOnClickListener(this);
        dateText.setOnClickListener(this);
        hideErrorIcon.setOnClickListener(this);
        errorText.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dp2px(4, getActivity())));
        // Passes the shared sections list, so later rebuilds reach the adapter without re-setting
        // it.
        adapter = new MainFourAdapter(getLifecycle(), getMainActivity(), sections, date, this);
        recyclerView.setAdapter(adapter);
        initHeader();
        ThemeManager.getInstance().getStyle();
        new RankManager().startRankLoad(context, null);
    }

    /**
     * Resets the date to today and draws the ring background behind the avatar. If there is no
     * current user it stops there. With an icon URL, the picture is loaded into a circle crop;
     * without one, the default icon is chosen by gender.
     */
    public final void initHeader() {
        date = DateUtils.getTodayDate();
        updateDateText();
        avatarView.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context), DisplayUtils.dp2px(22, context), 0, SkinCompatResources.getColor(context, R.color.color_white), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user == null) return;
        if (TextUtils.isEmpty(user.getIconUrl())) {
            updateAvatar(user);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // When the URL fails to load, the gender default icon is shown instead; returning
            // true keeps Glide's own failure handling from clearing it.
            Glide.with(this).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    updateAvatar(user);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(avatarView);
        }
    }

    /**
     * true selects personal_icon_three and false selects personal_icon_female_three; a null user
     * leaves the current image.
     */
    public final void updateAvatar(UserInfo user) {
        if (user != null) {
            boolean gender = user.isGender();
            if (gender) {
                avatarView.setImageResource(R.drawable.personal_icon_three);
            } else {
                avatarView.setImageResource(R.drawable.personal_icon_female_three);
            }
        }
    }

    /**
     * The 1 s delay gives the adapter time to switch off. The system enable request is started
     * only if the adapter is still off then; a failure to start it is printed.
     */
    public final void promptEnableBluetooth() {
        //强制关闭蓝牙
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable(); // 关闭蓝牙
        }
        //延迟1s再打开
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    try {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);

    }

    /**
     * Shows the stored date as day, slash, month, space, year using the pattern "dd / MM yyyy",
     * and applies the skin text colour.
     */
    public void updateDateText() {
        dateText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(date), "dd / MM yyyy"));
        dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
    }


    /**
     * 0 shows the static connected image and 2 shows the disconnected image, both with rounded
     * corners. 1 and 3 both play the animated "main_sync" GIF. Any other value only resets the
     * background.
     */
    public void updateSyncIcon(int state) {

        syncShowLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context), DisplayUtils.dp2px(22, context), 0, SkinCompatResources.getColor(context, R.color.main_sync_bg_color_solid), SkinCompatResources.getColor(context, R.color.main_sync_bg_color)));
        if (state == 0) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
            Glide.with(context).load(R.drawable.main_sync_connect).apply(options).into(syncShowIcon);
        } else if (state == 1) {
            imageLoader.loadRoundedGif(context, imageLoader.getDrawableId("main_sync", context), syncShowIcon);
        } else if (state == 2) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
            Glide.with(context).load(R.drawable.show_disconnect).apply(options).into(syncShowIcon);
        } else if (state == 3) {
            imageLoader.loadRoundedGif(context, imageLoader.getDrawableId("main_sync", context), syncShowIcon);
        }
    }

    /**
     * Suppressed when the stored CONNECT_ERROR_TIME equals today. Each of the three dialog
     * callbacks stores today when the checkbox is ticked, so one tick hides the dialog until the
     * date changes. onSelectionChanged also restarts Bluetooth, and onConnectCancelled opens the
     * connection help page with "flag" 0.
     */
    public final void showConnectErrorDialog() {
        try {
            String dateTip = PrefsUtils.getString2(context, "CONNECT_ERROR_TIME", "");
            if (dateTip.equals(DateUtils.getTodayDate())) {
                return;
            }

            DialogManager.getInstance().showConnectFailDialog(context, getString(R.string.dialog_connectFailTitle), getString(R.string.dialog_connectFailTips), getString(R.string.dialog_help), getString(R.string.dialog_cancel), 220);
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onSelectionConfirmed(boolean isCheck) {
                    if (isCheck) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionChanged(boolean isCheck) {
                    promptEnableBluetooth();
                    if (isCheck) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onConnectCancelled(boolean isCheck) {

                    Intent helpIntent = new Intent(context, ConnectHelpActivity.class);
                    helpIntent.putExtra("flag", 0);
                    startActivity(helpIntent);

                    if (isCheck) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Installs the custom pull header and copies its subviews into the status fields that the sync
     * methods use. Its listener turns the pull distance into a connect request.
     */
    public final void initRefreshHeader() throws Exception {
        MainRefreshHeaderViewThree headerView = new MainRefreshHeaderViewThree(getContext());

        refreshView.setCustomHeaderView(headerView);
        syncStateIcon = headerView.getIv_sync_state();
        gifView = headerView.getGif_view();
        syncStateText = headerView.getTv_sync_state();
        errorLayout = headerView.getError_layout();
        errorText = headerView.getTv_error();
        hideErrorIcon = headerView.getHide_error();
        headerView.getLayout_sync_content();
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                Log.d("MainFourFragment", "onRefresh: ");
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("MainFourFragment", "onRefresh: " + isPullDown);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

                //5.1 手表在非同步状态时才更新下拉刷新界面的内容
                if (!syncing) {

                    errorLayout.setVisibility(View.GONE);

                    //5.2 先下拉到指定高度松手后就更新UI并且触发同步
                    if (offsetY >= DisplayUtils.dp2px(129, context)) {
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateText.setText(R.string.home_stateRelease);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_realse);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        pullReleased = true;
                    }
                    //5.3 松手后下拉还未到达指定高度就显示下拉状态
                    if (offsetY < DisplayUtils.dp2px(129, context)) {
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_down);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        syncStateText.setText(R.string.home_statePullDown);
                    }

                    //5.4 根据是否释放来设置吧刷新状态
                    if (offsetY == DisplayUtils.dp2px(129, context)) {
                        if (pullReleased) {
                            startConnect();
                            pullReleased = false;
                            // When PkManager allows it, the pull also triggers a PK balance check.
                            if (PkManager.getInstance().canBalance()) {
                                new HomeDataHelper().checkPkBalance(context);
                            }
                            //下拉立即刷新
                            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " pull down startConnect ");
                            refreshView.startRefresh();
                        } else {
                            //如果释放没有触发更新
                            refreshView.stopRefresh();
                        }
                    }
                }

                Log.d("MainFourFragment", "onHeaderMove: " + offsetY + " " + syncing + "  " + pullReleased);

            }

            @Override
            public void onRelease(float v) {
                Log.d("MainFourFragment", "onRelease: " + v);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });

    }

    /**
     * Removing the callback first keeps a single timeout pending, even when this is called
     * repeatedly.
     */
    public final void showSyncing() {
        //6.1 连接后开启定时任务。20秒后消失
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.postDelayed(syncTimeoutTask, 20000);
        gifView.setVisibility(View.VISIBLE);
        syncStateText.setVisibility(View.VISIBLE);
        syncStateText.setText(getString(R.string.home_stateSyncing));
        syncStateIcon.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the syncing state first and undoes it when no device is bound: the timeout is
     * cancelled, the header reset and the unbound banner shown. With a bound type-two device that
     * is not syncing, a sync starts. In every other case (not type two, or already syncing), the
     * "connecting" text is shown and the device MAC is updated.
     */
    public final void startConnect() {
        //开始动态滚动的gif。20秒的滚动时间 到了后都会消失。
        showSyncing();
        if (!WatchController.getInstance().hasBoundDevice()) {
            updateSyncIcon(2);
            uiHandler.removeCallbacks(syncTimeoutTask);
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            initHeader();
            showErrorState(2);
            scheduleHideSync();
            syncing = false;

        } else {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainFourFragment", " startConnect  has bandDevice ");
            updateSyncIcon(3);
            if (WatchController.getInstance().isDeviceTypeTwo() && !syncing) {
                WatchController.getInstance().startSync(false);
                syncing = true;
            } else {
                syncStateText.setText(R.string.home_stateConnecting);
                WatchController.getInstance().updateDeviceMac();
            }
        }
        Log.d("MainFourFragment", "startConnect: ");

    }

    public final void showErrorState(int i) {
        // Set right away, before the delayed banner appears, so a hideSyncTask that runs in
        // between does not stop the refresh.
        refreshing = true;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                try {
                    // Any value other than 0 or 1 falls into the unbound branch and records
                    // errorState 2. errorState changes only when this delayed block runs, 100 ms
                    // after the call.
                    if (i == 1) {
                        errorText.setText(getString(R.string.home_statePullDown));
                        errorState = 1;
                    } else if (i == 0) {
                        errorText.setText(getString(R.string.home_stateReconnect));
                        errorState = 0;
                    } else {
                        errorText.setText(getString(R.string.home_stateUnbound));
                        errorState = 2;
                    }
                    errorText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));

                    errorText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context), DisplayUtils.dp2px(22, context), 0, SkinCompatResources.getColor(context, R.color.home_error_bg), SkinCompatResources.getColor(context, R.color.theme_color)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    /**
     * Request code 1001 carries the calendar's "date" extra; with no data the current date stays.
     * Request code 1004 makes the sync button visible again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                String newDate = data.getStringExtra("date");
                date = newDate;
                onDateSelected(date);
            }
        } else if (requestCode == 1004) {
            syncShowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the "syncing" GIF into the header and rebuilds the card list.
     */
    public final void startSyncAnimation() {
        imageLoader.loadGifPlain(context, imageLoader.getDrawableId("syncing", context), gifView);
        initScrollView();
    }


    /**
     * Delivered on a background thread, so the rebuild is posted to the main looper before it
     * touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(HomeRefreshEvent event) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                initScrollView();
            }
        });
    }

    /**
     * Switches the host activity to bottom page 3, then posts a LabeledValue to the bus. Both
     * steps run on the main looper and only while the view exists.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(BottomPageEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewReady()) return;
                if (getMainActivity() != null) {
                    getMainActivity().clickBottomPage(3);
                }

                LabeledValue messageEvent = new LabeledValue(1048833);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    /**
     * Only value 2 is handled. It opens the camera mirror screen at once if camera permission is
     * granted; otherwise it asks for the permission with request code 1001.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntHolder event) {
        if (event == null) return;
        if (event.getValue() == 2) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                    } else {
                        startActivity(new Intent(context, MirrorActivity2.class));
                    }
                }
            });
        }
    }

    /**
     * Each progress report pushes the failure timeout 20 s further out, so a long but active sync
     * is not marked as failed.
     */
    @Override
    public void onValueUpdated(int value) {
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.postDelayed(syncTimeoutTask, 20000);
    }
}
