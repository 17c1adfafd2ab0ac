package com.gallavia.ksing.fragment;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.CheckSong;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.dialog.ProgressLoadingDialog;
import com.gallavia.ksing.imageprocessing.acface.FaceShapeFilter;
import com.gallavia.ksing.imageprocessing.filter.BeautifulFilter;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.garretra.songstudio.AudioEigen;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.StreamDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import project.android.imageprocessing.FastImageProcessingPipeline;

/**
 * ValidFragment is suppressed because the Song is passed through a constructor rather than
 * fragment arguments.
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // Message codes handled by mHandler. The literal codes in its switch, such as 6001 and 4002,
    // share the same what space, so new codes must not collide with them.
    private final int STATUS_UPDATE_LYRC = 3006;
    /**
     * 录音完成
     */
    private final int RECORD_FINISH = 3008;
    private final int BEGIN_RECORD = 3009;
    private final int STATUS_ERROR_NOT_ALLOW = 5002;
    private final int STATUS_ERROR_USED = 5003;
    private final int STATUS_ERROR_MIC_INIT = 5004;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;
    /**
     * 录音背景视图
     */
    private ViewGroup container;

    /**
     * 当前歌曲状态值
     */
    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    /**
     * 播放按钮，开始按钮
     */
    private TextView downloadButton;
    private ProgressBar record_download_progressbar;
    // 定时器显示的text
    private TextView mTimerText = null;
    // 录音时长
    private long totalTime = 0;
    private ProgressLoadingDialog dialog;
    /**
     * 当前录制歌曲对象
     */
    private Song mSong = null;
    private String songUrl = null;
    /**
     * AC录音对象
     */
    public SongStudio mSongStudio = null;
    /**
     * 是否显示网络歌词
     */
    private boolean mShowNetLyric = false;

    public boolean isReRecord = false;
    public boolean isAddVideo;
    public long startTime;
    public long endTime;
    private float scale = (float) 0;
    public boolean isShowJieGe = true;
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";
    public Song mReRecordSong = null;
    TextView originalText = null;

    private boolean hasInitSong = false;

    private int mCheckRet = 0;
    private CheckSong mCheckSong = null;
    private boolean needSkipToEnd = false;
    private int skipToEndTime = 0;

    long mHeaderTime = 0;
    private boolean needShowSkipHeadTimeLeft = false;

    boolean dissmissAniming = false;
    boolean jumpFooterShowing = false;

    boolean isLowLatency = false;

    private BeautifulFilter mBeautiful = null;
    private FaceShapeFilter mNomalFaceShapeFilter = null;
    private View selectedFilterView = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private float mCurrentSplit = 0.5f;
    private float mEndSplit = 0.25f;
    private boolean isCycle = true;
    private boolean isMidStop = false;
    /**
     * 步长
     */
    private float SPLIT_GAP = 0.01f;
    private HandlerThread mBackHanderThread = null;
    private Handler mBackHander = null;

    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<>();
    private SplitValueAnimator mCurrentAnimator = null;
    private int mLastAnimatorStatus = 0;
    private int mSplitStatus = 0;
    private long mNewStatusBegin = 0;
    private int UPDATA_DELAY = 300;
    private FastImageProcessingPipeline mPipeline = null;

    /**
     * 美颜状态
     */
    private int mLastBeautiful = 0;
    private boolean hasInitVideo = false;
    private long changeTime = 0;
    private boolean isChanging = false;
    long duration = 0;
    private boolean countDowning = false;
    @BindView(R.id.score_view)
    public GLScoreView mScoreView;

    protected boolean isVisible = true;
    protected String lyricContent;
    public int startLine = -1;
    public int endLine = -1;
    /**
     * AC唱歌相关
     */
    private AudioEigen mAudioEigen = null;
    boolean hasLyric = false;
    protected boolean isFinished = false;
    // This runs every 50 ms on mHandler and reposts itself unconditionally, so it keeps running
    // until removed from mHandler.
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mSongStudio != null
                    && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                updateSchedule();
                // singTimeCount grows only in status 3, in 50 ms ticks. For example, 40 ticks add
                // 2000 ms, while time in status 4 is not counted.
                if (mSongStudio.status == 3) {
                    singTimeCount += 50;
                }
            }
            // 50毫秒之后，再次调用
            mHandler.postDelayed(this, 50);
            // This is polled on every tick, whatever the studio status, and after the next run is
            // already scheduled.
            PollAndPlayAnimator();
        }
    };

    // A value of -1 means no hold has been armed yet. It only becomes 20 on the first detection.
    private int mEmbracerDelayCount = -1;
    private int mInitiatorDealyCount = -1;
    private Runnable mUpdateAnimatorTask = new Runnable() {
        public void run() {
            ULog.d("SongStudio2", "updateAnimator status: " + String.valueOf(mRecordSongStatus) +
                    "; songStudio: " + mSongStudio);
            if (mSongStudio != null) {
                ULog.d("SongStudio2", "updateAnimator status: " + String.valueOf(mRecordSongStatus) +
                        "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            }
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe
                    || mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                // 接唱者
                if (mSongStudio != null
                        && (mSongStudio.status == 3 || mSongStudio.status == 4)
                        && mAudioEigen != null) {
                    // Everything below runs on mBackHander's thread every 100 ms, and only while
                    // mSongStudio.status is 3 or 4 and mAudioEigen exists.
                    long miliseconds = mSongStudio.playedTime();
                    boolean e0 = mSongStudio.isSing();
                    if (e0) {
                        // Each detected singing tick re-arms a hold of 20 ticks, so e0 stays true
                        // for about 2 s (20 × 100 ms) after singing stops. This keeps the status
                        // from flickering between short gaps.
                        mEmbracerDelayCount = 20;
                    } else {
                        if (mEmbracerDelayCount > 0) {
                            e0 = true;
                            mEmbracerDelayCount--;
                        }
                    }
                    // e1 looks for a tone in the 500 ms before the played position, with 70 as the
                    // third argument. At 12000 ms played, the window is 11500 to 12000 ms.
                    boolean e1 = mAudioEigen.hasTone(miliseconds - 500, miliseconds, 70);
                    if (e1) {
                        // Same 20-tick hold as mEmbracerDelayCount, kept separately so each flag
                        // decays on its own.
                        mInitiatorDealyCount = 20;
                    } else {
                        if (mInitiatorDealyCount > 0) {
                            e1 = true;
                            mInitiatorDealyCount--;
                        }
                    }
                    // Status mapping: e1 and e0 give 2, e1 alone gives 0, e0 alone gives 1,
                    // neither gives 3.
                    int status = 0;
                    if (e1) {
                        if (e0) {
                            status = 2;
                        } else {
                            status = 0;
                        }
                    } else {
                        if (e0) {
                            status = 1;
                        } else {
                            status = 3;
                        }
                    }

                    updateAnimator(status);
                }
                // The repost sits inside the status check, so this loop stops for good once
                // mRecordSongStatus leaves the two invite states. Restarting it needs a new post.
                if (mBackHander != null) {
                    mBackHander.postDelayed(this, 100);
                }
            }
        }
    };
    private TongingPopupWindow tongingPopupWindow;
    private LinearLayout ll_main;
    private boolean canRealTime = true;
    private long singTimeCount;

    long recordmillseconds = 0;

    // A no-argument Handler binds to the looper of the thread that constructs this fragment.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_UPDATE_LYRC:// 更新歌曲
                    updateSchedule();
                    break;

                case RECORD_FINISH:

                    try {
                        // Guards against a detached fragment or a finishing activity before the
                        // dialog and fragment transaction are touched.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }

                            // The clone lets the fields set below change mixedSong without
                            // touching mSong. If cloning fails, both names point to the same
                            // object and every change also lands on mSong.
                            Song mixedSong;
                            try {
                                mixedSong = (Song) mSong.clone();
                            } catch (CloneNotSupportedException e) {
                                mixedSong = mSong;
                            }
                            // Scores are copied only for audio-only additions. With isAddVideo
                            // set, both songs keep their current scores.
                            if (!isAddVideo) {
                                mixedSong.sentenceScore = mScoreView.getSentenceScore();
                                mSong.score = mSong.heChangScore;
                            }
                            /**
                             *  修改录制状态
                             */
                            mixedSong = changeSongStatus(mixedSong);
                            mixedSong.cut_start_time = startTime;
                            mixedSong.cut_end_time = endTime;
                            mixedSong.startLine = startLine;
                            mixedSong.endLine = endLine;
                            mixedSong.lyricContent = lyricContent;

                            // nativeSampleRate must already hold a decimal integer here. Otherwise
                            // parseInt throws, the outer catch logs it, and no next fragment is
                            // pushed.
                            StreamDescription des = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);


                            Fragment fra;
                            if (mRecordSongStatus.isVideo()) {
                                // The studio's sync time is in frames. des converts it to
                                // milliseconds for the next fragment.
                                fra = new RecordVideoMakeFragment(mSong, mixedSong, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                                ((RecordVideoMakeFragment) fra).setPitch(mSongStudio.getPitch());
                                ((RecordVideoMakeFragment) fra).isAddVideo = isAddVideo;
                                try {

                                    // The recorded length comes from the size of the record file.
                                    // If the file is absent or reading fails, recordmillseconds
                                    // keeps its previous value, which starts at 0.
                                    File file = new File(BaseSongStudio.RecordFilePath);

                                    if (file.exists()) {
                                        recordmillseconds = des.getMillsByByte(file.length());
                                    }
                                } catch (Exception ex) {
                                }
                                ((RecordVideoMakeFragment) fra).setTotalTime(recordmillseconds);
                            } else {
                                fra = new RecordMakeFragment(mSong, mixedSong, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                                ((RecordMakeFragment) fra).setPitch(mSongStudio.getPitch());
                            }
                            // The finished recording continues in the replacement fragment placed
                            // in R.id.hot_frag.
                            KShareUtil.push(getActivity(), fra, R.id.hot_frag);
                            ULog.d("RecordMusicFragment", "handler Record finish 004");
                        }
                    } catch (Exception e) {
                        ULog.d("RecordMusicFragment", "save finash exceptino", e);
                    }
                    break;
                case BEGIN_RECORD:
                    // BEGIN_RECORD always starts with argument 3.
                    startRecord(3);
                    break;

                case STATUS_ERROR_NOT_ALLOW:
                    showException(getActivity(), R.string.record_not_allow_alert_info);
                    break;
                case STATUS_ERROR_USED:
                    showException(getActivity(), R.string.record_exception_exit_alert_info);
                    break;
                case STATUS_ERROR_MIC_INIT:
                    showException(getActivity(), R.string.record_exception_error_init);
                    break;
                case STATUS_ERROR_VIDEO_NOT_ALLOW:
                    CameraUtil.showException(getActivity(), R.string.record_camera_not_allow_alert_info, true);
                    break;
                // Resets the download button to its clickable start state with a full progress
                // bar.
                case 6001:
                    downloadButton.setSelected(false);
                    downloadButton.setClickable(true);
                    downloadButton.setText("开始");
                    record_download_progressbar.setProgress(100);
                    break;

                case 4002:
                    if (tongingPopupWindow != null) {
                        tongingPopupWindow.dismissAudioProcess();
                    }
                    break;
                case 4003:
                    updateSwitcherText();
                    break;

                case 6005:
                    String echotips = (String) msg.obj;
                    // The fade-in starts only if the notice is not already showing. A second tip
                    // while visible is dropped, not swapped in.
                    if (echosetNoticeView != null && echosetNoticeView.getVisibility() != View.VISIBLE) {
                        // The posted runnable runs after this message returns, so alpha 0 and
                        // VISIBLE below are already set when the animation starts.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
                            }
                        });
                        echosetNoticeView.setText(echotips);
                        echosetNoticeView.setAlpha(0.0f);
                        echosetNoticeView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6006:
                    int imageRes = msg.arg1;
                    if (container != null) {
                        container.findViewById(R.id.record_btn_echo).setBackgroundResource(imageRes);
                    }
                    break;

                case 6007:
                    String tips = (String) msg.obj;
                    int show = msg.arg1;
                    showHeadsetTip(tips, show);
                    break;

                case 6009:
                    jumpHeader(false);
                    break;
            }
        }
    };
    private int showNum = 0;
    private boolean show;
    public boolean isFinish = false;
    boolean isSeeking = false;
    int seekCount = 0;
    private boolean isfristRerecording = true;
    private boolean isOriginal = false;
    private int offset = 0;
    private int scrollViewWidth = 0;
    public boolean isSearchBreak;
    private int newfuNum = 0;
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;
    private boolean skipPause = false;
    private int error_num = 0;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    private int pitchRequestCount = 0;
    boolean isCanSeek = true;
    private RecorderGiveUpReceiver mGiveUpReceiver = null;

    // Field initializers run before this body, so songUrl is still null here. A null song becomes
    // a placeholder Song with no file URL and a fixed lyric path.
    public RecordMusicFragment(Song song) {
        super();
        this.mSong = song;
        if (mSong == null) {
            mSong = new Song();
            mSong.fileURL = songUrl;
            mSong.lyric_path = "http://lyric.songhost.example/lrcx/150/250/39550.lrcx";
        }
    }

    /**
     * 是否有耳机
     */
    private boolean isHeadPhone = false;
    /**
     * 是否带麦
     */
    private boolean isHaveMic = false;

    private boolean songStudioHeadPhone = false;
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;
    /**
     * 是否是第一次检查耳机
     */
    private boolean isFirstCheckHeadPhone = true;
    boolean hasShowEcho = false;
    boolean hasShowNoEcho = false;
    boolean isFirstChangeHeadStatus = true;
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (headsetNoticeView != null) {
                headsetNoticeView.setVisibility(View.GONE);
            }
        }
    };
    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;
    private TextView echosetNoticeView;
    boolean isDownloadFail = false;
    private Song mEigenFile = null;
    String[] data = {"先录音频可以逐句反复录制直到满意",
            "佩戴耳机可以减少杂音", "用湿纸巾包裹麦克风可以防止喷麦", "唱歌前先清清嗓子、哼哼音符，可以放松声带",
            "为获得最佳音质，演唱时请使用耳机", "在房间演唱，能结识更多朋友",
            "在房间演唱，可以升级更快", "加入合唱时，蓝色的歌词表示对方已唱过",
            "分享歌曲时参加活动，可以更快地升级", "分享作品，让更多爱唱歌的人认识你吧",
            "分享的作品如果很受欢迎，会上榜的哦", "歌曲配上美丽的封面图片会吸引更多人来听", "录制视频时，暂停后继续可重录上句", "合唱互动乐趣多，快邀请好友加入合唱吧！",
    };

    private int i = 0;
    private List<String> mList_Song = new ArrayList<>();
    private int minHeight = 120;
    private int textItemHeight = 120;
    private int imageItemHeight = 120;

    private boolean isDown = false;
    private boolean isUp = false;
    private ScrollView sc;
    private RelativeLayout rl_top, rl_bottom;
    private TextView headsetNoticeView;
    // 按住期间每200毫秒移动一次选区的上下边界
    Handler mHandler_Intercept = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(1, 200);
                        // Case 1 extends the bottom edge down until it would pass the bottom of
                        // ll_main.
                        if (rl_bottom.getY() + 10 < ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
                            sc.smoothScrollBy(0, 10);
                            rl_bottom.setY(rl_bottom.getY() + 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case 2:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(2, 200);
                        // Case 2 scrolls up. The bottom edge moves only while the selection is
                        // taller than minHeight, so it never shrinks below 120 px.
                        if (rl_bottom.getY() > minHeight) {

                            sc.smoothScrollBy(0, -10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_bottom.setY(rl_bottom.getY() - 10);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }

                        }
                    }
                    break;
                case 3:
                    if (isUp) {

                        mHandler_Intercept.sendEmptyMessageDelayed(3, 200);
                        // Case 3 shifts the whole selection up. The scroll happens even when the
                        // bounds stop the edges from moving.
                        sc.smoothScrollBy(0, -10);
                        if (rl_bottom.getY() > minHeight && rl_bottom.getY() - rl_top.getY() >= minHeight) {

                            rl_top.setY(rl_top.getY() - 10);
                            rl_bottom.setY(rl_bottom.getY() - 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }

                    break;
                case 4:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(4, 200);
                        // Case 4 pulls the top edge down while keeping at least minHeight between
                        // the edges.
                        if (rl_top.getY() + minHeight + 10 <= ll_main.getMeasuredHeight()) {
                            sc.smoothScrollBy(0, 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_top.setY(rl_top.getY() + 10);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case 5:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(5, 200);
                        sc.smoothScrollBy(0, -10);
                        // Case 5 raises the top edge and stops once it is within 10 px of the top.
                        if (rl_top.getY() > 10) {
                            rl_top.setY(rl_top.getY() - 10);

                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case 6:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(6, 200);
                        // Case 6 shifts the whole selection down. Scrolling continues even after
                        // the edges reach the bottom limit.
                        sc.smoothScrollBy(0, 10);
                        if ((rl_top.getY() + minHeight + 10) < ll_main.getMeasuredHeight() && (rl_bottom.getY() + rl_bottom.getHeight() < ll_main.getMeasuredHeight())) {
                            rl_bottom.setY(rl_bottom.getY() + 10);
                            rl_top.setY(rl_top.getY() + 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }

                    }
                    break;
            }
        }
    };

}
