package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.assets.CloudConfig;
import app.assets.ConfigAssetLoader;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.device.manager.DeviceConfigManager;
import app.dial.CardFragment;
import app.dial.GameSkinPresenter;
import app.model.user.UserProfile;
import app.net.ApiManager;
import app.session.AppSession;
import app.skin.SkinThemeLoader;
import app.skin.ThemeManager;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.GameSportData;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.watch.sync.HtWatchParser;
import io.reactivex.disposables.Disposable;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * The one rig of the app's tests. A test starts with {@link #reset()} (a new process), usually then
 * {@link Cloud#start()}, {@link #signIn} and {@link #connectWatch()}, and ends the service it started
 * with {@link #stopMainService()}. Waits: {@link #until} runs the main looper while real time passes,
 * {@link #pass} and {@link #passUntil} also move the looper's clock (and the wall clock as far); each
 * gives up after {@link #TIMEOUT_MILLIS} of real time.
 */
public final class AppRig {
    /** The password of the accounts made here, as the user types it; the server keeps its MD5, as the login screens send it. */
    public static final String PASSWORD = "secret1";
    /** How long (real time) a wait here waits for its condition before the test fails. */
    public static final long TIMEOUT_MILLIS = 30_000;

    /**
     * Every singleton the app keeps in a static {@code instance} and makes again on demand (HitFitApplication's
     * and ActivityHolder's are made with the Application and kept).
     */
    private static final String[] SINGLETONS = {"app.assets.CloudConfig", "app.crypto.FileCrypto", "app.data.DataManager",
            "app.device.WatchController", "app.device.dfu.DeviceConnector", "app.device.dfu.DfuController",
            "app.device.dfu.ServiceDataParser", "app.device.manager.DeviceConfigManager", "app.device.manager.ModuleRepository",
            "app.dial.manager.DialDfuManager", "app.dial.manager.DialManager", "app.dial.manager.PushCacheManager",
            "app.goal.DailyGoals", "app.heartrate.measure.MeasureTimer", "app.home.dashboard.WatchLayoutCache",
            "app.loading.LoadingManager", "app.log.AppLogger", "app.net.ApiManager", "app.net.CallDeduper",
            "app.net.UrlConfig", "app.notice.NotificationHelper", "app.pk.rank.PkManager", "app.power.PowerState",
            "app.rank.cache.RankCacheStore", "app.session.AppSession", "app.settings.SettingsManager", "app.skin.SkinManager",
            "app.skin.ThemeManager", "app.sport.detail.TrackStats", "app.theme.debug.TestSettings",
            "app.theme.style.ThemeBitmapTiler", "app.util.ActionTracker", "app.util.AppForegroundMonitor",
            "app.util.DialogManager", "app.util.MusicController", "app.util.PhoneFinder", "app.util2.DisplayUtils",
            "app.watch.sync.HtWatchParser", "app.weather.LocationFetcher", "app.weather.WeatherManager",
            "leader.ranking.SortManager"};

    /**
     * The controller of the MainService started here; null when none is running.
     */
    private static ServiceController<MainService> service;

    private AppRig() {
    }

    /**
     * A new process (the app's singletons outlive a test in the shared sandbox): MainService stopped,
     * every singleton dropped and the Application's own start of them redone, the app's default skin,
     * an empty click throttle, windows not marked visible, and a factory-new stand-in watch.
     */
    public static void reset() {
        // Stopped first, so its timer thread cannot run on into the singletons being replaced.
        stopMainService();
        // Undoes visibleWindows from an earlier test.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        // These subscriptions are static fields that outlive the parser's instance. Disposing them
        // stops an earlier watch's events from reaching the new process.
        for (Disposable d : new Disposable[] {HtWatchParser.messageDisposable, HtWatchParser.connectionDisposable,
                HtWatchParser.errorDisposable}) {
            if (d != null) {
                d.dispose();
            }
        }
        // The old database is closed before DataManager is dropped; afterwards nothing here holds
        // a reference to close it.
        if (DataManager.instance != null) {
            DataManager.instance.daoSession.getDatabase().close();
        }
        for (String name : SINGLETONS) {
            try {
                // A name missing from the app fails the reset, so this list cannot quietly fall
                // out of step with the app's classes.
                ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // A static counter outside the instance fields, reset along with them.
        GameSkinPresenter.instanceCount = 0;
        // What HitFitApplication.onCreate does with them.
        CloudConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SkinCompatUserThemeManager.get().clearColors();
        SkinCompatUserThemeManager.get().clearDrawables();
        if (!SkinCompatManager.getInstance().getCurSkinName().isEmpty()) {
            SkinCompatManager.getInstance().loadSkin("", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        }
        // The click throttle keeps its last accepted times across tests, while each test's clock starts anew.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DateUtils.class, "lastAllowed")).clear();
        FakeWatch.reset();
    }

    /**
     * Windows of activities started from now on are visible, as the window manager makes a resumed
     * activity's window; an animated drawable such as the start GIF only runs in a visible window. Screens
     * with scroll views keep redrawing in Robolectric then, so only the splash tests use it.
     */
    public static void visibleWindows() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    /**
     * What the start page (StartPageAct) does at every start before any signed-in screen: the bundled
     * configuration copied and the device catalogue fetched from the cloud.
     */
    public static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        new ConfigAssetLoader().loadAll(app);
        DeviceConfigManager.getInstance().requestConfig(app);
        // The catalogue counts as fetched once it is stored under SAVE_BLE_MSG1.
        until(() -> !PrefsUtils.getString2(app, "SAVE_BLE_MSG1", "").isEmpty());
    }

    /** Registers an e-mail account with {@link #PASSWORD} on the cloud stand-in, as the sign-up screens do; returns its web id. */
    public static int register(String email) {
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerAccount(email, StringUtils.encryptPassword(PASSWORD), RuntimeEnvironment.getApplication(),
                registered);
        LoginResponse response = registered.await();
        // Fails with the server's own result, not a null response further on.
        if (!registered.ok) {
            throw new AssertionError("register failed: " + registered.result.get());
        }
        return response.getData2().getId();
    }

    /**
     * The start page's work ({@link #startApp()}), then the account registered ({@link #register}) and
     * kept as the signed-in, set-up user the way the login and set-up screens leave it (user row "Ann",
     * CURRENT_USER_ID, API session).
     */
    public static UserInfo signIn(String email) throws Exception {
        startApp();
        int webId = register(email);
        UserInfo user = new UserInfo();
        user.setAccount(email);
        user.setUserId(email);
        user.setEmail(email);
        user.setWebId(String.valueOf(webId));
        user.setLastName("Ann");
        user.setGender(true);
        Calendar birthday = Calendar.getInstance();
        // Fixed birthday. Calendar months start at 0, so connectWatch sends it to the watch as day
        // 4, month 5, year 1990.
        birthday.set(1990, Calendar.MAY, 4);
        user.setBirthday(birthday.getTime());
        user.setHeight(175);
        user.setWeight(70);
        user.setMetricUnit(2);
        // The unit the screens start in; TemperatureActivityTest sets 1 to see Fahrenheit.
        user.setTempUnit(2);
        user.setProgress(10);
        DataManager.getInstance().saveUser(user);
        PrefsUtils.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", user.getUserId());
        ApiManager.getInstance().updateSession(user.getWebId(), "1.0.5");
        return user;
    }

    /**
     * Another player of the server: registers the account, sets its country, and lets it upload the day's
     * totals (and, with a score, a game result) as its app does; the signed-in user's session is put back.
     * Returns the player's server id.
     */
    public static int otherPlayer(String email, String country, int steps, int gameType, int score) throws Exception {
        int webId = register(email);
        // Switched to the other player, so the uploads below are stored as that player's. The
        // finally block switches back even when an upload fails.
        ApiManager.getInstance().updateSession(String.valueOf(webId), "1.0.5");
        try {
            Cloud.Reply countrySet = new Cloud.Reply();
            new UserApi().updateCountry(webId, country, RuntimeEnvironment.getApplication(), countrySet);
            countrySet.await();
            DaySportData day = new DaySportData();
            day.setUserId(webId);
            day.setDate(DateUtils.getTodayDate());
            day.setSteps(steps);
            // Multiplying before dividing keeps small counts: 15 steps give 105 / 10 = 10, not 15
            // / 10 * 7 = 7. 10000 steps give 7000 and 400.0 calories.
            day.setDistance(steps * 7 / 10);
            day.setCalorie(steps / 25f);
            Cloud.Reply uploaded = new Cloud.Reply();
            new SportSyncApi().postDay(Collections.singletonList(day), uploaded);
            uploaded.await();
            // Without a score no game is posted, and gameType is not used.
            if (score > 0) {
                GameSportData game = new GameSportData();
                game.setUserId(String.valueOf(webId));
                game.setType(gameType);
                game.setVal(score);
                game.setDate(DateUtils.getTodayDate());
                Cloud.Reply played = new Cloud.Reply();
                new SportSyncApi().postGame(game, played);
                played.await();
            }
        } finally {
            // Needs a signed-in user (signIn before) to restore; otherwise this throws and hides
            // the original failure.
            ApiManager.getInstance().updateSession(DataManager.getInstance().getCurrentUser().getWebId(), "1.0.5");
        }
        return webId;
    }

    /**
     * Starts MainService (which takes the watch's data). Its 15 s reconnect poll is stopped once its
     * first run is over: it would drop and remake the link a test makes, and its timer thread would
     * outlive the test.
     */
    public static MainService startMainService() {
        service = Robolectric.buildService(MainService.class).create();
        // The poll's first run starts at once on the timer's thread; a task queued behind it tells
        // when it is over, and the timer is then stopped.
        CountDownLatch firstRunOver = new CountDownLatch(1);
        // A java.util.Timer runs its tasks one at a time on one thread. This task, due at 50 ms,
        // can only run after the poll's first run, already started, has returned.
        service.get().timer.schedule(new TimerTask() {
            @Override
            public void run() {
                firstRunOver.countDown();
            }
        }, 50);
        try {
            // On timeout the wait's result is ignored, and the timer is cancelled anyway.
            firstRunOver.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // cancel stops later runs but does not interrupt a run in progress; that is why the first
        // run is waited for.
        service.get().timer.cancel();
        return service.get();
    }

    /** Ends the MainService started here, with its poll timer. */
    public static void stopMainService() {
        if (service != null) {
            // Also covers the poll reconnectWatch leaves running. Timer.cancel on a timer already
            // cancelled does nothing.
            service.get().timer.cancel();
            service.destroy();
            service = null;
        }
    }

    /**
     * Starts MainService ({@link #startMainService()}) and connects the stand-in watch as the scan
     * screen does; the app binds it once connected. Its first sync comes 5.5 s later ({@link #syncWatch}).
     * Needs {@link #signIn} first.
     */
    public static void connectWatch() {
        startMainService();
        // ScanActivity.connectDevice and its delayed connect.
        WatchController.getInstance().bindDevice(FakeWatch.getName());
        // Before the first sync there may be no profile; syncDeviceInfo is run to have one made.
        UserProfile profile = AppSession.getAppContext().getUserProfile();
        if (profile == null) {
            WatchController.getInstance().syncDeviceInfo();
            profile = AppSession.getAppContext().getUserProfile();
        }
        profile.setDeviceAddress(FakeWatch.getAddress());
        profile.setDeviceName(FakeWatch.getName());
        profile.setUserId(DataManager.getInstance().getCurrentUserId());
        UserInfo user = DataManager.getInstance().getCurrentUser();
        profile.setHeight(user.getHeight());
        profile.setWeight(user.getWeight());
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(user.getBirthday());
        profile.setBirthDay(birthday.get(Calendar.DATE));
        // Calendar months start at 0, hence + 1.
        profile.setBirthMonth(birthday.get(Calendar.MONTH) + 1);
        profile.setBirthYear(birthday.get(Calendar.YEAR));
        AppSession.getAppContext().setUserProfile(profile);
        AppSession.getAppContext().getDeviceManager().connectSelectedDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FakeWatch.getAddress()));
        // until does not move the looper's clock, so the sync due 5.5 s after connecting stays
        // pending for syncWatch.
        until(() -> WristbandApplication.getWristbandManager().isConnected()
                && DataManager.getInstance().getBoundDevice() != null);
    }

    /**
     * The other way the watch gets connected: a watch already bound to the signed-in user (the row the
     * scan screen leaves), and MainService started as the app starts it (HitFitApplication.startMainService)
     * with its poll left running, whose reconnect links the watch. For tests of that reconnect, and of
     * screens that must not race with it; waits until the watch is linked.
     */
    public static MainService reconnectWatch() {
        DataManager.getInstance().saveDevice(new DeviceInfo(FakeWatch.getAddress(), DataManager.getInstance().getCurrentUserId(),
                FakeWatch.getName(), "AcmeWatch", "", true, null, null, "", 0L, 0L, 0L));
        HitFitApplication app = HitFitApplication.getInstance();
        app.startMainService();
        // The intent the app asked to start with is taken, so the service is built and started as
        // the app started it.
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // passUntil moves the clocks, letting the running poll reach its reconnect.
        passUntil(() -> WristbandApplication.getWristbandManager().isConnected());
        return service.get();
    }

    /**
     * Lets the sync the app starts 5.5 s after connecting run until it has stored the watch's firmware
     * version and project code (the device catalogue entry, and so the watch's features, are matched with them).
     */
    public static void syncWatch() {
        passUntil(() -> !StringUtils.isEmpty(DataManager.getInstance().getBoundDevice().getFirmwareVersion())
                && !StringUtils.isEmpty(WatchController.getInstance().getProjectCode()));
    }

    /** Lets the first sync (which starts 5.5 s after connecting) take the watch's records until they are stored. */
    public static void syncWatch(BooleanSupplier stored) {
        // 6 s is past the 5.5 s delay, so the sync has begun. until then waits for the records
        // without moving the clocks further.
        pass(6000);
        until(stored);
    }

    /** Runs the main looper, without moving its clock, while real time passes, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_MILLIS * 1_000_000L;
        while (true) {
            // Runs everything due now, including replies that other threads posted while this
            // thread slept.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Gives the app's worker and network threads real time between checks.
            sleep(20);
        }
    }

    /** Runs the main looper until the view shows that text ({@link #until}). */
    public static void untilText(TextView view, String text) {
        try {
            until(() -> text.equals(String.valueOf(view.getText())));
        } catch (AssertionError e) {
            // Rethrown with the text shown, which the plain timeout message lacks.
            throw new AssertionError("expected \"" + text + "\" but shows \"" + view.getText() + "\"");
        }
    }

    /**
     * Lets this much time pass on the main looper's clock, and as much on the wall clock (50 ms at a
     * step), so that the app's own threads and its wall-clock checks keep up with the looper's time.
     */
    public static void pass(long millis) {
        // For example, 120 ms passes as 50, 50 and 20 ms, each followed by a sleep of the same
        // length.
        for (long done = 0; done < millis; done += 50) {
            long step = Math.min(50, millis - done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            sleep(step);
        }
        // Runs what became due at the very end, and what the last step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass ({@link #pass}, 50 ms at a step) until the condition holds: for flows that wait on
     * delayed steps (a transfer that starts 2.5 s after its file is ready, a debounce).
     */
    public static void passUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_MILLIS * 1_000_000L;
        // The condition is checked before any time passes, so one that already holds costs
        // nothing. Otherwise time moves 50 ms per round.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            pass(50);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen with the intent its caller uses and brings it to the front. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts a screen with a plain intent. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Ends a screen the user has left (back, or its own finish), as the system then stops and destroys it. */
    public static void leave(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity the given one started last, or null; takes it and the ones before. */
    private static Intent lastStarted(Activity from) {
        Intent last = null;
        // Empties the queue: intents started before the last are taken and lost.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /** Opens the screen that the activity started last, with the intent it was started with. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = lastStarted(from);
        if (intent == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The class name of the activity the given one started last, or null; takes it and the ones before. */
    public static String started(Activity from) {
        Intent last = lastStarted(from);
        return last == null ? null : last.getComponent().getClassName();
    }

    /** Whether the activity has started another one that was not taken yet. */
    public static boolean startedAny(Activity from) {
        // Peeks, so the intent stays for follow or started.
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    /** Lays the screen out at a phone's size, so that pagers and lists create their pages and rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY at 1080×1920, the same size AppStartRun draws into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: only on a view that is on screen. */
    public static void tap(View view) {
        // isShown is false when the view or any ancestor is not visible, or the view is not
        // attached to a window.
        if (!view.isShown()) {
            throw new AssertionError("not on screen: " + view);
        }
        view.performClick();
    }

    /** Whether some visible text view under root shows exactly this text. */
    public static boolean showsText(View root, String text) {
        // A hidden or gone subtree is skipped as a whole. Text must match exactly, not as a part.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog shown last; fails when none is showing. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog;
    }

    /** Taps the view with this id in the dialog shown last. */
    public static void clickInDialog(int id) {
        shownDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the tip dialog shown last (DialogManager's common_dialog_tip), or null. */
    public static String tipMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.tv_tipMessageMain);
        return message == null ? null : String.valueOf(message.getText());
    }

    /** The wheel picker with this id in the dialog shown last, to turn with {@link #dragPicker}. */
    public static View dialogPicker(int id) {
        return shownDialog().findViewById(id);
    }

    /**
     * Drags a wheel picker (NumberPickerView) by that many rows, as a user turns it; a positive count
     * brings larger values into the middle row.
     */
    public static void dragPicker(View picker, int rows) {
        // rowHeight is read by its field name, so renaming it in NumberPickerView breaks this.
        float row = ((Number) ReflectionHelpers.getField(picker, "rowHeight")).floatValue();
        long t = SystemClock.uptimeMillis();
        // The finger moves up by rows × rowHeight from y 100. For example, 2 rows of 60 px end at
        // y -20.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100 - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100 - rows * row, 0));
        // Lets the picker's posted scroll and value callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the main screen's game tab and waits for the game store to list the server's two games and
     * the watch's one game slot.
     */
    public static CardFragment openGameStore(MainActivity main) {
        tap(main.findViewById(R.id.game_page));
        passUntil(() -> main.tab2Fragment != null && main.tab2Fragment.getView() != null
                && main.tab2Fragment.allGames.size() == 2 && main.tab2Fragment.myGames.size() == 1);
        return main.tab2Fragment;
    }

    /** The style a user set up in the style preview (PreviewActivity): its number and its theme settings stored. */
    public static void saveStyle(int style) {
        ThemeManager.getInstance().setStyle(style);
        ThemeManager.getInstance().saveThemeConfig(ThemeManager.getInstance().getThemeConfig());
    }

    /**
     * What StartPageAct does for the skin before it routes to MainActivity: the style list built from
     * the shipped styles (SkinThemeLoader, which also applies the saved style) and the saved style loaded.
     */
    public static void loadStyles() {
        new SkinThemeLoader().loadStyleList();
        passUntil(() -> {
            // The list is stored as an object under "style_list"; an empty list still counts as
            // not built.
            List<?> styles = (List<?>) PrefsUtils.getObject(RuntimeEnvironment.getApplication(), "style_list");
            return styles != null && !styles.isEmpty();
        });
        // Runs main-thread work the loader posted before the saved style is loaded.
        shadowOf(Looper.getMainLooper()).idle();
        ThemeManager.getInstance().loadStyle(RuntimeEnvironment.getApplication());
    }
}
