/*
 * Holds the state of one recorded song, with its accompaniment, lyric, pitch and score data, and
 * converts it among four forms: an Android Parcel, a JSONObject, a MySongSheet database row and a
 * KBanZou accompaniment record. Static helpers report download and upload progress for an id by
 * reading the first Song that Channel returns, while SongStatus tracks where this instance stands.
 * The Parcel constructor and writeToParcel must list fields in the same order, because the stream
 * carries no names. The JSON and sheet forms each carry only some of the fields, so a round trip
 * through either one returns the other fields to their defaults.
 */
package com.gallavia.ksing.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.utils.CommonUtil;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable bean whose public fields callers read and write directly. Cloneable gives a shallow
 * copy with a fresh uuid, and Parcelable lets a whole instance be put into an Intent or Bundle.
 */
@SuppressWarnings("serial")
public class Song implements Cloneable, Parcelable {

    public static final String TAG = "Song";

    /**
     * Separator placed between the bzid and uuid parts of a local song id. It must not appear
     * inside the bzid, because getLocalSongUID splits at its first occurrence.
     */
    public static final String LOCAL_UUID_MID = "-*-";
    /**
     * Same text as the uid that match treats as matching every song.
     */
    public static final String LOCAL_BZID = "-1";

    /**
     * Builds a local id, for example makeLocalSongUID("-1", "abc") gives "-1-*-abc". A null bzid
     * becomes the text "null" through string concatenation.
     */
    public static String makeLocalSongUID(String bzid, String uuid) {
        return bzid + LOCAL_UUID_MID + uuid;
    }

    /**
     * Returns the text before the first separator, so "-1-*-abc" gives "-1". Returns null for null
     * or empty input, when the separator is absent, and when it sits at index 0, as in "-*-abc"
     * built from an empty bzid.
     */
    public static String getLocalSongUID(String songid) {
        if (!TextUtils.isEmpty(songid)) {
            int index = songid.indexOf(LOCAL_UUID_MID);
            if (index > 0) {
                return songid.substring(0, index);
            }
        }
        return null;
    }

    /**
     * Built once per instance from the root path when the object is constructed, so a later change
     * to that root does not reach existing songs.
     */
    public String recordFileURL = CommonUtil.getKshareRootPath()
            + "/recording.mp4"; // 本地录音歌曲地址
    public String fileURL = null;
    public String audioFileURL = null;
    public String videoFileURL = null;

    private static final long serialVersionUID = 0L;
    public String eigenFileUrl = null; // eigen url
    public String uid = null;
    public String baseURL = null;

    public String name = null;
    public String singer = null;
    public boolean isHasSong = false;
    public long songSize = 0;
    public String songPath = "";
    public String songLocalPath = "";
    /**
     * -1 marks an unset time, and fromJson restores -1 when the key is absent.
     */
    public long lastEditTime = -1;
    public String tid = "";
    public String hash = null;
    public String size = null;
    public String path = null;
    public String fullpath = null;
    public String type = null; // 歌曲的type,如国语，韩语
    private String user_nike_name = null;
    private String shareContent = null;
    public boolean haslyric = false; // 是否有歌词本地路径
    public String singer_pic = null;
    public String lyric_path = null;
    public boolean is_invite = false; // 是否是邀请的合唱
    public String bzid = null;
    public String fcid = null; // bzid 是我创建的邀请合唱bzid ; fcid是朋友的邀请合唱bzid
    public String media = null; // 邀请合唱的类型 合唱中对应的文件都是音频或视频的
    public boolean is_delete = false; // 是否允许删除还原
    public String r_uid = null; // 被邀请歌曲所属人uid
    public String r_bzid = null;
    public String r_content = null; // 被合唱作品 的 描述
    public boolean is_hechang = false; // 是否是合唱

    public boolean is_upload = false; // 是否上传过这首歌曲

    public String uploadCoverImg = null;
    public String uploadEigenFile = null; // eigen file
    public String uploadScoreFile = null; // score file
    public int is_private; // 是否公开
    public WeiBo mWeiBo = null; // 微博推广
    public boolean needWeibo = false;
    public boolean needSinaWeibo = false;
    public boolean needTencentWeibo = false;
    public boolean needTencentQQ = false;
    public boolean needWeixin = false;
    public boolean needWeixinFriends = false;
    public boolean needQQClient = false;
    public boolean canUpload = false; // 是否经过录音之后允许上传

    public long delayTime = 0; // 用与设置免费听的唱了。。。。

    public boolean hasException = false; // 录制异常，是否对人声道有过修改
    public int mSliceSize = 0;
    public int mLrctype = 1; // 默认 =1 歌词类型 0 网易 1系统 自己唱 2 跟随原唱 -1删除
    public boolean isLocal = false; // 是否是本地歌曲
    public String mDuration = "0"; // 时间毫秒 00:00

