/*
 * Holds one feed post as it comes back from the server, including the post it replies to or
 * forwards (to_topics) and the root post (root_topic). It builds cover and playback URLs from
 * templates that UrlManager looks up by key. It parses the content string once into a cached
 * KTopicContent, which gives the media type and a fallback fcid. The type string is mapped both to
 * a TypeWeibo value and to a numeric code, and getFanchangWeibo uses that code to pick which post
 * in the chain holds the song. Parceling writes the nested posts recursively and leaves out the
 * transient and cached fields.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.bean.enums.TypeWeibo;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
* 动态实体类
*/
public class KTopic implements Parcelable,Cloneable{
	/**
	 * The transient fields here are never written in writeToParcel, so they come back empty on a
	 * parceled copy.
	 */
	public transient String lyrc_url;
	public transient Object nativeResponseAd;
	public transient int recorded;
	public transient String uploadImg;
	private long tid;// 微博ID
	private int replys;// 回复数量
	private int forwards;// 转发数量

	private int is_invite;//是否邀唱, 1是，0否
	private String content;// 微博内容
	private String face_small;// 小头像
	private String face;// 头像
	private String face_original;// 原始头像
	private int fans_count;// 微博用户的粉丝数量

	private String uid;// 微博用户id
	private String auth;// 麦卡认证信息
	private String icon; // 歌手图标


	private String type; // reply, forward, first, both
	private String fcid; // 源fcid
	private String bzid; // 业务id
	private long roottid; // 顶层微博id
	private long totid; // 被回复微博id
	private String touid; // 被回复微博用户id

	private long addtime; // 发布时间
	private String datatype; // 微博类型,12x为视频
	private String userid; // 用户id
	private String nickname; // 用户昵称
	private String gender; // 性别
	private String bday; // 出生日期
	private String signature; // 个性签名
	private String city; // 所在城市ID
	private String single; // 0单身，1有伴

	private String face_ts; // 头像更新时间
	private String score; // 积分
	private String grade; // 等级
	private String cut_start_time; // 剪切开始时间，fc_type为cut时有效
	private String cut_end_time; // 剪切结束时间，fc_type为cut时有效

	private int is_private; // 是否私密，1是，0否
	private String fctype; // 歌曲类型，normal：普通歌曲，lightning：闪电写，ktv：ktv录制，video：抖音视频
	private String tofcid; // 转发原片信息，暂时不使用
	private String duration; // 歌曲时长，单位s

	private String cover_ts; // 歌曲封面图更新时间戳，标识歌曲封面图片是否改变，用来辅助客户端是否更新封面图片
	private String listen_count; // 播放次数

