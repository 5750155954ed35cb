/*
 * Drives a home screen that lists daily health cards and lets the user pull down to connect to or
 * sync with a watch. Progress, success and failure show in the pull header, a sliding sync pill
 * and an error banner. A pull past 85 dp, a tap on the pill or a tap on the banner calls
 * startConnect or WatchController.startSync, and results come back through onMessageReceived,
 * onValueUpdated and onStatusChanged. A timeout Runnable on the main-thread handler is re-armed by
 * each start or update, and hideSyncTask resets the header and the connecting flag afterwards.
 * loadDailyItems rebuilds the card list for the selected date, and card or sensor taps open detail
 * activities with that date.
 */
package app.home.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.scan.ConnectHelpActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.female.FemaleCareActivity;
import com.dorlebex.hitfitpro.female.FemaleCareDateActivity;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.camera.MirrorActivity2;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewOne;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarOneView;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import app.log.AppLogger;
import app.log.LogCategory;
import core.event.ResumeEvent;
import app.common.prefs.PermissionPrefs;
import app.util.ShapeFactory;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.geometry.Insets;
import app.device.WatchController;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.net.ApiManager;
import app.firmware.FirmwareUpdater;
import app.skin.ThemeManager;
import app.model.LabeledValue;
import app.model.event.BottomPageEvent;
import app.model.event.HomeRefreshEvent;
import app.model.count.IntHolder;
import app.health2.PageData;
import app.health2.WidgetInfo;
import app.health2.SensorType;
import app.health2.UserType;
import app.home.banner.MainTwoAdapter;
import app.home.dashboard.HomeDataHelper;
import app.dial.firmware.DialUpdateShareHelper;
import app.dial.manager.DialManager;
import app.pk.rank.PkManager;
import app.pk.rank2.RankManager;
import app.callback.IntCallback;
import app.ui.base.BaseFragment;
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
 * The fragment is passed to MainTwoAdapter and its view fields are only filled in onCreateView, so
 * the methods that touch those fields assume the view has been created.
 */
public class MainTwoFragment extends BaseFragment implements View.OnClickListener, WeekCalendarOneView.DateSelectListener, IntCallback {

