// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.garmetor.wristband2.bean.BatteryStatus;
import com.garmetor.wristband2.bean.ConnectionError;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.bean.DialBinInfo;
import com.garmetor.wristband2.bean.DialUiInfo;
import com.garmetor.wristband2.bean.ExerciseTarget;
import com.garmetor.wristband2.bean.GameRankingTrend;
import com.garmetor.wristband2.bean.GameSpace;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SportPush;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandContacts;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.WristbandSchedule;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HandWashingReminderConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband2.bean.config.WomenHealthyConfig;
import com.garmetor.wristband2.bean.data.GameData;
import com.garmetor.wristband2.bean.weather.WeatherForecast;
import com.garmetor.wristband2.bean.weather.WeatherToday;
import com.garmetor.wristband2.utils.WristbandLog;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The app's handle on the watch. Here the watch is {@link FakeWatch}: a connect logs in to it,
 * settings are written to it and read back from it, a sync takes the history records fed to it.
 * Commands and requests run when subscribed, on the subscribing thread, and fail with
 * BleDisconnectedException while no watch is connected. A connect finishes on the main looper.
 */
public class WristbandManager {
    /** Status of a link lost because the watch went out of range (GATT connection timeout). */
    private static final int STATUS_LINK_LOST = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Subject<ConnectionState> stateSubject = PublishSubject.<ConnectionState>create().toSerialized();
    private final Subject<ConnectionError> errorSubject = PublishSubject.<ConnectionError>create().toSerialized();
    private final Subject<Integer> messageSubject = PublishSubject.<Integer>create().toSerialized();
    private final Subject<String> hangUpSmsSubject = PublishSubject.<String>create().toSerialized();

    private ConnectionState state = ConnectionState.DISCONNECTED;
    private String address;
    private int connectGeneration;
    private volatile WristbandConfig config;

    /** Open real-time measurements, and readings fed while none was open. */
    private final List<Subject<HealthyDataResult>> measurements = new ArrayList<>();
    private final List<HealthyDataResult> pendingReadings = new ArrayList<>();

    WristbandManager() {
    }

    // ─── Connection ──────────────────────────────────────────────────────────

    /**
     * Connects to device and logs in as userId; with bind the watch is (re)bound to that user,
     * without it the watch must already be bound to that user or the login fails with
     * AuthenticatedException. The user's body data is written to the watch on login. Emits
     * CONNECTING now and CONNECTED (or an error and DISCONNECTED) from the main looper.
     */
    public void connect(BluetoothDevice device, String userId, boolean bind, boolean sex, int age,
                        float height, float weight) {
        final String target = device.getAddress();
        final int generation;
        boolean wasUp;
        synchronized (this) {
            wasUp = state != ConnectionState.DISCONNECTED;
            generation = ++connectGeneration;
            state = ConnectionState.CONNECTING;
            address = target;
        }
        if (wasUp) {
            endMeasurements(new BleDisconnectedException(target, BleDisconnectedException.UNKNOWN_STATUS));
            stateSubject.onNext(ConnectionState.DISCONNECTED);
        }
        WristbandLog.i("connect %s user %s bind %b", target, userId, bind);
        stateSubject.onNext(ConnectionState.CONNECTING);
        mainHandler.post(() -> finishConnect(generation, target, userId, bind, sex, age, height, weight));
    }

    private void finishConnect(int generation, String target, String userId, boolean bind, boolean sex,
                               int age, float height, float weight) {
        synchronized (this) {
            if (generation != connectGeneration || state != ConnectionState.CONNECTING) {
                return;
            }
        }
        Exception refused = FakeWatch.login(target, userId, bind, sex, age, height, weight);
        WristbandConfig read = refused == null ? FakeWatch.readConfig() : null;
        synchronized (this) {
            if (generation != connectGeneration || state != ConnectionState.CONNECTING) {
                return;
            }
            if (refused == null) {
                config = read;
                state = ConnectionState.CONNECTED;
            } else {
                state = ConnectionState.DISCONNECTED;
                address = null;
            }
        }
        if (refused == null) {
            WristbandLog.i("connected %s", target);
            stateSubject.onNext(ConnectionState.CONNECTED);
        } else {
            WristbandLog.w("connect failed: " + refused);
            errorSubject.onNext(new ConnectionError(refused));
            stateSubject.onNext(ConnectionState.DISCONNECTED);
        }
    }

