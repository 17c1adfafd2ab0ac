/*
 * Gson builds these types from reply JSON by field name, so each field name is a wire name.
 * Renaming one leaves it at its default (0, false or null) unless @SerializedName keeps the old
 * name. Each Resp subclass fixes the result type for one call, which lets Gson resolve Resp's T
 * from the declared superclass. Page types such as UserPage, AlbumPage and TopicPage are shared by
 * several calls, so a change to one affects all of them.
 */
package com.gallavia.base.net.resp;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KAlbumCategory;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KEvent;
import com.gallavia.base.bean.KOrder;
import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replies of ApiService, one nested type per call. Each is a BaseResp (code and errmsg), and
 * most carry their payload under "result" through Resp; the field names are the JSON names.
 */
public class RespBody {

    /**
     * Every counter is an int that Gson leaves at 0 when its member is missing, so a missing count
     * reads the same as zero.
     */
    public static class CheckNotify extends Resp<CheckNotify.Result> {

        public static class Result {
            private int interval;
            private int friend_topic;
            private int reply;
            private int song_reply;
            private int fans;
            private int postor_friend_topic;
            private int postor_reply;
            private int invite;

            public int getInterval() {
                return interval;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }

            public int getFriend_topic() {
                return friend_topic;
            }

            public void setFriend_topic(int friend_topic) {
                this.friend_topic = friend_topic;
            }

            public int getReply() {
                return reply;
            }

            public void setReply(int reply) {
                this.reply = reply;
            }

            public int getSong_reply() {
                return song_reply;
            }

            public void setSong_reply(int song_reply) {
                this.song_reply = song_reply;
            }

            public int getFans() {
                return fans;
            }

            public void setFans(int fans) {
                this.fans = fans;
            }

            public int getPostor_friend_topic() {
                return postor_friend_topic;
            }

            public void setPostor_friend_topic(int postor_friend_topic) {
                this.postor_friend_topic = postor_friend_topic;
            }

            public int getPostor_reply() {
                return postor_reply;
            }

            public void setPostor_reply(int postor_reply) {
                this.postor_reply = postor_reply;
            }

            public int getInvite() {
                return invite;
            }

            public void setInvite(int invite) {
                this.invite = invite;
            }
        }
    }

    /**
     * Shares UserPage with HotSermonPostor and SearchUser, all under result.
     */
    public static class QueryFansOrFollowing extends Resp<UserPage> {
    }

    /**
     * A page of users, as the user lists (fans, follows, search, pastors) read it.
     */
    public static class UserPage {
        private int page;
        /**
         * An int that is 0 when absent; OrderList.Result and TopicPage carry a member of the same
         * name and type.
         */
        private int page_next;
        private List<KUser> users;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPage_next() {
            return page_next;
        }

        public void setPage_next(int page_next) {
            this.page_next = page_next;
        }

        public List<KUser> getUsers() {
            return users;
        }

        public void setUsers(List<KUser> users) {
            this.users = users;
        }
    }

    /**
     * Extends BaseResp directly, so events is read as a top-level member beside code, not under
     * result.
     */
    public static class Events extends BaseResp {
        private List<KEvent> events;

        public List<KEvent> getEvents() {
            return events;
        }

        public void setEvents(List<KEvent> events) {
            this.events = events;
        }
    }

    public static class CreateSongSheet extends Resp<CreateSongSheet.Result> {

        public static class Result {
            /**
             * A String; Gson's String reader also accepts a JSON number here, so a numeric id
             * still parses.
             */
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }

    public static class QueryRelationShip extends Resp<QueryRelationShip.Result> {

        public static class Result {
            /**
             * The relation sits one level down, at result.source.
             */
            private Relation source;

            public Relation getSource() {
                return source;
            }

            public void setSource(Relation source) {
                this.source = source;
            }
        }

        /**
         * How the signed-in user stands to the target user.
         */
        public static class Relation {
            /**
             * Both flags are false when absent, so a reply without them reads as no relation
             * either way.
             */
            private boolean following;
            private boolean followed_by;

            public boolean isFollowing() {
                return following;
            }

