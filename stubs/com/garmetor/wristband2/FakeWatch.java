// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2;

import com.garmetor.wristband2.bean.DialBinInfo;
import com.garmetor.wristband2.bean.DialSubBinInfo;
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
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.bean.config.WomenHealthyConfig;
import com.garmetor.wristband2.bean.data.BloodPressureData;
import com.garmetor.wristband2.bean.data.GameData;
import com.garmetor.wristband2.bean.data.HeartRateData;
import com.garmetor.wristband2.bean.data.OxygenData;
import com.garmetor.wristband2.bean.data.PressureData;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.StepData;
import com.garmetor.wristband2.bean.data.TemperatureData;
import com.garmetor.wristband2.bean.weather.WeatherForecast;
import com.garmetor.wristband2.bean.weather.WeatherToday;
import com.garmetor.wristband2.exceptions.AuthenticatedException;
import com.garmetor.wristband2.packet.SleepCalculateHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

/**
 * The one watch of this stand-in: what WristbandManager and DfuManager talk to. Not part of the
 * real SDK; tests and the start command use it to play the watch.
 *
 * <p>Identity: a watch named {@link #getName()} at {@link #getAddress()} (default "AcmeWatch",
 * "C0:FF:EE:00:00:01"), always in range unless {@link #setInRange}(false). A connect to any other
 * address times out, so a scanner stand-in should report this address and name.
 * {@link #setVersion} sets the firmware version and feature bits (default: all features), read by
 * the app at its next connect; {@link #setBattery}, {@link #setDialBinInfo}, {@link #setDialUiInfo},
 * {@link #setGameSpaces} and {@link #setSportPushes} describe the rest of the watch.
 *
 * <p>Feeding history (times in ms): {@link #addSteps}, {@link #addSleep}, {@link #addHeartRate},
 * {@link #addOxygen}, {@link #addBloodPressure}, {@link #addTemperature}, {@link #addPressure}
 * (stress), {@link #addSport}, {@link #addGame}. The app's next sync (WristbandManager.syncData)
 * takes every record not sent yet, encoded as SyncDataParser reads them, and then today's totals,
 * which the watch works out from all step and sleep records of today.
 *
 * <p>Feeding live data: {@link #addReading} gives a real-time measurement reading (kept for the
 * next measurement when none is open); {@link #sendMessage} and {@link #hangUpWithSms} act on the
 * watch (find phone, music keys, a rejected call's SMS reply); {@link #dropConnection} takes the
 * watch out of the phone's reach.
 *
 * <p>Reading back what the app set: {@link #getConfig()} (the settings of WristbandConfig) and the
 * other getters (alarms, schedules, contacts, user info, goal, weather, language, labels, locks,
 * notifications, received transfers ...). {@link #reset()} gives a new, unbound watch and drops the
 * link; call it between tests.
 *
 * <p>Timing: a connect finishes, and DfuManager reports, on the main looper (under Robolectric, idle
 * it); commands and requests run at once on the caller's thread. The app must have called
 * WristbandApplication.init(context) at start.
 */
public final class FakeWatch {
    public static final String DEFAULT_ADDRESS = "C0:FF:EE:00:00:01";
    public static final String DEFAULT_NAME = "AcmeWatch";

    /** Kinds of file transfer (see {@link Transfer}). */
    public static final int TRANSFER_DIAL = 1;
    public static final int TRANSFER_GAME_SKIN = 2;
    public static final int TRANSFER_SPORT_PUSH = 3;
    public static final int TRANSFER_FIRMWARE = 4;

