/*
 * Stores DeviceConfig objects as rows of ht_device_config for greenDAO and reads them back. It
 * holds a device and user id, name, model, firmware text, a configJson string and three long
 * timestamps. The key and the six String columns are nullable: bindValues skips null strings and
 * readEntity turns NULL back into null. The three timestamps are NOT NULL and are always bound.
 * Each column has the same position in the Properties ordinals, the CREATE TABLE text, the bind
 * indexes (ordinal plus one) and the cursor offsets. After an insert, updateKeyAfterInsert writes
 * the new row id into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.DeviceConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_device_config".
 */
public class DeviceConfigDao extends AbstractDao<DeviceConfig, Long> {

    /**
     * createTable and dropTable repeat this name in their own SQL strings.
     */
    public static final String TABLENAME = "ht_device_config";

    /**
     * Properties of entity DeviceConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is config_id, read at offset+0 and bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "config_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "device_id");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "device_name");
        public final static Property DeviceModel = new Property(4, String.class, "deviceModel", false, "device_model");
        public final static Property FirmwareVersion = new Property(5, String.class, "firmwareVersion", false, "firmware_version");
        /**
         * configJson is stored as plain TEXT; this DAO neither parses nor checks its contents.
         */
        public final static Property ConfigJson = new Property(6, String.class, "configJson", false, "config_json");
        /**
         * The three timestamps are primitive longs, which is why their columns are NOT NULL and
         * they have no null handling.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(9, long.class, "uploadTime", false, "upload_time");
    }

    public DeviceConfigDao(DaoConfig config) {
        super(config);
    }

    public DeviceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing ht_device_config is kept untouched; with false, creating it again
        // makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // config_id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a
        // new rowid that SQLite never reuses.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_device_config\" (" + //
                "\"config_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"device_id\" TEXT," + // 1: deviceId
                "\"user_id\" TEXT," + // 2: userId
                "\"device_name\" TEXT," + // 3: deviceName
                "\"device_model\" TEXT," + // 4: deviceModel
                "\"firmware_version\" TEXT," + // 5: firmwareVersion
                "\"config_json\" TEXT," + // 6: configJson
                "\"create_time\" INTEGER NOT NULL ," + // 7: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 8: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 9: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_device_config\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceConfig entity) {
        // Clears all ten parameters to NULL first, because the statement is reused and any
        // nullable string that is skipped below must not keep an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each String column from deviceId to configJson is bound only when it is non-null, so an
        // empty string is stored as an empty string while null stays SQL NULL.
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(5, deviceModel);
        }
 
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(6, firmwareVersion);
        }
 
        String configJson = entity.getConfigJson();
        if (configJson != null) {
            stmt.bindString(7, configJson);
        }
        // The timestamps are bound unconditionally at indexes 8 to 10, one more than their
        // ordinals 7 to 9.
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getUploadTime());
    }

    /**
     * Repeats the binding above for a raw SQLiteStatement, and the two overloads must keep the
     * same indexes.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(5, deviceModel);
        }
 
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(6, firmwareVersion);
        }
 
        String configJson = entity.getConfigJson();
        if (configJson != null) {
            stmt.bindString(7, configJson);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; with offset 2, config_id is read from cursor column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceConfig readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order. Each of the seven nullable columns is checked with
        // isNull, and the three timestamps are read with getLong.
        DeviceConfig entity = new DeviceConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceModel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firmwareVersion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // configJson
            cursor.getLong(offset + 7), // createTime
            cursor.getLong(offset + 8), // updateTime
            cursor.getLong(offset + 9) // uploadTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceConfig entity, int offset) {
        // Fills an existing entity from the row, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirmwareVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConfigJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setUploadTime(cursor.getLong(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DeviceConfig entity, long rowId) {
        // Because config_id is the table's rowid, the rowid returned by the insert is the new key,
        // and the entity keeps it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceConfig entity) {
        // Returns null for a null entity instead of throwing; hasKey below reads the id without
        // this check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceConfig entity) {
        // True once an id has been set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update instances in place through their setters and refresh
        // them from the cursor.
        return true;
    }
    
}
