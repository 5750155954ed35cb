/*
 * Maps DeviceInfo objects to rows of the ht_device SQLite table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads and refreshes entities. Four places
 * describe the same thirteen columns in the same order: the Properties ordinals, the column order
 * in createTable, the 1-based bind indexes in bindValues and the 0-based cursor offsets in
 * readEntity. A column added or moved in one of them must be changed in all four. The d_id column
 * is the key. A DeviceInfo without one gets its value from SQLite on insert, which
 * updateKeyAfterInsert copies back, and getKey and hasKey report it.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.DeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_device".
 */
public class DeviceDao extends AbstractDao<DeviceInfo, Long> {

    /**
     * TABLENAME repeats the literal quoted in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "ht_device";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset readEntity uses for that column, and only DId
         * is flagged as the key.
         */
        public final static Property DId = new Property(0, Long.class, "dId", true, "d_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "device_id");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "device_name");
        public final static Property DeviceModel = new Property(4, String.class, "deviceModel", false, "device_model");
        public final static Property FirmwareVersion = new Property(5, String.class, "firmwareVersion", false, "firmware_version");
        /**
         * bindStatus is a Java boolean kept in an INTEGER column, written as 1 or 0 by bindValues.
         */
        public final static Property BindStatus = new Property(6, boolean.class, "bindStatus", false, "bind_status");
        public final static Property SettingJson = new Property(7, String.class, "settingJson", false, "setting_json");
        public final static Property Remark = new Property(8, String.class, "remark", false, "remark");
        public final static Property ProjectId = new Property(9, String.class, "projectId", false, "project_id");
        /**
         * The three time properties are primitive longs, so unlike the Long key they can't be
         * null, which matches their NOT NULL columns.
         */
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(12, long.class, "uploadTime", false, "upload_time");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation is a no-op on a database that already has the table;
        // with false, SQLite raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on d_id lets SQLite choose the key when NULL is bound at index 1. NOT NULL
        // appears only on columns backed by Java primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_device\" (" + //
                "\"d_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dId
                "\"device_id\" TEXT," + // 1: deviceId
                "\"user_id\" TEXT," + // 2: userId
                "\"device_name\" TEXT," + // 3: deviceName
                "\"device_model\" TEXT," + // 4: deviceModel
                "\"firmware_version\" TEXT," + // 5: firmwareVersion
                "\"bind_status\" INTEGER NOT NULL ," + // 6: bindStatus
                "\"setting_json\" TEXT," + // 7: settingJson
                "\"remark\" TEXT," + // 8: remark
                "\"project_id\" TEXT," + // 9: projectId
                "\"create_time\" INTEGER NOT NULL ," + // 10: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 11: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 12: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_device\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, using indexes 1 to 13 in createTable's
     * column order. This overload and the SQLiteStatement one below must stay identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Bindings stay on a statement until cleared, and statements can be reused across
        // entities. Without this, a null field skipped below would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        Long dId = entity.getDId();
        // A null key is left unbound, so d_id receives NULL and SQLite assigns the next row id.
        if (dId != null) {
            stmt.bindLong(1, dId);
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
        // Example: true is stored as 1 and false as 0; readEntity turns any non-zero value back
        // into true.
        stmt.bindLong(7, entity.getBindStatus() ? 1L: 0L);
 
        String settingJson = entity.getSettingJson();
        if (settingJson != null) {
            stmt.bindString(8, settingJson);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(10, projectId);
        }
        // The timestamps are bound without null checks because their getters return primitives.
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, for callers holding a raw Android
     * SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        stmt.clearBindings();
 
        Long dId = entity.getDId();
        if (dId != null) {
            stmt.bindLong(1, dId);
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
        stmt.bindLong(7, entity.getBindStatus() ? 1L: 0L);
 
        String settingJson = entity.getSettingJson();
        if (settingJson != null) {
            stmt.bindString(8, settingJson);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(10, projectId);
        }
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of the entity's column block; a NULL there yields
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Builds a new DeviceInfo from thirteen consecutive columns starting at offset, so rows
        // whose entity columns don't begin at position 0 can still be read. Nullable columns are
        // tested with isNull first because getLong returns a primitive and cannot express NULL.
        DeviceInfo entity = new DeviceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceModel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firmwareVersion
            cursor.getShort(offset + 6) != 0, // bindStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // settingJson
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // projectId
            cursor.getLong(offset + 10), // createTime
            cursor.getLong(offset + 11), // updateTime
            cursor.getLong(offset + 12) // uploadTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance using the same column layout, so an object
     * already in memory can be refreshed instead of rebuilt.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setDId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirmwareVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero value reads as true; for example, a stored 1 sets true and a stored 0 sets
        // false.
        entity.setBindStatus(cursor.getShort(offset + 6) != 0);
        entity.setSettingJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProjectId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUploadTime(cursor.getLong(offset + 12));
     }
    
    /**
     * Receives SQLite's row id after an insert and stores it in dId, so a later update or delete
     * of the same object targets that row. For example, a returned rowId of 7 makes dId 7.
     */
    @Override
    public final Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        entity.setDId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // Returns false exactly when dId is null. Unlike getKey, there is no null check here, so
        // entity must not be null.
        return entity.getDId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true marks DeviceInfo as changeable in place, so AbstractDao may set its key
        // after an insert through updateKeyAfterInsert.
        return true;
    }
    
}
