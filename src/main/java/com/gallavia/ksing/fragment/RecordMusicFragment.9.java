package com.gallavia.ksing.fragment;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.gallavia.songstudio.LocalRtmpClient;
import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.dialog.ProgressLoadingDialog;
import com.gallavia.ksing.filter.LocalVideoInput;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.DialogManager;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;
import com.gallavia.ksing.view.LyricView;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.garretra.songstudio.AudioEigen;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    protected String lyricContent;
    private boolean isLoop;
    public SongStudio mSongStudio;
    protected boolean isFinished;
    protected boolean isClickRecord;
    private DialogManager.DialogInfo dialogInfo;
    public long startTime;
    public long endTime;
    private ProgressLoadingDialog dialog;
    public boolean isAddVideo;
    boolean hasLyric;
    private LyricRender mLyricView;
    @BindView(R.id.scoreview)
    public GLScoreView mScoreView;
    @BindView(R.id.record_report_btn)
    public ImageView record_report_btn;
    private Handler mHandler;
    private int mCheckRet;
    private Song mEigenFile;
    private int i;
    boolean isLowLatency;
    private boolean isOriginal;
    private boolean isHeadPhone;
    private boolean songStudioHeadPhone;
    private boolean songStudioHaveMic;
    private boolean mLastSongStudioEchoSet;
    private boolean needShowSkipHeadTimeLeft;
    private boolean needSkipToEnd;
    private int skipToEndTime;
    private Handler mBackHander;
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;
    private SplitValueAnimator mCurrentAnimator;
    private float mCurrentSplit;
    private int ECHOTIP_LONG;
    private AudioEigen mAudioEigen;
    private Runnable mUpdateTimeTask;
    private Runnable mUpdateAnimatorTask;

    private RecordSongStatus mRecordSongStatus;

    private TongingPopupWindow tongingPopupWindow;
    private Song mSong;
    private long totalTime;
    private TextView mTimerText;
    @BindView(R.id.tv_record_timeleft)
    public TextView tv_timeleft;


    public void setSlice(int pstartLine, int pendLine) {
        ULog.d("RecordMusicFragment", "setSlice: startLine: " + pstartLine + "; isAddVideo: " + isAddVideo);
        // With video added, slicing is skipped entirely.
        if (isAddVideo) {
            return;
        }
        try {
            ULog.d("RecordMusicFragment", "startLine: " + pstartLine + "; endLine: " + pendLine + "; getCurrentLyric: " + LyricManager.getInstance().getCurrentLyric());
            // A negative line or a missing lyric turns slicing off and passes startTime and
            // endTime as they stand.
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
            // Nothing is sliced unless pendLine is a valid index. A start line past the end
            // throws, and the catch below only logs it.
            if (lines != null && lines.size() > pendLine) {
                startTime = lines.get(pstartLine).getTimeStart();
                // A sentence without a last word ends the slice at that sentence's start time
                // instead.
                if (lines.get(pendLine).getLastWord() == null) {
                    endTime = lines.get(pendLine).getTimeStart();
                } else {
                    endTime = lines.get(pendLine).getLastWord().getTimeBegin();
                }
                // 如果头一句的开始时间小于前奏时间，则OFFSET_TIME为头一句的开始时间
                // 否则OFFSET_TIME为6000
                KShareApplication.OFFSET_TIME = 6000;
                // OFFSET_TIME becomes min(startTime, 6000), so the lead-in never reaches before
                // the song's start and the slice start above is never negative. A first line at
                // 4000 ms gives OFFSET_TIME 4000 and a slice starting at 0.0 s.
                if (startTime < KShareApplication.OFFSET_TIME) {
                    KShareApplication.OFFSET_TIME = startTime;
                } else {
                    KShareApplication.OFFSET_TIME = 6000;
                }
                // Keeping LYRIC_SEEK_TIME at or below OFFSET_TIME keeps the start delay passed to
                // setStartDelay below from going negative.
                if (KShareApplication.LYRIC_SEEK_TIME > KShareApplication.OFFSET_TIME) {
                    // LYRIC_SEEK_TIME 不超过 OFFSET_TIME
                    KShareApplication.LYRIC_SEEK_TIME = KShareApplication.OFFSET_TIME;
                }
                // When the chosen end line is the last lyric line, the tail stays at the default
                // 3000 ms.
                long defaultend = 3000;
                if (pendLine + 1 < lines.size()) {
                    defaultend = lines.get(pendLine + 1).getTimeStart() - endTime;
                    defaultend = duration - endTime;
                }
                // The tail added after the last chosen line is clamped to 0..3000 ms, so it adds
                // at most 3 s and never moves endTime earlier.
                if (defaultend > 3000) {
                    defaultend = 3000;
                }
                if (defaultend < 0) {
                    defaultend = 0;
                }
                endTime += defaultend;
                // The slice is passed in seconds and opens OFFSET_TIME before the first chosen
                // line. For example, startTime 20000 with OFFSET_TIME 6000 starts the slice at
                // 14.0 s, and endTime 183000 ends it at 183.0 s.
                mSongStudio.setSlice(true, (startTime - KShareApplication.OFFSET_TIME) / 1000.0f, endTime / 1000.0f);
                ULog.d("RecordMusicFragment", "endTime = " + endTime);
                // Start delay is OFFSET_TIME minus LYRIC_SEEK_TIME. For example, 6000 and 2000
                // give 4000 ms.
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

    private LocalVideoInput mVideoInput;


    private void initLyricData() {
        ULog.out("initLyricData");
        // The current lyric is cleared first so the previous song's lyric is not shown while the
        // new one loads.
        LyricManager.getInstance().setCurrentLyric(null);
        String lyricURL = null == mSong ? null : mSong.lyric_path;
        if (mSong == null) {
            Song temp = new Song();
            temp.lyric_path = "http://lyric.example/lrcx/150/250/39550.lrcx";
            lyricURL = temp.lyric_path;
        }
        // The eigen file is fetched before the lyric is set, because setCurrentLyric reads its
        // path.
        downloadEigenFile(mSong);
        // A lyric already in memory is used directly; otherwise it is fetched by URL.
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

        // AudioEigen is created only when the eigen file exists on disk.
        if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl)) {
            File eigen = new File(mEigenFile.eigenFileUrl);
            if (eigen.exists()) {
                mAudioEigen = new AudioEigen(mEigenFile.eigenFileUrl);
            }
        }
    }


    private void getLyricByApi(String url) {
        ULog.d("RecordMusicFragment", "getLyricByAPI: " + url);
        // An empty or null URL skips the download and leaves hasLyric false.
        if ("".equals(url) || url == null) {
            ULog.d("RecordMusicFragment", "歌词url为空");
            setError("雅歌");
            hasLyric = false;
        } else {
            downloadLyric(url);
        }
    }


    private void downloadLyric(String url) {
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {

            @Override
            public void onLoadSuccess(File pathFile) {
                // Results that arrive after the fragment is detached are dropped.
                if (getActivity() == null) {
                    return;
                }
                byte[] lyricContentArray = FileUtils.getFileBytes(pathFile.getAbsolutePath());
                lyricContent = ACDec.decodeLyric(lyricContentArray);
                // An empty decode or a missing song leaves the lyric state untouched.
                if (!TextUtils.isEmpty(lyricContent) && mSong != null) {
                    String eigen = null;
                    if (mEigenFile != null) {
                        eigen = mEigenFile.eigenFileUrl;
                    }
                    boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyricContent, eigen, mSong.getLyricType() == LyricType.LRCX);
                    checkSkipFooter();
                    if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl)) {
                        File eigenFile = new File(mEigenFile.eigenFileUrl);
                        // AudioEigen is created only if none exists yet.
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
                    // jumpHeader runs on both success and failure and receives the result.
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


    private void initOriginalStatus() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // setOriginal(0) is used only when the song has an original track and mCheckRet is not 1;
        // otherwise -1.
        if (mSong.isHasSong && mCheckRet != 1) {
            setOriginal(0);
        } else {
            setOriginal(-1);
        }
    }


    private void beginRecord() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again because it may finish before this runnable runs.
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

        // The echo tip appears 1 s after start, and only in low-latency mode without headphones or
        // video.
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
                // Status 5 that the user did not trigger is treated as a natural end. Looping
                // posts 3009; otherwise 3008 is posted once, guarded by isFinished, and -1 is
                // returned.
                if (!isClickRecord && status == 5) {
                    if (isLoop) {
                        handleMessage(3009);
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
                        handleMessage(3008);
                    }
                    ret = -1;
                } else if (status != 5) {
                    isClickRecord = false;
                }
                return ret;
            }
        });
        mSongStudio.setEventListener(new SongStudio.SongStudioEventsListener() {

            @Override
            public void onEvent(int event) {
                // Event 0 starts the video input at time 0; event 1 resumes it.
                if (event == 0 && mVideoInput != null) {
                    mVideoInput.startWhenReady(0);

                }
                if (event == 1 && mVideoInput != null) {
                    mVideoInput.resume();
                }
            }
        });
        isFinished = false;
        if (OpenSLConfig.getInstance().isSupportEcho()) {
            // With echo support and a headphone plugged in, the headset flag follows the last echo
            // setting rather than the plug state.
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
            // Video recording always reports no headset to the studio.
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
        // Pending update tasks are removed first, so calling beginRecord again does not run two
        // update loops side by side.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mBackHander.removeCallbacks(mUpdateAnimatorTask);
        mHandler.postDelayed(mUpdateTimeTask, 50);
        mBackHander.postDelayed(mUpdateAnimatorTask, 100);
    }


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

    @SuppressLint("NewApi")
    private void PollAndPlayAnimator() {
        // Only in this mode are split animators played, one at a time from the queue.
        if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe) {
            boolean needContinue = true;
            if (mCurrentAnimator == null || mCurrentAnimator.isCancel) {
                needContinue = false;
            } else {
                // anim valid
                if (!mCurrentAnimator.isBegin) {
                    // no start
                    if (mCurrentAnimator.mDelay > 0) {
                        // The delay is measured from the first poll that sees this animator, so
                        // mBeginTime is set lazily when still 0.
                        if (mCurrentAnimator.mBeginTime == 0) {
                            mCurrentAnimator.mBeginTime = System.currentTimeMillis();
                        }
                        if (System.currentTimeMillis() - mCurrentAnimator.mBeginTime < mCurrentAnimator.mDelay) {
                            return;
                        }
                    }
                    // The animator starts from the current split value so the transition does not
                    // jump.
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
            // A null, cancelled or finished animator is replaced by the next queued one, which
            // then waits out its own delay.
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

    private void callreRecord() {
        if (mSongStudio != null) {
            // Status 5 means the studio is already stopped, so recording restarts at once without
            // a stop.
            if (mSongStudio.status == 5) {
                beginRecord();
                if (mRecordSongStatus.isVideo()) {
                    mSongStudio.startLocal(mSong.recordFileURL, 0, 0);
                } else {
                    mSongStudio.startRecord(mSong.recordFileURL, 0, 0);
                }
            } else {
                // The listener is installed before stopping so the status 5 that the stop produces
                // restarts recording rather than being missed.
                mSongStudio.setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {

                    @Override
                    public int onStatusChanged(int status) {
                        if (status == 5) {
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

    long duration;
    long recordmillseconds;

    private void updateSchedule() {
        // A total under 1000 ms is treated as not known yet and read again from the studio.
        if (totalTime < 1000) {
            totalTime = mSongStudio.duration();
            duration = totalTime;
            ULog.d("RecordMusicFragment", "totaltime = " + totalTime);
        }
        // When sliced, the total shown is the slice length. For example, 20000 to 183000 gives
        // 163000 ms.
        if (endTime > 0) {
            if (startTime < KShareApplication.OFFSET_TIME) {
                KShareApplication.OFFSET_TIME = startTime;
            }
            totalTime = endTime - startTime;
        }
        long miliseconds = mSongStudio.playedTime();
        // A reading of 0 keeps the last non-zero played time.
        recordmillseconds = miliseconds == 0 ? recordmillseconds : miliseconds;

        if (needShowSkipHeadTimeLeft) {
            int playtime = (int) mSongStudio.getCurrentPlaybackTime();
            // The skip-intro countdown disappears once playback is within 500 ms of the first
            // lyric line.
            if (playtime > LyricManager.getInstance().getCurrentLyric().getTimeStart() - 500) {
                dismissJumpHeader();
            } else {
                int time = playtime > LyricManager.getInstance().getCurrentLyric().getTimeStart() ? 0 : playtime;
                time = (int) ((LyricManager.getInstance().getCurrentLyric().getTimeStart() - time) / 1000);
                String lefttext = String.format(getResources().getString(R.string.skip_timeleft), time);
                tv_timeleft.setText(lefttext);
            }
        }

        // The skip-to-end prompt is shown on every tick once played time reaches skipToEndTime.
        if (needSkipToEnd && miliseconds >= skipToEndTime) {
            showJumpFooter();
        }

        if (mVideoInput != null) {
            ULog.d("RecordMusicFragment", "video time: " + mVideoInput.getTime() + "; audio time: " + miliseconds);
        }
        if (endTime > 0) {
            if (mSongStudio.isSlice && !mSongStudio.hasCallSaveLocal) {
                // Local file saving starts only once, at the first tick past the start delay.
                if (miliseconds - mSongStudio.mStartDelay >= 0) {
                    mSongStudio.hasCallSaveLocal = true;
                    if (mSongStudio.mRtmpClient instanceof LocalRtmpClient) {
                        ((LocalRtmpClient) mSongStudio.mRtmpClient).startLocalFile();
                    }
                }
            }

            if (isAddVideo) {
                // With video, lyric time is shifted by LYRIC_SEEK_TIME, and the lyric is held at
                // the slice start until then.
                if (miliseconds - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(startTime, !isLowLatency);
                } else {
                    LyricController.getInstance().updateByTime(startTime + miliseconds - KShareApplication.LYRIC_SEEK_TIME, !isLowLatency);
                }
                mTimerText.setText(TextUtil.toTime(miliseconds) + "/" + TextUtil.toTime(totalTime));
            } else {
                // During the lead-in the timer shows 0, and the countdown is the whole seconds
                // left plus one. OFFSET_TIME 6000 with 1500 played gives 4 + 1 = 5.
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
                    // Recorded time maps to song time. Start 20000, played 7000 and OFFSET_TIME
                    // 6000 give 21000.
                    LyricController.getInstance().updateByTime(startTime + miliseconds - KShareApplication.OFFSET_TIME, !isLowLatency);
                    mTimerText.setText(TextUtil.toTime(miliseconds - KShareApplication.OFFSET_TIME) + "/" + TextUtil.toTime(totalTime));
                }
            }

        } else {
            // Without a slice, recorded time is song time directly.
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

    public void handleMessage(int what) {
        // The message goes through mHandler, so it is handled on that handler's thread, not the
        // caller's.
        Message message = mHandler.obtainMessage();
        message.what = what;
        mHandler.sendMessage(message);
    }
}
