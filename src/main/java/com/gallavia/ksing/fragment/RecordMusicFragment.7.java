package com.gallavia.ksing.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.filter.FilterUtil;
import com.gallavia.ksing.filter.SplitFilter;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.VideoUtils;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;
import com.gallavia.ksing.view.LyricView;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.garretra.songstudio.SongStudioInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private ViewGroup container;
    public boolean isAddVideo;
    protected String lyricContent;
    private LyricRender mLyricView;
    private TextView mShowNetLyricButton;
    private SplitFilter mSplitFilter;
    private View record_horizontal_scrollview;
    public long startTime;
    private RecordSongStatus mRecordSongStatus;
    private Song mSong;
    public SongStudio mSongStudio;
    public boolean isReRecord;
    boolean isLowLatency;
    private float mCurrentSplit;
    private Handler mBackHander;
    private boolean songStudioHeadPhone;
    private boolean mLastSongStudioEchoSet;
    private boolean songStudioHaveMic;
    private int i;

    //for video
    private TextView mTimerText;//倒计时
    private TextView mLyricNetTextView;

    private View mLyricNetView;
    @BindView(R.id.ll_video_setting)
    public View ll_video_setting;
    @BindView(R.id.cl_record_music_view)
    public GLScoreView mScoreView;

    // The input and output sizes both come from the local video size and are evaluated once, when
    // the class loads.
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
    public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
    @BindView(R.id.video_record_type_layout)
    public View record_start_video_type;

    GLScoreView.AnimatorHelper llVideoSettingAnimHelper;

    private float scale;

    String nativeSampleRate;

    String nativeSampleBufSize;

    private void initRecordingView(ViewGroup container) {
        if (getActivity() != null) {
            record_start_video_type.setVisibility(View.GONE);
            container.findViewById(R.id.record_start_bottom).setVisibility(View.GONE);
            container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
            container.findViewById(R.id.record_ing_bottom).setVisibility(View.VISIBLE);
            container.findViewById(R.id.record_btn_original).setOnClickListener(this);
            container.findViewById(R.id.record_btn_tonging).setOnClickListener(this);
            container.findViewById(R.id.record_btn_stop).setOnClickListener(this);
            container.findViewById(R.id.record_btn_rerecord).setOnClickListener(this);
            container.findViewById(R.id.record_btn_finish).setOnClickListener(this);
            container.findViewById(R.id.record_btn_jiege).setOnClickListener(this);
            container.findViewById(R.id.record_btn_echo).setOnClickListener(this);
            container.findViewById(R.id.record_btn_echo).setVisibility(View.GONE);
            mTimerText = (TextView) container.findViewById(R.id.record_time);

            initLyricView();
            if (mLyricView != null) {
                ((View) mLyricView).setVisibility(View.VISIBLE);
            }
            // Lyric text shrinks only for a known scale narrower than 16:9. For example, 4:3 gives
            // about 1.33. A scale of 0 means it is unset, and the size is left alone.
            if (scale < 16 / 9f && scale > 0 && mLyricView instanceof KalaOKLyricView) {
                int textSize = DisplayUtils.getTextSizeAjustDensity(getActivity(), 22);
                ((KalaOKLyricView) mLyricView).changeLyricTextSize(textSize);// 滚动字幕字体变小
            }
            mLyricNetView = container.findViewById(R.id.lyric_for_net_layout);
            mLyricNetTextView = (TextView) container.findViewById(R.id.lyric_net_textview);
            mLyricNetView.setVisibility(View.GONE);
            mShowNetLyricButton = (TextView) container.findViewById(R.id.show_net_lyric);
            mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Any failure during studio setup is ignored here, so the popup below receives
            // mSongStudio as it stands.
            try {
                initSongStudio();
            } catch (Exception e) {
            }
            tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);
            // 非合唱才需要获取歌词
            if (!mSong.is_invite && !mSong.is_hechang) {
                initLyricData();
            } else {
                initSingerIconUrl();
            }

            // Audio recording starts at position 0 right away. Video recording goes through the
            // countdown timer first.
            if (!mRecordSongStatus.isVideo()) {
                startRecord(0);
            } else {
                timerBeginRecord(false, 3);
            }
            // The last chosen media type is remembered only for non-duet recordings.
            if (!mRecordSongStatus.isHechang()) {
                PreferencesUtils.savePrefBoolean(getActivity(), "record_last_media", mRecordSongStatus.isVideo());
            }
            if (isAddVideo) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                container.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
                container.findViewById(R.id.record_btn_tonging).setVisibility(View.GONE);
                container.findViewById(R.id.record_btn_finish).setVisibility(View.GONE);
                mSong.isLocal = true;
                lyricContent = mSong.lyricContent;
                startTime = mSong.cut_start_time;
                endTime = mSong.cut_end_time;
                startLine = mSong.startLine;
                endLine = mSong.endLine;
            }
        }
    }

    private void initLyricView() {
        if (!mRecordSongStatus.isVideo()) {
            mLyricView = (LyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric);
            ((LyricView) mLyricView).setMargins(DisplayUtils.dip2px(getContext(), 56), DisplayUtils.dip2px(getContext(), 56));
            ((LyricView) mLyricView).setSeekToCallback(this);
            ((LyricView) mLyricView).setSeekToolBar(container.findViewById(R.id.seekbar_layout));
            ULog.out("initLyricView");
            container.findViewById(R.id.tip_layout_top).setVisibility(View.GONE);
        } else {
            mLyricView = (KalaOKLyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric_video);
            ((KalaOKLyricView) mLyricView).setSeekToCallback(this);
            container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        }
        // 重新录制的第一次刷新歌词界面
        if (isReRecord || isAddVideo) {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
            } else {
                ((LyricView) mLyricView).resetLyci(startLine, endLine);
            }
        }

    }


    public boolean isLowLatency() {
        return isLowLatency;
    }

    // Returns true only when the device reports an output buffer under 1024 frames. For example,
    // 48000 Hz with 256 frames gives low latency, while 1024 or more does not. Below API 18, or
    // when the config asks for normal OpenSL, both values are fixed at 44100 and 1024.
    private boolean getSampleRateBuf() {
        if (getActivity() == null) {
            return false;
        }

        boolean isLow = false;
        isLowLatency = false;
        // Resets the flag first so that a skipped or failed probe reports normal latency.
        AudioManager myAudioMgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT > 17 && !OpenSLConfig.getInstance().isNormalOpensl()) {
            try {
                nativeSampleRate = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                isLow = true;
                isLowLatency = true;
                if (Integer.valueOf(nativeSampleBufSize) >= 1024) {
                    isLow = false;
                    isLowLatency = false;
                }
            } catch (Exception e) {
                nativeSampleRate = "44100";
                nativeSampleBufSize = "1024";
            }
        } else {
            nativeSampleRate = "44100";
            nativeSampleBufSize = "1024";
        }

        ULog.d("RecordMusicFragment", "nativeSampleReate: " + nativeSampleRate + "; nativeSampleBufSize: " + nativeSampleBufSize + "; isLowLatency: " + isLowLatency);
        return isLow;
    }

    private void initSongStudio() {
        if (getActivity() == null) {
            return;
        }
        getSampleRateBuf();
        // The studio is built only once. Later calls reuse it but still reapply the video size,
        // echo, headset, mic and latency settings.
        if (mSongStudio == null) {
            mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate), Integer.parseInt(nativeSampleBufSize));
            // An invited video recording plays the separate audio track URL, except when a video
            // is being added.
            if (mSong.getMediaType() == WeiBo.MediaType.Video && mSong.is_invite && !isAddVideo) {
                mSongStudio.attachURL(mSong.audioFileURL);
            } else {
                mSongStudio.attachURL(mSong.fileURL);
            }
            // The original vocal track is attached only when the song has one and mCheckRet is 0.
            if (mSong.isHasSong && mCheckRet == 0) {
                mSongStudio.setOriginalUrl(mSong.songLocalPath);
            }
            if (ULog.showdebug) {
                Toaster.showLongToast("isLow: " + isLowLatency() + "; rate: " + nativeSampleRate + "; buf: " + nativeSampleBufSize);
            }
        }
        if (mRecordSongStatus.isVideo()) {
            mSongStudio.initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
        }
        mLastSongStudioEchoSet = PreferencesUtils.loadPrefBoolean(getActivity(), "record_echo_v2", OpenSLConfig.getInstance().isSupportEcho());
        // Echo is forced off without the low-latency path, whatever the saved preference says.
        if (!isLowLatency) {
            mLastSongStudioEchoSet = false;
        }

        /*
         * 插上耳机是否支持耳返
         */
        songStudioHeadPhone = OpenSLConfig.getInstance().isSupportEcho();
        // Headset echo is always disabled while adding video to an existing recording.
        if (isAddVideo) {
            songStudioHeadPhone = false;
        }
        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        mSongStudio.setHaveMic(songStudioHaveMic);
        mSongStudio.setToLowLatency(isLowLatency);
        mSongStudio.setPitchListener(new SongStudioInterface.OnPitchChangeListener() {
            @Override
            public void OnChange(int delta) {
                mScoreView.setPitchDelta(delta);
            }
        });
    }

    /**
     * 初始化特效view
     */
    public void initFilterView() {
        // The filter strip is built only once. Later calls do nothing while
        // scrollview_content_layout is set.
        if (scrollview_content_layout == null) {
            scrollview_content_layout = (LinearLayout) record_horizontal_scrollview.findViewById(R.id.scrollview_content_layout);
            scrollview_content_layout.removeAllViews();
            int selected_position = filterList.indexOf(lastfilter);
            // If lastfilter is absent from the list, the first position is highlighted.
            if (selected_position < 0) {
                selected_position = 0;
            }
            View view = null;
            for (int i = 0; i < filterList.size(); i++) {
                // Null entries are skipped, but i still counts them. If the selected index holds
                // null, nothing is highlighted.
                if (filterList.get(i) == null) continue;
                view = initFilterItemView(filterList.get(i));
                scrollview_content_layout.addView(view);
                if (i == selected_position) {
                    selectedFilterView((RelativeLayout) view);
                }
            }
        }
    }

    private LinearLayout scrollview_content_layout;

    private View selectedFilterView;

    // Keeps at most one item highlighted by clearing the previous selection first. Views lacking
    // the icon or name child are ignored.
    private void selectedFilterView(RelativeLayout view) {
        if (view == null || view.findViewById(R.id.record_filter_icon) == null || view.findViewById(R.id.record_filter_name) == null) {
            return;
        }
        if (selectedFilterView != null) {
            selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundDrawable(null);
            selectedFilterView.findViewById(R.id.record_filter_name).setSelected(false);
        }
        selectedFilterView = view;
        selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundResource(R.drawable.filter_selected_bg);


        selectedFilterView.findViewById(R.id.record_filter_name).setSelected(true);
    }

    private View initFilterItemView(FilterUtil.FilterClass filterClass) {
        if (filterClass == null || getActivity() == null) {
            return null;
        }
        View filterView = View.inflate(getActivity(), R.layout.item_filter_view, null);
        TextView mNameTextView = (TextView) filterView.findViewById(R.id.record_filter_name);
        ImageView mIconImageView = (ImageView) filterView.findViewById(R.id.record_filter_icon);
        mIconImageView.setBackgroundDrawable(null);
        mNameTextView.setSelected(false);

        mNameTextView.setText(filterClass.mName);
        mIconImageView.setImageResource(filterClass.mIcon);
        filterView.setOnClickListener(new FilterViewOnClick(filterClass));
        filterView.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        filterView.findViewById(R.id.record_filter_lock).setVisibility(filterClass.isLock ? View.VISIBLE : View.GONE);
        return filterView;
    }

    private ArrayList<FilterUtil.FilterClass> filterList;

    private FilterUtil.FilterClass lastfilter;


    private HandlerThread mBackHanderThread;

    private void startBackHander() {
        // Stopping first guarantees there is only one background thread. Looper quit drops any
        // messages still pending on the old one.
        stopBackHander();
        mBackHanderThread = new HandlerThread("record_back");
        mBackHanderThread.start();
        mBackHander = new Handler(mBackHanderThread.getLooper());
    }

    private void stopBackHander() {
        if (null != mBackHanderThread) {
            mBackHanderThread.quit();
            mBackHander = null;
            mBackHanderThread = null;
        }
    }

    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;
    private SplitValueAnimator mCurrentAnimator;
    private int mLastAnimatorStatus;
    private int mSplitStatus;
    private long mNewStatusBegin;
    private int UPDATA_DELAY;

    public int startLine;
    public int endLine;

    @SuppressLint("NewApi")
    private SplitValueAnimator createSplitAnimator(float begin, float end) {
        SplitValueAnimator an = new SplitValueAnimator();
        an.mBegin = begin;
        an.mEnd = end;
        an.mAnimator = ValueAnimator.ofFloat();
        an.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float split = (Float) animation.getAnimatedValue();
                if (mSplitFilter != null) {
                    mSplitFilter.setRatio(split);
                    mCurrentSplit = split;
                }
            }
        });
        an.mAnimator.setDuration(700);
        return an;
    }

    // One full swing that starts and ends at mid. For (0, 0.5, 1) it runs 0.5 → 0 → 1 → 0.5, at
    // 700 ms per leg.
    private List<SplitValueAnimator> createAnimator(float min, float mid, float max) {
        ArrayList<SplitValueAnimator> list = new ArrayList<SplitValueAnimator>();
        SplitValueAnimator an = null;
        an = createSplitAnimator(mid, min);
        list.add(an);
        an = createSplitAnimator(min, max);
        list.add(an);
        an = createSplitAnimator(max, mid);
        list.add(an);
        return list;
    }

    //删除暂时没有播放的animator,并且当前播放的animator停止。需要时最后添加一个动画连接到中点
    private void cleanAnimator(boolean center) {
        mSplitAnimators.clear();
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        if (center) {
            SplitValueAnimator an = createSplitAnimator(mCurrentSplit, 0.5f);
            an.mDelay = 0;
            mSplitAnimators.add(an);
        }
    }

    // Debounces status changes. A status different from mLastAnimatorStatus must persist for
    // UPDATA_DELAY ms before a new split animation is queued. A repeat of the current status sets
    // mNewStatusBegin back to -1, which means no change is pending.
    private void updateAnimator(int status) {
        if (mLastAnimatorStatus == status) {
            mNewStatusBegin = -1;
            return;
        }
        // 状态发生变化，计时
        if (mNewStatusBegin < 0) {
            mNewStatusBegin = System.currentTimeMillis();
        }
        // 时间来到，开始换算动画
        if (System.currentTimeMillis() - mNewStatusBegin >= UPDATA_DELAY) {
            mLastAnimatorStatus = status;
            // 停掉所有正在播放中的动画
            cleanAnimator(false);
            float begin = mCurrentSplit;
            float end = 0.5f;
            // The target ratio depends on mSplitStatus. When it is 1, status 0 goes to 1 and
            // status 1 goes to 0. Otherwise the targets are narrowed to 2/3 and 1/3. Status 2,
            // status 3 and unknown values all settle at the 0.5 midpoint.
            switch (status) {
            case 0:
                if (mSplitStatus == 1) {
                    end = 1f;
                } else {
                    end = 0.6666667f;
                }
                break;
            case 1:
                if (mSplitStatus == 1) {
                    end = 0f;
                } else {
                    end = 0.33333334f;
                }
                break;
            case 2:
                if (mSplitStatus == 1) {
                    end = 0.5f;
                } else {
                    end = 0.5f;
                }
                break;
            case 3:
                if (mSplitStatus == 1) {
                    end = 0.5f;
                } else {
                    end = 0.5f;
                }
                break;
            default:
                break;
            }
            ULog.d("RecordMusicFragment", "updateAnimator: " + begin + "->" + end);
            SplitValueAnimator an = createSplitAnimator(begin, end);
            // Unlike the zero-delay animators queued elsewhere, this one waits 100 before it
            // starts.
            an.mDelay = 100;
            mSplitAnimators.add(an);
        }
    }

    @SuppressLint("NewApi")
    private void beginDuZhangAnimator() {
        cleanAnimator(false);
        float begin = mCurrentSplit;
        float end = 0f;
        SplitValueAnimator an = createSplitAnimator(begin, end);
        an.mDelay = 0;
        mSplitAnimators.add(an);
        begin = 0f;
        end = 0.5f;
        an = createSplitAnimator(begin, end);
        mSplitAnimators.add(an);

        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));

        mSplitStatus = 1;
        ULog.d("RecordMusicFragment", "begin DuzhanAnimator");
    }

    @SuppressLint("NewApi")
    private void beginFenPinAnimator() {
        cleanAnimator(false);
        float begin = mCurrentSplit;
        float end = 0.6666667f;
        SplitValueAnimator an = createSplitAnimator(begin, end);
        an.mDelay = 0;
        mSplitAnimators.add(an);
        begin = 0.6666667f;
        end = 0.5f;
        an = createSplitAnimator(begin, end);
        mSplitAnimators.add(an);

        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));

        mSplitStatus = 0;
        ULog.d("RecordMusicFragment", "begin beginFenPinAnimator");
    }

    private TongingPopupWindow tongingPopupWindow;

    // The helper is created once. Its Runnable fades the bar back to alpha 0, and each call fades
    // it in to alpha 1.
    public void showVideoSettingBar() {
        if (llVideoSettingAnimHelper == null) {
            llVideoSettingAnimHelper = new GLScoreView.AnimatorHelper(ll_video_setting, 500, 3000, new Runnable() {
                @Override
                public void run() {
                    llVideoSettingAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", ll_video_setting.getAlpha(), 0));
                }
            });
        }
        ULog.out("showVideoSettingBar:" + ll_video_setting.getTranslationY());
        llVideoSettingAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", ll_video_setting.getAlpha(), 1));
    }

    public long endTime;

    private int mCheckRet;
}
