/*
 * Maps short string keys to the default HTTP addresses of a remote API. Callers look up an address
 * in defaultUrls by one of the key constants. Every key constant except Default_Tag has exactly
 * one entry in the map. Each key's value is its constant's name in lowercase, and its first word
 * names the group the constant sits in. The map is filled once, when the class is initialized, and
 * nothing in this class reads or changes it afterwards.
 */
package com.gallavia.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Url keys and their default addresses.
 */
public class UrlKey {

    /**
     * Not one of the address keys: defaultUrls has no entry under this value, so a lookup with it
     * returns null.
     */
    public static final String Default_Tag = "1571628596";

    /**
     * Search keys; each value is the constant name in lowercase and serves as a key of
     * defaultUrls, so renaming a value here without updating the map breaks the lookup. Every key
     * string in this class is distinct; two equal strings would make the later put in the
     * initializer silently replace the earlier entry.
     */
    public final static String SEARCH_ALBUM = "search_album";
    public final static String SEARCH_BANZOU_DETAIL = "search_banzou_detail";
    public final static String SEARCH_SERMON_ALBUM_DETAIL = "search_sermon_album_detail";
    public final static String SEARCH_SONG_BANZOU = "search_song_banzou";
    public final static String SEARCH_SERMONALBUM = "search_sermonalbum";
    /**
     * Differs from SEARCH_SEARCH_SONG only as a key: both are mapped below to the same default
     * address, but as separate entries, so overriding one leaves the other unchanged.
     */
    public final static String SEARCH_SONG = "search_song";
    public final static String SEARCH_SONG_SINGER = "search_song_singer";
    public final static String SEARCH_SEARCH_SERMON = "search_search_sermon";
    /**
     * Distinct key from SEARCH_SONG even though both resolve to the same default address.
     */
    public final static String SEARCH_SEARCH_SONG = "search_search_song";
    public final static String SEARCH_SERMON_DETAIL = "search_sermon_detail";
    public final static String SEARCH_POSTORALBUM = "search_postoralbum";
    public final static String SEARCH_SONG_SUGGESTION = "search_song_suggestion";
    public final static String SEARCH_SERMON_SUGGESTION = "search_sermon_suggestion";
    public final static String SEARCH_ALBUM_DETAIL = "search_album_detail";
    public final static String SEARCH_BANZOU = "search_banzou";
    public final static String SEARCH_SONG_DETAIL = "search_song_detail";
    public final static String SEARCH_BANZOU_SINGER = "search_banzou_singer";
    public final static String SEARCH_ALBUM_INFO = "search_album_info";
    public final static String SEARCH_BANZOU_SUGGESTION = "search_banzou_suggestion";

    /**
     * Bible keys; their default addresses below carry no query string.
     */
    public final static String BIBLE_GETCHAPTER = "bible_getchapter";
    public final static String BIBLE_SEARCH = "bible_search";
    public final static String BIBLE_GETALL = "bible_getall";
    public final static String BIBLE_GETBOOK = "bible_getbook";
    public final static String BIBLE_GETBIBLE = "bible_getbible";

    /**
     * Feedback keys; their addresses fall on three different scripts, so the group prefix does not
     * mean they share an endpoint.
     */
    public final static String FEEDBACK_BANZOU_FEEDBACK = "feedback_banzou_feedback";
    public final static String FEEDBACK_BANZOU_OTHER = "feedback_banzou_other";
    public final static String FEEDBACK_FEEDBACK = "feedback_feedback";
    public final static String FEEDBACK_LYRC_UNALIGN = "feedback_lyrc_unalign";
    public final static String FEEDBACK_LYRC_ERROR = "feedback_lyrc_error";
    public final static String FEEDBACK_BANZOU_LOWQUALITY = "feedback_banzou_lowquality";
    public final static String FEEDBACK_REPORT = "feedback_report";
    public final static String FEEDBACK_BANZOU_BZUNALIGN = "feedback_banzou_bzunalign";

    /**
     * Song topic keys; SERMONTOPIC_ below uses the same six suffixes, and its addresses differ
     * from these only in one path segment.
     */
    public final static String SONGTOPIC_LIKE = "songtopic_like";
    public final static String SONGTOPIC_POST_REPLY = "songtopic_post_reply";
    public final static String SONGTOPIC_SONG_TOPICS = "songtopic_song_topics";
    public final static String SONGTOPIC_DEL = "songtopic_del";
    public final static String SONGTOPIC_NEW_COMMENT = "songtopic_new_comment";
    public final static String SONGTOPIC_USER_REPLY = "songtopic_user_reply";

