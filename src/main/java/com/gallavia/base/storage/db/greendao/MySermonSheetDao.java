/*
 * Maps MySermonSheet objects to rows of the my_sermon_sheet table through greenDAO's AbstractDao,
 * keyed by a Long id. Properties fixes each field's column ordinal, and createTable lays out the
 * columns in that same order. bindValues writes an entity's fields into a statement at ordinal
 * plus one, and the readEntity methods read them back from a cursor at offset plus ordinal. On
 * insert, a row whose id was null gets the SQLite row id, which updateKeyAfterInsert copies back
 * into the entity. The ordinals, the column order, the bind indexes and the cursor offsets must
 * all change together, or values land in the wrong fields.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MySermonSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_sermon_sheet".
*/
public class MySermonSheetDao extends AbstractDao<MySermonSheet, Long> {

    public static final String TABLENAME = "my_sermon_sheet";

    /**
     * Properties of entity MySermonSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 are the column positions that createTable, bindValues and readEntity
         * all rely on; the true flag marks id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Desc = new Property(2, String.class, "desc", false, "desc");
        public final static Property Tid = new Property(3, String.class, "tid", false, "tid");
        public final static Property Aid = new Property(4, String.class, "aid", false, "aid");
        public final static Property AlbumName = new Property(5, String.class, "albumName", false, "albumName");
        public final static Property IconPath = new Property(6, String.class, "iconPath", false, "iconPath");
        public final static Property MediaPath = new Property(7, String.class, "mediaPath", false, "mediaPath");
        public final static Property Duration = new Property(8, Long.class, "duration", false, "duration");
        public final static Property CreateAt = new Property(9, Long.class, "createAt", false, "createAt");
        public final static Property FileSize = new Property(10, Long.class, "fileSize", false, "fileSize");
        /**
         * fileVideo is a Boolean held in an INTEGER column as 1 or 0, since SQLite has no boolean
         * type.
         */
        public final static Property FileVideo = new Property(11, Boolean.class, "fileVideo", false, "fileVideo");
        public final static Property Status = new Property(12, Integer.class, "status", false, "status");
        public final static Property FileType = new Property(13, String.class, "fileType", false, "fileType");
    }


    public MySermonSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MySermonSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY without NOT NULL, so SQLite treats it as the row id and fills
        // in a value when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"my_sermon_sheet\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"title\" TEXT ," + // 1: title
                "\"desc\" TEXT ," + // 2: desc
                "\"tid\" TEXT ," + // 3: tid
                "\"aid\" TEXT ," + // 4: aid
                "\"albumName\" TEXT ," + // 5: albumName
                "\"iconPath\" TEXT ," + // 6: iconPath
                "\"mediaPath\" TEXT ," + // 7: mediaPath
                "\"duration\" INTEGER ," + // 8: duration
                "\"createAt\" INTEGER ," + // 9: createAt
                "\"fileSize\" INTEGER ," + // 10: fileSize
                "\"fileVideo\" INTEGER ," + // 11: fileVideo
                "\"status\" INTEGER ," + // 12: status
                "\"fileType\" TEXT);"); // 13: fileType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement has no IF EXISTS, so dropping a table that is not
        // there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_sermon_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySermonSheet entity) {
        // Clearing first means any field left null below stays unbound and is written as SQL NULL,
        // rather than keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so each field goes to its property ordinal plus one:
            // id at ordinal 0 binds at 1, and fileType at ordinal 13 binds at 14.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(4, tid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(5, aid);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(6, albumName);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(7, iconPath);
        }
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(8, mediaPath);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(9, duration);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(10, createAt);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(11, fileSize);
        }
 
        Boolean fileVideo = entity.getFileVideo();
        if (fileVideo != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(12, fileVideo ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(14, fileType);
        }
    }

    /**
     * Same bindings as the DatabaseStatement form, written against the platform SQLiteStatement;
     * the two must list the same fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MySermonSheet entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(4, tid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(5, aid);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(6, albumName);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(7, iconPath);
        }
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(8, mediaPath);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(9, duration);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(10, createAt);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(11, fileSize);
        }
 
        Boolean fileVideo = entity.getFileVideo();
        if (fileVideo != null) {
            stmt.bindLong(12, fileVideo ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(14, fileType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that puts
        // other columns first still finds id at offset plus 0; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MySermonSheet readEntity(Cursor cursor, int offset) {
        // The constructor takes the first 13 columns in ordinal order; fileType at ordinal 13 is
        // not among its arguments and is set afterwards through its setter.
        MySermonSheet entity = new MySermonSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // aid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // albumName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mediaPath
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // duration
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // createAt
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // fileSize
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // fileVideo
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // status
        );
        entity.setFileType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MySermonSheet entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructing
        // form, overwriting every field, with null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbumName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIconPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCreateAt(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFileSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setFileVideo(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setFileType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MySermonSheet entity, long rowId) {
        // rowId is the SQLite row id of the new row, and since id is INTEGER PRIMARY KEY it equals
        // the id column: an entity inserted with id null that gets row id 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MySermonSheet entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MySermonSheet entity) {
        // Unlike getKey, this calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
