/*
 * Builds and drives a full-screen popup for tuning a recording: music and voice volume sliders, a
 * pitch key slider, a voice delay slider, a row of real-time sound effects, a mute button and an
 * in-ear monitoring (echo) switch. Construction inflates the layout, wires the listeners, restores
 * saved volume and effect settings, loads a stored delay chosen by the song studio type, binds the
 * echo views with ButterKnife and then reads the headphone state in initEcho. The four seek bars
 * share one listener that dispatches on the bar id and forwards values to the SongStudioInterface.
 * showOrDismissAudioProcess toggles the window, and dismissing it saves the volume and effect
 * settings.
 */
package com.gallavia.ksing.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.songstudio.SongStudio;
import cn.gallavia.songstudio.VivoKaraokeHelper;

import com.gallavia.ksing.R;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.fragment.RecordMusicFragment;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.SoundEffectUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LocalVideoSongStudio;
import com.garretra.songstudio.SongStudioInterface;

import java.util.List;

/**
 * Serves as the click listener for the dismiss area, the finish button and the mute button, which
 * initToningView registers with this instance.
 */
public class TongingPopupWindow implements View.OnClickListener {
    private final String TAG = "TongingPopupWindow";

    private PopupWindow mPopupWindow = null;
    private SeekBar mSeekBarMusicSize = null;
    private SeekBar mSeekBarTongingDelay = null;
    private SeekBar mSeekBarVoice = null;
    private View record_btn_mute;
    private View processPopunWindow = null;
    private Activity activity;
    private SongStudioInterface mSongStudio;
    private LinearLayout recordEffectLayout;
    private List<SoundEffectUtil.SoundEffectClass> mSoundEffectList;

    private ImageView btn_tonging_add;
    private ImageView btn_tonging_reduce;
    /**
     * Set to true the first time the user drags any of the seek bars; this class only sets it and
     * never clears it.
     */
    public boolean isTongingRecord = false;
    private SeekBar audio_process_key;
    /**
     * Voice delay offset in milliseconds; the delay bar maps progress p to (p - max/2) *
     * UNIT_DELAY_TIME, so the middle of the bar means zero delay.
     */
    public long delayTime;
    /**
     * Delay loaded from preferences at construction, which is also passed to setSkipTime on the
     * song studio.
     */
    public long initdelayTime;
    /**
     * Milliseconds per delay bar step, so each +/- button press moves the delay by 10 ms.
     */
    private final long UNIT_DELAY_TIME = 10;
    private TextView tonging_delay_time_tip, tonging_delay_time_tip_left, tonging_delay_time_tip_right;
    /**
     * Volumes captured when mute is switched on; they are restored on unmute and saved in place of
     * the zeros while muted.
     */
    private int voiceBeforeMute;
    private int musicSizeBeforeMute;
    /**
     * Headphone and low-latency flags, read from the fragment when one is given and otherwise from
     * the "temp" preferences.
     */
    boolean isHeadPhone = false;
    boolean isLowLatency = false;

    /**
     * These fields stay null until ButterKnife.bind runs in the constructor, so initEcho may only
     * run after binding.
     */
    @BindView(R.id.effect_scroll_layout)
    public HorizontalScrollView effectScrollLayout;
    @BindView(R.id.rl_echo)
    public RelativeLayout rl_echo;
    @BindView(R.id.sb_echo)
    public MyToggleButton sb_echo;
    @BindView(R.id.tv_echo_status)
    public TextView tv_echo_status;


    RecordMusicFragment fragment;

    /**
     * Gets headphone state and the echo button from the given fragment in initEcho.
     */
    public TongingPopupWindow(Activity activity, SongStudioInterface songStudio, View mLyricView, RecordMusicFragment fragment) {
        this.activity = activity;
        this.mSongStudio = songStudio;
        this.fragment = fragment;
        initToningView();
        // Binding must follow initToningView because it needs the inflated processPopunWindow as
        // its source view.
        ButterKnife.bind(this, processPopunWindow);
        initEcho();
    }


    /**
     * Without a fragment, initEcho falls back to the "temp" preferences and looks up the echo
     * button in the activity.
     */
    public TongingPopupWindow(Activity activity, SongStudioInterface songStudio, View mLyricView) {
        this.activity = activity;
        this.mSongStudio = songStudio;
        initToningView();
        ButterKnife.bind(this, processPopunWindow);
        initEcho();
    }

