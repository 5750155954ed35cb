/*
 * Stores GameRecord objects in the ht_game_score table through greenDAO's AbstractDao, turning
 * each object into eleven bound statement values and each cursor row back into an object. Four
 * places share one column order: the Properties ordinals, createTable, the 1-based bind indexes
 * and the 0-based read offsets, so all four must change together. The game_id column is the key.
 * SQLite fills it in when an object without an id is inserted, and updateKeyAfterInsert copies it
 * back.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.GameRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_game_score".
 */
public class GameScoreDao extends AbstractDao<GameRecord, Long> {

    /**
     * TABLENAME repeats the literal used in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "ht_game_score";

    /**
     * Properties of entity GameRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field is id while the column is game_id, so queries must use this Property's
         * column name rather than the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "game_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        /**
         * type, score, level, duration and uploadId are Java ints in INTEGER columns; they are
         * bound with bindLong and read back with getInt.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "type");
        public final static Property Score = new Property(5, int.class, "score", false, "score");
        public final static Property Level = new Property(6, int.class, "level", false, "level");
        public final static Property Duration = new Property(7, int.class, "duration", false, "duration");
        public final static Property UploadId = new Property(8, int.class, "uploadId", false, "upload_id");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "update_time");
    }

    public GameScoreDao(DaoConfig config) {
        super(config);
    }

    public GameScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of making SQLite raise an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only game_id, user_id, device_id and date may be NULL. The remaining columns are NOT
        // NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_game_score\" (" + //
                "\"game_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"type\" INTEGER NOT NULL ," + // 4: type
                "\"score\" INTEGER NOT NULL ," + // 5: score
                "\"level\" INTEGER NOT NULL ," + // 6: level
                "\"duration\" INTEGER NOT NULL ," + // 7: duration
                "\"upload_id\" INTEGER NOT NULL ," + // 8: uploadId
                "\"create_time\" INTEGER NOT NULL ," + // 9: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 10: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_game_score\"";
        db.execSQL(sql);
    }

    /**
     * Binds indexes 1 to 11 in createTable's column order. This overload and the SQLiteStatement
     * one below must stay identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, GameRecord entity) {
        // Bindings persist on a reused statement until cleared. Without this, a null userId,
        // deviceId or date would keep the previous record's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so game_id receives NULL and AUTOINCREMENT assigns a new row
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
        // Each int is widened to long for binding, and getInt reads it back unchanged; for
        // example, a score of 1500 is stored and read as 1500.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getUploadId());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    /**
     * Same binding for callers holding a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, GameRecord entity) {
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
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getUploadId());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at the start of the entity's columns; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GameRecord readEntity(Cursor cursor, int offset) {
        // Builds a GameRecord from eleven consecutive columns starting at offset. Only the four
        // nullable columns go through isNull, because the primitive getters cannot express NULL.
        GameRecord entity = new GameRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // score
            cursor.getInt(offset + 6), // level
            cursor.getInt(offset + 7), // duration
            cursor.getInt(offset + 8), // uploadId
            cursor.getLong(offset + 9), // createTime
            cursor.getLong(offset + 10) // updateTime
        );
        return entity;
    }
     
    /**
     * Refreshes every field of an existing instance from the same layout instead of creating a new
     * object.
     */
    @Override
    public void readEntity(Cursor cursor, GameRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setScore(cursor.getInt(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setDuration(cursor.getInt(offset + 7));
        entity.setUploadId(cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
     }
    
    /**
     * Writes SQLite's new row id into id after an insert; for example, a rowId of 12 makes getId
     * return 12.
     */
    @Override
    public final Long updateKeyAfterInsert(GameRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GameRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameRecord entity) {
        // False exactly when id is null. Unlike getKey, there is no null check here, so entity
        // must not be null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao set the key on the inserted object through
        // updateKeyAfterInsert.
        return true;
    }
    
}
