/*
 * Describes one section of content and the Item entries inside it: the section holds layout
 * counts, its own title and access fields, and a list of Items added through add. Each Item is
 * filled from a JSON object by parseOut, which also reads its from and to users and turns
 * append_param strings into AppendParamType values. isSupport and getAccessUrl then tell a caller
 * whether an Item's data type is handled and which address it resolves to. getItem turns the
 * section's own title, url and type fields into a standalone Item.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangChang implements Serializable {

	public static final String GUANGCHANG_ADV = "adv";
	public static final String GUANGCHANG_SQUARE = "square";
	public static final String GUANGCHANG_SQUARE_TOP = "square_top";
	public static final String GUANGCHANG_SQUARE_ITEM = "square_item";

	private static final long serialVersionUID = -455287172609888683L;

	public static class Item implements java.io.Serializable {
		private static final long serialVersionUID = 8250246573250032281L;
		/**
		 * 消息对应的时间戳
		 */
		public long ts;
		/**
		 * 某消息相关的gid 系统消息有时
		 */
		public int gid;
		public String tid = "";
		/**
		 * 消息主体 如果没有 则标题显示为系统
		 */
		public User from = new User();
		/**
		 * 目标人 如果没有 显示为 你
		 */
		public User to = new User();
		/**
		 * 类型
		 */
		public String datatype = "";

		public String access_type = "";

		public String title = ""; // 标题
		public String subTitle = "";
		/**
		 * 图片
		 */
		public String image = "";

		public String icon = "";
		/**
		 * 如果是外部链接 则是直接访问的地址
		 * 如果是内容ID标识 则需要先检测本地缓存
		 */
		public String url = "";
		/**
		 * 内容详情 如有需要更新的数据 在keywords里一并传过来
		 */
		public String keywords = ""; // keywords和url配合使用 如果是内部携带参数 则keywords会有

		public String view_type = "";

		public boolean isClose = false;
		public int intentFlag = 0;

		public String mContents = "";
		public String members = "";
		public String description = "";
		public String autoFocus = "";

		public List<AppendParamType> mMoreAppendParams = null;

		/**
		 * A datatype that is null or not an integer falls back to 100, which is not in suport, so
		 * the method returns false; "7" and "201" return true and "3" returns false.
		 */
		public boolean isSupport(){
			int datat = 100;
			try{
				datat = Integer.parseInt(datatype);
			}catch(Exception e){
			}
			for(int i = 0 ; i < suport.length; i ++)
				if(datat == suport[i]) return true;
			return false;
		}

		/**
		 * Per-instance list of the datatype codes accepted by isSupport; field initialisers run
		 * during construction, so the list is ready before isSupport can be called.
		 */
		int[] suport = new int[]{1,2,4,5,6,7,10,11,12,13,14,15,16,18,20,21,27,28,29,201,32,99};

		/**
		 * keywords构造的正确url
		 */
		public String getAccessUrl() {
			// Returns null for an empty url; otherwise keywords are appended with no separator, so
			// url "a?id=" with keywords "42" gives "a?id=42".
			if (TextUtils.isEmpty(url)) return null;
			return TextUtils.isEmpty(keywords) ? url : url + keywords;
		}

		/**
		 * j must not be null, because its methods are called directly. Missing keys reset fields
		 * to empty strings or zero, and a missing data_type becomes "100", which isSupport
		 * rejects.
		 */
		public void parseOut(JSONObject j) {
			this.title = j.optString("title", "");
			this.image = j.optString("image", "");

			this.icon = j.optString("icon", "");

			this.url = j.optString("url", "");
			this.datatype = j.optString("data_type", "100");
			this.access_type = j.optString("access_type", "");
			this.keywords = j.optString("keywords", "");
			this.view_type = j.optString("view_type", "");
			this.subTitle = j.optString("subtitle", "");
			this.mContents = j.optString("contents", "");
			this.members = j.optString("members", "");
			this.description = j.optString("description", "");

			this.ts = j.optLong("ts", 0);
			this.gid = j.optInt("gid", 0);
			this.tid = j.optString("tid", "");

			// Both users share one try block: when "from" is missing, the exception also skips
			// parsing "to", and each user keeps the empty User it was created with.
			try {
				this.from.parseUser(j.getJSONObject("from"));
				this.to.parseUser(j.getJSONObject("to"));
			} catch (JSONException e) {
			}

			JSONArray appendparams = j.optJSONArray("append_param");
			// The list is created only for a non-empty array and is left unchanged otherwise (null
			// on a new Item); unrecognised names are dropped and duplicates are kept, so the list
			// can end up empty.
			if (appendparams != null && appendparams.length() > 0) {
				mMoreAppendParams = new ArrayList<AppendParamType>();
				for (int i = 0; i < appendparams.length(); i++) {
					String param = appendparams.optString(i);
					AppendParamType paramtype = AppendParamType.getType(param);
					if (paramtype != AppendParamType.NO_SUPPORT) mMoreAppendParams.add(paramtype);
				}
			}
		}

		public static enum AppendParamType {
			UID("uid"), PASSWORD("password"), SIG("sig"), NO_SUPPORT("__xxx__");

			private String key;

			AppendParamType(String key) {
				this.key = key;
			}

			public String getKey() {
				return this.key;
			}

			/**
			 * Null or empty keys and names with no match return NO_SUPPORT; matching ignores case,
			 * so "UID" gives UID.
			 */
			public static AppendParamType getType(String key) {
				if (!TextUtils.isEmpty(key)) {
					AppendParamType[] types = AppendParamType.values();
					for (AppendParamType type : types)
						if (type.key.equalsIgnoreCase(key)) return type;
				}
				return AppendParamType.NO_SUPPORT;
			}
		}

		@Override
		public String toString() {
			return "Item{" +
					"ts=" + ts +
					", gid=" + gid +
					", tid='" + tid + '\'' +
					", from=" + from +
					", to=" + to +
					", datatype='" + datatype + '\'' +
					", access_type='" + access_type + '\'' +
					", title='" + title + '\'' +
					", subTitle='" + subTitle + '\'' +
					", image='" + image + '\'' +
					", icon='" + icon + '\'' +
					", url='" + url + '\'' +
					", keywords='" + keywords + '\'' +
					", view_type='" + view_type + '\'' +
					", isClose=" + isClose +
					", intentFlag=" + intentFlag +
					", mContents='" + mContents + '\'' +
					", members='" + members + '\'' +
					", description='" + description + '\'' +
					", autoFocus='" + autoFocus + '\'' +
					", mMoreAppendParams=" + mMoreAppendParams +
					", suport=" + Arrays.toString(suport) +
					'}';
		}
	}

	public int total;

	public int rows;
	public int columns;

	public int select;

	public String mType;
	public String mTitle;
	public String url;

	public String mViewType;
	public String access_type;
	public String data_type;
	public boolean accessByItem = false;
	public Item mItem = null;
	public List<Item> itemList = new ArrayList<Item>();

	public enum GUANGCHANG_TYPE {GUANGCHANG_MAIN, GUANGCHANG_TOP}

	public GUANGCHANG_TYPE mAPIType;

	/**
	 * The three constructors differ only in accessByItem and mAPIType, whose defaults are false
	 * and GUANGCHANG_MAIN.
	 */
	public GuangChang() {
		this.accessByItem = false;
		this.mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	}

	public GuangChang(boolean val) {
		this.accessByItem = val;
		this.mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	}

	public GuangChang(GUANGCHANG_TYPE type) {
		this.accessByItem = false;
		this.mAPIType = type;
	}

	public void add(Item item) {
		this.itemList.add(item);
	}

	/**
	 * Builds a fresh Item from this section's access_type, data_type, mTitle, url and mViewType;
	 * all other Item fields keep their defaults, and mItem and itemList are not used.
	 */
	public Item getItem() {
		Item item = new Item();
		item.access_type = this.access_type;
		item.datatype = this.data_type;
		item.title = this.mTitle;
		item.url = this.url;
		item.view_type = this.mViewType;
		return item;
	}

	@Override
	public String toString() {
		return "GuangChang [total=" + total + ", rows=" + rows + ", columns="
				+ columns + ", select=" + select + ", mType=" + mType
				+ ", mTitle=" + mTitle + ", url=" + url + ", mViewType="
				+ mViewType + ", access_type=" + access_type + ", data_type="
				+ data_type + ", accessByItem=" + accessByItem + ", mItem="
				+ mItem + ", mAPIType=" + mAPIType + ", itemList=" + itemList
				+ "]";
	}
}