    /**
     * Keys in this group mirror many of the TOPIC_ keys (user topic, show topic, new comment,
     * upload check and others), and the matching defaults share the same cmd or type query values
     * on a different path. A change made to one group often has a counterpart in the other.
     */
    public final static String POSTOR_USER_TOPIC = "postor_user_topic";
    public final static String POSTOR_PASTOR_APPLY = "postor_pastor_apply";
    public final static String POSTOR_SHOW_TOPIC = "postor_show_topic";
    public final static String POSTOR_PASTOR_BANZOU = "postor_pastor_banzou";
    public final static String POSTOR_NEW_COMMENT = "postor_new_comment";
    public final static String POSTOR_MYFRIEND_TOPICS = "postor_myfriend_topics";
    public final static String POSTOR_FC_COVER = "postor_fc_cover";
    public final static String POSTOR_LOGIN_CODE = "postor_login_code";
    public final static String POSTOR_DELETE_ALBUM = "postor_delete_album";
    public final static String POSTOR_RECENT_TOPIC = "postor_recent_topic";
    public final static String POSTOR_ALBUM_DETAIL = "postor_album_detail";
    public final static String POSTOR_GET_ALBUM = "postor_get_album";
    public final static String POSTOR_UPDATE_ALBUM = "postor_update_album";
    public final static String POSTOR_SONGINFO = "postor_songinfo";
    public final static String POSTOR_TOPIC_COMMENTS = "postor_topic_comments";
    public final static String POSTOR_UPDATE = "postor_update";
    public final static String POSTOR_COMMENTME_TOPICS = "postor_commentme_topics";
    public final static String POSTOR_UPLOAD_CHECK = "postor_upload_check";
    public final static String POSTOR_SONGURL = "postor_songurl";
    public final static String POSTOR_ADD_ALBUM = "postor_add_album";
    public final static String POSTOR_RESET_LOGIN_CODE = "postor_reset_login_code";
    public final static String POSTOR_UPLOAD = "postor_upload";
    public final static String POSTOR_DEL = "postor_del";
    public final static String POSTOR_FC_ADDCOVER = "postor_fc_addcover";
    public final static String POSTOR_LOGIN = "postor_login";

    /**
     * Share keys; their defaults are plain script addresses with no query string.
     */
    public final static String SHARE_PLAY_SONG = "share_play_song";
    public final static String SHARE_SHARE_ALBUM = "share_share_album";
    public final static String SHARE_SHARE_PASTOR = "share_share_pastor";
    public final static String SHARE_SHARE_FANCHANG = "share_share_fanchang";
    public final static String SHARE_SHARE_SONG = "share_share_song";

    /**
     * Topic keys; the POSTOR_ group above holds counterparts for many of these.
     */
    public final static String TOPIC_FC_SCORE = "topic_fc_score";
    public final static String TOPIC_SET_PUBLIC = "topic_set_public";
    public final static String TOPIC_NEW_FORWARD = "topic_new_forward";
    public final static String TOPIC_SET_PRIVATE = "topic_set_private";
    public final static String TOPIC_TOPIC_COMMENTS = "topic_topic_comments";
    public final static String TOPIC_NEW_COMMENT_FORWARD = "topic_new_comment_forward";
    public final static String TOPIC_FC_EIGEN = "topic_fc_eigen";
    public final static String TOPIC_RECENT_TOPIC = "topic_recent_topic";
    public final static String TOPIC_FC_ADDCOVER = "topic_fc_addcover";
    public final static String TOPIC_SHOW_TOPIC = "topic_show_topic";
    public final static String TOPIC_UPLOAD_CHECK = "topic_upload_check";
    public final static String TOPIC_USER_TOPIC = "topic_user_topic";
    public final static String TOPIC_COMMENTME_TOPICS = "topic_commentme_topics";
    public final static String TOPIC_SONGINFO = "topic_songinfo";
    public final static String TOPIC_NEW_COMMENT = "topic_new_comment";
    public final static String TOPIC_DEL = "topic_del";
    public final static String TOPIC_MYFRIEND_TOPICS = "topic_myfriend_topics";
    public final static String TOPIC_SONGURL = "topic_songurl";
    public final static String TOPIC_FC_COVER = "topic_fc_cover";
    public final static String TOPIC_UPLOAD = "topic_upload";
    public final static String TOPIC_BZDETAIL = "topic_bzdetail";

    /**
     * Keys for general client services such as logging, update, notification and ads.
     */
    public final static String COMMON_LOG = "common_log";
    public final static String COMMON_UPDATE = "common_update";
    public final static String COMMON_DOWNLOAD_AUTH = "common_download_auth";
    public final static String COMMON_NOTIFY = "common_notify";
    public final static String COMMON_INVITE = "common_invite";
    public final static String COMMON_UPLOAD_BANZOU = "common_upload_banzou";
    public final static String COMMON_PROPERTY = "common_property";
    public final static String COMMON_EVENTS = "common_events";
    public final static String COMMON_AD = "common_ad";