	/**
	 * Returns "" when the "topic_fc_cover" template is missing; otherwise appends fcid, uid and
	 * cover_ts, so a new cover_ts gives a different URL for the same post.
	 */
	public String getCoverImageUrl(){
		String res = "";
		String url = UrlManager.get().getUrlByKey("topic_fc_cover");
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> param = new HashMap<>();
			param.put("fcid", getFcid());
			param.put("uid", getUid());
			param.put("cover_ts", getCover_ts());
			res = StringUtil.urlAddParams(url, param);
		}
		return res;
	}
	/**
	 * 动态播放地址基础url，只带fcid参数，缺少m3u8参数
	 */
	public String getSongBaseUrl() {
		String res = "";
		// Only fcid is appended here; callers that need the m3u8 parameter must add it themselves,
		// whereas getSermonSongBaseUrl adds it.
		String url = UrlManager.get().getUrlByKey("topic_songurl");
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> param = new HashMap<>();
			param.put("fcid", getFcid());
			res = StringUtil.urlAddParams(url, param);
		}
		return res;
	}
	/**
	 * 讲座的封面图
	 */
	public String getSermonCoverImageUrl(){
		String res = "";
		// Same parameters as getCoverImageUrl, but read from the "postor_fc_cover" template.
		String url = UrlManager.get().getUrlByKey("postor_fc_cover");
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> param = new HashMap<>();
			param.put("fcid", getFcid());
			param.put("uid", getUid());
			param.put("cover_ts", getCover_ts());
			res = StringUtil.urlAddParams(url, param);
		}
		return res;
	}
	/**
	 * 讲座的播放地址内容
	 *
	 */

	public String getSermonSongBaseUrl() {
		String res = "";
		String url = UrlManager.get().getUrlByKey("postor_songurl");
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> param = new HashMap<>();
			param.put("fcid", getFcid());
			// A fixed m3u8 value is appended together with fcid.
			param.put("m3u8", "x.m3u8");
			res = StringUtil.urlAddParams(url, param);
		}
		return res;
	}
	private String albumid; // 分组ID
	private String albumname; // 分组名称


	public transient boolean isPlaying;//动态详情页,头部播放

	/**
	 * A tid of 0 or below counts as deleted, so a KTopic built with the no-arg constructor and
	 * never filled reads as deleted.
	 */
	public boolean isDeleted() {
		return getTid() <= 0;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public int getReplys() {
		return replys;
	}

	public void setReplys(int replys) {
		this.replys = replys;
	}

	public int getForwards() {
		return forwards;
	}

	public void setForwards(int forwards) {
		this.forwards = forwards;
	}

	public int getIs_invite() {
		return is_invite;
	}

	public void setIs_invite(int is_invite) {
		this.is_invite = is_invite;
	}

	public String getContent() {
		return content;
	}

	private transient KTopicContent kTopicContent;
	public KTopicContent getkTopicContent() {
		// The content is parsed once and cached. A failed parse stores an empty KTopicContent, so
		// the getter never returns null and never parses again. setContent does not clear this
		// cache, so a changed content string is picked up only after setkTopicContent(null).
		if ( kTopicContent == null) {
			kTopicContent = KTopicContent.parseFromStr(getContent());
			if (kTopicContent == null) {
				kTopicContent = new KTopicContent();
			}
		}
		return kTopicContent;
	}

	public MediaType getMediaType() {
		// Shares the cache with getkTopicContent but stores no empty fallback, so when parsing
		// yields null it returns Audio and parses again on the next call.
		if (kTopicContent == null) {
			kTopicContent = KTopicContent.parseFromStr(getContent());
		}

		if (kTopicContent == null) {
			return MediaType.Audio;
		}

		return kTopicContent.getMediaType();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFace_small() {
		return face_small;
	}

	public void setFace_small(String face_small) {
		this.face_small = face_small;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFace_original() {
		return face_original;
	}

	public void setFace_original(String face_original) {
		this.face_original = face_original;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFcid() {
		return fcid;
	}

	/**
	 * fcid为空时，从动态内容中获取fcid
	 * @return
	 */
	public String getSafeFcid() {
		String res = getFcid();
		// getkTopicContent never returns null, so when fcid is empty the result comes from the
		// parsed content, which may itself be empty.
		if(TextUtils.isEmpty(getFcid())){
			if(getkTopicContent() != null){
				res = getkTopicContent().getFcid();
			}
		}
		return res;
	}
	private long size; // 剪切之后文件的大小


	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setFcid(String fcid) {
		this.fcid = fcid;
	}

	public String getBzid() {
		return bzid;
	}

	public void setBzid(String bzid) {
		this.bzid = bzid;
	}

	public long getRoottid() {
		return roottid;
	}

	public void setRoottid(long roottid) {
		this.roottid = roottid;
	}

	public long getTotid() {
		return totid;
	}

	public void setTotid(long totid) {
		this.totid = totid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBday() {
		return bday;
	}

	public void setBday(String bday) {
		this.bday = bday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSingle() {
		return single;
	}

	public void setSingle(String single) {
		this.single = single;
	}

	public String getFace_ts() {
		return face_ts;
	}

	public void setFace_ts(String face_ts) {
		this.face_ts = face_ts;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCut_start_time() {
		return cut_start_time;
	}

	public void setCut_start_time(String cut_start_time) {
		this.cut_start_time = cut_start_time;
	}

	public String getCut_end_time() {
		return cut_end_time;
	}

	public void setCut_end_time(String cut_end_time) {
		this.cut_end_time = cut_end_time;
	}

	public int getIs_private() {
		return is_private;
	}

	public void setIs_private(int is_private) {
		this.is_private = is_private;
	}

	public String getFctype() {
		return fctype;
	}

	public void setFctype(String fctype) {
		this.fctype = fctype;
	}

	public String getTofcid() {
		return tofcid;
	}

	public void setTofcid(String tofcid) {
		this.tofcid = tofcid;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setkTopicContent(KTopicContent kTopicContent) {
		this.kTopicContent = kTopicContent;
	}

	public String getCover_ts() {
		return cover_ts;
	}

	public void setCover_ts(String cover_ts) {
		this.cover_ts = cover_ts;
	}

	public String getListen_count() {
		return listen_count;
	}

	public void setListen_count(String listen_count) {
		this.listen_count = listen_count;
	}

	private KTopic to_topics; // 回复或转发的微博
	private KTopic root_topic; // 顶层收到转发的微博

	public KTopic getTo_topics() {
		return to_topics;
	}

	public void setTo_topics(KTopic to_topics) {
		this.to_topics = to_topics;
	}

	public KTopic getRoot_topic() {
		return root_topic;
	}

	public void setRoot_topic(KTopic root_topic) {
		this.root_topic = root_topic;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public boolean isOriginDeleted(){
		// True if the replied-to or forwarded post is missing or has tid <= 0, or if no root post
		// is attached.
		return getTo_topics() == null || getTo_topics().isDeleted() || getRoot_topic() == null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public static final int VISIBLE_PUBLIC = 0;// 0公开
	public static final int VISIBLE_PRIVATE = 1;// 1私密

	public KTopic() {
	}
	public TypeWeibo getWeiBoType(){
		// Matching ignores case, and a null or unknown type falls through to ERROR because
		// equalsIgnoreCase(null) is false.
		if("first".equalsIgnoreCase(type)){
			return TypeWeibo.FIRST;
		}else if("forward".equalsIgnoreCase(type)){
			return TypeWeibo.FORWARD;
		}else if("reply".equalsIgnoreCase(type)){
			return TypeWeibo.COMMENT;
		}else if("both".equalsIgnoreCase(type)){
			return TypeWeibo.BOTH;
		}
		return TypeWeibo.ERROR;
	}

	/**
	 * 0：原创或类型未知，1：原创邀唱，3/4：转发（4为原动态是邀唱），6/7：回复（7为原动态是邀唱），9：回复的是回复
	 * @return
	 */
	public int getWeiboFanchangType() {
		// This method only ever returns 0, 1, 3, 4, 6, 7 or 9; a null or unrecognised type stays
		// 0.
		int res = 0;
        if(!TextUtils.isEmpty(type)){
			if(type.equalsIgnoreCase("first")){
				if(getIs_invite() == 1){
					res = 1;
				}
			}else if(type.equalsIgnoreCase("forward") || type.equalsIgnoreCase("both")){
				// "both" is coded the same as a forward: a forwarded post whose to_topics has
				// is_invite 1 gives 4, and anything else, including a missing to_topics, gives 3.
				res = getTo_topics() != null && getTo_topics().getIs_invite() == 1 ? 4 : 3;
			}else if(type.equalsIgnoreCase("reply")){
				// A reply whose to_topics has type "reply" or "both" gives 9. Otherwise a reply to
				// a post with is_invite 1 gives 7, and a reply with to_topics missing or not an
				// invite gives 6.
				res = getTo_topics() != null && ("reply".equalsIgnoreCase(getTo_topics().type) || "both".equalsIgnoreCase(getTo_topics().type)) ? 9 : (getTo_topics() != null && getTo_topics().getIs_invite()==1 ? 7 : 6);
			}
		}
		return res;
	}

	public KTopic getFanchangWeibo(){
		KTopic res = this;
		// Codes 0 and 1 return this post; 3, 4, 6 and 7 return to_topics, which is null for a 3 or
		// 6 that has no to_topics attached.
		switch (getWeiboFanchangType()) {
			//原创动态
			case 0:
			case 1:
			case 2:
				break;
			//转发或回复的动态
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				res = getTo_topics();
				break;
			// Code 9, a reply to a reply, lands here and yields null.
			default:
				res = null;
				break;
		}
		return res;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	private String media;
	private String playurl;
	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}



	/**
	 * Unlike the transient isPlaying, this flag is written to the parcel as its final byte, so
	 * selection survives being passed through a Parcel.
	 */
	public boolean isSelected;//分组管理时，标识被选中

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads back in exactly this order; tid, roottid, totid, addtime
		// and size are written as longs, and the counts and flags as ints.
		dest.writeLong(this.tid);
		dest.writeInt(this.replys);
		dest.writeInt(this.forwards);
		dest.writeInt(this.is_invite);
		dest.writeString(this.content);
		dest.writeString(this.face_small);
		dest.writeString(this.face);
		dest.writeString(this.face_original);
		dest.writeInt(this.fans_count);
		dest.writeString(this.uid);
		dest.writeString(this.auth);
		dest.writeString(this.icon);
		dest.writeString(this.type);
		dest.writeString(this.fcid);
		dest.writeString(this.bzid);
		dest.writeLong(this.roottid);
		dest.writeLong(this.totid);
		dest.writeString(this.touid);
		dest.writeLong(this.addtime);
		dest.writeString(this.datatype);
		dest.writeString(this.userid);
		dest.writeString(this.nickname);
		dest.writeString(this.gender);
		dest.writeString(this.bday);
		dest.writeString(this.signature);
		dest.writeString(this.city);
		dest.writeString(this.single);
		dest.writeString(this.face_ts);
		dest.writeString(this.score);
		dest.writeString(this.grade);
		dest.writeString(this.cut_start_time);
		dest.writeString(this.cut_end_time);
		dest.writeInt(this.is_private);
		dest.writeString(this.fctype);
		dest.writeString(this.tofcid);
		dest.writeString(this.duration);
		dest.writeString(this.cover_ts);
		dest.writeString(this.listen_count);
		dest.writeString(this.albumname);
		dest.writeString(this.media);
		dest.writeString(this.albumid);
		dest.writeString(this.playurl);
		dest.writeLong(this.size);
		// Nested posts are written recursively with their own writeToParcel, so a reply chain is
		// carried down to whatever depth to_topics and root_topic hold.
		dest.writeParcelable(this.to_topics, flags);
		dest.writeParcelable(this.root_topic, flags);
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
	}

	protected KTopic(Parcel in) {
		this.tid = in.readLong();
		this.replys = in.readInt();
		this.forwards = in.readInt();
		this.is_invite = in.readInt();
		this.content = in.readString();
		this.face_small = in.readString();
		this.face = in.readString();
		this.face_original = in.readString();
		this.fans_count = in.readInt();
		this.uid = in.readString();
		this.auth = in.readString();
		this.icon = in.readString();
		this.type = in.readString();
		this.fcid = in.readString();
		this.bzid = in.readString();
		this.roottid = in.readLong();
		this.totid = in.readLong();
		this.touid = in.readString();
		this.addtime = in.readLong();
		this.datatype = in.readString();
		this.userid = in.readString();
		this.nickname = in.readString();
		this.gender = in.readString();
		this.bday = in.readString();
		this.signature = in.readString();
		this.city = in.readString();
		this.single = in.readString();
		this.face_ts = in.readString();
		this.score = in.readString();
		this.grade = in.readString();
		this.cut_start_time = in.readString();
		this.cut_end_time = in.readString();
		this.is_private = in.readInt();
		this.fctype = in.readString();
		this.tofcid = in.readString();
		this.duration = in.readString();
		this.cover_ts = in.readString();
		this.listen_count = in.readString();
		this.albumname = in.readString();
		this.media = in.readString();
		this.albumid = in.readString();
		this.playurl = in.readString();
		this.size = in.readLong();
		// The KTopic class loader lets readParcelable find KTopic.CREATOR for the nested posts; a
		// null written by writeParcelable is read back as null.
		this.to_topics = in.readParcelable(KTopic.class.getClassLoader());
		this.root_topic = in.readParcelable(KTopic.class.getClassLoader());
		this.isSelected = in.readByte() != 0;
	}

	public static final Creator<KTopic> CREATOR = new Creator<KTopic>() {
		@Override
		public KTopic createFromParcel(Parcel source) {
			return new KTopic(source);
		}

		@Override
		public KTopic[] newArray(int size) {
			return new KTopic[size];
		}
	};
}
