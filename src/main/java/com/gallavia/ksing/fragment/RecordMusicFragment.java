/*
 * Runs the recording screen: it fetches the accompaniment and, if there is one, the original
 * track, then records the user through a SongStudio engine while lyrics, pitch scoring and, in
 * video modes, a camera filter pipeline run alongside. The usual order is onCreateView, then
 * initView, then getRecordSong and the downloads, then songCheckOK, which builds the ready screen.
 * A tap on download_button runs initRecordingView, initSongStudio and startRecord. startRecord
 * sets the slice and calls callreRecord, and then beginRecord installs the studio listeners and
 * starts the two polling loops. Most shared state lives in fields: mSongStudio, mRecordSongStatus,
 * the slice bounds startTime/endTime/startLine/endLine, and the split-animator queue. mHandler
 * carries work from listeners and background threads back to the main thread, and the
 * RECORD_FINISH message hands the result to the next fragment.
 */
package com.gallavia.ksing.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.ChangeFaceList;
import com.gallavia.ksing.bean.CheckSong;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.changeface.ChangeFaceCacheSelect;
import com.gallavia.ksing.changeface.StarAssortmentFragment;
import com.gallavia.ksing.dialog.ProgressLoadingDialog;
import com.gallavia.ksing.filter.FilterUtil;
import com.gallavia.ksing.filter.LocalVideoInput;
import com.gallavia.ksing.filter.SplitFilter;
import com.gallavia.ksing.imageprocessing.acface.FaceShapeFilter;
import com.gallavia.ksing.imageprocessing.filter.BeautifulFilter;
import com.gallavia.ksing.imageprocessing.input.EffectCameraInput;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.DialogManager;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.VideoUtils;
import com.gallavia.ksing.view.CircleBitmapHelper;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;
import com.gallavia.ksing.view.NoPreloadViewPager;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.garretra.songstudio.AudioEigen;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;
import rx.subscriptions.CompositeSubscription;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ViewSwitcher;
import butterknife.ButterKnife;
import cn.gallavia.songstudio.LocalRtmpClient;
import cn.symetix.gallavia.aichangkey.ACDec;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.manager.PitchDownloadManager;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Session;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.filter.FeiDaiFilter;
import com.gallavia.ksing.filter.TianMeiFilter;
import com.gallavia.ksing.filter.WeiMeiFilter;
import com.gallavia.ksing.filter.YueGuangFilter;
import com.gallavia.ksing.lyric.Lyric;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.OnLyricChangeListener;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.view.LyricView;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.SongStudioInterface;
import com.garretra.songstudio.StreamDescription;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.math.BigDecimal;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also acts as the lyric seek callback and as a MediaPlayer listener. Every click in the layout is
 * routed through the single onClick below, which dispatches on the view id.
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener,
		LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    // Beauty stage of the camera chain. addTarget places it after the camera input, or after the
    // face-shape filter when that is in use, and before the crop filter. changeBeautiful replaces
    // it with a new instance whenever the level changes.
    private BeautifulFilter mBeautiful = null;
    // The face-shape stage. addTarget inserts it after the camera input only when
    // VideoUtils.canUseFace() is true and this field is not null; otherwise the chain skips it.
    private FaceShapeFilter mNomalFaceShapeFilter = null;

	@BindView(R.id.record_layout_1)
	public RelativeLayout record_layout_1;


	@BindView(R.id.head_title)
	public TextView head_title;

	// The top and bottom selection markers of the intercept view. Their Y positions, in pixels,
	// are divided by textItemHeight to turn the selection into lyric line indexes.
	private RelativeLayout rl_top, rl_bottom;
	private TextView tv_top, tv_bottom;
	private ScrollView sc;
	private HorizontalScrollView mHorizontalScrollView;
	// Level buttons 0 to 5. Each click passes its index to setNumBtn. newfu5 is swapped for gaoji
	// when the shoulian tab is chosen.
	private View newfu0, newfu1, newfu2, newfu3, newfu4, newfu5;
	private LinearLayout ll_main, scrollview_content_layout,
			ll_change_face_buttons;

	private View change_face_parent;
	private View buttom_btn_nenfu, buttom_btn_shoulian, buttom_btn_dayan,
			buttom_btn_filter;
	// Restored from the key_cheek and key_jaw preferences in initView. The matching text views
	// show the same values as percentages.
	private SeekBar btn_seekbar_cheek, btn_seekbar_jew;
	private TextView tv_cheek_number, tv_jew_number;
	private View gaoji;
	private NoPreloadViewPager change_face_pager;
	private View record_horizontal_scrollview;

	@BindView(R.id.download_button)
	public TextView download_button;

	// Circular avatar drawables built by initSingerIcon1 and initSingerIcon2, then attached to the
	// lyric view in initSingerIcon3.
	private CircleBitmapHelper otherDrawableHelper;
	private CircleBitmapHelper meDrawableHelper;

	// The same layout view as download_button, looked up by id. Selected means "not ready"
	// (downloading or failed) and unselected means a tap starts recording; onClick relies on
	// exactly this meaning.
	private TextView downloadButton;
	// 下载进度条
	private ProgressBar record_download_progressbar;

    // Message codes handled by mHandler. The four STATUS_ERROR codes each map to a different alert
    // string in handleMessage.
    private final int STATUS_UPDATE_LYRC = 3006;
    private final int RECORD_FINISH = 3008;
    private final int BEGIN_RECORD = 3009;
    private final int STATUS_ERROR_NOT_ALLOW = 5002;
    private final int STATUS_ERROR_USED = 5003;
    private final int STATUS_ERROR_MIC_INIT = 5004;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;
    // The recording mode. Every branch that has to pick video or audio, solo or joined reads it.
    // It starts as AudioOne_AudioOne, initRecordStatus assigns it from the song, and the mode
    // buttons in onClick change it.
    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    private TextView mTimerText = null;
    // Incremented on each tip rotation and taken modulo data.length, so it can grow without ever
    // indexing out of range.
    private int tipIndex = 0;
	// Receives the rendered frames back as YUV bytes. Its callback forwards each frame to the
	// studio through pushVideoData.
	private YUVOutput mYUVOutput;
	// The on-screen preview target of the filter chain; addTarget attaches it to the last stage.
	private ScreenEndpoint screen;
	// Plays a local background video. It is only created in VideoInvite_VideoHe mode when the song
	// file exists, and when present it feeds mSplitFilter.
	private LocalVideoInput mVideoInput;
	private ArrayList<FilterUtil.FilterClass> filterList;
	private FilterUtil.FilterClass lastfilter;
    private View selectedFilterView = null;
	// Keeps the full width and the band from 0.125 to 0.875 of the height, so the middle 75% of
	// each camera frame goes on down the chain.
	private CropFilter cFilter;
	private FlipFilter flipFilter;
	// Joins the background video and the camera image, using a ratio that the split animators
	// change over time.
	private SplitFilter mSplitFilter;
	private EffectCameraInput input;
	// The input and output sizes are read from VideoUtils once, when the class is initialised, and
	// are passed together to initInOutVideo.
	public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
	public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
	public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
	public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

	// Snapshots of mSong's two flags, taken in initView. They are written back in onDestroy
	// because download_button, and changeSongStatus when cloning fails, can change these flags on
	// mSong.
	private boolean init_is_invite;
	private boolean init_is_hechang;
    @BindView(R.id.rl_pb)
    public RelativeLayout rl_pb;

	@BindView(2131755257)
	public ProgressBar pb;
    @BindView(R.id.ll_s)
    public View ll_s;

	@BindView(R.id.tv_s)
	public TextView tv_s;
    // Set in onResume. The countdown and the give-up receiver check it before they act.
    protected boolean isVisible = true;
	// Created in onCreate. It collects the feedback requests and is cleared in onDestroy.
	protected CompositeSubscription mSubscriptions;

	// The lyric text after decoding. When it is already filled (re-record or add-video),
	// initLyricData parses it directly and does not download.
	protected String lyricContent;
	protected int pro;
	int progress;
    // Track length in milliseconds. It is set when MediaPlayer prepares or read from the studio,
    // restores totalTime when the full song is chosen, and limits the tail padding in setSlice.
    long duration = 0;
    // Ensures that the natural-end path posts RECORD_FINISH only once per recording run;
    // beginRecord resets it.
    protected boolean isFinished = false;

	// Start of the sung slice in milliseconds. isSlice treats startTime and endTime both at zero
	// as "whole song".
	public long startTime;


	// Set by the loop button. While it is true, a natural stop posts BEGIN_RECORD again instead of
	// finishing.
	private boolean isLoop;
	// Once set, later showException calls only increase showNum, so at most one error alert
	// appears.
	private boolean show;

	@BindView(R.id.record_video)
	public FastImageProcessingView record_video;

	private MediaPlayer mediaPlayer;

	private ViewGroup container;

	private ImageView countDownView;


    @BindView(R.id.record_ing_bottom)
    public View record_ing_bottom;


    @BindView(R.id.record_bg_face)
    public RelativeLayout record_bg_face;
    @BindView(R.id.record_report_btn)   //歌词状态信息【纠错】
    public ImageView record_report_btn;
    @BindView(R.id.record_start_video_type)
    public View record_start_video_type;  //录制录视频布局
    @BindView(R.id.record_txt_audio)
    public View record_txt_audio;
    @BindView(R.id.rl_hechang_cover)
    public View rl_hechang_cover; //合唱遮罩区域

	@BindView(2131755350)
	public ImageView iv_test;

    @BindView(R.id.tv_achievement)
    public TextView tv_achievement;

	@BindView(2131755217)
	public TextView tv_score;

	// When true, the jiege, tonging, finish and original controls are hidden, echo is forced off,
	// and the slice and lyric fields are taken from mSong instead of being chosen again.
	public boolean isAddVideo;
    public Song mReRecordSong = null;
	private long startRecordTime;
	// Grows by 50 on each 50 ms tick in which the studio is Recording, and is reported by
	// trySendSingTimeLog.
	private long singTimeCount;
    // Display height divided by width. Values below 16/9 make initView shrink the margins and
    // initRecordingView shrink the lyric text.
    private float scale = (float) 0;

    public boolean isReRecord = false;
    private Song mSong = null;
    private String songUrl = null;
    public SongStudio mSongStudio = null;
    private boolean mShowNetLyric = false;
	private boolean switchPress;

	public long endTime; // 录制结束时间

	@BindView(R.id.scoreview)
	public GLScoreView mScoreView;

	private LyricRender mLyricView;
    private AudioEigen mAudioEigen = null;
    private boolean hasInitSong = false;
    private CheckSong mCheckSong = null;
    // Result of the song check. 0 means the original track file is usable; 1 disables the original
    // button and keeps setOriginalUrl from being called.
    private int mCheckRet = 0;
    // Length shown after the slash in the timer, in milliseconds. It is the whole track unless a
    // slice is active, in which case updateSchedule sets it to endTime - startTime.
    private long totalTime = 0;
    // Set by checkSkipFooter when the track runs at least 5 s past the last lyric word.
    // updateSchedule shows the skip-footer bar once playback reaches skipToEndTime.
    private boolean needSkipToEnd = false;
    private int skipToEndTime = 0;

    // Kept current by HeadsetPlugReceiver. Echo can only be switched on while it is true.
    private boolean isHeadPhone = false;
    // Kept as strings because they come from AudioManager properties. They are parsed with
    // Integer.parseInt for the SongStudio constructor and for StreamDescription; the fallback
    // values are 44100 and 1024.
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";
    // A new singing status must hold for this many milliseconds before updateAnimator acts on it.
    private int UPDATA_DELAY = 300;
    private FastImageProcessingPipeline mPipeline = null;
    private float SPLIT_GAP = 0.01f;
	private static final int SPLIT_DURATION = 700;
    // The current ratio of the split filter. The animator update listener writes it, and each new
    // animator starts from it, so the split never jumps.
    private float mCurrentSplit = 0.5f;
    private float mEndSplit = 0.25f;
    // 1 after beginDuZhangAnimator and 0 after beginFenPinAnimator. updateAnimator uses it to
    // choose the full-width or the one-third end ratios.
    private int mSplitStatus = 0;
    // Time at which a changed status was first seen, or -1 while the status is unchanged. It
    // starts at 0, so the very first change already passes the 300 ms check.
    private long mNewStatusBegin = 0;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private boolean isCycle = true;
    private boolean isMidStop = false;

    long mHeaderTime = 0;

    long recordmillseconds = 0;
    // A background looper that runs mUpdateAnimatorTask off the main thread. songCheckOK starts it
    // and onDestroyView quits it.
    private HandlerThread mBackHanderThread = null;
    private Handler mBackHander = null;
    // Split animators waiting to run. updateAnimator fills it on the background thread and
    // cleanAnimator fills it on the main thread, while PollAndPlayAnimator drains it on mHandler,
    // so the queue must be safe to use from several threads.
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<>();
	// Fade, slide and scale helpers for overlay views, built in initView. llVideoSettingAnimHelper
	// is the exception and is created lazily by showVideoSettingBar.
	GLScoreView.AnimatorHelper titleAnimHelper, skipHeaderAnimHelper, skipfooterAnimHelper,
			scoreRecorderSAnimHelper, scoreRecorderAnimHelper, twoLineLyricAnimHelper;
	GLScoreView.AnimatorHelper achievementTextAnimHelper, ehcoAnimHelper,
			llVideoSettingAnimHelper;
    // The animator that is either waiting out its delay or running. PollAndPlayAnimator replaces
    // it with the next queued one once it ends or is cancelled.
    private SplitValueAnimator mCurrentAnimator = null;
    // The last status (0 to 3) that updateAnimator turned into an animation; an unchanged status
    // does nothing.
    private int mLastAnimatorStatus = 0;
    // The level currently built into mBeautiful. changeBeautiful compares against it to avoid
    // rebuilding the filter at the same level.
    private int mLastBeautiful = 0;

	TextSwitcher mSwitcher;

	private FragmentManager fragmentManager;
    // Becomes true only after initVideo has built the pipeline. startRecord refuses to start a
    // video recording before that.
    private boolean hasInitVideo = false;
    // With isChanging, limits filter changes to one per 100 ms in changeFilter.
    private long changeTime = 0;
    private boolean isChanging = false;

	private static final long DELAY_TIME = 50l;

	private static final int CHANGE_FACE_CUE_GONE = 1001;

	private static final int DEFAULT_DELAY = 500;
    // True while the start or resume countdown runs; onClick ignores every tap during that time.
    private boolean countDowning = false;
    // Indexes of the first and last lyric sentence of the chosen slice; -1 means no slice was
    // chosen.
    public int startLine = -1, endLine = -1;

	private StarAssortmentFragment mStarAssortmentFragment;

	private View record_btn_hechang, record_btn_duping, record_btn_duchang,
			record_btn_heping, record_btn_voice_video;

	private View mFilterBtn;

	private ChangeFaceCacheSelect mChangefaceCacheSelect;
	private ChangeFaceCacheSelect zipsSelectList;
	private ChangeFaceList mChangefaceCache;
	private ChangeFaceList changeFaceList_star;
	private ChangeFaceList changeFaceList;
	private Song mChangeFaceSong;
    // The value passed to setHeadSetPlug. Echo is on only when a headset is plugged in and
    // mLastSongStudioEchoSet allows it, and never in add-video mode.
    private boolean songStudioHeadPhone = false;
    // The user's last echo choice, saved under record_echo_v2. initSongStudio forces it to false
    // when the device is not low latency.
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;

	private int pitchCrypt;
    private boolean isHaveMic = false;
    private boolean lastHeadPhone = false;

    private boolean isFirstCheckHeadPhone = true;

	// Message codes for mHandler_Intercept. Each one is a direction of auto-scroll and tells which
	// marker or markers move.
	private static final int BOTTOM_ScrollView_DOWN = 1;
	private static final int BOTTOM_ScrollView_UP = 2;
	private static final int BOTTOM_ScrollView_UP_2 = 3;
	private static final int TOP_ScrollView_DOWN = 4;
	private static final int TOP_ScrollView_DOWN_2 = 6;
	private static final int TOP_ScrollView_UP = 5;

	private static final int END_EQ = 100;

	// Public message codes. Most of them go through mHandler; onDestroyView removes each of them.
	public static final int BEGIN_START_VIDEO = 6003;
	public static final int UPDATE_TIP_TEXT = 4003;
	public static final int UPDATE_CHANGE_FACE_UI = 6000;
	public static final int UPDATE_DOWNBTN = 6001;
	public static final int BEGIN_DOWNLOADEIGEN = 6002;
	public static final int DISMESS_AUDIO_PROCESS = 4002;
	public static final int DISS_JUMPHEAD = 6009;
   public static final int SHOW_HEAD_TIPS = 6007;
	private static final int SHOW_MAX_TIPS = 3;

	public static final int SHOW_ECHO_TIPS = 6005;
	public static final int CHANGE_HEAD_STATUS = 6006;

	// Separates the three fields stored per uid in the hechangpitch preferences. initHeChangPitch
	// splits on the same literal string.
	private static final String SPLITTER = "@-SPLITTER-@";
	private static final long ANI_DELAY_TIME = 100;
    // Counts showException calls, including the calls suppressed after the first alert.
    private int showNum = 0;
    // True only when the OS reports an output buffer below 1024 frames. It removes the 290 ms
    // play-time correction, allows echo, and makes resume seek to the current position first.
    boolean isLowLatency = false;
    public boolean isFinish = false;

    // Prevents a second dismissJumpHeader from starting while the slide-out animation is still
    // running.
    boolean dissmissAniming = false;
    boolean jumpFooterShowing = false;
    // The 50 ms UI loop on mHandler. It reschedules itself before anything else can stop it, so it
    // keeps running until onPause or beginRecord removes it. Each tick also advances the
    // split-animator queue.
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mSongStudio != null && (mSongStudio.status == SongStudio.SongStudioStatus_Recording || mSongStudio.status == SongStudio.SongStudioStatus_Paused)) {
                updateSchedule();
                if (mSongStudio.status == SongStudio.SongStudioStatus_Recording) {
                    singTimeCount = singTimeCount + 50;
                }
            }
            // Rescheduled on every tick, even when the studio is idle. That way the animator queue
            // keeps being polled during the countdown.
            mHandler.postDelayed(this, 50);
            PollAndPlayAnimator();
        }
    };
    // Hold-over counters. After a detection ends, 20 further ticks of 100 ms (about 2 s) still
    // count as detected, which smooths short gaps in singing.
    private int mEmbracerDelayCount = -1;
    private int mInitiatorDealyCount = -1;
    // The 100 ms loop on the background thread, used only in the two VideoInvite modes. It
    // combines the studio's isSing result with the eigen tone check into a status from 0 to 3 and
    // passes it to updateAnimator.
    private Runnable mUpdateAnimatorTask = new Runnable() {
        @Override
        public void run() {
            ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
            if (mSongStudio != null) {
                ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            }
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe || mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                if (mSongStudio != null && (mSongStudio.status == SongStudio.SongStudioStatus_Recording || mSongStudio.status == SongStudio.SongStudioStatus_Paused)) {
                    if (mAudioEigen != null) {
                        long miliseconds = mSongStudio.playedTime();
                        boolean singing = mSongStudio.isSing();
                        if (singing) {
                            mEmbracerDelayCount = 20;
                        } else {
                            if (mEmbracerDelayCount > 0) {
                                mEmbracerDelayCount--;
                                singing = true;
                            }
                        }
                        // Asks mAudioEigen about the 500 ms window that ends at the current played
                        // time. For example, at 12 000 ms the window is 11 500 to 12 000.
                        boolean toneDetected = mAudioEigen.hasTone(miliseconds - 500, miliseconds, 70);
                        if (toneDetected) {
                            mInitiatorDealyCount = 20;
                        } else {
                            if (mInitiatorDealyCount > 0) {
                                mInitiatorDealyCount--;
                                toneDetected = true;
                            }
                        }
                        // Status table: 2 when both were detected, 0 for tone only, 1 for singing
                        // only, and 3 when neither was detected. For example, a tone with no
                        // singing gives 0, which animates the split toward 1 or 2/3.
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
                // The task only reschedules itself inside the mode check, so once the mode is no
                // longer a VideoInvite mode the loop stops by itself.
                if (mBackHander != null) {
                    mBackHander.postDelayed(this, 100);
                }
            }
        }
    };

    private boolean canRealTime = true;

    // Bound to the looper of the thread that constructs the fragment. Messages and runnables sent
    // from studio listeners, download callbacks and worker threads are handled there.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_UPDATE_LYRC:// 更新歌曲
                    updateSchedule();
                    break;

                // Builds the finished song and hands it to the next fragment. The guard skips this
                // when the activity is already finishing.
                case RECORD_FINISH:

                    try {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }

                            Song mixedSong;
                            try {
                                // If cloning fails, the mixed song is mSong itself, so the status
                                // and slice fields below are written onto mSong directly.
                                mixedSong = (Song) mSong.clone();
                            } catch (CloneNotSupportedException e) {
                                mixedSong = mSong;
                            }
                            // Outside add-video mode, copies the per-sentence scores from the
                            // score view and sets mSong.score to heChangScore.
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

                            // Built from the native sample rate. It converts the studio's sync
                            // frame count and, for video, the recorded file's byte length into
                            // milliseconds.
                            StreamDescription des = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);


                            Fragment fra;
                            if (mRecordSongStatus.isVideo()) {
                                fra = new RecordVideoMakeFragment(mSong, mixedSong, des, des.getMillsByFrame(mSongStudio.getSyncTime()));
                                ((RecordVideoMakeFragment) fra).setPitch(mSongStudio.getPitch());
                                ((RecordVideoMakeFragment) fra).isAddVideo = isAddVideo;
                                try {

                                    // Takes the length of the recorded file as the video's total
                                    // time. If the file is missing or reading fails, the last
                                    // value that updateSchedule stored stays.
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
                            // Pushes the make fragment into the hot_frag container.
                            KShareUtil.push(getActivity(), fra, R.id.hot_frag);
                            ULog.d("RecordMusicFragment", "handler Record finish 004");
                        }
                    } catch (Exception e) {
                        ULog.d("RecordMusicFragment", "save finash exceptino", e);
                    }
                    break;
                // Used by loop mode after a natural stop; it starts again with a 3-second
                // countdown.
                case BEGIN_RECORD:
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
                // Marks the downloads as done: the unselected, clickable button now starts
                // recording on the next tap.
                case UPDATE_DOWNBTN:
                    downloadButton.setSelected(false);
                    downloadButton.setClickable(true);
                    downloadButton.setText("开始");
                    record_download_progressbar.setProgress(100);
                    break;

                case DISMESS_AUDIO_PROCESS:
                    if (tongingPopupWindow != null) {
                        tongingPopupWindow.dismissAudioProcess();
                    }
                    break;
                case UPDATE_TIP_TEXT:
                    updateSwitcherText();
                    break;

                // Only shows the tip if it is not already visible. The helper's 5000 ms hold then
                // runs the fade-out callback that initView set up.
                case SHOW_ECHO_TIPS:
                    String echotips = (String) msg.obj;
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
                // arg1 holds the drawable resource for the echo button.
                case CHANGE_HEAD_STATUS:
                    int imageRes = msg.arg1;
                    if (container != null) {
                        container.findViewById(R.id.record_btn_echo).setBackgroundResource(imageRes);
                    }
                    break;

                // arg1 is the number of milliseconds before mRunnable hides the notice.
                case SHOW_HEAD_TIPS:
                    String tips = (String) msg.obj;
                    int show = msg.arg1;
                    showHeadsetTip(tips, show);
                    break;

                case DISS_JUMPHEAD:
                    jumpHeader(false);
                    break;
            }
        }
    };


	// Registered in onResume and unregistered in onPause; the null checks keep both calls from
	// being repeated.
	private HeadsetPlugReceiver headsetPlugReceiver;


    // isSeeking stops a nested seek while one is in progress; seekCount only counts seek requests.
    boolean isSeeking = false;
    int seekCount = 0;
    // Cleared after the first jiege tap, so the automatic scroll to a re-record selection happens
    // only the first time.
    private boolean isfristRerecording = true;
    private boolean isOriginal = false;
	// The playback preparation dialog shown by stopRecord. RECORD_FINISH cancels it.
	private ProgressLoadingDialog dialog;
	private DialogManager.DialogInfo dialogInfo;
    private int offset = 0;// 控件偏移规则
    private int scrollViewWidth = 0;


    public boolean isSearchBreak = false;
    private int newfuNum = 0;
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;
    // True for one second after a restart. During that time jumpHeader shows the skip-header bar
    // 1000 ms late instead of at once.
    private boolean skipPause = false;
    private int error_num = 0;
    private int pitchRequestCount = 0;
    // Set once a lyric is parsed. jumpHeader will not offer skipping the intro without it.
    boolean hasLyric = false;
    // pauseRecord(false) clears it while a dialog is open, so lyric drags cannot seek;
    // resumeRecord sets it back.
    boolean isCanSeek = true;

	private View mLyricNetView;
	private TextView mLyricNetTextView;
    // While true, updateSchedule refreshes the "time left" text of the skip-header bar on every
    // tick.
    private boolean needShowSkipHeadTimeLeft = false;
    @BindView(R.id.tv_skipheader)
    public View tv_skipheader;
    @BindView(R.id.tv_skipfooter)
    public View tv_skipfooter;

	@BindView(2131755288)
	public TextView tv_timeleft;
    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;
    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;

	private TextView mShowNetLyricButton;
    @BindView(R.id.ll_video_setting)
    public View ll_video_setting;
    @BindView(R.id.ll_skipheader)
    public View ll_skipheader;
    @BindView(R.id.ll_skipfooter)
    public View ll_skipfooter;

	private TextView headsetNoticeView;
	private TextView echosetNoticeView;
    private RecorderGiveUpReceiver mGiveUpReceiver = null;
	private TongingPopupWindow tongingPopupWindow;
    TextView originalText = null;

	// Pauses and resumes recording on broadcasts sent by other screens. Nothing happens while the
	// fragment is not visible.
	private class RecorderGiveUpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (isVisible) {
				if ("record_give_up_cannel".equals(action)) {
					ULog.d(TAG, "give_up_cannel");
					// A cancel does not resume while the intercept view is open, because that view
					// keeps recording paused until a choice is made.
					if (container.findViewById(R.id.ll_intercept_song).getVisibility() == View.VISIBLE) {
						return;
					}
					resumeRecord();
				}
				if ("record_give_up_show".equals(action)) {
					pauseRecord(true);
				}

			}
		}
	}
    boolean hasShowEcho = false;
    boolean hasShowNoEcho = false;
    // Suppresses the "no headset" tip the first time changeHeadStatus runs with a studio present.
    boolean isFirstChangeHeadStatus = true;

    // 隐藏耳机提示
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (headsetNoticeView != null) {
                headsetNoticeView.setVisibility(View.GONE);
            }
        }
    };

	@BindView(2131755294)
	public KalaOKLyricView two_line_lyricview;
    // Display times in milliseconds for the headset and echo tips.
    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;

    // Set when the accompaniment download fails. A later tap on the still-selected download button
    // then calls getRecordSong again.
    boolean isDownloadFail = false;
    // A Song used only to hold the feature file path. initEigenFile creates it once and copies the
    // ids into it.
    private Song mEigenFile = null;
    // Tips that the text switcher shows in turn, one every 3 s, while tip_layout is visible.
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
    public boolean isShowJieGe = true;
	// 启动倒计时
	CountDownTimer mCountDownTimer;

	protected boolean isClickRecord;

	private static final String TAG = "RecordMusicFragment";
    // Lines shown in the intercept view, in order: a blank row, one row per sentence, then a blank
    // row.
    private List<String> mList_Song = new ArrayList<>();
    // All three are pixel heights of one lyric row (120). minHeight is the smallest gap allowed
    // between the two markers, which is one row.
    private int minHeight = 120;
    private int textItemHeight = 120;
    private int imageItemHeight = 120;
    // While either flag is true, the matching mHandler_Intercept case keeps reposting itself.
    // ACTION_UP clears both flags.
    private boolean isDown = false;
    private boolean isUp = false;

    // 按住时每 200ms 移动一次选区并滚动列表
    Handler mHandler_Intercept = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case reposts itself before it checks its bounds, so holding a finger at an edge
            // keeps the loop alive even when the marker can no longer move.
            switch (msg.what) {
                case BOTTOM_ScrollView_DOWN:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_DOWN, 200);
                        // BOTTOM_ScrollView_DOWN grows the selection downward. The bottom marker
                        // must stay inside ll_main's measured height.
                        if (rl_bottom.getY() + 10 < ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
                            // For example, with ll_main at 1200 px and a 120 px bottom marker, the
                            // marker stops once its Y plus 10 would reach 1080.
                            sc.smoothScrollBy(0, 10);
                            rl_bottom.setY(rl_bottom.getY() + 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case BOTTOM_ScrollView_UP:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP, 200);
                        // BOTTOM_ScrollView_UP shrinks the selection from the bottom. The list
                        // scrolls whenever the bottom is below minHeight, but the marker moves only
                        // while the gap to the top exceeds minHeight.
                        if (rl_bottom.getY() > minHeight) {
                            sc.smoothScrollBy(0, -10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_bottom.setY(rl_bottom.getY() - 10);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case BOTTOM_ScrollView_UP_2:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP_2, 200);
                        sc.smoothScrollBy(0, -10);
                        // BOTTOM_ScrollView_UP_2 moves both markers up together, which keeps the
                        // gap unchanged.
                        if (rl_bottom.getY() > minHeight && rl_bottom.getY() - rl_top.getY() >= minHeight) {
                            rl_top.setY(rl_top.getY() - 10);
                            rl_bottom.setY(rl_bottom.getY() - 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case TOP_ScrollView_DOWN:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN, 200);
                        // TOP_ScrollView_DOWN moves the top marker down while the gap stays above
                        // minHeight.
                        if (rl_top.getY() + minHeight + 10 <= ll_main.getMeasuredHeight()) {
                            sc.smoothScrollBy(0, 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_top.setY(rl_top.getY() + 10);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case TOP_ScrollView_UP:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_UP, 200);
                        sc.smoothScrollBy(0, -10);
                        // TOP_ScrollView_UP stops the top marker once it is within 10 px of the
                        // top.
                        if (rl_top.getY() > 10) {
                            rl_top.setY(rl_top.getY() - 10);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case TOP_ScrollView_DOWN_2:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN_2, 200);
                        sc.smoothScrollBy(0, 10);
                        // TOP_ScrollView_DOWN_2 moves both markers down while the whole selection
                        // still fits inside ll_main.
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



    // Leaves mSong null and every mode flag at its default.
    public RecordMusicFragment() {
        super();
    }

    // A null song is replaced by a placeholder Song whose fileURL is songUrl (still null at this
    // point) and whose lyric path is fixed.
    public RecordMusicFragment(Song song) {
        super();
        this.mSong = song;
        if (mSong == null) {
            mSong = new Song();
            mSong.fileURL = songUrl;
            mSong.lyric_path = "http://lyric.songhost.example/lrcx/150/250/39550.lrcx";
        }
    }


    // Re-record constructor. It copies media type, line range and cut times from the previously
    // mixed song onto song, and isRecord makes songCheckOK skip the ready screen.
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
            // A joined or invite song never offers the jiege function.
            if (song != null && (song.is_hechang || song.is_invite)) {
                isShowJieGe = false;
            }
        }

    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * 根据类型更新原唱按钮的状态和文字颜色
     */
    private void setOriginal(int type) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (container == null) return;

        OpenSLConfig.getInstance().getSupportOriginal();

        if (originalText == null) {
            originalText = (TextView) container.findViewById(R.id.record_btn_original);
        }

        if (originalText != null) {
            //非录制完后的配音才显示切换音乐按钮
            if (!isAddVideo) {
                originalText.setVisibility(View.VISIBLE);
            }
            switch (type) {
                case -1:
                    originalText.setEnabled(false);
                    originalText.setTextColor(getResources().getColor(R.color.disable_text_color));
                    break;
                case 0:
                    originalText.setSelected(false);
                    originalText.setTextColor(getResources().getColor(R.color.white_translucent_70));
                    break;
                case 1:
                    originalText.setSelected(true);
                    originalText.setTextColor(getResources().getColor(R.color.original_select_text_color));
                    break;
            }
        }
    }

    /**
     * 歌曲检查完成后延迟初始化录制界面
     **/
    private void songCheckOK(final Song song, int checkRet) {
        if (getActivity() == null) return;
        mSong = song;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mSong was just replaced with song, so the re-record media type, lines and cut
                // times are copied onto it again.
                if (mReRecordSong != null) {
                    mSong.setMediaType(mReRecordSong.getMediaType());
                    mSong.startLine = mReRecordSong.startLine;
                    mSong.endLine = mReRecordSong.endLine;
                    mSong.cut_start_time = mReRecordSong.cut_start_time;
                    mSong.cut_end_time = mReRecordSong.cut_end_time;
                }

                mCheckRet = checkRet;
                initOriginalStatus();
                //初始化歌曲的评分View
                if (!hasInitSong) {
                    hasInitSong = true;
                    initScoreView();
                    startBackHander();

                    isClickRecord = false;

                    // A re-record skips the ready screen and goes straight to recording with the
                    // previous mode.
                    if (isReRecord) {
                        initSongStatus(mReRecordSong);
                        initRecordingView(container);
                    } else {
                        downloadButton.setOnClickListener(RecordMusicFragment.this);
                        initSongStatus(mSong);
                        initReadyUi(container);
                    }

                    if (mRecordSongStatus.isVideo()) {
                        hasInitVideo = false;
                        // Posted so that camera and change-face setup run on a later turn of the
                        // main loop, after the views built above.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //初始化相机
                                initVideo();
                                //人脸变形初始化
                                initConfigChangeFace();
                            }
                        });
                    } else {
                        initTextSwitcher();
                    }
                }

                try {
                    mChangeFaceSong = (Song) mSong.clone();
                    initDataChangeFace();
                } catch (Exception e) {
                }

                initTotalTime();

                downloadEigenFile(mSong);

                updateBtn();
            }
        }, 300);
    }

    // In add-video mode the existing media is used as is, with check result 0; otherwise the
    // accompaniment download starts.
    private void getRecordSong() {
        if (isAddVideo) {
            songCheckOK(mSong, 0);
        } else {
            downloadBanZou();
        }
    }

    // Downloads the original track into the origin cache unless songLocalPath already exists.
    // Success reports check result 0 and any failure reports 1.
    private void downloadOriginSong() {
        if (FileUtil.exists(mSong.songLocalPath)) {
            songCheckOK(mSong, 0);
        } else {
            final File localFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(getActivity()), mSong.songPath,
                    true);
            if (localFile == null) {
                ToastUtil.toastD(getActivity(), "本地创建文件错误");
                return;
            }
            FileUtil.downloadFileWithProgress(mSong.songPath, localFile, new OnFileDownloadProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onUpdate(int progress) {
                    if (getActivity() != null) {
                        // Maps the download's 0..100 progress onto the upper half of the bar. For
                        // example, 40% downloaded shows as 70%.
                        int percent = progress / 2 + 50;
                        downloadButton.setText("下载中 " + percent + "%");
                        record_download_progressbar.setProgress(percent);
                    }
                }

                @Override
                public void onDownloadSuccess(File totalFile) {
                    if (getActivity() != null) {
                        try {
                            final File localOriginFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir
                                    (getActivity()), mSong.songPath, false);
                            // The file is renamed to the path that url2Md5LocalFile returns with
                            // false, and that path becomes songLocalPath.
                            totalFile.renameTo(localOriginFile);
                            mSong.songLocalPath = localOriginFile.getAbsolutePath();
                            songCheckOK(mSong, 0);
                        } catch (Exception e) {
                            songCheckOK(mSong, 1);
                        }
                    }
                }

                @Override
                public void onDownloadFail(String errorMessage) {
                    if (getActivity() != null) {
                        ToastUtils.show(getActivity(), "网络状态不好，下载原唱失败，请稍后重试");
                        songCheckOK(mSong, 1);
                    }
                }
            });
        }
    }

    // Downloads the accompaniment into its cache unless mSong.fileURL already points to an
    // existing file, then continues with the original track.
    private void downloadBanZou() {
        downloadButton.setText("下载中");
        if (FileUtil.exists(mSong.fileURL)) {
            banZouDownloadSuccessAndDownloadOrigin();
        } else {
            final File localFile = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(getActivity()), mSong.baseURL,
                    true);
            if (localFile == null) {
                ToastUtil.toastD(getActivity(), "本地创建文件错误");
                return;
            }
            FileUtil.downloadFileWithProgress(mSong.baseURL, localFile, new OnFileDownloadProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onUpdate(int progress) {
                    if (getActivity() != null) {
                        // Maps the download's 0..100 progress onto the lower half of the bar. For
                        // example, 80% downloaded shows as 40%.
                        int percent = progress / 2;
                        downloadButton.setText("下载中 " + percent + "%");
                        record_download_progressbar.setProgress(percent);
                    }
                }

                @Override
                public void onDownloadSuccess(File totalFile) {
                    if (getActivity() != null) {
                        try {
                            final File localBanzouFile = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir
                                    (getActivity()), mSong.baseURL);
                            totalFile.renameTo(localBanzouFile);
                            // From now on fileURL names the local accompaniment file;
                            // initSongStudio and initTotalTime read it there.
                            mSong.fileURL = localBanzouFile.getAbsolutePath();
                            banZouDownloadSuccessAndDownloadOrigin();
                        } catch (Exception e) {
                            // The button is left selected and clickable with retry text, and
                            // isDownloadFail lets onClick start getRecordSong again.
                            ToastUtils.show(getActivity(), "网络状态不好，下载伴奏失败，请稍后重试");
                            downloadButton.setText("重新下载");
                            downloadButton.setSelected(true);
                            downloadButton.setClickable(true);
                            isDownloadFail = true;
                        }
                    }
                }

                @Override
                public void onDownloadFail(String errorMessage) {
                    if (getActivity() != null) {
                        ToastUtils.show(getActivity(), "网络状态不好，下载伴奏失败，请稍后重试");
                        downloadButton.setText("重新下载");
                        downloadButton.setSelected(true);
                        downloadButton.setClickable(true);
                        isDownloadFail = true;
                    }
                }
            });
        }
    }

    // With no original track to fetch, the check result is 1, so the original button will show as
    // disabled.
    private void banZouDownloadSuccessAndDownloadOrigin() {
        if (mSong.isHasSong && !TextUtils.isEmpty(mSong.songPath)) {
            downloadOriginSong();
        } else {
            songCheckOK(mSong, 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isFinish = false;
        hasInitSong = false;
        VideoUtils.setCanUseFace(false);

        this.container = (ViewGroup) inflater.inflate(R.layout.activity_record_v3, null);

        fragmentManager = this.getActivity().getSupportFragmentManager();
        ButterKnife.bind(this, this.container);
        initView();
        getRecordSong();
        return this.container;
    }

    // Runs complete on the UI thread. Pitch parsing, which happens on a worker thread, uses it to
    // attach results to the score view.
    private void initScoreDetail(final Runnable complete) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                complete.run();
            }
        });
    }

    // Sets up the score view. A fetcher reports play time and pitch, a lyric listener loads pitch
    // data once a lyric arrives, and a score listener updates the progress bar and level marker.
    private void initScoreView() {
        if (null != mScoreView) {
            pitchCrypt = mSong.mCrypt;

            if (!isAddVideo) {
                mSong.grade = null;
            }

            mScoreView.setFetcher(new GLScoreView.DataFetcher() {

                @Override
                public int acquirePlayTime() {
                    int playtime = 0;
                    if (mSongStudio != null) {
                        try {
                            playtime = (int) mSongStudio.getCurrentPlaybackTime();
                            if (startLine != -1) {
                                playtime += startTime - KShareApplication.OFFSET_TIME;
                            }
                            if (!isLowLatency) {
                                playtime -= 290;
                            }
                        } catch (Exception e) {
                        }
                    }
                    return playtime;
                }

                @Override
                public int acquireVoiceScale() {
                    return mSongStudio != null ? (int) mSongStudio.getCurrentPitch() : 0;
                }
            });

            // When a lyric is set, joined and invite songs first look up cached pitch info, and
            // other songs go straight to initPitchData.
            LyricManager.getInstance().addListener(new OnLyricChangeListener() {
                @Override
                public void onLyricChangge(Lyric lyric) {
                    if (lyric == null) return;
                    if (mSong != null) {
                        if (mSong.is_hechang || mSong.is_invite) {
                            initHeChangPitch();
                        } else {
                            initPitchData();
                        }
                    }
                }
            });

            mScoreView.addScoreListener(new GLScoreView.ScoreListener()
            {
                // The latest running score from onAddScore. The sentence and song callbacks read
                // it.
                float score;

                @Override
                public void onAddScore(final float userScore, float add) {
                    score = userScore;
                }

                @Override
                public void onScoreGG(float sum, String sentenceScore) {
                    ULog.out("结束了分数详情:" + sentenceScore);
                    mSong.sentenceScore = sentenceScore;
                }

                // The previous song level. A rise above it triggers the achievement text.
                private Achievement preLevel;

                @Override
                public void onSentenceAchievement(SentenceAchievement level, int count, float score) {
                    if (mSong.totalScore == 0) {
                        mSong.totalScore = mScoreView.getTotalScore();
                    }
                    mSong.score = this.score;
                    // Bar position from 20 to 120. For example, score 45 of a total of 90 gives 20
                    // + 50 = 70. A total that stays 0 makes the double division infinite, and the
                    // cap then gives 120.
                    int progress = (int) (20 + mSong.score * 1.0 / mSong.totalScore * 100);
                    if (progress > 120) {
                        progress = 120;
                    }
                    pb.setProgress(progress);
                    tv_score.setText((int) mSong.score + "分");
                }

                @Override
                public void onSongAchievement(Achievement level) {
                    ULog.out("达到了" + level.name());
                    mSong.grade = level.name();
                    mSong.score = score;
                    if (preLevel == null) {
                        preLevel = level;
                    }

                    if (level == Achievement.SSS) {
                        if (level.mIndex > preLevel.mIndex) {
                            showChievementText(level);
                        }
                    } else {
                        if (level.mIndex >= Achievement.S.mIndex) {
                            moveS(level.mIndex + 1);
                            if (level.mIndex > preLevel.mIndex) {
                                showChievementText(level);
                            }
                        } else {
                            moveS(Achievement.S.mIndex);
                        }
                        preLevel = level;
                    }
                }
            });
        }
    }

    // Pops the text in with a bounce. The helper's 2000 ms hold, set in initView, then shrinks and
    // fades it out again.
    private void showChievementText(GLScoreView.ScoreListener.Achievement achievement) {
        tv_achievement.setText("达到了" + achievement.name());
        achievementTextAnimHelper.setInterpolator(new BounceInterpolator());
        achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", 0.0F, 1.0F),
                new GLScoreView.PropHolder("scaleY", 0.0F, 1.0F), new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
    }

    // Stores the current score as heChangScore. Then, if the hechangpitch preferences hold an
    // entry for this uid, it restores hasPitch, pitchPath and the crypt value from its three
    // SPLITTER-separated fields and loads the pitch data.
    private void initHeChangPitch() {
        ULog.out("合唱score:" + mSong.score);
        mSong.heChangScore = mSong.score;
        SharedPreferences sp = getActivity().getSharedPreferences("hechangpitch", Context.MODE_PRIVATE);
        String result = sp.getString(mSong.uid, null);
        if (null != result) {
            String[] split = result.split("@-SPLITTER-@");
            mSong.hasPitch = Boolean.parseBoolean(split[0]);
            mSong.pitchPath = split[1];
            pitchCrypt = Integer.parseInt(split[2]);
            initPitchData();
            ULog.out("合唱对应的练唱图已经下载过了!!!");
        }
    }

    // Avatar setup for joined songs. In add-video invite mode only the user's own avatar is
    // loaded. Otherwise the other singer's avatar stored under this uid is loaded first. If
    // neither applies, nothing further runs here.
    private void initSingerIconUrl() {
        ULog.out("initSingerIconUrl");
        SharedPreferences sp = getActivity().getSharedPreferences("hechangicon", Context.MODE_PRIVATE);
        //对方的头像
        String otherpic = sp.getString(mSong.uid, "");
        ULog.out("otherpic:" + otherpic);
        if (isAddVideo && mSong.is_invite) {
            initSingerIcon2();
        } else if (!TextUtils.isEmpty(otherpic)) {
            mSong.singer_pic = otherpic;
            initSingerIcon1();
        }
    }

    // Loads the other singer's avatar and falls back to the launcher icon on failure. In both
    // cases it continues to initSingerIcon2, so the helper exists before initSingerIcon3 attaches
    // it.
    private void initSingerIcon1() {
        Glide.with(this).load(mSong.singer_pic).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                otherDrawableHelper = new CircleBitmapHelper(getActivity(), resource, getResources()
                        .getColor(R.color.lyric_hechang_blue), 50);
                initSingerIcon2();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                otherDrawableHelper = new CircleBitmapHelper(getActivity(), getResources().getDrawable(R.drawable
                        .ic_launcher), getResources().getColor(R.color.lyric_hechang_blue), 50);
                initSingerIcon2();
            }
        });
    }

    // Loads the user's own avatar. The ring is blue in add-video invite mode and white otherwise,
    // and a failed load falls back to the launcher icon.
    private void initSingerIcon2() {
        ULog.out("initSingerIcon2");
        //自己的头像
        String myface = Session.getCurrentAccount().getFace();
        ULog.out("myface:" + myface);
        Glide.with(this).load(myface).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                meDrawableHelper = new CircleBitmapHelper
                        (getActivity(), resource, getResources().getColor(isAddVideo && mSong.is_invite ? R.color
                                .lyric_hechang_blue : R.color.white), 50);
                initSingerIcon3();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                meDrawableHelper = new CircleBitmapHelper(getActivity(), getResources().getDrawable(R.drawable
                        .ic_launcher), getResources().getColor(isAddVideo && mSong.is_invite ? R.color
                        .lyric_hechang_blue : R.color.white), 50);
                initSingerIcon3();
            }

        });
    }

    /**
     * 播放歌词分句，显示对头像
     */
    private void initSingerIcon3() {//添加对头像图片
        ULog.out("initSingerIcon3");
        ULog.out("initSingerIcon3.mLyricView" + mLyricView);
        ULog.out("initSingerIcon3.otherDrawableHelper" + otherDrawableHelper);
        if (isAddVideo && mSong.is_invite) {//对唱
            if (mLyricView != null && meDrawableHelper != null) {
                mLyricView.attachChrusDrawableOther(meDrawableHelper.get());//绑定 图片及歌词句子(从左边唱完 到 右边唱)
            }
            if (mLyricView != null) {
                initLyricData();
            }
        } else {//独唱
            if (mLyricView != null && otherDrawableHelper != null) {
                mLyricView.attachChrusDrawableOther(otherDrawableHelper.get());
            }
            if (mLyricView != null && meDrawableHelper != null) {
                mLyricView.attachChrusDrawableMe(meDrawableHelper.get());
            }
            if (mLyricView != null) {
                initLyricData();
            }
        }
    }

    /**
     * 初始化 --换脸功能
     */
    private void initConfigChangeFace() {
        mChangefaceCacheSelect = (ChangeFaceCacheSelect) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_list");
        if (mChangefaceCacheSelect == null) {
            mChangefaceCacheSelect = new ChangeFaceCacheSelect();
        }
        mChangefaceCache = (ChangeFaceList) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_chace");
        if (mChangefaceCache == null) {
            mChangefaceCache = new ChangeFaceList();
        }
        initViewChangeFace();
        ULog.d("testChangeFaceDisponse", "initconfig");
        disposeDataChangeFace(mChangefaceCache.content.result);
    }


    /**
     * 合唱时，显示隐藏遮罩
     */
    private void showCoverIfNeeded() {

        SharedPreferences sp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);

        boolean isShowCover = sp.getBoolean("isShowCover", false);
        if (mSong.is_invite && mSong.getMediaType() == WeiBo.MediaType.Video && !isAddVideo && !isReRecord && !isShowCover) {
            rl_hechang_cover.setVisibility(View.VISIBLE);
            record_txt_audio.setVisibility(View.INVISIBLE);
            sp.edit().putBoolean("isShowCover", true).commit();
        } else {
            rl_hechang_cover.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 初始化 视图特效配置 等
     */
    private void initView() {

        ULog.out("!!!!!!!!!!!!!!!!mSong:" + mSong);
        LyricManager.getInstance().addListener(LyricController.getInstance());

        /** === 合唱 覆盖 遮罩 === */
        showCoverIfNeeded();

        init_is_hechang = mSong.is_hechang;
        init_is_invite = mSong.is_invite;

        if (isReRecord) {
            container.findViewById(R.id.record_start_bottom).setVisibility(View.GONE);
        }

        if (mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            download_button.setText("开始");
        }

        int displayWidth = DisplayUtils.getDisplayWidth(getActivity());
        int displayHeight = DisplayUtils.getDisplayHeight(getActivity());
        boolean hasNavigationBar = DisplayUtils.checkDeviceHasNavigationBar(getActivity());
        int navigationBarHeight = DisplayUtils.getNavigationBarHeight();
        int defaultTitle = DisplayUtils.dip2px(getActivity(), 160);
        // The bottom bar gets the height left under a square video area and a 160 dp header, plus
        // the navigation bar if there is one. For example, 1920 - (1080 + 480) = 360 px at density
        // 3 with no navigation bar.
        int targetBottom = displayHeight - (displayWidth + defaultTitle) + (hasNavigationBar ? navigationBarHeight : 0);
        record_ing_bottom.getLayoutParams().height = targetBottom;
        record_ing_bottom.invalidate();
        mScoreView.setAlpha(0);

        record_report_btn.setVisibility(View.INVISIBLE); //纠错歌词 按钮，默认不显示
        /** ==== 得分 ==== */
        head_title.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.INVISIBLE);
        ll_s.setVisibility(View.INVISIBLE);
        /** ==== 设置 分数动画显示 ==== */
        container.findViewById(R.id.record_start_top).setVisibility(View.GONE); //隐藏顶部 话筒等
        container.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);//隐藏 准备录音 布局
        container.findViewById(R.id.record_btn_original).setVisibility(View.GONE);//隐藏 原唱布局
        titleAnimHelper = new GLScoreView.AnimatorHelper(head_title, 500);
        scoreRecorderAnimHelper = new GLScoreView.AnimatorHelper(rl_pb, 500);
        scoreRecorderSAnimHelper = new GLScoreView.AnimatorHelper(ll_s, 500);


        headsetNoticeView = (TextView) container.findViewById(R.id.record_headset_notice);
        echosetNoticeView = (TextView) container.findViewById(R.id.record_echo_notice);
        ehcoAnimHelper = new GLScoreView.AnimatorHelper(echosetNoticeView, 300, 5000, new Runnable() {
            @Override
            public void run() {
                ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", echosetNoticeView.getAlpha(), 0));
                echosetNoticeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        echosetNoticeView.setVisibility(View.INVISIBLE);

                    }
                }, 300);
            }

        });
        achievementTextAnimHelper = new GLScoreView.AnimatorHelper(tv_achievement, 500, 2000, new Runnable() {
            @Override
            public void run() {
                achievementTextAnimHelper.setInterpolator(new AccelerateDecelerateInterpolator());
                achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", tv_achievement.getScaleX(), 0), new GLScoreView.PropHolder("scaleY", tv_achievement.getScaleY(), 0), new GLScoreView.PropHolder("alpha", tv_achievement.getAlpha(), 0));
            }
        });
        twoLineLyricAnimHelper = new GLScoreView.AnimatorHelper(two_line_lyricview, 500);
        skipHeaderAnimHelper = new GLScoreView.AnimatorHelper(ll_skipheader, 300);
        skipfooterAnimHelper = new GLScoreView.AnimatorHelper(ll_skipfooter, 300);

        /** === 歌名 === */
        TextView header_name = (TextView) container.findViewById(R.id.head_title);
        String songName = mSong.name;
        header_name.setText(songName);
        container.findViewById(R.id.head_back).setOnClickListener(this);
        container.findViewById(R.id.record_report_btn).setOnClickListener(this);
        View record_bg_face = container.findViewById(R.id.record_bg_face);
        record_bg_face.setOnClickListener(this);

        /** === 设置 背景图片的 宽高 === */
        RelativeLayout videoView = (RelativeLayout) container.findViewById(R.id.record_bg_face);
        // The video area is a square as wide as the screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.width = DisplayUtils.getDisplayWidth(getActivity());
        params.height = params.width;
        params.leftMargin = 0;
        params.topMargin = 0;
        videoView.setLayoutParams(params);
        countDownView = (ImageView) container.findViewById(R.id.record_count_down);

        /** === 隐藏倒计时 === */
        countDownView.setVisibility(View.GONE);
        /** === 准备录音时的按钮组 === */
        record_btn_hechang = container.findViewById(R.id.record_btn_hechang);
        record_btn_voice_video = container.findViewById(R.id.record_btn_voice_video);
        record_btn_duchang = container.findViewById(R.id.record_btn_duchang);
        record_btn_duchang.setOnClickListener(this);
        record_btn_voice_video.setOnClickListener(this);
        downloadButton = (TextView) container.findViewById(R.id.download_button);
        downloadButton.setSelected(true);
        record_download_progressbar = (ProgressBar) container.findViewById(R.id.record_download_progressbar);
        record_download_progressbar.setMax(100);
        // For example, 1920/1080 equals 16/9, so nothing changes, while 1280/800 = 1.6 shrinks the
        // margins below.
        scale = ((float) DisplayUtils.getDisplayHeight(getActivity())) / DisplayUtils.getDisplayWidth(getActivity());
        ULog.d("RecordMusicFragment", "scale = " + scale + ";16/9 = " + 16f / 9);
        if (scale < 16f / 9 && scale > 0f) {
            //两个按钮向上移动 减小高度
            ULog.d("RecordMusicFragment", "scale = " + scale + ";16/9 = " + 16f / 9);
            View record_layout_1 = container.findViewById(R.id.record_layout_1);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) record_layout_1.getLayoutParams();
            params1.height = CommonUtil.dipToPixel(70);
            record_layout_1.setLayoutParams(params1);
            //空间左右间隔缩小
            View record_start_record_type = container.findViewById(R.id.record_start_record_type);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) record_start_record_type.getLayoutParams();
            layoutParams.topMargin = CommonUtil.dipToPixel(10);
            layoutParams.bottomMargin = CommonUtil.dipToPixel(10);
            record_start_record_type.setLayoutParams(layoutParams);
            LinearLayout record_start_video_type = (LinearLayout) container.findViewById(R.id.record_start_video_type);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) record_start_video_type.getLayoutParams();
            layoutParams1.topMargin = CommonUtil.dipToPixel(10);
            layoutParams1.bottomMargin = CommonUtil.dipToPixel(10);
            record_start_video_type.setLayoutParams(layoutParams1);
            View record_status_layout = container.findViewById(R.id.record_status_layout);
            RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) record_status_layout.getLayoutParams();
            layoutParams11.topMargin = CommonUtil.dipToPixel(5);
            layoutParams11.bottomMargin = CommonUtil.dipToPixel(10);
            record_status_layout.setLayoutParams(layoutParams11);
        }

        cheekNum = PreferencesUtils.loadPrefInt(getActivity(), "key_cheek", 0);
        jawNum = PreferencesUtils.loadPrefInt(getActivity(), "key_jaw", 0);
        tv_cheek_number = (TextView) container.findViewById(R.id.tv_cheek_number);
        tv_cheek_number.setText(cheekNum + "%");//脸颊 数据记忆
        tv_jew_number = (TextView) container.findViewById(R.id.tv_jew_number);
        tv_jew_number.setText(jawNum + "%");
        btn_seekbar_cheek = (SeekBar) container.findViewById(R.id.btn_seekbar_cheek);
        btn_seekbar_cheek.setProgress(cheekNum);
        btn_seekbar_jew = (SeekBar) container.findViewById(R.id.btn_seekbar_jew);
        btn_seekbar_jew.setProgress(jawNum);

        ll_skipheader.setVisibility(View.GONE);
        ll_skipfooter.setVisibility(View.GONE);
        tv_skipheader.setOnClickListener(this);
        iv_skipheader.setOnClickListener(this);
        tv_skipfooter.setOnClickListener(this);
        iv_skipfooter.setOnClickListener(this);
        initTextSwitcher();

        rl_hechang_cover.setOnClickListener(this);
    }

    /**
     * 进入歌曲分割片段模式
     */
    private boolean isSlice() {
        return startTime != 0 || endTime != 0;
    }

    /**
     * 是否 跳过前奏
     * @param setTime
     */
    private void jumpHeader(boolean setTime) {
        if (!isSlice() && !mSong.name.equals("清唱")) {
            Lyric lyric = LyricManager.getInstance().getCurrentLyric();
            /** 是否有歌词、不是 录视频、歌词开始时间是否大于10s */
            if (hasLyric && setTime && !mRecordSongStatus.isVideo() && lyric != null && lyric.getTimeStart() > 10 * 1000) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showJumpHeader();
                        } catch (Exception e) {
                        }
                    }
                }, skipPause ? 1000 : 0);
                ULog.d("RecordMusicFragment", "jumpHeader: " + lyric.getTimeStart() + "; lyric: " + lyric.getSentences().get(0).getContent());
                mHeaderTime = lyric.getTimeStart() - 1000;
            } else {
                if (ll_skipheader.getVisibility() != View.GONE) {
                    dismissJumpHeader();
                    mHeaderTime = 0;
                }
            }
        }
    }

    // measure(0, 0) gives the bar a width before its first layout, so it can slide in from exactly
    // its own width off screen.
    private void showJumpHeader() {
        ULog.out("ll_skipheader.getWidth():" + ll_skipheader.getWidth());
        needShowSkipHeadTimeLeft = true;
        if (ll_skipheader.getVisibility() != View.VISIBLE) {
            ll_skipheader.setVisibility(View.VISIBLE);
            ll_skipheader.measure(0, 0);
            ULog.out("ll_skipheader.getMeasuredWidth():" + ll_skipheader.getMeasuredWidth());
            skipHeaderAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", -1.0f * ll_skipheader.getMeasuredWidth(), 0));
        }
    }

    // Slides the bar out and sets it GONE once the animation duration has passed. The guard
    // ignores repeat calls during the slide.
    private void dismissJumpHeader() {
        if (dissmissAniming || ll_skipheader.getVisibility() == View.GONE) {
            return;
        }
        dissmissAniming = true;
        needShowSkipHeadTimeLeft = false;
        skipHeaderAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", 0F, -1.0f * ll_skipheader.getWidth()));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipheader.setVisibility(View.GONE);
                dissmissAniming = false;
            }
        }, skipHeaderAnimHelper.getDuration());
    }

    // For whole-song audio with a known total time, checks the last lyric sentence's end. For
    // example, a total of 240 000 and a last word ending at 220 000 leave 20 000, which is at
    // least 5000, so the footer appears at 220 000. Any failure clears the flag.
    private void checkSkipFooter() {
        if (!mRecordSongStatus.isVideo() && !isSlice() && !"清唱".equals(mSong.singer)) {
            try {
                Lyric lyric = LyricManager.getInstance().getCurrentLyric();
                if (totalTime != 0 && lyric != null) {
                    int lastWordTime = (int) lyric.getSentences().get(lyric.getSentences().size() - 1).getTimeEnd();

                    ULog.out("skipToEnd.totalTime:" + totalTime);
                    ULog.out("skipToEnd.lastWordTime:" + lastWordTime);
                    if (lastWordTime > 0 && (totalTime - lastWordTime >= 5 * 1000)) {
                        needSkipToEnd = true;
                        skipToEndTime = lastWordTime;
                    }
                }
            } catch (Exception e) {
                needSkipToEnd = false;
                skipToEndTime = 0;
            }
        } else {//清唱 影音歌曲都不给切歌
            needSkipToEnd = false;
            skipToEndTime = 0;
        }
    }

    // Slides in from 100 dp to the left once; jumpFooterShowing blocks repeats.
    private void showJumpFooter() {
        if (!jumpFooterShowing) {
            ll_skipfooter.setVisibility(View.VISIBLE);
            skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", -1F * DisplayUtils.dip2px(getActivity(), 100), 0));
            jumpFooterShowing = true;
        }
    }

    // Clears needSkipToEnd so updateSchedule does not show the bar again, then slides it out and
    // hides it after the animation.
    private void dismissJumpFooter() {
        if (getActivity() == null) {
            return;
        }
        needSkipToEnd = false;
        skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", 0F, -1F * DisplayUtils.dip2px(getActivity(), 100)));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipfooter.setVisibility(View.GONE);
                jumpFooterShowing = false;
            }
        }, skipfooterAnimHelper.getDuration());
    }


    /**
     * 准备音乐时 ,一个麦克风的布局和 两个麦克风 的布局
     * @param container
     */
    private void initReadyUi(View container) {
        record_btn_hechang.setSelected(false);
        record_btn_duchang.setSelected(false);
        record_btn_voice_video.setSelected(false);
        ULog.out("initReadyUi.mRecordSongStatus:" + mRecordSongStatus.name());
        switch (mRecordSongStatus) {
            case AudioOne_VideoOne:
                record_btn_duchang.setSelected(true);
                record_btn_voice_video.setSelected(false);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1f);
                container.findViewById(R.id.record_start_record_type).setVisibility(View.VISIBLE);
                break;
            case AudioOne_AudioOne: //两个麦克风 布局
                record_btn_voice_video.setSelected(true);
                record_btn_duchang.setSelected(true);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(1f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(0.5f);
                container.findViewById(R.id.record_start_record_type).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (isAddVideo) { //录制视频 加载 显示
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
        ULog.d("RecordMusicFragment", "mRecordSongStatus =" + mRecordSongStatus.toString());
    }

    // Switches to the recording layout. It wires the buttons, picks the lyric view, sets up the
    // studio (a failure reports a mic init error and stops here), loads the lyric or avatars, then
    // starts audio at once or video after a 3-second countdown.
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
            if (scale < 16 / 9f && scale > 0 && mLyricView instanceof KalaOKLyricView) {
                int textSize = DisplayUtils.getTextSizeAjustDensity(getActivity(), 22);
                ((KalaOKLyricView) mLyricView).changeLyricTextSize(textSize);// 滚动字幕字体变小
            }
            mLyricNetView = container.findViewById(R.id.lyric_for_net_layout);
            mLyricNetTextView = (TextView) container.findViewById(R.id.lyric_net_textview);
            mLyricNetView.setVisibility(View.GONE);
            mShowNetLyricButton = (TextView) container.findViewById(R.id.show_net_lyric);
            mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // A failure during studio setup is reported as a mic init error and ends the setup
            // here.
            try {
                initSongStudio();
            } catch (Exception e) {
                ULog.d("RecordMusicFragment", "initSongStudio exception", e);
                mHandler.sendEmptyMessage(STATUS_ERROR_MIC_INIT);
                return;
            }
            tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);
            // 非合唱才需要获取歌词
            if (!mSong.is_invite && !mSong.is_hechang) {
                initLyricData();
            } else {
                initSingerIconUrl();
            }

            if (!mRecordSongStatus.isVideo()) {
                startRecord(0);
            } else {
                timerBeginRecord(false, 3);
            }
            // Only non-joined modes store whether video was used; the stored flag is a boolean.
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

    // Audio uses LyricView with margins and a seek toolbar, and video uses KalaOKLyricView. For a
    // re-record or add-video, both limit the lines to the saved slice.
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

    // Above API 17, unless the config says normal OpenSL, reads the native rate and buffer size.
    // The device counts as low latency when the buffer is below 1024 frames; for example 240 is
    // low and 1024 is not. Errors, and older systems, fall back to 44100 and 1024.
    private boolean readSampleRateBuf() {
        if (getActivity() == null) {
            return false;
        }

        boolean isLow = false;
        isLowLatency = false;
        AudioManager myAudioMgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && !OpenSLConfig.getInstance().isNormalOpensl()) {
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
                isLow = false;
                isLowLatency = false;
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

    // Creates the studio once and reapplies its settings on each call: the video size, echo,
    // headset, microphone and latency. A video invite plays audioFileURL, otherwise fileURL, and
    // the original track is attached only when the check succeeded.
    private void initSongStudio() {
        if (getActivity() == null) {
            return;
        }
        readSampleRateBuf();
        if (mSongStudio == null) {
            mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate), Integer.parseInt(nativeSampleBufSize));
            if (mSong.getMediaType() == WeiBo.MediaType.Video && mSong.is_invite && !isAddVideo) {
                mSongStudio.attachURL(mSong.audioFileURL);
            } else {
                mSongStudio.attachURL(mSong.fileURL);
            }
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
        // Without low latency, echo stays off whatever the saved preference says.
        if (!isLowLatency) {
            mLastSongStudioEchoSet = false;
        }

        /*
         * 插上耳机是否支持耳返
         */
        songStudioHeadPhone = OpenSLConfig.getInstance().isSupportEcho();
        if (isAddVideo) {
            songStudioHeadPhone = false;
        }
        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        mSongStudio.setHaveMic(songStudioHaveMic);
        mSongStudio.setToLowLatency(isLowLatency);
        // Pitch deltas from the studio go straight to the score view.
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
        if (scrollview_content_layout == null) {
            scrollview_content_layout = (LinearLayout) record_horizontal_scrollview.findViewById(R.id.scrollview_content_layout);
            scrollview_content_layout.removeAllViews();
            int selected_position = filterList.indexOf(lastfilter);
            if (selected_position < 0) {
                selected_position = 0;
            }
            View view = null;
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i) == null) continue;
                view = initFilterItemView(filterList.get(i));
                scrollview_content_layout.addView(view);
                if (i == selected_position) {
                    selectedFilterView((RelativeLayout) view);
                }
            }
        }
    }

    // Moves the highlight: the old item loses its background and text selection, and the new one
    // gets both.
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

    // One strip item. Locked filters show the lock icon, and clicks go through FilterViewOnClick.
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

    // Stops any earlier thread first, so only one background looper exists at a time.
    private void startBackHander() {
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

    // A 700 ms float animation. Each step writes the split filter's ratio and mirrors it into
    // mCurrentSplit. The default delay of 500 ms comes from the constructor.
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

    // A round trip mid → min → max → mid. For example (0, 0.5, 1) gives 0.5→0, 0→1 and 1→0.5, each
    // taking 700 ms after its delay.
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
        // The cancel runs on mHandler's thread, where the current animator is polled and started.
        final SplitValueAnimator current = mCurrentAnimator;
        if (current != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.cancel();
                }
            });
        }
        // The centring animator has no delay, so it starts on the next 50 ms poll; the countdown
        // uses it to recentre the split.
        if (center) {
            SplitValueAnimator an = createSplitAnimator(mCurrentSplit, 0.5f);
            an.mDelay = 0;
            mSplitAnimators.add(an);
        }
    }

    // Debounces status changes. For example, a switch from 3 to 2 is timed on the first call, and
    // only a call at least 300 ms later with status still 2 queues the animator. A return to 3
    // resets the timer to -1. The ends are 1 or 0 in full mode, 2/3 or 1/3 in shared mode, and 0.5
    // otherwise.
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
            an.mDelay = 100;
            mSplitAnimators.add(an);
        }
    }

    // Queues, in order: current → 0 with no delay, then 0 → 0.5, then four rounds of 0.5 → 0 → 1 →
    // 0.5 at the default delay. It then marks full mode.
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

    // Like the full version, but stays between 1/3 and 2/3: current → 2/3 at once, then to 0.5,
    // then four rounds of 0.5 → 1/3 → 2/3 → 0.5. It then marks shared mode.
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

    // Fades the settings bar in from its current alpha. The helper, created on first use, fades it
    // out again after a 3000 ms hold.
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


    // Builds video mode. It places the two-line lyric, loads the stored levels (all face levels 0
    // when face effects are off) and wires the bottom buttons. The pipeline part runs only while
    // filterList is null, which is the first call, so a later call only redoes the views.
    @SuppressLint("NewApi")
    private void initVideo() {
        if (getActivity() == null) return;
        if (mSong.hasPitch && !isAddVideo) {
            showTwoLineLyricVideoTop();
        } else {
            showTwoLineLyricScrollViewCenter();
        }

        newfuNum = PreferencesUtils.loadPrefInt(getActivity(), "key_nenfu", 2);
        dayanNum = PreferencesUtils.loadPrefInt(getActivity(), "key_dayan", 2);
        shoulianNum = PreferencesUtils.loadPrefInt(getActivity(), "key_shoulian", 2);
        cheekNum = PreferencesUtils.loadPrefInt(getActivity(), "key_cheek", 0);
        jawNum = PreferencesUtils.loadPrefInt(getActivity(), "key_jaw", 0);
        if (!VideoUtils.canUseFace()){
            dayanNum = 0;
            shoulianNum =0;
            cheekNum = 0;
            jawNum = 0;
        }
        container.findViewById(R.id.tip_layout).setVisibility(View.GONE);

        FastImageProcessingView view = (FastImageProcessingView) container.findViewById(R.id.record_video);
        view.setVisibility(View.VISIBLE);

        ll_video_setting.setVisibility(View.VISIBLE);
        ll_video_setting.setAlpha(0f);
        showVideoSettingBar();

        buttom_btn_filter = container.findViewById(R.id.buttom_btn_filter);
        buttom_btn_filter.setSelected(true);
        buttom_btn_nenfu = container.findViewById(R.id.buttom_btn_nenfu);
        buttom_btn_dayan = container.findViewById(R.id.buttom_btn_dayan);
        buttom_btn_shoulian = container.findViewById(R.id.buttom_btn_shoulian);
        buttom_btn_filter.setOnClickListener(this);
        buttom_btn_nenfu.setOnClickListener(this);
        buttom_btn_dayan.setOnClickListener(this);
        buttom_btn_shoulian.setOnClickListener(this);

        newfu0 = container.findViewById(R.id.newfu0);
        newfu0.setSelected(true);
        newfu0.setOnClickListener(this);
        newfu1 = container.findViewById(R.id.newfu1);
        newfu1.setOnClickListener(this);
        newfu2 = container.findViewById(R.id.newfu2);
        newfu2.setOnClickListener(this);
        newfu3 = container.findViewById(R.id.newfu3);
        newfu3.setOnClickListener(this);
        newfu4 = container.findViewById(R.id.newfu4);
        newfu4.setOnClickListener(this);
        newfu5 = container.findViewById(R.id.newfu5);
        newfu5.setOnClickListener(this);
        gaoji = container.findViewById(R.id.gaoji);
        gaoji.setOnClickListener(this);

        ULog.d("RecordMusicFragment", "initVideo");

        if (filterList == null) {
            filterList = FilterUtil.getFilterList(getActivity());
            // The stored filter index defaults to 1, and only indexes from 1 up to size - 1 choose
            // lastfilter.
            int filterid = PreferencesUtils.loadPrefInt(getActivity(), "filter_id", 1);
            if (filterid > 0 && filterid < filterList.size() && filterList != null)
                lastfilter = filterList.get(filterid);

            mPipeline = new FastImageProcessingPipeline();
            view.setPipeline(mPipeline);
            input = new EffectCameraInput(view, getActivity());
            input.setFaceEff(VideoUtils.canUseFace());
            // Camera errors report the video permission alert unless the view is already being
            // torn down.
            input.setRecordException(new AudioNodeMic.RecordException() {
                @Override
                public void OnException(AudioNodeMic.RecordErrorException exception) {
                    if (!isFinish) {
                        mHandler.sendEmptyMessage(STATUS_ERROR_VIDEO_NOT_ALLOW);
                    }
                }
            });

            int camera_id = PreferencesUtils.loadPrefInt(getActivity(), "camera_id", -1);
            if (camera_id >= 0 && input != null)
                input.setmCurrentCameraId(camera_id);

            //带视频的翻唱或者合唱
            if ((mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe) && mSong.fileURL != null) {
                ULog.d("RecordMusicFragment", "initVideo for video");
                File file = new File(mSong.fileURL);
                ULog.d("RecordMusicFragment", "initVideo for video:" + file.exists());
                ULog.d("RecordMusicFragment", "initVideo for video:" + Song.isDownloaded(mSong.uid));
                // 直接判断文件是否存在，存在就添加
                if (!TextUtils.isEmpty(mSong.fileURL) && file.exists()) {
                    ULog.d("RecordMusicFragment", "update video input");
                    String s;
                    if (isAddVideo) {
                        s = mSong.videoFileURL;
                    } else {
                        s = mSong.fileURL;
                    }
                    mVideoInput = new LocalVideoInput(view, getActivity(), Uri.fromFile(new File(s)));
                    mSplitFilter = new SplitFilter(0.5f);
                    beginFenPinAnimator();
                }
            }
            screen = new ScreenEndpoint(mPipeline);
            mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {

                @Override
                public void yuvDataCreated(byte[] yuvdata) {
                    ULog.d("RecordMusicFragment", "outputCallback yuvdata");
                    pushVideoData(yuvdata, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0, true);
                }
            });
            int height = IN_VIDEO_HEIGHT;
            int width = IN_VIDEO_WIDTH;

            mYUVOutput.setRenderSize(width, height);
            // Crops to the middle 75% of the height; see cFilter.
            cFilter = new CropFilter(0f, 0.125f, 1f, 0.875f);
            mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(newfuNum));
            flipFilter = new FlipFilter(0);
            // changeTarget links the whole chain before the roots are added and rendering starts.
            changeTarget(lastfilter);
            if (mVideoInput != null) {
                mPipeline.addRootRenderer(mVideoInput);
            }
            mPipeline.addRootRenderer(input);
            mPipeline.startRendering();
            container.findViewById(R.id.ll_record_btn_filter).setOnClickListener(this);
            container.findViewById(R.id.ll_record_btn_changeface).setOnClickListener(this);
            if (input.isCanSwitchCamera()) {
                container.findViewById(R.id.ll_btn_camera_switch).setVisibility(View.VISIBLE);
                container.findViewById(R.id.ll_btn_camera_switch).setOnClickListener(this);
            }

            record_horizontal_scrollview = container.findViewById(R.id.layout_filter);
            record_horizontal_scrollview.setOnClickListener(this);
            change_face_parent = container.findViewById(R.id.change_face_parent);
            mSong.isUseFace = "";
            hasInitVideo = true;
        }
    }

    /**
     * 视频
     */
    public void pushVideoData(byte[] data, int width, int height, int degrees, long cut, boolean shouldConvert) {
        if (mSongStudio != null) {
            mSongStudio.pushVideoData(data, data.length, width, height, degrees, cut, shouldConvert);
        }
    }

    // Tears the pipeline down. Each stage's targets are cleared under that stage's lock, the
    // camera is paused and removed from the pipeline, and every stage is destroyed. It returns
    // early when the chain was never built.
    private void cleanTarget() {
        ULog.d("RecordMusicFragment", "cleanTarget begin: " + cFilter + "; input: " + input + "; flipFilter: " + flipFilter);
        if (cFilter == null || input == null || flipFilter == null) return;
        container.findViewById(R.id.record_video).setVisibility(View.GONE);

        ULog.d("RecordMusicFragment", "cleanTarget begin");

        synchronized (input.getLockObject()) {
            ULog.d("RecordMusicFragment", "input update: addtarget");
            input.onPause();
            input.getTargets().clear();
        }
        synchronized (cFilter.getLockObject()) {
            cFilter.getTargets().clear();
        }
        synchronized (flipFilter.getLockObject()) {
            flipFilter.getTargets().clear();
        }

        if (mBeautiful != null)
            synchronized (mBeautiful) {
                mBeautiful.getTargets().clear();
            }

        if (lastfilter != null && lastfilter.mFilter != null) {
            synchronized (lastfilter.mFilter.getLockObject()) {
                lastfilter.mFilter.getTargets().clear();
                lastfilter = null;
            }
        }

        if (mPipeline != null) {
            mPipeline.removeRootRenderer(input);
            mPipeline = null;
        }

        if (screen != null) {
            screen = null;
        }
        if (mYUVOutput != null) {
            mYUVOutput.destroy();
        }
        mYUVOutput = null;

        if (mVideoInput != null) {
            synchronized (mVideoInput.getLockObject()) {
                mVideoInput.getTargets().clear();
            }

            synchronized (mSplitFilter.getLockObject()) {
                mSplitFilter.clearRegisteredFilterLocations();
            }
            mVideoInput.destroy();
            mSplitFilter.destroy();
        }
        input.destroy();
        cFilter.destroy();
        flipFilter.destroy();
        mBeautiful.destroy();

        ULog.d("RecordMusicFragment", "cleanTarget end");
    }

    //拼装滤镜链
    private void addTarget(BasicFilter filter) {
        if (input != null) {
            synchronized (input.getLockObject()) {
                ULog.d("RecordMusicFragment", "input update: addtarget");
                input.getTargets().clear();
            }
            synchronized (cFilter.getLockObject()) {
                cFilter.getTargets().clear();
            }
            synchronized (flipFilter.getLockObject()) {
                flipFilter.getTargets().clear();
            }
            if (mBeautiful != null)
                synchronized (mBeautiful) {
                    mBeautiful.getTargets().clear();
                }
            //有视频背景
            if (mVideoInput != null) {
                synchronized (mVideoInput.getLockObject()) {
                    mVideoInput.getTargets().clear();
                }
                synchronized (mSplitFilter.getLockObject()) {
                    mSplitFilter.clearRegisteredFilterLocations();
                }
                mSplitFilter.registerFilterLocation(mVideoInput);
                mVideoInput.addTarget(mSplitFilter);
                input.setFaceEff(VideoUtils.canUseFace());
                GLTextureOutputRenderer shapeInput = input;
                if (VideoUtils.canUseFace() && mNomalFaceShapeFilter != null) {
                    input.addTarget(mNomalFaceShapeFilter);
                    shapeInput = mNomalFaceShapeFilter;
                }

                if (mBeautiful != null) {
                    shapeInput.addTarget(mBeautiful);
                    mBeautiful.addTarget(cFilter);
                } else {
                    shapeInput.addTarget(cFilter);
                }

                if (filter == null) {
                    mSplitFilter.registerFilterLocation(cFilter);
                    cFilter.addTarget(mSplitFilter);
                } else {
                    cFilter.addTarget(filter);
                    mSplitFilter.registerFilterLocation(filter);
                    filter.addTarget(mSplitFilter);
                }
                mSplitFilter.addTarget(mYUVOutput);
                mSplitFilter.addTarget(screen);
            } else {
                if (filter == null) {
                    cFilter.addTarget(screen);
                    cFilter.addTarget(mYUVOutput);
                } else {
                    cFilter.addTarget(filter);
                    filter.addTarget(screen);
                    filter.addTarget(mYUVOutput);
                }
                input.setFaceEff(VideoUtils.canUseFace());
                GLTextureOutputRenderer shapeInput = input;
                if (VideoUtils.canUseFace() && mNomalFaceShapeFilter != null) {
                    input.addTarget(mNomalFaceShapeFilter);
                    shapeInput = mNomalFaceShapeFilter;
                }
                if (mBeautiful != null) {
                    shapeInput.addTarget(mBeautiful);
                    mBeautiful.addTarget(cFilter);
                } else {
                    shapeInput.addTarget(cFilter);
                }
            }
        }
    }

    // Detaches the previous filter's outputs, rebuilds the chain around the new filter (null means
    // no filter) and records it as lastfilter.
    private void changeTarget(FilterUtil.FilterClass filter) {
        if (lastfilter != null && lastfilter.mFilter != null) {
            synchronized (lastfilter.mFilter.getLockObject()) {
                lastfilter.mFilter.getTargets().clear();
            }
        }
        if (filter != null) {
            addTarget(filter.mFilter);
        } else {
            addTarget(null);
        }
        lastfilter = filter;
    }

    //切换滤镜
    public void changeFilter(FilterUtil.FilterClass filter, View v) {
        if (isChanging) return;
        if (System.currentTimeMillis() - changeTime <= 100) return;
        isChanging = true;
        changeTime = System.currentTimeMillis();
        selectedFilterView((RelativeLayout) v);
        changeTarget(filter);
        isChanging = false;
    }

    //切换美颜
    public void changeBeautiful(int level) {
        if (mLastBeautiful != level) {
            mBeautiful = null;
            mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(level));
            mLastBeautiful = level;
            changeTarget(lastfilter);
            PreferencesUtils.savePrefInt(getActivity(), "key_nenfu", level);
        }
    }

    // switchPress stops re-entry. After switching, the crop rotation is reset and the chain
    // rebuilt, and the new camera id is saved so initVideo reopens the same camera. Errors are
    // ignored.
    public void switchCamera() {
        if (getActivity() == null || switchPress) return;
        switchPress = true;
        try {
            if (input != null) {
                input.switchCamera();
                cFilter.resetCurRotation();
                changeTarget(lastfilter);
                PreferencesUtils.savePrefInt(getActivity(), "camera_id", input.getmCurrentCameraId());
            }
        } catch (Exception e) {
        }
        switchPress = false;
    }

    /**
     * 获取歌曲总时长
     */
    private void initTotalTime() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mSong.fileURL);
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stores the track length in milliseconds, re-checks the skip footer with it, then
                // releases the player, which is used only for measuring.
                totalTime = duration = mp.getDuration();  //毫秒值
                checkSkipFooter();
                ULog.d("RecordMusicFragment", "totaltime onPrepared: " + totalTime);
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                }
                mediaPlayer = null;
            }
        });

    }

    /**
     * 开播倒计时
     *
     * @param isResume 是否为恢复录制
     * @param T        倒计时秒数
     */
    private void timerBeginRecord(final boolean isResume, final int T) {
        //歌词重新回到中间位置
        cleanAnimator(true);
        countDowning = true;
        countDownView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(countDownView, View.ALPHA, 0.9f, 1f, 0f).setDuration(500).start();
        ObjectAnimator.ofFloat(countDownView, View.SCALE_X, 1.0f, 1.2f, 0f).setDuration(500).start();
        ObjectAnimator.ofFloat(countDownView, View.SCALE_Y, 1.0f, 1.2f, 0f).setDuration(500).start();
        if (T == 5) {
            countDownView.setImageResource(R.drawable.bg_record_five);
        } else {
            countDownView.setImageResource(R.drawable.bg_record_three);
        }
        mHandler.postDelayed(new Runnable() {
            private int time = T;

            public void run() {
                time--;
                if (time == 4) {
                    countDownView.setImageResource(R.drawable.bg_record_four);
                    mHandler.postDelayed(this, 1000);
                } else if (time == 3) {
                    countDownView.setImageResource(R.drawable.bg_record_three);
                    mHandler.postDelayed(this, 1000);
                } else if (time == 2) {
                    countDownView.setImageResource(R.drawable.bg_record_two);
                    mHandler.postDelayed(this, 1000);
                } else if (time == 1) {
                    countDownView.setImageResource(R.drawable.bg_record_one);
                    mHandler.postDelayed(this, 1000);
                } else {
                    countDowning = false;
                    // The countdown ends quietly if the activity is finishing or the fragment is
                    // not visible.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    countDownView.setVisibility(View.GONE);
                    mHandler.removeCallbacks(this);
                    if (!isVisible)
                        return;
                    if (isResume) {
                        resumeSongStudio();
                        resumeRecordUI();
                    } else {
                        startRecordTime = System.currentTimeMillis();
                        startRecord(0);
                    }
                }
                ObjectAnimator.ofFloat(countDownView, View.ALPHA, 0.9f, 1f, 0f).setDuration(500).start();
                ObjectAnimator.ofFloat(countDownView, View.SCALE_X, 1.0f, 1.2f, 0f).setDuration(500).start();
                ObjectAnimator.ofFloat(countDownView, View.SCALE_Y, 1.0f, 1.2f, 0f).setDuration(500).start();
            }
        }, 1000);
    }


    // Turns a line range into studio time. startTime is the first line's start, and endTime is the
    // last word's begin plus up to 3000 ms of tail, limited by the next line and the track end.
    // OFFSET_TIME becomes min(startTime, 6000). For example, lines from 30 000 to a word at 50
    // 000, with the next line at 51 500, give a slice from 24.0 s to 51.5 s. Invalid input turns
    // slicing off.
    public void setSlice(int pstartLine, int pendLine) {
        ULog.d("RecordMusicFragment", "setSlice: startLine: " + pstartLine + "; isAddVideo: " + isAddVideo);
        if (isAddVideo) {
            return;
        }
        try {
            ULog.d("RecordMusicFragment", "startLine: " + pstartLine + "; endLine: " + pendLine + "; getCurrentLyric: " + LyricManager.getInstance().getCurrentLyric());
            if (pstartLine < 0 || pendLine < 0 || LyricManager.getInstance().getCurrentLyric() == null) { // 没有截取 或者 歌词文件无效
                mSongStudio.setSlice(false, startTime, endTime);
                if (mLyricView instanceof KalaOKLyricView) {
                    ((KalaOKLyricView) mLyricView).resetLyci(pstartLine, pendLine);
                } else {
                    ((LyricView) mLyricView).resetLyci(pstartLine, pendLine);
                }
                return;
            }

            List<LyricHelper.LyricSentence> lines = mLyricView.getAllRealSentences();
            if (lines != null && lines.size() > pendLine) {
                startTime = lines.get(pstartLine).getTimeStart();
                if (lines.get(pendLine).getLastWord() == null) {
                    endTime = lines.get(pendLine).getTimeStart();
                } else {
                    endTime = lines.get(pendLine).getLastWord().getTimeBegin();
                }
                // 如果头一句的开始时间小于前奏时间，则OFFSET_TIME为头一句的开始时间
                // 否则OFFSET_TIME为6000
                KShareApplication.OFFSET_TIME = 6000;
                if (startTime < KShareApplication.OFFSET_TIME) {
                    KShareApplication.OFFSET_TIME = startTime;
                } else {
                    KShareApplication.OFFSET_TIME = 6000;
                }
                // LYRIC_SEEK_TIME is capped at OFFSET_TIME so that the start delay below is never
                // negative.
                if (KShareApplication.LYRIC_SEEK_TIME > KShareApplication.OFFSET_TIME) {
                    // LYRIC_SEEK_TIME 不超过 OFFSET_TIME
                    KShareApplication.LYRIC_SEEK_TIME = KShareApplication.OFFSET_TIME;
                }
                long defaultend = 3000;
                if (pendLine + 1 < lines.size()) {
                    defaultend = lines.get(pendLine + 1).getTimeStart() - endTime;
                    defaultend = Math.min(defaultend, duration - endTime);
                }
                if (defaultend > 3000) {
                    defaultend = 3000;
                }
                if (defaultend < 0) {
                    defaultend = 0;
                }
                endTime += defaultend;
                mSongStudio.setSlice(true, (startTime - KShareApplication.OFFSET_TIME) / 1000.0f, endTime / 1000.0f);
                ULog.d("RecordMusicFragment", "endTime = " + endTime);
                mSongStudio.setStartDelay(KShareApplication.OFFSET_TIME - KShareApplication.LYRIC_SEEK_TIME);
                if (mLyricView instanceof KalaOKLyricView) {
                    ((KalaOKLyricView) mLyricView).resetLyci(pstartLine, pendLine);
                } else {
                    ((LyricView) mLyricView).resetLyci(pstartLine, pendLine);
                }

            }

        } catch (Exception e) {
            ULog.d("RecordMusicFragment", "exception: ", e);
        }


    }


    // Resolves the eigen path, then parses lyricContent if it is already present or downloads the
    // lyric otherwise. An AudioEigen is created when the eigen file exists on disk.
    private void initLyricData() {
        ULog.out("initLyricData");
        LyricManager.getInstance().setCurrentLyric(null);
        String lyricURL = null == mSong ? null : mSong.lyric_path;
        if (mSong == null) {
            Song placeholder = new Song();
            placeholder.lyric_path = "http://lyric.example/lrcx/150/250/39550.lrcx";
            lyricURL = placeholder.lyric_path;
        }
        downloadEigenFile(mSong);
        if (!TextUtils.isEmpty(lyricContent)) {
            boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyricContent, mEigenFile.eigenFileUrl);
            checkSkipFooter();
            bindLyricRender();
            mSong.lyricContent = lyricContent;
            hasLyric = true;
            jumpHeader(isSuccess);
        } else {
            getLyricByApi(lyricURL);
        }

        if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl)) {
            File eigen = new File(mEigenFile.eigenFileUrl);
            if (eigen.exists()) {
                mAudioEigen = new AudioEigen(mEigenFile.eigenFileUrl);
            }
        }
    }


    // An empty or null URL shows an error text in the lyric view and leaves hasLyric false.
    private void getLyricByApi(String url) {
        ULog.d("RecordMusicFragment", "getLyricByAPI: " + url);
        if ("".equals(url) || url == null) {
            ULog.d("RecordMusicFragment", "歌词url为空");
            setError("雅歌");
            hasLyric = false;
        } else {
            downloadLyric(url);
        }
    }


    // The shared download manager decodes the file into text and parses it as LRCX when the song's
    // lyric type says so. On success it binds the lyric view and sets hasLyric; either way
    // jumpHeader gets the parse result. onDestroy removes this listener.
    private void downloadLyric(String url) {
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {

            @Override
            public void onLoadSuccess(File pathFile) {
                if (getActivity() == null) {
                    return;
                }
                byte[] lyricContentArray = FileUtils.getFileBytes(pathFile.getAbsolutePath());
                lyricContent = ACDec.decodeLyric(lyricContentArray);
                if (!TextUtils.isEmpty(lyricContent) && mSong != null) {
                    String eigen = null;
                    if (mEigenFile != null) {
                        eigen = mEigenFile.eigenFileUrl;
                    }
                    boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyricContent, eigen, mSong.getLyricType() == LyricType.LRCX);
                    checkSkipFooter();
                    if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl)) {
                        File eigenFile = new File(mEigenFile.eigenFileUrl);
                        if (eigenFile.exists() && mAudioEigen == null) {
                            mAudioEigen = new AudioEigen(mEigenFile.eigenFileUrl);
                        }
                    }
                    if (isSuccess) {
                        setError("");
                        bindLyricRender();
                        hasLyric = true;
                    } else {
                        setError("歌词获取失败...");
                    }
                    jumpHeader(isSuccess);
                }
            }

            @Override
            public void onLoadFail(String result) {
                if (getActivity() != null) {
                    ToastUtil.toastD(getActivity(), "歌词 下载失败 : " + result);
                }
            }
        });

        LyricDownloadManager.get().loadLyricFromUrl(url);
    }


    // The original button is usable only when the song has an original track and the check did not
    // fail.
    private void initOriginalStatus() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mSong.isHasSong && mCheckRet != 1) {
            setOriginal(0);
        } else {
            setOriginal(-1);
        }
    }


    // Prepares one recording run. It shows the report button, schedules an echo tip on low-latency
    // devices without a headset, installs the status and event listeners, applies echo, resets the
    // effects, starts the lyric, and restarts the 50 ms and 100 ms loops.
    private void beginRecord() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (record_report_btn != null) {
                    record_report_btn.setVisibility(View.VISIBLE);
                }
                isOriginal = false;
                initOriginalStatus();
            }
        });

        if (isLowLatency) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // 无耳机情况下开启美声建议弹层
                    if (!isHeadPhone && !isAddVideo) {
                        showEchoTip(getString(R.string.echo_tips_head), ECHOTIP_LONG);
                    }
                }
            }, 1000);
        }

        mSongStudio.setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {
            @Override
            public int onStatusChanged(int status) {

                ULog.d("RecordMusicFragment", "record finish OnFinishListener: status: " + status + "; isClickRe: " + isClickRecord + "; isLoop: " + isLoop);
                int ret = 0;
                // A stop that the user did not trigger is treated as a natural end. Looping posts
                // BEGIN_RECORD; otherwise RECORD_FINISH is posted once, guarded by isFinished, and
                // -1 is returned.
                if (!isClickRecord && status == SongStudio.SongStudioStatus_Stopped) {
                    if (isLoop) {
                        handleMessage(BEGIN_RECORD);
                    } else if (!isFinished) {
                        isFinished = true;
                        if (dialogInfo != null) {
                            dialogInfo.dialog.dismiss();
                        }
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mScoreView != null) {
                                    mScoreView.surfaceGone();
                                }
                            }
                        });
                        handleMessage(RECORD_FINISH);
                    }
                    ret = -1;
                } else if (status != SongStudio.SongStudioStatus_Stopped) {
                    // Any status other than Stopped clears isClickRecord, so a later natural stop
                    // counts as the end of the song.
                    isClickRecord = false;
                }
                return ret;
            }
        });
        mSongStudio.setEventListener(new SongStudio.SongStudioEventsListener() {

            @Override
            public void onEvent(int event) {
                // Event 0 starts the background video and event 1 resumes it, keeping it in step
                // with the studio.
                if (event == 0 && mVideoInput != null) {
                    mVideoInput.startWhenReady(0);

                }
                if (event == 1 && mVideoInput != null) {
                    mVideoInput.resume();
                }
            }
        });
        isFinished = false;
        // Echo is on only with a headset plugged in and the last saved choice on. The button icon
        // is updated on the UI thread, and add-video always turns echo off.
        if (OpenSLConfig.getInstance().isSupportEcho()) {
            songStudioHeadPhone = isHeadPhone;
            if (isHeadPhone) {
                songStudioHeadPhone = mLastSongStudioEchoSet;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);
                }
            });
            if (isAddVideo) {
                songStudioHeadPhone = false;
            }
            mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        } else {
            songStudioHeadPhone = false;
            changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);
            if (isAddVideo) {
                songStudioHeadPhone = false;
            }
            mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        }

        mSongStudio.setHaveMic(songStudioHaveMic);

        // 每次音效参数都是默认
        if (tongingPopupWindow != null) {
            tongingPopupWindow.resetEffectParam();
        }
        playLyric();
        mHandler.removeCallbacks(mUpdateTimeTask);
        mBackHander.removeCallbacks(mUpdateAnimatorTask);
        mHandler.postDelayed(mUpdateTimeTask, 50);
        mBackHander.postDelayed(mUpdateAnimatorTask, 100);
    }


    // Starts whichever of the two lyric view types is in use.
    private void playLyric() {
        if (mLyricView != null) {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).play();
            } else {
                ((LyricView) mLyricView).play();
            }
        }
    }

    private void pauseLyric() {
        if (mLyricView instanceof KalaOKLyricView) {
            ((KalaOKLyricView) mLyricView).pause();
        } else {
            ((LyricView) mLyricView).pause();
        }
    }

    // Runs on each 50 ms tick, only in VideoInvite_VideoHe mode. A pending animator waits mDelay
    // milliseconds from its first poll, then starts from the current split, a running one is left
    // alone, and an ended or cancelled one is replaced from the queue. For example, with a delay
    // of 100 and a first poll at t = 1000, the animator starts on the first tick at or after 1100.
    @SuppressLint("NewApi")
    private void PollAndPlayAnimator() {
        if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe) {
            boolean needContinue = true;
            if (mCurrentAnimator == null || mCurrentAnimator.isCancel) {
                needContinue = false;
            } else {
                // anim valid
                if (!mCurrentAnimator.isBegin) {
                    // no start
                    if (mCurrentAnimator.mDelay > 0) {
                        if (mCurrentAnimator.mBeginTime == 0) {
                            mCurrentAnimator.mBeginTime = System.currentTimeMillis();
                        }
                        if (System.currentTimeMillis() - mCurrentAnimator.mBeginTime < mCurrentAnimator.mDelay) {
                            return;
                        }
                    }
                    // Starting from mCurrentSplit, not from the planned begin, removes any jump
                    // left by a cancelled animator.
                    mCurrentAnimator.updateBegin(mCurrentSplit);
                    mCurrentAnimator.start();
                    return;
                } else {
                    // have start
                    if (mCurrentAnimator.isRunning()) {
                        needContinue = true;
                    } else {
                        needContinue = false;
                    }
                }
            }
            if (!needContinue) {
                mCurrentAnimator = mSplitAnimators.poll();
                if (mCurrentAnimator != null) {
                    if (mCurrentAnimator.mDelay > 0) {
                        if (mCurrentAnimator.mBeginTime == 0) {
                            mCurrentAnimator.mBeginTime = System.currentTimeMillis();
                        }
                        if (System.currentTimeMillis() - mCurrentAnimator.mBeginTime < mCurrentAnimator.mDelay) {
                            return;
                        }
                    }
                    mCurrentAnimator.updateBegin(mCurrentSplit);
                    mCurrentAnimator.start();
                }
            }
        }
    }

    // Restarts recording from zero. If the studio is stopped, the run begins at once; otherwise a
    // listener waits for Stopped and then begins. Video goes through startLocal and audio through
    // startRecord. The buttons are then reset to the recording state.
    private void callreRecord() {
        if (mSongStudio != null) {
            if (mSongStudio.status == SongStudio.SongStudioStatus_Stopped) {
                beginRecord();
                if (mRecordSongStatus.isVideo()) {
                    mSongStudio.startLocal(mSong.recordFileURL, 0, 0);
                } else {
                    mSongStudio.startRecord(mSong.recordFileURL, 0, 0);
                }
            } else {
                mSongStudio.setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {

                    @Override
                    public int onStatusChanged(int status) {
                        if (status == SongStudio.SongStudioStatus_Stopped) {
                            beginRecord();
                            if (mRecordSongStatus.isVideo()) {
                                mSongStudio.startLocal(mSong.recordFileURL, 0, 0);
                            } else {
                                mSongStudio.startRecord(mSong.recordFileURL, 0, 0);
                            }
                        }
                        return 0;
                    }
                });
                if (mRecordSongStatus.isVideo()) {
                    mSongStudio.stopLocal(false);
                } else {
                    mSongStudio.stop();
                }
            }
            resumeRecord(true);
        }
    }

    // Runs on each tick. It fixes totalTime, keeps the last non-zero played time, updates the
    // skip-header countdown and the skip footer, starts the local save of a slice, and maps the
    // played time onto lyric time and the timer text.
    private void updateSchedule() {
        if (totalTime < 1000) {
            totalTime = mSongStudio.duration();
            duration = totalTime;
            ULog.d("RecordMusicFragment", "totaltime = " + totalTime);
        }
        // In a slice, the timer's total is the slice length, and OFFSET_TIME never exceeds the
        // start.
        if (endTime > 0) {
            if (startTime < KShareApplication.OFFSET_TIME) {
                KShareApplication.OFFSET_TIME = startTime;
            }
            totalTime = endTime - startTime;
        }
        long miliseconds = mSongStudio.playedTime();
        recordmillseconds = miliseconds == 0 ? recordmillseconds : miliseconds;

        if (needShowSkipHeadTimeLeft) {
            int playtime = (int) mSongStudio.getCurrentPlaybackTime();
            if (playtime > LyricManager.getInstance().getCurrentLyric().getTimeStart() - 500) {
                dismissJumpHeader();
            } else {
                int time = playtime > LyricManager.getInstance().getCurrentLyric().getTimeStart() ? 0 : playtime;
                // Whole seconds until the first lyric. For example, start 25 000 and playback at
                // 12 300 give 12; the bar closes after 24 500.
                time = (int) ((LyricManager.getInstance().getCurrentLyric().getTimeStart() - time) / 1000);
                String lefttext = String.format(getResources().getString(R.string.skip_timeleft), time);
                tv_timeleft.setText(lefttext);
            }
        }

        if (needSkipToEnd && miliseconds >= skipToEndTime) {
            showJumpFooter();
        }

        if (mVideoInput != null) {
            ULog.d("RecordMusicFragment", "video time: " + mVideoInput.getTime() + "; audio time: " + miliseconds);
        }
        if (endTime > 0) {
            if (mSongStudio.isSlice && !mSongStudio.hasCallSaveLocal) {
                if (miliseconds - mSongStudio.mStartDelay >= 0) {
                    mSongStudio.hasCallSaveLocal = true;
                    if (mSongStudio.mRtmpClient instanceof LocalRtmpClient) {
                        ((LocalRtmpClient) mSongStudio.mRtmpClient).startLocalFile();
                    }
                }
            }

            if (isAddVideo) {
                if (miliseconds - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(startTime, !isLowLatency);
                } else {
                    LyricController.getInstance().updateByTime(startTime + miliseconds - KShareApplication.LYRIC_SEEK_TIME, !isLowLatency);
                }
                mTimerText.setText(TextUtil.toTime(miliseconds) + "/" + TextUtil.toTime(totalTime));
            } else {
                // During the lead-in the timer shows 0 and the lyric view counts down. For
                // example, OFFSET 6000 and 2500 played give 4. After that, the lyric time is
                // startTime + played - OFFSET; for example 30 000 + 10 000 - 6000 = 34 000, with
                // the timer at 4000.
                if (miliseconds - KShareApplication.OFFSET_TIME < 0) {
                    LyricController.getInstance().updateByTime(startTime, !isLowLatency);
                    mTimerText.setText(TextUtil.toTime(0) + "/" + TextUtil.toTime(totalTime));
                    if (mLyricView instanceof LyricView) {
                        ((LyricView) mLyricView).setOnstartDrawWordTime((int) ((KShareApplication.OFFSET_TIME - miliseconds) / 1000 + 1));
                    } else {
                        ((KalaOKLyricView) mLyricView).setOnstartDrawWordTime((int) ((KShareApplication.OFFSET_TIME - miliseconds) / 1000 + 1));
                    }
                } else {
                    if (mLyricView instanceof LyricView) {
                        ((LyricView) mLyricView).setOnstartDrawWordTime(0);
                    } else {
                        ((KalaOKLyricView) mLyricView).setOnstartDrawWordTime(0);
                    }
                    LyricController.getInstance().updateByTime(startTime + miliseconds - KShareApplication.OFFSET_TIME, !isLowLatency);
                    mTimerText.setText(TextUtil.toTime(miliseconds - KShareApplication.OFFSET_TIME) + "/" + TextUtil.toTime(totalTime));
                }
            }

        } else {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).setOnstartDrawWordTime(0);
            } else {
                ((LyricView) mLyricView).setOnstartDrawWordTime(0);
                ((LyricView) mLyricView).setTotalTime(totalTime);
            }
            LyricController.getInstance().updateByTime(miliseconds, !isLowLatency);
            mTimerText.setText(TextUtil.toTime(miliseconds) + "/" + TextUtil.toTime(totalTime));
        }
    }

    // Sends the code through mHandler, so studio callbacks from other threads reach the main
    // thread.
    public void handleMessage(int what) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        mHandler.sendMessage(message);
    }


    // Writes the mode into the song's flags and media type. VideoInvite_AudioHe becomes
    // VideoHeMissVideo; every other mode is Video or Audio according to isVideo.
    private Song changeSongStatus(Song mSong) {
        if (mSong != null && mRecordSongStatus != null) {
            mSong.is_hechang = mRecordSongStatus.isHechang();
            mSong.is_invite = mRecordSongStatus.isInvite();
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                mSong.setMediaType(WeiBo.MediaType.VideoHeMissVideo);
            } else {
                mSong.setMediaType(mRecordSongStatus.isVideo() ?
                        WeiBo.MediaType.Video : WeiBo.MediaType.Audio);
            }
        }
        return mSong;
    }

    // Counts each call but shows the alert only for the first one.
    public void showException(Activity mContext, int bufState) {
        showNum++;
        if (!show) {
            show = true;
            CameraUtil.showException(getActivity(), bufState, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getName()); //统计页面
        isVisible = true;
        if (input != null) {
            input.onResume(); //重新开始获取camera
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 50);
        }
        if (mBackHander != null) {
            mBackHander.removeCallbacks(mUpdateAnimatorTask);
            mBackHander.postDelayed(mUpdateAnimatorTask, 100);
        }

        initHeadSetReceive(); //耳机监听
        registerGiveUpReceive();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());

        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        if (mBackHander != null) {
            mBackHander.removeCallbacks(mUpdateAnimatorTask);
        }
        if (tongingPopupWindow != null) {
            tongingPopupWindow.dismissAudioProcess();
        }

        unregisterReceiver(); //注销耳机监听
        unregisterGiveUpReceive();
        pauseRecord(true);

    }

    @Override
    public void onDestroyView() {
        if (mSongStudio != null) {
            mSongStudio.isSlice();
            if (mRecordSongStatus.isVideo()) {
                mSongStudio.stopLocal(false);
            } else {
                mSongStudio.stop();
            }
            mSongStudio.exitPollStatus();
            mSongStudio = null;
        }
        if (mSong != null && Song.isDownLoading(mSong.uid)) {
        }
        if (mCheckSong != null) {
            mCheckSong.cancel();
        }
        if (mSong != null && !(mSong.is_invite && mSong.getMediaType() == WeiBo.MediaType.Video) && !isAddVideo && !isReRecord) {
            String lastMediaType = record_btn_voice_video.isSelected() ? "a" : "v";
            SharedPreferences sp = getContext().getSharedPreferences("temp", Context.MODE_PRIVATE);
            sp.edit().putString("lastMediaType", lastMediaType).commit();
        }
        isFinish = true;
        stopBackHander();
        cleanTarget();
        mHandler.removeMessages(CHANGE_FACE_CUE_GONE);
        mHandler.removeMessages(DISMESS_AUDIO_PROCESS);
        mHandler.removeMessages(BEGIN_RECORD);
        mHandler.removeMessages(STATUS_UPDATE_LYRC);
        mHandler.removeMessages(RECORD_FINISH);
        mHandler.removeMessages(STATUS_ERROR_NOT_ALLOW);
        mHandler.removeMessages(STATUS_ERROR_USED);
        mHandler.removeMessages(STATUS_ERROR_MIC_INIT);
        mHandler.removeMessages(STATUS_ERROR_VIDEO_NOT_ALLOW);
        mHandler.removeMessages(UPDATE_TIP_TEXT);
        mHandler.removeMessages(UPDATE_CHANGE_FACE_UI);
        mHandler.removeMessages(UPDATE_DOWNBTN);
        mHandler.removeMessages(BEGIN_DOWNLOADEIGEN);
        mHandler.removeMessages(SHOW_ECHO_TIPS);
        mHandler.removeMessages(CHANGE_HEAD_STATUS);
        mHandler.removeMessages(SHOW_HEAD_TIPS);
        mHandler.removeMessages(DISS_JUMPHEAD);
        LyricManager.getInstance().cleanListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScoreView != null) {
            mScoreView.onDestroy();
            mScoreView = null;
        }
        if (mLyricView != null) {
            mLyricView.setSeekToCallback(null);
            LyricController.getInstance().removeRender(mLyricView);
        }
        LyricDownloadManager.get().setOnLoadListener(null);
        LyricDownloadManager.get().clearSubscription();
        PitchDownloadManager.get().setOnLoadListener(null);
        PitchDownloadManager.get().clearSubscription();
        FileUtil.onFileDownloadProgressListener = null;
        FileUtil.clearSubscription();
        ULog.d("RecordMusicFragment", "onDestroy");
        hasInitVideo = false;
        tongingPopupWindow = null;
        mStarAssortmentFragment = null;
        mSongStudio = null;
        if (mSong != null) {
            mSong.is_invite = init_is_invite;
            mSong.is_hechang = init_is_hechang;
        }
        if (mSubscriptions != null) mSubscriptions.clear();
        trySendSingTimeLog();//试唱
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void seekTo(long playerPosition) {
        dismissJumpFooter();
        checkSkipFooter();
        if (mSongStudio == null || !isCanSeek) {
            return;
        }
        mScoreView.seekTo(playerPosition);
        if (mSongStudio.status == SongStudio.SongStudioStatus_Recording || mSongStudio.status == SongStudio.SongStudioStatus_Paused) {
            jumpHeader(false);
            seekCount += 1;
            if(!isSeeking){
                try {
                    isSeeking=true;
                    mSongStudio.pause();

                    double curSeekTime = ajustTime(playerPosition);

                    mSongStudio.seekToTime(curSeekTime, -1L);

                    ULog.d("RecordMusicFragment", "seekToTime: time: " + curSeekTime+"; position: "+playerPosition);
                    mSongStudio.resume();
                } catch (Exception e) {
                    LogUtil.exception(e);
                    mSongStudio.resume();
                } finally {
                    isSeeking=false;
                }
            }
            playLyric();
            resumeRecordUI();
        }
    }

    // 毫秒转秒，保留三位小数
    private double ajustTime(long playerPosition) {
        double v = playerPosition / 1000f;
        BigDecimal b = new BigDecimal(v);
        return b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }



    /**
     * 录音界面各控件的点击事件处理
     *
     * @param v 被点击的控件
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if(getActivity() == null || getActivity().isFinishing() ||countDowning){
            return;
        }
        int id = v.getId();
        // Selected means the current mode is audio. Switching to video maps AudioOne to VideoOne,
        // AudioInvite to VideoInvite and AudioHe to VideoHe; other modes give a toast. The else
        // branch is the reverse map back to audio.
        if(id ==R.id.record_btn_voice_video){
            if(v.isSelected()){//录制视频 【开始】 模式

                if(mRecordSongStatus ==RecordSongStatus.AudioOne_AudioOne){
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                }else if(mRecordSongStatus ==RecordSongStatus.AudioOne_AudioInvite){
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                }else if(mRecordSongStatus ==RecordSongStatus.VideoInvite_AudioHe){
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                }else{
                    ToastUtils.show(getActivity(), R.string.record_song_type_toast);
                    return;
                }

                record_btn_voice_video.setSelected(false);
                ((ViewGroup)record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5F);
                ((ViewGroup)record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1F);


                initVideo();//初始化视频 也就是创建视频容器
                container.findViewById(R.id.tip_layout).setVisibility(View.GONE);//隐藏歌曲的滚动字幕



                if(mSong.is_invite || (mSong.is_hechang && isAddVideo)){
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.VISIBLE);
                }else{
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);
                }

                container.findViewById(R.id.btn_camera_switch).setVisibility(View.VISIBLE);

            }else{//录制歌曲 【开始】 模式

                if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoOne){
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                }else if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoInvite){
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                }else if(mRecordSongStatus ==RecordSongStatus.VideoInvite_VideoHe){
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                }
                record_btn_voice_video.setSelected(true);
                ((ViewGroup)record_btn_voice_video.getParent()).getChildAt(0).setAlpha(1F);
                ((ViewGroup)record_btn_voice_video.getParent()).getChildAt(2).setAlpha(0.5F);


                container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);

                container.findViewById(R.id.record_video).setVisibility(View.GONE);//隐藏视频容器

                container.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);//显示下歌曲的滚动字幕

                container.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                container.findViewById(R.id.ll_video_setting).setVisibility(View.GONE);//隐藏视频设置

                initTextSwitcher();//打字机界面

                two_line_lyricview.setVisibility(View.GONE);
            }
        }else if(id ==R.id.record_btn_hechang){//合唱模式
            // Turns a solo mode into the matching invite mode, for audio or video, with a
            // 1.0→1.12→1.0 pulse.
            if(!v.isSelected()){
                if(mRecordSongStatus ==RecordSongStatus.AudioOne_AudioOne){
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                }else if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoOne){
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                }else{
                    return;
                }

                ObjectAnimator animator =  ObjectAnimator.ofFloat(v, "scaleX",1.0F, 1.12F, 1.0F);
                animator.setDuration(500);
                animator.start();

                ObjectAnimator animator2=  ObjectAnimator.ofFloat(v, "scaleY",1.0F, 1.12F, 1.0F);
                animator2.setDuration(500);
                animator2.start();

                v.setSelected(true);
                record_btn_duchang.setSelected(false);
            }
        }else if(id ==R.id.record_btn_duchang){//独唱
            // Reverses the invite mode back to the matching solo mode; modes it cannot switch show
            // a toast.
            if(!v.isSelected()){
                if(mRecordSongStatus ==RecordSongStatus.AudioOne_AudioInvite){
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                }else if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoInvite){
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                }else{
                    ToastUtils.show(getActivity(), R.string.record_song_type_toast2);
                    return;
                }

                ObjectAnimator animator =  ObjectAnimator.ofFloat(v, "scaleX",1.0F, 1.2F, 1.0F);
                animator.setDuration(500);
                animator.start();

                ObjectAnimator animator2=  ObjectAnimator.ofFloat(v, "scaleY",1.0F, 1.2F, 1.0F);
                animator2.setDuration(500);
                animator2.start();

                v.setSelected(true);
                record_btn_hechang.setSelected(false);
            }
        }else if(id ==R.id.record_btn_heping){
            if(!v.isSelected()){
                v.setSelected(true);
                record_btn_duping.setSelected(false);
                mEndSplit = 1/3f;
                isCycle = true;
                SPLIT_GAP = 0.015f;
                beginFenPinAnimator();

            }
        }else if(id ==R.id.record_btn_duping){
            if(!v.isSelected()){
                v.setSelected(true);
                record_btn_heping.setSelected(false);
                mEndSplit = 1.0f;
                isCycle = true;
                SPLIT_GAP = 0.05f;
                beginDuZhangAnimator();
            }
        }else if (id == R.id.record_btn_finish) {

            // Finish only asks for confirmation after more than 1 s of singing. In a slice the
            // lead-in does not count; for example, 6800 played with OFFSET 6000 is 800, so no
            // dialog appears.
            if (mLyricView instanceof LyricView &&((LyricView) mLyricView).isDraging()) {
                return;
            }

            long time;
            if (endTime > 0) {
                time = mSongStudio.playedTime() - KShareApplication.OFFSET_TIME;
            } else {
                time =mSongStudio.playedTime();
            }

            if (mSongStudio != null && time > 1000) {

                    showFinishPopupWindow();

            }
            UmengManager.get().onEvent("SING_FINISH");
        } else if (id ==R.id.record_btn_rerecord) {
            if (mLyricView instanceof LyricView &&((LyricView) mLyricView).isDraging()) {
                return;
            }
            // Rerecording is offered only after the studio has left the Inited state.
            if (mSongStudio.status != SongStudio.SongStudioStatus_Inited) {
                showReRecordDialog();
            }
            UmengManager.get().onEvent("SING_RESTART");
        }
        else if(id ==R.id.record_btn_stop){//点击暂停或继续录制歌曲

            ULog.d("RecordMusicFragment","record_btn_stop");
            if(mSongStudio.status ==SongStudio.SongStudioStatus_Recording){

                pauseRecord(true);
            }else if(mSongStudio.status ==SongStudio.SongStudioStatus_Paused){
                ULog.d("RecordMusicFragment","record_btn_stop");
                resumeRecord();
            }
        }
        else if (id == R.id.record_btn_tonging){
            if(tongingPopupWindow != null){
                tongingPopupWindow.showOrDismissAudioProcess();
            }
        }
        else if (id == R.id.record_btn_original) {//伴奏和原唱

            // Switches between the original track (1) and the accompaniment (0), only while
            // recording.
            if (mSongStudio != null && mSongStudio.status == SongStudio.SongStudioStatus_Recording) {
                isOriginal = !isOriginal;
                mSongStudio.enableOriginalType(isOriginal ? 1 : 0);
                setOriginal(isOriginal ? 1 : 0);

            }
        } else if (id == R.id.ll_record_btn_filter) {//滤镜
            setGoneAdcancedSetting();
            showOrDismissFilter();
        }
        else if (id == R.id.ll_record_btn_changeface) {//换脸
        } else if (id == R.id.record_bg_face) {//点击屏幕隐藏
            // Tapping the video area shows the settings bar and closes the filter or change-face
            // panel. The recording bar returns only when the ready-screen bar is hidden.
            showVideoSettingBar();//显示视频设置

            if (record_horizontal_scrollview != null && record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
                record_horizontal_scrollview.setVisibility(View.GONE);
                //当 开始录制界面也是 隐藏状态，才显示 开始录制界面
                if(container.findViewById(R.id.record_start_bottom).getVisibility() == View.GONE){
                    record_ing_bottom.setVisibility(View.VISIBLE);
                }
            }
            if (change_face_parent != null && change_face_parent.getVisibility() == View.VISIBLE) {
                change_face_parent.setVisibility(View.GONE);
                //当 开始录制界面也是 隐藏状态，才显示 开始录制界面
                if(container.findViewById(R.id.record_start_bottom).getVisibility() == View.GONE){
                    record_ing_bottom.setVisibility(View.VISIBLE);
                }
            }
            if(tongingPopupWindow != null){
                tongingPopupWindow.dismissAudioProcess();
            }
        } else if (id == R.id.head_back) {
            if (mLyricView instanceof LyricView && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            giveUprecord();
        } else if (id == R.id.record_report_btn) {


            KMenu closeScoreMenu = new KMenu(R.id.menu_close_score, "" + (!mScoreView.isVisible() ? "打开" : "关闭") + "音准器", null);
            KMenu feedbackLyricInOrderMenu =
                    new KMenu(R.id.menu_feedback_lyric_not_in_order, "音准器、伴奏、歌词对不齐", null);
            KMenu feedbackLyricLowrMenu =
                    new KMenu(R.id.menu_feedback_lyric_low, "伴奏质量差", null);
            KMenu feedbackLyricErrorMenu =
                    new KMenu(R.id.menu_feedback_lyric_error, "歌词错误", null);
            KMenu feedbackLyricErrorBeatMenu =
                    new KMenu(R.id.menu_feedback_lyric_error_beat, "歌词错拍", null);
            KMenu feedbacOtherMenu =
                    new KMenu(R.id.menu_feedback_lyric_error_other, "其他", null);

            List<KMenu> feedbackMenus = new ArrayList<>();
            feedbackMenus.add(feedbackLyricInOrderMenu);
            feedbackMenus.add(feedbackLyricLowrMenu);
            feedbackMenus.add(feedbackLyricErrorMenu);
            feedbackMenus.add(feedbackLyricErrorBeatMenu);
            feedbackMenus.add(feedbacOtherMenu);

            KMenu feedbackMenu = new KMenu(R.id.menu_feedback, "反馈问题", feedbackMenus);
            List<KMenu> kMenus = new ArrayList<>();
            // The score toggle is offered only for songs with pitch data; the feedback items are
            // always offered.
            if (mSong.hasPitch) {
                kMenus.add(closeScoreMenu);
            }
            kMenus.add(feedbackMenu);

            DialogUtil.showBottomMenuDialog(getActivity(), kMenus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int id = v.getId();
                    // Hiding the score fades the two-line lyric out, moves it to the centre after
                    // 500 ms and fades it back in. Showing reverses this and returns the score
                    // bar.
                    if (id == R.id.menu_close_score) {
                        if (mScoreView.isVisible()) {
                            mScoreView.hide();

                            twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1, 0));
                            two_line_lyricview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTwoLineLyricScrollViewCenter();


                                    twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0, 1));
                                }
                            }, 500);

                            showTitle();
                        } else {

                            mScoreView.show();

                            two_line_lyricview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTwoLineLyricVideoTop();
                                    twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0, 1));
                                }
                            }, 500);

                            showScoreRecorder();
                        }
                    } else if (id == R.id.menu_feedback_lyric_not_in_order) {
                        sendFeedBackToServer(id);
                    } else if (id == R.id.menu_feedback_lyric_low) {
                        sendFeedBackToServer(id);
                    } else if (id == R.id.menu_feedback_lyric_error) {
                        sendFeedBackToServer(id);
                    } else if (id == R.id.menu_feedback_lyric_error_beat) {
                        sendFeedBackToServer(id);
                    } else if (id == R.id.menu_feedback_lyric_error_other) {
                        sendFeedBackToServer(id);
                    }
                }
            });
        } else if (id == R.id.ll_btn_camera_switch) {
            switchCamera();
        }else if (id == R.id.download_button) {
            // Unselected means ready. It needs audio permission, then builds the recording view
            // and sets is_hechang from the hechang button.
            if (!v.isSelected()) {
                if (!CameraUtil.openAudioAccess(getActivity())) {
                    ToastUtil.toast(getActivity(), "无法获取录音权限");
                    return;
                }

                initRecordingView(container);

                //判断是否【合唱】模式
                if(record_btn_hechang.isSelected()){
                    mSong.is_hechang = true;
                }else{
                    mSong.is_hechang = false;
                }


                if(mSong.is_invite || mSong.is_hechang){
                    container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                }

                UmengManager.get().onEvent("SING_START");
            }else{
                // A selected button only retries, and only after a failed download.
                if(isDownloadFail){
                    getRecordSong();
                }
            }
        }else if(id ==R.id.buttom_btn_filter){//滤镜

                setButtomBtn(v,0);


        }else if(id ==R.id.buttom_btn_nenfu){//嫩肤

            setButtomBtn(v,newfuNum);


        }else if(id ==R.id.buttom_btn_dayan){//大眼

            setButtomBtn(v,dayanNum);


        }else if(id ==R.id.buttom_btn_shoulian){//瘦脸
            // Shoulian shows gaoji in place of the last level button; the other tabs restore it in
            // setButtomBtn.
            setButtomBtn(v,shoulianNum);
            newfu5.setVisibility(View.GONE);
            gaoji.setVisibility(View.VISIBLE);


        }else if(id ==R.id.newfu0){

            setNumBtn(0);


        }else if(id ==R.id.newfu1){

            setNumBtn(1);


        }else if(id ==R.id.newfu2){

            setNumBtn(2);



        }else if(id ==R.id.newfu3){

            setNumBtn(3);



        }else if(id ==R.id.newfu4){

            setNumBtn(4);



        }else if(id ==R.id.newfu5){

            setNumBtn(5);



        }else if(id ==R.id.gaoji){//高级，此处不做处理

        }
        else if (id == R.id.record_btn_jiege) {
            if (mLyricView instanceof LyricView && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            showInterceptSongView();

            isfristRerecording = false;

        } else if (id == R.id.record_btn_echo) {//点击耳机开关按钮

            // Echo can only be toggled with a headset on a supported device. The choice is saved
            // and applied to the studio, and add-video keeps the studio's echo off.
            if (OpenSLConfig.getInstance().isSupport() && isHeadPhone) {//如果支持回声

                if (OpenSLConfig.getInstance().isSamsung() && !OpenSLConfig.getInstance().isSamsungLowLatency() && !OpenSLConfig.getInstance().hasSetSamsungLowLatency()) {
                    Toaster.showLongAtCenter(getActivity(), R.string.samsung_low_lacenty);
                }
                songStudioHeadPhone = !songStudioHeadPhone;
                changeHeadStatus(songStudioHeadPhone, true, mLastSongStudioEchoSet);
                mLastSongStudioEchoSet = songStudioHeadPhone;
                PreferencesUtils.savePrefBoolean(getActivity(), "record_echo_v2", mLastSongStudioEchoSet);
                if (isAddVideo) {
                    songStudioHeadPhone = false;
                }
                if (mSongStudio != null)
                    mSongStudio.setHeadSetPlug(songStudioHeadPhone);
            } else {


                showHeadsetTip(getString(R.string.echo_tips_no_head), 2000);
            }


        } else if (id == R.id.iv_intercept_close) {
            closeInterceptSongView();
            resumeRecord();
        } else if (id == R.id.tv_sing_holonomy) {
            // Clears the slice and restores the full length. isClickRecord marks the coming stop
            // as user-triggered, so it does not finish the recording.
            isLoop = false;
            startLine = -1;
            endLine = -1;
            startTime = 0;
            endTime = 0;
            totalTime = duration;
            isClickRecord = true;
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
            } else {
                ((LyricView) mLyricView).resetLyci(startLine, endLine);
            }
            setJieGe();
        } else if (id == R.id.tv_sing_loop) {
            // Lines come from marker positions. For example, top Y 60 / 120 = 0 and bottom (180 /
            // 120) - 1 = 0 select the first sentence. Loop mode leaves isClickRecord unset, so
            // each natural stop starts again.
            isLoop = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = (int) (rl_bottom.getY() / textItemHeight) - 1;
            setJieGe();
        } else if (id == R.id.tv_sing_intercept) {
            isLoop = false;
            isClickRecord = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = (int) (rl_bottom.getY() / textItemHeight) - 1;
            setJieGe();
        } else if (id == R.id.tv_skipheader) {
            // Seeks to one second before the first lyric and hides the bar.
            seekTo(mHeaderTime);
            jumpHeader(false);
            dismissJumpHeader();
        } else if (id == R.id.tv_skipfooter) {
            // Jumps to 300 ms before the end; for example, a total of 240 000 seeks to 239.7 s.
            mSongStudio.pause();
            double time = ajustTime(totalTime - 300L);
            try {

                mSongStudio.seekToTime(time, 0);
                mSongStudio.resume();
                needSkipToEnd = false;
                dismissJumpFooter();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        } else if (id == R.id.iv_skipheader) {
            dismissJumpHeader();
        } else if (id == R.id.iv_skipfooter) {
            dismissJumpFooter();
        }else if(id==R.id.rl_hechang_cover){

            rl_hechang_cover.setVisibility(View.INVISIBLE);
            record_txt_audio.setVisibility(View.VISIBLE);

        }

        if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoInvite){
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.VISIBLE);
        }else{
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
        }
    }


    // Restarts with the new range. The score view is shown for a whole song and hidden for a
    // slice, the intercept view closes, and skipPause delays the skip-header bar for 1 s.
    private void setJieGe() {
        jumpHeader(false);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (isSlice()) {
                    if (mSong.hasPitch) {
                        mScoreView.hide();
                        showTitle();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricScrollViewCenter();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                }else {
                    if (mSong.hasPitch) {
                        mScoreView.show();
                        showScoreRecorder();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricVideoTop();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                }
            }
        });

        closeInterceptSongView();
        skipPause = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipPause = false;
            }
        }, 1000L);
        startRecord(0);
    }

    private void setGoneAdcancedSetting() {
        container.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
        container.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
    }

    // Opens the change-face panel and hides the recording bar, or closes the panel; the filter
    // strip is always hidden.
    private void showOrDismissChangeFaceView() {
        record_horizontal_scrollview.setVisibility(View.GONE);
        if (change_face_parent.getVisibility() == View.GONE) {
            change_face_parent.setVisibility(View.VISIBLE);
            record_ing_bottom.setVisibility(View.INVISIBLE);
        } else {
            change_face_parent.setVisibility(View.GONE);
        }
    }


    private void initViewChangeFace() {
        ll_change_face_buttons = (LinearLayout) container.findViewById(R.id.ll_change_face_buttons);
        mHorizontalScrollView = (HorizontalScrollView) container.findViewById(R.id.hsc_change_face_buttons);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        change_face_pager = (NoPreloadViewPager) container.findViewById(R.id.change_face_pager);
    }

    private void initDataChangeFace() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
    }

    // Builds the tab strip. The saved selection becomes a leading tab unless the first tab already
    // has that title, which shifts starfacepos by one. Each tab gets an icon, with tab 1 selected,
    // and the star tab gets the cached choices. A worker thread then checks each zip on disk.
    private void disposeDataChangeFace(final ChangeFaceList.Content.Result result) {
        if (getActivity() == null || getActivity().isFinishing() || result == null) {
            return;
        }
        int size = result.faces.size();

        zipsSelectList = (ChangeFaceCacheSelect) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_zip_list");
        if (null == zipsSelectList) {
            zipsSelectList = new ChangeFaceCacheSelect();
        }

        for (int i = 0; i < zipsSelectList.mList_select_zips.size(); i++) {
            zipsSelectList.mList_select_zips.get(i).isSelect = false;
        }

        if (size != 0 && !"常用".equals(result.faces.get(0).title)) {
            ChangeFaceList.Content.Result.Face f = new ChangeFaceList.Content.Result.Face();
            f.title = "常用";
            f.icon = "http://mediacdn.mengliaoba.com/Uploads/starimg/recent.png";
            f.icon_c = "http://mediacdn.mengliaoba.com/Uploads/starimg/recent_c.png";
            f.zips = zipsSelectList.mList_select_zips;

            result.faces.add(0, f);
            result.starfacepos = result.starfacepos + 1;
            size++;


        }

        ll_change_face_buttons.removeAllViews();
        for (int i = 0; i < size; i++) {

            final int finali = i;
            ImageView imageView = new ImageView(getActivity());
            if (i == 1) {
                Glide.with(getActivity()).load(result.faces.get(i).icon_c).into(imageView);
                change_face_pager.setCurrentItem(1);
            } else {
                Glide.with(getActivity()).load(result.faces.get(i).icon).into(imageView);
            }

            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.addView(imageView);

            ll_change_face_buttons.addView(relativeLayout);

            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(getActivity(), 49);
            // Each tab takes a fifth of the screen width and is 49 dp high, with a centred 30 dp
            // icon.
            layoutParams.width = DisplayUtils.getDisplayWidth(getActivity()) / 5;

            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageLayoutParams.height = DisplayUtils.dip2px(getActivity(), 30);
            imageLayoutParams.width = DisplayUtils.dip2px(getActivity(), 30);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change_face_pager.setCurrentItem(finali);
                }
            });


        }
        if (result.withstarface == 1) {
            if (mChangefaceCacheSelect != null && mChangefaceCacheSelect.mList_select_zips.size() > 0) {
                for (int i = 0; i < mChangefaceCacheSelect.mList_select_zips.size(); i++) {
                    mChangefaceCacheSelect.mList_select_zips.get(i).isSelect = false;
                }
                if (result.faces.size() > result.starfacepos) {
                    result.faces.get(result.starfacepos).zips.addAll(0, mChangefaceCacheSelect.mList_select_zips);
                }
            }

        }


        // The change-face button shows the zip chosen in the activity, else the recommended face,
        // else the default icon.
        if (((RecordFragmentActivity) getActivity()).zip != null) {
            //列表中选择的
            Glide.with(getActivity()).load(((RecordFragmentActivity) getActivity()).zip.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));
        } else if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
            //字段后台推荐的
            Glide.with(getActivity()).load(mChangeFaceSong.recommend_face.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));

        } else {
            ((ImageView) container.findViewById(R.id.record_btn_changeface)).setImageResource(R.drawable.luzhi_change_face_icon);
        }


        //开始执行费时的操作
        ULog.d("testChangeFaceDisponse", "  开始处理数据");
        // Checking MD5 on every zip reads files, so it runs on a plain thread. When done, the
        // thread hands control back to mHandler with UPDATE_CHANGE_FACE_UI.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each tab gets a leading type-1 placeholder zip, and the star tab also gets a
                // type-2 one (plus the recommended face). A zip is marked 2 when its file exists
                // with a matching MD5, and 0 otherwise.
                for (int i = 0; i < result.faces.size(); i++) {

                    if (result.withstarface == 1 && i == result.starfacepos) {
                        if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
                            result.faces.get(i).zips.add(0, mChangeFaceSong.recommend_face);
                        }
                        ChangeFaceList.Content.Result.Face.Zip zip = new ChangeFaceList.Content.Result.Face.Zip();
                        zip.type = 1;

                        ChangeFaceList.Content.Result.Face.Zip zip2 = new ChangeFaceList.Content.Result.Face.Zip();
                        zip2.type = 2;
                        result.faces.get(i).zips.add(0, zip);
                        result.faces.get(i).zips.add(0, zip2);
                    } else {
                        ChangeFaceList.Content.Result.Face.Zip zip = new ChangeFaceList.Content.Result.Face.Zip();
                        zip.type = 1;
                        result.faces.get(i).zips.add(0, zip);
                    }


                    for (int j = 0; j < result.faces.get(i).zips.size(); j++) {


                        String strFile = CommonUtil.getChangeFaceDir() + "star/" + result.faces.get(i).zips.get(j).id + ".zip";
                        if (fileIsExists(strFile) && result.faces.get(i).zips.get(j).md5.equals(FileUtils.getFileMD5(strFile))) {
                            result.faces.get(i).zips.get(j).status = 2;
                        } else {
                            result.faces.get(i).zips.get(j).status = 0;
                        }
                    }
                }

                ULog.d("testChangeFaceDisponse", "数据处理完成");
                if (null == getActivity() || (null != getActivity() && getActivity().isFinishing() || isFinish)) {
                    return;
                }
                mHandler.sendEmptyMessage(UPDATE_CHANGE_FACE_UI);
            }
        }).start();


    }


    // Maps the menu id to a URL key, sends the request on a new thread and shows the result on the
    // main thread. The subscription is kept so onDestroy can cancel it.
    public void sendFeedBackToServer(int id) {
        if (null != mSong && !TextUtils.isEmpty(mSong.uid)) {
            String str_api = null;
            if (id == R.id.menu_feedback_lyric_not_in_order) {
                str_api = UrlManager.get().getUrlByKey("feedback_banzou_bzunalign");
            } else if (id == R.id.menu_feedback_lyric_low) {
                str_api = UrlManager.get().getUrlByKey("feedback_banzou_lowquality");
            } else if (id == R.id.menu_feedback_lyric_error) {
                str_api = UrlManager.get().getUrlByKey("feedback_lyrc_error");
            } else if (id == R.id.menu_feedback_lyric_error_beat) {
                str_api = UrlManager.get().getUrlByKey("feedback_lyrc_unalign");
            } else if (id == R.id.menu_feedback_lyric_error_other) {
                str_api = UrlManager.get().getUrlByKey("feedback_banzou_other");
            }
            if (!TextUtils.isEmpty(str_api)) {
                Subscription subscription = NetClient.getApi()
                        .feedback(str_api, mSong.uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BaseResp>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }

                            @Override
                            public void onNext(BaseResp baseResp) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (baseResp.isSuccess(getActivity())) {
                                    ToastUtil.toast(getActivity(), "反馈成功");
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }

        }
    }


    @SuppressLint("NewApi")
    private void loadFragment(int buttonIndex) {
        switch (buttonIndex) {
            case 10:
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideFragments(transaction);
                (container.findViewById(R.id.switch_star_content)).setVisibility(View.VISIBLE);
                if (mStarAssortmentFragment == null) {
                    mStarAssortmentFragment = StarAssortmentFragment.newInstance(changeFaceList_star.content.result.faces);
                    transaction.add(R.id.switch_star_content, mStarAssortmentFragment);
                } else {
                    transaction.show(mStarAssortmentFragment);
                }
                mStarAssortmentFragment.setOnStarAssortmentListener(new StarAssortmentFragment.OnStarAssortmentListener() {
                    @Override
                    public void onFinish() {
                        hideFragments(transaction);
                    }

                    @Override
                    public void onSelectStar(ChangeFaceList.Content.Result.Face.Zip data) {
                    }
                });
                transaction.commit();
                break;
        }
    }

    // 隐藏明星脸分类fragment
    @SuppressLint("NewApi")
    public void hideFragments(FragmentTransaction transaction) {
        if (mStarAssortmentFragment != null) {
            (container.findViewById(R.id.switch_star_content)).setVisibility(View.GONE);
            transaction.hide(mStarAssortmentFragment);
        }
    }

    public boolean isVisibleStarContent() {
        return (container.findViewById(R.id.switch_star_content)).getVisibility() == View.VISIBLE;
    }

    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // Only a newly selected tab clears the others and applies its stored level.
    private void setButtomBtn(View view, int num) {
        setGoneAdcancedSetting();
        gaoji.setVisibility(View.GONE);
        newfu5.setVisibility(View.VISIBLE);
        if (!view.isSelected()) {
            buttom_btn_filter.setSelected(false);
            buttom_btn_nenfu.setSelected(false);
            buttom_btn_dayan.setSelected(false);
            buttom_btn_shoulian.setSelected(false);
            gaoji.setSelected(false);
            view.setSelected(true);
            setNumBtn(num);
        }
    }

    // The filter tab shows the filter strip. The other tabs show the level list with child num
    // highlighted, and nenfu also applies that beauty level.
    private void setNumBtn(int num) {
        if (buttom_btn_filter.isSelected()) {
            ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("滤镜");
            container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
            container.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
            container.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);
            if (buttom_btn_nenfu.isSelected()) {
                ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("嫩肤");
                newfuNum = num;
                changeBeautiful(num);
            }

            LinearLayout newfu_layout = (LinearLayout) container.findViewById(R.id.newfu_layout);
            for (int i = 0; i < newfu_layout.getChildCount(); i++) {
                if (i == num) {
                    newfu_layout.getChildAt(i).setSelected(true);
                } else {
                    newfu_layout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    // Saves lastfilter's index, or -1 when there is none, which initVideo then ignores.
    private void saveRecordFilter() {
        if (filterList != null) {
            PreferencesUtils.savePrefInt(getActivity(), "filter_id", filterList.indexOf(lastfilter));
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {

        ULog.d("RecordMusicFragment", "stopRecord");
        isLoop = false;

        if (getActivity() != null) {
            if (mScoreView != null) {
                mScoreView.surfaceGone();
            }
            dialog = new ProgressLoadingDialog(getActivity(), "准备回放...");
            dialog.show();
        }

        if (mSongStudio != null) {
            if (mRecordSongStatus.isVideo()) {
                mSongStudio.stopLocal(false);
            } else {
                mSongStudio.stop();
            }
        }
    }

    /**
     * 保存录音
     */
    private void saveRecord() {
        ULog.d("RecordMusicFragment", "saveRecord");
        // The save goes through the same handleMessage path as RECORD_FINISH.
        handleMessage(RECORD_FINISH);
    }

    // Pauses without seeking while the dialog is open. Confirming marks the stop as user-triggered
    // and restarts, with a 3 s countdown for video and at once for audio; cancelling resumes.
    private void showReRecordDialog() {
        String msg;
        if (isAddVideo) {
            msg = getString(R.string.rerecord_alert_info_addvideo);
        } else {
            msg = getString(R.string.rerecord_alert_info);
        }
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(msg).setPositiveButton("重录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                trySendSingTimeLog();
                dismissJumpFooter();
                isClickRecord = true;
                if (mRecordSongStatus.isVideo()) {
                    startRecord(3);
                } else {
                    skipPause = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skipPause = false;
                        }
                    }, 1000L);


                    startRecord(0);
                }
            }


        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                resumeRecord();
            }
        }).create().show();
        pauseRecord(false);
    }


    // Starts a run. T = 0 starts now and any other value counts down T seconds. A video start
    // waits until the pipeline exists. Each call reapplies the studio settings, the slice and the
    // score restart, and offers skipping the intro only for a whole-song audio run.
    private void startRecord(int T) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mRecordSongStatus.isVideo() && !hasInitVideo) {
                return;
            }
            //合唱邀请界面直接进入计时，不需要跳转
            if (mRecordSongStatus.isInvite() || mRecordSongStatus.isHechang()) {
                isShowJieGe = false;
            }
            initSongStudio();
            ULog.out("startRecord:" + mSong.audioFileURL);
            tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);
            ULog.d("RecordMusicFragment", "startRecord: " + T + "; isLowLatency: " + isLowLatency);
            if (T == 0) {
                setSlice(startLine, endLine);
                // A re-record keeps its saved cut times as the slice even when no lines were
                // chosen.
                if(isReRecord&&startTime>0L&&endTime>0L){
                    mSongStudio.setSlice(true,(startTime- KShareApplication.OFFSET_TIME)/1000f,endTime/1000f);
                }
                ULog.out("startRecord:" + startLine + "-" + endLine);
                callreRecord();
                if(mScoreView.getData()!=null){
                    ULog.out("initPitchData重录");
                    mScoreView.reStart();
                }
            } else {
                timerBeginRecord(false, T);
            }

            if (!mRecordSongStatus.isVideo()&&!mSongStudio.isSlice()) {
                ULog.d("RecordMusicFragment","");
                jumpHeader(true);
            } else {
                jumpHeader(false);
            }
        }
    }

	// Pauses without seeking while asking. Exit finishes the activity and cancel resumes.
	private void giveUprecord() {
		new AlertDialog.Builder(getActivity()).setCancelable(false)
				.setTitle(getString(R.string.exit))
				.setMessage(getString(R.string.record_exit_alert_info))
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出逻辑;
						if (RecordMusicFragment.this != null && RecordMusicFragment.this.getActivity() != null) {
							RecordMusicFragment.this.getActivity().finish();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resumeRecord();
			}
		}).create().show();
		pauseRecord(false);
	}

	private void getLyricNet(String lyricURL) {
		if ("".equals(lyricURL) || lyricURL == null) {
			ULog.d("RecordMusicFragment", "歌词url为空");
		}
	}

	// Hides the lyric view behind a text panel and wires the buttons that open and close that
	// panel.
	private void initNetLyric(String lyricNetContent) {
		if (mLyricNetView != null && mLyricNetTextView != null && mShowNetLyricButton != null) {
			mShowNetLyric = true;
			((View) mLyricView).setVisibility(View.INVISIBLE);
			mShowNetLyricButton.setVisibility(View.GONE);
			mLyricNetTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLyricNetView.setVisibility(View.GONE);
					mShowNetLyricButton.setVisibility(View.GONE);
				}
			});
			mShowNetLyricButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLyricNetView.setVisibility(View.VISIBLE);
					mShowNetLyricButton.setVisibility(View.GONE);
				}
			});
			mLyricNetTextView.setText(lyricNetContent);
		}
	}


	// Places the two-line lyric 65 dp from the top and leaves it transparent for a later fade-in.
	private void showTwoLineLyricScrollViewCenter() {
		two_line_lyricview.setAlpha(0.0f);
		two_line_lyricview.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		params.setMargins(0, DisplayUtils.dip2px(getActivity(), 65), 0, 0);
	}


	// Places it 165 dp from the top, below the score area, and leaves it transparent.
	private void showTwoLineLyricVideoTop() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		params.setMargins(0, DisplayUtils.dip2px(getActivity(), 165), 0, 0);
		two_line_lyricview.setAlpha(0.0f);
	}


	/**
	 * 显示分数控件，动画效果
	 */
	private void showScoreRecorder() {
		head_title.setVisibility(View.VISIBLE);

		rl_pb.setVisibility(View.VISIBLE);
		titleAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1.0f, 0.0f));
		scoreRecorderAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
		moveS(GLScoreView.ScoreListener.Achievement.S.mIndex);
	}


	// 分数右移
	private void moveS(int achiIndex) {
		int left = 0;
		int rl_pb_width = rl_pb.getWidth();
		switch (achiIndex) {
			case 5:
				left = (int) (rl_pb_width * 0.75f);
				tv_s.setText(GLScoreView.ScoreListener.Achievement.S.name());
				break;
			case 6:
				left = (int) (rl_pb_width * 0.8333333f);
				tv_s.setText(GLScoreView.ScoreListener.Achievement.SS.name());
				break;
			case 7:
				left = (int) (rl_pb_width * 0.9166667f) - DisplayUtils.dip2px(getActivity(), 5);
				tv_s.setText(GLScoreView.ScoreListener.Achievement.SSS.name());
				break;
		}
		// 修正左边位置
		left -= DisplayUtils.dip2px(getActivity(), 30);

		if (ll_s.getTranslationX() == 0) {
			ll_s.setTranslationX(left);
		} else {
			scoreRecorderSAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", ll_s.getTranslationX(), left));
		}
		ll_s.setVisibility(View.VISIBLE);
	}

	private void showTitle() {
		head_title.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		titleAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
		scoreRecorderAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1.0f, 0.0f));
	}


	// Add-video only reveals the lyric after 1 s. A whole song with pitch downloads the pitch
	// file. Otherwise the lyric is shown and the score view hidden.
	private void initPitchData() {
		// 添加背景视频
		if (isAddVideo) {
			two_line_lyricview.postDelayed(new Runnable() {
				public void run() {
					showTwoLineLyricScrollViewCenter();
					twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
				}
			}, 1000);
		} else if (mSong != null && mSong.hasPitch && !isSlice()) {
			downloadPitchPath();
			ULog.out("是否有音调文件:" + mSong.hasPitch + "--------" + mSong.pitchPath);
		} else {
			twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", two_line_lyricview.getAlpha(), 1f));
			mScoreView.hide();
		}

	}


	// The pitch text is parsed on a new thread, relative to the first sentence's start, and
	// attached to the score view on the UI thread together with the current lyric.
	private void downloadPitchPath() {
		PitchDownloadManager.get().loadPitchFromUrl(getActivity(),mSong.pitchPath, new PitchDownloadManager.OnLoadListener() {
			@Override
			public void onLoadSuccess(File pathFile) {
				if (getActivity() != null && !getActivity().isFinishing()){
					String pitchContent;
					final byte[] data = FileUtils.getFileBytes(pathFile.getAbsolutePath());
					if (null != data) {
						pitchContent = ACDec.decodeLyric(data);
						final String finalPitchContent = pitchContent;
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null || getActivity().isFinishing()){
									return;
								}
								try {
									final GLScoreView.MusicScoreCriteria pitchs = GLScoreView.parse(finalPitchContent,
											LyricManager.getInstance().getCurrentLyric().getSentences().get(0).getTimeStart());
									mSong.pitchContent = finalPitchContent;
									initScoreDetail(new Runnable() {
										@Override
										public void run() {
											if (getActivity() == null || getActivity().isFinishing()){
												return;
											}
											mScoreView.attachData(pitchs, LyricManager.getInstance().getCurrentLyric(),
													mSong.is_invite,mSong.sentenceScore);
											showScoreRecorder();
											mScoreView.show();
											initPitchUi();
										}
									});
								} catch (Exception e) {
									LogUtil.exception(e);
								}
							}
						}).start();
					}
				}
			}
			@Override
			public void onLoadFail(String msg) {
				if (getActivity() == null || getActivity().isFinishing()){
					return;
				}
				ToastUtil.toastD(getActivity(), "Pitch 下载失败 : "+msg);
			}
		});
	}

	/**
	 * 初始化分数UI
	 */
	private void initPitchUi() {
		showTwoLineLyricVideoTop();
		two_line_lyricview.postDelayed(new Runnable() {
			public void run() {
				twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
			}
		}, 1000);

	}

	// Shows the text in whichever lyric view type is in use and redraws it.
	private void setError(String error) {
		if (mLyricView != null) {
			ULog.d("RecordMusicFragment", error);
			if (mLyricView instanceof KalaOKLyricView) {
				((KalaOKLyricView) mLyricView).setError(error);
			} else {
				((LyricView) mLyricView).setError(error);
			}
			((View) mLyricView).postInvalidate();
		}
	}

	// Makes this lyric view the only render, pushes the current lyric to it and positions it at
	// startTime.
	private void bindLyricRender() {
		if (mLyricView != null) {
			LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
			LyricController.getInstance().clearRender();
			LyricController.getInstance().addRender(mLyricView);
			((View) mLyricView).postInvalidate();
			LyricController.getInstance().updateByTime(startTime,!isLowLatency);
		}
	}

	// Pauses without seeking while asking. Done stops recording and cancel resumes.
	private void showFinishPopupWindow() {
		new AlertDialog.Builder(getActivity()).setCancelable(false)
				.setTitle(getString(R.string.wanchang))
				.setMessage(getString(R.string.alert_record_end))
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 直接保存点击后的逻辑
						stopRecord();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				resumeRecord();
			}
		}).create().show();
		pauseRecord(false);
	}

	// Always pauses the score view. Only while recording does it switch the button to the start
	// look and pause the lyric, the studio and the background video.
	private void pauseRecord(boolean canSeek) {
		if (mScoreView != null) {
			mScoreView.pause();
		}
		isCanSeek = canSeek;
		ULog.d("RecordMusicFragment", "pauseRecord");
		if (mSongStudio != null && mSongStudio.status == SongStudio.SongStudioStatus_Recording) {
			View stopButton = container.findViewById(R.id.record_btn_stop);
			if (!stopButton.isSelected()) {
				stopButton.setSelected(true);
				TextView tv = (TextView) stopButton;
				Drawable recordBtnStart = getResources().getDrawable(R.drawable.record_btn_start);
				recordBtnStart.setBounds(0, 0, recordBtnStart.getMinimumWidth(), recordBtnStart.getMinimumHeight());
				tv.setCompoundDrawables(null, recordBtnStart, null, null);
				tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.record_btn_drawable_padding));
				tv.setText("开始");
				((TextView) container.findViewById(R.id.record_status)).setText("暂停中");
				((ImageView) container.findViewById(R.id.record_status_icon))
						.setImageResource(R.drawable.icon_record_status_stop);
			}
			pauseLyric();
			mSongStudio.pause();
			if (mVideoInput != null) {
				mVideoInput.pause();
			}
		}
	}

	// Switches the button and status back to the recording look, only if they show paused.
	private void resumeRecordUI() {
		View stopButton = container.findViewById(R.id.record_btn_stop);
		if (stopButton.isSelected()) {
			stopButton.setSelected(false);
			TextView tv = (TextView) stopButton;
			Drawable recordBtnStart = getResources().getDrawable(R.drawable.record_btn_stop);
			recordBtnStart.setBounds(0, 0, recordBtnStart.getMinimumWidth(), recordBtnStart.getMinimumHeight());
			tv.setCompoundDrawables(null, recordBtnStart, null, null);
			tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.record_btn_drawable_padding));
			tv.setText("暂停");
			((TextView) container.findViewById(R.id.record_status)).setText("录制中");
			((ImageView) container.findViewById(R.id.record_status_icon))
					.setImageResource(R.drawable.ic_recording_shape);
		}
	}

	// On low-latency audio it seeks to the current position first; in a slice it adds startTime -
	// OFFSET, for example 3000 + 24 000 = 27.0 s. Otherwise it resumes directly.
	private void resumeSongStudio() {
		if (mSongStudio != null) {
			if (isLowLatency() && !mRecordSongStatus.isVideo()) {
				int playtime = (int) mSongStudio.getCurrentPlaybackTime();
				if (startLine != -1) {
					playtime = (int) (playtime + (startTime - KShareApplication.OFFSET_TIME));
				}
				double time = ajustTime(playtime);
				try {
					mSongStudio.seekToTime(time, 0L);
					mSongStudio.resume();
				} catch (Exception e) {
					LogUtil.exception(e);
				}
			} else {
				mSongStudio.resume();
			}
			playLyric();
			ULog.d("RecordMusicFragment", "input update: resumeSongStudio");
		}
	}

	// Allows seeking again and resumes the score view. A paused video resumes through a 5-second
	// countdown; anything else resumes at once.
	private void resumeRecord(boolean uiOnly) {
		isCanSeek = true;
		if (mScoreView != null) {
			mScoreView.play();
		}
		
		// With uiOnly true, only the button and status text are switched back, and the studio is not
		// resumed.
		if (uiOnly) {
			resumeRecordUI();
		} else {
			// 带视频且已暂停时倒数恢复
			ULog.d("RecordMusicFragment", "resumeRecord: " +mVideoInput);
			if (mRecordSongStatus.isVideo() && mSongStudio != null && mSongStudio.status == SongStudio.SongStudioStatus_Paused) {
				timerBeginRecord(true,5);
			} else {
				resumeSongStudio();
				resumeRecordUI();
			}
		}
	}
	private void resumeRecord() {
		ULog.d("RecordMusicFragment", "resumeRecord");
		resumeRecord(false);
	}

	// Registered once; the null check makes repeated onResume calls harmless.
	private void registerGiveUpReceive() {
		if (mGiveUpReceiver == null) {
			mGiveUpReceiver = new RecorderGiveUpReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("record_give_up_show");
			filter.addAction("record_give_up_cannel");
			getActivity().registerReceiver(mGiveUpReceiver, filter);
		}
	}

	private void unregisterGiveUpReceive() {
		if (mGiveUpReceiver != null) {
			getActivity().unregisterReceiver(mGiveUpReceiver);
			mGiveUpReceiver = null;
		}
	}

	private void initHeadSetReceive() {
		if (headsetPlugReceiver == null) {
			headsetPlugReceiver = new HeadsetPlugReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			getActivity().registerReceiver(headsetPlugReceiver, filter);
			ULog.d("RecordMusicFragment", "registerReceiver");
		}
	}

	private void unregisterReceiver() {
		if (headsetPlugReceiver != null) {
			getActivity().unregisterReceiver(headsetPlugReceiver);
			headsetPlugReceiver = null;
		}
	}

	public boolean isHeadPhone() {
		return isHeadPhone;
	}

	// Updates the echo icon through mHandler and picks a tip. Turning echo on by choice shows the
	// open tip. Turning it off without a headset shows the no-headset tip, on low-latency devices
	// and not on the first call. Otherwise the close tip appears only when echo was on before.
	private void changeHeadStatus(boolean status, boolean useset, boolean lastset) {
		int imageRes = R.drawable.echo_unselect;
		if (status) {
			imageRes = R.drawable.echo_select;
		}
		PreferencesUtils.loadPrefInt(getActivity(), "show_echo_tips", 0);
		mHandler.obtainMessage(CHANGE_HEAD_STATUS, imageRes, 0).sendToTarget();
		if (mSongStudio != null) {
			if (status) {
				if(useset){
					mHandler.obtainMessage(SHOW_HEAD_TIPS, TOASTTIP_LONG, 0, getString(R.string.open_echo)).sendToTarget();
				}
			} else {
				if (!isHeadPhone && !isFirstChangeHeadStatus) {
					if (isLowLatency) {
						mHandler.obtainMessage(SHOW_HEAD_TIPS, TOASTTIP_LONG, 0, getString(R.string.echo_tips_no_head)).sendToTarget();
					}
				} else {
					if(useset && lastset){
						mHandler.obtainMessage(SHOW_HEAD_TIPS, TOASTTIP_LONG, 0, getString(R.string.close_echo)).sendToTarget();
					}
				}

			}
			isFirstChangeHeadStatus = false;
		}
		if (tongingPopupWindow != null) {
			tongingPopupWindow.initEcho();
		}
	}

	// Shows the text and restarts the hide timer, so only the latest tip's duration counts.
	private void showHeadsetTip(String toast, long time) {
		if (headsetNoticeView != null) {
			headsetNoticeView.setText(toast);
			headsetNoticeView.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, time);
		}
	}

	private void showEchoTip(String toast, long time) {
		mHandler.obtainMessage(SHOW_ECHO_TIPS, (int) time, 0, toast).sendToTarget();
	}

	// A null exception is treated as the microphone being in use.
	private void recordingException(AudioNodeMic.RecordErrorException exception) {
		if (exception == null) {
			exception = AudioNodeMic.RecordErrorException.MIC_REUSEED;
		}
		switch (exception) {
			case MIC_NOT_ALLOW:
				mHandler.sendEmptyMessage(STATUS_ERROR_NOT_ALLOW);
				break;
			case MIC_REUSEED:
				mHandler.sendEmptyMessage(STATUS_ERROR_USED);
				break;
			case MIC_ERROR:
				mHandler.sendEmptyMessage(STATUS_ERROR_MIC_INIT);
				break;
		}
	}

	// Toggles the filter strip. Opening it closes the audio panel and hides the recording bar.
	public void showOrDismissFilter() {
		initFilterView();
		if (change_face_parent.getVisibility() == View.VISIBLE) {
			change_face_parent.setVisibility(View.GONE);
			record_ing_bottom.setVisibility(View.INVISIBLE);
		}
		if (record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
			record_horizontal_scrollview.setVisibility(View.GONE);
		} else {
			if (tongingPopupWindow != null) {
				tongingPopupWindow.dismissAudioProcess();
			}
			record_horizontal_scrollview.setVisibility(View.VISIBLE);
			record_ing_bottom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化 录音设置所需的变量
	 */
	private void initSongStatus(Song song) {
		ULog.d("luoleistart", "initSongStatus 001");
		initRecordStatus(song);
		ULog.out("initSongStatus:" + mSong);
		ULog.out("initSongStatus.is_invite:" + mSong.is_invite);
		ULog.out("initSongStatus.is_hechang:" + mSong.is_hechang);
		ULog.out("initSongStatus:" + mRecordSongStatus.name());
		ULog.d("luoleistart", "initSongStatus 002: recordSongStatus: "
				+ mRecordSongStatus);
		if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
			container.findViewById(R.id.record_video_hechang_line)
					.setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
		}
		ULog.d("luoleistart", "initSongStatus 003");

	}

	// A re-record derives the mode from the saved flags and media type. A new song takes its solo
	// media from the last choice ("v" means Video). Joined songs use the cut times, and invites in
	// add-video become AudioOne_VideoInvite. For example, a new solo song with "v" gives
	// AudioOne_VideoOne.
	private void initRecordStatus(Song song) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		ULog.out("initRecordStatus:" + isReRecord);
		ULog.out("initRecordStatus.is_hechang:" + song.is_hechang);
		ULog.out("initRecordStatus.is_invite:" + song.is_invite);
		ULog.out("initRecordStatus.song.getMediaType():" + song.getMediaType());
		if (isReRecord) {
			lyricContent = mSong.lyricContent;
			startTime = mSong.cut_start_time;
			endTime = mSong.cut_end_time;
			startLine = mSong.startLine;
			endLine = mSong.endLine;
			// 邀请、合唱或不显示接歌时 隐藏接歌按钮
			if (song.is_invite || song.is_hechang || !isShowJieGe) {
				container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
			}
			// 合唱情况
			if (song.is_hechang) {
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					// 音频 和音频合唱
					mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
					return;
				}
				if (song.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
					// 视频合唱少视频的 那么就变成了 视频合唱音频
					mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
					return;
				}
				// 视频和视频合唱
				mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
				return;
			} else if (song.is_invite) {
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					// 音频 邀请音频唱
					mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
					return;
				} else {
					// 音频 邀请视频唱
					mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
					return;
				}
			} else {
				// 独唱的情况
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
				} else {
					mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
				}
			}
		} else {

			String lastMediaType = getActivity().getSharedPreferences("temp",
					Context.MODE_PRIVATE).getString("lastMediaType", "");
			ULog.out("lastMediaType fetch:" + lastMediaType);
			if (!(mSong.is_invite || mSong.is_hechang)) {
				// 如果是独唱状态下 首次的状态取决于上一次的设置
				if (lastMediaType.equals("v")) {
					song.setMediaType(WeiBo.MediaType.Video);
				} else {
					song.setMediaType(WeiBo.MediaType.Audio);
				}
			}
			// 合唱的情况
			if (song.is_hechang) {
				container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
				startTime = song.cut_start_time;
				endTime = song.cut_end_time;

				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					// 音频 和音频合唱
					mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
					return;
				} else {
					// 视频和视频合唱
					mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
					return;
				}
			} else if (song.is_invite) {
				// 邀请的情况
				container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
				startTime = song.cut_start_time;
				endTime = song.cut_end_time;
				// 音频 邀请音频唱
				if (song.getMediaType() == WeiBo.MediaType.Audio) {
					if (isAddVideo) {// 音频 邀请视频唱
						mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
						return;
					}
					mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
					return;
				} else if (song.getMediaType() == WeiBo.MediaType.Video) {
					if (isAddVideo) {// 音频 邀请视频唱
						mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
						return;
					}
					// 视频邀请视频唱
					mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
					return;
				} else {
					// 视频 邀请音频唱
					mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
					return;
				}
			} else {
				// 首次进入 根据缓存 默认独唱的情况
				if (song.getMediaType() == WeiBo.MediaType.Video) {
					mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
				} else {
					if (isAddVideo) {
						mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
					} else {
						mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
					}
				}

			}
		}
		ULog.d("RecordMusicFragment",
				"mRecordSongStatus =" + mRecordSongStatus.toString());
	}

	private void updateBtn() {
		mHandler.obtainMessage(UPDATE_DOWNBTN).sendToTarget();
	}

	// Created once per fragment with the song's ids; later calls keep it.
	private void initEigenFile(Song song) {
		if (mEigenFile == null) {
			mEigenFile = new Song();
			mEigenFile.uid = song.uid;
			mEigenFile.userId = song.userId;
			mEigenFile.fcid = song.fcid;
		}
	}
	/*** 确定特征文件的地址 */
	private void downloadEigenFile(Song song) {
		initEigenFile(song);
		if (!TextUtils.isEmpty(mSong.eigenFileUrl)) {
			mEigenFile.eigenFileUrl = mSong.eigenFileUrl;
		} else if (!TextUtils.isEmpty(mSong.uploadEigenFile)) {
			mEigenFile.eigenFileUrl = mSong.uploadEigenFile;
		} else {
			mSong.eigenFileUrl = mEigenFile.eigenFileUrl;
			ULog.d("SongStudio2", "downloadEigenFile: "
					+ mEigenFile.eigenFileUrl);
		}
	}

	// The factory and animations are set once. Each call restarts the tip rotation.
	public void initTextSwitcher() {
		if (mSwitcher == null) {
			mSwitcher = (TextSwitcher) container.findViewById(R.id.tip_text);
			mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					TextView tv = new TextView(getActivity());
					tv.setTextAppearance(getActivity(),
							R.style.record_tip_text_style);
					tv.setGravity(Gravity.CENTER);
					return tv;
				} // 这个TextView主要是用来显示作为动画对象的，设置一些显示控件属性等
			});

			mSwitcher.setInAnimation(getActivity(), R.anim.slide_in_bottom); // 设置从底部滑入的进入动画
			mSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_top); // 设置从顶部滑出的离开动画
		}
		// Any pending UPDATE_TIP_TEXT is removed first, so only one rotation chain runs at a time.
		mHandler.removeMessages(UPDATE_TIP_TEXT);
		mHandler.sendEmptyMessage(UPDATE_TIP_TEXT);
	}

	// Shows the next tip and schedules the following one in 3 s, but only while tip_layout is
	// visible, so hiding it ends the rotation.
	private void updateSwitcherText() {
		mSwitcher.setText(data[tipIndex % data.length]); // 切换到下一条提示
		tipIndex++;
		Message message = mHandler.obtainMessage(1);
		message.what = tipIndex;
		// 如果这个提示正在显示，就刷新下一个
		if (container.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessageDelayed(UPDATE_TIP_TEXT, 3000);
		}
	}
	/** 隐藏【拦截片段】的界面 */
	public void closeInterceptSongView() {
		container.findViewById(R.id.ll_intercept_song).setVisibility(
				View.GONE);
		mList_Song.clear();
		ll_main.removeAllViews();
	}
	/** 显示【拦截片段】的界面 */
	private void showInterceptSongView() {

		if (mSong != null && !mSong.isLocal) {
			List<LyricHelper.LyricSentence> allRealSentences = mLyricView
					.getAllRealSentences();
			if (allRealSentences == null) {
				ToastUtils.show(getActivity(), "歌词还没有下载完");
				return;
			}

			pauseRecord(true);

			container.findViewById(R.id.ll_intercept_song).setVisibility(
					View.VISIBLE);
			container.findViewById(R.id.ll_intercept_song).setOnClickListener(
					null);// 屏蔽view中的点击事件

			initInterceptSongView();
			initInterceptSongData(allRealSentences);
		} else {
			ToastUtils.show(getActivity(), "本地歌曲不支持此功能");
		}
	}
	/** 拦截片段的界面初始化 */
	private void initInterceptSongView() {
		sc = (ScrollView) container.findViewById(R.id.sc);
		ll_main = (LinearLayout) container.findViewById(R.id.ll_mian);
		rl_top = (RelativeLayout) container.findViewById(R.id.rl_top);
		tv_top = (TextView) container.findViewById(R.id.tv_top);
		rl_bottom = (RelativeLayout) container.findViewById(R.id.rl_bottom);
		tv_bottom = (TextView) container.findViewById(R.id.tv_bottom);
		
		container.findViewById(R.id.tv_sing_holonomy).setOnClickListener(this);
		container.findViewById(R.id.tv_sing_intercept).setOnClickListener(this);
		container.findViewById(R.id.tv_sing_loop).setOnClickListener(this);
		container.findViewById(R.id.iv_intercept_close).setOnClickListener(this);
		
	}
	/** 填充拦截片段的歌词，并把上下标记移动到对应的歌词行 */
	private void initInterceptSongData(List<LyricHelper.LyricSentence> allRealSentences) {
		ll_main.removeAllViews();
		mList_Song.clear();
		mList_Song.add("      ");	//第一行添加
		View item1 = View.inflate(getActivity(), R.layout.item_intercept_text, null);
		TextView view1 = (TextView) item1.findViewById(R.id.tv);
		view1.setText("      ");
		ll_main.addView(item1);
		
		for (int i = 0; i < allRealSentences.size(); i++) {
			mList_Song.add(allRealSentences.get(i).getContent());	//添加到歌词list
			View item = View.inflate(getActivity(), R.layout.item_intercept_text, null);
			TextView tv = (TextView) item.findViewById(R.id.tv);
			tv.setText(allRealSentences.get(i).getContent());	//没有时间轴的歌词
			ll_main.addView(item);
		}
		
		mList_Song.add("      ");	//尾行添加
		View item2 = View.inflate(getActivity(), R.layout.item_intercept_text, null);
		TextView view2 = (TextView) item2.findViewById(R.id.tv);
		view2.setText("      ");
		ll_main.addView(item2);
		
		rl_top.setY(textItemHeight - imageItemHeight / 2);
		rl_bottom.setY(textItemHeight * 2 - imageItemHeight / 2);
		if(endLine + 1 > 0){
			final int topY = (startLine + 1) * textItemHeight - imageItemHeight / 2;
			int bottomY = (endLine + 1 + 1) * textItemHeight - imageItemHeight / 2;
			rl_top.setY(topY);
			rl_bottom.setY(bottomY);
			
			for(int i = (startLine + 1); i < endLine + 1 + 1;i++){
				LinearLayout ll = (LinearLayout) ll_main.getChildAt(i);
				TextView tv_ = (TextView) ll.getChildAt(0);
				tv_.setTextColor(Color.parseColor("#fe466e"));
			}
			if(isfristRerecording && isReRecord){
				new Handler().postDelayed(new Runnable() {  
				    public void run() {  
				    	 sc.smoothScrollBy(0, topY);
				    }  
				}, 100);   //毫秒
			}
		}else{
			LinearLayout ll = (LinearLayout) ll_main.getChildAt(1);
			TextView tv_ = (TextView) ll.getChildAt(0);
			tv_.setTextColor(Color.parseColor("#fe466e"));
		}
		
		// Top marker drag. The ScrollView stops intercepting until the finger lifts. Downward
		// moves the top marker alone, or both markers once they are one row apart. Near a screen
		// edge the auto-scroll handler takes over. Lifting snaps both markers to rows.
		tv_top.setOnTouchListener(new View.OnTouchListener() {
			float lastY = 0;
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					sc.requestDisallowInterceptTouchEvent(false);
				}else{
					sc.requestDisallowInterceptTouchEvent(true);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lastY = event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP:
					isUp = false;
					isDown = false;
					mHandler_Intercept.removeCallbacks(null);
					lastY = event.getRawY();
					setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
					break;
					
				case MotionEvent.ACTION_MOVE:
					float topY = rl_top.getY() + (event.getRawY() - lastY);
					if(event.getRawY() - lastY >= 0){	//手指移动距离大于0，即为下移动
						isUp = false;
						
						if(rl_bottom.getY() - rl_top.getY() > minHeight + rl_bottom.getHeight()){	//两个高亮之间，直接移动一个高亮
							if(event.getRawY() >= DisplayUtils.getDisplayHeight(getActivity()) - minHeight - DisplayUtils.dip2px(getActivity(), 60)){	//手指触底自动滑动	
								isDown = true;
								mHandler_Intercept.removeCallbacksAndMessages(null);
								// TOP_ScrollView_DOWN is for the top marker alone and
								// TOP_ScrollView_DOWN_2 is for both markers, so the handler can
								// tell the two auto-scroll cases apart.
								mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN, 20);
							}else{
								isDown = false;
								rl_top.setY(topY);
								setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
							}
						
						}else{	//两边被挡住，移动bottom
							if(event.getRawY() > DisplayUtils.getDisplayHeight(getActivity()) - minHeight - rl_bottom.getHeight() - DisplayUtils.dip2px(getActivity(), 60)){	//手指触底自动滑动	
								isDown = true;
								mHandler_Intercept.removeCallbacksAndMessages(null);
								mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN_2, 20);
							}else{
								isDown = false;
								if(minHeight + topY <= ll_main.getMeasuredHeight()){	//高亮转动的范围
									rl_top.setY(topY);
									rl_bottom.setY(minHeight + topY);
									setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
								}
							}
						}
					}else{	//向上移动
						isDown = false;
						if(rl_top.getY() > 0 && lastY < minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)){	//手指屏幕上方时，长按滑动
							isUp = true;
							mHandler_Intercept.removeCallbacksAndMessages(null);
							mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_UP, 20);
						}else if(rl_top.getY() > 0 && topY >= 0){	//高亮转动的范围
							isUp = false;
							rl_top.setY(topY);
							setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
						}
					}
					lastY = event.getRawY();
					break;
				}
				return true;
			}
		});
		//bottom
		tv_bottom.setOnTouchListener(new View.OnTouchListener() {
			float lastY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					sc.requestDisallowInterceptTouchEvent(false);
				}else{
					sc.requestDisallowInterceptTouchEvent(true);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lastY = event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP:
					isUp = false;
					isDown = false;
					mHandler_Intercept.removeCallbacks(null);
					lastY = event.getRawY();
					setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
					break;
					
				case MotionEvent.ACTION_MOVE:
					float bottomY = rl_bottom.getY() + (event.getRawY() - lastY);
					if(event.getRawY() - lastY >= 0){	//手指移动距离大于0，即为下移动
						isUp = false;
						if(lastY > DisplayUtils.getDisplayHeight(getActivity()) - minHeight * 2 - DisplayUtils.dip2px(getActivity(), 44)){	//手指屏幕下方时，长按滑动	
							isDown = true;
							mHandler_Intercept.removeCallbacksAndMessages(null);
							mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_DOWN, 20);
						}else{
							isDown = false;
							rl_bottom.setY(bottomY);
							setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
						}
					}else{	//向上移动
						isDown = false;
						if(rl_bottom.getY() - rl_top.getY() > minHeight){	//两个高亮之间
							if(lastY <= minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)){	//手指屏幕上方时，长按滑动
								isUp = true;
								mHandler_Intercept.removeCallbacksAndMessages(null);
								mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP, 20);
							}else{
								isUp = false;
								rl_bottom.setY(bottomY);
								setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
							}
						}else{	//两个高亮被挡住
							if(lastY <= minHeight * 2 + 100 + DisplayUtils.dip2px(getActivity(), 60)){	//手指屏幕上方时，长按滑动
								isUp = true;
								mHandler_Intercept.removeCallbacksAndMessages(null);
								mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP_2, 20);
							}else if(bottomY - minHeight >= 0){	//高亮转动的范围
								rl_bottom.setY(bottomY);
								rl_top.setY(bottomY - minHeight);
								setItemTextColor((int)rl_top.getY(), (int) rl_bottom.getY());
							}
						}
					}
					lastY = event.getRawY();
					break;
				
				}
				return true;
			}
		});
	}

    // isVideo is true for AudioOne_VideoInvite, AudioOne_VideoOne and VideoInvite_VideoHe.
    // isHechang is true for the three *He modes, and isInvite for the two *Invite modes.
    // VideoInvite_AudioHe is neither video nor invite.
    enum RecordSongStatus {
        /**
         * 单录
         */
        AudioOne_AudioOne,
        /**
         * 音频发起邀请
         */
        AudioOne_AudioInvite,
        /**
         * 单录视频
         */
        AudioOne_VideoOne,
        /**
         * 视频发起邀请
         */
        AudioOne_VideoInvite,
        /**
         * 接受音频邀请
         */
        AudioInvite_AudioHe,
        /**
         * 接受视频邀请
         */
        VideoInvite_VideoHe,
        /**
         * 视频邀请音频合唱
         */
        VideoInvite_AudioHe;

        public boolean isVideo() {
            boolean result = false;
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_VideoOne:
                case VideoInvite_VideoHe:
                    result = true;
                    break;
            }
            return result;
        }

        public boolean isHechang() {
            boolean result = false;
            switch (this) {
                case VideoInvite_VideoHe:
                case VideoInvite_AudioHe:
                case AudioInvite_AudioHe:
                    result = true;
                    break;
            }
            return result;
        }

        public boolean isInvite() {
            boolean result = false;
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_AudioInvite:
                    result = true;
                    break;
            }
            return result;
        }
    }

    /**
     * 将上下两个选择框对齐到文本行，并限制在可选范围内
     */
    private void setLoactionY(int loactionY1, int loactionY2) {
        int centerY1 = loactionY1 + imageItemHeight / 2;
        int centerY2 = loactionY2 + imageItemHeight / 2;
        int remainder1 = centerY1 % (textItemHeight);
        int remainder2 = centerY2 % (textItemHeight);
        if (remainder1 >= textItemHeight / 2) {
            loactionY1 = loactionY1 + (textItemHeight - remainder1);
        } else {
            loactionY1 = loactionY1 - remainder1;
        }

        if (remainder2 >= textItemHeight / 2) {
            loactionY2 = loactionY2 + (textItemHeight - remainder2);
        } else {
            loactionY2 = loactionY2 - remainder2;
        }
        if (loactionY1 < textItemHeight - imageItemHeight / 2) {
            loactionY1 = textItemHeight - imageItemHeight / 2;
        }
        if (loactionY2 > ll_main.getMeasuredHeight() - (textItemHeight * 2 - imageItemHeight / 2)) {
            loactionY2 = ll_main.getMeasuredHeight() - (textItemHeight * 2 - imageItemHeight / 2);
        }
        if (loactionY1 > ll_main.getMeasuredHeight() - (textItemHeight - imageItemHeight / 2) - textItemHeight * 2) {
            loactionY1 = ll_main.getMeasuredHeight() - (textItemHeight - imageItemHeight / 2) - textItemHeight * 2;
        }
        if (loactionY2 < (textItemHeight * 2 - imageItemHeight / 2)) {
            loactionY2 = (textItemHeight * 2 - imageItemHeight / 2);
        }

        rl_top.setY(loactionY1);
        rl_bottom.setY(loactionY2);
        setItemTextColor(loactionY1, loactionY2);
    }

    /**
     * 设置歌词文本颜色
     */
    private void setItemTextColor(int loactionY1, int loactionY2) {

        loactionY1 = loactionY1 + imageItemHeight / 2;
        loactionY2 = loactionY2 + imageItemHeight / 2;
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            if (i != 0) {
                LinearLayout layout = (LinearLayout) ll_main.getChildAt(i);
                TextView textView = (TextView) layout.getChildAt(0);
                if (loactionY1 <= layout.getY() && layout.getY() < loactionY2) {
                    textView.setTextColor(Color.parseColor("#fe466e"));
                } else {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

    /**
     * 监听耳机插拔广播
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isHaveMic = intent.getIntExtra("microphone", 0) == 1;
            if (intent.hasExtra("state")) {
                // state: 0 表示耳机拔出，1 表示耳机插入
                if(intent.getIntExtra("state", 0) == 0 ){
                    isHeadPhone = false;
                }else if(intent.getIntExtra("state", 0) == 1) {
                    isHeadPhone = true;
                }

                isFirstCheckHeadPhone = false;
                songStudioHaveMic = isHaveMic;
                if(mSongStudio != null){
                    mSongStudio.setHaveMic(songStudioHaveMic);
                }

                if (OpenSLConfig.getInstance().isSupportEcho()) {
                    songStudioHeadPhone = isHeadPhone;
                    //上次耳返开关
                    if(isHeadPhone){
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }
                    changeHeadStatus(songStudioHeadPhone, isHeadPhone, mLastSongStudioEchoSet);

                    if(isAddVideo){
                        //如果是视频就设置成为不开启
                        songStudioHeadPhone = false;
                    }
                    if(mSongStudio != null){
                        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
                    }
                }
                lastHeadPhone = isHeadPhone;
            }
        }
    }

    // Locked filters of the four named types show an unlock toast. Tapping the selected item does
    // nothing. Any other tap changes the filter and saves it.
    private class FilterViewOnClick implements View.OnClickListener {
        FilterUtil.FilterClass mFilter;

        public FilterViewOnClick(FilterUtil.FilterClass f) {
            mFilter = f;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() == null)
                return;
            if (((mFilter.mFilter instanceof FeiDaiFilter) || (mFilter.mFilter instanceof TianMeiFilter)) && mFilter.isLock) {
                //绑定手机号
                ToastUtils.show(getActivity(), "您需要绑定手机号来解锁此滤镜");
                return;
            }
            if (((mFilter.mFilter instanceof YueGuangFilter) || (mFilter.mFilter instanceof WeiMeiFilter)) && mFilter.isLock) {
                //分享到朋友圈
                ToastUtils.show(getActivity(), "您需要分享歌曲到朋友圈来解锁此滤镜");
                return;
            }


            if (v == selectedFilterView) {
                return;
            }

            changeFilter(mFilter, v);
            saveRecordFilter();

        }
    }


    private class AutoSplitTimeTask extends TimerTask {

        @Override
        public void run() {

        }
    }

    // Reports the whole seconds sung when there are more than 5; for example, 7350 ms sends 7. The
    // counter resets only after a send, and errors are ignored.
    private void trySendSingTimeLog() {
        try {
            int tt = (int) (singTimeCount / 1000);
            if(tt > 5) { // more than 5 seconds
                LogUtil.sendPlayLogToServer("sing", mSong.uid, tt, TextUtils.isEmpty(RecordFragmentActivity.sessionId)?"":RecordFragmentActivity.sessionId);
                singTimeCount = 0;
            }
        } catch (Exception ex) {

        }
    }


    // One queued split transition. mDelay counts from the first poll, isBegin is set once it
    // starts, and isCancel makes PollAndPlayAnimator move on to the next one.
    @TargetApi(11)
    private static class SplitValueAnimator {
        private int mDelay = 500;
        private long mBeginTime = 0L;
        private float mBegin = 0.0f;
        private float mEnd = 0.0f;

        private boolean isBegin = false;
        private boolean isCancel = false;

        private ValueAnimator mAnimator = null;

        private SplitValueAnimator() {
            mDelay = 500;
            isBegin = false;
            isCancel = false;
            mBeginTime = 0;
        }

        public boolean isRunning() {
            if (mAnimator != null) {
                return mAnimator.isRunning();
            }
            return false;
        }

        /**
         * Uses mBegin as updateBegin last set it, so the animation starts from the live split.
         */
        public void start() {
            if (mAnimator != null) {
                mAnimator.setFloatValues(mBegin, mEnd);
                mAnimator.start();
                isBegin = true;
            }
        }

        public void updateBegin(float begin) {
            if (mAnimator != null && begin != mBegin) {
                ULog.d("RecordMusicFragment", "updateBegin: " + mBegin + " -> " + begin);
                mBegin = begin;
            }
        }

        public void cancel() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            isCancel = true;
        }
    }
}