            public void setFollowing(boolean following) {
                this.following = following;
            }

            public boolean isFollowed_by() {
                return followed_by;
            }

            public void setFollowed_by(boolean followed_by) {
                this.followed_by = followed_by;
            }
        }
    }

    /**
     * The whole sheet arrives as a KSongSheet under result.
     */
    public static class QuerySongSheetDetail extends Resp<KSongSheet> {
    }

    public static class UpdateSongSheet extends BaseResp {
    }

    /**
     * A success code does not mean every pay field was sent; isParamOk on the result checks that
     * before paying.
     */
    public static class CreateOrder extends Resp<WXPayParams> {
    }

    /**
     * Declares no payload, so Gson drops any other members of the reply and only code and errmsg
     * come through, as with HotSongs, UpdateSongSheet, QuerySongSheetList, QueryTopicInfo and
     * CheckUpdate.
     */
    public static class HotAlbums extends BaseResp {
    }

    /**
     * A page of hymn albums.
     */
    public static class AlbumPage {
        /**
         * Null, not empty, when the member is absent.
         */
        private List<KAlbum> albums;

        public List<KAlbum> getAlbums() {
            return albums;
        }

        public void setAlbums(List<KAlbum> albums) {
            this.albums = albums;
        }
    }

    /**
     * Paged like UserPage but with its own nested Result, so changing one does not change the
     * other.
     */
    public static class OrderList extends Resp<OrderList.Result> {

        public static class Result {
            private int page;
            private int page_next;
            private List<KOrder> orders;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getPage_next() {
                return page_next;
            }

            public void setPage_next(int page_next) {
                this.page_next = page_next;
            }

            public List<KOrder> getOrders() {
                return orders;
            }

            public void setOrders(List<KOrder> orders) {
                this.orders = orders;
            }
        }
    }

    /**
     * HotAlbumsCategory and HotAlbumsMore read AlbumPage under result, while SearchAlbum reads the
     * same type under a top-level album member.
     */
    public static class HotAlbumsCategory extends Resp<AlbumPage> {
    }

    public static class HotAlbumsMore extends Resp<AlbumPage> {
    }

    public static class HotBanZou extends Resp<BanZouPage> {
    }

    /**
     * A page of accompaniments.
     */
    public static class BanZouPage {
        /**
         * Named songs on the wire although it holds KBanZou items.
         */
        private List<KBanZou> songs;

        public List<KBanZou> getSongs() {
            return songs;
        }

        public void setSongs(List<KBanZou> songs) {
            this.songs = songs;
        }
    }

    public static class HotSongs extends BaseResp {
    }

    /**
     * A page of songs.
     */
    public static class SongPage {
        private List<KSong> songs;

        public List<KSong> getSongs() {
            return songs;
        }

        public void setSongs(List<KSong> songs) {
            this.songs = songs;
        }
    }

    public static class HotSermonPostor extends Resp<UserPage> {
    }

    /**
     * The result is a JSON array; the type argument here is what lets Gson build KAlbumCategory
     * items instead of untyped maps.
     */
    public static class QueryHotAlbumCategory extends Resp<List<KAlbumCategory>> {
    }

    /**
     * Returns the created comment as a KSongComment, ready to be parcelled to another screen.
     */
    public static class SendNewComment extends Resp<KSongComment> {
    }

    /**
     * Returns the new KComment, while TopicReplyOrForward returns no payload at all.
     */
    public static class SermonTopicReplyOrForward extends Resp<KComment> {
    }

    public static class TopicReplyOrForward extends BaseResp {
    }

    public static class ChangeCover extends BaseResp {
    }

    /**
     * Returns the updated KUser under result; ModifyFace and ChangeCover return only code and
     * errmsg.
     */
    public static class ModifyUser extends Resp<KUser> {
    }

    public static class ModifyFace extends BaseResp {
    }

    /**
     * Albums are nested twice: result.album.albums.
     */
    public static class SearchSermonAlbum extends Resp<SearchSermonAlbum.Result> {

        public static class Result {
            private TopicAlbumPage album;