    /** Copies beans through JSON; dates as epoch milliseconds so that none is lost. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    private static String address;
    private static String name;
    private static boolean inRange;
    private static String rawVersion;
    private static int battery;
    private static DialBinInfo dialBinInfo;
    private static DialUiInfo dialUiInfo;
    private static List<GameSpace> gameSpaces;
    private static List<SportPush> sportPushes;

    private static String boundUserId;
    private static UserInfo userInfo;
    private static WristbandConfig settings;
    private static WomenHealthyConfig womenHealthyConfig;
    private static List<WristbandAlarm> alarms;
    private static List<WristbandSchedule> schedules;
    private static List<WristbandContacts> contacts;
    private static List<GameRankingTrend> gameRankingTrends;
    private static String[] customLabels;
    private static ExerciseTarget exerciseTarget;
    private static byte language;
    private static String weatherCity;
    private static long weatherTime;
    private static WeatherToday weatherToday;
    private static List<WeatherForecast> weatherForecasts;
    private static boolean screenLockOn;
    private static String screenLockPassword;
    private static boolean gameLockOn;
    private static String gameLockPassword;
    private static int gameLockStart;
    private static int gameLockEnd;
    private static boolean cameraOpen;
    private static boolean scheduleChangeAllowed;
    private static boolean otaMode;
    private static int findCount;
    private static List<WristbandNotification> notifications;
    private static List<Transfer> transfers;

    private static History<StepData> steps;
    private static History<SleepData> sleeps;
    private static History<HeartRateData> heartRates;
    private static History<OxygenData> oxygens;
    private static History<BloodPressureData> bloodPressures;
    private static History<TemperatureData> temperatures;
    private static History<PressureData> pressures;
    private static History<SportData> sports;
    private static History<GameData> games;

    static {
        resetState();
    }

    private FakeWatch() {
    }

    /** Body data the app wrote to the watch (at login and with setUserInfo). */
    public static final class UserInfo {
        private final boolean male;
        private final int age;
        private final float height;
        private final float weight;

        UserInfo(boolean male, int age, float height, float weight) {
            this.male = male;
            this.age = age;
            this.height = height;
            this.weight = weight;
        }

        public boolean isMale() {
            return male;
        }

        public int getAge() {
            return age;
        }

        public float getHeight() {
            return height;
        }

        public float getWeight() {
            return weight;
        }
    }

    /** A file the watch received through DfuManager. */
    public static final class Transfer {
        private final int kind;
        private final byte binFlag;
        private final byte[] data;

        Transfer(int kind, byte binFlag, byte[] data) {
            this.kind = kind;
            this.binFlag = binFlag;
            this.data = data;
        }

        /** One of the TRANSFER_* constants. */
        public int getKind() {
            return kind;
        }

        public byte getBinFlag() {
            return binFlag;
        }

        public byte[] getData() {
            return data;
        }
    }

    /** Records of one type, and how many of them were already sent to the app. */
    private static final class History<T> {
        final List<T> all = new ArrayList<>();
        int sent;

        List<T> takeUnsent() {
            List<T> out = new ArrayList<>(all.subList(sent, all.size()));
            sent = all.size();
            return out;
        }
    }

    // ─── Test controls ───────────────────────────────────────────────────────

    /** A factory-new watch with no history and no bound user; the app's link is dropped. */
    public static void reset() {
        WristbandManager manager = WristbandApplication.getWristbandManager();
        manager.close();
        manager.forgetConfig();
        manager.clearReadings();
        synchronized (FakeWatch.class) {
            resetState();
        }
    }

    private static void resetState() {
        address = DEFAULT_ADDRESS;
        name = DEFAULT_NAME;
        inRange = true;
        rawVersion = WristbandVersion.buildRaw("00000001", "00000100", "00010512", 0xffffffff);
        battery = 100;
        dialBinInfo = new DialBinInfo(7, "1.0", Arrays.asList(new DialSubBinInfo(1, (byte) 1),
                new DialSubBinInfo(1, (byte) 2)));
        dialUiInfo = new DialUiInfo(1, 1);
        gameSpaces = new ArrayList<>();
        sportPushes = new ArrayList<>();
        boundUserId = null;
        userInfo = null;
        transfers = new ArrayList<>();
        notifications = new ArrayList<>();
        findCount = 0;
        otaMode = false;
        steps = new History<>();
        sleeps = new History<>();
        heartRates = new History<>();
        oxygens = new History<>();
        bloodPressures = new History<>();
        temperatures = new History<>();
        pressures = new History<>();
        sports = new History<>();
        games = new History<>();
        factoryReset();
    }

