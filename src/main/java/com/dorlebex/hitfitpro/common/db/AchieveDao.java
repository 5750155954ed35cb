/*
 * Maps MedalRecord objects to rows of the ht_achieve SQLite table on top of greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues copies a record's eight
 * fields into an insert or update statement, and readEntity turns a cursor row back into a record.
 * The key methods let the base class tell a stored record from a new one through the
 * auto-increment achieve_id. Each Property ordinal, the column order in createTable, the bind
 * index and the cursor position must agree: the field with ordinal n is bound at index n + 1 and
 * read at offset + n.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.MedalRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_achieve".
 */
public class AchieveDao extends AbstractDao<MedalRecord, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable, so a rename has to change
     * all three together.
     */
    public static final String TABLENAME = "ht_achieve";

    /**
     * Properties of entity MedalRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag; this Long stays null on a new record until
         * updateKeyAfterInsert stores the row id.
         */
        public final static Property AchieveId = new Property(0, Long.class, "achieveId", true, "achieve_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        /**
         * medalId through updateTime are primitives, so their columns are NOT NULL and bindValues
         * binds them without a null check.
         */
        public final static Property MedalId = new Property(4, int.class, "medalId", false, "medal_id");
        public final static Property MedalLevel = new Property(5, int.class, "medalLevel", false, "medal_level");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "update_time");
    }

    public AchieveDao(DaoConfig config) {
        super(config);
    }

    public AchieveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false SQLite raises an
        // error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order because readEntity reads them by position, not by
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_achieve\" (" + //
                "\"achieve_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: achieveId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"medal_id\" INTEGER NOT NULL ," + // 4: medalId
                "\"medal_level\" INTEGER NOT NULL ," + // 5: medalLevel
                "\"create_time\" INTEGER NOT NULL ," + // 6: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 7: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_achieve\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MedalRecord entity) {
        // A statement can be reused across records, and a null field skips its bind, so without
        // clearing the previous record's value would stay at that index. An unbound parameter is
        // NULL, which lets AUTOINCREMENT choose the key when achieveId is null.
        stmt.clearBindings();
 
        Long achieveId = entity.getAchieveId();
        if (achieveId != null) {
            stmt.bindLong(1, achieveId);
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
            // Indexes are the ordinal plus one because SQLite parameters start at 1: date has
            // ordinal 3 and goes to index 4.
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getMedalId());
        stmt.bindLong(6, entity.getMedalLevel());
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MedalRecord entity) {
        // Same binding as the DatabaseStatement overload above, for the plain Android statement
        // type; the two bodies must be kept identical.
        stmt.clearBindings();
 
        Long achieveId = entity.getAchieveId();
        if (achieveId != null) {
            stmt.bindLong(1, achieveId);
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
        stmt.bindLong(5, entity.getMedalId());
        stmt.bindLong(6, entity.getMedalLevel());
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, 0 for a query on this table
        // alone; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MedalRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record by position; with offset 8, medalId comes from column 12 and
        // updateTime from column 15. Only the nullable columns check isNull, since the NOT NULL
        // ones always hold a number.
        MedalRecord entity = new MedalRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // achieveId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // medalId
            cursor.getInt(offset + 5), // medalLevel
            cursor.getLong(offset + 6), // createTime
            cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MedalRecord entity, int offset) {
        // Refills an existing record in place from the same positions, instead of creating a new
        // instance.
        entity.setAchieveId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedalId(cursor.getInt(offset + 4));
        entity.setMedalLevel(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MedalRecord entity, long rowId) {
        // achieve_id is an INTEGER PRIMARY KEY, so SQLite uses it as the row id and the id
        // returned by the insert is the record's key.
        entity.setAchieveId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MedalRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getAchieveId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedalRecord entity) {
        // Unlike getKey this dereferences entity, so it needs a non-null record; a record whose id
        // is still null counts as not yet stored.
        return entity.getAchieveId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true allows stored records to be refreshed through the three-argument readEntity.
        return true;
    }
    
}
