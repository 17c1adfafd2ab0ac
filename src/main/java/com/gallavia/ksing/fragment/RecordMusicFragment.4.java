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
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private ViewGroup container;
    private Song mSong = null;// 当前即将录制的歌曲
    public boolean isReRecord;
    private TextView downloadButton;
    private TextView echosetNoticeView;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    private TextView headsetNoticeView;
    private boolean show;
    private long singTimeCount;
    private TongingPopupWindow tongingPopupWindow;

    private final int STATUS_UPDATE_LYRC = 3006;
    private final int RECORD_FINISH = 3008;
    private final int BEGIN_RECORD = 3009;

    private final int STATUS_ERROR_NOT_ALLOW = 5002;
    private final int STATUS_ERROR_USED = 5003;
    private final int STATUS_ERROR_MIC_INIT = 5004;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;

    private float scale = 0.0f;
    private Song mEigenFile = null;
    protected String lyricContent;
    public SongStudio mSongStudio;

    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne; // 是否要录视频

    private TextView mTimerText = null;

    // A Handler created this way binds to the Looper of the thread that constructs the fragment.
    // Messages update views, so that thread must be the one that owns them.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_UPDATE_LYRC:
                    updateSchedule();
                    break;
                case RECORD_FINISH:
                    try {
                        // The message can arrive after the activity has gone. In that case, stop
                        // before touching the dialog or pushing a fragment.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        Song songGet;
                        // If cloning fails, songGet is the same object as mSong, so every field
                        // set on songGet below also lands on mSong.
                        try {
                            songGet = (Song) mSong.clone();
                        } catch (CloneNotSupportedException e) {
                            songGet = mSong;
                        }
                        // Sentence scores are copied only when no video is being added. In that
                        // same case, mSong.score is replaced by heChangScore.
                        if (!isAddVideo) {
                            songGet.sentenceScore = mScoreView.getSentenceScore();
                            mSong.score = mSong.heChangScore;
                        }

                        songGet = changeSongStatus(songGet);

                        songGet.cut_start_time = startTime;
                        songGet.cut_end_time = endTime;
                        songGet.startLine = startLine;
                        songGet.endLine = endLine;
                        songGet.lyricContent = lyricContent;
                        // If nativeSampleRate is not a number, parseInt throws. The outer catch
                        // only logs it, so no follow-up fragment is pushed.
                        StreamDescription des = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);
                        Fragment fra;
                        if (mRecordSongStatus.isVideo()) {
                            fra = new RecordVideoMakeFragment(mSong, songGet, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                            ((RecordVideoMakeFragment) fra).setPitch(mSongStudio.getPitch());
                            ((RecordVideoMakeFragment) fra).isAddVideo = isAddVideo;
                            // The recorded length comes from the byte size of the raw record file.
                            // If the file is missing or reading it throws, recordmillseconds keeps
                            // its previous value.
                            try {
                                File f = new File(BaseSongStudio.RecordFilePath);
                                if (f.exists()) {
                                    recordmillseconds = des.getMillsByByte(f.length());
                                }
                            } catch (Exception e) {
                            }
                            ((RecordVideoMakeFragment) fra).setTotalTime(recordmillseconds);
                        } else {
                            fra = new RecordMakeFragment(mSong, songGet, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                            ((RecordMakeFragment) fra).setPitch(mSongStudio.getPitch());
                        }
                        // The next fragment replaces this one inside the R.id.hot_frag container.
                        KShareUtil.push(getActivity(), fra, R.id.hot_frag);
                        ULog.d("RecordMusicFragment", "handler Record finish 004");
                    } catch (Exception e) {
                        ULog.d("RecordMusicFragment", "save finash exceptino", e);
                    }
                    break;
                case BEGIN_RECORD:
                    startRecord(3);
                    break;
                case 4002:
                    if (tongingPopupWindow != null) {
                        tongingPopupWindow.dismissAudioProcess();
                    }
                    break;
                case 4003:
                    updateSwitcherText();
                    break;
                case STATUS_ERROR_MIC_INIT:
                    showException(getActivity(), R.string.record_exception_error_init);
                    break;
                case STATUS_ERROR_USED:
                    showException(getActivity(), R.string.record_exception_exit_alert_info);
                    break;
                case STATUS_ERROR_NOT_ALLOW:
                    showException(getActivity(), R.string.record_not_allow_alert_info);
                    break;
                case STATUS_ERROR_VIDEO_NOT_ALLOW:
                    CameraUtil.showException(getActivity(), R.string.record_camera_not_allow_alert_info, true);
                    break;
                // When the download completes, the button is re-enabled and the progress bar is
                // set to full.
                case 6001://ok
                    downloadButton.setSelected(false);
                    downloadButton.setClickable(true);
                    downloadButton.setText("开始");
                    record_download_progressbar.setProgress(100);
                    break;
                case 6005:
                    final String echotips = (String) msg.obj;
                    // The notice fades in only if it is not already visible. Alpha is set to 0
                    // before the view is shown, and the fade is posted, so it starts from 0 after
                    // the view becomes visible.
                    if (echosetNoticeView != null && echosetNoticeView.getVisibility() != View.VISIBLE) {
                        this.post(new Runnable() {
                            @Override
                            public void run() {
                                ehcoAnimHelper.updateProp(
                                        new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
                            }
                        });
                        echosetNoticeView.setText(echotips);
                        echosetNoticeView.setAlpha(0.0f);
                        echosetNoticeView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6006:
                    if (container != null) {
                        // msg.arg1 carries a drawable resource id for the echo button.
                        container.findViewById(R.id.record_btn_echo).setBackgroundResource(msg.arg1);
                    }
                    break;
                case 6007:
                    String tips = (String) msg.obj;
                    // This local variable hides the field of the same name.
                    int show = msg.arg1;
                    showHeadsetTip(tips, show);
                    break;
                case 6009:
                    jumpHeader(false);
                    break;
            }
        }
    };
    public Song mReRecordSong = null;
    TextView originalText;
    public long startTime;
    public long endTime;
    private boolean hasInitSong = false;
    private int mCheckRet = 0;
    private CheckSong mCheckSong = null;
    private boolean needSkipToEnd = false;

    private int skipToEndTime = 0;
    long mHeaderTime = 0;
    private boolean needShowSkipHeadTimeLeft = false;

    // A value of -1 means no hold-over has started yet. On each detection the counter is set to
    // 20, and it counts down once per 100 ms tick.
    private int mEmbracerDelayCount = -1;
    private int mInitiatorDealyCount = -1;

    boolean dissmissAniming = false;
    boolean jumpFooterShowing = false;
    boolean isLowLatency = false;

    private FastImageProcessingPipeline mPipeline;
    private BeautifulFilter mBeautiful = null;
    private FaceShapeFilter mNomalFaceShapeFilter = null;
    private View selectedFilterView = null;

    private String songUrl = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private float mCurrentSplit = 0.5f;
    private float mEndSplit = 0.25f;
    private boolean isCycle = true;
    private boolean isMidStop = false;
    private float SPLIT_GAP = 0.01f;

    private HandlerThread mBackHanderThread = null;
    private Handler mBackHander = null;

    // A concurrent queue is used because animators may be added from the background handler thread
    // while the 50 ms UI tick polls them.
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<SplitValueAnimator>();
    private SplitValueAnimator mCurrentAnimator = null;

    private int mLastAnimatorStatus = 0;
    private int mSplitStatus = 0;
    private long mNewStatusBegin = 0;

    private int UPDATA_DELAY = 300;

    private int mLastBeautiful;
    private boolean hasInitVideo = false;
    private long changeTime = 0;
    private boolean isChanging = false;
    long duration = 0;

    protected boolean isFinished = false;
    private boolean countDowning = false;
    private boolean mShowNetLyric= false;
    protected boolean isVisible = true;

    @BindView(2131755281)
    public GLScoreView mScoreView;

    public boolean isShowJieGe = true;
    // A value of -1 means no line range has been chosen. These values are copied onto the song
    // handed to the next fragment.
    public int startLine = -1, endLine = -1;

    private AudioEigen mAudioEigen = null;
    boolean hasLyric = false;

    private ProgressLoadingDialog dialog;

    public boolean isAddVideo;

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mSongStudio != null
                    && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                updateSchedule();
                // Only status 3 adds time, at 50 ms per tick; for example, 20 ticks add 1000 to
                // singTimeCount. Status 4 still refreshes the schedule but adds nothing.
                if (mSongStudio.status == 3)
                    singTimeCount += 50;
            }
            // This reposts every 50 ms no matter what the studio state is, so it keeps running
            // until its callbacks are removed from mHandler.
            mHandler.postDelayed(this, 50);
            // This runs on every tick, even when no studio exists or its status is neither 3 nor
            // 4.
            PollAndPlayAnimator();
        }
    };
    private Runnable mUpdateAnimatorTask = new Runnable() {
        @Override
        public void run() {
            ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
            if (mSongStudio != null) {
                ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            }
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe
                    || mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                if (mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                    if (mAudioEigen != null) {
                        long miliseconds = mSongStudio.playedTime();
                        boolean isSinging = mSongStudio.isSing();

                        // This is a hold-over. A positive reading resets the counter to 20, and
                        // the task reposts every 100 ms, so "singing" stays true for about 2 s
                        // after the voice stops. This keeps the animation from flickering between
                        // words.
                        if (isSinging) {
                            mEmbracerDelayCount = 20;
                        } else {
                            if (mEmbracerDelayCount > 0) {
                                mEmbracerDelayCount--;
                                isSinging = true;
                            }
                        }

                        boolean hasToneNow = false;
                        // Only the last 500 ms before the current play position are checked, so a
                        // tone counts only if it was heard that recently.
                        hasToneNow = mAudioEigen.hasTone(miliseconds - 500, miliseconds, 70L);
                        // The tone uses the same 20-tick hold-over, with its own counter, so the
                        // two parts decay independently.
                        if (hasToneNow) {
                            mInitiatorDealyCount = 20;
                        } else {
                            if (mInitiatorDealyCount > 0) {
                                mInitiatorDealyCount--;
                                hasToneNow = true;
                            }
                        }

                        // The status combines both parts: 2 means tone and singing, 0 means tone
                        // only, 1 means singing only, and 3 means neither.
                        int status;
                        if (hasToneNow) {
                            if (isSinging)
                                status = 2;
                            else
                                status = 0;
                        } else {
                            if (isSinging)
                                status = 1;
                            else
                                status = 3;
                        }
                        updateAnimator(status);
                    }
                }
                // The task reposts only while the status is one of the two video-invite values.
                // For any other status it runs once and stops. While it is reposting, it keeps
                // polling even when the studio is in neither status 3 nor 4.
                if (mBackHander != null) {
                    mBackHander.postDelayed(this, 100);
                }
            }
        }
    };
    private boolean canRealTime = true;

    long recordmillseconds = 0;

    private int showNum = 0;
    public boolean isFinish = false;
    boolean isSeeking = false;
    int seekCount = 0;


    // mixsong is dereferenced immediately, so it must not be null. Its media type, line range and
    // cut times overwrite the ones on song.
    public RecordMusicFragment(Song song, Song mixsong, boolean isRecord) {
        mSong = song;

        mReRecordSong = mixsong;
        mSong.setMediaType(mixsong.getMediaType());
        mSong.startLine = mixsong.startLine;
        mSong.endLine = mixsong.endLine;
        mSong.cut_start_time = mixsong.cut_start_time;
        mSong.cut_end_time = mixsong.cut_end_time;
        this.isReRecord = isRecord;
        if (mSong == null) {
            mSong = new Song();
            mSong.fileURL = songUrl;
            mSong.lyric_path = "http://lyrics.example/lrcx/150/250/39550.lrcx";

        } else {
            // isShowJieGe is cleared for chorus and invite songs.
            if (song != null && (song.is_hechang || song.is_invite)) {
                isShowJieGe = false;
            }
        }

    }

    String nativeSampleRate = "";
    String nativeSampleBufSize = "";

    private int offset = 0;
    private int scrollViewWidth = 0;

    private long totalTime = 0;

    private boolean isfristRerecording = true;
    private boolean isOriginal = false;

    private int pitchRequestCount = 0;

    private RecorderGiveUpReceiver mGiveUpReceiver = null;

    private boolean isHeadPhone = false;
    private boolean isHaveMic = false;
    private boolean songStudioHeadPhone = false;
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;

    private boolean isFirstCheckHeadPhone = true;
    boolean hasShowEcho = false;
    boolean hasShowNoEcho = false;
    boolean isFirstChangeHeadStatus = true;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (headsetNoticeView != null)
                headsetNoticeView.setVisibility(View.GONE);
        }

    };

    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;

    boolean isDownloadFail = false;

    private ProgressBar record_download_progressbar;

    public boolean isSearchBreak = false;

    private int newfuNum = 0;
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;
    private boolean skipPause = false;
    private int error_num = 0;

    boolean isCanSeek = true;

    private ScrollView sc;
    private RelativeLayout rl_bottom;
    private LinearLayout ll_main;
    private RelativeLayout rl_top;

    private int minHeight = 120;
    private int textItemHeight = 120;
    private int imageItemHeight = 120;

    private boolean isDown = false;
    private boolean isUp = false;

    // 按住拖动时每200ms重复一次，把选区的上下边界移动10像素
    Handler mHandler_Intercept = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This moves the bottom edge down 10 px. It stops when the edge would reach the
                // bottom of ll_main.
                case 1:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(1, 200);
                        if (rl_bottom.getY() + 10 >= ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
                            return;
                        }
                        sc.smoothScrollBy(0, 10);

                        rl_bottom.setY(rl_bottom.getY() + 10);

                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                    }
                    break;
                // This moves the bottom edge up, but never to within minHeight of the top edge.
                // For example, with the top at 100 and the bottom at 220 the gap is 120, so the
                // edge stays where it is. The scroll view still scrolls in that case.
                case 2:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(2, 200);
                        if (rl_bottom.getY() > minHeight) {
                            sc.smoothScrollBy(0, -10);
                            if (rl_bottom.getY() - rl_top.getY() <= minHeight) {
                                return;
                            }
                            rl_bottom.setY(rl_bottom.getY() - 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                // This shifts both edges up together, keeping the gap between them. The scroll
                // happens before the bounds checks.
                case 3:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(3, 200);
                        sc.smoothScrollBy(0, -10);
                        if (rl_bottom.getY() <= minHeight) {
                            return;
                        }
                        if (rl_bottom.getY() - rl_top.getY() < minHeight) {
                            return;
                        }
                        rl_top.setY(rl_top.getY() - 10);
                        rl_bottom.setY(rl_bottom.getY() - 10);
                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                    }
                    break;
                // This moves the top edge down while keeping at least minHeight between the two
                // edges.
                case 4:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(4, 200);
                        if (rl_top.getY() + minHeight + 10 > ll_main.getMeasuredHeight()) {
                            return;
                        }
                        sc.smoothScrollBy(0, 10);
                        if (rl_bottom.getY() - rl_top.getY() <= minHeight) {
                            return;
                        }
                        rl_top.setY(rl_top.getY() + 10);
                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                    }
                    break;
                // This moves the top edge up and stops once it is within 10 px of the top.
                case 5:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(5, 200);
                        sc.smoothScrollBy(0, -10);
                        if (rl_top.getY() <= 10) {
                            return;
                        }
                        rl_top.setY(rl_top.getY() - 10);
                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                    }
                    break;
                // This shifts both edges down together until the bottom edge reaches the end of
                // ll_main.
                case 6:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(6, 200);
                        sc.smoothScrollBy(0, 10);
                        if (rl_top.getY() + minHeight + 10 >= ll_main.getMeasuredHeight()) {
                            return;
                        }
                        if (rl_bottom.getY() + rl_bottom.getHeight() >= ll_main.getMeasuredHeight()) {
                            return;
                        }
                        rl_bottom.setY(rl_bottom.getY() + 10);
                        rl_top.setY(rl_top.getY() + 10);
                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                    }
                    break;
            }
        }

    };

    String[] data = new String[]{
            "先录音频可以逐句反复录制直到满意",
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

}
