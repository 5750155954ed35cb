/*
 * Drives the home screen: a pull-to-refresh header that starts a watch connect or sync, a list of
 * health cards for one selected day, a sliding sync badge, an error banner and three
 * hidden-or-shown child tab fragments. A pull past 40dp and back calls startConnect, which shows
 * the syncing header and arms connectTimeoutTask on uiHandler. Later callbacks (onMessageReceived,
 * onStatusChanged, onValueUpdated) cancel or re-arm that timeout, and each outcome ends in
 * resetViewsTask, which restores the date header and clears the connecting flag. The day string in
 * date is shared by the card list, the week strip and the detail screens opened from cards.
 * onCreateView must set context before initViews binds the view fields that the other methods rely
 * on.
 */
package app.home.main;

import androidx.lifecycle.Lifecycle;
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

import androidx.fragment.app.FragmentTransaction;

import com.andview.refreshview.XRefreshView;
import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderView;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarView;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import app.callback.IntCallback;
import core.event.ResumeEvent;
import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.device.WatchController;
import app.dial.CardFragment;
import dial.callback.DialUpdateEvent;
import app.dial.firmware.DialUpdateShareHelper;
import app.dial.manager.DialManager;
import app.dial.ui.DialListFragment;
import app.firmware.FirmwareUpdater;
import app.geometry.Insets;
import app.health2.PageData;
import app.health2.SensorType;
import app.health2.UserType;
import app.home.banner.MainComponentAdapter;
import app.home.dashboard.HomeDataHelper;
import app.main.decoration.DividerDecoration;
import app.model.LabeledValue;
import app.model.count.IntHolder;
import app.model.event.HomeRefreshEvent;
import app.model.event.BottomPageEvent;
import app.net.ApiManager;
import app.net.web.WebPageDialog;
import app.pk.rank.PkManager;
import app.pk.rank2.RankManager;
import app.skin.ThemeManager;
import app.theme.style.StyleListFragment;
import app.ui.base.BaseFragment;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

