/*
 * Music control page shown over the lock screen. It displays the current song's cover, title and
 * singer along with the time, date and weekday, and routes the previous, play and next buttons to
 * the AudioPlayer singleton. In onCreate it registers as a player listener and as a minute-tick
 * receiver, and onDestroy removes both. A swipe-back helper whose edge covers the whole screen
 * width lets a swipe dismiss the page, while the back key is ignored.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class LockScreenActivity extends Activity implements SwipeBackActivityBase, OnAudioPlayerListener, View.OnClickListener {

    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.week_tv)
    TextView weekTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.singer_tv)
    TextView singerTv;
    @BindView(R.id.pre_btn_iv)
    ImageView preBtnIv;
    @BindView(R.id.play_btn_iv)
    ImageView playBtnIv;
    @BindView(R.id.next_btn_iv)
    ImageView nextBtnIv;
    private int screenWidth;

    private SwipeBackActivityHelper mHelper;
    private ImmersionBar immersionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear above the lock screen and dismiss a keyguard that is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
        ButterKnife.bind(this);
        // The navigation bar is hidden only on devices that have one.
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        }
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        screenWidth = DisplayUtil.getScreenWidth(this);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        if (mHelper != null && mHelper.getSwipeBackLayout() != null) {
            mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            // An edge size equal to the screen width makes a left-to-right swipe starting anywhere
            // count as an edge swipe.
            mHelper.getSwipeBackLayout().setEdgeSize(screenWidth);
        }

        timeTv.setText(TimeUtil.getCurrentTime());
        dateTv.setText(TimeUtil.getCurrentDate());
        weekTv.setText(TimeUtil.getCurrentWeek());
        updateUI();
        // 动态注册广播
        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives once a minute and can only be received by a receiver registered in
        // code, which is why it is registered here and unregistered in onDestroy.
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    /**
     * Finishes the page when no song is current. Because onAudioChange calls this too, the page
     * also closes once playback loses its song.
     */
    private void updateUI() {
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        if (song == null) {
            finish();
        } else {
            Glide.with(this).load(song.getAlbum_cover()).into(bgIv);
            titleTv.setText(song.getName());
            singerTv.setText(song.getSinger());
            boolean isPlaying = AudioPlayer.getInstance().isPlaying();
            playBtnIv.setSelected(isPlaying);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks timeTv for null so a tick that arrives after the views are gone does nothing.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK) && timeTv != null) {
                timeTv.setText(TimeUtil.getCurrentTime());
            }
        }
    };


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    /**
     * Falls back to the swipe-back helper for views that are not in the activity's own hierarchy.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent first, so the screen behind shows through while it
        // slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Left empty, so back cannot close the page; only a swipe or finish can.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onAudioChange(KSong music) {
        updateUI();
    }

    @Override
    public void onAudioStart() {
        playBtnIv.setSelected(true);
    }

    @Override
    public void onAudioPause() {
        playBtnIv.setSelected(false);
    }

    @Override
    public void onAudioProgerss(long current, long total) {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    /**
     * The play button's selected state is not changed here; it follows the onAudioStart and
     * onAudioPause callbacks.
     */
    @OnClick({R.id.pre_btn_iv, R.id.play_btn_iv, R.id.next_btn_iv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_btn_iv:
                AudioPlayer.getInstance().prev();
                break;
            case R.id.play_btn_iv:
                AudioPlayer.getInstance().playPause();
                break;
            case R.id.next_btn_iv:
                AudioPlayer.getInstance().next();
                break;

        }
    }


    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate, so the receiver and listener do not outlive
        // the activity.
        unregisterReceiver(receiver);
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();

    }
}
