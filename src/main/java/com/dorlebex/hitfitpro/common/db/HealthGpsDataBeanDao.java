/*
 * Maps HealthGpsRecord objects to rows of the SQLite table ht_health_gps through greenDAO's
 * AbstractDao. createTable and dropTable manage the table itself, and bindValues copies an
 * entity's sixteen fields into the positional parameters of a prepared statement. The two
 * readEntity methods copy a cursor row back into a new or an existing entity. Each field's
 * position in Properties, in the CREATE TABLE column list, in the binds and in the cursor reads
 * must agree, so a column that is added or moved has to change in all four places at once. The key
 * is the nullable id, which is filled in from the new row id after an insert.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.HealthGpsRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_health_gps".
 */
public class HealthGpsDataBeanDao extends AbstractDao<HealthGpsRecord, Long> {

    public static final String TABLENAME = "ht_health_gps";

    /**
     * Properties of entity HealthGpsRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position, so readEntity reads the column at offset +
         * ordinal and bindValues binds it at ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "gps_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property Time = new Property(4, long.class, "time", false, "time");
        /**
         * The field name and the column name differ here ("index" against gps_index), so queries
         * should use this constant rather than a hand-written column name.
         */
        public final static Property Index = new Property(5, int.class, "index", false, "gps_index");
        public final static Property Cmd = new Property(6, int.class, "cmd", false, "cmd");
        public final static Property Ctrl = new Property(7, int.class, "ctrl", false, "ctrl");
        public final static Property Year = new Property(8, int.class, "year", false, "year");
        public final static Property Month = new Property(9, int.class, "month", false, "month");
        public final static Property Day = new Property(10, int.class, "day", false, "day");
        public final static Property Hour = new Property(11, int.class, "hour", false, "hour");
        public final static Property Min = new Property(12, int.class, "min", false, "min");
        public final static Property Freq = new Property(13, int.class, "freq", false, "freq");
        public final static Property Num = new Property(14, int.class, "num", false, "num");
        public final static Property MGnssMinDataList = new Property(15, String.class, "mGnssMinDataList", false, "gnss_min_data_list");
    }

    public HealthGpsDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthGpsDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table keeps its rows and the statement does nothing.
        // With false, a second call fails because SQLite reports that the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_gps\" (" + //
                "\"gps_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"time\" INTEGER NOT NULL ," + // 4: time
                "\"gps_index\" INTEGER NOT NULL ," + // 5: index
                "\"cmd\" INTEGER NOT NULL ," + // 6: cmd
                "\"ctrl\" INTEGER NOT NULL ," + // 7: ctrl
                "\"year\" INTEGER NOT NULL ," + // 8: year
                "\"month\" INTEGER NOT NULL ," + // 9: month
                "\"day\" INTEGER NOT NULL ," + // 10: day
                "\"hour\" INTEGER NOT NULL ," + // 11: hour
                "\"min\" INTEGER NOT NULL ," + // 12: min
                "\"freq\" INTEGER NOT NULL ," + // 13: freq
                "\"num\" INTEGER NOT NULL ," + // 14: num
                "\"gnss_min_data_list\" TEXT);"); // 15: mGnssMinDataList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_gps\"";
        db.execSQL(sql);
    }

    /**
     * Binds in column order, with parameter n holding the property whose ordinal is n - 1; for
     * example, time has ordinal 4 and goes to parameter 5.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, HealthGpsRecord entity) {
        // A statement can be reused from one entity to the next, and null fields are skipped
        // rather than bound. Only this clearing makes a skipped parameter NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so on insert the AUTOINCREMENT primary key receives a fresh
        // row id from SQLite.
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
        // The primitive fields cannot be null and map to NOT NULL columns, so they are bound
        // without any check.
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getCmd());
        stmt.bindLong(8, entity.getCtrl());
        stmt.bindLong(9, entity.getYear());
        stmt.bindLong(10, entity.getMonth());
        stmt.bindLong(11, entity.getDay());
        stmt.bindLong(12, entity.getHour());
        stmt.bindLong(13, entity.getMin());
        stmt.bindLong(14, entity.getFreq());
        stmt.bindLong(15, entity.getNum());
 
        String mGnssMinDataList = entity.getMGnssMinDataList();
        if (mGnssMinDataList != null) {
            stmt.bindString(16, mGnssMinDataList);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for Android's own statement
     * type. The two must stay in step, or rows written through each path would differ.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, HealthGpsRecord entity) {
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
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getCmd());
        stmt.bindLong(8, entity.getCtrl());
        stmt.bindLong(9, entity.getYear());
        stmt.bindLong(10, entity.getMonth());
        stmt.bindLong(11, entity.getDay());
        stmt.bindLong(12, entity.getHour());
        stmt.bindLong(13, entity.getMin());
        stmt.bindLong(14, entity.getFreq());
        stmt.bindLong(15, entity.getNum());
 
        String mGnssMinDataList = entity.getMGnssMinDataList();
        if (mGnssMinDataList != null) {
            stmt.bindString(16, mGnssMinDataList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. offset lets that block start further
        // along in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HealthGpsRecord readEntity(Cursor cursor, int offset) {
        // Only the Long and String columns can hold NULL, so only they are checked with isNull.
        // The constructor's arguments must follow the column order exactly.
        HealthGpsRecord entity = new HealthGpsRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // index
            cursor.getInt(offset + 6), // cmd
            cursor.getInt(offset + 7), // ctrl
            cursor.getInt(offset + 8), // year
            cursor.getInt(offset + 9), // month
            cursor.getInt(offset + 10), // day
            cursor.getInt(offset + 11), // hour
            cursor.getInt(offset + 12), // min
            cursor.getInt(offset + 13), // freq
            cursor.getInt(offset + 14), // num
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // mGnssMinDataList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HealthGpsRecord entity, int offset) {
        // Overwrites every field of an existing entity, using the same column mapping as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setCmd(cursor.getInt(offset + 6));
        entity.setCtrl(cursor.getInt(offset + 7));
        entity.setYear(cursor.getInt(offset + 8));
        entity.setMonth(cursor.getInt(offset + 9));
        entity.setDay(cursor.getInt(offset + 10));
        entity.setHour(cursor.getInt(offset + 11));
        entity.setMin(cursor.getInt(offset + 12));
        entity.setFreq(cursor.getInt(offset + 13));
        entity.setNum(cursor.getInt(offset + 14));
        entity.setMGnssMinDataList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /**
     * Stores the id that SQLite assigned on the entity, so that a later update or delete of the
     * same object targets its row.
     */
    @Override
    public final Long updateKeyAfterInsert(HealthGpsRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HealthGpsRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthGpsRecord entity) {
        // An entity counts as keyed only once id is set, for example after an insert or when it
        // was read from the table.
        return entity.getId() != null;
    }

    /**
     * greenDAO checks this flag before calling updateKeyAfterInsert, so returning true is what
     * writes the new row id back into inserted entities.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
