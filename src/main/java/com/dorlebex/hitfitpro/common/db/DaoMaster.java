/*
 * Holds the list of the twenty DAO classes of schema version 1. It can create or drop all of their
 * tables, and it opens sessions that share one Database. The constructor registers each DAO class,
 * which builds a per-class DaoConfig into daoConfigMap, and newSession passes that map to
 * DaoSession. OpenHelper connects this schema to SQLiteOpenHelper by creating every table when the
 * database is new. createAllTables, dropAllTables and the constructor name the same twenty DAOs in
 * the same order.
 */
package com.dorlebex.hitfitpro.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version {@value #SCHEMA_VERSION}): knows all DAOs and the tables of "dorlebex.db".
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value goes to both AbstractDaoMaster and OpenHelper. Raising it makes SQLiteOpenHelper
     * call onUpgrade when an existing database with a lower version is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE. OpenHelper.onCreate calls this method inside the
        // transaction that SQLiteOpenHelper opens around onCreate, so a failure there leaves no
        // partial schema.
        AchieveDao.createTable(db, ifNotExists);
        AlarmDao.createTable(db, ifNotExists);
        BloodDao.createTable(db, ifNotExists);
        DailyStepsDao.createTable(db, ifNotExists);
        DailyStepsSegmentDao.createTable(db, ifNotExists);
        DeviceConfigDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        GameScoreDao.createTable(db, ifNotExists);
        GoalDao.createTable(db, ifNotExists);
        HealthGpsDataBeanDao.createTable(db, ifNotExists);
        HealthMinDataBeanDao.createTable(db, ifNotExists);
        HealthRriDataBeanDao.createTable(db, ifNotExists);
        HeartRateDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        SleepDao.createTable(db, ifNotExists);
        SleepSegmentDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        SportSegmentDao.createTable(db, ifNotExists);
        StressDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, the first missing table throws and stops the sequence, so the
        // tables listed after it are not dropped.
        AchieveDao.dropTable(db, ifExists);
        AlarmDao.dropTable(db, ifExists);
        BloodDao.dropTable(db, ifExists);
        DailyStepsDao.dropTable(db, ifExists);
        DailyStepsSegmentDao.dropTable(db, ifExists);
        DeviceConfigDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        GameScoreDao.dropTable(db, ifExists);
        GoalDao.dropTable(db, ifExists);
        HealthGpsDataBeanDao.dropTable(db, ifExists);
        HealthMinDataBeanDao.dropTable(db, ifExists);
        HealthRriDataBeanDao.dropTable(db, ifExists);
        HeartRateDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
        SleepDao.dropTable(db, ifExists);
        SleepSegmentDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        SportSegmentDao.dropTable(db, ifExists);
        StressDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap. If a DAO is left
     * out here, the DaoSession constructor's daoConfigMap.get(...).clone() throws
     * NullPointerException for it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AchieveDao.class);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(BloodDao.class);
        registerDaoClass(DailyStepsDao.class);
        registerDaoClass(DailyStepsSegmentDao.class);
        registerDaoClass(DeviceConfigDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(GameScoreDao.class);
        registerDaoClass(GoalDao.class);
        registerDaoClass(HealthGpsDataBeanDao.class);
        registerDaoClass(HealthMinDataBeanDao.class);
        registerDaoClass(HealthRriDataBeanDao.class);
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(NoticeDao.class);
        registerDaoClass(SleepDao.class);
        registerDaoClass(SleepSegmentDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(SportSegmentDao.class);
        registerDaoClass(StressDao.class);
        registerDaoClass(UserDao.class);
    }

    /**
     * A session without an identity scope: DataManager deletes rows with raw SQL (user data,
     * day and sleep segments), which a cached entity would outlive, so every query reads the table.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    /**
     * Passing IdentityScopeType.Session makes each DAO in the new session keep loaded entities by
     * key, so loading the same row twice returns the same object.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SCHEMA_VERSION becomes the database version that SQLiteOpenHelper compares with the
            // one stored in the file.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // SQLiteOpenHelper calls onCreate only for a database whose version is still 0, so no
            // table is expected to exist yet and the plain CREATE TABLE form is used.
            createAllTables(db, false);
        }
    }

}
