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

/**
 * ValidFragment is suppressed, so lint no longer checks that the framework can recreate this
 * fragment. Recreation uses the public no-argument constructor, so state passed any other way is
 * lost on restore.
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener,
		LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private BeautifulFilter mBeautiful;
	private FaceShapeFilter mNomalFaceShapeFilter;

	@BindView(R.id.record_layout_1)
	public RelativeLayout record_layout_1;


	@BindView(R.id.head_title)
	public TextView head_title;

	private RelativeLayout rl_top, rl_bottom;
	private TextView tv_top, tv_bottom;
	private ScrollView sc;
	private HorizontalScrollView mHorizontalScrollView;
	private View newfu0, newfu1, newfu2, newfu3, newfu4, newfu5;
	private LinearLayout ll_main, scrollview_content_layout,
			ll_change_face_buttons;

	private View change_face_parent;
	private View buttom_btn_nenfu, buttom_btn_shoulian, buttom_btn_dayan,
			buttom_btn_filter;
	private SeekBar btn_seekbar_cheek, btn_seekbar_jew;
	private TextView tv_cheek_number, tv_jew_number;
	private View gaoji;
	private NoPreloadViewPager change_face_pager;
	private View record_horizontal_scrollview;

	@BindView(R.id.download_button)
	public TextView download_button;

	private CircleBitmapHelper otherDrawableHelper;
	private CircleBitmapHelper meDrawableHelper;

	private TextView downloadButton;
	// 下载进度条
	private ProgressBar record_download_progressbar;

	// Blank finals have no initializer, so every constructor must assign each of them exactly
	// once, or the class will not compile.
	private final int STATUS_UPDATE_LYRC;
	private final int RECORD_FINISH;
	private final int BEGIN_RECORD;

	private final int STATUS_ERROR_NOT_ALLOW;
	private final int STATUS_ERROR_USED;
	private final int STATUS_ERROR_MIC_INIT;
	private final int STATUS_ERROR_VIDEO_NOT_ALLOW;
	private RecordSongStatus mRecordSongStatus;
	private TextView mTimerText;
	private int i;
	private YUVOutput mYUVOutput;
	private ScreenEndpoint screen;
	private LocalVideoInput mVideoInput;
	private ArrayList<FilterUtil.FilterClass> filterList;
	private FilterUtil.FilterClass lastfilter;
	private View selectedFilterView;
	private CropFilter cFilter;
	private FlipFilter flipFilter;
	private SplitFilter mSplitFilter;
	private EffectCameraInput input;
	// These sizes come from method calls, so they are not compile-time constants. They are read
	// once, when the class is initialized, and later changes in VideoUtils are not picked up.
	// Input and output use the same calls, so they start equal.
	public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
	public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
	public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
	public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

	private boolean init_is_invite;
	private boolean init_is_hechang;

	// These views are bound by literal resource IDs rather than R constants, so they only match
	// while the generated IDs keep these values. If the IDs are regenerated, a literal can bind a
	// different view or none at all.
	@BindView(2131755256)
	public RelativeLayout rl_pb;

	@BindView(2131755257)
	public ProgressBar pb;

	@BindView(2131755258)
	public View ll_s;

	@BindView(2131755259)
	public TextView tv_s;

	protected boolean isVisible;
	protected CompositeSubscription mSubscriptions;

	protected String lyricContent;
	protected int pro;
	int progress;
	long duration;
	protected boolean isFinished;

	public long startTime;


	private boolean isLoop;
	private boolean show;

	@BindView(R.id.record_video)
	public FastImageProcessingView record_video;

	private MediaPlayer mediaPlayer;

	private ViewGroup container;

	private ImageView countDownView;

	@BindView(2131755301)
	public View record_ing_bottom;

	@BindView(2131755246)
	public RelativeLayout record_bg_face;

	@BindView(2131755255)
	public ImageView record_report_btn;

	@BindView(2131755278)
	public View record_start_video_type;

	@BindView(2131755297)
	public View record_txt_audio;

	@BindView(2131755351)
	public View rl_hechang_cover;

	@BindView(2131755350)
	public ImageView iv_test;

	@BindView(2131755349)
	public TextView tv_achievement;

	@BindView(2131755217)
	public TextView tv_score;

	public boolean isAddVideo;

	public Song mReRecordSong;
	private long startRecordTime;
	private long singTimeCount;
	private float scale;
	public boolean isReRecord;
	private Song mSong;
	private String songUrl;
	public SongStudio mSongStudio;

	private boolean mShowNetLyric;
	private boolean switchPress;

	public long endTime; // 录制结束时间

	@BindView(R.id.scoreview)
	public GLScoreView mScoreView;

	private LyricRender mLyricView;

	private AudioEigen mAudioEigen;

	private boolean hasInitSong;

	private CheckSong mCheckSong;

	private int mCheckRet;



	private long totalTime;

	private boolean needSkipToEnd; // 是否有跳转时间
	private int skipToEndTime; // 跳转到那个时间
	private boolean isHeadPhone;

	String nativeSampleRate;
	String nativeSampleBufSize;

	private int UPDATA_DELAY;

	private FastImageProcessingPipeline mPipeline;

	private float SPLIT_GAP;
	private static final int SPLIT_DURATION = 700;

	private float mCurrentSplit;
	private float mEndSplit;
	private int mSplitStatus;
	private long mNewStatusBegin;

	// A Timer runs its tasks on its own thread, so view updates from a task must be posted to the
	// main thread. Once cancelled, a Timer cannot schedule again and must be replaced.
	private Timer mTimer;// 计时器
	private TimerTask mTimerTask;

	private boolean isCycle;
	private boolean isMidStop;

	long mHeaderTime;

	long recordmillseconds;

	private HandlerThread mBackHanderThread;
	private Handler mBackHander;
	// A ConcurrentLinkedQueue lets threads add and poll without locks. It rejects null elements,
	// and size() walks the whole queue.
	private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;
	GLScoreView.AnimatorHelper titleAnimHelper, skipHeaderAnimHelper, skipfooterAnimHelper,
			scoreRecorderSAnimHelper, scoreRecorderAnimHelper, twoLineLyricAnimHelper;
	GLScoreView.AnimatorHelper achievementTextAnimHelper, ehcoAnimHelper,
			llVideoSettingAnimHelper;
	private SplitValueAnimator mCurrentAnimator;
	private int mLastAnimatorStatus;

	private int mLastBeautiful;

	TextSwitcher mSwitcher;

	private FragmentManager fragmentManager;

	private boolean hasInitVideo;

	private long changeTime;

	private boolean isChanging;

	private static final long DELAY_TIME = 50l;

	private static final int CHANGE_FACE_CUE_GONE = 1001;

	private static final int DEFAULT_DELAY = 500;

	private boolean countDowning;

	// 歌词
	public int startLine;
	public int endLine;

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
	private boolean songStudioHeadPhone;
	private boolean mLastSongStudioEchoSet;
	private boolean songStudioHaveMic;

	private int pitchCrypt;
	private boolean isHaveMic;
	private boolean lastHeadPhone;
	private boolean isFirstCheckHeadPhone;

	// The values are distinct but not in declaration order: TOP_ScrollView_UP is 5 and
	// TOP_ScrollView_DOWN_2 is 6. Code must compare exact values, not ranges.
	private static final int BOTTOM_ScrollView_DOWN = 1;
	private static final int BOTTOM_ScrollView_UP = 2;
	private static final int BOTTOM_ScrollView_UP_2 = 3;
	private static final int TOP_ScrollView_DOWN = 4;
	private static final int TOP_ScrollView_DOWN_2 = 6;
	private static final int TOP_ScrollView_UP = 5;

	private static final int END_EQ = 100;

	// These public int constants are compile-time constants, so other classes copy their values
	// when compiled. Changing a value needs those callers recompiled too.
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

	private static final String SPLITTER = "@-SPLITTER-@";
	private static final long ANI_DELAY_TIME = 100;
	private int showNum;

	boolean isLowLatency;
	public boolean isFinish;

	boolean dissmissAniming;
	boolean jumpFooterShowing;

	private Runnable mUpdateTimeTask;
	private int mEmbracerDelayCount;
	private int mInitiatorDealyCount;
	private Runnable mUpdateAnimatorTask;
	private boolean canRealTime;
	private Handler mHandler;


	private HeadsetPlugReceiver headsetPlugReceiver;
	boolean isSeeking;
	int seekCount;

	private boolean isfristRerecording;
	private boolean isOriginal;
	private ProgressLoadingDialog dialog;
	private DialogManager.DialogInfo dialogInfo;

	private int offset;
	private int scrollViewWidth;
	public boolean isSearchBreak;
	private int newfuNum, dayanNum, shoulianNum, cheekNum, jawNum;

	private boolean skipPause;
	private int error_num;

	private int pitchRequestCount;
	boolean hasLyric;
	boolean isCanSeek;

	private View mLyricNetView;
	private TextView mLyricNetTextView;

	private boolean needShowSkipHeadTimeLeft;

	@BindView(2131755289)
	public View tv_skipheader;

	@BindView(2131755292)
	public View tv_skipfooter;

	@BindView(2131755288)
	public TextView tv_timeleft;

	@BindView(2131755290)
	public View iv_skipheader;

	@BindView(2131755293)
	public View iv_skipfooter;

	private TextView mShowNetLyricButton;

	@BindView(2131755264)
	public View ll_video_setting;

	@BindView(2131755287)
	public View ll_skipheader;

	@BindView(2131755291)
	public View ll_skipfooter;

	private TextView headsetNoticeView;
	private TextView echosetNoticeView;
	private RecorderGiveUpReceiver mGiveUpReceiver;
	private TongingPopupWindow tongingPopupWindow;
	TextView originalText;

	// Both actions are ignored unless isVisible is set, so broadcasts arriving while hidden have
	// no effect and are not queued.
	private class RecorderGiveUpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (isVisible) {
				if ("record_give_up_cannel".equals(action)) {
					ULog.d(TAG, "give_up_cannel");
					// A cancel broadcast does not resume while ll_intercept_song is showing. This
					// needs container to be non-null and to hold that view.
					if (container.findViewById(R.id.ll_intercept_song).getVisibility() == View.VISIBLE) {
						return;
					}
					resumeRecord();
				}
				// This check is separate from the cancel branch, not an else, so an intent is
				// tested against both actions.
				if ("record_give_up_show".equals(action)) {
					pauseRecord(true);
				}

			}
		}
	}

	boolean hasShowEcho;
	boolean hasShowNoEcho;

	boolean isFirstChangeHeadStatus;

	Runnable mRunnable;

	@BindView(2131755294)
	public KalaOKLyricView two_line_lyricview;

	private int TOASTTIP_LONG;
	private int ECHOTIP_LONG;
	private int ECHOTIP_SHORT;

	boolean isDownloadFail;
	private Song mEigenFile;
	String[] data;

	public boolean isShowJieGe;
	// 启动倒计时
	CountDownTimer mCountDownTimer;

	protected boolean isClickRecord;

	private static final String TAG = "RecordMusicFragment";
	private List<String> mList_Song;

	private int minHeight;
	private int textItemHeight;
	private int imageItemHeight;

	private boolean isDown;
	private boolean isUp;
	Handler mHandler_Intercept;

}
