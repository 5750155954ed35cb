/*
 * Stores HealthMinRecord objects as rows of the SQLite table ht_health_min using greenDAO's
 * AbstractDao. The static createTable and dropTable methods build or remove the twenty-column
 * table. bindValues writes an entity into statement parameters 1 to 20, and readEntity rebuilds or
 * refills an entity from the cursor columns starting at offset. Seventeen primitive columns are
 * NOT NULL, including the two float values distance and calorie, which are kept as REAL. Only id
 * and the three text columns may be NULL. The column order is shared by Properties, the SQL, the
 * binds and the reads, and must be kept identical across them.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.HealthMinRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_health_min".
 */
public class HealthMinDataBeanDao extends AbstractDao<HealthMinRecord, Long> {

    /**
     * Name of the table that createTable and dropTable act on.
     */
    public static final String TABLENAME = "ht_health_min";

    /**
     * Properties of entity HealthMinRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is both the property's ordinal and its column position. It is read at
         * offset + ordinal and bound at ordinal + 1, so Avg_bpm (ordinal 12) goes to parameter 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "min_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property Seq = new Property(4, int.class, "seq", false, "seq");
        /**
         * Column names are snake_case forms of the field names, such as minOfDay against
         * min_of_day, so queries should refer to these constants.
         */
        public final static Property MinOfDay = new Property(5, int.class, "minOfDay", false, "min_of_day");
        public final static Property Hour = new Property(6, int.class, "hour", false, "hour");
        public final static Property Min = new Property(7, int.class, "min", false, "min");
        public final static Property Second = new Property(8, int.class, "second", false, "second");
        public final static Property Step = new Property(9, int.class, "step", false, "step");
        /**
         * The two float properties map to REAL columns; every other numeric property maps to
         * INTEGER.
         */
        public final static Property Distance = new Property(10, float.class, "distance", false, "distance");
        public final static Property Calorie = new Property(11, float.class, "calorie", false, "calorie");
        public final static Property Avg_bpm = new Property(12, int.class, "avg_bpm", false, "avg_bpm");
        public final static Property Sbp = new Property(13, int.class, "sbp", false, "sbp");
        public final static Property Dbp = new Property(14, int.class, "dbp", false, "dbp");
        public final static Property Spo2 = new Property(15, int.class, "spo2", false, "spo2");
        public final static Property Sport_type = new Property(16, int.class, "sport_type", false, "sport_type");
        public final static Property State_type = new Property(17, int.class, "state_type", false, "state_type");
        public final static Property TemperBody = new Property(18, int.class, "temperBody", false, "temper_body");
        public final static Property TemperDef = new Property(19, int.class, "temperDef", false, "temper_def");
    }

    public HealthMinDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthMinDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS leaves an existing table and its rows untouched, whereas without it a
        // repeated call raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_min\" (" + //
                "\"min_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"seq\" INTEGER NOT NULL ," + // 4: seq
                "\"min_of_day\" INTEGER NOT NULL ," + // 5: minOfDay
                "\"hour\" INTEGER NOT NULL ," + // 6: hour
                "\"min\" INTEGER NOT NULL ," + // 7: min
                "\"second\" INTEGER NOT NULL ," + // 8: second
                "\"step\" INTEGER NOT NULL ," + // 9: step
                "\"distance\" REAL NOT NULL ," + // 10: distance
                "\"calorie\" REAL NOT NULL ," + // 11: calorie
                "\"avg_bpm\" INTEGER NOT NULL ," + // 12: avg_bpm
                "\"sbp\" INTEGER NOT NULL ," + // 13: sbp
                "\"dbp\" INTEGER NOT NULL ," + // 14: dbp
                "\"spo2\" INTEGER NOT NULL ," + // 15: spo2
                "\"sport_type\" INTEGER NOT NULL ," + // 16: sport_type
                "\"state_type\" INTEGER NOT NULL ," + // 17: state_type
                "\"temper_body\" INTEGER NOT NULL ," + // 18: temperBody
                "\"temper_def\" INTEGER NOT NULL);"); // 19: temperDef
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The IF EXISTS clause keeps a drop of a missing table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_min\"";
        db.execSQL(sql);
    }

    /**
     * Parameters are 1-based while ordinals start at 0; for example, seq has ordinal 4 and is
     * bound to parameter 5.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, HealthMinRecord entity) {
        // Clearing is needed because null fields are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's value in those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound inserts NULL into the AUTOINCREMENT key, so SQLite picks the next row
        // id.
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
        // From here on every field is primitive and its column is NOT NULL, so each value is bound
        // without a null check.
        stmt.bindLong(5, entity.getSeq());
        stmt.bindLong(6, entity.getMinOfDay());
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMin());
        stmt.bindLong(9, entity.getSecond());
        stmt.bindLong(10, entity.getStep());
        // Each float is widened to double for binding and read back with getFloat. A value such as
        // 1.25f therefore returns unchanged, and only the column storage is double width.
        stmt.bindDouble(11, entity.getDistance());
        stmt.bindDouble(12, entity.getCalorie());
        stmt.bindLong(13, entity.getAvg_bpm());
        stmt.bindLong(14, entity.getSbp());
        stmt.bindLong(15, entity.getDbp());
        stmt.bindLong(16, entity.getSpo2());
        stmt.bindLong(17, entity.getSport_type());
        stmt.bindLong(18, entity.getState_type());
        stmt.bindLong(19, entity.getTemperBody());
        stmt.bindLong(20, entity.getTemperDef());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Any change to the
     * order or types must be made in both overloads.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, HealthMinRecord entity) {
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
        stmt.bindLong(5, entity.getSeq());
        stmt.bindLong(6, entity.getMinOfDay());
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMin());
        stmt.bindLong(9, entity.getSecond());
        stmt.bindLong(10, entity.getStep());
        stmt.bindDouble(11, entity.getDistance());
        stmt.bindDouble(12, entity.getCalorie());
        stmt.bindLong(13, entity.getAvg_bpm());
        stmt.bindLong(14, entity.getSbp());
        stmt.bindLong(15, entity.getDbp());
        stmt.bindLong(16, entity.getSpo2());
        stmt.bindLong(17, entity.getSport_type());
        stmt.bindLong(18, entity.getState_type());
        stmt.bindLong(19, entity.getTemperBody());
        stmt.bindLong(20, entity.getTemperDef());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, without building the entity; a NULL key gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HealthMinRecord readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order, so a column added to the table must be added at
        // the same position in this call and in the entity's constructor.
        HealthMinRecord entity = new HealthMinRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // seq
            cursor.getInt(offset + 5), // minOfDay
            cursor.getInt(offset + 6), // hour
            cursor.getInt(offset + 7), // min
            cursor.getInt(offset + 8), // second
            cursor.getInt(offset + 9), // step
            cursor.getFloat(offset + 10), // distance
            cursor.getFloat(offset + 11), // calorie
            cursor.getInt(offset + 12), // avg_bpm
            cursor.getInt(offset + 13), // sbp
            cursor.getInt(offset + 14), // dbp
            cursor.getInt(offset + 15), // spo2
            cursor.getInt(offset + 16), // sport_type
            cursor.getInt(offset + 17), // state_type
            cursor.getInt(offset + 18), // temperBody
            cursor.getInt(offset + 19) // temperDef
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HealthMinRecord entity, int offset) {
        // Uses the same column-to-field mapping as the constructing readEntity, but writes into an
        // existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeq(cursor.getInt(offset + 4));
        entity.setMinOfDay(cursor.getInt(offset + 5));
        entity.setHour(cursor.getInt(offset + 6));
        entity.setMin(cursor.getInt(offset + 7));
        entity.setSecond(cursor.getInt(offset + 8));
        entity.setStep(cursor.getInt(offset + 9));
        // The REAL columns are narrowed back to float to match the entity's field types.
        entity.setDistance(cursor.getFloat(offset + 10));
        entity.setCalorie(cursor.getFloat(offset + 11));
        entity.setAvg_bpm(cursor.getInt(offset + 12));
        entity.setSbp(cursor.getInt(offset + 13));
        entity.setDbp(cursor.getInt(offset + 14));
        entity.setSpo2(cursor.getInt(offset + 15));
        entity.setSport_type(cursor.getInt(offset + 16));
        entity.setState_type(cursor.getInt(offset + 17));
        entity.setTemperBody(cursor.getInt(offset + 18));
        entity.setTemperDef(cursor.getInt(offset + 19));
     }
    
    /**
     * Copies the row id SQLite assigned into the entity after insert and returns it as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(HealthMinRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HealthMinRecord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthMinRecord entity) {
        // True only when id is set, which is not the case for an entity that has not been
        // inserted.
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO write the new row id back through updateKeyAfterInsert after
     * each insert.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
