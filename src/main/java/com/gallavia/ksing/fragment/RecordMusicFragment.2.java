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

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private ViewGroup container;
    private ProgressLoadingDialog dialog;
    private TextView headsetNoticeView;
    private TextView echosetNoticeView;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    private Handler mHandler;

    public boolean isAddVideo;
    private int showNum = 0;
    public boolean isFinish = false;


    boolean isSeeking = false;
    int seekCount = 0;

    @BindView(R.id.surfaceView_xiaoshipin)
    public GLScoreView mScoreView;
    private boolean isfristRerecording = true;
    private boolean isOriginal = false;
    private int offset = 0;// 控件偏移规则
    private int scrollViewWidth = 0;
    private TextView downloadButton;
    private ProgressBar record_download_progressbar;


    public boolean isSearchBreak = false;

    private LinearLayout ll_main;
    private RelativeLayout rl_top;
    private RelativeLayout rl_bottom;
    private ScrollView sc;

    private float scale;
    private int newfuNum = 0;
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;

    private int skipToEndTime;
    private boolean skipPause = false;
    private int error_num = 0;
    private int pitchRequestCount = 0;
    boolean isCanSeek = true;


    private boolean show;
    private TongingPopupWindow tongingPopupWindow;
    private RecorderGiveUpReceiver mGiveUpReceiver = null;

    private boolean isHeadPhone = false;
    private boolean isHaveMic = false;
    private boolean songStudioHeadPhone = false;
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;

    private boolean isFirstCheckHeadPhone = true;

    private long singTimeCount; //已演唱多久不包括暂停部分

    // 隐藏耳机提示
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The notice view may not exist yet or may already be released when this delayed hide
            // runs.
            if (headsetNoticeView != null) {
                headsetNoticeView.setVisibility(View.GONE);
            }
        }
    };
    boolean hasShowEcho = false;
    boolean hasShowNoEcho = false;
    boolean isFirstChangeHeadStatus = true;
    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;

    protected String lyricContent;

    private final int STATUS_UPDATE_LYRC = 3006;
    private final int RECORD_FINISH = 3008;
    private final int BEGIN_RECORD = 3009;
    private final int STATUS_ERROR_NOT_ALLOW = 5002;
    private final int STATUS_ERROR_USED = 5003;
    private final int STATUS_ERROR_MIC_INIT = 5004;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;
    private boolean mShowNetLyric = false;
    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    private TextView mTimerText = null;
    public long startTime;
    public long endTime;
    long mHeaderTime;
    private long totalTime = 0;
    private boolean needShowSkipHeadTimeLeft = false;
    public int startLine = -1, endLine = -1;
    private Song mSong = null;
    private String songUrl = null;
    public SongStudio mSongStudio = null;
    public Song mReRecordSong = null;
    TextView originalText = null;
    private boolean hasInitSong = false;
    private int mCheckRet = 0;
    private CheckSong mCheckSong = null;
    private boolean needSkipToEnd = false;

    boolean dissmissAniming = false;
    boolean jumpFooterShowing = false;

    public boolean isReRecord = false;
    public boolean isShowJieGe = true;
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";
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
    private int mLastBeautiful = 0;
    private boolean hasInitVideo = false;
    private long changeTime = 0;
    private boolean isChanging = false;
    long duration = 0;
    private boolean countDowning = false;
    protected boolean isVisible = true;
    private AudioEigen mAudioEigen = null;
    boolean hasLyric = false;
    protected boolean isFinished = false;
    // Ticks every 50 ms on mHandler's thread. The schedule refreshes in status 3 and 4, but
    // singTimeCount grows by 50 only in status 3. This keeps singTimeCount an approximate sung
    // time that leaves out paused spans.
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                updateSchedule();
                if (mSongStudio.status == 3) {
                    singTimeCount = singTimeCount + 50;
                }
            }
            // The repost is unconditional, so this loop runs until it is removed from mHandler.
            // PollAndPlayAnimator runs on every tick, even with no SongStudio.
            mHandler.postDelayed(this, 50);
            PollAndPlayAnimator();
        }
    };
    private int mEmbracerDelayCount = -1;
    private int mInitiatorDealyCount = -1;
    // Runs on mBackHander every 100 ms, but only while mRecordSongStatus is VideoInvite_VideoHe or
    // VideoInvite_AudioHe. The repost is inside that branch, so once the status changes the loop
    // ends and must be posted again. Animator status codes: tone and singing give 2, tone only
    // gives 0, singing only gives 1, neither gives 3.
    private Runnable mUpdateAnimatorTask = new Runnable() {
        @Override
        public void run() {
            ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
            if (mSongStudio != null) {
                ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            }
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe || mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                if (mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                    if (mAudioEigen != null) {
                        long miliseconds = mSongStudio.playedTime();
                        boolean singing = mSongStudio.isSing();
                        if (singing) {
                            // Each detection refills a hold of 20 ticks. At 100 ms per tick, a
                            // short silence still counts as singing for about 2 s, which keeps the
                            // animator from flickering between states.
                            mEmbracerDelayCount = 20;
                        } else {
                            if (mEmbracerDelayCount > 0) {
                                mEmbracerDelayCount--;
                                singing = true;
                            }
                        }
                        // Looks at the 500 ms window that ends at the current played time. Early
                        // in playback the window start is negative. The same 20-tick hold as for
                        // singing is applied below.
                        boolean toneDetected = mAudioEigen.hasTone(miliseconds - 500, miliseconds, 70);
                        if (toneDetected) {
                            mInitiatorDealyCount = 20;
                        } else {
                            // Both counters start at -1, so there is no hold until the first
                            // positive detection.
                            if (mInitiatorDealyCount > 0) {
                                mInitiatorDealyCount--;
                                toneDetected = true;
                            }
                        }
                        int status = 3;
                        if (toneDetected) {
                            if (singing) {
                                status = 2;
                            } else {
                                status = 0;
                            }
                        } else if (singing) {
                            status = 1;
                        }
                        updateAnimator(status);
                    }
                }
                // If mBackHander is null, the task stops for good and is not reposted.
                if (mBackHander != null) {
                    mBackHander.postDelayed(this, 100);
                }
            }
        }
    };

    private boolean canRealTime = true;

    long recordmillseconds = 0;

    boolean isDownloadFail = false;
    private Song mEigenFile = null;
    String[] data = new String[]{"先录音频可以逐句反复录制直到满意",
            "佩戴耳机可以减少杂音",
            "用湿纸巾包裹麦克风可以防止喷麦",
            "唱歌前先清清嗓子、哼哼音符，可以放松声带",
            "为获得最佳音质，演唱时请使用耳机",
            "在房间演唱，能结识更多朋友",
            "在房间演唱，可以升级更快",
            "加入合唱时，蓝色的歌词表示对方已唱过",
            "分享歌曲时参加活动，可以更快地升级",
            "分享作品，让更多爱唱歌的人认识你吧",
            "分享的作品如果很受欢迎，会上榜的哦",
            "歌曲配上美丽的封面图片会吸引更多人来听",
            "录制视频时，暂停后继续可重录上句",
            "合唱互动乐趣多，快邀请好友加入合唱吧！"};
    private int i = 0;
    private List<String> mList_Song = new ArrayList<>();
    private int minHeight = 120;
    private int textItemHeight = 120;
    private int imageItemHeight = 120;
    private boolean isDown = false;
    private boolean isUp = false;

    // 按住时每 200ms 移动一次选区并滚动列表
    Handler mHandler_Intercept = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(1, 200);
                        // Case 1 grows the selection downward. The bottom marker must stay inside
                        // ll_main's measured height.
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
                        // Case 2 shrinks the selection from the bottom. The list scrolls whenever
                        // the bottom is below minHeight, but the marker moves only while the gap
                        // to the top exceeds minHeight.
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
                        // In cases 3, 5 and 6 the list scrolls before the bounds check, so it can
                        // scroll while the markers stay put.
                        sc.smoothScrollBy(0, -10);
                        // Case 3 moves both markers up together, which keeps the gap unchanged.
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
                        // Case 4 moves the top marker down while the gap stays above minHeight.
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
                        // Case 5 stops the top marker once it is within 10 px of the top.
                        if (rl_top.getY() > 10) {
                            rl_top.setY(rl_top.getY() - 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case 6:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(6, 200);
                        sc.smoothScrollBy(0, 10);
                        // Case 6 moves both markers down while the whole selection still fits
                        // inside ll_main.
                        if (rl_top.getY() + minHeight + 10 < ll_main.getMeasuredHeight()
                                && rl_bottom.getY() + rl_bottom.getHeight() < ll_main.getMeasuredHeight()) {
                            rl_bottom.setY(rl_bottom.getY() + 10);
                            rl_top.setY(rl_top.getY() + 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // The no-arg Handler binds to the Looper of the constructing thread. Messages below therefore
    // run on that thread, and construction throws if that thread has no Looper. The same applies
    // to mHandler_Intercept.
    public RecordMusicFragment() {
        super();
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case STATUS_UPDATE_LYRC:
                        updateSchedule();
                        break;

                    case BEGIN_RECORD:
                        startRecord(3);
                        break;
                    case RECORD_FINISH: {
                        try {
                            // If the activity is gone or finishing, nothing is saved or pushed.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                break;
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            Song newSong = null;
                            try {
                                newSong = (Song) mSong.clone();
                            } catch (CloneNotSupportedException e) {
                                // When cloning fails, newSong is mSong itself, so every field set
                                // below also changes mSong.
                                newSong = mSong;
                            }
                            if (!isAddVideo) {
                                // Only audio-only recording (not isAddVideo) copies the sentence
                                // scores. It also overwrites mSong.score with the chorus score.
                                newSong.sentenceScore = mScoreView.getSentenceScore();
                                mSong.score = mSong.heChangScore;
                            }
                            newSong = changeSongStatus(newSong);
                            newSong.cut_start_time = startTime;
                            newSong.cut_end_time = endTime;
                            newSong.startLine = startLine;
                            newSong.endLine = endLine;
                            newSong.lyricContent = lyricContent;
                            Fragment fragment = null;
                            // nativeSampleRate must hold a decimal integer by now. Otherwise
                            // parseInt throws, the outer catch only logs, and no next fragment is
                            // pushed.
                            StreamDescription des = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);
                            if (mRecordSongStatus.isVideo()) {
                                // The sync time from SongStudio is in frames and is converted to
                                // milliseconds with the same stream description.
                                fragment = new RecordVideoMakeFragment(mSong, newSong, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                                ((RecordVideoMakeFragment) fragment).setPitch(mSongStudio.getPitch());
                                ((RecordVideoMakeFragment) fragment).isAddVideo = isAddVideo;

                                try {
                                    File f = new File(BaseSongStudio.RecordFilePath);
                                    if (f.exists()) {
                                        // The duration comes from the recorded file's byte length.
                                        // If the file is missing or reading it fails,
                                        // recordmillseconds keeps its earlier value.
                                        recordmillseconds = des.getMillsByByte(f.length());
                                    }
                                } catch (Exception e) {

                                }

                                ((RecordVideoMakeFragment) fragment).setTotalTime(recordmillseconds);
                            } else {
                                fragment = new RecordMakeFragment(mSong, newSong, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                                ((RecordMakeFragment) fragment).setPitch(mSongStudio.getPitch());
                            }
                            // The next step replaces the content of R.id.hot_frag.
                            KShareUtil.push(getActivity(), fragment, R.id.hot_frag);
                            ULog.d("RecordMusicFragment", "handler Record finish 004");
                        } catch (Exception e) {
                            ULog.d("RecordMusicFragment", "save finash exceptino", e);
                        }
                        break;
                    }

                    case STATUS_ERROR_USED:
                        showException(getActivity(), R.string.record_exception_exit_alert_info);
                        break;
                    case STATUS_ERROR_NOT_ALLOW:
                        showException(getActivity(), R.string.record_not_allow_alert_info);
                        break;
                    case STATUS_ERROR_VIDEO_NOT_ALLOW:
                        CameraUtil.showException(getActivity(), R.string.record_camera_not_allow_alert_info, true);
                        break;
                    case STATUS_ERROR_MIC_INIT:
                        showException(getActivity(), R.string.record_exception_error_init);
                        break;

                    case 4002:
                        if (tongingPopupWindow != null) {
                            tongingPopupWindow.dismissAudioProcess();
                        }
                        break;

                    case 4003:
                        updateSwitcherText();
                        break;
                    case 6001:
                        // Resets the download control to a startable state and forces the bar to
                        // 100.
                        downloadButton.setSelected(false);
                        downloadButton.setClickable(true);
                        downloadButton.setText("开始");
                        record_download_progressbar.setProgress(100);
                        break;
                    case 6005: {
                        // 淡入显示回声提示
                        String echotips = (String) msg.obj;
                        // The fade-in starts only when the notice is not already visible, so
                        // repeated messages do not restart it. Alpha is set to 0 before showing
                        // the view so it never flashes at full opacity. The posted animation runs
                        // after these three calls.
                        if (echosetNoticeView != null && echosetNoticeView.getVisibility() != View.VISIBLE) {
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
                    }
                    case 6007: {
                        String tips = (String) msg.obj;
                        // arg1 carries the show flag for the headset tip, and obj carries its
                        // text.
                        int show = msg.arg1;
                        showHeadsetTip(tips, show);

                        break;
                    }
                    case 6006: {
                        // arg1 is a drawable resource id used as the echo button background.
                        int status = msg.arg1;
                        if (container != null)
                            container.findViewById(R.id.record_btn_echo).setBackgroundResource(status);
                        break;
                    }
                    case 6009:
                        jumpHeader(false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
