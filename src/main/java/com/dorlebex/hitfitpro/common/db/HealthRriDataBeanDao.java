/*
 * Persists HealthRriRecord objects in the SQLite table ht_health_rri through greenDAO's
 * AbstractDao. The six columns hold an autoincrement id, three nullable text columns, and two NOT
 * NULL integers, seq and time_stamp. bindValues fills statement parameters 1 to 6 in that order,
 * and the readEntity methods read the same order from the cursor, starting at offset.
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.HealthRriRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_health_rri".
 */
public class HealthRriDataBeanDao extends AbstractDao<HealthRriRecord, Long> {

    public static final String TABLENAME = "ht_health_rri";

    /**
     * Properties of entity HealthRriRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position: reads use offset + ordinal and binds use ordinal +
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "rri_id");
        /**
         * Unlike the other tables here, the user column is named uid, with field and column of the
         * same name, and the entity's accessors are getUid and setUid.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property Seq = new Property(4, int.class, "seq", false, "seq");
        /**
         * A long property, stored in an INTEGER column, which holds 64-bit values.
         */
        public final static Property TimeStamp = new Property(5, long.class, "timeStamp", false, "time_stamp");
    }

    public HealthRriDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthRriDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table and its rows are kept; with false, creating it
        // a second time is an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_rri\" (" + //
                "\"rri_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"uid\" TEXT," + // 1: uid
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"seq\" INTEGER NOT NULL ," + // 4: seq
                "\"time_stamp\" INTEGER NOT NULL);"); // 5: timeStamp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns a missing table into a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_rri\"";
        db.execSQL(sql);
    }

    /**
     * Binds by column order; for example, timeStamp has ordinal 5 and goes to parameter 6.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, HealthRriRecord entity) {
        // Clearing resets every parameter to NULL, which is how the null text fields that are
        // skipped below end up stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id bound, the insert lets SQLite choose the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // Both remaining fields are primitive with NOT NULL columns, so they are bound
        // unconditionally.
        stmt.bindLong(5, entity.getSeq());
        stmt.bindLong(6, entity.getTimeStamp());
    }

    /**
     * Same binding for Android's SQLiteStatement; it must match the overload above.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, HealthRriRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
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
        stmt.bindLong(6, entity.getTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HealthRriRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are guarded with isNull; seq and timeStamp are read directly because
        // their columns are NOT NULL.
        HealthRriRecord entity = new HealthRriRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // seq
            cursor.getLong(offset + 5) // timeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HealthRriRecord entity, int offset) {
        // Refills an existing entity with the same mapping the constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeq(cursor.getInt(offset + 4));
        entity.setTimeStamp(cursor.getLong(offset + 5));
     }
    
    /**
     * Assigns the row id produced by the insert to the entity and returns it as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(HealthRriRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HealthRriRecord entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthRriRecord entity) {
        // An entity has a key only after its id has been set.
        return entity.getId() != null;
    }

    /**
     * greenDAO writes the inserted row id into the entity only when this returns true.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
