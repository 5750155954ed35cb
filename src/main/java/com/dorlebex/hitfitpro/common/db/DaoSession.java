/*
 * Builds one set of DAOs over a single Database for one session and keeps them for the life of the
 * session. The constructor first copies every DaoConfig from the master's map and sets up an
 * identity scope of the requested type on each copy. It then builds each DAO on its own copy, with
 * this session as owner, and registers each entity class with its DAO. Through that registration,
 * the generic methods of AbstractDaoSession find the right table for an object. The getters hand
 * out the DAOs built once in the constructor.
 */
package com.dorlebex.hitfitpro.common.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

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
import app.db.entity.MedalRecord;
import app.db.entity.NoticeRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.db.entity.StressRecord;
import app.db.entity.UserInfo;

/**
 * Holds one DAO per table of "dorlebex.db". The table ht_achieve (MedalRecord) is reached only
 * through the session's generic methods and raw SQL, so its DAO has no getter.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * There is one config per table, assigned once in the constructor; each is a copy, so settings
     * made here do not reach the master's daoConfigMap.
     */
    private final DaoConfig achieveDaoConfig;
    private final DaoConfig alarmDaoConfig;
    private final DaoConfig bloodDaoConfig;
    private final DaoConfig dailyStepsDaoConfig;
    private final DaoConfig dailyStepsSegmentDaoConfig;
    private final DaoConfig deviceConfigDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig gameScoreDaoConfig;
    private final DaoConfig goalDaoConfig;
    private final DaoConfig healthGpsDataBeanDaoConfig;
    private final DaoConfig healthMinDataBeanDaoConfig;
    private final DaoConfig healthRriDataBeanDaoConfig;
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig sleepSegmentDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig sportSegmentDaoConfig;
    private final DaoConfig stressDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * Each DAO is built on the matching config above and keeps this session as its owner.
     */
    private final AchieveDao achieveDao;
    private final AlarmDao alarmDao;
    private final BloodDao bloodDao;
    private final DailyStepsDao dailyStepsDao;
    private final DailyStepsSegmentDao dailyStepsSegmentDao;
    private final DeviceConfigDao deviceConfigDao;
    private final DeviceDao deviceDao;
    private final GameScoreDao gameScoreDao;
    private final GoalDao goalDao;
    private final HealthGpsDataBeanDao healthGpsDataBeanDao;
    private final HealthMinDataBeanDao healthMinDataBeanDao;
    private final HealthRriDataBeanDao healthRriDataBeanDao;
    private final HeartRateDao heartRateDao;
    private final NoticeDao noticeDao;
    private final SleepDao sleepDao;
    private final SleepSegmentDao sleepSegmentDao;
    private final SportDao sportDao;
    private final SportSegmentDao sportSegmentDao;
    private final StressDao stressDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Every DAO in this session runs its statements on this one Database.
        super(db);

        // clone() gives the session its own DaoConfig instance, so initIdentityScope changes only
        // this copy. A missing map entry makes get return null, and clone() then throws
        // NullPointerException.
        achieveDaoConfig = daoConfigMap.get(AchieveDao.class).clone();
        achieveDaoConfig.initIdentityScope(type);

        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        bloodDaoConfig = daoConfigMap.get(BloodDao.class).clone();
        bloodDaoConfig.initIdentityScope(type);

        dailyStepsDaoConfig = daoConfigMap.get(DailyStepsDao.class).clone();
        dailyStepsDaoConfig.initIdentityScope(type);

        dailyStepsSegmentDaoConfig = daoConfigMap.get(DailyStepsSegmentDao.class).clone();
        dailyStepsSegmentDaoConfig.initIdentityScope(type);

        deviceConfigDaoConfig = daoConfigMap.get(DeviceConfigDao.class).clone();
        deviceConfigDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        gameScoreDaoConfig = daoConfigMap.get(GameScoreDao.class).clone();
        gameScoreDaoConfig.initIdentityScope(type);

        goalDaoConfig = daoConfigMap.get(GoalDao.class).clone();
        goalDaoConfig.initIdentityScope(type);

        healthGpsDataBeanDaoConfig = daoConfigMap.get(HealthGpsDataBeanDao.class).clone();
        healthGpsDataBeanDaoConfig.initIdentityScope(type);

        healthMinDataBeanDaoConfig = daoConfigMap.get(HealthMinDataBeanDao.class).clone();
        healthMinDataBeanDaoConfig.initIdentityScope(type);

        healthRriDataBeanDaoConfig = daoConfigMap.get(HealthRriDataBeanDao.class).clone();
        healthRriDataBeanDaoConfig.initIdentityScope(type);

        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        sleepSegmentDaoConfig = daoConfigMap.get(SleepSegmentDao.class).clone();
        sleepSegmentDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        sportSegmentDaoConfig = daoConfigMap.get(SportSegmentDao.class).clone();
        sportSegmentDaoConfig.initIdentityScope(type);

        stressDaoConfig = daoConfigMap.get(StressDao.class).clone();
        stressDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs are initialised, because each DAO takes its
        // identity scope from the config it receives.
        achieveDao = new AchieveDao(achieveDaoConfig, this);

        alarmDao = new AlarmDao(alarmDaoConfig, this);

        bloodDao = new BloodDao(bloodDaoConfig, this);

        dailyStepsDao = new DailyStepsDao(dailyStepsDaoConfig, this);

        dailyStepsSegmentDao = new DailyStepsSegmentDao(dailyStepsSegmentDaoConfig, this);

        deviceConfigDao = new DeviceConfigDao(deviceConfigDaoConfig, this);

        deviceDao = new DeviceDao(deviceDaoConfig, this);

        gameScoreDao = new GameScoreDao(gameScoreDaoConfig, this);

        goalDao = new GoalDao(goalDaoConfig, this);

        healthGpsDataBeanDao = new HealthGpsDataBeanDao(healthGpsDataBeanDaoConfig, this);

        healthMinDataBeanDao = new HealthMinDataBeanDao(healthMinDataBeanDaoConfig, this);

        healthRriDataBeanDao = new HealthRriDataBeanDao(healthRriDataBeanDaoConfig, this);

        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);

        noticeDao = new NoticeDao(noticeDaoConfig, this);

        sleepDao = new SleepDao(sleepDaoConfig, this);

        sleepSegmentDao = new SleepSegmentDao(sleepSegmentDaoConfig, this);

        sportDao = new SportDao(sportDaoConfig, this);

        sportSegmentDao = new SportSegmentDao(sportSegmentDaoConfig, this);

        stressDao = new StressDao(stressDaoConfig, this);

        userDao = new UserDao(userDaoConfig, this);

        // Maps each entity class to its DAO. For example, insert(dailySummary) on this session
        // looks up DailySummary.class, reaches dailyStepsDao and writes to ht_daily; an entity
        // class that is not listed here cannot be handled by those generic methods.
        registerDao(MedalRecord.class, achieveDao);
        registerDao(AlarmRecord.class, alarmDao);
        registerDao(BloodRecord.class, bloodDao);
        registerDao(DailySummary.class, dailyStepsDao);
        registerDao(DailyStepsSegment.class, dailyStepsSegmentDao);
        registerDao(DeviceConfig.class, deviceConfigDao);
        registerDao(DeviceInfo.class, deviceDao);
        registerDao(GameRecord.class, gameScoreDao);
        registerDao(DailyGoal.class, goalDao);
        registerDao(HealthGpsRecord.class, healthGpsDataBeanDao);
        registerDao(HealthMinRecord.class, healthMinDataBeanDao);
        registerDao(HealthRriRecord.class, healthRriDataBeanDao);
        registerDao(HeartRateRecord.class, heartRateDao);
        registerDao(NoticeRecord.class, noticeDao);
        registerDao(SleepRecord.class, sleepDao);
        registerDao(SleepSegment.class, sleepSegmentDao);
        registerDao(SportRecord.class, sportDao);
        registerDao(SportSegment.class, sportSegmentDao);
        registerDao(StressRecord.class, stressDao);
        registerDao(UserInfo.class, userDao);
    }

    /**
     * Every call returns the same DAO instance, which is tied to this session's identity scope.
     */
    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public BloodDao getBloodDao() {
        return bloodDao;
    }

    /**
     * This DAO writes ht_daily; the segment rows that carry a daily_id value are read and written
     * through getDailyStepsSegmentDao.
     */
    public DailyStepsDao getDailyStepsDao() {
        return dailyStepsDao;
    }

    public DailyStepsSegmentDao getDailyStepsSegmentDao() {
        return dailyStepsSegmentDao;
    }

    /**
     * This DAO reads and writes ht_device_config through DeviceConfigDao.
     */
    public DeviceConfigDao getDeviceConfigDao() {
        return deviceConfigDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public GameScoreDao getGameScoreDao() {
        return gameScoreDao;
    }

    public GoalDao getGoalDao() {
        return goalDao;
    }

    public HealthGpsDataBeanDao getHealthGpsDataBeanDao() {
        return healthGpsDataBeanDao;
    }

    public HealthMinDataBeanDao getHealthMinDataBeanDao() {
        return healthMinDataBeanDao;
    }

    public HealthRriDataBeanDao getHealthRriDataBeanDao() {
        return healthRriDataBeanDao;
    }

    /**
     * Returns heartRateDao, which is registered for HeartRateRecord above.
     */
    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public SleepSegmentDao getSleepSegmentDao() {
        return sleepSegmentDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public SportSegmentDao getSportSegmentDao() {
        return sportSegmentDao;
    }

    public StressDao getStressDao() {
        return stressDao;
    }

    /**
     * Returns userDao, which is registered for UserInfo. Like every getter here, it returns the
     * instance built in the constructor rather than a new one.
     */
    public UserDao getUserDao() {
        return userDao;
    }

}
