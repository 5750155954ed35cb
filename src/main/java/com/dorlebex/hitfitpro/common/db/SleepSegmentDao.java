/*
 * Maps SleepSegment objects to rows of the ht_sleep_segment table through greenDAO. createTable
 * and dropTable manage the schema, the two bindValues methods copy an entity's eight fields into
 * statement parameters for writing, and the two readEntity methods build or refill an entity from
 * a cursor row. One column order is shared by the Properties ordinals, the CREATE TABLE column
 * list, the bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal), so all
 * four must change together. The table has no primary key, so every key method returns null or
 * false and no key identifies a row.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.SleepSegment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_sleep_segment".
 */
public class SleepSegmentDao extends AbstractDao<SleepSegment, Void> {

    public static final String TABLENAME = "ht_sleep_segment";

    /**
     * Properties of entity SleepSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag false; like sleepId, it is a nullable Long stored in
         * a plain INTEGER column with no key or NOT NULL constraint.
         */
        public final static Property SleepSegId = new Property(0, Long.class, "sleepSegId", false, "sleep_seg_id");
        public final static Property SleepId = new Property(1, Long.class, "sleepId", false, "sleep_id");
        /**
         * The int and long properties from here on are primitives, so their columns are NOT NULL
         * and they are bound and read without null checks.
         */
        public final static Property StartTime = new Property(2, int.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(3, int.class, "endTime", false, "end_time");
        public final static Property SleepStatus = new Property(4, int.class, "sleepStatus", false, "sleep_status");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(7, long.class, "uploadTime", false, "upload_time");
    }

    public SleepSegmentDao(DaoConfig config) {
        super(config);
    }

    public SleepSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sleep_segment\" (" + //
                "\"sleep_seg_id\" INTEGER," + // 0: sleepSegId
                "\"sleep_id\" INTEGER," + // 1: sleepId
                "\"start_time\" INTEGER NOT NULL ," + // 2: startTime
                "\"end_time\" INTEGER NOT NULL ," + // 3: endTime
                "\"sleep_status\" INTEGER NOT NULL ," + // 4: sleepStatus
                "\"create_time\" INTEGER NOT NULL ," + // 5: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 6: updateTime
                "\"upload_time\" INTEGER NOT NULL );"); // 7: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sleep_segment\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SleepSegment entity) {
        // The statement may be reused, and a null sleepSegId or sleepId is simply not bound, so
        // clearing first makes such a parameter SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long sleepSegId = entity.getSleepSegId();
        if (sleepSegId != null) {
            stmt.bindLong(1, sleepSegId);
        }
 
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(2, sleepId);
        }
        // Bind index is ordinal plus one because statement parameters start at 1: startTime,
        // ordinal 2, goes to parameter 3, and uploadTime, ordinal 7, goes to parameter 8.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getSleepStatus());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getUploadTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SleepSegment entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; keep
        // the two in step when columns change.
        stmt.clearBindings();
 
        Long sleepSegId = entity.getSleepSegId();
        if (sleepSegId != null) {
            stmt.bindLong(1, sleepSegId);
        }
 
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(2, sleepId);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getSleepStatus());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getUploadTime());
    }

    /**
     * With no key column, every row yields a null key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SleepSegment readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so the entity's columns may sit anywhere in a
        // wider row: with offset 3, sleepStatus comes from column 7.
        SleepSegment entity = new SleepSegment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sleepSegId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sleepId
            cursor.getInt(offset + 2), // startTime
            cursor.getInt(offset + 3), // endTime
            cursor.getInt(offset + 4), // sleepStatus
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // updateTime
            cursor.getLong(offset + 7) // uploadTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SleepSegment entity, int offset) {
        entity.setSleepSegId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSleepId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartTime(cursor.getInt(offset + 2));
        entity.setEndTime(cursor.getInt(offset + 3));
        entity.setSleepStatus(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
        entity.setUploadTime(cursor.getLong(offset + 7));
     }
    
    /**
     * The row id SQLite returns from an insert is dropped, and nothing is written back into the
     * entity.
     */
    @Override
    public final Void updateKeyAfterInsert(SleepSegment entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(SleepSegment entity) {
        return null;
    }

    /**
     * Returning false reports the entity as keyless, whatever its sleepSegId holds.
     */
    @Override
    public boolean hasKey(SleepSegment entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