/**
 * Home screen fragment. Receives taps on its header views through onClick, week-strip selections
 * through onDateChanged, and card taps as an integer code through onCallBack, because initViews
 * registers this object as the listener for each of them.
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener, WeekCalendarView.OnDateSelectedListener, IntCallback {
    public RecyclerView recyclerView;
    /**
     * Tab index read by updateFragments: 0 hides the content layout and all three child fragments,
     * 1 shows the theme list, 2 the card fragment, 3 the dial list. The main_page_dial click sets
     * it to 2.
     */
    public int currentTab = 0;
    public GlideImageLoader imageHelper;
    public TextView dateText;
    public TextView dateLine;
    /**
     * Selected day, as returned by DateUtils.getTodayDate and read back by
     * DateUtils.parseDateToMillis. updateDateText, onDateChanged and onActivityResult assign it.
     * refreshList, the week strip and every detail intent's "DATE" extra read it.
     */
    public String date;
    public MainComponentAdapter adapter;
    public Context context;
    public XRefreshView refreshView;
    public TextView syncText;
    public LinearLayout contentLayout;
    public DialUpdateShareHelper syncHelper;
    /**
     * True once the badge has slid into its labelled position (animateSyncView types 1 and 2),
     * false after types 0 and 3. The next animation reads it to choose its starting or ending
     * offset.
     */
    public boolean syncVisible;
    public View syncShowLayout;
    public TextView topMainView;
    public TextView syncStateText;
    public ImageView syncShowImage;
    public ImageView syncStateImage;
    public ImageView gifView;
    public WeekCalendarView weekView;
    /**
     * Main-looper handler for the delayed UI work. connectTimeoutTask and resetViewsTask are
     * posted here, so removeCallbacks on this handler is what cancels them, including in
     * onDestroyView.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Armed when the header has been dragged past 40dp. It is consumed when the header returns to
     * offset 0, which decides whether that release starts a connect.
     */
    public boolean pullReleased = false;

    /**
     * True while a sync started here through startSync is in flight. It stops a second startSync
     * and makes header drags be ignored. resetViewsTask, a failure message, onStatusChanged and
     * onDestroyView clear it.
     */
    public boolean connecting;
    public ImageView topBgImage;
    public ImageView noticeImage;
    public ConstraintLayout errorLayout;
    public TextView errorText;
    public ImageView hideErrorButton;
    /**
     * The three child fragments are looked up or added by updateFragments under the tags "dial_0",
     * "game" and "theme".
     */
    public DialListFragment dialFragment;
    public CardFragment gameFragment;
    public StyleListFragment themeFragment;
    /**
     * Runs when no progress arrives in time: 20 s after showSyncingState or onValueUpdated.
     * Without a type-two device it reports a connect failure and queues banner status 0. With one,
     * it reports a sync failure, queues banner status 1 and starts FirmwareUpdater with the
     * arguments 3 and 0. Both branches then reset the header after 1.5 s.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " showGifRunTimeOut " + WatchController.getInstance().isDeviceTypeTwo());
            if (!WatchController.getInstance().isDeviceTypeTwo()) {
                syncStateText.setText(R.string.home_stateConnectedFailed);
                showConnectStatus(0);
                syncStateImage.setVisibility(View.VISIBLE);
                syncStateImage.setImageResource(R.drawable.sync_fail);
                syncStateImage.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleResetViews();
            } else {
                showConnectStatus(1);
                syncStateText.setText(R.string.home_stateSyncFailed);
                syncStateImage.setVisibility(View.VISIBLE);
                syncStateImage.setImageResource(R.drawable.sync_fail);
                syncStateImage.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                gifView.setVisibility(View.INVISIBLE);
                scheduleResetViews();
                new FirmwareUpdater().startUpdate(context, 3,0);
            }
        }
    };
    /**
     * Returns the header to its idle look: sync icon and gif hidden, status text gone, date and
     * background shown. It then clears connecting before updateSyncState, so that the badge slides
     * to match the current device state.
     */
    public Runnable resetViewsTask = new Runnable() {
        @Override
        public void run() {
            syncStateImage.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            topBgImage.setVisibility(View.VISIBLE);
            connecting = false;
            updateSyncState();
        }
    };

    /**
     * After 400 ms, pushes the current date to the week strip and colours the week background. It
     * uses the opaque theme colour when the style equals UserType.TEEN's value, and the translate
     * colour resource for every other style.
     */
    public final void updateThemeBackground() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                weekView.setDate(date);

                if(ThemeManager.getInstance().getStyle() == UserType.TEEN.value()){
                    weekBgLayout.setBackgroundColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));
                }else {
                    weekBgLayout.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
                }
            }
        }, 400);

    }

    /**
     * Chooses the badge state. Without a type-two device it slides in the "conn" label (type 2).
     * With one, and with no sync running, it slides the label away (type 0). While connecting it
     * does nothing, so the badge keeps what startConnect or the badge click set.
     */
    public final void updateSyncState() {
        if (!WatchController.getInstance().isDeviceTypeTwo()) {
            animateSyncView(2);
        } else if (!connecting) {
            animateSyncView(0);
        }
    }

    /**
     * resetViewsTask runs 1.5 s later. Posting it again queues a second run rather than replacing
     * the first.
     */
    public final void scheduleResetViews() {
        uiHandler.postDelayed(resetViewsTask, 1500);
    }

    public ConstraintLayout weekBgLayout;

    /**
     * Female-care setup counts as done only when both stored lengths are nonzero, because 0 is the
     * default for an unset key. For example, 28 and 0 gives false, so onCallBack opens the setup
     * screen (FemaleCareActivity) instead of the date screen.
     */
    public final boolean hasUserInfo() {
        int menstrualLength = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0);
        int lteuteaLength = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.FEMALE_PERIOD_LENGTH, 0);
        return !(menstrualLength == 0 || lteuteaLength == 0);
    }

    /**
     * Called from onResume. It reloads the skin-dependent drawables so that a theme change takes
     * effect, and loads the "syncing" gif into gifView, which stays hidden until a sync shows it.
     * It also rebuilds the card list.
     */
    public final void refreshSyncIcon() {
        noticeImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.main_share));
        imageHelper.loadGifPlain(context, imageHelper.getDrawableId("syncing",  context), gifView);

        refreshList();
        topBgImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_bg_null));
    }

    /**
     * Installs the custom header. Of the listener callbacks, only onHeaderMove changes state; the
     * others just log.
     */
    public final void setupRefreshView() {

        refreshView.setCustomHeaderView(new MainRefreshHeaderView(context));
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                Log.d("MainFragment", "onRefresh: ");
            }

            @Override
            public void onRelease(float direction) {
                Log.d("MainFragment", "onRelease: " + direction);

            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

                Log.d("MainFragment", "onRefresh: " + isPullDown);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetX) {
                Log.d("MainFragment", "onHeaderMove: " + offsetX);
                // Drags are ignored while a sync is running, so the header keeps showing its
                // progress.
                if (!connecting) {
                    errorLayout.setVisibility(View.GONE);
                    // Both branches compare offsetX with 40dp converted to pixels. Above it, the
                    // header shows the release prompt and arms pullReleased. At exactly 40dp
                    // neither branch runs, and the previous prompt stays.
                    if (offsetX > DisplayUtils.dp2px(40, context)) {
                        dateText.setVisibility(View.GONE);
                        topBgImage.setVisibility(View.GONE);
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateText.setText(R.string.home_stateRelease);
                        syncStateImage.setVisibility(View.VISIBLE);
                        syncStateImage.setImageResource(R.drawable.pull_realse);
                        syncStateImage.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        pullReleased = true;
                    }
                    // Below the threshold the pull-down prompt is shown. pullReleased is not
                    // cleared here, so once 40dp has been crossed, returning to 0 still starts a
                    // connect.
                    if (offsetX < DisplayUtils.dp2px(40, context)) {
                        dateText.setVisibility(View.GONE);
                        topBgImage.setVisibility(View.GONE);
                        syncStateText.setVisibility(View.VISIBLE);
                        syncStateImage.setVisibility(View.VISIBLE);
                        syncStateImage.setImageResource(R.drawable.pull_down);
                        syncStateImage.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));
                        gifView.setVisibility(View.INVISIBLE);
                        syncStateText.setText(R.string.home_statePullDown);
                    }
                    // Offset 0 means the header has fully retracted, which is the moment a release
                    // is acted on.
                    if (offsetX == 0) {
                        if (pullReleased) {
                            startConnect();
                            pullReleased = false;
                            // The PK balance check runs with a pull-started connect, and only when
                            // PkManager.canBalance() allows it.
                            if (PkManager.getInstance().canBalance()) {
                                new HomeDataHelper().checkPkBalance(context);
                            }
                            AppLogger.getInstance().log(LogCategory.CONNECT, "MainActivity", " pull down startConnect ");
                        } else {
                            // The pull never reached the threshold, so the idle header is restored
                            // without connecting.
                            gifView.setVisibility(View.INVISIBLE);
                            syncStateText.setVisibility(View.GONE);
                            dateText.setVisibility(View.VISIBLE);
                            topBgImage.setVisibility(View.VISIBLE);
                            syncStateImage.setVisibility(View.INVISIBLE);

                        }
                    }
                }
            }
        });
    }

    /**
     * Owned by this fragment and handed to the adapter by reference. refreshList therefore changes
     * it in place, then notifies the adapter.
     */
    public List<PageData> dataList = new ArrayList<>();
    /**
     * Last banner status from showConnectStatus: 0 reconnect, 1 pull down, 2 unbound. A tap on the
     * banner text opens the scan screen for 2 and reconnects otherwise.
     */
    public int connectState = 0;

    /**
     * Builds the card items for date and replaces the list contents only when the result is
     * non-null and non-empty. An empty day therefore keeps the previous cards. The adapter title
     * is still set to the new date. Any exception is printed and swallowed.
     */
    public final void refreshList() {
        Log.d("dev_test", "initScrollView: ");
        try {
            HomeDataHelper homeDataHelper = new HomeDataHelper(date);
            List<PageData> itemLists = homeDataHelper.buildHomeLayoutItems(context);
            if (itemLists != null && itemLists.size() > 0) {
                dataList.clear();
                dataList.addAll(itemLists);
            }
            adapter.setTitle(date);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows today's date in the header and resets date to today, which drops any day chosen
     * earlier. DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0–6 index for
     * getWeekDayName. MONTH is zero-based, so 1 is added. For example, Wednesday 5 March gives
     * DAY_OF_WEEK 4, so index 3, and month 2 + 1 = 3. The result is "name  03 / 05" after
     * two-digit formatting.
     */
    public final void updateDateText() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekString = StringUtils.getWeekDayName(dayOfWeek - 1);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayString = DateUtils.formatTwoDigits(day);
        String monthString = DateUtils.formatTwoDigits(month);

        dateText.setText(weekString + "  " + monthString + " / " + dayString);
        date = DateUtils.getTodayDate();
        dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
        dateLine.setBackgroundColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
    }

    /**
     * Binds every view field, wires the listeners and the list, then sets the header date and the
     * child tabs. It reads context, so onCreateView assigns context first.
     */
    public final void initViews(View view) {
        imageHelper = new GlideImageLoader();
        syncHelper = new DialUpdateShareHelper(getActivity());
        // Paired with setDialUpdating(false) in onDestroyView.
        syncHelper.setDialUpdating(true);
        recyclerView = view.findViewById(R.id.recycler_view);
        weekView = view.findViewById(R.id.week_view);
        topBgImage = view.findViewById(R.id.iv_top_bg);
        weekBgLayout = view.findViewById(R.id.layout_week_bg);
        LinearLayout headerLayout = view.findViewById(R.id.layout_share);
        View leftLayout = view.findViewById(com.boston.fit.R.id.left);
        View rightLayout = view.findViewById(com.boston.fit.R.id.right);

        syncShowLayout = view.findViewById(R.id.layout_sync_show);
        syncShowImage = view.findViewById(R.id.iv_sync_show);
        syncText = view.findViewById(R.id.tv_sync_text);

        syncShowLayout.setOnClickListener(this);


        refreshView = view.findViewById(R.id.view_refresh);

        contentLayout = view.findViewById(R.id.content_view);
        personalImage = view.findViewById(R.id.iv_personal);
        dateText = view.findViewById(R.id.tv_date);
        dateLine = view.findViewById(R.id.tv_date_line);
        noticeImage = view.findViewById(R.id.iv_notice);

        syncStateImage = view.findViewById(R.id.iv_sync_state);
        gifView = view.findViewById(R.id.gif_view);
        syncStateText = view.findViewById(R.id.tv_sync_state);

        topMainView = view.findViewById(R.id.top_main_view);
        errorLayout = view.findViewById(R.id.error_layout);
        errorText = view.findViewById(R.id.tv_error);
        hideErrorButton = view.findViewById(R.id.hide_error);

        // setupRefreshView touches the header views found above, so it must follow those lookups.
        setupRefreshView();
        noticeImage.setColorFilter(SkinCompatResources.getColor(getActivity(), R.color.color_black));
        dateLine.setVisibility(View.VISIBLE);


        noticeImage.setOnClickListener(this);
        personalImage.setOnClickListener(this);
        dateText.setOnClickListener(this);

        weekView.setOnCallBack(this);
        topMainView.setOnClickListener(this);

        hideErrorButton.setOnClickListener(this);
        errorText.setOnClickListener(this);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());


        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerDecoration(DisplayUtils.dp2px(10, getActivity())));
        // The adapter receives this fragment as its callback, so card taps reach onCallBack. It is
        // built before updateDateText assigns today's date; refreshList passes the current date
        // later through setTitle.
        adapter = new MainComponentAdapter(getLifecycle(), getActivity(), dataList, date, this);

        recyclerView.setAdapter(adapter);
        updateDateText();

        ThemeManager styleManager = ThemeManager.getInstance();
        int style = styleManager.getStyle();

        RankManager rankManager = new RankManager();
        // Starts a rank load with no callback, so nothing here waits for its result.
        rankManager.startRankLoad(context, null);

        updateFragments();
        // The notice icon is hidden even though its click listener was set above.
        noticeImage.setVisibility(View.GONE);
    }

    public ImageView personalImage;

    /**
     * BluetoothAdapter.disable returns before the radio is off, so the enable request is delayed 1
     * s. It is then sent only if the adapter still reports itself disabled. A failure to start the
     * system enable screen is printed rather than thrown.
     */
    public final void resetBluetooth() {
        // Turn Bluetooth off, then ask the user to turn it on again
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }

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

    // Adds the tab fragments once and shows only the one for the current tab
    public void updateFragments() {

        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundColor(SkinCompatResources.getColor(context,
                R.color.theme_bg_color));
        // Tag lookups come first, so fragments restored by the child manager after recreation are
        // reused instead of added a second time.
        if (null == dialFragment) {
            dialFragment = (DialListFragment) getChildFragmentManager().findFragmentByTag("dial_0");
        }
        if (null == gameFragment) {
            gameFragment = (CardFragment) getChildFragmentManager().findFragmentByTag("game");
        }
        if (null == themeFragment) {
            themeFragment = (StyleListFragment) getChildFragmentManager().findFragmentByTag("theme");
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (null == dialFragment) {
            dialFragment = new DialListFragment();

            transaction.add(R.id.content_view, dialFragment, "dial_0");
        }

        if (null == gameFragment) {
            gameFragment = new CardFragment();

            transaction.add(R.id.content_view, gameFragment, "game");
        }
        if (null == themeFragment) {
            themeFragment = new StyleListFragment();

            transaction.add(R.id.content_view, themeFragment, "theme");
        }

        // Only one tab's fragment is shown. Tab 0 also hides the container. Any other tab value
        // leaves the visibility unchanged.
        if (currentTab == 0) {
            contentLayout.setVisibility(View.GONE);

            if (dialFragment != null) {
                transaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                transaction.hide(gameFragment);
            }
            if (themeFragment != null) {
                transaction.hide(themeFragment);
            }
        } else if (currentTab == 1) {

            if (dialFragment != null) {
                transaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                transaction.hide(gameFragment);
            }
            if (themeFragment != null) {
                transaction.show(themeFragment);
            }
        } else if (currentTab == 2) {
            if (dialFragment != null) {
                transaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                transaction.show(gameFragment);
            }
            if (themeFragment != null) {
                transaction.hide(themeFragment);
            }
        } else if (currentTab == 3) {
            if (dialFragment != null) {
                transaction.show(dialFragment);
            }
            if (gameFragment != null) {
                transaction.hide(gameFragment);
            }
            if (themeFragment != null) {
                transaction.hide(themeFragment);
            }
        }

        // The transaction is queued, not run at once. Adds and show/hide changes apply together
        // when the manager executes it.
        transaction.commit();
    }

    /**
     * Slides the sync badge horizontally by 38dp over 500 ms, with fillAfter keeping the end
     * position. Types 0 and 3 move it from 0 towards 38dp; types 1 and 2 move it from 38dp back to
     * 0. Every call first redraws the badge background from skin colours. A type outside 0–3 only
     * redraws that background.
     */
    public void animateSyncView(final int type) {

        Insets insets = new Insets(DisplayUtils.dp2px(21, context), DisplayUtils.dp2px(21, context), 0, 0);
        syncShowLayout.setBackground(ShapeFactory.createShapeWithCorners(
                DisplayUtils.dp2px(1, context), 0, SkinCompatResources.getColor(context, R.color.main_sync_bg_line_color),
                SkinCompatResources.getColor(context,R.color.main_sync_bg_color),
                insets));

        TranslateAnimation animation;
        // Example: with syncVisible true, type 0 moves the badge 0 → 38dp. With it false, the
        // animation runs 0 → 0, so nothing moves, but the end listener still hides the label and
        // swaps the image.
        if (type == 0) {
            animation = new TranslateAnimation(0, DisplayUtils.dp2px(syncVisible ? 38f : 0f, context), 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            syncShowLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncVisible = false;
                    syncText.setVisibility(View.GONE);

                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
                    // Type 0 ends with the static connect image and clears the animation. Type 3
                    // instead loads the animated "main_sync" gif and keeps its transform.
                    Glide.with(context).load(R.drawable.main_sync_connect).apply(requestOptions).into(syncShowImage);
                    syncShowLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (type == 1) {
            // Types 1 and 2 start at 38dp only when the badge is currently hidden. Otherwise they
            // animate 0 → 0 and just set the label and image.
            animation = new TranslateAnimation(DisplayUtils.dp2px(syncVisible ? 0f : 38f, context), 0, 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            syncShowLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    syncText.setText("Sync");
                    syncText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncVisible = true;
                    syncText.setVisibility(View.VISIBLE);
                    syncText.setText("Sync");

                    imageHelper.loadRoundedGif(context, imageHelper.getDrawableId("main_sync", context), syncShowImage);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (type == 2) {
            animation = new TranslateAnimation(DisplayUtils.dp2px(syncVisible ? 0f : 38f, context), 0, 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            syncShowLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    syncText.setText("conn");

                    syncText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncVisible = true;
                    syncText.setVisibility(View.VISIBLE);
                    syncText.setText("conn");

                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20, HitFitApplication.getInstance())));
                    // Type 2 pairs the "conn" label with the static disconnect image. Type 1 uses
                    // the "Sync" label with the rounded gif.
                    Glide.with(context).load(R.drawable.show_disconnect).apply(requestOptions).into(syncShowImage);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (type == 3) {
            animation = new TranslateAnimation(0, DisplayUtils.dp2px(syncVisible ? 38f : 0f, context), 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            syncShowLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    syncVisible = false;
                    syncText.setVisibility(View.GONE);
                    imageHelper.loadRoundedGif(context, imageHelper.getDrawableId("main_sync", context), syncShowImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Shows the connect-failure dialog at most once per day. When the stored "CONNECT_ERROR_TIME"
     * equals today's date, it returns early. Any callback received with isChecked true stores
     * today's date, which suppresses the dialog until the date changes. The listener is set on the
     * DialogManager singleton after the dialog is shown.
     */
    public final void showConnectFailDialog() {
        try {
            String failTime = PrefsUtils.getString2(context, "CONNECT_ERROR_TIME", "");
            if (failTime.equals(DateUtils.getTodayDate())) {
                return;
            }
            DialogManager.getInstance().showConnectFailDialog(context,
                    getString(R.string.dialog_connectFailTitle),
                    getString(R.string.dialog_connectFailTips),
                    getString(R.string.dialog_help),
                    getString(R.string.dialog_cancel), 220);
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onSelectionChanged(boolean isChecked) {
                    // This callback also turns Bluetooth off and asks for it to be re-enabled,
                    // whatever the checkbox state.
                    resetBluetooth();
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
                public void onConnectCancelled(boolean isChecked) {
                    // Opens the connect help screen with flag 0.
                    Intent intent = new Intent(context, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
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
     * Re-arms the 20 s timeout. Removing the pending one first keeps a single timeout queued. It
     * then swaps the header from the date to the syncing gif and text.
     */
    public final void showSyncingState() {

        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.postDelayed(connectTimeoutTask, 20000);
        gifView.setVisibility(View.VISIBLE);
        syncStateText.setVisibility(View.VISIBLE);
        syncStateText.setText(getString(R.string.home_stateSyncing));
        syncStateImage.setVisibility(View.INVISIBLE);
        dateText.setVisibility(View.GONE);
        topBgImage.setVisibility(View.GONE);
    }

    /**
     * Starts the pull or banner connect. The syncing header and timeout are shown first. With a
     * bound device the badge slides out, and a type-two device that is not already syncing gets
     * startSync(false). Otherwise the header shows "connecting" and updateDeviceMac is called.
     * Without a bound device that setup is undone: the timeout is cancelled, the idle header
     * returns, and the unbound banner follows 2 s later.
     */
    public final void startConnect() {

        showSyncingState();

        if (WatchController.getInstance().hasBoundDevice()) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "MainFragment", " startConnect  has bandDevice ");
            animateSyncView(3);
            if (WatchController.getInstance().isDeviceTypeTwo() && !connecting) {
                WatchController.getInstance().startSync(false);
                connecting = true;
            } else {
                syncStateText.setText(R.string.home_stateConnecting);
                WatchController.getInstance().updateDeviceMac();
            }
        } else {
            animateSyncView(2);
            uiHandler.removeCallbacks(connectTimeoutTask);
            syncStateImage.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            syncStateText.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            topBgImage.setVisibility(View.VISIBLE);
            updateDateText();
            scheduleResetViews();
            showConnectStatus(2);
            connecting = false;
        }

        Log.d("MainFragment", "startConnect: ");
    }

    // status: 0 = reconnect, 1 = pull down to sync, otherwise unbound
    public final void showConnectStatus(int status) {

        // The banner appears 2 s later and also hides the header date. connectState is updated at
        // the same time for the banner-text click handler.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
                topBgImage.setVisibility(View.GONE);

                try {
                    if (status == 1) {
                        errorText.setText(getString(R.string.home_statePullDown));
                        connectState = 1;
                    } else if (status == 0) {
                        errorText.setText(getString(R.string.home_stateReconnect));
                        connectState = 0;
                    } else {
                        errorText.setText(getString(R.string.home_stateUnbound));
                        connectState = 2;
                    }
                    errorText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
                    errorText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context), DisplayUtils.dp2px(22, context), 0,
                            SkinCompatResources.getColor(context, R.color.home_error_bg),
                            SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    public void onDateChanged(String date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateToMillis(date));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekString = StringUtils.getWeekDayName(dayOfWeek - 1);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayString = DateUtils.formatTwoDigits(day);
        String monthString = month + "/" + dayString;

        dateText.setText(weekString + " " + monthString);
        dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
        dateLine.setBackgroundColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));

        refreshList();
    }

    @Override
    public void onPrepare() {
        updateThemeBackground();
        refreshList();
    }

    @Override
    public void onMessageReceived(int msgType, Object msgData) {
        super.onMessageReceived(msgType, msgData);
        if (!isViewReady()) {
            return;
        }
        if (msgType == 32) {
            // Message 32 hides the banner, shows the syncing header, closes all dialogs and
            // updates the badge. It posts a 30 s timeout, but the showSyncingState call below
            // replaces it with a 20 s one, so 20 s is what stays pending.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    uiHandler.removeCallbacks(connectTimeoutTask);
                    uiHandler.postDelayed(connectTimeoutTask, 30000);
                    dateText.setVisibility(View.GONE);
                    topBgImage.setVisibility(View.GONE);
                    syncStateText.setVisibility(View.VISIBLE);
                    syncStateImage.setVisibility(View.INVISIBLE);
                    syncStateText.setText(getString(R.string.home_stateSyncing));
                    showSyncingState();
                    DialogManager.getInstance().dismissAll();
                    updateSyncState();
                }
            });
        } else if (msgType == 25) {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Message 25 changes the header only when the status text is already visible,
                    // meaning a connect was on screen. It shows a failure, clears connecting,
                    // queues the reset and queues banner status 0. The badge is updated in either
                    // case.
                    if (syncStateText != null && syncStateText.getVisibility() == View.VISIBLE) {
                        syncStateText.setText(getString(R.string.home_stateConnectedFailed));

                        uiHandler.removeCallbacks(connectTimeoutTask);
                        syncStateImage.setVisibility(View.VISIBLE);
                        syncStateImage.setImageResource(R.drawable.sync_fail);
                        syncStateImage.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));

                        gifView.setVisibility(View.INVISIBLE);
                        scheduleResetViews();
                        connecting = false;
                        uiHandler.postDelayed(resetViewsTask, 2000);
                        showConnectStatus(0);
                    }
                    updateSyncState();
                }
            });

        } else if (msgType == 8194 && isViewReady()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showConnectFailDialog();
                }
            });
        }
    }

    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        syncHelper.checkFirmwareVersion();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }
                uiHandler.removeCallbacks(connectTimeoutTask);
                syncStateText.setText(R.string.home_stateFinish);
                if (syncStateText.getVisibility() == View.VISIBLE) {
                    syncStateImage.setVisibility(View.VISIBLE);
                    dateText.setVisibility(View.GONE);
                    topBgImage.setVisibility(View.GONE);
                }
                syncStateImage.setImageResource(R.drawable.sync_over);
                syncStateImage.setColorFilter(SkinCompatResources.getColor(context, R.color.main_sync_img_color));

                gifView.setVisibility(View.INVISIBLE);

                scheduleResetViews();
                connecting = false;
                Log.d("MainFragment", "run:  over 0");
                updateDateText();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weekView.setDate(date);
                    }
                }, 300);

                refreshList();
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                date = data.getStringExtra("date");
                onDateChanged(date);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weekView.setDate(date);
                    }
                }, 300);
            }

        } else if (requestCode == 1004) {
            syncShowLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCallBack(int resType) {

        if (!DateUtils.isClickAllowed(800)) {
            return;
        }
        Intent intent;
        Log.d("MainActivity", "onCallBack: " + resType);
        SensorType type = SensorType.valueOf(resType);
        switch (type) {
            case SLEEP: {
                intent = new Intent(context, SleepActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
            }
            break;
            case HEART_RATE: {
                intent = new Intent(context, HeartRateActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
            }
            break;
            case STRESS: {
                intent = new Intent(context, StressActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
            }
            break;
            case SAO2: {
                intent = new Intent(context, BloodOxygenActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
            }
            break;
            case TEMPERATURE: {
                intent = new Intent(context, TemperatureActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
            }
            break;

            case ALARM:
                // The alarm list opens only for a type-two device; otherwise a connect-watch tip
                // is shown.
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    intent = new Intent(context, WatchScheduleListActivity.class);
                    intent.putExtra("ALARM_TYPE",1);
                    startActivity(intent);
                }else {
                    DialogManager.getInstance().showTipDialogWithAction(context,getString(R.string.toast_connectWatch));
                }
                break;
            case MMHG:
                intent = new Intent(context, BloodPressureActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            case GPS_SPORTS:
                startActivity(new Intent(context, SportListActivity.class));
                break;
            case FEMALE_CARE:
                if (hasUserInfo()) {
                    startActivity(new Intent(context, FemaleCareDateActivity.class));
                } else {
                    intent = new Intent(context, FemaleCareActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_personal) {
            Log.d("dev_test", "side onClick 1");
            if (DateUtils.isClickAllowed(800)) {
                if (getMainActivity() != null) {
                    getMainActivity().sideShow();
                }
            }
        }else if (view.getId() == R.id.tv_date) {
            // When the header text equals the unbound string, the tap opens the scan screen
            // instead of the calendar. updateDateText then puts today's date back into the header.
            if (dateText.getText().equals(getString(R.string.home_stateUnbound))) {
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);

                updateDateText();
            } else {
                logUserEvent("home_date_click");

                startActivityForResult(new Intent(context, CalendarActivity.class), 1001);
            }
        }  else if (view.getId() == R.id.main_page_dial) {
            // Sets tab 2. With a bound device that has SDK type four and the module enabled, it
            // only makes the container visible and does not call updateFragments. Other bound
            // devices open the daily leaderboard, and unbound ones open the scan screen.
            currentTab = 2;
            if (WatchController.getInstance().hasBoundDevice()) {
                if (WatchController.getInstance().isSdkTypeFour() && WatchController.getInstance().isModuleEnabled()) {
                    contentLayout.setVisibility(View.VISIBLE);

                } else {
                    startActivity(new Intent(context, DailyLeaderBoardActivity.class));
                }
            } else {
                startActivity(new Intent(context, ScanActivity.class));
            }
        } else if (view.getId() == R.id.iv_notice) {
            if (getMainActivity() == null) {
                return;
            }
            new WebPageDialog(getActivity(), "www.vendor.example").show();
        } else if (view.getId() == R.id.tv_error) {
            // Uses the status stored by showConnectStatus: unbound opens scanning, and any other
            // status reconnects and hides the banner and date.
            if (connectState == 2) {
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
            } else {
                startConnect();
                errorLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                topBgImage.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.hide_error) {
            errorLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            topBgImage.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.layout_sync_show) {
            // A badge tap on a type-two device slides the "Sync" label in and starts a sync unless
            // one is running. Without a bound device it opens the scan screen. A bound device of
            // another type does nothing.
            if (WatchController.getInstance().isDeviceTypeTwo()) {
                animateSyncView(1);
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // context must be assigned before initViews, because view setup and skin colour lookups
        // read it.
        context = getActivity();
        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the two shared runnables so they cannot touch views after destruction. It also
        // ends the dial-update mode started in initViews and clears connecting.
        super.onDestroyView();
        syncHelper.setDialUpdating(false);
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.removeCallbacks(resetViewsTask);
        DialogManager.getInstance().dismissAll();
        connecting = false;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent event) {
        if (isViewReady()) {
            syncHelper.onEventMessage(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1002 records a location-permission rejection flag when fine location is still
        // not granted after the prompt.
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionPrefs.putBoolean(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new ResumeEvent());
        syncHelper.openStoreIfOutdated(context);
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");
        if (getMainActivity() != null) {
            getMainActivity().setBgDrawable();
        }
        refreshSyncIcon();

        updateThemeBackground();
        updateSyncState();
    }

    @Override
    public void onStart() {
        // Requests the dial shop list with no callback each time the fragment starts.
        super.onStart();
        DialManager.getInstance().fetchDialShopList(null);
    }

    @Override
    public void onValueUpdated(int progress) {
        uiHandler.removeCallbacks(connectTimeoutTask);
        uiHandler.postDelayed(connectTimeoutTask, 20000);

    }


    // Rebuilds the list on the main thread
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(HomeRefreshEvent event) {
        // No view check is made before refreshList runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(BottomPageEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isViewReady()) {
                    if (getMainActivity() != null) {
                        getMainActivity().clickBottomPage(3);
                    }
                    EventBus.getDefault().post(new LabeledValue(1048833));
                }
            }
        });


    }

    // Value 2 opens the camera mirror, asking for the camera permission first
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntHolder event) {
        // Null events and values other than 2 are ignored.
        if (event == null) {
            return;
        }
        switch (event.getValue()) {
            case 2:
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable may run after the fragment detaches, so it stops when there
                        // is no activity. The camera permission is requested on the activity with
                        // request code 1001.
                        if (getActivity() == null) {
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                        } else {
                            startActivity(new Intent(context, MirrorActivity2.class));
                        }
                    }
                });
                break;
        }

    }
}
