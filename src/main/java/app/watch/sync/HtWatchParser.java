/*
 * Connects the wristband SDK to the app. It subscribes to the band's messages, connection states
 * and connection errors, pulls stored health data on request, and streams live measurements. Each
 * result becomes app records that Gson serializes and passes to one DataListener as an integer
 * code plus a JSON or text payload. syncData2 picks a parser for each raw sync packet by its data
 * type, drops out-of-range readings and sends one batch per packet. startRealtimeData keeps the
 * latest live value so reportMeasurement can store it when the stream ends. The listener, realtime
 * type, retry count and connection flags are instance state shared by all these paths.
 */
package app.watch.sync;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.ConnectionError;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.WristbandConfig;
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
import com.garmetor.wristband2.bean.data.TodayTotalData;
import com.garmetor.wristband2.exceptions.AuthenticatedException;
import com.garmetor.wristband2.packet.SleepCalculateHelper;
import com.garmetor.wristband2.packet.SyncDataParser;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleGattCannotStartException;
import com.polidea.rxandroidble2.exceptions.BleScanException;

import app.callback.DataListener;
import app.constant.SportTypeCodes;
import app.model.user.UserProfile;
import app.db.entity.BloodRecord;
import app.db.entity.DailySummary;
import app.db.entity.DailyStepsSegment;
import app.db.entity.DeviceInfo;
import app.db.entity.HeartRateRecord;
import app.device.dfu.model.Vitals;
import app.db.entity.StressRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.device.dfu.model.StepRecord;
import app.log.AppLogger;
import app.log.LogCategory;
import app.session.AppSession;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import app.lib.ble.control.ScanController;
import app.util.ActionTracker;
import app.util.BandHelper;
import app.util.DateUtils;
import app.util.UnitUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Works as the consumer of integer band messages through accept, which bindObservers subscribes on
 * the main thread. The other members serve the same shared instance for data sync, live readings
 * and connection errors.
 */
public class HtWatchParser implements Consumer<Integer> {

    // constants
    private static final String TAG = "HTWatchParser";

    // state
    public boolean connecting = false;
    /**
     * Becomes true only while the delayed reconnect posted after an AuthenticatedException is
     * running. While it is true, another authentication error does not post a second reconnect.
     */
    public boolean authenticating;
    /**
     * Set by startRealtimeData. The values 1, 2, 4 and 7 decide how a live result is written as
     * text in the subscriber and how reportMeasurement parses that text back into records.
     */
    public int realtimeType;
    /**
     * Cleared at each start. reportMeasurement runs only when this is non-empty, so a stream that
     * ends before its first result sends nothing.
     */
    public String lastRealtimeValue = "";
    /**
     * Number that sendSms sends to. It stays null until setPhoneNumber is called.
     */
    public String phoneNumber;
    /**
     * Counts failed syncData2 runs across calls. It is not reset when a sync succeeds, only by the
     * error handler once it passes 2.
     */
    public int retryCount = 0;

    // device communication
    public WristbandManager manager;
    /**
     * Subscription to the live stream. startRealtimeData replaces it and stopRealtimeData disposes
     * it.
     */
    public Disposable realtimeDisposable;
    /**
     * Per-instance subscription to hang-up SMS events. The three subscriptions below are static
     * instead.
     */
    public Disposable hangUpDisposable;

    // session
    public DataListener listener;
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static HtWatchParser instance = null;
    /**
     * These three static subscriptions are created again by bindObservers only when they are null
     * or already disposed, so binding more than once keeps one live subscription of each kind.
     */
    public static Disposable messageDisposable;
    public static Disposable connectionDisposable;
    public static Disposable errorDisposable;

