/*
 * Stores SearchSermonHistorySheet entities in the SQLite table search_sermon_history_sheet via
 * greenDAO, using the query text as primary key and createAt as a nullable integer. createTable
 * and dropTable manage the schema. bindValues copies an entity into statement parameters 1 and 2,
 * while readKey and readEntity read columns offset + 0 and offset + 1 back out of a cursor. Saving
 * the same query string twice therefore addresses the same row.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "search_sermon_history_sheet".
*/
public class SearchSermonHistorySheetDao extends AbstractDao<SearchSermonHistorySheet, String> {

    public static final String TABLENAME = "search_sermon_history_sheet";

    /**
     * Properties of entity SearchSermonHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 must stay aligned with bind parameter 1 and cursor offset + 0; the true flag
         * makes it the primary key.
         */
        public final static Property Query = new Property(0, String.class, "query", true, "query");
        /**
         * Ordinal 1, a nullable Long, matches bind parameter 2 and cursor offset + 1.
         */
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchSermonHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchSermonHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true yields CREATE TABLE IF NOT EXISTS, which is harmless when the table
        // already exists; false fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"search_sermon_history_sheet\" (" + //
                "\"query\" TEXT PRIMARY KEY NOT NULL ," + // 0: query
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS for the table, which succeeds even
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_sermon_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSermonHistorySheet entity) {
        // Clearing first is needed because the statement is reused: a null field would otherwise
        // keep the value bound for the previous entity.
        stmt.clearBindings();
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(1, query);
        }
 
        Long createAt = entity.getCreateAt();
        // A null createAt is left unbound and stored as SQL NULL; readEntity turns it back into
        // null.
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchSermonHistorySheet entity) {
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
    public SearchSermonHistorySheet readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: query at offset + 0, createAt at offset + 1.
        SearchSermonHistorySheet entity = new SearchSermonHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // query
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchSermonHistorySheet entity, int offset) {
        entity.setQuery(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SearchSermonHistorySheet entity, long rowId) {
        // rowId is ignored because the primary key is the query text itself.
        return entity.getQuery();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SearchSermonHistorySheet entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getQuery() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchSermonHistorySheet entity) {
        // No null guard, so passing a null entity throws NullPointerException.
        return entity.getQuery() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
