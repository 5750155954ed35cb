/*
 * Stores DailySummary objects as rows of the SQLite table ht_daily for greenDAO and reads them
 * back. The table has fourteen columns, and each one has the same position in the Properties
 * ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal). On a write, greenDAO calls bindValues to fill a compiled insert or update
 * statement. On a read, it calls readEntity or readKey with the cursor position of this entity's
 * first column. After an insert, updateKeyAfterInsert puts the generated row id into the entity,
 * and from then on getKey and hasKey report it.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.DailySummary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_daily".
 */
public class DailyStepsDao extends AbstractDao<DailySummary, Long> {

    /**
     * The SQL strings in createTable and dropTable spell out the table name themselves and do not
     * use this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "ht_daily";

    /**
     * Properties of entity DailySummary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: Id is read at cursor offset+0 and bound at
         * index 1, and UpdateTime is read at offset+13 and bound at 14. Id is the only property
         * flagged as primary key, and its column is daily_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "daily_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        /**
         * From here on every property has a primitive type and a NOT NULL column, so bindValues
         * binds these without a null check and readEntity reads them directly.
         */
        public final static Property Year = new Property(4, int.class, "year", false, "year");
        public final static Property Month = new Property(5, int.class, "month", false, "month");
        public final static Property Day = new Property(6, int.class, "day", false, "day");
        public final static Property TotalSteps = new Property(7, int.class, "totalSteps", false, "total_steps");
        public final static Property TotalCalorie = new Property(8, float.class, "totalCalorie", false, "total_calorie");
        public final static Property TotalDistance = new Property(9, int.class, "totalDistance", false, "total_distance");
        public final static Property TotalActiveTime = new Property(10, int.class, "totalActiveTime", false, "total_active_time");
        public final static Property UploadId = new Property(11, int.class, "uploadId", false, "upload_id");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "update_time");
    }

    /**
     * Builds a DAO with no owning session; DaoSession uses the two-argument constructor below.
     */
    public DailyStepsDao(DaoConfig config) {
        super(config);
    }

    public DailyStepsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing when
        // ht_daily already exists; with false, an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because daily_id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it NULL
        // gets a fresh rowid, and SQLite does not hand out ids of deleted rows again.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_daily\" (" + //
                "\"daily_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"year\" INTEGER NOT NULL ," + // 4: year
                "\"month\" INTEGER NOT NULL ," + // 5: month
                "\"day\" INTEGER NOT NULL ," + // 6: day
                "\"total_steps\" INTEGER NOT NULL ," + // 7: totalSteps
                "\"total_calorie\" REAL NOT NULL ," + // 8: totalCalorie
                "\"total_distance\" INTEGER NOT NULL ," + // 9: totalDistance
                "\"total_active_time\" INTEGER NOT NULL ," + // 10: totalActiveTime
                "\"upload_id\" INTEGER NOT NULL ," + // 11: uploadId
                "\"create_time\" INTEGER NOT NULL ," + // 12: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 13: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With false, dropping a table that is missing throws; with true, the call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_daily\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DailySummary entity) {
        // Compiled statements are reused between entities, and clearBindings sets every parameter
        // back to NULL first; without it, a null userId would keep the string bound for the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert lets SQLite choose the key. A set id is
        // written as given, which an update needs.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        // Every nullable String column follows the same pattern: when the value is null, the
        // parameter stays at the NULL left by clearBindings.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // The int values widen to long for bindLong. For example, year 2 is stored as the integer
        // 2 and comes back through getInt.
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getDay());
        stmt.bindLong(8, entity.getTotalSteps());
        // The float is widened to double for the REAL column, and readEntity narrows it back with
        // getFloat, so a value such as 12.5f comes back unchanged.
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindLong(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalActiveTime());
        stmt.bindLong(12, entity.getUploadId());
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on a plain Android
     * SQLiteStatement. A new or reordered column has to be changed in both methods.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DailySummary entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getDay());
        stmt.bindLong(8, entity.getTotalSteps());
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindLong(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalActiveTime());
        stmt.bindLong(12, entity.getUploadId());
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key. With offset 3, daily_id is taken from cursor column 3; a NULL there
        // gives a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DailySummary readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the current cursor row. The constructor arguments must follow
        // column order, and only the four nullable columns are checked with isNull.
        DailySummary entity = new DailySummary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // year
            cursor.getInt(offset + 5), // month
            cursor.getInt(offset + 6), // day
            cursor.getInt(offset + 7), // totalSteps
            cursor.getFloat(offset + 8), // totalCalorie
            cursor.getInt(offset + 9), // totalDistance
            cursor.getInt(offset + 10), // totalActiveTime
            cursor.getInt(offset + 11), // uploadId
            cursor.getLong(offset + 12), // createTime
            cursor.getLong(offset + 13) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DailySummary entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructing overload, so the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.getInt(offset + 4));
        entity.setMonth(cursor.getInt(offset + 5));
        entity.setDay(cursor.getInt(offset + 6));
        entity.setTotalSteps(cursor.getInt(offset + 7));
        entity.setTotalCalorie(cursor.getFloat(offset + 8));
        entity.setTotalDistance(cursor.getInt(offset + 9));
        entity.setTotalActiveTime(cursor.getInt(offset + 10));
        entity.setUploadId(cursor.getInt(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DailySummary entity, long rowId) {
        // rowId is SQLite's rowid for the new row, and since daily_id is INTEGER PRIMARY KEY it is
        // that key. The first insert into an empty table gives 1, and the entity then reports id
        // 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DailySummary entity) {
        // Returns null for a null entity instead of throwing. hasKey below reads entity.getId()
        // without such a check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailySummary entity) {
        // True once the id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true because the entity has setters for every column, so greenDAO may fill an
        // existing instance through readEntity(cursor, entity, offset).
        return true;
    }
    
}
