/*
 * Maps SongSetSheet objects to and from rows of the song_set_sheet table through greenDAO's
 * AbstractDao, using the Long _id column as the key. Because _id is declared INTEGER PRIMARY KEY,
 * SQLite treats it as the rowid. When an entity with a null _id is inserted, SQLite picks the key,
 * and updateKeyAfterInsert copies it back into the entity. Property ordinals fix the column order
 * in createTable, the bind index in bindValues (ordinal plus one) and the cursor position in
 * readEntity (offset plus ordinal).
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongSetSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_set_sheet".
*/
public class SongSetSheetDao extends AbstractDao<SongSetSheet, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out literally.
     */
    public static final String TABLENAME = "song_set_sheet";

    /**
     * Properties of entity SongSetSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long lets null mean "no row yet", which is what hasKey tests.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * An ordinary text column with no key role; the key is _id, not this field.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Uid = new Property(2, String.class, "uid", false, "uid");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        /**
         * Stored as TEXT here, unlike the Long ts in the recent-play table, so the two values are
         * not interchangeable without conversion.
         */
        public final static Property Ts = new Property(4, String.class, "ts", false, "ts");
        public final static Property Songs = new Property(5, String.class, "songs", false, "songs");
        public final static Property Desc = new Property(6, String.class, "desc", false, "desc");
        public final static Property Pic = new Property(7, String.class, "pic", false, "pic");
        public final static Property PicLocal = new Property(8, String.class, "picLocal", false, "picLocal");
        public final static Property Face = new Property(9, String.class, "face", false, "face");
        public final static Property Nickname = new Property(10, String.class, "nickname", false, "nickname");
        public final static Property SongDetails = new Property(11, String.class, "songDetails", false, "songDetails");
        /**
         * Primitive int, hence the NOT NULL column and the reads and binds without null checks.
         */
        public final static Property AsynStatus = new Property(12, int.class, "asynStatus", false, "asynStatus");
    }


    public SongSetSheetDao(DaoConfig config) {
        super(config);
    }
    
    public SongSetSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Since _id is an INTEGER PRIMARY KEY, inserting NULL into it makes SQLite assign a rowid,
        // normally one more than the current largest. For example, if the largest existing rowid
        // is 7, the new row usually gets 8.
        db.execSQL("CREATE TABLE " + constraint + "\"song_set_sheet\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"id\" TEXT ," + // 1: id
                "\"uid\" TEXT ," + // 2: uid
                "\"name\" TEXT ," + // 3: name
                "\"ts\" TEXT ," + // 4: ts
                "\"songs\" TEXT ," + // 5: songs
                "\"desc\" TEXT ," + // 6: desc
                "\"pic\" TEXT ," + // 7: pic
                "\"picLocal\" TEXT ," + // 8: picLocal
                "\"face\" TEXT ," + // 9: face
                "\"nickname\" TEXT ," + // 10: nickname
                "\"songDetails\" TEXT ," + // 11: songDetails
                "\"asynStatus\" INTEGER NOT NULL);"); // 12: asynStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_set_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Binds the 13 parameters in ordinal order; a null field leaves its parameter NULL after the
     * clear.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongSetSheet entity) {
        stmt.clearBindings();
 
        // A null _id stays unbound and therefore NULL, which lets SQLite choose the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }
 
        String songs = entity.getSongs();
        if (songs != null) {
            stmt.bindString(6, songs);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String picLocal = entity.getPicLocal();
        if (picLocal != null) {
            stmt.bindString(9, picLocal);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String songDetails = entity.getSongDetails();
        if (songDetails != null) {
            stmt.bindString(12, songDetails);
        }
        // Always bound, at ordinal 12 plus one, because the primitive getter cannot be null and
        // the column is NOT NULL.
        stmt.bindLong(13, entity.getAsynStatus());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongSetSheet entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }
 
        String songs = entity.getSongs();
        if (songs != null) {
            stmt.bindString(6, songs);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String picLocal = entity.getPicLocal();
        if (picLocal != null) {
            stmt.bindString(9, picLocal);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String songDetails = entity.getSongDetails();
        if (songDetails != null) {
            stmt.bindString(12, songDetails);
        }
        stmt.bindLong(13, entity.getAsynStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a long from offset plus 0, and a SQL NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SongSetSheet readEntity(Cursor cursor, int offset) {
        // The constructor arguments are positional and follow the column order, so reordering
        // either side misassigns fields.
        SongSetSheet entity = new SongSetSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ts
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songs
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // picLocal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // face
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // songDetails
            cursor.getInt(offset + 12) // asynStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SongSetSheet entity, int offset) {
        // Every field, including _id, is overwritten from the current cursor row.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongs(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicLocal(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSongDetails(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAsynStatus(cursor.getInt(offset + 12));
     }
    
    /**
     * Writes the rowid SQLite assigned back into the entity so that later key-based calls can find
     * the row. For example, a rowId of 8 sets _id to 8, and 8 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SongSetSheet entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SongSetSheet entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongSetSheet entity) {
        // The entity must not be null. The result is false until _id is set, either by the caller
        // or by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
