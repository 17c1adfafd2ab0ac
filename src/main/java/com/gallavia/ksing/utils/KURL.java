/*
 * Builds request URLs from a base path, per-request GET parameters and one static, process-wide
 * map of base parameters. It also carries POST form fields and binary parts. Creating any instance
 * fills that shared map once. urlEncode chooses which parameter groups follow ? or &, based on
 * type, onlyBaseUrl and which maps are empty. toString(boolean) builds another form that also
 * folds POST fields into the query, and getHash turns that form, without base parameters, into a
 * two-level relative path. KPostContent holds one binary part, either in memory or as a byte range
 * read from a file when asked for.
 */
package com.gallavia.ksing.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class KURL {
	/**
	 * Within this class only KURL_Type_String changes the output: urlEncode then appends just the
	 * GET parameters.
	 */
	public static enum KURLType {
		KURL_Type_Default,
		KURL_Type_More,
		KURL_Type_String, // 只拼接get参数，不拼接base参数
	}

	/**
	 * One binary part. It holds either in-memory bytes with a Uri, or a file byte range that
	 * getData reads each time it is called.
	 */
	public static class KPostContent {
		private String mContentType = null;
		private String mFilename = "kfile";
		private Uri mFilePath = null;
		private byte[] mData = null;
		private String mFile = null;// 文件路径
		private boolean isSlice = false;// 是否开启分片
		private int mBegin = 0;// 分片起始点
		private int mSize = 0;// 分片大小

		public KPostContent(String contentType, String filename, Uri filePath, byte[] data) {
			super();
			mContentType = contentType;
			mFilename = filename;
			mFilePath = filePath;
			mData = data;
		}

		/**
		 * Slice constructor: mData and the Uri stay null, so with isSlice false getData returns
		 * null.
		 */
		public KPostContent(String contentType, String filename, String file, boolean isSlice, int begin, int size) {
			super();
			mContentType = contentType;
			mFilename = filename;
			mFilePath = null;
			mFile = file;
			mData = null;
			setSlice(isSlice);
			mBegin = begin;
			mSize = size;
		}

		public String getContentType() {
			return mContentType;
		}

		public void setContentType(String mContentType) {
			this.mContentType = mContentType;
		}

		public String getFilename() {
			return mFilename;
		}

		public void setFilename(String mFilename) {
			this.mFilename = mFilename;
		}

		public Uri getFilePath() {
			return mFilePath;
		}

		public void setFilePath(Uri mFilePath) {
			this.mFilePath = mFilePath;
		}

		public byte[] getData() {
			byte[] bs;
			// In slice mode, reads mSize bytes starting at mBegin. If fewer bytes remain, mSize is
			// permanently cut to what is left. Example: a 1000-byte file with begin 900 and size
			// 256 sets mSize to 100 and returns 100 bytes. On an I/O failure it falls through to
			// mData.
			if (isSlice()) {
				File inFile = new File(mFile);
				try (RandomAccessFile input = new RandomAccessFile(inFile, "r")) {
					if ((input.length() - mBegin) < mSize)
						mSize = (int) (input.length() - mBegin);
					bs = new byte[mSize];
					int readSize = 0;
					input.seek(mBegin);
					// read may fill less than was asked, so it loops until the buffer is full.
					do {
						int size = input.read(bs, readSize, mSize - readSize);
						readSize += size;
					} while (readSize < mSize);

					return bs;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			bs = mData;
			return bs;
		}

		public void setData(byte[] mData) {
			this.mData = mData;
		}

		@Override
		public String toString() {
			return getClass() + "Content-Type:" + mContentType + "File-Name:" + mFilename + "File-Path:" + mFilePath
					+ (mData != null ? "has data" : "has not data");
		}

		public boolean isSlice() {
			return isSlice;
		}

		public void setSlice(boolean isSlice) {
			this.isSlice = isSlice;
		}

	}

	/*
	 * 参数对象
	 */
	public Map<String, String> getParameter = new LinkedHashMap<String, String>();
	public KURLType type;
	/**
	 * POST form fields in insertion order. A non-empty map makes hasPost true, and
	 * toString(boolean) appends these fields to the query text too.
	 */
	public Map<String, String> postParameter = new LinkedHashMap<String, String>();
	/**
	 * Binary parts keyed by field name. This is a HashMap, so iteration order is not insertion
	 * order.
	 */
	public Map<String, KPostContent> binaryParameter = new HashMap<String, KPostContent>();
	/*
	 * 基础参数
	 */
	public static Map<String, String> baseParameter = new LinkedHashMap<String, String>();
	/*
	 * 参数编码
	 */
	public static String Encoding = "UTF-8";
	/*
	 * 是否缓存
	 */
	public boolean cacheWhenHttp = false;
	/*
	 * 是否只使用基础路径，不拼接任何参数
	 */
	public boolean onlyBaseUrl = false;
	/*
	 * 基础路径
	 */
	public String baseURL;


	public KURL() {
		// Makes sure the shared base parameters exist before any URL is built from this instance.
		initBaseParameters();
	}

	/*
	 * 初始化基础参数
	 */
	public static void initBaseParameters() {

		// Fills the map only while it is empty. The first instance, or urlEncode with
		// needBaseOtherParams, fills it, and later calls keep whatever the public map then holds.
		if(baseParameter.size() == 0) {

			baseParameter.put("base_version", "8.3.7.0");
			baseParameter.put("ver", "8.3.7.0");
			baseParameter.put("base_platform", "android");
			baseParameter.put("base_machine", "vivo+X6S+A-860000000000000-22-5.1.1");
			baseParameter.put("base_market", "360market");
			baseParameter.put("device_id", "860000000000000");
			baseParameter.put("flag", "newbase");
		}
	}

	public KURLType getType() {
		return type;
	}

	public void setType(KURLType type) {
		this.type = type;
	}

	/**
	 * Splits the map into single-entry maps in iteration order, and drops entries whose value is
	 * null.
	 */
	public static List<HashMap<String, String>> getParamsList(Map<String, String> map) {
		List<HashMap<String, String>> lparams = new LinkedList<HashMap<String, String>>();
		for (Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			if (entry.getValue() != null) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put(entry.getKey(), entry.getValue());
				lparams.add(item);
			}
		}

		return lparams;
	}

	public String urlEncode() {
		String url = "";

		if (getParameter.size() == 0 && baseParameter.size() == 0) {
			url = baseURL;
		} else if (TextUtils.isEmpty(baseURL)) {
			url = "";
		} else if (onlyBaseUrl) {
			url = baseURL;
		} else if (type == KURLType.KURL_Type_String) {
			if (baseURL.indexOf("?") > -1) {
				url = baseURL + "&" + parseParams(getParameter);
			} else {
				url = baseURL + "?" + parseParams(getParameter);
			}
		} else if (getParameter.size() == 0) {
			if (baseURL.indexOf("?") > -1) {
				url = baseURL + "&" + parseParams(baseParameter);
			} else {
				url = baseURL + "?" + parseParams(baseParameter);
			}
		} else if (baseParameter.size() == 0) {
			if (baseURL.indexOf("?") > -1) {
				url = baseURL + "&" + parseParams(getParameter);
			} else {
				url = baseURL + "?" + parseParams(getParameter);
			}
		} else {
			if (baseURL.indexOf("?") > -1) {
				url = baseURL + "&" + parseParams(baseParameter) + "&" + parseParams(getParameter);
			} else {
				url = baseURL + "?" + parseParams(baseParameter) + "&" + parseParams(getParameter);
			}

		}

		return url;

	}

	/*
	 * 拼接按顺序基础参数和自定义参数,全部转码
	 */
	public static String parseParams(Map<String, String> params) {
		// Every pair ends with &, so a non-empty result has a trailing & and an empty map gives
		// "". Keys are copied as they are, and values are encoded as UTF-8 form data.
		String result = "";
		for (Iterator<Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> item = iterator.next();
			try {
				result += item.getKey() + "=" + URLEncoder.encode(item.getValue(), "UTF-8") + "&";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean hasPost() {
		// True when there are form fields or binary parts, even if the GET map is empty.
		return postParameter.size() > 0 || binaryParameter.size() > 0;
	}

	public String toString(boolean withAllParams) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseURL);
		if (onlyBaseUrl) {
			// do nothing
		} else if (getParameter.size() == 0 && postParameter.size() == 0) {
			if (withAllParams && baseParameter.size() > 0) {
				if (sb.indexOf("?") > -1) {
					sb.append("&" + parseParams(baseParameter));
				} else {
					sb.append("?" + parseParams(baseParameter));
				}
			}
		} else if (getParameter.size() > 0 && postParameter.size() == 0) {
			if (withAllParams && baseParameter.size() > 0) {
				if (sb.indexOf("?") > -1) {
					sb.append("&" + parseParams(baseParameter));
				} else {
					sb.append("?" + parseParams(baseParameter));
				}
			}
			// A separator is added only when the text does not already end in &, since parseParams
			// output already ends with one.
			if (sb.indexOf("?") < 0)
				sb.append("?");
			else if (sb.charAt(sb.length() - 1) != '&')
				sb.append("&");

			for (Iterator<Entry<String, String>> iterator = getParameter.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, String> item = iterator.next();
				if (!TextUtils.isEmpty(item.getValue()))
					sb.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue())).append("&");
			}
			// Removes the trailing &. If every value was empty, it removes the ? or & just added
			// instead.
			sb.deleteCharAt(sb.length() - 1);
		} else {
			if (withAllParams && baseParameter.size() > 0) {
				if (sb.indexOf("?") > -1) {
					sb.append("&" + parseParams(baseParameter));
				} else {
					sb.append("?" + parseParams(baseParameter));
				}
			}
			if (getParameter.size() == 0 && postParameter.size() > 0) {
				if (sb.indexOf("?") < 0)
					sb.append("?");
				else if (sb.charAt(sb.length() - 1) != '&')
					sb.append("&");

				for (Iterator<Entry<String, String>> iterator = postParameter.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, String> item = iterator.next();
					if (!TextUtils.isEmpty(item.getValue()))
						sb.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue())).append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
			if (getParameter.size() > 0 && postParameter.size() > 0) {
				if (sb.indexOf("?") < 0)
					sb.append("?");
				else if (sb.charAt(sb.length() - 1) != '&')
					sb.append("&");

				for (Iterator<Entry<String, String>> iterator = getParameter.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, String> item = iterator.next();
					if (!TextUtils.isEmpty(item.getValue()))
						sb.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue())).append("&");
				}

				for (Iterator<Entry<String, String>> iterator = postParameter.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, String> item = iterator.next();
					if (!TextUtils.isEmpty(item.getValue()))
						sb.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue())).append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toString(true);
	}

	public String getHash() {
		// Hashes the form without base parameters, so changes to the shared base map do not change
		// the path.
		String s = this.toString(false);

		int hash = s.hashCode();
		int dir2;
		dir2 = hash / 100; // removing last 2 digits
		// The path has three levels: abs(hash)%100, then abs(hash/100)%100, then the raw hash.
		// Example: hash -12345 gives dir2 -123 and the path 45/23/-12345.
		return String.valueOf(Math.abs(hash) % 100) + File.separator + String.valueOf(Math.abs(dir2) % 100) + File.separator + String.valueOf(hash);
	}

	public static String urlEncode(String url, String getParameter) {
		// Appends a query string that is already built, with no encoding. An empty url gives "".
		String result = "";

		if (TextUtils.isEmpty(url)) {
			result = "";
		} else if (url.indexOf("?") > -1) {
			result = url + "&" + getParameter;
		} else {
			result = url + "?" + getParameter;
		}
		return result;

	}

	public static String urlEncode(String url, Map<String, String> params, boolean needBaseOtherParams) {
		String result = "";

		if (TextUtils.isEmpty(url)) {
			result = "";
		} else {

			// Copies into a HashMap, so the output order need not match the order of params. Base
			// parameters are put in after the caller's, so they overwrite any caller value with
			// the same key.
			Map<String, String> pam = new HashMap<String, String>();
			pam.putAll(params);
			if (needBaseOtherParams) {
				KURL.initBaseParameters();
				pam.putAll(baseParameter);
			}

			if (url.indexOf("?") > -1) {
				result = url + "&" + parseParams(pam);
			} else {
				result = url + "?" + parseParams(pam);
			}
		}
		return result;

	}
}
