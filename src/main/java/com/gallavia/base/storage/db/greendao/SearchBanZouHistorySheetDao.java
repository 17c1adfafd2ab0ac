/*
 * Maps SearchBanZouHistorySheet objects to and from rows of a two-column table keyed by the search
 * text. Writes bind the query string and the optional creation time into statements, and reads
 * build or refill entities from cursor columns. The key methods tell greenDAO that the query text,
 * not the SQLite row id, identifies a row.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "search_banzou_history_sheet".
 */
public class SearchBanZouHistorySheetDao extends AbstractDao<SearchBanZouHistorySheet, String> {

    public static final String TABLENAME = "search_banzou_history_sheet";

    /**
     * Properties of entity SearchBanZouHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used in queries and cursors, and true marks query
         * as the primary key, so the same search text can be stored only once.
         */
        public final static Property Query = new Property(0, String.class, "query", true, "query");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchBanZouHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchBanZouHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"search_banzou_history_sheet\" (" + //
                "\"query\" TEXT PRIMARY KEY NOT NULL ," + // 0: query
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_banzou_history_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Binding indexes are 1-based, so property 0 (query) binds at 1 and property 1 (createAt) at
     * 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchBanZouHistorySheet entity) {
        // Clearing first matters because the statement is reused: a null field is left unbound,
        // which SQLite reads as NULL, instead of keeping the previous entity's value.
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

    /**
     * Same bindings as the overload above, for a raw Android statement instead of greenDAO's
     * wrapper.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchBanZouHistorySheet entity) {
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
        // offset is where this entity's columns start in the cursor; it is not 0 when the cursor
        // also carries other tables' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchBanZouHistorySheet readEntity(Cursor cursor, int offset) {
        SearchBanZouHistorySheet entity = new SearchBanZouHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // query
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchBanZouHistorySheet entity, int offset) {
        entity.setQuery(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchBanZouHistorySheet entity, long rowId) {
        return entity.getQuery();
    }
    
    @Override
    public String getKey(SearchBanZouHistorySheet entity) {
        if(entity != null) {
            return entity.getQuery();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SearchBanZouHistorySheet entity) {
        // Only a non-null query counts as a key. Unlike getKey, this dereferences entity directly,
        // so a null entity throws here.
        return entity.getQuery() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update rewrite an existing row in place, for example to refresh
        // createAt for a repeated search.
        return true;
    }

}
