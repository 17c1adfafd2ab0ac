/*
 * Holds app-wide settings in static fields: the config endpoint, a page size, audio player
 * broadcast action and control codes, video buffer sizes in bytes, and ad slot IDs for each ad
 * network. The ad IDs sit in a map keyed by the same short codes as Ad's STATUS constants. Most
 * values are final, but D and the two non-final buffer sizes can be reassigned at run time.
 */
package com.gallavia.base;

import com.gallavia.base.bean.AdCode;

import java.util.HashMap;
import java.util.Map;

public class Const {

    public static final String HOST_URL = "http://api.app.example/api/getconfig.php";
    public static final int pageCount = 20;

    public static final String ACTION_AUDIO_PLAYER_CONTROL = "com.gallavia.yage.audioplayer.control";
    public static final String ACTION_AUDIO_PLAYER_CONTROL_EXTRA = "audioplayer.extra";
    /**
     * The three control codes are separate single bits (2, 4 and 8), so no two share a bit.
     */
    public static final int ACTION_AUDIO_PLAYER_CONTROL_PLAY = 0x00000002;
    public static final int ACTION_AUDIO_PLAYER_CONTROL_PAUSE = 0x00000004;
    public static final int ACTION_AUDIO_PLAYER_CONTROL_STOP = 0x00000008;

    public static Boolean D = false;

    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes, computed in int, which holds it with room to spare. It
     * is not final, so it can be changed at run time.
     */
    public static long VIDEO_BUFFER_SIZE = 1024 * 1024 * 20;
    public static final int VIDEO_BUFFER_SECONDS = 120;
    public static final long DEFAULT_VIDEO_BUFFER_SIZE = 1024 * 1024 * 20;
    /**
     * Both halves are computed once, at class initialization, from VIDEO_BUFFER_SIZE as it is then
     * (20,971,520 / 2 = 10,485,760). Changing VIDEO_BUFFER_SIZE later updates neither of them.
     */
    public static final long DEFAULT_VIDEO_CACHE_BUFFER_SIZE = VIDEO_BUFFER_SIZE / 2;
    public static long VIDEO_CACHE_BUFFER_SIZE = VIDEO_BUFFER_SIZE / 2;


    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer. The reference is final but entries can still be replaced. The keys "bd", "gdt"
     * and "csj" equal Ad.STATUS_BAIDU, STATUS_GDT and STATUS_CSJ.
     */
    public static final Map<String, AdCode> AD_CODE_MAP = new HashMap<String, AdCode>() {{
        AdCode baidu = new AdCode();
        baidu.appid = "YOUR_BAIDU_APP_ID";
        baidu.disc = "YOUR_BAIDU_DISC_ID";
        baidu.mv_loading = "YOUR_BAIDU_MV_LOADING_ID";
        baidu.album_detail = "YOUR_BAIDU_ALBUM_DETAIL_ID";
        baidu.sermon_feeds = "YOUR_BAIDU_FEEDS_ID";
        baidu.full_screen = "YOUR_BAIDU_FULL_SCREEN_ID";
        baidu.disc_banner = "YOUR_BAIDU_FEEDS_ID";
        put("bd", baidu);

        AdCode gdt = new AdCode();
        gdt.appid = "YOUR_GDT_APP_ID";
        gdt.disc = "YOUR_GDT_DISC_ID";
        gdt.mv_loading = "YOUR_GDT_MV_LOADING_ID";
        gdt.album_detail = "YOUR_GDT_ALBUM_DETAIL_ID";
        gdt.sermon_feeds = "YOUR_GDT_FEEDS_ID";
        gdt.full_screen = "YOUR_GDT_FULL_SCREEN_ID";
        gdt.disc_banner = "YOUR_GDT_DISC_BANNER_ID";
        put("gdt", gdt);

        AdCode csj = new AdCode();
        csj.appid = "YOUR_CSJ_APP_ID";
        csj.disc = "YOUR_CSJ_DISC_ID";
        csj.mv_loading = "YOUR_CSJ_MV_LOADING_ID";
        csj.album_detail = "YOUR_CSJ_FEEDS_ID";
        csj.sermon_feeds = "YOUR_CSJ_FEEDS_ID";
        csj.full_screen = "YOUR_CSJ_FULL_SCREEN_ID";
        csj.disc_banner = "YOUR_CSJ_FEEDS_ID";
        put("csj", csj);
    }};
}
