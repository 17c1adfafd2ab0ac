/*
 * Connects a karaoke tuning panel, whose views are already inside the given container, to a song
 * studio. Two seek bars set the accompaniment and voice volumes, a row or grid of sound-effect
 * items picks one effect, and a delay seek bar shifts the voice in 10-unit steps. Construction
 * finds the views, builds the effect items, restores the saved volumes, effect and delay from
 * preferences, and pushes them into the studio. setDelayMode must run before the delay bar or the
 * delay tip texts are used, because it is the method that looks them up. The save methods write
 * the current values back, with the delay stored under a video or non-video key chosen by studio
 * type.
 */
package com.gallavia.ksing.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.gallavia.songstudio.VivoKaraokeHelper;

import com.gallavia.ksing.R;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.SoundEffectUtil;
import com.gallavia.ksing.utils.ULog;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LocalVideoSongStudio;

import java.util.ArrayList;
import java.util.List;

public class TongingControl implements View.OnClickListener {
    private final String TAG = "TongingPopupWindow";
    private BaseSongStudio mSongStudio;
    private SeekBar mSeekBarMusicSize = null;
    private SeekBar mSeekBarTongingDelay = null;
    private TextView tonging_delay_time_tip;
    private TextView tonging_delay_time_tip_left;
    private TextView tonging_delay_time_tip_right;
    private SeekBar mSeekBarVoice = null;
    private View container = null;
    private ImageView mPlayBtn;
    private Activity activity;
    /**
     * Set to true when the user drags a seek bar or taps an effect. This class never resets it.
     */
    public boolean isTongingRecord = false;//是否调过音

    /**
     * One step of the delay bar equals this many units of delayTime. For example, with a bar max
     * of 200, progress 103 gives (103 - 100) * 10 = 30.
     */
    private final long UNIT_DELAY_TIME = 10;

    /**
     * Current delay: zero is the centre of the delay bar, positive moves the voice later and
     * negative moves it earlier. The studio receives it negated, via setDelayTip.
     */
    public long delayTime;

    /**
     * Delay loaded from preferences at construction. It is also handed to the studio as its skip
     * time.
     */
    public long initdelayTime;

