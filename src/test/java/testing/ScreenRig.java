package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.service.MainService;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.assets.ConfigAssetLoader;
import app.data.DataManager;
import app.device.manager.DeviceConfigManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.model.user.UserProfile;
import app.net.ApiManager;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.GameSportData;
import app.session.AppSession;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.watch.sync.HtWatchParser;
import io.reactivex.disposables.Disposable;
import server.CloudServer;

/**
 * The state the screen tests start from: the app's singletons back to new (they outlive a test in the
 * shared sandbox), an account signed in as the login screens leave it, the stand-in watch bound and
 * connected as the scan screen and MainService leave it, and waits that run the main looper.
 */
public final class ScreenRig {
    public static final String PASSWORD = "5ebe2294ecd0e0f08eab7690d2a6ee69";

    private ScreenRig() {
    }

    private static MainService service;

    /** Forgets the singletons of the previous test and gives a factory-new stand-in watch. */
    public static void reset() {
        stopMainService();
        for (Disposable d : new Disposable[] {HtWatchParser.messageDisposable, HtWatchParser.connectionDisposable,
                HtWatchParser.errorDisposable}) {
            if (d != null) {
                d.dispose();
            }
        }
        String[] singletons = {"app.data.DataManager", "app.net.ApiManager", "app.net.UrlConfig", "app.net.CallDeduper",
                "app.device.WatchController", "app.device.manager.DeviceConfigManager", "app.device.manager.ModuleRepository",
                "app.device.dfu.ServiceDataParser", "app.device.dfu.DfuController", "app.device.dfu.DeviceConnector",
                "app.heartrate.measure.MeasureTimer", "app.session.AppSession", "app.watch.sync.HtWatchParser",
                "app.dial.manager.DialManager", "app.pk.rank.PkManager", "app.rank.cache.RankCacheStore",
                "leader.ranking.SortManager", "app.settings.SettingsManager", "app.goal.DailyGoals",
                "app.util.DialogManager", "app.loading.LoadingManager"};
        for (String name : singletons) {
            try {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        app.dial.GameSkinPresenter.instanceCount = 0;
        // The click throttle keeps its last times across tests, while the clock starts again in each.
        try {
            Field throttle = Class.forName("app.util.DateUtils").getDeclaredField("lastAllowed");
            throttle.setAccessible(true);
            ((java.util.Map<?, ?>) throttle.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FakeWatch.reset();
    }

    /**
     * Registers the account on the server stand-in and keeps it as the signed-in user the way the
     * login screens do (the user row, CURRENT_USER_ID, the API session), with the body data of the guide.
     */
    public static UserInfo signIn(String email) throws Exception {
        // What the start page prepares: the bundled configuration copied, the device catalogue fetched.
        new ConfigAssetLoader().loadAll(RuntimeEnvironment.getApplication());
        DeviceConfigManager.getInstance().requestConfig(RuntimeEnvironment.getApplication());
        until(() -> !PrefsUtils.getString2(RuntimeEnvironment.getApplication(), "SAVE_BLE_MSG1", "").isEmpty());
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerAccount(email, PASSWORD, RuntimeEnvironment.getApplication(), registered);
        LoginResponse response = registered.await();
        if (!registered.ok) {
            throw new AssertionError("register failed: " + registered.result.get());
        }
        UserInfo user = new UserInfo();
        user.setAccount(email);
        user.setUserId(email);
        user.setEmail(email);
        user.setWebId(String.valueOf(response.getData2().getId()));
        user.setLastName(email.substring(0, email.indexOf('@')));
        user.setGender(true);
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MAY, 4);
        user.setBirthday(birthday.getTime());
        user.setHeight(175);
        user.setWeight(70);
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
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerAccount(email, PASSWORD, RuntimeEnvironment.getApplication(), registered);
        LoginResponse response = registered.await();
        int webId = response.getData2().getId();
        ApiManager.getInstance().updateSession(String.valueOf(webId), "1.0.5");
        try {
            Cloud.Reply countrySet = new Cloud.Reply();
            new UserApi().updateCountry(webId, country, RuntimeEnvironment.getApplication(), countrySet);
            countrySet.await();
            DaySportData day = new DaySportData();
            day.setUserId(webId);
            day.setDate(app.util.DateUtils.getTodayDate());
            day.setSteps(steps);
            day.setDistance(steps * 7 / 10);
            day.setCalorie(steps / 25f);
            Cloud.Reply uploaded = new Cloud.Reply();
            new SportSyncApi().postDay(java.util.Collections.singletonList(day), uploaded);
            uploaded.await();
            if (score > 0) {
                GameSportData game = new GameSportData();
                game.setUserId(String.valueOf(webId));
                game.setType(gameType);
                game.setVal(score);
                game.setDate(app.util.DateUtils.getTodayDate());
                Cloud.Reply played = new Cloud.Reply();
                new SportSyncApi().postGame(game, played);
                played.await();
            }
        } finally {
            UserInfo me = DataManager.getInstance().getCurrentUser();
            ApiManager.getInstance().updateSession(me.getWebId(), "1.0.5");
        }
        return webId;
    }

    /**
     * Starts MainService (which takes the watch's data). Its 15 s reconnect poll is stopped once its
     * first run is over: it would drop and remake the link a test makes, and its timer thread would
     * outlive the test.
     */
    public static MainService startMainService() {
        service = Robolectric.buildService(MainService.class).create().get();
        // The poll's first run starts at once on the timer's thread; a task queued behind it tells
        // when it is over, and the timer is then stopped.
        CountDownLatch firstRunOver = new CountDownLatch(1);
        service.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                firstRunOver.countDown();
            }
        }, 50);
        try {
            firstRunOver.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        service.timer.cancel();
        return service;
    }

    /** Ends the service that startMainService started. */
    public static void stopMainService() {
        if (service != null) {
            service.onDestroy();
            service = null;
        }
    }

    /**
     * Starts MainService (startMainService) and connects the stand-in watch as the scan screen does;
     * the app binds it once connected.
     */
    public static void connectWatch() {
        startMainService();

        // ScanActivity.connectDevice and its delayed connect.
        WatchController.getInstance().bindDevice(FakeWatch.getName());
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
        profile.setBirthMonth(birthday.get(Calendar.MONTH) + 1);
        profile.setBirthYear(birthday.get(Calendar.YEAR));
        AppSession.getAppContext().setUserProfile(profile);
        AppSession.getAppContext().getDeviceManager().connectSelectedDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FakeWatch.getAddress()));
        until(() -> WristbandApplication.getWristbandManager().isConnected()
                && DataManager.getInstance().getBoundDevice() != null);
    }

    /** Lets the sync the app starts 5.5 s after connecting take the watch's records until they are stored. */
    public static void syncWatch(BooleanSupplier stored) {
        pass(6000);
        until(stored);
    }

    /** Lets that much time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Lets time pass on the main looper, 50 ms at a step, until the condition holds (10 s of real time at
     * most): for flows that wait on delayed steps (a transfer that starts 2.5 s after its file is ready).
     */
    public static void passUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Taps the main screen's game tab and waits for the game store to list the server's two games and
     * the watch's one game slot.
     */
    public static app.dial.CardFragment openGameStore(com.dorlebex.hitfitpro.main.MainActivity main) {
        tap(main.findViewById(com.boston.fit.R.id.game_page));
        passUntil(() -> main.tab2Fragment != null && main.tab2Fragment.getView() != null
                && main.tab2Fragment.allGames.size() == 2 && main.tab2Fragment.myGames.size() == 1);
        return main.tab2Fragment;
    }

    /** Runs the main looper until the view shows that text. */
    public static void untilText(TextView view, String text) {
        try {
            until(() -> text.equals(String.valueOf(view.getText())));
        } catch (AssertionError e) {
            throw new AssertionError("expected \"" + text + "\" but shows \"" + view.getText() + "\"");
        }
    }

    /** Starts a screen with the intent its caller uses and brings it to the front. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen a started activity's intent names, opened with that intent. */
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the screen out at a phone's size so that lists create their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A user's tap: only on a view that is on screen. */
    public static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not on screen: " + view);
        }
        view.performClick();
    }

    /** Drags a wheel picker by that many rows; a positive count brings larger values into the middle. */
    public static void dragPicker(View picker, int rows) {
        float row = DisplayUtils.dp2px(40, picker.getContext());
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100 - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100 - rows * row, 0));
    }

    /** Whether some visible text view under root shows exactly this text. */
    public static boolean showsText(View root, String text) {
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
}
