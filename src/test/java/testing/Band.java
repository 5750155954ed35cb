package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.assets.ConfigAssetLoader;
import app.data.DataManager;
import app.device.manager.DeviceConfigManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import app.util.DateUtils;
import app.util2.PrefsUtils;

/** The account, the app's main service and the time a watch test needs. */
public final class Band {
    private static ServiceController<MainService> service;

    private Band() {
    }

    /**
     * What the launcher screen (StartPageAct) does at every start before the watch is reached: the
     * shipped config files copied and read, and the device catalogue fetched from the cloud.
     */
    public static void startApp() throws Exception {
        // A new process would start with an empty click throttle. Robolectric restarts the clock it
        // reads (SystemClock) at every test, so times kept from an earlier test would block calls.
        Field throttle = DateUtils.class.getDeclaredField("lastAllowed");
        throttle.setAccessible(true);
        ((Map<?, ?>) throttle.get(null)).clear();
        HitFitApplication app = HitFitApplication.getInstance();
        new ConfigAssetLoader().loadAll(app);
        DeviceConfigManager.getInstance().requestConfig(app);
        until(() -> !PrefsUtils.getString2(app, "SAVE_BLE_MSG1", "").isEmpty(), 10_000);
    }

    /**
     * Signs an account up on the cloud stand-in and keeps it as the app's current user, as the
     * sign-up (LoginCallback) and the set-up screens leave it: web id, height, weight, birthday.
     */
    public static UserInfo signUp(String email) throws Exception {
        Cloud.Reply reply = new Cloud.Reply();
        new UserApi().registerAccount(email, "5ebe2294ecd0e0f08eab7690d2a6ee69", RuntimeEnvironment.getApplication(), reply);
        LoginResponse response = reply.await();
        UserInfo user = new UserInfo();
        user.setUserId(email);
        user.setAccount(email);
        user.setEmail(email);
        user.setWebId(String.valueOf(response.getData2().getId()));
        user.setHeight(172f);
        user.setWeight(64f);
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MAY, 17);
        user.setBirthday(birthday.getTime());
        DataManager.getInstance().saveUser(user);
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", email);
        return user;
    }

    /** The device row a bind leaves for the current user: the stand-in watch, bound. */
    private static void boundWatch() {
        String userId = DataManager.getInstance().getCurrentUserId();
        DataManager.getInstance().saveDevice(new DeviceInfo(FakeWatch.DEFAULT_ADDRESS, userId, FakeWatch.DEFAULT_NAME,
                "AcmeWatch", "", true, null, null, "", 0L, 0L, 0L));
    }

    /** Starts MainService as the app does (HitFitApplication.startMainService). */
    public static MainService startMainService() {
        HitFitApplication app = HitFitApplication.getInstance();
        app.startMainService();
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /** Starts MainService with a bound watch and waits until its reconnect has linked the watch. */
    public static MainService connect() {
        boundWatch();
        MainService main = startMainService();
        until(() -> WristbandApplication.getWristbandManager().isConnected(), 30_000);
        return main;
    }

    /** Ends the service started here, with its poll timer (which onDestroy leaves running), and drops the watch's link. */
    public static void stop() {
        if (service != null) {
            service.get().timer.cancel();
            service.destroy();
            service = null;
        }
        FakeWatch.reset();
    }

    /** Lets the main looper's time pass (100 ms steps) while the app's threads work, until done. */
    public static void until(BooleanSupplier done, long maxRealMillis) {
        long end = System.currentTimeMillis() + maxRealMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
