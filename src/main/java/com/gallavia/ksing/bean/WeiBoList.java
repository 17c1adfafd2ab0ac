/*
 * Keeps the posts loaded so far for one list type together with that list's paging state. Numbered
 * paging uses page, nextpage, page_count, total and limit, which isPageGet, isMoreRecorder and
 * hasMoreData check. id_max and id_min are also kept. reset puts every counter back to its start
 * value and empties the list, and copy moves paging state from one list to another.
 */
package com.gallavia.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBoList implements Serializable {

	public enum WeiBoFilter {FIRST, FORWARD, REPLY}

	public enum WeiBoListType {
		MyRelease,
		MyFriends,      // 好友作品
		MyFriends_Original,
		Public,
		MyFavorite,
		MyFavoriteShort,
		WeiBoReply,
		AtMe,
		CommentMe,
		MyComment,
		HotRecord,
		HotRecordToday, // 今日热唱
		ListHeChang,
		ListPeopleHeChang,
		WeiBoRank,
		WeiBoRankNew,
		WeiBoForward, // 转发
		TodaySelected,//今日精选
		Farmily,
		FriendsHechang,
		HotRecordHistory,
		WeekTopics,//主题
		HistoryYaoqing,
	}

	private static final long serialVersionUID = -723287172609881234L;
	/**
	 * getList returns this list itself, so changes made through the result change this object.
	 */
	private List<WeiBo> mWeiBoList = new ArrayList<WeiBo>();

	public int total = 0;
	public int page = 0;
	public int nextpage = 1;

	public int page_count = 0;
	public int withrecommend = -1;
	public int limit = 20;

	public String tid;
	public ArrayList<String> tids = new ArrayList<String>();

	public String uid = "";
	public String id_max = null;
	public String id_min = null;
	public boolean isMore = true;
	public boolean isNewRegion = false;
	public String bzid = null;
	public String yqid = null;

	public String mTitle = "";

	public WeiBoFilter mFilter = WeiBoFilter.FIRST;

	public Map<String, String> tidToName = new HashMap<String, String>();

	public GuangChang.Item item = null;
	public GuangChang guangChangHead = null;
	public String region = "";

	public WeiBoListType type;

	public WeiBoList(WeiBoListType type) {
		this.type = type;
	}

	public WeiBoList(WeiBoListType type, int limit) {
		this.type = type;
		this.limit = limit;
	}

	public WeiBoList(WeiBoListType type, int limit, GuangChang.Item item) {
		this.type = type;
		this.limit = limit;
		this.item = item;
	}

	/**
	 * Copies only the paging fields, item and guangChangHead. The posts, type, uid and tids stay
	 * as they are, and dest is returned.
	 */
	public static WeiBoList copy(WeiBoList src, WeiBoList dest) {
		dest.id_max = src.id_max;
		dest.id_min = src.id_min;
		dest.total = src.total;
		dest.page = src.page;
		dest.page_count = src.page_count;
		dest.limit = src.limit;
		dest.isMore = src.isMore;
		dest.nextpage = src.nextpage;
		dest.item = src.item;
		dest.guangChangHead = src.guangChangHead;
		return dest;
	}

	/**
	 * True while fewer pages have been read than exist: page 2 with page_count 3 gives true.
	 */
	public boolean isMoreRecorder() {
		if (page_count > page) {
			return true;
		}
		return false;
	}

	/**
	 * True for the list types that page by number; every other type gives false.
	 */
	public boolean isPageGet() {
		switch (this.type) {
			case HotRecord:
			case WeiBoRank:
			case WeiBoRankNew:
			case HotRecordHistory:
			case WeekTopics:
			case HistoryYaoqing:
			case MyFavorite:
			case MyFavoriteShort:
			case HotRecordToday:
				return true;
		}
		return false;
	}

	public void reset() {
		isMore = true;
		id_max = null;
		id_min = null;
		total = 0;
		page = 0;
		nextpage = 1;
		page_count = 0;
		clear();
	}

	public boolean isNew() {
		return isMore == false;
	}

	/**
	 * Both parts must hold. For example, total 45, limit 20, page 1 and nextpage 2 give true, but
	 * total 20 gives false whatever the pages.
	 */
	public boolean hasMoreData() {
		if (total > limit && page < nextpage) {
			return true;
		} else {
			return false;
		}
	}

	public void add(WeiBo weibo) {
		mWeiBoList.add(weibo);
	}

	public void clear() {
		mWeiBoList.clear();
	}

	public List<WeiBo> getList() {
		return mWeiBoList;
	}

	/**
	 * Returns a new list holding only the posts that have no replyTo.
	 */
	public List<WeiBo> getMySendList() {
		List<WeiBo> mList = new ArrayList<WeiBo>();
		for (WeiBo weiBo : mWeiBoList) {
			if (weiBo.replyTo == null) {
				mList.add(weiBo);
			}
		}
		return mList;
	}

	public WeiBo get(int position) {
		return mWeiBoList.get(position);
	}

	/**
	 * An empty list throws IndexOutOfBoundsException.
	 */
	public WeiBo getLast() {
		return mWeiBoList.get(mWeiBoList.size() - 1);
	}

	public int length() {
		return mWeiBoList.size();
	}
}
