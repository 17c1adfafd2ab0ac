/*
 * Shows a finished recording for review, then saves it and sends the user on to sharing, the song
 * list or adding video. The constructor supplies the original song and the mixed take.
 * onCreateView then builds the views, creates the SongStudio2 preview and starts a 50 ms handler
 * loop that keeps the seekbar, time labels, lyrics and play button in step with playback. Save,
 * upload and add-video clicks all lead to renameRecordFile, which shows a progress dialog and
 * starts mSongStudio.save(). A finished save runs SaveTask once on a background thread to finalize
 * the files. Its onPostExecute calls goShare, which uses saveCompletedRun, isAddVideo and
 * shareTypeName to pick the next screen.
 */
package com.gallavia.ksing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.rtmpclient.Mp4Merge;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.IntentUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo.MediaType;
import com.gallavia.ksing.dialog.RoundProgressDialog;
import com.gallavia.ksing.dialog.ScoreDialog;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.player.PlayerEngineListener;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DialogManager;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.LineScoreView;
import com.gallavia.ksing.view.OneLineLyricView;
import com.gallavia.ksing.view.RoundProgressBar;
import com.gallavia.ksing.view.TongingControl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.songstudio.AudioConvert;
import com.garretra.songstudio.AudioEigen;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.BaseSongStudio.OnFinishListener;
import com.garretra.songstudio.BaseSongStudio.SongStudioStatus;
import com.garretra.songstudio.SongStudio2;
import com.garretra.songstudio.StreamDescription;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 录音后录音页展示
 */
@SuppressLint("ValidFragment")
public class RecordMakeFragment extends Fragment implements OnClickListener,OnSeekBarChangeListener {
	private static final String TAG = "RecordMakeActivity";
	/**
	 * Passed to showRetry by the save (BTN_SAVE) and the upload and add-video (BTN_UPLOAD) click
	 * handlers.
	 */
	private static final int BTN_UPLOAD = 0;
	private static final int BTN_SAVE = 1;

	/**
	 * ButterKnife fills these views in onCreateView through ButterKnife.bind before initView runs;
	 * initView also looks up record_btn_upload again as mUploadBtn.
	 */
	@BindView(R.id.record_btn_upload)
	public ImageView record_btn_upload;
	@BindView(R.id.tv_report)
	public TextView tv_report;
	@BindView(R.id.tv_score)
	public TextView tv_score;
	@BindView(R.id.record_player_layout)
	public RelativeLayout record_player_layout;
	@BindView(R.id.iv_cover)
	public ImageView iv_cover;
	@BindView(R.id.musicControllerContainer)
	public RelativeLayout musicControllerContainer;
	@BindView(R.id.tv_addvideo)
	public TextView tv_addvideo;
	@BindView(R.id.lsv)
	public LineScoreView lsv;

	private OneLineLyricView mLyricView;

	/**
	 * onTrackProgress puts the total recording length in mTimerTextEscaped and the current
	 * playback position in mTimerTextLeft.
	 */
	private TextView mTimerTextEscaped = null;
	private TextView mTimerTextLeft = null;

	private TextView mRecordSongName = null;// 歌曲名称
	/**
	 * Set by the add-video paths; goShare reads it to push the video recording screen, and
	 * reRecord reads it to pick its warning text.
	 */
	public boolean isAddVideo = false;

	private ImageView mPlayBtn;
	private View mSaveBtn = null;
	private View mUploadBtn = null;
	private View mRerecordBtn = null;

	private SeekBar mSeekbar = null;
	/**
	 * Period in milliseconds of the mUpdateTimeTask polling loop.
	 */
	private static final long DELAY_TIME = 50; // 设置延时时间
	/**
	 * mixedSong is the recorded take that is previewed, saved, renamed and passed on; mSong is the
	 * source song, used for the title, singer, cover and the free-singing name check.
	 */
	private Song mixedSong = null;
	private Song mSong = null;
	private StreamDescription mDescription;
	private Handler mHandler;

	/**
	 * Set by the constructor; initDataFromIntent only logs it and passes 0 to setInitDelayTime.
	 */
	private long mDelayTime;
	/**
	 * Read only in initDataFromIntent, so setPitch must be called before the view is created to
	 * reach the studio.
	 */
	private int mPitch;

	/**
	 * Empty constructor the framework uses when it re-creates the fragment; it leaves both songs
	 * and the stream description unset.
	 */
	public RecordMakeFragment() {  }

	/**
	 * Constructor that carries the recording state; it is the reason for the ValidFragment lint
	 * suppression on the class.
	 */
	public RecordMakeFragment(Song song, Song mixsong, StreamDescription des, long delaytime) {
		super();
		this.mSong = song;
		this.mixedSong = mixsong;
		mDescription = des;
		this.mDelayTime = delaytime;
	}


	public void setPitch(int pitch) {
		mPitch = pitch;
	}

