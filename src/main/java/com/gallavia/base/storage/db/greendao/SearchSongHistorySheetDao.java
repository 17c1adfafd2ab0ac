/*
 * Persists SearchSongHistorySheet entities in the SQLite table search_song_history_sheet through
 * greenDAO, one row per query string, which is the primary key, plus a nullable createAt integer.
 * The static createTable and dropTable create or remove the table. bindValues places query and
 * createAt into statement parameters 1 and 2, and the readKey and readEntity methods read them
 * from cursor columns offset + 0 and offset + 1. The key never comes from SQLite's rowId.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SearchSongHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchSongHistorySheetDao extends AbstractDao<SearchSongHistorySheet, String> {

    public static final String TABLENAME = "search_song_history_sheet";

    /**
     * Properties of entity SearchSongHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches bind parameter 1 and cursor offset + 0; true marks the primary key, so
         * its column order must not change alone.
         */
        public final static Property Query = new Property(0, String.class, "query", true, "query");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchSongHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchSongHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so a repeated call on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL means a query string can appear only once and a null query
        // cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"search_song_history_sheet\" (" + //
                "\"query\" TEXT PRIMARY KEY NOT NULL ," + // 0: query
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_song_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSongHistorySheet entity) {
        // The statement is reused, so without clearing, a null field would keep the previous
        // entity's bound value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(1, query);
        }
 
        Long createAt = entity.getCreateAt();
        // A null createAt stays unbound and is stored as SQL NULL.
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchSongHistorySheet entity) {
        stmt.clearBindings();
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(1, query);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchSongHistorySheet readEntity(Cursor cursor, int offset) {
        SearchSongHistorySheet entity = new SearchSongHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // query
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchSongHistorySheet entity, int offset) {
        // Fills an existing object in place; a NULL column becomes a null field.
        entity.setQuery(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SearchSongHistorySheet entity, long rowId) {
        // The key is the caller's query string, so the SQLite rowId is not used.
        return entity.getQuery();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SearchSongHistorySheet entity) {
        return entity != null ? entity.getQuery() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchSongHistorySheet entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getQuery() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
