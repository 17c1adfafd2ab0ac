/*
 * Stand-in for the app's backend server: the answers to catalogue, account, payment and common
 * endpoints, each computed from the Store (Posts answers posts, comments, uploads and sheets).
 * Keys are the UrlKey names; replies have the shapes of RespBody's types.
 */
package com.gallavia.backend;

import com.gallavia.base.net.UrlKey;
import com.gallavia.base.utils.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import static com.gallavia.backend.Store.s;

/**
 * Answers the app's catalogue, account, payment and common requests: handle switches on the UrlKey
 * name, builds each reply from the shared Store, changes that Store in place where a request
 * records something, and hands any other key to Posts.handle. Most replies are JSON envelopes from
 * ok or err, with code 0 on success. HTML pages, audio and text go back as Raw bodies, and media
 * serves the files that replies link under Store.MEDIA. The caller is found from the sig parameter
 * that login hands out, and endpoints that need one answer notLogin when it matches no user.
 */
class Api {

    /**
     * Codes for the envelope's code field; success is the 0 set by ok, and notLogin uses
     * CODE_NOT_LOGIN.
     */
    static final int CODE_NOT_LOGIN = 100, CODE_NOT_FOUND = 404, CODE_DENIED = 403, CODE_BAD = 400;

    /**
     * The success envelope without a result; endpoints such as events, suggestions and getconfig
     * add their data beside code and errmsg instead of under result.
     */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("errmsg", "");
        return o;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject o = ok();
        o.add("result", result);
        return o;
    }

    /**
     * A failure envelope carries no result member, only the code and the message.
     */
    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    static JsonObject notLogin() {
        return err(CODE_NOT_LOGIN, "请先登录");
    }

    /**
     * True when the trimmed, lower-cased query is a substring of the lower-cased text under any of
     * the keys. A blank query is contained in every string, so it matches everything; that is why
     * the suggestion and user searches test for a blank query first. For example " Grace " matches
     * a name "Amazing Grace".
     */
    static boolean matches(String query, JsonObject o, String... keys) {
        String q = query.trim().toLowerCase();
        for (String k : keys) {
            if (s(o, k).toLowerCase().contains(q)) return true;
        }
        return false;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** A page of users as UserPage: page is 1-based, page_next is 0 after the last; a page below 1 is empty. */
    static JsonObject userPage(Store st, List<String> uids, int page, int count) {
        // A page below 1 answers no users, and page_next then works out to 0: page 0 gives 0 < 0,
        // false, and page -1 gives page + 1, also 0.
        if (page < 1) uids = Collections.emptyList();
        List<JsonObject> users = new ArrayList<>();
        // Store.page counts pages from 0, so the 1-based page is lowered by one here.
        for (String uid : Store.page(uids, page - 1, count)) users.add(st.user(uid));
        JsonObject r = new JsonObject();
        r.addProperty("page", page);
        // page_next names the next page while users remain past this one, and a count of 0 or less
        // is reckoned as 20 here. With 25 users and count 10, page 2 ends at 20 < 25, so page_next
        // is 3; page 3 ends at 30, which gives 0.
        r.addProperty("page_next", page * (count <= 0 ? 20 : count) < uids.size() ? page + 1 : 0);
        r.add("users", arr(users));
        return r;
    }

    static Object handle(Store st, String key, BackendServer.Req q) {
        // The caller, looked up from the session sig that login issues; it is null when the sig
        // names no user, and the endpoints that need an account turn that into notLogin.
        JsonObject me = st.userBySig(q.p("sig"));
        switch (key) {
            // ---- hymns, accompaniments, search ----
            case UrlKey.HOT_HOT_ALBUM_CATEGORY:
                return ok(st.categories);
            case UrlKey.HOT_CATEGORY_ALBUMS:
            case UrlKey.HOT_MORE_ALBUM: {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : st.albums.values()) {
                    // Every album is listed unless the key is HOT_CATEGORY_ALBUMS and a type is
                    // given, in which case only albums of that category pass; HOT_MORE_ALBUM
                    // ignores type.
                    if (q.p("type").isEmpty() || !key.equals(UrlKey.HOT_CATEGORY_ALBUMS) || s(a, "category").equals(q.p("type"))) {
                        list.add(st.album(a));
                    }
                }
                JsonObject r = new JsonObject();
                // Here page is 1-based with default 1, and count defaults to 10.
                r.add("albums", arr(Store.page(list, q.i("page", 1) - 1, q.i("count", 10))));
                return ok(r);
            }
            case UrlKey.HOT_HOT_BANZOU: {
                List<JsonObject> list = new ArrayList<>();
                // The easy-sing track (unlisted) is fetched by its id only.
                for (JsonObject b : st.banzous.values()) if (!b.has("unlisted")) list.add(st.banzou(b));
                JsonObject r = new JsonObject();
                r.add("songs", arr(Store.page(list, q.i("page", 1) - 1, q.i("count", 10))));
                return ok(r);
            }
            case UrlKey.HOT_HOT_POSTOR: {
                List<String> uids = new ArrayList<>();
                for (JsonObject u : st.users.values()) {
                    // Only users with a non-empty auth are listed, ten per page.
                    if (!s(u, "auth").isEmpty()) uids.add(s(u, "uid"));
                }
                return ok(userPage(st, uids, q.i("page", 1), 10));
            }
            case UrlKey.COMMON_EVENTS: {
                JsonArray events = new JsonArray();
                int i = 0;
                for (JsonElement e : st.events) {
                    JsonObject ev = new JsonObject();
                    // Each event's image is named by its 1-based position in st.events
                    // (event1.png, event2.png, ...), so reordering the events changes which image
                    // each gets; location is copied unchanged.
                    ev.addProperty("img", Store.MEDIA + "img/event" + (++i) + ".png");
                    ev.add("location", e.getAsJsonObject().get("location"));
                    events.add(ev);
                }
                JsonObject r = ok();
                r.add("events", events);
                return r;
            }
            case UrlKey.SEARCH_SONG_SUGGESTION:
            case UrlKey.SEARCH_BANZOU_SUGGESTION: {
                JsonArray words = new JsonArray();
                Iterable<JsonObject> from = key.equals(UrlKey.SEARCH_BANZOU_SUGGESTION) ? st.banzous.values() : st.songs.values();
                for (JsonObject o : from) {
                    // A blank query gives no suggestions. Otherwise each item whose name or singer
                    // matches adds its name once, up to 10 names, in the store's iteration order.
                    if (!q.p("query").trim().isEmpty() && matches(q.p("query"), o, "name", "singer")
                            && !Store.has(words, s(o, "name")) && words.size() < 10) {
                        words.add(s(o, "name"));
                    }
                }
                JsonObject sug = new JsonObject();
                sug.add("keywords", words);
                JsonObject r = ok();
                r.add("suggestions", sug);
                return r;
            }
            case UrlKey.SEARCH_SONG:
            case UrlKey.SEARCH_SEARCH_SONG:
            case UrlKey.SEARCH_BANZOU: {
                // The store to search is picked by the key's text: keys beginning with
                // search_banzou search accompaniments, and the others search songs.
                boolean bz = key.startsWith("search_banzou");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : (bz ? st.banzous : st.songs).values()) {
                    if (matches(q.p("query"), o, "name", "singer")) list.add(bz ? st.banzou(o) : st.song(o));
                }
                JsonObject page = new JsonObject();
                // Unlike the hot lists, pn is passed straight through as the 0-based page (default
                // 0, 20 per page). An empty query lists every item, because matches accepts it.
                page.add("songs", arr(Store.page(list, q.i("pn", 0), q.i("count", 20))));
                JsonObject r = ok();
                r.add("song", page);
                return r;
            }
            case UrlKey.SEARCH_ALBUM: {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : st.albums.values()) {
                    if (matches(q.p("query"), a, "name", "singer", "description")) list.add(st.album(a));
                }
                JsonObject page = new JsonObject();
                page.add("albums", arr(Store.page(list, q.i("pn", 0), q.i("count", 20))));
                JsonObject r = ok();
                r.add("album", page);
                return r;
            }
            case UrlKey.SEARCH_POSTORALBUM: {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : st.sermonAlbums.values()) {
                    // An album matches on its own name or desc, or on its owner's nickname;
                    // results come 10 per page by pn.
                    if (matches(q.p("query"), a, "name", "desc")
                            || matches(q.p("query"), st.users.get(s(a, "uid")), "nickname")) {
                        list.add(st.sermonAlbum(a, false));
                    }
                }
                JsonObject page = new JsonObject();
                page.add("albums", arr(Store.page(list, q.i("pn", 0), 10)));
                JsonObject r = new JsonObject();
                r.add("album", page);
                return ok(r);
            }
            case UrlKey.SEARCH_ALBUM_DETAIL: {
                JsonObject a = st.albums.get(q.p("mid"));
                if (a == null) return err(CODE_NOT_FOUND, "专辑不存在");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject so : st.songsOf(q.p("mid"))) list.add(st.song(so));
                JsonObject r = st.album(a);
                // total counts all of the album's songs even when only one page of them is
                // returned. The songs are paged only if the request has a page parameter;
                // otherwise all of them are sent.
                r.addProperty("total", list.size());
                r.add("songs", arr(q.params.containsKey("page") ? Store.page(list, q.i("page", 1) - 1, q.i("count", 20)) : list));
                return ok(r);
            }
            case UrlKey.SEARCH_SONG_DETAIL: {
                JsonObject so = st.songs.get(q.p("mid"));
                return so == null ? err(CODE_NOT_FOUND, "歌曲不存在") : ok(st.song(so));
            }
            case UrlKey.SEARCH_BANZOU_DETAIL: {
                JsonObject b = st.banzous.get(q.p("mid"));
                return b == null ? err(CODE_NOT_FOUND, "伴奏不存在") : ok(st.banzou(b));
            }
            case UrlKey.SEARCH_SONG_BANZOU: {
                JsonObject so = st.songs.get(q.p("mid"));
                // A missing song and a song whose banzou_mid names no accompaniment both answer
                // the same not-found error.
                JsonObject b = so == null ? null : st.banzous.get(s(so, "banzou_mid"));
                if (b == null) return err(CODE_NOT_FOUND, "伴奏不存在");
                JsonObject r = new JsonObject();
                r.add("banzou", st.banzou(b));
                return ok(r);
            }
            case UrlKey.USER_USERBANZOU: {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : st.topics.values()) {
                    JsonObject b = st.banzous.get(s(t, "bzid"));
                    // Collects the accompaniments that the given user's topics use. list.contains
                    // compares the built objects by their members (Gson's JsonObject equality), so
                    // an accompaniment used by several topics is listed once, in the order its
                    // first topic is met.
                    if (b != null && s(t, "uid").equals(q.p("uid")) && !list.contains(st.banzou(b))) list.add(st.banzou(b));
                }
                return ok(arr(Store.page(list, q.i("page", 1) - 1, q.i("count", 20))));
            }

            // ---- bible ----
            case UrlKey.BIBLE_GETBIBLE: {
                // The whole bible goes back as a bare array with no ok envelope. BIBLE_GETBOOK
                // likewise sends one bare volume, but wraps its not-found error.
                JsonArray vols = new JsonArray();
                for (JsonElement v : st.bible) vols.add(volume(v.getAsJsonObject()));
                return vols;
            }
            case UrlKey.BIBLE_GETBOOK:
                for (JsonElement v : st.bible) {
                    if (s(v.getAsJsonObject(), "album_mid").equals(q.p("mid"))) return volume(v.getAsJsonObject());
                }
                return err(CODE_NOT_FOUND, "没有这一卷");

            // ---- account ----
            case UrlKey.POSTOR_LOGIN:
                // The login code is matched ignoring case and after trimming, so a code typed in
                // lower case works. An empty code is rejected before any user is compared, and a
                // match answers as login with New 0.
                for (JsonObject u : st.users.values()) {
                    if (!q.p("login_code").isEmpty() && s(u, "login_code").equalsIgnoreCase(q.p("login_code").trim())) {
                        return login(st, s(u, "uid"), 0);
                    }
                }
                return err(CODE_BAD, "登录码错误");
            case UrlKey.USER_REGISTER: {
                // A third-party sign-in: the account is keyed by an openid made of type and uid
                // joined by a colon, so the same uid from two providers gives two accounts. A
                // known openid just logs in with New 0.
                if (q.p("uid").isEmpty() || q.p("token").isEmpty()) return err(CODE_BAD, "授权失败");
                String openid = q.p("type") + ":" + q.p("uid");
                for (JsonObject u : st.users.values()) {
                    if (s(u, "openid").equals(openid)) return login(st, s(u, "uid"), 0);
                }
                // A new account starts with an empty signature, auth and vip_endtime, zero
                // vip_days and no follows, under a fresh id from st.newId.
                JsonObject u = new JsonObject();
                String uid = String.valueOf(st.newId());
                u.addProperty("uid", uid);
                u.addProperty("openid", openid);
                u.addProperty("nickname", q.p("nickname"));
                u.addProperty("gender", q.p("gender"));
                u.addProperty("signature", "");
                u.addProperty("auth", "");
                u.addProperty("vip_endtime", "");
                u.addProperty("vip_days", 0);
                u.add("following", new JsonArray());
                st.users.put(uid, u);
                // An icon sent with the request is kept under face_<uid>, the same key
                // USER_MODIFYFACE writes and media looks up by base name.
                if (q.file("icon") != null) st.files.put("face_" + uid, q.file("icon"));
                return login(st, uid, 1);
            }
            case UrlKey.POSTOR_LOGIN_CODE:
            case UrlKey.POSTOR_RESET_LOGIN_CODE: {
                if (me == null) return notLogin();
                // A code is made on the first request and on every reset: the first eight
                // characters of a random number written in base 36, upper-cased. POSTOR_LOGIN
                // later compares against it ignoring case.
                if (key.equals(UrlKey.POSTOR_RESET_LOGIN_CODE) || s(me, "login_code").isEmpty()) {
                    me.addProperty("login_code", Long.toString(Math.abs(new Random().nextLong()), 36).substring(0, 8).toUpperCase());
                }
                JsonObject r = new JsonObject();
                r.add("login_code", me.get("login_code"));
                return ok(r);
            }
            case UrlKey.USER_MODIFY:
                if (me == null) return notLogin();
                // Only fields sent non-empty are overwritten, so this endpoint can't clear a
                // nickname, signature or gender.
                for (String k : new String[]{"nickname", "signature", "gender"}) {
                    if (!q.p(k).isEmpty()) me.addProperty(k, q.p(k));
                }
                return ok(st.user(s(me, "uid")));
            case UrlKey.USER_MODIFYFACE:
                if (me == null) return notLogin();
                // The upload replaces any face stored at register time, under the same face_<uid>
                // key.
                if (q.file(null) == null) return err(CODE_BAD, "没有头像");
                st.files.put("face_" + s(me, "uid"), q.file(null));
                return ok(st.user(s(me, "uid")));
            case UrlKey.USER_USERINFO: {
                JsonObject u = st.user(q.p("uid"));
                return u == null ? err(CODE_NOT_FOUND, "用户不存在") : ok(u);
            }
            case UrlKey.USER_RELATIONSHIP: {
                if (me == null) return notLogin();
                JsonObject rel = new JsonObject();
                // Both directions are answered: following tells whether the caller follows
                // target_id, and followed_by whether target_id follows the caller.
                rel.addProperty("following", st.follows(s(me, "uid"), q.p("target_id")));
                rel.addProperty("followed_by", st.follows(q.p("target_id"), s(me, "uid")));
                JsonObject r = new JsonObject();
                r.add("source", rel);
                return ok(r);
            }
            case UrlKey.USER_FOLLOWNEW:
            case UrlKey.USER_FOLLOWDEL: {
                if (me == null) return notLogin();
                String target = q.p("uid");
                // Unknown users and the caller's own uid are refused for both follow and unfollow.
                if (!st.users.containsKey(target) || target.equals(s(me, "uid"))) return err(CODE_BAD, "不能关注这个用户");
                JsonArray f = me.getAsJsonArray("following");
                // Removing the target first keeps following free of duplicates on a repeated
                // follow, and makes unfollowing someone not followed a no-op; a follow then
                // appends the target at the end.
                Store.remove(f, target);
                if (key.equals(UrlKey.USER_FOLLOWNEW)) f.add(target);
                return ok();
            }
            case UrlKey.USER_FANS:
            case UrlKey.USER_FOLLOW: {
                // With no uid given, a logged-in caller is shown their own lists.
                String uid = q.p("uid").isEmpty() && me != null ? s(me, "uid") : q.p("uid");
                JsonObject u = st.users.get(uid);
                if (u == null) return err(CODE_NOT_FOUND, "用户不存在");
                List<String> uids = new ArrayList<>();
                if (key.equals(UrlKey.USER_FANS)) {
                    uids = st.fansOf(uid);
                    // When callers open their own fans list, the current fan count is stored in
                    // st.seen under <uid>:fans.
                    if (me != null && uid.equals(s(me, "uid"))) st.seen.put(uid + ":fans", (long) uids.size());
                } else {
                    // Followed users keep the order in which they were followed.
                    for (JsonElement e : u.getAsJsonArray("following")) uids.add(e.getAsString());
                }
                return ok(userPage(st, uids, q.i("page", 1), q.i("count", 20)));
            }
            case UrlKey.USER_SEARCH: {
                List<String> uids = new ArrayList<>();
                for (JsonObject u : st.users.values()) {
                    // A blank keyword finds no one; otherwise a user matches when the nickname or
                    // the uid contains the keyword.
                    if (!q.p("keyword").trim().isEmpty() && matches(q.p("keyword"), u, "nickname", "uid")) uids.add(s(u, "uid"));
                }
                return ok(userPage(st, uids, q.i("page", 1), q.i("count", 20)));
            }
            case UrlKey.USER_PRIVILEGE: {
                if (me == null) return notLogin();
                JsonObject r = new JsonObject();
                r.add("vip_endtime", me.get("vip_endtime"));
                r.add("vip_days", me.get("vip_days"));
                return ok(r);
            }

            // ---- payment: orders are made, none is ever paid ----
            case UrlKey.PAY_ANDROID_PRODUCTS: {
                if (me == null) return notLogin();
                JsonObject r = new JsonObject();
                r.add("vip", st.shopVip);
                r.add("autorenew_vip", st.shopAutoVip);
                r.add("donate", st.shopDonate);
                r.add("autorenew_donate", st.shopAutoDonate);
                // The custom product is deep-copied, so adding wxpay_url changes only this reply
                // and not st.shopCustom.
                JsonObject custom = st.shopCustom.deepCopy();
                custom.addProperty("wxpay_url", Store.MEDIA + "img/wxpay.png");
                r.add("custom", custom);
                return ok(r);
            }
            case UrlKey.PAY_CREATE_ORDER: {
                if (me == null) return notLogin();
                JsonObject product = null;
                // The product id is looked up in all four lists; if several entries share it, the
                // last one found wins.
                for (JsonArray a : new JsonArray[]{st.shopVip, st.shopAutoVip, st.shopDonate, st.shopAutoDonate}) {
                    for (JsonElement e : a) {
                        if (s(e.getAsJsonObject(), "product_id").equals(q.p("product_id"))) product = e.getAsJsonObject();
                    }
                }
                // An unknown product is still accepted when a custom amount is sent, and such an
                // order counts as a donation.
                if (product == null && q.p("amount").isEmpty()) return err(CODE_BAD, "没有这个商品");
                JsonObject order = new JsonObject();
                String id = "o" + st.newId();
                order.addProperty("id", id);
                order.addProperty("uid", s(me, "uid"));
                order.addProperty("product_id", q.p("product_id"));
                order.addProperty("donation", product == null || st.shopDonate.contains(product) || st.shopAutoDonate.contains(product));
                // Amounts are in yuan, the product's and the custom amount sent with it.
                double amount = product == null ? 0 : Store.l(product, "amount");
                try {
                    // The custom amount is added to the product's price: a product of 30 with
                    // amount 5.5 gives "35.50". An amount that is not a number fails the whole
                    // order before anything is stored.
                    amount += q.p("amount").isEmpty() ? 0 : Double.parseDouble(q.p("amount"));
                } catch (NumberFormatException e) {
                    return err(CODE_BAD, "金额不对");
                }
                order.addProperty("amount", String.format("%.2f", amount));
                order.addProperty("status", "1"); // 1 unpaid, 2 paid, 3 in progress, as the app reads it
                order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                st.orders.add(order);
                // WeChat's app pay request for this order: the app id WXPay.init is given, this
                // stand-in's merchant, and a sign made as WeChat makes it (MD5 over the sorted
                // key=value pairs and the merchant's key).
                JsonObject pay = new JsonObject();
                pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
                pay.addProperty("partnerid", "1000000001");
                pay.addProperty("prepayid", id);
                pay.addProperty("noncestr", Long.toHexString(st.newId()));
                pay.addProperty("timestamp", String.valueOf(st.now()));
                pay.addProperty("package", "Sign=WXPay");
                StringBuilder signed = new StringBuilder();
                // The sign covers the six fields above in key order (appid, noncestr, package,
                // partnerid, prepayid, timestamp), joined as key=value& and ended with the
                // merchant key. It must be worked out before sign itself is added, and a field
                // added afterwards would not be covered.
                for (String k : new TreeSet<>(pay.keySet())) signed.append(k).append('=').append(s(pay, k)).append('&');
                pay.addProperty("sign", MD5Util.md5(signed + "key=standinmerchantkey").toUpperCase());
                return ok(pay);
            }
            case UrlKey.PAY_USER_ORDER: {
                if (me == null) return notLogin();
                // The donation history: orders of donation products and custom amounts only.
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : st.orders) {
                    // Inserting each match at index 0 lists the newest order first, since
                    // st.orders is appended in the order the orders are made.
                    if (s(o, "uid").equals(s(me, "uid")) && o.get("donation").getAsBoolean()) mine.add(0, o);
                }
                // page is floored at 1 and each page holds 20 orders; page_next follows the same
                // rule as userPage.
                int page = Math.max(q.i("page", 1), 1);
                JsonObject r = new JsonObject();
                r.addProperty("page", page);
                r.addProperty("page_next", page * 20 < mine.size() ? page + 1 : 0);
                r.add("orders", arr(Store.page(mine, page - 1, 20)));
                return ok(r);
            }

            // ---- common ----
            case UrlKey.COMMON_AD: {
                JsonObject r = new JsonObject();
                r.add("ad", st.ad);
                // codes is an empty object in every reply.
                r.add("codes", new JsonObject());
                return ok(r);
            }
            case UrlKey.COMMON_NOTIFY: {
                if (me == null) return notLogin();
                return ok(Posts.notify(st, me, q));
            }
            case UrlKey.COMMON_LOG: {
                JsonObject log = new JsonObject();
                // Every request parameter becomes one field of the stored log entry.
                for (Map.Entry<String, String> e : q.params.entrySet()) log.addProperty(e.getKey(), e.getValue());
                st.logs.add(log);
                return ok();
            }
            case UrlKey.FEEDBACK_BANZOU_FEEDBACK:
                if (me == null) return notLogin();
                // Accompaniment requests need an account and a song name. The feedback kinds below
                // are taken without login, and reports again need an account.
                if (q.p("song").trim().isEmpty()) return err(CODE_BAD, "请填写歌名");
                return feedback(st, key, q, me);
            case UrlKey.FEEDBACK_BANZOU_OTHER:
            case UrlKey.FEEDBACK_LYRC_UNALIGN:
            case UrlKey.FEEDBACK_LYRC_ERROR:
            case UrlKey.FEEDBACK_BANZOU_LOWQUALITY:
            case UrlKey.FEEDBACK_BANZOU_BZUNALIGN:
                return feedback(st, key, q, me);
            case UrlKey.FEEDBACK_REPORT:
                if (me == null) return notLogin();
                return feedback(st, key, q, me);
            case UrlKey.FEEDBACK_FEEDBACK:
                // An HTML page with a form whose content field is posted to the page's own
                // address.
                return page("反馈", "<form method=post><textarea name=content></textarea><button>提交</button></form>");
            case UrlKey.SHARE_PLAY_SONG:
            case UrlKey.SHARE_SHARE_SONG: {
                // The song is found by mid, or by id when mid is absent. An unknown song still
                // gets a page, titled 分享 with an empty body.
                JsonObject so = st.songs.get(q.p("mid").isEmpty() ? q.p("id") : q.p("mid"));
                return page(so == null ? "分享" : s(so, "name"), so == null ? "" : s(so, "singer"));
            }
            case UrlKey.SHARE_SHARE_ALBUM: {
                JsonObject a = st.albums.get(q.p("mid").isEmpty() ? q.p("id") : q.p("mid"));
                return page(a == null ? "分享" : s(a, "name"), a == null ? "" : s(a, "description"));
            }
            case UrlKey.SHARE_SHARE_PASTOR:
            case UrlKey.SHARE_SHARE_FANCHANG: {
                // Topics are keyed by a long, so id is read with q.l.
                JsonObject t = st.topics.get(q.l("id"));
                return page(t == null ? "分享" : s(t, "name"), t == null ? "" : s(t, "text"));
            }
            case UrlKey.POSTOR_PASTOR_APPLY:
                // Without login the page asks the user to sign in; otherwise it shows the caller's
                // nickname.
                return page("申请成为讲员", me == null ? "请先登录" : "申请已记录：" + s(me, "nickname"));
            case UrlKey.POSTOR_PASTOR_BANZOU:
                // Answers the bytes that Media.get returns for x.mp3, whatever the request.
                return raw(Media.get("x.mp3"));
            case "getconfig": {
                Map<String, JsonObject> sections = new HashMap<>();
                JsonObject content = new JsonObject();
                for (Map.Entry<String, String> e : UrlKey.defaultUrls.entrySet()) {
                    // Each default URL is filed under the section before its key's first
                    // underscore, and the rest of the key names the entry: a key x_y_z becomes
                    // content.x.y_z. The sections map keeps each section object, so later keys of
                    // the same section land in it.
                    int cut = e.getKey().indexOf('_');
                    String sec = e.getKey().substring(0, cut);
                    if (!sections.containsKey(sec)) {
                        sections.put(sec, new JsonObject());
                        content.add(sec, sections.get(sec));
                    }
                    sections.get(sec).addProperty(e.getKey().substring(cut + 1), e.getValue());
                }
                JsonObject r = ok();
                r.addProperty("tag", UrlKey.Default_Tag);
                r.add("content", content);
                return r;
            }
            default:
                // Keys not handled here go to Posts with the caller already resolved, so Posts
                // receives me even when it is null.
                return Posts.handle(st, key, q, me);
        }
    }

    /**
     * isNew fills New, which is 1 only for a just-made account. st.login(uid) issues the sig that
     * later requests send and that handle resolves through st.userBySig.
     */
    static JsonObject login(Store st, String uid, int isNew) {
        JsonObject r = ok(st.user(uid));
        r.addProperty("New", isNew);
        r.addProperty("sig", st.login(uid));
        return r;
    }

    /**
     * Reshapes a stored volume for the app. Each chapter keeps its name and gets an enlrcpath,
     * bible_<chapter id>.json under Store.MEDIA, which media answers as text built from
     * st.chapters.
     */
    static JsonObject volume(JsonObject v) {
        JsonObject r = new JsonObject();
        r.add("album_mid", v.get("album_mid"));
        r.add("name", v.get("name"));
        JsonArray contents = new JsonArray();
        for (JsonElement c : v.getAsJsonArray("chapters")) {
            JsonObject ch = new JsonObject();
            ch.add("name", c.getAsJsonObject().get("name"));
            ch.addProperty("enlrcpath", Store.MEDIA + "bible_" + s(c.getAsJsonObject(), "id") + ".json");
            contents.add(ch);
        }
        r.add("contents", contents);
        return r;
    }

    /**
     * Stores one feedback record: kind is the endpoint key, and uid is the caller's or, without
     * login, the uid parameter. Then every parameter but sig is copied, and finally ts is set from
     * st.now().
     */
    static JsonObject feedback(Store st, String key, BackendServer.Req q, JsonObject me) {
        JsonObject f = new JsonObject();
        f.addProperty("kind", key);
        f.addProperty("uid", me == null ? q.p("uid") : s(me, "uid"));
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            if (!e.getKey().equals("sig")) f.addProperty(e.getKey(), e.getValue());
        }
        f.addProperty("ts", st.now());
        st.feedback.add(f);
        return ok();
    }

    /**
     * Wraps a title and a body in a minimal UTF-8 HTML page with status 200, the title also shown
     * as a heading.
     */
    static BackendServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
        return new BackendServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static BackendServer.Raw raw(byte[] b) {
        // The content type is taken from Media.type of the bytes themselves.
        return new BackendServer.Raw(200, Media.type(b), b);
    }

    static BackendServer.Raw text(String s) {
        return new BackendServer.Raw(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** The files under /media/ that the answers point at. */
    static Object media(Store st, String name) {
        // base is the name without its last extension, so lrc_song_12.lrc gives lrc_song_12. Each
        // rule below then strips its own prefix by length to get the id: 9 for lrc_song_, 7 for
        // lrc_bz_, 4 for lct_, 6 for bible_, and 3 for fc_ and mv_.
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        // Images come first and are built by Media.png from the base, for example img/event1.
        // Uploads in st.files come next, so an upload whose key equals another rule's name is
        // served in its place.
        if (name.startsWith("img/")) return raw(Media.png(base));
        if (st.files.containsKey(base)) return raw(st.files.get(base));
        if (name.startsWith("lrc_song_") && st.songs.containsKey(base.substring(9))) {
            // Lyrics are produced on demand from the item's lyrics field; the lct_ rule below
            // makes pitch data from that same field.
            return text(Store.lrc(s(st.songs.get(base.substring(9)), "lyrics")));
        }
        if (name.startsWith("lrc_bz_") && st.banzous.containsKey(base.substring(7))) {
            return text(Store.lrc(s(st.banzous.get(base.substring(7)), "lyrics")));
        }
        if (name.startsWith("lct_") && st.banzous.containsKey(base.substring(4))) {
            return text(Store.pitch(s(st.banzous.get(base.substring(4)), "lyrics")));
        }
        if (name.startsWith("bible_") && st.chapters.containsKey(base.substring(6))) {
            return text(Store.chapterText(st.chapters.get(base.substring(6))).toString());
        }
        if (name.startsWith("fc_")) {
            JsonObject t = Posts.byFcid(st, base.substring(3));
            // A fan-chang topic answers video bytes when its media is v and audio otherwise; an
            // unknown topic gives null.
            return t == null ? null : raw(Media.get("v".equals(s(t, "media")) ? "x.mp4" : "x.mp3"));
        }
        if (name.startsWith("song_") || name.startsWith("bz_")) {
            // The id is whatever follows the last underscore, so song_<mid> and bz_<mid> both
            // work, and an id from either store is accepted under either prefix.
            String mid = base.substring(base.lastIndexOf('_') + 1);
            return st.songs.containsKey(mid) || st.banzous.containsKey(mid) ? raw(Media.get("x.mp3")) : null;
        }
        if (name.startsWith("mv_") && st.songs.containsKey(base.substring(3))) return raw(Media.get("x.mp4"));
        // null means that no rule served the name.
        return null;
    }

    /**
     * A reversed copy; the list passed in is left as it is.
     */
    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }
}
