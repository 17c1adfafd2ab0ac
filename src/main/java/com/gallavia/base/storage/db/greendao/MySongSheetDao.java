/*
 * Maps MySongSheet objects to rows of the my_song_sheet table through greenDAO's AbstractDao,
 * keyed by a String id that the entity carries itself. Properties gives each field's column
 * ordinal, and createTable lays out the columns in that order. bindValues writes fields at ordinal
 * plus one, and the readEntity methods read them from a cursor at offset plus ordinal. The
 * database does not generate this key: the id must be set before insert, and updateKeyAfterInsert
 * just hands it back. Ordinals, column order, bind indexes, cursor offsets and the entity
 * constructor's argument order must all change together.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MySongSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_song_sheet".
*/
public class MySongSheetDao extends AbstractDao<MySongSheet, String> {

    public static final String TABLENAME = "my_song_sheet";

    /**
     * Properties of entity MySongSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is a String primary key at ordinal 0, so rows are identified by that text value, not
         * by the SQLite row id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Singer = new Property(1, String.class, "singer", false, "singer");
        public final static Property Singerpic = new Property(2, String.class, "singerpic", false, "singerpic");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "localPath");
        public final static Property LocalIconPath = new Property(5, String.class, "localIconPath", false, "localIconPath");
        public final static Property Size = new Property(6, Long.class, "size", false, "size");
        public final static Property MediaType = new Property(7, String.class, "mediaType", false, "mediaType");
        public final static Property Grade = new Property(8, String.class, "grade", false, "grade");
        /**
         * score is a Float stored in a REAL column; it is bound as a double and read back with
         * getFloat, so values round-trip at float precision.
         */
        public final static Property Score = new Property(9, Float.class, "score", false, "score");
        /**
         * isAddedVideo is a Boolean stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsAddedVideo = new Property(10, Boolean.class, "isAddedVideo", false, "isAddedVideo");
        public final static Property Duration = new Property(11, Long.class, "duration", false, "duration");
        public final static Property CreateAt = new Property(12, Long.class, "createAt", false, "createAt");
        public final static Property TopicJson = new Property(13, String.class, "topicJson", false, "topicJson");
        public final static Property Bzid = new Property(14, String.class, "bzid", false, "bzid");
        public final static Property Status = new Property(15, Integer.class, "status", false, "status");
    }


    public MySongSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MySongSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so the call does nothing when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is TEXT PRIMARY KEY NOT NULL, so an insert whose id is null is rejected by the NOT
        // NULL constraint; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"my_song_sheet\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"singer\" TEXT ," + // 1: singer
                "\"singerpic\" TEXT ," + // 2: singerpic
                "\"name\" TEXT ," + // 3: name
                "\"localPath\" TEXT ," + // 4: localPath
                "\"localIconPath\" TEXT ," + // 5: localIconPath
                "\"size\" INTEGER ," + // 6: size
                "\"mediaType\" TEXT ," + // 7: mediaType
                "\"grade\" TEXT ," + // 8: grade
                "\"score\" REAL ," + // 9: score
                "\"isAddedVideo\" INTEGER ," + // 10: isAddedVideo
                "\"duration\" INTEGER ," + // 11: duration
                "\"createAt\" INTEGER ," + // 12: createAt
                "\"topicJson\" TEXT ," + // 13: topicJson
                "\"bzid\" TEXT ," + // 14: bzid
                "\"status\" INTEGER);"); // 15: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_song_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySongSheet entity) {
        // Clearing first means any null field below stays unbound and is stored as SQL NULL, with
        // no value left over from an earlier use of the statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind positions are one-based: id at ordinal 0 binds at 1, and so on through status
            // at ordinal 15, which binds at 16.
            stmt.bindString(1, id);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(2, singer);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(3, singerpic);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
 
        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(6, localIconPath);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(8, mediaType);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(9, grade);
        }
 
        Float score = entity.getScore();
        if (score != null) {
            // The float widens to double for binding; a score of 4.5f binds as 4.5.
            stmt.bindDouble(10, score);
        }
 
        Boolean isAddedVideo = entity.getIsAddedVideo();
        if (isAddedVideo != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(11, isAddedVideo ? 1L: 0L);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(12, duration);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(13, createAt);
        }
 
        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(14, topicJson);
        }
 
        String bzid = entity.getBzid();
        if (bzid != null) {
            stmt.bindString(15, bzid);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
    }

    /**
     * Same mapping as the DatabaseStatement form, written against the platform SQLiteStatement;
     * the two must bind the same fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MySongSheet entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(2, singer);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(3, singerpic);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
 
        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(6, localIconPath);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(8, mediaType);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(9, grade);
        }
 
        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(10, score);
        }
 
        Boolean isAddedVideo = entity.getIsAddedVideo();
        if (isAddedVideo != null) {
            stmt.bindLong(11, isAddedVideo ? 1L: 0L);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(12, duration);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(13, createAt);
        }
 
        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(14, topicJson);
        }
 
        String bzid = entity.getBzid();
        if (bzid != null) {
            stmt.bindString(15, bzid);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, so the key is read at
        // offset plus 0; a NULL id column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MySongSheet readEntity(Cursor cursor, int offset) {
        // All 16 columns go to the constructor in ordinal order, so its argument order must match
        // the Properties ordinals exactly.
        MySongSheet entity = new MySongSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // singer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // singerpic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localIconPath
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // size
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mediaType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // grade
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // score
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isAddedVideo
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // duration
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // createAt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // topicJson
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bzid
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MySongSheet entity, int offset) {
        // Overwrites every field of an existing entity in place with the same column mapping,
        // setting null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSinger(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSingerpic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalIconPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMediaType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGrade(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setScore(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        // Any non-zero value reads back as true, which matches the 1 or 0 written by bindValues.
        entity.setIsAddedVideo(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCreateAt(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTopicJson(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBzid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MySongSheet entity, long rowId) {
        // The key is the entity's own id, bound at insert, so rowId is not used and the id the
        // entity already held is returned unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(MySongSheet entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MySongSheet entity) {
        // Calls getId directly, so unlike getKey it does not accept a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
