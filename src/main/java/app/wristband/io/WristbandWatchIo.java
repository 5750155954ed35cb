/*
 * Connects the app's watch-IO interface to a wristband manager taken from WristbandApplication on
 * every call, and to the HtWatchParser singleton, which holds the data listener, the connection
 * progress and the sync routines. Most setters read the manager's cached WristbandConfig, change
 * one of its sub-config objects in place, and pass that same object back to the manager, so the
 * cache shows the new values even before the watch answers. Calls ending in blockingGet wait for
 * the watch and block the calling thread, which is why unpairWristband and getGameScore start
 * their own threads. The other calls subscribe and only log the outcome. Times of day are minutes
 * from midnight, and an end of 1440 is folded to 1439 before it is sent.
 */
package app.wristband.io;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.DialBinInfo;
import com.garmetor.wristband2.bean.DialSubBinInfo;
import com.garmetor.wristband2.bean.ExerciseTarget;
import com.garmetor.wristband2.bean.GameRankingTrend;
import com.garmetor.wristband2.bean.SportPush;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandContacts;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.WristbandSchedule;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HandWashingReminderConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband2.bean.config.WomenHealthyConfig;
import com.garmetor.wristband2.bean.weather.WeatherForecast;
import com.garmetor.wristband2.bean.weather.WeatherToday;

import app.watch.core.band.ht.model.ContactItem;
import app.watch.core.band.ht.model.ContactsInfo;
import app.watch.core.band.ht.model.GameRankItem;
import app.watch.sync.HtWatchParser;
import app.callback.DataListener;
import app.session.AppSession;
import app.model.user.UserProfile;
import app.watch.core.data.io.WatchIoInterface;
import app.watch.core.data.io.WatchIoRegistry;
import app.log.AppLogger;
import app.log.LogCategory;
import app.watch.core.model.bean.DayActivityData;
import app.watch.core.model.bean.MenstruationInfo;
import app.watch.core.model.bean.NotificationConfig2;
import app.watch.core.model.bean.ReminderItem;
import app.watch.core.model.bean.WeatherBean;
import app.util.ActionTracker;
import app.util.DateUtils;
import app.watch.core.util.WeatherCodeMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Registered with WatchIoRegistry through register(). Its only own state is the connection-attempt
 * counter below; everything else lives in the manager's cache or in the parser singleton.
 */
public class WristbandWatchIo implements WatchIoInterface {

    /**
     * Counts reconnects by address. connectByAddress adds one on every call, connectSelectedDevice
     * resets it to zero, and the interface getter and setter expose it to code outside this class.
     */
    public int connectAttempts = 0;

    @Override
    public void register() { WatchIoRegistry.register(this); }

    /**
     * The listener is stored in the parser singleton, not in this object. getGameScore reads it
     * back from the parser when it reports game records.
     */
    @Override
    public void registerDataListener(DataListener dataListener) { HtWatchParser.getInstance().setListener(dataListener); }

