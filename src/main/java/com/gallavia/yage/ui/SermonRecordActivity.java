/*
 * Records a spoken take over a backing audio file and draws its loudness on a horizontally
 * scrolling timeline, then hands the result to SermonRecordEditActivity. Startup runs in a fixed
 * order: the permission request, then init, which downloads the backing file if it is missing,
 * then initUI, which builds the SongStudio recorder, the timeline blocks and the preview player.
 * recordState decides what every button does: start, pause and resume move between none, recording
 * and paused; the listen button turns a paused take into a looping preview; the finish button or
 * the three-hour limit saves a MySermonSheet. While recording, timeRunable ticks every 50 ms,
 * advancing playedTime, writing the current tone into the timeline and scrolling it. playedTime,
 * millsSecondPrePx, initOffset and blockNums are shared by the timer, the scroll listener and the
 * preview progress callback to convert milliseconds into pixels.
 */
package com.gallavia.yage.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.gallavia.songstudio.SongStudio;

import com.gallavia.base.bean.KSecondTone;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.StorageUtils;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.base.utils.UrlUtil;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.yage.R;
import com.gallavia.yage.listener.OnDownloadListener;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.adapter.SecondToneRecyclerAdapter;
import com.gallavia.yage.ui.view.QuickLinearLayoutManager;
import com.gallavia.yage.ui.view.QuickRecycleView;
import com.danikula.videocache.manager.HttpProxyManager;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SermonRecordActivity extends BaseActivity{

    /**
     * Intent extra key for the optional album id, written by the two-argument open and read back
     * in onCreate.
     */
    private static final String PARAM_ALBUM_ID = "PARAM_ALBUM_ID";

    /**
     * Name of the recording output inside the app cache directory; initUI deletes any old copy
     * before a session starts.
     */
    public static final String RECORD_FILE_NAME = "recordsermon.mp4";

    /**
     * Recording states: start, pause, resume and stop each check the current state first and do
     * nothing unless it is the one they expect, so only NONE to RECORDING, RECORDING to PAUSE and
     * back, and PAUSE to FINISH are taken through them.
     */
    private static final int RECORD_STATE_NONE = 0;
    private static final int RECORD_STATE_RECORDING = 1;
    private static final int RECORD_STATE_PAUSE = 2;
    private static final int RECORD_STATE_FINISH = 3;

    /**
     * Preview states are reached only from PAUSE through the listen button, which calls stop()
     * (setting FINISH) and then replaces that state with PREVIEW_PLAYING.
     */
    private static final int RECORD_STATE_PREVIEW_PLAYING = 4;
    private static final int RECORD_STATE_PREVIEW_PAUSE = 5;

    @BindView(R.id.main_rv)
    QuickRecycleView mainRv;


    @BindView(R.id.time_tv)
    TextView timeTv;

    @BindView(R.id.record_play_btn)
    Button recordPlayBtn;

    @BindView(R.id.record_listen_btn)
    Button recordLisenBtn;

    @BindView(R.id.record_finish_btn)
    Button recordFinishBtn;

    /**
     * Timeline model: blockNums blank padding blocks followed by one block per second of possible
     * recording, each holding 20 tone slots of 50 ms.
     */
    private List<KSecondTone> data = new ArrayList<>();


    /**
     * Native recorder; null until initUI builds it and again after onDestroy, which is why the
     * timer and the headset receiver check it before use.
     */
    public SongStudio mSongStudio = null;
    private AudioManager audioManager;

    /**
     * Local copy of the backing track; when storage cannot be reached it is null and init ends the
     * activity.
     */
    private File sermonRecordBanzou;

    /**
     * Milliseconds represented by one timeline pixel, that is 1000 divided by the pixel width of
     * one second block.
     */
    private double millsSecondPrePx;
    /**
     * Pixel scroll that corresponds to time zero; it is added to every time-to-pixel conversion
     * and included in the max width passed on pause.
     */
    private int initOffset;
    /**
     * Number of padding blocks before second zero, and therefore the shift between a second and
     * its index in data.
     */
    private int blockNums;

    private HeadsetPlugReceiver headsetPlugReceiver;

    private SecondToneRecyclerAdapter secondToneRecyclerAdapter;

    private int recordState = RECORD_STATE_NONE;
    private QuickLinearLayoutManager quickLinearLayoutManager;

    private File recordResultFile;
    private String albumId;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private Subscription downloadSubscription;


    @Override
    public int getContentView() {
        return R.layout.activity_sermon_record;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light-status-bar flag only takes effect from Android M, so on L the bar is made
        // black instead of white so the light icons stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                window.setStatusBarColor(Color.BLACK);
            }
        }

        // May be null when the activity was opened without an album id; both save paths set it on
        // the sheet only when it is non-empty.
        albumId= getIntentBundleString(savedInstanceState,PARAM_ALBUM_ID);

        // Storage and microphone permissions are both needed; init runs only from the granted
        // branch, so none of the recorder or timeline set-up happens otherwise.
        TedRxPermission.with(getActivity())
                .setDeniedMessage("您拒绝了SD卡或录音权限，功能无法使用，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {

                        if (tedPermissionResult.isGranted()) {
                            // A grant alone is not enough: openAudioAccess must also return true,
                            // and a false result ends the activity exactly like a denial.
                            if (!CameraUtil.openAudioAccess(getActivity())) {
                                ToastUtil.toast(getActivity(), "权限获取失败");
                                finish();
                            } else {
                                init();
                            }
                        } else {
                            ToastUtil.toast(getActivity(), "权限获取失败");
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void init() {


        sermonRecordBanzou = FileUtil.getSermonRecordBanZouFile(this);
        // A null file means external storage is unavailable, so the screen closes before any audio
        // set-up.
        if (sermonRecordBanzou == null) {
            ToastUtils.show(this, "SD卡无法访问");
            finish();
            return;
        }
        audioManager = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested before the backing track is ready; a later permanent or transient
        // loss pauses a running take through onAudioFocusChangeListener.
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The backing track is downloaded once and reused on later visits; initUI runs only after
        // the file is written, and both download callbacks arrive on the UI thread.
        if (!sermonRecordBanzou.exists()) {
            DialogUtils.showLoadingDialog(this, "资源加载中，请稍后...");
            downloadBanzou(new OnDownloadListener() {
                @Override
                public void onSuccess() {
                    DialogUtils.hideLoadingDialog();
                    initUI();
                }

                @Override
                public void onFail() {
                    DialogUtils.hideLoadingDialog();
                    ToastUtil.toast(SermonRecordActivity.this, "资源加载失败");
                    finish();
                }
            });
        } else {
            initUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The screen is kept on only while the activity is in front; onPause clears the same
            // flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {

        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initUI() {
        //伴奏
        String banzouPath = sermonRecordBanzou.getAbsolutePath();
        // song.fileURL is the path attachURL loads a few lines below, so it must be set first.
        song.fileURL = banzouPath;
        //录制文件
        File recordDir = StorageUtils.getCacheDirectory(SermonRecordActivity.this);
        if (recordDir == null) {
            ToastUtils.show(this, "SD卡无法访问");
            finish();
            return;
        } else {

            recordResultFile = new File(recordDir, RECORD_FILE_NAME);
            // An earlier take in the same file is removed so the new recording does not start from
            // stale data.
            if (recordResultFile.exists()) {
                recordResultFile.delete();
            }
            song.recordFileURL = recordResultFile.getAbsolutePath();
        }

        // Fills nativeSampleRate, nativeSampleBufSize and isLowLatency, which the SongStudio
        // constructor and setToLowLatency below read, so this call must come first.
        readSampleRateBuf();
        mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate), Integer.parseInt(nativeSampleBufSize));
        mSongStudio.setFlag(false, true);//自动静音
        mSongStudio.attachURL(song.fileURL);
        mSongStudio.setEffectEnable(false);
        int secondWidth = getResources().getDimensionPixelSize(R.dimen.sermon_record_second_width);
        int secondFrameLineWidth=getResources().getDimensionPixelSize(R.dimen.sermon_record_second_frame_line_width);
        // Headset and microphone flags start off; HeadsetPlugReceiver is the code that changes
        // them afterwards.
        mSongStudio.setHeadSetPlug(false);
        mSongStudio.setHaveMic(false);
        mSongStudio.setToLowLatency(isLowLatency);
        int screenWidth = DisplayUtil.getScreenWidth(this);
        // The padding spans half the screen so time zero can sit in the middle. Example: a 1080 px
        // screen and 100 px seconds give ceil(1080 / 200) = ceil(5.4) = 6 padding blocks.
        blockNums = (int) Math.ceil(screenWidth / (2.0f * secondWidth));// 预留半屏宽度的位置

        //每个px移动的时间
         millsSecondPrePx =
                 1000.0f / secondWidth;

        //初始的偏移量 为 预留的块数量*每块宽度-(半屏的宽度- 单块中线差)
        initOffset = blockNums * secondWidth - (screenWidth / 2 -secondFrameLineWidth/2);

        mainRv.setflingScale(1);
        quickLinearLayoutManager = new QuickLinearLayoutManager(SermonRecordActivity.this, QuickLinearLayoutManager.HORIZONTAL, false);
        quickLinearLayoutManager.setSpeedRatio(1);
        mainRv.setLayoutManager(quickLinearLayoutManager);
        // With no item animator, the notifyItemChanged call the timer makes every 50 ms redraws a
        // block without running a change animation.
        mainRv.setItemAnimator(null);

        secondToneRecyclerAdapter = new SecondToneRecyclerAdapter(data);
        mainRv.setAdapter(secondToneRecyclerAdapter);

        // Padding blocks carry second -1 and all-zero tones, so they stay blank ahead of time
        // zero.
        for (int i = 0; i < blockNums; i++) {
            KSecondTone kSecondTone = new KSecondTone();
            kSecondTone.setSecond(-1);
            // Twenty slots per block match the 1000 / 50 timer ticks in one second.
            int[] defaultTones = new int[20];
            for (int j = 0; j < 20; j++) {
                defaultTones[j] = 0;
            }
            kSecondTone.setTones(defaultTones);
            data.add(kSecondTone);
        }


        // 设置约3小时长度
        for (int i = 0; i < 11100; i++) {
            KSecondTone kSecondTone = new KSecondTone();
            kSecondTone.setSecond(i);
            int[] defaultTones = new int[20];
            for (int j = 0; j < 20; j++) {
                defaultTones[j] = 0;
            }
            kSecondTone.setTones(defaultTones);
            data.add(kSecondTone);
        }


        // One full refresh after the bulk fill instead of per-item notifications.
        secondToneRecyclerAdapter.notifyDataSetChanged();
        mainRv.setOffset(initOffset);
        // Deferred with post so it runs after the current main-thread pass, once the newly set
        // adapter and items have been laid out.
        mainRv.post(new Runnable() {
            @Override
            public void run() {
                mainRv.scrollToOffset();
            }
        });

        mainRv.setRecyclerScrollListener(new QuickRecycleView.RecyclerScrollChangeListener() {
            @Override
            public void ScrollChange(int scrollValue) {
                // Example at 10 ms per pixel: a scroll value of 1500 is shown as 15000 ms.
                long mills= (long) (scrollValue * millsSecondPrePx);
                timeTv.setText(TimeUtil.timeFormatRecord(mills));
                if(recordState== RECORD_STATE_PREVIEW_PAUSE&&localAudioPlayer!=null){
                    // Seeking only while preview is paused; previewFixRate is timeline ms per
                    // player ms, so dividing by it gives the player position. It stays 1 until
                    // the first progress callback.
                    localAudioPlayer.seekTo((long) (mills/previewFixRate));
                }
            }
        });


        // The player object exists from construction but is only initialised here, so its listener
        // is in place before the first preview.
        localAudioPlayer.init(this);
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {
                @Override
                public void onAudioStart(long duration) {

                }

                @Override
                public void onAudioPause() {

                }

            @Override
            public void onAudioProgerss(long position, long duration) {
                LogUtil.d("position====== "+position+"  duration==== "+duration);
                // Progress drives the timeline only while the preview is playing; in PREVIEW_PAUSE
                // the scroll listener moves the player instead.
                if (recordState == RECORD_STATE_PREVIEW_PLAYING) {
                    // previewFixRate stretches player time onto the timer's playedTime. Example:
                    // playedTime 10000 and duration 9800 give about 1.0204, so position 4900 maps
                    // to 5000 ms, which is 500 px at 10 ms per pixel, plus initOffset.
                    previewFixRate=(double) playedTime/duration;
                    mainRv.scrollTo((int) (previewFixRate*position / millsSecondPrePx) + initOffset, 0);
                }
            }
            @Override
                public void onAudioComplete() {
                if (recordState == RECORD_STATE_PREVIEW_PLAYING) {

                    // Reaching the end during preview starts the same file again, so playback
                    // loops until the listen button pauses it.
                    localAudioPlayer.play(recordResultFile.getAbsolutePath());
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_song_sheet_create, menu);

        // The shared menu resource is reused, and its finish item is retitled to act as the import
        // entry handled in onOptionsItemSelected.
        if (menu != null) {

            MenuItem item = menu.findItem(R.id.action_finish);
            if (item != null) {

                item.setTitle("导入");
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        boolean handled = true;
        switch (id) {
            case android.R.id.home:
                // The up button goes through quit, so an unsaved take is confirmed first, the same
                // as with the back key.
                quit();
                break;
            case R.id.action_finish:
                // A running take is paused before SermonRecordImportActivity opens; nothing here
                // resumes it on return.
                pause();
                SermonRecordImportActivity.open(SermonRecordActivity.this,SermonRecordImportActivity.class);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Registers the headset receiver at most once; unregisterReceiver undoes it and clears the
     * field so registration can happen again.
     */
    private void initHeadSetReceive() {
        if (headsetPlugReceiver == null) {
            // 注册广播
            headsetPlugReceiver = new HeadsetPlugReceiver();
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction("android.intent.action.HEADSET_PLUG");
            getActivity().registerReceiver(headsetPlugReceiver, mediaFilter);
        }
    }



    private void startTimer() {
        // Removing before posting keeps at most one pending tick, so repeated start or resume
        // calls do not double the 50 ms rate.
        timeHandler.removeCallbacks(timeRunable);
        timeHandler.post(timeRunable);
    }

    private void stopTimer() {
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunable);
        }
    }


    private void unregisterReceiver() {
        if (headsetPlugReceiver != null) {
            getActivity().unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
    }

    /**
     * Reads headset plug broadcasts: the microphone extra sets the mic flag, a state of 0 or 1
     * sets isHeadPhone, and any other state leaves it; nothing is applied when the state extra is
     * missing.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isHaveMic = intent.getIntExtra("microphone", 0) == 1;
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    isHeadPhone = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isHeadPhone = true;
                }
                songStudioHaveMic = isHaveMic; //麦克风开关
                if (mSongStudio != null) {
                    mSongStudio.setHaveMic(songStudioHaveMic);
                }

                // Headset routing reaches the recorder only when OpenSL echo is supported; with a
                // headset plugged in, mLastSongStudioEchoSet decides the value instead of the plug
                // state.
                if (OpenSLConfig.getInstance().isSupportEcho()) {
                    songStudioHeadPhone = isHeadPhone;//耳机开关

                    if (isHeadPhone) {
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }

                    if (mSongStudio != null) {
                        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
                    }
                }

                lastHeadPhone = isHeadPhone;

            }
        }
    }

    private boolean isHaveMic = false;
    private boolean isHeadPhone = false;

    private boolean songStudioHeadPhone = false;
    /**
     * Echo preference used when a headset is plugged in; true by default.
     */
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;

    /**
     * 录制时的播放时长
     */
    private long playedTime = 0;
    /**
     * Holds the backing-track path and the recording path that start() records to.
     */
    Song song = new Song();//基本的资源

    @Override
    public void onClick(View v) {
        // One click handler for all three buttons. The record button does nothing in FINISH or the
        // preview states, and it is disabled while a preview is playing.
        switch (v.getId()) {
            case R.id.record_play_btn://录制 暂停相关点击
            {
                switch (recordState) {
                    case RECORD_STATE_RECORDING:
                        pause();
                        break;
                    case RECORD_STATE_PAUSE:
                        resume();
                        break;
                    case RECORD_STATE_NONE:
                        start();
                        break;
                }
                break;
            }
            case R.id.record_listen_btn://预览
            {
                // Listening is only possible from a paused take: the recorder is stopped, stop()
                // fixes the timeline end at playedTime and sets FINISH, and the state is then
                // overwritten with PREVIEW_PLAYING, so recording cannot continue afterwards.
                if (recordState == RECORD_STATE_PAUSE) {
                    mSongStudio.stop();
                    //预览相关
                    stop();
                    recordState = RECORD_STATE_PREVIEW_PLAYING;
                    recordLisenBtn.setSelected(true);
                    recordPlayBtn.setEnabled(false);
                    mainRv.setEnableScoll(false);//移动回调方法 会暂停正在播放的音频


                    //开始播放预览音
                    localAudioPlayer.play(recordResultFile.getAbsolutePath());
                } else if (recordState == RECORD_STATE_PREVIEW_PLAYING) {
                    // Pausing the preview re-enables scrolling so the user can seek, which the
                    // scroll listener turns into player seeks.
                    recordState = RECORD_STATE_PREVIEW_PAUSE;
                    recordLisenBtn.setSelected(false);
                    mainRv.setEnableScoll(true);
                    recordPlayBtn.setEnabled(true);
                    localAudioPlayer.pause();

                } else if (recordState == RECORD_STATE_PREVIEW_PAUSE) {
                    recordState = RECORD_STATE_PREVIEW_PLAYING;
                    mainRv.setEnableScoll(false);
                    recordLisenBtn.setSelected(true);
                    recordPlayBtn.setEnabled(false);
                    localAudioPlayer.start();
                }

                break;
            }
            case R.id.record_finish_btn:
            {
                // A running take is paused while the confirm dialog is shown and resumed only if
                // the user cancels.
                boolean isRecording=false;
                if(recordState==RECORD_STATE_RECORDING){
                    isRecording=true;
                    pause();
                }
                final boolean finalIsRecording = isRecording;
                new AlertDialog.Builder(this).setTitle("确认完成录制？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The duration comes from the recorder's own playedTime and must
                                // be read before stop(); the sheet id and creation time both use
                                // the current clock.
                                long duration=mSongStudio.playedTime();
                                mSongStudio.stop();

                                MySermonSheet mySermonSheet=new MySermonSheet();
                                mySermonSheet.setId(System.currentTimeMillis());
                                mySermonSheet.setDuration(duration);
                                if (!TextUtils.isEmpty(albumId)) {
                                    mySermonSheet.setAid(albumId);
                                }
                                mySermonSheet.setCreateAt(System.currentTimeMillis());
                                mySermonSheet.setMediaPath(recordResultFile.getAbsolutePath());

                                SermonRecordEditActivity.open(SermonRecordActivity.this,mySermonSheet,false);
                                // Finishing removes this screen, so back from the editor does not
                                // return to a stopped recorder.
                                finish();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(finalIsRecording){
                            resume();
                        }
                    }
                }).create().show();
                break;
            }

        }
    }


    /**
     * Looks up the backing-track URL by key, adds the no-encryption parameter, routes it through
     * the local HTTP cache proxy and downloads it on an io thread. An empty URL fails at once on
     * the caller's thread; every other outcome reaches the listener on the UI thread.
     */
    private void downloadBanzou(final OnDownloadListener onDownloadListener) {

        String url = UrlManager.get().getUrlByKey("postor_pastor_banzou");
        if (TextUtils.isEmpty(url)) {
            if (onDownloadListener != null) {
                onDownloadListener.onFail();
            }
            return;
        }
        String noEncriptUrl = UrlUtil.addNoEncriptParam(url);
        String audioPath = HttpProxyManager.get().getProxyUrl(noEncriptUrl);
        downloadSubscription = NetClient.getDownloadApi(null).downloadContent(audioPath)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onDownloadListener != null) {
                                    onDownloadListener.onFail();
                                }

                            }
                        });
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // The body is written to disk on the io thread, and only the success flag
                        // crosses to the UI thread.
                        if (response.isSuccessful()) {
                            final boolean isSuccess = writeResponseBodyToDisk(sermonRecordBanzou, response.body());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        if (onDownloadListener != null) {
                                            onDownloadListener.onSuccess();
                                        }
                                    } else {
                                        if (onDownloadListener != null) {
                                            onDownloadListener.onFail();
                                        }
                                    }

                                }
                            });

                        } else {
                            // Non-success HTTP codes go through onError, so they fail the same way
                            // as network errors.
                            onError(new IOException("HTTP " + response.code()));
                        }

                    }
                });
    }


    /**
     * Copies the body to localFile in 4 KB chunks. A read or write failure deletes the partial
     * file and returns false. A failure while closing escapes the finally block into the outer
     * catch and also returns false, overriding a true already returned, without deleting the file.
     */
    private static boolean writeResponseBodyToDisk(File localFile, ResponseBody body) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(localFile);
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                LogUtil.exception(e);
                localFile.delete();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }


    /**
     * Works like pause but ends in FINISH; it runs before a preview and when leaving through quit,
     * and it does nothing unless the take is paused.
     */
    private void stop() {
        if (recordState == RECORD_STATE_PAUSE) {
            // Passes the pixel position of the last recorded tick. Example: playedTime 12000 at 10
            // ms per pixel with initOffset 62 gives 1262.
            mainRv.setMaxWidth((int) ((playedTime / millsSecondPrePx) + initOffset));
            mSongStudio.pause();
            stopTimer();
            mainRv.setRecording(false);
            mainRv.setEnableScoll(true);
            recordState = RECORD_STATE_FINISH;
            recordPlayBtn.setSelected(false);
            recordLisenBtn.setEnabled(true);
            // Enabling the finish button here follows the 5 s minimum that the timer also
            // enforces.
            if(playedTime>5000){
                recordFinishBtn.setEnabled(true);
            }
            recordPlayBtn.setText("结束录制");
        }
    }


    private void start() {
        // Recording can begin only once, from NONE; the listen button stays disabled until the
        // first pause.
        if (recordState == RECORD_STATE_NONE) {
            mainRv.setRecording(true);
            mSongStudio.startRecord(song.recordFileURL, 0, 0);
            startTimer();
            recordState = RECORD_STATE_RECORDING;
            recordPlayBtn.setSelected(true);
            recordLisenBtn.setEnabled(false);
            mainRv.setEnableScoll(true);
            recordPlayBtn.setText("暂停录制");
        }
    }


    private void pause() {
        if (recordState == RECORD_STATE_RECORDING) {
            // Same end-of-recording pixel bound as in stop(), taken before the timer halts.
            mainRv.setMaxWidth((int) ((playedTime / millsSecondPrePx) + initOffset));
            mSongStudio.pause();
            stopTimer();
            mainRv.setRecording(false);
            mainRv.setEnableScoll(true);
            recordState = RECORD_STATE_PAUSE;
            recordPlayBtn.setSelected(false);
            recordLisenBtn.setEnabled(true);
            recordPlayBtn.setText("继续录制");
        }
    }


    private void resume() {
        // Resumes the recorder and the timer together, so playedTime continues from where the
        // pause left it.
        if (recordState == RECORD_STATE_PAUSE) {
            mainRv.setRecording(true);
            mainRv.setEnableScoll(true);
            mSongStudio.resume();
            startTimer();
            recordState = RECORD_STATE_RECORDING;
            recordPlayBtn.setSelected(true);
            recordLisenBtn.setEnabled(false);
            recordPlayBtn.setText("暂停录制");
        }
    }



    /**
     * Created during activity construction, so it posts to the main thread where the views are
     * updated.
     */
    private Handler timeHandler = new Handler();
    /**
     * Runs every 50 ms while recording, from startTimer until stopTimer, the three-hour limit or
     * onDestroy.
     */
    public Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (mSongStudio != null) {

                // playedTime grows by a fixed 50 per tick instead of by measured time, so it is
                // always the tick count times 50.
                playedTime = playedTime + 50;

                // The recorder's tone is doubled and floored at 2, so silence still yields 2.
                int tone=mSongStudio.getTone()*2;
                //最小值设置为2
                tone=Math.max(2,tone);
                // Example: playedTime 1250 gives second 1 and ms 250, so slot 250 / 50 = 5 of
                // block 1 + blockNums is set and redrawn.
                long second = playedTime / 1000;
                //  0-999 毫秒转化为0-19
                int ms = (int) (playedTime % 1000);
                KSecondTone kSecondTone = data.get( (int)second+blockNums);
                kSecondTone.getTones()[ms/50] = tone;
                secondToneRecyclerAdapter.notifyItemChanged( (int)second+blockNums);

                //需要实时更新的 Offset
                mainRv.scrollTo((int) (playedTime / millsSecondPrePx) + initOffset, 0);


                // The finish button is enabled from 5 s on and disabled below it; the isEnabled
                // checks skip redundant setEnabled calls.
                if (playedTime >=1000*5 ) {
                    if(!recordFinishBtn.isEnabled()){
                        recordFinishBtn.setEnabled(true);
                    }
                }else if(playedTime <1000*5){
                    if (recordFinishBtn.isEnabled()) {
                        recordFinishBtn.setEnabled(false);
                    }
                }

                // At three hours (10 800 000 ms) the take is saved exactly as in the finish
                // dialog, and the return skips rescheduling so the timer ends.
                if(playedTime>=1000*60*60*3){

                    long duration=mSongStudio.playedTime();
                    mSongStudio.stop();

                    MySermonSheet mySermonSheet=new MySermonSheet();
                    mySermonSheet.setId(System.currentTimeMillis());
                    mySermonSheet.setDuration(duration);
                    if (!TextUtils.isEmpty(albumId)) {
                        mySermonSheet.setAid(albumId);
                    }
                    mySermonSheet.setCreateAt(System.currentTimeMillis());
                    mySermonSheet.setMediaPath(recordResultFile.getAbsolutePath());

                    SermonRecordEditActivity.open(SermonRecordActivity.this,mySermonSheet,false);
                    finish();
                    return;

                }
            }
            // The next tick is aligned to the next multiple of 50 ms of uptime: now 1234 gives
            // 1250, and now 1250 gives 1300. A tick with a null recorder still reschedules.
            long now = SystemClock.uptimeMillis();
            long next = now + (50 - now % 50);
            timeHandler.postAtTime(this, next);
        }
    };

    /**
     * Filled in by readSampleRateBuf and parsed as integers when initUI builds the recorder.
     */
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";
    boolean isLowLatency = false;

    /**
     * Above API 17, and unless OpenSLConfig reports normal OpenSL, reads the device output sample
     * rate and frames per buffer from AudioManager and turns low latency on, then off again when
     * the buffer is 1024 frames or more. A failed read or parse, and the other branch, fall back
     * to 44100 and 1024.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean readSampleRateBuf() {
        if (getActivity() == null)
            return false;
        boolean isConnectOpenSLEs = false;
        isLowLatency = false;
        AudioManager myAudioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && !OpenSLConfig.getInstance().isNormalOpensl()) {
            try {
                nativeSampleRate = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                isConnectOpenSLEs = true;
                isLowLatency = true;
                if (Integer.valueOf(nativeSampleBufSize) >= 1024) {
                    isConnectOpenSLEs = false;
                    isLowLatency = false;
                }
            } catch (Exception e) {
                nativeSampleRate = "44100";
                nativeSampleBufSize = "1024";
            }
        } else {
            nativeSampleRate = "44100";
            nativeSampleBufSize = "1024";
        }

        return isConnectOpenSLEs;
    }


    /**
     * Permanent and transient focus loss pause a running take (pause ignores other states); gain
     * and ducking change nothing, and regaining focus does not resume.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The timer stops first, so no tick reaches the recorder after it is stopped and nulled; a
        // pending download, the preview player and audio focus are then released.
        stopTimer();

        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }

        if (mSongStudio != null) {
            mSongStudio.stop();
            mSongStudio = null;
        }

        if(localAudioPlayer!=null){
            localAudioPlayer.stop();
        }

        if (audioManager != null) {
            //取消对音频焦点监听
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the recorder without an album, so albumId stays null.
     */
    public static void open(Context activity) {
        Intent intent = new Intent(activity, SermonRecordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The album id travels as the PARAM_ALBUM_ID extra and ends up on the saved sheet.
     */
    public static void open(Context activity,String albumId) {
        Intent intent = new Intent(activity, SermonRecordActivity.class);
        intent.putExtra(PARAM_ALBUM_ID,albumId);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through quit, so an unsaved take is confirmed before
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void quit() {
        // With nothing recorded the screen just closes. Otherwise a running take is paused while
        // the dialog is up; leaving calls stop(), which acts only from PAUSE, and cancelling
        // resumes only a take that was running.
        if(playedTime>0){
            boolean isRecording=false;
            if(recordState==RECORD_STATE_RECORDING){
                isRecording=true;
                pause();
            }
             final boolean finalIsRecording = isRecording;
            new AlertDialog.Builder(this).setTitle("您还未保存，确认退出吗？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stop();
                            finish();

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                   if(finalIsRecording){
                       resume();
                   }
                }
            }).create().show();
        }else{
            finish();
        }
    }

    /**
     * Timeline milliseconds per player millisecond during preview; it starts at 1 and each
     * progress callback updates it.
     */
    private double previewFixRate=1;

    /**
     * One player serves every preview; onDestroy stops it.
     */
    private LocalAudioPlayer localAudioPlayer=new LocalAudioPlayer();

}