    public boolean isLyricViewUp = true;

    /**
     * Derives the echo default from OpenSLConfig, lets the "record_echo_v2" preference override it
     * and forces it off without headphones. It runs at construction and again on each show, and
     * each call replaces the rl_echo click listener with a fresh one.
     */
    public void initEcho() {
        //true:表示打开耳返;false:表示关闭耳返
        boolean isOpen = OpenSLConfig.getInstance().isSupportEcho();
        isOpen = PreferencesUtils.loadPrefBoolean(activity, "record_echo_v2", isOpen);
        rl_echo.setVisibility(View.VISIBLE);

        View record_btn_echo;
        if (fragment != null) {
            isHeadPhone = fragment.isHeadPhone();
            isLowLatency = fragment.isLowLatency();
            // Echo can only be shown as on when headphones are present.
            isOpen = fragment.isHeadPhone() ? isOpen : false;
            record_btn_echo = fragment.getContainer().findViewById(R.id.record_btn_echo);
        } else {
            SharedPreferences sp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
            isHeadPhone = sp.getBoolean("isHeadPhone", false);
            isLowLatency = sp.getBoolean("isLowLatency", false);
            sp.getBoolean("needHide", false);
            isOpen = isHeadPhone ? isOpen : false;
            record_btn_echo = activity.findViewById(R.id.record_btn_echo);
        }


        sb_echo.setChecked(isOpen);
        // Picks one of three texts: echo on, echo off with headphones, or a prompt to put on
        // headphones; the view is then kept invisible.
        String statusStr = isOpen ? "耳返已开启" : (isHeadPhone ? "耳返已关闭" : "带上耳机体验耳返模式");
        tv_echo_status.setText(statusStr);
        tv_echo_status.setVisibility(View.INVISIBLE);

        // Copies into effectively final locals so the anonymous listener below can capture them.
        boolean finalIsLowLatency = isLowLatency;
        View finalRecord_btn_echo = record_btn_echo;

        rl_echo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTime();

                if (!finalIsLowLatency) {
                    Toaster.showShortToast("您的手机采用的是高延时方案，耳返延时可能会比较大");
                }
                // Clicking delegates to the host screen's own echo button through performClick.
                // Comparing the preference before and after tells whether the toggle took effect,
                // and only a changed value updates the switch and its text.
                boolean beforeValue = PreferencesUtils.loadPrefBoolean(activity, "record_echo_v2", false);
                finalRecord_btn_echo.performClick();

                boolean afterValue = PreferencesUtils.loadPrefBoolean(activity, "record_echo_v2", false);
                if (beforeValue == afterValue) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, +10f, 0f, 0f);
                    Interpolator cycleInterpolator = new CycleInterpolator(3);
                    translateAnimation.setInterpolator(cycleInterpolator);
                    translateAnimation.setDuration(300);
                } else {
                    sb_echo.setChecked(afterValue);
                    tv_echo_status.setText(afterValue ? "耳返已开启" : "耳返已关闭");
                }
            }

        });

    }


    /**
     * Shows the popup centred on R.id.container, shifted 100 px up, only when it is not already
     * showing, and then refreshes the flags from the "temp" preferences.
     */
    private void showAudioProcessWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            ULog.d(TAG, "mPopupWindow.showAudioProcessWindow");
            mPopupWindow.showAtLocation((View) activity.findViewById(R.id.container), Gravity.CENTER, 0, -100);
        }

        SharedPreferences sp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
        isLowLatency = sp.getBoolean("isLowLatency", false);
        isHeadPhone = sp.getBoolean("isHeadPhone", false);

        // Scrolls the effect row so the selected effect sits near the screen centre. The very
        // first time it animates scrollX over 600 ms and records that; later it jumps there and
        // removes itself. Each show adds another listener.
        effectScrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                if (SharedPreferencesUtil.isHasStartEffectAnimal(activity)) {
                    if (effectScrollLayout != null) {
                        effectScrollLayout.scrollTo(getSelectScrollX(), 0);
                        effectScrollLayout.removeOnLayoutChangeListener(this);
                    }
                } else {
                    ObjectAnimator animatorX = ObjectAnimator.ofInt(effectScrollLayout, "scrollX", getSelectScrollX());
                    animatorX.setDuration(600);
                    animatorX.start();
                    SharedPreferencesUtil.setHasStartEffectAnimal(activity);
                }
            }
        });

    }

    /**
     * Hides the key controls and looks up the delay controls. The delay text views are only
     * assigned here, so this must run before setFirstTongingTimeTip.
     */
    public void setDelayMode() {
        processPopunWindow.findViewById(R.id.audio_process_key_layout).setVisibility(View.GONE);
        mSeekBarTongingDelay = (SeekBar) processPopunWindow.findViewById(R.id.btn_tonging_delay_seekbar);
        tonging_delay_time_tip = (TextView) processPopunWindow.findViewById(R.id.tonging_delay_time_tip);
        tonging_delay_time_tip_left = (TextView) processPopunWindow.findViewById(R.id.tonging_delay_time_tip_left);
        tonging_delay_time_tip_right = (TextView) processPopunWindow.findViewById(R.id.tonging_delay_time_tip_right);
        btn_tonging_add = (ImageView) processPopunWindow.findViewById(R.id.btn_tonging_add);
        btn_tonging_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTime();
                // Each press moves one step of 10 ms; SeekBar clamps progress to the range 0 to
                // max.
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() + 1);
            }
        });

        btn_tonging_reduce = (ImageView) processPopunWindow.findViewById(R.id.btn_tonging_reduce);
        btn_tonging_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTime();
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() - 1);
            }
        });
        mSeekBarTongingDelay.setOnSeekBarChangeListener(mAudioProcessBarListener);
        // The listener is attached first so this setProgress fires onProgressChanged (fromUser
        // false), which applies the delay and the tip; with max 100 and delayTime 50 the progress
        // becomes 5 + 50 = 55.
        mSeekBarTongingDelay.setProgress((int) (delayTime / UNIT_DELAY_TIME + mSeekBarTongingDelay.getMax() / 2));
    }

    /**
     * Fills the effect row once, guarded by the null check, adding only real-time effects and
     * tagging each view with its index in the full effect list.
     */
    private void initEffectViews() {
        if (recordEffectLayout == null) {
            recordEffectLayout = (LinearLayout) processPopunWindow.findViewById(R.id.effect_content_layout);
            recordEffectLayout.removeAllViews();
            mSoundEffectList = SoundEffectUtil.getSoundEffectList();
            for (int i = 0; i < mSoundEffectList.size(); i++) {
                if (mSoundEffectList.get(i).isRealTime) {
                    View view = initEffectItemView(mSoundEffectList.get(i));
                    view.setTag(i);
                    view.setOnClickListener(mEffectClick);
                    recordEffectLayout.addView(view);
                }
            }
        }
    }

    private View.OnClickListener mEffectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the effect list index set in initEffectViews.
            final int id = (int) v.getTag();
            setSelectEffect(id);
        }
    };

    /**
     * Marks the child whose position equals id as selected and clears the others, then looks the
     * effect up by id and passes its type id to setEffectByName. When no effect is found, only the
     * selection changes.
     */
    private void setSelectEffect(int id) {
        for (int i = 0; i < recordEffectLayout.getChildCount(); i++) {
            View view = recordEffectLayout.getChildAt(i);
            if (i == id) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }

        SoundEffectUtil.SoundEffectClass effect = SoundEffectUtil.getSoundEffect(id);
        if (effect != null) {
            ULog.d(TAG, "setEffect: " + effect.mType.getName() + "; id: " + effect.mType.getId());
            mSongStudio.setEffectByName(effect.mType.getId());
        }
    }

    /**
     * Returns the position of the first selected child, or 0 when nothing is selected, so callers
     * always get a usable index.
     */
    private int getSelectEffectIndex() {
        for (int i = 0; i < recordEffectLayout.getChildCount(); i++) {
            View view = recordEffectLayout.getChildAt(i);
            if (view.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Computes the scroll offset that centres the selected item: item centre plus 15 dp of padding
     * per item up to it, minus half the screen width. With selection 2, a 60 px item, 30 px
     * padding and a 400 px display: 2*60 + 30 + 3*30 - 200 = 40. Results at or below zero clamp to
     * 0.
     */
    private int getSelectScrollX() {
        int index = getSelectEffectIndex() + 1;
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
     * Returns null for a null effect; the 15 dp right padding set here is the same spacing
     * getSelectScrollX adds per item.
     */
    private View initEffectItemView(SoundEffectUtil.SoundEffectClass soundEffect) {
        View view = null;
        if (null != soundEffect) {
            view = View.inflate(activity, R.layout.item_effect_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.record_effect_img);
            TextView textView = (TextView) view.findViewById(R.id.record_effect_text);
            imageView.setImageResource(soundEffect.mIcon);
            textView.setText(soundEffect.mType.getName());
            view.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        }
        return view;
    }

    private SeekBar.OnSeekBarChangeListener mAudioProcessBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ULog.d(TAG, "fromUser = " + fromUser);
            // Only user drags mark a tuning change; programmatic setProgress calls pass fromUser
            // false.
            if (fromUser) {
                isTongingRecord = true;
                cancelTime();
            }
            // Fraction of the bar, e.g. progress 40 of max 100 gives 0.4; it is computed for every
            // bar but only the volume branches use it.
            float volume = ((float) seekBar.getProgress()) / seekBar.getMax();
            int i = seekBar.getId();
            // Channel 0 is the music track. Raising music above zero clears the mute button.
            if (i == R.id.audio_process_music) {
                if (mSongStudio != null) {
                    mSongStudio.setVolume(0, volume);
                }
                if (progress > 0 && record_btn_mute != null && record_btn_mute.isSelected()) {
                    record_btn_mute.setSelected(false);
                }
                ((TextView) processPopunWindow.findViewById(R.id.audio_process_music_num)).setText(progress + "%");
            } else if (i == R.id.audio_process_rensheng) {
                // Channel 1 is the voice, and the same fraction is also sent to the karaoke helper
                // as its mic volume.
                if (mSongStudio != null) {
                    mSongStudio.setVolume(1, volume);
                    VivoKaraokeHelper.getInstance().setMicVolParam(volume);
                }
                if (progress > 0 && record_btn_mute != null && record_btn_mute.isSelected()) {
                    record_btn_mute.setSelected(false);
                }
                ((TextView) processPopunWindow.findViewById(R.id.audio_process_rensheng_num)).setText(progress + "%");
            } else if (i == R.id.btn_tonging_delay_seekbar) {
                // Example: max 100 and progress 47 give (47 - 50) * 10 = -30 ms.
                delayTime = (progress - seekBar.getMax() / 2) * UNIT_DELAY_TIME;
                setDelayTip(delayTime);
            } else if (i == R.id.audio_process_key) {
                // Kept in a static on RecordFragmentActivity so initToningView can restore the key
                // the next time it runs.
                RecordFragmentActivity.progress = progress;
                // The key is signed around the bar centre. A positive key shows "升" plus the key,
                // zero shows a neutral label, and a negative key shows "降" plus its magnitude;
                // e.g. max 24 and progress 14 give +2.
                int key = progress - seekBar.getMax() / 2;
                String keynum = "";
                if (key > 0) {
                    keynum = "升" + key + "调";
                } else if (key == 0) {
                    keynum = "升降调";
                } else {
                    keynum = "降" + (-key) + "调";
                }
                ((TextView) processPopunWindow.findViewById(R.id.audio_process_key_num)).setText(keynum);
                if (mSongStudio != null) {
                    // SongStudio takes the pitch through setPitchJava; other studios take it
                    // through setPitch.
                    if (mSongStudio instanceof SongStudio) {
                        SongStudio songStudio = (SongStudio) mSongStudio;
                        songStudio.setPitchJava(key);
                    } else {
                        mSongStudio.setPitch(key);
                    }
                }
            }


            // Checked after every change, so whenever both volume bars reach zero the mute button
            // shows as selected, including when mute itself zeroes them.
            if (mSeekBarMusicSize.getProgress() == 0 && mSeekBarVoice.getProgress() == 0
                    && record_btn_mute != null) {
                record_btn_mute.setSelected(true);
            }

            ULog.d(TAG, "mSongStudio=" + mSongStudio);
            ULog.d(TAG, "onProgressChanged volume=" + volume);
        }
    };

    private View top_textview;
    /**
     * Dismissing saves the volume and effect settings and shows the bottom bar that
     * showOrDismissAudioProcess hid.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            saveToningSetting();
            View recordIngBottom = activity.findViewById(R.id.record_ing_bottom);
            if (recordIngBottom != null) {
                recordIngBottom.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Builds the popup only once, guarded by mPopupWindow being null.
     */
    private void initToningView() {
        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            processPopunWindow = layoutInflater.inflate(R.layout.popun_window_record_toning_v3, null);
            top_textview = processPopunWindow.findViewById(R.id.top_textview);
            top_textview.setOnClickListener(this);

            record_btn_mute = processPopunWindow.findViewById(R.id.record_btn_mute);
            record_btn_mute.setOnClickListener(this);

            processPopunWindow.findViewById(R.id.tonging_btn_finish).setOnClickListener(this);

            mSeekBarMusicSize = (SeekBar) processPopunWindow.findViewById(R.id.audio_process_music);
            mSeekBarMusicSize.setOnSeekBarChangeListener(mAudioProcessBarListener);
            mSeekBarVoice = (SeekBar) processPopunWindow.findViewById(R.id.audio_process_rensheng);
            mSeekBarVoice.setOnSeekBarChangeListener(mAudioProcessBarListener);

            audio_process_key = (SeekBar) processPopunWindow.findViewById(R.id.audio_process_key);
            audio_process_key.setOnSeekBarChangeListener(mAudioProcessBarListener);
            // Restores the stored key only when one was saved (above -1) and the key layout is
            // visible in the freshly inflated view.
            if (RecordFragmentActivity.progress > -1 && processPopunWindow.findViewById(R.id.audio_process_key_layout).getVisibility() == View.VISIBLE) {
                audio_process_key.setProgress(RecordFragmentActivity.progress);
            }

            processPopunWindow.findViewById(R.id.btn_diao_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.out("onClick.btn_diao_reduce");
                    int key = audio_process_key.getProgress();
                    audio_process_key.setProgress(key - 1);
                }
            });
            processPopunWindow.findViewById(R.id.btn_diao_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.out("onClick.btn_diao_add");
                    int key = audio_process_key.getProgress();
                    audio_process_key.setProgress(key + 1);
                }
            });
            // The popup fills the screen; tapping top_textview inside it is how onClick dismisses
            // it.
            mPopupWindow = new PopupWindow(processPopunWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOnDismissListener(onDismissListener);

            // Must run before initToningSetting, because setSelectEffect iterates the children
            // this adds.
            initEffectViews();

            // The array holds voice volume, music volume and effect index, in that order.
            Integer[] setting = SharedPreferencesUtil.getToningSetting(activity);
            ULog.d(TAG, "getToningSetting = " + setting);
            initToningSetting(setting[0], setting[1], setting[2]);


            // The saved delay comes from a different preference for SongStudio, for
            // LocalVideoSongStudio and for any other studio.
            if (mSongStudio instanceof SongStudio) {
                delayTime = SharedPreferencesUtil.getSLDeltaTime(activity);
            } else if (mSongStudio instanceof LocalVideoSongStudio) {
                delayTime = SharedPreferencesUtil.getVideoDeltaTime(activity);
            } else {
                delayTime = SharedPreferencesUtil.getDeltaTime(activity);
            }
            // BaseSongStudio instances also receive the loaded delay as totalDelayTime.
            if (mSongStudio instanceof BaseSongStudio) {
                BaseSongStudio baseSongStudio = (BaseSongStudio) mSongStudio;
                baseSongStudio.totalDelayTime = delayTime;

            }
            initdelayTime = delayTime;
            if (null != mSongStudio) {
                mSongStudio.setSkipTime(initdelayTime);
            }
        }
    }

    public void saveDeltaTime() {
    }


    /**
     * Setting the bars fires the shared listener, which pushes each volume to the song studio
     * before the effect is applied.
     */
    private void initToningSetting(int voice_size, int music_size, int music_type) {
        mSeekBarVoice.setProgress(voice_size);
        mSeekBarMusicSize.setProgress(music_size);
        setSelectEffect(music_type);
    }

    /**
     * Sends the currently selected effect to the song studio again without changing the selection.
     */
    public void resetEffectParam() {
        ULog.d(TAG, "resetEffectParam: " + getSelectEffectIndex());
        setSelectEffect(getSelectEffectIndex());
    }

    /**
     * Stores the current volumes and effect under the separate "last save" setting, ignoring the
     * mute state.
     */
    public void saveLastSaveToningSetting() {
        SharedPreferencesUtil.saveLastSaveToningSetting(activity, mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
    }

    /**
     * While muted, the pre-mute volumes are saved, so reopening the popup does not restore zeros.
     */
    private void saveToningSetting() {
        //判断有没有被静音
        if (record_btn_mute != null && record_btn_mute.isSelected()) {
            SharedPreferencesUtil.saveToningSetting(activity, voiceBeforeMute, musicSizeBeforeMute, getSelectEffectIndex());
        } else {
            SharedPreferencesUtil.saveToningSetting(activity, mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
        }
        saveDeltaTime();
    }

    public void setFirstTongingTimeTip(String tip) {
        tonging_delay_time_tip_left.setText("人声没有");
        tonging_delay_time_tip.setText("");
        tonging_delay_time_tip_right.setText("移动");
    }

    /**
     * Sends the negated delay to the song studio, then formats the tip. A positive delay picks the
     * "人声后移" label; a negative delay picks "人声前移" and uses its magnitude. Examples: 1230 gives
     * "1秒230" with 毫秒, 2000 gives "2" with 秒, and -30 gives "30" with 毫秒. Nothing happens without
     * a song studio.
     */
    private void setDelayTip(long delayTime) {
        if (mSongStudio != null) {
            mSongStudio.setDelay(-1 * delayTime, false);
            if (delayTime == 0) {
                tonging_delay_time_tip_left.setText("人声没有");
                tonging_delay_time_tip.setText("");
                tonging_delay_time_tip_right.setText("移动");
            } else {
                String left_text = "人声前移";
                if (delayTime > 0) {
                    left_text = "人声后移";
                } else {
                    delayTime = -delayTime;
                }
                int ms_delay_time = (int) (delayTime % 1000);
                int s_delay_time = (int) (delayTime / 1000);
                String timeTip = "";
                String right_text = "毫秒";
                if (s_delay_time > 0) {
                    timeTip = s_delay_time + "";
                    if (ms_delay_time == 0) {
                        right_text = "秒";
                    } else {
                        timeTip += "秒" + ms_delay_time;
                    }
                } else {
                    timeTip = ms_delay_time + "";
                }
                tonging_delay_time_tip_left.setText(left_text);
                tonging_delay_time_tip.setText(timeTip);
                tonging_delay_time_tip_right.setText(right_text);
            }
        }
    }

    /**
     * Dismisses only when the popup is showing; dismissal runs onDismissListener, which saves the
     * settings.
     */
    public void dismissAudioProcess() {
        cancelTime();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void cancelTime() {

    }


    /**
     * Toggles the popup. Before showing, it refreshes the echo state and hides the filter layout
     * and the bottom bar, which the dismiss listener shows again.
     */
    public void showOrDismissAudioProcess() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            ULog.d(TAG, "mPopupWindow.dismiss");
            mPopupWindow.dismiss();
        } else {
            initEcho();
            View view = activity.findViewById(R.id.layout_filter);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View recordIngBottom = activity.findViewById(R.id.record_ing_bottom);
            if (recordIngBottom != null) {
                recordIngBottom.setVisibility(View.INVISIBLE);
            }
            showAudioProcessWindow();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both the top area and the finish button close the popup when it is showing, since the
        // finish button can only be tapped then.
        if (i == R.id.top_textview) {
            dismissAudioProcess();
        } else if (i == R.id.tonging_btn_finish) {
            showOrDismissAudioProcess();

        } else if (i == R.id.record_btn_mute) {
            // The setProgress calls go through the shared listener, which applies the volumes. On
            // unmute the button is deselected first; if both saved volumes were zero, the listener
            // selects it again.
            if (record_btn_mute != null) {
                if (record_btn_mute.isSelected()) {
                    record_btn_mute.setSelected(false);
                    mSeekBarVoice.setProgress(voiceBeforeMute);
                    mSeekBarMusicSize.setProgress(musicSizeBeforeMute);
                } else {
                    record_btn_mute.setSelected(true);
                    voiceBeforeMute = mSeekBarVoice.getProgress();
                    musicSizeBeforeMute = mSeekBarMusicSize.getProgress();
                    mSeekBarVoice.setProgress(0);
                    mSeekBarMusicSize.setProgress(0);
                }
            }

        }

    }
}