    /** Settings back to factory values; identity, history and binding stay. */
    static synchronized void factoryReset() {
        settings = new WristbandConfig(null);
        womenHealthyConfig = null;
        alarms = new ArrayList<>();
        schedules = new ArrayList<>();
        contacts = new ArrayList<>();
        gameRankingTrends = new ArrayList<>();
        customLabels = new String[0];
        exerciseTarget = new ExerciseTarget(0, 0, 0, 0L);
        language = 0;
        weatherCity = null;
        weatherTime = 0L;
        weatherToday = null;
        weatherForecasts = new ArrayList<>();
        screenLockOn = false;
        screenLockPassword = null;
        gameLockOn = false;
        gameLockPassword = null;
        gameLockStart = 0;
        gameLockEnd = 0;
        cameraOpen = false;
        scheduleChangeAllowed = false;
    }

    public static synchronized void setIdentity(String watchAddress, String watchName) {
        address = watchAddress;
        name = watchName;
    }

    public static synchronized String getAddress() {
        return address;
    }

    public static synchronized String getName() {
        return name;
    }

    /** Out of range, a connect times out; a watch going out of range while connected drops the link. */
    public static void setInRange(boolean reachable) {
        synchronized (FakeWatch.class) {
            inRange = reachable;
        }
        if (!reachable) {
            WristbandApplication.getWristbandManager().linkLost();
        }
    }

    /** The link drops as when the watch walks out of range; it can be connected again at once. */
    public static void dropConnection() {
        WristbandApplication.getWristbandManager().linkLost();
    }

    /**
     * Firmware version: project (8 characters), hardware (8 hex digits), app version (8 decimal
     * digits, e.g. "00010512" shows as 05.12) and feature bits (WristbandVersion.FEATURE_*).
     */
    public static synchronized void setVersion(String project, String hardware, String app, int features) {
        rawVersion = WristbandVersion.buildRaw(project, hardware, app, features);
    }

    public static synchronized void setBattery(int percent) {
        battery = percent;
    }

    public static synchronized void setDialBinInfo(DialBinInfo info) {
        dialBinInfo = info;
    }

    public static synchronized void setDialUiInfo(DialUiInfo info) {
        dialUiInfo = info;
    }

    public static synchronized void setGameSpaces(List<GameSpace> spaces) {
        gameSpaces = new ArrayList<>(spaces);
    }

    public static synchronized void setSportPushes(List<SportPush> pushes) {
        sportPushes = new ArrayList<>(pushes);
    }

    // ─── Feeding history ─────────────────────────────────────────────────────

    /** Steps of one 5-minute slot starting at time; distance in km, calories in kcal. */
    public static synchronized void addSteps(long time, int count, float distanceKm, float kcal) {
        steps.all.add(new StepData(time, count, distanceKm, kcal));
    }

    /** One night, as consecutive stretches (SleepItemData.STATUS_DEEP / LIGHT / AWAKE). */
    public static synchronized void addSleep(SleepItemData... items) {
        if (items.length == 0) {
            return;
        }
        sleeps.all.add(new SleepData(items[items.length - 1].getEndTime(), new ArrayList<>(Arrays.asList(items))));
    }

    public static synchronized void addHeartRate(long time, int bpm) {
        heartRates.all.add(new HeartRateData(time, bpm));
    }

    public static synchronized void addOxygen(long time, int percent) {
        oxygens.all.add(new OxygenData(time, percent));
    }

    public static synchronized void addBloodPressure(long time, int dbp, int sbp) {
        bloodPressures.all.add(new BloodPressureData(time, dbp, sbp));
    }

    /** Temperatures in degrees Celsius: body (estimated) and wrist (skin). */
    public static synchronized void addTemperature(long time, float body, float wrist) {
        temperatures.all.add(new TemperatureData(time, body, wrist));
    }

    /** A stress level, 1 to 100. */
    public static synchronized void addPressure(long time, int stress) {
        pressures.all.add(new PressureData(time, stress));
    }

