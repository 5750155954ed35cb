/*
 * Persists DailyGoal objects in the ht_goal table for greenDAO's AbstractDao, turning an object
 * into fifteen statement bindings and a cursor row back into an object. The Properties ordinals,
 * the column order in createTable, bind indexes 1 to 15 and cursor offsets 0 to 14 describe one
 * layout and must change together. Only goal_id and user_id can be NULL, because every other
 * column mirrors a primitive field. goal_id is the key: SQLite assigns it on insert when it is
 * unset, and updateKeyAfterInsert writes it back.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.DailyGoal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_goal".
 */
public class GoalDao extends AbstractDao<DailyGoal, Long> {

    /**
     * TABLENAME repeats the literal in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "ht_goal";

    /**
     * Properties of entity DailyGoal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only GoalId is flagged as the primary key. Its ordinal 0 is both the first bind index
         * minus one and the cursor offset read by readKey.
         */
        public final static Property GoalId = new Property(0, Long.class, "goalId", true, "goal_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property GoalType = new Property(2, int.class, "goalType", false, "goal_type");
        public final static Property DayStep = new Property(3, int.class, "dayStep", false, "day_step");
        public final static Property BedTime = new Property(4, int.class, "bedTime", false, "bed_time");
        public final static Property WakeTime = new Property(5, int.class, "wakeTime", false, "wake_time");
        public final static Property ActiveTime = new Property(6, int.class, "activeTime", false, "active_time");
        public final static Property StandTime = new Property(7, int.class, "standTime", false, "stand_time");
        /**
         * weight is the one float property. It is kept in a REAL column, bound with bindDouble and
         * read with getFloat.
         */
        public final static Property Weight = new Property(8, float.class, "weight", false, "weight");
        public final static Property WeightUnit = new Property(9, int.class, "weightUnit", false, "weight_unit");
        public final static Property DayDistance = new Property(10, int.class, "dayDistance", false, "day_distance");
        public final static Property DayKcals = new Property(11, int.class, "dayKcals", false, "day_kcals");
        public final static Property SleepTime = new Property(12, int.class, "sleepTime", false, "sleep_time");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(14, long.class, "uploadTime", false, "upload_time");
    }

    public GoalDao(DaoConfig config) {
        super(config);
    }