    /** Drops the link (or a connect under way); emits DISCONNECTED if there was one. */
    public void close() {
        String was;
        synchronized (this) {
            if (state == ConnectionState.DISCONNECTED) {
                return;
            }
            connectGeneration++;
            state = ConnectionState.DISCONNECTED;
            was = address;
            address = null;
        }
        endMeasurements(new BleDisconnectedException(was, BleDisconnectedException.UNKNOWN_STATUS));
        stateSubject.onNext(ConnectionState.DISCONNECTED);
    }

    /** The watch went away: the link ends with a BleDisconnectedException error. */
    void linkLost() {
        String was;
        synchronized (this) {
            if (state != ConnectionState.CONNECTED) {
                return;
            }
            connectGeneration++;
            state = ConnectionState.DISCONNECTED;
            was = address;
            address = null;
        }
        BleDisconnectedException error = new BleDisconnectedException(was, STATUS_LINK_LOST);
        endMeasurements(error);
        errorSubject.onNext(new ConnectionError(error));
        stateSubject.onNext(ConnectionState.DISCONNECTED);
    }

    public synchronized boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    /** The config read from the watch at the last connect or request; null before the first connect. */
    public WristbandConfig getWristbandConfig() {
        return config;
    }

    /** Forgets the config read, as for a watch never connected. */
    void forgetConfig() {
        config = null;
    }

    public Observable<ConnectionState> observerConnectionState() {
        return stateSubject;
    }

    public Observable<ConnectionError> observerConnectionError() {
        return errorSubject;
    }

    /** Actions started on the watch (find phone, music keys, camera ...), as codes. */
    public Observable<Integer> observerWristbandMessage() {
        return messageSubject;
    }

    /** Calls the user rejected on the watch with a quick reply: the reply text. */
    public Observable<String> observerHangUpSms() {
        return hangUpSmsSubject;
    }

    boolean emitMessage(int code) {
        if (!isConnected()) {
            return false;
        }
        messageSubject.onNext(code);
        return true;
    }

    boolean emitHangUpSms(String reply) {
        if (!isConnected()) {
            return false;
        }
        hangUpSmsSubject.onNext(reply);
        return true;
    }

    // ─── History and live data ───────────────────────────────────────────────

    /**
     * The history the watch has not sent yet, one SyncDataRaw per data type, then today's totals;
     * completes when all is sent. Records sent are not sent again.
     */
    public Observable<SyncDataRaw> syncData() {
        return Observable.defer(() -> {
            WristbandConfig current = config;
            if (!isConnected() || current == null) {
                return Observable.error(disconnected());
            }
            return Observable.fromIterable(FakeWatch.takeHistory(current));
        });
    }

    /**
     * Starts a live measurement: healthyType is a mask (1 heart rate, 2 blood oxygen, 4 blood
     * pressure), minutes how long the watch measures. Emits each reading as the watch takes it and
     * completes when the time is up; fails if the link drops.
     */
    public Observable<HealthyDataResult> openHealthyRealTimeData(int healthyType, int minutes) {
        return Observable.defer(() -> {
            if (!isConnected()) {
                return Observable.<HealthyDataResult>error(disconnected());
            }
            Subject<HealthyDataResult> session = ReplaySubject.<HealthyDataResult>create().toSerialized();
            synchronized (measurements) {
                for (HealthyDataResult reading : pendingReadings) {
                    session.onNext(reading);
                }
                pendingReadings.clear();
                measurements.add(session);
            }
            WristbandLog.i("measurement %d for %d min", healthyType, minutes);
            return session.takeUntil(Observable.timer(minutes, TimeUnit.MINUTES))
                    .doFinally(() -> {
                        synchronized (measurements) {
                            measurements.remove(session);
                        }
                    });
        });
    }

    /** A reading the watch took: to the open measurements, or kept for the next one. */
    void feedReading(HealthyDataResult reading) {
        synchronized (measurements) {
            if (measurements.isEmpty()) {
                pendingReadings.add(reading);
            } else {
                for (Subject<HealthyDataResult> session : measurements) {
                    session.onNext(reading);
                }
            }
        }
    }

    void clearReadings() {
        synchronized (measurements) {
            pendingReadings.clear();
        }
    }

    private void endMeasurements(Throwable error) {
        List<Subject<HealthyDataResult>> open;
        synchronized (measurements) {
            open = new ArrayList<>(measurements);
            measurements.clear();
        }
        for (Subject<HealthyDataResult> session : open) {
            session.onError(error);
        }
    }