    /**
     * A workout started at start: sport type code as the watch numbers sports (e.g. 1 walking,
     * 5 running, 17 cycling), duration in seconds, distance in km, calories in kcal, and its splits
     * (SportItem: seconds from the start to the end of the split, steps, km, kcal, heart rate).
     */
    public static synchronized void addSport(long start, int sportType, int durationSeconds, int stepCount,
                                             float distanceKm, float kcal, SportItem... items) {
        sports.all.add(new SportData(start, sportType, durationSeconds, stepCount, distanceKm, kcal,
                new ArrayList<>(Arrays.asList(items))));
    }

    /** A game played at time: game type, level reached, score, duration in seconds. */
    public static synchronized void addGame(long time, int type, int level, int score, int durationSeconds) {
        games.all.add(new GameData(time, type, level, score, durationSeconds));
    }

    // ─── Feeding live data ───────────────────────────────────────────────────

    /** A real-time measurement reading: to the open measurement, or kept for the next one. */
    public static void addReading(int heartRate, int oxygen, int dbp, int sbp) {
        WristbandApplication.getWristbandManager().feedReading(new HealthyDataResult(heartRate, oxygen, dbp, sbp));
    }

    /**
     * The user acts on the watch; code as WristbandManager.observerWristbandMessage() emits it
     * (e.g. 1 find phone, 11 to 13 music play / next / previous, 14 and 15 volume). False when not
     * connected (nothing is sent).
     */
    public static boolean sendMessage(int code) {
        return WristbandApplication.getWristbandManager().emitMessage(code);
    }

    /** The user rejects a call on the watch with a quick SMS reply. False when not connected. */
    public static boolean hangUpWithSms(String reply) {
        return WristbandApplication.getWristbandManager().emitHangUpSms(reply);
    }

    // ─── Reading back ────────────────────────────────────────────────────────

    /** A copy of the settings on the watch, with its current version. */
    public static synchronized WristbandConfig getConfig() {
        return readConfig();
    }

    /** User the watch is bound to, or null. */
    public static synchronized String getBoundUserId() {
        return boundUserId;
    }

    public static synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized WomenHealthyConfig getWomenHealthyConfig() {
        return womenHealthyConfig;
    }

    public static synchronized List<WristbandAlarm> getAlarms() {
        return new ArrayList<>(alarms);
    }

    public static synchronized List<WristbandSchedule> getSchedules() {
        return copyList(schedules, WristbandSchedule.class);
    }

    public static synchronized List<WristbandContacts> getContacts() {
        return new ArrayList<>(contacts);
    }

    public static synchronized List<GameRankingTrend> getGameRankingTrends() {
        return new ArrayList<>(gameRankingTrends);
    }

    public static synchronized String[] getCustomLabels() {
        return customLabels.clone();
    }

    public static synchronized ExerciseTarget getExerciseTarget() {
        return exerciseTarget;
    }

    public static synchronized byte getLanguage() {
        return language;
    }

    public static synchronized String getWeatherCity() {
        return weatherCity;
    }

    /** When the weather was sent (ms), 0 if never. */
    public static synchronized long getWeatherTime() {
        return weatherTime;
    }

    public static synchronized WeatherToday getWeatherToday() {
        return weatherToday;
    }

    public static synchronized List<WeatherForecast> getWeatherForecasts() {
        return new ArrayList<>(weatherForecasts);
    }

    public static synchronized boolean isScreenLockOn() {
        return screenLockOn;
    }

    public static synchronized String getScreenLockPassword() {
        return screenLockPassword;
    }

    public static synchronized boolean isGameLockOn() {
        return gameLockOn;
    }

    public static synchronized String getGameLockPassword() {
        return gameLockPassword;
    }

    public static synchronized int getGameLockStart() {
        return gameLockStart;
    }

    public static synchronized int getGameLockEnd() {
        return gameLockEnd;
    }

    public static synchronized boolean isCameraOpen() {
        return cameraOpen;
    }

    public static synchronized boolean isScheduleChangeAllowed() {
        return scheduleChangeAllowed;
    }

    /** Whether the watch accepted a request to enter OTA mode. */
    public static synchronized boolean isOtaMode() {
        return otaMode;
    }

