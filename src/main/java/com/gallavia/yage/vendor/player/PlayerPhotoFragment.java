/*
 * Fragment in the player's pager that fills views owned by the host activity: the singer's avatar
 * and badge, a one-line lyric view and the "sing" button. A topic comes in through newInstance,
 * which calls initWeiBo before any view exists. After that, onCreateView and onStart call
 * initData. When no lyric is cached, initData asks for the accompaniment detail by the topic's
 * bzid, then downloads and decodes the lyric file. It passes the text to the LyricManager
 * singleton and registers the lyric view with LyricController. onResume and onPause add and remove
 * that render, and onDestroy cancels the pending request and the download listener.
 */
package com.gallavia.yage.vendor.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.view.OneLineLyricView;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：显示专辑相关Fragment
 * */
public final class PlayerPhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the displayed topic and the input topic,
     * and from which onCreate reads them back.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String KEY_CONTENT_INPUT = "TestFragment:ContentInput";
    private ImageView mUserHead;
    protected final String TAG = PlayerPhotoFragment.class.getSimpleName();
    /**
     * Message codes for mHandler; for DOWNLOAD_PROGRESS, arg1 carries the percentage.
     */
    protected final int DOWNLOAD_PROGRESS = 301;
    protected final int DOWNLOAD_START = 302;
    protected final int DOWNLOAD_FINISH = 303;

    /**
     * inputWeiBo is the topic as passed in. weibo is the topic whose data is displayed: the
     * to_topics topic when there is one, otherwise the same object.
     */
    private KTopic inputWeiBo = null;
    private KTopic weibo = null;

    private boolean noDownloaded = false;
    private OneLineLyricView.SeekToCallback mSeekToCallback;
    private OneLineLyricView lyricView;
    /**
     * Decoded lyric text, set after a successful download so that later initData calls reuse it
     * without another request; null means nothing has been loaded yet.
     */
    private String lyricContent = null;

    protected int error_num = 0;
    boolean canInclude = false;
    boolean isSelfSong =false;
    /**
     * Set by the detail query; decides the LRCX flag and whether the sing button can open
     * recording.
     */
    private KBanZou banZou;
    private View.OnClickListener userPhotoAreaOnClickListener;
    private Button iWantSingBtn;
    private Song song;
    private ImageView userSermonTagIv;
    /**
     * Held so that a new query cancels the previous one and onDestroy cancels one still pending.
     */
    private Subscription banzouSubscription;

    /**
     * The click listener lives only in memory and is not written to the Bundle, so a fragment the
     * system recreates has none.
     */
    public static PlayerPhotoFragment newInstance(KTopic weibo, View.OnClickListener mOnClickListener) {
        final PlayerPhotoFragment f = new PlayerPhotoFragment();
        f.initWeiBo(weibo);
        f.userPhotoAreaOnClickListener = mOnClickListener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores both topics when the system recreates the fragment, because newInstance does
        // not run in that case.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                weibo = (KTopic) savedInstanceState.getParcelable(KEY_CONTENT);
            }
            if (savedInstanceState.containsKey(KEY_CONTENT_INPUT)) {
                inputWeiBo = (KTopic) savedInstanceState.getParcelable(KEY_CONTENT_INPUT);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Every view found below comes from the activity rather than
        // from root, and is null if the activity layout lacks it.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.player_photo_viewpager, null);
        mUserHead = (ImageView) getActivity().findViewById(R.id.player_user_photo);
        userSermonTagIv = (ImageView) getActivity().findViewById(R.id.user_sermon_tag_iv);
        if (mUserHead != null) {
            mUserHead.setOnClickListener(this);
        }
        iWantSingBtn = (Button) getActivity().findViewById(R.id.btn_i_want_singing);
        if (iWantSingBtn != null) {
            iWantSingBtn.setOnClickListener(this);
        }
        // If this is null, initData and bindLyricRender do nothing.
        lyricView = (OneLineLyricView) this.getActivity().findViewById(
                R.id.playmusic_lyricsview_lyric);
        // initData runs here and again in onStart, so the first display runs it twice. With no
        // cached lyric, the second call's query unsubscribes the first.
        initData();

        if (userPhotoAreaOnClickListener != null) {
            root.setOnClickListener(userPhotoAreaOnClickListener);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * 方法描述：切换歌词
     */
    private void bindLyricRender() {
        // Passes LyricManager's current lyric to LyricController, registers the view as a render
        // and moves to the cut start time, so the lyric follows the excerpt shown. onPause removes
        // the render again.
        if (lyricView != null) {
            LyricController.getInstance().onLyricChangge(
                    LyricManager.getInstance().getCurrentLyric());
            LyricController.getInstance().addRender(lyricView);
            lyricView.postInvalidate();

            LyricController.getInstance().updateByTime(ParseUtils.parseLong(weibo.getCut_start_time()), false);
        }
    }

    public void queryBanzouInfo() {
        // An empty URL for this key means no request is made and no lyric is ever set.
        String url = UrlManager.get().getUrlByKey("search_banzou_detail");
        if (!TextUtils.isEmpty(url)) {
            if (banzouSubscription != null) {
                banzouSubscription.unsubscribe();
            }
            // The request runs on a new thread and results arrive on the main thread, so onNext
            // may touch views; the bzid comes from the displayed topic.
            banzouSubscription = NetClient.getApi().banzouDetial(url, weibo.getBzid())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                                   @Override
                                   public void onCompleted() {

                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtil.exception(e);
                                   }

                                   @Override
                                   public void onNext(RespBody.BanZouDetial songDetial) {
                                       // An empty result is ignored, and onError only logs, so the
                                       // lyric view keeps the state that initData gave it.
                                       if (songDetial != null && songDetial.getResult() != null) {
                                           banZou = songDetial.getResult();
                                           final String lyricPath = songDetial.getResult().getLrcpathWithCacheParam();
                                           getLyricByApi(lyricPath);
                                       }
                                   }
                               }
                    );
        }
    }

    private void getLyricByApi(final String lyricURL) {
        if (!TextUtils.isEmpty(lyricURL)) {
            // The listener is set on the shared download manager before the load starts, and
            // onDestroy clears it.
            LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                @Override
                public void onLoadSuccess(File localFile) {
                    if (localFile != null && localFile.exists()) {
                        try {
                            // The whole file is read into memory; null or empty contents skip
                            // decoding without any message.
                            byte[] lyricContentArray = FileUtils.getFileBytes(localFile.getAbsolutePath());
                            if (lyricContentArray != null && lyricContentArray.length != 0) {
                                //返回解密的歌词
                                lyricContent = ACDec.decodeLyric(lyricContentArray);

                                if (!TextUtils.isEmpty(lyricContent)) {
                                    // banZou was assigned in onNext before this download started,
                                    // so the LRCX flag matches this accompaniment.
                                    boolean isLrcx = banZou != null && banZou.getLyricType() == LyricType.LRCX;
                                    boolean isSuccess = LyricManager.getInstance().
                                            setCurrentLyric(lyricContent, null, isLrcx);
                                    // The render is bound only when LyricManager accepts the text.
                                    if (isSuccess) {
                                        bindLyricRender();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The URL is reported with the exception as its cause, so the report
                            // records which lyric failed to parse and why.
                            CrashReport.postCatchedException(new Exception("歌词解析失败： " + lyricURL, e));
                            ToastUtil.toast(getActivity(), "歌词解析失败");
                        }
                    }
                }

                @Override
                public void onLoadFail(String msg) {
                    ToastUtil.toast(getActivity(), "歌词加载失败");
                }
            });
            /**
             * 方法描述：下载歌词
             */
            LyricDownloadManager.get().loadLyricFromUrl(lyricURL);
        }
    }

    private void setError(String error) {
        if (lyricView != null) {
            lyricView.setError(error);
            lyricView.postInvalidate();
        }
    }

    /**
     * 方法描述：初始化信息
     *
     * @throws OutOfMemoryError
     */
    public void initData() throws OutOfMemoryError {
        // Without the lyric view the whole method is skipped, including the avatar and badge.
        if (lyricView != null) {
            // Clears any earlier error and resets the view to the cut window given by the start
            // and end times.
            lyricView.setError("");
            lyricView.resetLyci(ParseUtils.parseLong(weibo.getCut_start_time()), ParseUtils.parseLong(weibo.getCut_end_time()));

            //是否是LRCX类型，默认否
            boolean isLrcx = banZou != null && banZou.getLyricType() == LyricType.LRCX;
            // Example: on the first display lyricContent is null, so the lyric is cleared and the
            // detail is queried. After the download sets lyricContent, a later onStart takes this
            // branch and applies the cached text directly.
            if (lyricContent != null) {
                LyricManager.getInstance().setCurrentLyric(lyricContent, null, isLrcx);
                bindLyricRender();
            } else {
                // Clears the current lyric while the request runs, so the lyric of the previous
                // song does not show.
                LyricManager.getInstance().setCurrentLyric(null, null);
                queryBanzouInfo();
                lyricView.setSeekToCallback(mSeekToCallback);
            }

            GlideApp.with(getActivity()).load(weibo.getFace()).apply(GlideUtil.defaultRequestOption()).into(mUserHead);
            //认证图标
            if (!TextUtils.isEmpty(weibo.getAuth())) {
                userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(getActivity()).load(weibo.getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSermonTagIv);
            } else {
                userSermonTagIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the displayed topic and relabels the button; lyrics and avatar are not reloaded
     * here.
     */
    public void initSongData(KTopic weibo) {
        this.weibo = weibo;
        initSingBtn();
    }

    /**
     * Invitations always get the join-chorus label. Otherwise the label depends on whether the
     * song is downloaded, and a song not downloaded also has its fileURL cleared.
     */
    private void initSingBtn() {
        if (Song.isDownloaded(song.uid)) {
            if (song.is_invite) {
                iWantSingBtn.setText("加入合唱");
            } else {
                iWantSingBtn.setText(R.string.playmusic_sing);
            }
        } else {
            song.fileURL = "";
            if (song.is_invite) {
                iWantSingBtn.setText("加入合唱");
            } else {
                iWantSingBtn.setText(R.string.playmusic_wantsing);
            }
        }
    }

    /**
     * 方法描述：收录
     */
    public void include() {
        // recorded == 1 means the topic was already included; own works get a second message, and
        // no other action follows.
        if (weibo.recorded == 1) {
            ToastUtil.toast(getActivity(), "已经收录过了");
            return;
        }

        if (isSelfSong) {
            ToastUtil.toast(getActivity(), "自己的作品不能收录");
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and it
     * changes the button text as the download progresses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    final int progresss = msg.arg1;
                    iWantSingBtn.setText("缓冲.." + progresss + "%");
                    break;

                case DOWNLOAD_START:
                    iWantSingBtn.setText("缓冲..0%");
                    break;

                // If the song is not yet downloaded, the button keeps the last progress text.
                case DOWNLOAD_FINISH:
                    if (Song.isDownloaded(song.uid)) {
                        if (song.is_invite) {
                            iWantSingBtn.setText(R.string.playmusic_hechang);
                        } else {
                            iWantSingBtn.setText(R.string.playmusic_sing);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 方法描述：显示下载信息
     *
     * @param what
     * @param arg1
     */
    private void handleMessage(final int what, final float arg1) {
        // arg1 truncates the float: 42.7 becomes 42, and the button shows "缓冲..42%".
        final Message message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = (int) arg1;
        mHandler.sendMessage(message);
    }

    /**
     * 方法描述：初始化微博
     *
     * @param weibo
     */
    public void initWeiBo(KTopic weibo) {
        // If the passed topic has a to_topics topic, that inner topic is displayed, while
        // inputWeiBo keeps the outer one for saving and for the user page.
        inputWeiBo = weibo;
        this.weibo = weibo;
        if (weibo.getTo_topics() != null) {
            this.weibo = weibo.getTo_topics();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the lyric view is a render only while the fragment is resumed.
        bindLyricRender();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lyricView != null) {
            LyricController.getInstance().removeRender(lyricView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the detail request and the download callback from reaching a destroyed fragment.
        if (banzouSubscription != null) {
            banzouSubscription.unsubscribe();
        }
        LyricDownloadManager.get().setOnLoadListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CONTENT, weibo);
        outState.putParcelable(KEY_CONTENT_INPUT, inputWeiBo);
    }

    /**
     * 方法描述：进入用户空间
     */
    private void launchUserZoneActivity() {
        // Resolves the topic the same way as initWeiBo, so the page opened belongs to the uid of
        // the inner topic when there is one.
        KTopic topic = inputWeiBo.getTo_topics() != null ? inputWeiBo.getTo_topics() : inputWeiBo;
        UserActivity.open(getActivity(), topic.getUid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_want_singing:
                // banZou is null until the detail query succeeds; playback is paused before the
                // recording screen opens.
                if (banZou != null) {
                    AudioPlayer.getInstance().pause();
                    RecordFragmentActivity.launch(getActivity(), banZou);
                } else {
                    ToastUtil.toast(getActivity(), "作者手机伴奏，无法下载");
                }
                break;
            case R.id.player_user_photo:
                KShareUtil.hideSoftInputFromActivity(getActivity());
                // Sets the static flag on PlayerActivity, then opens the user page.
                PlayerActivity.isPlay = true;
                launchUserZoneActivity();
                break;
        }
    }
}
