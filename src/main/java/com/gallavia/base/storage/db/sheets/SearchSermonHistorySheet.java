/*
 * Holds one search query string with its creation time.
 */
package com.gallavia.base.storage.db.sheets;

public class SearchSermonHistorySheet {
    private String query;
    private Long createAt;

    public SearchSermonHistorySheet(String query, Long createAt) {
        this.query = query;
        this.createAt = createAt;
    }

    public SearchSermonHistorySheet() {
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * A null createAt reads as 0, so callers comparing times never unbox a null.
     */
    public Long getCreateAt() {
        return createAt == null ? 0 : createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
