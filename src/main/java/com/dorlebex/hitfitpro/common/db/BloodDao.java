/*
 * Maps BloodRecord objects to rows of the ht_blood SQLite table on top of greenDAO's AbstractDao,
 * with ten columns keyed by the auto-increment blood_id. createTable and dropTable manage the
 * schema, bindValues writes a record into an insert or update statement, and readEntity reads a
 * row back into a new or an existing record. Positions come from the Property ordinals: the field
 * with ordinal n is bound at parameter n + 1 and read from column offset + n. Here the date column
 * sits after the three timestamps, at ordinal 8, so its position differs from the other record
 * tables.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.BloodRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_blood".
 */
public class BloodDao extends AbstractDao<BloodRecord, Long> {

    /**
     * Matches the quoted name in createTable and dropTable; a rename has to change all three.
     */
    public static final String TABLENAME = "ht_blood";

    /**
     * Properties of entity BloodRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both the Java property and the column are named blood_id; this key is null on a new
         * record until updateKeyAfterInsert sets it.
         */
        public final static Property Blood_id = new Property(0, Long.class, "blood_id", true, "blood_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * type is a primitive int and always stored; value is a String and may be null.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property Value = new Property(4, String.class, "value", false, "value");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(7, long.class, "uploadTime", false, "upload_time");
        /**
         * date follows the three timestamps at ordinal 8, and measureType closes the row at
         * ordinal 9.
         */
        public final static Property Date = new Property(8, String.class, "date", false, "date");
        public final static Property MeasureType = new Property(9, int.class, "measureType", false, "measure_type");
    }

    public BloodDao(DaoConfig config) {
        super(config);
    }

    public BloodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false SQLite reports an
        // error if it exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order follows the ordinals 0 to 9, which readEntity depends on because it reads
        // by position.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_blood\" (" + //
                "\"blood_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: blood_id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"value\" TEXT," + // 4: value
                "\"create_time\" INTEGER NOT NULL ," + // 5: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 6: updateTime
                "\"upload_time\" INTEGER NOT NULL ," + // 7: uploadTime
                "\"date\" TEXT," + // 8: date
                "\"measure_type\" INTEGER NOT NULL);"); // 9: measureType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_blood\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BloodRecord entity) {
        // Clearing first matters because a reused statement would otherwise keep the previous
        // record's values wherever a null field skips its bind. Unbound parameters are NULL, so a
        // null blood_id lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long blood_id = entity.getBlood_id();
        if (blood_id != null) {
            stmt.bindLong(1, blood_id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // type is bound on every call, at index 4 for ordinal 3.
        stmt.bindLong(4, entity.getType());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getUploadTime());
 
        String date = entity.getDate();
        if (date != null) {
            // date has ordinal 8 and so goes to parameter 9, after the three timestamps at 6 to 8.
            stmt.bindString(9, date);
        }
        // measureType is the last parameter, index 10.
        stmt.bindLong(10, entity.getMeasureType());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, BloodRecord entity) {
        // Mirrors the DatabaseStatement overload above for the plain Android statement type; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long blood_id = entity.getBlood_id();
        if (blood_id != null) {
            stmt.bindLong(1, blood_id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getType());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getUploadTime());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(9, date);
        }
        stmt.bindLong(10, entity.getMeasureType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the row; the key is read from
        // there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BloodRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record by position; with offset 0, date is read from column 8 and
        // measureType from column 9. Only the nullable text and key columns check isNull first.
        BloodRecord entity = new BloodRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // blood_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // updateTime
            cursor.getLong(offset + 7), // uploadTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // date
            cursor.getInt(offset + 9) // measureType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BloodRecord entity, int offset) {
        // Refills an existing record in place from the same positions, so a held instance can be
        // refreshed.
        entity.setBlood_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
        entity.setUploadTime(cursor.getLong(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMeasureType(cursor.getInt(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(BloodRecord entity, long rowId) {
        // blood_id is an INTEGER PRIMARY KEY and therefore SQLite's row id, so the id returned by
        // the insert is the key.
        entity.setBlood_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BloodRecord entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getBlood_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodRecord entity) {
        // Requires a non-null record because it dereferences entity; a null blood_id marks a
        // record not yet stored.
        return entity.getBlood_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true lets stored records be refreshed through the three-argument readEntity.
        return true;
    }
    
}
