/*
 * Holds one feed post: its author, song, media and count fields, plus the song, invite and cover
 * data derived from them. setContent stores the raw content and then parses it. A "first" post's
 * content is read as an &-separated list of key=value pairs, which fills the song fields and
 * builds request URLs through KURL. Any other post type copies its content into real_content
 * unchanged. getWeiboFanchangType turns type, isinvite, replyTo and combinedTo into a code from 0
 * to 9, and getFanChangType, getFanchangWeibo and getInviteWeibo all switch on that code. getSong
 * and getFanchangSong build a Song from replyTo when it is set, otherwise from this post, and keep
 * the result in a field.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.utils.KURL;
import com.gallavia.ksing.utils.SharedPreferencesUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBo extends WeiBoLiuBean implements Serializable, Cloneable {
	public static final int VISIBLE_PUBLIC = 0;
	public static final int VISIBLE_PRIVATE = 1;

	private static final long serialVersionUID = 4561984804527361853L;

	public String touid = "";
	public String tid = "";
	public String ts = "";
	public String uid = "";
	public String username = "";
	private String content = "";
	public String type = "";
	public String replys = "0";
	public String forwards = "0";
	public String totid = "-1";
	public String roottid = "";
	public String nickname = "";
	public String addtime = "";
	public String from_string = "";
	public String is_vote = "";
	public String face_url = "";
	public String face = "";
	public String validate = "";
	public String level = "0";
	public String levelName = "";
	public String face_original = "";
	public String face_small = "";
	public String cover_img = "";
	public String eigen_file = "";
	public String score_file = "";
	public String cover_img_data = "";

	public String gender_ta = "";
	public int gender = 0;

	public String song_singer = "";
	public String singer_pic = "";
	public String fcid = "";
	public String bzid = "";
	public String song_name = "";
	public String real_content = "";

	/**
	 * replyTo is the post this one forwards or replies to. When set, it is where getSongData and
	 * getFanchangData read song fields, and it affects the code from getWeiboFanchangType.
	 */
	public WeiBo root_topic = null;
	public WeiBo replyTo = null;
	public boolean isfavorited = false;
	public String song_url = "";
	public String songpic_url = "";
	public String lyrc_url = "";
	public String fc_url = "";

	public String listend_count = "0";
	public String liked_count = "0";

	public String isinvite = "";
	public String hechang_count = "";
	public String hc_count = "";
	public String yq_id = "";
	/**
	 * A non-null combinedTo gives code 2, 5 or 8 in getWeiboFanchangType unless an invite check
	 * matches first, and getInviteWeibo returns it for those codes.
	 */
	public WeiBo combinedTo = null;
	public int fanchang_type = 0;
	public boolean isdeleted = false;
	public String signature = "";

	public String mToUid = "";

	public String fans_count = "0";
	public Account account = new Account();
	public WeiBoType weiboType = WeiBoType.Default;
	public GuangChang.Item item = null;

	public String auth_info = "";

	public String uploadImg;
	public String uploadEigen;
	public String uploadScore;

	/**
	 * While this is empty, getFullName returns nickname instead.
	 */
	private String mFullName = "";
	/**
	 * getMediaType reads "a", "v", "b" or "vmv" here. Parsing content sets this from the "media"
	 * key, so it becomes null when that key is absent, and null is then read as Audio.
	 */
	public String media = "a";
	public String authIcon = "";
	public String vip = "";
	public String toNickName = "";
	public boolean recomment = false;
	public boolean isFow = false;
	public List<TopGiftBean> topgift = new ArrayList<>();
	public long mListenSec = 0;

	/**
	 * Made public so callers can clone. How deep the copy goes is decided by the superclass clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	// 网页端歌曲是否已下载字段
	public int recorded;
	// 用户聊天室信息
	public String in_room;
	public int is_on_mic;
	public int is_private;

	public long cut_start_time;// 歌曲高潮的起始时间
	public long cut_end_time;// 歌曲高潮的结束时间
	public float score;
	public String grade;// 评分
	public boolean hasPitch;// 是否有音高线
	public String commentToUserName;// 评论给的用户
	public ChangeFaceList.Content.Result.Face.Zip recommend_face;

	public String city;

	public String longitude;
	public String latitude;
	/**
	 * The search runs only when this post's uid is non-empty. It then compares bzid with the uid
	 * of each song from Channel.getDownloadSongs().
	 */
	public boolean isBanzouDownLoad() {
		if (!"".equals(this.uid)) {
			for (Song song : Channel.getDownloadSongs()) {
				if (this.bzid.equals(song.uid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only a tid that parses to a positive int counts as present. A null, empty, non-numeric,
	 * out-of-range, zero or negative tid is caught or fails the check and yields true. Example:
	 * "123" gives false, "0" gives true.
	 */
	public boolean isDeleted() {
		boolean isDeleted = true;
		try {
			int t = Integer.parseInt(tid);
			if (t > 0) {
				isDeleted = false;
			}
		} catch (Exception e) {
		}
		return isDeleted;
	}

	/**
	 * Codes 1, 4 and 7 are INVITE, 2, 5 and 8 are HECHANG, and 0, 3 and 6 are NORMARE. Code 9, a
	 * reply to a reply, reaches the default branch and gives NONE.
	 */
	public FanchangType getFanChangType() {
		FanchangType fanchangType = FanchangType.NORMARE;
		switch (getWeiboFanchangType()) {
		case 1:
		case 4:
		case 7:
			fanchangType = FanchangType.INVITE;
			break;
		case 2:
		case 5:
		case 8:
			fanchangType = FanchangType.HECHANG;
			break;
		case 0:
		case 3:
		case 6:
			fanchangType = FanchangType.NORMARE;
			break;
		default:
			fanchangType = FanchangType.NONE;
			break;
		}
		return fanchangType;
	}

	/**
	 * getWeiBoType returns these values; ERROR covers any unrecognised type string.
	 */
	public static enum TypeWeibo {
		FIRST, FORWARD, COMMENT, BOTH, ERROR
	}

	public static enum FanchangType {
		NORMARE, // 0 3 6
		INVITE, // 1 4 7
		HECHANG, // 2 5 8
		NONE, // 9 非翻唱
	}

	/**
	 * Set only through the constructors; the no-argument constructor keeps Default.
	 */
	public static enum WeiBoType {
		Default, writeWeibo, WriteComment, WriteForward, WriteBoth, InfoItem
	}

	public WeiBo() {
	}

	public WeiBo(WeiBoType type) {
		weiboType = type;
	}

	public WeiBo(WeiBoType type, GuangChang.Item item) {
		weiboType = type;
		this.item = item;
	}

	/**
	 * Matching ignores case, and "reply" maps to COMMENT. A null type fails every comparison and
	 * gives ERROR.
	 */
	public TypeWeibo getWeiBoType() {
		if ("first".equalsIgnoreCase(type)) {
			return TypeWeibo.FIRST;
		} else if ("forward".equalsIgnoreCase(type)) {
			return TypeWeibo.FORWARD;
		} else if ("reply".equalsIgnoreCase(type)) {
			return TypeWeibo.COMMENT;
		} else if ("both".equalsIgnoreCase(type)) {
			return TypeWeibo.BOTH;
		} else {
			return TypeWeibo.ERROR;
		}
	}

	/**
	 * The post type picks the range: first gives 0–2, forward or both gives 3–5, reply gives 6–9.
	 * Within a range an invite wins over combinedTo. A first post reads isinvite from itself; the
	 * others read it from replyTo. A reply whose replyTo is itself a reply or both gets 9 before
	 * any invite check. Any other type gives 0. Example: type "Forward" with replyTo.isinvite "1"
	 * gives 4.
	 */
	public int getWeiboFanchangType() {
		int type = 0;
		if (this.type.equalsIgnoreCase("first")) {
			if (isinvite.equalsIgnoreCase("1")) {
				type = 1;
			} else if (combinedTo != null) {
				type = 2;
			}
		} else if (this.type.equalsIgnoreCase("forward") || this.type.equalsIgnoreCase("both")) {
			if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) {
				type = 4;
			} else if (combinedTo != null) {
				type = 5;
			} else {
				type = 3;
			}
		} else if (this.type.equalsIgnoreCase("reply")) {
			if (replyTo != null
					&& (replyTo.type.equalsIgnoreCase("reply") || replyTo.type
							.equalsIgnoreCase("both"))) {
				type = 9;
			} else if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) {
				type = 7;
			} else if (combinedTo != null) {
				type = 8;
			} else {
				type = 6;
			}
		}

		return type;
	}

	/**
	 * Codes 0–2 return this post and codes 3–8 return replyTo, which can be null for 3, 5, 6 and
	 * 8. Code 9 returns null.
	 */
	public WeiBo getFanchangWeibo() {
		WeiBo weibo = null;
		switch (getWeiboFanchangType()) {
		case 0:
		case 1:
		case 2:
			weibo = this;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			weibo = replyTo;
			break;
		}
		return weibo;
	}

	/**
	 * Code 1 returns this post, 4 and 7 return replyTo, and 2, 5 and 8 return combinedTo. Codes 0,
	 * 3, 6 and 9 return null. getFanchangData treats any non-null result as an invite.
	 */
	public WeiBo getInviteWeibo() {
		WeiBo weibo = null;
		switch (getWeiboFanchangType()) {
		case 1:
			weibo = this;
			break;
		case 4:
		case 7:
			weibo = this.replyTo;
			break;
		case 2:
		case 5:
		case 8:
			weibo = combinedTo;
			break;
		}
		return weibo;
	}

	/**
	 * Both start null and are filled on first access by getSong or getFanchangSong. They are not
	 * rebuilt when fields change later, so set them to null or use setFanchangSong to refresh.
	 */
	public Song song = null;
	public Song fanchangSong = null;

	public Song getSong() {
		if (song == null) {
			song = getSongData();
		}
		return song;
	}

	public Song getFanchangSong() {
		if (fanchangSong == null) {
			fanchangSong = getFanchangData();
		}
		return fanchangSong;
	}

	public void setFanchangSong(Song song) {
		this.fanchangSong = song;
	}

	/**
	 * Song fields come from replyTo when it is set, otherwise from this post, and uid and hash are
	 * both fcid. baseURL, however, always comes from this post's song_url, and only when that is
	 * non-empty.
	 */
	public Song getFanchangData() {
		Song song = new Song();
		WeiBo targetWeiBo = this;
		if (replyTo != null) {
			targetWeiBo = replyTo;
		}
		song.is_private = targetWeiBo.is_private;
		song.bzid = targetWeiBo.bzid;
		song.lyric_path = targetWeiBo.lyrc_url;
		song.singer_pic = targetWeiBo.singer_pic;
		song.name = targetWeiBo.song_name;
		song.singer = targetWeiBo.song_singer;
		WeiBo inviteWeibo = getInviteWeibo();
		if (inviteWeibo != null) {
			song.is_invite = true;
		} else {
			song.is_invite = false;
		}
		song.fcid = targetWeiBo.fcid;
		song.uid = song.fcid;

		song.hash = song.uid;
		if (!TextUtils.isEmpty(this.song_url)) {
			song.baseURL = this.song_url;
		}
		return song;
	}

	/**
	 * Copies the same source post as getFanchangData but with more fields. uid and hash are both
	 * bzid, and is_invite is always false.
	 */
	public Song getSongData() {
		Song song = new Song();
		WeiBo targetWeiBo = this;
		if (replyTo != null) {
			targetWeiBo = replyTo;
		}
		song.bzid = targetWeiBo.bzid;
		song.lyric_path = targetWeiBo.lyrc_url;
		song.singer_pic = targetWeiBo.singer_pic;
		song.name = targetWeiBo.song_name;
		song.singer = targetWeiBo.song_singer;
		song.media = targetWeiBo.media;
		song.hasPitch = targetWeiBo.hasPitch;
		song.score = targetWeiBo.score;
		song.grade = targetWeiBo.grade;
		song.cut_start_time = targetWeiBo.cut_start_time;
		song.cut_end_time = targetWeiBo.cut_end_time;
		song.is_private = targetWeiBo.is_private;
		getInviteWeibo();
		song.is_invite = false;
		song.uid = song.bzid;
		song.hash = song.uid;
		return song;
	}

	/**
	 * Anything other than the four known strings, including null or empty, gives Audio.
	 */
	public MediaType getMediaType() {
		if (TextUtils.isEmpty(media) || media.equalsIgnoreCase("a")) {
			return MediaType.Audio;
		} else if (media.equalsIgnoreCase("v")) {
			return MediaType.Video;
		} else if (media.equalsIgnoreCase("b")) {
			return MediaType.Both;
		} else if (media.equalsIgnoreCase("vmv")) {
			return MediaType.VideoHeMissVideo;
		} else {
			return MediaType.Audio;
		}
	}

	public static enum MediaType {
		Audio, // 音频
		Video // 视频
		, Both // 音频视频
		, VideoHeMissVideo // 视频和视频 混合
	}

	public String getFullName() {
		return TextUtils.isEmpty(mFullName) ? nickname : mFullName;
	}

	public void setFullName(String fullName) {
		mFullName = fullName;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The parse branches on type, so set type before content; otherwise the content is parsed
	 * under the old type.
	 */
	public void setContent(String str) {
		content = str;
		weiBoParseContent(this);
	}

	/**
	 * Works on the weibo argument rather than on this object.
	 */
	public void weiBoParseContent(WeiBo weibo) {
		if (weibo.type.equalsIgnoreCase("first")) {
			try {
				// Cleared to null so the fallback at the end can tell whether parsing produced a
				// value.
				weibo.real_content = null;
				String[] words = weibo.content.split("&");
				// Parsing needs at least five &-separated pieces. For example,
				// "name=a&bzid=1&fcid=2&real=hi&media=v" has five and is parsed; anything shorter
				// keeps the raw content.
				if (words.length > 4) {
					Map<String, String> params = new HashMap<String, String>();
					for (String string : words) {
						// A piece without "=" is dropped, a value is cut at its second "=", and a
						// repeated key keeps its last value.
						String[] kv = string.split("=");
						if (kv.length > 1) {
							params.put(kv[0], kv[1]);
						}
					}

					if (params.size() > 0) {
						// A key that is missing leaves its field null.
						weibo.song_name = params.get("name");
						weibo.bzid = params.get("bzid");
						weibo.fcid = params.get("fcid");
						weibo.real_content = params.get("real");
						weibo.media = params.get("media");
						if (params.containsKey("cut_start_time") && params.containsKey("cut_end_time")) {
							try {
								// The values are seconds given as floats, stored as milliseconds:
								// "12.5" becomes 12500. A value that fails to parse leaves the
								// earlier times in place.
								weibo.cut_start_time = (long) (Float.valueOf(params.get("cut_start_time")) * 1000);
								weibo.cut_end_time = (long) (Float.valueOf(params.get("cut_end_time")) * 1000);
							} catch (Exception e) {
							}

						}

						try {
							if (params.containsKey("artist")) {
								weibo.song_singer = URLDecoder.decode(params.get("artist"));
							} else {
								weibo.song_singer = "";
							}
						} catch (Exception e) {
							// If decoding fails, the raw, still-encoded artist value is kept.
							weibo.song_singer = params.get("artist");
						}
						// Set to "" so the fallback below does not replace a parsed post's text
						// with the raw key=value string.
						if (weibo.real_content == null) {
							weibo.real_content = "";
						}

						// URLs are built only when all four fields are present; otherwise the
						// method falls through with the song fields it has already set.
						if (weibo.song_name != null && weibo.song_singer != null && weibo.bzid != null
								&& weibo.fcid != null) {
							Map<String, String> pg = new HashMap<String, String>();
							pg.clear();
							pg.put("type", "fcurl");
							pg.put("fcid", weibo.fcid);
							weibo.song_url = KURL.urlEncode("http://api.service.example/apiv5/url/getsong.php", pg, true);

							pg.clear();
							pg.put("size", "m");
							pg.put("artist", URLEncoder.encode(weibo.song_singer));
							weibo.songpic_url = KURL.urlEncode("http://banzou.service.example/star_header.php", pg, true);
							pg.clear();
							pg.put("bzid", weibo.bzid);
							weibo.lyrc_url = KURL.urlEncode("http://lyric.service.example/kg/php/getlrcx.php", pg, true);

							pg.clear();
							pg.put("type", "fcurl");
							pg.put("fcurl", weibo.fcid);
							weibo.fc_url = KURL.urlEncode("http://api.service.example/apiv5/url/getsong.php", pg, true);

							// show_user is "1" when the post has a replyTo and "0" otherwise.
							String URlParam = "uid=" + weibo.uid + "&fcid=" + weibo.fcid + "&artist=" + URLEncoder.encode(weibo.song_singer) + "&show_user="
									+ (weibo.replyTo == null ? "0" : "1");
							weibo.cover_img = KURL.urlEncode("http://pic.service.example/fcpic/imginfo.php?type=fc_cover", URlParam);
							weibo.cover_img_data = KURL.urlEncode("http://pic.service.example/fcpic/imginfo.php?type=fc_cover_data", URlParam);
							return;
						}
					}
				}
			} catch (Exception e) {
			}
			// Reached when there were too few pieces or an exception was thrown before
			// real_content was set.
			if (weibo.real_content == null) {
				weibo.real_content = weibo.content;
			}
		} else {
			weibo.real_content = weibo.content;
		}
	}

	/**
	 * Posts are compared by tid only, so two objects with the same tid are equal whatever their
	 * other fields, which matches hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof WeiBo)) {
			return false;
		}
		WeiBo weibo = (WeiBo) o;
		return tid.equals(weibo.tid);
	}

	@Override
	public int hashCode() {
		return tid == null ? 0 : tid.hashCode();
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * Only the signed-in account's own posts get the stored etag added as a query string. For
	 * example, face "x.jpg" with etag "t1" gives "x.jpg?t1", and an empty face gives "". Other
	 * users' posts return face unchanged.
	 */
	public String getFace() {
		if (Session.getCurrentAccount().uid.equals(uid)) {
			String etag = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(),
					"get_account_face_time");
			if (TextUtils.isEmpty(face)) {
				return "";
			}
			if (TextUtils.isEmpty(etag)) {
				return face;
			} else {
				return face + "?" + etag;
			}
		} else {
			return face;
		}
	}

	/**
	 * When empty, this stores a base URL with no user or song parameters and returns it from then
	 * on.
	 */
	public String getCoverImageUrl() {
		if (TextUtils.isEmpty(cover_img)) {
			cover_img = "http://pic.service.example/fcpic/imginfo.php?type=fc_cover";
		}
		return cover_img;
	}

	public String getCoverImageData() {
		if (TextUtils.isEmpty(cover_img_data)) {
			cover_img_data = "http://pic.service.example/fcpic/imginfo.php?type=fc_cover_data";
		}
		return cover_img_data;
	}

	public static class TopGiftBean implements Serializable {
		public String uid = "";
		public String money = "";
		public String topgift = "";
		public String face = "";

		@Override
		public String toString() {
			return "TopGiftBean{" +
					"uid='" + uid + '\'' +
					", money='" + money + '\'' +
					", topgift='" + topgift + '\'' +
					", face='" + face + '\'' +
					'}';
		}
	}

}
