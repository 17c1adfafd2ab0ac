/*
 * Keeps paging counters for a list; getNew resets them for a first page, while getMore only sets
 * the isMore flag.
 */
package com.gallavia.ksing.bean;

public class Page {

	public boolean isMore = true;
	public int mTotal;
	public int mCount;
	public int mLimit = DEFAULT_LIMIT;
	public int mOffset = 0;
	public int mPageCount;
	public int mCurrentPage;
	public int mPrevPage;
	public int mNextPage;
	public int mIdMin;
	public int mIdMax;

	public static final int DEFAULT_LIMIT = 20;

	/**
	 * Needs more items than one page and a next page past the current one: total 45, limit 20,
	 * current 1, next 2 gives true; right after refresh all pages are 1, so it gives false.
	 */
	public boolean hasMore() {
		return mTotal > mLimit && mCurrentPage < mNextPage;
	}

	public void refresh() {
		mTotal = mCount = 0;
		mLimit = DEFAULT_LIMIT;
		mCurrentPage = mPrevPage = mNextPage = mPageCount = 1;
	}

	/**
	 * 是否需要获取新数据,直接重置Page
	 */
	public void getNew() {
		isMore = false;
		refresh();
	}

	/**
	 * 是否需要获取更多
	 */
	public void getMore() {
		isMore = true;
	}

}
