/*
 * Maps SportRecord objects to the ht_sport table through greenDAO. createTable and dropTable
 * handle the schema, bindValues copies the 23 fields into statement parameters, readEntity builds
 * or refills a record from a cursor row, and the key methods tie the record's id to the sport_id
 * column. sport_id is an autoincrementing INTEGER primary key, so a record inserted with a null id
 * gets its id from SQLite, and updateKeyAfterInsert writes that id back into the record. The
 * Properties ordinals, the column list, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal) share one order and must change together.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.SportRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_sport".
 */
public class SportDao extends AbstractDao<SportRecord, Long> {

    public static final String TABLENAME = "ht_sport";

    /**
     * Properties of entity SportRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property with the primary-key flag set; its Java name is id but its
         * column is sport_id, so raw SQL must name sport_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "sport_id");
        /**
         * String properties map to TEXT columns without NOT NULL and may hold null; the numeric
         * ones are primitives with NOT NULL columns.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property TotalSteps = new Property(3, int.class, "totalSteps", false, "total_steps");
        /**
         * Float fields live in REAL columns: they are widened to double when bound and narrowed
         * back with getFloat when read, so a value keeps float precision and no more.
         */
        public final static Property TotalCalorie = new Property(4, float.class, "totalCalorie", false, "total_calorie");
        public final static Property TotalDistance = new Property(5, float.class, "totalDistance", false, "total_distance");
        public final static Property TotalAltitude = new Property(6, float.class, "totalAltitude", false, "total_altitude");
        public final static Property AvgPace = new Property(7, float.class, "avgPace", false, "avg_pace");
        public final static Property AvgHeartRate = new Property(8, int.class, "avgHeartRate", false, "avg_heartrate");
        public final static Property MaxHeartRate = new Property(9, int.class, "maxHeartRate", false, "max_heartrate");
        public final static Property SportTime = new Property(10, int.class, "sportTime", false, "sport_time");
        public final static Property StartTime = new Property(11, long.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(12, long.class, "endTime", false, "end_time");
        /**
         * Year, month, day and the date string are separate columns, each written from its own
         * entity field; nothing here keeps them consistent with each other or with startTime.
         */
        public final static Property Year = new Property(13, int.class, "year", false, "year");
        public final static Property Month = new Property(14, int.class, "month", false, "month");
        public final static Property Day = new Property(15, int.class, "day", false, "day");
        public final static Property Date = new Property(16, String.class, "date", false, "date");
        public final static Property SportType = new Property(17, int.class, "sportType", false, "sport_type");
        public final static Property CreateTime = new Property(18, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(19, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(20, long.class, "uploadTime", false, "upload_time");
        public final static Property SportName = new Property(21, String.class, "sportName", false, "sport_name");
        public final static Property SportDes = new Property(22, String.class, "sportDes", false, "sport_des");
    }

    public SportDao(DaoConfig config) {
        super(config);
    }

    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on sport_id makes SQLite hand out ids that are not reused, even after the
        // row with the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sport\" (" + //
                "\"sport_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"total_steps\" INTEGER NOT NULL ," + // 3: totalSteps
                "\"total_calorie\" REAL NOT NULL ," + // 4: totalCalorie
                "\"total_distance\" REAL NOT NULL ," + // 5: totalDistance
                "\"total_altitude\" REAL NOT NULL ," + // 6: totalAltitude
                "\"avg_pace\" REAL NOT NULL ," + // 7: avgPace
                "\"avg_heartrate\" INTEGER NOT NULL ," + // 8: avgHeartRate
                "\"max_heartrate\" INTEGER NOT NULL ," + // 9: maxHeartRate
                "\"sport_time\" INTEGER NOT NULL ," + // 10: sportTime
                "\"start_time\" INTEGER NOT NULL ," + // 11: startTime
                "\"end_time\" INTEGER NOT NULL ," + // 12: endTime
                "\"year\" INTEGER NOT NULL ," + // 13: year
                "\"month\" INTEGER NOT NULL ," + // 14: month
                "\"day\" INTEGER NOT NULL ," + // 15: day
                "\"date\" TEXT," + // 16: date
                "\"sport_type\" INTEGER NOT NULL ," + // 17: sportType
                "\"create_time\" INTEGER NOT NULL ," + // 18: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 19: updateTime
                "\"upload_time\" INTEGER NOT NULL ," + // 20: uploadTime
                "\"sport_name\" TEXT," + // 21: sportName
                "\"sport_des\" TEXT);"); // 22: sportDes
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that a missing table is not an error; dropping the table
        // deletes every stored record.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sport\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SportRecord entity) {
        // The statement may be reused, and the six nullable fields (id, userId, deviceId, date,
        // sportName, sportDes) are skipped when null, so clearing first makes those parameters SQL
        // NULL instead of the previous record's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite pick the next sport_id on
        // insert; an id that is set is written as given.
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
        stmt.bindLong(4, entity.getTotalSteps());
        // The index rule in one case: totalCalorie has ordinal 4 and binds to parameter 5.
        stmt.bindDouble(5, entity.getTotalCalorie());
        stmt.bindDouble(6, entity.getTotalDistance());
        stmt.bindDouble(7, entity.getTotalAltitude());
        stmt.bindDouble(8, entity.getAvgPace());
        stmt.bindLong(9, entity.getAvgHeartRate());
        stmt.bindLong(10, entity.getMaxHeartRate());
        stmt.bindLong(11, entity.getSportTime());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getYear());
        stmt.bindLong(15, entity.getMonth());
        stmt.bindLong(16, entity.getDay());
 
