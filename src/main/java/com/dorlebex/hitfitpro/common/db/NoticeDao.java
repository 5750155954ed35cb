/*
 * Maps NoticeRecord objects to rows of the SQLite table ht_notice for greenDAO's AbstractDao,
 * which calls the methods here to insert, update, load and refresh entities. Every method relies
 * on one fixed column order: the Properties ordinals, the CREATE TABLE column list, the 1-based
 * statement bind indexes and the 0-based cursor offsets all describe the same ten columns. A
 * column that is added or moved must therefore change in all of them together. A new record may
 * have a null notice_id; SQLite then assigns one, and updateKeyAfterInsert copies it back into the
 * entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.NoticeRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ht_notice".
 */
public class NoticeDao extends AbstractDao<NoticeRecord, Long> {

    /**
     * The same name appears again as string literals in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "ht_notice";

    /**
     * Properties of entity NoticeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only ordinal 0 is flagged as the primary key. Each ordinal equals the column's position
         * in CREATE TABLE and its cursor offset in readEntity, and is one less than its bind index
         * in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "notice_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Content = new Property(4, String.class, "content", false, "content");
        public final static Property Url = new Property(5, String.class, "url", false, "url");
        public final static Property Img = new Property(6, String.class, "img", false, "img");
        public final static Property Page = new Property(7, String.class, "page", false, "page");
        public final static Property Shop = new Property(8, String.class, "shop", false, "shop");
        /**
         * The field is a primitive long, which is why its column is declared NOT NULL and is bound
         * without a null check.
         */
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "create_time");
    }

    public NoticeDao(DaoConfig config) {
        super(config);
    }

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS "ht_notice"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by object fields (id and the text fields) accept NULL. Columns backed by
        // primitives (type and create_time) are NOT NULL, because the entity cannot hold null for
        // them. AUTOINCREMENT makes SQLite hand out ids above any used before in this table, even
        // after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_notice\" (" + //
                "\"notice_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"title\" TEXT," + // 3: title
                "\"content\" TEXT," + // 4: content
                "\"url\" TEXT," + // 5: url
                "\"img\" TEXT," + // 6: img
                "\"page\" TEXT," + // 7: page
                "\"shop\" TEXT," + // 8: shop
                "\"create_time\" INTEGER NOT NULL);"); // 9: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL fails rather than doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_notice\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NoticeRecord entity) {
        // AbstractDao reuses statements across entities, and the null checks below skip binding
        // null fields. Clearing first resets every parameter to NULL, so a null title does not
        // inherit the previous entity's title.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the ordinal plus one: id has ordinal 0 and binds to parameter 1.
            // If id is null, the parameter stays NULL, and inserting NULL into the INTEGER PRIMARY
            // KEY lets SQLite choose the id.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // type is a primitive int, so it is always bound; bindLong widens it to long.
        stmt.bindLong(3, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(8, page);
        }
 
        String shop = entity.getShop();
        if (shop != null) {
            stmt.bindString(9, shop);
        }
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NoticeRecord entity) {
        // Binds the same ten parameters as the DatabaseStatement overload, but to Android's
        // SQLiteStatement. Any column change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(8, page);
        }
 
        String shop = entity.getShop();
        if (shop != null) {
            stmt.bindString(9, shop);
        }
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so AbstractDao can look up an already-loaded instance before
        // building a new one. offset is the cursor column where this entity's first column sits.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NoticeRecord readEntity(Cursor cursor, int offset) {
        // Builds a record from ten consecutive columns starting at offset. With offset 0, title
        // comes from column 3; with offset 10, for example when these columns follow ten others in
        // a joined row, it comes from column 13. Nullable columns are checked with isNull first,
        // so a NULL stays null instead of being read as a value.
        NoticeRecord entity = new NoticeRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // page
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // shop
            cursor.getLong(offset + 9) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NoticeRecord entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets and null handling
        // as the constructor-based readEntity, so a refresh leaves no stale field behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShop(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(NoticeRecord entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it into the entity lets later updates
        // or deletes of the same object find its row, and the return value is the key AbstractDao
        // records.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NoticeRecord entity) {
        // Returns null for a null entity instead of throwing; an unsaved record also yields null
        // because its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoticeRecord entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. A result of true
        // means the record already carries an id.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that the entity has setters it may call, as updateKeyAfterInsert and
        // the refreshing readEntity do.
        return true;
    }
    
}