    /**
     * Hot-list keys; the doubled word in most names comes from the group prefix plus a suffix that
     * itself starts with hot.
     */
    public final static String HOT_HOT_POSTOR_VIDEO = "hot_hot_postor_video";
    public final static String HOT_HOT_ALBUM_CATEGORY = "hot_hot_album_category";
    public final static String HOT_HOT_BANZOU = "hot_hot_banzou";
    public final static String HOT_HOT_POSTOR_AUDIO = "hot_hot_postor_audio";
    public final static String HOT_HOT_POSTOR = "hot_hot_postor";
    public final static String HOT_HOT_AUDIO_SERMON = "hot_hot_audio_sermon";
    public final static String HOT_CATEGORY_ALBUMS = "hot_category_albums";
    public final static String HOT_HOT_VIDEO_SERMON = "hot_hot_video_sermon";
    public final static String HOT_MORE_ALBUM = "hot_more_album";
    public final static String HOT_HOT_ALBUM = "hot_hot_album";
    public final static String HOT_HOT_SONG = "hot_hot_song";

    /**
     * User keys; most of their defaults select an action through a cmd query parameter on a shared
     * script.
     */
    public final static String USER_SEARCH = "user_search";
    public final static String USER_REGISTER = "user_register";
    public final static String USER_RELATIONSHIP = "user_relationship";
    public final static String USER_MODIFYFACE = "user_modifyface";
    public final static String USER_FOLLOWNEW = "user_follownew";
    public final static String USER_FOCUSFRIEND = "user_focusfriend";
    public final static String USER_MODIFY = "user_modify";
    public final static String USER_RELATIONS = "user_relations";
    public final static String USER_FOLLOWDEL = "user_followdel";
    public final static String USER_NEW_USERBANZOU = "user_new_userbanzou";
    public final static String USER_FANS = "user_fans";
    public final static String USER_SMSCODE = "user_smscode";
    public final static String USER_USERBANZOU = "user_userbanzou";
    public final static String USER_USERINFO = "user_userinfo";
    public final static String USER_PRIVILEGE = "user_privilege";
    public final static String USER_FOLLOW = "user_follow";
    public final static String USER_LOGIN = "user_login";
    public final static String USER_REGISTERPHONE = "user_registerphone";
    public final static String USER_VALIDATESMS = "user_validatesms";

    /**
     * Sermon topic keys, parallel to SONGTOPIC_ and using the same suffixes.
     */
    public final static String SERMONTOPIC_LIKE = "sermontopic_like";
    public final static String SERMONTOPIC_POST_REPLY = "sermontopic_post_reply";
    public final static String SERMONTOPIC_SONG_TOPICS = "sermontopic_song_topics";
    public final static String SERMONTOPIC_DEL = "sermontopic_del";
    public final static String SERMONTOPIC_NEW_COMMENT = "sermontopic_new_comment";
    public final static String SERMONTOPIC_USER_REPLY = "sermontopic_user_reply";

    /**
     * Payment keys; their defaults are the only addresses in this map that use https.
     */
    public final static String PAY_IAP_CHECK = "pay_iap_check";
    public final static String PAY_ANDROID_PRODUCTS = "pay_android_products";
    public final static String PAY_CREATE_ORDER = "pay_create_order";
    public final static String PAY_USER_ORDER = "pay_user_order";
    public final static String PAY_IAP_PRODUCTS = "pay_iap_products";
    public final static String PAY_IAP_SEND = "pay_iap_send";

    /**
     * Song list keys; every default in this group is the same script with a different cmd value.
     */
    public final static String SONGLIST_SONGLIST_DETAIL = "songlist_songlist_detail";
    public final static String SONGLIST_ADD_SONGLIST = "songlist_add_songlist";
    public final static String SONGLIST_DELETE_SONGLIST = "songlist_delete_songlist";
    public final static String SONGLIST_GET_FAVORITE = "songlist_get_favorite";
    public final static String SONGLIST_GET_SONGLIST = "songlist_get_songlist";
    public final static String SONGLIST_UPDATE_SONGLIST = "songlist_update_songlist";
    public final static String SONGLIST_FAVORITE_DETAIL = "songlist_favorite_detail";
    public final static String SONGLIST_SET_FAVORITE = "songlist_set_favorite";