    /**
     * Creates the shared instance on the first call and binds its observers once at creation.
     * Later calls return the same object without binding again.
     */
    public static HtWatchParser getInstance() {
        if (instance == null) {
            instance = new HtWatchParser();
            instance.bindObservers();
        }
        return instance;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Every result goes to this listener. Paths that check it for null skip sending, so anything
     * produced while it is unset is not delivered.
     */
    public void setListener(DataListener messageListener) {
        this.listener = messageListener;
    }

    /**
     * Reports device info first, then subscribes to the band's sync stream. Each raw packet is
     * handled on the io scheduler, and the delayError flag lets queued packets finish before an
     * error reaches the subscriber. Every packet maps to an immediately completed Completable, so
     * the chain ends when the band's stream completes or fails. Success and failure both end with
     * message 1 to the listener.
     */
    @SuppressLint("CheckResult")
    public void syncData2() {

        if (WristbandApplication.getWristbandManager() != null) {
            reportDeviceInfo(WristbandApplication.getWristbandManager().getWristbandConfig());
        }

        WristbandManager wristbandManager = WristbandApplication.getWristbandManager();
        wristbandManager.syncData().observeOn(Schedulers.io(), true)
                .flatMapCompletable(new Function<SyncDataRaw, CompletableSource>() {
                    @Override
                    public CompletableSource apply(SyncDataRaw syncDataRaw) throws Exception {
                        ActionTracker.getInstance().track(5);
                        if (syncDataRaw != null) {
                            AppLogger.getInstance().log(LogCategory.SYNC_DATA, TAG, "" + new Gson().toJson(syncDataRaw));
                            Log.d(TAG, "" + new Gson().toJson(syncDataRaw));
                        }
                        //sync heart rate data
                        if (syncDataRaw.getDataType() == 3) {
                            reportHeartRate(syncDataRaw);
                        } else if (syncDataRaw.getDataType() == 18) {
                            SyncDataParser.parserPressureData(syncDataRaw.getDatas());
                            reportPressure(syncDataRaw);
                        } else if (syncDataRaw.getDataType() == 5) {
                            // Type 5 packets become blood records of kind 1 with a "dbp,sbp"
                            // value. For example, diastolic 80 and systolic 120 give "80,120", and
                            // the reading's timestamp fills all three time fields.
                            final List<BloodPressureData> bloodPressureDataList = SyncDataParser.parserBloodPressureData(syncDataRaw.getDatas());
                            if (bloodPressureDataList != null && bloodPressureDataList.size() > 0) {
                                List<BloodRecord> bloodRecords = new ArrayList<>();
                                for (BloodPressureData data : bloodPressureDataList) {
                                    // Drops any reading whose diastolic value is above 250 or
                                    // whose systolic value is below 40. A reading of 260/120 is
                                    // skipped, and so is 80/35.
                                    if (data.getDbp() > 250 || data.getSbp() < 40) {
                                        continue;
                                    }
                                    BloodRecord bloodRecord = new BloodRecord(
                                            AppSession.getAppContext().getUserProfile().getUserId(),
                                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                            1,
                                            data.getDbp() + "," + data.getSbp(),
                                            data.getTimeStamp(),
                                            data.getTimeStamp(), data.getTimeStamp());
                                    bloodRecords.add(bloodRecord);
                                }
                                if (listener != null) {
                                    listener.onData(4105, new Gson().toJson(bloodRecords));
                                }
                            }

                        } else if (syncDataRaw.getDataType() == 4) {
                            // Type 4 packets become blood records of kind 2. The oxygen value is
                            // stored as text, so 97 becomes "97".
                            final List<OxygenData> oxygenDatas = SyncDataParser.parserOxygenData(syncDataRaw.getDatas());
                            if (oxygenDatas != null && oxygenDatas.size() > 0) {
                                List<BloodRecord> bloodRecords = new ArrayList<>();
                                for (OxygenData data : oxygenDatas) {
                                    // Keeps only oxygen values from 50 to 100 inclusive. A reading
                                    // of 49 or 101 is skipped.
                                    if (data.getOxygen() < 50 || data.getOxygen() > 100) {
                                        continue;
                                    }
                                    BloodRecord bloodRecord = new BloodRecord(
                                            AppSession.getAppContext().getUserProfile().getUserId(),
                                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                            2,
                                            data.getOxygen() + "",
                                            data.getTimeStamp(),
                                            data.getTimeStamp(), data.getTimeStamp());
                                    bloodRecords.add(bloodRecord);
                                }
                                if (listener != null) {
                                    listener.onData(4112, new Gson().toJson(bloodRecords));
                                }
                            }
                        } else if (syncDataRaw.getDataType() == 2) {
                            // Sleep parsing needs the band's current config, read from the
                            // application-wide manager.
                            List<SleepData> sleepDataList = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), WristbandApplication.getWristbandManager().getWristbandConfig());
                            if (sleepDataList != null && sleepDataList.size() > 0) {
                                Calendar calendar = Calendar.getInstance();
                                for (SleepData sleepData : sleepDataList) {
                                    // The helper's array is used by index. Entries 0 and 1 are
                                    // summed for the total, and entries 0, 1 and 2 each feed one
                                    // of the following fields. All are divided by 60 with integer
                                    // division, so 125 becomes 2.
                                    int[] duration = SleepCalculateHelper.calculateDuration(sleepData.getItems());

                                    List<SleepItemData> items = sleepData.getItems();
                                    // A night with no items produces no record and no message.
                                    if (items == null || items.size() <= 0) {
                                        continue;
                                    }
                                    int start = 0;
                                    int end = 0;
                                    SleepItemData startItem = items.get(0);
                                    calendar.setTimeInMillis(startItem.getStartTime());
                                    // Start is the minute of the day of the first item's start.
                                    // 23:15 gives 23*60+15 = 1395. End uses the last item's end
                                    // time the same way, so a night that crosses midnight ending
                                    // at 07:05 gives 425, which is less than start.
                                    start = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                                    SleepItemData endItem = items.get(items.size() - 1);
                                    calendar.setTimeInMillis(endItem.getEndTime());
                                    end = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                                    // Moves the calendar back to the night's own timestamp, so the
                                    // record's year, month and day come from that timestamp, not
                                    // from the item times used just above.
                                    calendar.setTimeInMillis(sleepData.getTimeStamp());
                                    String date = DateUtils.formatDate(sleepData.getTimeStamp(), "yyyy-MM-dd");

                                    SleepRecord sleep = new SleepRecord(
                                            AppSession.getAppContext().getUserProfile().getUserId(),
                                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                            start,
                                            end,
                                            (duration[0] + duration[1]) / 60,
                                            duration[0] / 60,
                                            duration[1] / 60,
                                            duration[2] / 60,
                                            date,
                                            calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH) + 1,
                                            calendar.get(Calendar.DAY_OF_MONTH)
                                    );
                                    app.device.dfu.model.SleepData bundle = new app.device.dfu.model.SleepData();
                                    bundle.setSleep(sleep);

                                    // Leading items whose mapped status is 0 are skipped. From the
                                    // first non-zero status onward every item is kept, including
                                    // zero-status gaps in the middle.
                                    boolean sleepStarted = false;
                                    /**
                                     * Sleep Body structure
                                     */
                                    List<SleepSegment> list = new ArrayList<>();
                                    for (int i = 0; i < items.size(); i++) {
                                        SleepItemData item = items.get(i);

                                        if (mapSleepStatus(item.getStatus()) != 0) {
                                            sleepStarted = true;
                                        }
                                        if (sleepStarted) {
                                            calendar.setTimeInMillis(item.getStartTime());
                                            start = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                                            calendar.setTimeInMillis(item.getEndTime());
                                            end = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                                            // Each segment gets id 0 and minute-of-day bounds for
                                            // its item. start and end are reused here, after the
                                            // record above has already taken its own values.
                                            list.add(new SleepSegment(
                                                    (long) 0,
                                                    start,
                                                    end,
                                                    mapSleepStatus(item.getStatus())
                                            ));
                                        }
                                    }

                                    /**
                                     * Discard redundant sleep item
                                     */
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        // Removes trailing zero-status segments. Mapped statuses
                                        // [0,2,1,0,2,0,0] lose the leading 0 in the loop above and
                                        // the last two here, which leaves [2,1,0,2].
                                        if (list.get(i).getSleepStatus() == 0) {
                                            list.remove(i);
                                        } else break;
                                    }

                                    bundle.setList(list);

                                    if (listener != null) {
                                        // One message with code 4100 is sent for each night,
                                        // holding the summary and its segments.
                                        listener.onData(4100, new Gson().toJson(bundle));
                                    }
                                }
                            }
                        } else if (syncDataRaw.getDataType() == 16) {
                            // Type 16 packets are sport sessions. Parsing uses the config carried
                            // in the packet, not the manager's config.
                            final List<SportData> sportDataList = SyncDataParser.parserSportData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            if (sportDataList != null && sportDataList.size() > 0) {
                                final List<app.device.dfu.model.SportData> sportRecords = new ArrayList<>();
                                for (SportData data : sportDataList) {
                                    // Skips sessions that report zero steps, zero distance and
                                    // zero calories together.
                                    if (data.getSteps() == 0
                                            && data.getDistance() == 0f
                                            && data.getCalories() == 0f) {
                                        continue;
                                    }
                                    // The window is 30 days in milliseconds. 30*24*3600 =
                                    // 2,592,000 as an int, then *1000L gives 2,592,000,000 as a
                                    // long without overflow. Sessions stamped further than that
                                    // from now, in either direction, are skipped.
                                    if (Math.abs(data.getTimeStamp() - System.currentTimeMillis()) > 30 * 24 * 3600 * 1000L) {
                                        continue;
                                    }

                                    Log.v("ABC_TEST", "sport " + data.getDistance() + " " + data.getDistance() + " " +
                                            "" + data.getCalories() + " " + data.getDuration());

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(data.getTimeStamp());

                                    Log.d("dev", " sportType: " + data.getSportType());

                                    // The second argument has no effect, because mapSportType sets
                                    // the value in every branch.
                                    int sportType = mapSportType(data, 0);

                                    // Duration divided by the band's distance value, with 0 when
                                    // distance is 0. For example, 1800 / 5.0 gives 360.
                                    float stride = data.getDistance() == 0 ? 0 : (float) data.getDuration() / data.getDistance();

                                    // The record's distance is the band value times 1000. Start is
                                    // the normalized millisecond timestamp divided by 1000, and
                                    // end adds the session duration to it.
                                    SportRecord sport = new SportRecord(
                                            AppSession.getAppContext().getUserProfile().getUserId(),
                                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                            data.getSteps(),
                                            data.getCalories(),
                                            data.getDistance() * 1000,
                                            0,
                                            stride,
                                            0,
                                            0,
                                            data.getDuration(),
                                            DateUtils.normalizeMillis(data.getTimeStamp()) / 1000,
                                            DateUtils.normalizeMillis(data.getTimeStamp()) / 1000 + data.getDuration(),
                                            calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH) + 1,
                                            calendar.get(Calendar.DAY_OF_MONTH),
                                            DateUtils.formatDate(data.getTimeStamp(), "yyyy-MM-dd"),
                                            sportType
                                    );
                                    app.device.dfu.model.SportData bundle = new app.device.dfu.model.SportData();
                                    bundle.setSport(sport);

                                    // A session is added to the batch only if it has items. A
                                    // session that passed the filters but has no items is not
                                    // sent.
                                    if (data.getItems() != null && data.getItems().size() > 0) {
                                        final List<SportSegment> list = new ArrayList<>();
                                        float distance = 0;
                                        int hr = 0;
                                        int count = 0;
                                        // Item durations are treated as cumulative offsets from
                                        // the session start. previousDuration holds the last
                                        // offset, so each item's own span is the difference from
                                        // it.
                                        int previousDuration = 0;
                                        for (int i = 0; i < data.getItems().size(); i++) {
                                            SportItem itemBean = data.getItems().get(i);
                                            distance += itemBean.getDistance();
                                            if (itemBean.getHeartRate() > 0) {
                                                hr += itemBean.getHeartRate();
                                                count++;
                                            }
                                            // The segment timestamp is the session start in
                                            // seconds plus this item's cumulative offset.
                                            long startTimeStamp = DateUtils.normalizeMillis(data.getTimeStamp()) / 1000 + itemBean.getDuration();
                                            // Pace is the item's own span divided by its distance.
                                            // An item ending at 600 after one ending at 300, with
                                            // distance 1.0, gives 300. Zero distance gives 0.
                                            float pace = itemBean.getDistance() > 0 ? ((float) (itemBean.getDuration() - previousDuration)) / itemBean.getDistance() : 0f;

                                            // calculatePace receives the pace truncated to an int,
                                            // the distance times 1000 truncated to an int, and the
                                            // item's own span.
                                            float paceNew = calculatePace(sportType,
                                                    (int) pace,
                                                    (int) (itemBean.getDistance() * 1000),
                                                    itemBean.getDuration() - previousDuration);
                                            SportSegment itemRecord = new SportSegment(
                                                    0L,
                                                    startTimeStamp,
                                                    itemBean.getSteps(),
                                                    itemBean.getCalories(),
                                                    itemBean.getDistance() * 1000,
                                                    paceNew,
                                                    itemBean.getHeartRate(),
                                                    0,
                                                    0,
                                                    0
                                            );

                                            // Must run after the segment is built, so the next
                                            // item's span is measured from this item's offset.
                                            previousDuration = itemBean.getDuration();
                                            Log.d("acme1", "apply: size" + pace + "   " + paceNew);
                                            list.add(itemRecord);
                                        }
                                        // Averages only positive heart rates, using integer
                                        // division. Items with 120, 0 and 131 give 251/2 = 125. If
                                        // no item has a positive rate the average is 0.
                                        sport.setAvgHeartRate(count == 0 ? 0 : (hr / count));
                                        bundle.setSport(sport);
                                        Log.d("acme1", "apply: size" + data.getItems().size());
                                        // If the band gave no total distance, the summed item
                                        // distances times 1000 are used instead.
                                        if (sport.getTotalDistance() == 0) {
                                            sport.setTotalDistance(distance * 1000);
                                            bundle.setSport(sport);
                                        }
                                        bundle.setList(list);
                                        sportRecords.add(bundle);
                                    }
                                }
                                // The collected sessions are sent once, after the last record.
                                if (listener != null) {
                                    // This also runs when every session was filtered out. Gson
                                    // then serializes the empty batch as "[]".
                                    listener.onData(4104, new Gson().toJson(sportRecords));
                                }
                            }
                        } else if (syncDataRaw.getDataType() == 1) {
                            // Type 1 packets are step records. The body defaults below (170, 70,
                            // male) are used when no user profile is available.
                            List<StepData> stepDataList = SyncDataParser.parserStepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            float height = 170;
                            float weight = 70;
                            boolean isMale = true;
                            UserProfile userProfile = AppSession.getAppContext().getUserProfile();
                            if (null != userProfile) {
                                height = userProfile.getHeight();
                                weight = userProfile.getWeight();
                                // Gender value 1 counts as male. Any other value uses the female
                                // step ratio.
                                isMale = (userProfile.getGender() == 1);
                            }
                            StepRecord stepBundle = new StepRecord();
                            if (stepDataList != null && stepDataList.size() > 0) {
                                List<String> dates = new ArrayList<>();
                                List<DailyStepsSegment> segmentList = new ArrayList<>();
                                // Date of the group currently being filled. It is empty until the
                                // first record is seen, so the first record never triggers a date
                                // change.
                                String temp_date = "";
                                for (StepData data : stepDataList) {
                                    String date = DateUtils.formatDate(data.getTimeStamp(), "yyyy-MM-dd");

                                    if (temp_date.equals("")) {
                                        temp_date = date;
                                    }
                                    // On a date change, the finished day is sent before the group
                                    // is reset. The same StepRecord object is reused and
                                    // overwritten for each day.
                                    if (!temp_date.equals(date)) {
                                        stepBundle.setList(segmentList);
                                        Calendar calendar = Calendar.getInstance();
                                        // Each daily summary is sent with zero totals. Its year,
                                        // month and day are parsed from the group's date string,
                                        // not taken from a record's timestamp.
                                        calendar.setTimeInMillis(DateUtils.parseDateToMillis(temp_date));
                                        stepBundle.setDailySteps(new DailySummary(
                                                AppSession.getAppContext().getUserProfile().getUserId(),
                                                AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                                temp_date,
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0
                                        ));
                                        if (listener != null) {
                                            String json = new Gson().toJson(stepBundle);
                                            Log.d("dev_test", "apply: " + json);
                                            listener.onData(4097, json);
                                        }
                                        // A new list is needed so the list already serialized for
                                        // the finished day does not keep growing.
                                        segmentList = new ArrayList<>();
                                        temp_date = date;
                                    }

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(data.getTimeStamp());

                                    if (!date.equals(DateUtils.getTodayDate())) {
                                        if (!dates.contains(date)) {
                                            dates.add(date);
                                        }
                                    }

                                    float distance;
                                    float calories;
                                    // Band values are used when the firmware reports extended step
                                    // data and the record has zero steps or non-zero calories or
                                    // distance. Otherwise values are estimated. For 1000 steps at
                                    // the default 170 male, the ratio is 0.7055, distance is
                                    // 705.5, and calories are 70*0.78*0.7055, about 38.5.
                                    if (syncDataRaw.getConfig().getWristbandVersion().isExtStepExtra()
                                            && (data.getStep() == 0 || data.getCalories() != 0 || data.getDistance() != 0)) {
                                        distance = data.getDistance() * 1000;
                                        calories = data.getCalories();
                                    } else {
                                        distance = distanceFromSteps(data.getStep(), stepLengthRatio(height, isMale)) * 1000;
                                        calories = estimateCalories(distance / 1000, weight);
                                    }
                                    int duration = (int) (distance / 66 * 60); // seconds, assuming 66 metres per minute
                                    // Each segment covers five minutes from its minute of the day.
                                    // A record at 09:40 gives 580 to 585.
                                    int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                                    DailyStepsSegment stepsRecord = new DailyStepsSegment(Integer.parseInt("0"),
                                            data.getStep(),
                                            calories,
                                            (int) distance,
                                            minutes,
                                            minutes + 5,
                                            duration);

                                    segmentList.add(stepsRecord);
                                }
                                // The last group is sent after the loop because no later date
                                // change triggers it. With no records nothing is sent, although
                                // the profile was still read.
                                if (segmentList.size() > 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(DateUtils.parseDateToMillis(temp_date));
                                    stepBundle.setDailySteps(new DailySummary(
                                            AppSession.getAppContext().getUserProfile().getUserId(),
                                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                            temp_date,
                                            calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH) + 1,
                                            calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0
                                    ));
                                    stepBundle.setList(segmentList);
                                    if (listener != null) {
                                        String json = new Gson().toJson(stepBundle);
                                        Log.d("dev_test", "apply: " + json);
                                        listener.onData(4097, json);
                                    }
                                }
                            }
                        } else if (syncDataRaw.getDataType() == 17) {
                            // Type 17 packets are temperature readings, stored as blood records of
                            // kind 3 with a date string added.
                            final List<TemperatureData> temperatureDataList = SyncDataParser.parserTemperatureData(syncDataRaw.getDatas());
                            if (temperatureDataList != null && temperatureDataList.size() > 0) {
                                AppLogger.getInstance().log(LogCategory.SYNC_DATA, TAG, "apply: temp list size=" + temperatureDataList.size());
                                List<BloodRecord> records = new ArrayList<>();
                                for (TemperatureData data : temperatureDataList) {
                                    // Read through the float's own decimal text: widened, 36.8f is 36.7999...
                                    double tempBody = UnitUtils.roundToScale(Double.parseDouble(String.valueOf(data.getBody())), 1, 0D);
                                    double temp = UnitUtils.roundToScale(Double.parseDouble(String.valueOf(data.getWrist())), 1, 0D);
                                    // Only the body reading must be from 14 to 50 inclusive, and
                                    // the wrist reading is not checked. The value is "body,wrist",
                                    // for example "36.8,33.2".
                                    if (!(tempBody >= 14 && tempBody <= 50)) continue;
                                    BloodRecord tempRecord = new BloodRecord(
                                            AppSession.getAppContext().getUserProfile().getUserId(),
                                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                            3,
                                            tempBody + "," + temp,
                                            DateUtils.formatDate(data.getTimeStamp(), "yyyy-MM-dd"),
                                            data.getTimeStamp(),
                                            data.getTimeStamp(), data.getTimeStamp());
                                    records.add(tempRecord);
                                }
                                if (listener != null) {
                                    listener.onData(4113, new Gson().toJson(records));
                                }
                            }
                        } else if (syncDataRaw.getDataType() == 19) {
                            // The game list is forwarded whenever it is non-null, even when empty,
                            // with no filtering.
                            List<GameData> gameDataList = SyncDataParser.parserGameData(syncDataRaw.getDatas());
                            if (gameDataList != null) {
                                String json = new Gson().toJson(gameDataList);
                                Log.d("dev_test", "apply: " + json);
                                if (listener != null) {
                                    listener.onData(4120, json);
                                }
                            }

                        } else if (syncDataRaw.getDataType() == 7) {

                        } else if (syncDataRaw.getDataType() == -1) {
                            //Sync Total
                            TodayTotalData totalData = SyncDataParser.parserTotalData(syncDataRaw.getDatas());
                            // Type -1 is the band's running total. It produces a sleep summary
                            // (4100) and then a step summary (4097) for the total's date.
                            if (totalData != null) {
                                String date = DateUtils.formatDate(totalData.getTimeStamp(), "yyyy-MM-dd");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(totalData.getTimeStamp());

                                // Integer division rounds the distance down to a multiple of 10.
                                // For example, 1234 becomes 1230.
                                int dis = totalData.getDistance() / 10 * 10;
                                // Calories are divided by 1000 as a float. The last field is
                                // distance/66*60 in integers, so 1234 gives 18*60 = 1080.
                                DailySummary dailySteps = new DailySummary(
                                        AppSession.getAppContext().getUserProfile().getUserId(),
                                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                        date,
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1,
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        totalData.getStep(),
                                        totalData.getCalorie() / 1000f,
                                        dis,
                                        totalData.getDistance() / 66 * 60
                                );
                                StepRecord stepBundle = new StepRecord();
                                stepBundle.setDailySteps(dailySteps);
                                app.device.dfu.model.SleepData bundle = new app.device.dfu.model.SleepData();
                                // The sleep record has start and end set to 0, deep plus light as
                                // the total, and 0 in the third duration field, because the band
                                // total carries no sleep times.
                                SleepRecord sleepDao = new SleepRecord(
                                        AppSession.getAppContext().getUserProfile().getUserId(),
                                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                                        0,
                                        0,
                                        totalData.getDeepSleep() + totalData.getLightSleep(),
                                        totalData.getDeepSleep(),
                                        totalData.getLightSleep(),
                                        0,
                                        date,
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1,
                                        calendar.get(Calendar.DAY_OF_MONTH)
                                );
                                bundle.setSleep(sleepDao);
                                if (listener != null) {
                                    listener.onData(4100, new Gson().toJson(bundle));
                                }
                                if (listener != null) {
                                    String json = new Gson().toJson(stepBundle);
                                    AppLogger.getInstance().log(LogCategory.SYNC_DATA, "dev_test", "apply: " + json);
                                    listener.onData(4097, json);
                                }

                            }
                        }
                        // Every packet completes immediately. Errors from parsing or from a
                        // missing profile inside this function end the whole sync in the error
                        // consumer.
                        return Completable.complete();
                    }

                }).doOnComplete(new Action() {
            // This runs on success before the subscriber's completion action below, which sends
            // the same message, so a successful sync delivers code 1 to the listener twice.
            @Override
            public void run() throws Exception {
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, TAG, "Sync Data Success");
                if (listener != null) {
                    listener.onData(1, "Sync Data over");
                }
            }
        }).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, TAG, "Sync Data Success");
                if (listener != null) {
                    listener.onData(1, "Sync Data over");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, TAG, "Sync Data Failed");
                AppLogger.getInstance().log(LogCategory.SYNC_DATA, TAG, "Sync Data Failed " + throwable.getMessage() + " --- " + java.util.Arrays.toString(throwable.getStackTrace()));
                if (retryCount > 2) {
                    closeConnection();
                    retryCount = 0;
                }
                retryCount++;
                // A failed sync sends code 2 and then code 1 with the same text. Success sends
                // only code 1.
                if (listener != null) {
                    listener.onData(2, "Sync Data over");
                    listener.onData(1, "Sync Data over");
                }

            }
        });
    }


    /**
     * Disposing runs doOnDispose in startRealtimeData, which stores the last captured value
     * through reportMeasurement.
     */
    public void stopRealtimeData() {
        if (realtimeDisposable != null) {
            realtimeDisposable.dispose();
        }
    }

    /**
     * Opens a live stream of the given kind and delivers each result on the main thread as text
     * under code 4099. The last text is kept so the terminate and dispose hooks can save it as a
     * measurement.
     */
    public void startRealtimeData(int type) {
        realtimeType = type;
        lastRealtimeValue = "";
        realtimeDisposable = WristbandApplication.getWristbandManager()
                .openHealthyRealTimeData(realtimeType, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        Log.d("acme_test", "accept: ");
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d("acme_test", "doOnTerminate: ");
                        if (!TextUtils.isEmpty(lastRealtimeValue)) reportMeasurement();
                    }
                }).doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!TextUtils.isEmpty(lastRealtimeValue)) reportMeasurement();
                        Log.d("acme_test", "doOnDispose: ");
                    }
                })
                .subscribe(new Consumer<HealthyDataResult>() {
                    @Override
                    public void accept(HealthyDataResult result) throws Exception {
                        // Text formats by kind: 1 gives "72", 2 gives "98", 4 gives "80,120", and
                        // 7 gives "72-98-80,120". Any other kind leaves the value empty.
                        String value = "";
                        if (realtimeType == 1) {
                            value = String.valueOf(result.getHeartRate());
                        } else if (realtimeType == 2) {
                            value = String.valueOf(result.getOxygen());
                        } else if (realtimeType == 4) {
                            value = result.getDiastolicPressure() + "," + result.getSystolicPressure();
                        } else if (realtimeType == 7) {
                            value = String.valueOf(result.getHeartRate() + "-" + result.getOxygen() + "-" + result.getDiastolicPressure() + "," + result.getSystolicPressure());
                        }
                        // Stored before notifying the listener, so a later save always uses the
                        // most recent result.
                        lastRealtimeValue = value;
                        if (listener != null)
                            listener.onData(4099, value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("acme_test", "RealTimeData: error");
                        // Sends code 4130 with empty text when the live stream fails. This
                        // listener call has no null check.
                        listener.onData(4130, "");
                        AppLogger.getInstance().log(LogCategory.SYNC_DATA, "RealTimeData", "RealTimeData" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void accept(Integer state) throws Exception {
        Log.d("dev_HTWatchParser", "accept: " + state + " " + (listener == null));
        switch (state) {
            case 1:
                if (listener != null) listener.onData(19, "1");
                break;
            case 2:
                BandHelper.refresh();
                break;
            case 3:
                if (listener != null) listener.onData(16, "1");
                break;
            case 11:
                // Messages 11 to 13 are forwarded only when DateUtils.isClickAllowed passes with the
                // given value.
                if (DateUtils.isClickAllowed(800)) {
                    if (listener != null) listener.onData(20, "1");
                }
                break;
            case 12:
                if (DateUtils.isClickAllowed(1000)) {
                    if (listener != null) listener.onData(21, "1");
                }
                break;
            case 13:
                if (DateUtils.isClickAllowed(1000)) {
                    if (listener != null) listener.onData(22, "1");
                }
                break;
            case 14:
                if (listener != null) listener.onData(23, "1");
                break;
            case 15:
                if (listener != null) listener.onData(24, "1");
                break;
            case 23:
                if (listener != null) listener.onData(33, "1");
                break;
        }
    }

    /**
     * Uses the manager bound by bindObservers when there is one. Otherwise it falls back to the
     * application-wide manager.
     */
    public void closeConnection() {
        if (manager != null) manager.close();
        else WristbandApplication.getWristbandManager().close();
    }

    public DataListener getListener() {
        return listener;
    }

    /**
     * Converts the band's sport code to the app's code through a fixed table. Any code not listed
     * gives 999. The incoming sportType argument is overwritten in every branch, so only
     * data.getSportType() matters.
     */
    public final int mapSportType(SportData data, int sportType) {
        Log.d("HTWatchParser", "getSprotType: " + data.getSportType());
        switch (data.getSportType()) {
            case 69:
                sportType = 7;
                break;
            case 1:
                sportType = 2;
                break;
            case 17:
                sportType = 3;
                break;
            case 41:
                sportType = 12;
                break;
            case 49:
                sportType = SportTypeCodes.BAND_SPORT_49;
                break;
            case 45:
                sportType = 16;
                break;
            case 53:
                sportType = SportTypeCodes.BAND_SPORT_53;
                break;
            case 5:
                sportType = 1;
                break;
            case 13:
                sportType = 0;
                break;
            case 29:
                sportType = 8;
                break;
            case 81:
                sportType = SportTypeCodes.BAND_SPORT_81;
                break;
            case 65:
                sportType = SportTypeCodes.BAND_SPORT_65;
                break;
            case 33:
                sportType = 13;
                break;
            case 73:
                sportType = SportTypeCodes.BAND_SPORT_73;
                break;
            case 37:
                sportType = 11;
                break;
            case 25:
                sportType = 18;
                break;
            case 145:
                sportType = SportTypeCodes.BAND_SPORT_145;
                break;
            case 21:
                sportType = 6;
                break;
            case 9:
                sportType = 14;
                break;
            case 97:
                sportType = SportTypeCodes.BAND_SPORT_97;
                break;
            default:
                sportType = 999;
                break;
        }
        return sportType;
    }

    /**
     * Keeps readings from 30 to 240 inclusive and stores each with its full date-time text and its
     * second of the day. For 08:30:15 that is 8*3600+30*60+15 = 30615. Code 4098 is sent only when
     * at least one reading passes.
     */
    public final void reportHeartRate(final SyncDataRaw syncDataRaw) {
        final List<HeartRateData> heartRateDataList = SyncDataParser.parserHeartRateData(syncDataRaw.getDatas());
        if (heartRateDataList != null && heartRateDataList.size() > 0) {
            final List<HeartRateRecord> heartRateRecords = new ArrayList<>();
            for (HeartRateData data : heartRateDataList) {
                String date = DateUtils.formatDate(data.getTimeStamp(), "yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(data.getTimeStamp());

                if (data.getHeartRate() < 30 || data.getHeartRate() > 240) {
                    continue;
                }

                int time = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                HeartRateRecord record = new HeartRateRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        false,
                        date,
                        time,
                        data.getHeartRate(),
                        null);
                heartRateRecords.add(record);
            }
            if (heartRateRecords.size() > 0) {
                listener.onData(4098, new Gson().toJson(heartRateRecords));
            }
        }
    }

    /**
     * Keeps readings whose pressure is above 0, stores them with the same date and second-of-day
     * fields as heart rate, and sends code 4128 only when at least one reading passes.
     */
    public final void reportPressure(final SyncDataRaw syncDataRaw) {
        final List<PressureData> PressureDataList = SyncDataParser.parserPressureData(syncDataRaw.getDatas());
        if (PressureDataList != null && PressureDataList.size() > 0) {
            final List<StressRecord> PressureRecords = new ArrayList<>();
            for (PressureData data : PressureDataList) {
                String date = DateUtils.formatDate(data.getTimeStamp(), "yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(data.getTimeStamp());

                if (data.getPressure() <= 0) {
                    continue;
                }

                int time = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                StressRecord record = new StressRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        false,
                        date,
                        time,
                        data.getPressure(),
                        null);
                PressureRecords.add(record);
            }
            if (PressureRecords.size() > 0) {
                listener.onData(4128, new Gson().toJson(PressureRecords));
            }
        }
    }

    /**
     * Gets the manager if it is not set yet, then creates each of the four subscriptions only when
     * it is missing or disposed. Messages and hang-up events are delivered on the main thread.
     * Connection states and errors have no observeOn here.
     */
    @SuppressLint("CheckResult")
    public final void bindObservers() {
        if (manager == null)
            manager = WristbandApplication.getWristbandManager();
        if (messageDisposable == null || messageDisposable.isDisposed()) {
            messageDisposable = manager.observerWristbandMessage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        }

        if (hangUpDisposable == null || hangUpDisposable.isDisposed()) {
            hangUpDisposable = manager.observerHangUpSms()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        onHangUpSms(s);
                    });
        }

        if (connectionDisposable == null || connectionDisposable.isDisposed()) {
            connectionDisposable = manager.observerConnectionState().subscribe(new Consumer<ConnectionState>() {
                @Override
                public void accept(ConnectionState connectionState) throws Exception {
                    ActionTracker.getInstance().track(2);
                    AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "accept: " + connectionState);
                    // DISCONNECTED and CONNECTED both clear connecting. Any other state sets it,
                    // so isConnecting reports true only between those two states.
                    if (connectionState == ConnectionState.DISCONNECTED) {
                        connecting = false;
                        if (listener != null) {
                            listener.onData(25, "");
                        }
                    } else if (connectionState == ConnectionState.CONNECTED) {
                        connecting = false;
                        Log.d(TAG, "accept: * " + (listener == null));
                        // Device info is sent only when a listener exists, because
                        // reportDeviceInfo would drop it otherwise.
                        if (listener != null) {
                            listener.onData(32, "");
                            reportDeviceInfo(WristbandApplication.getWristbandManager().getWristbandConfig());
                        }
                        // A successful connection resets the attempt counter that the
                        // BleDisconnectedException branch below reads.
                        AppSession.getAppContext().getDeviceManager().setConnectAttempts(0);
                    } else {
                        connecting = true;
                    }
                }
            });
        }
        if (errorDisposable == null || errorDisposable.isDisposed()) {
            errorDisposable = manager.observerConnectionError().subscribe(new Consumer<ConnectionError>() {
                @Override
                public void accept(ConnectionError connectionError) throws Exception {
                    if (connectionError != null) {
                        AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "accept: " + "connectionError  " + connectionError.getThrowable());
                    }
                    // For an authentication error, a reconnect to the saved address is posted 1.5
                    // seconds later unless one is already running. An empty address skips the
                    // connect.
                    if (connectionError.getThrowable() instanceof AuthenticatedException) {
                        if (!authenticating) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is set and cleared inside one runnable, so it is
                                    // true only while connectByAddress runs.
                                    setAuthenticating(true);
                                    if (!TextUtils.isEmpty(AppSession.getAppContext().getUserProfile().getDeviceAddress()))
                                        AppSession.getAppContext().getDeviceManager().connectByAddress(AppSession.getAppContext().getUserProfile().getDeviceAddress());
                                    setAuthenticating(false);
                                }
                            }, 1500);
                        }
                        AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "accept: " + "Band error ");
                    } else if (connectionError.getThrowable() instanceof BleDisconnectedException) {
                        Log.d(TAG, "BleDisconnectedException count  " + AppSession.getAppContext().getDeviceManager().getConnectAttempts());

                        // The check uses plain substring matching, so any message that contains
                        // "133", "-1" or status 8 (GATT_CONN_TIMEOUT) counts as a match.
                        if (connectionError.getThrowable().getMessage() != null && (connectionError.getThrowable().getMessage().contains("133") || connectionError.getThrowable().getMessage().contains("-1") || connectionError.getThrowable().getMessage().contains("status 8 "))) {
                            Log.d(TAG, "BleDisconnectedException 133 || -1 || 8");
                            if (listener != null) {
                                listener.onData(8195, "");
                            }
                        }
                        // With more than 2 and fewer than 7 attempts, a matching message sends
                        // code 8194 and adds 5. For example, 3 becomes 8, which skips this branch
                        // until a CONNECTED state resets the count. With 7 or more attempts
                        // nothing happens here.
                        if (AppSession.getAppContext().getDeviceManager().getConnectAttempts() > 2) {
                            if (AppSession.getAppContext().getDeviceManager().getConnectAttempts() < 7) {
                                if (connectionError.getThrowable().getMessage() != null) {
                                    if (connectionError.getThrowable().getMessage().contains("133") || connectionError.getThrowable().getMessage().contains("-1") || connectionError.getThrowable().getMessage().contains("status 8 ")) {
                                        Log.d(TAG, "BleDisconnectedException 133 || -1 || 8");
                                        if (listener != null) {
                                            listener.onData(8194, "");
                                        }
                                        AppSession.getAppContext().getDeviceManager().setConnectAttempts(AppSession.getAppContext().getDeviceManager().getConnectAttempts() + 5);
                                    }
                                } else {
                                    Log.d(TAG, "accept: getBleScanException is null ");
                                }
                            }
                        } else {
                            closeConnection();
                            AppLogger.getInstance().log(LogCategory.CONNECT, TAG, " BleDisconnectedException ");
                        }
                    }

                    // A scan error starts a connect to the saved address at once and restarts the
                    // scanner 10 seconds later.
                    if (connectionError.getThrowable() instanceof BleScanException) {
                        final ScanController scanner = AppSession.getAppContext()
                                .getScanController(HitFitApplication.getInstance());
                        scanner.connect(AppSession.getAppContext().getUserProfile().getDeviceAddress());
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scanner != null)
                                    scanner.restart();
                            }
                        }, 10000);
                    }
                    // These checks run after the ones above and on their own. A timeout or a
                    // failure to start GATT only closes the connection.
                    if (connectionError.getThrowable() instanceof TimeoutException) {
                        closeConnection();
                        AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "accept: " + "connect Time out ");
                    } else if (connectionError.getThrowable() instanceof BleGattCannotStartException) {
                        closeConnection();
                        AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "accept: " + "gatt Error ");
                    }
                }
            });
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    /**
     * Turns the last live text into records stamped with the current time and sends them under
     * code 4129 with the realtime kind. Nothing happens without a listener. A value that does not
     * parse as an integer throws to the caller.
     */
    public void reportMeasurement() throws Exception {
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Second of the day, in the same form the sync paths use. For example, 14:05:09 gives
            // 50709.
            int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
            Vitals bundle = new Vitals();
            if (realtimeType == 1) {
                HeartRateRecord record = new HeartRateRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        false,
                        DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                        time,
                        Integer.parseInt(lastRealtimeValue),
                        null);
                record.setMeasureType(1);
                record.setCreateTime(calendar.getTimeInMillis());
                bundle.setHeartRate(record);
                bundle.setType(realtimeType);
                listener.onData(4129, new Gson().toJson(bundle));
            } else if (realtimeType == 2) {
                BloodRecord record = new BloodRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        2,
                        lastRealtimeValue + "",
                        calendar.getTimeInMillis(),
                        calendar.getTimeInMillis(), calendar.getTimeInMillis());
                record.setMeasureType(realtimeType);
                bundle.setType(realtimeType);
                bundle.setBlood(record);
                listener.onData(4129, new Gson().toJson(bundle));
            } else if (realtimeType == 4) {
                BloodRecord record = new BloodRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        1,
                        lastRealtimeValue,
                        calendar.getTimeInMillis(),
                        calendar.getTimeInMillis(), calendar.getTimeInMillis());
                record.setMeasureType(realtimeType);
                bundle.setType(realtimeType);
                bundle.setBlood(record);
                listener.onData(4129, new Gson().toJson(bundle));
            } else if (realtimeType == 7) {

                // Splitting "72-98-80,120" on "-" gives "72", "98" and "80,120". These become the
                // heart rate, the oxygen record and the blood pressure record.
                String[] data = lastRealtimeValue.split("-");
                // heart beat
                String heartBeet = data[0];

                HeartRateRecord record = new HeartRateRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        false,
                        DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                        time,
                        Integer.parseInt(heartBeet),
                        null);
                record.setMeasureType(1);
                record.setCreateTime(calendar.getTimeInMillis());
                bundle.setHeartRate(record);
                bundle.setType(realtimeType);

                // oxygen
                String oxygen = data[1];

                BloodRecord o2Record = new BloodRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        2,
                        oxygen + "",
                        calendar.getTimeInMillis(),
                        calendar.getTimeInMillis(), calendar.getTimeInMillis());
                o2Record.setMeasureType(realtimeType);
                bundle.setBlood(o2Record);

                // blood pressure

                String bloodPressure = data[2];
                BloodRecord bloodPressRecord = new BloodRecord(
                        AppSession.getAppContext().getUserProfile().getUserId(),
                        AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                        1,
                        bloodPressure,
                        calendar.getTimeInMillis(),
                        calendar.getTimeInMillis(), calendar.getTimeInMillis());
                bloodPressRecord.setMeasureType(realtimeType);
                bundle.setBloodP(bloodPressRecord);

                listener.onData(4129, new Gson().toJson(bundle));
            }
        }
    }

    /**
     * Closes the connection and disposes the four observer subscriptions, but not the live stream.
     * All four must exist, which getInstance ensures by binding at creation.
     */
    public void release() {
        closeConnection();
        messageDisposable.dispose();
        hangUpDisposable.dispose();
        errorDisposable.dispose();
        connectionDisposable.dispose();
    }

    /**
     * Sends the hang-up event's text unchanged as the SMS body.
     */
    private void onHangUpSms(String call) throws Exception {
        sendSms(call);
    }


    /**
     * Turns the band's app version into a two-part string and sends code 4101. Versions of four
     * characters or fewer send nothing. For example, "10203" becomes "02" + "." + "03" = "02.03".
     * Any exception is caught and printed, so nothing is sent in that case.
     */
    public void reportDeviceInfo(WristbandConfig wristbandConfig) {
        if (wristbandConfig != null) {
            try {
                String appVersion = wristbandConfig.getWristbandVersion().getApp();

                if (TextUtils.isEmpty(appVersion)) return;
                if (appVersion.length() > 4) {
                    String lastTwoDigits = appVersion.substring(appVersion.length() - 4, appVersion.length() - 2);
                    String lastTwoDigits2 = appVersion.substring(appVersion.length() - 2);

                    appVersion = lastTwoDigits + "." + lastTwoDigits2;
                    String deviceAddress = "";
                    String userId = "";
                    String userName = "";
                    UserProfile userProfile = AppSession.getAppContext().getUserProfile();
                    // Without a profile, address, user id and name stay empty strings and the info
                    // is still sent.
                    if (userProfile != null) {
                        deviceAddress = userProfile.getDeviceAddress();
                        userId = userProfile.getUserId();
                        userName = userProfile.getDeviceName();
                    }

                    DeviceInfo deviceInfo = new DeviceInfo(deviceAddress, userId, userName, "AcmeWatch", appVersion + "", true, null, null, "", 0L, 0L, 0L);
                    if (listener != null) {
                        listener.onData(4101, new Gson().toJson(deviceInfo));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends msg to phoneNumber through the default SmsManager and then refreshes through
     * BandHelper. Any exception is caught and printed, so the refresh is skipped if sending
     * throws.
     */
    public final void sendSms(String msg) {
        try {
            android.util.Log.d("TAG", "sendSMS: " + msg);
            android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, msg, null, null);
            BandHelper.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies the step ratio by the step count and divides by 1000. For 1000 steps at a ratio
     * of 0.7055 this gives 0.7055, which the step sync then multiplies by 1000.
     */
    public static float distanceFromSteps(int steps, float stepRatio) {
        return stepRatio * steps / 1000;
    }

    /**
     * Height times 0.415 for males or 0.413 otherwise, limited to 30 to 100 and divided by 100. A
     * height of 170 gives 70.55, so 0.7055. A height of 60 gives 24.9, raised to 30, so 0.30. A
     * height of 250 gives 103.75, lowered to 100, so 1.0.
     */
    public static float stepLengthRatio(float height, boolean isMale) {
        float ratio;
        if (isMale) {
            ratio = height * 0.415f;
        } else {
            ratio = height * 0.413f;
        }

        if (ratio < 30) ratio = 30;
        if (ratio > 100) ratio = 100;

        return ratio / 100;
    }

    /**
     * Weight times 0.78 times distance. A weight of 70 and a distance of 0.7055 give about 38.5.
     */
    public static float estimateCalories(float distance, float weight) {
        return weight * 0.78f * distance;
    }

    public void onStatusChanged(String s) {

    }

    /**
     * Sport code 2 multiplies pace by 10. Code 4 gives duration per 1000 distance units, so 500
     * and 150 give 150/0.5 = 300. Code 3 gives distance per 3600 duration units, so 5000 and 900
     * give 5000/0.25 = 20000. The zero checks return 0 instead of dividing by zero. Every other
     * code returns pace unchanged.
     */
    public final int calculatePace(int sportType, int pace, int distance, int duration) {
        int paceNew = 0;

        if (2 == sportType) {
            paceNew = pace * 10;
        } else if (4 == sportType) {
            if (distance == 0) {
                paceNew = 0;
            } else {
                paceNew = (int) ((float) duration / ((float) distance / 1000));
            }
        } else if (3 == sportType) {
            if (duration == 0) {
                paceNew = 0;
            } else {
                paceNew = (int) ((float) distance / ((float) duration / 3600));
            }
        } else if (1 == sportType) {
            paceNew = pace;
        } else if (sportType == 0) {
            paceNew = pace;
        } else {
            paceNew = pace;
        }

        return paceNew;
    }

    /**
     * Band status 1 maps to 2, status 2 maps to 1, and every other status maps to 0. The sleep
     * sync treats 0 as a gap.
     */
    public final int mapSleepStatus(int bandSleepType) {
        switch (bandSleepType) {
            case 1:
                return 2;
            default:
                return 0;
            case 2:
                return 1;
        }
    }

}