    public GoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept instead of SQLite raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except goal_id and user_id is NOT NULL, matching the primitive int, float
        // and long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_goal\" (" + //
                "\"goal_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: goalId
                "\"user_id\" TEXT," + // 1: userId
                "\"goal_type\" INTEGER NOT NULL ," + // 2: goalType
                "\"day_step\" INTEGER NOT NULL ," + // 3: dayStep
                "\"bed_time\" INTEGER NOT NULL ," + // 4: bedTime
                "\"wake_time\" INTEGER NOT NULL ," + // 5: wakeTime
                "\"active_time\" INTEGER NOT NULL ," + // 6: activeTime
                "\"stand_time\" INTEGER NOT NULL ," + // 7: standTime
                "\"weight\" REAL NOT NULL ," + // 8: weight
                "\"weight_unit\" INTEGER NOT NULL ," + // 9: weightUnit
                "\"day_distance\" INTEGER NOT NULL ," + // 10: dayDistance
                "\"day_kcals\" INTEGER NOT NULL ," + // 11: dayKcals
                "\"sleep_time\" INTEGER NOT NULL ," + // 12: sleepTime
                "\"update_time\" INTEGER NOT NULL ," + // 13: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 14: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_goal\"";
        db.execSQL(sql);
    }

    /**
     * Binds indexes 1 to 15 in createTable's column order. This overload and the SQLiteStatement
     * one below must stay identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DailyGoal entity) {
        // Bindings survive on a reused statement until cleared. Without this, a null userId would
        // keep the previous goal's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long goalId = entity.getGoalId();
        // A null goalId is left unbound, so goal_id receives NULL and AUTOINCREMENT picks a new
        // row id.
        if (goalId != null) {
            stmt.bindLong(1, goalId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // The primitive fields are bound without null checks; ints are widened to long and read
        // back with getInt.
        stmt.bindLong(3, entity.getGoalType());
        stmt.bindLong(4, entity.getDayStep());
        stmt.bindLong(5, entity.getBedTime());
        stmt.bindLong(6, entity.getWakeTime());
        stmt.bindLong(7, entity.getActiveTime());
        stmt.bindLong(8, entity.getStandTime());
        // The float is widened to double for the REAL column, and getFloat narrows it back
        // exactly; for example, 70.5f is stored as 70.5 and read as 70.5f.
        stmt.bindDouble(9, entity.getWeight());
        stmt.bindLong(10, entity.getWeightUnit());
        stmt.bindLong(11, entity.getDayDistance());
        stmt.bindLong(12, entity.getDayKcals());
        stmt.bindLong(13, entity.getSleepTime());
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getUploadTime());
    }

    /**
     * Same binding for callers holding a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DailyGoal entity) {
        stmt.clearBindings();
 
        Long goalId = entity.getGoalId();
        if (goalId != null) {
            stmt.bindLong(1, goalId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getGoalType());
        stmt.bindLong(4, entity.getDayStep());
        stmt.bindLong(5, entity.getBedTime());
        stmt.bindLong(6, entity.getWakeTime());
        stmt.bindLong(7, entity.getActiveTime());
        stmt.bindLong(8, entity.getStandTime());
        stmt.bindDouble(9, entity.getWeight());
        stmt.bindLong(10, entity.getWeightUnit());
        stmt.bindLong(11, entity.getDayDistance());
        stmt.bindLong(12, entity.getDayKcals());
        stmt.bindLong(13, entity.getSleepTime());
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at the start of the entity's columns; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DailyGoal readEntity(Cursor cursor, int offset) {
        // Creates a DailyGoal from fifteen consecutive columns starting at offset. Only goal_id
        // and user_id go through isNull, since primitive getters cannot express NULL.
        DailyGoal entity = new DailyGoal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // goalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // goalType
            cursor.getInt(offset + 3), // dayStep
            cursor.getInt(offset + 4), // bedTime
            cursor.getInt(offset + 5), // wakeTime
            cursor.getInt(offset + 6), // activeTime
            cursor.getInt(offset + 7), // standTime
            cursor.getFloat(offset + 8), // weight
            cursor.getInt(offset + 9), // weightUnit
            cursor.getInt(offset + 10), // dayDistance
            cursor.getInt(offset + 11), // dayKcals
            cursor.getInt(offset + 12), // sleepTime
            cursor.getLong(offset + 13), // updateTime
            cursor.getLong(offset + 14) // uploadTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing DailyGoal from the same layout, refreshing it in place
     * instead of building a new object.
     */
    @Override
    public void readEntity(Cursor cursor, DailyGoal entity, int offset) {
        entity.setGoalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoalType(cursor.getInt(offset + 2));
        entity.setDayStep(cursor.getInt(offset + 3));
        entity.setBedTime(cursor.getInt(offset + 4));
        entity.setWakeTime(cursor.getInt(offset + 5));
        entity.setActiveTime(cursor.getInt(offset + 6));
        entity.setStandTime(cursor.getInt(offset + 7));
        // Column 8 holds the REAL weight, so it is read with getFloat while its neighbours use
        // getInt.
        entity.setWeight(cursor.getFloat(offset + 8));
        entity.setWeightUnit(cursor.getInt(offset + 9));
        entity.setDayDistance(cursor.getInt(offset + 10));
        entity.setDayKcals(cursor.getInt(offset + 11));
        entity.setSleepTime(cursor.getInt(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
        entity.setUploadTime(cursor.getLong(offset + 14));
     }
    
    /**
     * Stores SQLite's new row id in goalId after an insert; for example, a rowId of 3 makes
     * getGoalId return 3.
     */
    @Override
    public final Long updateKeyAfterInsert(DailyGoal entity, long rowId) {
        entity.setGoalId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DailyGoal entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getGoalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyGoal entity) {
        // False exactly when goalId is null. Unlike getKey, there is no null check here, so entity
        // must not be null.
        return entity.getGoalId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao assign the key to the inserted object through
        // updateKeyAfterInsert.
        return true;
    }
    
}