    /**
     * Built with double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer runs the puts once, during class initialization. The reference is final, but the
     * map itself still accepts put and remove from any caller, and HashMap.get returns null for a
     * key with no entry. Many defaults already carry a query string, so a parameter appended to
     * one of those must start with '&', while one appended to an address without a query must
     * start with '?'.
     */
    public static final Map<String, String> defaultUrls = new HashMap<String, String>() {
        // Needed because HashMap is Serializable and this initializer creates an anonymous
        // subclass of it, which would otherwise get a generated serialization id.
        private static final long serialVersionUID = 1L;

        {
            // Several search entries share one script and differ only in their op and type query
            // values: op chooses all or singer, and type chooses the kind of item.
            put(UrlKey.SEARCH_ALBUM, "http://api.hymnapp.example/api/banzou/search.php?op=all&type=album");
            // Detail entries also share one script and are told apart only by the type parameter,
            // so the type value is what separates them.
            put(UrlKey.SEARCH_BANZOU_DETAIL, "http://api.hymnapp.example/api/banzou/detail.php?type=banzou");
            // The sermon album detail uses a different script from the song album detail below,
            // and both carry the same fixed a parameter.
            put(UrlKey.SEARCH_SERMON_ALBUM_DETAIL, "http://api.hymnapp.example/api/banzou/album_sermons.php?a=1");
            put(UrlKey.SEARCH_SONG_BANZOU, "http://api.hymnapp.example/api/banzou/detail.php?type=all");
            put(UrlKey.SEARCH_SERMONALBUM, "http://api.hymnapp.example/api/banzou/search.php?op=all&type=sermonalbum");
            // Same address as SEARCH_SEARCH_SONG a few lines down.
            put(UrlKey.SEARCH_SONG, "http://api.hymnapp.example/api/banzou/search.php?op=all&type=song");
            put(UrlKey.SEARCH_SONG_SINGER, "http://api.hymnapp.example/api/banzou/search.php?op=singer&type=song");
            put(UrlKey.SEARCH_SEARCH_SERMON, "http://api.hymnapp.example/api/banzou/search.php?op=all&type=sermon");
            put(UrlKey.SEARCH_SEARCH_SONG, "http://api.hymnapp.example/api/banzou/search.php?op=all&type=song");
            put(UrlKey.SEARCH_SERMON_DETAIL, "http://api.hymnapp.example/api/banzou/detail.php?type=sermon");
            // The only search default outside the banzou path; it reuses the op and type pattern
            // on the postor path.
            put(UrlKey.SEARCH_POSTORALBUM, "http://api.hymnapp.example/api/postor/search.php?op=all&type=album");
            // Suggestion entries form a third shared script, again keyed by type, here with the
            // values song, sermon and banzou.
            put(UrlKey.SEARCH_SONG_SUGGESTION, "http://api.hymnapp.example/api/banzou/suggestion.php?type=song");
            put(UrlKey.SEARCH_SERMON_SUGGESTION, "http://api.hymnapp.example/api/banzou/suggestion.php?type=sermon");
            put(UrlKey.SEARCH_ALBUM_DETAIL, "http://api.hymnapp.example/api/banzou/album_songs.php?a=1");
            put(UrlKey.SEARCH_BANZOU, "http://api.hymnapp.example/api/banzou/search.php?op=all&type=banzou");
            put(UrlKey.SEARCH_SONG_DETAIL, "http://api.hymnapp.example/api/banzou/detail.php?type=song");
            put(UrlKey.SEARCH_BANZOU_SINGER, "http://api.hymnapp.example/api/banzou/search.php?op=singer&type=banzou");
            put(UrlKey.SEARCH_ALBUM_INFO, "http://api.hymnapp.example/api/banzou/detail.php?type=album");
            put(UrlKey.SEARCH_BANZOU_SUGGESTION, "http://api.hymnapp.example/api/banzou/suggestion.php?type=banzou");

            // The bible defaults end at the script name, so a caller adding parameters starts with
            // '?'.
            put(UrlKey.BIBLE_GETCHAPTER, "http://api.hymnapp.example/api/bible/getchapter.php");
            put(UrlKey.BIBLE_SEARCH, "http://api.hymnapp.example/api/bible/search.php");
            put(UrlKey.BIBLE_GETALL, "http://api.hymnapp.example/api/bible/getall.php");
            put(UrlKey.BIBLE_GETBOOK, "http://api.hymnapp.example/api/bible/getbook.php");
            put(UrlKey.BIBLE_GETBIBLE, "http://api.hymnapp.example/api/bible/getbible.php");

            // Two feedback entries use standalone scripts, one uses a web report script, and the
            // rest share a banzou feedback script selected by type.
            put(UrlKey.FEEDBACK_BANZOU_FEEDBACK, "http://api.hymnapp.example/api/feedback/banzou.php");
            put(UrlKey.FEEDBACK_BANZOU_OTHER, "http://api.hymnapp.example/api/banzou/feedback.php?type=other");
            put(UrlKey.FEEDBACK_FEEDBACK, "http://api.hymnapp.example/api/web/report/feedback.php");
            put(UrlKey.FEEDBACK_LYRC_UNALIGN, "http://api.hymnapp.example/api/banzou/feedback.php?type=lyric_unalign");
            put(UrlKey.FEEDBACK_LYRC_ERROR, "http://api.hymnapp.example/api/banzou/feedback.php?type=lyric_error");
            put(UrlKey.FEEDBACK_BANZOU_LOWQUALITY, "http://api.hymnapp.example/api/banzou/feedback.php?type=quality");
            put(UrlKey.FEEDBACK_REPORT, "http://api.hymnapp.example/api/feedback/report.php");
            put(UrlKey.FEEDBACK_BANZOU_BZUNALIGN, "http://api.hymnapp.example/api/banzou/feedback.php?type=bzunalign");

            // Like, delete and new comment go through the topic script, while post reply, song
            // topics and user reply go through topicinfo; the cmd value picks the action.
            put(UrlKey.SONGTOPIC_LIKE, "http://api.hymnapp.example/api/songtopic/topic.php?cmd=like");
            put(UrlKey.SONGTOPIC_POST_REPLY, "http://api.hymnapp.example/api/songtopic/topicinfo.php?cmd=post_reply");
            put(UrlKey.SONGTOPIC_SONG_TOPICS, "http://api.hymnapp.example/api/songtopic/topicinfo.php?cmd=song_topic");
            put(UrlKey.SONGTOPIC_DEL, "http://api.hymnapp.example/api/songtopic/topic.php?cmd=del");
            put(UrlKey.SONGTOPIC_NEW_COMMENT, "http://api.hymnapp.example/api/songtopic/topic.php?cmd=new");
            put(UrlKey.SONGTOPIC_USER_REPLY, "http://api.hymnapp.example/api/songtopic/topicinfo.php?cmd=user_reply");

            // The postor defaults spread over topic, topicinfo, user, album, user/pastor and url
            // scripts, plus a separate upload host; the cmd or type value picks the action within
            // each script.
            put(UrlKey.POSTOR_USER_TOPIC, "http://api.hymnapp.example/api/postor/topicinfo.php?cmd=user_topic");
            put(UrlKey.POSTOR_PASTOR_APPLY, "http://api.hymnapp.example/api/web/pastor/index.php");
            put(UrlKey.POSTOR_SHOW_TOPIC, "http://api.hymnapp.example/api/postor/topicinfo.php?cmd=show_with_combined");
            // Unlike its neighbours, this default points to a media file on a separate content
            // host, not to a script.
            put(UrlKey.POSTOR_PASTOR_BANZOU, "http://cdn.hymnapp.example/res/180m.mp3");
            put(UrlKey.POSTOR_NEW_COMMENT, "http://api.hymnapp.example/api/postor/topic.php?cmd=new&type=reply");
            put(UrlKey.POSTOR_MYFRIEND_TOPICS, "http://api.hymnapp.example/api/postor/user.php?cmd=my_friends_topics");
            put(UrlKey.POSTOR_FC_COVER, "http://api.hymnapp.example/pastorfcpic/imginfo.php?type=fc_cover");
            put(UrlKey.POSTOR_LOGIN_CODE, "http://api.hymnapp.example/api/user/pastor.php?cmd=login_code");
            // The album entries for delete, detail, get, update and add all share one script and
            // differ only by cmd.
            put(UrlKey.POSTOR_DELETE_ALBUM, "http://api.hymnapp.example/api/postor/album.php?cmd=del");
            put(UrlKey.POSTOR_RECENT_TOPIC, "http://api.hymnapp.example/api/postor/topicinfo.php?cmd=recent");
            put(UrlKey.POSTOR_ALBUM_DETAIL, "http://api.hymnapp.example/api/postor/album.php?cmd=detail");
            put(UrlKey.POSTOR_GET_ALBUM, "http://api.hymnapp.example/api/postor/album.php?cmd=get");
            put(UrlKey.POSTOR_UPDATE_ALBUM, "http://api.hymnapp.example/api/postor/album.php?cmd=update");
            put(UrlKey.POSTOR_SONGINFO, "http://api.hymnapp.example/api/url/getpastorsong.php?type=info");
            put(UrlKey.POSTOR_TOPIC_COMMENTS, "http://api.hymnapp.example/api/postor/topicinfo.php?cmd=comments");
            put(UrlKey.POSTOR_UPDATE, "http://api.hymnapp.example/api/postor/topic.php?cmd=update");
            put(UrlKey.POSTOR_COMMENTME_TOPICS, "http://api.hymnapp.example/api/postor/user.php?cmd=commentmy");
            // Same address as POSTOR_UPLOAD below, kept as a separate entry.
            put(UrlKey.POSTOR_UPLOAD_CHECK, "http://upload.hymnapp.example/upload/pastor_upload.php");
            put(UrlKey.POSTOR_SONGURL, "http://api.hymnapp.example/api/url/getpastorsong.php?type=fcurl");
            put(UrlKey.POSTOR_ADD_ALBUM, "http://api.hymnapp.example/api/postor/album.php?cmd=add");
            put(UrlKey.POSTOR_RESET_LOGIN_CODE, "http://api.hymnapp.example/api/user/pastor.php?cmd=reset_login_code");
            // Identical to POSTOR_UPLOAD_CHECK; the two keys can be overridden apart.
            put(UrlKey.POSTOR_UPLOAD, "http://upload.hymnapp.example/upload/pastor_upload.php");
            put(UrlKey.POSTOR_DEL, "http://api.hymnapp.example/api/postor/topic.php?cmd=del");
            // The cover-changing entry lives on a picture path rather than under the api path,
            // like POSTOR_FC_COVER above.
            put(UrlKey.POSTOR_FC_ADDCOVER, "http://api.hymnapp.example/pastorfcpic/fcpicmodify.php");
            put(UrlKey.POSTOR_LOGIN, "http://api.hymnapp.example/api/user/login.php?cmd=login");

            // The play entry sits on the banzou path, while the four share entries use web share
            // scripts.
            put(UrlKey.SHARE_PLAY_SONG, "http://api.hymnapp.example/api/banzou/play.php");
            put(UrlKey.SHARE_SHARE_ALBUM, "http://api.hymnapp.example/api/web/share/album.php");
            put(UrlKey.SHARE_SHARE_PASTOR, "http://api.hymnapp.example/api/web/share/postor.php");
            put(UrlKey.SHARE_SHARE_FANCHANG, "http://api.hymnapp.example/api/web/share/song.php");
            put(UrlKey.SHARE_SHARE_SONG, "http://api.hymnapp.example/api/web/share/play.php");

            // The score, eigen and cover entries sit on an fcpic path outside the api path; the
            // rest of the topic defaults use topicserver scripts, the url script or the upload
            // host.
            put(UrlKey.TOPIC_FC_SCORE, "http://api.hymnapp.example/fcpic/scoreinfo.php");
            put(UrlKey.TOPIC_SET_PUBLIC, "http://api.hymnapp.example/api/topicserver/topic.php?cmd=set_public");
            // The new-topic entries share cmd=new and are told apart by type: forward,
            // new_comment_forward and reply.
            put(UrlKey.TOPIC_NEW_FORWARD, "http://api.hymnapp.example/api/topicserver/topic.php?cmd=new&type=forward");
            put(UrlKey.TOPIC_SET_PRIVATE, "http://api.hymnapp.example/api/topicserver/topic.php?cmd=set_private");
            put(UrlKey.TOPIC_TOPIC_COMMENTS, "http://api.hymnapp.example/api/topicserver/topicinfo.php?cmd=comments");
            put(UrlKey.TOPIC_NEW_COMMENT_FORWARD, "http://api.hymnapp.example/api/topicserver/topic.php?cmd=new&type=new_comment_forward");
            put(UrlKey.TOPIC_FC_EIGEN, "http://api.hymnapp.example/fcpic/eigeninfo.php");
            put(UrlKey.TOPIC_RECENT_TOPIC, "http://api.hymnapp.example/api/topicserver/topicinfo.php?cmd=recent");
            put(UrlKey.TOPIC_FC_ADDCOVER, "http://api.hymnapp.example/fcpic/fcpicmodify.php");
            put(UrlKey.TOPIC_SHOW_TOPIC, "http://api.hymnapp.example/api/topicserver/topicinfo.php?cmd=show_with_combined");
            // Same address as TOPIC_UPLOAD below.
            put(UrlKey.TOPIC_UPLOAD_CHECK, "http://upload.hymnapp.example/upload/upload.php");
            put(UrlKey.TOPIC_USER_TOPIC, "http://api.hymnapp.example/api/topicserver/topicinfo.php?cmd=user_topic");
            put(UrlKey.TOPIC_COMMENTME_TOPICS, "http://api.hymnapp.example/api/topicserver/user.php?cmd=commentmy");
            put(UrlKey.TOPIC_SONGINFO, "http://api.hymnapp.example/api/url/getsong.php?type=info");
            put(UrlKey.TOPIC_NEW_COMMENT, "http://api.hymnapp.example/api/topicserver/topic.php?cmd=new&type=reply");
            put(UrlKey.TOPIC_DEL, "http://api.hymnapp.example/api/topicserver/topic.php?cmd=del");
            put(UrlKey.TOPIC_MYFRIEND_TOPICS, "http://api.hymnapp.example/api/topicserver/user.php?cmd=my_friends_topics");
            put(UrlKey.TOPIC_SONGURL, "http://api.hymnapp.example/api/url/getsong.php?type=fcurl");
            put(UrlKey.TOPIC_FC_COVER, "http://api.hymnapp.example/fcpic/imginfo.php?type=fc_cover");
            // Identical to TOPIC_UPLOAD_CHECK; both keys exist so each can be overridden
            // separately.
            put(UrlKey.TOPIC_UPLOAD, "http://upload.hymnapp.example/upload/upload.php");
            put(UrlKey.TOPIC_BZDETAIL, "http://api.hymnapp.example/api/topicserver/topicinfo.php?cmd=bzdetail");

            // The common defaults spread over log, common, notify and web paths, with no query
            // strings.
            put(UrlKey.COMMON_LOG, "http://api.hymnapp.example/api/log/log.php");
            put(UrlKey.COMMON_UPDATE, "http://api.hymnapp.example/api/common/update.php");
            put(UrlKey.COMMON_DOWNLOAD_AUTH, "http://api.hymnapp.example/api/common/download_auth.php");
            put(UrlKey.COMMON_NOTIFY, "http://api.hymnapp.example/notify/index.php");
            put(UrlKey.COMMON_INVITE, "http://api.hymnapp.example/api/web/others/freead/myinvite.php");
            put(UrlKey.COMMON_UPLOAD_BANZOU, "http://api.hymnapp.example/api/web/report/upbanzou.php");
            put(UrlKey.COMMON_PROPERTY, "http://api.hymnapp.example/api/common/property.php");
            put(UrlKey.COMMON_EVENTS, "http://api.hymnapp.example/api/common/events.php");
            put(UrlKey.COMMON_AD, "http://api.hymnapp.example/api/common/ad.php");

            // Every hot-list default is its own script with no query string.
            put(UrlKey.HOT_HOT_POSTOR_VIDEO, "http://api.hymnapp.example/api/hot/hot_postor_video.php");
            put(UrlKey.HOT_HOT_ALBUM_CATEGORY, "http://api.hymnapp.example/api/hot/hot_album_category.php");
            put(UrlKey.HOT_HOT_BANZOU, "http://api.hymnapp.example/api/hot/hot_banzou.php");
            put(UrlKey.HOT_HOT_POSTOR_AUDIO, "http://api.hymnapp.example/api/hot/hot_postor_audio.php");
            // The key says postor but the default script name says pastor, so a search for one
            // spelling will not find the other.
            put(UrlKey.HOT_HOT_POSTOR, "http://api.hymnapp.example/api/hot/hot_pastor.php");
            put(UrlKey.HOT_HOT_AUDIO_SERMON, "http://api.hymnapp.example/api/hot/hot_audio_sermon.php");
            put(UrlKey.HOT_CATEGORY_ALBUMS, "http://api.hymnapp.example/api/hot/category_albums.php");
            put(UrlKey.HOT_HOT_VIDEO_SERMON, "http://api.hymnapp.example/api/hot/hot_video_sermon.php");
            put(UrlKey.HOT_MORE_ALBUM, "http://api.hymnapp.example/api/hot/more_albums.php");
            put(UrlKey.HOT_HOT_ALBUM, "http://api.hymnapp.example/api/hot/hot_albums.php");
            put(UrlKey.HOT_HOT_SONG, "http://api.hymnapp.example/api/hot/hot_songs.php");

            // Relation actions (follow show, follow new, follow short, relations, follow del,
            // fans, follow) all go through one relation script selected by cmd.
            put(UrlKey.USER_SEARCH, "http://api.hymnapp.example/api/user/search.php");
            // Register and modify share one script, told apart by cmd.
            put(UrlKey.USER_REGISTER, "http://api.hymnapp.example/api/public/register.php?cmd=register");
            put(UrlKey.USER_RELATIONSHIP, "http://api.hymnapp.example/api/user/relation.php?cmd=followshow");
            put(UrlKey.USER_MODIFYFACE, "http://api.hymnapp.example/userface/imgmodify.php?type=face");
            put(UrlKey.USER_FOLLOWNEW, "http://api.hymnapp.example/api/user/relation.php?cmd=follownew");
            put(UrlKey.USER_FOCUSFRIEND, "http://api.hymnapp.example/api/user/relation.php?cmd=followshort");
            put(UrlKey.USER_MODIFY, "http://api.hymnapp.example/api/public/register.php?cmd=modify");
            put(UrlKey.USER_RELATIONS, "http://api.hymnapp.example/api/user/relation.php?cmd=relations");
            put(UrlKey.USER_FOLLOWDEL, "http://api.hymnapp.example/api/user/relation.php?cmd=followdel");
            put(UrlKey.USER_NEW_USERBANZOU, "http://api.hymnapp.example/api/banzou/detail.php?type=userbanzou");
            put(UrlKey.USER_FANS, "http://api.hymnapp.example/api/user/relation.php?cmd=fans");
            // The SMS code and SMS validation entries share one script and differ only by cmd.
            put(UrlKey.USER_SMSCODE, "http://api.hymnapp.example/api/secret/sig.php?cmd=smscode");
            put(UrlKey.USER_USERBANZOU, "http://api.hymnapp.example/api/banzou/detail.php?type=user");
            put(UrlKey.USER_USERINFO, "http://api.hymnapp.example/api/user/userinfo.php?cmd=simpleinfo");
            put(UrlKey.USER_PRIVILEGE, "http://api.hymnapp.example/api/user/privileges.php");
            put(UrlKey.USER_FOLLOW, "http://api.hymnapp.example/api/user/relation.php?cmd=follow");
            put(UrlKey.USER_LOGIN, "http://api.hymnapp.example/api/user/logout.php?cmd=login");
            put(UrlKey.USER_REGISTERPHONE, "http://api.hymnapp.example/api/public/register_phone.php?cmd=register");
            put(UrlKey.USER_VALIDATESMS, "http://api.hymnapp.example/api/secret/sig.php?cmd=validatesms");

            // Mirrors the SONGTOPIC_ defaults with the same cmd values on the sermontopic path.
            put(UrlKey.SERMONTOPIC_LIKE, "http://api.hymnapp.example/api/sermontopic/topic.php?cmd=like");
            put(UrlKey.SERMONTOPIC_POST_REPLY, "http://api.hymnapp.example/api/sermontopic/topicinfo.php?cmd=post_reply");
            put(UrlKey.SERMONTOPIC_SONG_TOPICS, "http://api.hymnapp.example/api/sermontopic/topicinfo.php?cmd=song_topic");
            put(UrlKey.SERMONTOPIC_DEL, "http://api.hymnapp.example/api/sermontopic/topic.php?cmd=del");
            put(UrlKey.SERMONTOPIC_NEW_COMMENT, "http://api.hymnapp.example/api/sermontopic/topic.php?cmd=new");
            put(UrlKey.SERMONTOPIC_USER_REPLY, "http://api.hymnapp.example/api/sermontopic/topicinfo.php?cmd=user_reply");

            // The iap script handles check, product and send, and the trade script handles money,
            // pay and user order, each chosen by cmd.
            put(UrlKey.PAY_IAP_CHECK, "https://pay.hymnapp.example/api/pay/iap.php?cmd=check");
            put(UrlKey.PAY_ANDROID_PRODUCTS, "https://pay.hymnapp.example/api/pay/trade.php?cmd=get_trade_money");
            put(UrlKey.PAY_CREATE_ORDER, "https://pay.hymnapp.example/api/pay/trade.php?cmd=pay");
            put(UrlKey.PAY_USER_ORDER, "https://pay.hymnapp.example/api/pay/trade.php?cmd=get_user_order");
            put(UrlKey.PAY_IAP_PRODUCTS, "https://pay.hymnapp.example/api/pay/iap.php?cmd=product");
            put(UrlKey.PAY_IAP_SEND, "https://pay.hymnapp.example/api/pay/iap.php?cmd=send");

            // Every song list action is the same script with a distinct cmd value, so adding an
            // action here needs only a new cmd.
            put(UrlKey.SONGLIST_SONGLIST_DETAIL, "http://api.hymnapp.example/api/song/songlist.php?cmd=detail");
            put(UrlKey.SONGLIST_ADD_SONGLIST, "http://api.hymnapp.example/api/song/songlist.php?cmd=add");
            put(UrlKey.SONGLIST_DELETE_SONGLIST, "http://api.hymnapp.example/api/song/songlist.php?cmd=del");
            put(UrlKey.SONGLIST_GET_FAVORITE, "http://api.hymnapp.example/api/song/songlist.php?cmd=get_favorite");
            put(UrlKey.SONGLIST_GET_SONGLIST, "http://api.hymnapp.example/api/song/songlist.php?cmd=get");
            put(UrlKey.SONGLIST_UPDATE_SONGLIST, "http://api.hymnapp.example/api/song/songlist.php?cmd=update");
            put(UrlKey.SONGLIST_FAVORITE_DETAIL, "http://api.hymnapp.example/api/song/songlist.php?cmd=favorite_detail");
            put(UrlKey.SONGLIST_SET_FAVORITE, "http://api.hymnapp.example/api/song/songlist.php?cmd=set_favorite");
        }
    };


}