    /**
     * Random for each new instance. clone replaces it, the Parcel constructor and fromJson
     * overwrite it with the stored value, and copySong keeps the new one, so a copy never shares
     * the original's uuid.
     */
    public String uuid = UUID.randomUUID().toString();
    public String mNetLyrcUrl = ""; // 需要下载歌词的url。支持直接下csrt和lrc

    public long makeTime = 0;// 歌曲制作的时间
    public long uploadedTime = 0; // 已上传的字节数
    /**
     * Transient and left out of both writeToParcel and toJson, so the progress is lost whenever
     * the song is parcelled or turned into JSON.
     */
    public transient int uploadProgress;
    public boolean isTip = true; // 一唱即红 需要提示
    public boolean isVideo = false; // 当前歌曲是否是视频

    public boolean isAddedVideo = false; // 当前唱的歌曲是否制作了对应的视频

    public String userId = null; // 保存用户id 不采用静态变量

    /**
     * Created eagerly so the field is non-null on a new Song. The parcel writes and reads it as a
     * Serializable.
     */
    public ChangeFaceList.Content.Result.Face.Zip recommend_face = new ChangeFaceList.Content.Result.Face.Zip();
    public String isUseFace = ""; // 是用了推荐美颜

    public long cut_start_time;
    public long cut_end_time;

    public int startLine = -1; // -1是旧版本歌词 无效
    public int endLine = -1;
    public int custom = -1; // 从哪一行开始唱
    public int mCrypt = 0; // 0 否 1 有
    public long mSaveSize = 0; // 非加密文件大小
    public boolean hasPitch = false; // 是否有音准
    public String pitchPath;
    public String pitchContent; // 本地音准内容

    public float score; // 最后一轮打分得分
    public String grade; // 打分得分等级
    public String sentenceScore = null;
    public float heChangScore; // 合唱得分
    public float totalScore; // 累计总分
    public String lrcType;
    public String longitude; // 经度
    public String latitude; // 纬度
    public String province; // 省份
    /**
     * Carried by the parcel and the sheet row but not written to JSON.
     */
    public long duration;

    /**
     * The code of each constant equals its ordinal, 0 to 6. This keeps getStatus, intValue and the
     * ordinal written to a parcel in agreement. Adding or reordering constants must keep mStatus
     * in the same order.
     */
    public enum SongStatus {
        Default(0), Loading(1), Downloaded(2), Uploaded(3), Paused(4), Mixed(5), DownloadError(6);
        private int mType = 0;

        /**
         * Lookup table indexed by status code. It must list the constants in declaration order.
         */
        public static SongStatus[] mStatus = { Default, Loading, Downloaded, Uploaded, Paused, Mixed, DownloadError };

        private SongStatus(int t) {
            mType = t;
        }

        public int intValue() {
            return mType;
        }

        /**
         * Indexes the table directly. A value outside 0 to 6, such as a negative or unknown code
         * from JSON, throws ArrayIndexOutOfBoundsException instead of falling back to Default.
         */
        public static SongStatus getStatus(int value) {
            return mStatus[value];
        }
    }

    public static enum SongActionType {
        Refresh, // 默认刷新
        Download, // 下载歌曲
        Upload // 批量上传
    };

    public boolean isLoading() {
        return mSongStatus == SongStatus.Loading;
    }

    public boolean isDownloaded() {
        return mSongStatus == SongStatus.Downloaded;
    }

