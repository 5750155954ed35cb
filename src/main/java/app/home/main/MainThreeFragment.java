/*
 * Drives the home screen. It shows a two-column grid of health cards for a chosen date, and a
 * pull-down header that starts a watch connect or sync and shows progress, success, timeout and
 * error states. initViews and initRefreshView bind the views once in onCreateView. After that,
 * loadItems rebuilds the shared items list from HomeDataHelper whenever the date, a measurement or
 * an event changes. The header state is kept in isSyncing, errorShown and errorState. Timed header
 * steps are posted on uiHandler so they can be cancelled or restarted. Device callbacks
 * (onMessageReceived, onStatusChanged, onValueUpdated) and the EventBus subscribers all feed into
 * the same header and card paths.
 */
package app.home.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andview.refreshview.XRefreshView;
import com.boston.fit.R;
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
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewThree;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import app.callback.SelectListener;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.device.WatchController;
import app.dial.firmware.DialUpdateShareHelper;
import app.dial.manager.DialManager;
import app.firmware.FirmwareUpdater;
import app.health2.PageData;
import app.health2.SensorType;
import app.health2.UserType;
import app.health2.WidgetInfo;
import app.heartrate.measure.MeasureTimer;
import app.home.banner.HomeAdapter;
import app.home.dashboard.HomeDataHelper;
import app.theme.style.chart.ChartData;
import app.home.item.ListItemDetail;
import app.model.LabeledValue;
import app.model.NameHolder;
import app.model.count.IntHolder;
import app.model.event.BottomPageEvent;
import app.model.event.HomeRefreshEvent;
import app.net.ApiManager;
import app.pk.rank.PkManager;
import app.pk.rank2.RankManager;
import app.skin.ThemeManager;
import app.ui.base.BaseFragment;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.util2.PrefsUtils;
import core.event.ResumeEvent;
import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;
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
 * Home page fragment with a pull-down sync header and data cards
 */
public class MainThreeFragment extends BaseFragment implements View.OnClickListener, SelectListener {
    private static final String TAG = "MainThreeFragment";
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    /**
     * Main-looper handler for the delayed header work. The timeout and hide runnables are posted
     * here, so removeCallbacks on this handler (as in onDestroyView and showSyncingView) can
     * cancel or restart them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private TextView dateText;
    /**
     * True while a sync started from this page is running. startConnect and the layout_sync_show
     * click call startSync only when it is false. The finish, failure, timeout-hide, unbound and
     * destroy paths reset it. While it is true, onHeaderMove leaves the header drawing alone.
     */
    private boolean isSyncing;
    private Context context;
    private XRefreshView refreshView;
    private TextView syncStateText;
    private ImageView syncStateIcon;
    private ImageView gifView;
    private ImageView hideErrorView;
    private TextView errorText;
    private ConstraintLayout errorLayout;
    /**
     * Hidden panel that the dial click shows instead of opening the leaderboard, when the SDK type
     * check and module check both pass.
     */
    private LinearLayout contentViewTwo;
    /**
     * Created in initViews with dial updating switched on; onDestroyView switches it off again. It
     * also handles firmware checks, store checks and dial update events for this page.
     */
    private DialUpdateShareHelper syncHelper;
    /**
     * Set while the header is dragged to or past the 129 dp threshold. onHeaderMove consumes it to
     * start one connect, then clears it.
     */
    private boolean pullReady = false;
    private GlideImageLoader loadingHelper;

