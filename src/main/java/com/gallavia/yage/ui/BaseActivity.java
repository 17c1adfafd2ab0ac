/*
 * Common base for the app's activities. onCreate sets the layout from getContentView, creates the
 * shared CompositeSubscription, binds views with ButterKnife, optionally applies ImmersionBar,
 * installs an optional toolbar with up navigation, and binds AudioPlayerService. While resumed,
 * the activity listens to the AudioPlayer singleton; audio change, start and pause events refresh
 * the toolbar's current-play item. onDestroy unbinds the service and clears subscriptions. The
 * getIntentBundle helpers read from savedInstanceState when it exists, otherwise from the
 * launching intent.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.manager.LogManager;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements OnAudioPlayerListener {
    private static final long CLICK_BUFFER = 200;
    private long preClickTime;
    /**
     * Filled asynchronously by PlayServiceConnection, so it is null until the service connects and
     * may still be null during subclass onCreate.
     */
    protected AudioPlayerService playService;
    /**
     * Subclasses add Rx subscriptions here; it is created before their onCreate bodies run and
     * cleared in onDestroy.
     */
    protected CompositeSubscription mSubscriptions;
    private MenuItem currentPlayMenu;
    /**
     * Layouts without base_toolbar leave this null, and action bar setup is skipped.
     */
    @Nullable
    @BindView(R.id.base_toolbar)
    protected Toolbar toolbar;
    private ServiceConnection serviceConnection;
    private ImmersionBar immersionBar;

    public abstract int getContentView();

    public abstract void onClick(View view);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated ids up in it.
        setContentView(getContentView());
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        ButterKnife.bind(this);
        if (useImmersionBar()) {
            immersionBar = ImmersionBar.with(this);
            // Keyboard resize mode is applied only on the ImmersionBar path, because it is
            // configured on that object.
            if (useKeyboardMode()) {
                immersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            immersionBar.init();
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // BIND_AUTO_CREATE starts the service if it is not running, and the binding lasts until
        // onDestroy.
        bindService();
    }

    /**
     * 使用键盘模式
     * 当useImmersionBar为false时,此字段无效
     */
    protected boolean useKeyboardMode() {
        return true;
    }

    /**
     * 是否使用系统栏
     */
    protected boolean useImmersionBar() {
        return true;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isQuickClick() {
        return false;
    }

    /**
     * 绑定音乐服务
     */
    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(this, AudioPlayerService.class);
        serviceConnection = new PlayServiceConnection();
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the menu has no current-play item this is null, and every later
        // switchCurrentBtnAnim call does nothing.
        currentPlayMenu = menu.findItem(R.id.action_global_current_play);
        // The icon sync runs 100 ms later on a Handler for the current thread rather than during
        // menu creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switchCurrentBtnAnim();
            }
        }, 100);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_global_current_play:
                AudioPlayerActivity.open(this);
                break;
            default:
                break;
        }
        // The cases above act but do not consume the event; super's result is returned for all
        // items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (serviceConnection != null) {
            // The connection is unbound and nulled so a repeat onDestroy path cannot unbind it
            // twice.
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to AudioPlayerService.PlayBinder to reach the service instance.
            playService = ((AudioPlayerService.PlayBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed in onPause, so events during the pause were missed; resuming
        // re-syncs the icon before listening again.
        switchCurrentBtnAnim();
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        MobclickAgent.onResume(this);
        LogManager.get().onResume(this);
    }

    @Override
    protected void onPause() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        MobclickAgent.onPause(this);
        LogManager.get().onPause();
        super.onPause();
    }

    @Override
    public void onAudioChange(KSong song) {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioStart() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioPause() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioProgerss(long time, long duration) {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    /**
     * With no current song the item is hidden. Otherwise it is made visible, and an
     * AnimationDrawable icon runs only while AudioPlayer reports playing. Icons of other types are
     * only shown or hidden. Each call is idempotent, because it starts or stops the animation only
     * when the state differs.
     */
    private void switchCurrentBtnAnim() {
        if (currentPlayMenu != null) {
            boolean isRun = AudioPlayer.getInstance().isPlaying();
            KSong song = AudioPlayer.getInstance().getCurrentMusic();
            if (song == null) {
                // 当前没有播放项时
                if (currentPlayMenu.isVisible()) {
                    currentPlayMenu.setVisible(false);
                }
            } else {
                if (!currentPlayMenu.isVisible()) {
                    currentPlayMenu.setVisible(true);
                }
                Drawable drawable = currentPlayMenu.getIcon();
                if (drawable != null) {
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable currentPlayDrawable = (AnimationDrawable) drawable;
                        if (isRun) {
                            if (!currentPlayDrawable.isRunning()) {
                                currentPlayDrawable.start();
                            }
                        } else {
                            if (currentPlayDrawable.isRunning()) {
                                currentPlayDrawable.stop();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-null savedInstanceState wins even if the key was never saved there. In that case the
     * Bundle returns null for a String, and 0 or false for the primitive variants, ignoring
     * defaultValue.
     */
    protected String getIntentBundleString(Bundle savedInstanceState, String key) {
        return savedInstanceState == null ?
                getIntent() != null ? getIntent().getStringExtra(key) : ""
                : savedInstanceState.getString(key);
    }

    protected int getIntentBundleInt(Bundle savedInstanceState, String key, int defaultValue) {
        return savedInstanceState == null ?
                getIntent() != null ? getIntent().getIntExtra(key, defaultValue) : defaultValue
                : savedInstanceState.getInt(key);
    }

    /**
     * Same source rule as the int helper, with the default boxed as Long.
     */
    protected Long getIntentBundleLong(Bundle savedInstanceState, String key, Long defaultValue) {
        return savedInstanceState == null ?
                getIntent() != null ? getIntent().getLongExtra(key, defaultValue) : defaultValue
                : savedInstanceState.getLong(key);
    }

    protected boolean getIntentBundleBoolean(Bundle savedInstanceState, String key, boolean defaultValue) {
        return savedInstanceState == null ?
                getIntent() != null ? getIntent().getBooleanExtra(key, defaultValue) : defaultValue
                : savedInstanceState.getBoolean(key);
    }

    /**
     * Returns null when there is no saved state and no intent; otherwise it follows the same
     * source rule as the other helpers.
     */
    protected <T extends Parcelable> T getIntentBundleParcelable(Bundle savedInstanceState, String key) {
        return savedInstanceState == null ?
                getIntent() != null ? getIntent().getParcelableExtra(key) : null
                : savedInstanceState.getParcelable(key);
    }

    /**
     * Same rule for a list of parcelables, except that the intent branch calls getIntent() without
     * the null check used above.
     */
    protected <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Bundle savedInstanceState, String key) {
        return savedInstanceState == null ? getIntent().getParcelableArrayListExtra(key) : savedInstanceState.getParcelableArrayList(key);
    }

    /**
     * Starts activity class c from activity with no extras.
     */
    public static void open(Activity activity, Class c) {
        Intent intent = new Intent(activity, c);
        activity.startActivity(intent);
    }
}
