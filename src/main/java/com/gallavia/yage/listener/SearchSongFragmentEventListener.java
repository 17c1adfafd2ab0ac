/*
 * Callbacks for search paging, first query, clearing and data updates.
 */
package com.gallavia.yage.listener;

public interface SearchSongFragmentEventListener {
    void pageChange(String pageIndex);

    void firstQueryData(String query);

    void clearQueryData();

    void notifyDataChange();
}
