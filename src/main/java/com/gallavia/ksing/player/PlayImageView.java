/*
 * Shows a topic's cover image behind playback. initData loads the topic's cover image URL into
 * this view through Glide, using the context held by ContextHolder. getShowImageUrl picks an album
 * image URL from albumsAccount by wrapping an index around the album list. When the network type
 * is 0 and there are more than three albums, it instead picks at random among the first three.
 * Both album helpers need albumsAccount to be set before they are called.
 */
package com.gallavia.ksing.player;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KTopic;
import com.gallavia.ksing.bean.Account;
import com.gallavia.ksing.utils.NetWorkUtil;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;
import java.util.Timer;

//播放时的动态背景ImageView
public class PlayImageView extends AppCompatImageView {
    protected static final int PLAY_PHOTO = 0;
    protected static final int ALBUM_FINISHED = 1;
    protected static final String TAG = "PlayImageView";

    private Timer timer;
    private int totalImageView = 0;
    private int mReadFileIndex = 0;
    private boolean mCanDownload = true;
    private List<String> list;

    public boolean isCanDownload() {
        return mCanDownload;
    }

    public void setCanDownload(boolean aCanDownload) {
        mCanDownload = aCanDownload;
    }


    private Account albumsAccount;


    public Account getAlbumsAccount() {
        return albumsAccount;
    }

    public PlayImageView(Context context) {
        super(context);
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null topic or an empty cover URL leaves whatever drawable the view already shows.
     */
    public void initData(KTopic weibo) {
        if (weibo != null) {

            if (!TextUtils.isEmpty(weibo.getCoverImageUrl())) {
                Glide.with(ContextHolder.get().getContext())
                        .load(weibo.getCoverImageUrl())
                        .into(this);
            }

        }

    }


    /**
     * Returns null for an empty album list. Otherwise the index wraps around the list, so index 7
     * with 5 albums gives position 2.
     */
    private String getShowImageUrl(int index) {
        String showImageUrl = null;

        if (albumsAccount.albums.size() == 0) {
            return showImageUrl;
        }

        int position;

        // 无网络且图片多于3张时，随机取前3张之一
        if (NetWorkUtil.networkType == 0 && albumsAccount.albums.size() > 3) {
            // nextInt(3) yields 0, 1 or 2, so only the first three albums can be picked here.
            position = new Random().nextInt(3);
        } else {
            position = index % albumsAccount.albums.size();
        }

        showImageUrl = albumsAccount.albums.get(position).image;

        return showImageUrl;
    }


    private void downloadPic(int index) {

        // The early return on an empty list also keeps the modulo on the next line from dividing
        // by zero.
        if (albumsAccount.albums.size() == 0) {
            return;
        }
        int position = index % albumsAccount.albums.size();
    }

}
