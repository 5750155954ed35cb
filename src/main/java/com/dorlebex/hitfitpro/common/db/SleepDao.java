/*
 * Maps SleepRecord objects to rows of ht_sleep for greenDAO's AbstractDao. Each row has eighteen
 * columns: the key, user and device ids, a run of integer durations and states, a date string
 * alongside separate year, month and day integers, and three long timestamps. Only sleepId,
 * userId, deviceId and date can be null; every other field is a primitive, so its column is NOT
 * NULL and it is bound unconditionally. bindValues writes a record's fields into a statement, and
 * readEntity reads them back from a cursor. Both walk the columns in the exact order of the
 * Properties ordinals and CREATE TABLE, so the four must change together.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.SleepRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_sleep".
 */
public class SleepDao extends AbstractDao<SleepRecord, Long> {

    /**
     * Repeated as literals in createTable and dropTable; a rename has to touch all three.
     */
    public static final String TABLENAME = "ht_sleep";

    /**
     * Properties of entity SleepRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property. Because it is a Long object, a new record can leave it null and
         * let SQLite assign the value.
         */
        public final static Property SleepId = new Property(0, Long.class, "sleepId", true, "sleep_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * startTime, endTime, totalTime and the three phase durations are Java ints, while the
         * timestamps at ordinals 15 to 17 are longs. Both kinds are stored as INTEGER, and the
         * difference only shows in which cursor getter readEntity uses.
         */
        public final static Property StartTime = new Property(3, int.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(4, int.class, "endTime", false, "end_time");
        public final static Property TotalTime = new Property(5, int.class, "totalTime", false, "total_time");
        public final static Property DeepSleepTime = new Property(6, int.class, "deepSleepTime", false, "deep_sleep_time");
        public final static Property LightSleepTime = new Property(7, int.class, "lightSleepTime", false, "light_sleep_time");
        public final static Property AwakeSleepTime = new Property(8, int.class, "awakeSleepTime", false, "awake_sleep_time");
        public final static Property BedtimeState = new Property(9, int.class, "bedtimeState", false, "bedtime_state");
        public final static Property WakeUpState = new Property(10, int.class, "wakeUpState", false, "wake_up_state");
        /**
         * The date text and the year, month and day integers are stored independently. Nothing in
         * this class derives one from the others or checks that they agree.
         */
        public final static Property Date = new Property(11, String.class, "date", false, "date");
        public final static Property Year = new Property(12, int.class, "year", false, "year");
        public final static Property Month = new Property(13, int.class, "month", false, "month");
        public final static Property Day = new Property(14, int.class, "day", false, "day");
        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(16, long.class, "updateTime", false, "update_time");
        /**
         * Ordinal 17 is the last column, so it has bind index 18 and cursor offset offset+17.
         */
        public final static Property UploadTime = new Property(17, long.class, "uploadTime", false, "upload_time");
    }

    public SleepDao(DaoConfig config) {
        super(config);
    }

    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing ht_sleep table is left untouched instead of
        // causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the four columns backed by object fields lack NOT NULL. The remaining fourteen
        // mirror Java primitives that can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sleep\" (" + //
                "\"sleep_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sleepId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"start_time\" INTEGER NOT NULL ," + // 3: startTime
                "\"end_time\" INTEGER NOT NULL ," + // 4: endTime
                "\"total_time\" INTEGER NOT NULL ," + // 5: totalTime
                "\"deep_sleep_time\" INTEGER NOT NULL ," + // 6: deepSleepTime
                "\"light_sleep_time\" INTEGER NOT NULL ," + // 7: lightSleepTime
                "\"awake_sleep_time\" INTEGER NOT NULL ," + // 8: awakeSleepTime
                "\"bedtime_state\" INTEGER NOT NULL ," + // 9: bedtimeState
                "\"wake_up_state\" INTEGER NOT NULL ," + // 10: wakeUpState
                "\"date\" TEXT," + // 11: date
                "\"year\" INTEGER NOT NULL ," + // 12: year
                "\"month\" INTEGER NOT NULL ," + // 13: month
                "\"day\" INTEGER NOT NULL ," + // 14: day
                "\"create_time\" INTEGER NOT NULL ," + // 15: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 16: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 17: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sleep\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SleepRecord entity) {
        // Resets all eighteen parameters to NULL before binding. This matters because the four
        // nullable fields are skipped when null and would otherwise keep whatever an earlier
        // entity bound on this reused statement.
        stmt.clearBindings();
 
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            // If sleepId is null, parameter 1 stays NULL, and SQLite then assigns the next
            // AUTOINCREMENT id on insert.
            stmt.bindLong(1, sleepId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // Ordinals 3 through 10 map to bind indexes 4 through 11. For example, wakeUpState has
        // ordinal 10 and binds to parameter 11. These are primitives, so they are bound with no
        // null check.
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getDeepSleepTime());
        stmt.bindLong(8, entity.getLightSleepTime());
        stmt.bindLong(9, entity.getAwakeSleepTime());
        stmt.bindLong(10, entity.getBedtimeState());
        stmt.bindLong(11, entity.getWakeUpState());
 
        String date = entity.getDate();
        if (date != null) {
            // date has ordinal 11, so it binds to index 12. When it is null the parameter stays
            // NULL from clearBindings, which the nullable date column accepts.
            stmt.bindString(12, date);
        }
        stmt.bindLong(13, entity.getYear());
        stmt.bindLong(14, entity.getMonth());
        stmt.bindLong(15, entity.getDay());
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getUpdateTime());
        // uploadTime fills the last parameter, 18. A statement built for eighteen columns would
        // have nothing left for a new field unless both overloads and the table change.
        stmt.bindLong(18, entity.getUploadTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SleepRecord entity) {
        // The same bindings written against Android's SQLiteStatement. Keep this overload
        // identical to the one above, because AbstractDao may use either.
        stmt.clearBindings();
 
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(1, sleepId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getDeepSleepTime());
        stmt.bindLong(8, entity.getLightSleepTime());
        stmt.bindLong(9, entity.getAwakeSleepTime());
        stmt.bindLong(10, entity.getBedtimeState());
        stmt.bindLong(11, entity.getWakeUpState());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(12, date);
        }
        stmt.bindLong(13, entity.getYear());
        stmt.bindLong(14, entity.getMonth());
        stmt.bindLong(15, entity.getDay());
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getUpdateTime());
        stmt.bindLong(18, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, at offset. A NULL there yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SleepRecord readEntity(Cursor cursor, int offset) {
        // Reads eighteen columns from offset onward; with offset 0, deviceId is column 2 and
        // uploadTime is column 17. Only the four nullable columns are tested with isNull. The
        // others come from NOT NULL columns and are read straight into primitives with getInt or
        // getLong, matching each field's Java type.
        SleepRecord entity = new SleepRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sleepId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getInt(offset + 3), // startTime
            cursor.getInt(offset + 4), // endTime
            cursor.getInt(offset + 5), // totalTime
            cursor.getInt(offset + 6), // deepSleepTime
            cursor.getInt(offset + 7), // lightSleepTime
            cursor.getInt(offset + 8), // awakeSleepTime
            cursor.getInt(offset + 9), // bedtimeState
            cursor.getInt(offset + 10), // wakeUpState
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // date
            cursor.getInt(offset + 12), // year
            cursor.getInt(offset + 13), // month
            cursor.getInt(offset + 14), // day
            cursor.getLong(offset + 15), // createTime
            cursor.getLong(offset + 16), // updateTime
            cursor.getLong(offset + 17) // uploadTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SleepRecord entity, int offset) {
        // Refreshes an existing SleepRecord in place. It sets every field in ordinal order with
        // the same offsets and null checks as the constructor-based readEntity, so no field keeps
        // an old value.
        entity.setSleepId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getInt(offset + 3));
        entity.setEndTime(cursor.getInt(offset + 4));
        entity.setTotalTime(cursor.getInt(offset + 5));
        entity.setDeepSleepTime(cursor.getInt(offset + 6));
        entity.setLightSleepTime(cursor.getInt(offset + 7));
        entity.setAwakeSleepTime(cursor.getInt(offset + 8));
        entity.setBedtimeState(cursor.getInt(offset + 9));
        entity.setWakeUpState(cursor.getInt(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setYear(cursor.getInt(offset + 12));
        entity.setMonth(cursor.getInt(offset + 13));
        entity.setDay(cursor.getInt(offset + 14));
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setUpdateTime(cursor.getLong(offset + 16));
        entity.setUploadTime(cursor.getLong(offset + 17));
     }
    
    @Override
    public final Long updateKeyAfterInsert(SleepRecord entity, long rowId) {
        // Stores the row id SQLite assigned into sleepId, so the same object can later be updated
        // or deleted by key.
        entity.setSleepId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SleepRecord entity) {
        // Null-safe: a null entity, or one not yet inserted, yields a null key.
        if(entity != null) {
            return entity.getSleepId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepRecord entity) {
        // Dereferences entity, so callers must pass a non-null record. The result is true once
        // sleepId is set.
        return entity.getSleepId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows AbstractDao to write into SleepRecord instances through their setters, which
        // updateKeyAfterInsert and the refreshing readEntity depend on.
        return true;
    }
    
}
