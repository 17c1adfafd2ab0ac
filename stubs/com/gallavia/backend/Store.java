/*
 * Stand-in for the app's backend server: its store. Seeded from seed.json (users, albums, songs,
 * accompaniments, sermon albums, posts, events, a bible volume, shop items), it keeps in memory all
 * that the app posts (comments, likes, follows, song sheets, profile edits, uploads, feedback,
 * reports, logs, orders) and turns its records into the JSON the app's beans read.
 */
package com.gallavia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Store {

    /** Media links point back at the server through this host (any host reaches it by proxy). */
    static final String MEDIA = "http://cdn.hymnapp.example/media/";

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();       // sig -> uid
    final Map<String, JsonObject> albums = new LinkedHashMap<>();
    final Map<String, JsonObject> songs = new LinkedHashMap<>();
    final Map<String, JsonObject> banzous = new LinkedHashMap<>();
    final Map<String, JsonObject> sermonAlbums = new LinkedHashMap<>();
    /** Song posts and sermons, by tid; deleted ones are removed. */
    final Map<Long, JsonObject> topics = new LinkedHashMap<>();
    /** Comments on songs, sermons and song posts, by tid (one counter with topics). */
    final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    final Map<String, JsonObject> sheets = new LinkedHashMap<>(); // song sheets by id
    final Map<String, JsonObject> chapters = new LinkedHashMap<>(); // bible chapters by id
    final Map<String, byte[]> files = new HashMap<>();            // uploaded media by name
    final Map<String, Upload> uploads = new HashMap<>();  // uploads in progress
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> logs = new ArrayList<>();
    /** What each user has seen, for the unread counts: uid + ":" + list -> newest tid or count. */
    final Map<String, Long> seen = new HashMap<>();
    JsonArray categories, events, bible, shopVip, shopAutoVip, shopDonate, shopAutoDonate;
    JsonObject shopCustom, ad;
    private long nextId = 1000;
    private final long start = System.currentTimeMillis() / 1000;

    /** Blocks of one upload, kept until all have arrived. */
    static class Upload {
        final byte[][] blocks;
        final JsonObject meta;

        Upload(int count, JsonObject meta) {
            this.blocks = new byte[count][];
            this.meta = meta;
        }

        int received() {
            int n = 0;
            for (byte[] b : blocks) {
                if (b != null) n++;
            }
            return n;
        }
    }

    Store(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "uid"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            albums.put(s(a, "mid"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("songs")) {
            JsonObject a = e.getAsJsonObject();
            songs.put(s(a, "mid"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("banzous")) {
            JsonObject a = e.getAsJsonObject();
            banzous.put(s(a, "mid"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("sermon_albums")) {
            JsonObject a = e.getAsJsonObject();
            a.add("tids", new JsonArray());
            sermonAlbums.put(s(a, "aid"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            addTopic(e.getAsJsonObject());
        }
        categories = seed.getAsJsonArray("categories");
        events = seed.getAsJsonArray("events");
        bible = seed.getAsJsonArray("bible");
        for (JsonElement v : bible) {
            int i = 0;
            for (JsonElement c : v.getAsJsonObject().getAsJsonArray("chapters")) {
                String id = s(v.getAsJsonObject(), "album_mid") + "_" + (++i);
                c.getAsJsonObject().addProperty("id", id);
                chapters.put(id, c.getAsJsonObject());
            }
        }
        JsonObject shop = seed.getAsJsonObject("shop");
        shopVip = shop.getAsJsonArray("vip");
        shopAutoVip = shop.getAsJsonArray("autorenew_vip");
        shopDonate = shop.getAsJsonArray("donate");
        shopAutoDonate = shop.getAsJsonArray("autorenew_donate");
        shopCustom = shop.getAsJsonObject("custom");
        ad = seed.getAsJsonObject("ad");
    }

    /** Reads the seed from the classpath, else from stubs/ under the working directory. */
    static Store load() throws Exception {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("com/gallavia/backend/seed.json");
        if (in == null) {
            File f = new File(System.getProperty("backend.seed", "stubs/com/gallavia/backend/seed.json"));
            in = Files.newInputStream(f.toPath());
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    synchronized long newId() {
        return ++nextId;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonObject addTopic(JsonObject t) {
        long tid = newId();
        t.addProperty("tid", tid);
        if (!t.has("fcid")) t.addProperty("fcid", "fc" + tid);
        if (!t.has("addtime")) t.addProperty("addtime", start - 3600 + tid);
        if (!t.has("is_private")) t.addProperty("is_private", 0);
        if (!t.has("listen_count")) t.addProperty("listen_count", 0);
        topics.put(tid, t);
        JsonObject album = sermonAlbums.get(s(t, "albumid"));
        if (album != null) album.getAsJsonArray("tids").add(tid);
        return t;
    }

    String login(String uid) {
        String sig = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sig, uid);
        return sig;
    }

    JsonObject userBySig(String sig) {
        String uid = sig == null ? null : sessions.get(sig);
        return uid == null ? null : users.get(uid);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long l(JsonObject o, String k) {
        return num(s(o, k));
    }

    static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String enc(String v) {
        try {
            return URLEncoder.encode(v == null ? "" : v, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) return true;
        }
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(v)) a.remove(i);
        }
    }

    static <T> List<T> page(List<T> all, int index, int count) {
        if (count <= 0) count = 20;
        int from = Math.max(index, 0) * count;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + count));
    }

    // ---- views: the JSON of the app's beans ----

    boolean follows(String uid, String target) {
        JsonObject u = users.get(uid);
        return u != null && has(u.getAsJsonArray("following"), target);
    }

    List<String> fansOf(String uid) {
        List<String> res = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (has(u.getAsJsonArray("following"), uid)) res.add(s(u, "uid"));
        }
        return res;
    }

    String faceOf(JsonObject u) {
        return files.containsKey("face_" + s(u, "uid")) ? MEDIA + "face_" + s(u, "uid") + ".jpg"
                : MEDIA + "img/user" + s(u, "uid") + ".png";
    }

    /** KUser. */
    JsonObject user(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) return null;
        JsonObject v = new JsonObject();
        for (String k : new String[]{"uid", "nickname", "gender", "signature", "auth", "vip_endtime", "vip_days"}) {
            v.add(k, u.get(k));
        }
        v.addProperty("userid", uid);
        v.addProperty("icon", s(u, "auth").isEmpty() ? "" : MEDIA + "img/auth.png");
        String face = faceOf(u);
        v.addProperty("face", face);
        v.addProperty("face_small", face);
        v.addProperty("face_original", face);
        v.addProperty("fans_count", fansOf(uid).size());
        v.addProperty("follow_count", u.getAsJsonArray("following").size());
        return v;
    }

    /** KAlbum. */
    JsonObject album(JsonObject a) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"mid", "name", "description", "singer"}) v.add(k, a.get(k));
        v.addProperty("cover", MEDIA + "img/album_" + s(a, "mid") + ".png");
        v.addProperty("songSize", songsOf(s(a, "mid")).size());
        return v;
    }

    List<JsonObject> songsOf(String albumMid) {
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject song : songs.values()) {
            if (s(song, "album_mid").equals(albumMid)) res.add(song);
        }
        return res;
    }

    /** KSong. */
    JsonObject song(JsonObject s) {
        String mid = s(s, "mid");
        JsonObject a = albums.get(s(s, "album_mid"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"mid", "name", "singer", "album_mid", "banzou_mid", "hasmv", "hasstaff"}) {
            v.add(k, s.get(k));
        }
        v.addProperty("sid", mid);
        v.addProperty("album_name", s(a, "name"));
        v.addProperty("album_cover", MEDIA + "img/album_" + s(s, "album_mid") + ".png");
        v.addProperty("album_cover_s", MEDIA + "img/album_" + s(s, "album_mid") + ".png");
        v.addProperty("path", MEDIA + "song_" + mid + ".mp3");
        v.addProperty("haslrc", 1);
        v.addProperty("lrctype", "lrc");
        v.addProperty("lrcpath", MEDIA + "lrc_song_" + mid + ".lrc");
        v.addProperty("staffpath", s.get("hasstaff").getAsInt() == 1 ? MEDIA + "img/staff_" + mid + ".png" : "");
        v.addProperty("staffpath_s", s.get("hasstaff").getAsInt() == 1 ? MEDIA + "img/staff_" + mid + ".png" : "");
        v.addProperty("mvpath", s.get("hasmv").getAsInt() == 1 ? MEDIA + "mv_" + mid + ".mp4" : "");
        v.addProperty("songtime", Media.SECONDS * 1000);
        v.addProperty("size", Media.get("x.mp3").length);
        v.addProperty("ts", start);
        v.addProperty("singerpic", MEDIA + "img/singer.png");
        return v;
    }

    /** KBanZou. */
    JsonObject banzou(JsonObject b) {
        String mid = s(b, "mid");
        JsonObject v = new JsonObject();
        for (String k : new String[]{"mid", "name", "singer", "album_mid"}) v.add(k, b.get(k));
        v.addProperty("path", MEDIA + "bz_" + mid + ".mp3");
        v.addProperty("size", Media.get("x.mp3").length);
        v.addProperty("songpath", MEDIA + "song_bz_" + mid + ".mp3");
        v.addProperty("songsize", Media.get("x.mp3").length);
        v.addProperty("hassong", 1);
        v.addProperty("haslrc", 1);
        v.addProperty("lrctype", "lrc");
        v.addProperty("lrcpath", MEDIA + "lrc_bz_" + mid + ".lrc");
        v.addProperty("haslct", 1);
        v.addProperty("lctpath", MEDIA + "lct_" + mid + ".lct");
        v.addProperty("singerpic", MEDIA + "img/singer.png");
        v.addProperty("ts", start);
        return v;
    }

    /** Lyrics as LRC: one line every few seconds. */
    static String lrc(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String line : text.split("\n")) {
            int ms = 500 + i++ * 2000;
            sb.append(String.format("[%02d:%02d.%02d]%s\n", ms / 60000, ms / 1000 % 60, ms % 1000 / 10, line));
        }
        return sb.toString();
    }

    /** Pitch lines "start duration scale", one note per lyric line. */
    static String pitch(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String line : text.split("\n")) {
            sb.append(500 + i * 2000).append(' ').append(1800).append(' ').append(50 + (line.length() + i) % 20).append('\n');
            i++;
        }
        return sb.toString();
    }

    /** The content string KTopicContent parses; a sermon's artist is its preacher. */
    String topicContent(JsonObject t) {
        String artist = "sermon".equals(s(t, "kind")) ? s(users.get(s(t, "uid")), "nickname") : s(t, "artist");
        return "name=" + enc(s(t, "name")) + "&bzid=" + enc(s(t, "bzid")) + "&fcid=" + s(t, "fcid")
                + "&real=" + enc(s(t, "text")) + "&media=" + s(t, "media") + "&artist=" + enc(artist)
                + "&type=" + ("sermon".equals(s(t, "kind")) ? 2 : 1);
    }

    /** KTopic. */
    JsonObject topic(JsonObject t) {
        JsonObject v = new JsonObject();
        long tid = l(t, "tid");
        JsonObject u = user(s(t, "uid"));
        if (u != null) {
            for (String k : new String[]{"uid", "nickname", "gender", "signature", "face", "face_small", "face_original",
                    "auth", "icon", "fans_count", "userid"}) {
                v.add(k, u.get(k));
            }
        }
        v.addProperty("tid", tid);
        v.addProperty("roottid", tid);
        v.addProperty("type", "first");
        JsonObject src = topics.get(l(t, "forward_of"));
        if (src != null) {
            v.addProperty("type", "forward");
            v.addProperty("totid", l(src, "tid"));
            v.addProperty("touid", s(src, "uid"));
            v.add("to_topics", topic(src));
        }
        v.addProperty("content", topicContent(t));
        for (String k : new String[]{"fcid", "bzid", "addtime", "is_private", "media", "albumid", "listen_count"}) {
            v.add(k, t.get(k));
        }
        JsonObject album = sermonAlbums.get(s(t, "albumid"));
        v.addProperty("albumname", s(album, "name"));
        v.addProperty("datatype", "v".equals(s(t, "media")) ? "120" : "100");
        v.addProperty("fctype", "normal");
        v.addProperty("duration", t.has("duration") ? s(t, "duration") : String.valueOf(Media.SECONDS));
        v.addProperty("size", t.has("size") ? l(t, "size") : Media.get("v".equals(s(t, "media")) ? "x.mp4" : "x.mp3").length);
        v.addProperty("cover_ts", s(t, "cover_ts"));
        v.addProperty("playurl", MEDIA + "fc_" + s(t, "fcid") + ("v".equals(s(t, "media")) ? ".mp4" : ".mp3"));
        int replys = 0;
        for (JsonObject c : comments.values()) {
            if (s(c, "target").equals(String.valueOf(tid))) replys++;
        }
        v.addProperty("replys", replys);
        v.addProperty("forwards", l(t, "forwards"));
        return v;
    }

    /** KTopicAlbum, with its topics when full. */
    JsonObject sermonAlbum(JsonObject a, boolean full) {
        JsonObject v = new JsonObject();
        v.add("aid", a.get("aid"));
        v.add("name", a.get("name"));
        v.add("desc", a.get("desc"));
        v.add("uid", a.get("uid"));
        JsonObject u = user(s(a, "uid"));
        for (String k : new String[]{"nickname", "face", "auth", "icon"}) v.add(k, u.get(k));
        v.addProperty("pic", files.containsKey("album_" + s(a, "aid")) ? MEDIA + "album_" + s(a, "aid") + ".jpg"
                : MEDIA + "img/sermonalbum_" + s(a, "aid") + ".png");
        StringBuilder ids = new StringBuilder();
        JsonArray list = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("tids")) {
            JsonObject t = topics.get(e.getAsLong());
            if (t == null) continue;
            ids.append(ids.length() > 0 ? "," : "").append(e.getAsLong());
            list.add(topic(t));
        }
        v.addProperty("songs", ids.toString());
        if (full) v.add("topics", list);
        return v;
    }

    /** KComment. */
    JsonObject comment(JsonObject c) {
        JsonObject v = new JsonObject();
        JsonObject u = user(s(c, "uid"));
        for (String k : new String[]{"uid", "nickname", "face", "auth", "icon"}) v.add(k, u.get(k));
        for (String k : new String[]{"tid", "content", "totid", "roottid", "touid"}) v.add(k, c.get(k));
        JsonObject topic = topics.get(l(c, "target"));
        // Every comment in a topic's list has the topic as its root; a comment on the topic itself
        // answers the topic, so its totid and touid are the topic's too.
        if (topic != null) v.add("roottid", topic.get("tid"));
        if (topic != null && l(c, "totid") == 0) {
            v.add("totid", topic.get("tid"));
            v.add("touid", topic.get("uid"));
        }
        v.addProperty("addtime", l(c, "ts"));
        JsonObject to = users.get(s(c, "touid"));
        v.addProperty("tonickname", s(to, "nickname"));
        return v;
    }

    /** KSongComment, with its replies when deep. */
    JsonObject songComment(JsonObject c, boolean deep) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"tid", "uid", "content", "ts"}) v.add(k, c.get(k));
        v.addProperty("type", l(c, "totid") > 0 ? "reply" : "first");
        v.addProperty("like", c.getAsJsonArray("likes").size());
        v.add("user", user(s(c, "uid")));
        if (!s(c, "touid").isEmpty()) v.add("touser", user(s(c, "touid")));
        JsonObject song = songs.get(s(c, "target"));
        if (song != null) v.add("song", song(song));
        JsonObject to = comments.get(l(c, "totid"));
        if (to != null) v.add("totopic", songComment(to, false));
        JsonArray replies = new JsonArray();
        for (JsonObject r : comments.values()) {
            if (l(r, "roottid") == l(c, "tid")) replies.add(deep ? songComment(r, false) : new JsonObject());
        }
        v.addProperty("reply", replies.size());
        if (deep) v.add("comments", replies);
        return v;
    }

    /** KSongSheet. */
    JsonObject sheet(JsonObject sh) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "uid", "name", "desc", "songs", "ts"}) v.add(k, sh.get(k));
        v.addProperty("pic", files.containsKey("sheet_" + s(sh, "id")) ? MEDIA + "sheet_" + s(sh, "id") + ".jpg" : "");
        JsonObject u = user(s(sh, "uid"));
        v.add("nickname", u.get("nickname"));
        v.add("face", u.get("face"));
        JsonArray details = new JsonArray();
        for (String mid : s(sh, "songs").split(",")) {
            JsonObject song = songs.get(mid.trim());
            if (song != null) details.add(song(song));
        }
        v.add("song_details", details);
        return v;
    }

    /** The chapter text BibleReaderActivity reads: a list of sections, each a list of sentences. */
    static JsonArray chapterText(JsonObject c) {
        JsonArray sections = new JsonArray();
        JsonArray first = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("type", "head");
        head.addProperty("text", s(c, "name"));
        first.add(head);
        int i = 0;
        for (JsonElement e : c.getAsJsonArray("verses")) {
            JsonObject verse = new JsonObject();
            verse.addProperty("type", "verse");
            verse.addProperty("verse", String.valueOf(++i));
            int sec = (i - 1) * 4;
            verse.addProperty("time", String.format("%02d:%02d.00", sec / 60, sec % 60));
            JsonArray content = new JsonArray();
            JsonObject part = new JsonObject();
            part.addProperty("type", "text");
            part.addProperty("text", e.getAsString());
            content.add(part);
            verse.add("content", content);
            first.add(verse);
        }
        sections.add(first);
        return sections;
    }
}
