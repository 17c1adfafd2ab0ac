package com.gallavia.ksing.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.filter.FilterUtil;
import com.gallavia.ksing.filter.LocalVideoInput;
import com.gallavia.ksing.filter.SplitFilter;
import com.gallavia.ksing.imageprocessing.acface.FaceShapeFilter;
import com.gallavia.ksing.imageprocessing.filter.BeautifulFilter;
import com.gallavia.ksing.imageprocessing.input.EffectCameraInput;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.VideoUtils;
import com.garretra.songstudio.AudioNodeMic;

import java.io.File;
import java.util.ArrayList;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // Read once when the class loads; every YUV frame pushed from this fragment uses these
    // dimensions.
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    private ViewGroup container;
    private ArrayList<FilterUtil.FilterClass> filterList;

    private EffectCameraInput input;
    private CropFilter cFilter;
    private View selectedFilterView;
    private FilterUtil.FilterClass lastfilter;
    private BeautifulFilter mBeautiful;

    private ImageView countDownView;

    private boolean countDowning = false;
    private Handler mHandler;

    private int newfuNum, dayanNum, shoulianNum,cheekNum,jawNum;

    private long startRecordTime;
    private long totalTime;
    @BindView(R.id.record_video)
    public FastImageProcessingView record_video;
    @BindView(2131755264)
    public View ll_video_setting;

    private View change_face_parent, buttom_btn_filter, buttom_btn_nenfu, buttom_btn_dayan, buttom_btn_shoulian,
            newfu0, newfu1, newfu2, newfu3, newfu4, newfu5, gaoji;


    private FastImageProcessingPipeline mPipeline;
    private LocalVideoInput mVideoInput;
    private SplitFilter mSplitFilter;
    private YUVOutput mYUVOutput;
    private ScreenEndpoint screen;
    private FlipFilter flipFilter;

    private long changeTime;
    private RecordSongStatus mRecordSongStatus;
    private Song mSong;
    private boolean switchPress;
    private int mLastBeautiful;
    private boolean isChanging, hasInitVideo;

    public boolean isFinish;

    long duration;
    protected boolean isVisible;

    String[] data;

    private FaceShapeFilter mNomalFaceShapeFilter;

    public boolean isAddVideo;
    private View record_horizontal_scrollview;
    private MediaPlayer mediaPlayer;

    public SongStudio mSongStudio;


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
        // Without face support, every shape value except the beauty level is forced to 0, whatever
        // was saved.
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

        // The pipeline is built only once. A second call re-binds views and listeners but keeps
        // the existing chain.
        if (filterList == null) {
            filterList = FilterUtil.getFilterList(getActivity());
            int filterid = PreferencesUtils.loadPrefInt(getActivity(), "filter_id", 1);
            // A saved id of 0, or one not below the list size, leaves lastfilter unchanged, so the
            // chain may be built without a selectable filter.
            if (filterid > 0 && filterid < filterList.size() && filterList != null)
                lastfilter = filterList.get(filterid);

            mPipeline = new FastImageProcessingPipeline();
            view.setPipeline(mPipeline);
            input = new EffectCameraInput(view, getActivity());
            input.setFaceEff(VideoUtils.canUseFace());
            input.setRecordException(new AudioNodeMic.RecordException() {
                @Override
                public void OnException(AudioNodeMic.RecordErrorException exception) {
                    if (!isFinish) {
                        mHandler.sendEmptyMessage(5005);
                    }
                }
            });

            int camera_id = PreferencesUtils.loadPrefInt(getActivity(), "camera_id", -1);
            // A negative saved id (the default -1) keeps the input's own default camera.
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
                    // Frames are pushed at the fixed class-wide size with no rotation or cut. This
                    // must match the render size set on mYUVOutput below.
                    pushVideoData(yuvdata, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0, true);
                }
            });
            int height = IN_VIDEO_HEIGHT;
            int width = IN_VIDEO_WIDTH;

            mYUVOutput.setRenderSize(width, height);
            cFilter = new CropFilter(0f, 0.125f, 1f, 0.875f);
            mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(newfuNum));
            flipFilter = new FlipFilter(0);
            // Wires the chain before the root renderers are added and rendering starts, so the
            // first frames already pass through crop and beauty.
            changeTarget(lastfilter);
            // The video input is added as a root renderer only when a local video was found above;
            // the camera input is always added.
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
        // Frames are dropped while no SongStudio is attached. data must not be null, since its
        // length is read.
        if (mSongStudio != null) {
            mSongStudio.pushVideoData(data, data.length, width, height, degrees, cut, shouldConvert);
        }
    }

    // Does nothing unless the crop, camera input and flip filter all exist. Targets are cleared
    // under each renderer's lock before anything is destroyed, so no render pass walks a list
    // being changed.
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
                // Cleared so a later changeTarget does not touch the detached filter.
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
                // Registered locations must be cleared before registering again, or each rebuild
                // would add the video and camera branches to the split filter a second time.
                synchronized (mSplitFilter.getLockObject()) {
                    mSplitFilter.clearRegisteredFilterLocations();
                }
                // The video source is registered before the camera branch on every rebuild; keep
                // this order when changing the chain.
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

                // With no selectable filter, the crop output goes straight into the split;
                // otherwise the filter sits between them and is the one registered.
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

    // Detaches the previously chosen filter's outputs before rewiring. addTarget clears only the
    // fixed stages, so without this the old filter would keep feeding the screen and the YUV
    // output alongside the new one.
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
        // Drops re-entrant calls and any call within 100 ms of the previous change. changeTime
        // starts at 0, so the first call always passes. v must be a RelativeLayout.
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
        // Only a different level rebuilds the beauty stage. The new filter is wired in by
        // re-running changeTarget with the current filter, and the level is saved under the key
        // initVideo reads.
        if (mLastBeautiful != level) {
            mBeautiful = null;
            mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(level));
            mLastBeautiful = level;
            changeTarget(lastfilter);
            PreferencesUtils.savePrefInt(getActivity(), "key_nenfu", level);
        }
    }

    public void switchCamera() {
        // switchPress stops overlapping switches. Any exception is swallowed and the flag is still
        // reset afterwards.
        if (getActivity() == null || switchPress) return;
        switchPress = true;
        try {
            if (input != null) {
                input.switchCamera();
                // The crop's rotation is reset and the chain rewired after the camera changes. The
                // new camera id is saved so the next initVideo reopens it.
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
                // Duration is in milliseconds and is stored in both fields. The player exists only
                // to read it and is released straight after.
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
        // Each digit fades and shrinks to nothing within 500 ms, so it is gone halfway through its
        // one-second slot.
        ObjectAnimator.ofFloat(countDownView, View.ALPHA, 0.9f, 1f, 0f).setDuration(500).start();
        ObjectAnimator.ofFloat(countDownView, View.SCALE_X, 1.0f, 1.2f, 0f).setDuration(500).start();
        ObjectAnimator.ofFloat(countDownView, View.SCALE_Y, 1.0f, 1.2f, 0f).setDuration(500).start();
        // Only T == 5 starts on the five image; any other T starts on three.
        if (T == 5) {
            countDownView.setImageResource(R.drawable.bg_record_five);
        } else {
            countDownView.setImageResource(R.drawable.bg_record_three);
        }
        // Each tick, one second apart, decrements time and reposts itself while time is 4 to 1.
        // Example: T = 3 shows two at 1 s, one at 2 s, and finishes at 3 s. T of 1 or less
        // finishes at the first tick.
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
                    // countDowning is cleared before the activity check, so it is reset even when
                    // the fragment has gone.
                    countDowning = false;
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    countDownView.setVisibility(View.GONE);
                    mHandler.removeCallbacks(this);
                    // A hidden fragment ends the count without starting or resuming recording.
                    if (!isVisible)
                        return;
                    if (isResume) {
                        resumeSongStudio();
                        resumeRecordUI();
                    } else {
                        // The start time is taken right before recording begins, not when the
                        // countdown started.
                        startRecordTime = System.currentTimeMillis();
                        startRecord(0);
                    }
                }
                // The early returns above skip this animation on the final tick.
                ObjectAnimator.ofFloat(countDownView, View.ALPHA, 0.9f, 1f, 0f).setDuration(500).start();
                ObjectAnimator.ofFloat(countDownView, View.SCALE_X, 1.0f, 1.2f, 0f).setDuration(500).start();
                ObjectAnimator.ofFloat(countDownView, View.SCALE_Y, 1.0f, 1.2f, 0f).setDuration(500).start();
            }
        }, 1000);
    }

}
