package com.gallavia.ksing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.ChangeFaceList;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.changeface.ChangeFaceCacheSelect;
import com.gallavia.ksing.lyric.Lyric;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.CircleBitmapHelper;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    @BindView(R.id.two_line_lyricview)  //双行歌词区域
    public KalaOKLyricView two_line_lyricview;
    public long endTime;  //分割时间只到多少s
    public long startTime;  //分割时间从多少s开始
    @BindView(2131755300)
    public TextView download_button;
    @BindView(2131755301)
    public View record_ing_bottom;
    @BindView(R.id.rl_hechang_cover)
    public View rl_hechang_cover; //合唱遮罩区域
    protected String lyricContent; //歌词详情
    @BindView(R.id.record_txt_audio)
    public View record_txt_audio;
    @BindView(R.id.record_start_video_type)
    public View record_start_video_type;  //录制录视频布局
    @BindView(R.id.record_report_btn)   //歌词状态信息【纠错】
    public ImageView record_report_btn;
    public boolean isAddVideo;
    public boolean isReRecord;
    @BindView(2131755281)
    public GLScoreView mScoreView;
    @BindView(R.id.head_title)
    public TextView head_title;
    @BindView(R.id.record_layout_1)
    public RelativeLayout record_layout_1;
    @BindView(R.id.rl_pb)
    public RelativeLayout rl_pb;
    @BindView(R.id.ll_s)
    public View ll_s;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    GLScoreView.AnimatorHelper titleAnimHelper;
    GLScoreView.AnimatorHelper achievementTextAnimHelper;
    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    GLScoreView.AnimatorHelper skipHeaderAnimHelper;
    GLScoreView.AnimatorHelper skipfooterAnimHelper;
    GLScoreView.AnimatorHelper scoreRecorderSAnimHelper;
    GLScoreView.AnimatorHelper scoreRecorderAnimHelper;

    @BindView(R.id.tv_achievement)
    public TextView tv_achievement;
    @BindView(R.id.ll_skipheader)
    public View ll_skipheader;
    @BindView(R.id.ll_skipfooter)
    public View ll_skipfooter;
    @BindView(R.id.tv_skipheader)
    public View tv_skipheader;
    @BindView(R.id.tv_skipfooter)
    public View tv_skipfooter;
    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;
    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;
    private ImageView countDownView;
    long mHeaderTime; //跳过前奏时间


    private TextView headsetNoticeView;
    private TextView echosetNoticeView;
    private boolean init_is_hechang;
    private boolean init_is_invite;

    private View record_btn_hechang;
    private View record_btn_duchang;
    private View record_btn_voice_video;
    private SeekBar btn_seekbar_jew;
    private SeekBar btn_seekbar_cheek;
    private CircleBitmapHelper otherDrawableHelper;
    private CircleBitmapHelper meDrawableHelper;
    private TextView tv_jew_number;
    private TextView tv_cheek_number;


    @BindView(R.id.record_bg_face)
    public RelativeLayout record_bg_face;
    private int jawNum;
    private int cheekNum;
    private TextView downloadButton;
    private ProgressBar record_download_progressbar;
    private float scale;


    private ChangeFaceList mChangefaceCache;
    private ChangeFaceCacheSelect mChangefaceCacheSelect;
    private LyricRender mLyricView;
    private Song mSong;

    private RecordSongStatus mRecordSongStatus;

    private boolean needShowSkipHeadTimeLeft;
    private Handler mHandler;
    boolean dissmissAniming;


    boolean jumpFooterShowing;
    public int startLine; //歌词开始截取时位置
    public int endLine; //歌词截取结束时位置
    boolean hasLyric; //是否有 歌词
    private ViewGroup container;


    private boolean needSkipToEnd;  //需要 跳转时间 开关
    private int skipToEndTime;  //跳转到的时间  最后一句歌词的结束时间
    private boolean skipPause;

    private long totalTime;

    /**
     * 播放歌词分句，显示对头像
     */
    private void initSingerIcon3() {//添加对头像图片
        ULog.out("initSingerIcon3");
        ULog.out("initSingerIcon3.mLyricView" + mLyricView);
        ULog.out("initSingerIcon3.otherDrawableHelper" + otherDrawableHelper);
        // When adding video to an invited duet, only the user's drawable is bound, and it goes
        // into the "other" slot.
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
        // A missing or unreadable saved selection or cache falls back to a new empty object, so
        // the later calls always get a non-null instance.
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
        // The cover shows at most once, because the flag saved below keeps it hidden on every
        // later entry. It appears only for an invited video song on a first recording, not for
        // add-video and not for a re-record.
        if (mSong.is_invite && mSong.getMediaType() == WeiBo.MediaType.Video && !isAddVideo && !isReRecord && !isShowCover) {
            rl_hechang_cover.setVisibility(View.VISIBLE);
            record_txt_audio.setVisibility(View.INVISIBLE);
            // commit() writes synchronously, so the flag is stored before the method returns.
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

        // These keep the song's chorus and invite flags as they stood when the view was built.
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
        // Space left under the square face area and the title band. For example, at 1080x1920 with
        // 160dp = 480px: 1920 - (1080 + 480) = 360, plus the navigation bar height when the device
        // has one.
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
        // The notice fades to alpha 0 over 300 ms. It is hidden only after that same 300 ms, so
        // the fade is not cut short.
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
        // The achievement text shrinks to scale 0 while fading out.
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
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.width = DisplayUtils.getDisplayWidth(getActivity());
        // The background area is a square as wide as the display.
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
        // Download progress is expressed in percent.
        record_download_progressbar.setMax(100);
        // Height-to-width ratio. Below 16:9 (about 1.78, e.g. 1280/800 = 1.6) the compact margins
        // below are used. The check scale > 0 skips a zero height, and a NaN ratio fails both
        // checks.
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

        // Saved cheek and jaw values default to 0 and are shown as percentages.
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
        // Both bounds at 0 mean the whole song. Any non-zero bound means a cut segment, and then
        // neither the intro skip nor the outro skip is offered.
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
                        // Any exception from showing the panel is dropped, so the delayed callback
                        // cannot throw on the handler's thread.
                        try {
                            showJumpHeader();
                        } catch (Exception e) {
                        }
                    }
                }, skipPause ? 1000 : 0);
                ULog.d("RecordMusicFragment", "jumpHeader: " + lyric.getTimeStart() + "; lyric: " + lyric.getSentences().get(0).getContent());
                // The intro jump lands one second before the first lyric line. For example, a
                // lyric starting at 15000 ms gives mHeaderTime 14000.
                mHeaderTime = lyric.getTimeStart() - 1000;
            } else {
                // mHeaderTime is reset only when the panel was not already GONE.
                if (ll_skipheader.getVisibility() != View.GONE) {
                    dismissJumpHeader();
                    mHeaderTime = 0;
                }
            }
        }
    }

    private void showJumpHeader() {
        ULog.out("ll_skipheader.getWidth():" + ll_skipheader.getWidth());
        needShowSkipHeadTimeLeft = true;
        if (ll_skipheader.getVisibility() != View.VISIBLE) {
            ll_skipheader.setVisibility(View.VISIBLE);
            // The panel was GONE and has never been laid out, so getWidth() is still 0. An
            // unspecified measure gives the width it needs to slide in from fully off-screen on
            // the left.
            ll_skipheader.measure(0, 0);
            ULog.out("ll_skipheader.getMeasuredWidth():" + ll_skipheader.getMeasuredWidth());
            skipHeaderAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", -1.0f * ll_skipheader.getMeasuredWidth(), 0));
        }
    }

    private void dismissJumpHeader() {
        // Prevents a second dismissal while one is still running. The flag is cleared only after
        // the animation duration, when the panel is set to GONE.
        if (dissmissAniming || ll_skipheader.getVisibility() == View.GONE) {
            return;
        }
        dissmissAniming = true;
        needShowSkipHeadTimeLeft = false;
        // Here the panel is visible and laid out, so its real width is used to slide it back
        // off-screen.
        skipHeaderAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", 0, -1.0f * ll_skipheader.getWidth()));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipheader.setVisibility(View.GONE);
                dissmissAniming = false;
            }
        }, skipHeaderAnimHelper.getDuration());
    }

    private void checkSkipFooter() {
        // Unlike jumpHeader, which tests mSong.name, this test uses mSong.singer to detect "清唱".
        if (!mRecordSongStatus.isVideo() && !isSlice() && !"清唱".equals(mSong.singer)) {
            try {
                Lyric lyric = LyricManager.getInstance().getCurrentLyric();
                // A totalTime of 0 means the duration is not known yet, so no skip target is
                // computed.
                if (totalTime != 0 && lyric != null) {
                    // The end time of the last sentence, narrowed to int. An empty sentence list
                    // throws here, and the catch below then turns the skip off.
                    int lastWordTime = (int) lyric.getSentences().get(lyric.getSentences().size() - 1).getTimeEnd();

                    ULog.out("skipToEnd.totalTime:" + totalTime);
                    ULog.out("skipToEnd.lastWordTime:" + lastWordTime);
                    // Skip-to-end is offered only when at least 5 s of music follow the last sung
                    // word. For example, totalTime 240000 and lastWordTime 230000 leave a 10000 ms
                    // tail, so the skip target becomes 230000. If the check fails, needSkipToEnd
                    // and skipToEndTime keep whatever they held before.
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

    private void showJumpFooter() {
        // Guards against restarting the slide-in while the footer panel is already shown. The flag
        // is cleared only after the dismissal animation ends.
        if (!jumpFooterShowing) {
            ll_skipfooter.setVisibility(View.VISIBLE);
            skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", -1F * DisplayUtils.dip2px(getActivity(), 100), 0));
            jumpFooterShowing = true;
        }
    }

    private void dismissJumpFooter() {
        // A detached fragment has no activity for dip2px, so nothing is animated.
        if (getActivity() == null) {
            return;
        }
        // Cleared at once so the end-skip offer stays off from this point on.
        needSkipToEnd = false;
        skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", 0, -1F * DisplayUtils.dip2px(getActivity(), 100)));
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
        // Only these two states select buttons. Any other state leaves all three unselected, as
        // set just above.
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
        // In add-video mode the cut range and lyric come from the song. Non-zero cut times here
        // make isSlice() true, which turns off the intro and outro skips.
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

}
