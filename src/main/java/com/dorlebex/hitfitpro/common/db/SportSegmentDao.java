/*
 * Maps SportSegment objects to rows of ht_sport_segment for greenDAO's AbstractDao. Each row holds
 * a parent sport id, delta values for time, steps, calories, distance and pace, a heart rate, a
 * position given as altitude, latitude and longitude, and three long timestamps. Every field
 * except the key is a primitive, so the key is the only nullable column and the only value bound
 * conditionally. Float fields are stored in REAL columns through bindDouble and read back with
 * getFloat. The Properties ordinals, CREATE TABLE order, bind indexes and cursor offsets must stay
 * aligned.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.SportSegment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_sport_segment".
 */
public class SportSegmentDao extends AbstractDao<SportSegment, Long> {

    /**
     * Repeated literally in createTable and dropTable; renaming the table means changing all
     * three.
     */
    public static final String TABLENAME = "ht_sport_segment";

    /**
     * Properties of entity SportSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property that can be null, and the only one flagged as primary key; SQLite
         * fills it on insert when it is null.
         */
        public final static Property SportSegId = new Property(0, Long.class, "sportSegId", true, "sport_seg_id");
        /**
         * sport_id is a plain INTEGER column. No foreign-key constraint is declared, so nothing
         * here checks that it refers to an existing row elsewhere.
         */
        public final static Property SportId = new Property(1, long.class, "sportId", false, "sport_id");
        public final static Property DeltaTimestamp = new Property(2, long.class, "deltaTimestamp", false, "delta_timestamp");
        public final static Property DeltaStep = new Property(3, int.class, "deltaStep", false, "delta_step");
        public final static Property DeltaCalorie = new Property(4, float.class, "deltaCalorie", false, "delta_calorie");
        public final static Property DeltaDistance = new Property(5, float.class, "deltaDistance", false, "delta_distance");
        public final static Property DeltaPace = new Property(6, float.class, "deltaPace", false, "delta_pace");
        /**
         * The column name is heartrate, without the underscore that the other multi-word columns
         * use. Raw SQL must spell it that way, and using this Property in queries avoids the
         * mismatch.
         */
        public final static Property HeartRate = new Property(7, int.class, "heartRate", false, "heartrate");
        public final static Property Altitude = new Property(8, float.class, "altitude", false, "altitude");
        public final static Property Latitude = new Property(9, float.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(10, float.class, "longitude", false, "longitude");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(13, long.class, "uploadTime", false, "upload_time");
    }

    public SportSegmentDao(DaoConfig config) {
        super(config);
    }

    public SportSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is kept rather than causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Float fields map to REAL and int and long fields to INTEGER. Every column except the key
        // is NOT NULL, mirroring the primitive fields that can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sport_segment\" (" + //
                "\"sport_seg_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sportSegId
                "\"sport_id\" INTEGER NOT NULL ," + // 1: sportId
                "\"delta_timestamp\" INTEGER NOT NULL ," + // 2: deltaTimestamp
                "\"delta_step\" INTEGER NOT NULL ," + // 3: deltaStep
                "\"delta_calorie\" REAL NOT NULL ," + // 4: deltaCalorie
                "\"delta_distance\" REAL NOT NULL ," + // 5: deltaDistance
                "\"delta_pace\" REAL NOT NULL ," + // 6: deltaPace
                "\"heartrate\" INTEGER NOT NULL ," + // 7: heartRate
                "\"altitude\" REAL NOT NULL ," + // 8: altitude
                "\"latitude\" REAL NOT NULL ," + // 9: latitude
                "\"longitude\" REAL NOT NULL ," + // 10: longitude
                "\"create_time\" INTEGER NOT NULL ," + // 11: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 12: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 13: uploadTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sport_segment\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SportSegment entity) {
        // Clears parameters left over from the statement's previous use. Only parameter 1 can be
        // skipped below, so this mainly ensures a null sportSegId inserts NULL and lets SQLite
        // assign the id.
        stmt.clearBindings();
 