            public TopicAlbumPage getAlbum() {
                return album;
            }

            public void setAlbum(TopicAlbumPage album) {
                this.album = album;
            }
        }
    }

    /**
     * A page of sermon albums.
     */
    public static class TopicAlbumPage {
        private List<KTopicAlbum> albums;

        public List<KTopicAlbum> getAlbums() {
            return albums;
        }

        public void setAlbums(List<KTopicAlbum> albums) {
            this.albums = albums;
        }
    }

    /**
     * Not a Resp, so the path is album.albums straight from the top level.
     */
    public static class SearchAlbum extends BaseResp {
        private AlbumPage album;

        public AlbumPage getAlbum() {
            return album;
        }

        public void setAlbum(AlbumPage album) {
            this.album = album;
        }
    }

    public static class SearchBanZou extends BaseResp {
        /**
         * The member is the singular song, holding a BanZouPage whose list is songs, so the path
         * is song.songs.
         */
        private BanZouPage song;

        public BanZouPage getSong() {
            return song;
        }

        public void setSong(BanZouPage song) {
            this.song = song;
        }
    }

    public static class SearchSong extends BaseResp {
        /**
         * Same song.songs path as SearchBanZou, but the list holds KSong.
         */
        private SongPage song;

        public SongPage getSong() {
            return song;
        }

        public void setSong(SongPage song) {
            this.song = song;
        }
    }

    public static class SearchUser extends Resp<UserPage> {
    }

    public static class SongSearchSuggestion extends BaseResp {
        private Suggestions suggestions;

        public Suggestions getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(Suggestions suggestions) {
            this.suggestions = suggestions;
        }
    }

    public static class Suggestions {
        /**
         * Null when the member is absent and an empty array for []; callers must tell the two
         * apart.
         */
        private String[] keywords;

        public String[] getKeywords() {
            return keywords;
        }

        public void setKeywords(String[] keywords) {
            this.keywords = keywords;
        }
    }

    /**
     * The song itself is the result, with no wrapper object.
     */
    public static class SongDetial extends Resp<KSong> {
    }

    public static class AlbumDetail extends Resp<AlbumDetail.Result> {

        public static class Result {
            private String name;
            private String cover;
            private String description;
            private String singer;
            /**
             * Read as sent, not counted from songs, so it can differ from songs.size().
             */
            private int total;
            private List<KSong> songs;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getSinger() {
                return singer;
            }

            public void setSinger(String singer) {
                this.singer = singer;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<KSong> getSongs() {
                return songs;
            }

            public void setSongs(List<KSong> songs) {
                this.songs = songs;
            }
        }
    }

    /**
     * The accompaniment sits at result.banzou, whereas BanZouDetial puts the KBanZou directly
     * under result.
     */
    public static class SongBanZouDetial extends Resp<SongBanZouDetial.Result> {

        public static class Result {
            private KBanZou banzou;

            public KBanZou getBanzou() {
                return banzou;
            }

            public void setBanzou(KBanZou banzou) {
                this.banzou = banzou;
            }
        }
    }

    public static class BanZouDetial extends Resp<KBanZou> {
    }

    /**
     * The album's songs string and topics list arrive as the server sends them; updateSongsData is
     * not run here.
     */
    public static class SermonSetDetial extends Resp<KTopicAlbum> {
    }

    /**
     * The endpoint config: sections of entries, which UrlManager flattens to section + "_" + entry.
     */
    public static class UrlConfig extends BaseResp {
        private String tag;
        /**
         * Example: {"s":{"e":"v"}} gives content.get("s").get("e") equal to "v". A section with no
         * entries comes through as an empty inner map.
         */
        private HashMap<String,HashMap<String,String>> content;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public HashMap<String,HashMap<String,String>> getContent() {
            return content;
        }

        public void setContent(HashMap<String,HashMap<String,String>> content) {
            this.content = content;
        }
    }

    public static class GetPrivilege extends Resp<GetPrivilege.Result> {

        public static class Result {
            /**
             * Kept as the raw string; no date parsing happens here. vip_days is 0 when absent.
             */
            private String vip_endtime;
            private int vip_days;