        // date, ordinal 16, breaks the run of non-null bindings and is bound to parameter 17 only
        // when present.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(17, date);
        }
        stmt.bindLong(18, entity.getSportType());
        stmt.bindLong(19, entity.getCreateTime());
        stmt.bindLong(20, entity.getUpdateTime());
        stmt.bindLong(21, entity.getUploadTime());
 
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(22, sportName);
        }
 
        String sportDes = entity.getSportDes();
        if (sportDes != null) {
            stmt.bindString(23, sportDes);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportRecord entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; keep
        // the two in step when columns change.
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
        stmt.bindLong(4, entity.getTotalSteps());
        stmt.bindDouble(5, entity.getTotalCalorie());
        stmt.bindDouble(6, entity.getTotalDistance());
        stmt.bindDouble(7, entity.getTotalAltitude());
        stmt.bindDouble(8, entity.getAvgPace());
        stmt.bindLong(9, entity.getAvgHeartRate());
        stmt.bindLong(10, entity.getMaxHeartRate());
        stmt.bindLong(11, entity.getSportTime());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getYear());
        stmt.bindLong(15, entity.getMonth());
        stmt.bindLong(16, entity.getDay());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(17, date);
        }
        stmt.bindLong(18, entity.getSportType());
        stmt.bindLong(19, entity.getCreateTime());
        stmt.bindLong(20, entity.getUpdateTime());
        stmt.bindLong(21, entity.getUploadTime());
 
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(22, sportName);
        }
 
        String sportDes = entity.getSportDes();
        if (sportDes != null) {
            stmt.bindString(23, sportDes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when sport_id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportRecord readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus ordinal: with offset 0, startTime comes from column
        // 11 and sportDes, the last one, from column 22. Only the TEXT columns and the id are
        // null-checked.
        SportRecord entity = new SportRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getInt(offset + 3), // totalSteps
            cursor.getFloat(offset + 4), // totalCalorie
            cursor.getFloat(offset + 5), // totalDistance
            cursor.getFloat(offset + 6), // totalAltitude
            cursor.getFloat(offset + 7), // avgPace
            cursor.getInt(offset + 8), // avgHeartRate
            cursor.getInt(offset + 9), // maxHeartRate
            cursor.getInt(offset + 10), // sportTime
            cursor.getLong(offset + 11), // startTime
            cursor.getLong(offset + 12), // endTime
            cursor.getInt(offset + 13), // year
            cursor.getInt(offset + 14), // month
            cursor.getInt(offset + 15), // day
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // date
            cursor.getInt(offset + 17), // sportType
            cursor.getLong(offset + 18), // createTime
            cursor.getLong(offset + 19), // updateTime
            cursor.getLong(offset + 20), // uploadTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sportName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // sportDes
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportRecord entity, int offset) {
        // Refills an existing record in place with the same mapping, so its id may also be set to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalSteps(cursor.getInt(offset + 3));
        entity.setTotalCalorie(cursor.getFloat(offset + 4));
        entity.setTotalDistance(cursor.getFloat(offset + 5));
        entity.setTotalAltitude(cursor.getFloat(offset + 6));
        entity.setAvgPace(cursor.getFloat(offset + 7));
        entity.setAvgHeartRate(cursor.getInt(offset + 8));
        entity.setMaxHeartRate(cursor.getInt(offset + 9));
        entity.setSportTime(cursor.getInt(offset + 10));
        entity.setStartTime(cursor.getLong(offset + 11));
        entity.setEndTime(cursor.getLong(offset + 12));
        entity.setYear(cursor.getInt(offset + 13));
        entity.setMonth(cursor.getInt(offset + 14));
        entity.setDay(cursor.getInt(offset + 15));
        entity.setDate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSportType(cursor.getInt(offset + 17));
        entity.setCreateTime(cursor.getLong(offset + 18));
        entity.setUpdateTime(cursor.getLong(offset + 19));
        entity.setUploadTime(cursor.getLong(offset + 20));
        entity.setSportName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSportDes(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    @Override
    public final Long updateKeyAfterInsert(SportRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the row id is the sport_id value itself, so after
        // insert the record and its row share one key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportRecord entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null; a record counts as
        // keyed once its id is set, whether or not such a row exists.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