    // Shows the failure state when connecting or syncing takes too long
    private Runnable syncTimeoutTask = new Runnable() {
        // Runs when no sync progress or status change has cancelled it in time: 20 s after
        // showSyncingView or the last onValueUpdated. The device type decides which text is drawn
        // and which errorState showStatusText records: SYNC_FAIL leads to a reconnect on tap,
        // SYNC_FAIL_TWO to a plain retry.
        public void run() {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " showGifRunTimeOut " + WatchController.getInstance().isDeviceTypeTwo());
            if (!WatchController.getInstance().isDeviceTypeTwo()) {
                syncStateText.setText(R.string.home_stateConnectedFailed);
                showStatusText(SYNC_FAIL);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                hideSyncDelayed();
            } else {
                showStatusText(SYNC_FAIL_TWO);
                syncStateText.setText(R.string.home_stateSyncFailed);
                syncStateIcon.setVisibility(View.VISIBLE);
                syncStateIcon.setImageResource(R.drawable.sync_fail);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                hideSyncDelayed();
                // Only the device-type-two path hands off to FirmwareUpdater, and only after the
                // failure icon is drawn and the hide is already queued.
                new FirmwareUpdater().startUpdate(context, 3, 0);
            }
        }
    };
    private Runnable hideSyncTask = new Runnable() {
        @Override
        public void run() {
            // Ends any sync display, whether it finished, failed or had no bound device, and
            // clears isSyncing so a new pull can start a sync.
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            isSyncing = false;
            // When showStatusText has set errorShown, the header stays pulled open so the error
            // row remains visible. It then closes through the hide_error click or event 32, both
            // of which call stopRefresh themselves.
            if (!errorShown) {
                refreshView.stopRefresh();
            }
        }
    };


    /**
     * Cards shown on the home page
     */
    private List<ChartData> items = new ArrayList<>();
    /**
     * The selected day, in the string form DateUtils.getTodayDate returns. It goes to
     * HomeDataHelper, the date label and every detail page. resetDate sets it back to today after
     * an unbound connect attempt and after a finished sync.
     */
    private String date;
    /**
     * Codes for showStatusText. They choose the error text, and they are kept in errorState so a
     * later tap on the error text knows what to do.
     */
    private static final int SYNC_FAIL = 0;
    private static final int SYNC_FAIL_TWO = 1;
    private static final int SHOW_ERROR = 2;
    /**
     * The error the row shows now. onClick opens the scan page for SHOW_ERROR, and for either sync
     * failure it retries startConnect.
     */
    private int errorState = SYNC_FAIL;
    /**
     * Set at once by showStatusText, before its delayed display runs. It keeps hideSyncTask from
     * collapsing the header while an error is due or visible.
     */
    private boolean errorShown = false;

    /**
     * Reads the current style after a short delay
     */
    private void syncDeviceData() {
        // Runs 400 ms later on the main looper. onPrepare and onResume both call this.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeManager.getInstance().getStyle();
                UserType.TEEN.value();
            }
        }, 400);
    }

    /**
     * Hides the sync indicator after a short delay
     */
    private void hideSyncDelayed() {
        // The finished or failed icon stays on screen for 1.5 s before hideSyncTask clears it.
        // Each call queues another run rather than replacing a pending one.
        uiHandler.postDelayed(hideSyncTask, 1500);
    }

    /**
     * Checks whether the female care lengths are stored
     *
     * @return true if both stored values are set
     */
    private boolean hasFemaleCareData() {
        // Both values default to 0 when nothing is stored, so a user who never set up female care
        // counts as having no data.
        int period = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        int length = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        // Needs both to be nonzero. For example, 28 and 5 give true, while 28 and 0 or 0 and 5
        // give false. onCallBack uses this to choose between the date page and the setup page.
        return !(period == 0 || length == 0);
    }

    /**
     * Loads the syncing gif and refreshes the cards
     */
    private void startSyncAnimation() {
        // Starts the syncing GIF in the header image, then rebuilds the cards. onResume calls it,
        // so the cards refresh every time the page comes back.
        loadingHelper.loadGifPlain(context,
                loadingHelper.getDrawableId("syncing", context),
                gifView);
        loadItems();
    }

    /**
     * Sets up the pull-down header and binds its states
     *
     * @throws Exception abnormal
     */
    private void initRefreshView() throws Exception {
        // Replaces the default header. Every header view field used by the sync code is assigned
        // only from this header. That is why initViews must run this before it attaches click
        // listeners to hideErrorView and errorText.
        MainRefreshHeaderViewThree headerViewThree = new MainRefreshHeaderViewThree(getContext());
        refreshView.setCustomHeaderView(headerViewThree);
        syncStateIcon = headerViewThree.getIv_sync_state();
        gifView = headerViewThree.getGif_view();
        syncStateText = headerViewThree.getTv_sync_state();
        errorLayout = headerViewThree.getError_layout();
        errorText = headerViewThree.getTv_error();
        hideErrorView = headerViewThree.getHide_error();
        headerViewThree.getLayout_sync_content();
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d(TAG, "onRefresh: " + isPullDown);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {
                Log.d(TAG, "onRelease: " + direction);
            }

            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ");
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // Header visuals follow the finger only when no sync is running; during a sync the
                // GIF and status text stay as set. The error row is hidden as soon as the user
                // drags again.
                if (!isSyncing) {
                    errorLayout.setVisibility(View.GONE);
                    // At or past 129 dp (converted to pixels), the header shows the release prompt
                    // and arms pullReady.
                    if (offsetY >= DisplayUtils.dp2px(129, context)) {
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateText.setText(R.string.home_stateRelease);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_realse);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        pullReady = true;
                    }
                    // Below the threshold, the header shows the pull-down prompt instead.
                    // pullReady stays as it was, so dragging past the threshold and back keeps it
                    // armed.
                    if (offsetY < DisplayUtils.dp2px(129, context)) {
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.pull_down);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        syncStateText.setText(R.string.home_statePullDown);
                    }

                    // Landing exactly on the threshold also passes the first check above, which
                    // has just set pullReady. So reaching this offset starts the connect, clears
                    // the flag and keeps the header open with startRefresh while the sync view
                    // runs.
                    if (offsetY == DisplayUtils.dp2px(129, context)) {
                        if (pullReady) {
                            startConnect();
                            pullReady = false;
                            // The PK balance check runs only when PkManager allows it, and it
                            // happens alongside the connect.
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
                Log.d(TAG, "onHeaderMove: " + offsetY + " " + isSyncing + "  " + pullReady);
            }
        });
    }

    /**
     * Reloads the home page cards
     */
    private void loadItems() {
        Log.d("alex_test", "initScrollView: ");
        try {
            // Builds the layout for the current date, then flattens the widgets of all pages into
            // one list in page order. Null or empty pages and widget lists add nothing.
            List<PageData> pageDatas = new HomeDataHelper(date).buildHomeLayoutItems(context);
            items.clear();
            List<WidgetInfo> widgetDatas = new ArrayList<>();
            if (pageDatas != null && pageDatas.size() > 0) {
                for (int i = 0; i < pageDatas.size(); i++) {
                    List<WidgetInfo> widgets = pageDatas.get(i).getWidgets();
                    if (widgets != null && widgets.size() > 0) {
                        widgetDatas.addAll(widgets);
                    }
                }
            }
            // Step and sleep cards always take positions 0 and 1. The span lookup in initViews
            // makes both of them full width.
            ChartData stepItem = new HomeDataHelper().buildStepChartData(date);
            ChartData sleepItem = new HomeDataHelper().buildSleepChartData(date);
            items.add(stepItem);
            items.add(sleepItem);
            for (int i = 0; i < widgetDatas.size(); i++) {
                WidgetInfo widgetInfo = widgetDatas.get(i);
                // Widgets whose width equals the SLEEP type are skipped, because the sleep card
                // above already covers them. For example, widgets HEART_RATE, SLEEP and GPS_SPORTS
                // produce five items: step, sleep, heart rate, GPS sports and the footer.
                if (widgetInfo.getWidth() != SensorType.SLEEP.value()) {
                    ChartData item = new ChartData();
                    item.setViewType(0);
                    ListItemDetail detail = new ListItemDetail();
                    // WidgetInfo fields are mapped as the code reads them: width becomes the card
                    // type, height is copied as it is, and y becomes the icon resource.
                    detail.setType(widgetInfo.getWidth());
                    detail.setHeight(widgetInfo.getHeight());
                    detail.setIconRes(widgetInfo.getY());
                    detail.setName(widgetInfo.getLabel());
                    // Every card gets the same measuring flag from the shared timer. That is why
                    // starting, stopping or finishing a measurement is followed by loadItems.
                    detail.setMeasuring(MeasureTimer.getInstance().isRunning());
                    // GPS sports cards show the total distance text from HomeDataHelper in place
                    // of the widget description.
                    if (widgetInfo.getWidth() == SensorType.GPS_SPORTS.value()) {
                        detail.setValue(new HomeDataHelper().getDistanceTotalText());
                    } else {
                        detail.setValue(widgetInfo.getDescription());
                    }
                    detail.setIconUrl(widgetInfo.getIconUrl());
                    item.setHealthItem(detail);
                    items.add(item);
                }
            }
            // The footer card with view type 1001 is always last; the span lookup finds it through
            // items.size() - 1.
            ChartData item = new ChartData();
            item.setViewType(1001);
            items.add(item);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reset date is today
     */
    private void resetDate() {
        // Sets date to today and redraws the label without reloading the cards. Callers that need
        // fresh cards follow it with loadItems.
        date = DateUtils.getTodayDate();
        updateDateText();
    }

    /**
     * Initializes the views
     *
     * @param view view
     */
    private void initViews(View view) {
        loadingHelper = new GlideImageLoader();
        syncHelper = new DialUpdateShareHelper(getActivity());
        // Dial updating stays on for the whole time the view exists; onDestroyView turns it off.
        syncHelper.setDialUpdating(true);
        recyclerView = view.findViewById(R.id.recycler_view);
        dateText = view.findViewById(R.id.tv_date);
        refreshView = view.findViewById(R.id.view_refresh);
        contentViewTwo = view.findViewById(R.id.content_view_two);
        try {
            // A failure here is printed and the setup goes on. However, the click listeners below
            // need hideErrorView and errorText, which only this call assigns.
            initRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateText.setOnClickListener(this);
        hideErrorView.setOnClickListener(this);
        errorText.setOnClickListener(this);
        // The grid manager set further down replaces this one, because only the last layout
        // manager given to the RecyclerView is used.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(items, getActivity(), MainThreeFragment.this);
        // Taps on a card's measure control go to confirmStopMeasuring with the card type.
        adapter.setListener(this::confirmStopMeasuring);
        GridLayoutManager gridLayoutSpanSizeLookup = new GridLayoutManager(getActivity(), 2);
        gridLayoutSpanSizeLookup.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Step card, sleep card and footer fill both columns, and every widget card fills
                // one. For example, with five items, positions 0, 1 and 4 are full width, and 2
                // and 3 sit side by side.
                if (position == 0 || position == 1 || position == items.size() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutSpanSizeLookup);
        recyclerView.setAdapter(adapter);
        resetDate();
        ThemeManager.getInstance().getStyle();
        new RankManager().startRankLoad(context, null);
        // When a measurement finishes, the cards are rebuilt so their measuring flag turns off.
        // The per-second ticks are ignored.
        MeasureTimer.getInstance().setListener(new MeasureTimer.TimerListener() {
            @Override
            public void onTick(int leftInSeconds) {
            }

            @Override
            public void onFinished() {
                loadItems();
            }
        });
    }

    /**
     * Asks before stopping a running measurement, otherwise starts one
     *
     * @param type card type
     */
    private void confirmStopMeasuring(int type) {
        // With no measurement running, this starts one through stopMeasuringIfIdle. With one
        // running, it asks before stopping, and cancelling leaves the measurement running.
        if (!MeasureTimer.getInstance().isRunning()) {
            stopMeasuringIfIdle();
        } else {
            DialogManager.getInstance().showCommonDialog(getActivity(), "During measurement, are you sure to stop measuring?",
                    getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    // Stops the same measurement type 7 that stopMeasuringIfIdle starts, then
                    // reloads so the cards drop the measuring state.
                    MeasureTimer.getInstance().stop(7);
                    loadItems();
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });
        }
    }

    /**
     * Turns Bluetooth off and then asks to turn it on again
     */
    private void disableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // On Android 12 and later, the adapter can be switched only with both the scan and
            // connect permissions. If either is missing, the method returns before switching and
            // before scheduling the re-enable prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int scanPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN);
                int connectPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT);
                if (!(scanPermission == PackageManager.PERMISSION_GRANTED &&
                        connectPermission == PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
            }
            // With no adapter, the disable is skipped, but the delayed check is still queued; it
            // then finds no adapter and does nothing.
            bluetoothAdapter.disable();
        }
        // One second later, if Bluetooth is off, the system enable prompt is opened; any failure
        // to start it is printed. Together these steps turn Bluetooth off and offer to turn it
        // back on.
        uiHandler.postDelayed(new Runnable() {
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
     * Shows the selected date
     */
    public void updateDateText() {
        // date is parsed to milliseconds and shown with the pattern "dd / MM yyyy", which gives
        // day, month and year separated as in that pattern.
        String formatData = DateUtils.formatDate(DateUtils.parseDateToMillis(date), "dd / MM yyyy");
        dateText.setText(formatData);
    }

    /**
     * Shows the Bluetooth connection failure help dialog
     */
    private void showConnectFailDialog() {
        try {
            // CONNECT_ERROR_TIME holds the day on which the user ticked the dialog's checkbox. If
            // that equals today's date string, the dialog is skipped for the rest of that day. An
            // empty default never matches, so it shows the first time.
            String times = PrefsUtils.getString2(context, "CONNECT_ERROR_TIME", "");
            if (times.equals(DateUtils.getTodayDate())) {
                return;
            }
            // The dialog passes its checkbox state to each callback below. Every callback saves
            // today only when the box was ticked.
            DialogManager.getInstance().showConnectFailDialog(context,
                    getString(R.string.dialog_connectFailTitle),
                    getString(R.string.dialog_connectFailTips),
                    getString(R.string.dialog_help),
                    getString(R.string.dialog_cancel),
                    220);
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConnectCancelled(boolean isCheck) {
                    // This callback opens the connect help page with flag 0, and it does so
                    // whether or not the box was ticked.
                    Intent intent = new Intent(context, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    if (isCheck) {
                        PrefsUtils.putString2(MainThreeFragment.this.context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionConfirmed(boolean isCheck) {
                    if (isCheck) {
                        PrefsUtils.putString2(context, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSelectionChanged(boolean isCheck) {
                    // This callback runs the Bluetooth off-and-on sequence before it saves the
                    // day.
                    disableBluetooth();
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
     * Show synchronizing Gif
     */
    private void showSyncingView() {
        // Removing before posting keeps a single pending timeout. Calling again restarts the 20 s
        // window instead of adding a second one.
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.postDelayed(syncTimeoutTask, 20000);
        gifView.setVisibility(View.VISIBLE);
        syncStateText.setVisibility(View.VISIBLE);
        syncStateText.setText(getString(R.string.home_stateSyncing));
        syncStateIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a step measurement when none is running
     */
    private void stopMeasuringIfIdle() {
        // Starts measurement type 7 only when the timer is idle, then reloads so the cards show
        // the measuring state.
        if (!MeasureTimer.getInstance().isRunning()) {
            MeasureTimer.getInstance().start(7);
            loadItems();
        }
    }

    /**
     * Starts connecting or syncing from the home page
     */
    private void startConnect() {
        // The syncing view and its 20 s timeout are shown first. The branches below then replace
        // them, or cancel them in the unbound case.
        showSyncingView();
        if (WatchController.getInstance().hasBoundDevice()) {
            AppLogger.getInstance().log(LogCategory.CONNECT, TAG, " startConnect  has bandDevice ");
            // Only a device-type-two watch that is not already syncing gets startSync. Otherwise
            // the header shows the connecting text and asks WatchController to update the device
            // MAC, and the timeout stays pending.
            if (WatchController.getInstance().isDeviceTypeTwo() && !isSyncing) {
                WatchController.getInstance().startSync(false);
                isSyncing = true;
            } else {
                syncStateText.setText(R.string.home_stateConnecting);
                WatchController.getInstance().updateDeviceMac();
            }
        } else {
            // Without a bound device, no connect is tried. The pending timeout is cancelled, the
            // header is cleared, the date goes back to today, and the unbound error is shown so a
            // tap opens the scan page.
            uiHandler.removeCallbacks(syncTimeoutTask);
            syncStateIcon.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            resetDate();
            showStatusText(SHOW_ERROR);
            hideSyncDelayed();
            isSyncing = false;
        }
        Log.d(TAG, "startConnect: ");
    }

    /**
     * Display synchronous error states according to status
     *
     * @param status state
     */
    private void showStatusText(int status) {
        // errorShown is set now, so a hideSyncTask that runs within the next 100 ms still keeps
        // the header open for the error that is about to appear.
        errorShown = true;
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                try {
                    // Codes other than the two sync failures, SHOW_ERROR included, fall to the
                    // unbound text and state.
                    if (status == SYNC_FAIL_TWO) {
                        errorText.setText(getString(R.string.home_statePullDown));
                        errorState = SYNC_FAIL_TWO;
                    } else if (status == SYNC_FAIL) {
                        errorText.setText(getString(R.string.home_stateReconnect));
                        errorState = SYNC_FAIL;
                    } else {
                        errorText.setText(getString(R.string.home_stateUnbound));
                        errorState = SHOW_ERROR;
                    }
                    errorText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    // The error text gets a themed rounded background, built from 2 dp and 22 dp
                    // values converted to pixels and the theme colors. A failure to style it is
                    // printed and does not undo the visibility change.
                    errorText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, MainThreeFragment.this.context), DisplayUtils.dp2px(22, MainThreeFragment.this.context),
                            0, SkinCompatResources.getColor(context, R.color.home_error_bg), SkinCompatResources.getColor(context, R.color.theme_color)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Used by onActivityResult after the calendar returns a day. It reloads the cards for the new
     * date and then updates the label.
     */
    public void setDate(String date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateToMillis(date));
        loadItems();
        updateDateText();
    }

    @Override
    public void onSelected(int type) {
        // Card selections from the adapter take the same route as onCallBack, including its tap
        // throttling.
        onCallBack(type);
    }

    @Override
    public void onPrepare() {
        // Rebuilds the cards immediately; the delayed theme read in syncDeviceData runs 400 ms
        // later.
        syncDeviceData();
        loadItems();
    }

    @Override
    public void onMessageReceived(int event, Object object) {
        super.onMessageReceived(event, object);
        // Events are dropped while the view is not ready, because every branch below touches
        // header views.
        if (!isViewReady()) {
            return;
        }
        if (event == 32) {
            //Sync started, wait up to 30 seconds
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A visible error row is cleared, and the refresh is stopped, as soon as the
                    // sync starts.
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                        errorShown = false;
                        refreshView.stopRefresh();
                    }
                    uiHandler.removeCallbacks(syncTimeoutTask);
                    // showSyncingView a few lines below removes this and schedules the timeout
                    // again at 20 s, so 20 s is the window left pending after this block.
                    uiHandler.postDelayed(syncTimeoutTask, 30000);
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateIcon.setVisibility(View.INVISIBLE);
                    syncStateText.setText(getString(R.string.home_stateSyncing));
                    showSyncingView();
                    // Any open dialog, such as the connect failure dialog, is closed once syncing
                    // starts.
                    DialogManager.getInstance().dismissAll();
                }
            });
        } else if (event == 25) {
            //Connection failed
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Acts only while the status text is visible, which means only while a connect
                    // or sync is being shown. A failure reported at another time changes nothing
                    // here.
                    if (syncStateText != null && syncStateText.getVisibility() == View.VISIBLE) {
                        syncStateText.setText(getString(R.string.home_stateConnectedFailed));
                        uiHandler.removeCallbacks(syncTimeoutTask);
                        syncStateIcon.setVisibility(View.VISIBLE);
                        syncStateIcon.setImageResource(R.drawable.sync_fail);
                        syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        isSyncing = false;
                        // hideSyncTask is queued here for 2 s and again by hideSyncDelayed for 1.5
                        // s, so it runs twice and the second run repeats the same hiding.
                        uiHandler.postDelayed(hideSyncTask, 2000);
                        showStatusText(SYNC_FAIL);
                        hideSyncDelayed();
                    }
                }
            });
        } else if (event == 8194) {
            // The view state is checked again before the dialog is posted; showConnectFailDialog
            // itself still skips the dialog on a day the user has already suppressed.
            if (isViewReady()) {
                //Connection failure
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showConnectFailDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onStatusChanged(int BLEStatus) {
        super.onStatusChanged(BLEStatus);
        // The firmware version check runs at once. The header update waits 2 s on its own handler,
        // which uiHandler's removeCallbacks does not reach.
        syncHelper.checkFirmwareVersion();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }
                uiHandler.removeCallbacks(syncTimeoutTask);
                syncStateText.setText(R.string.home_stateFinish);
                // The finished icon is shown only when the status text is already visible, so a
                // status change with no sync on screen sets the icon without showing it.
                if (syncStateText.getVisibility() == View.VISIBLE) {
                    syncStateIcon.setVisibility(View.VISIBLE);
                }
                syncStateIcon.setImageResource(R.drawable.sync_over);
                syncStateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                hideSyncDelayed();
                isSyncing = false;
                Log.d(TAG, "run:  over 0");
                // After a finished sync, the page goes back to today and the cards are rebuilt
                // from the fresh data.
                resetDate();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
                loadItems();
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used for the calendar in onClick; a result without data leaves
        // the date unchanged.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            setDate(date);
        }
    }

    /**
     * Opens the detail page for the selected card
     *
     * @param type type
     */
    public void onCallBack(int type) {
        // When DateUtils.isClickAllowed(800) returns false, the tap is dropped before any page
        // opens.
        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + type);
        switch (SensorType.valueOf(type)) {
            // Step and calorie cards share DailyDataActivity: DAILY_TYPE 0 selects steps and 1
            // selects calories. Most pages receive the shown date, so they open on the same day as
            // the home page.
            case DAILY_STEP: {
                Intent intent = new Intent(getActivity(), DailyDataActivity.class);
                intent.putExtra("DAILY_TYPE", 0);
                intent.putExtra("DAILY_DATE", date);
                startActivity(intent);
                break;
            }
            case DAILY_CAL: {
                Intent intent = new Intent(getActivity(), DailyDataActivity.class);
                intent.putExtra("DAILY_TYPE", 1);
                intent.putExtra("DAILY_DATE", date);
                startActivity(intent);
                break;
            }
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
            case MMHG: {
                Intent intent = new Intent(context, BloodPressureActivity.class);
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
            case ALARM: {
                // The alarm schedule page opens only for a device-type-two watch; other watches
                // get a tip dialog asking to connect the watch.
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    Intent intent = new Intent(context, WatchScheduleListActivity.class);
                    intent.putExtra("ALARM_TYPE", 1);
                    startActivity(intent);
                } else {
                    DialogManager.getInstance().showTipDialogWithAction(context, getString(R.string.toast_connectWatch));
                }
                break;
            }
            case GPS_SPORTS: {
                Intent intent = new Intent(context, SportListActivity.class);
                startActivity(intent);
                break;
            }
            case FEMALE_CARE: {
                // With both cycle lengths stored, this opens the date page. Otherwise it opens the
                // setup page with flag 1.
                if (hasFemaleCareData()) {
                    Intent intent = new Intent(context, FemaleCareDateActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, FemaleCareActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_page_dial) {
            // The dial entry needs a bound device, so without one it opens scanning.
            if (!WatchController.getInstance().hasBoundDevice()) {
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
                return;
            }
            // Only a watch that passes the SDK type check and has the module enabled gets the
            // hidden panel; every other bound watch opens the daily leaderboard.
            if (!WatchController.getInstance().isSdkTypeFour() || !WatchController.getInstance().isModuleEnabled()) {
                Intent intent = new Intent(context, DailyLeaderBoardActivity.class);
                startActivity(intent);
            } else {
                contentViewTwo.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (view.getId() == R.id.tv_date) {
            logUserEvent("home_date_click");
            Intent intent = new Intent(context, CalendarActivity.class);
            // The result comes back to onActivityResult under request code 1001.
            startActivityForResult(intent, 1001);
        } else if (view.getId() == R.id.tv_error) {
            // errorState decides what a tap on the error text does: scanning for the unbound
            // error, and a new startConnect for either sync failure. The retry clears the error
            // row and errorShown so the header can close normally.
            if (errorState == SHOW_ERROR) {
                //No binding device, or the binding device is not on
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
            } else {
                startConnect();
                errorLayout.setVisibility(View.GONE);
                errorShown = false;
            }
        } else if (view.getId() == R.id.hide_error) {
            errorLayout.setVisibility(View.GONE);
            errorShown = false;
            // Closing the error is what lets the header collapse, because hideSyncTask skips
            // stopRefresh while errorShown is true.
            refreshView.stopRefresh();
        } else if (view.getId() == R.id.layout_sync_show) {
            // A device-type-two watch starts a sync only if none is running. Other watches open
            // scanning only when no device is bound, and otherwise the tap does nothing.
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                if (!isSyncing) {
                    WatchController.getInstance().startSync(false);
                    isSyncing = true;
                }
            } else {
                if (!WatchController.getInstance().hasBoundDevice()) {
                    Intent intent = new Intent(context, ScanActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_five, container, false);
        // context must be set before initViews, because the header listener, the rank load and the
        // later UI tasks all read this field.
        context = getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setDialUpdating(true) in initViews.
        syncHelper.setDialUpdating(false);
        // Pending timeout and hide tasks are removed so they do not redraw header views after the
        // view is gone. isSyncing is reset so a new view can start a sync.
        uiHandler.removeCallbacks(syncTimeoutTask);
        uiHandler.removeCallbacks(hideSyncTask);
        DialogManager.getInstance().dismissAll();
        isSyncing = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        // Dial update events reach the helper only while the view is ready.
        if (isViewReady()) {
            syncHelper.onEventMessage(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // Request code 1002 is handled by checking the current location permission rather than
            // grantResults. A denial is stored as a flag in PermissionPrefs.
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //Location permission was denied
                PermissionPrefs.putBoolean(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other subscribers learn the home page resumed; the store check, the session update and
        // the background refresh follow.
        EventBus.getDefault().post(new ResumeEvent());
        syncHelper.openStoreIfOutdated(context);
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");
        if (getMainActivity() != null)
            getMainActivity().setBgDrawable();
        // The cards are rebuilt and the syncing GIF is loaded on every resume, so data changed on
        // detail pages shows up when the user returns.
        startSyncAnimation();
        syncDeviceData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start with a null callback.
        DialManager.getInstance().fetchDialShopList(null);
    }

    @Override
    public void onValueUpdated(int percent) {
        //Restart the 20 s sync timeout on each progress update
        uiHandler.removeCallbacks(syncTimeoutTask);
        // The percent value is not used. As long as progress keeps arriving within 20 s, the
        // timeout failure never shows.
        uiHandler.postDelayed(syncTimeoutTask, 20000);
    }

    // Reloads the cards on the main thread
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(HomeRefreshEvent event) {
        // This subscriber runs on a background thread, so the rebuild is posted to the main looper
        // before it touches the adapter.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadItems();
            }
        });
    }

    /**
     * Switches to another bottom page
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(BottomPageEvent event) {
        // Delivered on a background thread, then posted to the main handler. The page switch
        // happens only while the view is ready and the main activity exists.
        uiHandler.post(new Runnable() {
            public void run() {
                if (isViewReady()) {
                    if (getMainActivity() != null) {
                        getMainActivity().clickBottomPage(3);
                    }
                    // The LabeledValue event is posted only on the ready path, after the bottom
                    // page switch has been requested.
                    EventBus.getDefault().post(new LabeledValue(1048833));
                }
            }
        });
    }

    /**
     * Opens the mirror camera, asking for the camera permission first
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntHolder event) {
        // Only value 2 is handled; any other value, or a null event, is ignored.
        if (event != null && event.getValue() == 2) {
            uiHandler.post(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        // Without the camera permission, this only requests it with request code
                        // 1001 and does not open the mirror page; a later event with value 2 is
                        // needed to open it. With the permission, the mirror page opens at once.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                        } else {
                            Intent intent = new Intent(context, MirrorActivity2.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(NameHolder event) {
        // Only the name "ERROR" triggers a card rebuild; every name is logged.
        if (event.getName().equals("ERROR")) {
            loadItems();
        }
        Log.d("fitco_test", "onEventMessage: " + event.getName());
    }
}