    /** How many times the app made the watch vibrate to find it. */
    public static synchronized int getFindCount() {
        return findCount;
    }

    public static synchronized List<WristbandNotification> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public static synchronized List<Transfer> getTransfers() {
        return new ArrayList<>(transfers);
    }

    public static synchronized int getBattery() {
        return battery;
    }

    public static synchronized DialBinInfo getDialBinInfo() {
        return dialBinInfo;
    }

    public static synchronized DialUiInfo getDialUiInfo() {
        return dialUiInfo;
    }

    public static synchronized List<GameSpace> getGameSpaces() {
        return new ArrayList<>(gameSpaces);
    }

    public static synchronized List<SportPush> getSportPushes() {
        return new ArrayList<>(sportPushes);
    }

    // ─── The watch side of WristbandManager ──────────────────────────────────

    /** Null when the login succeeds, else why it failed. */
    static synchronized Exception login(String target, String userId, boolean bind, boolean male, int age,
                                        float height, float weight) {
        if (!inRange || !address.equalsIgnoreCase(target)) {
            return new TimeoutException("no watch answers at " + target);
        }
        if (bind) {
            boundUserId = userId;
        } else if (boundUserId == null || !boundUserId.equals(userId)) {
            return new AuthenticatedException(boundUserId == null ? "watch not bound" : "watch bound to another user");
        }
        userInfo = new UserInfo(male, age, height, weight);
        otaMode = false;
        return null;
    }

    /** The watch's settings with its version, as a new object the app may change. */
    static synchronized WristbandConfig readConfig() {
        WristbandConfig copy = copy(settings);
        copy.setWristbandVersion(new WristbandVersion(rawVersion));
        return copy;
    }

    /** The settings object itself, for the manager's set*Config commands. */
    static WristbandConfig settings() {
        return settings;
    }

    static synchronized boolean unbind() {
        boolean wasBound = boundUserId != null;
        boundUserId = null;
        return wasBound;
    }

    static synchronized int enterOta() {
        if (battery < 20) {
            return 1;
        }
        otaMode = true;
        return 0;
    }

    static synchronized boolean lockScreen(boolean enable, byte[] password) {
        String pwd = sixDigits(password);
        if (pwd == null) {
            return false;
        }
        screenLockOn = enable;
        screenLockPassword = pwd;
        return true;
    }

    static synchronized boolean lockGame(boolean enable, byte[] password, int start, int end) {
        String pwd = sixDigits(password);
        if (pwd == null || start < 0 || start > 1439 || end < 0 || end > 1439) {
            return false;
        }
        gameLockOn = enable;
        gameLockPassword = pwd;
        gameLockStart = start;
        gameLockEnd = end;
        return true;
    }

    private static String sixDigits(byte[] password) {
        String pwd = new String(password, StandardCharsets.US_ASCII);
        return pwd.matches("[0-9]{6}") ? pwd : null;
    }

    static synchronized void setLanguage(byte code) {
        language = code;
    }

    static synchronized void setExerciseTarget(int step, int calorie, int distance) {
        exerciseTarget = new ExerciseTarget(step, calorie, distance, System.currentTimeMillis());
    }

    static synchronized void setUserInfo(boolean male, int age, float height, float weight) {
        userInfo = new UserInfo(male, age, height, weight);
    }

    static synchronized void setWomenHealthyConfig(WomenHealthyConfig config) {
        womenHealthyConfig = config;
    }

    static synchronized void setGameRankingTrends(List<GameRankingTrend> trends) {
        gameRankingTrends = trends;
    }

    static synchronized void setContacts(List<WristbandContacts> list) {
        contacts = list;
    }

    static synchronized void setAlarms(List<WristbandAlarm> list) {
        alarms = list;
    }

    static synchronized void setSchedules(List<WristbandSchedule> list) {
        schedules = list;
    }

    static synchronized void setCustomLabels(String[] labels) {
        customLabels = labels;
    }

    static synchronized void setWeather(String city, long time, WeatherToday today, List<WeatherForecast> forecasts) {
        weatherCity = city;
        weatherTime = time;
        weatherToday = today;
        weatherForecasts = forecasts;
    }

