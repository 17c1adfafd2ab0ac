/*
 * Holds one topic's content fields and builds them from an '&'-joined string of key=value pairs.
 * parseFromStr decodes each pair into a map and copies the known keys into a new instance, or
 * returns null. getMediaType then maps the media code to a MediaType.
 */
package com.gallavia.base.bean;

import android.text.TextUtils;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.utils.ParseUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class KTopicContent {

    private String fcid = "";
    private int type = 0;
    private String media = "";
    private String bzid = "";
    private String artist = "";
    private String name = "";
    private String real = "";

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    /**
     * A null or empty code, or "a", gives Audio. "v", "b" and "vmv" are matched ignoring case, and
     * any other code also falls back to Audio.
     */
    public MediaType getMediaType() {
        if (TextUtils.isEmpty(getMedia()) || media.equalsIgnoreCase("a"))
            return MediaType.Audio;
        else if (media.equalsIgnoreCase("v"))
            return MediaType.Video;
        else if (media.equalsIgnoreCase("b"))
            return MediaType.Both;
        else if (media.equalsIgnoreCase("vmv"))
            return MediaType.VideoHeMissVideo;
        else
            return MediaType.Audio;
    }

    public static KTopicContent parseFromStr(String contentStr) {
        // Each key and value is decoded after the split, so an encoded '&' or '=' stays inside
        // its value. If decoding a part fails, that part is used raw.
        KTopicContent res = new KTopicContent();
        try {
            String[] array = contentStr.split("&");
            // At least five '&'-separated parts are needed, so
            // "name=x&bzid=1&fcid=2&real=0&media=v" is parsed while a four-part string returns
            // null.
            if (array.length > 4) {
                Map<String, String> map = new HashMap<>();
                for (String paramStr : array) {
                    // "key=" splits into one element because trailing empty strings are dropped,
                    // so it is skipped. "a=b=c" keeps only "b" as the value of "a".
                    String[] param = paramStr.split("=");
                    if (param.length > 1) {
                        map.put(decodePart(param[0]), decodePart(param[1]));
                    }
                }
                if (map.size() > 0) {
                    // A key that is absent from the map sets its field to null, replacing the ""
                    // default.
                    res.name = map.get("name");
                    res.bzid = map.get("bzid");
                    res.fcid = map.get("fcid");
                    res.real = map.get("real");
                    res.media = map.get("media");
                    res.artist = map.get("artist");
                    res.type = ParseUtils.parseInt(map.get("type"));
                    return res;
                }
            }
        } catch (Exception e) {
        }
        // Null comes back for short strings, for strings with no usable pair, and for any
        // exception caught above, such as a null contentStr.
        return null;
    }

    /**
     * URLDecoder also turns '+' into a space, so "a+b" decodes to "a b".
     */
    private static String decodePart(String part) {
        try {
            return URLDecoder.decode(part, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return part;
        }
    }

}
