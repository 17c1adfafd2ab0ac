/*
 * Maps SongRecentPlaySheet objects to and from rows of the song_recent_play_sheet table through
 * greenDAO's AbstractDao, using the text column mid as the primary key. Each Properties entry
 * carries an ordinal that must agree with three other places: the column order in createTable, the
 * statement parameter index in both bindValues overloads (ordinal plus one), and the cursor
 * position in both readEntity overloads (offset plus ordinal). Writes go through bindValues and
 * reads go through readKey and readEntity. The caller supplies the key, so inserting does not
 * produce a new key; updateKeyAfterInsert just returns the mid already on the entity.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_recent_play_sheet".
*/
public class SongRecentPlaySheetDao extends AbstractDao<SongRecentPlaySheet, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, because those methods write
     * the name out literally rather than reading this constant.
     */
    public static final String TABLENAME = "song_recent_play_sheet";

    /**
     * Properties of entity SongRecentPlaySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make mid the only key column. Every other ordinal
         * from 1 to 21 is both the column position in the table and the cursor position relative
         * to offset.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Banzou_mid = new Property(1, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(2, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(3, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(4, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * Declared as the boxed Long, so a missing value is stored as SQL NULL instead of 0.
         */
        public final static Property CreateAt = new Property(5, Long.class, "createAt", false, "createAt");
        public final static Property Singer = new Property(6, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(7, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(8, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(9, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(10, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(11, String.class, "path", false, "path");
        public final static Property Sid = new Property(12, String.class, "sid", false, "sid");
        /**
         * Boxed Integer, so it may be null, unlike Hasmv and Hasstaff, which are primitive int and
         * map to NOT NULL columns.
         */
        public final static Property Haslrc = new Property(13, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(14, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(15, Long.class, "size", false, "size");
        public final static Property Ts = new Property(16, Long.class, "ts", false, "ts");
        /**
         * Primitive int, so the column is NOT NULL, bindValues always binds it, and readEntity
         * reads it without an isNull check.
         */
        public final static Property Hasmv = new Property(17, int.class, "hasmv", false, "hasmv");
        public final static Property Mvpath = new Property(18, String.class, "mvpath", false, "mvpath");
        public final static Property Hasstaff = new Property(19, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(20, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(21, String.class, "staffpath_s", false, "staffpath_s");
    }


    /**
     * Builds the DAO without a session, so it is not tied to any DaoSession.
     */
    public SongRecentPlaySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to the given session.
     */
    public SongRecentPlaySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the ordinals used everywhere else. Because mid is NOT
        // NULL, an entity whose mid is null cannot be inserted; bindValues leaves parameter 1 as
        // NULL, and SQLite rejects the row.
        db.execSQL("CREATE TABLE " + constraint + "\"song_recent_play_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"banzou_mid\" TEXT ," + // 1: banzou_mid
                "\"album_name\" TEXT ," + // 2: album_name
                "\"album_cover\" TEXT ," + // 3: album_cover
                "\"album_cover_s\" TEXT ," + // 4: album_cover_s
                "\"createAt\" INTEGER ," + // 5: createAt
                "\"singer\" TEXT ," + // 6: singer
                "\"lrcpath\" TEXT ," + // 7: lrcpath
                "\"name\" TEXT ," + // 8: name
                "\"lrctype\" TEXT ," + // 9: lrctype
                "\"album_mid\" TEXT ," + // 10: album_mid
                "\"path\" TEXT ," + // 11: path
                "\"sid\" TEXT ," + // 12: sid
                "\"haslrc\" INTEGER ," + // 13: haslrc
                "\"singerpic\" TEXT ," + // 14: singerpic
                "\"size\" INTEGER ," + // 15: size
                "\"ts\" INTEGER ," + // 16: ts
                "\"hasmv\" INTEGER NOT NULL ," + // 17: hasmv
                "\"mvpath\" TEXT ," + // 18: mvpath
                "\"hasstaff\" INTEGER NOT NULL ," + // 19: hasstaff
                "\"staffpath\" TEXT ," + // 20: staffpath
                "\"staffpath_s\" TEXT);"); // 21: staffpath_s
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_recent_play_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 22 parameters of a prepared insert or update from the entity. Each parameter index
     * is the Properties ordinal plus one; for example, createAt has ordinal 5 and binds at index
     * 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongRecentPlaySheet entity) {
        // Clearing first matters because the statement is reused. Without it, a field that is null
        // on this entity would keep the value bound for the previous entity instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // A null getter result is skipped, so the cleared parameter stays NULL; this pattern
        // repeats for every nullable field below.
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(2, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(3, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(4, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(5, album_cover_s);
        }
 
        // The Long is unboxed for bindLong only after the null check, so a null createAt never
        // unboxes.
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(6, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(7, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(8, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(10, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(11, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(13, sid);
        }
 
        // The Integer haslrc is widened to long because SQLite binds all integers as 64-bit.
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(14, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(15, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(16, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(17, ts);
        }
        // Bound without a null check, because getHasmv returns a primitive; this keeps the NOT
        // NULL hasmv column filled.
        stmt.bindLong(18, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(19, mvpath);
        }
        stmt.bindLong(20, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(21, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(22, staffpath_s);
        }
    }

    /**
     * Overload for Android's own SQLiteStatement. It binds the same indexes in the same way as the
     * DatabaseStatement version, so a column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongRecentPlaySheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(2, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(3, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(4, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(5, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(6, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(7, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(8, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(10, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(11, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(13, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(14, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(15, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(16, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(17, ts);
        }
        stmt.bindLong(18, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(19, mvpath);
        }
        stmt.bindLong(20, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(21, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(22, staffpath_s);
        }
    }

    /**
     * The key is read from offset plus 0, which lets the entity's columns start anywhere in a
     * wider cursor row. A SQL NULL becomes a Java null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity through its all-fields constructor. The arguments are passed by position
     * in ordinal order, so the constructor's parameter order must match the column order.
     */
    @Override
    public SongRecentPlaySheet readEntity(Cursor cursor, int offset) {
        SongRecentPlaySheet entity = new SongRecentPlaySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // banzou_mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // album_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // album_cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album_cover_s
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createAt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // singer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lrcpath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lrctype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // album_mid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // path
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sid
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // haslrc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // singerpic
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // size
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // ts
            cursor.getInt(offset + 17), // hasmv
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mvpath
            cursor.getInt(offset + 19), // hasstaff
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // staffpath
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // staffpath_s
        );
        // Each nullable column is checked with isNull before it is read, so a SQL NULL becomes a
        // Java null rather than a number or an empty string.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor, including the key, instead of
     * allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, SongRecentPlaySheet entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBanzou_mid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbum_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbum_cover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum_cover_s(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSinger(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLrcpath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLrctype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAlbum_mid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHaslrc(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSingerpic(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSize(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setTs(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // hasmv and hasstaff are read directly with getInt, relying on their NOT NULL columns.
        entity.setHasmv(cursor.getInt(offset + 17));
        entity.setMvpath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHasstaff(cursor.getInt(offset + 19));
        entity.setStaffpath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStaffpath_s(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /**
     * The key is the caller-supplied mid, not SQLite's rowid, so rowId is ignored and the entity
     * is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(SongRecentPlaySheet entity, long rowId) {
        return entity.getMid();
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(SongRecentPlaySheet entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongRecentPlaySheet entity) {
        // Unlike getKey, this dereferences entity without a check, so it must not be passed null.
        // It is true only when mid is set.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
