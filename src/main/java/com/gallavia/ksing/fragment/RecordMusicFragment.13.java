package com.gallavia.ksing.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.aichangkey.ACDec;
import com.gallavia.base.manager.PitchDownloadManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.filter.LocalVideoInput;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;
import com.gallavia.ksing.view.LyricView;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.garretra.songstudio.AudioNodeMic;

import java.io.File;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	@BindView(R.id.two_line_lyricview)
	public KalaOKLyricView two_line_lyricview;

	@BindView(R.id.record_ing_bottom)
	public View record_ing_bottom;
	private View change_face_parent;
	private View record_horizontal_scrollview;

	GLScoreView.AnimatorHelper titleAnimHelper;
	GLScoreView.AnimatorHelper scoreRecorderAnimHelper;
	GLScoreView.AnimatorHelper scoreRecorderSAnimHelper;
	GLScoreView.AnimatorHelper twoLineLyricAnimHelper;

	/** 分数控件 */
	@BindView(R.id.scoreview_record)
	public GLScoreView mScoreView;

	@BindView(R.id.head_title)
	public TextView head_title;

	@BindView(R.id.rl_pb)
	public RelativeLayout rl_pb;

	@BindView(R.id.ll_s)
	public View ll_s;

	@BindView(R.id.tv_s)
	public TextView tv_s;

	// view render lyric
	private LyricRender mLyricView;
	private View mLyricNetView;
	private TextView mLyricNetTextView;
	private TextView mShowNetLyricButton;
	private boolean mShowNetLyric;

	public SongStudio mSongStudio;

	private boolean isHeadPhone;

	boolean isLowLatency;

	public int startLine;
	boolean isCanSeek;
	boolean isFirstChangeHeadStatus;
	private RecorderGiveUpReceiver mGiveUpReceiver;

	private HeadsetPlugReceiver headsetPlugReceiver;

	public long startTime;

	public boolean isAddVideo;

	private ViewGroup container;

	private Song mSong;
	private TongingPopupWindow tongingPopupWindow;
	private int TOASTTIP_LONG;

	private RecordSongStatus mRecordSongStatus;
	private LocalVideoInput mVideoInput;

	private class RecorderGiveUpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts are ignored while the fragment is not visible.
			if (isVisible) {// 在前台才做此处理
				if ("record_give_up_cannel".equals(action)) {

					ULog.d("RecordMusicFragment", "give_up_cannel");
					// 拦截界面显示时不做处理
					if (container.findViewById(R.id.ll_intercept_song).getVisibility() == View.VISIBLE) {
						return;
					}
					resumeRecord();
				}
				if ("record_give_up_show".equals(action)) {
					// Passing true keeps seeking allowed while the give-up prompt shows; the
					// dialogs pass false.
					pauseRecord(true);
				}
			}
		}

	}

	private TextView headsetNoticeView;
	private Handler mHandler;
	private boolean show;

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
		// Pausing follows show(). The dialog can't be cancelled, so only exit or cancel (which
		// resumes) closes it.
		pauseRecord(false);
	}

	private void getLyricNet(String lyricURL) {
		if ("".equals(lyricURL) || lyricURL == null) {
			ULog.d("RecordMusicFragment", "歌词url为空");
		}
	}

	private void initNetLyric(String lyricNetContent) {
		// The network lyric is set up only when all three views exist, and it hides the main lyric
		// view.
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


	private void showTwoLineLyricScrollViewCenter() {
		// Alpha is set to 0 before the view becomes visible so the later fade starts from
		// transparent.
		two_line_lyricview.setAlpha(0.0f);
		two_line_lyricview.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		params.setMargins(0, DisplayUtils.dip2px(getActivity(), 65), 0, 0);
	}


	private void showTwoLineLyricVideoTop() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		// The top margin is 165dp above the score view, against 65dp in the video layout.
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

		// A translation of exactly 0 counts as the first placement, so the marker jumps there.
		// Otherwise it animates from where it is now.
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


	private void initPitchData() {
		// 添加背景视频
		if (isAddVideo) {
			// With a background video, the lyric is centred and faded in after 1 second. With
			// pitch data, the fade happens in initPitchUi once the score is ready. Otherwise it
			// fades in from its current alpha and the score view is hidden.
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


	private void downloadPitchPath() {
		PitchDownloadManager.get().loadPitchFromUrl(getActivity(),mSong.pitchPath, new PitchDownloadManager.OnLoadListener() {
			@Override
			public void onLoadSuccess(File pathFile) {
				if (getActivity() != null && !getActivity().isFinishing()){
					String pitchContent;
					final byte[] data = FileUtils.getFileBytes(pathFile.getAbsolutePath());
					// When the file can't be read, nothing is shown and no toast appears.
					if (null != data) {
						pitchContent = ACDec.decodeLyric(data);
						final String finalPitchContent = pitchContent;
						// Parsing runs off the main thread, so the activity is checked again here
						// and inside the initScoreDetail callback, because it may finish in
						// between.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null || getActivity().isFinishing()){
									return;
								}
								try {
									// The parse is offset by the first sentence's start time of
									// the current lyric. A lyric with no sentences throws here,
									// the exception is only logged, and the score view is never
									// shown.
									final GLScoreView.MusicScoreCriteria pitchs = GLScoreView.parse(finalPitchContent,
											((Sentence) LyricManager.getInstance().getCurrentLyric().getSentences().get(0)).getTimeStart());
									// pitchContent is stored only after the parse has succeeded.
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

	private void bindLyricRender() {
		if (mLyricView != null) {
			// Order matters here: the current lyric is pushed first, the old renders are cleared
			// so only this view draws, and then the view is synced to startTime.
			LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
			LyricController.getInstance().clearRender();
			LyricController.getInstance().addRender(mLyricView);
			((View) mLyricView).postInvalidate();
			LyricController.getInstance().updateByTime(startTime,!isLowLatency);
		}
	}

	private void showFinishPopupWindow() {
		new AlertDialog.Builder(getActivity()).setCancelable(false)
				.setMessage(getString(R.string.wanchang))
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

	private void pauseRecord(boolean b) {
		if (mScoreView != null) {
			mScoreView.pause();
		}
		isCanSeek = b;
		ULog.d("RecordMusicFragment", "pauseRecord");
		// The studio is paused only when its status is 3. isCanSeek and the score view pause are
		// applied in every case.
		if (mSongStudio != null && mSongStudio.status == 3) {
			View stopButton = container.findViewById(R.id.record_btn_stop);
			// The selected state guards the button, so a second pause doesn't rebuild its drawable
			// and text.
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

	private void resumeSongStudio() {
		if (mSongStudio != null) {
			// In low-latency mode without video, the studio is seeked before it resumes. The
			// playback time is shifted by startTime minus OFFSET_TIME unless startLine is -1, then
			// passed through ajustTime.
			if (isLowLatency() && !mRecordSongStatus.isVideo()) {
				int playtime = (int) mSongStudio.getCurrentPlaybackTime();
				if (startLine != -1) {
					playtime = (int) (playtime + (startTime - KShareApplication.OFFSET_TIME));
				}
				double time = ajustTime(playtime);
				// If seekToTime throws, resume is skipped too and only the log records it.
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

	private void resumeRecord(boolean b) {
		isCanSeek = true;
		if (mScoreView != null) {
			mScoreView.play();
		}
		
		// With b true, only the button and status text are switched back, and the studio is not
		// resumed.
		if (b) {
			resumeRecordUI();
		} else {
			// 带视频且已暂停时倒数恢复
			ULog.d("RecordMusicFragment", "resumeRecord: " +mVideoInput);
			// When recording with video while the studio status is 4, recording restarts through a
			// 5-step countdown instead of resuming at once.
			if (mRecordSongStatus.isVideo() && mSongStudio != null && mSongStudio.status == 4) {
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

	private void registerGiveUpReceive() {
		// The null check stops a second registration. Unregistering clears the field so the
		// receiver can be registered again.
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
		// Registering more than once is guarded in the same way as the give-up receiver.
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

	private void changeHeadStatus(boolean status, boolean useset, boolean lastset) {
		int imageRes = R.drawable.echo_unselect;
		if (status) {
			imageRes = R.drawable.echo_select;
		}
		PreferencesUtils.loadPrefInt(getActivity(), "show_echo_tips", 0);
		// The echo icon message is always sent, and arg1 carries the drawable. The toasts below
		// need mSongStudio.
		mHandler.obtainMessage(6006, imageRes, 0).sendToTarget();
		if (mSongStudio != null) {
			if (status) {
				if(useset){
					mHandler.obtainMessage(6007, TOASTTIP_LONG, 0, getString(R.string.open_echo)).sendToTarget();
				}
			} else {
				// The no-headphone tip is skipped on the first call that reaches here. The flag is
				// cleared afterwards, so it shows only on later changes.
				if (!isHeadPhone && !isFirstChangeHeadStatus) {
					if (isLowLatency) {
						mHandler.obtainMessage(6007, TOASTTIP_LONG, 0, getString(R.string.echo_tips_no_head)).sendToTarget();
					}
				} else {
					if(useset && lastset){
						mHandler.obtainMessage(6007, TOASTTIP_LONG, 0, getString(R.string.close_echo)).sendToTarget();
					}
				}

			}
			isFirstChangeHeadStatus = false;
		}
		if (tongingPopupWindow != null) {
			tongingPopupWindow.initEcho();
		}
	}

	private void showHeadsetTip(String toast, long time) {
		if (headsetNoticeView != null) {
			headsetNoticeView.setText(toast);
			headsetNoticeView.setVisibility(View.VISIBLE);
			// Earlier callbacks are removed so that repeated tips restart the hide timer and don't
			// stack up.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, time);
		}
	}

	Runnable mRunnable;

	private void showEchoTip(String toast, long time) {
		mHandler.obtainMessage(6005, (int) time, 0, toast).sendToTarget();
	}

	private void recordingException(AudioNodeMic.RecordErrorException exception) {
		// A null exception is handled as MIC_REUSEED.
		if (exception == null) {
			exception = AudioNodeMic.RecordErrorException.MIC_REUSEED;
		}
		switch (exception) {
			case MIC_NOT_ALLOW:
				mHandler.sendEmptyMessage(5002);
				break;
			case MIC_REUSEED:
				mHandler.sendEmptyMessage(5003);
				break;
			case MIC_ERROR:
				mHandler.sendEmptyMessage(5004);
				break;
		}
	}

	public void showOrDismissFilter() {
		initFilterView();
		// The face panel is closed first. Opening the filter strip also dismisses the
		// audio-process popup, so only one panel shows at a time.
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

}
