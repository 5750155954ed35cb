/*
 * Turns data and events from a connected watch into local database records and app events, and
 * sends daily, step-competition and game results to the server. onDataArrived is the entry point:
 * it switches on a command code, parses the JSON string payload with Gson, stores records through
 * DataManager and posts EventBus events for the UI. Bulk health sync runs in two steps: an index
 * command fills one of the static range lists and the shared progress counters, then each record
 * command saves a record, advances progress and removes its range once the last sequence arrives.
 * Removing a minute or GNSS range starts follow-up work, such as rebuilding a day's activity from
 * its minute data. The instance is a lazily built singleton whose fields carry state between
 * calls, including the running sums that summarizeMinData adds to and saveSportSegments resets.
 */
package app.device.dfu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.bean.data.GameData;

import org.greenrobot.eventbus.EventBus;

import app.log.AppLogger;
import app.log.LogCategory;
import app.model.user.UserProfile;
import app.session.AppSession;
import app.util.ActionTracker;
import app.data.DataManager;
import app.data.model.GameScoreSummary;
import app.db.entity.BloodRecord;
import app.db.entity.DailyStepsSegment;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.db.entity.GameRecord;
import app.db.entity.HealthGpsRecord;
import app.db.entity.HealthMinRecord;
import app.db.entity.HealthRriRecord;
import app.db.entity.HeartRateRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.db.entity.StressRecord;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.device.dfu.model.CodeMap;
import app.device.dfu.model.Location2;
import app.device.dfu.model.PacketRecord;
import app.device.dfu.model.SleepData;
import app.device.dfu.model.SportData;
import app.device.dfu.model.StepRecord;
import app.device.dfu.model.Vitals;
import app.device.model.DeviceWebInfo;
import app.device.manager.ModuleRepository;
import app.firmware.FirmwareUpdater;
import app.health2.GnssDayIndex;
import app.health2.ImageItem;
import app.health2.MinuteDayIndex;
import app.health2.RriDayIndex;
import app.heartrate.measure.MeasureTimer;
import app.home.dashboard.HomeDataHelper;
import app.http.HttpRequester.ResultCallback;
import app.model.LabeledValue;
import app.model.NameHolder;
import app.model.count.IntHolder;
import app.model.titled.TitledValue;
import app.pk.model.PkUpload;
import app.pk.placeholder.Placeholder;
import app.pk.rank.PkManager;
import app.rank.api.GameRankApi;
import app.rank.game.RankLoader;
import app.settings.SettingsManager;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.GameSportData;
import app.sport.sync.model.GameSportResponse;
import app.util.DateUtils;
import app.util.MusicController;
import app.util.PhoneFinder;
import app.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * State lives in instance and static fields rather than in each call, so commands depend on order:
 * an index command must arrive before the record commands it counts, or the range lists are still
 * empty or null.
 */
public class ServiceDataParser {

    /**
     * Prefix for cache paths; it stays empty until getInstance creates the "sleep" folder under
     * the app cache directory and stores that folder's absolute path here.
     */
    public static String cacheDir = "";
    /**
     * Fixed number placed in every cache file name built by buildCachePaths and
     * buildCachePathsForDay.
     */
    public static long fileUid = 12345L;
    /**
     * Pending minute-data ranges, one ImageItem per day holding the day string and a sequence
     * window whose index is one past the last expected sequence. Command 0x1012 replaces the list
     * and removeMinRange shrinks it; being static, it is shared by every instance.
     */
    public static List<ImageItem> minRanges;
    /**
     * Pending RRI ranges, built by command 0x1014 and shrunk by removeHeartRange, so 0x1014 must
     * run before any 0x1015 record arrives.
     */
    public static List<ImageItem> heartRanges;
    /**
     * Pending GNSS ranges, built by command 0x1016 and shrunk by removeGnssRange as GPS packets
     * arrive through 0x1017.
     */
    public static List<ImageItem> gnssRanges;
    /**
     * Sum of expected records over every index command, used as the progress denominator; the
     * shown code only ever adds to it.
     */
    public int totalRangeCount;
    /**
     * Records received since the most recent range was added; each added range resets it to zero.
     */
    public int receivedCount;
    /**
     * Last progress value posted, on a 0..20 scale, so a progress event goes out only when the
     * integer value changes.
     */
    public int lastProgress;

    public static ServiceDataParser instance;
    /**
     * Today's summary as last passed to updateCachedDaily; a successful daily upload copies its
     * totals into lastUploadedDaily.
     */
    public DailySummary cachedDaily;
    /**
     * Days named by minute or GNSS index commands; retryMissingDays walks it for days that still
     * have no sleep record. Commands 0x1012 and 0x1016 clear it first.
     */
    public List<String> syncedDates = new ArrayList<>();
    /**
     * Totals from the last successful daily upload; while it is null, updateCachedDaily always
     * reports a change.
     */
    public DailySummary lastUploadedDaily = null;
    /**
     * Time of the last accepted sync-over command, read and updated by isIntervalElapsed.
     */
    public long lastSyncTime = 0L;

    /**
     * Creates the instance on the first call and makes sure the sleep cache folder exists; later
     * calls return the same object without touching the folder.
     */
    public static ServiceDataParser getInstance() {
        if (instance == null) {
            instance = new ServiceDataParser();
            File dir = new File(HitFitApplication.getInstance().getCacheDir(), "sleep");
            if (!dir.exists()) dir.mkdirs();
            ServiceDataParser.cacheDir = dir.getAbsolutePath();
        }
        return instance;
    }

    /**
     * Returns the directory and file name for one date, in that order; the name joins fileUid, the
     * date and the current user id, giving for date D and user U "uid-12345-date-D-source-U.json".
     */
    public static String[] buildCachePaths(String date) {
        String dirPath = cacheDir + date + "/";
        String filePath = "uid-" + fileUid + "-date-" + date + "-source-"
                + DataManager.getInstance().getCurrentUserId() + ".json";
        return new String[]{dirPath, filePath};
    }

    /**
     * Returns two full file paths for one day: index 0 uses the day rewritten as yyyyMMdd and
     * index 1 the day string exactly as given, so a caller can look under both spellings.
     */
    public static String[] buildCachePathsForDay(String day) {
        String[] result = new String[2];
        String otherDay = DateUtils.reformat(day, "yyyyMMdd");

        String dayDir = cacheDir + day + "/";
        String dayFile = "uid-" + fileUid + "-date-" + day + "-source-"
                + DataManager.getInstance().getCurrentUserId() + ".json";

        String compactDayDir = cacheDir + otherDay + "/";
        String compactDayFile = "uid-" + fileUid + "-date-" + otherDay + "-source-"
                + DataManager.getInstance().getCurrentUserId() + ".json";

        result[0] = compactDayDir + compactDayFile;
        result[1] = dayDir + dayFile;
        return result;
    }

    /**
     * Checks stored minute data for the day in both its compact and its given spelling, then
     * passes the two paths from buildCachePathsForDay to onCacheUpdated. Each list entry is parsed
     * with the yyyyMMdd pattern before being turned into yyyy-MM-dd for the minute lookup.
     */
    public void syncDate(String startDate) {
        List<String> dateList = new ArrayList<>();
        dateList.add(DateUtils.reformat(startDate, "yyyyMMdd"));
        dateList.add(startDate);

        for (int i = 0; i < dateList.size(); i++) {
            String day = dateList.get(i);
            int minuteCount = DataManager.getInstance().getMinuteData(
                    DateUtils.formatDate(DateUtils.parseDateToMillis(day, "yyyyMMdd"), "yyyy-MM-dd"),
                    DataManager.getInstance().getCurrentDeviceId()
            ).size();

            if (minuteCount > 0) {
                buildCachePaths(day);
            }
        }

        String[] paths = buildCachePathsForDay(startDate);
        onCacheUpdated(paths[0], paths[1], startDate, "deviceName");
    }

    /**
     * Has an empty body here; since neither the class nor this method is final, a subclass can
     * override it to act on the two cache paths.
     */
    public void onCacheUpdated(String firstPath, String secondPath, String date,
                               String deviceName) {
        // No-op hook.
    }

    /**
     * Deletes the step segments stored under a daily summary id; the summary row itself stays, and
     * the 0x1001 handler then overwrites its totals.
     */
    public final void deleteDaily(Long id) {
        DataManager.getInstance().deleteDailySegments(id);
    }

    /**
     * Decides which sequence window of a day still has to be fetched. With no stored GPS record in
     * [start, end] it returns the whole window; with exactly one it resumes from the sequence of
     * the latest stored minute record, or returns null when start equals end; with two or more it
     * returns null, meaning nothing to fetch.
     */
    public int[] resolveSportRange(int start, int end, String day, String today,
                                   String currentUserId, String currentDeviceId) {
        int[] result = new int[2];
        List<HealthGpsRecord> gpsList = DataManager.getInstance().getGpsDataByDates(day, today,
                currentDeviceId, start, end);

        if (gpsList.size() == 1) {
            if (start == end) return null;
            int latest = DataManager.getInstance().getLatestMinuteData(day, currentUserId,
                    currentDeviceId).getSeq();
            result[0] = latest;
            result[1] = end;
            return result;
        } else if (gpsList.size() == 0) {
            result[0] = start;
            result[1] = end;
            return result;
        }
        return null;
    }

    /**
     * Same rule as resolveSportRange, but it counts stored RRI records and resumes from the latest
     * stored RRI sequence.
     */
    public int[] resolveSleepRange(int start, int end, String day, String today,
                                   String currentUserId, String currentDeviceId) {
        int[] result = new int[2];
        List<HealthRriRecord> rriList = DataManager.getInstance().getRriData(day, today,
                currentDeviceId, start, end);

        if (rriList.size() == 1) {
            if (start == end) return null;
            int latest = DataManager.getInstance().getLatestRriData(day, currentUserId,
                    currentDeviceId).getSeq();
            result[0] = latest;
            result[1] = end;
            return result;
        } else if (rriList.size() == 0) {
            result[0] = start;
            result[1] = end;
            return result;
        }
        return null;
    }

    /**
     * Same rule, counting stored minute records by sequence. Example: start 10 and end 39 with
     * nothing stored gives [10, 39]; one stored record whose latest seq is 25 gives [25, 39].
     */
    public int[] resolveMinRange(int start, int end, String day, String today,
                                 String currentUserId, String currentDeviceId) {
        int[] result = new int[2];
        List<HealthMinRecord> minList = DataManager.getInstance().getMinuteDataBySeq(day, today,
                currentDeviceId, start, end);

        if (minList.size() == 1) {
            if (start == end) return null;
            int latest = DataManager.getInstance().getLatestMinuteData(day, currentUserId,
                    currentDeviceId).getSeq();
            result[0] = latest;
            result[1] = end;
            return result;
        } else if (minList.size() == 0) {
            result[0] = start;
            result[1] = end;
            return result;
        }
        return null;
    }

