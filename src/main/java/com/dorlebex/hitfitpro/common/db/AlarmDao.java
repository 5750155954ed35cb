/*
 * Maps AlarmRecord objects to rows of the ht_alarm SQLite table on top of greenDAO's AbstractDao,
 * with fifteen columns keyed by the auto-increment alarm_id. createTable and dropTable manage the
 * schema, the two bindValues overloads write a record into a statement and the two readEntity
 * overloads read a row back, either into a new record or into an existing one. The Property
 * ordinals 0 to 14 fix each field's position: the field with ordinal n is bound at parameter n + 1
 * and read from column offset + n. The status flag is the one field that changes form, stored as 1
 * or 0 and read back as a boolean.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.AlarmRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_alarm".
 */
public class AlarmDao extends AbstractDao<AlarmRecord, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable, so all three must change
     * together.
     */
    public static final String TABLENAME = "ht_alarm";

    /**
     * Properties of entity AlarmRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0; null on a new record until updateKeyAfterInsert fills it with
         * the row id.
         */
        public final static Property AlarmId = new Property(0, Long.class, "alarmId", true, "alarm_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        /**
         * reminderTime is a Long, so unlike the other times it may be null and its column has no
         * NOT NULL constraint.
         */
        public final static Property ReminderTime = new Property(4, Long.class, "reminderTime", false, "reminder_time");
        public final static Property AlarmType = new Property(5, int.class, "alarmType", false, "alarm_type");
        /**
         * A boolean field held in an INTEGER column as 1 or 0.
         */
        public final static Property Status = new Property(6, boolean.class, "status", false, "status");
        public final static Property Repeat = new Property(7, String.class, "repeat", false, "repeat");
        public final static Property Message = new Property(8, String.class, "message", false, "message");
        public final static Property RingTitle = new Property(9, String.class, "ringTitle", false, "ring_title");
        /**
         * createTime through iconType are primitives, which is why their columns are NOT NULL and
         * their binds have no null check.
         */
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(12, long.class, "uploadTime", false, "upload_time");
        public final static Property MessageType = new Property(13, int.class, "messageType", false, "message_type");
        public final static Property IconType = new Property(14, int.class, "iconType", false, "icon_type");
    }

    public AlarmDao(DaoConfig config) {
        super(config);
    }

    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false SQLite fails when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order follows the ordinals 0 to 14, because both readEntity overloads read by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_alarm\" (" + //
                "\"alarm_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: alarmId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"name\" TEXT," + // 3: name
                "\"reminder_time\" INTEGER," + // 4: reminderTime
                "\"alarm_type\" INTEGER NOT NULL ," + // 5: alarmType
                "\"status\" INTEGER NOT NULL ," + // 6: status
                "\"repeat\" TEXT," + // 7: repeat
                "\"message\" TEXT," + // 8: message
                "\"ring_title\" TEXT," + // 9: ringTitle
                "\"create_time\" INTEGER NOT NULL ," + // 10: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 11: updateTime
                "\"upload_time\" INTEGER NOT NULL ," + // 12: uploadTime
                "\"message_type\" INTEGER NOT NULL ," + // 13: messageType
                "\"icon_type\" INTEGER NOT NULL);"); // 14: iconType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_alarm\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AlarmRecord entity) {
        // The statement may be reused, and null fields skip their bind; clearing keeps the
        // previous record's values from filling those gaps. Parameters left unbound are NULL, so a
        // null alarmId lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(1, alarmId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Long reminderTime = entity.getReminderTime();
        if (reminderTime != null) {
            // Bound only when a reminder time is set; otherwise the column stays NULL rather than
            // 0.
            stmt.bindLong(5, reminderTime);
        }
        stmt.bindLong(6, entity.getAlarmType());
        // true becomes 1 and false becomes 0 in the INTEGER column.
        stmt.bindLong(7, entity.getStatus() ? 1L: 0L);
 
        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(8, repeat);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }
 
        String ringTitle = entity.getRingTitle();
        if (ringTitle != null) {
            stmt.bindString(10, ringTitle);
        }
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
        stmt.bindLong(14, entity.getMessageType());
        // iconType has ordinal 14, so it is the last parameter, index 15.
        stmt.bindLong(15, entity.getIconType());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AlarmRecord entity) {
        // Same binding as the DatabaseStatement overload above for the plain Android statement
        // type; any change must be made in both.
        stmt.clearBindings();
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(1, alarmId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Long reminderTime = entity.getReminderTime();
        if (reminderTime != null) {
            stmt.bindLong(5, reminderTime);
        }
        stmt.bindLong(6, entity.getAlarmType());
        // Same 1 or 0 conversion as in the other overload.
        stmt.bindLong(7, entity.getStatus() ? 1L: 0L);
 
        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(8, repeat);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }
 
        String ringTitle = entity.getRingTitle();
        if (ringTitle != null) {
            stmt.bindString(10, ringTitle);
        }
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
        stmt.bindLong(14, entity.getMessageType());
        stmt.bindLong(15, entity.getIconType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is 0 unless the row carries other
        // columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlarmRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record by position; with offset 5, alarmType comes from column 10 and
        // iconType from column 19. status is read as a number and any non-zero value counts as
        // true, so a stored 1 comes back as true.
        AlarmRecord entity = new AlarmRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // alarmId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // reminderTime
            cursor.getInt(offset + 5), // alarmType
            cursor.getShort(offset + 6) != 0, // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeat
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ringTitle
            cursor.getLong(offset + 10), // createTime
            cursor.getLong(offset + 11), // updateTime
            cursor.getLong(offset + 12), // uploadTime
            cursor.getInt(offset + 13), // messageType
            cursor.getInt(offset + 14) // iconType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlarmRecord entity, int offset) {
        // Overwrites every field of an existing record from the same positions, so the instance
        // can be refreshed without being replaced.
        entity.setAlarmId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // The isNull check keeps a missing reminder time as null instead of reading it as a
        // number.
        entity.setReminderTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAlarmType(cursor.getInt(offset + 5));
        // Same rule as above: 0 is false, anything else is true.
        entity.setStatus(cursor.getShort(offset + 6) != 0);
        entity.setRepeat(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRingTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUploadTime(cursor.getLong(offset + 12));
        entity.setMessageType(cursor.getInt(offset + 13));
        entity.setIconType(cursor.getInt(offset + 14));
     }
    
    @Override
    public final Long updateKeyAfterInsert(AlarmRecord entity, long rowId) {
        // alarm_id is an INTEGER PRIMARY KEY, so it is SQLite's row id and the inserted row id is
        // the record's key.
        entity.setAlarmId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlarmRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getAlarmId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmRecord entity) {
        // Needs a non-null record, since it dereferences entity; a null alarmId means the record
        // has not been stored yet.
        return entity.getAlarmId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true allows the in-place readEntity to refresh records that are already stored.
        return true;
    }
    
}
