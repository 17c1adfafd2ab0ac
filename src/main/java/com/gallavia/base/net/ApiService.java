/*
 * Declares the HTTP endpoints the app calls through Retrofit. Every method takes the full request
 * address as its first argument through @Url, and UrlManager calls getConfig to fetch its address
 * table. Each method's annotations choose how its values travel: @FormUrlEncoded puts @Field
 * values in a form body, @Multipart sends each @Part as a separate body part, and @Query values
 * are appended to the address in every case. Most calls return an Rx Observable, so nothing is
 * sent until it is subscribed. The two methods that return Call leave running the request to the
 * caller. On most authenticated calls sig rides in the body, while ids and paging stay in the
 * query string.
 */
package com.gallavia.base.net;

import com.gallavia.base.bean.KBibleVolume;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit turns each method here into a request when the interface is built. The Observable
 * return types need an Rx call adapter, and each RespBody type needs a converter that can build it
 * from the response. A method that no registered adapter or converter can handle fails when it is
 * first invoked.
 */
public interface ApiService {

    //检查通知
    @FormUrlEncoded
    @POST
    Observable<RespBody.CheckNotify> checkNotify(@Url String url, @Query("fri_tid") String fri_tid,
                                                 @Query("postor_fri_tid") String postor_fri_tid,
                                                 @Field("sig") String sig);

    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryFansOrFollowing> queryFansOrFollowing(@Url String url, @Query("uid") String uid, @Query("page") int page,
                                                                   @Query("count") int count, @Field("sig") String sig);

    //下载歌曲或者布道文件
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadContent(@Url String url);

    /**
     * Plain GET in which everything is encoded in the caller's address. The whole body is
     * converted to RespBody.Events before anything is emitted.
     */
    @GET
    Observable<RespBody.Events> getEvents(@Url String url);

    //获取圣经数据
    @GET
    Observable<List<KBibleVolume>> getBibleValumes(@Url String url);

    /**
     * mid is appended to whatever query string the given address already has. Retrofit does not
     * merge keys, so an address that already contains mid carries it twice.
     */
    @GET
    Observable<KBibleVolume> getBibleChapters(@Url String url, @Query("mid") String mid);

    @GET
    Observable<ResponseBody> getBibleCapterData(@Url String url);

    //创建歌单
    @Multipart
    @POST
    Observable<RespBody.CreateSongSheet> createSongSheet(@Url String url,
                                                         @Part("sig") RequestBody sig,
                                                         @Part("songlist_name") RequestBody songlist_name,
                                                         @Part("songlist_desc") RequestBody songlist_desc,
                                                         @Part("songlist") RequestBody songlist,
                                                         @Part MultipartBody.Part cover
    );

    /**
     * target_id goes in the query string and sig in the form body.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryRelationShip> queryRelationShip(@Url String url, @Query("target_id") String target_id, @Field("sig") String sig);

    /**
     * Shares its response type with querySongSheetDetail but sends no sheet id. Only the address
     * and the signed sig identify the request.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongSheetDetail> queryFavoriteSheetDetail(@Url String url, @Field("sig") String sig);

    /**
     * A POST with no body annotations, so Retrofit sends an empty body. songlist_id is carried
     * only in the query string, and no sig is sent.
     */
    @POST
    Observable<RespBody.QuerySongSheetDetail> querySongSheetDetail(@Url String url, @Query("songlist_id") String songlist_id);

    /**
     * The whole songlist is one form field, so the caller must serialize the list into a single
     * string first. Retrofit leaves a null field out of the body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> updateFavoriteSheet(@Url String url, @Field("sig") String sig,
                                             @Field("songlist") String songlist);

    /**
     * Same named parts as updateSongSheetWithIcon minus the cover. Each RequestBody is sent under
     * the name in its annotation, with the content type the caller gave it when creating it.
     */
    @Multipart
    @POST
    Observable<RespBody.UpdateSongSheet> updateSongSheetWithoutIcon(@Url String url,
                                                                    @Part("sig") RequestBody sig,
                                                                    @Part("songlist_id") RequestBody songlist_id,
                                                                    @Part("songlist_name") RequestBody songlist_name,
                                                                    @Part("songlist_desc") RequestBody songlist_desc,
                                                                    @Part("songlist") RequestBody songlist
    );

