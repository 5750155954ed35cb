/*
 * Reads and writes HeartRateRecord objects in the SQLite table ht_heart_rate using greenDAO's
 * AbstractDao. The primary key is heartRateId, not id, and getKey, hasKey and updateKeyAfterInsert
 * all go through it. isDynamic is a boolean stored in an INTEGER column as 1 or 0. The three
 * timestamps are longs. bindValues and the readEntity methods share one column order of eleven
 * columns: parameters 1 to 11 for writes, and offset + 0 to offset + 10 for reads.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.HeartRateRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_heart_rate".
 */
public class HeartRateDao extends AbstractDao<HeartRateRecord, Long> {

    public static final String TABLENAME = "ht_heart_rate";

    /**
     * Properties of entity HeartRateRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property; its ordinal 0 makes it the first column and the first bind parameter.
         */
        public final static Property HeartRateId = new Property(0, Long.class, "heartRateId", true, "heart_rate_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * SQLite has no boolean column type, so this flag is kept in an INTEGER column as 0 or 1.
         */
        public final static Property IsDynamic = new Property(3, boolean.class, "isDynamic", false, "is_dynamic");
        public final static Property Date = new Property(4, String.class, "date", false, "date");
        public final static Property SecondsOfTime = new Property(5, int.class, "secondsOfTime", false, "seconds_of_time");
        /**
         * Column heartrate is spelled without an underscore, unlike the field name suggests, so
         * queries should use this constant.
         */
        public final static Property HeartRate = new Property(6, int.class, "heartRate", false, "heartrate");
        public final static Property MeasureType = new Property(7, int.class, "measureType", false, "measure_type");
        /**
         * Create, update and upload times are long values held in NOT NULL INTEGER columns.
         */
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(10, long.class, "uploadTime", false, "upload_time");
    }

    public HeartRateDao(DaoConfig config) {
        super(config);
    }

    public HeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists true makes repeat creation a no-op that keeps existing rows; false
        // makes it fail with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_heart_rate\" (" + //
                "\"heart_rate_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: heartRateId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"is_dynamic\" INTEGER NOT NULL ," + // 3: isDynamic
                "\"date\" TEXT," + // 4: date
                "\"seconds_of_time\" INTEGER NOT NULL ," + // 5: secondsOfTime
                "\"heartrate\" INTEGER NOT NULL ," + // 6: heartRate
                "\"measure_type\" INTEGER NOT NULL ," + // 7: measureType
                "\"create_time\" INTEGER NOT NULL ," + // 8: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 9: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 10: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an SQL error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_heart_rate\"";
        db.execSQL(sql);
    }

    /**
     * Binds in column order; date sits after isDynamic, so it goes to parameter 5 and
     * secondsOfTime to parameter 6.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, HeartRateRecord entity) {
        // Resetting bindings lets the skipped null fields below reach the database as NULL instead
        // of a previous entity's values.
        stmt.clearBindings();
 
        Long heartRateId = entity.getHeartRateId();
        // An unset heartRateId is not bound, so the AUTOINCREMENT column receives a new row id on
        // insert.
        if (heartRateId != null) {
            stmt.bindLong(1, heartRateId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getIsDynamic() ? 1L: 0L);
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getSecondsOfTime());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getMeasureType());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getUploadTime());
    }

    /**
     * Same binding for Android's SQLiteStatement; the two overloads must stay identical in order
     * and types.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, HeartRateRecord entity) {
        stmt.clearBindings();
 
        Long heartRateId = entity.getHeartRateId();
        if (heartRateId != null) {
            stmt.bindLong(1, heartRateId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getIsDynamic() ? 1L: 0L);
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getSecondsOfTime());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getMeasureType());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the heartRateId column at offset + 0, giving null for a NULL key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HeartRateRecord readEntity(Cursor cursor, int offset) {
        // isDynamic is read back as getShort != 0, so any nonzero stored value, not just 1,
        // becomes true.
        HeartRateRecord entity = new HeartRateRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // heartRateId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getShort(offset + 3) != 0, // isDynamic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.getInt(offset + 5), // secondsOfTime
            cursor.getInt(offset + 6), // heartRate
            cursor.getInt(offset + 7), // measureType
            cursor.getLong(offset + 8), // createTime
            cursor.getLong(offset + 9), // updateTime
            cursor.getLong(offset + 10) // uploadTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HeartRateRecord entity, int offset) {
        entity.setHeartRateId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Refills an existing entity in place, decoding isDynamic the same way as the constructor
        // path.
        entity.setIsDynamic(cursor.getShort(offset + 3) != 0);
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondsOfTime(cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.getInt(offset + 6));
        entity.setMeasureType(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        entity.setUploadTime(cursor.getLong(offset + 10));
     }
    
    /**
     * The id SQLite assigned goes into heartRateId, so later updates of this object hit the
     * inserted row.
     */
    @Override
    public final Long updateKeyAfterInsert(HeartRateRecord entity, long rowId) {
        entity.setHeartRateId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HeartRateRecord entity) {
        // Returns null for a null entity, otherwise heartRateId.
        if(entity != null) {
            return entity.getHeartRateId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartRateRecord entity) {
        // Keyed only when heartRateId is set, as it is after insert or after reading from the
        // table.
        return entity.getHeartRateId() != null;
    }

    /**
     * Returning true lets greenDAO store the new row id through updateKeyAfterInsert after each
     * insert.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