            public String getVip_endtime() {
                return vip_endtime;
            }

            public void setVip_endtime(String vip_endtime) {
                this.vip_endtime = vip_endtime;
            }

            public int getVip_days() {
                return vip_days;
            }

            public void setVip_days(int vip_days) {
                this.vip_days = vip_days;
            }
        }
    }

    public static class Property extends Resp<Property.Result> {

        public static class Result {
            private Ad ad;
            /**
             * Keyed by the member names of the codes object; each value is parsed as an AdCode.
             */
            private Map<String,AdCode> codes;

            public Ad getAd() {
                return ad;
            }

            public void setAd(Ad ad) {
                this.ad = ad;
            }

            public Map<String,AdCode> getCodes() {
                return codes;
            }

            public void setCodes(Map<String,AdCode> codes) {
                this.codes = codes;
            }
        }
    }

    public static class TradeResp extends Resp<TradeResp.Result> {

        public static class Result {
            /**
             * Four separate lists, each null when its member is absent; custom is likewise null if
             * missing.
             */
            private List<KShopItem> vip;
            private List<KShopItem> autorenew_vip;
            private List<KShopItem> donate;
            private List<KShopItem> autorenew_donate;
            private Custom custom;

            public List<KShopItem> getVip() {
                return vip;
            }

            public void setVip(List<KShopItem> vip) {
                this.vip = vip;
            }

            public List<KShopItem> getAutorenew_vip() {
                return autorenew_vip;
            }

            public void setAutorenew_vip(List<KShopItem> autorenew_vip) {
                this.autorenew_vip = autorenew_vip;
            }

            public List<KShopItem> getDonate() {
                return donate;
            }

            public void setDonate(List<KShopItem> donate) {
                this.donate = donate;
            }

            public List<KShopItem> getAutorenew_donate() {
                return autorenew_donate;
            }

            public void setAutorenew_donate(List<KShopItem> autorenew_donate) {
                this.autorenew_donate = autorenew_donate;
            }

            public Custom getCustom() {
                return custom;
            }

            public void setCustom(Custom custom) {
                this.custom = custom;
            }

            /**
             * The free-amount donation: limits in yuan and the QR code page for large amounts.
             */
            public static class Custom {
                private int adfree_limit;
                private int custom_limit;
                private String wxpay_url;

                public int getAdfree_limit() {
                    return adfree_limit;
                }

                public void setAdfree_limit(int adfree_limit) {
                    this.adfree_limit = adfree_limit;
                }

                public int getCustom_limit() {
                    return custom_limit;
                }

                public void setCustom_limit(int custom_limit) {
                    this.custom_limit = custom_limit;
                }

                public String getWxpay_url() {
                    return wxpay_url;
                }

                public void setWxpay_url(String wxpay_url) {
                    this.wxpay_url = wxpay_url;
                }
            }
        }
    }

    public static class QueryPostReply extends Resp<QueryPostReply.Result> {

        public static class Result {
            /**
             * post is a single comment and posts a list, both KSongComment; total is read as sent.
             */
            private int total;
            private KSongComment post;
            private List<KSongComment> posts;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public KSongComment getPost() {
                return post;
            }

            public void setPost(KSongComment post) {
                this.post = post;
            }

            public List<KSongComment> getPosts() {
                return posts;
            }

            public void setPosts(List<KSongComment> posts) {
                this.posts = posts;
            }
        }
    }

    public static class SongUpload extends Resp<SongUpload.Result> {

        public static class Result {
            private int block_size;
            private String content;
            /**
             * A String here, while KSongComment holds its tid as a long.
             */
            private String tid;
            private String bank;

            public int getBlock_size() {
                return block_size;
            }

            public void setBlock_size(int block_size) {
                this.block_size = block_size;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTid() {
                return tid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public String getBank() {
                return bank;
            }

            public void setBank(String bank) {
                this.bank = bank;
            }
        }
    }

    /**
     * The topic is the result itself, as QueryUser's result is the KUser itself.
     */
    public static class QueryTopic extends Resp<KTopic> {
    }

