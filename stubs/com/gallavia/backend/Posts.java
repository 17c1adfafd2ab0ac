/*
 * Stand-in for the app's backend server: the answers to what users post and read back — song
 * posts and sermons (uploads in blocks, covers, privacy, deletion, timelines), comments on songs,
 * sermons and posts (replies, likes), sermon albums, song sheets and favourites, unread counts.
 * Everything is kept in the Store.
 */
package com.gallavia.backend;

import com.gallavia.base.net.UrlKey;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.gallavia.backend.Api.arr;
import static com.gallavia.backend.Api.err;
import static com.gallavia.backend.Api.notLogin;
import static com.gallavia.backend.Api.ok;
import static com.gallavia.backend.Store.l;
import static com.gallavia.backend.Store.s;

class Posts {

    static final int BLOCK_SIZE = 256 * 1024;

    static Object handle(Store st, String key, BackendServer.Req q, JsonObject me) {
        String uid = me == null ? "" : s(me, "uid");
        boolean sermon = key.startsWith("postor_") || key.startsWith("sermontopic_");
        String kind = sermon ? "sermon" : "song";
        switch (key) {
            // ---- uploads in blocks ----
            case UrlKey.TOPIC_UPLOAD:
            case UrlKey.TOPIC_UPLOAD_CHECK:
            case UrlKey.POSTOR_UPLOAD:
            case UrlKey.POSTOR_UPLOAD_CHECK:
                if (me == null) return notLogin();
                return upload(st, q, me, sermon);
            case UrlKey.TOPIC_FC_ADDCOVER:
            case UrlKey.POSTOR_FC_ADDCOVER: {
                if (me == null) return notLogin();
                JsonObject t = byFcid(st, q.p("fcid"));
                if (t == null) return err(Api.CODE_NOT_FOUND, "作品不存在");
                if (!s(t, "uid").equals(uid)) return err(Api.CODE_DENIED, "不是你的作品");
                for (String part : q.files.keySet()) {
                    String name = part.equals("eigen") || part.equals("score") ? part + "_" + s(t, "fcid") : "cover_" + s(t, "fcid");
                    st.files.put(name, q.files.get(part));
                }
                t.addProperty("cover_ts", String.valueOf(st.now()));
                return ok();
            }
            case UrlKey.TOPIC_FC_COVER:
            case UrlKey.POSTOR_FC_COVER: {
                JsonObject t = byFcid(st, q.p("fcid"));
                if (t == null) return null;
                byte[] cover = st.files.get("cover_" + s(t, "fcid"));
                return Api.raw(cover != null ? cover : Media.png("cover" + s(t, "fcid")));
            }
            case UrlKey.TOPIC_SONGURL:
            case UrlKey.POSTOR_SONGURL:
                return Api.media(st, "fc_" + q.p("fcid") + ".bin");

            // ---- posts and sermons ----
            case UrlKey.TOPIC_SHOW_TOPIC: {
                JsonObject t = st.topics.get(q.l("id"));
                if (t == null || (l(t, "is_private") == 1 && !s(t, "uid").equals(uid))) {
                    return err(Api.CODE_NOT_FOUND, "作品已删除");
                }
                return ok(st.topic(t));
            }
            case UrlKey.POSTOR_UPDATE: {
                if (me == null) return notLogin();
                JsonObject t = st.topics.get(q.l("tid"));
                if (t == null || !s(t, "uid").equals(uid)) return err(Api.CODE_DENIED, "不是你的作品");
                // A KTopicContent string ("name=..&real=..") sets the title and text; plain text is
                // the text alone.
                Map<String, String> content = new HashMap<>();
                if (q.p("content").contains("name=")) BackendServer.decode(q.p("content"), content);
                if (content.containsKey("name")) {
                    t.addProperty("name", content.get("name"));
                    if (content.containsKey("real")) t.addProperty("text", content.get("real"));
                } else if (!q.p("content").isEmpty()) {
                    t.addProperty("text", q.p("content"));
                }
                if (q.file(null) != null) st.files.put("cover_" + s(t, "fcid"), q.file(null));
                return ok(st.topic(t));
            }
            case UrlKey.TOPIC_DEL:
            case UrlKey.POSTOR_DEL: {
                if (me == null) return notLogin();
                if (q.p("id").isEmpty() && !q.p("tid").isEmpty()) return deleteComment(st, q.l("tid"), uid);
                if (st.comments.containsKey(q.l("id"))) return deleteComment(st, q.l("id"), uid);
                JsonObject t = st.topics.get(q.l("id"));
                if (t == null) return err(Api.CODE_NOT_FOUND, "作品不存在");
                if (!s(t, "uid").equals(uid)) return err(Api.CODE_DENIED, "不是你的作品");
                st.topics.remove(q.l("id"));
                JsonObject album = st.sermonAlbums.get(s(t, "albumid"));
                if (album != null) Store.remove(album.getAsJsonArray("tids"), q.p("id"));
                comments(st, q.p("id")).forEach(c -> st.comments.remove(l(c, "tid")));
                return ok();
            }
            case UrlKey.TOPIC_SET_PRIVATE:
            case UrlKey.TOPIC_SET_PUBLIC: {
                if (me == null) return notLogin();
                JsonObject t = byFcid(st, q.p("fcid"));
                if (t == null || !s(t, "uid").equals(uid)) return err(Api.CODE_DENIED, "不是你的作品");
                t.addProperty("is_private", key.equals(UrlKey.TOPIC_SET_PRIVATE) ? 1 : 0);
                return ok();
            }
            case UrlKey.TOPIC_RECENT_TOPIC:
            case UrlKey.TOPIC_MYFRIEND_TOPICS:
            case UrlKey.POSTOR_MYFRIEND_TOPICS:
            case UrlKey.TOPIC_USER_TOPIC: {
                boolean friends = key.endsWith("myfriend_topics");
                if (friends && me == null) return notLogin();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : Api.reversed(new ArrayList<>(st.topics.values()))) {
                    String owner = s(t, "uid");
                    boolean ok = key.endsWith("user_topic") ? owner.equals(q.p("uid"))
                            : !friends || owner.equals(uid) || st.follows(uid, owner);
                    // A sermon opens by its album, so one in no album is left out of the feeds.
                    ok &= !sermon || st.sermonAlbums.containsKey(s(t, "albumid"));
                    if (ok && kind.equals(s(t, "kind")) && (l(t, "is_private") == 0 || owner.equals(uid))) list.add(t);
                }
                return ok(timeline(st, list, q.l("id_max"), q.l("id_min")));
            }
            case UrlKey.HOT_HOT_POSTOR_VIDEO:
            case UrlKey.HOT_HOT_POSTOR_AUDIO:
            case UrlKey.TOPIC_BZDETAIL: {
                boolean bz = key.equals(UrlKey.TOPIC_BZDETAIL);
                String media = key.contains("video") ? "v" : "a";
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : Api.reversed(new ArrayList<>(st.topics.values()))) {
                    boolean ok = bz ? "song".equals(s(t, "kind")) && s(t, "bzid").equals(q.p("bzid"))
                            : "sermon".equals(s(t, "kind")) && media.equals(s(t, "media"))
                            && st.sermonAlbums.containsKey(s(t, "albumid"));
                    if (ok && l(t, "is_private") == 0) list.add(st.topic(t));
                }
                int page = Math.max(q.i("page", 1), 1);
                JsonObject r = new JsonObject();
                r.addProperty("total", list.size());
                r.addProperty("page_next", page * 10 < list.size() ? page + 1 : 0);
                r.add("topics", arr(Store.page(list, page - 1, 10)));
                return ok(r);
            }
            case UrlKey.TOPIC_COMMENTME_TOPICS:
            case UrlKey.POSTOR_COMMENTME_TOPICS: {
                if (me == null) return notLogin();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : Api.reversed(new ArrayList<>(st.comments.values()))) {
                    JsonObject t = st.topics.get(l(c, "target"));
                    if (t != null && s(t, "kind").equals(kind) && s(t, "uid").equals(uid) && !s(c, "uid").equals(uid)) {
                        list.add(c);
                    }
                }
                markSeen(st, uid + ":" + kind + "_comments", list);
                List<JsonObject> page = new ArrayList<>();
                for (JsonObject c : window(list, q.l("id_max"), q.l("id_min"))) {
                    JsonObject v = st.topic(st.topics.get(l(c, "target")));
                    JsonObject to = v.deepCopy();
                    JsonObject by = st.user(s(c, "uid"));
                    for (String k : new String[]{"uid", "userid", "nickname", "gender", "signature", "face", "face_small", "face_original", "auth", "icon", "fans_count"}) {
                        v.add(k, by.get(k));
                    }
                    v.addProperty("tid", l(c, "tid"));
                    v.addProperty("type", "reply");
                    v.addProperty("content", s(c, "content"));
                    v.addProperty("addtime", l(c, "ts"));
                    v.addProperty("totid", l(to, "tid"));
                    v.addProperty("touid", s(to, "uid"));
                    v.add("to_topics", to);
                    v.add("root_topic", to);
                    page.add(v);
                }
                return ok(topicPage(page, list.size()));
            }

            // ---- comments ----
            case UrlKey.TOPIC_TOPIC_COMMENTS:
            case UrlKey.POSTOR_TOPIC_COMMENTS: {
                if (q.p("id").isEmpty() && !q.p("tid").isEmpty()) return postReply(st, q);
                List<JsonObject> list = Api.reversed(comments(st, q.p("id")));
                JsonObject r = new JsonObject();
                r.addProperty("total", list.size());
                List<JsonObject> views = new ArrayList<>();
                for (JsonObject c : window(list, q.l("id_max"), q.l("id_min"))) views.add(st.comment(c));
                r.add("comments", arr(views));
                return ok(r);
            }
            case UrlKey.SONGTOPIC_SONG_TOPICS: {
                List<JsonObject> roots = new ArrayList<>();
                for (JsonObject c : Api.reversed(comments(st, q.p("sid")))) {
                    if (l(c, "roottid") == 0) roots.add(c);
                }
                List<JsonObject> top = new ArrayList<>();
                for (JsonObject c : roots) {
                    if (c.getAsJsonArray("likes").size() > 0) top.add(c);
                }
                top.sort((a, b) -> b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size());
                JsonObject r = new JsonObject();
                r.addProperty("total", roots.size());
                r.add("top", views(st, q.l("id_max") > 0 ? new ArrayList<>() : top.subList(0, Math.min(3, top.size())), true));
                r.add("posts", views(st, window(roots, q.l("id_max"), q.l("id_min")), true));
                return ok(r);
            }
            case UrlKey.SONGTOPIC_POST_REPLY:
                return postReply(st, q);
            case UrlKey.SONGTOPIC_NEW_COMMENT:
            case UrlKey.SERMONTOPIC_NEW_COMMENT:
            case UrlKey.POSTOR_NEW_COMMENT:
            case UrlKey.TOPIC_NEW_COMMENT:
            case UrlKey.TOPIC_NEW_FORWARD: {
                if (me == null) return notLogin();
                if (key.equals(UrlKey.TOPIC_NEW_FORWARD)) return forward(st, q, uid);
                String ns = key.startsWith("songtopic") ? "song" : key.startsWith("topic") ? "topic" : "sermon";
                boolean form = q.params.containsKey("sid") || key.startsWith("songtopic") || key.startsWith("sermontopic");
                Object made = comment(st, ns, uid, form ? q.p("sid") : "", q.l("totid"), q.p("content"));
                if (!(made instanceof JsonObject) || ((JsonObject) made).has("code")) return made;
                JsonObject c = (JsonObject) made;
                return ok(form ? st.songComment(c, false) : st.comment(c));
            }
            case UrlKey.SONGTOPIC_LIKE:
            case UrlKey.SERMONTOPIC_LIKE: {
                if (me == null) return notLogin();
                JsonObject c = st.comments.get(q.l("tid"));
                if (c == null) return err(Api.CODE_NOT_FOUND, "评论已删除");
                JsonArray likes = c.getAsJsonArray("likes");
                if (Store.has(likes, uid)) return err(118, "已经赞过了");
                likes.add(uid);
                return ok();
            }
            case UrlKey.SONGTOPIC_DEL:
            case UrlKey.SERMONTOPIC_DEL:
                if (me == null) return notLogin();
                return deleteComment(st, q.l("tid"), uid);
            case UrlKey.SONGTOPIC_USER_REPLY:
            case UrlKey.SERMONTOPIC_USER_REPLY: {
                if (me == null) return notLogin();
                String ns = key.startsWith("song") ? "song" : "sermon";
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : Api.reversed(new ArrayList<>(st.comments.values()))) {
                    if (s(c, "ns").equals(ns) && s(c, "touid").equals(uid) && !s(c, "uid").equals(uid)) list.add(c);
                }
                markSeen(st, uid + ":" + ns + "_replies", list);
                JsonObject r = new JsonObject();
                r.add("posts", views(st, window(list, q.l("id_max"), q.l("id_min")), false));
                return ok(r);
            }

            // ---- sermon albums ----
            case UrlKey.POSTOR_ALBUM_DETAIL: {
                JsonObject a = st.sermonAlbums.get(q.p("aid"));
                return a == null ? err(Api.CODE_NOT_FOUND, "专辑不存在") : ok(st.sermonAlbum(a, true));
            }
            case UrlKey.POSTOR_GET_ALBUM: {
                String owner = q.p("uid").isEmpty() ? uid : q.p("uid");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : st.sermonAlbums.values()) {
                    if (s(a, "uid").equals(owner)) list.add(st.sermonAlbum(a, false));
                }
                return ok(arr(list));
            }
            case UrlKey.POSTOR_ADD_ALBUM:
            case UrlKey.POSTOR_UPDATE_ALBUM: {
                if (me == null) return notLogin();
                if (s(me, "auth").isEmpty()) return err(Api.CODE_DENIED, "只有认证讲员能管理专辑");
                JsonObject a;
                if (key.equals(UrlKey.POSTOR_ADD_ALBUM)) {
                    if (q.p("album_name").trim().isEmpty()) return err(Api.CODE_BAD, "请填写专辑名");
                    a = new JsonObject();
                    a.addProperty("aid", "sa" + st.newId());
                    a.addProperty("uid", uid);
                    a.add("tids", new JsonArray());
                    st.sermonAlbums.put(s(a, "aid"), a);
                } else {
                    a = st.sermonAlbums.get(q.p("aid"));
                    if (a == null || !s(a, "uid").equals(uid)) return err(Api.CODE_DENIED, "不是你的专辑");
                }
                if (q.params.containsKey("songs")) {
                    for (JsonElement e : a.getAsJsonArray("tids")) {
                        JsonObject t = st.topics.get(e.getAsLong());
                        if (t != null) t.remove("albumid"); // those listed join again below
                    }
                    JsonArray tids = new JsonArray();
                    for (String id : q.p("songs").split(",")) {
                        JsonObject t = st.topics.get(Store.num(id));
                        if (t != null && s(t, "uid").equals(uid)) {
                            tids.add(l(t, "tid"));
                            JsonObject old = st.sermonAlbums.get(s(t, "albumid"));
                            if (old != null && old != a) Store.remove(old.getAsJsonArray("tids"), s(t, "tid"));
                            t.addProperty("albumid", s(a, "aid"));
                        }
                    }
                    a.add("tids", tids);
                }
                if (q.params.containsKey("album_name")) a.addProperty("name", q.p("album_name"));
                if (q.params.containsKey("album_desc")) a.addProperty("desc", q.p("album_desc"));
                if (q.file(null) != null) st.files.put("album_" + s(a, "aid"), q.file(null));
                JsonObject r = ok(st.sermonAlbum(a, false));
                r.add("aid", a.get("aid"));
                return r;
            }

            // ---- song sheets and favourites ----
            case UrlKey.SONGLIST_ADD_SONGLIST:
            case UrlKey.SONGLIST_UPDATE_SONGLIST:
            case UrlKey.SONGLIST_DELETE_SONGLIST:
            case UrlKey.SONGLIST_SET_FAVORITE: {
                if (me == null) return notLogin();
                JsonObject sh;
                if (key.equals(UrlKey.SONGLIST_ADD_SONGLIST)) {
                    if (q.p("songlist_name").trim().isEmpty()) return err(Api.CODE_BAD, "请填写歌单名");
                    sh = json("id", "sl" + st.newId());
                    sh.addProperty("uid", uid);
                    st.sheets.put(s(sh, "id"), sh);
                } else if (key.equals(UrlKey.SONGLIST_SET_FAVORITE)) {
                    sh = favorite(st, uid);
                } else {
                    sh = st.sheets.get(q.p("songlist_id"));
                    if (sh == null || !s(sh, "uid").equals(uid)) return err(Api.CODE_DENIED, "不是你的歌单");
                }
                if (key.equals(UrlKey.SONGLIST_DELETE_SONGLIST)) {
                    st.sheets.remove(s(sh, "id"));
                    return ok();
                }
                if (q.params.containsKey("songlist_name")) sh.addProperty("name", q.p("songlist_name"));
                if (q.params.containsKey("songlist_desc")) sh.addProperty("desc", q.p("songlist_desc"));
                if (q.params.containsKey("songlist")) sh.addProperty("songs", q.p("songlist"));
                if (q.file(null) != null) st.files.put("sheet_" + s(sh, "id"), q.file(null));
                sh.addProperty("ts", String.valueOf(st.now()));
                return ok(json("id", s(sh, "id")));
            }
            case UrlKey.SONGLIST_FAVORITE_DETAIL:
                if (me == null) return notLogin();
                return ok(st.sheet(favorite(st, uid)));
            default:
                return null;
        }
    }

    static JsonObject json(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    static JsonObject favorite(Store st, String uid) {
        JsonObject sh = st.sheets.get("fav_" + uid);
        if (sh == null) {
            sh = json("id", "fav_" + uid);
            sh.addProperty("uid", uid);
            sh.addProperty("name", "我喜欢");
            sh.addProperty("songs", "");
            st.sheets.put(s(sh, "id"), sh);
        }
        return sh;
    }

    static JsonObject byFcid(Store st, String fcid) {
        for (JsonObject t : st.topics.values()) {
            if (s(t, "fcid").equals(fcid)) return t;
        }
        return null;
    }

    /** The comments on a song or topic, oldest first. */
    static List<JsonObject> comments(Store st, String target) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.comments.values()) {
            if (s(c, "target").equals(target)) list.add(c);
        }
        return list;
    }

    /** Up to 20 of a newest-first list with id_min < tid <= id_max (0 leaves a side open). */
    static List<JsonObject> window(List<JsonObject> newestFirst, long idMax, long idMin) {
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject o : newestFirst) {
            long tid = l(o, "tid");
            if ((idMax <= 0 || tid <= idMax) && (idMin <= 0 || tid > idMin) && res.size() < 20) res.add(o);
        }
        return res;
    }

    static JsonObject timeline(Store st, List<JsonObject> newestFirst, long idMax, long idMin) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : window(newestFirst, idMax, idMin)) views.add(st.topic(t));
        return topicPage(views, newestFirst.size());
    }

    static JsonObject topicPage(List<JsonObject> views, int total) {
        JsonObject r = new JsonObject();
        r.addProperty("total", total);
        r.addProperty("page_next", views.size() < total ? 1 : 0);
        r.addProperty("max_tid", views.isEmpty() ? "0" : s(views.get(0), "tid"));
        r.add("topics", arr(views));
        return r;
    }

    static JsonArray views(Store st, List<JsonObject> list, boolean deep) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(st.songComment(c, deep));
        return a;
    }

    static Object postReply(Store st, BackendServer.Req q) {
        JsonObject post = st.comments.get(q.l("tid"));
        if (post == null) return err(Api.CODE_NOT_FOUND, "评论已删除");
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : Api.reversed(new ArrayList<>(st.comments.values()))) {
            if (l(c, "roottid") == l(post, "tid")) replies.add(c);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", replies.size());
        r.add("post", st.songComment(post, false));
        r.add("posts", views(st, window(replies, q.l("id_max"), q.l("id_min")), false));
        return ok(r);
    }

    /**
     * A new comment on a song (target its mid) or topic, or a reply to the comment totid. Returns
     * the stored comment, or an error reply.
     */
    static Object comment(Store st, String ns, String uid, String target, long totid, String content) {
        if (content.trim().isEmpty()) return err(Api.CODE_BAD, "评论不能为空");
        JsonObject c = new JsonObject();
        JsonObject parent = st.comments.get(totid);
        JsonObject topic = st.topics.get(totid);
        if (parent != null) {
            target = s(parent, "target");
            c.addProperty("totid", totid);
            c.addProperty("touid", s(parent, "uid"));
            c.addProperty("roottid", l(parent, "roottid") > 0 ? l(parent, "roottid") : totid);
        } else {
            if (topic != null) target = String.valueOf(totid);
            c.addProperty("totid", 0);
            c.addProperty("touid", "");
            c.addProperty("roottid", 0);
        }
        boolean exists = ns.equals("song") ? st.songs.containsKey(target) : st.topics.containsKey(Store.num(target));
        if (!exists) return err(Api.CODE_NOT_FOUND, "评论的内容不存在");
        c.addProperty("tid", st.newId());
        c.addProperty("ns", ns);
        c.addProperty("target", target);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("ts", st.now());
        c.add("likes", new JsonArray());
        st.comments.put(l(c, "tid"), c);
        return c;
    }

    static Object forward(Store st, BackendServer.Req q, String uid) {
        JsonObject src = st.topics.get(q.l("totid"));
        if (src == null) return err(Api.CODE_NOT_FOUND, "作品已删除");
        JsonObject t = new JsonObject();
        for (String k : new String[]{"kind", "bzid", "name", "media", "fcid"}) t.add(k, src.get(k));
        t.addProperty("uid", uid);
        t.addProperty("text", q.p("content"));
        t.addProperty("forward_of", l(src, "tid"));
        t.addProperty("addtime", st.now());
        src.addProperty("forwards", l(src, "forwards") + 1);
        st.addTopic(t);
        return ok(st.topic(t));
    }

    static Object deleteComment(Store st, long tid, String uid) {
        JsonObject c = st.comments.get(tid);
        if (c == null) return err(Api.CODE_NOT_FOUND, "评论已删除");
        JsonObject topic = st.topics.get(l(c, "target"));
        if (!s(c, "uid").equals(uid) && (topic == null || !s(topic, "uid").equals(uid))) {
            return err(Api.CODE_DENIED, "不能删除别人的评论");
        }
        for (Iterator<JsonObject> it = st.comments.values().iterator(); it.hasNext(); ) {
            JsonObject o = it.next();
            if (l(o, "tid") == tid || l(o, "roottid") == tid) it.remove();
        }
        return ok();
    }

    static Object upload(Store st, BackendServer.Req q, JsonObject me, boolean sermon) {
        JsonObject r = new JsonObject();
        r.addProperty("block_size", BLOCK_SIZE);
        r.addProperty("content", "");
        r.addProperty("tid", "");
        String id = s(me, "uid") + "|" + q.p("time") + "|" + q.p("song_size");
        Store.Upload up = st.uploads.get(id);
        if (!q.params.containsKey("block")) {
            up = new Store.Upload(0, new JsonObject());
            up.meta.addProperty("desc", q.p("content"));
            st.uploads.put(id, up);
            r.addProperty("bank", "0/0");
            return ok(r);
        }
        int blocks = q.i("blocks", 0), block = q.i("block", -1);
        byte[] data = q.file(null);
        if (blocks <= 0 || block < 0 || block >= blocks || data == null) return err(Api.CODE_BAD, "上传参数错误");
        if (up == null || up.blocks.length != blocks) {
            up = new Store.Upload(blocks, up == null ? new JsonObject() : up.meta);
            st.uploads.put(id, up);
        }
        for (String k : new String[]{"content", "songname", "media", "bzid", "albumid", "song_format", "score", "grade"}) {
            if (q.params.containsKey(k)) up.meta.addProperty(k, q.p(k));
        }
        up.blocks[block] = data;
        if (up.received() < blocks) {
            r.addProperty("bank", up.received() + "/" + blocks);
            return ok(r);
        }
        st.uploads.remove(id);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] b : up.blocks) all.write(b, 0, b.length);
        JsonObject t = new JsonObject();
        t.addProperty("kind", sermon ? "sermon" : "song");
        t.addProperty("uid", s(me, "uid"));
        String name = s(up.meta, sermon ? "content" : "songname");
        JsonObject bz = st.banzous.get(s(up.meta, "bzid"));
        t.addProperty("name", name.isEmpty() && bz != null ? s(bz, "name") : name);
        t.addProperty("artist", bz == null ? "" : s(bz, "singer"));
        t.addProperty("text", sermon && !s(up.meta, "desc").isEmpty() ? s(up.meta, "desc") : s(up.meta, "content"));
        t.addProperty("media", s(up.meta, "media").isEmpty() ? "a" : s(up.meta, "media"));
        t.addProperty("bzid", s(up.meta, "bzid"));
        t.addProperty("size", all.size());
        t.addProperty("duration", Media.seconds(all.toByteArray()));
        t.addProperty("addtime", st.now());
        JsonObject album = st.sermonAlbums.get(s(up.meta, "albumid"));
        if (album != null && s(album, "uid").equals(s(me, "uid"))) t.addProperty("albumid", s(album, "aid"));
        st.addTopic(t);
        st.files.put("fc_" + s(t, "fcid"), all.toByteArray());
        r.addProperty("content", st.topicContent(t));
        r.addProperty("tid", s(t, "tid"));
        r.addProperty("bank", blocks + "/" + blocks);
        return ok(r);
    }

    static void markSeen(Store st, String key, List<JsonObject> newestFirst) {
        if (!newestFirst.isEmpty()) st.seen.put(key, Math.max(l(newestFirst.get(0), "tid"), st.seen.getOrDefault(key, 0L)));
    }

    /** CheckNotify: what is new since the tids the app sends and the lists the user has seen. */
    static JsonObject notify(Store st, JsonObject me, BackendServer.Req q) {
        String uid = s(me, "uid");
        int friend = 0, postorFriend = 0, reply = 0, songReply = 0, postorReply = 0;
        for (JsonObject t : st.topics.values()) {
            if (!st.follows(uid, s(t, "uid")) || l(t, "is_private") == 1) continue;
            if ("song".equals(s(t, "kind")) && l(t, "tid") > q.l("fri_tid")) friend++;
            if ("sermon".equals(s(t, "kind")) && l(t, "tid") > q.l("postor_fri_tid")) postorFriend++;
        }
        for (JsonObject c : st.comments.values()) {
            if (s(c, "uid").equals(uid)) continue;
            long tid = l(c, "tid");
            JsonObject t = st.topics.get(l(c, "target"));
            boolean onMine = t != null && s(t, "uid").equals(uid);
            if (onMine && "song".equals(s(t, "kind")) && tid > st.seen.getOrDefault(uid + ":song_comments", 0L)) reply++;
            if (onMine && "sermon".equals(s(t, "kind")) && tid > st.seen.getOrDefault(uid + ":sermon_comments", 0L)) postorReply++;
            if (s(c, "touid").equals(uid) && "song".equals(s(c, "ns")) && tid > st.seen.getOrDefault(uid + ":song_replies", 0L)) songReply++;
            if (s(c, "touid").equals(uid) && "sermon".equals(s(c, "ns")) && !onMine
                    && tid > st.seen.getOrDefault(uid + ":sermon_replies", 0L)) postorReply++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("interval", 60);
        r.addProperty("friend_topic", friend);
        r.addProperty("reply", reply);
        r.addProperty("song_reply", songReply);
        r.addProperty("fans", (int) Math.max(0, st.fansOf(uid).size() - st.seen.getOrDefault(uid + ":fans", 0L)));
        r.addProperty("postor_friend_topic", postorFriend);
        r.addProperty("postor_reply", postorReply);
        r.addProperty("invite", 0);
        return r;
    }
}