    // ─── Requests ────────────────────────────────────────────────────────────

    public Single<BatteryStatus> requestBattery() {
        return request(() -> new BatteryStatus(FakeWatch.getBattery()));
    }

    /** Reads the config again from the watch; it also becomes {@link #getWristbandConfig()}. */
    public Single<WristbandConfig> requestWristbandConfig() {
        return request(() -> {
            WristbandConfig read = FakeWatch.readConfig();
            config = read;
            return read;
        });
    }

    public Single<DialBinInfo> requestDialBinInfo() {
        return request(FakeWatch::getDialBinInfo);
    }

    public Single<DialUiInfo> requestDialUiInfo() {
        return request(FakeWatch::getDialUiInfo);
    }

    public Single<ExerciseTarget> requestExerciseTarget() {
        return request(FakeWatch::getExerciseTarget);
    }

    /** For one game type, the best record of each level played, by level. */
    public Single<List<GameData>> requestHighestGameRecords(int gameType) {
        return request(() -> FakeWatch.highestGameRecords(gameType));
    }

    public Single<List<SportPush>> requestSportPush() {
        return request(FakeWatch::getSportPushes);
    }

    public Single<List<WristbandSchedule>> requestScheduleList() {
        return request(FakeWatch::getSchedules);
    }

    public Single<List<GameSpace>> requestGamePushInfo() {
        return request(FakeWatch::getGameSpaces);
    }

    /** Asks the watch to enter OTA mode: 0 entered, 1 refused (battery below 20 %). */
    public Single<Integer> requestEnterOTA() {
        return request(FakeWatch::enterOta);
    }

    /** Unbinds the user from the watch; true if a user was bound. */
    public Single<Boolean> userUnBind() {
        return request(FakeWatch::unbind);
    }

    /** Screen lock; the password must be 6 digits, else the watch answers false. */
    public Single<Boolean> setLockScreen(boolean enable, byte[] password) {
        return request(() -> FakeWatch.lockScreen(enable, password));
    }

    /**
     * Game lock over a window of minutes of the day; the password must be 6 digits and the
     * window within 0 to 1439, else the watch answers false.
     */
    public Single<Boolean> setLockGame(boolean enable, byte[] password, int start, int end) {
        return request(() -> FakeWatch.lockGame(enable, password, start, end));
    }

    // ─── Commands ────────────────────────────────────────────────────────────

    /** Language code of the watch UI (e.g. 1 Chinese, 3 English, 4 German). */
    public Completable setLanguage(byte language) {
        return command(() -> FakeWatch.setLanguage(language));
    }

    public Completable setExerciseTarget(int step, int calorie, int distance) {
        return command(() -> FakeWatch.setExerciseTarget(step, calorie, distance));
    }

    /** Body data the watch computes with; sex true is male. */
    public Completable setUserInfo(boolean sex, int age, float height, float weight) {
        return command(() -> FakeWatch.setUserInfo(sex, age, height, weight));
    }

    public Completable setWomenHealthyConfig(WomenHealthyConfig womenHealthyConfig) {
        return command(() -> FakeWatch.setWomenHealthyConfig(FakeWatch.copy(womenHealthyConfig)));
    }

    public Completable setGameRankingTrends(List<GameRankingTrend> trends) {
        return command(() -> FakeWatch.setGameRankingTrends(FakeWatch.copyList(trends, GameRankingTrend.class)));
    }

    public Completable setContactsList(List<WristbandContacts> contacts) {
        return command(() -> FakeWatch.setContacts(FakeWatch.copyList(contacts, WristbandContacts.class)));
    }

    public Completable setAlarmList(List<WristbandAlarm> alarms) {
        return command(() -> FakeWatch.setAlarms(FakeWatch.copyList(alarms, WristbandAlarm.class)));
    }

    public Completable setScheduleList(List<WristbandSchedule> schedules) {
        return command(() -> FakeWatch.setSchedules(FakeWatch.copyList(schedules, WristbandSchedule.class)));
    }

    public Completable setCustomLabels(String[] labels) {
        return command(() -> FakeWatch.setCustomLabels(labels.clone()));
    }

    /** Full weather: today and the coming days, for city, as of time (ms). */
    public Completable setWeather(String city, long time, WeatherToday today, List<WeatherForecast> forecasts) {
        return command(() -> FakeWatch.setWeather(city, time, FakeWatch.copy(today),
                FakeWatch.copyList(forecasts, WeatherForecast.class)));
    }

