package com.gallavia.ksing.fragment;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Session;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.lyric.Lyric;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.OnLyricChangeListener;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.VideoUtils;
import com.gallavia.ksing.view.CircleBitmapHelper;
import com.gallavia.ksing.view.GLScoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import rx.subscriptions.CompositeSubscription;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{

    public Song mReRecordSong;
    public boolean isReRecord;
    protected CompositeSubscription mSubscriptions;
    private Handler mHandler;
    private Song mSong;
    private Song mChangeFaceSong;
    public SongStudio mSongStudio;

    private boolean hasInitSong;
    private boolean hasInitVideo;

    private int mCheckRet;
    public boolean isAddVideo;

    private RecordSongStatus mRecordSongStatus;

    private int pitchCrypt;
    private FragmentManager fragmentManager;
    private TextView downloadButton;
    boolean isDownloadFail;
    private ProgressBar record_download_progressbar;

    @BindView(2131755281)
    public GLScoreView mScoreView;
    @BindView(2131755257)
    public ProgressBar pb;
    @BindView(2131755349)
    public TextView tv_achievement;
    @BindView(2131755217)
    public TextView tv_score;

    private CircleBitmapHelper meDrawableHelper;
    private CircleBitmapHelper otherDrawableHelper;

    int progress;

    private boolean show;

    private int i;

    private ViewGroup container;
    TextView originalText;
    boolean isLowLatency;

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * 根据类型更新原唱按钮的状态和文字颜色
     */
    private void setOriginal(int type) {
        // Type -1 disables the button, 0 unselects it and 1 selects it. Any other value only
        // affects visibility.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (container == null) return;

        OpenSLConfig.getInstance().getSupportOriginal();

        // The lookup is cached in originalText after the first call.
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

        // This runs 300 ms later. The activity check above does not cover it, so it must cope with
        // a detached fragment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For a re-record, the earlier take's media type and cut range override the
                // freshly checked song.
                if (mReRecordSong != null) {
                    mSong.setMediaType(mReRecordSong.getMediaType());
                    mSong.startLine = mReRecordSong.startLine;
                    mSong.endLine = mReRecordSong.endLine;
                    mSong.cut_start_time = mReRecordSong.cut_start_time;
                    mSong.cut_end_time = mReRecordSong.cut_end_time;
                }

                // checkRet is 0 when the original track is ready locally, or when isAddVideo skips
                // downloading. It is 1 when the song has no original track or the original failed
                // to download.
                mCheckRet = checkRet;
                initOriginalStatus();
                //初始化歌曲的评分View
                if (!hasInitSong) {
                    hasInitSong = true;
                    initScoreView();
                    startBackHander();

                    isClickRecord = false;

                    // A re-record goes straight to the recording view using the earlier take's
                    // status. Otherwise the ready screen with the download button is shown.
                    if (isReRecord) {
                        initSongStatus(mReRecordSong);
                        initRecordingView(container);
                    } else {
                        downloadButton.setOnClickListener(RecordMusicFragment.this);
                        initSongStatus(mSong);
                        initReadyUi(container);
                    }

                    // Camera and face setup go to the next handler turn, after the UI built above.
                    if (mRecordSongStatus.isVideo()) {
                        hasInitVideo = false;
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

                // A failed clone skips only the face-change data; the rest of setup continues.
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

    protected boolean isClickRecord;
    public boolean isFinish;

    private void getRecordSong() {
        // Dubbing a finished recording needs no downloads.
        if (isAddVideo) {
            songCheckOK(mSong, 0);
        } else {
            downloadBanZou();
        }
    }

    private void downloadOriginSong() {
        if (FileUtil.exists(mSong.songLocalPath)) {
            songCheckOK(mSong, 0);
        } else {
            // The download first goes to a temporary file (flag true), which is renamed to the
            // final cached name only on success.
            final File localFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(getActivity()), mSong.songPath,
                    true);
            if (localFile == null) {
                ToastUtil.toastD(getActivity(), "本地创建文件错误");
                return;
            }
            // Callbacks can arrive after the fragment is detached, so each one checks
            // getActivity() first.
            FileUtil.downloadFileWithProgress(mSong.songPath, localFile, new OnFileDownloadProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onUpdate(int progress) {
                    if (getActivity() != null) {
                        // The accompaniment download fills 0–50 of the bar and the original track
                        // fills 50–100, so one bar covers both downloads. For example, original
                        // progress 40 shows 70%.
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
                        // An original-track failure does not block recording; it only marks the
                        // original as unavailable.
                        songCheckOK(mSong, 1);
                    }
                }
            });
        }
    }

    private void downloadBanZou() {
        downloadButton.setText("下载中");
        // fileURL holds the local accompaniment path, and baseURL is the remote source.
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
                        // The accompaniment takes the first half of the shared bar. For example,
                        // download progress 80 shows 40%.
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
                            mSong.fileURL = localBanzouFile.getAbsolutePath();
                            banZouDownloadSuccessAndDownloadOrigin();
                        } catch (Exception e) {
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

    private void banZouDownloadSuccessAndDownloadOrigin() {
        // The original is fetched only when the song has one and a path is given; otherwise setup
        // continues with checkRet 1.
        if (mSong.isHasSong && !TextUtils.isEmpty(mSong.songPath)) {
            downloadOriginSong();
        } else {
            songCheckOK(mSong, 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Existing subscriptions are kept if onCreate runs again.
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
    }

    GLScoreView.AnimatorHelper achievementTextAnimHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These flags are reset so a recreated view repeats the one-time setup in songCheckOK.
        isFinish = false;
        hasInitSong = false;
        VideoUtils.setCanUseFace(false);

        // Inflating with a null root ignores the layout's root layout params.
        this.container = (ViewGroup) inflater.inflate(R.layout.activity_record_v3, null);

        fragmentManager = this.getActivity().getSupportFragmentManager();
        // Binding must happen before initView, which uses the bound views.
        ButterKnife.bind(this, this.container);
        initView();
        getRecordSong();
        return this.container;
    }

    private void initScoreDetail(final Runnable complete) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                complete.run();
            }
        });
    }

    public int startLine, endLine;
    public long startTime;

    private void initScoreView() {
        if (null != mScoreView) {
            pitchCrypt = mSong.mCrypt;

            if (!isAddVideo) {
                // The grade is cleared unless dubbing a finished recording, so an earlier take's
                // grade is not carried over.
                mSong.grade = null;
            }

            mScoreView.setFetcher(new GLScoreView.DataFetcher() {

                @Override
                public int acquirePlayTime() {
                    // Returns 0 when there is no studio or when reading its playback time throws.
                    int playtime = 0;
                    if (mSongStudio != null) {
                        try {
                            playtime = (int) mSongStudio.getCurrentPlaybackTime();
                            if (startLine != -1) {
                                // In a segment recording (startLine != -1), the studio clock
                                // starts at the segment. startTime minus OFFSET_TIME shifts it
                                // onto the whole song's timeline that the score view expects.
                                playtime += startTime - KShareApplication.OFFSET_TIME;
                            }
                            if (!isLowLatency) {
                                // A fixed 290 ms is taken off unless isLowLatency is set.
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

            LyricManager.getInstance().addListener(new OnLyricChangeListener() {
                @Override
                public void onLyricChangge(Lyric lyric) {
                    if (lyric == null) return;
                    if (mSong != null) {
                        // Chorus and invite songs take pitch data from stored preferences, not
                        // from the song itself.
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

                private Achievement preLevel;

                @Override
                public void onSentenceAchievement(SentenceAchievement level, int count, float score) {
                    // The total is read lazily at the first sentence, once the score view knows
                    // it.
                    if (mSong.totalScore == 0) {
                        mSong.totalScore = mScoreView.getTotalScore();
                    }
                    mSong.score = this.score;
                    // The bar starts at 20 even with no score, and a full score reaches 120, which
                    // is also the cap. For example, 45 of 90 gives 20 + 50 = 70. If totalScore is
                    // still 0, the double division gives infinity and the cap yields 120.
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
                    // The first achievement becomes its own baseline, so it never shows the text
                    // popup. Text appears only when the level index rises above the previous one.
                    if (preLevel == null) {
                        preLevel = level;
                    }

                    if (level == Achievement.SSS) {
                        if (level.mIndex > preLevel.mIndex) {
                            showChievementText(level);
                        }
                    } else {
                        // At S or above, the marker sits one step past the level. Below S, it
                        // stays at S.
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

    private void showChievementText(GLScoreView.ScoreListener.Achievement achievement) {
        tv_achievement.setText("达到了" + achievement.name());
        achievementTextAnimHelper.setInterpolator(new BounceInterpolator());
        achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", 0.0F, 1.0F),
                new GLScoreView.PropHolder("scaleY", 0.0F, 1.0F), new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
    }

    private void initHeChangPitch() {
        ULog.out("合唱score:" + mSong.score);
        mSong.heChangScore = mSong.score;
        SharedPreferences sp = getActivity().getSharedPreferences("hechangpitch", Context.MODE_PRIVATE);
        // If this uid has no entry, no pitch data is loaded for the chorus.
        String result = sp.getString(mSong.uid, null);
        if (null != result) {
            // The stored value is "hasPitch@-SPLITTER-@pitchPath@-SPLITTER-@crypt", keyed by uid.
            // Fewer than three parts throw ArrayIndexOutOfBoundsException, and a non-numeric third
            // part throws NumberFormatException.
            String[] split = result.split("@-SPLITTER-@");
            mSong.hasPitch = Boolean.parseBoolean(split[0]);
            mSong.pitchPath = split[1];
            // This overrides the crypt value that initScoreView took from the song.
            pitchCrypt = Integer.parseInt(split[2]);
            initPitchData();
            ULog.out("合唱对应的练唱图已经下载过了!!!");
        }
    }

    private void initSingerIconUrl() {
        ULog.out("initSingerIconUrl");
        SharedPreferences sp = getActivity().getSharedPreferences("hechangicon", Context.MODE_PRIVATE);
        //对方的头像
        String otherpic = sp.getString(mSong.uid, "");
        ULog.out("otherpic:" + otherpic);
        // When dubbing an invite, only the user's own icon is loaded. Otherwise the other singer's
        // icon is loaded first, and only if a picture was stored for this uid.
        if (isAddVideo && mSong.is_invite) {
            initSingerIcon2();
        } else if (!TextUtils.isEmpty(otherpic)) {
            mSong.singer_pic = otherpic;
            initSingerIcon1();
        }
    }

    private void initSingerIcon1() {
        // The icon loads are chained: other singer, then self, then initSingerIcon3. A load
        // failure falls back to the launcher icon, so the chain always continues.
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

    private void initSingerIcon2() {
        ULog.out("initSingerIcon2");
        //自己的头像
        String myface = Session.getCurrentAccount().getFace();
        ULog.out("myface:" + myface);
        Glide.with(this).load(myface).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The user's own ring is blue only when dubbing an invite; otherwise it is white.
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

}
