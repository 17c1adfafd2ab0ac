/*
 * Maps SearchSongHistorySheet entities onto the SQLite table search_history_sheet through
 * greenDAO, with the query string as primary key and a nullable createAt integer beside it. The
 * static createTable and dropTable build or remove the schema. bindValues writes an entity into a
 * prepared statement at parameters 1 and 2, and readKey and readEntity read the same two columns
 * back from a cursor starting at a given offset. Because the key is the query text itself, there
 * is one row per distinct query.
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

public class SearchHistorySheetDao extends AbstractDao<SearchSongHistorySheet, String> {

    /**
     * Table name exposed for greenDAO and callers; it must match the literal quoted in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "search_history_sheet";

    /**
     * Properties of entity SearchSongHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to bind parameter 1 and to cursor column offset + 0; the
         * true flag marks it as the primary key.
         */
        public final static Property Query = new Property(0, String.class, "query", true, "query");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"search_history_sheet\" (" + //
                "\"query\" TEXT PRIMARY KEY NOT NULL ," + // 0: query
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSongHistorySheet entity) {
        // The statement is reused across entities, so clearing first makes a null field bind as
        // SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String query = entity.getQuery();
        // A null query leaves parameter 1 unbound, and the NOT NULL primary key rejects the row.
        if (query != null) {
            stmt.bindString(1, query);
        }
 
        Long createAt = entity.getCreateAt();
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
        entity.setQuery(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SearchSongHistorySheet entity, long rowId) {
        // The key is the query text supplied by the caller, so the SQLite rowId is ignored.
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
        // Unlike getKey there is no null guard here, so a null entity throws NullPointerException.
        return entity.getQuery() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows that already exist, keyed by query.
        return true;
    }
    
}
