/*
 * Describes one ad network's set of ad slot IDs, one String per placement, with short network
 * codes that match the keys of Const.AD_CODE_MAP.
 */
package com.gallavia.base.bean;

public class Ad {

    public static final String STATUS_GDT = "gdt";
    public static final String STATUS_BAIDU = "bd";
    public static final String STATUS_CSJ = "csj";
    public String disc;//弹窗广告ID
    public String mv_loading;//mv loading广告ID
    public String album_detail;//专辑详情广告id
    public String sermon_feeds;//唱片列表广告id
    public String full_screen;
    public String disc_banner;

    public static final String SUB_ID_DISC = "disc";

    @Override
    public String toString() {
        return String.format("disc: %s, mv_loading: %s, album_detail: %s, sermon_feed: %s, full_screen: %s, disc_banner: %s"
                , disc, mv_loading, album_detail, sermon_feeds, full_screen, disc_banner);
    }

    /**
     * One constant for each of the six slot fields above, in the same order.
     */
    public enum AdSubType {
        AD_DISC, AD_MV_LOADING, AD_ALBUM_DETAIL, AD_SERMON_FEEDS, AD_FULL_SCREEN,AD_DISC_BANNER
    }

}