        Long sportSegId = entity.getSportSegId();
        if (sportSegId != null) {
            stmt.bindLong(1, sportSegId);
        }
        stmt.bindLong(2, entity.getSportId());
        stmt.bindLong(3, entity.getDeltaTimestamp());
        stmt.bindLong(4, entity.getDeltaStep());
        // bindDouble widens the float exactly. For example, 0.1f is stored as the double
        // 0.10000000149011612, and getFloat in readEntity narrows it back to 0.1f, so float values
        // round-trip unchanged.
        stmt.bindDouble(5, entity.getDeltaCalorie());
        stmt.bindDouble(6, entity.getDeltaDistance());
        stmt.bindDouble(7, entity.getDeltaPace());
        // heartRate has ordinal 7 and is bound at index 8, between the float columns, using
        // bindLong because it is an int.
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getAltitude());
        stmt.bindDouble(10, entity.getLatitude());
        stmt.bindDouble(11, entity.getLongitude());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getUploadTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SportSegment entity) {
        // Identical bindings against Android's SQLiteStatement; change both overloads together.
        stmt.clearBindings();
 
        Long sportSegId = entity.getSportSegId();
        if (sportSegId != null) {
            stmt.bindLong(1, sportSegId);
        }
        stmt.bindLong(2, entity.getSportId());
        stmt.bindLong(3, entity.getDeltaTimestamp());
        stmt.bindLong(4, entity.getDeltaStep());
        stmt.bindDouble(5, entity.getDeltaCalorie());
        stmt.bindDouble(6, entity.getDeltaDistance());
        stmt.bindDouble(7, entity.getDeltaPace());
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getAltitude());
        stmt.bindDouble(10, entity.getLatitude());
        stmt.bindDouble(11, entity.getLongitude());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportSegment readEntity(Cursor cursor, int offset) {
        // Reads fourteen consecutive columns starting at offset, choosing getLong, getInt or
        // getFloat to match each field's Java type. Only the key is tested for NULL. With offset
        // 0, latitude is read from column 9 and longitude from column 10.
        SportSegment entity = new SportSegment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sportSegId
            cursor.getLong(offset + 1), // sportId
            cursor.getLong(offset + 2), // deltaTimestamp
            cursor.getInt(offset + 3), // deltaStep
            cursor.getFloat(offset + 4), // deltaCalorie
            cursor.getFloat(offset + 5), // deltaDistance
            cursor.getFloat(offset + 6), // deltaPace
            cursor.getInt(offset + 7), // heartRate
            cursor.getFloat(offset + 8), // altitude
            cursor.getFloat(offset + 9), // latitude
            cursor.getFloat(offset + 10), // longitude
            cursor.getLong(offset + 11), // createTime
            cursor.getLong(offset + 12), // updateTime
            cursor.getLong(offset + 13) // uploadTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportSegment entity, int offset) {
        // Refreshes an existing instance in place, using the same order and getters as the
        // constructor-based readEntity so every field is replaced.
        entity.setSportSegId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSportId(cursor.getLong(offset + 1));
        entity.setDeltaTimestamp(cursor.getLong(offset + 2));
        entity.setDeltaStep(cursor.getInt(offset + 3));
        entity.setDeltaCalorie(cursor.getFloat(offset + 4));
        entity.setDeltaDistance(cursor.getFloat(offset + 5));
        entity.setDeltaPace(cursor.getFloat(offset + 6));
        entity.setHeartRate(cursor.getInt(offset + 7));
        entity.setAltitude(cursor.getFloat(offset + 8));
        entity.setLatitude(cursor.getFloat(offset + 9));
        entity.setLongitude(cursor.getFloat(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
        entity.setUploadTime(cursor.getLong(offset + 13));
     }
    
    @Override
    public final Long updateKeyAfterInsert(SportSegment entity, long rowId) {
        // Copies the id SQLite assigned on insert into the entity and returns it as the key.
        entity.setSportSegId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportSegment entity) {
        // Returns null for a null entity, or for one whose sportSegId has not been set yet.
        if(entity != null) {
            return entity.getSportSegId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportSegment entity) {
        // Requires a non-null entity, because it calls getSportSegId directly.
        return entity.getSportSegId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets AbstractDao call setters on SportSegment, as updateKeyAfterInsert and the
        // refreshing readEntity do.
        return true;
    }
    
}
