/*
 * Maps StressRecord objects to rows of ht_stress for greenDAO's AbstractDao. Each row holds a key,
 * user and device ids, a boolean flag, a date string, a time-of-day seconds value, a stress value
 * and three long timestamps. The boolean has no SQLite type of its own, so it is written as 1 or 0
 * into an INTEGER column and read back as nonzero-means-true. The four object fields, namely the
 * key, userId, deviceId and date, may be null. The remaining six are primitives with NOT NULL
 * columns. Properties ordinals, CREATE TABLE order, bind indexes and cursor offsets must be kept
 * in step.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.StressRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_stress".
 */
public class StressDao extends AbstractDao<StressRecord, Long> {

    /**
     * Also written as literals inside createTable and dropTable, which must change along with it.
     */
    public static final String TABLENAME = "ht_stress";

    /**
     * Properties of entity StressRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property StressId = new Property(0, Long.class, "stressId", true, "stress_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * Declared as boolean.class, but stored in an INTEGER column. bindValues converts it to 1
         * or 0, and readEntity converts it back.
         */
        public final static Property IsDynamic = new Property(3, boolean.class, "isDynamic", false, "is_dynamic");
        public final static Property Date = new Property(4, String.class, "date", false, "date");
        public final static Property SecondsOfTime = new Property(5, int.class, "secondsOfTime", false, "seconds_of_time");
        public final static Property Stress = new Property(6, int.class, "stress", false, "stress");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(9, long.class, "uploadTime", false, "upload_time");
    }

    public StressDao(DaoConfig config) {
        super(config);
    }

    public StressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an already existing ht_stress table is left as it is instead
        // of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_stress\" (" + //
                "\"stress_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: stressId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"is_dynamic\" INTEGER NOT NULL ," + // 3: isDynamic
                "\"date\" TEXT," + // 4: date
                "\"seconds_of_time\" INTEGER NOT NULL ," + // 5: secondsOfTime
                "\"stress\" INTEGER NOT NULL ," + // 6: stress
                "\"create_time\" INTEGER NOT NULL ," + // 7: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 8: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 9: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, execSQL fails if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_stress\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, StressRecord entity) {
        // Resets every parameter to NULL so that a null userId, deviceId or date skipped below
        // does not reuse the previous entity's value on this shared statement.
        stmt.clearBindings();
 
        Long stressId = entity.getStressId();
        if (stressId != null) {
            stmt.bindLong(1, stressId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // true binds 1 and false binds 0 at index 4, the position of ordinal 3.
        stmt.bindLong(4, entity.getIsDynamic() ? 1L: 0L);
 
        String date = entity.getDate();
        if (date != null) {
            // date has ordinal 4, so it binds to index 5. A null date leaves the parameter NULL,
            // which the TEXT column accepts.
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getSecondsOfTime());
        stmt.bindLong(7, entity.getStress());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getUploadTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, StressRecord entity) {
        // Same ten bindings for Android's SQLiteStatement; keep this in sync with the
        // DatabaseStatement overload.
        stmt.clearBindings();
 
        Long stressId = entity.getStressId();
        if (stressId != null) {
            stmt.bindLong(1, stressId);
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
        stmt.bindLong(7, entity.getStress());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, turning a NULL column into a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StressRecord readEntity(Cursor cursor, int offset) {
        // Reads ten columns starting at offset. isDynamic becomes true for any nonzero value, so a
        // stored 2 reads as true, and only 0 reads as false. The nullable text and key columns are
        // checked with isNull; the NOT NULL numeric columns are read directly.
        StressRecord entity = new StressRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stressId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getShort(offset + 3) != 0, // isDynamic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.getInt(offset + 5), // secondsOfTime
            cursor.getInt(offset + 6), // stress
            cursor.getLong(offset + 7), // createTime
            cursor.getLong(offset + 8), // updateTime
            cursor.getLong(offset + 9) // uploadTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StressRecord entity, int offset) {
        // Refreshes an existing StressRecord in place, with the same offsets and conversions as
        // the constructor-based readEntity, including the nonzero test for isDynamic.
        entity.setStressId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDynamic(cursor.getShort(offset + 3) != 0);
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondsOfTime(cursor.getInt(offset + 5));
        entity.setStress(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setUploadTime(cursor.getLong(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(StressRecord entity, long rowId) {
        // Writes the id SQLite assigned on insert into stressId and returns it as the key.
        entity.setStressId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StressRecord entity) {
        // A null entity, or one not yet saved, gives a null key.
        if(entity != null) {
            return entity.getStressId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StressRecord entity) {
        // entity must be non-null, because getStressId is called on it directly.
        return entity.getStressId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Signals that StressRecord has setters AbstractDao may use, as updateKeyAfterInsert and
        // the refreshing readEntity require.
        return true;
    }
    
}