    @Multipart
    @POST
    Observable<RespBody.UpdateSongSheet> updateSongSheetWithIcon(@Url String url,
                                                                 @Part("sig") RequestBody sig,
                                                                 @Part("songlist_id") RequestBody songlist_id,
                                                                 @Part("songlist_name") RequestBody songlist_name,
                                                                 @Part("songlist_desc") RequestBody songlist_desc,
                                                                 @Part("songlist") RequestBody songlist,
                                                                 @Part MultipartBody.Part cover
    );

    /**
     * Form-encoded update with no file. The argument order here is sig, name, id, unlike the
     * multipart versions, which take the id before the name. Positional callers must follow this
     * order or the name and id swap.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.UpdateSongSheet> updateSongSheet(@Url String url, @Field("sig") String sig,
                                                         @Field("songlist_name") String songlist_name,
                                                         @Field("songlist_id") String songlist_id,
                                                         @Field("songlist_desc") String songlist_desc,
                                                         @Field("songlist") String songlist);

    //创建订单
    @FormUrlEncoded
    @POST
    Observable<RespBody.CreateOrder> createOrder(@Url String url, @Field("sig") String sig,
                                                 @Query("type") String type,
                                                 @Query("product_id") String product_id,
                                                 @Query("amount") String amount);

    //反馈
    @POST
    Observable<BaseResp> feedback(@Url String url, @Query("mid") String base64Data);

    //获取首页热门
    @POST
    Observable<RespBody.HotAlbums> hotAlbum(@Url String url, @Query("type") String type);

    //获取我的购买记录
    @FormUrlEncoded
    @POST
    Observable<RespBody.OrderList> historyOrderList(@Url String url, @Query("page") int page, @Field("sig") String sig);


    /**
     * type and page both go in the query string, and the POST carries an empty body.
     */
    @POST
    Observable<RespBody.HotAlbumsCategory> hotAlbumCategory(@Url String url, @Query("type") String type, @Query("page") int page);

    /**
     * page and count are ints, so both always appear in the query string with each call.
     */
    @POST
    Observable<RespBody.HotAlbumsMore> hotAlbumMore(@Url String url, @Query("page") int page, @Query("count") int count);

    /**
     * Same page and count pair as hotAlbumMore, converted into RespBody.HotBanZou instead.
     */
    @POST
    Observable<RespBody.HotBanZou> hotBanZou(@Url String url, @Query("page") int page, @Query("count") int count);

    /**
     * Same paging layout as hotAlbumMore and hotBanZou, converted into RespBody.HotSongs.
     */
    @POST
    Observable<RespBody.HotSongs> hotSong(@Url String url, @Query("page") int page, @Query("count") int count);

    /**
     * Sends only page, with no count parameter.
     */
    @POST
    Observable<RespBody.HotSermonPostor> hotSermonPostor(@Url String url, @Query("page") int page);

    //热门布道
    @POST
    Observable<RespBody.GetHotSermon> getHotSermon(@Url String url, @Query("page") int page);

