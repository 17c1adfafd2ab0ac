package com.gallavia.ksing.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.filter.FeiDaiFilter;
import com.gallavia.ksing.filter.FilterUtil;
import com.gallavia.ksing.filter.TianMeiFilter;
import com.gallavia.ksing.filter.WeiMeiFilter;
import com.gallavia.ksing.filter.YueGuangFilter;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.ULog;
import java.util.TimerTask;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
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

        /**
         * VideoInvite_AudioHe counts as not video: joining a video invite with audio records
         * audio.
         */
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

        /**
         * Only the two initiating states count as invites. No state is both an invite and a chorus
         * join.
         */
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

    private LinearLayout ll_main;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_top;
    private boolean show;

    public boolean isAddVideo;
    private Song mSong;
    public SongStudio mSongStudio;

    private int textItemHeight;
    private int imageItemHeight;
    private int i;

    protected boolean isVisible;
    private ViewGroup container;

    /**
     * 将上下两个选择框对齐到文本行，并限制在可选范围内
     */
    private void setLoactionY(int loactionY1, int loactionY2) {
        int tempY1 = loactionY1 + imageItemHeight / 2;
        int tempY2 = loactionY2 + imageItemHeight / 2;
        // Rounds the box centre, not its top, to the nearest text row boundary. Example:
        // textItemHeight 60, imageItemHeight 40, Y 75 gives centre 95, remainder 35 ≥ 30, so Y
        // becomes 100 and the centre sits at 120. textItemHeight must not be 0, or the modulo
        // throws ArithmeticException.
        int mo1 = tempY1 % (textItemHeight);
        int mo2 = tempY2 % (textItemHeight);
        if (mo1 >= textItemHeight / 2) {
            loactionY1 = loactionY1 + (textItemHeight - mo1);
        } else {
            loactionY1 = loactionY1 - mo1;
        }

        if (mo2 >= textItemHeight / 2) {
            loactionY2 = loactionY2 + (textItemHeight - mo2);
        } else {
            loactionY2 = loactionY2 - mo2;
        }
        // The clamps run after snapping. The top box's centre never goes above the first row
        // boundary, and it stays at least two rows above the bottom limit. The bottom box's centre
        // stays at least two rows from either edge.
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
                // The range is half-open: a row at the top centre is highlighted, but a row at the
                // bottom centre is not. Child 0 is never recoloured.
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
            // The microphone flag is read even without a "state" extra, but it only reaches the
            // engine inside the state branch.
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
                    // When unplugged this is false. When plugged it takes the last echo switch, so
                    // plugging back in restores the user's earlier choice.
                    songStudioHeadPhone = isHeadPhone;
                    //上次耳返开关
                    if(isHeadPhone){
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }
                    // This gets the restored echo setting before the video override below, so only
                    // the engine is forced off for video.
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

    private class RecorderGiveUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored while the fragment is not visible.
            if (isVisible) {
                if ("record_give_up_cannel".equals(action)) {
                    ULog.d("RecordMusicFragment", "give_up_cannel");
                    // A cancel resumes recording only while the intercept panel is hidden.
                    // container must already be set here.
                    if (container.findViewById(com.gallavia.ksing.R.id.ll_intercept_song).getVisibility() == View.VISIBLE)
                        return;
                    else
                        resumeRecord();


                } else if ("record_give_up_show".equals(action)) {
                    pauseRecord(true);
                }
            }
        }
    }

    private View selectedFilterView;

    private class FilterViewOnClick implements View.OnClickListener {
        FilterUtil.FilterClass mFilter;

        public FilterViewOnClick(FilterUtil.FilterClass f) {
            mFilter = f;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() == null)
                return;
            // Lock checks run before the reselect check, so a locked filter always shows its
            // unlock hint and is never applied or saved.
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


            // Tapping the current filter again skips re-applying and re-saving it.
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


    private boolean isHaveMic;
    private boolean songStudioHeadPhone;
    private boolean mLastSongStudioEchoSet;
    private boolean songStudioHaveMic;
    private boolean isHeadPhone;
    private boolean lastHeadPhone;
    private boolean isFirstCheckHeadPhone;

    private long singTimeCount;

    private void trySendSingTimeLog() {
        try {
            int tt = (int) (singTimeCount / 1000);
            // Whole seconds only, so 5999 ms gives 5 and is not sent. The counter is reset only
            // after a send. An exception keeps the accumulated time for the next try.
            if(tt > 5) { // more than 5 seconds
                LogUtil.sendPlayLogToServer("sing", mSong.uid, tt, TextUtils.isEmpty(RecordFragmentActivity.sessionId)?"":RecordFragmentActivity.sessionId);
                singTimeCount = 0;
            }
        } catch (Exception ex) {

        }
    }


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

        public void start() {
            if (mAnimator != null) {
                mAnimator.setFloatValues(mBegin, mEnd);
                mAnimator.start();
                isBegin = true;
            }
        }

        /**
         * The new begin value takes effect only on the next start(), which is where the values are
         * applied.
         */
        public void updateBegin(float begin) {
            if (mAnimator != null && begin != mBegin) {
                ULog.d("RecordMusicFragment", "updateBegin: " + mBegin + " -> " + begin);
                mBegin = begin;
            }
        }

        /**
         * isCancel is set even when there is no animator.
         */
        public void cancel() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            isCancel = true;
        }
    }



}
