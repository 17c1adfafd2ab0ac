/*
 * Maps BanZouDownloadSheet objects to rows of the banzou_download_sheet SQLite table for
 * greenDAO's AbstractDao, with the String mid column as the primary key. Four things must stay in
 * the same column order: the Properties ordinals, the CREATE TABLE column list, the bind indices
 * in both bindValues overloads and the cursor offsets in both readEntity overloads. Writes pass an
 * entity through bindValues into statement parameters 1 to 19. Reads turn cursor columns offset+0
 * to offset+18 back into an entity, either a new one or one already held. The key is never
 * generated by SQLite; it is whatever mid the entity carries.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "banzou_download_sheet".
*/
public class BanZouDownloadSheetDao extends AbstractDao<BanZouDownloadSheet, String> {

    /**
     * Same table name that the CREATE and DROP statements below spell out literally, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "banzou_download_sheet";

    /**
     * Properties of entity BanZouDownloadSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Mid passes true for the primary-key flag; its ordinal 0 is cursor offset+0 and
         * statement parameter 1.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Singer = new Property(1, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(2, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(4, String.class, "lrctype", false, "lrctype");
        public final static Property Lctpath = new Property(5, String.class, "lctpath", false, "lctpath");
        public final static Property Album_mid = new Property(6, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(7, String.class, "path", false, "path");
        /**
         * The flag-like columns Haslrc, Haslct and Hassong are Integer, stored as SQLite INTEGER,
         * bound with bindLong and read back with getInt.
         */
        public final static Property Haslrc = new Property(8, Integer.class, "haslrc", false, "haslrc");
        public final static Property Haslct = new Property(9, Integer.class, "haslct", false, "haslct");
        public final static Property Singerpic = new Property(10, String.class, "singerpic", false, "singerpic");
        /**
         * Size, Ts, Songsize and CreateAt are Long, so values beyond the int range survive a round
         * trip.
         */
        public final static Property Size = new Property(11, Long.class, "size", false, "size");
        public final static Property Ts = new Property(12, Long.class, "ts", false, "ts");
        public final static Property Hassong = new Property(13, Integer.class, "hassong", false, "hassong");
        public final static Property Songpath = new Property(14, String.class, "songpath", false, "songpath");
        public final static Property Songsize = new Property(15, Long.class, "songsize", false, "songsize");
        public final static Property LocalPath = new Property(16, String.class, "localPath", false, "localPath");
        public final static Property OriginLocalPath = new Property(17, String.class, "originLocalPath", false, "originLocalPath");
        /**
         * Last ordinal, 18, which is why bindValues stops at parameter 19 and readEntity at
         * offset+18.
         */
        public final static Property CreateAt = new Property(18, Long.class, "createAt", false, "createAt");
    }


    /**
     * Builds a DAO from its config alone, without a session.
     */
    public BanZouDownloadSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO tied to a session, so it shares that session's setup.
     */
    public BanZouDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...". SQLite
        // then skips an existing table entirely, keeping its rows and adding no new columns to it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // mid is TEXT PRIMARY KEY NOT NULL, so SQLite rejects an insert whose mid is null or
        // repeats an existing mid. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"banzou_download_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"singer\" TEXT ," + // 1: singer
                "\"lrcpath\" TEXT ," + // 2: lrcpath
                "\"name\" TEXT ," + // 3: name
                "\"lrctype\" TEXT ," + // 4: lrctype
                "\"lctpath\" TEXT ," + // 5: lctpath
                "\"album_mid\" TEXT ," + // 6: album_mid
                "\"path\" TEXT ," + // 7: path
                "\"haslrc\" INTEGER ," + // 8: haslrc
                "\"haslct\" INTEGER ," + // 9: haslct
                "\"singerpic\" TEXT ," + // 10: singerpic
                "\"size\" INTEGER ," + // 11: size
                "\"ts\" INTEGER ," + // 12: ts
                "\"hassong\" INTEGER ," + // 13: hassong
                "\"songpath\" TEXT ," + // 14: songpath
                "\"songsize\" INTEGER ," + // 15: songsize
                "\"localPath\" TEXT ," + // 16: localPath
                "\"originLocalPath\" TEXT ," + // 17: originLocalPath
                "\"createAt\" INTEGER);"); // 18: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, SQLite reports an error instead of silently doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"banzou_download_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. SQLite parameters are 1-based, so each
     * column's ordinal plus one is its index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BanZouDownloadSheet entity) {
        // Statements can be reused across entities. Clearing first means a field that is null now
        // is bound as NULL, not left holding the previous entity's value.
        stmt.clearBindings();
 
        // Each null field is simply left unbound after the clear, and SQLite treats that as NULL.
        // For example, mid "a" with singer null binds "a" at 1 and NULL at 2.
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(2, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(3, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(5, lrctype);
        }
 
        String lctpath = entity.getLctpath();
        if (lctpath != null) {
            stmt.bindString(6, lctpath);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(7, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
 
        // The Integer is unboxed and widened to long for bindLong; SQLite stores it in the INTEGER
        // column unchanged.
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(9, haslrc);
        }
 
        Integer haslct = entity.getHaslct();
        if (haslct != null) {
            stmt.bindLong(10, haslct);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(11, singerpic);
        }
 
        // Long values go straight to bindLong, so their full 64-bit range is kept.
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(13, ts);
        }
 
        Integer hassong = entity.getHassong();
        if (hassong != null) {
            stmt.bindLong(14, hassong);
        }
 
        String songpath = entity.getSongpath();
        if (songpath != null) {
            stmt.bindString(15, songpath);
        }
 
        Long songsize = entity.getSongsize();
        if (songsize != null) {
            stmt.bindLong(16, songsize);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(17, localPath);
        }
 
        String originLocalPath = entity.getOriginLocalPath();
        if (originLocalPath != null) {
            stmt.bindString(18, originLocalPath);
        }
 
        // createAt is the nineteenth column, so it binds at index 19.
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(19, createAt);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written for the platform SQLiteStatement.
     * Any column change must be made in both overloads identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BanZouDownloadSheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(2, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(3, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(5, lrctype);
        }
 
        String lctpath = entity.getLctpath();
        if (lctpath != null) {
            stmt.bindString(6, lctpath);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(7, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(9, haslrc);
        }
 
        Integer haslct = entity.getHaslct();
        if (haslct != null) {
            stmt.bindLong(10, haslct);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(11, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(13, ts);
        }
 
        Integer hassong = entity.getHassong();
        if (hassong != null) {
            stmt.bindLong(14, hassong);
        }
 
        String songpath = entity.getSongpath();
        if (songpath != null) {
            stmt.bindString(15, songpath);
        }
 
        Long songsize = entity.getSongsize();
        if (songsize != null) {
            stmt.bindLong(16, songsize);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(17, localPath);
        }
 
        String originLocalPath = entity.getOriginLocalPath();
        if (originLocalPath != null) {
            stmt.bindString(18, originLocalPath);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(19, createAt);
        }
    }

    /**
     * The key is the first column of this entity's block in the cursor. offset lets the caller
     * read the block when it does not start at column 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL mid comes back as Java null rather than an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row, passing the columns as constructor arguments in
     * ordinal order 0 to 18.
     */
    @Override
    public BanZouDownloadSheet readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into Java null, so absent numbers come back as null
        // rather than a numeric value.
        BanZouDownloadSheet entity = new BanZouDownloadSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // singer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lrcpath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lrctype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lctpath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_mid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // path
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // haslrc
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // haslct
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // singerpic
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // size
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // ts
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // hassong
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // songpath
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // songsize
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // localPath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // originLocalPath
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // createAt
        );
        // Returns a fresh object; it is not registered anywhere by this method.
        return entity;
    }
     
    /**
     * Overwrites every field of an entity the caller already holds, so an instance can be reloaded
     * in place without creating a new object. A column that is NULL in the row sets its field to
     * null.
     */
    @Override
    public void readEntity(Cursor cursor, BanZouDownloadSheet entity, int offset) {
        // Uses the same offsets as the constructor-based readEntity; the two must agree column by
        // column.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSinger(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLrcpath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLrctype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLctpath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_mid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHaslrc(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHaslct(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSingerpic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSize(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTs(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setHassong(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSongpath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSongsize(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setLocalPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOriginLocalPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // createAt is read last at offset+18, matching its position in the table.
        entity.setCreateAt(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /**
     * The rowId that SQLite assigned is ignored, because rows are identified by mid, which the
     * caller sets before inserting. The key returned is the entity's own mid, unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(BanZouDownloadSheet entity, long rowId) {
        return entity.getMid();
    }
    
    /**
     * Returns the primary key used to identify the entity. A null entity gives a null key instead
     * of an exception.
     */
    @Override
    public String getKey(BanZouDownloadSheet entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * True only when mid is set. Unlike getKey, this dereferences the entity, so the caller must
     * pass a non-null object.
     */
    @Override
    public boolean hasKey(BanZouDownloadSheet entity) {
        return entity.getMid() != null;
    }

    /**
     * Returning true lets greenDAO write changes from an existing entity back to its row, and
     * reload the row into that entity, through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