    private List<SoundEffectUtil.SoundEffectClass> mSoundEffectList;
    private List<View> mSoundEffectViews;//view集合
    private LinearLayout recordEffectLayout;//音效选择布局
    public HorizontalScrollView effectScrollLayout;//音效滑动布局
    private View.OnClickListener mEffectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item's index in mSoundEffectViews, set in initEffectViews, so it
            // matches the effect list position.
            int id = (Integer) v.getTag();
            isTongingRecord = true;
            setSelectEffect(id);
        }
    };
    private View tonging_delay_layout;
    private ImageView btn_tonging_add;
    private ImageView btn_tonging_reduce;

    public TongingControl(Fragment fragment, BaseSongStudio songStudio, ViewGroup container) {
        // initToningView runs at once, so the activity must be attached and the container must
        // already hold every looked-up view.
        activity = fragment.getActivity();
        mSongStudio = songStudio;
        this.container = container;
        initToningView();
    }

    //设置延时器
    public void setDelayMode() {
        // When this preference is true only the delay controls are hidden; the bar and buttons
        // below are still wired up.
        if (PreferencesUtils.loadPrefBooleanWriteable(activity, "vivo_karaoke", false)) {
            tonging_delay_layout.setVisibility(View.GONE);
        } else {
            tonging_delay_layout.setVisibility(View.VISIBLE);
        }
        mSeekBarTongingDelay = (SeekBar) container.findViewById(R.id.btn_tonging_delay_seekbar);
        tonging_delay_time_tip = (TextView) container.findViewById(R.id.tonging_delay_time_tip);
        tonging_delay_time_tip_left = (TextView) container.findViewById(R.id.tonging_delay_time_tip_left);
        tonging_delay_time_tip_right = (TextView) container.findViewById(R.id.tonging_delay_time_tip_right);

        btn_tonging_add = (ImageView) container.findViewById(R.id.btn_tonging_add);
        btn_tonging_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SeekBar clamps progress to 0..max, so pressing at either end changes nothing. A
                // programmatic setProgress reports fromUser false, so these buttons never set
                // isTongingRecord.
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() + 1);
            }
        });
        btn_tonging_reduce = (ImageView) container.findViewById(R.id.btn_tonging_reduce);
        btn_tonging_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() - 1);
            }
        });

        mSeekBarTongingDelay.setOnSeekBarChangeListener(mAudioProcessBarListener);
        // Maps delayTime back to progress around the bar's centre. For example, with max 200 and
        // delayTime -50, progress is -5 + 100 = 95. The listener is already attached, so if
        // progress changes, setDelayTip pushes the delay to the studio. Integer division drops any
        // remainder that is not a multiple of 10.
        mSeekBarTongingDelay.setProgress((int) (delayTime / UNIT_DELAY_TIME + mSeekBarTongingDelay.getMax() / 2));

    }

    /**
     * 初始化音效选择view
     */
    private void initEffectViews() {
        // Builds the items only once; later calls do nothing while recordEffectLayout is set.
        if (recordEffectLayout == null) {
            // With a horizontal scroll view the items go in one scrolling row. Without one they
            // are laid out in rows of four equally weighted cells.
            if (container.findViewById(R.id.record_effect_horizontal_scrollview) != null) {
                effectScrollLayout = (HorizontalScrollView) container.findViewById(R.id.record_effect_horizontal_scrollview);
            } else {
                effectScrollLayout = null;
            }
            recordEffectLayout = (LinearLayout) container.findViewById(R.id.effect_content_layout);
            recordEffectLayout.removeAllViews();
            if (mSoundEffectViews != null) {
                mSoundEffectViews.clear();
            }
            mSoundEffectViews = new ArrayList<View>();
            mSoundEffectList = SoundEffectUtil.getSoundEffectList();
            LinearLayout itemsLayout = null;
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutparams.setMargins(0, CommonUtil.dipToPixel(15), 0, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            View view;
            for (int i = 0; i < mSoundEffectList.size(); i++) {
                view = initEffectItemView(mSoundEffectList.get(i));
                view.setTag(Integer.valueOf(i));
                view.setOnClickListener(mEffectClick);
                if (effectScrollLayout == null) {
                    // Every fourth item starts a new row, and the finished previous row is
                    // appended. The last row is appended after the loop.
                    if (i % 4 == 0) {
                        if (itemsLayout != null) {
                            recordEffectLayout.addView(itemsLayout, layoutparams);
                        }
                        itemsLayout = new LinearLayout(activity);
                    }
                    // Clears the 15dp right padding that initEffectItemView sets, so grid cells
                    // have no extra spacing.
                    view.setPadding(0, 0, 0, 0);
                    if (itemsLayout != null) {
                        itemsLayout.addView(view, params);
                    }
                } else {
                    recordEffectLayout.addView(view);
                }
                mSoundEffectViews.add(view);
            }
            int i = mSoundEffectList.size() % 4;
            if (effectScrollLayout == null && itemsLayout != null) {
                // Pads the last row with invisible copies of the first effect so each row has four
                // equal cells. For example, 10 effects leave remainder 2 and get (4 - 2) % 4 = 2
                // fillers; 8 effects get none. The fillers are not added to mSoundEffectViews, so
                // indexes still match the effect list.
                for (int j = 0; j < (4 - i) % 4; j++) {
                    view = initEffectItemView(mSoundEffectList.get(0));
                    view.setVisibility(View.INVISIBLE);
                    view.setPadding(0, 0, 0, 0);
                    itemsLayout.addView(view, params);
                }
                recordEffectLayout.addView(itemsLayout, layoutparams);
            }
        }
    }

    /**
     * 设置音效item
     *
     * @param pressedPosition 音效id
     */
    private void setSelectEffect(int pressedPosition) {
        // Marks only the item at pressedPosition as selected. An out-of-range index leaves every
        // item unselected, but the effect lookup below still runs with that index.
        for (int i = 0; i < mSoundEffectViews.size(); i++) {
            View iterView = mSoundEffectViews.get(i);
            if (i == pressedPosition) {
                iterView.setSelected(true);
            } else {
                iterView.setSelected(false);
            }
        }
        //reset current effect param
        SoundEffectUtil.SoundEffectClass sec = SoundEffectUtil.getSoundEffect(pressedPosition);
        // The effect is applied to the studio only when the lookup for this index returns an
        // effect.
        if (sec != null) {
            ULog.d(TAG, "setEffect: " + sec.mType.getName() + "; id: " + sec.mType.getId());
            mSongStudio.setEffectByName(sec.mType.getId());
        }
    }

    /**
     * 获取选中音效的下标
     *
     * @return 选中音效的下标，没有选中时为0
     */
    private int getSelectEffectIndex() {
        // Returns the first selected index, or 0 when none is selected.
        int selectIndex = 0;
        for (int index = 0; index < mSoundEffectViews.size(); index++) {
            if (mSoundEffectViews.get(index).isSelected()) {
                selectIndex = index;
                break;
            }
        }
        return selectIndex;
    }

    /**
     * 计算选中音效的滑动位置
     */
    private int getSelectScrollX() {
        // Shifts to a 1-based position n, then computes the item's centre as (n - 1) * w + w / 2 +
        // 15dp * n and subtracts half the screen width. For example, with index 2, w = 100px, 15dp
        // = 45px and a 1080px screen: 200 + 50 + 135 - 540 = -155, which is clamped to 0.
        int index = getSelectEffectIndex();
        index++;
        int itemw = activity.getResources().getDimensionPixelSize(R.dimen.tonging_btn_size);
        int scrollx = (index - 1) * itemw + itemw / 2;
        scrollx += CommonUtil.dipToPixel(15) * index;
        scrollx -= DisplayUtils.getDisplayWidth(activity) / 2;
        if (scrollx <= 0) {
            scrollx = 0;
        }
        return scrollx;
    }

    /**
     * One listener serves all three seek bars and tells them apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener mAudioProcessBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            ULog.d(TAG, "fromUser = " + fromUser);
            if (fromUser) {
                isTongingRecord = true;
            }
            // Fraction of the bar, for example progress 40 of max 100 gives 0.4. The delay bar
            // computes it too but does not use it.
            float volume = (float) seekBar.getProgress() / seekBar.getMax();
            switch (seekBar.getId()) {
                case R.id.audio_process_music:
                    if (mSongStudio != null) {
                        // Channel 0 receives the accompaniment volume and channel 1 the voice
                        // volume; the label shows the raw progress as a percentage.
                        mSongStudio.setVolume(0, volume);
                    }
                    ((TextView) container.findViewById(R.id.audio_process_music_num)).setText(progress + "%");
                    break;
                case R.id.audio_process_rensheng:
                    if (mSongStudio != null) {
                        mSongStudio.setVolume(1, volume);
                    }
                    // The voice volume is also sent to the karaoke helper, even when no studio is
                    // set.
                    VivoKaraokeHelper.getInstance().setMicVolParam(volume);
                    ((TextView) container.findViewById(R.id.audio_process_rensheng_num)).setText(progress + "%");
                    break;
                case R.id.btn_tonging_delay_seekbar:
                    // Logs the previous delay, since delayTime is updated on the next line.
                    ULog.d(TAG, "seekbar callback: " + delayTime);

                    delayTime = (progress - seekBar.getMax() / 2) * UNIT_DELAY_TIME;
                    setDelayTip(delayTime);
                    break;
            }
            ULog.d(TAG, "mSongStudio=" + mSongStudio);
            ULog.d(TAG, "onProgressChanged volume=" + volume);
        }
    };

    /**
     * 初始化音效Item view
     *
     * @param sec 音效class
     * @return 返回view
     */
    private View initEffectItemView(SoundEffectUtil.SoundEffectClass sec) {
        View view = null;
        // A null effect yields a null view.
        if (sec != null) {
            view = View.inflate(activity, R.layout.item_effect_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.record_effect_img);
            TextView textView = (TextView) view.findViewById(R.id.record_effect_text);
            imageView.setImageResource(sec.mIcon);
            textView.setText(sec.mType.getName());
            view.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        }
        return view;
    }

    /**
     * Order matters. The bar listeners and the effect items must exist before initToningSetting
     * sets progress and selects an effect. That way the saved volumes reach the studio through the
     * listener, if progress changes, and setSelectEffect has views to mark.
     */
    private void initToningView() {
        // 设置延时UI显示
        tonging_delay_layout = container.findViewById(R.id.btn_tonging_delay_layout);

        mSeekBarMusicSize = (SeekBar) container.findViewById(R.id.audio_process_music);
        mSeekBarMusicSize.setOnSeekBarChangeListener(mAudioProcessBarListener);

        mSeekBarVoice = (SeekBar) container.findViewById(R.id.audio_process_rensheng);
        mSeekBarVoice.setOnSeekBarChangeListener(mAudioProcessBarListener);

        mPlayBtn = (ImageView) container.findViewById(R.id.playmusic_imgbtn_pauseorplay);
        initEffectViews();

        Integer[] ids = SharedPreferencesUtil.getToningSetting(activity);
        ULog.d(TAG, "getToningSetting = " + ids);
        // The three saved values are voice progress, music progress and effect index, in that
        // order.
        initToningSetting(ids[0], ids[1], ids[2]);
        // A null studio is not a LocalVideoSongStudio, so it uses the non-video delay key.
        if (mSongStudio instanceof LocalVideoSongStudio) {
            delayTime = SharedPreferencesUtil.getSLVideoDeltaTime(activity);
        } else {
            delayTime = SharedPreferencesUtil.getSLDeltaTime(activity);
        }

        if (mSongStudio != null) {
            mSongStudio.totalDelayTime = delayTime;
        }
        ULog.d(TAG, "totalDelayTime: " + delayTime);
        // The loaded delay becomes both the studio's total delay and its skip time. Later changes
        // from the bar reach it only through setDelay.
        initdelayTime = delayTime;
        if (mSongStudio != null) {
            mSongStudio.setSkipTime(initdelayTime);
        }

    }

    //存储延时
    public void saveDeltaTime() {
        if (mSongStudio instanceof LocalVideoSongStudio) {
            SharedPreferencesUtil.saveSLVideoDeltaTime(delayTime, activity);
        } else {
            SharedPreferencesUtil.saveSLDeltaTime(delayTime, activity);
        }
    }

    /**
     * 初始化调音参数
     */

    private void initToningSetting(int voice_size, int audio_size, int music_type) {
        mSeekBarVoice.setProgress(voice_size);
        mSeekBarMusicSize.setProgress(audio_size);
        setSelectEffect(music_type);
        if (effectScrollLayout != null) {
            // Scrolling waits for a layout pass so the scroll view has measured content. The
            // listener then removes itself, so later layouts do not move the row back.
            effectScrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ULog.d(TAG, "onLayoutChange ");
                    if (effectScrollLayout != null) {
                        effectScrollLayout.scrollTo(getSelectScrollX(), 0);
                        effectScrollLayout.removeOnLayoutChangeListener(this);
                    }

                }

            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    //重置音效参数
    public void resetEffectParam() {
        // Re-sends the selected effect to the studio. With nothing selected, index 0 is selected
        // and applied.
        setSelectEffect(getSelectEffectIndex());
    }

    /**
     * 保存上次录制完保存的调音
     */
    public void saveLastSaveToningSetting() {
        // Same argument order as the values read at construction: voice progress, music progress,
        // effect index.
        SharedPreferencesUtil.saveLastSaveToningSetting(activity,
                mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
    }

    /**
     * 保存调音
     */
    public void saveToningSetting() {
        // Saves the tuning values and then the delay. saveLastSaveToningSetting does not save the
        // delay.
        SharedPreferencesUtil.saveToningSetting(activity,
                mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
        //保存本地延迟
        saveDeltaTime();

    }
    //设置延时器头部提示
    public void setFirstTongingTimeTip(String params) {
        // Ignores its argument and shows the same text as a zero delay. It needs setDelayMode to
        // have run first.
        tonging_delay_time_tip_left.setText("人声没有");
        tonging_delay_time_tip.setText("");
        tonging_delay_time_tip_right.setText("移动");
    }
    /**
     * Does nothing when there is no studio; otherwise it sends the negated delay and rewrites the
     * three tip texts.
     */
    private void setDelayTip(long delayTime) {
        if (mSongStudio != null) {
            mSongStudio.setDelay(-1 * delayTime, false);
            if (delayTime == 0) {
                tonging_delay_time_tip_left.setText("人声没有");
                tonging_delay_time_tip.setText("");
                tonging_delay_time_tip_right.setText("移动");

            } else {
                String delayTimeTextLeft;
                String delayTimeText;
                String delayTimeTextRight;
                if (delayTime > 0) {
                    delayTimeTextLeft = "人声后移";
                } else {
                    delayTimeTextLeft = "人声前移";
                    delayTime = -delayTime;
                }
                // Splits the delay into whole seconds and a remainder. For example, 2000 gives "2"
                // with the seconds unit, 300 gives "300" with the milliseconds unit, and -1250
                // takes the forward label, becomes 1250 and gives "1秒250" with the milliseconds
                // unit.
                int m = (int) (delayTime / 1000);
                int ms = (int) (delayTime % 1000);
                if (m > 0) {
                    if (ms == 0) {
                        delayTimeText = m + "";
                        delayTimeTextRight = "秒";
                    } else {
                        delayTimeText = m + "秒" + ms;
                        delayTimeTextRight = "毫秒";
                    }

                } else {
                    delayTimeText = "" + ms;
                    delayTimeTextRight = "毫秒";
                }
                tonging_delay_time_tip_left.setText(delayTimeTextLeft);
                tonging_delay_time_tip.setText(delayTimeText);
                tonging_delay_time_tip_right.setText(delayTimeTextRight);
            }
        }
    }
}
