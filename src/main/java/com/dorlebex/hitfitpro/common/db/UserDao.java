package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_user".
 */
public class UserDao extends AbstractDao<UserInfo, String> {

    public static final String TABLENAME = "ht_user";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "user_id");
        public final static Property WebId = new Property(1, String.class, "webId", false, "web_id");
        public final static Property Account = new Property(2, String.class, "account", false, "account");
        public final static Property Email = new Property(3, String.class, "email", false, "email");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "first_name");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "last_name");
        public final static Property Birthday = new Property(6, java.util.Date.class, "birthday", false, "birthday");
        public final static Property Gender = new Property(7, boolean.class, "gender", false, "gender");
        public final static Property Height = new Property(8, float.class, "height", false, "height");
        public final static Property Weight = new Property(9, float.class, "weight", false, "weight");
        public final static Property MetricUnit = new Property(10, int.class, "metricUnit", false, "metric_unit");
        public final static Property TempUnit = new Property(11, int.class, "tempUnit", false, "temp_unit");
        public final static Property IconUrl = new Property(12, String.class, "iconUrl", false, "icon_url");
        public final static Property MemberId = new Property(13, String.class, "memberId", false, "member_id");
        public final static Property Relation = new Property(14, String.class, "relation", false, "relation");
        public final static Property Progress = new Property(15, int.class, "progress", false, "progress");
        public final static Property ExerciseType = new Property(16, int.class, "exerciseType", false, "exercise_type");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_user\" (" + //
                "\"user_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"web_id\" TEXT," + // 1: webId
                "\"account\" TEXT," + // 2: account
                "\"email\" TEXT," + // 3: email
                "\"first_name\" TEXT," + // 4: firstName
                "\"last_name\" TEXT," + // 5: lastName
                "\"birthday\" INTEGER," + // 6: birthday
                "\"gender\" INTEGER NOT NULL ," + // 7: gender
                "\"height\" REAL NOT NULL ," + // 8: height
                "\"weight\" REAL NOT NULL ," + // 9: weight
                "\"metric_unit\" INTEGER NOT NULL ," + // 10: metricUnit
                "\"temp_unit\" INTEGER NOT NULL ," + // 11: tempUnit
                "\"icon_url\" TEXT," + // 12: iconUrl
                "\"member_id\" TEXT," + // 13: memberId
                "\"relation\" TEXT," + // 14: relation
                "\"progress\" INTEGER NOT NULL ," + // 15: progress
                "\"exercise_type\" INTEGER NOT NULL);"); // 16: exerciseType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_user\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String webId = entity.getWebId();
        if (webId != null) {
            stmt.bindString(2, webId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday.getTime());
        }
        stmt.bindLong(8, entity.getGender() ? 1L: 0L);
        stmt.bindDouble(9, entity.getHeight());
        stmt.bindDouble(10, entity.getWeight());
        stmt.bindLong(11, entity.getMetricUnit());
        stmt.bindLong(12, entity.getTempUnit());
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(13, iconUrl);
        }
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(14, memberId);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(15, relation);
        }
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getExerciseType());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String webId = entity.getWebId();
        if (webId != null) {
            stmt.bindString(2, webId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday.getTime());
        }
        stmt.bindLong(8, entity.getGender() ? 1L: 0L);
        stmt.bindDouble(9, entity.getHeight());
        stmt.bindDouble(10, entity.getWeight());
        stmt.bindLong(11, entity.getMetricUnit());
        stmt.bindLong(12, entity.getTempUnit());
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(13, iconUrl);
        }
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(14, memberId);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(15, relation);
        }
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getExerciseType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // webId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // birthday
            cursor.getShort(offset + 7) != 0, // gender
            cursor.getFloat(offset + 8), // height
            cursor.getFloat(offset + 9), // weight
            cursor.getInt(offset + 10), // metricUnit
            cursor.getInt(offset + 11), // tempUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // iconUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // memberId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // relation
            cursor.getInt(offset + 15), // progress
            cursor.getInt(offset + 16) // exerciseType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWebId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setGender(cursor.getShort(offset + 7) != 0);
        entity.setHeight(cursor.getFloat(offset + 8));
        entity.setWeight(cursor.getFloat(offset + 9));
        entity.setMetricUnit(cursor.getInt(offset + 10));
        entity.setTempUnit(cursor.getInt(offset + 11));
        entity.setIconUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMemberId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRelation(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProgress(cursor.getInt(offset + 15));
        entity.setExerciseType(cursor.getInt(offset + 16));
     }
    
    @Override
    public final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        return entity.getUserId();
    }
    
    @Override
    public String getKey(UserInfo entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        return entity.getUserId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
