package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.assets.ConfigAssetLoader;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.device.manager.DeviceConfigManager;
import app.net.ApiManager;
import app.session.AppSession;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.watch.sync.HtWatchParser;
import io.reactivex.disposables.Disposable;

/**
 * What the start, login and settings screen tests share: a new process (the app's singletons outlive a
 * test in the shared sandbox), windows shown as the window manager shows them, an account signed in (password PASSWORD) as
 * the login screens leave it, the stand-in watch bound and connected, and waits that let the main
 * looper's time and real time pass together (the start screen debounces on the wall clock).
 */
public final class AppRig {
    public static final String PASSWORD = "secret1";

    private AppRig() {
    }

    /** A new process: the singletons of the previous test dropped, a factory-new watch. */
    public static void reset() {
        ScreenRig.stopMainService();
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        for (Disposable d : new Disposable[] {HtWatchParser.messageDisposable, HtWatchParser.connectionDisposable,
                HtWatchParser.errorDisposable}) {
            if (d != null) {
                d.dispose();
            }
        }
        if (DataManager.instance != null) {
            DataManager.instance.daoSession.getDatabase().close();
        }
        String[] singletons = {"app.data.DataManager", "app.net.ApiManager", "app.net.CallDeduper",
                "app.device.WatchController", "app.device.manager.DeviceConfigManager", "app.device.manager.ModuleRepository",
                "app.device.dfu.ServiceDataParser", "app.device.dfu.DfuController", "app.device.dfu.DeviceConnector",
                "app.heartrate.measure.MeasureTimer", "app.session.AppSession", "app.watch.sync.HtWatchParser",
                "app.dial.manager.DialManager", "app.dial.manager.PushCacheManager", "app.pk.rank.PkManager",
                "app.rank.cache.RankCacheStore", "leader.ranking.SortManager", "app.settings.SettingsManager",
                "app.goal.DailyGoals", "app.util.DialogManager", "app.loading.LoadingManager", "app.skin.ThemeManager",
                "app.skin.SkinManager", "app.home.dashboard.WatchLayoutCache", "app.weather.WeatherManager",
                "app.weather.LocationFetcher", "app.notice.NotificationHelper", "app.log.AppLogger"};
        for (String name : singletons) {
            try {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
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
     * Registers the account on the server stand-in and keeps it as the signed-in, set-up user the way the
     * login and set-up screens leave it (user row, CURRENT_USER_ID, API session), after the start page's
     * copy of the bundled configuration.
     */
    public static UserInfo signIn(String email) throws Exception {
        // What the start page leaves before any signed-in screen: the bundled configuration copied.
        new ConfigAssetLoader().loadAll(RuntimeEnvironment.getApplication());
        Cloud.Reply registered = new Cloud.Reply();
        new UserApi().registerAccount(email, StringUtils.encryptPassword(PASSWORD), RuntimeEnvironment.getApplication(), registered);
        LoginResponse response = registered.await();
        if (!registered.ok) {
            throw new AssertionError("register failed: " + registered.result.get());
        }
        UserInfo user = new UserInfo();
        user.setAccount(email);
        user.setUserId(email);
        user.setEmail(email);
        user.setWebId(String.valueOf(response.getData2().getId()));
        user.setLastName("Ann");
        user.setGender(true);
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MAY, 4);
        user.setBirthday(birthday.getTime());
        user.setHeight(175);
        user.setWeight(70);
        user.setMetricUnit(2);
        user.setTempUnit(2);
        user.setProgress(10);
        DataManager.getInstance().saveUser(user);
        PrefsUtils.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", user.getUserId());
        ApiManager.getInstance().updateSession(user.getWebId(), "1.0.5");
        return user;
    }

    /**
     * Binds the stand-in watch to the signed-in user as the scan screen stores it, starts MainService and
     * connects the watch. The device catalogue the start page fetches is loaded first.
     */
    public static DeviceInfo connectWatch() {
        new ConfigAssetLoader().loadAll(RuntimeEnvironment.getApplication());
        DeviceConfigManager.getInstance().requestConfig(RuntimeEnvironment.getApplication());
        until(() -> !PrefsUtils.getString2(RuntimeEnvironment.getApplication(), "SAVE_BLE_MSG1", "").isEmpty());
        DataManager.getInstance().saveDevice(new DeviceInfo(FakeWatch.getAddress(), DataManager.getInstance().getCurrentUserId(),
                FakeWatch.getName(), "SampleWatch", "", true, null, null, "", 0L, 0L, 0L));
        ScreenRig.startMainService();
        AppSession.getAppContext().checkState();
        AppSession.getAppContext().getDeviceManager().connectSelectedDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FakeWatch.getAddress()));
        until(() -> WristbandApplication.getWristbandManager().isConnected());
        // The connect is done for the app once it has stored the watch's firmware version and project
        // code (the device catalogue entry, and so the features, are matched with them).
        until(() -> {
            DeviceInfo bound = DataManager.getInstance().getBoundDevice();
            return bound != null && !StringUtils.isEmpty(bound.getFirmwareVersion())
                    && !StringUtils.isEmpty(WatchController.getInstance().getProjectCode());
        });
        return DataManager.getInstance().getBoundDevice();
    }

    /** Starts a screen with the intent its caller uses and brings it to the front. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Ends a screen the user has left (back, or its own finish), as the system then stops and destroys it. */
    public static void leave(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen with a plain intent. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen that the activity started last, with the intent it was started with. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            intent = i;
        }
        if (intent == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The class name of the activity the given one started last, or null; takes it and the ones before. */
    public static String started(Activity from) {
        Intent last = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            last = i;
        }
        return last == null ? null : last.getComponent().getClassName();
    }

    /** Whether the activity has started another one that was not taken yet. */
    public static boolean startedAny(Activity from) {
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    /** Lays the screen out at a phone's size, so that pagers and lists create their pages and rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (15 s of real time at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            pass(100);
        }
    }

    /** Lets this much time pass on the main looper's clock, and at least as much on the wall clock. */
    public static void pass(long millis) {
        for (long done = 0; done < millis; done += 50) {
            long step = Math.min(50, millis - done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id in the dialog shown last. */
    public static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wheel picker with this id in the dialog shown last, laid out at a phone's width. */
    public static View dialogPicker(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return dialog.findViewById(id);
    }

    /**
     * Taps a wheel picker (NumberPickerView) on the row that many rows below (positive) or above
     * (negative) its middle row, as a user picks a neighbouring value; at most two rows each way show.
     */
    public static void tapPicker(View picker, int rows) {
        float rowHeight = ((Number) ReflectionHelpers.getField(picker, "rowHeight")).floatValue();
        float centerY = picker.getPaddingTop() + (picker.getHeight() - picker.getPaddingTop() - picker.getPaddingBottom()) / 2f;
        float x = picker.getWidth() / 2f;
        float y = centerY + rows * rowHeight;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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
}
