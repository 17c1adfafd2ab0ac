/*
 * Maps SongPlaySheet objects to the song_play_sheet table for greenDAO's AbstractDao, which calls
 * bindValues on insert and update and readEntity or readKey on query. Unlike the two text-keyed
 * DAOs beside it, this entity is keyed by a Long id stored in an INTEGER PRIMARY KEY column, which
 * SQLite treats as the row id. An entity inserted with a null id gets an id from the database, and
 * updateKeyAfterInsert copies that id back into the entity. mid is an ordinary nullable column
 * here, so several rows may share one mid. Twenty-two columns share one order across the
 * Properties ordinals, CREATE TABLE, bind indexes and cursor offsets.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongPlaySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_play_sheet".
*/
public class SongPlaySheetDao extends AbstractDao<SongPlaySheet, Long> {

    /**
     * The same name appears as a literal in createTable and dropTable, so all three must change
     * together.
     */
    public static final String TABLENAME = "song_play_sheet";

    /**
     * Properties of entity SongPlaySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the key property and a boxed Long; hasKey treats a null id as an entity that has
         * not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * mid carries the key flag false here, whereas in SongDownloadSheetDao the same field is
         * the primary key.
         */
        public final static Property Mid = new Property(1, String.class, "mid", false, "mid");
        public final static Property Banzou_mid = new Property(2, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(3, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(4, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(5, String.class, "album_cover_s", false, "album_cover_s");
        public final static Property CreateAt = new Property(6, Long.class, "createAt", false, "createAt");
        public final static Property Singer = new Property(7, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(8, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(9, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(10, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(11, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(12, String.class, "path", false, "path");
        public final static Property Sid = new Property(13, String.class, "sid", false, "sid");
        /**
         * haslrc is a nullable Integer; only hasstaff and hasmv are primitive in this entity.
         */
        public final static Property Haslrc = new Property(14, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(15, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(16, Long.class, "size", false, "size");
        /**
         * int.class marks a primitive field whose column is NOT NULL, so it is always bound and
         * never read as null.
         */
        public final static Property Hasstaff = new Property(17, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(18, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(19, String.class, "staffpath_s", false, "staffpath_s");
        public final static Property Hasmv = new Property(20, int.class, "hasmv", false, "hasmv");
        /**
         * Highest ordinal, 21, so mvpath binds to parameter 22 and is read from offset + 21.
         */
        public final static Property Mvpath = new Property(21, String.class, "mvpath", false, "mvpath");
    }


    public SongPlaySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the owning DaoSession to AbstractDao along with the configuration.
     */
    public SongPlaySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement leaves an existing table untouched instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id has no NOT NULL because INTEGER PRIMARY KEY makes it the row id, so a NULL id lets
        // SQLite choose one; hasstaff and hasmv are the only NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"song_play_sheet\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"mid\" TEXT ," + // 1: mid
                "\"banzou_mid\" TEXT ," + // 2: banzou_mid
                "\"album_name\" TEXT ," + // 3: album_name
                "\"album_cover\" TEXT ," + // 4: album_cover
                "\"album_cover_s\" TEXT ," + // 5: album_cover_s
                "\"createAt\" INTEGER ," + // 6: createAt
                "\"singer\" TEXT ," + // 7: singer
                "\"lrcpath\" TEXT ," + // 8: lrcpath
                "\"name\" TEXT ," + // 9: name
                "\"lrctype\" TEXT ," + // 10: lrctype
                "\"album_mid\" TEXT ," + // 11: album_mid
                "\"path\" TEXT ," + // 12: path
                "\"sid\" TEXT ," + // 13: sid
                "\"haslrc\" INTEGER ," + // 14: haslrc
                "\"singerpic\" TEXT ," + // 15: singerpic
                "\"size\" INTEGER ," + // 16: size
                "\"hasstaff\" INTEGER NOT NULL ," + // 17: hasstaff
                "\"staffpath\" TEXT ," + // 18: staffpath
                "\"staffpath_s\" TEXT ," + // 19: staffpath_s
                "\"hasmv\" INTEGER NOT NULL ," + // 20: hasmv
                "\"mvpath\" TEXT);"); // 21: mvpath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_play_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongPlaySheet entity) {
        // Clearing matters for the key as well: when id is null, parameter 1 must stay NULL so
        // SQLite assigns a fresh row id, rather than keeping the id bound for an earlier entity,
        // which would clash with an existing row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A non-null id is written as that exact row id; a null id is left unbound so the
            // database picks one.
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(3, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(4, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(5, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(6, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            // createAt is ordinal 6 and binds to 7; every column sits one place later than in
            // SongDownloadSheetDao because id occupies ordinal 0.
            stmt.bindLong(7, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(8, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(9, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(11, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(12, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(13, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(14, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(15, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(16, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(17, size);
        }
        // hasstaff is a primitive int and is always bound, at 18; 0 is stored as 0, never as NULL.
        stmt.bindLong(18, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(19, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(20, staffpath_s);
        }
        // hasmv is always bound, at 21, like hasstaff.
        stmt.bindLong(21, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            // mvpath is the last parameter, 22; unlike the download table there is no localpath or
            // downloadStatus column.
            stmt.bindString(22, mvpath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongPlaySheet entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must bind
        // the same fields at the same indexes, 1 through 22.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(3, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(4, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(5, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(6, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(7, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(8, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(9, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(11, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(12, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(13, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(14, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(15, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(16, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(17, size);
        }
        stmt.bindLong(18, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(19, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(20, staffpath_s);
        }
        stmt.bindLong(21, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(22, mvpath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is read with getLong and boxed, giving null when the row's id column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SongPlaySheet readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 21; hasstaff (offset + 17) and hasmv (offset + 20)
        // use getInt with no null check because their columns are NOT NULL.
        SongPlaySheet entity = new SongPlaySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // banzou_mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // album_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album_cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // album_cover_s
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // createAt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // singer
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lrcpath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lrctype
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // album_mid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // path
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sid
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // haslrc
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // singerpic
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // size
            cursor.getInt(offset + 17), // hasstaff
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // staffpath
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // staffpath_s
            cursor.getInt(offset + 20), // hasmv
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // mvpath
        );
        // The returned entity already holds its id, so hasKey is true for any row read back from
        // the table.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SongPlaySheet entity, int offset) {
        // Refills an existing instance column by column in the constructor's order, starting with
        // the id key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBanzou_mid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbum_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum_cover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbum_cover_s(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSinger(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLrcpath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLrctype(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlbum_mid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHaslrc(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSingerpic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // No isNull check: the column is NOT NULL and the setter takes a primitive int.
        entity.setHasstaff(cursor.getInt(offset + 17));
        entity.setStaffpath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStaffpath_s(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // hasmv follows the same rule as hasstaff, a NOT NULL column read straight into a
        // primitive setter.
        entity.setHasmv(cursor.getInt(offset + 20));
        entity.setMvpath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SongPlaySheet entity, long rowId) {
        // Writes the database-assigned row id into the entity, so later calls see it as keyed;
        // inserting with a null id into a table whose highest id is 41 normally gives rowId 42,
        // which becomes getId() and is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SongPlaySheet entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongPlaySheet entity) {
        // A null id means no row has been assigned yet; getId is called directly, so the entity
        // itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update statements for this entity type, matched by id.
        return true;
    }
    
}