	/**
	 * Time of the first poll seen in Saving status. It starts the 10 second window in which a
	 * progress of 0 is treated as done, and setSaveFail sets it back to 0.
	 */
	private long startSaveTime = 0;
	/**
	 * Polls every DELAY_TIME ms by re-posting itself on mHandler. The loop stops when onDestroy
	 * nulls mHandler or when setSaveSuccess is reached. During a save it drives the round progress
	 * bar; otherwise it moves the seekbar to the current byte position.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// While the user drags the seekbar, only reschedule, so the poll does not overwrite
			// the dragged position.
			if(mIsSeeking){
				if (mHandler != null) {
					mHandler.postDelayed(this, DELAY_TIME);
				}
				return;
			}
			if (mPlayerEngineListener != null) {
				if (mSongStudio != null) {
					long postion;
					if(mSongStudio.status==SongStudioStatus.Saving)
					{
						if(startSaveTime==0)startSaveTime=System.currentTimeMillis();
						postion = mSongStudio.getRecordRosPointer();
						long length = mSongStudio.getRecordRosLength();
						// Guards the division below when the studio reports no length yet.
						if(length==0)length=1000;
						// Multiplies before dividing so integer division keeps precision; for
						// example, pointer 4500 of length 9000 gives 450000/9000 = 50 percent.
						// Both values are long, so the product does not overflow int first.
						int progress = (int)((postion*100)/length);
						mRoundProgressBar.setProgress(progress);
						//如果等待开头过渡进入后变成0的话
						if(progress>=100){
							// Returns without re-posting, which ends the loop; setSaveSuccess then
							// calls afterSave two seconds later.
							setSaveSuccess();
							return;
						}else if(progress==0){
							// A progress stuck at 0 for more than 10000 ms after the first Saving
							// poll is also treated as a finished save.
							if(System.currentTimeMillis()-startSaveTime>10000){
								setSaveSuccess();
								return;
							}
						}
					}
					else
					{
						postion = mSongStudio.getRecordRosPointer();
						mSongStudio.getRecordRosLength();
					}

					// The seekbar max is the record length in bytes (see setSeekbarMax), so the
					// byte pointer maps straight onto it.
					mSeekbar.setProgress((int) postion);
					mPlayerEngineListener.onTrackProgress((int) mSongStudio.getCurrentPlaybackTime());
				}
				if (mHandler != null) {
					mHandler.postDelayed(this, DELAY_TIME);
				}
			}
		}

	};

	private SongStudio2 mSongStudio;
	private ViewGroup container;
	private RoundProgressBar mRoundProgressBar;

	private ImageView save_statu;

	/**
	 * Held from onResume to onPause to keep the screen bright during review and saving.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * True between the start and the end of a seekbar touch; mUpdateTimeTask pauses its updates
	 * while it is set.
	 */
	boolean mIsSeeking=false;
	private OnSeekBarChangeListener mOnSeekBarChangeListener=new OnSeekBarChangeListener() {
		private long preTime=0;

		// On release, seeks to the chosen byte position. If preview is stopped it first starts
		// playback, so releasing the bar also resumes play. The score view's seek callback calls
		// this method directly after setting the progress.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ULog.d(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
			if(mSongStudio!=null){
				if(!mSongStudio.isPlaying()){
					int progress = seekBar.getProgress();
					ULog.out("seekTo(seekBar.getProgress()):" + progress);
					mSongStudio.previewPlay();
					mSongStudio.seekToPositionOnHandler(progress);
				}else {
					ULog.out("seekTo(seekBar.getProgress()):" + seekBar.getProgress());
					mSongStudio.seekToPositionOnHandler(seekBar.getProgress());
				}
			}
			mIsSeeking=false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			ULog.d(TAG, "onStartTrackingTouch: " + seekBar.getProgress());
			mIsSeeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags refresh the lyric and labels here, using the studio's current
			// playback time.
			if(fromUser){
				ULog.out("seekTo(onProgressChanged):" + progress);
				mPlayerEngineListener.onTrackProgress((int)mSongStudio.getCurrentPlaybackTime());
			}
		}
	};


	/**
	 * Drives the lyrics, time labels and play icon; mUpdateTimeTask, the seekbar listener and
	 * initDataFromIntent call it directly.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

		// Moves the lyric, updates both time labels and syncs the play icon with the studio state.
		@Override
		public void onTrackProgress(int millisecond) {
			ULog.d(TAG, "onTrackProgress: " + millisecond);
			// For a sliced take (cut_end_time > 0), playback starts LYRIC_SEEK_TIME before
			// cut_start_time. A time inside that lead-in pins the lyric to cut_start_time. A later
			// time maps to cut_start_time + millisecond - LYRIC_SEEK_TIME, so LYRIC_SEEK_TIME +
			// 2000 ms of playback shows the lyric at cut_start_time + 2000.
			if (mixedSong.cut_end_time > 0) {
				if (millisecond - KShareApplication.LYRIC_SEEK_TIME < 0) {
					LyricController.getInstance().updateByTime(mixedSong.cut_start_time);
				} else {
					LyricController.getInstance().updateByTime(
							mixedSong.cut_start_time + millisecond - KShareApplication.LYRIC_SEEK_TIME);
				}
			} else {
				LyricController.getInstance().updateByTime(millisecond);
			}
			mTimerTextLeft.setText(TextUtil.toTime(millisecond));
			
			// The total length is kept in bytes by the studio and converted to milliseconds for
			// the label.
			long totalTime = mSongStudio.getMillsByByte(mSongStudio.getRecordRosLength());
			mTimerTextEscaped.setText(TextUtil.toTime(totalTime));
			
			if(mSongStudio.isPlaying()){
				// The tag records which icon is shown (1 for playing, 0 for paused), so the image
				// is only replaced when the state changes; a null tag on the first call forces it.
				if (mPlayBtn.getTag() == null || Integer.parseInt(mPlayBtn.getTag().toString()) != 1) {
					mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
					mPlayBtn.setTag(1);
				}
			} else {
				if (mPlayBtn.getTag() == null || Integer.parseInt(mPlayBtn.getTag().toString()) != 0) {
					mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
					mPlayBtn.setTag(0);
				}
			}
		}

		@Override
		public void onTrackBuffering(int percent) {
			ULog.out("onTrackBuffering");
		}

		@Override
		public void onTrackStop() {
			ULog.out("onTrackStop");
		}

		@Override
		public boolean onTrackStart() {
			ULog.out("onTrackStart");
			return true;
		}

		@Override
		public void onTrackPause() {
			ULog.out("onTrackPause");
		}

		@Override
		public void onTrackStreamError() {
			Toaster.showLong(getActivity(), "流错误");
		}

		@Override
		public void onTrackPlay() {
			ULog.out("onTrackPlay");
		}

		@Override
		public void onVideoSizeChange(int width, int height) {
		}

		// Called once from initDataFromIntent after preview starts, so the seekbar max is set once
		// the record length is known.
		@Override
		public void onTrackChanged(KTopic weibo) {
			setSeekbarMax();
		}
	};

	/**
	 * When set (the add-video path for songs that are not free singing), goShare runs it ahead of
	 * any other route.
	 */
	private Runnable saveCompletedRun;

	/**
	 * File handed to the camera intent and passed back to CameraUtil.onActivityResult.
	 */
	private File cameraFile;

	/**
	 * Chosen cover image. onActivityResult shows it in iv_cover, and SaveTask attaches its path to
	 * the song as uploadCoverImg.
	 */
	private File scrolFile;
	/**
	 * Save progress dialog. It cannot be cancelled, and keylistener swallows the back key, so the
	 * user cannot dismiss it during a save.
	 */
	private RoundProgressDialog dialog;
	private TongingControl tongingPopupWindow;
	/**
	 * Consumes the first back press, with repeat count 0, so the save dialog stays up; every other
	 * key event is passed on.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Set once by afterSave. After that, save and upload clicks skip saving and go straight to
	 * goShare.
	 */
	private boolean isSaved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ULog.d(TAG, "onCreate");

	}

	/**
	 * Builds the screen in a fixed order. initView must come first because initDataFromIntent
	 * needs mLyricView, mRecordSongName and mSeekbar. initDataFromIntent creates mSongStudio,
	 * which initLineScoreView and TongingControl both use.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {

		// Inflated without a parent, so the layout's root params are not applied and the view is
		// returned unattached.
		container = (ViewGroup) inflater.inflate(R.layout.activity_post_production_audio, null);
		ButterKnife.bind(this, container);

		initView(container);
		initDataFromIntent();

		initLineScoreView();

		// Pauses the app-wide player so it does not play over the preview.
		KShareApplication.getInstance().getPlayerEngineInterface().pause();

		tongingPopupWindow = new TongingControl(this,mSongStudio,container);
		tongingPopupWindow.setDelayMode();
		

		return container;
	}

	/**
	 * Wires the per-line score view to seeking: a tapped time in milliseconds becomes a byte
	 * position on the seekbar, and the stop-tracking handler performs the seek. It also runs
	 * saveEigen before the scores are shown and passes the record length in milliseconds.
	 */
	private void initLineScoreView() {
		lsv.setSeekToCallBack(new LyricRender.SeekToCallback() {
			@Override
			public void seekTo(long position) {
				ULog.out("seekTo:"+ position);
				long pos = mSongStudio.getBytePosByMills((int) position);
				ULog.out("seekTo(getBytePosByMills):" + pos);
				mSeekbar.setProgress((int) pos);
				mOnSeekBarChangeListener.onStopTrackingTouch(mSeekbar);
			}
		});

		saveEigen();
		lsv.setSentenceScore(mixedSong.sentenceScore);
		lsv.init(this, mixedSong, (RelativeLayout) container, musicControllerContainer);
		lsv.setRecordTime((int) mSongStudio.getMillsByByte(mSongStudio.getRecordRosLength()));
	}

	public boolean isLineScoreShowing(){
		return lsv.isShowing();
	}

	public void showLineScore(){
		// The score detail view opens only on API 17 (JELLY_BEAN_MR1) and later.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
		lsv.showScoreDetailView();
	}

	public void hideLineScore(){
		lsv.hideScoreDetailView();
	}
	
	private void initDataFromIntent() {
		// Without both songs the host activity finishes and nothing else is set up.
		if (mSong == null || mixedSong == null) {
			getActivity().finish();
		} else {
			// For VideoHeMissVideo takes the preview uses a clone whose fileURL points at the
			// audio file, so mixedSong keeps its own fileURL. If cloning throws, the original
			// object is used unchanged.
			Song cloneSong = mixedSong;
			if (cloneSong.getMediaType() == MediaType.VideoHeMissVideo) {
				try {
					cloneSong = (Song) mixedSong.clone();
					cloneSong.fileURL = cloneSong.audioFileURL;
				} catch (Exception e) {

				}
			}
			ULog.out("cloneSong:"+cloneSong);
			mSongStudio = new SongStudio2(cloneSong, false, mDescription);

			ULog.d(TAG, "syncTime: " + mDelayTime);
			// The studio's initial delay is fixed at 0; mDelayTime is only logged.
			mSongStudio.setInitDelayTime(0L);
			ULog.d(TAG, "syncTime: " + mDelayTime);
			mSongStudio.setPitch(mPitch);

			mLyricView.mStartTime = mixedSong.cut_start_time;
			mLyricView.mEndTime = mixedSong.cut_end_time;

			// A non-negative startLine limits preview to the slice. The slice starts at
			// (cut_start_time - OFFSET_TIME) / 1000 seconds and ends at cut_end_time / 1000
			// seconds; for cut_start_time 30000 it starts at (30000 - OFFSET_TIME) / 1000 s. A
			// start delay of OFFSET_TIME - LYRIC_SEEK_TIME is also applied.
			if (mixedSong.startLine >= 0) {
				mSongStudio.setSlice(true, (float) (mLyricView.mStartTime - KShareApplication.OFFSET_TIME) / 1000,
						(float) mLyricView.mEndTime / 1000);
				mSongStudio.setStartDelay(KShareApplication.OFFSET_TIME - KShareApplication.LYRIC_SEEK_TIME);
			}
            
			mRecordSongName.setText(mSong.name);

			ULog.d(TAG, "mSong.fileURL = " + mSong.fileURL);
			// A failed preview is only logged; the rest of the screen is still set up.
			try {
				mSongStudio.preview();
			} catch (Exception e) {
				LogUtil.exception(e);
			}
			mPlayerEngineListener.onTrackChanged(null);

			// Created on the main thread. removeCallbacks before posting keeps a single polling
			// loop.
			mHandler = new Handler();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);

			// Registers the lyric controller with the manager; bindLyricRender then loads the
			// current lyric and positions it at the cut start.
			LyricManager.getInstance().addListener(LyricController.getInstance());
			bindLyricRender();

			mLyricView.resetLyci(mixedSong.cut_start_time, mixedSong.cut_end_time);

		}
	}

	/**
	 * 初始化视图
	 */
	private void initView(ViewGroup container) {
		ULog.out("RecordMakeFragment.Song:" + mixedSong.grade);
		ULog.out("RecordMakeFragment.Song:" + mixedSong);
		// Sliced takes lose their score, grade and per-sentence scores, so the save and score
		// views see none.
		if (mixedSong.isSlice()) {
			mixedSong.score = 0;
			mixedSong.grade = "";
			mixedSong.sentenceScore = "";
		}
		// The score button is hidden unless the song has pitch data and is not a slice; the
		// add-video label then loses its margins to take the freed space.
		if (!mixedSong.hasPitch || !mixedSong.isNotSlice()) {
			tv_score.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_addvideo.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			tv_addvideo.setLayoutParams(params);
		}

		if (mixedSong.getMediaType() == MediaType.VideoHeMissVideo) {
			// 合唱邀请音频，不支持加视频
			tv_addvideo.setVisibility(View.GONE);
			record_btn_upload.setImageResource(R.drawable.record_btn_make_add_video);
		}

		// Chorus takes cannot add video either.
		if (mixedSong.is_hechang) {
			tv_addvideo.setVisibility(View.GONE);
		}
		Glide.with(getActivity()).load(mSong.singer_pic).into(iv_cover);

		container.findViewById(R.id.head_back).setOnClickListener(this);
		container.findViewById(R.id.toning_linearlayout).setBackgroundColor(Color.TRANSPARENT);
		mRecordSongName = (TextView) container.findViewById(R.id.head_title);
		mRecordSongName.setVisibility(View.VISIBLE);
		mTimerTextEscaped = (TextView) container.findViewById(R.id.record_time_escaped_text);
		mTimerTextLeft = (TextView) container.findViewById(R.id.seekbar_text);

		mSaveBtn = container.findViewById(R.id.record_btn_save);
		mSaveBtn.setOnClickListener(this);

		mUploadBtn = container.findViewById(R.id.record_btn_upload);
		mUploadBtn.setOnClickListener(this);

		mRerecordBtn = container.findViewById(R.id.record_btn_rerecord);
		mRerecordBtn.setOnClickListener(this);

		mLyricView = (OneLineLyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric);

		mSeekbar = (SeekBar) container.findViewById(R.id.record_progressbar);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mPlayBtn = (ImageView) container.findViewById(R.id.playmusic_imgbtn_pauseorplay);
		mPlayBtn.setOnClickListener(this);
		tv_score.setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		tv_report.setOnClickListener(this);
		tv_addvideo.setOnClickListener(this);

		// The dialog is built here but shown only by renameRecordFile. mUpdateTimeTask,
		// setSaveSuccess and setSaveFail update its progress bar and status icon.
		dialog = new RoundProgressDialog(getActivity());
		dialog.setOnKeyListener(keylistener);
		dialog.setCancelable(false);
		// 设置百分比的进度条
		mRoundProgressBar = (RoundProgressBar) dialog.findViewById(R.id.roundProgressBar);
		save_statu = (ImageView) dialog.findViewById(R.id.save_statu);
	}

	/**
	 * Asks the user to sing again after a zero score. Confirming clicks the rerecord button, which
	 * goes through reRecord's own confirmation.
	 */
	private void showRetry(int code) {
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("分数太低了,重唱一次吧!")
				.setPositiveButton("重录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRerecordBtn.performClick();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

	}

	/**
	 * Swaps the progress bar for the success icon and calls afterSave two seconds later, giving
	 * time to see it. afterSave's isSaved guard absorbs a second call from the finish listener.
	 */
	private void setSaveSuccess() {
		ULog.d(TAG, "setSaveSuccess");
		dialog.setTitle("保存成功");
		mRoundProgressBar.setVisibility(View.GONE);
		save_statu.setVisibility(View.VISIBLE);
		save_statu.setImageResource(R.drawable.savesong_success);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				afterSave();
			}
		}, 2000);
	}

	/**
	 * Shows the failure icon and clears startSaveTime, so a later save gets a fresh 10 second
	 * window.
	 */
	private void setSaveFail() {
		startSaveTime=0;
		dialog.setTitle("保存失败");
		mRoundProgressBar.setVisibility(View.GONE);
		save_statu.setVisibility(View.VISIBLE);
		save_statu.setImageResource(R.drawable.savesong_fail);
	}

	/**
	 * Seekbar units are bytes of the recording. A length of 0 leaves the current max unchanged.
	 */
	private void setSeekbarMax() {
		if (mSongStudio.getRecordRosLength() > 0) {
			mSeekbar.setMax((int) mSongStudio.getRecordRosLength());
			mSeekbar.setProgress(0);
		}
	}

	/**
	 * Pushes the current lyric to the controller and positions it at the source song's cut start.
	 */
	private void bindLyricRender() {
		LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
		LyricController.getInstance().updateByTime(mSong.cut_start_time);
	}

	@Override
	public void onClick(View v) {

		int i = v.getId();
		if (i == R.id.record_btn_save) {

			// A retry prompt replaces saving only for solo takes (not invite, not chorus) that
			// have pitch data, are not sliced and scored exactly 0.
			if ((!mixedSong.is_invite && !mixedSong.is_hechang) && (mixedSong.hasPitch && mixedSong.isNotSlice()
					&& mixedSong.score == 0)) {
				showRetry(BTN_SAVE);
			} else {
				// A free-singing take (name and singer both the free-singing label) must be named
				// first. The name is limited to 40 characters, and an empty name falls back to the
				// default label.
				if ("清唱".equals(mSong.name) && "清唱".equals(mSong.singer)) {
					View layout = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
					InputFilter[] filters = {new InputFilter.LengthFilter(40)};
					final EditText et = (EditText) layout.findViewById(R.id.dialog_et);
					et.setText("清唱");
					et.setSelection(2);
					et.setFilters(filters);
					final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity()).setView(layout).setTitle("为你的清唱起个名字吧")
							.setPositiveButton("保存", null).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							}).create();
					// The positive button's listener is set in onShow because
					// AlertDialog.getButton returns the button only after the dialog is shown.
					nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialogInterface) {
							Button button = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							if (button != null) {
								button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										if (TextUtils.isEmpty(et.getText().toString())) {
											mixedSong.name = "清唱";
										} else {
											mixedSong.name = et.getText().toString();
										}
										// An empty shareTypeName makes goShare open the song list
										// instead of the send screen.
										shareTypeName = "";
										renameRecordFile();
										nicknameDialog.dismiss();
									}
								});
							}
						}
					});
					nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					nicknameDialog.show();
				} else {
					shareTypeName = "";
					renameRecordFile();
				}
				// The event is logged as soon as the save path is taken, even if the name dialog
				// is later cancelled.
				UmengManager.get().onEvent("SING_SAVE");
			}

		} else if (i == R.id.record_btn_upload) {
			// Only logged-in users continue; the same zero-score rule as saving applies.
			if (SessionUtil.isLogin(getActivity(), true)) {
				ULog.d("调试清唱耳返", " 上传  name:" + this.mSong.name + " singer:" + this.mSong.singer);

				if ((!mixedSong.is_invite && !mixedSong.is_hechang) && (mixedSong.hasPitch && mixedSong.isNotSlice()
						&& mixedSong.score == 0)) {
					showRetry(BTN_UPLOAD);
				} else {
					if ("清唱".equals(mSong.name) && "清唱".equals(mSong.singer)) {
						View layout = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
						InputFilter[] filters = {new InputFilter.LengthFilter(40)};
						final EditText et = (EditText) layout.findViewById(R.id.dialog_et);
						et.setText("清唱");
						et.setSelection(2);
						et.setFilters(filters);
						final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity()).setView(layout).setTitle("为你的清唱起个名字吧")
								.setPositiveButton("保存", null).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {

									}
								}).create();
						nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialogInterface) {
								Button button = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
								if (button != null) {
									button.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											if (TextUtils.isEmpty(et.getText().toString())) {
												mixedSong.name = "清唱";
											} else {
												mixedSong.name = et.getText().toString();
											}
											oneKeyShare();
											nicknameDialog.dismiss();
										}
									});
								}
							}
						});
						nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						nicknameDialog.show();
					} else {
						oneKeyShare();
					}
					UmengManager.get().onEvent("SING_UPLOAD");
				}
			}
		} else if (i == R.id.tv_addvideo) {
			if ((!mixedSong.is_invite && !mixedSong.is_hechang) && (mixedSong.hasPitch && mixedSong.isNotSlice()
					&& mixedSong.score == 0)) {
				showRetry(BTN_UPLOAD);
			} else {
				ULog.d("调试清唱耳返", "音频 添加视频  name:" + this.mSong.name + " singer:" + this.mSong.singer);
				if ("清唱".equals(mSong.name) && "清唱".equals(mSong.singer)) {
					View layout = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
					InputFilter[] filters = {new InputFilter.LengthFilter(40)};
					final EditText et = (EditText) layout.findViewById(R.id.dialog_et);
					et.setText("清唱");
					et.setSelection(2);
					et.setFilters(filters);
					final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity()).setView(layout).setTitle("为你的清唱起个名字吧")
							.setPositiveButton("保存", null).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							}).create();
					nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialogInterface) {
							Button button = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							if (button != null) {
								button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										if (TextUtils.isEmpty(et.getText().toString())) {
											mixedSong.name = "清唱";
										} else {
											mixedSong.name = et.getText().toString();
										}
										// On the free-singing path, isAddVideo makes goShare call
										// addVideo after the save.
										isAddVideo = true;
										renameRecordFile();
										nicknameDialog.dismiss();
									}
								});
							}
						}
					});
					nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					nicknameDialog.show();
				} else {
					// On the normal path the runnable is what goShare runs after the save; it is
					// checked before isAddVideo.
					saveCompletedRun = new Runnable() {
						@Override
						public void run() {
							ULog.out("保存完成，添加视频：" + mixedSong);
							RecordMusicFragment fra = new RecordMusicFragment(mixedSong);
							fra.isAddVideo = true;
							KShareUtil.push(getActivity(), fra, R.id.hot_frag);
						}
					};
					isAddVideo = true;
					renameRecordFile();
				}
			}
		} else if (i == R.id.record_btn_rerecord) {
			reRecord();
		} else if (i == R.id.head_back) {
			// Back first closes an open score detail view, and only then gives up the recording.
			if(isLineScoreShowing()){
				hideLineScore();
			}else {
				RecordFragmentActivity.giveUprecord(getActivity());
			}
		} else if (i == R.id.iv_cover) {
			createUploadDialog();
		}else if (v.getId() == R.id.playmusic_imgbtn_pauseorplay) {
			// The icon is switched at once; the tag check in onTrackProgress keeps it in sync
			// afterwards.
			if(mSongStudio!=null){
				if (mSongStudio.isPlaying()) {
					mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
					mSongStudio.previewPause();
				} else {
					mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
					mSongStudio.previewPlay();
				}
			}
		} else if (i == R.id.tv_score) {
			ScoreDialog scoreDialog = new ScoreDialog(getActivity());
			scoreDialog.setChildClickListener(new ScoreDialog.OnChildClickListener() {
				@Override
				public void onLineScoreClicked() {
					showLineScore();
				}
			});
			scoreDialog.show(v, mixedSong);
		} else if (i == R.id.tv_report) {
			new ArrayList<DialogManager.ItemInfo>() {{
				add(new DialogManager.ItemInfo(0, "音准器、伴奏、歌词对不齐", 0));
				add(new DialogManager.ItemInfo(1, "伴奏质量差", 0));
				add(new DialogManager.ItemInfo(2, "歌词错误", 0));
				add(new DialogManager.ItemInfo(3, "歌词错拍", 0));
				add(new DialogManager.ItemInfo(4, "其他", 0));
				add(null);
				add(new DialogManager.ItemInfo(5, "取消", 0));
			}};
		}
	}

	/**
	 * VideoHeMissVideo takes go through the add-video click and store a flag in the "temp"
	 * preferences. commit() writes the flag synchronously. Other takes need a login, then set a
	 * non-empty shareTypeName so goShare opens the send screen.
	 */
	private void oneKeyShare() {
		if (mixedSong.getMediaType() == MediaType.VideoHeMissVideo) {
			tv_addvideo.performClick();
			// 清唱视频邀请应该跳转到个人主页的作品页面
			SharedPreferences sp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
			sp.edit().putBoolean("RecordingQuitNeedTurnToWorks", true).commit();
		} else if (SessionUtil.isLogin(getActivity(), true)) {
			shareTypeName = "gallavia";
			renameRecordFile();
		}
	}

	/**
	 * The warning text depends on isAddVideo. Confirming clears the finish listener, so a save
	 * that completes later does not reach afterSave, and then pushes a new recording fragment for
	 * the same songs.
	 */
	private void reRecord() {
		String msg;
		if (isAddVideo) {
			msg = getString(R.string.rerecord_alert_info_addvideo);
		} else {
			msg = getString(R.string.rerecord_alert_info);
		}
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSongStudio.setOnFinishListener(null);

						RecordMusicFragment fra = new RecordMusicFragment(mSong, mixedSong, true);
						KShareUtil.push(getActivity(), fra, R.id.hot_frag);


					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * Offers two choices to set the cover: item 0 opens the gallery, item 1 opens the camera, and
	 * the camera's target file is kept for onActivityResult.
	 */
	private void createUploadDialog() {
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.set_cover)) /* 设置标题 */
				.setItems(new String[] { "相册", "相机" }, new DialogInterface.OnClickListener() { /* 创建选项 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							CameraUtil.gotoSysPic(RecordMakeFragment.this);
							break;
						case 1:
							cameraFile = CameraUtil.gotoSysCamera(RecordMakeFragment.this);
							break;

						default:
							break;
						}
					}
				}).create().show();
	}

	/**
	 * For PHOTORESOULT, a non-empty scrolFile with RESULT_OK is loaded into the cover view as a
	 * bitmap. Any other request code is handed to CameraUtil, and a non-null file it returns
	 * becomes the new scrolFile.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CameraUtil.PHOTORESOULT:
			if (scrolFile != null && scrolFile.length() > 0 && resultCode == Activity.RESULT_OK) {
				Glide.with(getActivity())
						.asBitmap()
						.load("file://" + scrolFile.getPath())
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								iv_cover.setImageBitmap(resource);
							}
						});
			}
			break;

		default:
			File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
			if (file != null) {
				this.scrolFile = file;
			}
			break;
		}
	}

	private String shareTypeName;

	/**
	 * Routes after a save in priority order: saveCompletedRun, then addVideo when isAddVideo is
	 * set, then the send screen or song list. Only the last branch finishes the activity.
	 */
	private void goShare() {
		if (mixedSong != null) {
			if (saveCompletedRun != null) {
				saveCompletedRun.run();
			} else if (isAddVideo) {
				addVideo();
			} else {

				// A non-empty shareTypeName ("gallavia" from oneKeyShare) opens the send screen. An
				// empty one (plain save) opens the song list instead.
				if (!TextUtils.isEmpty(shareTypeName)) {
					try {
						// The target activity is looked up by class name. If it is missing, the
						// stack trace is printed and the activity is still finished below.
						Intent i = new Intent(getActivity(), Class.forName("com.gallavia.yage.ui.SendMessageActivity"));
						i.putExtra("song", mixedSong);
						i.putExtra("private_upload", false);
						i.putExtra("thirdname", shareTypeName);
						i.putExtra("PARAM_TOPIC_TYPE", 1);
						startActivity(i);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					IntentUtil.startActivity(getActivity(), "com.gallavia.yage.ui.MySongActivity");
				}
				getActivity().finish();
			}
		}
	}

	/**
	 * Stores the toning setting first. A take already saved goes straight to goShare. Otherwise
	 * the progress dialog opens and a finish listener is set that calls afterSave if the studio is
	 * still in Saving status. The song duration is set in milliseconds before save() starts.
	 */
	private void renameRecordFile() {
		tongingPopupWindow.saveLastSaveToningSetting();
		if (isSaved) {
			Toaster.showLong(getActivity(), "录音已经被保存");
			goShare();
		} else {
			if (mixedSong != null) {
				dialog.show();
				mSongStudio.setOnFinishListener(new OnFinishListener() {
					@Override
					public void onFinished(BaseSongStudio st) {
						ULog.d(TAG, "mSongStudio save finished: " + st.status);
						if (st.status == SongStudioStatus.Saving) {
							afterSave();
						}
					}
				});

				mixedSong.duration = mSongStudio.getMillsByByte(mSongStudio.getRecordRosLength());

				mSongStudio.save();
				ULog.d(TAG, "begin save");
			}
		}
	}

	/**
	 * Runs only for invite takes. The raw record file is converted to a .eigen file named after
	 * the song uuid, and its path is attached for upload only when transfer returns 0.
	 */
	private void saveEigen() {
		String record_file = BaseSongStudio.RecordFilePath;
		String record_eigen_file = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".eigen";
		if (mixedSong.is_invite) {
			AudioEigen audioEigen = new AudioEigen();
			StreamDescription input = new StreamDescription(mDescription.getSampleRate(), 2, 1);
			int ret = audioEigen.transfer(record_file, input, record_eigen_file);
			if (ret == 0) {
				mixedSong.uploadEigenFile = record_eigen_file;
			}
			ULog.d(TAG, "record_eigen_file: " + record_eigen_file);
			ULog.d(TAG, "transfer eigen ret: " + ret);
		}
	}

	/**
	 * Clears the finish listener so the studio cannot call afterSave again, then pushes the
	 * recording screen with isAddVideo set.
	 */
	private void addVideo() {
		mSongStudio.setOnFinishListener(null);
		ULog.d(TAG, "add video");
		RecordMusicFragment fra = new RecordMusicFragment(mixedSong);
		fra.isAddVideo=isAddVideo;
		KShareUtil.push(getActivity(), fra, R.id.hot_frag);
	}

	/**
	 * Both the poll loop and the finish listener can call this; synchronized plus the isSaved flag
	 * start SaveTask at most once.
	 */
	private synchronized void afterSave() {
		if (!isSaved) {
			isSaved = true;
			new SaveTask().execute();
		}
	}

	/**
	 * Each resume acquires a new wake lock, which onPause releases. The first-use tip is posted
	 * one second later and checks for a null control, because onDestroy clears it. The first-use
	 * flag is cleared right away.
	 */
	@Override
	@SuppressLint("InvalidWakeLockTag")
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());

		LyricController.getInstance().addRender(mLyricView);

		// 增加后台播放设置
		if (mWakeLock == null) {
			PowerManager pm = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE));
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
			mWakeLock.acquire();
		}

		if (SharedPreferencesUtil.isFirstTongingTime(getActivity()) && mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (tongingPopupWindow == null) {
						return;
					}
					tongingPopupWindow.setFirstTongingTimeTip("如果伴奏和人声没有对准，可以左右拖拽移动人声");
				}
			}, 1000);
			SharedPreferencesUtil.setNoFirstTongingTime(false, getActivity());
		}
		long serviceDelayTime = SharedPreferencesUtil.getServiceDeltaTime(getActivity());
		// A tip appears when the stored service delta equals the control's initial delay. A
		// positive value uses the move-forward wording; any other value uses the move-back wording
		// with the raw number.
		if (serviceDelayTime == tongingPopupWindow.initdelayTime) {
			if (serviceDelayTime > 0) {
				tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声前移" + serviceDelayTime + "ms");
			} else {
				tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声后移" + serviceDelayTime + "ms");
			}

		}

	}

	/**
	 * Preview is not paused while saving, so a save in progress continues when the fragment is
	 * paused. The wake lock is released and nulled, so onResume acquires a fresh one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());

		if (mSongStudio != null) {
			if (mSongStudio.status != SongStudioStatus.Saving) {
				if (mSongStudio.isPlaying()) {
					mSongStudio.previewPause();
				}
			}
		}
		
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		ULog.d(TAG, "onStop");

		// Removes the lyric render added in onResume.
		LyricController.getInstance().removeRender(mLyricView);
	}

	/**
	 * Stops and destroys the studio, removes the poll task and nulls mHandler so any pending
	 * re-post is skipped. It also saves the toning setting, cancels the save dialog and clears the
	 * lyric manager's listeners.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		ULog.d(TAG, "onDestroy");

		if (mSongStudio != null) {
			mSongStudio.stop(true);
			mSongStudio.destroy();
			mSongStudio = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		mHandler = null;

		if (tongingPopupWindow != null) {
			tongingPopupWindow.saveToningSetting();
		}
		tongingPopupWindow = null;
		if (dialog != null) {
			dialog.cancel();
		}

		LyricManager.getInstance().cleanListener();
		ULog.d(TAG, "onDestroy end");
	}

	/**
	 * The seekbar uses mOnSeekBarChangeListener, so these interface methods of the fragment are
	 * left empty.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	


	
	/**
	 * Captures tongingPopupWindow when the task is created, so doInBackground can still read
	 * delayTime after onDestroy nulls the field.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Void> {
		private final TongingControl mToning = tongingPopupWindow;

		/**
		 * Finalizes the take off the main thread. It writes the media file and the score file
		 * named after the song uuid, fills in the song's upload fields, and stores the song
		 * locally.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			ULog.d(TAG, "StartSaveTask");
			
			String saveFileName = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".mp4";
			String saveScoreName = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".score";

			String s = BaseSongStudio.RecordFilePath;
			ULog.d(TAG, "mixedSong: " + mixedSong + "; isinvite: " + mixedSong.is_invite);
			// If mp4Optimize returns non-zero, the raw record file is renamed to the target name
			// instead. When that file is missing too, fileURL still points at the target name.
			int ret = AudioConvert.mp4Optimize(mixedSong.recordFileURL, saveFileName);
			ULog.d(TAG, "recordFileUrl: "+mixedSong.recordFileURL);
			ULog.d(TAG, "mp4Optimize: ret: " + ret);
			if (ret != 0) {
				File file = new File(mixedSong.recordFileURL);
				if (file.isFile()) {
					ULog.d(TAG, "has file mixedSong: " +mixedSong.recordFileURL);
					file.renameTo(new File(saveFileName));
				} else {
					ULog.d(TAG, "no file mixedSong: " +mixedSong.recordFileURL);
				}
			}

			
			mixedSong.fileURL = saveFileName;
			// For VideoHeMissVideo takes, the saved audio is merged with the invite video into
			// "mix_" plus the file name in the same directory, and that file becomes the song's
			// file.
			if (mixedSong.getMediaType() == MediaType.VideoHeMissVideo) {
				Mp4Merge merge = new Mp4Merge();
				File recFile = new File(mixedSong.fileURL);
				File outFile = new File(recFile.getParentFile(), "mix_" + recFile.getName());
				ULog.out("视频邀请音频加入合并音频：" + mixedSong);
				ULog.out("视频邀请音频加入合并音频：" + recFile);
				ULog.out("视频邀请音频加入合并音频：" + outFile);
				merge.mp4merge(mixedSong.fileURL, mixedSong.videoFileURL, outFile.getPath());
				mixedSong.fileURL = outFile.getPath();
				mixedSong.isVideo = true;
			}
			// Size is the byte length of the final file, stored as a string.
			mixedSong.size = String.valueOf(new File(mixedSong.fileURL).length());
			File scoreFile = new File(saveScoreName);
			// If writing the score file throws, uploadScoreFile stays unset and the media scan
			// below is skipped; the rest of the song fields are still filled in.
			try {
				FileOutputStream foos = new FileOutputStream(scoreFile);
				try {
					foos.write(mixedSong.sentenceScore.getBytes());
				} finally {
					foos.close();
				}
				mixedSong.uploadScoreFile = scoreFile.getPath();
				ULog.out("uploadScoreFile:" + mixedSong.sentenceScore);
				ULog.out("uploadScoreFile:" + mixedSong.uploadScoreFile);

				// The fragment may already be detached while this runs in the background, so the
				// broadcast needs an activity.
				if (getActivity() != null) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					// 取得文件的URI
					Uri contentUri = Uri.fromFile(new File(saveFileName));
					mediaScanIntent.setData(contentUri);
					getActivity().sendBroadcast(mediaScanIntent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The uid is set to the uuid, and the toning delay and creation time are recorded
			// before the song is stored locally.
			mixedSong.uid = mixedSong.uuid;
			mixedSong.initStatus();
			mixedSong.delayTime = mToning.delayTime;

			if (scrolFile != null) {
				mixedSong.uploadCoverImg = scrolFile.getPath();
			}
			mixedSong.makeTime = System.currentTimeMillis();
			mixedSong.saveLocal();

			ULog.d(TAG, "doInback end");

			return null;
		}

		/**
		 * Runs on the main thread after the files are written and hands control to goShare.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			goShare();
		}
	}

}