    @Override
    public void connectByAddress(String addr) {
        // The counter moves before the address check, so an empty or null address still counts as
        // an attempt even though no connection is tried.
        connectAttempts++;
        try {
            if (TextUtils.isEmpty(addr)) return;
            // getDefaultAdapter returns null on hardware without Bluetooth. The call on the next
            // line then throws, and the catch below absorbs that like any other failure.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Android only accepts MAC strings with upper-case hex digits and throws
            // IllegalArgumentException otherwise, so the address is upper-cased first. A malformed
            // address still ends in the catch block.
            BluetoothDevice deviceToConnect = bluetoothAdapter.getRemoteDevice(addr.toUpperCase());
            // Reconnecting goes through connectToDevice. It differs from connectSelectedDevice in
            // taking the third connect flag from the parser's authenticating state instead of a
            // fixed true.
            if (deviceToConnect != null) connectToDevice(deviceToConnect);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Path for a device the user picked. It tracks action 1, clears the attempt counter so
     * counting starts again, and connects with the third flag set to true.
     */
    @Override public void connectSelectedDevice(BluetoothDevice bluetoothDevice) {
        ActionTracker.getInstance().track(1);
        connectAttempts = 0;
        Log.d("HTWatchIO", "connectSelectedDevice: ");
        UserProfile userProfile = AppSession.getAppContext().getUserProfile();
        // Without a stored user profile, connect receives fixed values (age 20, height 170, weight
        // 68) in place of the user's figures.
        if (userProfile == null) {
            WristbandApplication.getWristbandManager().connect(bluetoothDevice, "2", true, true, 20, 170f, 68f);
        } else {
            WristbandApplication.getWristbandManager().connect(bluetoothDevice, "2", true, true, userProfile.getAge(), userProfile.getHeight(), userProfile.getWeight());
        }
    }

    /**
     * Reconnect path used by connectByAddress. It uses the same profile fallback as
     * connectSelectedDevice but leaves the attempt counter alone.
     */
    public void connectToDevice(BluetoothDevice deviceToConnect) {
        Log.d("HTWatchIO", "connectSelectedDevice2: ");
        UserProfile userProfile = AppSession.getAppContext().getUserProfile();
        if (userProfile == null) {
            WristbandApplication.getWristbandManager().connect(deviceToConnect, "2", HtWatchParser.getInstance().isAuthenticating(), true, 20, 170f, 68f);
        } else {
            WristbandApplication.getWristbandManager().connect(deviceToConnect, "2", HtWatchParser.getInstance().isAuthenticating(), true, userProfile.getAge(), userProfile.getHeight(), userProfile.getWeight());
        }
    }

    @Override public int getConnectAttempts() { return connectAttempts; }
    @Override public void setConnectAttempts(int connectAttempts) { this.connectAttempts = connectAttempts; }
    @Override public void stopSync() { HtWatchParser.getInstance().closeConnection(); }
    /**
     * Blocks until the watch reports its battery and returns the percentage. -1 means not
     * connected or the request threw.
     */
    @Override public int getBatteryLevel() {
        try {
            if (WristbandApplication.getWristbandManager().isConnected()) {
                return WristbandApplication.getWristbandManager().requestBattery().blockingGet().getPercentage();
            }
        } catch (Exception e) { e.printStackTrace(); }
        return -1;
    }
    /**
     * Turns connection state into plain codes: 2 when the manager reports connected, 1 while the
     * parser reports a connection in progress, 3 otherwise. The connected test comes first, so it
     * wins if both hold.
     */
    @Override public int getConnectionState() {
        if (WristbandApplication.getWristbandManager().isConnected()) return 2;
        else if (HtWatchParser.getInstance().isConnecting()) return 1;
        else return 3;
    }
    @Override public void unpairWristband(DataListener dataListener) {
        // The unbind request waits for the watch, so it runs on a new thread. The listener is
        // therefore called from that thread, not the main thread.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // With no cached config the thread ends without ever calling the listener, so
                    // a caller waiting for a result gets none.
                    if (WristbandApplication.getWristbandManager().getWristbandConfig() != null) {
                        boolean unBind = WristbandApplication.getWristbandManager().userUnBind().blockingGet();
                        // Code 0 carries the watch's own answer, which may itself be false. Code 1
                        // with FALSE, below, means the request threw.
                        if (dataListener != null) dataListener.onResult(0, unBind);
                        Log.d("test11", " unpair run: " + unBind);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dataListener != null) dataListener.onResult(1, Boolean.FALSE);
                    Log.d("test11", "unpair run: false");
                }
            }
        }).start();
    }
    @Override public Object fetchWristbandConfig() {
        // Blocks for a fresh WristbandConfig from the watch. Returns null when disconnected or on
        // any failure, so every caller has to handle null.
        try { if (WristbandApplication.getWristbandManager().isConnected() && WristbandApplication.getWristbandManager() != null) return
                WristbandApplication.getWristbandManager().requestWristbandConfig().blockingGet();
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }
    public void setLanguageFromLocale() {
        // getLanguage gives a short lower-case code such as "pt". It is upper-cased and tested
        // with contains against each code below. Example: "pt" becomes "PT", matches only the PT
        // test, and 7 is sent. A language matching none of the tests sends 0.
        String language = Locale.getDefault().getLanguage();
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "language =" + language);
        // later matches win; Romanian also overrides the checks between its two tests
        int langValue = 0;
        if (language.toUpperCase().contains("EN")) langValue = 3;
        if (language.toUpperCase().contains("ZH")) langValue = 1;
        if (language.toUpperCase().contains("DE")) langValue = 4;
        if (language.toUpperCase().contains("ES")) langValue = 6;
        if (language.toUpperCase().contains("IT")) langValue = 12;
        if (language.toUpperCase().contains("PT")) langValue = 7;
        if (language.toUpperCase().contains("RU")) langValue = 5;
        if (language.toUpperCase().contains("FR")) langValue = 8;
        if (language.toUpperCase().contains("CS")) langValue = 15;
        if (language.toUpperCase().contains("HU")) langValue = 20;
        if (language.toUpperCase().contains("PL")) langValue = 25;
        if (language.toUpperCase().contains("RO")) langValue = 26;
        if (language.toUpperCase().contains("JA")) langValue = 9;
        if (language.toUpperCase().contains("TR")) langValue = 30;
        if (language.toUpperCase().contains("SK")) langValue = 37;
        if (language.toUpperCase().contains("HR")) langValue = 14;
        if (language.toUpperCase().contains("RO")) langValue = 26;
        if (language.toUpperCase().contains("NL")) langValue = 11;
        if (language.toUpperCase().contains("EL")) langValue = 17;
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "language = " + langValue);
        // Every value above fits in a signed byte, so the cast keeps it unchanged. Success or
        // failure is only logged on the main thread; nothing is returned to the caller.
        WristbandApplication.getWristbandManager().setLanguage((byte) langValue).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setLanguage");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setLanguage");
                    }
                }
        );
    }
    @Override public void setExerciseTarget2(DayActivityData dayActivityData) {
        // Sends the step, calorie and distance values of the given day record as the daily goal.
        // The outcome is only logged.
        WristbandApplication.getWristbandManager().setExerciseTarget(dayActivityData.getSteps(),
                dayActivityData.getCalorie(), dayActivityData.getDistance()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setExerciseTarget");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setExerciseTarget");
                    }
                }
        );
    }
    /**
     * Blocks on a dial-bin request and joins its LCD and tool version with the raw firmware
     * version from the cached config into one ContactsInfo.
     */
    @Override public ContactsInfo getDialInfo() {
        WristbandVersion wristbandVersion = WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion();
        DialBinInfo dialBinInfo = WristbandApplication.getWristbandManager().requestDialBinInfo().blockingGet();
        return new ContactsInfo(wristbandVersion.getRawVersion(), dialBinInfo.getLcd(), dialBinInfo.getToolVersion());
    }
    /**
     * When the reminder is on, builds a full women's-health config from the cycle data and the
     * last start date. When it is off, sends a config carrying only mode 0.
     */
    @Override public void setMenstruationInfo(MenstruationInfo menstruationInfo) {
        if (menstruationInfo.isReminderEnabled()) {
            // As PrefKeys has them: the menstrual length is how long a period lasts, the period
            // length the whole cycle.
            int day = menstruationInfo.getMenstrualLength(); int cycle = menstruationInfo.getPeriodLength(); String latestDate = menstruationInfo.getLastMenstruationDate();
            // Cycle gets the period length and duration gets the menstrual length, following the
            // meaning given in the comment above.
            WomenHealthyConfig womenHealthyConfig = new WomenHealthyConfig();
            womenHealthyConfig.setMenstruationCycle(cycle);
            womenHealthyConfig.setMenstruationDuration(day);
            womenHealthyConfig.setMode(1);
            womenHealthyConfig.setMenstruationAdvance(1);
            womenHealthyConfig.setMenstruationEndDay(0);
            womenHealthyConfig.setRemindTime(540);
            // The config is already filled at this point, but with an empty last-period date
            // nothing is sent and the watch keeps its previous setting.
            if (TextUtils.isEmpty(latestDate)) return;
            // The date must be in yyyy-MM-dd form. A value in any other form throws
            // ParseException, which is caught below, and again nothing is sent.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                womenHealthyConfig.setMenstruationLatest(simpleDateFormat.parse(latestDate));
                // No observeOn here, so the log callbacks run on whatever thread the manager
                // completes on.
                WristbandApplication.getWristbandManager().setWomenHealthyConfig(womenHealthyConfig).subscribe(
                        new Action() {
                            @Override public void run() throws Exception {
                                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setWomenHealthyConfig_1111");
                            }
                        }, new Consumer<Throwable>() {
                            @Override public void accept(Throwable throwable) throws Exception {
                                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setWomenHealthyConfig_1111");
                            }
                        });
            } catch (ParseException e) { e.printStackTrace(); }
        }
        else {
            // Turning the reminder off sends a new config with only mode 0 set, so the cycle and
            // date fields keep the object's defaults.
            WomenHealthyConfig womenHealthyConfig = new WomenHealthyConfig();
            womenHealthyConfig.setMode(0);
            WristbandApplication.getWristbandManager().setWomenHealthyConfig(womenHealthyConfig).subscribe(new Action() {
                @Override public void run() throws Exception {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setWomenHealthyConfig_1111");
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setWomenHealthyConfig_1111");
                }
            });
        }
    }
    @Override public void setGameRanking(List<GameRankItem> list) {
        // Copies game type, rank and trend from each item. A null or empty input leaves the list
        // empty and returns before any request reaches the watch.
        List<GameRankingTrend> gameRankingTrends = new ArrayList();
        if (list != null) {
            for (GameRankItem gameRankItem : list) {
                GameRankingTrend bean = new GameRankingTrend();
                bean.setGameType(gameRankItem.getGameType());
                bean.setRanking(gameRankItem.getRank());
                bean.setTrend(gameRankItem.getTrend());
                gameRankingTrends.add(bean);
            }
        }
        if (gameRankingTrends.size() == 0) return;
        // The outgoing list is logged as JSON before sending, which helps match a later success or
        // failure line to its data.
        Log.d("HTWatchIO", "setGameRank: " + new com.google.gson.Gson().toJson(gameRankingTrends));
        WristbandApplication.getWristbandManager().setGameRankingTrends(gameRankingTrends).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", " setGameRankingTrends success");
                        Log.d("HTWatchIO", " setGameRankingTrends success");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "setGameRankingTrends fail");
                        Log.d("HTWatchIO", "setGameRankingTrends fail");
                    }
                }
        );
    }
    @Override public void setContactsList(List<ContactItem> list) {
        // Nothing happens without a list or a cached config. An empty list passes this check and,
        // if connected, is sent as an empty contact list.
        if (list == null || WristbandApplication.getWristbandManager().getWristbandConfig() == null) return;
        ArrayList<WristbandContacts> arrayList = new ArrayList();
        // Each ContactItem becomes a WristbandContacts holding only its name and phone number. Any
        // other fields are not sent.
        for (ContactItem bean : list) {
            WristbandContacts wristbandContacts = new WristbandContacts();
            wristbandContacts.setName(bean.getName());
            wristbandContacts.setNumber(bean.getPhone());
            arrayList.add(wristbandContacts);
        }
        // Converted contacts are dropped when the watch is not connected. Failures in the
        // subscription below are swallowed without a log.
        if (WristbandApplication.getWristbandManager().isConnected()) {
            WristbandApplication.getWristbandManager().setContactsList(arrayList).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action() {
                        @Override public void run() throws Exception {
                            AppLogger.getInstance().log(LogCategory.SYNC_DATA, "HTWatchIO", "run: success setContactsList ");
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) throws Exception {
                        }
                    }
            );
        }
    }
    /**
     * Writes the function flags into the cached FunctionConfig, then sends the notification flags
     * and the language before sending the function config itself. Each of the three requests has
     * its own subscription, so one failing does not stop the others.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void setFunctionSettings(NotificationConfig2 config, boolean gestureLift, boolean flatLook, boolean antiLost, boolean eveningReminder, int menstruationMode, boolean menstruationEnabled) {
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        // Without a cached config nothing is sent at all, including the notification and language
        // updates that would otherwise follow.
        if (wristbandConfig == null) return;
        FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
        // Flag 2 is true when menstruationMode is 0, while flag 6 follows menstruationEnabled on
        // its own.
        boolean isMenstruationEnabled = menstruationMode == 0;
        functionConfig.setFlagEnable(0, eveningReminder);
        // Flag 1 is always cleared. Flag 5 and any flag above 6 keep whatever the cached config
        // already held.
        functionConfig.setFlagEnable(1, false);
        functionConfig.setFlagEnable(2, isMenstruationEnabled);
        functionConfig.setFlagEnable(3, antiLost);
        functionConfig.setFlagEnable(4, flatLook);
        functionConfig.setFlagEnable(6, menstruationEnabled);
        setNotificationSettings(config);
        setLanguageFromLocale();
        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success functionConfig");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail functionConfig");
                    }
                }
        );
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: Config left " + eveningReminder + " ");
    }
    /**
     * Maps each app-level toggle to a fixed flag index in the cached NotificationConfig and sends
     * it. The indices decide which bit the watch reads for each app.
     */
    public final void setNotificationSettings(NotificationConfig2 notificationConfig2) {
        try {
            // Serialising the config for the log has its own try block, so a failure there cannot
            // stop the update that follows.
            AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "setNotification: " + new com.google.gson.Gson().toJson(notificationConfig2) + " ");
        } catch (Exception e) { e.printStackTrace(); }
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (wristbandConfig != null) {
            boolean sms = notificationConfig2.isSms();
            boolean call = notificationConfig2.isCall();
            boolean gmail = notificationConfig2.isGmail();
            boolean qq = notificationConfig2.isQq();
            boolean skype = notificationConfig2.isSkype();
            boolean twitter = notificationConfig2.isTwitter();
            boolean whatsapp = notificationConfig2.isWhatapp();
            boolean wechat = notificationConfig2.isWechat();
            boolean facebook = notificationConfig2.isFaceBook();
            boolean outlook = notificationConfig2.isOutlook();
            boolean instagram = notificationConfig2.isInstagram();
            boolean linkedin = notificationConfig2.isLinkedin();
            boolean snapchat = notificationConfig2.isSnapchat();
            boolean pinterest = notificationConfig2.isPinterest();
            boolean line = notificationConfig2.isLine();
            boolean kakaotalk = notificationConfig2.isKakao();
            boolean telegram = notificationConfig2.isTelegram();
            boolean viber = notificationConfig2.isViber();
            boolean mail = notificationConfig2.isMail();
            // The cached object is changed in place, so the cache holds the new flags even if the
            // write to the watch later fails.
            NotificationConfig notificationConfig = wristbandConfig.getNotificationConfig();
            notificationConfig.setFlagEnable(0, call);
            notificationConfig.setFlagEnable(1, sms);
            notificationConfig.setFlagEnable(2, qq);
            notificationConfig.setFlagEnable(3, wechat);
            notificationConfig.setFlagEnable(4, facebook);
            notificationConfig.setFlagEnable(5, twitter);
            notificationConfig.setFlagEnable(6, linkedin);
            notificationConfig.setFlagEnable(7, instagram);
            notificationConfig.setFlagEnable(8, pinterest);
            notificationConfig.setFlagEnable(9, whatsapp);
            notificationConfig.setFlagEnable(10, line);
            notificationConfig.setFlagEnable(11, facebook);
            notificationConfig.setFlagEnable(12, kakaotalk);
            notificationConfig.setFlagEnable(13, skype);
            notificationConfig.setFlagEnable(15, telegram);
            notificationConfig.setFlagEnable(16, viber);
            notificationConfig.setFlagEnable(18, snapchat);
            // Gmail, Outlook and generic mail share flag 14. It turns on if any of them is on, but
            // only when the firmware reports extended ANCS email; otherwise it is forced off.
            if (wristbandConfig.getWristbandVersion().isExtAncsEmail()) {
                notificationConfig.setFlagEnable(14, (gmail || outlook || mail));
            } else {
                notificationConfig.setFlagEnable(14, false);
            }
            // Flag 31 is always cleared, whatever the input holds.
            notificationConfig.setFlagEnable(31, false);
            WristbandApplication.getWristbandManager().setNotificationConfig(notificationConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action() {
                        @Override public void run() throws Exception {
                            AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "success ");
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) throws Exception {
                            AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "fail ");
                        }
                    }
            );
        } else AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "fail ");
    }
    /**
     * Returns the last four characters of the firmware project string; for example, "ABCD1234"
     * gives "1234". A null project, one of four or fewer characters, a missing config or any
     * exception gives an empty string.
     */
    @Override public String getProjectCode() {
        try {
            if (WristbandApplication.getWristbandManager().getWristbandConfig() != null) {
                String project = WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().getProject();
                if (project == null || project.length() <= 4) return "";
                return project.substring(project.length() - 4);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return "";
    }
    @Override public void setCustomLabels(String[] labels) {
        try {
            if (WristbandApplication.getWristbandManager().getWristbandConfig() == null) return;
            // Labels are sent only when the firmware reports custom-label support. Otherwise the
            // call does nothing and logs nothing.
            if (WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtCustomLabel()) {
                WristbandApplication.getWristbandManager().setCustomLabels(labels).subscribe(
                        new Action() {
                            @Override public void run() throws Exception {
                                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setCustomLabels");
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override public void accept(Throwable throwable) throws Exception {
                                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setCustomLabels");
                            }
                        }
                );
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Copies the enabled flag and the start and end minutes into the cached HealthyConfig and
     * sends it. Unlike the other reminders there is no same-value check and no folding of 1440.
     */
    @Override public void setHealthyReminder(ReminderItem reminderItem) {
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (wristbandConfig == null) return;
        HealthyConfig healthyConfig = wristbandConfig.getHealthyConfig();
        // Logs the requested flag next to the cached one before the cached value is overwritten,
        // so the log shows the change.
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", " healthyConfig " + reminderItem.isEnabled() + " " + wristbandConfig.getHealthyConfig().isEnable());
        healthyConfig.setEnable(reminderItem.isEnabled());
        healthyConfig.setStart(reminderItem.getStart());
        healthyConfig.setEnd(reminderItem.getEnd());
        WristbandApplication.getWristbandManager().setHealthyConfig(healthyConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success healthyConfig");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail healthyConfig");
                    }
                }
        );
    }
    @Override public void setHandWashingReminder(ReminderItem reminderItem) {
        int start; int interval; boolean isEnabled;
        int end = 1440;
        // A 0–0 window means the whole day. The caller's ReminderItem itself is changed to end at
        // 1439, so the caller sees that change.
        if (reminderItem.getStart() == 0 && reminderItem.getEnd() == 0) reminderItem.setEnd(1439);
        isEnabled = reminderItem.isEnabled();
        start = reminderItem.getStart();
        // Example: start 480 and end 1440 keep end at 1440, and the next line turns it into 1439.
        // Start 0 and end 0 arrive here with end 1439 from the line above.
        if (reminderItem.getEnd() != 1440) end = reminderItem.getEnd();
        int endMinute = end == 1440 ? 1439 : end;
        interval = reminderItem.getInterval();
        HandWashingReminderConfig handWashingReminderConfig = WristbandApplication.getWristbandManager().getWristbandConfig().getHandWashingReminderConfig();
        // If the cached config has no hand-washing part, a new object is filled and sent. It is
        // not stored back into the cached config, so the next call starts from a new object again.
        if (handWashingReminderConfig == null) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "HandWashingConfig == null ");
            handWashingReminderConfig = new HandWashingReminderConfig();
        }
        // Skips the write when enable, start, end and interval already match what the config
        // holds. This avoids a round trip to the watch for an unchanged setting.
        if (handWashingReminderConfig.isEnable() == isEnabled && handWashingReminderConfig.getStart() == start && handWashingReminderConfig.getEnd() == endMinute && handWashingReminderConfig.getInterval() == interval) {
            Log.d("HTWatchIO", "setHandWashingTimeZone: same");
            return;
        }
        handWashingReminderConfig.setEnable(isEnabled);
        handWashingReminderConfig.setStart(start);
        handWashingReminderConfig.setEnd(endMinute);
        handWashingReminderConfig.setInterval(interval);
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "setHandWashingTimeZone: " + endMinute + " " + start);
        WristbandApplication.getWristbandManager().setHandWashingReminderConfig(handWashingReminderConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setHandWashingTimeZonee");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setHandWashingTimeZone");
                    }
                }
        );
    }
    @Override public void setChildLock(boolean lockEnable, String lockPassword) {
        try {
            // Acts only when the firmware reports lock-screen support. It blocks until the watch
            // answers and logs whether the lock was accepted.
            if (WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtLockScreen()) {
                // getBytes with no argument uses the platform default charset, so the bytes sent
                // for a non-ASCII password depend on that encoding.
                if (WristbandApplication.getWristbandManager().setLockScreen(lockEnable, lockPassword.getBytes()).blockingGet().booleanValue()) {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "setChildLock success!");
                } else {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "setChildLock fail!");
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Lock windows are minutes of the day. A 0–0 request becomes 1440 and 1440 becomes 1439, so
     * both a full-day and a 0–0 request reach the watch as 0–1439.
     */
    @Override public void setGameLock(boolean lockEnable, String lockPassword, int startTime, int endTime) {
        int endTime2 = endTime;
        if (startTime == 0 && endTime2 == 0) endTime2 = 1440;
        if (endTime2 == 1440) endTime2 = 1439;
        try {
            // There is no firmware-support check before this call. It blocks until the watch
            // answers, and any exception is caught below.
            if (WristbandApplication.getWristbandManager().setLockGame(lockEnable, lockPassword.getBytes(), startTime, endTime2).blockingGet().booleanValue()) {
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, "HTWatchIO", "setGameLock success!");
            } else {
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, "HTWatchIO", "setGameLock fail!");
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    @Override public void getGameScore(int gameType) {
        Log.d("gamedbg123", "getGameScore: " + gameType);
        // The highest-record request blocks, so it runs on a new thread and the listener is called
        // from that thread.
        Runnable task = new Runnable() {
            @Override public void run() {
                try {
                    // With no cached config, or with game support off in the firmware, nothing is
                    // posted to the listener.
                    if (WristbandApplication.getWristbandManager().getWristbandConfig() != null && WristbandApplication.
                            getWristbandManager().getWristbandConfig().getWristbandVersion().isGameEnabled()) {
                        List requestHighestGameRecords = (List) WristbandApplication.getWristbandManager().
                                requestHighestGameRecords(gameType).blockingGet();
                        Log.d("gamedbg123", "run: " + new com.google.gson.Gson().toJson(requestHighestGameRecords));
                        if (requestHighestGameRecords != null && HtWatchParser.getInstance().getListener() != null) {
                            // Records go out as JSON text under code 4121. A null result posts
                            // nothing.
                            HtWatchParser.getInstance().getListener().onData(4121, new com.google.gson.Gson().toJson(requestHighestGameRecords));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the same code receives an empty JSON array, so the listener still
                    // gets a reply in the format it expects.
                    if (HtWatchParser.getInstance().getListener() != null) {
                        ArrayList arrayList = new ArrayList();
                        HtWatchParser.getInstance().getListener().onData(4121, new com.google.gson.Gson().toJson(arrayList));
                    }
                }
            }
        };
        new Thread(task).start();
    }

    // ─── Remaining IO interface ──────────────────────────────────────────────
    @Override public void requestSportPush(DataListener dataListener) {
        // Blocks the calling thread on the sport-push request and hands the list to the listener
        // with code 1. When the watch is not connected, the listener is never called.
        if (WristbandApplication.getWristbandManager() != null && WristbandApplication.getWristbandManager().isConnected()) {
            List<SportPush> sportPushes = (List) WristbandApplication.getWristbandManager().requestSportPush().blockingGet();
            if (dataListener != null) dataListener.onResult(1, sportPushes);
        }
    }
    @Override public void setWeather(List<WeatherBean> list) {
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "send weather 1");
        // One timestamp, taken on entry, is used both in the log line and in the weather request.
        long currentTimeMillis = System.currentTimeMillis();
        if (list != null && list.size() > 0) {
            WeatherBean weatherBean = list.get(0);
            // only sent when the first entry is today's weather
            if (weatherBean.getDate().equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
                // Firmware with forecast support gets today's weather plus forecasts. Other
                // firmware, or a missing config, gets the simpler form with only current, low and
                // high temperatures.
                if (wristbandConfig != null && wristbandConfig.getWristbandVersion().isExtWeatherForecast()) {
                    WeatherToday weatherToday = new WeatherToday();
                    weatherToday.setLowTemperature(weatherBean.getMinTemp());
                    weatherToday.setHighTemperature(weatherBean.getMaxTemp());
                    weatherToday.setWeatherCode(WeatherCodeMap.getCodeMap().get(weatherBean.getWeatherCode()));
                    weatherToday.setCurrentTemperature(weatherBean.getNowTemp());
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", weatherToday.getCurrentTemperature() + " " + currentTimeMillis + " " + weatherBean.getCity() + " " + wristbandConfig.getWristbandVersion().isWeatherEnabled());
                    List<WeatherForecast> forecasts = new ArrayList<>();
                    // Forecasts start at index 1 because index 0 is today. For a three-entry list,
                    // entries 1 and 2 become two forecasts in list order.
                    for (int i = 1; i < list.size(); i++) {
                        WeatherForecast forecast = new WeatherForecast();
                        forecast.setLowTemperature(list.get(i).getMinTemp());
                        forecast.setHighTemperature(list.get(i).getMaxTemp());
                        forecast.setWeatherCode(WeatherCodeMap.getCodeMap().get(list.get(i).getWeatherCode()));
                        forecasts.add(forecast);
                    }
                    for (WeatherForecast forecast : forecasts) {
                        AppLogger.getInstance().log(LogCategory.WEATHER, "HTWatchIO", forecast.getHighTemperature() + " " + forecast.getLowTemperature() + " " + forecast.getWeatherCode());
                    }
                    WristbandApplication.getWristbandManager().setWeather(weatherBean.getCity(), currentTimeMillis, weatherToday, forecasts).subscribe(
                            new Action() {
                                @Override public void run() throws Exception {
                                    AppLogger.getInstance().log(LogCategory.WEATHER, "HTWatchIO", "run: success setWeather_11111");
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override public void accept(Throwable throwable) throws Exception {
                                    AppLogger.getInstance().log(LogCategory.WEATHER, "HTWatchIO", "run: fail setWeather");
                                }
                            }
                    );
                } else {
                    // In this form a weather code missing from the map falls back to
                    // WeatherCodeMap.UNKNOWN through getOrDefault.
                    WristbandApplication.getWristbandManager().setWeather(weatherBean.getNowTemp(), weatherBean.getMinTemp(), weatherBean.getMaxTemp(),
                            WeatherCodeMap.getCodeMap().getOrDefault(weatherBean.getWeatherCode(), WeatherCodeMap.UNKNOWN), weatherBean.getCity()).subscribe(
                            new Action() {
                                @Override public void run() throws Exception {
                                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setWeather");
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override public void accept(Throwable throwable) throws Exception {
                                    AppLogger.getInstance().log(LogCategory.WEATHER, "HTWatchIO", "run: fail setWeather");
                                }
                            }
                    );
                }
                AppLogger.getInstance().log(LogCategory.WEATHER, "HTWatchIO", "send weather 2");
            }
        }
    }
    @Override public void setAllowChangeSchedule(boolean allow) {
        // Tells the watch whether it may change schedules itself. The outcome is only logged on
        // the main thread.
        WristbandApplication.getWristbandManager().setAllowWristbandChangeSchedule(allow).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        Log.d("watchM1", "run: success setAllowWristbandChangeSchedule");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        Log.e("sample", "", throwable);
                        Log.d("watchM1", "run: fail setAllowWristbandChangeSchedule");
                    }
                }
        );
    }
    @Override public void sendNotification(int id, Object... args) {
        // Expects args in the order type, content, name, with the type boxed as a Byte. Fewer than
        // three args sends nothing, and any other type in the first slot throws ClassCastException
        // at the cast.
        if (args.length > 2) {
            WristbandNotification notification = new WristbandNotification();
            notification.setType((Byte) args[0]);
            notification.setContent(String.valueOf(args[1]));
            notification.setName(String.valueOf(args[2]));
            AppLogger.getInstance().log(LogCategory.NOTIFICATION, "HTWatchIO", "message push " + args[0] + " " + args[1]);
            // Sent only while connected. Failures are swallowed by the empty error consumer.
            if (WristbandApplication.getWristbandManager().isConnected()) {
                WristbandApplication.getWristbandManager().sendWristbandNotification(notification).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Action() {
                            @Override public void run() throws Exception {
                                AppLogger.getInstance().log(LogCategory.NOTIFICATION, "HTWatchIO", "run: success message push");
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override public void accept(Throwable throwable) throws Exception {
                            }
                        }
                );
            }
        }
    }
    /**
     * Returns the bin flags of sub-bins whose dial type is non-zero, in sub-bin order. Returns
     * null when disconnected, when the firmware lacks multiple-dial support, or on any failure,
     * and an empty list when no sub-bin qualifies.
     */
    @Override public List<Byte> getDialBinFlags() {
        try {
            if (WristbandApplication.getWristbandManager().isConnected()) {
                WristbandVersion wristbandVersion = WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion();
                if (wristbandVersion != null && wristbandVersion.isExtDialMultiple()) {
                    List<DialSubBinInfo> subBinList = WristbandApplication.getWristbandManager().requestDialBinInfo().blockingGet().getSubBinList();
                    List<Byte> binFlags = new ArrayList<>();
                    for (int i = 0; i < subBinList.size(); i++) {
                        if (subBinList.get(i).getDialType() != 0) binFlags.add(Byte.valueOf(subBinList.get(i).getBinFlag()));
                    }
                    return binFlags;
                }
                return null;
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }
    @Override public void resetWristband() {
        // Asks the watch to reset. Success or failure is only logged on the main thread.
        WristbandApplication.getWristbandManager().resetWristband()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", " reset success"),
                        throwable -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "reset fail")
                );
    }
    /**
     * Blocks on the goal request and repackages step, calorie, distance and timestamp as a
     * DayActivityData. Returns null when disconnected or on failure.
     */
    @Override public DayActivityData getExerciseTarget() {
        try {
            if (WristbandApplication.getWristbandManager().isConnected() && WristbandApplication.getWristbandManager() != null) {
                ExerciseTarget target = WristbandApplication.getWristbandManager().requestExerciseTarget().blockingGet();
                return new DayActivityData(target.getStep(), target.getCalorie(), target.getDistance(), target.getTimestamp());
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }
    @Override public void setLeftHandMode(boolean enabled) {
        // Flag 0 of the cached FunctionConfig is the same bit that setFunctionSettings fills from
        // eveningReminder, so whichever call runs later decides the value sent.
        FunctionConfig functionConfig = WristbandApplication.getWristbandManager().getWristbandConfig().getFunctionConfig();
        functionConfig.setFlagEnable(0, enabled);
        WristbandApplication.getWristbandManager()
                .setFunctionConfig(functionConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    () -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "switchLeftHandOrRightHand success：" + enabled),
                    throwable -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "switchLeftHandOrRightHand fail: " + throwable)
                );
    }
    @Override public void setHistorySync(int syncType, boolean enable) {
        // Starts realtime data in the parser for the given type. Stopping takes no type argument.
        if (enable) HtWatchParser.getInstance().startRealtimeData(syncType);
        else HtWatchParser.getInstance().stopRealtimeData();
    }
    /** The wristband2 history sync ends by itself once the watch has sent everything, so there is nothing to stop. */
    @Override public void stopSyncing() { }
    @Override public void syncHistoryData() {
        // Tracks action 4, then hands the history sync to the parser.
        ActionTracker.getInstance().track(4);
        HtWatchParser.getInstance().syncData2();
        Log.d("TAG", "syncHistoryData: ");
    }
    @Override public boolean supportsAncsExtra() {
        // Returns false when no config is cached. Otherwise it reports the firmware's extended
        // ANCS flag.
        WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (config == null) return false;
        return config.getWristbandVersion().isExtAncsExtra1();
    }
    @Override public void setPersonalInfo(UserProfile userProfile) {
        if (userProfile == null) return;
        // Age is the current calendar year minus the birth year, ignoring month and day. A gender
        // code of 1 is passed as true and any other code as false.
        int ance = Calendar.getInstance().get(Calendar.YEAR) - userProfile.getBirthYear();
        WristbandApplication.getWristbandManager().setUserInfo(userProfile.getGender() == 1, ance, userProfile.getHeight(), userProfile.getWeight())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    () -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setPersonalInfo"),
                    throwable -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setPersonalInfo")
                );
    }
    @Override public void findWristband2() {
        WristbandApplication.getWristbandManager().findWristband()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success findwristband"),
                        throwable -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail findwristband")
                );
    }
    @Override public void setSchedules(List<ReminderItem> list) {
        // buildScheduleList sorts the caller's list in place, so after this call that list is in
        // time order.
        List<WristbandSchedule> schedules = buildScheduleList(list);
        WristbandApplication.getWristbandManager().setScheduleList(schedules)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    () -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setAlarmList"),
                    throwable -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setAlarmList")
                );
    }
    @Override public void setTurnWristLighting(boolean openreminder) {
        // Turn-wrist lighting is set for the whole day, 0 to 1439, and only the enable flag comes
        // from the caller.
        TurnWristLightingConfig turnWristLightingConfig = WristbandApplication.getWristbandManager().getWristbandConfig().getTurnWristLightingConfig();
        turnWristLightingConfig.setStart(0);
        turnWristLightingConfig.setEnd(1440-1);
        turnWristLightingConfig.setEnable(openreminder);
        WristbandApplication.getWristbandManager().setTurnWristLightingConfig(turnWristLightingConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                AppLogger.getInstance().log(LogCategory.CONNECT,"HTWatchIO","success ");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLogger.getInstance().log(LogCategory.CONNECT,"HTWatchIO","fail ");
            }
        });
    }
    @Override public void setCameraStatus2(boolean enable) {
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "m1\t"+enable);
        // No observeOn here, so the log callbacks run on whatever thread the manager completes on.
        WristbandApplication.getWristbandManager().setCameraStatus(enable).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setCameraStatus");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setCameraStatus");
            }
        });
    }
    @Override public void setAlarms(List<ReminderItem> list) {
        // Alarms keep the caller's order, and their ids are list positions starting at 0.
        List<WristbandAlarm> alarms = buildAlarmList(list);
        WristbandApplication.getWristbandManager().setAlarmList(alarms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    () -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setAlarmList"),
                    throwable -> AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setAlarmList")
                );
    }
    @Override public boolean supportsAncsEmail() {
        // Returns false when no config is cached. Otherwise it reports the firmware's ANCS email
        // flag, the same flag that guards flag 14 in setNotificationSettings.
        WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (config == null) return false;
        return config.getWristbandVersion().isExtAncsEmail();
    }
    @Override public boolean supportsExtContacts() {
        try {
            // Returns false with no cached config or on any exception, so a disconnected watch
            // reads as lacking contact support.
            if (WristbandApplication.getWristbandManager().getWristbandConfig() == null) return false;
            return WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtContacts();
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }
    @Override public void setDoNotDisturb(ReminderItem pushObject) {
        // Both lines change the caller's item: a 0–0 window and an end of 1440 both become an end
        // of 1439.
        if (pushObject.getEnd() == 0 && pushObject.getStart() == 0) pushObject.setEnd(1439);
        if (pushObject.getEnd() == 1440) pushObject.setEnd(1439);
        // Only firmware that reports do-not-disturb support gets the update. Otherwise nothing is
        // sent beyond the edits above.
        if (WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtNotDisturb()) {
            NotDisturbConfig notDisturbConfig = WristbandApplication.getWristbandManager().getWristbandConfig().getNotDisturbConfig();
            notDisturbConfig.setStart(pushObject.getStart());
            notDisturbConfig.setEnd(pushObject.getEnd());
            // The item's enabled flag is written as the all-day switch, and its start and end as
            // the window.
            notDisturbConfig.setEnableAllDay(pushObject.isEnabled());
            WristbandApplication.getWristbandManager().setNotDisturbConfig(notDisturbConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO setDoNotDisturbModeWithModel", "success ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO setDoNotDisturbModeWithModel", "fail ");
                }
            });
        }
    }
    @Override public void setSedentaryAlert(ReminderItem reminderItem) {
        int start; boolean isEnabled2; boolean isEnabled;
        int end = 1440;
        // Same window rules as hand washing: 0–0 rewrites the caller's end to 1439, and 1440 is
        // sent as 1439.
        if (reminderItem.getEnd() == 0 && reminderItem.getStart() == 0) reminderItem.setEnd(1439);
        start = reminderItem.getStart();
        if (reminderItem.getEnd() != 1440) end = reminderItem.getEnd();
        int endMinute = end == 1440 ? 1439 : end;
        isEnabled2 = reminderItem.isEnabled();
        // The item has a separate do-not-disturb flag, which feeds the sedentary config's own
        // do-not-disturb switch.
        isEnabled = reminderItem.isNotDisturbEnabled();
        SedentaryConfig sedentaryConfig = WristbandApplication.getWristbandManager().getWristbandConfig().getSedentaryConfig();
        // Skipped when enable, start, end and the do-not-disturb switch already match the cached
        // config.
        if (sedentaryConfig.isEnable() == isEnabled2 && sedentaryConfig.getStart() == start && sedentaryConfig.getEnd() == endMinute && sedentaryConfig.isNotDisturbEnable() == isEnabled) {
            Log.d("HTWatchIO", "setSedentaryAlert: same");
            return;
        }
        sedentaryConfig.setEnable(isEnabled2);
        sedentaryConfig.setStart(start);
        sedentaryConfig.setEnd(endMinute);
        sedentaryConfig.setNotDisturbEnable(isEnabled);
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "isDisturbEnable =" + isEnabled + " ; open=" + isEnabled2 + " ;" + sedentaryConfig.getStart() + " " + sedentaryConfig.getEnd());
        WristbandApplication.getWristbandManager().setSedentaryConfig(sedentaryConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action() {
                    @Override public void run() throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setSedentaryAlert");
                    }
                },
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setSedentaryAlert");
                    }
                }
        );
    }
    @Override public void setDrinkWaterReminder(ReminderItem reminderItem) {
        boolean isEnabled; int start; int end; int interval;
        isEnabled = reminderItem.isEnabled();
        start = reminderItem.getStart();
        // A 0–0 window is first set to 1440 on the caller's item and then folded to 1439 for the
        // watch. The caller's item therefore keeps 1440, unlike in the hand-washing and sedentary
        // paths.
        if (reminderItem.getEnd() == 0 && reminderItem.getStart() == 0) reminderItem.setEnd(1440);
        end = reminderItem.getEnd() == 1440 ? 1439 : reminderItem.getEnd();
        interval = reminderItem.getInterval();
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        // The caller's item may already have been changed before this check returns.
        if (wristbandConfig == null) return;
        DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
        // Skips the write when enable, start, end and interval already match the cached config.
        if (drinkWaterConfig.isEnable() == isEnabled && drinkWaterConfig.getStart() == start && drinkWaterConfig.getEnd() == end && drinkWaterConfig.getInterval() == interval) {
            Log.d("HTWatchIO", "setDrinkWaterReminderWithModel: same");
            return;
        }
        drinkWaterConfig.setEnable(isEnabled);
        drinkWaterConfig.setStart(start);
        drinkWaterConfig.setEnd(end);
        drinkWaterConfig.setInterval(interval);
        AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "oldInterval =" + interval + " ; open=" + isEnabled + " ;" + drinkWaterConfig.getStart() + " " + drinkWaterConfig.getEnd());
        Log.d("HTWatchIO", "oldInterval =" + interval + " ; open=" + isEnabled + " ;" + drinkWaterConfig.getStart() + " " + drinkWaterConfig.getEnd());
        WristbandApplication.getWristbandManager().setDrinkWaterConfig(drinkWaterConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: success setDrinkWaterTimeZone");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "run: fail setDrinkWaterTimeZone");
            }
        });
    }

    // ─── IO helpers ──────────────────────────────────────────────────────────
    public final WristbandAlarm buildAlarm(int id, ReminderItem reminderItem, byte repeat, int hour, int minute) {
        // Builds one alarm. The time of day comes from the caller, the calendar date from the
        // item's timestamp, and the label is always blank.
        WristbandAlarm dAlarm = new WristbandAlarm();
        dAlarm.setAlarmId(id);
        WristbandApplication.getWristbandManager().getWristbandConfig();
        dAlarm.setLabel("");
        dAlarm.setHour(hour);
        dAlarm.setMinute(minute);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(reminderItem.getTimeMillis());
        dAlarm.setYear(calendar.get(Calendar.YEAR));
        // Calendar months run from 0, so 1 is added to send months 1 to 12.
        dAlarm.setMonth(calendar.get(Calendar.MONTH) + 1);
        dAlarm.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        dAlarm.setEnable(reminderItem.isEnabled());
        dAlarm.setRepeat(repeat);
        return dAlarm;
    }
    public final WristbandSchedule buildSchedule(int id, ReminderItem reminderItem, byte repeat, int hour, int minute) {
        // Builds one schedule entry with the same time and date rules as buildAlarm, and also
        // sends the item's type as the schedule type.
        WristbandSchedule dSchedule = new WristbandSchedule();
        dSchedule.setScheduleId(id);
        WristbandApplication.getWristbandManager().getWristbandConfig();
        dSchedule.setLabel(reminderItem.getLabel());
        dSchedule.setHour(hour);
        dSchedule.setMinute(minute);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(reminderItem.getTimeMillis());
        dSchedule.setYear(calendar.get(Calendar.YEAR));
        dSchedule.setMonth(calendar.get(Calendar.MONTH) + 1);
        dSchedule.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        dSchedule.setEnable(reminderItem.isEnabled());
        dSchedule.setRepeat(repeat);
        // This last label assignment decides what is sent: the item's label for type 1, blank for
        // any other type.
        if (reminderItem.getType() == 1) dSchedule.setLabel(reminderItem.getLabel());
        else dSchedule.setLabel("");
        dSchedule.setScheduleType(reminderItem.getType());
        return dSchedule;
    }
    public final List<WristbandAlarm> buildAlarmList(List<ReminderItem> list) {
        List<WristbandAlarm> arrayList = new ArrayList<>();
        // An empty list returns an empty result. Each alarm id is its index in the caller's list.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ReminderItem reminderItem = list.get(i);
                // Example of the reordering: "0110000" keeps '0' first, then reads positions 6
                // down to 1, giving "0000011", which parses to 3.
                char[] charArray = reminderItem.getRepeatBits().toCharArray();
                // first bit stays in place, the remaining bits are reversed
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < charArray.length; j++) {
                    if (j != 0) sb.append(charArray[charArray.length - j]);
                    else sb.append(charArray[0]);
                }
                // Byte.parseByte with radix 2 accepts at most 127. An eight-character result
                // starting with 1 throws NumberFormatException, and the whole list fails with it.
                byte repeat = Byte.parseByte(sb.toString(), 2);
                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "syncAlarmSetting: " + sb.toString() + "  " + (int) repeat);
                // Hour and minute are split from minutes of the day; for example, 450 gives hour 7
                // and minute 30.
                arrayList.add(buildAlarm(i, reminderItem, repeat, (int) (reminderItem.getTimeMinutes() / 60), (int) (reminderItem.getTimeMinutes() % 60)));
            }
        }
        return arrayList;
    }
    public final List<WristbandSchedule> buildScheduleList(List<ReminderItem> list) {
        // Sorts the caller's list in place by minute of day, so schedule ids follow time order;
        // for example, an item at 540 gets a lower id than one at 600. Minute differences within a
        // day fit easily in an int.
        Collections.sort(list, new Comparator<ReminderItem>() {
            @Override public int compare(ReminderItem reminderItem, ReminderItem reminderItem2) {
                return (int) (reminderItem.getTimeMinutes() - reminderItem2.getTimeMinutes());
            }
        });
        List<WristbandSchedule> arrayList = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ReminderItem reminderItem = list.get(i);
                char[] charArray = reminderItem.getRepeatBits().toCharArray();
                // first bit stays in place, the remaining bits are reversed
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < charArray.length; j++) {
                    if (j != 0) sb.append(charArray[charArray.length - j]);
                    else sb.append(charArray[0]);
                }
                // The same 127 limit applies here as in buildAlarmList, so an over-long repeat
                // string fails the whole schedule list.
                byte repeat = Byte.parseByte(sb.toString(), 2);
                AppLogger.getInstance().log(LogCategory.CONNECT, "HTWatchIO", "syncAlarmSetting: " + sb.toString() + "  " + (int) repeat);
                arrayList.add(buildSchedule(i, reminderItem, repeat, (int) (reminderItem.getTimeMinutes() / 60), (int) (reminderItem.getTimeMinutes() % 60)));
            }
        }
        return arrayList;
    }
}
