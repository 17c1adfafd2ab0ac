/*
 * Plays a persisted song queue through a single IjkMediaPlayer and keeps its own four-value state
 * (idle, preparing, playing, paused) next to the player. init must run before playback: it loads
 * the queue from the database, creates the main-looper handler, the audio focus manager, the
 * broadcast receivers and the player with its callbacks. play() takes a queue position, stores it
 * through SPUtils, resolves the song's data source and prepares it asynchronously; onPrepared then
 * calls start(), unless the load was paused, stopped or only preloaded. start and pause register
 * and unregister the noisy and screen-off receivers and run or cancel a 50 ms progress runnable
 * that feeds the listeners. Completion advances through next(), which chooses a position by the
 * stored play mode and relies on getPlayPosition to wrap out-of-range indices.
 */
package com.gallavia.yage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.receiver.NoisyAudioStreamReceiver;
import com.gallavia.yage.ui.LockScreenActivity;
import com.gallavia.yage.ui.view.Notifier;
import com.gallavia.yage.utils.KSongUtil;
import com.gallavia.yage.vendor.media.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioPlayer {
    /**
     * Internal states. Most public methods check these before acting on the player, because the
     * player itself is never queried for its state.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    /**
     * Interval in milliseconds between progress ticks of mPublishRunnable; also the nominal length
     * of one tick when counting play time.
     */
    private static final int PROGRESS_UPDATE_BREAK = 50;

    /**
     * Playback queue. Indices into it are stored under MUSIC_PLAY_POSITION, so any change to its
     * order or size has to keep that stored position in step, as delete does.
     */
    private List<KSong> songList = new ArrayList<>();
    /**
     * Listeners get change, start, pause, progress and buffering events; addOnPlayEventListener
     * keeps each one at most once.
     */
    private List<OnAudioPlayerListener> listeners = new ArrayList<>();

    private Context context;
    /**
     * Set to PREPARING by play, to PLAYING by start, to PAUSE by pause, forcePause and onPrepared,
     * and back to IDLE by play, stop and playPause.
     */
    private int state = STATE_IDLE;
    private Handler handler;
    private IjkMediaPlayer mMediaPlayer;

    private AudioFocusManager audioFocusManager;

    private NoisyAudioStreamReceiver noisyReceiver;
    private IntentFilter noisyFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * Raised by onError and reset to 0 by a successful onPrepared. It limits how many failures in
     * a row the completion callback advances past, and it turns off the SINGLE-mode repeat.
     */
    private int errorCount;
    /**
     * Set by prepareCurrentPlay after it calls play(), because play() resets it to false;
     * onPrepared reads it and then clears it.
     */
    private boolean isPrepareCurrentPlay; //是否只是预载入播放。

    /**
     * MID of the last song given to the player. play() compares against it to resume instead of
     * reloading. stop leaves it set, but the IDLE state makes play() reload anyway.
     */
    private String prePlaySongMID;

    /**
     * Registered in start() and unregistered in pause() and forcePause(), so the lock screen opens
     * only while audio is playing. FLAG_ACTIVITY_NEW_TASK is required because the context here is
     * not an Activity.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && context != null) {
                Intent lockscreen = new Intent(context, LockScreenActivity.class);
                lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockscreen);
            }
        }
    };

    /**
     * Private so that the only instance comes from SingletonHolder, which the JVM creates lazily
     * and once on first access.
     */
    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keeps the application context so that the singleton holds no Activity. The player and both
     * receivers created here are used by every other method, so calling anything else before init
     * can hit a null handler or player.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        songList = DBManager.get().querySongPlayListToKSong();
        handler = new Handler(Looper.getMainLooper());
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusManager(getContext());
        }
        noisyReceiver = new NoisyAudioStreamReceiver();
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // Local broadcasts with this action let other components control playback through the
        // integer extra "audioplayer.extra". The PLAY command toggles through playPause rather
        // than only starting.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gallavia.yage.audioplayer.control");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.gallavia.yage.audioplayer.control")) {
                    final int cmd = intent.getIntExtra("audioplayer.extra", -1);
                    switch (cmd) {
                        case Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY:
                            playPause();
                            break;
                        case Const.ACTION_AUDIO_PLAYER_CONTROL_PAUSE:
                            pause();
                            break;
                        case Const.ACTION_AUDIO_PLAYER_CONTROL_STOP:
                            stop();
                            break;
                    }
                }
            }
        };
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);

        // Any failure while building the player is only logged, which can leave mMediaPlayer null.
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLogEnabled(false);

            // The starting buffer options. play() sets them again after each reset, and there it
            // sizes the buffer to the song.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", Const.VIDEO_BUFFER_SIZE);

            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
                    // The percent passed in is ignored and recomputed from cached duration and
                    // position, so every listener sees the same figure that getBufferPercent
                    // returns.
                    int realBufferPercent = getBufferPercent();
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioBufferingUpdate(realBufferPercent);
                    }
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                }
            });
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // At most two failures in a row, and never more than the queue length, are
                    // skipped past. Example: a one-song queue after one error gives 1 < 1, which
                    // is false, so playback stops instead of retrying forever. Since onError
                    // returns false, the player goes on to report completion, and this branch does
                    // the advance. Offline with a non-local song, checkNetworkBreak pauses
                    // instead.
                    int maxError = Math.min(songList.size(), 2);
                    if (errorCount < maxError && !checkNetworkBreak()) {
                        next(true);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    errorCount++;
                    // The counted error makes the advance after a failure move on instead of
                    // retrying the same song in SINGLE mode.
                    if (SystemUtil.isNetworkReachable(context, false)) {
                        ToastUtil.toast(context, "播放失败，自动跳到下一首");
                    }
                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // The static singing flag from the recording screen blocks this whole
                    // handling, including the errorCount reset and the sleep-timer pause.
                    if (!RecordFragmentActivity.isSinging){
                        // start() only acts in PREPARING or PAUSE. A load paused or stopped before
                        // it was ready, or one that is only preloaded, is not started. While
                        // singing is active the prepared source is not started and the state
                        // stays PREPARING.
                        boolean startNow = isPreparing() && !isPrepareCurrentPlay;
                        if (startNow) {
                            start();
                        } else if (isPreparing()) {
                            state = STATE_PAUSE;
                        }
                        isPrepareCurrentPlay = false;

                        // Only a source that was actually started is checked. A duration of 0
                        // makes it reload the same position with force, bypassing the same-MID
                        // shortcut in play().
                        if (startNow && mMediaPlayer.getDuration() == 0) {
                            //播放的时候没有时长，说明播放失败，重新播放当前这首。
                            play(getPlayPosition(), true);
                        }

                        // Stores the duration with its MID so that getDuration can show a length
                        // for this song before the player has prepared it again.
                        if (getContext() != null && getCurrentMusic() != null) {
                            SPUtils.put(getContext(), "LAST_SONG_DURATION", mMediaPlayer.getDuration());
                            SPUtils.put(getContext(), "LAST_SONG_MID", getCurrentMusic().getMid());
                        }
                        errorCount = 0;

                        //定时关闭要求在下一首开始时暂停
                        if (KAlarmManager.needCloseNext) {
                            // Runs after start(), so the new song begins and is then paused at
                            // once; the flag is cleared so the timer acts only once.
                            pause();
                            KAlarmManager.needCloseNext = false;
                        }
                    }
                }
            });

            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    //还有一种过程是没有网络数据播放不了。
    public boolean checkNetworkBreak() {
        // A song with localType 1 plays without network. A null current song is treated as needing
        // the network. Returns true after toasting and pausing, so callers skip their start or
        // advance.
        KSong music = getCurrentMusic();
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext()) && (music == null || music.getLocalType() != 1)) {
            ToastUtil.toast(getContext(), "当前网络不可用");
            pause();
            return true;
        }
        return false;
    }

    /**
     * Percent of the song that is buffered, counting what is already played: ceil((cached +
     * position) * 100 / duration). Example: position 50000 ms, cached 30000 ms, duration 200000 ms
     * gives 40. A duration that is still 0 gives 0.
     */
    public int getBufferPercent() {

        long cacheDuration = mMediaPlayer.getAudioCachedDuration();
        long position = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        int realBufferPercent = 0;
        if (duration > 0) {
            double realBufferPercentDouble = Math.max(cacheDuration + position, 0) * 100.0F / duration;
            LogUtil.d("getBufferPercent ：=== " + realBufferPercentDouble);
            realBufferPercent = (int) Math.ceil(realBufferPercentDouble);
        }
        return realBufferPercent;
    }

    public long getCurrentPosition() {
        if(mMediaPlayer != null){
            return mMediaPlayer.getCurrentPosition();
        }else{
            return 0;
        }
    }

    /**
     * Before the player knows a length it falls back to the duration saved by onPrepared, but only
     * when the saved MID matches the current song; otherwise it returns 0.
     */
    public long getDuration() {
        long duration = 0;
        if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
            duration = mMediaPlayer.getDuration();
        } else {
            //播放器没有时长
            if (getContext() != null && getCurrentMusic() != null) {
                String lastMid = ParseUtils.parseString(SPUtils.get(getContext(), "LAST_SONG_MID", ""));
                if (!TextUtils.isEmpty(lastMid) && getCurrentMusic().getMid() != null && getCurrentMusic().getMid().equals(lastMid)) {
                    duration = (long) SPUtils.get(getContext(), "LAST_SONG_DURATION", 0L);
                }
            }
        }
        return duration;
    }


    /**
     * Sends one progress event outside the timer. seekTo uses it so the UI moves at once even
     * while paused, and it skips sending when the duration is 0.
     */
    private void sendListenerProgress(){
        if(mMediaPlayer != null){
            long position = mMediaPlayer.getCurrentPosition();
            long duration = mMediaPlayer.getDuration();
            if (duration != 0) {
                for (OnAudioPlayerListener listener : listeners) {
                    listener.onAudioProgerss(position, duration);
                }
            }
        }
    }


    /**
     * Wraps the stored index into the queue and writes it back, which lets next and prev pass
     * position + 1 or - 1 freely. Example with 5 songs: stored 5 becomes 0 and stored -1 becomes
     * 4. A missing value defaults to -1 and so picks the last song. With an empty queue the result
     * is 0 or -1, so callers check for emptiness first.
     */
    public int getPlayPosition() {
        int position = (int) SPUtils.get(getContext(), "MUSIC_PLAY_POSITION", -1);
        if (position >= songList.size()) {
            position = 0;
        } else if (position < 0) {
            position = songList.size() - 1;
        }
        setPlayPosition(position);
        return position;
    }

    private void setPlayPosition(int position) {
        SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", position);
    }

    /**
     * Returns null for an empty queue or for a song whose MID is empty, which makes play() return
     * without loading.
     */
    public KSong getCurrentMusic() {
        KSong song = null;
        if (songList != null && !songList.isEmpty()) {
            song = songList.get(getPlayPosition());
            if (song != null && TextUtils.isEmpty(song.getMid())) {
                song = null;
            }
        }
        return song;
    }

    /**
     * Unlike getCurrentMusic, this returns null while paused or idle and does not filter out empty
     * MIDs.
     */
    public KSong getCurrentPlayingMusic() {
        KSong song = null;
        if ((isPlaying() || isPreparing()) && songList != null && !songList.isEmpty()) {
            song = songList.get(getPlayPosition());
        }
        return song;
    }

    public void addOnPlayEventListener(OnAudioPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnAudioPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Finds an existing entry through KSong equality, so a song already in the queue is not added
     * twice. The non-forced play leaves it running if it is already the current song.
     */
    public void addAndPlay(KSong music) throws Exception {
        int position = songList.indexOf(music);
        if (position < 0) {
            songList.add(music);
            DBManager.get().insertToSongPlayList(music);
            position = songList.size() - 1;
        }
        play(position);
    }

    /**
     * A negative position leaves the queue untouched. The task gets a copy, so the background
     * database write does not iterate songList while playback code changes it.
     */
    public void addAndPlayList(List<KSong> songs, int position) {
        if (position >= 0) {
            if (songList == null) {
                songList = new ArrayList<>();
            }
            songList.clear();
            songList.addAll(songs);
            // Persisted in the background from a copy of the list that playback uses.
            new InsertSongTask(new ArrayList<>(songList)).execute();
            play(position);
        }
    }

    /**
     * Stops first so that the player releases its source before the queue it indexes is emptied.
     * The notifications are cancelled 200 ms later on the main thread.
     */
    public void clearSongList() {
        stop();
        if (songList != null) {
            songList.clear();
        }
        DBManager.get().deleteAllSongFromSongPlayList();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Notifier.get().cancelAll();
            }
        }, 200);
    }

    /**
     * Keeps the stored index on the same song after removal. Example: playing 3 and deleting 1
     * stores 2. Deleting the active song at index 0 loads the song that moved into index 0.
     * Elsewhere it stores one less and calls next(), which in LOOP mode lands on the index just
     * removed, now holding the following song.
     */
    public void delete(int position, SongPlaySheet sheet) {
        try {
            DBManager.get().deleteSongFromSongPlayList(sheet);
            int playpos = getPlayPosition();
            songList.remove(position);
            if (playpos > position) {
                setPlayPosition(playpos - 1);
            } else if (playpos == position) {
                // 如果当前正在播放
                if (isPlaying() || isPreparing()) {
                    if (position == 0) {
                        play(position);
                    } else {
                        setPlayPosition(playpos - 1);
                        next();
                    }
                } else {
                    // When the deleted song was not playing, listeners are told the current song
                    // is now whatever sits at the stored index.
                    pause();
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioChange(getCurrentMusic());
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.toast(context, "歌曲删除失败");
        }
    }

    /**
     * Initialization-on-demand holder: the instance is built the first time getInstance reads this
     * field.
     */
    private static class SingletonHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    /**
     * preTime is the wall-clock time of the previous tick. playTimeCount is the play time in
     * milliseconds since the last play(), which resets it.
     */
    private long preTime;
    private long playTimeCount;
    /**
     * Reschedules itself every 50 ms even when not playing. start() removes pending posts before
     * posting so only one chain runs, and pause() removes it.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {

            if (mMediaPlayer != null && isPlaying()) {
                long position = mMediaPlayer.getCurrentPosition();

                long duration = mMediaPlayer.getDuration();

                if (duration != 0) {
                    for (OnAudioPlayerListener listener : listeners) {
                        listener.onAudioProgerss(position, duration);
                    }
                    long now = System.currentTimeMillis();
                    long time = now - preTime;
                    preTime = now;
                    // Each tick counts as 50 ms unless the measured gap falls strictly between 50
                    // and 70 ms. This keeps the first tick after a pause, whose preTime is stale,
                    // from adding the whole paused time. Example: a 62 ms gap adds 62 and a 5000
                    // ms gap adds 50.
                    if (time <= PROGRESS_UPDATE_BREAK || time >= PROGRESS_UPDATE_BREAK + 20) {
                        time = PROGRESS_UPDATE_BREAK;
                    }
                    playTimeCount += time;
                    // 播放时长刚跨过一分钟时统计一次
                    if (playTimeCount >= 60 * 1000 && playTimeCount - time < 60 * 1000) {
                        UmengManager.get().onAudioPlayEvent();
                    }
                }
            }
            handler.postDelayed(mPublishRunnable, PROGRESS_UPDATE_BREAK);
        }
    };

    /**
     * Loads the current position only from IDLE. Setting the flag afterwards makes onPrepared
     * leave the song PAUSE instead of starting it.
     */
    public void prepareCurrentPlay() {
        if (isIdle()) {
            play(getPlayPosition());
            isPrepareCurrentPlay = true;
        }
    }

    public void play(int position) {
        play(position, false);
    }

    /**
     * Unless isForce is set, asking for the song whose MID was last loaded does not reload it. It
     * resumes when preparing or paused, and does nothing when already playing. Manual shuffle and
     * prev rely on this, so landing on the same song by hand never restarts it.
     */
    public void play(int position, boolean isForce) {
        // The position is stored before the lookup, so out-of-range values are wrapped by
        // getPlayPosition inside getCurrentMusic.
        setPlayPosition(position);
        KSong music = getCurrentMusic();
        if (music == null) {
            return;
        }
        if (!isForce) {
            if (!TextUtils.isEmpty(prePlaySongMID) && prePlaySongMID.equals(music.getMid())) {
                if (isPreparing() || isPausing()) {
                    start();
                    return;
                } else if (isPlaying()) {
                    return;
                }
            }
        }
        try {
            playTimeCount = 0;
            // State is IDLE before the source is resolved, so an empty data source returns here
            // with the player marked idle.
            state = STATE_IDLE;
            isPrepareCurrentPlay = false;

            String resUrl = KSongUtil.getAudioPlayDataSource(music);
            if (TextUtils.isEmpty(resUrl)) {
                return;
            }
            mMediaPlayer.reset();
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
            if (music.getSize() > 0 && music.getSongtime() > 0) {
                //计算缓存大小 按照2分钟。
                long cacheSize = 120 * music.getSize() / music.getSongtime();
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", cacheSize);
                Const.VIDEO_CACHE_BUFFER_SIZE = cacheSize;
                LogUtil.d("calcacheSize ========= :" + cacheSize + "   :" + (cacheSize / 1024 / 1024) + "M");
            } else {
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", Const.VIDEO_BUFFER_SIZE);
                Const.VIDEO_CACHE_BUFFER_SIZE = Const.DEFAULT_VIDEO_CACHE_BUFFER_SIZE;
            }

            mMediaPlayer.setDataSource(resUrl);
            mMediaPlayer.prepareAsync();
            // Set only after prepareAsync returned without throwing; onPrepared depends on
            // PREPARING to decide whether to start.
            state = STATE_PREPARING;
            prePlaySongMID = music.getMid();
            MediaSessionManager.get().updateMetaData(music);
            MediaSessionManager.get().updatePlaybackState();

            //最近播放插入到数据库。
            try {
                // The recent-play table is trimmed to the newest 100 rows by CreateAt. A failure
                // there is logged and does not stop playback or the listener notifications below.
                DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(music.toSongRecentPlaySheet());
                //取出多于100条最近播放的歌删除
                List<SongRecentPlaySheet> needDeletesongRecentSheets = DBManager.get().getSongRecentPlaySheetDao().queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).offset(100).limit(Integer.MAX_VALUE).build().list();
                if (needDeletesongRecentSheets != null && needDeletesongRecentSheets.size() > 0) {
                    DBManager.get().getSongRecentPlaySheetDao().deleteInTx(needDeletesongRecentSheets);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }

            for (OnAudioPlayerListener listener : listeners) {
                listener.onAudioChange(music);
            }

            // 统计播放量
            UmengManager.get().onAudioPlayALLEvent();

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void playPause() {
        // Any manual toggle cancels a pending close-after-next from the sleep timer.
        KAlarmManager.needCloseNext = false;
        if (!isIdle()) {
            // A non-idle state with no data source on the player is treated as idle, so the final
            // branch reloads with force.
            if (TextUtils.isEmpty(mMediaPlayer.getDataSource())) {
                state = STATE_IDLE;
                mMediaPlayer.reset();
            }
        }
        if (isPreparing()) {
            // Toggling during a load cancels it through stop() instead of pausing, which leaves
            // the state IDLE.
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            if (!checkNetworkBreak()) {
                start();
            }
        } else {
            play(getPlayPosition(), true);
        }
    }

    public void pause() {
        pause(false, true);
    }

    public void pause(boolean abandoned) {
        pause(abandoned, true);
    }

    /**
     * Acts only while PLAYING or PREPARING. Pausing a load sets PAUSE, so the later onPrepared
     * does not start it. abandoned also gives up audio focus, and isNotify false skips the
     * notification update.
     */
    public void pause(boolean abandoned, boolean isNotify) {
        if (isPlaying() || isPreparing()) {
            try {
                mMediaPlayer.pause();
                state = STATE_PAUSE;
                handler.removeCallbacks(mPublishRunnable);
                if (isNotify) {
                    Notifier.get().showPause(getCurrentMusic());
                }
                MediaSessionManager.get().updatePlaybackState();
                context.unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // Unregistering a receiver that is not registered throws, so the error is ignored
            // here.
            try {
                getContext().unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
            }
            if (abandoned) {
                audioFocusManager.abandonAudioFocus();
            }
            for (OnAudioPlayerListener listener : listeners) {
                listener.onAudioPause();
            }
        }
    }

    /**
     * Unlike pause(), this runs in any state whenever a player exists and keeps audio focus.
     */
    public void forcePause() {
        if (mMediaPlayer != null) {
            //不论当前状态，强制暂停并刷新状态
            try {
                mMediaPlayer.pause();
                state = STATE_PAUSE;
                handler.removeCallbacks(mPublishRunnable);

                Notifier.get().showPause(getCurrentMusic());
                MediaSessionManager.get().updatePlaybackState();
                context.unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            try {
                getContext().unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
            }
            for (OnAudioPlayerListener listener : listeners) {
                listener.onAudioPause();
            }
        }
    }

    /**
     * Pauses with focus released and no notification, then sends progress 0 using the duration
     * read before reset. A later play() reloads the song because the state is IDLE.
     */
    public void stop() {
        if (!isIdle()) {
            pause(true, false);
            for (OnAudioPlayerListener listener : listeners) {
                listener.onAudioProgerss(0, mMediaPlayer.getDuration());
            }
            mMediaPlayer.reset();
            state = STATE_IDLE;
        }
    }

    /**
     * Runs only from PREPARING or PAUSE, and only if audio focus is granted. Listeners get
     * onAudioStart even when starting the player threw and the exception was only logged.
     */
    public void start() {
        if (isPreparing() || isPausing()) {
            if (audioFocusManager.requestAudioFocus()) {
                try {

                    if (context != null) {
                        // Sent as a normal broadcast with action ijk_videoview_pause before audio
                        // starts.
                        context.sendBroadcast(new Intent("ijk_videoview_pause"));
                    }

                    mMediaPlayer.start();
                    state = STATE_PLAYING;
                    // Removing before posting keeps exactly one progress chain when start() is
                    // called twice.
                    handler.removeCallbacks(mPublishRunnable);
                    handler.post(mPublishRunnable);

                    Notifier.get().showPlay(getCurrentMusic());
                    MediaSessionManager.get().updatePlaybackState();

                    // 只有开始播放成功才注册广播
                    try {
                        getContext().registerReceiver(noisyReceiver, noisyFilter);
                        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                        context.registerReceiver(screenOffReceiver, filter);

                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    LogUtil.exception(e);
                }

                for (OnAudioPlayerListener listener : listeners) {
                    listener.onAudioStart();
                }
            }
        }
    }

    /**
     * Milliseconds. Caller beware: an int argument binds to the percent overload below instead.
     */
    public void seekTo(long progess) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(progess);
            MediaSessionManager.get().updatePlaybackState();
            this.sendListenerProgress();
        }
    }

    public void seekTo(int progress) {
        if (isPreparing() || isPlaying() || isPausing()) {
            if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
                // Percent of the known duration, in long arithmetic. Example: duration 200000 ms
                // and progress 25 seek to 50000 ms. It does nothing while the duration is 0 or the
                // state is IDLE.
                long position = mMediaPlayer.getDuration() * progress / 100;
                seekTo(position);
            }
        }
    }

    public void next() {
        next(false);
    }

    public void next(boolean auto) {
        if (!songList.isEmpty()) {
            // Play time over 5 seconds is reported to the server before it is reset by the next
            // play().
            if (playTimeCount > 5000 && getCurrentMusic() != null) {
                try {
                    LogUtil.sendPlayLogToServer("play", getCurrentMusic().getMid(), (int) (playTimeCount / 1000), "");
                } catch (Exception e) {
                }
            }
            getContext().registerReceiver(noisyReceiver, noisyFilter);
            // The mode is read on each call, so a change takes effect at the next advance. The +1
            // positions rely on getPlayPosition wrapping past the end to 0.
            PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(getContext(), "PLAY_MODE", 0));
            switch (mode) {
                case LOOP:
                    play(getPlayPosition() + 1, true);
                    break;
                case SINGLE:
                    // SINGLE repeats the song only on automatic completion without an error. A
                    // manual next or a failed song still advances.
                    if (auto && errorCount == 0) {
                        play(getPlayPosition(), true);
                    } else {
                        play(getPlayPosition() + 1, true);
                    }
                    break;
                case SHUFFLE:
                    // Forced only on automatic completion, so a manual pick equal to the current
                    // song does not restart it.
                    play(new Random().nextInt(songList.size()), auto);
                    break;
                default:
                    play(getPlayPosition() + 1, true);
                    break;
            }
        }
    }

    /**
     * Non-forced, so reaching the song already playing, for example with one song or a shuffle
     * repeat, does not restart it. A -1 from the first song wraps to the last.
     */
    public void prev() {
        KAlarmManager.needCloseNext = false;
        if (!songList.isEmpty()) {
            getContext().registerReceiver(noisyReceiver, noisyFilter);
            PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(getContext(), "PLAY_MODE", 0));
            switch (mode) {
                case LOOP:
                    play(getPlayPosition() - 1);
                    break;
                case SINGLE:
                    play(getPlayPosition() - 1);
                    break;
                case SHUFFLE:
                    play(new Random().nextInt(songList.size()));
                    break;
                default:
                    play(getPlayPosition() - 1);
                    break;
            }
        }
    }

    /**
     * Falls back to ContextHolder when init has not set a context yet.
     */
    private Context getContext() {
        if (context == null) {
            context = ContextHolder.get().getContext();
        }
        return context;
    }

    /**
     * True only when the queue holds exactly one song, whatever the play position.
     */
    public boolean isPlayingLastSong(){
        if(songList.size() == 1) return true;
        return false;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    /**
     * Stops playback and releases audio focus, then clears the focus listener.
     */
    public void release() {
        stop();
        audioFocusManager.clearAudioFocusListener();
    }

    /**
     * Replaces the stored queue in one database call off the main thread; a failure is logged,
     * which leaves the in-memory queue and the database out of step.
     */
    private static class InsertSongTask extends AsyncTask<Void, Void, Void> {
        private List<KSong> songList;

        public InsertSongTask(List<KSong> songlist) {
            this.songList = songlist;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DBManager.get().deleteAllAndInsertSongPlayList(songList);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            return null;
        }
    }
}
