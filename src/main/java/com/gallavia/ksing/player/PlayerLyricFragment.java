/*
 * Shows one-line lyrics for a topic. newInstance hands over the topic, a seek callback and a click
 * listener. On each onStart, the lyric view is reset to the topic's cut start and end times. Lyric
 * text already decoded is reused; otherwise the lyric file is downloaded from the topic's lyric
 * URL, decoded with ACDec, stored in LyricManager, and the view is added as a render of
 * LyricController. onDestroy removes that render again, and only the topic is kept across saved
 * instance state.
 */
package com.gallavia.ksing.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.view.OneLineLyricView;

import java.io.File;

/**
 * 播放器歌词页面
 */

public final class PlayerLyricFragment extends Fragment {

    private OneLineLyricView lyricView;

    private KTopic weibo = null;

    private String lyricContent = null;
    private OneLineLyricView.SeekToCallback mSeekToCallback;

    private static final String KEY_CONTENT = "TestFragment:Content";

    private static final String TAG = "PlayerLyricFragment";

    protected int error_num = 0;

    private View.OnClickListener userPhotoAreaOnClickListener;

    /**
     * The fields are set directly rather than through arguments, so after recreation only the
     * topic comes back in onCreate, and the seek callback and click listener are null.
     */
    public static PlayerLyricFragment newInstance(KTopic weibo, OneLineLyricView.SeekToCallback l, View.OnClickListener userPhotoAreaOnClickListener_) {
        PlayerLyricFragment f = new PlayerLyricFragment();
        f.weibo = weibo;
        f.mSeekToCallback = l;
        f.userPhotoAreaOnClickListener = userPhotoAreaOnClickListener_;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            weibo = savedInstanceState.getParcelable(KEY_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CONTENT, weibo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.player_lyric_viewpager, null);
        // Drawable alpha runs from 0 to 255, so 50 leaves the background about one fifth opaque.
        root.getBackground().setAlpha(50);
        lyricView = (OneLineLyricView) root.findViewById(R.id.playmusic_lyricsview_lyric);

        if (userPhotoAreaOnClickListener != null) {
            View pageview = root.findViewById(R.id.lyrics_pageview);
            pageview.setOnClickListener(userPhotoAreaOnClickListener);
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The render is removed before the field is nulled, so the controller stops drawing into a
        // destroyed view.
        LyricController.getInstance().removeRender(lyricView);
        lyricView = null;

    }

    /**
     * Needs a non-null topic. The cut times are parsed to longs before resetting the view. The
     * seek callback is only attached on the download path.
     */
    private void initData() {
        if (lyricView != null) {
            lyricView.setError("");
            lyricView.resetLyci(ParseUtils.parseLong(weibo.getCut_start_time()), ParseUtils.parseLong(weibo.getCut_end_time()));

            if (lyricContent != null) {
                LyricManager.getInstance().setCurrentLyric(lyricContent, null);
                bindLyricRender();
            } else {
                getLyricByApi(weibo.lyrc_url);
                lyricView.setSeekToCallback(mSeekToCallback);
            }
        }
    }

    /**
     * Clearing lyricContent forces a fresh download for the new topic. Before the view exists this
     * does nothing, and onStart loads the topic later.
     */
    public void resetData(KTopic weibo_) {
        this.weibo = weibo_;
        lyricContent = null;
        initData();
    }

    private void bindLyricRender() {
        if (lyricView != null) {
            LyricController lyricController = LyricController.getInstance();
            // The controller gets the current lyric before the view is added, so the first redraw
            // already has the text.
            lyricController.onLyricChangge(LyricManager.getInstance().getCurrentLyric());
            lyricController.addRender(lyricView);
            lyricView.postInvalidate();
        }
    }

    // 根据接口歌词地址下载歌词
    private void getLyricByApi(final String lyricURL) {

        // A null or empty URL leaves the view reset with no lyrics.
        if (!"".equals(lyricURL) && lyricURL != null) {
            // The listener is registered before the load starts, so the result reaches this
            // fragment.
            LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {

                @Override
                public void onLoadSuccess(File resultFile) {
                    // The download can finish after onDestroy has nulled the view; in that case
                    // the file is neither decoded nor bound.
                    if (lyricView == null) {
                        return;
                    }
                    byte[] data = FileUtils.getFileBytes(resultFile.getAbsolutePath());
                    lyricContent = ACDec.decodeLyric(data);
                    LyricManager.getInstance().setCurrentLyric(lyricContent, null);
                    bindLyricRender();
                }

                @Override
                public void onLoadFail(String errorMsg) {
                    ToastUtil.toast(getActivity(), "歌词加载失败");
                }
            });
            LyricDownloadManager.get().loadLyricFromUrl(lyricURL);
        }
    }

    /**
     * Shows the message on the lyric view and requests a redraw; it does nothing once the view has
     * been destroyed.
     */
    private void setError(String msg) {
        if (lyricView != null) {
            lyricView.setError(msg);
            lyricView.postInvalidate();
        }
    }
}