    /** Today's weather only, for watches without forecasts. */
    public Completable setWeather(int current, int low, int high, int weatherCode, String city) {
        return command(() -> {
            WeatherToday today = new WeatherToday();
            today.setCurrentTemperature(current);
            today.setLowTemperature(low);
            today.setHighTemperature(high);
            today.setWeatherCode(weatherCode);
            FakeWatch.setWeather(city, System.currentTimeMillis(), today, new ArrayList<>());
        });
    }

    /** Whether the user may edit schedules on the watch itself. */
    public Completable setAllowWristbandChangeSchedule(boolean allow) {
        return command(() -> FakeWatch.setScheduleChangeAllowed(allow));
    }

    public Completable sendWristbandNotification(WristbandNotification notification) {
        return command(() -> FakeWatch.addNotification(FakeWatch.copy(notification)));
    }

    /** Restores the watch's factory settings; history, binding and the link stay. */
    public Completable resetWristband() {
        return command(() -> {
            FakeWatch.factoryReset();
            config = FakeWatch.readConfig();
        });
    }

    /** Makes the watch vibrate so the user can find it. */
    public Completable findWristband() {
        return command(FakeWatch::find);
    }

    /** Tells the watch whether the phone camera is open, so its shutter key works. */
    public Completable setCameraStatus(boolean open) {
        return command(() -> FakeWatch.setCameraOpen(open));
    }

    public Completable setFunctionConfig(FunctionConfig functionConfig) {
        return command(() -> {
            FakeWatch.settings().setFunctionConfig(FakeWatch.copy(functionConfig));
            config.setFunctionConfig(functionConfig);
        });
    }

    public Completable setNotificationConfig(NotificationConfig notificationConfig) {
        return command(() -> {
            FakeWatch.settings().setNotificationConfig(FakeWatch.copy(notificationConfig));
            config.setNotificationConfig(notificationConfig);
        });
    }

    public Completable setHealthyConfig(HealthyConfig healthyConfig) {
        return command(() -> {
            FakeWatch.settings().setHealthyConfig(FakeWatch.copy(healthyConfig));
            config.setHealthyConfig(healthyConfig);
        });
    }

    public Completable setHandWashingReminderConfig(HandWashingReminderConfig handWashingReminderConfig) {
        return command(() -> {
            FakeWatch.settings().setHandWashingReminderConfig(FakeWatch.copy(handWashingReminderConfig));
            config.setHandWashingReminderConfig(handWashingReminderConfig);
        });
    }

    public Completable setTurnWristLightingConfig(TurnWristLightingConfig turnWristLightingConfig) {
        return command(() -> {
            FakeWatch.settings().setTurnWristLightingConfig(FakeWatch.copy(turnWristLightingConfig));
            config.setTurnWristLightingConfig(turnWristLightingConfig);
        });
    }

    public Completable setNotDisturbConfig(NotDisturbConfig notDisturbConfig) {
        return command(() -> {
            FakeWatch.settings().setNotDisturbConfig(FakeWatch.copy(notDisturbConfig));
            config.setNotDisturbConfig(notDisturbConfig);
        });
    }

    public Completable setSedentaryConfig(SedentaryConfig sedentaryConfig) {
        return command(() -> {
            FakeWatch.settings().setSedentaryConfig(FakeWatch.copy(sedentaryConfig));
            config.setSedentaryConfig(sedentaryConfig);
        });
    }

    public Completable setDrinkWaterConfig(DrinkWaterConfig drinkWaterConfig) {
        return command(() -> {
            FakeWatch.settings().setDrinkWaterConfig(FakeWatch.copy(drinkWaterConfig));
            config.setDrinkWaterConfig(drinkWaterConfig);
        });
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private BleDisconnectedException disconnected() {
        synchronized (this) {
            return new BleDisconnectedException(address == null ? "" : address, BleDisconnectedException.UNKNOWN_STATUS);
        }
    }

    private <T> Single<T> request(Callable<T> call) {
        return Single.fromCallable(() -> {
            if (!isConnected()) {
                throw disconnected();
            }
            synchronized (FakeWatch.class) {
                return call.call();
            }
        });
    }

    private Completable command(Action action) {
        return Completable.fromAction(() -> {
            if (!isConnected()) {
                throw disconnected();
            }
            synchronized (FakeWatch.class) {
                action.run();
            }
        });
    }
}