    static synchronized void setScheduleChangeAllowed(boolean allowed) {
        scheduleChangeAllowed = allowed;
    }

    static synchronized void addNotification(WristbandNotification notification) {
        notifications.add(notification);
    }

    static synchronized void find() {
        findCount++;
    }

    static synchronized void setCameraOpen(boolean open) {
        cameraOpen = open;
    }

    /** For one game type, the best record of each level, by level. */
    static synchronized List<GameData> highestGameRecords(int gameType) {
        TreeMap<Integer, GameData> best = new TreeMap<>();
        for (GameData game : games.all) {
            if (game.getType() != gameType) {
                continue;
            }
            GameData kept = best.get(game.getLevel());
            if (kept == null || game.getScore() > kept.getScore()) {
                best.put(game.getLevel(), game);
            }
        }
        return new ArrayList<>(best.values());
    }

    /**
     * The history not sent yet, one block per type in the order the watch sends them, encoded
     * for the given config, then today's totals; marks it sent.
     */
    static synchronized List<SyncDataRaw> takeHistory(WristbandConfig config) {
        boolean stepExtra = config.getWristbandVersion() != null && config.getWristbandVersion().isExtStepExtra();
        List<SyncDataRaw> blocks = new ArrayList<>();
        List<byte[]> out = new ArrayList<>();
        for (StepData s : steps.takeUnsent()) {
            ByteBuffer b = buffer(stepExtra ? 16 : 8).putInt(seconds(s.getTimeStamp())).putInt(s.getStep());
            if (stepExtra) {
                b.putInt(Math.round(s.getDistance() * 1000)).putInt(Math.round(s.getCalories() * 1000));
            }
            out.add(b.array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_STEP, out, config);
        for (SleepData night : sleeps.takeUnsent()) {
            ByteBuffer b = buffer(6 + 9 * night.getItems().size())
                    .putInt(seconds(night.getTimeStamp())).putShort((short) night.getItems().size());
            for (SleepItemData item : night.getItems()) {
                b.put((byte) item.getStatus()).putInt(seconds(item.getStartTime())).putInt(seconds(item.getEndTime()));
            }
            out.add(b.array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_SLEEP, out, config);
        for (HeartRateData h : heartRates.takeUnsent()) {
            out.add(buffer(5).putInt(seconds(h.getTimeStamp())).put((byte) h.getHeartRate()).array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_HEART_RATE, out, config);
        for (OxygenData o : oxygens.takeUnsent()) {
            out.add(buffer(5).putInt(seconds(o.getTimeStamp())).put((byte) o.getOxygen()).array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_OXYGEN, out, config);
        for (BloodPressureData p : bloodPressures.takeUnsent()) {
            out.add(buffer(6).putInt(seconds(p.getTimeStamp())).put((byte) p.getDbp()).put((byte) p.getSbp()).array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_BLOOD_PRESSURE, out, config);
        for (TemperatureData t : temperatures.takeUnsent()) {
            out.add(buffer(8).putInt(seconds(t.getTimeStamp()))
                    .putShort((short) Math.round(t.getBody() * 100)).putShort((short) Math.round(t.getWrist() * 100)).array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_TEMPERATURE, out, config);
        for (PressureData p : pressures.takeUnsent()) {
            out.add(buffer(5).putInt(seconds(p.getTimeStamp())).put((byte) p.getPressure()).array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_PRESSURE, out, config);
        for (SportData s : sports.takeUnsent()) {
            ByteBuffer b = buffer(23 + 17 * s.getItems().size())
                    .putInt(seconds(s.getTimeStamp())).put((byte) s.getSportType()).putInt(s.getDuration())
                    .putInt(s.getSteps()).putInt(Math.round(s.getDistance() * 1000))
                    .putInt(Math.round(s.getCalories() * 1000)).putShort((short) s.getItems().size());
            for (SportItem item : s.getItems()) {
                b.putInt(item.getDuration()).putInt(item.getSteps()).putInt(Math.round(item.getDistance() * 1000))
                        .putInt(Math.round(item.getCalories() * 1000)).put((byte) item.getHeartRate());
            }
            out.add(b.array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_SPORT, out, config);
        for (GameData g : games.takeUnsent()) {
            out.add(buffer(14).putInt(seconds(g.getTimeStamp())).put((byte) g.getType()).put((byte) g.getLevel())
                    .putInt(g.getScore()).putInt(g.getDuration()).array());
        }
        out = addBlock(blocks, SyncDataRaw.TYPE_GAME, out, config);
        out.add(todayTotal());
        addBlock(blocks, SyncDataRaw.TYPE_TODAY_TOTAL, out, config);
        return blocks;
    }

    /** Today's steps, distance and calories from the step records, and sleep from the nights ended today. */
    private static byte[] todayTotal() {
        long now = System.currentTimeMillis();
        int stepSum = 0;
        float km = 0;
        float kcal = 0;
        for (StepData s : steps.all) {
            if (sameDay(s.getTimeStamp(), now)) {
                stepSum += s.getStep();
                km += s.getDistance();
                kcal += s.getCalories();
            }
        }
        int deep = 0;
        int light = 0;
        for (SleepData night : sleeps.all) {
            if (sameDay(night.getTimeStamp(), now)) {
                int[] seconds = SleepCalculateHelper.calculateDuration(night.getItems());
                deep += seconds[0] / 60;
                light += seconds[1] / 60;
            }
        }
        return buffer(20).putInt(seconds(now)).putInt(stepSum).putInt(Math.round(km * 1000))
                .putInt(Math.round(kcal * 1000)).putShort((short) deep).putShort((short) light).array();
    }

    private static List<byte[]> addBlock(List<SyncDataRaw> blocks, int type, List<byte[]> records, WristbandConfig config) {
        if (!records.isEmpty()) {
            blocks.add(new SyncDataRaw(type, Collections.unmodifiableList(records), config));
        }
        return new ArrayList<>();
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int seconds(long millis) {
        return (int) (millis / 1000);
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    // ─── The watch side of DfuManager ────────────────────────────────────────

    /**
     * Whether the watch takes a transfer now: 0 yes, 1 out of range, 2 no slot with that bin flag
     * (0 means the current dial). Used by DfuManager. A transfer runs over the SDK's own link: the
     * app drops its link before one (DfuController, DialUpdater, SendDfuTask call stopSync).
     */
    public static int checkTransfer(int kind, byte binFlag) {
        synchronized (FakeWatch.class) {
            if (!inRange) {
                return 1;
            }
            if (kind == TRANSFER_FIRMWARE) {
                return 0;
            }
            if (kind == TRANSFER_DIAL) {
                if (binFlag == 0) {
                    return 0;
                }
                for (DialSubBinInfo slot : dialBinInfo.getSubBinList()) {
                    if (slot.getDialType() != 0 && slot.getBinFlag() == binFlag) {
                        return 0;
                    }
                }
                return 2;
            }
            if (kind == TRANSFER_GAME_SKIN) {
                for (GameSpace space : gameSpaces) {
                    if (space.getBinFlag() == binFlag) {
                        return 0;
                    }
                }
                return 2;
            }
            for (SportPush push : sportPushes) {
                if (push.getBinFlag() == binFlag) {
                    return 0;
                }
            }
            return 2;
        }
    }

    /** The watch stores a file DfuManager sent. */
    public static synchronized void receiveTransfer(int kind, byte binFlag, byte[] data) {
        transfers.add(new Transfer(kind, binFlag, data));
        if (kind == TRANSFER_FIRMWARE) {
            otaMode = false;
        }
    }

    // ─── Copies ──────────────────────────────────────────────────────────────

    /** A deep copy, so that the watch's state and the app's objects never share. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) {
        return o == null ? null : (T) GSON.fromJson(GSON.toJson(o), o.getClass());
    }

    static <T> List<T> copyList(List<T> list, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                out.add(GSON.fromJson(GSON.toJson(item), type));
            }
        }
        return out;
    }
}