    private RecyclerView recyclerView;
    private MainTwoAdapter adapter;
    private LinearLayout contentView;
    private ImageView syncStateIcon;
    private ImageView syncShowIcon;
    private View syncShowLayout;
    private ImageView gifView;
    /**
     * Date string used for the card list and passed as the DATE or DAILY_DATE extra; it is null
     * until updateToday, a calendar result or onDateSelected sets it.
     */
    private String currentDate;
    /**
     * The hosting activity, captured in onCreateView and used as the context for intents, dialogs
     * and skin colours.
     */
    private Context context;
    private GlideImageLoader imageLoader;
    private DialUpdateShareHelper shareHelper;
    private LinearLayout shareLayout;
    private TextView syncText;
    private XRefreshView refreshView;
    /**
     * True while the sync pill is in its shown position; each pill animation sets it at its end,
     * and the next call reads it to choose the travel distance.
     */
    private boolean syncShown;
    /**
     * Main-looper handler that carries all delayed UI work: the connect timeout, header hiding and
     * the delayed error banner. Calling removeCallbacks on it cancels these.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once a pull reaches the 85 dp threshold, and cleared when that pull starts a connection.
     */
    private boolean pullReleased = false;
    private ConstraintLayout errorLayout;
    private TextView errorText;
    private TextView syncStateText;
    // Fires when connecting or syncing takes too long
    private Runnable connectTimeoutTask = new Runnable() {
        // A device for which isDeviceTypeTwo is false is shown as a failed connection with the
        // reconnect banner. A type-two device is shown as a failed sync with the pull-down banner
        // and also gets FirmwareUpdater.startUpdate. Both paths then queue hideSyncTask.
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
                postHideSyncTask();
            } else {
                showErrorState(1);
                syncStateText.setText(R.string.home_stateSyncFailed);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                postHideSyncTask();
                FirmwareUpdater upDater = new FirmwareUpdater();
                upDater.startUpdate(context, 3, 0);
            }
        }
    };

    /**
     * Queued 1.5 s after a result, and also at 2 s on message 25. It clears the header status,
     * drops the connecting flag so a new pull can start, and re-runs checkConnectionState to place
     * the pill. The refresh is not stopped while errorVisible is true; hide_error or message 32
     * stop it later.
     */
    private Runnable hideSyncTask = new Runnable() {
        @Override
        public void run() {
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            connecting = false;
            checkConnectionState();
            if (!errorVisible) {
                refreshView.stopRefresh();
            }
        }
    };
    /**
     * Backing list given to the adapter in initViews; loadDailyItems clears and refills this same
     * instance before notifying the adapter.
     */
    private List<PageData> items = new ArrayList<>();
    /**
     * True from a startSync call until hideSyncTask, message 25, onStatusChanged or onDestroyView
     * clears it. While it is true, header drags change nothing and no second startSync is issued.
     */
    private boolean connecting;
    /**
     * Which banner text was last shown: 0 means reconnect, 1 pull down, 2 unbound. A tap on
     * tv_error opens ScanActivity for 2 and reconnects otherwise.
     */
    private int errorState = 0;
    private ImageView hideErrorButton;
    /**
     * Set as soon as showErrorState is called, 100 ms before the banner actually appears, and
     * cleared when the banner is closed; hideSyncTask reads it.
     */
    private boolean errorVisible =false;

    /**
     * Header listener in which only onHeaderMove acts; the other callbacks only log.
     */
    private XRefreshView.XRefreshViewListener refreshListener1 = new XRefreshView.XRefreshViewListener() {
        @Override
        public void onRelease(float direction) {
            Log.d("MainTwoFragment", "onRelease: " + direction);
        }

        @Override
        public void onHeaderMove(double fraction, int offset) {
            // While a connection is in progress, header drags are ignored so the sync status text
            // is not overwritten.
            if (!connecting) {
                errorLayout.setVisibility(View.GONE);
                // The threshold is 85 dp in pixels, for example 255 px at a density of 3. At or
                // past it the header shows the release prompt and marks the pull as released.
                if (offset >= DisplayUtils.dp2px(85, context)) {
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateText.setText(R.string.home_stateRelease);
                    syncStateIcon.setVisibility(View.VISIBLE);
                    syncStateIcon.setImageResource(R.drawable.pull_realse);
                    syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                    gifView.setVisibility(View.INVISIBLE);
                    pullReleased = true;
                }

                // Below the threshold the header shows the pull-down prompt; pullReleased is not
                // cleared here.
                if (offset < DisplayUtils.dp2px(85, context)) {
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateIcon.setVisibility(View.VISIBLE);
                    syncStateIcon.setImageResource(R.drawable.pull_down);
                    syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                    gifView.setVisibility(View.INVISIBLE);
                    syncStateText.setText(R.string.home_statePullDown);
                }

                // The first branch sets pullReleased for any offset at or past the threshold, so
                // an offset of exactly that many pixels starts a connection. It runs the PK
                // balance check when PkManager allows it and clears the flag so the same pull does
                // not connect twice. A drag that skips over the exact pixel value starts nothing.
                if (offset == DisplayUtils.dp2px(85, context)) {
                    if (pullReleased) {
                        startConnect();
                        pullReleased = false;
                        if (PkManager.getInstance().canBalance()) {
                            new HomeDataHelper().checkPkBalance(context);
                        }
                        AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " pull down startConnect ");
                        refreshView.startRefresh();
                    } else {
                        refreshView.stopRefresh();
                    }

                }
            }

            Log.d("MainTwoFragment", "onHeaderMove: " + offset + " " + connecting + "  " + pullReleased);
        }

        @Override
        public void onLoadMore(boolean isSlient) {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            Log.d("MainTwoFragment", "onRefresh: " + isPullDown);
        }

        @Override
        public void onRefresh() {
            Log.d("MainTwoFragment", "onRefresh: ");

        }

    };

    /**
     * Moves the sync pill along the x axis over 500 ms and restyles it. Modes 0 and 3 move it from
     * 0 to 38 dp when syncShown is true and not at all otherwise, then clear syncShown. Modes 1
     * and 2 move it from 38 dp back to 0 when syncShown is false and then set it. Any other value
     * only resets the background.
     */
    public void animateSyncShow(int i) {
        final float distance = 38.0f;
        Insets channel = new Insets(DisplayUtils.dp2px(21, context), DisplayUtils.dp2px(21, context), 0f, 0f);
        // The background is rebuilt on every call with corner values of 21 dp, 21 dp, 0 and 0 in
        // the skin's sync colour, so a skin change takes effect the next time the pill moves.
        syncShowLayout.setBackground(ShapeFactory.createShapeWithCorners(0, 0, 0, SkinCompatResources.getColor(context, R.color.main_sync_bg_color), channel));

        if (i == 0) {
            // Example: with syncShown true the pill travels from 0 to 38 dp; with it false the
            // distance is 0 and only the end-of-animation work takes effect.
            float v1 = !syncShown ? 0.0f : distance;
            TranslateAnimation sport = new TranslateAnimation(0, 0.0f, 0, DisplayUtils.dp2px(v1, context), 0, 0.0f, 0, 0.0f);
            sport.setDuration(500L);
            sport.setFillAfter(true);
            syncShowLayout.startAnimation(sport);
            sport.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncShown = false;
                    syncText.setVisibility(View.GONE);
                    // Rounded corners of 20 dp are computed from the application context, and the
                    // static sync icon replaces the animated one.
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
                    Glide.with(context).load(R.drawable.main_sync_connect).apply(requestOptions).into(syncShowIcon);
                    // Unlike mode 3, the animation is cleared here, so the fill-after offset is
                    // dropped and the view returns to its layout position.
                    syncShowLayout.clearAnimation();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (i == 1) {
            // Starts 38 dp away when syncShown is false and slides back to 0. The Sync label is
            // set both when the animation starts and when it ends.
            float preText = syncShown ? 0.0f : distance;
            TranslateAnimation sport = new TranslateAnimation(0, DisplayUtils.dp2px(preText, context), 0, 0f, 0, 0f, 0, 0.0f);
            sport.setDuration(500L);
            sport.setFillAfter(true);
            syncShowLayout.startAnimation(sport);

            sport.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    syncText.setText("Sync");
                    syncText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncShown = true;
                    syncText.setVisibility(View.VISIBLE);
                    syncText.setText("Sync");

                    imageLoader.loadRoundedGif(context, imageLoader.getDrawableId("main_sync", context), syncShowIcon);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (i == 2) {
            // Same travel as mode 1, used when the watch is not type two or no device is bound;
            // the label reads conn and the icon is a static disconnected image.
            float v = syncShown ? 0.0f : distance;
            TranslateAnimation sport = new TranslateAnimation(0, DisplayUtils.dp2px(v, context), 0, 0, 0, 0.0f, 0, 0.0f);
            sport.setDuration(500L);
            sport.setFillAfter(true);
            syncShowLayout.startAnimation(sport);

            sport.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    syncText.setText("conn");
                    syncText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncShown = true;
                    syncText.setVisibility(View.VISIBLE);
                    syncText.setText("conn");

                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
                    Glide.with(context).load(R.drawable.show_disconnect).apply(requestOptions).into(syncShowIcon);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (i == 3) {
            // Same travel as mode 0, but the animation is not cleared, so with syncShown true the
            // pill stays offset by 38 dp under fill-after.
            float v = !syncShown ? 0.0f : distance;
            TranslateAnimation sport = new TranslateAnimation(0, 0.0f, 0, DisplayUtils.dp2px(v, context), 0, 0.0f, 0, 0.0f);
            sport.setDuration(500L);
            sport.setFillAfter(true);
            syncShowLayout.startAnimation(sport);
            sport.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncShown = false;
                    syncText.setVisibility(View.GONE);
                    imageLoader.loadRoundedGif(context, imageLoader.getDrawableId("main_sync", context), syncShowIcon);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Shows the connection-failure dialog at most once per calendar day. A stored
     * CONNECT_ERROR_TIME equal to today's date returns early. A day is recorded only when a
     * listener callback receives true.
     */
    private void showConnectFailDialog() {
        try {
            String last = PrefsUtils.getString2(context, "CONNECT_ERROR_TIME", "");
            if (last.equals(DateUtils.getTodayDate())) {
                return;
            }

            DialogManager.getInstance().showConnectFailDialog(context, getString(R.string.dialog_connectFailTitle), getString(R.string.dialog_connectFailTips), getString(R.string.dialog_help), getString(R.string.dialog_cancel), 220);
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onSelectionConfirmed(boolean b) {
                    if (b) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onConnectCancelled(boolean b) {
                    // Opens ConnectHelpActivity with flag 0 whatever b is; b only decides whether
                    // today is recorded.
                    Intent intent = new Intent(context, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    if (b) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionChanged(boolean b) {
                    // Turns Bluetooth off and, a second later, asks the user to turn it back on; b
                    // again only controls recording today's date.
                    disableBluetooth();
                    if (b) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the pill from device state. A device that is not type two gets mode 2. A type-two
     * device that is idle gets mode 0. A type-two device that is connecting is left as is, so the
     * mode 1 or 3 animation started with the sync remains.
     */
    private void checkConnectionState() {
        if (!WatchController.getInstance().isDeviceTypeTwo()) {
            animateSyncShow(2);
        } else if (!connecting) {
            animateSyncShow(0);
        }
    }

    /**
     * Shows the syncing animation in the header and restarts the 20 s connect timeout. Removing
     * the pending copy first means repeated calls push the deadline out instead of stacking
     * several timeouts.
     */
    public void showSyncing() {
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.postDelayed(connectTimeoutTask, 20000);
        gifView.setVisibility(View.VISIBLE);
        syncStateText.setVisibility(View.VISIBLE);
        syncStateText.setText(getString(R.string.home_stateSyncing));
        syncStateIcon.setVisibility(View.INVISIBLE);
    }


    /**
     * Stores the chosen date and rebuilds the card list for it.
     */
    @Override
    public void onDateSelected(String date) {
        currentDate = date;
        Calendar calendar = Calendar.getInstance();
        long milliseconds = DateUtils.parseDateToMillis(date);
        calendar.setTimeInMillis(milliseconds);
        loadDailyItems();

    }

    /**
     * BaseFragment hook that runs the delayed theme step and builds the card list.
     */
    @Override
    public void onPrepare() {
        initDeviceDelayed();
        loadDailyItems();
    }


    /**
     * After 400 ms on the main handler, reads the current theme style and the TEEN user type value
     * into locals.
     */
    private void initDeviceDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeManager styleManager = ThemeManager.getInstance();
                int content = styleManager.getStyle();
                int appModel = UserType.TEEN.value();
            }
        }, 400);
    }

    /**
     * Rebuilds this.items for currentDate from HomeDataHelper. The page with index 0 goes first,
     * then every widget from pages other than index 0 and 99, regrouped two per page with index 1,
     * then the page with index 99. An exception is printed and the adapter is not notified,
     * leaving the list cleared or partly filled.
     */
    private void loadDailyItems() {
        Log.d("jdoe_test", "initScrollView: ");
        try {
            List<PageData> items = new HomeDataHelper(currentDate).buildHomeLayoutItems(context);
            this.items.clear();

            List<WidgetInfo> widgetInfos = new ArrayList<>();
            List<PageData> pageDataList = new ArrayList<>();
            PageData personalItem = null;
            PageData phoneSettingItem = null;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    PageData pageData = items.get(i);
                    // If several pages carry index 0 or 99, the last one seen is kept.
                    if (pageData.getPageIndex() == 0) {
                        personalItem = pageData;
                    } else if (pageData.getPageIndex() == 99) {
                        phoneSettingItem = pageData;
                    } else {
                        List<WidgetInfo> widgets = pageData.getWidgets();
                        if (widgets != null && widgets.size() > 0) {
                            widgetInfos.addAll(widgets);
                        }
                    }
                }
            }

            int[] colors = {R.color.component_bg_color1, R.color.component_bg_color2, R.color.component_bg_color3, R.color.component_bg_color4, R.color.component_bg_color5, R.color.component_bg_color6, R.color.component_bg_color7, R.color.component_bg_color8};
            // Group widgets two per page, each tinted with a rotating background colour
            List<WidgetInfo> curWidgets = new ArrayList<>();
            // Widget i takes colors[i % 8], so the ninth widget reuses the first colour; the
            // resolved colour value is stored on the widget through setHeight.
            for (int i = 0; i < widgetInfos.size(); i++) {
                WidgetInfo widgetInfo = widgetInfos.get(i);
                int colorId = colors[i % 8];
                int color = SkinCompatResources.getColor(getActivity(), colorId);
                widgetInfo.setHeight(color);
                // Trace with five widgets A to E. A and B fill the group. C finds it full, so page
                // [A, B] is emitted and C starts a new group, which D joins. E emits [C, D] and
                // starts [E], and the last-index check emits [E], giving three pages. An empty
                // widget list gives no pages.
                if (curWidgets.size() < 2) {
                    curWidgets.add(widgetInfo);
                } else {
                    PageData pageData = new PageData();
                    pageData.setPageIndex(1);
                    pageData.setWidgets(curWidgets);
                    curWidgets = new ArrayList<>();
                    curWidgets.add(widgetInfo);
                    pageDataList.add(pageData);
                }

                // Runs only on the last widget, so the group still open when the loop ends is
                // emitted exactly once.
                if (i == widgetInfos.size() - 1 && curWidgets.size() > 0) {
                    PageData pageData = new PageData();
                    pageData.setPageIndex(1);
                    pageData.setWidgets(curWidgets);
                    pageDataList.add(pageData);
                }
            }

            if (personalItem != null) {
                this.items.add(personalItem);
            }
            this.items.addAll(pageDataList);
            if (phoneSettingItem != null) {
                this.items.add(phoneSettingItem);
            }
            // The date title is set before notifyDataSetChanged so the rebind uses it.
            adapter.setTitle(currentDate);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a pull or a banner tap; showSyncing arms the timeout first. With a bound
     * device the pill takes mode 3, and either a sync starts or the header reads connecting.
     * Without one, the timeout is cancelled, the header is cleared, the date returns to today and
     * the unbound banner is queued before hideSyncTask runs.
     */
    private void startConnect() {
        showSyncing();
        if (WatchController.getInstance().hasBoundDevice()) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainTwoFragment", " startConnect  has bandDevice ");
            animateSyncShow(3);
            // The connecting check prevents a second startSync while one is running. A type-two
            // device that is already connecting falls to the else branch and only gets
            // updateDeviceMac.
            if (WatchController.getInstance().isDeviceTypeTwo() && !connecting) {
                WatchController.getInstance().startSync(false);
                connecting = true;
            } else {
                syncStateText.setText(R.string.home_stateConnecting);
                WatchController.getInstance().updateDeviceMac();
            }
        } else {
            animateSyncShow(2);
            uiHandler.removeCallbacks(connectTimeoutTask);
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            updateToday();
            showErrorState(2);
            postHideSyncTask();
            connecting = false;
        }
        Log.d("MainTwoFragment", "startConnect: ");
    }

    /**
     * errorVisible is set at once so that a hideSyncTask run in the meantime keeps the refresh
     * open; the banner text and errorState follow 100 ms later. An i of 1 shows the pull-down
     * text, 0 the reconnect text, and any other value the unbound text with errorState 2.
     */
    private void showErrorState(int i) {
        errorVisible = true;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                try {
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

                    errorText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
                    errorText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context), DisplayUtils.dp2px(22, context), 0, SkinCompatResources.getColor(context, R.color.home_error_bg), SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Each call queues another run; removeCallbacks(hideSyncTask) in onDestroyView drops every
     * queued run.
     */
    private void postHideSyncTask() {
        uiHandler.postDelayed(hideSyncTask, 1500L);
    }

    /**
     * Female care counts as set up only when both the menstrual and the period length are stored
     * and non-zero; a missing key reads as 0.
     */
    private boolean isFemaleCareEnabled() {
        int menstrual = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        int period = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        if (menstrual != 0 && period != 0) {
            return true;
        }
        return false;
    }


    /**
     * Loads the syncing animation into the header gif view and rebuilds the card list.
     */
    private void showSyncingGif() {
        int drawableId = imageLoader.getDrawableId("syncing", context);
        imageLoader.loadGifPlain(context, drawableId, gifView);
        loadDailyItems();
    }

    /**
     * Installs the custom pull header, then points the header fields (state icon, gif, status
     * text, error layout, error text, hide button) at that header's own views. This replaces the
     * ones found in the fragment layout; if it throws first, the layout views stay in use.
     */
    private void initRefreshView() throws Exception {
        MainRefreshHeaderViewOne headerViewOne = new MainRefreshHeaderViewOne(getContext());
        refreshView.setCustomHeaderView(headerViewOne);
        syncStateIcon = headerViewOne.getIv_sync_state();
        gifView = headerViewOne.getGif_view();
        syncStateText = headerViewOne.getTv_sync_state();
        errorLayout = headerViewOne.getError_layout();
        errorText = headerViewOne.getTv_error();
        hideErrorButton = headerViewOne.getHide_error();
        LinearLayout content2 = headerViewOne.getLayout_sync_content();
        refreshView.setXRefreshViewListener(refreshListener1);
    }

    /**
     * A device without Bluetooth has a null adapter and is skipped in both steps. The enable
     * request is launched only if Bluetooth is still off after one second.
     */
    private void disableBluetooth() {
        // Disable Bluetooth, then ask the user to enable it again
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    try {
                        // Enable Bluetooth
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enableBtIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Resets the selected date to today's date string; used after a status update and when no
     * device is bound.
     */
    private void updateToday() {
        Calendar calendar = Calendar.getInstance();
        this.currentDate = DateUtils.getTodayDate();
    }


    /**
     * Order matters here. Header fields are looked up first and then replaced by initRefreshView.
     * The hide_error and tv_error click listeners are attached afterwards, so they land on the
     * header's views.
     */
    private void initViews(View rootView) {
        imageLoader = new GlideImageLoader();
        shareHelper = new DialUpdateShareHelper(getActivity());
        // Marks the share helper as handling dial updates; onDestroyView sets this back to false.
        shareHelper.setDialUpdating(true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        shareLayout = rootView.findViewById(R.id.layout_share);
        syncShowLayout = rootView.findViewById(R.id.layout_sync_show);
        syncShowIcon = rootView.findViewById(R.id.iv_sync_show);
        syncShowLayout.setOnClickListener(this);
        refreshView = rootView.findViewById(R.id.view_refresh);
        contentView = rootView.findViewById(R.id.content_view_two);
        syncStateIcon = rootView.findViewById(R.id.iv_sync_state);
        gifView = rootView.findViewById(R.id.gif_view);

        syncStateText = rootView.findViewById(R.id.tv_sync_state);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorText = rootView.findViewById(R.id.tv_error);
        hideErrorButton = rootView.findViewById(R.id.hide_error);
        syncText = rootView.findViewById(R.id.tv_sync_text);
        try {
            initRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideErrorButton.setOnClickListener(this);
        errorText.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before updateToday, so it receives currentDate as it stands, which
        // is null on a first creation; loadDailyItems later passes the date through setTitle.
        adapter = new MainTwoAdapter(getLifecycle(), getMainActivity(), items, currentDate,this);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(position -> {
            handleItemClick(position);
        });
        updateToday();

        ThemeManager styleManager = ThemeManager.getInstance();
        int content = styleManager.getStyle();
        RankManager rankManager = new RankManager();
        rankManager.startRankLoad(context, null);

    }

    /**
     * Maps adapter positions to actions. Position 0 opens the side panel, 1 the calendar with
     * request 1001, 2 personal info, and 3 to 5 the daily data screen for currentDate with
     * DAILY_TYPE 0, 2 and 1. Positions 0 and 2 act only when DateUtils.isClickAllowed(800) is
     * true, and other positions do nothing.
     */
    private void handleItemClick(int i) {
        if (i == 0) {
            if (DateUtils.isClickAllowed(800)) {
                if (getMainActivity() != null) {
                    getMainActivity().sideShow();
                }
            }
        } else if (i == 1) {
            logUserEvent("home_date_click");
            startActivityForResult(new Intent(context, CalendarActivity.class), 1001);
        } else if (i == 2) {
            if (DateUtils.isClickAllowed(800)) {
                startActivity(new Intent(context, PersonalInfoActivity.class));
            }
        } else if (i == 3) {
            Intent intent = new Intent(context, DailyDataActivity.class);
            intent.putExtra("DAILY_TYPE", 0);
            intent.putExtra("DAILY_DATE", currentDate);
            startActivity(intent);
        } else if (i == 4) {
            Intent intent = new Intent(context, DailyDataActivity.class);
            intent.putExtra("DAILY_TYPE", 2);
            intent.putExtra("DAILY_DATE", currentDate);
            startActivity(intent);
        } else if (i == 5) {
            Intent intent = new Intent(context, DailyDataActivity.class);
            intent.putExtra("DAILY_TYPE", 1);
            intent.putExtra("DAILY_DATE", currentDate);
            startActivity(intent);
        }
    }

    /**
     * Device messages are ignored once the view is not ready. Message 32 shows a sync in progress,
     * 25 a failed connection, and 8194 raises the once-a-day failure dialog.
     */
    @Override
    public void onMessageReceived(int message, Object data) {
        super.onMessageReceived(message, data);
        if (!isViewReady()) return;

        if (message == 32) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                        errorVisible = false;
                        refreshView.stopRefresh();
                    }
                    // showSyncing below removes this 30 s timeout again and reposts it at 20 s, so
                    // the deadline in effect is 20 s.
                    uiHandler.removeCallbacks(connectTimeoutTask);
                    uiHandler.postDelayed(connectTimeoutTask, 30000);
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateIcon.setVisibility(View.INVISIBLE);
                    syncStateText.setText(getString(R.string.home_stateSyncing));
                    showSyncing();
                    DialogManager.getInstance().dismissAll();
                    // For a type-two device with connecting true this leaves the pill as is;
                    // otherwise it repositions it.
                    checkConnectionState();
                }
            });
        } else if (message == 25) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Acts only while the header status text is visible; otherwise only the pill
                    // is updated.
                    if (syncStateText != null && syncStateText.getVisibility() == View.VISIBLE) {
                        syncStateText.setText(getString(R.string.home_stateConnectedFailed));
                        uiHandler.removeCallbacks(connectTimeoutTask);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.sync_fail);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        connecting = false;
                        // hideSyncTask is queued here for 2 s and again by postHideSyncTask for
                        // 1.5 s, so it runs twice, and the second run repeats the reset.
                        uiHandler.postDelayed(hideSyncTask, 2000);
                        showErrorState(0);
                        postHideSyncTask();
                    }
                    checkConnectionState();
                }
            });
        } else if (message == 8194) {

            if (isViewReady()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showConnectFailDialog();
                    }
                });
            }
        }
    }

    /**
     * The firmware version is checked at once. After 2 s the header shows the finish state, the
     * timeout is cancelled, connecting is cleared, the date returns to today and the cards are
     * rebuilt.
     */
    @Override
    public void onStatusChanged(int level) {
        super.onStatusChanged(level);
        shareHelper.checkFirmwareVersion();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }
                uiHandler.removeCallbacks(connectTimeoutTask);
                syncStateText.setText(R.string.home_stateFinish);
                // The finish icon becomes visible only if the status text is already showing, so
                // an update that arrives without a pull does not show the header icon.
                if (syncStateText.getVisibility() == View.VISIBLE) {
                    syncStateIcon.setVisibility(View.VISIBLE);
                }
                syncStateIcon.setImageResource(R.drawable.sync_over);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                postHideSyncTask();
                connecting = false;
                Log.d("MainTwoFragment", "run:  over 0");
                updateToday();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
                loadDailyItems();

            }
        }, 2000);
    }

    /**
     * Request 1001 is the calendar: its date extra replaces currentDate and the list is rebuilt,
     * and a missing extra is stored as null. Request 1004 shows the sync pill again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                String date = data.getStringExtra("date");
                currentDate = date;
                onDateSelected(currentDate);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
            }
        } else if (requestCode == 1003) {
        } else if (requestCode == 1004) {
            syncShowLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the detail screen for a sensor widget code, passing currentDate as DATE, and does
     * nothing when DateUtils.isClickAllowed(800) is false. ALARM and ICE need a type-two device
     * and otherwise show a connect-watch tip. FEMALE_CARE opens the date screen only when both
     * cycle lengths are set, and the setup screen with flag 1 otherwise. Types without a case do
     * nothing.
     */
    @Override
    public void onCallBack(int code) {
        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + code);
        SensorType type = SensorType.valueOf(code);
        Intent intent;
        switch (type) {
            case SLEEP:
                intent = new Intent(context, SleepActivity.class);
                intent.putExtra("DATE", currentDate);
                startActivity(intent);
                break;
            case HEART_RATE:
                intent = new Intent(context, HeartRateActivity.class);
                intent.putExtra("DATE", currentDate);
                startActivity(intent);
                break;
            case STRESS:
                intent = new Intent(context, StressActivity.class);
                intent.putExtra("DATE", currentDate);
                startActivity(intent);
                break;
            case SAO2:
                intent = new Intent(context, BloodOxygenActivity.class);
                intent.putExtra("DATE", currentDate);
                startActivity(intent);
                break;
            case TEMPERATURE:
                intent = new Intent(context, TemperatureActivity.class);
                intent.putExtra("DATE", currentDate);
                startActivity(intent);
                break;
            case ALARM:
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    intent = new Intent(context, WatchScheduleListActivity.class);
                    intent.putExtra("ALARM_TYPE", 1);
                    startActivity(intent);
                } else {
                    DialogManager.getInstance().showTipDialogWithAction(context, getString(R.string.toast_connectWatch));
                }
                break;
            case MMHG:
                intent = new Intent(context, BloodPressureActivity.class);
                intent.putExtra("DATE", currentDate);
                startActivity(intent);
                break;
            case GPS_SPORTS:
                intent = new Intent(context, SportListActivity.class);
                startActivity(intent);
                break;
            case FEMALE_CARE:
                if (isFemaleCareEnabled()) {
                    startActivity(new Intent(context, FemaleCareDateActivity.class));
                } else {
                    intent = new Intent(context, FemaleCareActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            case ICE:
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    startActivity(new Intent(context, WatchICEActivity.class));
                } else {
                    DialogManager.getInstance().showTipDialogWithAction(context, getString(R.string.toast_connectWatch));
                }
                break;
        }

    }

    /**
     * main_page_dial sends users with no bound device to scanning, shows contentView when the
     * SDK-four module is enabled, and opens the leaderboard otherwise. iv_notice builds the share
     * card. tv_error scans for errorState 2 and reconnects otherwise. hide_error closes the banner
     * and stops the refresh.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_page_dial) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }
            if (WatchController.getInstance().isSdkTypeFour() && WatchController.getInstance().isModuleEnabled()) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                startActivity(new Intent(context, DailyLeaderBoardActivity.class));
            }
        } else if (v.getId() == R.id.iv_notice) {
            //share view
            if (getMainActivity() != null) {
                shareHelper.buildShareCard(shareLayout, getMainActivity(), uiHandler);
                logUserEvent("home_share_click");
            }

        } else if (v.getId() == R.id.tv_error) {
            if (errorState == 2) {
                startActivity(new Intent(context, ScanActivity.class));
            } else {
                startConnect();
                errorLayout.setVisibility(View.GONE);
                errorVisible = false;
            }
        } else if (v.getId() == R.id.hide_error) {
            errorLayout.setVisibility(View.GONE);
            errorVisible = false;
            refreshView.stopRefresh();
        } else if (v.getId() == R.id.layout_sync_show) {
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                animateSyncShow(1);
                // Tapping the pill again while connecting replays the mode 1 animation but issues
                // no further startSync.
                if (!connecting) {
                    WatchController.getInstance().startSync(false);
                    connecting = true;
                }
            } else {
                if (!WatchController.getInstance().hasBoundDevice()) {
                    startActivity(new Intent(context, ScanActivity.class));
                }
            }
        }
    }

    /**
     * context is taken from the activity before initViews, which needs it for colours and helpers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_main_two, container, false);
        context = getActivity();
        initViews(rootView);
        return rootView;
    }

    /**
     * Cancels pending timeout and hide runs so none touches the destroyed views, closes dialogs,
     * and clears connecting so the next view starts idle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareHelper.setDialUpdating(false);
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.removeCallbacks(hideSyncTask);
        DialogManager.getInstance().dismissAll();
        connecting = false;
    }

    /**
     * Forwards dial-update events to the share helper on the main thread while the view is ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        if (!isViewReady()) return;
        shareHelper.onEventMessage(event);
    }

    /**
     * For request 1002, a fine-location permission that is still not granted is recorded as
     * LOCAL_PERMISSION_REJECT.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            int result = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                PermissionPrefs.putBoolean(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    /**
     * On each resume it posts a ResumeEvent, calls the share helper's openStoreIfOutdated,
     * refreshes the API session for the current user, reloads the syncing gif and the cards, and
     * repositions the pill.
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
        showSyncingGif();
        initDeviceDelayed();
        checkConnectionState();
    }

    /**
     * Requests the dial shop list each time the fragment starts, with no callback.
     */
    @Override
    public void onStart() {
        super.onStart();
        DialManager.getInstance().fetchDialShopList(null);
    }

    /**
     * Each value update re-arms the 20 s timeout, so the failure fires only after 20 s with no
     * update.
     */
    @Override
    public void onValueUpdated(int i) {
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.postDelayed(connectTimeoutTask, 20000);
    }

    /**
     * Delivered on a background thread, so the rebuild is posted to the main looper.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(HomeRefreshEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadDailyItems();
            }
        });
    }

    /**
     * While the view is ready, switches the activity to bottom page 3 and then posts a
     * LabeledValue event.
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
                EventBus.getDefault().post(new LabeledValue(1048833));
            }
        });
    }

    /**
     * Value 2 opens the mirror camera screen, first requesting the camera permission with code
     * 1001 when it is not granted; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntHolder event) {
        if (event != null && event.getValue() == 2) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

                        if (result != PackageManager.PERMISSION_GRANTED) {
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
