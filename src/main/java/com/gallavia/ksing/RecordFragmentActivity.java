/*
 * Opens a full-screen recording screen for a song and hosts its stages in the R.id.hot_frag
 * container, starting with RecordMusicFragment. The static launch methods first request the audio,
 * camera and storage permissions through TedRxPermission where they apply, then build a Song and
 * pass it with an "isAddVideo" flag to startActivity. When it starts, the screen pauses other
 * playback, marks the static isSinging flag and sends a "sing_begin" log under a fresh sessionId.
 * The back key either lets the current fragment close an overlay or shows the give-up dialog,
 * which reports each choice as a broadcast. A screen wake lock is held between onResume and
 * onPause, and onDestroy sends "sing_end" with the same sessionId.
 */
package com.gallavia.ksing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.gallavia.base.Const;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.AudioPlayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.MiuiUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.ChangeFaceList;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.fragment.RecordMakeFragment;
import com.gallavia.ksing.fragment.RecordMusicFragment;
import com.gallavia.ksing.fragment.RecordVideoMakeFragment;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.CommonUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class RecordFragmentActivity extends AppCompatActivity

{
    /**
     * Also used as the wake lock tag in onResume.
     */
    public static final String TAG = "RecordFragmentActivity";

    /**
     * Broadcast actions sent by giveUprecord: SHOW as soon as the dialog is shown, CANNEL when the
     * user cancels, OK when the user confirms.
     */
    public static final String GIVE_UP_SHOW = "record_give_up_show";
    public static final String GIVE_UP_CANNEL = "record_give_up_cannel";
    public static final String GIVE_UP_OK = "record_give_up_ok";

    /**
     * Static so it can be read without an instance: set true in onCreate and false in onDestroy.
     */
    public static boolean isSinging = false;
    /**
     * Reset to -1 at the start of every onCreate.
     */
    public static int progress = -1;

    /**
     * Read from the "song" extra in onCreate; its uid goes into the begin and end logs.
     */
    private Song mSong;
    /**
     * A new random UUID is made in each onCreate so the "sing_begin" and "sing_end" events share
     * one id; being static, a later instance overwrites it.
     */
    public static String sessionId;


    /**
     * The callback runs only after the user answers the permission request: if all three are
     * granted it hands the accompaniment to open, otherwise it shows a toast; errors from the
     * request are ignored.
     */
    public static void launch(final Activity activity, KBanZou banZou) {
        TedRxPermission.with(activity)
                .setDeniedMessage("无录音、访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            open(activity, banZou);
                        } else {
                            ToastUtil.toast(activity, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * A null song does nothing at all, not even a permission prompt; once the permissions are
     * granted it starts recording without video.
     */
    public static void launch(final Activity activity, final Song song) {
        if (song != null) {
            TedRxPermission.with(activity)
                            .setDeniedMessage("无录音、访问相机或SD卡权限，请在【设置】中开启")
                            .setGotoSettingButtonText("设置")
                            .setDeniedCloseButtonText("关闭")
                            .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request()
                            .subscribe(new Action1<TedPermissionResult>() {
                                @Override
                                public void call(TedPermissionResult tedPermissionResult) {

                                    if (tedPermissionResult.isGranted()) {
                                        startActivity(activity, song, false);
                                    } else {
                                        ToastUtil.toast(activity, "权限获取失败");
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });

        }

    }

    /**
     * Checks audio and video access again through CameraUtil; if either check fails, it shows
     * MiuiUtil's permission-editor dialog and returns without starting anything. A null banZou
     * also starts nothing.
     */
    private static void open(Activity activity, KBanZou banZou) {
        if (!CameraUtil.openAudioAccess(activity) || !CameraUtil.openVideoAccess(activity)) {
            MiuiUtil.jumpToPermissionsEditorActivityWithDialog(activity);
            return;
        }

        if (banZou != null) {
            // Copies the accompaniment into a Song: uid and bzid both take getMid(), and the
            // integer flags become booleans only when they equal 1, so getHaslct() returning 0 or
            // 2 both give hasPitch false.
            Song song = new Song();
            song.uid = banZou.getMid();
            song.bzid = banZou.getMid();
            song.singer = banZou.getSinger();
            song.name = banZou.getName();
            song.haslyric = banZou.getHaslrcBool();
            song.lyric_path = banZou.getLrcpathWithCacheParam();
            song.lrcType = banZou.getLrctype();
            song.hasPitch = banZou.getHaslct() == 1;
            song.pitchPath = banZou.getLctpathWithCacheParam();
            song.songPath = banZou.getSongpathWithCacheParam();
            song.isHasSong = banZou.getHassong() == 1;
            song.baseURL = banZou.getPathWithCacheParam();

            // The local paths are set only for files that already exist on disk; otherwise fileURL
            // and songLocalPath keep the Song defaults.
            File file = banZou.getOriginLocalFile(activity);
            File bFile = banZou.getBanZouLocalFile(activity);

            if (bFile != null && bFile.exists()) {
                song.fileURL = bFile.getAbsolutePath();
            }
            if (file != null && file.exists()) {
                song.songLocalPath = file.getAbsolutePath();
            }
            song.singer_pic = banZou.getSingerpic();
            // Saves the accompaniment with the current time through insertOrReplace, so a row with
            // the same key is replaced, not duplicated; any failure is only logged and the launch
            // goes on.
            try {
                BanZouDownloadSheet sheet = banZou.toBanZouDownloadSheet();
                sheet.setCreateAt(System.currentTimeMillis());
                DBManager.get().getBanZouDownloadSheetDao().insertOrReplace(sheet);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            startActivity(activity, song, false);
        }
    }

    /**
     * Builds the Song from a fixed JSON literal, then clears hasPitch and isHasSong so the screen
     * opens without pitch data or an original track. If parsing fails, the stack trace is printed
     * and nothing is launched.
     */
    public static void launch(Activity activity) {
        String str = "{\"uid\":\"69560780\",\"path\":\"\",\"fullpath\":\"http:\\/\\/cdn.example\\/bz\\/acbz\\/f7\\/73\\/76b65cbb12c4ff50.acbz\",\"fileurl\":\"\\/storage\\/emulated\\/0\\/kshare\\/songs\\/69560780\",\"audioFileURL\":\"\",\"videoFileURL\":\"\",\"baseurl\":\"http:\\/\\/cdn.example\\/bz\\/acbz\\/f7\\/73\\/76b65cbb12c4ff50.acbz\",\"hash\":\"f1d8a04e-066b-4d22-b8a3-fe88fe8bfe0e\",\"size\":\"3639092\",\"singer\":\"\u70df\u628a\u513f\u4e50\u961f\",\"type\":\"mp4\",\"name\":\"\u7eb8\u77ed\u60c5\u957f\",\"singerpic\":\"http:\\/\\/img.example\\/starface\\/6f\\/6f15859344549b64c8e7bc1834c16950_b.jpg\",\"lrcpath\":\"http:\\/\\/cdn.example\\/aclrc\\/12\\/1e\\/e0a014bd8a030077.aclrc\",\"status\":0,\"uuid\":\"cd54ae05-09c2-4018-a53d-1686096b13f7\",\"bzid\":\"69560780\",\"fcid\":\"\",\"is_private\":0,\"isVideo\":false,\"isAddedVideo\":false,\"is_invite\":false,\"needweibo\":false,\"needsinaweibo\":false,\"needtencentweibo\":false,\"needtencentqq\":false,\"is_hechang\":false,\"delaytime\":0,\"content\":\"\",\"needweixin\":false,\"needweixinfriends\":false,\"needqqclient\":false,\"lrctype\":1,\"tid\":\"\",\"media\":\"a\",\"maketime\":0,\"is_tip\":true,\"userid\":\"\",\"eigenfile\":\"\",\"local_eigen\":\"\",\"local_score\":\"\",\"jietu_position\":0,\"isUseFace\":\"\",\"cut_start_time\":0,\"cut_end_time\":0,\"crypt\":1,\"save_size\":0,\"hasPitch\":true,\"pitchPath\":\"http:\\/\\/cdn.example\\/aclct\\/12\\/1e\\/e0a014bd8a030077.aclct\",\"score\":0,\"totalScore\":0,\"grade\":\"\",\"hassong\":true,\"songsize\":3643921,\"songpath\":\"http:\\/\\/cdn.example\\/s\\/acbz\\/f7\\/73\\/4dbf6c0493a72e57.acbz\",\"songlocalpath\":\"\\/storage\\/emulated\\/0\\/kshare\\/songs\\/69560780_original\",\"lastedittime\":1523398816}";
        try {
            Song song = (Song) new Song().fromJson(new JSONObject(str));
            song.hasPitch = false;
            song.isHasSong = false;
            startActivity(activity, song, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When isStopMusic is true it broadcasts "ijk_videoview_pause" before starting; addVideo is
     * passed through as the "isAddVideo" extra.
     */
    public static void launch(Activity activity, Song song, boolean isStopMusic, boolean addVideo) {
        if (isStopMusic) {
            activity.sendBroadcast(new Intent("ijk_videoview_pause"));
        }
        startActivity(activity, song, addVideo);
    }


    /**
     * The only place the intent is built: the keys "song" and "isAddVideo" must match what
     * onCreate and initDateFromIntent read.
     */
    private static void startActivity(Activity activity, Song song, boolean addVideo) {
        Intent intent = new Intent(activity, RecordFragmentActivity.class);
        intent.putExtra("isAddVideo", addVideo);
        intent.putExtra("song", song);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Pauses other playback in two ways, the video pause broadcast and the audio player's
        // pause control, before recording begins.
        sendBroadcast(new Intent("ijk_videoview_pause"));

        isSinging = true;

        AudioPlayUtil.sendControlExtra(this, Const.ACTION_AUDIO_PLAYER_CONTROL_PAUSE);

        progress = -1;

        KShareApplication.getInstance().isInitData = true;

        // Window features must be requested before any content is set, so the no-title and
        // full-screen setup comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_hot);
        mSong = getIntent().getParcelableExtra("song");
        // A failure while logging, for example a missing song extra, is caught here and logged, so
        // startup goes on.
        try {
            sessionId = UUID.randomUUID().toString();
            LogUtil.sendPlayLogToServer("sing_begin", mSong.uid, 0, sessionId);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        /**  内存回收  */
        System.gc();
        // 初始化 手机状态
        registerPhoneStatReceiver();
        // The phone-state receiver is registered before the first fragment is inserted.
        initDateFromIntent();

        // Any status other than 1 shows a warning that the recording cannot be saved; the dialog
        // has no buttons and recording is not blocked.
        if (CommonUtil.getSDCardStatus() != 1) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("您没有插入SD卡或者SD卡存储空间不足，录的歌曲将无法保存，为了不影响您正常使用，请插入SD卡或者清理SD卡！")
                    .create();//创建AlertDialog对象

            alertDialog.show();
        }

        try {
            // Only for Huawei or Honor brands, the music stream is capped at half its maximum with
            // integer division: with a maximum of 15 the cap is 7, so a volume of 12 drops to 7
            // and a volume of 5 stays. Exceptions are printed and not rethrown.
            if (!TextUtils.isEmpty(android.os.Build.BRAND) && (android.os.Build.BRAND.equalsIgnoreCase("huawei") || android.os.Build.BRAND.equalsIgnoreCase("honor"))) {
                AudioManager audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);//实例化AudioManager对象  
                int currVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (currVolume > maxVolume / 2) {
                    currVolume = maxVolume / 2;
                    audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume,
                            AudioManager.FLAG_PLAY_SOUND);//得到要设置的值，直接调用系统的方法
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the "isAddVideo" extra (false if absent), fills the sample-rate fields, then puts a
     * RecordMusicFragment for mSong into hot_frag.
     */
    private void initDateFromIntent() {
        boolean isAddVideo = getIntent().getBooleanExtra("isAddVideo", false);

        // The boolean result is ignored; only the two string fields it sets are used.
        readSampleRateBuf();

        Fragment hf_new = new RecordMusicFragment(mSong);
        ((RecordMusicFragment) hf_new).isAddVideo = isAddVideo;
        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        transaction.replace(R.id.hot_frag, hf_new);
        // commitAllowingStateLoss does not throw if state was already saved, and
        // executePendingTransactions runs the replace right away, so the fragment is attached by
        // the time onCreate returns.
        transaction.commitAllowingStateLoss();
        hf_new.getFragmentManager().executePendingTransactions();

    }

    private Fragment hf_new;
    /**
     * Decimal strings filled by readSampleRateBuf.
     */
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";
    public ChangeFaceList.Content.Result.Face.Zip zip;
    private boolean isAddVideo = false;

    /**
     * On API 17 (JELLY_BEAN_MR1) or lower it uses a fixed 44100 Hz and 1024 and returns false. On
     * newer versions it asks AudioManager for the output rate and frames per buffer and returns
     * true, or falls back to 24000 and 1024 and returns false if that throws.
     */
    private boolean readSampleRateBuf() {
        boolean ret = false;
        AudioManager myAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int sampleRate = 44100;
            int buffersizeinbytes = 1024;
            nativeSampleRate = "" + sampleRate;
            nativeSampleBufSize = "" + buffersizeinbytes;
        } else {
            try {
                nativeSampleRate = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                ret = true;
            } catch (Exception e) {
                nativeSampleRate = "24000";
                nativeSampleBufSize = "1024";
            }
        }

        return ret;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.hot_frag);

        // For the music fragment, back first hides the star sticker controls if they are visible,
        // and only otherwise asks whether to give up.
        if (f instanceof RecordMusicFragment) {
            RecordMusicFragment hf_new = (RecordMusicFragment) f;
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK: {

                    /** 隐藏星光贴图控制按钮 */
                    if (hf_new != null && hf_new.isVisibleStarContent()) {
                        hf_new.hideFragments(getSupportFragmentManager().beginTransaction());
                    } else {
                        giveUprecord(RecordFragmentActivity.this);
                    }
                    return ret;
                }
                case KeyEvent.KEYCODE_HOME: {
                    if (hf_new != null && hf_new.mSongStudio != null) {
                        // HOME stops recording and closes the screen only while the studio's
                        // playback time is below 1000; later on it is swallowed with no action.
                        if (hf_new.mSongStudio.getCurrentPlaybackTime() < 1000) {
                            hf_new.stopRecord();
                            finish();
                        }
                    }
                    return ret;
                }
            }

        }
        switch (keyCode) {

            // For the other fragments, back first closes a visible line-score view and stops
            // there; the give-up dialog appears only when no line score is showing.
            case KeyEvent.KEYCODE_BACK: {

                if (f instanceof RecordMakeFragment) {
                    RecordMakeFragment makeFragment = (RecordMakeFragment) f;
                    if (makeFragment.isLineScoreShowing()) {
                        makeFragment.hideLineScore();
                        break;
                    }
                }
                if (f instanceof RecordMakeFragment) {
                    RecordMakeFragment makeFragment = (RecordMakeFragment) f;
                    if (makeFragment.isLineScoreShowing()) {
                        makeFragment.hideLineScore();
                        break;
                    }
                }

                if (f instanceof RecordVideoMakeFragment) {
                    RecordVideoMakeFragment makeFragment = (RecordVideoMakeFragment) f;
                    if (makeFragment.isLineScoreShowing()) {
                        makeFragment.hideLineScore();
                        break;
                    }
                }


                giveUprecord(RecordFragmentActivity.this);
                break;
            }
            // Consumed with no action.
            case KeyEvent.KEYCODE_HOME: {

                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Uses the default prompt and no follow-up action.
     */
    public static void giveUprecord(final Activity activity) {
        giveUprecord(activity, "您确定要放弃录制的歌曲并退出吗?", null);
    }

    /**
     * A null or empty tip falls back to the default prompt. The dialog cannot be cancelled, so
     * only its buttons close it. Confirm sends OK, finishes the activity and then runs success if
     * given; cancel sends only CANNEL.
     */
    public static void giveUprecord(final Activity activity, String tip, final Runnable success) {
        if (TextUtils.isEmpty(tip)) {
            tip = "您确定要放弃录制的歌曲并退出吗?";
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("退出")
                .setMessage(tip)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendBroadcast(activity, GIVE_UP_OK);
                        activity.finish();
                        if (success != null) success.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendBroadcast(activity, GIVE_UP_CANNEL);
                    }
                })
                .create()//创建AlertDialog对象
                .show();//显示对话框
        // Sent right after show() returns, before the user has chosen.
        sendBroadcast(activity, GIVE_UP_SHOW);
    }

    /**
     * Sends a broadcast that carries only the action string, with no extras or target.
     */
    public static void sendBroadcast(Activity activity, String action) {
        Intent intent = new Intent(action);
        activity.sendBroadcast(intent);
    }

    /**
     * Keeps the screen bright while the activity is in the foreground; it is null whenever no lock
     * is held.
     */
    private PowerManager.WakeLock mWakeLock;

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The null check stops a second acquire; onPause releases the lock and clears it, so each
        // resume takes a new one.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    TAG);
            mWakeLock.acquire();
        }
    }

    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        // Cleared before super.onDestroy, so the flag is already false while teardown runs.
        isSinging = false;
        super.onDestroy();

        /** 取消电话状态监听广播 */
        unregisterPhoneStatReceiver();
        try {
            // Sent only if a session id exists, reusing the static id so the end event pairs with
            // "sing_begin".
            if (!TextUtils.isEmpty(sessionId))
                LogUtil.sendPlayLogToServer("sing_end", mSong.uid, 0, sessionId);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        /**  内存回收  */
        System.gc();


    }

    /**
     * Set by registerPhoneStatReceiver and cleared on unregister, so repeated unregister calls do
     * nothing after the first.
     */
    private PhoneStatReceiver mPhoneStatReceiver;

    /**
     * 注册电话状态监听广播
     */
    public void registerPhoneStatReceiver() {

        mPhoneStatReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The highest priority puts this receiver first among ordered receivers of the phone-state
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPhoneStatReceiver, intentFilter);
    }

    /**
     * 取消电话状态监听广播
     */
    public void unregisterPhoneStatReceiver() {
        if (mPhoneStatReceiver != null) {
            unregisterReceiver(mPhoneStatReceiver);
            mPhoneStatReceiver = null;
        }
    }

    /**
     * 电话状态监听BroadcastReceiver
     */
    public class PhoneStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.getCallState();
        }

    }
}
