/*
 * Shows a sleep-timer screen with a close option, four fixed durations, a custom duration and an
 * until-song-finish switch, and keeps one on-screen countdown in step with the choice. Each choice
 * is saved through KAlarmManager, and the end time it returns drives startCountDownTimer. onCreate
 * reads the saved type and time back, so the screen reopens on the same row. setSelectAlarm marks
 * the chosen row and picks which label, held in countDownTv, the running timer writes to. The
 * switch state is stored in SPUtils under its own key and here only changes the tip text.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.ui.view.BottomDialog;

public class AlarmCloseActivity extends BaseSwipeBackActivity {

    /**
     * Saved pause-type keys; onCreate maps each one back to the row ids that setSelectAlarm marks,
     * so changing a value stops rows saved earlier from being restored.
     */
    public static final String PARSE_TIME_TYPE_CLOSE = "close";
    public static final String PARSE_TIME_TYPE_15 = "time15";
    public static final String PARSE_TIME_TYPE_30 = "time30";
    public static final String PARSE_TIME_TYPE_60 = "time60";
    public static final String PARSE_TIME_TYPE_90 = "time90";
    public static final String PARSE_TIME_TYPE_CUSTOM = "custom";
    /**
     * Tag given to the custom-minutes dialog when it is shown.
     */
    private static final String AlarmCustomBottomDialog = "AlarmCustomBottomDialog";
    @BindView(R.id.until_song_finish_cb)
    SwitchCompat untilSongFinishCB;
    @BindView(R.id.top_tips_tv)
    TextView topTipsTv;
    /**
     * At most one timer runs, because startCountDownTimer cancels this one before replacing it;
     * onDestroy cancels it too.
     */
    private CountDownTimer countDownTimer;
    /**
     * Label of the selected row that onTick writes into; it is set only by setSelectAlarm and
     * keeps its old value when the close row is picked, because that row's label is not in the
     * method's list.
     */
    private TextView countDownTv;
    private EditText minutesEt;
    private BottomDialog bottomDialog;

    @Override
    public int getContentView() {
        return R.layout.activity_alarm_close;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty type means nothing was saved, so no row is marked and no timer starts; an
        // unknown type skips the switch but still starts the timer from the saved time.
        String pauseTimeType = KAlarmManager.get().getSaveAlarmPauseType(this);
        if (!TextUtils.isEmpty(pauseTimeType)) {
            switch (pauseTimeType) {
                case PARSE_TIME_TYPE_CLOSE:
                    setSelectAlarm(R.id.alarm_close_countdown_tv, R.id.alarm_close_status_iv);
                    break;
                case PARSE_TIME_TYPE_15:
                    setSelectAlarm(R.id.alarm_15_countdown_tv, R.id.alarm_15_status_iv);
                    break;
                case PARSE_TIME_TYPE_30:
                    setSelectAlarm(R.id.alarm_30_countdown_tv, R.id.alarm_30_status_iv);
                    break;
                case PARSE_TIME_TYPE_60:
                    setSelectAlarm(R.id.alarm_60_countdown_tv, R.id.alarm_60_status_iv);
                    break;
                case PARSE_TIME_TYPE_90:
                    setSelectAlarm(R.id.alarm_90_countdown_tv, R.id.alarm_90_status_iv);
                    break;
                case PARSE_TIME_TYPE_CUSTOM:
                    setSelectAlarm(R.id.alarm_custom_countdown_tv, R.id.alarm_custom_status_iv);
                    break;
            }
            // Read after setSelectAlarm, so countDownTv already points at the restored row's label
            // when ticks arrive.
            long time = KAlarmManager.get().getSaveAlarmPauseTime(this);
            startCountDownTimer(time);
        }

        // The switch defaults to off when nothing is stored under this key.
        boolean isCheck = ParseUtils.parseBool(SPUtils.get(this, "ALARM_UNTIL_SONE_FINISH", false));
        untilSongFinishCB.setChecked(isCheck);
        upateTopTipsView(isCheck);
    }

    private void upateTopTipsView(boolean isUntil) {
        if (topTipsTv != null) {
            topTipsTv.setText(isUntil ? "计时结束后，播完当前歌曲再关闭" : "计时结束后，将暂停播放歌曲");
        }
    }

    /**
     * @param time target end time in milliseconds since the epoch
     */
    private void startCountDownTimer(final long time) {
        // A value under one second starts nothing and leaves any running timer as it is; onClick
        // passes 0 this way for the custom and switch rows.
        if (time >= 1000) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The end time itself is passed as the duration, so the timer keeps ticking every
            // second. The remaining time is recomputed from the wall clock on each tick, and
            // onTick cancels the timer itself, which is why onFinish is empty.
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: an end time 15 minutes ahead gives 900000 ms on the first tick,
                    // then about 1000 ms less on each later one.
                    long downTime = time - System.currentTimeMillis();
                    if (downTime > 0 && countDownTv != null) {
                        String timeStr = TimeUtil.timeFormat(downTime);
                        countDownTv.setText(timeStr);
                    } else {
                        // Past the end time, or with no label to write to, the timer is cancelled
                        // and the close row is marked.
                        countDownTimer.cancel();
                        setSelectAlarm(R.id.alarm_close_countdown_tv, R.id.alarm_close_status_iv);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.alarm_close_ll, R.id.alarm_15_ll, R.id.alarm_30_ll, R.id.alarm_60_ll,
            R.id.alarm_90_ll, R.id.alarm_custom_ll, R.id.until_song_finish_ll})
    public void onClick(View view) {
        // Stays 0 for the custom and switch rows, so the call after the switch starts nothing for
        // them.
        long targetTime = 0;
        switch (view.getId()) {
            case R.id.alarm_close_ll:
                setSelectAlarm(R.id.alarm_close_countdown_tv, R.id.alarm_close_status_iv);
                // Each preset saves its type with its minute count and gets back the end time that
                // the call after the switch hands to startCountDownTimer.
                targetTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_CLOSE, 0);
                break;
            case R.id.alarm_15_ll:
                setSelectAlarm(R.id.alarm_15_countdown_tv, R.id.alarm_15_status_iv);
                targetTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_15, 15);
                break;
            case R.id.alarm_30_ll:
                setSelectAlarm(R.id.alarm_30_countdown_tv, R.id.alarm_30_status_iv);
                targetTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_30, 30);
                break;
            case R.id.alarm_60_ll:
                setSelectAlarm(R.id.alarm_60_countdown_tv, R.id.alarm_60_status_iv);
                targetTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_60, 60);
                break;
            case R.id.alarm_90_ll:
                setSelectAlarm(R.id.alarm_90_countdown_tv, R.id.alarm_90_status_iv);
                targetTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_90, 90);
                break;
            case R.id.alarm_custom_ll:
                // The custom row starts its timer from the dialog's commit button instead of
                // through targetTime.
                bottomDialog = BottomDialog.create(getSupportFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View layout) {
                                minutesEt = (EditText) layout.findViewById(R.id.minutes_et);
                                // The soft-keyboard request is posted on the field 50 ms later
                                // rather than made during bindView.
                                minutesEt.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputMethodManager =
                                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (inputMethodManager != null) {
                                            inputMethodManager.showSoftInput(minutesEt, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    }
                                }, 50);
                                Button commitBtn = (Button) layout.findViewById(R.id.commit_btn);
                                commitBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String minutes = minutesEt.getText().toString();
                                        int minutesValue = ParseUtils.parseInt(minutes);
                                        // Only a positive minute count saves the choice, starts a
                                        // timer and closes the dialog; anything
                                        // ParseUtils.parseInt turns into zero or less keeps the
                                        // dialog open with an error on the field.
                                        if (minutesValue > 0) {
                                            setSelectAlarm(R.id.alarm_custom_countdown_tv, R.id.alarm_custom_status_iv);
                                            long targetTime = KAlarmManager.get().saveAlarmPauseTime(AlarmCloseActivity.this, PARSE_TIME_TYPE_CUSTOM, minutesValue);
                                            startCountDownTimer(targetTime);
                                            if (bottomDialog != null) {
                                                bottomDialog.dismiss();
                                            }
                                        } else {
                                            minutesEt.setError("请输入时间");
                                        }
                                    }
                                });
                            }
                        });
                bottomDialog.setLayoutRes(R.layout.dialog_custom_alarm);
                bottomDialog.setDimAmount(0.5f);
                bottomDialog.setTag(AlarmCustomBottomDialog);
                bottomDialog.show();
                // Hides the keyboard that bindView asked to show once the dialog goes away.
                bottomDialog.setOnDismissListener(new BottomDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideKeyboard();
                    }
                });
                break;
            case R.id.until_song_finish_ll:
                // Flips the switch first, then stores that new state and updates the tip text to
                // match it.
                untilSongFinishCB.setChecked(!untilSongFinishCB.isChecked());
                SPUtils.put(this, "ALARM_UNTIL_SONE_FINISH", untilSongFinishCB.isChecked());
                upateTopTipsView(untilSongFinishCB.isChecked());
                break;
        }
        // Runs for every clicked row; a preset's end time replaces the running timer.
        startCountDownTimer(targetTime);
    }

    private void hideKeyboard() {
        // Waits 50 ms on the main thread before hiding the keyboard; any exception from the hide
        // is caught and dropped.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                }

            }
        }, 50);
    }

    /**
     * Marks one row. The matching countdown label is shown and becomes countDownTv, while the
     * other labels go INVISIBLE and keep their space; the matching status icon is shown and the
     * other icons go GONE. The countdown list has no close-row label, so the close ids hide all
     * five labels. Visibility is set only when it differs, and ids with no view are skipped.
     */
    private void setSelectAlarm(int countId, int statusId) {
        int[] countDownIds = {R.id.alarm_15_countdown_tv,
                R.id.alarm_30_countdown_tv,
                R.id.alarm_60_countdown_tv,
                R.id.alarm_90_countdown_tv,
                R.id.alarm_custom_countdown_tv};
        int[] statusIds = {R.id.alarm_close_status_iv,
                R.id.alarm_15_status_iv,
                R.id.alarm_30_status_iv,
                R.id.alarm_60_status_iv,
                R.id.alarm_90_status_iv,
                R.id.alarm_custom_status_iv};
        for (int item : countDownIds) {
            TextView itemV = (TextView) findViewById(item);
            if (itemV != null) {
                if (item == countId) {
                    countDownTv = itemV;
                    if (itemV.getVisibility() != View.VISIBLE) {
                        itemV.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (itemV.getVisibility() != View.INVISIBLE) {
                        itemV.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        for (int item : statusIds) {
            ImageView itemV = (ImageView) findViewById(item);
            if (itemV != null) {
                if (item == statusId) {
                    if (itemV.getVisibility() != View.VISIBLE) {
                        itemV.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (itemV.getVisibility() != View.GONE) {
                        itemV.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Starts this screen from the given activity.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, AlarmCloseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks that would otherwise keep updating views and marking rows
        // after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