    public static class QueryUser extends Resp<KUser> {
    }

    public static class QueryTimelineTopics extends Resp<TopicPage> {
    }

    /**
     * A run of topics; max_tid is the newest tid in it.
     */
    public static class TopicPage {
        private int total;
        private int page_next;
        /**
         * A String, unlike the int counters beside it.
         */
        private String max_tid;
        private List<KTopic> topics;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPage_next() {
            return page_next;
        }

        public void setPage_next(int page_next) {
            this.page_next = page_next;
        }

        public String getMax_tid() {
            return max_tid;
        }

        public void setMax_tid(String max_tid) {
            this.max_tid = max_tid;
        }

        public List<KTopic> getTopics() {
            return topics;
        }

        public void setTopics(List<KTopic> topics) {
            this.topics = topics;
        }
    }

    /**
     * Shares TopicPage with QueryTimelineTopics, QueryBanZouTopic and GetHotSermon.
     */
    public static class QueryUserTopic extends Resp<TopicPage> {
    }

    public static class QuerySongSheetList extends BaseResp {
    }

    public static class QuerySongUserReply extends Resp<QuerySongUserReply.Result> {

        public static class Result {
            /**
             * Null when absent; there is no total member to page by.
             */
            private List<KSongComment> posts;

            public List<KSongComment> getPosts() {
                return posts;
            }

            public void setPosts(List<KSongComment> posts) {
                this.posts = posts;
            }
        }
    }

    public static class QuerySongComment extends Resp<QuerySongComment.Result> {

        public static class Result {
            private int total;
            /**
             * top and posts are separate lists read as sent, and total is not derived from either.
             */
            private List<KSongComment> top;
            private List<KSongComment> posts;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<KSongComment> getTop() {
                return top;
            }

            public void setTop(List<KSongComment> top) {
                this.top = top;
            }

            public List<KSongComment> getPosts() {
                return posts;
            }

            public void setPosts(List<KSongComment> posts) {
                this.posts = posts;
            }
        }
    }

    /**
     * Same shape as GetMyTopicAlbum: a bare JSON array of KTopicAlbum under result.
     */
    public static class QueryUserTopicAlbum extends Resp<List<KTopicAlbum>> {
    }

    public static class QueryTopicInfo extends BaseResp {
    }

    public static class QueryTopicComments extends Resp<QueryTopicComments.Result> {

        public static class Result {
            private int total;
            /**
             * Holds KComment, not the KSongComment that the song comment replies use.
             */
            private List<KComment> comments;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<KComment> getComments() {
                return comments;
            }

            public void setComments(List<KComment> comments) {
                this.comments = comments;
            }
        }
    }

    public static class GetLoginCode extends Resp<GetLoginCode.Result> {

        public static class Result {
            /**
             * Read as a string under result.login_code.
             */
            private String login_code;

            public String getLogin_code() {
                return login_code;
            }

            public void setLogin_code(String login_code) {
                this.login_code = login_code;
            }
        }
    }

    /**
     * The signed-in user, with New set for a first login and the session sig.
     */
    public static class Login extends Resp<KUser> {
        /**
         * Capitalised because the JSON member is "New". It is an int, 0 when absent; sig is read
         * beside result, not inside it.
         */
        private int New;
        private String sig;

        public int getNew() {
            return New;
        }

        public void setNew(int New) {
            this.New = New;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }

    public static class GetMyTopicAlbum extends Resp<List<KTopicAlbum>> {
    }

    /**
     * No payload; success is judged by code alone.
     */
    public static class TopicAlbumAddResult extends BaseResp {
    }

    public static class QueryBanZouTopic extends Resp<TopicPage> {
    }

    public static class CheckUpdate extends BaseResp {
    }

    /**
     * The result is a bare array of KBanZou, not a BanZouPage.
     */
    public static class MyBanZou extends Resp<List<KBanZou>> {
    }

    /**
     * Reuses TopicPage, so max_tid and page_next come with it.
     */
    public static class GetHotSermon extends Resp<TopicPage> {
    }
}
