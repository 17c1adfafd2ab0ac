/*
 * Maps SermonHistorySheet objects to rows of the sermon_history_sheet SQLite table for greenDAO's
 * AbstractDao, which drives every call here. On insert or update it calls a bindValues overload to
 * fill a prepared statement, and on query it calls readEntity or readKey with the cursor column
 * where the entity's columns start. The text column mid is the primary key, so the caller-supplied
 * mid is the row's identity and no database row id is written back after insert. Column order is
 * shared by the Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one)
 * and the cursor offsets (offset plus ordinal), and all four must change together.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SermonHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "sermon_history_sheet".
*/
public class SermonHistorySheetDao extends AbstractDao<SermonHistorySheet, String> {

    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "sermon_history_sheet";

    /**
     * Properties of entity SermonHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument is the primary-key flag, set only for mid; the fifth is the SQL
         * column name, which here equals the Java field name.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Cover = new Property(2, String.class, "cover", false, "cover");
        public final static Property Face = new Property(3, String.class, "face", false, "face");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property Singer = new Property(5, String.class, "singer", false, "singer");
        public final static Property CurrentSermonMid = new Property(6, String.class, "currentSermonMid", false, "currentSermonMid");
        public final static Property CurrentSermonName = new Property(7, String.class, "currentSermonName", false, "currentSermonName");
        public final static Property CurrentSermonMediaType = new Property(8, String.class, "currentSermonMediaType", false, "currentSermonMediaType");
        public final static Property UserId = new Property(9, String.class, "userId", false, "userId");
        /**
         * CurrentPlayAt and CreateAt are boxed Long to match the nullable INTEGER columns, so an
         * unset value is stored as SQL NULL and read back as null.
         */
        public final static Property CurrentPlayAt = new Property(10, Long.class, "currentPlayAt", false, "currentPlayAt");
        public final static Property CreateAt = new Property(11, Long.class, "createAt", false, "createAt");
    }


    public SermonHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors only pass through to AbstractDao; this variant also hands the base class
     * its owning DaoSession.
     */
    public SermonHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // mid is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose mid is null fails with a
        // constraint error; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"sermon_history_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"name\" TEXT ," + // 1: name
                "\"cover\" TEXT ," + // 2: cover
                "\"face\" TEXT ," + // 3: face
                "\"description\" TEXT ," + // 4: description
                "\"singer\" TEXT ," + // 5: singer
                "\"currentSermonMid\" TEXT ," + // 6: currentSermonMid
                "\"currentSermonName\" TEXT ," + // 7: currentSermonName
                "\"currentSermonMediaType\" TEXT ," + // 8: currentSermonMediaType
                "\"userId\" TEXT ," + // 9: userId
                "\"currentPlayAt\" INTEGER ," + // 10: currentPlayAt
                "\"createAt\" INTEGER);"); // 11: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sermon_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SermonHistorySheet entity) {
        // Resets every parameter to NULL first; null fields are skipped below, so without this a
        // reused statement would keep the previous entity's value in those slots.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            // Parameter indexes are 1-based, one above the property ordinal: mid (ordinal 0) binds
            // to 1 and createAt (ordinal 11) to 12.
            stmt.bindString(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(6, singer);
        }
 
        String currentSermonMid = entity.getCurrentSermonMid();
        if (currentSermonMid != null) {
            stmt.bindString(7, currentSermonMid);
        }
 
        String currentSermonName = entity.getCurrentSermonName();
        if (currentSermonName != null) {
            stmt.bindString(8, currentSermonName);
        }
 
        String currentSermonMediaType = entity.getCurrentSermonMediaType();
        if (currentSermonMediaType != null) {
            stmt.bindString(9, currentSermonMediaType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
 
        Long currentPlayAt = entity.getCurrentPlayAt();
        if (currentPlayAt != null) {
            // The Long is unboxed only after the null check, so a null timestamp stays NULL
            // instead of throwing.
            stmt.bindLong(11, currentPlayAt);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(12, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SermonHistorySheet entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; both
        // must keep the identical index order, because either may be used depending on the
        // statement type greenDAO holds.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(6, singer);
        }
 
        String currentSermonMid = entity.getCurrentSermonMid();
        if (currentSermonMid != null) {
            stmt.bindString(7, currentSermonMid);
        }
 
        String currentSermonName = entity.getCurrentSermonName();
        if (currentSermonName != null) {
            stmt.bindString(8, currentSermonName);
        }
 
        String currentSermonMediaType = entity.getCurrentSermonMediaType();
        if (currentSermonMediaType != null) {
            stmt.bindString(9, currentSermonMediaType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
 
        Long currentPlayAt = entity.getCurrentPlayAt();
        if (currentPlayAt != null) {
            stmt.bindLong(11, currentPlayAt);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(12, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice, so it is read at offset itself; if
        // this table's columns start at cursor column 5, mid comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SermonHistorySheet readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 11, and each column is null-checked so
        // SQL NULL becomes Java null.
        SermonHistorySheet entity = new SermonHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // face
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // singer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currentSermonMid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currentSermonName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // currentSermonMediaType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // currentPlayAt
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SermonHistorySheet entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above
        // instead of allocating one; each setter overwrites its field, setting it to null where
        // the column is NULL.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSinger(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentSermonMid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrentSermonName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrentSermonMediaType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentPlayAt(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateAt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SermonHistorySheet entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied mid, which is returned unchanged
        // as the entity's key after insert.
        return entity.getMid();
    }
    
    @Override
    public String getKey(SermonHistorySheet entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SermonHistorySheet entity) {
        // Calls getMid directly, so the entity must not be null; an entity whose mid is null
        // counts as having no key.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update statements for this entity type, matched by mid.
        return true;
    }
    
}
