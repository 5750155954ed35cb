/*
 * Stores DailyStepsSegment objects as rows of ht_daily_segment for greenDAO, in ten columns, and
 * reads them back. The only nullable column is the AUTOINCREMENT key daily_seg_id; the other nine
 * are primitives in NOT NULL columns, and they are bound and read without null checks. Each column
 * has the same position in the Properties ordinals, the CREATE TABLE text, the bind indexes and
 * the cursor offsets. The daily_id column has the same name as the key column of ht_daily, but the
 * table declares no FOREIGN KEY on it, so SQLite does not check that a matching daily row exists.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.DailyStepsSegment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_daily_segment".
 */
public class DailyStepsSegmentDao extends AbstractDao<DailyStepsSegment, Long> {

    /**
     * The quoted name in createTable and dropTable is written out separately from this constant.
     */
    public static final String TABLENAME = "ht_daily_segment";

    /**
     * Properties of entity DailyStepsSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key: it is read at offset+0 and bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "daily_seg_id");
        /**
         * This is a plain int column with no constraint linking it to another table, so deleting a
         * row from ht_daily leaves its segments in place.
         */
        public final static Property DailyId = new Property(1, int.class, "dailyId", false, "daily_id");
        public final static Property StepsCount = new Property(2, int.class, "stepsCount", false, "steps_count");
        public final static Property CalorieCount = new Property(3, float.class, "calorieCount", false, "calorie_count");
        public final static Property DistanceCount = new Property(4, int.class, "distanceCount", false, "distance_count");
        /**
         * startTime and endTime are independent ints, and no code in this DAO compares them.
         */
        public final static Property StartTime = new Property(5, int.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(6, int.class, "endTime", false, "end_time");
        public final static Property ActiveTime = new Property(7, int.class, "activeTime", false, "active_time");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "update_time");
    }

    /**
     * Builds a DAO with no owning session; DaoSession passes itself through the other constructor.
     */
    public DailyStepsSegmentDao(DaoConfig config) {
        super(config);
    }

    public DailyStepsSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing ht_daily_segment is left as it is; with false, creating it a
        // second time makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_daily_segment\" (" + //
                "\"daily_seg_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"daily_id\" INTEGER NOT NULL ," + // 1: dailyId
                "\"steps_count\" INTEGER NOT NULL ," + // 2: stepsCount
                "\"calorie_count\" REAL NOT NULL ," + // 3: calorieCount
                "\"distance_count\" INTEGER NOT NULL ," + // 4: distanceCount
                "\"start_time\" INTEGER NOT NULL ," + // 5: startTime
                "\"end_time\" INTEGER NOT NULL ," + // 6: endTime
                "\"active_time\" INTEGER NOT NULL ," + // 7: activeTime
                "\"create_time\" INTEGER NOT NULL ," + // 8: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 9: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether a missing table is skipped or makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_daily_segment\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DailyStepsSegment entity) {
        // Resets all ten parameters to NULL so that values from the previous entity bound on this
        // reused statement cannot carry over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When the id is null, parameter 1 stays NULL and SQLite assigns a new key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Every remaining parameter is always bound, because each getter returns a primitive.
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getStepsCount());
        // calorieCount is a float widened to double for the REAL column; reading it back with
        // getFloat narrows it again.
        stmt.bindDouble(4, entity.getCalorieCount());
        stmt.bindLong(5, entity.getDistanceCount());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    /**
     * Repeats the DatabaseStatement overload for a raw SQLiteStatement, and its indexes must match
     * that overload.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DailyStepsSegment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getStepsCount());
        stmt.bindDouble(4, entity.getCalorieCount());
        stmt.bindLong(5, entity.getDistanceCount());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DailyStepsSegment readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, with the constructor arguments in column order. Only
        // the id goes through isNull.
        DailyStepsSegment entity = new DailyStepsSegment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // dailyId
            cursor.getInt(offset + 2), // stepsCount
            cursor.getFloat(offset + 3), // calorieCount
            cursor.getInt(offset + 4), // distanceCount
            cursor.getInt(offset + 5), // startTime
            cursor.getInt(offset + 6), // endTime
            cursor.getInt(offset + 7), // activeTime
            cursor.getLong(offset + 8), // createTime
            cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DailyStepsSegment entity, int offset) {
        // Refreshes an existing instance field by field, using the same offsets as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDailyId(cursor.getInt(offset + 1));
        entity.setStepsCount(cursor.getInt(offset + 2));
        entity.setCalorieCount(cursor.getFloat(offset + 3));
        entity.setDistanceCount(cursor.getInt(offset + 4));
        entity.setStartTime(cursor.getInt(offset + 5));
        entity.setEndTime(cursor.getInt(offset + 6));
        entity.setActiveTime(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DailyStepsSegment entity, long rowId) {
        // The rowid SQLite returns is the daily_seg_id of the new row, so after this call the
        // entity carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DailyStepsSegment entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyStepsSegment entity) {
        // Calls getId on the entity with no null check.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh instances in place through the setters.
        return true;
    }
    
}
