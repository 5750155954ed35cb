/*
 * Stores and queries a user's health and activity data in a SQLite database through one greenDAO
 * session. The data covers daily steps and their segments, sports, sleep, heart rate, stress,
 * blood readings, minute, GPS and Rri samples, alarms, devices, users, goals, notices and game
 * scores. A single instance is reached through getInstance, and its constructor opens the database
 * before any query can run. Many reads scope rows to the id from getCurrentUserId, which prefers
 * the CURRENT_MEMBER_USER_ID preference and falls back to CURRENT_USER_ID. Most save methods first
 * look a row up by its natural key and then insert, update or skip, so a caller can hand in the
 * same reading more than once. Device writes serialize on interned string literals used as locks.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dorlebex.hitfitpro.common.db.AlarmDao;
import com.dorlebex.hitfitpro.common.db.BloodDao;
import com.dorlebex.hitfitpro.common.db.DailyStepsDao;
import com.dorlebex.hitfitpro.common.db.DailyStepsSegmentDao;
import com.dorlebex.hitfitpro.common.db.DaoMaster;
import com.dorlebex.hitfitpro.common.db.DaoSession;
import com.dorlebex.hitfitpro.common.db.DeviceConfigDao;
import com.dorlebex.hitfitpro.common.db.DeviceDao;
import com.dorlebex.hitfitpro.common.db.GameScoreDao;
import com.dorlebex.hitfitpro.common.db.GoalDao;
import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.common.db.HealthGpsDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HealthMinDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HealthRriDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HeartRateDao;
import com.dorlebex.hitfitpro.common.db.NoticeDao;
import com.dorlebex.hitfitpro.common.db.SleepDao;
import com.dorlebex.hitfitpro.common.db.SleepSegmentDao;
import com.dorlebex.hitfitpro.common.db.SportDao;
import com.dorlebex.hitfitpro.common.db.SportSegmentDao;
import com.dorlebex.hitfitpro.common.db.StressDao;
import com.dorlebex.hitfitpro.common.db.UserDao;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.data.model.GameScoreSummary;
import app.db.entity.AlarmRecord;
import app.db.entity.BloodRecord;
import app.db.entity.DailyGoal;
import app.db.entity.DailyStepsSegment;
import app.db.entity.DailySummary;
import app.db.entity.DeviceConfig;
import app.db.entity.DeviceInfo;
import app.db.entity.GameRecord;
import app.db.entity.HealthGpsRecord;
import app.db.entity.HealthMinRecord;
import app.db.entity.HealthRriRecord;
import app.db.entity.HeartRateRecord;
import app.db.entity.NoticeRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.db.entity.StressRecord;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataManager {
    /**
     * Created by the first getInstance call and reused after that; every method below reaches the
     * database through this one object's session.
     */
    public static DataManager instance;
    /**
     * Set by initDatabase; each DAO call in this class goes through it, so it must be non-null
     * before any query, which the constructor ensures.
     */
    public DaoSession daoSession;

    /**
     * Builds its own DaoSession on "dorlebex.db". The helper and db calls and the ContentValues
     * have no effect on it.
     */
    public DataManager() {
        HitFitApplication.getInstance().getHelper();
        HitFitApplication.getInstance().getDb();
        ContentValues values = new ContentValues();
        // 数据库初始化
        initDatabase(HitFitApplication.getInstance());
    }

    /**
     * Returns the shared instance, constructing it, and so opening the database, on the first call
     * only.
     */
    public static DataManager getInstance() {
        if (null == instance) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Writes the record back only when it already has a primary key; a record without an id is
     * ignored rather than inserted.
     */
    public void updateSport(SportRecord healthExerciseData) {
        Long id = healthExerciseData.getId();
        if (id != null) {
            daoSession.getSportDao().update(healthExerciseData);
        }
    }

    /**
     * Returns an empty list when no current user exists.
     */
    public List<String> getSleepDates() {
        UserInfo mainUser = getCurrentUser();
        List<String> days = new ArrayList<>();
        if (mainUser == null) {
            return days;
        }
        // Grouping by date yields each date once, and only rows whose total_time is above zero
        // count, for the current user only.
        String rawQuery = "select date from ht_sleep where user_id=? and total_time>0 group by date";
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        return days;
    }

    /**
     * The user's 200 most recently updated daily rows.
     */
    public List<DailySummary> getDailyStepsList(String userId) {
        return daoSession.getDailyStepsDao().queryBuilder().where(DailyStepsDao.Properties.UserId.eq(userId))
                .orderDesc(DailyStepsDao.Properties.UpdateTime).limit(200).build().list();
    }

    /**
     * All segments of one sleep record, in the order the database returns them.
     */
    public List<SleepSegment> getSleepSegmentsBySleepId(Long sleepId) {
        return daoSession.getSleepSegmentDao().queryBuilder().where(SleepSegmentDao.Properties.SleepId.eq(sleepId))
                .build().list();
    }

    /**
     * If several rows share the user and date, the most recently updated one is returned; the
     * limit of one keeps unique() to a single row.
     */
    public DailySummary getDailyStepsByDate(String userId, String date) {
        return daoSession.getDailyStepsDao().queryBuilder().where(DailyStepsDao.Properties.UserId.eq(userId))
                .where(DailyStepsDao.Properties.Date.eq(date)).orderDesc(DailyStepsDao.Properties.UpdateTime).limit(1)
                .build().unique();
    }

    /**
     * Exact match on sleep id and both segment bounds; saveSleepSegment uses it to detect an
     * already stored segment.
     */
    public SleepSegment getSleepSegment(Long sleepId, int startTime, int endTime) {
        return daoSession.getSleepSegmentDao().queryBuilder().where(SleepSegmentDao.Properties.SleepId.eq(sleepId))
                .where(SleepSegmentDao.Properties.StartTime.eq(startTime))
                .where(SleepSegmentDao.Properties.EndTime.eq(endTime)).limit(1).build().unique();
    }

    /**
     * Rows with UploadId 0 count as not yet uploaded; at most the 30 most recently updated are
     * returned, so older pending rows wait for a later call.
     */
    public List<DailySummary> getUnuploadedDailySteps(String userId) {
        return daoSession.getDailyStepsDao().queryBuilder()
                .where(DailyStepsDao.Properties.UserId.eq(userId))
                .where(DailyStepsDao.Properties.UploadId.eq(0))
                .orderDesc(DailyStepsDao.Properties.UpdateTime).limit(30).build().list();
    }

    /**
     * The GROUP BY rides inside the raw where text, so the SQL becomes user_id = ? GROUP BY
     * start_time followed by the ORDER BY, giving one row per start time, newest first.
     */
    public List<SportRecord> getSportsGroupedByStart(String userId) {
        return daoSession.getSportDao().queryBuilder()
                .orderDesc(SportDao.Properties.StartTime).where(new WhereCondition.StringCondition(" user_id = ? GROUP BY start_time", String.valueOf(userId))).build().list();
    }

    public List<String> getStepDates() {
        UserInfo mainUser = getCurrentUser();
        List<String> days = new ArrayList<>();
        if (mainUser == null) {
            return days;
        }
        // Same pattern as getSleepDates: one entry per date with a positive step total for the
        // current user, and an empty list when no user is found.
        String rawQuery = "select date from ht_daily where user_id=? and total_steps>0 group by date";
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        return days;
    }

    public SportRecord getSportById(long id) {
        return daoSession.getSportDao().queryBuilder().where(SportDao.Properties.Id.eq(id))
                .limit(1).build().unique();
    }

    /**
     * Upsert keyed on user and date. An existing row gets the four totals and a fresh updateTime
     * but keeps its id and createTime; otherwise the incoming object is inserted with both
     * timestamps set to now. The row id is returned either way.
     */
    public long saveDailySteps(DailySummary daily) {
        DailySummary getDaily = getDailyStepsByDate(daily.getUserId(), daily.getDate());
        long id;
        long now = Calendar.getInstance().getTimeInMillis();
        if (getDaily != null) {
            getDaily.setTotalSteps(daily.getTotalSteps());
            getDaily.setTotalCalorie(daily.getTotalCalorie());
            getDaily.setTotalDistance(daily.getTotalDistance());
            getDaily.setTotalActiveTime(daily.getTotalActiveTime());
            getDaily.setUpdateTime(now);
            daoSession.getDailyStepsDao().update(getDaily);
            id = getDaily.getId();
        } else {
            daily.setUpdateTime(now);
            daily.setCreateTime(now);
            id = daoSession.getDailyStepsDao().insert(daily);
        }
        return id;
    }

    /**
     * insertOrReplace returns the row id; a null config writes nothing and yields 0.
     */
    public long saveDeviceConfig(DeviceConfig deviceConfig) {
        if (deviceConfig != null) {
            return daoSession.getDeviceConfigDao().insertOrReplace(deviceConfig);
        }
        return 0;
    }

    public void deleteDailySteps(DailySummary daily) {
        daoSession.getDailyStepsDao().delete(daily);
    }

    /**
     * Returns the entity's id after the update; the row must already exist for the update to match
     * it.
     */
    public long updateDailySteps(DailySummary daily) {
        daoSession.getDailyStepsDao().update(daily);
        return daily.getId();
    }

    public DeviceConfig getDeviceConfig(String deviceId) {
        UserInfo mainUser = getCurrentUser();

        // A current user must exist, because its id is read without a null check; the config is
        // matched on both the device id and that user.
        return daoSession.getDeviceConfigDao().queryBuilder()
                .where(DeviceConfigDao.Properties.DeviceId.eq(deviceId))
                .where(DeviceConfigDao.Properties.UserId.eq(mainUser.getUserId())).limit(1).build().unique();
    }

    /**
     * Segments are matched on daily id plus start and end minute. A new segment is inserted with a
     * null id so the database assigns one; a matched segment is updated only when a count differs,
     * and its updateTime is left unchanged.
     */
    public void saveDailyStepsSegment(DailyStepsSegment seg) {
        DailyStepsSegment getSeg = getDailyStepsSegment(seg.getDailyId(),
                seg.getStartTime(), seg.getEndTime());
        if (getSeg == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            seg.setUpdateTime(now);
            seg.setCreateTime(now);
            seg.setId(null);
            daoSession.getDailyStepsSegmentDao().insert(seg);
        } else {
            // flag stays true while all three counts match; any difference clears it, copies the
            // new value, and triggers the single update below.
            boolean flag = true;
            if (getSeg.getStepsCount() != seg.getStepsCount()) {
                flag = false;
                getSeg.setStepsCount(seg.getStepsCount());
            }
            if (getSeg.getCalorieCount() != seg.getCalorieCount()) {
                flag = false;
                getSeg.setCalorieCount(seg.getCalorieCount());
            }
            if (getSeg.getDistanceCount() != seg.getDistanceCount()) {
                flag = false;
                getSeg.setDistanceCount(seg.getDistanceCount());
            }
            if (!flag) {
                daoSession.getDailyStepsSegmentDao().update(getSeg);
            }
        }
    }

    /**
     * Averages one daily column over the given dates for the current user. index picks the column
     * in select order: 0 total_steps, 1 total_calorie, 2 total_distance. Zero values are skipped
     * and do not count toward the divisor.
     */
    public float averageDailyValues(List<String> dates, int index) {
        String mainUserId = getCurrentUserId();
        float value = 0.0f;
        int count = 0;
        String rawQuery = "select total_steps,total_calorie,total_distance from ht_daily where (";
        List<String> args = new ArrayList<>();
        // Builds the OR chain. dates must not be empty, because the closing parenthesis and the
        // user clause are appended only with the last date. Two dates give where (date=? or
        // date=?) and user_id = ? with args [d1, d2, userId].
        for (int i = 0; i < dates.size(); i++) {
            if (i == dates.size() - 1) {
                rawQuery = rawQuery + "date=?) and  user_id = ?";
                args.add(String.valueOf(dates.get(i)));
                args.add(mainUserId);
            } else {
                rawQuery = rawQuery + "date=? or ";
                args.add(String.valueOf(dates.get(i)));
            }
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            if (cursor.getInt(index) != 0) {
                value += cursor.getInt(index);
                count++;
            }
        }
        cursor.close();
        // Example: values 1000, 0 and 3000 give value 4000 and count 2, so 2000 is returned; all
        // zeros return 0.
        if (count == 0) {
            return 0.0f;
        }
        return value / count;
    }

    /**
     * Exact match on user, start and end time, the key saveSport uses to avoid duplicates.
     */
    public SportRecord getSportByUserAndTime(String userId, long startTime, long endTime) {
        return daoSession.getSportDao().queryBuilder()
                .where(new WhereCondition.StringCondition(" user_id = ?", String.valueOf(userId)))
                .where(SportDao.Properties.StartTime.eq(startTime))
                .where(SportDao.Properties.EndTime.eq(endTime))
                .limit(1)
                .build().unique();
    }

    /**
     * Sports are matched by user plus exact start and end time. A new row is inserted only when
     * both deviceId and userId are non-empty. In every other case the matched record's id is
     * returned, or 0 when there is no matched record.
     */
    public Long saveSport(SportRecord healthExerciseData) {
        SportRecord record = getSportByUserAndTime(healthExerciseData.getUserId(),
                healthExerciseData.getStartTime(), healthExerciseData.getEndTime());
        String userId = healthExerciseData.getUserId();
        String deviceId = healthExerciseData.getDeviceId();
        if (record == null && deviceId != null && userId != null && !StringUtils.isEmpty(deviceId)
                && !StringUtils.isEmpty(userId)) {
            long now = Calendar.getInstance().getTimeInMillis();
            healthExerciseData.setUserId(userId);
            healthExerciseData.setDeviceId(deviceId);
            healthExerciseData.setUpdateTime(now);
            healthExerciseData.setCreateTime(now);
            // Clearing the id makes insert assign a fresh primary key, which is the value
            // returned.
            healthExerciseData.setId(null);
            return daoSession.getSportDao().insert(healthExerciseData);
        }
        // When no matching record exists and the ids are empty, nothing is saved and 0 is returned.
        return record == null ? 0L : record.getId();
    }

    /**
     * Loads the row first, so an id with no row is a no-op.
     */
    public void deleteSport(long sportId) {
        SportRecord record = daoSession.getSportDao().queryBuilder().where(SportDao.Properties.Id.eq(sportId)).limit(1)
                .build().unique();
        if (record != null) {
            daoSession.getSportDao().delete(record);
        }
    }

    /**
     * type 0 keeps only sports whose DeviceId is not PHONE, type 1 only PHONE, and any other value
     * applies no device filter. Rows with a null DeviceId match neither filter, by SQL's NULL
     * comparison rules. A current user must exist. The newest start time wins.
     */
    public SportRecord getLatestSport(int type) {
        UserInfo mainUser = getCurrentUser();

        QueryBuilder<SportRecord> builder = daoSession.getSportDao().queryBuilder()
                .where(new WhereCondition.StringCondition(" user_id = ?", mainUser.getUserId()));
        if (type == 0){
            builder.where(SportDao.Properties.DeviceId.notEq("PHONE"));
        }else if (type == 1){
            builder.where(SportDao.Properties.DeviceId.eq("PHONE"));
        }
        builder.limit(1).orderDesc(SportDao.Properties.StartTime);
        return builder.build().unique();
    }

    /**
     * Rows are matched on the Date column against the time argument together with the user id,
     * newest start first.
     */
    public List<SportRecord> getSportsByDate(String userId, String date, String time) {
        return daoSession.getSportDao().queryBuilder()
                .where(SportDao.Properties.Date.eq(time))
                .where(SportDao.Properties.UserId.eq(userId))
                .orderDesc(SportDao.Properties.StartTime).build().list();
    }

    /**
     * True when at least one segment of the sport has a non-zero latitude or longitude; the
     * whereOr is ANDed with the sport id condition.
     */
    public boolean hasValidSportSegment(long sportId) {
        SportSegment segment = daoSession.getSportSegmentDao().queryBuilder()
                .where(SportSegmentDao.Properties.SportId.eq(sportId))
                .whereOr(SportSegmentDao.Properties.Latitude.notEq(0), SportSegmentDao.Properties.Longitude.notEq(0))
                .limit(1).build().unique();
        return segment != null;
    }

    /**
     * All step segments of one daily row, unsorted.
     */
    public List<DailyStepsSegment> listDailyStepsSegments(long id) {
        return daoSession.getDailyStepsSegmentDao().queryBuilder().where(DailyStepsSegmentDao.Properties.DailyId.eq(id)).list();
    }

    public DailyStepsSegment getDailyStepsSegment(long dailyId, int startTime, int endTime) {
        return daoSession.getDailyStepsSegmentDao().queryBuilder()
                .where(DailyStepsSegmentDao.Properties.DailyId.eq(dailyId))
                .where(DailyStepsSegmentDao.Properties.StartTime.eq(startTime))
                .where(DailyStepsSegmentDao.Properties.EndTime.eq(endTime))
                .limit(1).build().unique();
    }

    /**
     * Spreads each segment's value over the hours it covers, in proportion to the minutes it
     * spends in each hour. dataType 0 uses steps, 1 calories, anything else distance. The list
     * always has 24 entries, all 0 when there are no segments.
     */
    public List<Float> getHourlyValues(long dailyId, int dataType) {
        List<DailyStepsSegment> list = listDailyStepsSegments(dailyId);
        List<Float> hourlyData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourlyData.add(0.0f);
        }
        if (list == null || list.size() == 0) {
            return hourlyData;
        }

        for (DailyStepsSegment item : list) {
            //minute
            int startTime = item.getStartTime();
            int endTime = item.getEndTime();
            float curValue;
            if (dataType == 0) {
                curValue = (float) item.getStepsCount();
            } else if (dataType == 1) {
                curValue = item.getCalorieCount();
            } else {
                curValue = (float) item.getDistanceCount();
            }
            int startH = startTime / 60;
            int endH = endTime / 60;
            // Segments that start or end at or past minute 1440 are dropped entirely, which also
            // keeps endH within the 24 slots.
            if (startTime >= 24 * 60 || endTime >= 24 * 60) {
                continue;
            }
            int deltaTime = item.getEndTime() - item.getStartTime();
            // A zero-length segment puts its whole value in its start hour.
            if (deltaTime == 0) {
                hourlyData.set(startH, hourlyData.get(startH) + curValue);
            } else {
                // 按分钟平均分摊到各小时
                float speed = (1.0f * curValue) / (float) (item.getEndTime() - item.getStartTime());
                for (int i = startH; i <= endH; i++) {
                    float finalYValue = hourlyData.get(i);
                    if (i == startH) {
                        if (i == endH) {
                            finalYValue += curValue;
                        } else {
                            finalYValue += ((i + 1) * 60 - startTime) * speed;
                        }
                    } else if (i == endH) {
                        finalYValue += (endTime - 60 * i) * speed;
                    } else {
                        finalYValue += 60 * speed;
                    }
                    hourlyData.set(i, finalYValue);
                }
            }
        }
        return hourlyData;
    }

    /**
     * Removes only the user row; rows in other tables for this user stay, unlike in
     * deleteCurrentUserData.
     */
    public void deleteUser(UserInfo healthUser) {
        daoSession.getUserDao().delete(healthUser);
    }

    /**
     * Segments are matched on sport id and delta timestamp. A match is overwritten with every
     * field of the incoming object, keeping the stored sport id and key; no match inserts it with
     * a database-assigned key and both timestamps set to now.
     */
    public void saveSportSegment(SportSegment sportSegment) {
        SportSegment getSeg = getSportSegment(sportSegment.getSportId(), sportSegment.getDeltaTimestamp());
        if (getSeg == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            sportSegment.setUpdateTime(now);
            sportSegment.setCreateTime(now);
            sportSegment.setSportSegId(null);
            daoSession.getSportSegmentDao().insert(sportSegment);
        } else {
            sportSegment.setSportId(getSeg.getSportId());
            sportSegment.setSportSegId(getSeg.getSportSegId());
            daoSession.getSportSegmentDao().update(sportSegment);
        }
    }

    public SportSegment getSportSegment(long sportId, long time) {
        return daoSession.getSportSegmentDao().queryBuilder()
                .where(SportSegmentDao.Properties.SportId.eq(sportId))
                .where(SportSegmentDao.Properties.DeltaTimestamp.eq(time))
                .limit(1).build().unique();
    }

    public List<SportSegment> listSportSegments(long id) {
        return daoSession.getSportSegmentDao().queryBuilder().where(SportSegmentDao.Properties.SportId.eq(id)).build().list();
    }

    /**
     * Removes every segment of one daily row; the id is a long, so the concatenated SQL holds only
     * a number.
     */
    public void deleteDailySegments(long id) {
        daoSession.getDatabase().execSQL("delete from ht_daily_segment where daily_id =" + id);
    }

    /**
     * Same query building, column choice and non-empty dates precondition as averageDailyValues,
     * but returns the plain sum of the non-zero values: 1000, 0 and 3000 give 4000.
     */
    public float sumDailyValues(List<String> dates, int index) {
        String mainUserId = getCurrentUserId();
        float sum = 0.0f;
        int count = 0;
        String rawQuery = "select total_steps,total_calorie,total_distance from ht_daily where (";
        List<String> args = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            if (i == dates.size() - 1) {
                rawQuery = rawQuery + "date=?) and  user_id = ?";
                args.add(String.valueOf(dates.get(i)));
                args.add(mainUserId);
            } else {
                rawQuery = rawQuery + "date=? or ";
                args.add(String.valueOf(dates.get(i)));
            }
        }
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            if (cursor.getInt(index) != 0) {
                sum += cursor.getInt(index);
                count++;
            }
        }
        cursor.close();
        if (count == 0) {
            return 0.0f;
        }
        return sum;
    }

    /**
     * Returns null without querying when either id is empty; otherwise the single row for that
     * user and device.
     */
    public DeviceInfo getDevice(String deviceId, String userId) {
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(userId)) {
            return null;
        }
        return daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.DeviceId.eq(deviceId)).limit(1).build().unique();
    }

    /**
     * Non-dynamic stress readings of the current user whose Date text lies between startDate and
     * endDate inclusive, in ascending date order; negative stress values are excluded.
     */
    public List<StressRecord> getStressList(String day, String startDate, String endDate) {
        String mainUserId = getCurrentUserId();
        return daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(mainUserId))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .where(StressDao.Properties.Date.ge(startDate))
                .where(StressDao.Properties.Date.le(endDate))
                .where(StressDao.Properties.Stress.ge(0))
                .orderAsc(StressDao.Properties.Date).build().list();
    }

    /**
     * All devices by ascending DId; nextDeviceId relies on this order to find the largest DId.
     */
    public List<DeviceInfo> listDevices() {
        return daoSession.getDeviceDao().queryBuilder().orderAsc(DeviceDao.Properties.DId).build().list();
    }

    /**
     * Sums the segment columns of one daily row into a map. Values read from the cursor are
     * Integer except TOTAL_CAL, which is a Float; the fallback below stores Integer 0 for every
     * key, so a caller reading TOTAL_CAL must accept either type.
     */
    public HashMap getDailyTotals(String dailyId) {
        HashMap hashMap = new HashMap<>();
        Cursor cursor = daoSession.getDatabase().rawQuery("select sum(active_time),sum(steps_count),sum(calorie_count),sum(distance_count) from ht_daily_segment"
                + " where daily_id = ? ", new String[]{dailyId});
        while (cursor.moveToNext()) {
            hashMap.put("TOTAL_SPORT_TIME", cursor.getInt(0));
            hashMap.put("TOTAL_STEPS", cursor.getInt(1));
            hashMap.put("TOTAL_CAL", cursor.getFloat(2));
            hashMap.put("TOTAL_DISTANCE", cursor.getInt(3));
        }
        cursor.close();
        // Filled only when the cursor produced no row at all.
        if (hashMap.size() == 0) {
            hashMap.put("TOTAL_SPORT_TIME", 0);
            hashMap.put("TOTAL_STEPS", 0);
            hashMap.put("TOTAL_CAL", 0);
            hashMap.put("TOTAL_DISTANCE", 0);
        }
        return hashMap;
    }

    /**
     * Per-column maxima over all daily rows of the current user, keyed HIGH_STEPS, HIGH_CAL and
     * HIGH_DISTANCE, with the same Integer and Float mix as getDailyTotals.
     */
    public HashMap getHighestTotals() {
        String mainUserId = getCurrentUserId();
        HashMap hashMap = new HashMap<>();
        String rawQuery = "select Max(total_steps),Max(total_calorie),Max(total_distance) from ht_daily where user_id = ?";
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUserId});
        while (cursor.moveToNext()) {
            hashMap.put("HIGH_STEPS", cursor.getInt(0));
            hashMap.put("HIGH_CAL", cursor.getFloat(1));
            hashMap.put("HIGH_DISTANCE", cursor.getInt(2));
        }
        cursor.close();
        if (hashMap.size() == 0) {
            hashMap.put("HIGH_STEPS", 0);
            hashMap.put("HIGH_CAL", 0);
            hashMap.put("HIGH_DISTANCE", 0);
        }
        return hashMap;
    }

    /**
     * Concatenating with an empty string turns a null field into the text null, so a null field
     * matches only rows storing that text. A match needs the same user, device and date among
     * non-dynamic readings.
     */
    public StressRecord findStress(StressRecord stress) {
        String date = "" + stress.getDate();
        String userId = "" + stress.getUserId();
        String deviceId = "" + stress.getDeviceId();
        return daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.DeviceId.eq(deviceId))
                .where(StressDao.Properties.Date.eq(date))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .limit(1).build().unique();
    }

    /**
     * Insert-only: an existing reading with the same key is left untouched, even if the new value
     * differs.
     */
    public void saveStress(StressRecord stress) {
        if (findStress(stress) == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            stress.setUpdateTime(now);
            stress.setCreateTime(now);
            stress.setStressId(null);
            daoSession.getStressDao().insert(stress);
        }
    }

    public StressRecord getLatestStress(String time) {
        String mainUserId = getCurrentUserId();
        // The argument is replaced with the current moment, so the result is the most recently
        // updated non-dynamic reading dated no later than now. Comparing Date as text works
        // because yyyy-MM-dd HH:mm:ss sorts in time order.
        time = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        return daoSession.getStressDao().queryBuilder().where(StressDao.Properties.UserId.eq(mainUserId))
                .where(StressDao.Properties.Date.le(time))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .orderDesc(StressDao.Properties.UpdateTime)
                .limit(1).build().unique();
    }

    /**
     * Picks the day's earliest non-negative, non-dynamic reading by SecondsOfTime for the current
     * user's id, within 00:00:00 to 23:59:59 of date.
     */
    public StressRecord getStressOfDay(String userId, String date) {
        String mainUserId = getCurrentUserId();
        String start = date + " 00:00:00";
        String end = date + " 23:59:59";
        return daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(mainUserId))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .where(StressDao.Properties.Date.ge(start)).where(StressDao.Properties.Date.le(end))
                .where(StressDao.Properties.Stress.ge(0))
                .orderAsc(StressDao.Properties.SecondsOfTime).limit(1).build().unique();
    }

    /**
     * The user's 200 most recently updated devices.
     */
    public List<DeviceInfo> listDevicesByUser(String userId) {
        return daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(userId))
                .orderDesc(DeviceDao.Properties.UpdateTime).limit(200).build().list();
    }

    /**
     * 游客用户
     */
    public UserInfo getTouristUser() {
        // query.list() runs the query, and the loop calls it again and iterates that second
        // result. A user matches when its account contains tourist: or its id equals
        // PrefKeys.TOURIST; the first match wins.
        Query<UserInfo> query = daoSession.getUserDao().queryBuilder().build();
        if (query.list() != null) {
            for (UserInfo userEntity : query.list()) {
                if ((!StringUtils.isEmpty(userEntity.getAccount()) && userEntity.getAccount().contains("tourist:"))
                        || userEntity.getUserId().equals(PrefKeys.TOURIST)) {
                    return userEntity;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the member id stored under CURRENT_MEMBER_USER_ID, then the main id from
     * getStoredUserId; the result is an empty string when neither preference is set.
     */
    public String getCurrentUserId() {
        HitFitApplication application = HitFitApplication.getInstance();
        String userId = PrefsUtils.getString2(application,
                "CURRENT_MEMBER_USER_ID", "");
        if (StringUtils.isEmpty(userId)) {
            userId = getStoredUserId();
        }
        return userId;
    }

    /**
     * Null when no user row has that id.
     */
    public UserInfo getCurrentUser() {
        String userId = getCurrentUserId();
        UserInfo user = getUserById(userId);
        return user;
    }

    /**
     * Unlike getCurrentUser, this reads only CURRENT_USER_ID and falls back to PrefKeys.TOURIST
     * instead of an empty id.
     */
    public UserInfo getMainUser() {
        // 当前用户的uid
        HitFitApplication application = HitFitApplication.getInstance();
        String userId = PrefsUtils.getString2(application, "CURRENT_USER_ID", "");
        if (StringUtils.isEmpty(userId)) {
            userId = PrefKeys.TOURIST;
        }
        Log.d("DataManager", "getMainUser: " + userId);
        return getUserById(userId);
    }

    /**
     * Opens the writable database dorlebex.db through the upgrade helper and points daoSession at
     * a new session on it; calling it again swaps in another session.
     */
    public final void initDatabase(Context context) {
        GreenDaoUpGradeHelper helper = new GreenDaoUpGradeHelper(context, "dorlebex.db", null);
        Database database = helper.getWritableDb();
        daoSession = (new DaoMaster(database)).newSession();
    }

    /**
     * Collects the user's own bound device first, then the bound device of each member whose
     * MemberId is userId, in query order. An unknown user gives an empty list, and users without a
     * bound device add nothing.
     */
    public List<DeviceInfo> listBoundDevicesForUser(String userId) {
        List<DeviceInfo> result = new ArrayList<>();
        UserInfo user = getUserById(userId);
        if (user != null) {
            DeviceInfo bindDevice = getBoundDeviceByUser(user.getUserId());
            if (bindDevice != null) {
                result.add(bindDevice);
            }

            List<UserInfo> members = listMembers(userId);
            for (UserInfo member : members) {
                DeviceInfo memberBindDevice = getInstance().getBoundDeviceByUser(member.getUserId());
                if (memberBindDevice != null) {
                    result.add(memberBindDevice);
                }
            }
        }
        return result;
    }

    public DeviceInfo getBoundDevice() {
        // The literal DATA_LOCK is interned, so this block and rebindDevice serialize on the same
        // object, and a device is not read here while it is being deleted and reinserted there.
        synchronized ("DATA_LOCK") {
            String uid = getCurrentUserId();
            if (!StringUtils.isEmpty(uid)) {
                DeviceInfo device = getBoundDeviceByUser(uid);
                // A bound row with an empty device id and an empty name is deleted and reported as
                // no device; one with an empty id but a name is returned as is.
                if (device != null && StringUtils.isEmpty(device.getDeviceId())) {
                    if (StringUtils.isEmpty(device.getDeviceName())) {
                        device.setBindStatus(false);
                        daoSession.getDeviceDao().delete(device);
                        device = null;
                    }
                }
                return device;
            }
        }
        // Reached only when no current user id is set.
        return null;
    }

    /**
     * Returns one more than the DId of the last device in ascending DId order, treating a null DId
     * as 0, or 0 when there are no devices. With DIds 0, 1 and 4 the result is 5.
     */
    public final long nextDeviceId() {
        List<DeviceInfo> list = listDevices();
        long dId = 0;
        if (list != null && list.size() > 0) {
            DeviceInfo createDevice = list.get(list.size() - 1);
            Long ddId = createDevice.getDId();
            dId = (ddId == null ? 0 : ddId) + 1;
        }
        return dId;
    }

    /**
     * insertOrReplace is keyed by the user's primary key, so saving an existing user overwrites
     * it; returns the row id, or 0 for null.
     */
    public long saveUser(UserInfo user) {
        if (user != null) {
            return daoSession.getUserDao().insertOrReplace(user);
        }
        return 0;
    }

    public UserInfo getUserByAccount(String account) {
        return daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Account.eq(account)).limit(1).build()
                .unique();
    }

    /**
     * Loads by primary key, which is the user id string.
     */
    public UserInfo getUserById(String userId) {
        return daoSession.getUserDao().load(userId);
    }

    /**
     * Users whose MemberId equals userId, returned as a raw List of UserInfo.
     */
    public List listMembers(String userId) {
        return daoSession.getUserDao().queryBuilder().where(UserDao.Properties.MemberId.eq(userId)).build().list();
    }

    public void saveAlarm(AlarmRecord healthAlarm) {
        daoSession.getAlarmDao().insertOrReplace(healthAlarm);
    }

    public void deleteAlarm(long id) {
        daoSession.getAlarmDao().deleteByKey(id);
    }

    /**
     * Returns up to 10 alarms of type 1, or 5 of any other type, for the current user, oldest
     * created first. Enabled alarms whose repeat is 0000000 and that are past their next trigger
     * are switched off and saved, and the same objects in the returned list show that change.
     */
    public List<AlarmRecord> loadAlarms(int type) {
        String mainUserId = getCurrentUserId();
        WatchController.getInstance().getDeviceId();
        QueryBuilder<AlarmRecord> builder;
        if (type == 1) {
            builder = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(mainUserId))
                    .limit(10).where(AlarmDao.Properties.AlarmType.eq(type)).orderAsc(AlarmDao.Properties.CreateTime);

        } else {
            builder = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(mainUserId))
                    .where(AlarmDao.Properties.AlarmType.eq(type)).limit(5).orderAsc(AlarmDao.Properties.CreateTime);
        }
        List<AlarmRecord> alarms = builder.build().list();
        if (alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).getRepeat().equals("0000000") && alarms.get(i).getStatus()) {
                    if (isAlarmDue(alarms.get(i))){
                        AlarmRecord alarm = alarms.get(i);
                        alarm.setStatus(false);
                        // The stored updateTime becomes the creation time rather than now, and
                        // that is the base isAlarmDue measures from on later calls.
                        alarm.setUpdateTime(alarm.getCreateTime());
                        saveAlarm(alarm);
                    }
                }
            }
        }
        return alarms;
    }

    /**
     * Same switch-off pass as loadAlarms, but ordered by ReminderTime; rows are selected by the id
     * from getCurrentUserId.
     */
    public List<AlarmRecord> listAlarmsByType(String mainUserId, int type) {
        String mainUserId2 = getCurrentUserId();
        QueryBuilder<AlarmRecord> builder;
        if (type == 1) {
            builder = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(mainUserId2))
                    .where(AlarmDao.Properties.AlarmType.eq(type)).limit(10).orderAsc(AlarmDao.Properties.ReminderTime);
        } else {
            builder = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(mainUserId2))
                    .where(AlarmDao.Properties.AlarmType.eq(type)).limit(5).orderAsc(AlarmDao.Properties.ReminderTime);
        }
        List<AlarmRecord> alarms = builder.build().list();
        //不重复且已开启的闹钟，过了下一次触发时间后，就把状态设置成false
        if (alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).getRepeat().equals("0000000") && alarms.get(i).getStatus()) {
                    if (isAlarmDue(alarms.get(i))){
                        AlarmRecord alarm = alarms.get(i);
                        alarm.setStatus(false);
                        alarm.setUpdateTime(alarm.getCreateTime());
                        saveAlarm(alarm);
                    }
                }
            }
        }
        return alarms;
    }

    /**
     * All type 1 alarms of the current user, with no limit, oldest update first, and without the
     * switch-off pass.
     */
    public List<AlarmRecord> listAlarms() {
        String mainUserId = getCurrentUserId();
        return daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(mainUserId))
                .where(AlarmDao.Properties.AlarmType.eq(1)).orderAsc(AlarmDao.Properties.UpdateTime).build().list();
    }

    /**
     * Treats reminderTime as seconds after midnight and finds the first moment after updateTime
     * whose clock time matches it; the alarm is due once now is past that moment.
     */
    public final boolean isAlarmDue(AlarmRecord alarmRecord){
        long timeReminder =alarmRecord .getReminderTime();
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(alarmRecord.getUpdateTime());
        int curH = calendar.get(Calendar.HOUR_OF_DAY);
        int curM = calendar.get(Calendar.MINUTE);
        // Clock time of updateTime in seconds after midnight, from the default time zone's hour
        // and minute; seconds are dropped, so 08:00:45 gives 28800.
        long curT = curH * 3600 + curM * 60;
        // 下一次触发时间
        long nextAlarmTime = 0;
        // 如果更新时刻大于等于设置时间，那么就从第二天的设置时间开始
        if (curT >= timeReminder) {
            // Example: updated at 08:00 (curT 28800) with reminder 07:30 (27000) gives update +
            // 86400000 - 1800000, which is 07:30 the next day.
            nextAlarmTime = alarmRecord.getUpdateTime() + 24 * 60 * 60 * 1000 - (curT - timeReminder) * 1000;// 下一次的闹钟触发时间
        } else {
            // Example: updated at 08:00 (curT 28800) with reminder 09:00 (32400) gives update +
            // 3600000, which is 09:00 the same day.
            nextAlarmTime = alarmRecord.getUpdateTime() + (timeReminder - curT) * 1000;// 下一次的闹钟触发时间
        }
        long realyTime = System.currentTimeMillis();
        // Strictly later: at exactly the trigger moment the alarm is not yet due.
        if (realyTime > nextAlarmTime) {
            return true;
        }
        return false;
    }

    /**
     * The record with the highest MinOfDay for one date, user and device.
     */
    public HealthMinRecord getLatestMinuteData(String date, String mainUserId, String deviceId) {
        return daoSession.getHealthMinDataBeanDao().queryBuilder()
                .where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(mainUserId))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .limit(1).build().unique();
    }

    /**
     * Matches rows on either date whose seq equals startSeq or endSeq, not the seqs between them:
     * with startSeq 3 and endSeq 9 only seq 3 and 9 rows come back, from both dates, for the
     * current user and the device.
     */
    public List<HealthMinRecord> getMinuteDataBySeq(String startDate, String endDate, String deviceId, int startSeq, int endSeq) {
        return daoSession.getHealthMinDataBeanDao().queryBuilder()
                .whereOr(HealthMinDataBeanDao.Properties.Date.eq(startDate), HealthMinDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthMinDataBeanDao.Properties.Seq.eq(startSeq), HealthMinDataBeanDao.Properties.Seq.eq(endSeq))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay).build().list();
    }

    /**
     * All minute rows of one day for the current user and device, latest minute first.
     */
    public List<HealthMinRecord> getMinuteData(String date, String deviceId) {
        return daoSession.getHealthMinDataBeanDao().queryBuilder().where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay).build().list();
    }

    public List<HealthMinRecord> listMinuteData(String date, String userId, String deviceId) {
        // 查询结果未使用，始终返回 null
        daoSession.getHealthMinDataBeanDao().queryBuilder().where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay).build().list();
        return null;
    }

    /**
     * Deletes every segment of one sleep record; the numeric id is concatenated into the SQL.
     */
    public void deleteSleepSegments(long id) {
        daoSession.getDatabase().execSQL("delete from ht_sleep_segment where sleep_id =" + id);
    }

    /**
     * Insert-only, keyed on sleep id plus start and end: a segment without a sleep id is skipped,
     * and one already stored is left as it is.
     */
    public void saveSleepSegment(SleepSegment sleepSegment) {
        if (sleepSegment.getSleepId() == null) {
            return;
        }
        SleepSegment getSeg = getSleepSegment(sleepSegment.getSleepId(), sleepSegment.getStartTime(),
                sleepSegment.getEndTime());
        if (getSeg == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            sleepSegment.setUpdateTime(now);
            sleepSegment.setCreateTime(now);
            sleepSegment.setSleepSegId(null);
            daoSession.getSleepSegmentDao().insert(sleepSegment);
        }
    }

    /**
     * Keeps one sleep record per user and date, replacing it only when the incoming total time is
     * at least the stored one: with 400 stored, incoming 380 keeps the row and incoming 420
     * overwrites it. The stored id is returned in both cases, and 0 when the stored row has no id.
     */
    public long saveSleep(SleepRecord sleep) {
        SleepRecord getSleep = getSleepByUserAndDate(sleep.getUserId(), sleep.getDate());
        long id;
        if (getSleep == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            sleep.setUpdateTime(now);
            sleep.setCreateTime(now);
            sleep.setSleepId(null);
            id = daoSession.getSleepDao().insert(sleep);
        } else if (getSleep.getSleepId() != null) {
            id = getSleep.getSleepId();
            if (getSleep.getTotalTime() <= sleep.getTotalTime()) {
                sleep.setSleepId(getSleep.getSleepId());
                // The update writes every field of the incoming object, including its createTime
                // and updateTime as they stand.
                daoSession.getSleepDao().update(sleep);
            }
        } else {
            id = 0;
        }
        return id;
    }

    public void deleteSleep(SleepRecord healthSleep) {
        daoSession.getSleepDao().delete(healthSleep);
    }

    /**
     * The one sleep row of a user and date, the key saveSleep relies on.
     */
    public SleepRecord getSleepByUserAndDate(String userId, String date) {
        return daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.UserId.eq(userId))
                .where(SleepDao.Properties.Date.eq(date))
                .limit(1).build().unique();
    }

    /**
     * Same as getSleepByUserAndDate for the current user.
     */
    public SleepRecord getSleepByDate(String date) {
        String mainUserId = getCurrentUserId();
        return daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.UserId.eq(mainUserId))
                .where(SleepDao.Properties.Date.eq(date))
                .limit(1).build().unique();
    }

    /**
     * Up to 200 rows in database order.
     */
    public List<SleepRecord> listSleepsByUser(String userId) {
        return daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.UserId.eq(userId))
                .limit(200).build().list();
    }

    /**
     * The points whose time lies between startTime and endTime.
     */
    public List<HealthGpsRecord> getGpsData(long startTime, long endTime, String deviceId) {
        // Both bounds are inclusive and the two conditions are ANDed; rows are limited to the
        // current user and device and sorted by Index, highest first.
        return daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .where(HealthGpsDataBeanDao.Properties.Time.le(endTime), HealthGpsDataBeanDao.Properties.Time.ge(startTime))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index).build().list();
    }

    /**
     * Same endpoint-only matching as getMinuteDataBySeq, applied to Index: rows with Index
     * startSeq or endSeq on either date.
     */
    public List<HealthGpsRecord> getGpsDataByDates(String startDate, String endDate, String deviceId, int startSeq, int endSeq) {
        return daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .whereOr(HealthGpsDataBeanDao.Properties.Date.eq(startDate), HealthGpsDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthGpsDataBeanDao.Properties.Index.eq(startSeq), HealthGpsDataBeanDao.Properties.Index.eq(endSeq))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index).build().list();
    }

    /**
     * 不存在相同记录时才保存，避免数据重复。
     */
    public void saveGpsData(HealthGpsRecord healthGpsDataBean) {
        // The duplicate key is date, user id, device id and index; a repeat is dropped, not
        // merged.
        HealthGpsRecord gpsData = getGpsData2(healthGpsDataBean.getDate(), healthGpsDataBean.getUserId(), healthGpsDataBean.getDeviceId(), healthGpsDataBean.getIndex());
        if (gpsData == null) {
            daoSession.getHealthGpsDataBeanDao().insert(healthGpsDataBean);
        }
    }

    public final HealthGpsRecord getGpsData2(String date, String userId, String deviceId, int index) {
        return daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .where(HealthGpsDataBeanDao.Properties.Date.eq(date))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(userId))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthGpsDataBeanDao.Properties.Index.eq(index))
                .limit(1).build().unique();
    }

    /**
     * Rri records key the user on the Uid column, not UserId.
     */
    public final HealthRriRecord getRriData(String date, String userId, String deviceId, int seq) {
        return daoSession.getHealthRriDataBeanDao().queryBuilder().where(HealthRriDataBeanDao.Properties.Date.eq(date))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(userId))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthRriDataBeanDao.Properties.Seq.eq(seq))
                .limit(1).build().unique();
    }

    /**
     * 不存在相同记录时才保存，避免数据重复。
     */
    public void saveRriData(HealthRriRecord healthRriDataBean) {
        // The duplicate key is date, Uid, device id and seq.
        if (getRriData(healthRriDataBean.getDate(), healthRriDataBean.getUid(), healthRriDataBean.getDeviceId(), healthRriDataBean.getSeq()) == null) {
            daoSession.getHealthRriDataBeanDao().insert(healthRriDataBean);
        }
    }

    /**
     * Endpoint-only seq matching like getMinuteDataBySeq, newest TimeStamp first.
     */
    public List<HealthRriRecord> getRriData(String startDate, String endDate, String deviceId, int startSeq, int endSeq) {
        return daoSession.getHealthRriDataBeanDao().queryBuilder()
                .whereOr(HealthRriDataBeanDao.Properties.Date.eq(startDate), HealthRriDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(getCurrentUserId()))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthRriDataBeanDao.Properties.Seq.eq(startSeq), HealthRriDataBeanDao.Properties.Seq.eq(endSeq))
                .orderDesc(HealthRriDataBeanDao.Properties.TimeStamp).build().list();
    }

    /**
     * The newest record by TimeStamp for one date, user and device.
     */
    public HealthRriRecord getLatestRriData(String date, String userId, String deviceId) {
        return daoSession.getHealthRriDataBeanDao().queryBuilder().where(HealthRriDataBeanDao.Properties.Date.eq(date))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(userId))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthRriDataBeanDao.Properties.TimeStamp).limit(1).build().unique();
    }

    /**
     * 不存在相同记录时才保存，避免数据重复。
     */
    public void saveMinuteData(HealthMinRecord healthMinDataBean) {
        // The duplicate key is date, user id, device id and seq.
        HealthMinRecord minuteData = getMinuteData2(healthMinDataBean.getDate(), healthMinDataBean.getUserId(), healthMinDataBean.getDeviceId(), healthMinDataBean.getSeq());
        if (minuteData == null) {
            daoSession.getHealthMinDataBeanDao().insert(healthMinDataBean);
        }
    }

    public final HealthMinRecord getMinuteData2(String date, String userId, String deviceId, int seq) {
        return daoSession.getHealthMinDataBeanDao().queryBuilder()
                .where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(userId))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthMinDataBeanDao.Properties.Seq.eq(seq))
                .limit(1).build().unique();
    }

    /**
     * Rows with an empty Value are skipped; a NULL Value fails the notEq test in SQL, so it is
     * skipped too.
     */
    public List<BloodRecord> listBloodByUser(String userId) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(userId))
                .orderDesc(BloodDao.Properties.CreateTime).where(BloodDao.Properties.Value.notEq("")).build().list();
    }

    /**
     * The 100 newest non-empty readings of the current user for one measure type.
     */
    public List<BloodRecord> listBloodByMeasureType(int measureType) {
        String mainUserId = getCurrentUserId();
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(mainUserId))
                .where(BloodDao.Properties.MeasureType.eq(measureType))
                .where(BloodDao.Properties.Value.notEq(""))
                .orderDesc(BloodDao.Properties.CreateTime).limit(100).build().list();
    }

    /**
     * Type 2 readings created within start and end inclusive, newest first.
     */
    public List<BloodRecord> listBloodInRange(long start, long end) {
        String mainUserId = getCurrentUserId();
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(mainUserId))
                .where(BloodDao.Properties.CreateTime.le(end), BloodDao.Properties.CreateTime.ge(start))
                .where(BloodDao.Properties.Value.notEq(""))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime).build().list();
    }

    /**
     * Newest non-empty type 2 reading in the range; where the Value condition sits in the chain
     * does not change the query.
     */
    public BloodRecord getBloodOfType2InRange(long start, long end) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(end)).where(BloodDao.Properties.CreateTime.ge(start))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime)
                .where(BloodDao.Properties.Value.notEq(""))
                .limit(1).build().unique();
    }

    public BloodRecord getBloodOfType1InRange(long start, long end) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(end)).where(BloodDao.Properties.CreateTime.ge(start))
                .where(BloodDao.Properties.Type.eq(1))
                .where(BloodDao.Properties.Value.notEq(""))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    /**
     * Unlike the type 1 and type 2 lookups, rows with an empty Value are included.
     */
    public BloodRecord getBloodOfType3InRange(long start, long end) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(end)).where(BloodDao.Properties.CreateTime.ge(start))
                .where(BloodDao.Properties.Type.eq(3))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    /**
     * Non-empty type 3 readings of one date, oldest first.
     */
    public List<BloodRecord> listBloodOfType3OnDate(String date) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(3))
                .where(BloodDao.Properties.Date.eq(date))
                .where(BloodDao.Properties.Value.notEq(""))
                .orderAsc(BloodDao.Properties.CreateTime).build().list();
    }

    /**
     * Newest type 3 reading of the current user, empty values included.
     */
    public BloodRecord getLatestBloodOfType3() {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(3))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    /**
     * Non-empty type 1 readings in the inclusive range, oldest first.
     */
    public List<BloodRecord> listBloodOfType1InRange(long start, long end) {
        String mainUserId = getCurrentUserId();
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(mainUserId))
                .where(BloodDao.Properties.CreateTime.le(end), BloodDao.Properties.CreateTime.ge(start))
                .where(BloodDao.Properties.Type.eq(1))
                .where(BloodDao.Properties.Value.notEq(""))
                .orderAsc(BloodDao.Properties.CreateTime).build().list();
    }

    /**
     * Newest type 1 reading of any given user id, empty values included.
     */
    public BloodRecord getLatestBloodOfType1(String mainUserId) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(mainUserId))
                .where(BloodDao.Properties.Type.eq(1))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public BloodRecord getLatestValidBlood() {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(2))
                .where(BloodDao.Properties.Value.notEq(""))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public BloodRecord getLatestValidBloodOfUser(String mainUserId) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(mainUserId))
                .where(BloodDao.Properties.Value.notEq(""))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public void updateBlood(BloodRecord healthBlood) {
        daoSession.getBloodDao().update(healthBlood);
    }

    /**
     * A reading counts as stored when a row has the same user, type and createTime; the value
     * itself is not compared.
     */
    public boolean existsBlood(BloodRecord item) {
        BloodRecord bloodRecord = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(item.getUserId()))
                .where(BloodDao.Properties.Type.eq(item.getType()))
                .where(BloodDao.Properties.CreateTime.eq(item.getCreateTime()))
                .limit(1).build().unique();

        return bloodRecord != null;
    }

    /**
     * Known readings are skipped; otherwise insertOrReplace inserts, replacing only on a primary
     * key collision.
     */
    public void saveBlood(BloodRecord healthBlood) {
        if (!existsBlood(healthBlood)) {
            daoSession.getBloodDao().insertOrReplace(healthBlood);
        }
    }

    /**
     * insertOrReplace: a device whose key is not yet stored is inserted, and a stored one has its
     * whole row rewritten.
     */
    public void updateDevice(DeviceInfo healthDevice) {
        daoSession.getDeviceDao().insertOrReplace(healthDevice);
    }

    public void saveNotice(NoticeRecord notice) {
        daoSession.getNoticeDao().insertOrReplace(notice);
    }

    /**
     * The user's notices (push messages and surveys), newest first.
     */
    public List<NoticeRecord> getNotices(String userId) {
        return daoSession.getNoticeDao().queryBuilder().where(NoticeDao.Properties.UserId.eq(userId))
                .orderDesc(NoticeDao.Properties.CreateTime).build().list();
    }

    /**
     * Deletes every notice whose Type is 1, for all users, one entity at a time.
     */
    public void deleteNotices(int position) {
        List<NoticeRecord> list = daoSession.getNoticeDao().queryBuilder().where(NoticeDao.Properties.Type.eq(1))
                .build().list();
        for (NoticeRecord healthNotice : list) {
            daoSession.getNoticeDao().delete(healthNotice);
        }
    }

    /**
     * Copies the current goal's id onto the new goal, so insertOrReplace overwrites it instead of
     * adding a second type 1 goal; without a current goal the new goal is stored under its own id.
     */
    public void saveGoal(DailyGoal goal) {
        DailyGoal getGoal = getCurrentGoal();
        if (getGoal != null) {
            goal.setGoalId(getGoal.getGoalId());
        }
        daoSession.getGoalDao().insertOrReplace(goal);
    }

    /**
     * The current user's newest type 1 goal by UpdateTime.
     */
    public DailyGoal getCurrentGoal() {
        String mainUserId = getCurrentUserId();
        return daoSession.getGoalDao().queryBuilder().where(GoalDao.Properties.GoalType.eq(1))
                .where(GoalDao.Properties.UserId.eq(mainUserId))
                .limit(1).orderDesc(GoalDao.Properties.UpdateTime).build().unique();
    }

    /**
     * Insert-only, like saveStress: a reading with the same user, device and date as an existing
     * non-dynamic one is dropped.
     */
    public void saveHeartRate(HeartRateRecord healthHeartRate) {
        HeartRateRecord foundRecord = findHeartRate(healthHeartRate);
        if (foundRecord == null) {
            long now = Calendar.getInstance().getTimeInMillis();
            healthHeartRate.setUpdateTime(now);
            healthHeartRate.setCreateTime(now);
            healthHeartRate.setHeartRateId(null);
            daoSession.getHeartRateDao().insert(healthHeartRate);
        }
    }

    public void updateHeartRate(HeartRateRecord healthHeartRate) {
        daoSession.getHeartRateDao().update(healthHeartRate);
    }

    /**
     * The user's 1000 oldest readings by creation time.
     */
    public List<HeartRateRecord> listHeartRates(String userId) {
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .orderAsc(HeartRateDao.Properties.CreateTime).limit(1000).build().list();
    }

    /**
     * The current user's 100 newest readings with MeasureType 1.
     */
    public List<HeartRateRecord> listMeasuredHeartRates() {
        String mainUserId = getCurrentUserId();
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(mainUserId))
                .where(HeartRateDao.Properties.MeasureType.eq(1))
                .orderDesc(HeartRateDao.Properties.CreateTime).limit(100).build().list();
    }

    /**
     * Same shape as getStressList: non-dynamic, non-negative readings of the current user within
     * the inclusive Date text range, ascending.
     */
    public List<HeartRateRecord> getHeartRateList(String day, String startDate, String endDate) {
        String mainUserId = getCurrentUserId();
        return daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(mainUserId))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .where(HeartRateDao.Properties.Date.ge(startDate))
                .where(HeartRateDao.Properties.Date.le(endDate))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.Date).build().list();
    }

    public HeartRateRecord getLatestHeartRate(String time) {
        String mainUserId = getCurrentUserId();
        // The upper Date bound is the current moment as yyyy-MM-dd HH:mm:ss; the result is the
        // newest non-dynamic reading at or before it, by UpdateTime.
        String date = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(mainUserId))
                .where(HeartRateDao.Properties.Date.le(date))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .orderDesc(HeartRateDao.Properties.UpdateTime).limit(1).build().unique();
    }

    /**
     * The day's latest reading by SecondsOfTime for the current user; for today the range ends at
     * now rather than 23:59:59, so readings dated later today are left out.
     */
    public HeartRateRecord getHeartRateOfDay(String userId, String date) {
        String mainUserId = getCurrentUserId();
        String start = date + " 00:00:00";
        String end = date + " 23:59:59";
        String dateNow = DateUtils.getTodayDate();
        if (date.equals(dateNow)) {
            end = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        return daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(mainUserId))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .where(HeartRateDao.Properties.Date.ge(start)).where(HeartRateDao.Properties.Date.le(end))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderDesc(HeartRateDao.Properties.SecondsOfTime).limit(1).build().unique();
    }

    /**
     * Same null-to-text rule and key as findStress, applied to heart rates.
     */
    public HeartRateRecord findHeartRate(HeartRateRecord heartRate) {
        String date = heartRate.getDate() + "";
        String userId = heartRate.getUserId() + "";
        String deviceId = heartRate.getDeviceId() + "";
        return daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.DeviceId.eq(deviceId))
                .where(HeartRateDao.Properties.Date.eq(date))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .limit(1).build().unique();
    }

    public long updateSleep(SleepRecord sleep) {
        daoSession.getSleepDao().update(sleep);
        return sleep.getSleepId();
    }

    public void saveDevice(DeviceInfo healthDevice) {
        // Lock_device is a different object from DATA_LOCK, so this block can run alongside
        // getBoundDevice; rebindDevice, called inside, then takes DATA_LOCK as well, always after
        // this one.
        synchronized ("Lock_device") {
            DeviceInfo deviceInfo = getDevice(healthDevice.getDeviceId(),
                    healthDevice.getUserId());
            if (deviceInfo == null) {
                // getDevice also returns null for empty ids, so this check is what keeps such
                // devices from being stored.
                if (StringUtils.isEmpty(healthDevice.getUserId())
                        || StringUtils.isEmpty(healthDevice.getDeviceId())) {
                    return;
                }
                healthDevice.setDId(nextDeviceId());
                daoSession.getDeviceDao().insertOrReplace(healthDevice);
            } else {
                rebindDevice(healthDevice);
            }
        }
    }

    /**
     * First row of the user with BindStatus true; if several are bound, which one comes back
     * depends on database order.
     */
    public DeviceInfo getBoundDeviceByUser(String userId) {
        return daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.BindStatus.eq(true))
                .limit(1).build().unique();
    }

    /**
     * Deletes every row for the device and user pair and inserts the given object with a fresh
     * DId; with an empty id nothing is deleted but the insert still happens.
     */
    public void rebindDevice(DeviceInfo healthDevice) {
        synchronized ("DATA_LOCK") {
            List<DeviceInfo> list = listDevicesByIdAndUser(healthDevice.getDeviceId(), healthDevice.getUserId());
            if (list != null) {
                for (DeviceInfo d : list) {
                    daoSession.getDeviceDao().delete(d);
                }
            }
            // nextDeviceId runs after the deletes, so if a removed row held the largest DId, the
            // new row takes that same number.
            healthDevice.setDId(nextDeviceId());
            daoSession.getDeviceDao().insertOrReplace(healthDevice);
        }
    }

    /**
     * Each bound device of the user is marked unbound and rewritten through rebindDevice, so it
     * ends up with a new DId.
     */
    public void unbindDevices(String userId) {
        List<DeviceInfo> list = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.BindStatus.eq(true)).build().list();
        if (list != null && list.size() > 0) {
            for (DeviceInfo device : list) {
                device.setBindStatus(false);
                rebindDevice(device);
            }
        }
    }

    /**
     * Null for empty ids; otherwise every row for the pair, duplicates included.
     */
    public List<DeviceInfo> listDevicesByIdAndUser(String deviceId, String userId) {
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(userId)) {
            return null;
        }
        return daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId)).where(DeviceDao.Properties.DeviceId.eq(deviceId)).build().list();
    }

    /**
     * The main user id from CURRENT_USER_ID, or an empty string.
     */
    public String getStoredUserId() {
        HitFitApplication application = HitFitApplication.getInstance();
        String uid = PrefsUtils.getString2(application, "CURRENT_USER_ID", "");
        if (!StringUtils.isEmpty(uid)) {
            return uid;
        }
        return "";
    }

    /**
     * Stored only if no row matches all six fields compared in findGameScore.
     */
    public void saveGameScore(GameRecord gameScore) {
        if (findGameScore(gameScore) == null) {
            daoSession.getGameScoreDao().insertOrReplace(gameScore);
        }
    }

    public void updateGameScore(GameRecord gameScore) {
        daoSession.getGameScoreDao().update(gameScore);
    }

    /**
     * Highest score of one type for the current user, which must exist; type is an int, so
     * concatenating it yields a numeric literal. Stays 0 if the cursor yields no row.
     */
    public int getMaxScore(int type) {
        UserInfo mainUser = getCurrentUser();
        String rawQuery = "select max(score) from ht_game_score where user_id=? and type=" + type;
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        int maxScore = 0;
        while (cursor.moveToNext()) {
            maxScore = cursor.getInt(0);
        }
        cursor.close();
        return maxScore;
    }

    public void deleteCurrentUserData() {
        // Deletes the main user's rows from each listed table; the id comes from CURRENT_USER_ID
        // or falls back to PrefKeys.TOURIST, not from the member preference.
        UserInfo mainUser = getMainUser();
        if (mainUser != null) {
            Object[] args = new Object[]{mainUser.getUserId()};
            daoSession.getDatabase().execSQL("delete from ht_user where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_achieve where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_alarm where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_blood where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_daily where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_device where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_game_score where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_goal where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_heart_rate where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_notice where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_sleep where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_sport where user_id=?", args);
        }
    }

    public List<GameScoreSummary> listGameScores() {
        List<GameScoreSummary> list = new ArrayList<>();
        UserInfo mainUser = getCurrentUser();

        // For each date and type, max(score) picks the best score, and SQLite takes the other bare
        // columns from the row holding that maximum. Only groups whose row has upload_id 0 and a
        // non-zero score within the window are returned.
        String rawQuery = "select max(score),date,type,user_id,upload_id,game_id from ht_game_score where user_id=?"
                + " group by date,type";

        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        while (cursor.moveToNext()) {
            long uploadId = cursor.getLong(4);
            int type = normalizeType(cursor.getInt(2));
            if (uploadId == 0) {
                GameScoreSummary item = new GameScoreSummary();
                item.setDate(cursor.getString(1));
                item.setScore(cursor.getInt(0));
                item.setWebId(mainUser.getWebId());
                item.setType(type);
                item.setGameId(cursor.getLong(5));
                // The window is 30 × 86,400,000 = 2,592,000,000 ms; Math.abs lets dates up to 30
                // days ahead pass as well.
                long millis = DateUtils.parseDateToMillis(item.getDate());
                long current = System.currentTimeMillis();
                // 只保留最近 30 天内的记录
                if (Math.abs(current - millis) <= 2592000000L && item.getScore() != 0) {
                    list.add(item);
                }
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 日期范围内的最高分数
     */
    public int getTodayMaxScore(int type) {
        // start is the first returned date's millisecond value and end is the last date plus
        // 86,399,999 ms, its final millisecond. The bounds are strict, so a score created exactly
        // at start is not counted. A current user must exist.
        List<String> days = DateUtils.getWeekDates(DateUtils.getTodayDate(), "yyyy-MM-dd");
        long start = DateUtils.parseDateToMillis(days.get(0));
        long end = DateUtils.parseDateToMillis(days.get(days.size() - 1)) + 24 * 3600 * 1000 - 1;
        UserInfo mainUser = getCurrentUser();

        String rawQuery = "select max(score) from ht_game_score where user_id=?"
                + " and type=" + type + " and create_time>" + start + " and create_time<" + end;
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        int maxScore = 0;
        while (cursor.moveToNext()) {
            maxScore = cursor.getInt(0);
        }
        cursor.close();
        return maxScore;
    }

    /**
     * Identity mapping; listGameScores passes each type through it unchanged.
     */
    public final int normalizeType(int type) {
        return type;
    }

    public GameRecord getGameScoreById(long id) {
        return daoSession.getGameScoreDao().queryBuilder().where(GameScoreDao.Properties.Id.eq(id)).limit(1)
                .build().unique();
    }

    public List<String> getBloodDates(int type) {
        UserInfo mainUser = getCurrentUser();

        List<String> days = new ArrayList<>();
        if (mainUser == null) {
            return days;
        }
        // strftime trims each Date value to yyyy-MM-dd, so readings of one day group into a single
        // entry of the given type for the current user.
        String rawQuery = "select strftime('%Y-%m-%d',date) from ht_blood where user_id=?"
                + " and type=" + type + "  group by strftime('%Y-%m-%d',date)";
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        return days;
    }

    public List<String> getHeartRateDates() {
        UserInfo mainUser = getCurrentUser();

        List<String> days = new ArrayList<>();
        if (mainUser == null) {
            return days;
        }
        // Same day grouping as getBloodDates, counting only positive heart rates.
        String rawQuery = "select strftime('%Y-%m-%d',date) from ht_heart_rate where user_id=?"
                + " and heartrate>0 group by " +
                "strftime('%Y-%m-%d',date)";
        Cursor cursor = daoSession.getDatabase().rawQuery(rawQuery, new String[]{mainUser.getUserId()});
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        return days;
    }

    /**
     * Empty string when no user has that id.
     */
    public String getWebIdByUserId(String userId) {
        UserInfo user = getUserById(userId);
        if (user != null) {
            return user.getWebId();
        }
        return "";
    }

    /**
     * Goes through getBoundDevice, so it can delete a bound row with no id and no name as a side
     * effect.
     */
    public String getCurrentDeviceId() {
        DeviceInfo device = getBoundDevice();
        if (device != null) {
            return device.getDeviceId();
        }
        return "";
    }

    /**
     * Returns [average, max, min, middle] of the day's non-negative, non-dynamic readings for the
     * current user. The list is sorted by heart rate, so index 0 is the minimum and the last is
     * the maximum. For 60, 70, 80, 90: sum 300, average 75, max 90, min 60, and list.size() / 2 =
     * 2 picks 80. With no readings all four stay 0.
     */
    public int[] getHeartRateStats(String date) {
        int average = 0;
        int[] array = new int[4];
        String userId = getCurrentUserId();
        String start = date + " 00:00:00";
        String end = date + " 23:59:59";
        List<HeartRateRecord> list = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .where(HeartRateDao.Properties.Date.ge(start)).where(HeartRateDao.Properties.Date.le(end))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.HeartRate).build().list();
        int sum = 0;
        int count = 0;
        for (HeartRateRecord healthHeartRate : list) {
            sum += healthHeartRate.getHeartRate();
            count++;
        }
        try {
            // Integer division truncates: readings 60 and 61 average to 60.
            average = count > 0 ? sum / count : 0;
            array[0] = average;
            if (list.size() > 0) {
                array[2] = list.get(0).getHeartRate();
                array[1] = list.get(list.size() - 1).getHeartRate();
                array[3] = list.get(list.size() / 2).getHeartRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Matches a score on date, user, device, creation time, score and type; all six must be equal.
     */
    public final GameRecord findGameScore(GameRecord gameScore) {
        return daoSession.getGameScoreDao().queryBuilder()
                .where(GameScoreDao.Properties.Date.eq(gameScore.getDate()))
                .where(GameScoreDao.Properties.UserId.eq(gameScore.getUserId()))
                .where(GameScoreDao.Properties.DeviceId.eq(gameScore.getDeviceId()))
                .where(GameScoreDao.Properties.CreateTime.eq(gameScore.getCreateTime()))
                .where(GameScoreDao.Properties.Score.eq(gameScore.getScore()))
                .where(GameScoreDao.Properties.Type.eq(gameScore.getType()))
                .limit(1).build().unique();
    }
}
