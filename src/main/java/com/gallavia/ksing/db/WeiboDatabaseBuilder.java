/*
 * Persists WeiBo objects as database rows and rebuilds them from cursors. deconstruct() writes two
 * columns: the post's tid, and a JSON text holding every field, built by putWeiboToJson. build()
 * reads that JSON back through getWeiboFromJson and then overwrites tid from its own column.
 * Nested reply and combined posts are stored as JSON strings inside the parent JSON and parsed
 * recursively. The songs go through Song's own toJson and fromJson. Both JSON methods must use the
 * same key for a field to survive the round trip.
 */
package com.gallavia.ksing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboDatabaseBuilder extends DatabaseBuilder<WeiBo> {
    /**
     * Column names shared by build() and deconstruct(); the tid column duplicates the "tid" key
     * inside the JSON.
     */
    private static final String TRACK_ID = "song_id";
    private static final String TRACK_STREAM = "song_stream";
    /**
     * Builds a WeiBo only when the stream column index is above 0, otherwise returns null. If the
     * JSON cannot be parsed, the error is printed and the object keeps whatever fields were set
     * before parsing stopped; it still gets its tid from the column.
     */
    @Override
    public WeiBo build(Cursor cursor) {
        int trackIdIndex = cursor.getColumnIndex(TRACK_ID);
        int trackStreamIndex = cursor.getColumnIndex(TRACK_STREAM);
        if (trackStreamIndex > 0) {
            WeiBo weiBo = new WeiBo();
            try {
                weiBo = getWeiboFromJson(weiBo, cursor.getString(trackStreamIndex));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set after parsing so that the column value wins over any tid inside the JSON.
            weiBo.tid = cursor.getString(trackIdIndex);

            return weiBo;
        }
        return null;
    }

    /**
     * Produces the two column values for an insert or update; the second holds the whole object as
     * serialized by putWeiboToJson.
     */
    @Override
    public ContentValues deconstruct(WeiBo weiBo) {
        final ContentValues values = new ContentValues();
        values.put(TRACK_ID, weiBo.tid);
        values.put(TRACK_STREAM, putWeiboToJson(weiBo));
        return values;
    }

    /**
     * Serializes each field under a fixed key. putOpt skips a pair whose value is null, so unset
     * fields are absent from the text, and getWeiboFromJson then keeps its defaults for them. If a
     * put throws, the exception is only printed and the JSON built so far is returned.
     */
    private String putWeiboToJson(WeiBo weiBo) {
        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.putOpt("tid", weiBo.tid);
            jsonValue.putOpt("uid", weiBo.uid);

            jsonValue.putOpt("username", weiBo.username);
            jsonValue.putOpt("content", weiBo.getContent());
            jsonValue.putOpt("type", weiBo.type);
            jsonValue.putOpt("replys", weiBo.replys);
            jsonValue.putOpt("forwards", weiBo.forwards);
            jsonValue.putOpt("totid", weiBo.totid);

            jsonValue.putOpt("nickname", weiBo.nickname);
            jsonValue.putOpt("full", weiBo.getFullName());
            jsonValue.putOpt("addtime", weiBo.addtime);
            jsonValue.putOpt("from_string", weiBo.from_string);
            jsonValue.putOpt("is_vote", weiBo.is_vote);

            jsonValue.putOpt("face_url", weiBo.face_url);
            jsonValue.putOpt("face", weiBo.getFace());
            jsonValue.putOpt("validate", weiBo.validate);
            jsonValue.putOpt("level", weiBo.level);
            jsonValue.putOpt("face_original", weiBo.face_original);
            jsonValue.putOpt("face_small", weiBo.face_small);
            jsonValue.putOpt("cover_img", weiBo.cover_img);
            jsonValue.putOpt("gender_ta", weiBo.gender_ta);
            jsonValue.putOpt("gender", weiBo.gender);
            jsonValue.putOpt("song_singer", weiBo.song_singer);
            jsonValue.putOpt("fcid", weiBo.fcid);
            jsonValue.putOpt("bzid", weiBo.bzid);
            jsonValue.putOpt("song_name", weiBo.song_name);
            jsonValue.putOpt("real_content", weiBo.real_content);

            // The nested post is stored as its JSON text, a string value rather than a nested
            // object; getWeiboFromJson reads it with optString and parses it again.
            if (weiBo.replyTo != null) {
                jsonValue.putOpt("replyto_weibo", putWeiboToJson(weiBo.replyTo));
            }
            jsonValue.putOpt("isfavorited", weiBo.isfavorited);
            jsonValue.putOpt("song_url", weiBo.song_url);
            jsonValue.putOpt("songpic_url", weiBo.songpic_url);
            jsonValue.putOpt("lyrc_url", weiBo.lyrc_url);
            jsonValue.putOpt("fc_url", weiBo.fc_url);
            // From here several keys are spelled differently from their fields (listened_count,
            // is_invite, yqid); getWeiboFromJson reads back the same spellings.
            jsonValue.putOpt("listened_count", weiBo.listend_count);
            jsonValue.putOpt("liked_count", weiBo.liked_count);
            jsonValue.putOpt("is_invite", weiBo.isinvite);
            jsonValue.putOpt("hc_count", weiBo.hc_count);
            jsonValue.putOpt("yqid", weiBo.yq_id);

            if (weiBo.combinedTo != null) {
                jsonValue.putOpt("combined_topics", putWeiboToJson(weiBo.combinedTo));
            }
            jsonValue.putOpt("fanchang_type", weiBo.fanchang_type);
            jsonValue.putOpt("isdeleted", weiBo.isdeleted);
            jsonValue.putOpt("signature", weiBo.signature);
            jsonValue.putOpt("fans_count", weiBo.fans_count);

            // Songs are written with Song.toJson and read back with Song.fromJson in
            // getWeiboFromJson.
            if (weiBo.song != null) {
                jsonValue.putOpt("song", weiBo.song.toJson());
            }

            if (weiBo.fanchangSong != null) {
                jsonValue.putOpt("fanchangSong", weiBo.fanchangSong.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonValue.toString();
    }

    /**
     * Fills the given WeiBo from the JSON text and returns the same object. A missing key leaves a
     * field at its current value, with two exceptions: uid becomes "-1", and the full name falls
     * back to the nickname read just before it. For example, {"nickname":"ann"} yields the full
     * name "ann". Throws JSONException when the text, a nested post string or a song value cannot
     * be parsed, leaving the fields set up to that point.
     */
    private WeiBo getWeiboFromJson(WeiBo weiBo, String jsonString) throws JSONException {

        JSONObject jsonValue = new JSONObject(jsonString);
        weiBo.tid = jsonValue.optString("tid", weiBo.tid);
        weiBo.uid = jsonValue.optString("uid", "-1");

        weiBo.username = jsonValue.optString("username", weiBo.username);
        weiBo.setContent(jsonValue.optString("content", weiBo.getContent()));
        weiBo.type = jsonValue.optString("type", weiBo.type);
        weiBo.replys = jsonValue.optString("replys", weiBo.replys);
        weiBo.forwards = jsonValue.optString("forwards", weiBo.forwards);
        weiBo.totid = jsonValue.optString("totid", weiBo.totid);

        weiBo.nickname = jsonValue.optString("nickname", weiBo.nickname);
        weiBo.setFullName(jsonValue.optString("full", weiBo.nickname));
        weiBo.addtime = jsonValue.optString("addtime", weiBo.addtime);
        weiBo.from_string = jsonValue.optString("from_string", weiBo.from_string);
        weiBo.is_vote = jsonValue.optString("is_vote", weiBo.is_vote);

        weiBo.face_url = jsonValue.optString("face_url", weiBo.face_url);
        weiBo.setFace(jsonValue.optString("face", weiBo.getFace()));
        weiBo.validate = jsonValue.optString("validate", weiBo.validate);
        weiBo.level = jsonValue.optString("level", weiBo.level);
        weiBo.face_original = jsonValue.optString("face_original", weiBo.face_original);
        weiBo.face_small = jsonValue.optString("face_small", weiBo.face_small);
        weiBo.cover_img = jsonValue.optString("cover_img", weiBo.cover_img);
        weiBo.gender_ta = jsonValue.optString("gender_ta", weiBo.gender_ta);
        weiBo.gender = jsonValue.optInt("gender", weiBo.gender);
        weiBo.song_singer = jsonValue.optString("song_singer", weiBo.song_singer);
        weiBo.fcid = jsonValue.optString("fcid", weiBo.fcid);
        weiBo.bzid = jsonValue.optString("bzid", weiBo.bzid);
        weiBo.song_name = jsonValue.optString("song_name", weiBo.song_name);
        weiBo.real_content = jsonValue.optString("real_content", weiBo.real_content);

        // has() is checked first so that a post without a reply leaves replyTo untouched instead
        // of parsing the empty string optString would return.
        if (jsonValue.has("replyto_weibo")) {
            weiBo.replyTo = new WeiBo();
            weiBo.replyTo = getWeiboFromJson(weiBo.replyTo, jsonValue.optString("replyto_weibo"));
        }
        weiBo.isfavorited = jsonValue.optBoolean("isfavorited", weiBo.isfavorited);
        weiBo.song_url = jsonValue.optString("song_url", weiBo.song_url);
        weiBo.songpic_url = jsonValue.optString("songpic_url", weiBo.songpic_url);
        weiBo.lyrc_url = jsonValue.optString("lyrc_url", weiBo.lyrc_url);
        weiBo.fc_url = jsonValue.optString("fc_url", weiBo.fc_url);
        weiBo.listend_count = jsonValue.optString("listened_count", weiBo.listend_count);
        weiBo.liked_count = jsonValue.optString("liked_count", weiBo.liked_count);
        weiBo.isinvite = jsonValue.optString("is_invite", weiBo.isinvite);
        weiBo.hc_count = jsonValue.optString("hc_count", weiBo.hc_count);
        weiBo.yq_id = jsonValue.optString("yqid", weiBo.yq_id);

        if (jsonValue.has("combined_topics")) {
            weiBo.combinedTo = new WeiBo();
            weiBo.combinedTo = getWeiboFromJson(weiBo.combinedTo, jsonValue.optString("combined_topics"));
        }
        weiBo.fanchang_type = jsonValue.optInt("fanchang_type", weiBo.fanchang_type);
        weiBo.isdeleted = jsonValue.optBoolean("isdeleted", weiBo.isdeleted);
        weiBo.signature = jsonValue.optString("signature", weiBo.signature);
        weiBo.fans_count = jsonValue.optString("fans_count", weiBo.fans_count);

        // getJSONObject throws if the value is not a JSON object, which aborts the whole parse.
        if (jsonValue.has("song")) {
            weiBo.song = new Song();
            weiBo.song = (Song) weiBo.song.fromJson(jsonValue.getJSONObject("song"));
        }

        if (jsonValue.has("fanchangSong")) {
            weiBo.fanchangSong = new Song();
            weiBo.fanchangSong = (Song) weiBo.fanchangSong.fromJson(jsonValue.getJSONObject("fanchangSong"));
        }

        return weiBo;
    }

    /**
     * Always returns null for this type.
     */
    @Override
    public WeiBo buildOld(Cursor cursor) {
        return null;
    }
}