    /**
     * Maps a watch sport type code to the app's sport mode through CodeMap; saveSportSegments
     * stores the result on the sport and passes it to calcSpeed.
     */
    public final int convertMode(int typeCode) {
        return new CodeMap().lookupCode(typeCode);
    }

    /**
     * Loads the day's minute records for the current user and device after rewriting the day as
     * yyyy-MM-dd, so callers may pass either spelling that DateUtils.reformat accepts.
     */
    public final List<HealthMinRecord> queryMinDataByDate(String day) {
        return DataManager.getInstance().listMinuteData(
                DateUtils.reformat(day, "yyyy-MM-dd"),
                DataManager.getInstance().getCurrentUserId(),
                DataManager.getInstance().getCurrentDeviceId()
        );
    }

    /**
     * Running totals shared by summarizeMinData, which adds to them on every call, and
     * saveSportSegments, which resets them before a sport and reads them afterwards. Calling
     * summarizeMinData without that reset carries the previous sport's totals forward.
     */
    public int heartSum = 0;
    public int heartCount = 0;
    public int stepSum = 0;
    public int avgHeartrate = 0;
    public float distanceSum = 0f;
    public float calorieSum = 0f;
    public float sportSeconds = 0f;
    public float pauseSeconds = 0f;
    public long segmentStartMs = 0L;
    public int lastMinOfDay = 0;

    /**
     * Summarizes one group of minute records, normally one minute of a sport, and folds it into
     * the running fields. The returned SportSegment holds the running totals so far, not the
     * group's own figures: cumulative steps, calories, cumulative distance, this group's speed and
     * the running average of per-group heart rates.
     */
    public final SportSegment summarizeMinData(List<HealthMinRecord> minDataList) {
        int steps = 0;
        float distance = 0f;
        float calories = 0f;
        int duration = 0;
        int avgBpmTotal = 0;
        int bpmCount = 0;
        long segmentStart = 0L;

        for (HealthMinRecord record : minDataList) {
            // Duration depends on the record state: a start record (1) counts the rest of its
            // minute and an end record (2) the seconds into it, so a start at second 15 gives 45.
            // Each record overwrites the value, so only the last start or end record in the group
            // counts.
            if (record.getState_type() == 1) {
                duration = 60 - record.getSecond();
            } else if (record.getState_type() == 2) {
                duration = record.getSecond();
            }

            // Day start plus hour and minute in milliseconds, without seconds; like duration, the
            // last record in the group wins.
            segmentStart = DateUtils.parseDateToMillis(record.getDate()) + (record.getHour() * 3600 + record.getMin() * 60) * 1000;

            int sportType = record.getSport_type();
            int recordSteps;
            float recordDistance;
            float recordCalories;

            // For state 3 records, steps and distance count only when the sport type is outside
            // the listed codes; records in any other state always count them. Calories count in
            // every case.
            if (record.getState_type() == 3) {
                if (sportType != 1 && sportType != 5 && sportType != 7 && sportType != 0x80
                        && sportType != 0x81 && sportType != 0x82 && sportType != 0x84
                        && sportType != 0x85 && sportType != 0x86 && sportType != 0x87
                        && sportType != 0x88 && sportType != 0x8b && sportType != 0x91
                        && sportType != 0x92 && sportType != 0x93 && sportType != 0) {
                    recordSteps = record.getStep();
                    recordDistance = record.getDistance();
                } else {
                    recordSteps = 0;
                    recordDistance = 0;
                }
            } else {
                recordSteps = record.getStep();
                recordDistance = record.getDistance();
            }

            // Calories are summed as thousandths and divided by 1000 again when the segment is
            // built, so calorieSum holds thousandths.
            recordCalories = record.getCalorie() * 1000f;

            steps += recordSteps;
            distance += recordDistance;
            calories += recordCalories;

            if (record.getAvg_bpm() > 0) {
                bpmCount++;
                avgBpmTotal += record.getAvg_bpm();
            }
        }

        stepSum += steps;
        distanceSum += distance;
        calorieSum += calories;
        // A group with no positive duration, for example one made only of state 3 records, counts
        // as a full 60 seconds.
        if (duration <= 0) duration = 60;
        sportSeconds = sportSeconds + duration;
        segmentStartMs = segmentStart;

        // Averages the group's non-zero heart rates; only a group with one adds to the running
        // average. Example: groups averaging 120 and 130 give minAverageHeart 125.
        int segmentAvgBpm = bpmCount == 0 ? 0 : avgBpmTotal / bpmCount;
        if (segmentAvgBpm != 0) {
            heartSum += segmentAvgBpm;
            heartCount++;
        }

        int minAverageHeart = heartCount == 0 ? 0 : heartSum / heartCount;

        // Seconds per kilometre for this group alone: 60 seconds over 200 metres gives 300. It
        // stays 0 without distance, which avoids dividing by zero.
        float speed = 0f;
        if (distance > 0f) {
            speed = duration / (distance / 1000.0f);
        }

        // The segment start is stored as the start of that day in seconds, not as the group's own
        // minute.
        long startDaySeconds = DateUtils.getDayStartMillis(segmentStart) / 1000L;
        return new SportSegment(0L, startDaySeconds, stepSum, calorieSum / 1000f,
                distanceSum, speed, minAverageHeart, 0f, 0f, 0f);
    }

    /**
     * Called after every minute record: scans from the end for the day's range whose last expected
     * sequence (index - 1) equals seq. When one matches, it drops the range, rebuilds the whole
     * day's activity from all its stored minute data and posts completion if the day is today;
     * records that close no range do nothing.
     */
    public final void removeMinRange(String day, Integer seq) {
        for (int i = minRanges.size() - 1; i >= 0; i--) {
            ImageItem item = minRanges.get(i);
            if (day.equals(item.getPath()) && seq == item.getIndex() - 1) {
                minRanges.remove(i);
                if (minRanges.size() == 0) {
                    Log.d("ServiceDataParser", "check: is over 2");
                }
                convertMinDataToActivity(day);
                if (day.equals(DateUtils.getTodayDate())) {
                    EventBus.getDefault().post(new LabeledValue(1, 100));
                }
                return;
            }
        }
    }

    /**
     * Stores the summary and reports whether it needs uploading: true before any upload or when
     * steps, calories or distance differ from the last uploaded totals. Example: 5000 steps with
     * unchanged calories and distance after uploading 5000 steps gives false.
     */
    public final boolean updateCachedDaily(DailySummary daily) {
        cachedDaily = daily;
        return lastUploadedDaily == null ||
                daily.getTotalSteps() != lastUploadedDaily.getTotalSteps() ||
                daily.getTotalCalorie() != lastUploadedDaily.getTotalCalorie() ||
                daily.getTotalDistance() != lastUploadedDaily.getTotalDistance();
    }

