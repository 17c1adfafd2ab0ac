package com.gallavia.ksing.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;
import com.gallavia.ksing.view.LyricView;
import com.gallavia.ksing.view.TongingPopupWindow;
import java.util.ArrayList;
import java.util.List;
import project.android.imageprocessing.FastImageProcessingView;

/**
 *  录音界面
 */
@SuppressLint({"ValidFragment","NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    @BindView(R.id.two_line_lyricview)
    public KalaOKLyricView two_line_lyricview;

    @BindView(R.id.scoreview)
    public GLScoreView mScoreView;

    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;
    @BindView(R.id.tv_skipheader)
    public View tv_skipheader;


    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;
    @BindView(R.id.tv_skipfooter)
    public View tv_skipfooter;

    @BindView(R.id.record_bg_face)
    public RelativeLayout record_bg_face;//背景和拍照的父容器，用来放手势

    @BindView(R.id.download_button)
    public TextView download_button;

    @BindView(R.id.record_txt_audio)
    public View record_txt_audio;

    @BindView(R.id.rl_hechang_cover)
    public View rl_hechang_cover;

    @BindView(R.id.ll_video_setting)
    public View ll_video_setting;

    @BindView(R.id.record_btn_report)
    public ImageView record_report_btn;


    private View record_horizontal_scrollview;
    private View change_face_parent;
    private View buttom_btn_filter;//滤镜
    private View buttom_btn_nenfu;//嫩肤
    private View newfu0;
    private View newfu1;
    private View newfu2;
    private View newfu3;
    private View newfu4;
    private View newfu5;
    private View buttom_btn_dayan;//大眼
    private View buttom_btn_shoulian;//瘦脸
    private View gaoji;//底部 返回 高级


    @BindView(R.id.record_ing_bottom)
    public View record_ing_bottom;

    private View record_btn_voice_video;   //录歌 录视频 按钮

    @BindView(R.id.record_start_video_type)
    public View record_start_video_type;

    private RelativeLayout rl_bottom;

    private View record_btn_duchang;//独唱
    private View record_btn_duping;//独屏
    private View record_btn_hechang;//合唱
    private View record_btn_heping;//合屏


    // 视频显示的容器
    @BindView(R.id.record_video)
    public FastImageProcessingView record_video;


    // Loop mode replays the selected lines. It is set only by the loop option.
    private boolean isLoop;//是否循环播放
    // startTime and endTime are 0 when no segment is set. An endTime above 0 turns on the offset
    // correction when finishing.
    public long startTime;
    public long endTime;
    // -1 on both marks the whole song and no line range.
    public int startLine;
    public int endLine;
    long duration;


    protected boolean isClickRecord;

    private ViewGroup container;

    private int textItemHeight;

    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    public boolean isAddVideo;
    protected boolean isVisible;

    private RelativeLayout rl_top;//顶部布局

    private LyricRender mLyricView;
    private boolean show;
    private TongingPopupWindow tongingPopupWindow;
    private RecordSongStatus mRecordSongStatus;
    private long totalTime;
    private Song mSong;
    public SongStudio mSongStudio;
    private boolean needSkipToEnd;
    long mHeaderTime;
    private float mEndSplit;
    private boolean isCycle;
    private float SPLIT_GAP;
    // While true, every click is ignored.
    private boolean countDowning;
    private boolean isfristRerecording;
    private boolean isOriginal;
    private int newfuNum;
    private int dayanNum;
    private int shoulianNum;
    private boolean isHeadPhone;
    private boolean songStudioHeadPhone;
    private boolean mLastSongStudioEchoSet;
    boolean isDownloadFail;



    /**
     * 录音界面各控件的点击事件处理
     *
     * @param v 被点击的控件
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Clicks are ignored while the activity is gone or finishing, and during the countdown, so
        // no branch below runs in those states.
        if(getActivity() == null || getActivity().isFinishing() ||countDowning){
            return;
        }
        int id = v.getId();
        if(id ==R.id.record_btn_voice_video){
            // Selected means the button currently offers video. Only the three audio states listed
            // have a video counterpart. Any other state shows a toast and returns before the UI
            // changes, so the button and the status stay in step.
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

                // Assumes the button's parent has at least three children. Children 0 and 2 are
                // dimmed to 0.5 or shown at 1 to mark the active side.
                record_btn_voice_video.setSelected(false);
                ((ViewGroup)record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5F);
                ((ViewGroup)record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1F);


                initVideo();//初始化视频 也就是创建视频容器
                container.findViewById(R.id.tip_layout).setVisibility(View.GONE);//隐藏歌曲的滚动字幕



                // The start-type row is shown only for invites, or for chorus with video added. It
                // is kept INVISIBLE, not GONE, so the layout space stays reserved.
                if(mSong.is_invite || (mSong.is_hechang && isAddVideo)){
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.VISIBLE);
                }else{
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);
                }

                container.findViewById(R.id.btn_camera_switch).setVisibility(View.VISIBLE);

            }else{//录制歌曲 【开始】 模式

                // Unlike the video branch, a state with no audio counterpart is left unchanged
                // here, but the UI still switches to audio.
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
            // Chorus can only be entered from the two solo states. Anything else returns silently
            // without selecting the button.
            if(!v.isSelected()){
                if(mRecordSongStatus ==RecordSongStatus.AudioOne_AudioOne){
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                }else if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoOne){
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                }else{
                    return;
                }

                // The X and Y animators start together so the button pulses evenly, 1.0 to 1.12
                // and back within 500 ms.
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
            // Solo can only be restored from the two invite states. Otherwise a toast explains why
            // and nothing changes.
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
                // Split screen ends at one third of the width with a 0.015 gap. Single screen
                // below uses 1.0 with a 0.05 gap.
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

            // Finish, rerecord, back and segment are ignored while the lyric is being dragged.
            if (mLyricView instanceof LyricView &&((LyricView) mLyricView).isDraging()) {
                return;
            }

            // With a segment end set, the reported played time includes
            // KShareApplication.OFFSET_TIME, so it is subtracted before the length check.
            long time;
            if (endTime > 0) {
                time = mSongStudio.playedTime() - KShareApplication.OFFSET_TIME;
            } else {
                time =mSongStudio.playedTime();
            }

            // The finish popup needs more than 1000 ms of recording. The SING_FINISH event is
            // logged on every tap either way.
            if (mSongStudio != null && time > 1000) {

                    showFinishPopupWindow();

            }
            UmengManager.get().onEvent("SING_FINISH");
        } else if (id ==R.id.record_btn_rerecord) {
            if (mLyricView instanceof LyricView &&((LyricView) mLyricView).isDraging()) {
                return;
            }
            // Rerecord is offered only when the studio status is not 0.
            if (mSongStudio.status != 0) {
                showReRecordDialog();
            }
            UmengManager.get().onEvent("SING_RESTART");
        }
        else if(id ==R.id.record_btn_stop){//点击暂停或继续录制歌曲

            ULog.d("RecordMusicFragment","record_btn_stop");
            // Status 3 pauses and status 4 resumes. Any other status makes the button do nothing.
            if(mSongStudio.status ==3){

                pauseRecord(true);
            }else if(mSongStudio.status ==4){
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

            // Switching between original and accompaniment is allowed only in status 3. The studio
            // and the on-screen state get the same 1/0 value.
            if (mSongStudio != null && mSongStudio.status == 3) {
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
            showVideoSettingBar();//显示视频设置

            // A tap on the background closes the open panel. The recording bar comes back only
            // when the start bar is GONE, so the two bars never show together.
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


            // The label reflects the current score view state. This item is added only when the
            // song has pitch data.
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
            if (mSong.hasPitch) {
                kMenus.add(closeScoreMenu);
            }
            kMenus.add(feedbackMenu);

            DialogUtil.showBottomMenuDialog(getActivity(), kMenus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int id = v.getId();
                    if (id == R.id.menu_close_score) {
                        // Hiding the score view fades the lyrics out at once. After 500 ms they
                        // move to the centre and fade back in. Showing it moves them to the top
                        // instead.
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
            // Unselected means ready to start: audio permission is required before the recording
            // view is built. Selected means downloading, and a tap only retries if the last
            // download failed.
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


                // Segment singing is hidden for invites and chorus.
                if(mSong.is_invite || mSong.is_hechang){
                    container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                }

                UmengManager.get().onEvent("SING_START");
            }else{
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
            // Only the face-slimming tab hides level 5 and shows the advanced entry. The other
            // tabs leave both as they are.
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

            // After segment selection opens, the next rerecord is no longer treated as the first
            // one.
            isfristRerecording = false;

        } else if (id == R.id.record_btn_echo) {//点击耳机开关按钮

            // The echo switch works only with OpenSL support and headphones plugged in. Otherwise
            // a tip shows for 2000 ms.
            if (OpenSLConfig.getInstance().isSupport() && isHeadPhone) {//如果支持回声

                // The Samsung low-latency warning is informative only and does not stop the
                // toggle.
                if (OpenSLConfig.getInstance().isSamsung() && !OpenSLConfig.getInstance().isSamsungLowLatency() && !OpenSLConfig.getInstance().hasSetSamsungLowLatency()) {
                    Toaster.showLongAtCenter(getActivity(), R.string.samsung_low_lacenty);
                }
                songStudioHeadPhone = !songStudioHeadPhone;
                changeHeadStatus(songStudioHeadPhone, true, mLastSongStudioEchoSet);
                mLastSongStudioEchoSet = songStudioHeadPhone;
                // The user's choice is saved before the video override. When video is added the
                // studio always gets false, but the stored preference keeps the choice.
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
            // Whole song: lines of -1 and times of 0 mark no segment, and the total time goes back
            // to the full duration.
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
            isLoop = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = (int) (rl_bottom.getY() / textItemHeight) - 1;
            setJieGe();
        } else if (id == R.id.tv_sing_intercept) {
            // Unlike loop mode, segment mode sets isClickRecord.
            isLoop = false;
            isClickRecord = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = (int) (rl_bottom.getY() / textItemHeight) - 1;
            setJieGe();
        } else if (id == R.id.tv_skipheader) {
            // Seeks to the header end before hiding the skip-header prompt.
            seekTo(mHeaderTime);
            jumpHeader(false);
            dismissJumpHeader();
        } else if (id == R.id.tv_skipfooter) {
            mSongStudio.pause();
            // Playback is paused, then seeks 300 ms before the total time. If the seek throws, the
            // exception is only logged: needSkipToEnd stays true, the prompt stays, and playback
            // remains paused.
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

            // Uses INVISIBLE so the cover's space is kept while the audio text shows.
            rl_hechang_cover.setVisibility(View.INVISIBLE);
            record_txt_audio.setVisibility(View.VISIBLE);

        }

        // Runs after every click that did not return early. The chorus video divider is shown only
        // for audio-solo with a video invite.
        if(mRecordSongStatus ==RecordSongStatus.AudioOne_VideoInvite){
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.VISIBLE);
        }else{
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
        }
    }
}
