package com.gallavia.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KBibleSentence;
import com.gallavia.base.bean.KBibleVolume;
import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.ApiService;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's listing and posting jobs, sent through its own NetClient/ApiService to the UrlKey
 * default URLs and answered by the backend stand-in, reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port = Integer.getInteger("backend.port", 18080);
        BackendServer.start(port);
        BackendServer.useFromThisJvm(port);
    }

    private static ApiService api() {
        return NetClient.getApi();
    }

    private static String url(String key) {
        return UrlManager.get().getUrlByKey(key);
    }

    private static String login(String code) {
        return api().loginWithCode(url("postor_login"), code).toBlocking().first().getSig();
    }

    private static String download(String url) throws Exception {
        return new String(bytes(url), "UTF-8");
    }

    private static byte[] bytes(String url) throws Exception {
        // The streamed body is read before the call ends, as the app's downloads do.
        return api().downloadContent(url).map(r -> {
            try {
                return r.body().bytes();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }).toBlocking().first();
    }

    private static RequestBody text(String s) {
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    @Test
    public void hymnCategoryToAlbumToSongAndItsLyrics() throws Exception {
        String type = api().queryHotAlbumCategory(url("hot_hot_album_category")).toBlocking().first()
                .getResult().get(0).getFile();
        List<String> names = new ArrayList<>();
        for (KAlbum a : api().hotAlbumCategory(url("hot_category_albums"), type, 1).toBlocking().first()
                .getResult().getAlbums()) {
            names.add(a.getName());
        }
        assertEquals(Arrays.asList("Morning Hymns", "Evening Hymns"), names);

        List<KSong> songs = api().albumDetail(url("search_album_detail"), "al1", 1, 20).toBlocking().first()
                .getResult().getSongs();
        assertEquals(2, songs.size());
        KSong song = api().songDetial(url("search_song_detail"), songs.get(1).getMid()).toBlocking().first().getResult();
        assertEquals("Great Is Thy Mercy", song.getName());
        assertTrue(download(song.getLrcpath()).contains("]New every morning"));
        assertTrue(bytes(song.getPath()).length > 1000);
    }

    @Test
    public void songSearchFiltersByQueryAndPages() {
        List<KSong> first = api().searchSong(url("search_song"), "mercy", 0, 20).toBlocking().first().getSong().getSongs();
        assertEquals(1, first.size());
        assertEquals("s2", first.get(0).getMid());
        assertTrue(api().searchSong(url("search_song"), "mercy", 1, 20).toBlocking().first().getSong().getSongs().isEmpty());
        assertEquals("al3", api().searchAlbum(url("search_album"), "praise", 0, 20).toBlocking().first()
                .getAlbum().getAlbums().get(0).getMid());
    }

    @Test
    public void loginCodeSignsInOnlyWithAKnownCode() {
        RespBody.Login bad = api().loginWithCode(url("postor_login"), "NOPE").toBlocking().first();
        assertTrue(bad.isError());
        RespBody.Login good = api().loginWithCode(url("postor_login"), "grace1002").toBlocking().first();
        assertFalse(good.isError());
        assertEquals("1002", good.getResult().getUid());
        assertFalse(good.getSig().isEmpty());
    }

    @Test
    public void songCommentIsRepliedLikedOnceAndDeletedOnlyByItsAuthor() {
        String grace = login("GRACE1002");
        String daniel = login("DANIEL1003");
        KSongComment mine = api().sendNewComment(url("songtopic_new_comment"), grace, "Beautiful evening hymn", "s3", "")
                .toBlocking().first().getResult();
        api().sendNewComment(url("songtopic_new_comment"), daniel, "I agree", "s3", "" + mine.getTid()).toBlocking().first();

        List<KSongComment> replies = api().querySongUserReply(url("songtopic_user_reply"), grace, 0, 0).toBlocking().first()
                .getResult().getPosts();
        assertEquals("I agree", replies.get(0).getContent());

        assertEquals(BaseResp.CODE_SUCCESS, api().likeComment(url("songtopic_like"), daniel, "" + mine.getTid()).toBlocking().first().getCode());
        BaseResp again = api().likeComment(url("songtopic_like"), daniel, "" + mine.getTid()).toBlocking().first();
        assertEquals(BaseResp.CODE_NOTICE, again.getCode());
        KSongComment listed = api().querySongComment(url("songtopic_song_topics"), "s3", 0, 0).toBlocking().first()
                .getResult().getPosts().get(0);
        assertEquals(mine.getTid(), listed.getTid());
        assertEquals(1, listed.getLike());
        assertEquals(1, listed.getReply());

        assertTrue(api().deleteComment(url("songtopic_del"), daniel, "" + mine.getTid()).toBlocking().first().isError());
        assertFalse(api().deleteComment(url("songtopic_del"), grace, "" + mine.getTid()).toBlocking().first().isError());
        for (KSongComment c : api().querySongComment(url("songtopic_song_topics"), "s3", 0, 0).toBlocking().first()
                .getResult().getPosts()) {
            assertTrue(c.getTid() != mine.getTid());
        }
    }

    @Test
    public void followShowsInRelationshipAndFansUntilUndone() {
        String grace = login("GRACE1002");
        api().followAndUnFollowUser(url("user_follownew"), "1003", grace).toBlocking().first();
        assertTrue(api().queryRelationShip(url("user_relationship"), "1003", grace).toBlocking().first()
                .getResult().getSource().isFollowing());
        boolean listed = false;
        for (KUser u : api().queryFansOrFollowing(url("user_fans"), "1003", 1, 20, grace).toBlocking().first()
                .getResult().getUsers()) {
            listed |= "1002".equals(u.getUid());
        }
        assertTrue(listed);
        api().followAndUnFollowUser(url("user_followdel"), "1003", grace).toBlocking().first();
        assertFalse(api().queryRelationShip(url("user_relationship"), "1003", grace).toBlocking().first()
                .getResult().getSource().isFollowing());
    }

    @Test
    public void songUploadedInBlocksIsServedBackAndCanBeMadePrivate() throws Exception {
        String daniel = login("DANIEL1003");
        byte[] song = new byte[300000];
        for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 31);
        int blockSize = api().queryUploadSongBlockSize(url("topic_upload"), "1003", "With the choir", "", "a", "b2", "0", "",
                song.length, "20260101120000", daniel).toBlocking().first().getResult().getBlock_size();
        int blocks = (song.length + blockSize - 1) / blockSize;
        assertTrue(blocks > 1);
        RespBody.SongUpload.Result last = null;
        for (int i = blocks - 1; i >= 0; i--) {
            byte[] slice = Arrays.copyOfRange(song, i * blockSize, Math.min(song.length, (i + 1) * blockSize));
            MultipartBody.Part part = MultipartBody.Part.createFormData("songcontent", "song.m4a",
                    RequestBody.create(MediaType.parse("multipart/form-data"), slice));
            last = api().uploadSong(url("topic_upload"), "1003", blockSize, i, blocks, text("With the choir"), text(""),
                    "a", "b2", "0", "", song.length, "20260101120000", text(daniel), part).toBlocking().first().getResult();
        }
        String fcid = (String) StringUtil.parseQueryToMap(last.getContent()).get("fcid");

        KTopic topic = api().queryTopic(url("topic_show_topic"), last.getTid()).toBlocking().first().getResult();
        assertEquals("Great Is Thy Mercy", topic.getkTopicContent().getName());
        assertArrayEquals(song, bytes(topic.getSongBaseUrl()));

        api().setPrivateOrPublic(url("topic_set_private"), fcid, daniel).toBlocking().first();
        assertTrue(api().queryTopic(url("topic_show_topic"), last.getTid()).toBlocking().first().isError());
        assertEquals(last.getTid(), "" + api().queryUserTopic(url("topic_user_topic"), "1003", 0, 0, daniel).toBlocking()
                .first().getResult().getTopics().get(0).getTid());
    }

    @Test
    public void sermonCommentIsListedAndCountedUnreadForThePastorOnce() {
        String pastor = login("PASTOR1001");
        String grace = login("GRACE1002");
        KTopic sermon = api().getSermonSetDetial(url("postor_album_detail"), "sa1").toBlocking().first()
                .getResult().getTopics().get(0);
        api().sermonTopicReplyOrForward(url("postor_new_comment"), "" + sermon.getTid(), sermon.getUid(), "Amen", grace)
                .toBlocking().first();
        List<KComment> comments = api().queryTopicComments(url("postor_topic_comments"), "" + sermon.getTid(), 0, 0)
                .toBlocking().first().getResult().getComments();
        assertEquals("Amen", comments.get(0).getContent());

        assertTrue(api().checkNotify(url("common_notify"), "0", "0", pastor).toBlocking().first().getResult().getPostor_reply() > 0);
        api().queryTimelineTopics(url("postor_commentme_topics"), 0, 0, pastor).toBlocking().first();
        assertEquals(0, api().checkNotify(url("common_notify"), "0", "0", pastor).toBlocking().first().getResult().getPostor_reply());
    }

    @Test
    public void favouritesAreStoredAndReadBackWithSongDetails() {
        String daniel = login("DANIEL1003");
        assertFalse(api().updateFavoriteSheet(url("songlist_set_favorite"), daniel, "s4,s1").toBlocking().first().isError());
        List<KSong> details = api().queryFavoriteSheetDetail(url("songlist_favorite_detail"), daniel).toBlocking().first()
                .getResult().getSong_details();
        assertEquals("Sing Hallelujah", details.get(0).getName());
        assertEquals("Morning Has Come", details.get(1).getName());
    }

    @Test
    public void bibleVolumeChapterTextIsReadableWithVerseTimes() throws Exception {
        List<KBibleVolume> volumes = api().getBibleValumes(url("bible_getbible")).toBlocking().first();
        KBibleVolume book = api().getBibleChapters(url("bible_getbook"), volumes.get(0).getAlbum_mid()).toBlocking().first();
        String json = download(book.getContents().get(0).getEnlrcpath());
        List<List<KBibleSentence>> data = new Gson().fromJson(json, new TypeToken<List<List<KBibleSentence>>>() {}.getType());
        assertEquals("Psalm 23", data.get(0).get(0).getText());
        assertEquals(4000, data.get(0).get(2).getStartTime());
    }

    @Test
    public void vipOrderIsCreatedButNeverPaid() {
        String grace = login("GRACE1002");
        String product = api().getTradeMoney(url("pay_android_products"), grace).toBlocking().first()
                .getResult().getVip().get(0).getProduct_id();
        assertFalse(api().createOrder(url("pay_create_order"), grace, "weixin", product, "").toBlocking().first().isError());
        assertEquals("1", api().historyOrderList(url("pay_user_order"), 1, grace).toBlocking().first()
                .getResult().getOrders().get(0).getStatus());
        assertEquals(0, api().getPrivilege(url("user_privilege"), grace).toBlocking().first().getResult().getVip_days());
    }
}