    /**
     * Expands stored GPS packets into one SportSegment per point for every sport of the day,
     * finding the packets through each sport's start and end time. It runs each time a GNSS range
     * completes.
     */
    public final void saveGnssPoints(String day) {
        String userId = DataManager.getInstance().getCurrentUserId();
        String deviceId = DataManager.getInstance().getCurrentDeviceId();
        for (SportRecord sport : DataManager.getInstance().getSportsByDate(userId, deviceId, day)) {
            List<HealthGpsRecord> gpsList = DataManager.getInstance().getGpsData(sport.getStartTime(),
                    sport.getEndTime(), deviceId);
            if (gpsList != null && gpsList.size() > 0) {
                for (int i = 0; i < gpsList.size(); i++) {
                    HealthGpsRecord gpsRecord = gpsList.get(i);
                    String gnssJson = gpsRecord.getMGnssMinDataList();
                    // Each packet keeps its points as a JSON array, written by the 0x1017 handler
                    // through Gson.
                    Type pointListType = new TypeToken<List<Location2>>() {}.getType();
                    List<Location2> points = new Gson().fromJson(gnssJson, pointListType);
                    // One point per second, starting at the record's time.
                    for (int j = 0; j < points.size(); j++) {
                        Location2 point = points.get(j);
                        SportSegment segment = new SportSegment();
                        segment.setSportId(sport.getId());
                        segment.setAltitude(point.getAltitude());
                        // Latitude and longitude pass through their string form into float, so
                        // digits beyond float precision are dropped.
                        segment.setLatitude(Float.parseFloat(String.valueOf(point.getLatitude())));
                        segment.setLongitude(Float.parseFloat(String.valueOf(point.getLongitude())));
                        segment.setDeltaTimestamp(gpsRecord.getTime() + j * 1000);
                        DataManager.getInstance().saveSportSegment(segment);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a day's derived data from its stored minute records: heart rate samples, one-minute
     * step segments and daily totals, sport records for finished workouts, and blood pressure,
     * SpO2 and temperature entries. removeMinRange calls it once the day's minute range has fully
     * arrived.
     */
    public final void convertMinDataToActivity(String day) {
        Log.d("onDataArrived1", "minData2ActivityData 1 " + day);
        List<HealthMinRecord> workoutBatch = new ArrayList<>();

        DeviceInfo currentDevice = DataManager.getInstance().getBoundDevice();
        // Without a bound device, the lookups use an empty device id.
        String deviceId = currentDevice != null ? currentDevice.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();

        List<HealthMinRecord> minDataList = DataManager.getInstance().getMinuteData(day, deviceId);
        // Orders by minute of day, then by sequence; when the two sequences lie on either side of
        // 1440 the order flips so the larger comes first. Example: seqs 1500 and 20 in one minute
        // put 1500 first, while seqs 30 and 20 put 20 first.
        Collections.sort(minDataList, new Comparator<HealthMinRecord>() {
            @Override
            public int compare(HealthMinRecord o1, HealthMinRecord o2) {
                int diff = o1.getMinOfDay() - o2.getMinOfDay();
                if (diff == 0) {
                    int max = Math.max(o1.getSeq(), o2.getSeq());
                    int min = Math.min(o1.getSeq(), o2.getSeq());
                    if (max > 1440 && min < 1440) {
                        return -(o1.getSeq() - o2.getSeq());
                    }
                    return o1.getSeq() - o2.getSeq();
                }
                return diff;
            }
        });

        // Creates and saves an empty summary when the day has none, so the step segments below
        // always have a daily id to point at.
        DailySummary dailyRecord = DataManager.getInstance().getDailyStepsByDate(userId, day);
        if (dailyRecord == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateUtils.parseDateToMillis(day));
            // Calendar months start at zero, hence the +1.
            dailyRecord = new DailySummary(userId, deviceId, day,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    0, 0f, 0, 0);
            long id = DataManager.getInstance().saveDailySteps(dailyRecord);
            dailyRecord.setId(id);
        }

        // One Calendar is reused for every record; each iteration sets date, hour, minute and
        // second again, so nothing carries over between records.
        Calendar cal = Calendar.getInstance();
        if (minDataList.size() > 0) {
            int totalSteps = 0;
            int totalDistance = 0;
            float totalCalories = 0f;

            for (int i = 0; i < minDataList.size(); i++) {
                HealthMinRecord minRecord = minDataList.get(i);
                cal.setTimeInMillis(DateUtils.parseDateToMillis(minRecord.getDate()));
                cal.set(Calendar.HOUR_OF_DAY, minRecord.getHour());
                cal.set(Calendar.MINUTE, minRecord.getMin());
                cal.set(Calendar.SECOND, minRecord.getSecond());

                // Only heart rates from 1 to 247 are saved, with the minute of day turned into
                // seconds as the offset, e.g. minute 600 gives 36000.
                if (minRecord.getAvg_bpm() > 0 && minRecord.getAvg_bpm() < 248) {
                    HeartRateRecord hr = new HeartRateRecord(
                            userId, deviceId, false,
                            DateUtils.formatDate(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                            (minRecord.getMinOfDay()) * 60, minRecord.getAvg_bpm(), null
                    );
                    DataManager.getInstance().saveHeartRate(hr);
                }

                int recordSteps;
                float recordDistance;

                // Uses the same code list as summarizeMinData, here applied when the sport type
                // itself is 3.
                if (minRecord.getSport_type() == 3) {
                    if (minRecord.getSport_type() != 1 && minRecord.getSport_type() != 5 &&
                            minRecord.getSport_type() != 7 && minRecord.getSport_type() != 0x80 &&
                            minRecord.getSport_type() != 0x81 && minRecord.getSport_type() != 0x82 &&
                            minRecord.getSport_type() != 0x84 && minRecord.getSport_type() != 0x85 &&
                            minRecord.getSport_type() != 0x86 && minRecord.getSport_type() != 0x87 &&
                            minRecord.getSport_type() != 0x88 && minRecord.getSport_type() != 0x8b &&
                            minRecord.getSport_type() != 0x91 && minRecord.getSport_type() != 0x92 &&
                            minRecord.getSport_type() != 0x93 && minRecord.getSport_type() != 0) {
                        recordSteps = minRecord.getStep();
                        recordDistance = minRecord.getDistance();
                    } else {
                        recordSteps = 0;
                        recordDistance = 0f;
                    }
                } else {
                    recordSteps = minRecord.getStep();
                    recordDistance = minRecord.getDistance();
                }

                float calories = minRecord.getCalorie();
                // Only minutes with some steps, calories or distance add to the totals and get a
                // step segment spanning minute m to m + 1.
                if (recordSteps > 0 || minRecord.getCalorie() > 0 || recordDistance > 0) {
                    totalSteps += recordSteps;
                    // A compound assignment onto an int narrows the result each time, so
                    // fractional metres are dropped minute by minute.
                    totalDistance += recordDistance;
                    totalCalories += minRecord.getCalorie();

                    DailyStepsSegment segment = new DailyStepsSegment(
                            (int) dailyRecord.getId().longValue(), recordSteps, calories,
                            (int) recordDistance,
                            minRecord.getMinOfDay(),
                            minRecord.getMinOfDay() + 1, 1
                    );
                    long now = System.currentTimeMillis();
                    // A segment ending later than now is skipped, and continue leaves the whole
                    // iteration, so that record's workout batching and its blood pressure, SpO2
                    // and temperature entries are skipped too. Example: today's segment ending at
                    // minute 601 is skipped before 10:01.
                    long segmentTime = DateUtils.parseDateToMillis(day) + segment.getEndTime() * 60 * 1000;
                    if (segmentTime > now) continue;
                    DataManager.getInstance().saveDailyStepsSegment(segment);
                }

                // Workout records are batched: any sport type above 1, plus type 0 once a batch is
                // open. A state 2 record closes the batch and saves it as one sport; a state 2
                // record with no open batch is dropped.
                if (minRecord.getSport_type() > 1 ||
                        (workoutBatch.size() > 0 && minRecord.getSport_type() == 0)) {

                    if (minRecord.getState_type() == 2) {
                        if (workoutBatch.size() > 0) {
                            workoutBatch.add(minRecord);
                            // false means the batch is merged with the day's stored minute records
                            // before summarizing.
                            saveSportSegments(workoutBatch, false, day);
                            workoutBatch.clear();
                        }
                    } else {
                        workoutBatch.add(minRecord);
                    }
                }

                // The record's minute, without seconds, is used as every timestamp on the health
                // entries below.
                long boundaryCalendar = DateUtils.parseDateToMillis(minRecord.getDate())
                        + minRecord.getMinOfDay() * 60 * 1000;

                // Saved only when both values are positive, as the dbp and sbp values each divided
                // by 10 with integer division: dbp 805 and sbp 1203 give "80,120". Stored with
                // type 1.
                if (minRecord.getSbp() > 0 && minRecord.getDbp() > 0) {
                    BloodRecord blood = new BloodRecord(
                            AppSession.getAppContext().getUserProfile().getUserId(),
                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                            1, minRecord.getDbp() / 10 + "," + minRecord.getSbp() / 10,
                            boundaryCalendar, boundaryCalendar, boundaryCalendar
                    );
                    DataManager.getInstance().saveBlood(blood);
                }

                // SpO2 is stored with type 2 and its raw value as text.
                if (minRecord.getSpo2() > 0) {
                    BloodRecord spo2 = new BloodRecord(
                            AppSession.getAppContext().getUserProfile().getUserId(),
                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                            2, "" + minRecord.getSpo2(),
                            boundaryCalendar, boundaryCalendar, boundaryCalendar
                    );
                    DataManager.getInstance().saveBlood(spo2);
                }

                // Saved when the getTemperDef value is positive; both values are scaled by 0.01,
                // so 3650 becomes 36.5, and stored with type 3.
                if (minRecord.getTemperDef() > 0) {
                    BloodRecord temp = new BloodRecord(
                            AppSession.getAppContext().getUserProfile().getUserId(),
                            AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                            3, minRecord.getTemperBody() * 0.01f + "," + minRecord.getTemperDef() * 0.01f,
                            minRecord.getDate(), boundaryCalendar, boundaryCalendar, boundaryCalendar
                    );
                    DataManager.getInstance().saveBlood(temp);
                }
            }

            // Totals overwrite the summary rather than add to it, since they were rebuilt from all
            // of the day's minute records. Active time uses integer division: a distance of 1000
            // gives 1000 / 66 = 15, times 60 = 900.
            dailyRecord.setTotalCalorie(totalCalories);
            dailyRecord.setTotalDistance(totalDistance);
            dailyRecord.setTotalSteps(totalSteps);
            dailyRecord.setTotalActiveTime(totalDistance / 66 * 60);
            DataManager.getInstance().saveDailySteps(dailyRecord);
        }
    }

    /**
     * Dispatches one watch message by command code. data must be a String or null, because the
     * cast sits outside the try and any other type throws to the caller. Errors inside the switch
     * are caught and logged, and several commands return early rather than break, which has the
     * same effect here.
     */
    public void onDataArrived(int cmd, Object data) {
        String payload = (String) data;
        try {
            // Logs the payload in quoted JSON form; a failure while logging is printed and
            // ignored, so parsing still goes ahead.
            AppLogger.getInstance().log(LogCategory.SYNC_DATA, "ServiceDataParser", "parserData: " + new Gson().toJson(payload));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionTracker.getInstance().track(-1);
        Log.d("TAG", "parserData: " + payload);

        try {
            switch (cmd) {
                case 1:
                    // Drops a repeated sync-over arriving within 2 seconds of the last accepted
                    // one, so the three uploads don't run twice for one sync.
                    if (!isIntervalElapsed(2000L)) {
                        return;
                    }
                    AppLogger.getInstance().log(LogCategory.SYNC_DATA, "SyncOver", "");
                    Log.d("ServiceDataParser", "CMD_SYNC_OVER: ");
                    // A LabeledValue of (1, 100) signals completion; removeMinRange,
                    // removeGnssRange and the index handlers post the same event.
                    EventBus.getDefault().post(new LabeledValue(1, 100));
                    // The three uploads start one after another without waiting; each has its own
                    // guards and callbacks, and none depends on another's result.
                    uploadSportSummary();
                    uploadStepsIncrement();
                    uploadStoredRecords();
                    break;
                case 2:
                    Log.d("ServiceDataParser", "CMD_SYNC_FAIL: ");
                    FirmwareUpdater fwUpdater = new FirmwareUpdater();
                    fwUpdater.startUpdate(HitFitApplication.getInstance(), 2, 0);
                    AppLogger.getInstance().log(LogCategory.SYNC_DATA, "SyncFail", "");
                    break;
                case 0x10:
                    // Maps payload "3" to 0, "4" to 2 and anything else to 1; a null payload
                    // throws at equals and is caught by the outer handler.
                    if (payload.equals("3")) {
                        EventBus.getDefault().post(new IntHolder(0));
                    } else if (payload.equals("4")) {
                        EventBus.getDefault().post(new IntHolder(2));
                    } else {
                        EventBus.getDefault().post(new IntHolder(1));
                    }
                    Log.d("lorin_serviceDataParser", "parserData: ");
                    break;
                case 0x13:
                    PhoneFinder.getInstance().handleCommand(String.valueOf(data));
                    break;
                case 0x14:
                    MusicController.getInstance().toggleMusic(HitFitApplication.getInstance());
                    break;
                case 0x15:
                    MusicController.getInstance().sendNextKey(HitFitApplication.getInstance());
                    break;
                case 0x16:
                    MusicController.getInstance().sendPreviousKey(HitFitApplication.getInstance());
                    break;
                case 0x17:
                    MusicController.getInstance().volumeUp(HitFitApplication.getInstance());
                    break;
                case 0x18:
                    MusicController.getInstance().volumeDown(HitFitApplication.getInstance());
                    break;
                case 0x19:
                    EventBus.getDefault().post(new TitledValue(25));
                    break;
                case 0x20:
                    // Binding and the layout refresh run on the main thread, while the event, the
                    // delayed sync and the rank fetch are issued at once from the calling thread,
                    // so they may run before binding has finished.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            bindDevice();
                            new HomeDataHelper().refreshWatchLayout();
                        }
                    });
                    EventBus.getDefault().post(new TitledValue(32));
                    startDelayedSync();
                    new RankLoader().fetchRankList(null);
                    break;
                case 0x1001: {
                    // The progress event is posted before the payload check, so it also goes out
                    // for an empty payload.
                    EventBus.getDefault().post(new LabeledValue(3, 20));
                    if (TextUtils.isEmpty(payload)) return;
                    StepRecord stepRecord = new Gson().fromJson(payload, StepRecord.class);
                    if (stepRecord != null) {
                        AppLogger.getInstance().log(LogCategory.SYNC_DATA, "ServiceDataParser", new Gson().toJson(stepRecord));
                        if (stepRecord.getDailySteps() != null) {
                            DailySummary existing = DataManager.getInstance().getDailyStepsByDate(
                                    stepRecord.getDailySteps().getUserId(),
                                    stepRecord.getDailySteps().getDate());
                            long dailyId;
                            String dailyDate;
                            if (existing != null) {
                                // The stored summary is replaced when it belongs to another device
                                // for today or when any incoming total is larger; smaller incoming
                                // totals leave it alone. On a device mismatch its step segments
                                // are deleted first, so the new device's segments don't mix with
                                // the old ones.
                                if (isDeviceMismatch(existing.getDate(), existing.getDeviceId()) ||
                                        existing.getTotalDistance() < stepRecord.getDailySteps().getTotalDistance() ||
                                        existing.getTotalCalorie() < stepRecord.getDailySteps().getTotalCalorie() ||
                                        existing.getTotalSteps() < stepRecord.getDailySteps().getTotalSteps()) {
                                    if (isDeviceMismatch(existing.getDate(), existing.getDeviceId())) {
                                        deleteDaily(existing.getId());
                                    }

                                    existing.setTotalSteps(stepRecord.getDailySteps().getTotalSteps());
                                    existing.setTotalCalorie(stepRecord.getDailySteps().getTotalCalorie());
                                    existing.setTotalDistance(stepRecord.getDailySteps().getTotalDistance());
                                    existing.setDeviceId(stepRecord.getDailySteps().getDeviceId());
                                    DataManager.getInstance().saveDailySteps(existing);
                                }
                                // The id and date of the kept or updated row anchor the incoming
                                // segments.
                                dailyId = existing.getId();
                                dailyDate = existing.getDate();
                            } else {
                                // With no stored summary, the id returned by the save anchors the
                                // segments.
                                dailyId = DataManager.getInstance().saveDailySteps(stepRecord.getDailySteps());
                                dailyDate = stepRecord.getDailySteps().getDate();
                            }

                            if (stepRecord.getList() != null && stepRecord.getList().size() > 0) {
                                for (DailyStepsSegment segment : stepRecord.getList()) {
                                    // The daily id is narrowed to int to match the segment field.
                                    segment.setDailyId((int) dailyId);
                                    long now = System.currentTimeMillis();
                                    // The segment's end minute becomes milliseconds after the day
                                    // start; segments that end in the future are not saved.
                                    long bucketTime = DateUtils.parseDateToMillis(dailyDate) + segment.getEndTime() * 60 * 1000;
                                    if (bucketTime > now) continue;
                                    DataManager.getInstance().saveDailyStepsSegment(segment);
                                }
                            }

                            // Reloads the summary and raises each total to the stored segment sums
                            // when those are larger, never lowering one. Example: a summary with
                            // 4000 steps whose segments add up to 4200 ends with 4200.
                            DailySummary updated = DataManager.getInstance().getDailyStepsByDate(
                                    stepRecord.getDailySteps().getUserId(),
                                    stepRecord.getDailySteps().getDate());
                            // The map values are cast to Integer and Float; a value of any other
                            // type throws ClassCastException, which the outer handler logs. The
                            // reloaded summary must exist here.
                            HashMap totalsMap = DataManager.getInstance().getDailyTotals(String.valueOf(updated.getId()));
                            int totalSport = (Integer) totalsMap.get("TOTAL_STEPS");
                            float totalCalories = (Float) totalsMap.get("TOTAL_CAL");
                            int totalDistance = (Integer) totalsMap.get("TOTAL_DISTANCE");
                            int totalSportTime = (Integer) totalsMap.get("TOTAL_SPORT_TIME");

                            if (totalSport > updated.getTotalSteps()) {
                                updated.setTotalSteps(totalSport);
                            }
                            if (totalCalories > updated.getTotalCalorie()) {
                                updated.setTotalCalorie(totalCalories);
                            }
                            if (totalDistance > updated.getTotalDistance()) {
                                updated.setTotalDistance(totalDistance);
                            }
                            if (totalSportTime > updated.getTotalActiveTime()) {
                                updated.setTotalActiveTime(totalSportTime);
                            }
                            DataManager.getInstance().saveDailySteps(updated);
                        }
                    }
                    break;
                }
                case 0x1002: {
                    EventBus.getDefault().post(new LabeledValue(3, 20));
                    if (TextUtils.isEmpty(payload)) return;
                    // Heart rate records are saved exactly as parsed, with no duplicate check.
                    Type hrListType = new TypeToken<List<HeartRateRecord>>() {}.getType();
                    List<HeartRateRecord> hrList = new Gson().fromJson(payload, hrListType);
                    for (HeartRateRecord hr : hrList) {
                        DataManager.getInstance().saveHeartRate(hr);
                    }
                    break;
                }
                case 0x1003:
                    // The raw payload is forwarded to subscribers, including null.
                    EventBus.getDefault().post(new NameHolder(payload));
                    break;
                case 0x1004: {
                    EventBus.getDefault().post(new LabeledValue(3, 20));
                    if (TextUtils.isEmpty(payload)) return;
                    // The Calendar starts at the current time; the today-only path uses today's
                    // date fields, and the other path resets it from the record's date.
                    Calendar calendar = Calendar.getInstance();
                    SleepData outer = new Gson().fromJson(payload, SleepData.class);
                    if (outer != null) {
                        AppLogger.getInstance().log(LogCategory.SDK_DATA, "lorin", "parserData: " + outer);
                        // A summary without segments for today creates the day's record when none
                        // exists. Otherwise it replaces total, light and deep times only when the
                        // incoming total is larger, while awake time is kept.
                        if (outer.getSleep() != null && outer.getList() == null && outer.getSleep().getDate().equals(DateUtils.getTodayDate())) {
                            SleepRecord existingSleep = outer.getSleep();
                            SleepRecord dayRecord = DataManager.getInstance().getSleepByUserAndDate(existingSleep.getUserId(), existingSleep.getDate());
                            if (dayRecord == null) {
                                SleepRecord newSleep = new SleepRecord(existingSleep.getUserId(), existingSleep.getDeviceId(),
                                        existingSleep.getStartTime(), existingSleep.getEndTime(), existingSleep.getTotalTime(),
                                        existingSleep.getDeepSleepTime(), existingSleep.getLightSleepTime(),
                                        existingSleep.getAwakeSleepTime(), existingSleep.getDate(),
                                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                DataManager.getInstance().saveSleep(newSleep);
                            } else if (dayRecord.getTotalTime() < existingSleep.getTotalTime()) {
                                dayRecord.setTotalTime(existingSleep.getTotalTime());
                                dayRecord.setLightSleepTime(existingSleep.getLightSleepTime());
                                dayRecord.setDeepSleepTime(existingSleep.getDeepSleepTime());
                                DataManager.getInstance().saveSleep(dayRecord);
                            }
                        } else {
                            // Handles full records and summaries for other days; when the payload
                            // has no sleep record, nothing is saved.
                            SleepRecord newSleepRecord = outer.getSleep();
                            if (newSleepRecord != null) {
                                try {
                                    SleepRecord existing = DataManager.getInstance().getSleepByUserAndDate(newSleepRecord.getUserId(),
                                            newSleepRecord.getDate());
                                    // A stored record for the same date from another device, with
                                    // a positive total and not for today, is deleted with its
                                    // segments before merging. Errors here are printed and
                                    // processing continues.
                                    if (existing != null && !existing.getDeviceId().equals(newSleepRecord.getDeviceId()) &&
                                            existing.getTotalTime() > 0 && !existing.getDate().equals(DateUtils.getTodayDate())) {
                                        DataManager.getInstance().deleteSleep(existing);
                                        DataManager.getInstance().deleteSleepSegments(existing.getSleepId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                calendar.setTimeInMillis(DateUtils.parseDateToMillis(newSleepRecord.getDate()));
                                SleepRecord sleepRecord = DataManager.getInstance().getSleepByUserAndDate(newSleepRecord.getUserId(),
                                        newSleepRecord.getDate());
                                SleepRecord merged;
                                // Merges when the stored record ends no later than the new one
                                // starts with both on the same side of 660, or when the stored end
                                // is after 660 and the new start before it, comparing against the
                                // new start plus 1440. Example: stored end 1380 and new start 120
                                // give 1380 <= 1560, so they merge. A device mismatch for today
                                // also forces a merge.
                                boolean merge = sleepRecord != null && (
                                        (newSleepRecord.getStartTime() > 660 && sleepRecord.getEndTime() > 660 &&
                                                sleepRecord.getEndTime() <= newSleepRecord.getStartTime()) ||
                                                (newSleepRecord.getStartTime() < 660 && sleepRecord.getEndTime() < 660 &&
                                                        sleepRecord.getEndTime() <= newSleepRecord.getStartTime()) ||
                                                (newSleepRecord.getStartTime() < 660 && sleepRecord.getEndTime() > 660 &&
                                                        sleepRecord.getEndTime() <= newSleepRecord.getStartTime() + 1440) ||
                                                isDeviceMismatch(sleepRecord.getDate(), sleepRecord.getDeviceId()));

                                if (merge) {
                                    // The merged record keeps the stored user, device and start,
                                    // takes the new end and adds up each time field.
                                    merged = new SleepRecord(sleepRecord.getUserId(), sleepRecord.getDeviceId(),
                                            sleepRecord.getStartTime(), newSleepRecord.getEndTime(),
                                            sleepRecord.getTotalTime() + newSleepRecord.getTotalTime(),
                                            sleepRecord.getDeepSleepTime() + newSleepRecord.getDeepSleepTime(),
                                            sleepRecord.getLightSleepTime() + newSleepRecord.getLightSleepTime(),
                                            sleepRecord.getAwakeSleepTime() + newSleepRecord.getAwakeSleepTime(),
                                            newSleepRecord.getDate(), calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                } else {
                                    merged = new SleepRecord(newSleepRecord.getUserId(), newSleepRecord.getDeviceId(),
                                            newSleepRecord.getStartTime(), newSleepRecord.getEndTime(),
                                            newSleepRecord.getTotalTime(), newSleepRecord.getDeepSleepTime(),
                                            newSleepRecord.getLightSleepTime(), newSleepRecord.getAwakeSleepTime(),
                                            newSleepRecord.getDate(), calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                }

                                // A result of -1 means the save returned no id, so the row is read
                                // back; segments are saved only once a real id is known.
                                long sleepId = DataManager.getInstance().saveSleep(merged);
                                List<SleepSegment> segments = outer.getList();
                                if (segments == null || segments.size() == 0) {
                                    // Without segments, break leaves the switch right after saving
                                    // the record.
                                    break;
                                }
                                if (sleepId == -1L) {
                                    SleepRecord saved = DataManager.getInstance().getSleepByUserAndDate(newSleepRecord.getUserId(),
                                            newSleepRecord.getDate());
                                    if (saved != null) {
                                        sleepId = saved.getSleepId();
                                    }
                                }

                                if (sleepId != -1L) {
                                    for (SleepSegment segment : segments) {
                                        segment.setSleepId(sleepId);
                                        DataManager.getInstance().saveSleepSegment(segment);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 0x1005: {
                    // Only the firmware version is copied onto the bound device row; the parsed
                    // DeviceInfo is not saved itself.
                    if (!TextUtils.isEmpty(payload)) {
                        DeviceInfo deviceInfo = new Gson().fromJson(payload, DeviceInfo.class);
                        // One device row update at a time, so that bindDevice's project code is not lost.
                        synchronized (DeviceInfo.class) {
                        DeviceInfo existingDevice = DataManager.getInstance().getBoundDevice();
                        if (existingDevice != null) {
                            existingDevice.setFirmwareVersion(deviceInfo.getFirmwareVersion());
                            DataManager.getInstance().saveDevice(existingDevice);
                        }
                        }
                        // Started after every non-empty device info payload, even when no bound
                        // device exists.
                        ModuleRepository.getInstance().startBackgroundTask();
                    }
                    break;
                }
                case 0x1006: {
                    if (!TextUtils.isEmpty(payload)) {
                        // A single reading is stored as a type 2 entry with its value as text and
                        // both update times set to now. A reading within 60 seconds of the user's
                        // latest valid entry is dropped, and return ends the whole call.
                        BloodRecord blood = new Gson().fromJson(payload, BloodRecord.class);

                        BloodRecord latest = DataManager.getInstance().getLatestValidBloodOfUser(blood.getUserId());
                        BloodRecord bloodEntry = new BloodRecord(blood.getUserId(), blood.getDeviceId(), 2, "" + blood.getValue(),
                                blood.getCreateTime(), System.currentTimeMillis(), System.currentTimeMillis());
                        bloodEntry.setDate(blood.getDate());

                        if (latest != null && Math.abs(latest.getCreateTime() - bloodEntry.getCreateTime()) < 60000L)
                            return;
                        DataManager.getInstance().saveBlood(bloodEntry);
                    }
                    break;
                }
                case 0x1007: {
                    if (!TextUtils.isEmpty(payload)) {
                        // Same as 0x1006, except that the duplicate check compares against the
                        // user's latest type 1 entry.
                        BloodRecord blood = new Gson().fromJson(payload, BloodRecord.class);

                        BloodRecord latest = DataManager.getInstance().getLatestBloodOfType1(blood.getUserId());
                        BloodRecord bloodEntry = new BloodRecord(blood.getUserId(), blood.getDeviceId(), 2, "" + blood.getValue(),
                                blood.getCreateTime(), System.currentTimeMillis(), System.currentTimeMillis());
                        bloodEntry.setDate(blood.getDate());

                        if (latest != null && Math.abs(latest.getCreateTime() - bloodEntry.getCreateTime()) < 60000L)
                            return;
                        DataManager.getInstance().saveBlood(bloodEntry);
                    }
                    break;
                }
                case 0x1008: {
                    // Each sport is saved and its segments are linked to the returned id; an item
                    // without a sport links its segments to id 0.
                    EventBus.getDefault().post(new LabeledValue(3, 20));
                    if (TextUtils.isEmpty(payload)) return;
                    Type sportListType = new TypeToken<List<SportData>>() {}.getType();
                    List<SportData> sportList = new Gson().fromJson(payload, sportListType);
                    AppLogger.getInstance().log(LogCategory.SYNC_DATA, "lorin", "parserData: " + payload);
                    for (SportData item : sportList) {
                        if (item == null) continue;
                        long sportId = item.getSport() != null
                                ? DataManager.getInstance().saveSport(item.getSport()).longValue() : 0L;
                        if (item.getList() != null) {
                            for (SportSegment segment : item.getList()) {
                                segment.setSportId(sportId);
                                DataManager.getInstance().saveSportSegment(segment);
                            }
                        }
                    }
                    break;
                }
                case 0x1009: {
                    if (TextUtils.isEmpty(payload)) return;
                    List<BloodRecord> prSettings = new Gson().fromJson(payload,
                            new TypeToken<List<BloodRecord>>() {}.getType());
                    for (BloodRecord pr : prSettings) {
                        BloodRecord existing = DataManager.getInstance().getLatestBloodOfType1(pr.getUserId());
                        // A near-duplicate entry is skipped, and the entries after it are still
                        // saved.
                        if (existing != null && Math.abs(existing.getCreateTime() - pr.getCreateTime()) < 60000L)
                            continue;
                        DataManager.getInstance().saveBlood(pr);
                    }
                    break;
                }
                case 0x1010: {
                    if (TextUtils.isEmpty(payload)) return;
                    // Same as 0x1009, except that each entry is compared with the user's latest
                    // valid entry.
                    List<BloodRecord> settings = new Gson().fromJson(payload,
                            new TypeToken<List<BloodRecord>>() {}.getType());
                    for (BloodRecord setting : settings) {
                        BloodRecord existing = DataManager.getInstance().getLatestValidBloodOfUser(setting.getUserId());
                        if (existing != null && Math.abs(existing.getCreateTime() - setting.getCreateTime()) < 60000L)
                            continue;
                        DataManager.getInstance().saveBlood(setting);
                    }
                    break;
                }
                case 0x1011: {
                    if (TextUtils.isEmpty(payload)) return;
                    List<BloodRecord> settings = new Gson().fromJson(payload,
                            new TypeToken<List<BloodRecord>>() {}.getType());
                    // Entries are saved with no duplicate check.
                    for (BloodRecord setting : settings) {
                        DataManager.getInstance().saveBlood(setting);
                    }
                    break;
                }
                case 0x1012: {
                    if (TextUtils.isEmpty(payload)) return;
                    Type minIndexType = new TypeToken<List<MinuteDayIndex>>() {}.getType();
                    // A new minute sync resets syncedDates and lastProgress, but totalRangeCount
                    // keeps its earlier sum.
                    syncedDates.clear();
                    lastProgress = 0;
                    List<MinuteDayIndex> dayIndices = new Gson().fromJson(payload, minIndexType);
                    minRanges = new ArrayList<>();
                    for (int i = 0; i < dayIndices.size(); i++) {
                        MinuteDayIndex dayIndex = dayIndices.get(i);
                        // Builds the day as yyyy-MM-dd, padding month and day to two digits, the
                        // form range removal and retryMissingDays expect.
                        String day = dayIndex.getYear() + "-" + DateUtils.formatTwoDigits(dayIndex.getMonth())
                                + "-" + DateUtils.formatTwoDigits(dayIndex.getDay());

                        int startIdx = dayIndex.getStart_index();
                        // End indexes above 4095 wrap by 4096, so 4100 becomes 4.
                        int endIdx = dayIndex.getEnd_index() > 4095 ?
                                dayIndex.getEnd_index() - 4096 : dayIndex.getEnd_index();

                        DeviceInfo currentDevice = DataManager.getInstance().getBoundDevice();
                        String deviceId = currentDevice != null ? currentDevice.getDeviceId() : "";

                        // The end is passed reduced by one and increased by one when stored, so
                        // the ImageItem index is one past the last expected sequence, which is
                        // what removeMinRange tests with index - 1.
                        int[] resolved = resolveMinRange(startIdx, endIdx - 1, day,
                                DateUtils.toDayEnd(day),
                                DataManager.getInstance().getCurrentUserId(),
                                deviceId);

                        if (resolved != null) {
                            minRanges.add(new ImageItem(day, resolved[0], resolved[1] + 1));
                            // Example: a resolved window from 4090 to 4 gives 4 + 1 - 4090 =
                            // -4085, plus 4095 makes 10.
                            int range = resolved[1] + 1 - resolved[0];
                            // A non-positive span means the index wrapped around.
                            if (range <= 0) {
                                range += 4095;
                            }
                            totalRangeCount += range;
                            if (!syncedDates.contains(day)) {
                                syncedDates.add(day);
                            }
                            // The counter restarts with every added range, so progress counts only
                            // from the last one.
                            receivedCount = 0;
                        }
                    }
                    // When no day needs fetching, completion is posted right away, since no record
                    // will arrive to close a range.
                    if (minRanges.size() == 0) {
                        EventBus.getDefault().post(new LabeledValue(1, 100));
                    }
                    break;
                }
                case 0x1013: {
                    if (TextUtils.isEmpty(payload)) return;
                    // The record is saved before removeMinRange, so a day rebuilt there already
                    // includes it.
                    HealthMinRecord rec = new Gson().fromJson(payload, HealthMinRecord.class);
                    DataManager.getInstance().saveMinuteData(rec);
                    receivedCount++;
                    removeMinRange(rec.getDate(), rec.getSeq());
                    // Scales progress to 0..20: with 40 expected and 10 received it is 10 * 20 /
                    // 40 = 5. With nothing expected it stays 0, which avoids dividing by zero.
                    int progress = totalRangeCount != 0 ? (receivedCount * 20) / totalRangeCount : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        EventBus.getDefault().post(new LabeledValue(3, lastProgress));
                    }
                    break;
                }
                case 0x1014: {
                    if (TextUtils.isEmpty(payload)) return;
                    List<RriDayIndex> indexList = new Gson().fromJson(payload,
                            new TypeToken<List<RriDayIndex>>() {}.getType());
                    // Unlike the minute and GNSS indexes, this one neither clears syncedDates nor
                    // adds its days to it.
                    heartRanges = new ArrayList<>();
                    for (int i = 0; i < indexList.size(); i++) {
                        RriDayIndex idx = indexList.get(i);
                        String day = idx.getYear() + "-"
                                + DateUtils.formatTwoDigits(idx.getMonth()) + "-"
                                + DateUtils.formatTwoDigits(idx.getDay());

                        int startIdx = idx.getStart_index();
                        // End indexes above 2048 wrap by 2048, so 2049 becomes 1, while 2048
                        // itself stays.
                        int endIdx = idx.getEnd_index() > 2048 ?
                                idx.getEnd_index() - 2048 : idx.getEnd_index();

                        DeviceInfo currentDevice = DataManager.getInstance().getBoundDevice();
                        String deviceId = currentDevice != null ? currentDevice.getDeviceId() : "";

                        int[] resolved = resolveSleepRange(startIdx, endIdx - 1, day,
                                DateUtils.toDayEnd(day),
                                DataManager.getInstance().getCurrentUserId(),
                                deviceId);

                        if (resolved != null) {
                            ImageItem item = new ImageItem(day, resolved[0], resolved[1] + 1);
                            heartRanges.add(item);
                            int range = resolved[1] + 1 - resolved[0];
                            // A window that wrapped gets 2047 added to its span.
                            if (range <= 0) {
                                range += 2047;
                            }
                            totalRangeCount += range;
                            receivedCount = 0;
                        }
                    }
                    // With nothing to fetch, it goes straight to retrying days from syncedDates
                    // that still lack sleep data.
                    if (heartRanges.size() == 0) {
                        retryMissingDays();
                    }
                    break;
                }
                case 0x1015: {
                    if (TextUtils.isEmpty(payload)) return;
                    // Saves, advances progress and only then removes the range; the order doesn't
                    // matter, since range removal reads neither counter.
                    HealthRriRecord rec = new Gson().fromJson(payload, HealthRriRecord.class);
                    DataManager.getInstance().saveRriData(rec);
                    receivedCount++;
                    int progress = totalRangeCount != 0 ? (receivedCount * 20) / totalRangeCount : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        EventBus.getDefault().post(new LabeledValue(3, lastProgress));
                    }
                    removeHeartRange(rec.getDate(), rec.getSeq());
                    break;
                }
                case 0x1016: {
                    if (TextUtils.isEmpty(payload)) return;
                    Type gnssIndexType = new TypeToken<List<GnssDayIndex>>() {}.getType();
                    syncedDates.clear();
                    lastProgress = 0;
                    List<GnssDayIndex> indexList = new Gson().fromJson(payload, gnssIndexType);
                    gnssRanges = new ArrayList<>();

                    for (int i = 0; i < indexList.size(); i++) {
                        GnssDayIndex idx = indexList.get(i);
                        String day = idx.getYear() + "-"
                                + DateUtils.formatTwoDigits(idx.getMonth()) + "-"
                                + DateUtils.formatTwoDigits(idx.getDay());

                        int startIdx = idx.getStart_index();
                        // End indexes above 2047 wrap by 2048, so 2048 becomes 0.
                        int endIdx = idx.getEnd_index() > 2047 ?
                                idx.getEnd_index() - 2048 : idx.getEnd_index();

                        DeviceInfo currentDevice = DataManager.getInstance().getBoundDevice();
                        String deviceId = currentDevice != null ? currentDevice.getDeviceId() : "";

                        int[] resolved = resolveSportRange(startIdx, endIdx - 1, day,
                                DateUtils.toDayEnd(day),
                                DataManager.getInstance().getCurrentUserId(),
                                deviceId);

                        if (resolved != null) {
                            ImageItem item = new ImageItem(day, resolved[0], resolved[1] + 1);
                            gnssRanges.add(item);
                            int range = resolved[1] + 1 - resolved[0];
                            if (range <= 0) {
                                range += 2047;
                            }
                            totalRangeCount += range;
                            if (!syncedDates.contains(day)) {
                                syncedDates.add(day);
                            }
                            receivedCount = 0;
                            if (gnssRanges.size() == 0) {
                                EventBus.getDefault().post(new LabeledValue(1, 100));
                            }
                        }
                    }
                    break;
                }
                case 0x1017: {
                    if (TextUtils.isEmpty(payload)) return;
                    // The packet gives year, month, day, hour and minute; seconds and milliseconds
                    // are never set, so they keep the values of the current time.
                    PacketRecord packet = new Gson().fromJson(payload, PacketRecord.class);
                    HealthGpsRecord gpsRecord = new HealthGpsRecord();
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, packet.getYear());
                    cal.set(Calendar.MONTH, packet.getMonth() - 1);
                    cal.set(Calendar.DAY_OF_MONTH, packet.getDay());
                    cal.set(Calendar.HOUR_OF_DAY, packet.getHour());
                    cal.set(Calendar.MINUTE, packet.getMin());
                    gpsRecord.setDate(DateUtils.formatDate(cal.getTimeInMillis(), "yyyy-MM-dd"));
                    gpsRecord.setTime(cal.getTimeInMillis());
                    // User and device come from the session profile, not from the packet.
                    gpsRecord.setUserId(AppSession.getAppContext().getUserProfile().getUserId());
                    gpsRecord.setDeviceId(AppSession.getAppContext().getUserProfile().getDeviceAddress());
                    gpsRecord.setMGnssMinDataList(new Gson().toJson(packet.getmGnssMinDataList()));

                    gpsRecord.setIndex(packet.getIndex());
                    gpsRecord.setCmd(packet.getCmd());
                    gpsRecord.setDay(packet.getDay());
                    gpsRecord.setHour(packet.getHour());
                    gpsRecord.setMin(packet.getMin());
                    gpsRecord.setYear(packet.getYear());
                    gpsRecord.setMonth(packet.getMonth());
                    gpsRecord.setCtrl(packet.getCtrl());
                    gpsRecord.setFreq(packet.getFreq());
                    gpsRecord.setNum(packet.getNum());

                    DataManager.getInstance().saveGpsData(gpsRecord);
                    receivedCount++;
                    int progress = totalRangeCount != 0 ? (receivedCount * 20) / totalRangeCount : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        EventBus.getDefault().post(new LabeledValue(3, lastProgress));
                    }
                    // The packet index is compared with each GNSS range's last expected sequence
                    // to close it.
                    removeGnssRange(gpsRecord.getDate(), packet.getIndex());
                    break;
                }
                case 0x1018: {
                    Type gameListType = new TypeToken<List<GameData>>() {}.getType();
                    List<GameData> gameList = new Gson().fromJson(payload, gameListType);
                    Log.d("lorin", "parserData: game " + payload);
                    for (GameData game : gameList) {
                        GameRecord gameRecord = new GameRecord();
                        gameRecord.setDuration(game.getDuration());
                        // Type 0xff is skipped, and so is any timestamp more than 2592000000 ms,
                        // thirty days, away from now in either direction.
                        if (game.getType() == 0xff) continue;
                        if (Math.abs(System.currentTimeMillis() - game.getTimeStamp()) > 2592000000L) continue;
                        gameRecord.setLevel(game.getLevel());
                        gameRecord.setType(game.getType());
                        gameRecord.setScore(game.getScore());
                        gameRecord.setUserId(AppSession.getAppContext().getUserProfile().getUserId());
                        gameRecord.setDeviceId(AppSession.getAppContext().getUserProfile().getDeviceAddress());
                        gameRecord.setCreateTime(game.getTimeStamp());
                        gameRecord.setUpdateTime(System.currentTimeMillis());
                        gameRecord.setDate(DateUtils.formatDate(game.getTimeStamp(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveGameScore(gameRecord);
                    }
                    break;
                }
                case 0x1019: {
                    Type gameListType = new TypeToken<List<GameData>>() {}.getType();
                    List<GameData> gameList = new Gson().fromJson(payload, gameListType);
                    Log.d("lorin", "parserData: game max  " + payload);
                    for (GameData game : gameList) {
                        GameRecord gameRecord = new GameRecord();
                        gameRecord.setDuration(game.getDuration());
                        if (game.getType() == 0xff) continue;
                        // Beyond the 0x1018 filters, all-zero entries and negative timestamps are
                        // skipped as well.
                        if (game.getType() == 0 && game.getDuration() == 0 && game.getScore() == 0) continue;
                        if (game.getTimeStamp() < 0L) continue;
                        if (Math.abs(System.currentTimeMillis() - game.getTimeStamp()) > 2592000000L) continue;
                        gameRecord.setLevel(game.getLevel());
                        gameRecord.setType(game.getType());
                        gameRecord.setScore(game.getScore());
                        gameRecord.setUserId(AppSession.getAppContext().getUserProfile().getUserId());
                        gameRecord.setDeviceId(AppSession.getAppContext().getUserProfile().getDeviceAddress());
                        gameRecord.setCreateTime(game.getTimeStamp());
                        gameRecord.setUpdateTime(System.currentTimeMillis());
                        gameRecord.setDate(DateUtils.formatDate(game.getTimeStamp(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveGameScore(gameRecord);
                    }
                    break;
                }
                case 0x1020: {
                    EventBus.getDefault().post(new LabeledValue(3, 20));
                    if (TextUtils.isEmpty(payload)) return;
                    Type stressListType = new TypeToken<List<StressRecord>>() {}.getType();
                    List<StressRecord> stressList = new Gson().fromJson(payload, stressListType);
                    for (StressRecord stress : stressList) {
                        DataManager.getInstance().saveStress(stress);
                    }
                    break;
                }
                case 0x1021:
                    // The measurement timer stops first, whether or not the payload parses.
                    MeasureTimer.getInstance().setRunning(false);
                    if (payload == null) break;
                    try {
                        Vitals vitals = new Gson().fromJson(payload, Vitals.class);
                        if (vitals == null) break;

                        // Type 1 saves a heart rate; types 2 and 4 save one blood entry; type 7
                        // saves a heart rate plus blood entries with measure types 2 and 4. Empty
                        // blood values are skipped, and a missing sub-object throws into the inner
                        // catch, which just ends the case.
                        if (vitals.getType() == 1) {
                            HeartRateRecord hr = vitals.getHeartRate();
                            hr.setMeasureType(vitals.getType());
                            DataManager.getInstance().saveHeartRate(hr);
                        }
                        if (vitals.getType() == 2 || vitals.getType() == 4) {
                            BloodRecord blood = vitals.getBlood();
                            blood.setMeasureType(vitals.getType());
                            if (!StringUtils.isEmpty(blood.getValue()))
                                DataManager.getInstance().saveBlood(blood);
                        } else if (vitals.getType() == 7) {
                            HeartRateRecord hr = vitals.getHeartRate();
                            hr.setMeasureType(vitals.getType());
                            DataManager.getInstance().saveHeartRate(hr);

                            BloodRecord blood = vitals.getBlood();
                            blood.setMeasureType(2);
                            if (!StringUtils.isEmpty(blood.getValue()))
                                DataManager.getInstance().saveBlood(blood);

                            BloodRecord bloodP = vitals.getBloodP();
                            bloodP.setMeasureType(4);
                            if (!StringUtils.isEmpty(bloodP.getValue()))
                                DataManager.getInstance().saveBlood(bloodP);
                        }
                    } catch (Exception e) {
                        break;
                    }
                    break;
                case 0x1022:
                    MeasureTimer.getInstance().setRunning(false);
                    // Posts "ERROR" on the same event type that 0x1003 uses for its payload.
                    EventBus.getDefault().post(new NameHolder("ERROR"));
                    break;
                case 0x2001:
                    // Codes 0x2001 to 0x2003 are forwarded unchanged as TitledValue events.
                    EventBus.getDefault().post(new TitledValue(0x2001));
                    break;
                case 0x2002:
                    EventBus.getDefault().post(new TitledValue(0x2002));
                    break;
                case 0x2003:
                    EventBus.getDefault().post(new TitledValue(0x2003));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Catches parse and storage failures from every case and logs their message, so one
            // malformed message doesn't stop later ones.
            e.printStackTrace();
            AppLogger.getInstance().log(LogCategory.SYNC_DATA, "ServiceDataParser", "parserData: JsonSyntaxException --- " + e.getMessage());
        }
    }

    /**
     * Waits 5.5 seconds on the main looper before calling startSync(true); the 0x20 handler calls
     * it after binding is posted.
     */
    public final void startDelayedSync() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WatchController.getInstance().startSync(true);
                Log.d("ServiceDataParser", "start sync ");
            }
        }, 5500L);
    }

    /**
     * Uploads daily summaries not yet sent. It needs a current user, a web id and the bound
     * device's web info, and otherwise returns without sending anything.
     */
    public final void uploadSportSummary() {
        UserInfo currentUser = DataManager.getInstance().getCurrentUser();
        if (currentUser == null) return;

        String webUserId = DataManager.getInstance().getWebIdByUserId(currentUser.getUserId());
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (StringUtils.isEmpty(webUserId) || deviceInfo == null) return;

        int projectId = deviceInfo.getProjectId();
        List<DailySummary> dailySteps = DataManager.getInstance().getUnuploadedDailySteps(currentUser.getUserId());
        List<DaySportData> sportList = new ArrayList<>();
        boolean hasToday = false;

        for (DailySummary summary : dailySteps) {
            DaySportData sportData = new DaySportData();
            // Days with zero distance, calories and steps are skipped and never marked as
            // uploaded.
            if (summary.getTotalDistance() == 0 && summary.getTotalCalorie() == 0 && summary.getTotalSteps() == 0)
                continue;

            if (summary.getDate().equals(DateUtils.getTodayDate())) {
                hasToday = true;
            }

            SleepRecord sleep = DataManager.getInstance().getSleepByDate(summary.getDate());
            if (sleep != null) {
                sportData.setAwakeSleepTime(sleep.getAwakeSleepTime());
                if (sleep.getBedtimeState() != 0)
                    sportData.setBedtimeStatus(sleep.getBedtimeState());
                if (sleep.getWakeUpState() != 0)
                    sportData.setWakeUpStatus(sleep.getWakeUpState());
                sportData.setTotalTime(sleep.getTotalTime());
                sportData.setStartTime(sleep.getStartTime());
                sportData.setEndTime(sleep.getEndTime());
                sportData.setLightSleepTime(sleep.getLightSleepTime());
                // The fourth stage is derived from the total: 480 total minus 30 awake, 250 light
                // and 120 deep gives 80.
                sportData.setRemSleepTime(sleep.getTotalTime() - sleep.getAwakeSleepTime()
                        - sleep.getLightSleepTime() - sleep.getDeepSleepTime());
                sportData.setDeepSleepTime(sleep.getDeepSleepTime());
            }

            sportData.setId(summary.getUploadId());
            // A non-numeric web id throws NumberFormatException; when called from onDataArrived,
            // its catch logs it.
            sportData.setUserId(Integer.parseInt(webUserId));
            sportData.setCalorie(summary.getTotalCalorie());
            sportData.setDate(summary.getDate());
            sportData.setProjectId(projectId);
            sportData.setDistance(summary.getTotalDistance());
            sportData.setSteps(summary.getTotalSteps());
            sportData.setSportTime(summary.getTotalActiveTime());

            // The stats array is read as average, maximum, minimum and middle heart rate, in that
            // order.
            int[] hrStats = DataManager.getInstance().getHeartRateStats(summary.getDate());
            sportData.setAvgHeartrate(hrStats[0]);
            sportData.setMaxHeartrate(hrStats[1]);
            sportData.setMinHeartrate(hrStats[2]);
            sportData.setMidHeartrate(hrStats[3]);

            // A day with 84600 or more steps is not sent and stays unuploaded.
            if (sportData.getSteps() >= 84600) continue;
            sportList.add(sportData);
        }

        // When today is not among the unuploaded days, it is sent only if its totals changed since
        // the last upload. Returning here also skips the post for every day already collected.
        if (!hasToday) {
            DailySummary todaySummary = DataManager.getInstance().getDailyStepsByDate(
                    currentUser.getUserId(), DateUtils.getTodayDate());
            if (todaySummary != null) {
                if (!updateCachedDaily(todaySummary)) return;

                DaySportData sportData = new DaySportData();
                SleepRecord sleep = DataManager.getInstance().getSleepByDate(todaySummary.getDate());
                if (sleep != null) {
                    sportData.setAwakeSleepTime(sleep.getAwakeSleepTime());
                    if (sleep.getBedtimeState() != 0)
                        sportData.setBedtimeStatus(sleep.getBedtimeState());
                    if (sleep.getWakeUpState() != 0)
                        sportData.setWakeUpStatus(sleep.getWakeUpState());
                    // In this branch the upload id is set only when a sleep record exists.
                    sportData.setId(todaySummary.getUploadId());
                    sportData.setTotalTime(sleep.getTotalTime());
                    sportData.setStartTime(sleep.getStartTime());
                    sportData.setEndTime(sleep.getEndTime());
                    sportData.setLightSleepTime(sleep.getLightSleepTime());
                    sportData.setRemSleepTime(sleep.getTotalTime() - sleep.getAwakeSleepTime()
                            - sleep.getLightSleepTime() - sleep.getDeepSleepTime());
                    sportData.setDeepSleepTime(sleep.getDeepSleepTime());
                }

                sportData.setUserId(Integer.parseInt(webUserId));
                sportData.setCalorie(todaySummary.getTotalCalorie());
                sportData.setDate(todaySummary.getDate());
                sportData.setProjectId(projectId);
                sportData.setDistance(todaySummary.getTotalDistance());
                sportData.setSteps(todaySummary.getTotalSteps());
                sportData.setSportTime(todaySummary.getTotalActiveTime());

                int[] hrStats = DataManager.getInstance().getHeartRateStats(DateUtils.getTodayDate());
                sportData.setAvgHeartrate(hrStats[0]);
                sportData.setMaxHeartrate(hrStats[1]);
                sportData.setMinHeartrate(hrStats[2]);
                sportData.setMidHeartrate(hrStats[3]);

                sportList.add(sportData);
            }
        }

        // All days are posted in one request. On success each sent day gets uploadId 1; on error
        // nothing changes, so the days are offered again at the next sync-over.
        if (sportList.size() > 0) {
            new SportSyncApi().postDay(sportList, new ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    // Replaced even when cachedDaily is null, leaving zero totals, which makes any
                    // non-zero today count as changed next time.
                    lastUploadedDaily = new DailySummary();
                    if (cachedDaily != null) {
                        lastUploadedDaily.setTotalSteps(cachedDaily.getTotalSteps());
                        lastUploadedDaily.setTotalDistance(cachedDaily.getTotalDistance());
                        lastUploadedDaily.setTotalCalorie(cachedDaily.getTotalCalorie());
                    }

                    if (sportList != null && sportList.size() > 0) {
                        for (DaySportData sport : sportList) {
                            DailySummary summary = DataManager.getInstance().getDailyStepsByDate(
                                    DataManager.getInstance().getCurrentUserId(), sport.getDate());
                            if (summary != null) {
                                summary.setUploadId(1);
                                DataManager.getInstance().saveDailySteps(summary);
                            }
                        }
                    }
                    Log.d("lorin", "onSuccess: ");
                }

                @Override
                public <T> void onError(T error) {
                }
            });
        }
    }

    /**
     * Sends the steps gained since the step competition saved its baseline. It runs only while a
     * competition is running and uploads are allowed.
     */
    public final void uploadStepsIncrement() {
        if (!PkManager.getInstance().isPkRunning() || !PkManager.getInstance().canUpload()) {
            return;
        }

        float effectiveSteps;
        float stepCount = PkManager.getInstance().getSavedSteps();
        // When the baseline is from yesterday, the gain is yesterday's total minus the baseline
        // plus today's total: a baseline of 3000 with 8000 yesterday and 2000 today gives 7000.
        if (DateUtils.formatDate(PkManager.getInstance().getSavedStepsTime(), "yyyy-MM-dd")
                .equals(DateUtils.previousDay(DateUtils.getTodayDate()))) {

            DailySummary yesterday = DataManager.getInstance().getDailyStepsByDate(
                    DataManager.getInstance().getCurrentUserId(), DateUtils.previousDay(DateUtils.getTodayDate()));
            if (yesterday != null) {
                effectiveSteps = yesterday.getTotalSteps() - stepCount;

                DailySummary today = DataManager.getInstance().getDailyStepsByDate(
                        DataManager.getInstance().getCurrentUserId(), DateUtils.getTodayDate());
                if (today != null) {
                    effectiveSteps += today.getTotalSteps();
                }
            } else {
                effectiveSteps = 0f;
            }
        } else {
            DailySummary today = DataManager.getInstance().getDailyStepsByDate(
                    DataManager.getInstance().getCurrentUserId(), DateUtils.getTodayDate());
            if (today != null) {
                effectiveSteps = today.getTotalSteps() - stepCount;
            } else {
                effectiveSteps = 0f;
            }
        }

        // Zero or negative gains send nothing.
        if (effectiveSteps <= 0) return;

        PkUpload upload = new PkUpload();
        // The gain is truncated to a whole number before being sent as text.
        upload.setData(String.valueOf((int) effectiveSteps));
        upload.setUserId(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()));
        new GameRankApi().prefetchRankItem(upload, new ResultCallback() {
            @Override
            public <T> void onSuccess(T data) {
                Log.d("lorin", "onSuccess: " + upload.toString());
                EventBus.getDefault().post(new Placeholder());
            }

            @Override
            public <T> void onError(T data) {

            }
        });
    }

    /**
     * Wraps every stored game score into a GameSportData and uploads them one by one; errors
     * building the queue are printed and ignored.
     */
    public final void uploadStoredRecords() {
        try {
            List<GameScoreSummary> scoreList = DataManager.getInstance().listGameScores();
            List<GameSportData> uploadQueue = new ArrayList<>();

            if (scoreList != null && scoreList.size() > 0) {
                for (GameScoreSummary s : scoreList) {
                    GameSportData g = new GameSportData();
                    g.setDate(s.getDate());
                    g.setId(s.getGameId());
                    g.setType(s.getType());
                    g.setUserId(s.getWebId());
                    g.setVal(s.getScore());
                    uploadQueue.add(g);
                }
                uploadQueue(uploadQueue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first item off the list and posts it, and its callback sends the next one, so one
     * request is in flight at a time. A failed item is skipped rather than retried, and the list
     * passed in is emptied by the process.
     */
    public final void uploadQueue(List<GameSportData> queue) {
        if (queue != null && queue.size() > 0) {
            GameSportData item = queue.remove(0);
            new SportSyncApi().postGame(item, new ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    if (data != null) {
                        GameSportResponse response = (GameSportResponse) data;
                        // The stored score must exist for this id; the server's returned id is
                        // saved as its uploadId.
                        GameRecord existingRecord = DataManager.getInstance().getGameScoreById(item.getId());
                        existingRecord.setUploadId((int) response.getData2().getId());
                        DataManager.getInstance().updateGameScore(existingRecord);
                    }
                    uploadQueue(queue);
                }

                @Override
                public <T> void onError(T data) {
                    uploadQueue(queue);
                }
            });
        }
    }

    /**
     * True only for today's date, when the session has a device address and it differs from
     * deviceId; an empty address always gives false.
     */
    public final boolean isDeviceMismatch(String date, String deviceId) {
        String currentDevice = AppSession.getAppContext().getUserProfile().getDeviceAddress();
        if (StringUtils.isEmpty(currentDevice)) return false;
        // The "" + prefix turns a null deviceId into "null", so the comparison itself never
        // throws.
        return date.equals(DateUtils.getTodayDate()) && !currentDevice.equals("" + deviceId);
    }

    /**
     * Closes the GNSS range whose last expected sequence (index - 1) matches seq, scanning from
     * the end; once the list is empty it posts completion. It then expands the day's GPS points
     * and stops at the first match.
     */
    public final void removeGnssRange(String day, int seq) {
        for (int i = gnssRanges.size() - 1; i >= 0; i--) {
            ImageItem item = gnssRanges.get(i);
            if (day.equals(item.getPath()) && seq == item.getIndex() - 1) {
                gnssRanges.remove(i);
                if (gnssRanges.size() == 0) {
                    Log.d("ServiceDataParser", "check: is over 2");
                    EventBus.getDefault().post(new LabeledValue(1, 100));
                }
                saveGnssPoints(day);
                break;
            }
        }
    }

    /**
     * Removes each RRI range, on any day, whose last expected sequence (index - 1) equals seq, and
     * calls retryMissingDays whenever the list becomes empty.
     */
    public final void removeHeartRange(String day, int seq) {
        for (int i = 0; i < heartRanges.size(); i++) {
            if (seq == heartRanges.get(i).getIndex() - 1) {
                heartRanges.remove(i);
                if (heartRanges.size() == 0) {
                    retryMissingDays();
                }
            }
        }
    }

    /**
     * Accepts a call only when more than intervalMs separates it from the last accepted one, and
     * then records now. The first call after start always passes, since lastSyncTime starts at 0.
     */
    public final boolean isIntervalElapsed(long intervalMs) {
        if (Math.abs(lastSyncTime - System.currentTimeMillis()) > intervalMs) {
            lastSyncTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Marks the session's device as the bound device under the same DeviceInfo lock as the 0x1005
     * handler, so the two updates to the device row don't overlap.
     */
    public final void bindDevice() {
        synchronized (DeviceInfo.class) {
        UserProfile profile = AppSession.getAppContext().getUserProfile();
        String currentUserId = DataManager.getInstance().getCurrentUserId();
        DeviceInfo bound = DataManager.getInstance().getBoundDevice();
        String binding = AppSession.getAppContext().getDeviceManager().getProjectCode();

        // A different device that was bound before is saved as unbound, so only the session device
        // stays bound.
        if (bound != null && !bound.getDeviceId().equals(profile.getDeviceAddress())) {
            bound.setBindStatus(false);
            DataManager.getInstance().saveDevice(bound);
        }

        // Loads the row for this address and user, or builds a new one with empty defaults.
        DeviceInfo existing = DataManager.getInstance().getDevice(profile.getDeviceAddress(), currentUserId);
        if (existing == null) {
            existing = new DeviceInfo(profile.getDeviceAddress(),
                    DataManager.getInstance().getCurrentUserId(),
                    profile.getDeviceName(), "AcmeWatch", "", true, null, null, "", 0L, 0L, 0L);
        }
        existing.setBindStatus(true);
        if (!StringUtils.isEmpty(profile.getDeviceName())) {
            existing.setDeviceName(profile.getDeviceName());
        }
        // The project code is taken from the device manager each time the device is bound.
        existing.setProjectId(binding);
        DataManager.getInstance().saveDevice(existing);
        }
        // Settings refresh runs after the lock is released.
        SettingsManager.getInstance().refreshSettings();
    }

    /**
     * Calls syncDate for each synced day that still has no sleep record; days that do have one are
     * left alone.
     */
    public final void retryMissingDays() {
        for (int i = 0; i < syncedDates.size(); i++) {
            String day = syncedDates.get(i);
            if (DataManager.getInstance().getSleepByDate(day) == null) {
                // The day is rewritten from yyyy-MM-dd to yyyyMMdd, the form syncDate expects.
                syncDate(DateUtils.formatDate(DateUtils.parseDateToMillis(day, "yyyy-MM-dd"), "yyyyMMdd"));
            }
        }
    }

    /**
     * Builds one SportRecord from minute records and saves its per-minute segments. Unless
     * skipMerge is true, the day's stored minute records come first and the given records follow.
     */
    public final void saveSportSegments(List<HealthMinRecord> records, boolean skipMerge, String day) {
        List<HealthMinRecord> minDataList;
        if (!skipMerge) {
            minDataList = new ArrayList<>();
            List<HealthMinRecord> existing = queryMinDataByDate(day);
            if (existing != null && existing.size() > 0) {
                minDataList.addAll(existing);
            }
            if (records.size() > 0) {
                minDataList.addAll(records);
            }
        } else {
            minDataList = records;
        }

        // The running totals are reset because summarizeMinData accumulates into these fields.
        // pauseSeconds is reset too, so it covers only this sport.
        int lastPauseSec = -1;
        pauseSeconds = 0f;
        heartSum = 0;
        heartCount = 0;
        stepSum = 0;
        avgHeartrate = 0;
        distanceSum = 0f;
        calorieSum = 0f;
        sportSeconds = 0f;
        segmentStartMs = 0L;
        lastMinOfDay = 0;

        // Segment summaries in order, plus the records of the minute currently being collected.
        List<SportSegment> rawSampleList = new ArrayList<>();
        List<HealthMinRecord> currentMinuteGroup = new ArrayList<>();
        long endTimestamp = 0L;
        long startTimestamp = 0L;
        int activeTypeCode = 0;
        // Holds the previous record's state type, used for the time counting below.
        int lastEpochMs = 0;

        for (int i = 0; i < minDataList.size(); i++) {
            HealthMinRecord record = minDataList.get(i);
            Log.d("acme123", "saveSport: min:" + record.getMinOfDay() + " s:" + record.getSecond() + " State:" + record.getState_type());
            long dayStart = DateUtils.parseDateToMillis(record.getDate());
            // Time of the record within its day in milliseconds, seconds included.
            int offsetMs = (record.getHour() * 3600 + record.getMin() * 60 + record.getSecond()) * 1000;
            long previousStart = startTimestamp;
            startTimestamp = dayStart + offsetMs;

            // Only a start record (state 1) keeps its time as the sport's start.
            if (record.getState_type() == 1) {
                // The sport type comes from the latest start record.
                activeTypeCode = record.getSport_type();
                segmentStartMs = startTimestamp;
                lastMinOfDay = record.getMinOfDay();
                currentMinuteGroup.add(record);
            } else {
                // Records before the first start record are skipped, and the start time is
                // restored.
                if (segmentStartMs == 0L) {
                    startTimestamp = previousStart;
                    continue;
                }
                if (record.getState_type() == 2) {
                    currentMinuteGroup.add(record);
                    // The end record fixes the end timestamp; a later end record overwrites it.
                    endTimestamp = startTimestamp;
                } else if (lastMinOfDay == record.getMinOfDay()) {
                    currentMinuteGroup.add(record);
                } else if (currentMinuteGroup.size() > 0) {
                    SportSegment segment = summarizeMinData(currentMinuteGroup);
                    rawSampleList.add(segment);
                    currentMinuteGroup.clear();
                    currentMinuteGroup.add(record);
                    lastMinOfDay = record.getMinOfDay();
                }
                // Restored so that after the loop startTimestamp still holds the last start
                // record's time.
                startTimestamp = previousStart;
            }

            int secondOfDay = record.getMinOfDay() * 60 + record.getSecond();
            // Adds the seconds between a state 1 or 4 record and the next state 2 or 3 record: a
            // start at second 36000 followed by a state 3 record at 36060 adds 60.
            if ((lastEpochMs == 1 || lastEpochMs == 4) && (record.getState_type() == 3 || record.getState_type() == 2)) {
                int activeSeconds = secondOfDay - lastPauseSec;
                pauseSeconds += (float) activeSeconds;
            }
            // Set only on entering a run of state 1 or 4 records, so the earliest record of the
            // run marks its beginning.
            if ((record.getState_type() == 1 || record.getState_type() == 4) &&
                    lastEpochMs != 1 && lastEpochMs != 4) {
                Log.d("acme124", "saveSport: min:" + record.getMinOfDay() + " s:" + record.getSecond() + " State:" + record.getState_type());
                lastPauseSec = secondOfDay;
            }
            lastEpochMs = record.getState_type();
        }

        // The last open group is summarized too, since no new minute came to close it.
        if (currentMinuteGroup.size() > 0) {
            SportSegment segment = summarizeMinData(currentMinuteGroup);
            rawSampleList.add(segment);
        }

        // With an end record, duration is end minus start: a start at 10:00:00 and an end at
        // 10:30:00 give 1800. Without one, the summed group durations stay.
        if (endTimestamp != 0L) {
            sportSeconds = (endTimestamp - startTimestamp) / 1000.0f;
        }

        // Seconds per kilometre from the counted seconds: 600 seconds over 2000 metres gives 300.
        int pacePerKm = distanceSum > 0f ? (int) (pauseSeconds / (distanceSum / 1000.0f)) : 0;
        if (heartCount != 0) {
            avgHeartrate = heartSum / heartCount;
        }

        Calendar cal = Calendar.getInstance();
        // The record's date fields come from the end time; with no end record that is time 0.
        cal.setTimeInMillis(endTimestamp);
        int mode = convertMode(activeTypeCode);
        int pause = (int) pauseSeconds;

        // For modes 3 and 4 the stored pace is recomputed from the counted seconds and whole
        // metres; other modes keep pacePerKm.
        int recalcPace = calcSpeed(mode, pacePerKm, pause, (int) distanceSum);

        SportRecord sportRecord = new SportRecord(
                AppSession.getAppContext().getUserProfile().getUserId(),
                AppSession.getAppContext().getUserProfile().getDeviceAddress(),
                stepSum,
                calorieSum / 1000f,
                distanceSum,
                0f,
                recalcPace,
                avgHeartrate,
                0,
                (int) sportSeconds,
                DateUtils.normalizeMillis(startTimestamp) / 1000L,
                DateUtils.normalizeMillis(endTimestamp) / 1000L,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                DateUtils.formatDate(endTimestamp, "yyyy-MM-dd"),
                mode);

        // The segments are saved only after the sport, so each one can carry the sport's id.
        long sportId = DataManager.getInstance().saveSport(sportRecord);

        for (SportSegment segment : rawSampleList) {
            segment.setSportId(sportId);
            DataManager.getInstance().saveSportSegment(segment);
        }
    }

    /**
     * Mode 4 gives seconds per kilometre, so 600 seconds over 2000 metres gives 300. Mode 3 gives
     * distance per hour, so 5000 metres in 1800 seconds gives 10000. Either returns 0 instead of
     * dividing by zero, and other modes return defaultSpeed.
     */
    public int calcSpeed(int mode, int defaultSpeed, int duration, int distance) {
        if (4 == mode) {
            if (distance == 0) return 0;
            float speed = duration / (distance / 1e3f);
            return (int) speed;
        } else if (3 == mode) {
            if (duration == 0) return 0;
            float speed = distance / (duration / (float) 3600);
            return (int) speed;
        }
        return defaultSpeed;
    }
}