    //热门专辑的分类
    @GET
    Observable<RespBody.QueryHotAlbumCategory> queryHotAlbumCategory(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<RespBody.SendNewComment> sendNewComment(@Url String url, @Field("sig") String sig, @Field("content") String content
            , @Field("sid") String sid, @Field("totid") String totid);

    /**
     * The reply content travels in the query string, not the body, so Retrofit percent-encodes it
     * into the address, and its length adds to the URL. Only sig is a form field.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SermonTopicReplyOrForward> sermonTopicReplyOrForward(@Url String url,
                                                                             @Query("totid") String totid,
                                                                             @Query("touid") String touid,
                                                                             @Query("content") String content,
                                                                             @Field("sig") String sig
    );

    /**
     * Same request layout as sermonTopicReplyOrForward. Only the response type the body is
     * converted into differs.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.TopicReplyOrForward> topicReplyOrForward(@Url String url,
                                                                 @Query("totid") String totid,
                                                                 @Query("touid") String touid,
                                                                 @Query("content") String content,
                                                                 @Field("sig") String sig
    );

    //关注、取消关注
    @FormUrlEncoded
    @POST
    Observable<BaseResp> followAndUnFollowUser(@Url String url, @Query("uid") String uid, @Field("sig") String token);

    //删除、私有化
    @FormUrlEncoded
    @POST
    Observable<BaseResp> setPrivateOrPublic(@Url String url, @Query("fcid") String fcid, @Field("sig") String sig);

    /**
     * songs is one form field, so the caller must already have encoded the song list into a single
     * string. aid and sig sit beside it in the body.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> updateTopicAlbumSongs(@Url String url, @Field("sig") String sig,
                                               @Field("aid") String aid,
                                               @Field("songs") String songs
    );

    //上传封面和内容
    @Multipart
    @POST
    Observable<BaseResp> addCoverAndOther(@Url String url, @Query("fcid") String fcid,
                                          @Part("sig") RequestBody sig,
                                          @Part() MultipartBody.Part topic_cover,
                                          @Part() MultipartBody.Part topic_cover_small,
                                          @Part() MultipartBody.Part topic_cover_middle
    );

    //只修改封面
    @Multipart
    @POST
    Observable<RespBody.ChangeCover> changeCover(@Url String url, @Query("fcid") String fcid,
                                                 @Part("sig") RequestBody sig,
                                                 @Part() MultipartBody.Part file);


    //更改账号信息
    @FormUrlEncoded
    @POST
    Observable<RespBody.ModifyUser> modifyUser(@Url String url, @Field("sig") String sig, @Query("nickname") String nickname,
                                               @Query("signature") String signature,
                                               @Query("gender") String gender);

    /**
     * sig is a named text part, and the avatar is a self-describing MultipartBody.Part. If
     * avatar_file is null, Retrofit skips that part and only sig is sent.
     */
    @Multipart
    @POST
    Observable<RespBody.ModifyFace> modifyFace(@Url String url, @Part("sig") RequestBody sig, @Part MultipartBody.Part avatar_file);

    //发送歌曲反馈
    @FormUrlEncoded
    @POST
    Observable<BaseResp> sendBanZouFeedback(@Url String url, @Query("uid") String uid, @Field("sig") String sig,
                                             @Field("song") String song, @Field("singer") String singer,
                                             @Field("other") String other);

    /**
     * Paging uses the key pn rather than page, and unlike the other search calls no count is sent.
     */
    @POST
    Observable<RespBody.SearchSermonAlbum> searchSermonAlbum(@Url String url, @Query("query") String query, @Query("pn") int pn);

    /**
     * query, pn and count all go in the query string. pn and count are ints, so they are always
     * present.
     */
    @POST
    Observable<RespBody.SearchAlbum> searchAlbum(@Url String url, @Query("query") String query, @Query("pn") int pn, @Query("count") int count);

    /**
     * Same query, pn and count layout as searchAlbum, converted into RespBody.SearchBanZou.
     */
    @POST
    Observable<RespBody.SearchBanZou> searchBanZou(@Url String url, @Query("query") String query, @Query("pn") int pn, @Query("count") int count);

    /**
     * Same query, pn and count layout as searchAlbum, converted into RespBody.SearchSong.
     */
    @POST
    Observable<RespBody.SearchSong> searchSong(@Url String url, @Query("query") String query, @Query("pn") int pn, @Query("count") int count);

    /**
     * The Java parameter is named pn, but it is sent under the key page, and the search text goes
     * under keyword rather than query.
     */
    @POST
    Observable<RespBody.SearchUser> searchUser(@Url String url, @Query("keyword") String keyword, @Query("page") int pn, @Query("count") int count);

    /**
     * Sends only query, with no paging values.
     */
    @POST
    Observable<RespBody.SongSearchSuggestion> songSearchSuggestion(@Url String url, @Query("query") String query);

    /**
     * Whatever the Java name says, the argument called uid is sent under the key mid.
     */
    @POST
    Observable<RespBody.SongDetial> songDetial(@Url String url, @Query("mid") String uid);

    /**
     * Same mid lookup as albumDetail but with no page or count parameters in the query string.
     */
    @POST
    Observable<RespBody.AlbumDetail> albumDetailAllSongs(@Url String url, @Query("mid") String uid);

    /**
     * Adds page and count to the mid lookup that albumDetailAllSongs makes; the argument named uid
     * is sent as mid.
     */
    @POST
    Observable<RespBody.AlbumDetail> albumDetail(@Url String url, @Query("mid") String uid,
                                                 @Query("page") int page, @Query("count") int count);

    /**
     * Same single-mid layout as songDetial, differing only in the response type the body is
     * converted into.
     */
    @POST
    Observable<RespBody.SongBanZouDetial> songBanZouDetial(@Url String url, @Query("mid") String uid);

    /**
     * Same single-mid layout as songDetial, converted into RespBody.BanZouDetial.
     */
    @POST
    Observable<RespBody.BanZouDetial> banzouDetial(@Url String url, @Query("mid") String uid);

    //布道文件详情
    @GET
    Observable<RespBody.SermonSetDetial> getSermonSetDetial(@Url String url, @Query("aid") String uid);

    //获取最新频道信息
    @POST
    Observable<RespBody.UrlConfig> getConfig(@Url String url, @Query("tag") String tag);

    //获取特权列表
    @FormUrlEncoded
    @POST
    Observable<RespBody.GetPrivilege> getPrivilege(@Url String url, @Field("sig") String sig);

    //获取象牙和充值项目
    @FormUrlEncoded
    @POST
    Observable<RespBody.Property> getProperty(@Url String url, @Field("sig") String sig);

    /**
     * Only sig is sent, in the form body. The result is converted into RespBody.TradeResp.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.TradeResp> getTradeMoney(@Url String url, @Field("sig") String sig);

    /**
     * A bodyless POST with all four values in the query string. duration is an int, so it is
     * always sent, even when 0.
     */
    @POST
    Observable<BaseResp> sendLog(@Url String url, @Query("action") String action,
                                 @Query("mid") String mid, @Query("duration") int duration,
                                 @Query("sessionid") String sessionid);

    /**
     * data travels in the query string, so Retrofit percent-encodes it into the address and its
     * size adds directly to the URL length.
     */
    @GET
    Observable<BaseResp> sendLogGet(@Url String url, @Query("uid") String uid,
                                @Query("action") String action, @Query("data") String data);

    /**
     * Keeps uid and action in the query string but moves data into the form body, so a large data
     * value does not lengthen the address.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> sendLogPost(@Url String url, @Query("uid") String uid,
                                    @Query("action") String action, @Field("data") String data);

    //点赞or 单曲的评论
    @FormUrlEncoded
    @POST
    Observable<BaseResp> likeComment(@Url String url, @Field("sig") String sig,
                                     @Field("tid") String tid);

    //删除歌单
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteSongSheet(@Url String url, @Field("sig") String sig,
                                              @Query("songlist_id") String songlist_id);

    //删除动态的评论
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteComment(@Url String url, @Field("sig") String sig,
                                   @Field("tid") String tid);

    //删除动态
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteTopic(@Url String url, @Query("id") String id, @Field("sig") String sig);

    //删除布道文件
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteSermonSet(@Url String url,
                                         @Field("sig") String sig,
                                         @Query("aid") String aid
    );

    /**
     * tid and the id_max and id_min window select the replies. Both bounds are longs, so they are
     * always sent, even as 0.
     */
    @POST
    Observable<RespBody.QueryPostReply> queryPostReply(@Url String url, @Query("tid") String tid,
                                                       @Query("id_max") long id_max,
                                                       @Query("id_min") long id_min);

    /**
     * Each call sends one block of a file. block, blocks, block_size and song_size go in the query
     * string. The multipart body holds the content, songname and sig text parts plus the
     * songcontent file part. The remaining metadata (media, bzid, score, grade, time) also rides
     * in the query string.
     */
    @Multipart
    @POST
    Observable<RespBody.SongUpload> uploadSong(@Url String url, @Query("uid") String uid,
                                                   @Query("block_size") long block_size,
                                                   @Query("block") int block,
                                                   @Query("blocks") int blocks,
                                                   @Part("content") RequestBody content,
                                                   @Part("songname") RequestBody songname,
                                                   @Query("media") String media,
                                                   @Query("bzid") String bzid,
                                                   @Query("score") String score, @Query("grade") String grade,
                                                   @Query("song_size") long size,
                                                   @Query("time") String time,
                                                   @Part("sig") RequestBody sig,
                                                   @Part MultipartBody.Part songcontent);

    /**
     * Differs from uploadSong only by the extra albumid query parameter and by having no songname
     * part.
     */
    @Multipart
    @POST
    Observable<RespBody.SongUpload> uploadSermon(@Url String url, @Query("albumid") String albumid,
                                                   @Query("uid") String uid,
                                                   @Query("block_size") long block_size,
                                                   @Query("block") int block,
                                                   @Query("blocks") int blocks,
                                                   @Part("content") RequestBody content,
                                                   @Query("media") String media,
                                                   @Query("bzid") String bzid,
                                                   @Query("score") String score, @Query("grade") String grade,
                                                   @Query("song_size") long size,
                                                   @Query("time") String time,
                                                   @Part("sig") RequestBody sig,
                                                   @Part MultipartBody.Part songcontent
    );

    /**
     * Form-encoded version of uploadSong's metadata with no file part. song_size is a long, so it
     * is always present, while a null string field is left out of the body.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SongUpload> queryUploadSongBlockSize(@Url String url, @Field("uid") String uid,
                                                                 @Field("content") String content,
                                                                 @Field("songname") String songname,
                                                                 @Field("media") String media,
                                                                 @Field("bzid") String bzid,
                                                                 @Field("score") String score,
                                                                 @Field("grade") String grade,
                                                                 @Field("song_size") long song_size,
                                                                 @Field("time") String time,
                                                                 @Field("sig") String sig
    );

    /**
     * Same form fields as queryUploadSongBlockSize, except that songname is not sent.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SongUpload> querySermonUploadSongBlockSize(@Url String url, @Field("uid") String uid,
                                                                 @Field("content") String content,
                                                                 @Field("media") String media,
                                                                 @Field("bzid") String bzid,
                                                                 @Field("score") String score,
                                                                 @Field("grade") String grade,
                                                                 @Field("song_size") long song_size,
                                                                 @Field("time") String time,
                                                                 @Field("sig") String sig
    );

    /**
     * Returns a Retrofit Call instead of an Observable, so nothing is sent until the caller runs
     * execute() on a background thread or calls enqueue(). A Call can run only once; retrying
     * needs clone(). Adds song_format to uploadSermon's parameters.
     */
    @Multipart
    @POST
    Call<RespBody.SongUpload> uploadSermonSyn(@Url String url,
                                              @Query("song_format") String song_format,
                                              @Query("albumid") String albumid,
                                              @Query("uid") String uid,
                                              @Query("block_size") long block_size,
                                              @Query("block") int block,
                                              @Query("blocks") int blocks,
                                              @Part("content") RequestBody content,
                                              @Query("media") String media,
                                              @Query("bzid") String bzid,
                                              @Query("score") String score, @Query("grade") String grade,
                                              @Query("song_size") long size,
                                              @Query("time") String time,
                                              @Part("sig") RequestBody sig,
                                              @Part MultipartBody.Part songcontent);

    /**
     * Call-returning version of uploadSong without the songname part. The same single-use rules
     * for Call apply.
     */
    @Multipart
    @POST
    Call<RespBody.SongUpload> uploadSongAsyn(@Url String url, @Query("uid") String uid,
                                                @Query("block_size") long block_size,
                                                @Query("block") int block,
                                                @Query("blocks") int blocks,
                                                @Part("content") RequestBody content,
                                                @Query("media") String media,
                                                @Query("bzid") String bzid,
                                                @Query("score") String score, @Query("grade") String grade,
                                                @Query("song_size") long size,
                                                @Query("time") String time,
                                                @Part("sig") RequestBody sig,
                                                @Part MultipartBody.Part songcontent);

    /**
     * id goes in the query string with no sig and an empty POST body.
     */
    @POST
    Observable<RespBody.QueryTopic> queryTopic(@Url String url, @Query("id") String id);

    /**
     * uid goes in the query string with no sig and an empty POST body.
     */
    @POST
    Observable<RespBody.QueryUser> queryUser(@Url String url, @Query("uid") String uid);

    //查询所有的话题
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryTimelineTopics> queryTimelineTopics(@Url String url, @Query("id_max") long id_max,
                                                                 @Query("id_min") long id_min,
                                                                 @Field("sig") String sig);

    /**
     * Same id_max and id_min window as queryTimelineTopics, narrowed by uid. sig goes in the form
     * body.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryUserTopic> queryUserTopic(@Url String url,
                                                       @Query("uid") String uid,
                                                       @Query("id_max") long id_max,
                                                       @Query("id_min") long id_min,
                                                       @Field("sig") String sig);

    /**
     * Only sig is sent; no user id accompanies it.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongSheetList> querySongSheetList(@Url String url, @Field("sig") String sig);

    /**
     * sig comes right after the address and the id bounds follow it, the reverse of
     * queryUserTopic's argument order.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongUserReply> querySongUserReply(@Url String url,
                                                               @Field("sig") String sig,
                                                               @Query("id_max") long id_max,
                                                               @Query("id_min") long id_min);

    /**
     * The argument named mid is sent under the key sid. No sig is sent, and the POST body is
     * empty.
     */
    @POST
    Observable<RespBody.QuerySongComment> querySongComment(@Url String url, @Query("sid") String mid,
                                                           @Query("id_max") long id_max,
                                                           @Query("id_min") long id_min);

    /**
     * uid goes in the query string and sig in the form body.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryUserTopicAlbum> queryUserTopicAlbum(@Url String url, @Query("uid") String uid,
                                                                  @Field("sig") String sig);


    /**
     * Same arguments and response type as queryUserTopic, so the address alone decides which list
     * comes back.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryUserTopic> queryUserFriendTopic(@Url String url,
                                                   @Query("uid") String uid,
                                                   @Query("id_max") long id_max,
                                                   @Query("id_min") long id_min,
                                                   @Field("sig") String sig);

    /**
     * id in the query string, no sig, empty POST body.
     */
    @POST
    Observable<RespBody.QueryTopicInfo> queryTopicInfo(@Url String url, @Query("id") String id);

    /**
     * id plus the id_max and id_min window in the query string, with an empty POST body.
     */
    @POST
    Observable<RespBody.QueryTopicComments> queryTopicComments(@Url String url,
                                                               @Query("id") String id, @Query("id_max") long id_max,
                                                               @Query("id_min") long id_min);

    /**
     * The argument named reason_id is sent under the key touid. reason also travels in the query
     * string, and only sig is a form field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> report(@Url String url, @Query("touid") String reason_id, @Query("reason") String reason, @Field("sig") String sig);

    /**
     * Only sig is sent, in the form body.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.GetLoginCode> getLoginCode(@Url String url, @Field("sig") String sig);

    /**
     * Sends login_code as the only form field, with no sig.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.Login> loginWithCode(@Url String url, @Field("login_code") String login_code);

    /**
     * token is the only named text part. nickname, type, uid and gender ride in the query string.
     * Retrofit skips a null icon, so the request still works without an image.
     */
    @Multipart
    @POST
    Observable<RespBody.Login> login(@Url String url, @Query("nickname") String nickname,
                                         @Query("type") String type,
                                         @Part("token") RequestBody token,
                                         @Query("uid") String uid,
                                         @Query("gender") String gender,
                                         @Part MultipartBody.Part icon);

    /**
     * sig goes in the form body and uid in the query string.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.GetMyTopicAlbum> getMyTopicAlbums(@Url String url,
                                                                        @Field("sig") String sig,
                                                                        @Query("uid") String uid
    );

    /**
     * Multipart so that the praisepic image can travel with the text. The argument named id is
     * sent as the tid part.
     */
    @Multipart
    @POST
    Observable<RespBody.QueryTopic> updateTopic(@Url String url, @Part("sig") RequestBody sig,
                                                @Part("tid") RequestBody id,
                                                @Part("content") RequestBody content,
                                                @Part MultipartBody.Part praisepic);

    /**
     * aid names the album to change. The text parts go with the image part, which Retrofit omits
     * when it is null.
     */
    @Multipart
    @POST
    Observable<BaseResp> updateTopicAlbum(@Url String url,
                                          @Part("sig") RequestBody sig,
                                          @Part("aid") RequestBody aid,
                                          @Part("album_name") RequestBody name,
                                          @Part("album_desc") RequestBody albumDesc,
                                          @Part MultipartBody.Part image);

    /**
     * Same parts as updateTopicAlbum except aid, and it is converted into
     * RespBody.TopicAlbumAddResult.
     */
    @Multipart
    @POST
    Observable<RespBody.TopicAlbumAddResult> createTopicAlbum(@Url String url,
                                          @Part("sig") RequestBody sig,
                                          @Part("album_name") RequestBody name,
                                          @Part("album_desc") RequestBody albumDesc,
                                          @Part MultipartBody.Part image);

    /**
     * Same response type as queryTopic, but sig is added in the form body.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryTopic> queryTopicOwner(@Url String url, @Query("id") String id, @Field("sig") String sig);

    /**
     * Both bzid and page go in the form body, none in the query string, unlike the other paged
     * calls here.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryBanZouTopic> queryBanZouTopic(@Url String url, @Field("bzid") String bzId, @Field("page") int page);

    /**
     * 检测版本升级接口
     *
     * @param url
     * @param last_update
     * @return
     */
    @POST
    Observable<RespBody.CheckUpdate> checkUpdate(@Url String url, @Query("last_update") String last_update);


    /**
     * 热门布道/我的布道/收藏布道
     *
     * @param url
     * @param uid
     * @return
     */
    @POST
    Observable<RespBody.MyBanZou> myBanZou(@Url String url, @Query("uid") String uid, @Query("page") int page, @Query("count") int count);
}