    /**
     * Checks only the first Song in the download list Channel returns for the id. A null or empty
     * list counts as not downloaded. The other static checks below follow the same pattern on the
     * download or upload list.
     */
    public static boolean isDownloaded(String id) {
        List<Song> l = Channel.getDownloadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isDownloaded() : false);
    }

    public boolean isUploaded() {
        return mSongStatus == SongStatus.Uploaded;
    }

    public static boolean isUploaded(String id) {
        List<Song> l = Channel.getUploadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isUploaded() : false);
    }

    public static boolean isDownloadError(String id) {
        List<Song> l = Channel.getDownloadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isDownloadError() : false);
    }

    public boolean isDownloadError() {
        return mSongStatus == SongStatus.DownloadError;
    }

    public boolean isPaused() {
        return mSongStatus == SongStatus.Paused;
    }

    public static boolean isDownloadPaused(String id) {
        List<Song> l = Channel.getDownloadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isPaused() : false);
    }

    public static boolean isUploadPaused(String id) {
        List<Song> l = Channel.getUploadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isPaused() : false);
    }

    public void initStatus() {
        mSongStatus = SongStatus.Default;
    }

    /**
     * Fills makeTime lazily in seconds from the file's last-modified time in milliseconds, for
     * example 5,000 ms gives 5. A missing file yields 0, so the lookup runs again on every call. A
     * null fileURL makes the File constructor throw NullPointerException.
     */
    public long getMakeTime() {
        if (makeTime > 0) {
            return makeTime;
        } else {
            File sf = new File(fileURL);
            makeTime = sf.lastModified() / 1000;
            return makeTime;
        }
    }

    public boolean isDefault() {
        return mSongStatus == SongStatus.Default;
    }

    /**
     * Stores the short code that getMediaType decodes. A null type throws NullPointerException
     * from the switch, and any constant not listed leaves media unchanged.
     */
    public void setMediaType(WeiBo.MediaType type) {
        switch (type) {
            case Audio:
                media = "a";
                break;
            case Video:
                media = "v";
                break;
            case Both:
                media = "b";
                break;
            case VideoHeMissVideo:
                media = "vmv";
                break;
        }

    }

    /**
     * Decodes without regard to case, so "V" also means Video. Null, empty or unrecognised codes
     * fall back to Audio.
     */
    public WeiBo.MediaType getMediaType() {
        if (TextUtils.isEmpty(media) || media.equalsIgnoreCase("a")) {
            return WeiBo.MediaType.Audio;
        } else if (media.equalsIgnoreCase("v")) {
            return WeiBo.MediaType.Video;
        } else if (media.equalsIgnoreCase("b")) {
            return WeiBo.MediaType.Both;
        } else if (media.equalsIgnoreCase("vmv")) {
            return WeiBo.MediaType.VideoHeMissVideo;
        } else
            return WeiBo.MediaType.Audio;
    }

    /**
     * True only while the first listed download is in Loading.
     */
    public static boolean isDownLoading(String id) {
        List<Song> l = Channel.getDownloadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isLoading() : false);
    }

    public static boolean isUpLoading(String id) {
        List<Song> l = Channel.getUploadSongs(id);
        return ((l != null && l.size() != 0) ? l.get(0).isLoading() : false);
    }

    /**
     * Returns a new Song that carries only bzid, fcid and lyric type. Every other field, including
     * uuid and status, starts at its default. Unlike clone, it needs no cast and throws nothing.
     */
    public static Song copySong(Song song) {
        Song cloneSong = new Song();
        cloneSong.bzid = song.bzid;
        cloneSong.fcid = song.fcid;
        cloneSong.mLrctype = song.mLrctype;
        return cloneSong;
    }

    /**
     * Copies lyric, pitch, encryption and edit-time data from the accompaniment onto this song. A
     * null source leaves this song untouched.
     */
    public void copyBanzouInfo(Song song) {
        if (song != null) {
            mCrypt = song.mCrypt;
            haslyric = song.haslyric;
            lyric_path = song.lyric_path;
            hasPitch = song.hasPitch;
            pitchPath = song.pitchPath;
            lastEditTime = song.lastEditTime;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Song s = (Song) super.clone();
        s.uuid = UUID.randomUUID().toString();
        s.hash = s.uuid;
        return s;
    }

    /**
     * Writes to the database only when uid is non-empty, because uid becomes the row id. The
     * status is reset to Default first, so the in-memory song reports Default even though
     * toMySongSheet carries no status. Any database error is logged and swallowed, so callers
     * cannot tell whether the write happened.
     */
    public void saveLocal() {
        if (!TextUtils.isEmpty(uid)) {
            mSongStatus = SongStatus.Default;
            try {
                DBManager.get().getMySongSheetDao().insertOrReplace(toMySongSheet());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * Maps the lyric file extension without regard to case, so "LRC" and "lrc" both give
     * LyricType.LRC. Null, empty or any other text gives NONE.
     */
    public LyricType getLyricType() {
        LyricType type = LyricType.NONE;
        if (TextUtils.isEmpty(lrcType)) {
            type = LyricType.NONE;
        } else {
            switch (lrcType.toLowerCase()) {
                case ("lrc"):
                    type = LyricType.LRC;
                    break;
                case ("txt"):
                    type = LyricType.TXT;
                    break;
                case ("lrcx"):
                    type = LyricType.LRCX;
                    break;
                default:
                    type = LyricType.NONE;
                    break;
            }
        }
        return type;
    }

    // 邀请合唱用 fcid，否则优先 bzid，没有时用 uid
    public String getSongId() {
        // For example, with is_invite false, bzid "" and uid "u1", the result is "u1". An invited
        // song returns fcid even when fcid is null.
        return is_invite ? fcid : TextUtils.isEmpty(bzid) ? uid : bzid;
    }

    /**
     * Casts without a check, so an argument that is not a Song throws ClassCastException. Matches
     * when the uids are equal, or when this song's uid is "-1", which acts as a wildcard on this
     * side only. Both uids must be non-null, or a NullPointerException follows.
     */
    public boolean match(Object cmpObj) {
        Song s = (Song) cmpObj;
        return s.uid.equals(uid) || uid.equals("-1");
    }

    public String lyricContent;

    public int jietu_position;// 截图的 位置

    public Song() {
    }

    /**
     * Stores the second argument in baseURL. The bzid field itself stays null.
     */
    public Song(String filePath, String bzid) {
        fileURL = filePath;
        baseURL = bzid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if one entry is shifted, every
     * later value is misread. Field initializers run before this body, so parcel values replace
     * the defaults, including the random uuid.
     */
    protected Song(Parcel in) {
        recordFileURL = in.readString();
        fileURL = in.readString();
        audioFileURL = in.readString();
        videoFileURL = in.readString();
        isAddedVideo = in.readByte() != 0;
        eigenFileUrl = in.readString();
        uid = in.readString();
        baseURL = in.readString();
        name = in.readString();
        singer = in.readString();
        isHasSong = in.readByte() != 0;
        songSize = in.readLong();
        songPath = in.readString();
        songLocalPath = in.readString();
        lastEditTime = in.readLong();
        tid = in.readString();
        hash = in.readString();
        size = in.readString();
        path = in.readString();
        fullpath = in.readString();
        type = in.readString();
        user_nike_name = in.readString();
        shareContent = in.readString();
        haslyric = in.readByte() != 0;
        singer_pic = in.readString();
        lyric_path = in.readString();
        is_invite = in.readByte() != 0;
        bzid = in.readString();
        fcid = in.readString();
        media = in.readString();
        is_delete = in.readByte() != 0;
        r_uid = in.readString();
        r_bzid = in.readString();
        r_content = in.readString();
        is_hechang = in.readByte() != 0;
        is_upload = in.readByte() != 0;
        uploadCoverImg = in.readString();
        uploadEigenFile = in.readString();
        uploadScoreFile = in.readString();
        mWeiBo = (WeiBo) in.readSerializable();
        needWeibo = in.readByte() != 0;
        needSinaWeibo = in.readByte() != 0;
        needTencentWeibo = in.readByte() != 0;
        needTencentQQ = in.readByte() != 0;
        needWeixin = in.readByte() != 0;
        needWeixinFriends = in.readByte() != 0;
        needQQClient = in.readByte() != 0;
        canUpload = in.readByte() != 0;
        delayTime = in.readLong();
        hasException = in.readByte() != 0;
        mSliceSize = in.readInt();
        mLrctype = in.readInt();
        isLocal = in.readByte() != 0;
        mDuration = in.readString();
        uuid = in.readString();
        mNetLyrcUrl = in.readString();
        makeTime = in.readLong();
        uploadedTime = in.readLong();
        isTip = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        userId = in.readString();
        recommend_face = (ChangeFaceList.Content.Result.Face.Zip) in.readSerializable();
        isUseFace = in.readString();
        cut_start_time = in.readLong();
        cut_end_time = in.readLong();
        startLine = in.readInt();
        endLine = in.readInt();
        custom = in.readInt();
        mCrypt = in.readInt();
        mSaveSize = in.readLong();
        hasPitch = in.readByte() != 0;
        pitchPath = in.readString();
        pitchContent = in.readString();
        score = in.readFloat();
        grade = in.readString();
        sentenceScore = in.readString();
        heChangScore = in.readFloat();
        totalScore = in.readFloat();
        lrcType = in.readString();
        is_private = in.readInt();
        longitude = in.readString();
        latitude = in.readString();
        province = in.readString();
        duration = in.readLong();
        // -1 restores a null enum. Any other value indexes values() and throws if it is out of
        // range.
        int tmpMAction = in.readInt();
        mAction = tmpMAction == -1 ? null : SongActionType.values()[tmpMAction];
        int tmpMSongStatus = in.readInt();
        mSongStatus = tmpMSongStatus == -1 ? null : SongStatus.values()[tmpMSongStatus];
        eigenUrl = in.readString();
        jietu_position = in.readInt();
        lyricContent = in.readString();
    }

    public Object getObj() {
        return this;
    }

    /**
     * Builds the JSON form that fromJson reads back. String fields are either skipped when null or
     * passed straight to put, and org.json removes the key for a null value, so an absent key
     * means null. Status, duration, lyric text and several other fields are not written.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            if (uid != null) {
                jo.put("uid", uid);
            }
            if (path != null) {
                jo.put("path", path);
            }
            if (fullpath != null) {
                jo.put("fullpath", fullpath);
            }
            if (fileURL != null) {
                jo.put("fileurl", fileURL);
            }
            if (audioFileURL != null) {
                jo.put("audioFileURL", audioFileURL);
            }
            if (videoFileURL != null) {
                jo.put("videoFileURL", videoFileURL);
            }
            if (baseURL != null) {
                jo.put("baseurl", baseURL);
            }
            if (hash != null) {
                jo.put("hash", hash);
            }
            if (size != null) {
                jo.put("size", size);
            }
            if (singer != null) {
                jo.put("singer", singer);
            }
            if (type != null) {
                jo.put("type", type);
            }
            if (name != null) {
                jo.put("name", name);
            }
            if (singer_pic != null) {
                jo.put("singerpic", singer_pic);
            }
            if (lyric_path != null) {
                jo.put("lrcpath", lyric_path);
            }

            if (fullpath != null) {
                jo.put("fullpath", fullpath);
            }
            if (uuid != null) {
                jo.put("uuid", uuid);
            }
            if (bzid != null) {
                jo.put("bzid", bzid); // bzid
            }
            if (fcid != null) {
                jo.put("fcid", fcid); // fcid
            }
            jo.put("is_private", is_private);
            jo.put("isVideo", isVideo); // 是否是视频
            jo.put("isAddedVideo", isAddedVideo); // 是否制作了对应的视频
            jo.put("is_invite", is_invite); // 是否是邀请合唱
            jo.put("needweibo", needWeibo); // 是否需要分享微博
            jo.put("needsinaweibo", needSinaWeibo); // 是否需要分享sina微博
            jo.put("needtencentweibo", needTencentWeibo); // 是否需要分享tencent微博
            jo.put("needtencentqq", needTencentQQ); // 是否需要分享tencentqq
            if (uploadCoverImg != null) {
                jo.put("upload_cover_img", uploadCoverImg); // 上传封面图
            }

            jo.put("is_hechang", is_hechang); // 是否是合唱
            jo.put("delaytime", delayTime); // 是否延迟 送花
            jo.put("content", r_content); // 分享内容
            jo.put("needweixin", needWeixin); // 是否分享微信
            jo.put("needweixinfriends", needWeixinFriends); // 是否分享微信好友呢
            jo.put("needqqclient", needQQClient); // 是否分享qq

            jo.put("lrctype", mLrctype); // 歌词类型

            // Refreshes tid, nickname and share text from mWeiBo when it is present, so calling
            // toJson also changes these fields on this object.
            if (mWeiBo != null) {
                tid = mWeiBo.tid; // 唱后分享的微博id
                user_nike_name = mWeiBo.nickname; // 用户昵称
                shareContent = mWeiBo.real_content; // 分享内容
            }
            jo.put("tid", tid);
            jo.put("user_nike_name", user_nike_name);
            jo.put("share_content", shareContent);

            if (media != null) {
                jo.put("media", media);
            }

            jo.put("maketime", makeTime);
            jo.put("is_tip", isTip);
            jo.put("userid", userId);

            jo.put("eigenfile", eigenFileUrl); // eigenFile
            jo.put("local_eigen", uploadEigenFile); // 上传Eigenfile
            jo.put("local_score", uploadScoreFile); // 上传Scorefile

            jo.put("jietu_position", jietu_position);
            jo.put("isUseFace", isUseFace); // 时候采用美颜
            jo.put("cut_start_time", cut_start_time); // 裁减的开始时间
            jo.put("cut_end_time", cut_end_time); // 结束时间
            jo.put("crypt", mCrypt); // 是否加密
            jo.put("save_size", mSaveSize); // 非加密文件大小

            jo.put("hasPitch", hasPitch); // 是否有音准
            jo.put("pitchPath", pitchPath);// 音准地址
            // A NaN or infinite score makes put throw JSONException. The catch below prints it,
            // and the keys from here onward are never added.
            jo.put("score", score); // 分数
            jo.put("totalScore", totalScore); // 总分
            jo.put("grade", grade); // 等级

            jo.put("hassong", isHasSong); // 是否下有伴唱
            jo.put("songsize", songSize); // 伴唱文件大小
            jo.put("songpath", songPath); // 伴唱地址
            jo.put("songlocalpath", songLocalPath); // 本地伴唱地址
            jo.put("lastedittime", lastEditTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Ignores this instance and returns a new Song built from the JSON. optString yields "" for
     * absent keys, so fields that were null before toJson come back as empty strings, and an
     * absent uuid becomes "". Number and boolean defaults match the field initializers, such as
     * lrctype 1, is_tip true and lastedittime -1.
     */
    public Object fromJson(JSONObject jsonObj) {
        Song s = new Song(null, null);
        s.uid = jsonObj.optString("uid");
        s.path = jsonObj.optString("path");
        s.fileURL = jsonObj.optString("fileurl");
        s.audioFileURL = jsonObj.optString("audioFileURL");
        s.videoFileURL = jsonObj.optString("videoFileURL");
        s.baseURL = jsonObj.optString("baseurl");
        s.hash = jsonObj.optString("hash");
        s.size = jsonObj.optString("size");
        s.singer = jsonObj.optString("singer");
        s.type = jsonObj.optString("type");
        s.name = jsonObj.optString("name");
        s.singer_pic = jsonObj.optString("singerpic");
        s.lyric_path = jsonObj.optString("lrcpath");
        // toJson never writes "status", so optInt returns 0 and the song lands on Default. An
        // unknown code stored here would throw from getStatus.
        s.mSongStatus = SongStatus.getStatus(jsonObj.optInt("status"));
        s.fullpath = jsonObj.optString("fullpath");
        s.uuid = jsonObj.optString("uuid");
        s.bzid = jsonObj.optString("bzid");
        s.fcid = jsonObj.optString("fcid");
        s.is_private = jsonObj.optInt("is_private");
        s.isVideo = jsonObj.optBoolean("isVideo");
        s.isAddedVideo = jsonObj.optBoolean("isAddedVideo");
        s.is_invite = jsonObj.optBoolean("is_invite");
        s.needWeibo = jsonObj.optBoolean("needweibo");
        s.needSinaWeibo = jsonObj.optBoolean("needsinaweibo");
        s.needTencentWeibo = jsonObj.optBoolean("needtencentweibo");
        s.needTencentQQ = jsonObj.optBoolean("needtencentqq");
        // Read only when the key exists, so an absent cover stays null instead of becoming an
        // empty string.
        if (jsonObj.opt("upload_cover_img") != null) {
            s.uploadCoverImg = jsonObj.optString("upload_cover_img");
        }
        s.is_hechang = jsonObj.optBoolean("is_hechang", false);
        s.delayTime = jsonObj.optLong("delaytime", 0);
        s.r_content = jsonObj.optString("content");
        s.needWeixin = jsonObj.optBoolean("needweixin", false);
        s.needWeixinFriends = jsonObj.optBoolean("needweixinfriends", false);
        s.needQQClient = jsonObj.optBoolean("needqqclient", false);
        s.mLrctype = jsonObj.optInt("lrctype", 1);
        s.media = jsonObj.optString("media");
        s.makeTime = jsonObj.optLong("maketime", 0);
        // tid falls back to its field default, an empty string, while the nickname and share text
        // fall back to null.
        s.tid = jsonObj.optString("tid", s.tid);
        s.user_nike_name = jsonObj.optString("user_nike_name", s.user_nike_name);
        s.shareContent = jsonObj.optString("share_content", s.shareContent);
        s.isTip = jsonObj.optBoolean("is_tip", true);
        s.userId = jsonObj.optString("userid");
        s.eigenFileUrl = jsonObj.optString("eigenfile"); // eigenurl

        s.uploadEigenFile = jsonObj.optString("local_eigen"); // 本地eigen
        s.uploadScoreFile = jsonObj.optString("local_score"); // 本地score
        s.jietu_position = jsonObj.optInt("jietu_position");
        s.isUseFace = jsonObj.optString("isUseFace");
        s.cut_start_time = jsonObj.optLong("cut_start_time", 0);
        s.cut_end_time = jsonObj.optLong("cut_end_time", 0);

        s.mCrypt = jsonObj.optInt("crypt", 0);
        s.mSaveSize = jsonObj.optLong("save_size", 0);
        s.hasPitch = jsonObj.optBoolean("hasPitch", false);
        s.pitchPath = jsonObj.optString("pitchPath");
        s.score = (float) jsonObj.optDouble("score", 0);
        s.totalScore = (float) jsonObj.optDouble("totalScore", 0);
        s.grade = jsonObj.optString("grade");

        s.isHasSong = jsonObj.optBoolean("hassong", false);
        s.songSize = jsonObj.optLong("songsize", 0);
        s.songPath = jsonObj.optString("songpath");
        s.songLocalPath = jsonObj.optString("songlocalpath");
        s.lastEditTime = jsonObj.optLong("lastedittime", -1);
        return s;
    }

    /**
     * Lists most fields for logging, including nested objects through their own toString.
     * lyricContent, pitchContent and lrcType are left out.
     */
    @Override
    public String toString() {
        return "Song{" + "is_private='" + is_private + '\'' + ",recordFileURL='" + recordFileURL + '\'' + ", lastEdit='" + lastEditTime + '\'' + ", fileURL='" + fileURL + '\'' + ", audioFileURL='" + audioFileURL + '\''
                + ", videoFileURL='" + videoFileURL + '\'' + ", isAddedVideo='" + isAddedVideo + '\'' + ", eigenFileUrl='" + eigenFileUrl + '\'' + ", baseURL='" + baseURL + '\'' + ", uid='" + uid + '\'' + ", tid='" + tid
                + '\'' + ", hash='" + hash + '\'' + ", hasSong='" + isHasSong + '\'' + ", songsize='" + songSize + '\''+ ", localSong='" + songLocalPath + '\'' +
                ", SongPath='" + songPath + '\''+ ", singer='" + singer+ '\''
                + ", size='" + size + '\'' + ", path='" + path + '\'' + ", fullpath='" + fullpath + '\'' + ", type='" + type + '\'' + ", name='" + name + '\'' + ", user_nike_name='" + user_nike_name + '\'' + ", shareContent='" + shareContent + '\'' + ", haslyric=" + haslyric + ", singer_pic='" + singer_pic + '\'' + ", lyric_path='" + lyric_path + '\''
                + ", is_invite=" + is_invite + ", bzid='" + bzid + '\'' + ", fcid='" + fcid + '\'' + ", media='" + media + '\'' + ", is_delete=" + is_delete
                + ", r_uid='" + r_uid + '\'' + ", r_bzid='" + r_bzid + '\'' + ", r_content='" + r_content + '\'' + ", is_hechang=" + is_hechang
                + ", is_upload=" + is_upload + ", uploadCoverImg='" + uploadCoverImg + '\'' + ", uploadEigenFile='" + uploadEigenFile + '\'' + ", uploadScoreFile='" + uploadScoreFile + '\'' + ", mWeiBo=" + mWeiBo + ", needWeibo=" + needWeibo + ", needSinaWeibo=" + needSinaWeibo
                + ", needTencentWeibo=" + needTencentWeibo + ", needTencentQQ=" + needTencentQQ + ", needWeixin=" + needWeixin + ", needWeixinFriends=" + needWeixinFriends
                + ", needQQClient=" + needQQClient + ", canUpload=" + canUpload + ", delayTime=" + delayTime + ", hasException=" + hasException + ", mSliceSize=" + mSliceSize
                + ", mLrctype=" + mLrctype + ", isLocal=" + isLocal + ", mDuration='" + mDuration + '\'' + ", uuid='" + uuid + '\'' + ", mNetLyrcUrl='" + mNetLyrcUrl + '\'' + ", makeTime=" + makeTime + ", uploadedTime=" + uploadedTime
                + ", isTip=" + isTip + ", isVideo=" + isVideo + ", userId='" + userId + '\'' + ", recommend_face=" + recommend_face + ", isUseFace='" + isUseFace + '\''
                + ", cut_start_time=" + cut_start_time + ", cut_end_time=" + cut_end_time + ", startLine=" + startLine + ", endLine=" + endLine + ", custom=" + custom + ", mCrypt=" + mCrypt + ", mSaveSize=" + mSaveSize
                + ", hasPitch=" + hasPitch + ", pitchPath='" + pitchPath + '\'' + ", score=" + score + ", grade='" + grade + '\''
                + ", sentenceScore='" + sentenceScore + '\'' + ", heChangScore=" + heChangScore + ", totalScore=" + totalScore + ", mAction=" + mAction
                + ", mSongStatus=" + mSongStatus + ", eigenUrl='" + eigenUrl + '\'' + ", uploadListener=" + uploadListener + ", jietu_position=" + jietu_position  + ", latitude="
                + latitude+ ", longitude="
                + longitude+ ", province="
                + province+ '}';
    }

    /**
     * Only a value of exactly 1 counts as encrypted. Any other non-zero value reads as not
     * encrypted.
     */
    public boolean isEncode() {
        return mCrypt == 1;
    }

    /**
     * A song counts as cut when either bound is non-zero, so start 0 with end 30000 is a slice.
     */
    public boolean isNotSlice() {
        return (cut_start_time == 0 && cut_end_time == 0);
    }

    public boolean isSlice() {
        return !isNotSlice();
    }

    /**
     * True only for a solo song, one that is neither an invitation nor a chorus.
     */
    public boolean isSingle() {
        return !is_invite && !is_hechang;
    }

    RequestListener uploadListener = null;

    /**
     * Maps onto the accompaniment record: uid becomes mid, baseURL becomes path, and pitchPath
     * with hasPitch fill the lct fields.
     */
    public KBanZou toKBanZou() {
        KBanZou banZou = new KBanZou();
        banZou.setMid(uid);
        banZou.setSinger(singer);
        banZou.setName(name);
        banZou.setPath(baseURL);
        banZou.setSongpath(songPath);
        banZou.setHaslrcBool(haslyric);
        banZou.setLrcpath(lyric_path);
        banZou.setLctpath(pitchPath);
        banZou.setHasLctBool(hasPitch);
        return banZou;
    }

    /**
     * Carries thirteen fields into the database row keyed by uid. Everything else, including
     * status, lyric and pitch data, is not stored.
     */
    public MySongSheet toMySongSheet() {
        MySongSheet mySongSheet = new MySongSheet();
        mySongSheet.setId(uid);
        mySongSheet.setAddedVideo(isAddedVideo);
        mySongSheet.setCreateAt(makeTime);
        mySongSheet.setLocalIconPath(uploadCoverImg);
        mySongSheet.setLocalPath(fileURL);
        mySongSheet.setName(name);
        mySongSheet.setSinger(singer);
        mySongSheet.setSingerpic(singer_pic);
        mySongSheet.setMediaType(media);
        mySongSheet.setGrade(grade);
        mySongSheet.setScore(score);
        mySongSheet.setDuration(duration);
        mySongSheet.setBzid(bzid);
        return mySongSheet;
    }

    /**
     * Inverse of toMySongSheet for the same thirteen fields. The other fields keep their defaults,
     * with a new random uuid and Default status.
     */
    public static Song fromMySongSheet(MySongSheet mySongSheet) {
        Song song = new Song();
        song.uid = mySongSheet.getId();
        song.isAddedVideo = mySongSheet.isAddedVideo();
        song.makeTime = mySongSheet.getCreateAt();
        song.uploadCoverImg = mySongSheet.getLocalIconPath();
        song.fileURL = mySongSheet.getLocalPath();
        song.name = mySongSheet.getName();
        song.singer = mySongSheet.getSinger();
        song.singer_pic = mySongSheet.getSingerpic();
        song.media = mySongSheet.getMediaType();
        song.grade = mySongSheet.getGrade();
        song.score = mySongSheet.getScore();
        song.duration = mySongSheet.getDuration();
        song.bzid = mySongSheet.getBzid();
        return song;
    }

    /**
     * Declared after the methods but initialized with the other fields at construction, before any
     * constructor body runs.
     */
    public String eigenUrl = null;//eigen 歌词url
    public SongActionType mAction = SongActionType.Refresh; // 默认刷新
    public SongStatus mSongStatus = SongStatus.Default; // 默认

    /**
     * No file descriptors are written, so the contents flag is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the wire format shared with the Parcel constructor, so add or move
     * fields in both places together. Booleans go out as one byte each, nested objects as
     * Serializable, and enums as their ordinal, or -1 for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordFileURL);
        dest.writeString(this.fileURL);
        dest.writeString(this.audioFileURL);
        dest.writeString(this.videoFileURL);
        dest.writeByte(this.isAddedVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.eigenFileUrl);
        dest.writeString(this.uid);
        dest.writeString(this.baseURL);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeByte(this.isHasSong ? (byte) 1 : (byte) 0);
        dest.writeLong(this.songSize);
        dest.writeString(this.songPath);
        dest.writeString(this.songLocalPath);
        dest.writeLong(this.lastEditTime);
        dest.writeString(this.tid);
        dest.writeString(this.hash);
        dest.writeString(this.size);
        dest.writeString(this.path);
        dest.writeString(this.fullpath);
        dest.writeString(this.type);
        dest.writeString(this.user_nike_name);
        dest.writeString(this.shareContent);
        dest.writeByte(this.haslyric ? (byte) 1 : (byte) 0);
        dest.writeString(this.singer_pic);
        dest.writeString(this.lyric_path);
        dest.writeByte(this.is_invite ? (byte) 1 : (byte) 0);
        dest.writeString(this.bzid);
        dest.writeString(this.fcid);
        dest.writeString(this.media);
        dest.writeByte(this.is_delete ? (byte) 1 : (byte) 0);
        dest.writeString(this.r_uid);
        dest.writeString(this.r_bzid);
        dest.writeString(this.r_content);
        dest.writeByte(this.is_hechang ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_upload ? (byte) 1 : (byte) 0);
        dest.writeString(this.uploadCoverImg);
        dest.writeString(this.uploadEigenFile);
        dest.writeString(this.uploadScoreFile);
        dest.writeSerializable(this.mWeiBo);
        dest.writeByte(this.needWeibo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needSinaWeibo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needTencentWeibo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needTencentQQ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needWeixin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needWeixinFriends ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needQQClient ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canUpload ? (byte) 1 : (byte) 0);
        dest.writeLong(this.delayTime);
        dest.writeByte(this.hasException ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mSliceSize);
        dest.writeInt(this.mLrctype);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDuration);
        dest.writeString(this.uuid);
        dest.writeString(this.mNetLyrcUrl);
        dest.writeLong(this.makeTime);
        dest.writeLong(this.uploadedTime);
        dest.writeByte(this.isTip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        dest.writeSerializable(this.recommend_face);
        dest.writeString(this.isUseFace);
        dest.writeLong(this.cut_start_time);
        dest.writeLong(this.cut_end_time);
        dest.writeInt(this.startLine);
        dest.writeInt(this.endLine);
        dest.writeInt(this.custom);
        dest.writeInt(this.mCrypt);
        dest.writeLong(this.mSaveSize);
        dest.writeByte(this.hasPitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.pitchPath);
        dest.writeString(this.pitchContent);
        dest.writeFloat(this.score);
        dest.writeString(this.grade);
        dest.writeString(this.sentenceScore);
        dest.writeFloat(this.heChangScore);
        dest.writeFloat(this.totalScore);
        dest.writeString(this.lrcType);
        dest.writeInt(this.is_private);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.province);
        dest.writeLong(this.duration);
        // The ordinal is written rather than intValue. The reader resolves it with values(), so
        // both enums must keep their constant order stable between writer and reader.
        dest.writeInt(this.mAction == null ? -1 : this.mAction.ordinal());
        dest.writeInt(this.mSongStatus == null ? -1 : this.mSongStatus.ordinal());
        dest.writeString(this.eigenUrl);
        dest.writeInt(this.jietu_position);
        dest.writeString(this.lyricContent);
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the protected Parcel
     * constructor, and newArray creates typed arrays of the requested size.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
