/*
 * Decides whether a song is ready to sing and reports the outcome through CheckSongListener
 * callbacks. Check picks the listener, rejects input without a uid, and succeeds at once for local
 * songs. Otherwise it starts CheckDownloadTask, which looks up the stored download record by uid
 * on a background thread. Back on the main thread, a record whose files exist with their recorded
 * sizes leads to success; otherwise the flow goes through downloadSong, getSongInfo and
 * beginDownloadSong. Video invite songs finish through GetAudioFile, which extracts the audio
 * before CheckOk fires, and checkedSong is the state every step reads and writes.
 */
package com.gallavia.ksing.bean;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.symetix.gallavia.rtmpclient.Mp4Merge;

import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.ULog;

import java.io.File;

public class CheckSong {
    public final static String TAG = CheckSong.class.getSimpleName();

    /**
     * Failure kinds passed to CheckError: Check reports Input_Error for a null song or an empty
     * uid, and downloadSong reports Net_Error when getSongInfo fails.
     */
    public enum Error {
        /** 网络错误 */
        Net_Error,
        /** 文件错误 */
        File_Error,
        /** 输入错误 */
        Input_Error,
    }

    /**
     * Callbacks for one check. Check replaces a null listener with a no-op
     * DefaultCheckSongListener, so the other methods call mListener without null checks.
     */
    public interface CheckSongListener {
        public void CheckOk(int ret);

        public void BeginDownload();

        public void Downloading(int process);

        public void ShouldUpdate();

        /** 检查错误 */
        public void CheckError(Error error);
    }

    /**
     * Song given to the constructor. Check validates it, then either uses it directly for local
     * songs or hands it to the lookup task.
     */
    private Song inputSong;
    /**
     * Song the check settled on. Check clears it, the stored record or downloadSong sets it, and
     * getRecordSong returns it.
     */
    private Song checkedSong;
    private Song downloadSong;
    private CheckDownloadTask mCheckDownload = null;
    /**
     * Edit time of the stored record when the check ran, compared with the refreshed server info
     * to decide whether ShouldUpdate fires.
     */
    private long mLastEditTime = 0;
    private CheckSongListener mListener;
    private Song banzouSong;
    /**
     * Clone of checkedSong handed to getSongInfo after a successful check; mUpdateSongInfoListener
     * reads its lastEditTime.
     */
    private Song updateSongInfo;

    /**
     * Handles the refresh requested after a successful check. An unchanged lastEditTime needs
     * nothing. A changed one marks the song Downloaded, saves it through Channel.pushDownloadSong
     * and calls ShouldUpdate. Errors are ignored, because CheckOk has already been reported by
     * then.
     */
    private SongInfoListener mUpdateSongInfoListener = new SongInfoListener() {

        @Override
        public void onOk(int ret) {

            if (mLastEditTime == updateSongInfo.lastEditTime) {
                ULog.d(TAG, "song not shouldUpdate: " + mLastEditTime);
            } else {
                ULog.d(TAG, "lasteditTime edit checkedSong: " + updateSongInfo);
                // 设置已经下载状态
                if (updateSongInfo.mSongStatus != Song.SongStatus.Downloaded) {
                    updateSongInfo.mSongStatus = Song.SongStatus.Downloaded;
                }
                // 保存到数据库
                Channel.pushDownloadSong(updateSongInfo);
                mListener.ShouldUpdate();
            }
        }

        @Override
        public void onError() {
        }

    };

    public CheckSong(Song song) {
        inputSong = song;
    }

    public void cancel() {
    }

    private void getSongInfo(final Song song, final SongInfoListener listener) {
    }

    /**
     * Runs after getSongInfo succeeds. If fileURL names a file whose length equals the numeric
     * size field, the accompaniment is already present. The record is then marked Downloaded and
     * saved once, and the check goes on to the original track or the video-invite step.
     */
    private void beginDownloadSong() {
        if (checkedSong != null) {
            mLastProgress = 0;
            ULog.d(TAG, "begin Download: " + checkedSong);
            // 开始下载歌曲，判断文件是否存在
            if (TextUtils.isEmpty(checkedSong.fileURL) == false) {
                File file = new File(checkedSong.fileURL);
                long songsize = 0;
                songsize = Long.parseLong(checkedSong.size);
                // Example: size "3145728" and a file of 3145728 bytes count as downloaded. A
                // missing file or any other length skips this branch.
                if (file.exists() && file.length() == songsize) {
                    // 歌曲已经下载
                    // 设置已经下载状态
                    if (checkedSong.mSongStatus != Song.SongStatus.Downloaded) {
                        checkedSong.mSongStatus = Song.SongStatus.Downloaded;
                        // 保存到数据库
                        Channel.pushDownloadSong(checkedSong);
                    }
                    // Invite songs skip the original-track check and succeed once any needed audio
                    // extraction is done.
                    if (checkedSong.is_invite == false && checkedSong.isHasSong) {
                        downloadOriginal();
                    } else {
                        // checkVideoInvite returns true when GetAudioFile will call CheckOk
                        // itself, so CheckOk is called here only for other songs and fires once
                        // per check.
                        if (!checkVideoInvite(0)) {
                            mListener.CheckOk(0);
                        }
                    }
                    return;
                }
            }
        }
    }

    private long totalSize = 0;
    int mLastProgress = 0;

    /**
     * Tells the listener a download is starting, then asks getSongInfo for fresh details. On
     * success the song becomes checkedSong and beginDownloadSong checks its files; on failure
     * CheckError(Net_Error) is reported. A null song does nothing.
     */
    private void downloadSong(final Song song) {
        if (song != null) {
            mListener.BeginDownload();
            getSongInfo(song, new SongInfoListener() {

                @Override
                public void onOk(int ret) {
                    checkedSong = song;
                    beginDownloadSong();
                }

                @Override
                public void onError() {
                    mListener.CheckError(Error.Net_Error);
                }

            });
        }
    }

    /**
     * Checks the original vocal track. When songLocalPath names a file whose length equals
     * songSize, the check succeeds with CheckOk(0). Otherwise the target path becomes the songs
     * directory string followed by the uid and "_original".
     */
    private void downloadOriginal() {
        if (checkedSong != null && checkedSong.isHasSong) {
            ULog.d(TAG, "DownloadSongOriginal 001");
            // 开始下载歌曲，判断文件是否存在
            if (TextUtils.isEmpty(checkedSong.songLocalPath) == false) {
                File file = new File(checkedSong.songLocalPath);
                if (file.exists() && file.length() == checkedSong.songSize) {
                    // 歌曲已经下载
                    mListener.CheckOk(0);
                    return;
                }
            }
            ULog.d(TAG, "DownloadSongOriginal 002");
            String url = checkedSong.songPath;
            String localPath = CommonUtil.getSongsDir() + checkedSong.uid + "_original";

            ULog.d(TAG, "DownloadSongOriginal 003: " + localPath);
            mLastProgress = 0;
        }
    }

    /**
     * For video songs, copies fileURL into videoFileURL. Only a video that is also an invite
     * starts GetAudioFile with ret and returns true. The caller must then skip CheckOk, because
     * GetAudioFile's onPostExecute sends it.
     */
    private boolean checkVideoInvite(int ret) {
        // 歌曲为视频合唱
        ULog.out("歌曲检查，是否是视频合唱：" + (checkedSong.getMediaType() == WeiBo.MediaType.Video && checkedSong.is_invite));
        ULog.out("歌曲检查，audioFileURL：" + checkedSong.audioFileURL);
        boolean shoundConvert = false;
        if (checkedSong.getMediaType() == WeiBo.MediaType.Video) {
            checkedSong.videoFileURL = checkedSong.fileURL;
        }
        if (checkedSong.getMediaType() == WeiBo.MediaType.Video && checkedSong.is_invite) {
            shoundConvert = true;
            new GetAudioFile(ret).execute();
        }
        return shoundConvert;
    }

    public Song getRecordSong() {
        return checkedSong;
    }

    /**
     * Looks up the stored download record for the input song's uid off the main thread. Then, on
     * the main thread, it chooses between using the local files and downloading again.
     */
    private class CheckDownloadTask extends AsyncTask<Song, Song, Song> {
        Song input = null;

        @Override
        protected Song doInBackground(Song... params) {
            input = params[0];
            // A null input yields null, which onPostExecute treats as not downloaded; downloadSong
            // then ignores the null song.
            if (input == null) {
                return null;
            }
            return Channel.getDownloadSong(input.uid);
        }

        @Override
        protected void onPostExecute(Song maybeDownLoadSong) {
            super.onPostExecute(maybeDownLoadSong);
            // 歌曲还没有下载
            if (maybeDownLoadSong == null) {
                downloadSong(input);
            } else {
                try {
                    // Works on a clone of the stored record. mLastEditTime keeps that record's
                    // edit time so the later server refresh can tell whether the song changed.
                    checkedSong = (Song) maybeDownLoadSong.clone();
                    mLastEditTime = checkedSong.lastEditTime;
                    if (checkedSong.isDownloaded() == false || TextUtils.isEmpty(checkedSong.fileURL)) {
                        downloadSong(checkedSong);
                    } else {
                        File file = new File(checkedSong.fileURL);
                        long songsize = 0;
                        songsize = Long.parseLong(checkedSong.size);
                        // A missing file, an empty file, or a length that differs from the size
                        // field each means a fresh download. A non-numeric size makes parseLong
                        // throw and lands in the outer catch, which downloads the input song.
                        if (!file.exists() || file.length() <= 0 || file.length() != songsize) {
                            downloadSong(checkedSong);
                        } else {
                            if (checkedSong.isHasSong) {
                                // Single-pass block. break jumps to the success path when the
                                // original track file exists, is non-empty and matches songSize.
                                // Otherwise the song is downloaded again and the method returns
                                // before any CheckOk.
                                do {
                                    if (!TextUtils.isEmpty(checkedSong.songLocalPath)) {
                                        file = new File(checkedSong.songLocalPath);
                                        if (file.exists() && file.length() > 0 && checkedSong.songSize == file.length())
                                            break;
                                    }
                                    downloadSong(checkedSong);
                                    return;
                                } while (0 != 0);
                                if (!checkVideoInvite(0)) {
                                    mListener.CheckOk(0);
                                }
                                // 检查之后开始更新服务器信息
                                try {
                                    // The refresh starts only after success has been reported; a
                                    // failing clone is swallowed and leaves the result unchanged.
                                    updateSongInfo = (Song) checkedSong.clone();
                                    getSongInfo(updateSongInfo, mUpdateSongInfoListener);
                                } catch (Exception e1) {
                                }
                            } else {
                                if (!checkVideoInvite(0)) {
                                    mListener.CheckOk(0);
                                }
                                // 检查之后开始更新服务器信息
                                try {
                                    // Same refresh as the original-track branch, for songs without
                                    // an original track.
                                    updateSongInfo = (Song) checkedSong.clone();
                                    getSongInfo(updateSongInfo, mUpdateSongInfoListener);
                                } catch (Exception e1) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载出错的处理方式
                    downloadSong(input);
                }

            }
        }

    }

    public void Check(CheckSongListener listener) {
        // A null listener becomes a no-op DefaultCheckSongListener, so every later callback can
        // call mListener directly.
        if (listener == null)
            mListener = new DefaultCheckSongListener();
        else
            mListener = listener;
        checkedSong = null;
        if (inputSong == null || TextUtils.isEmpty(inputSong.uid)) {
            mListener.CheckError(Error.Input_Error);
            return;
        }

        ULog.d(TAG, "begin check: " + inputSong);
        // Local songs skip the download check: the input becomes checkedSong and CheckOk(0) fires
        // synchronously.
        if (inputSong.isLocal) {
            checkedSong = inputSong;
            mListener.CheckOk(0);
            return;
        }
        // cancel(true) keeps the earlier lookup's onPostExecute from running, so an older check
        // cannot overwrite checkedSong or fire callbacks.
        if (mCheckDownload != null) {
            mCheckDownload.cancel(true);
        }
        mCheckDownload = new CheckDownloadTask();
        mCheckDownload.execute(inputSong);
    }

    private class DefaultCheckSongListener implements CheckSongListener {

        @Override
        public void CheckOk(int ret) {

        }

        @Override
        public void BeginDownload() {

        }

        @Override
        public void Downloading(int process) {

        }

        @Override
        public void ShouldUpdate() {
        }

        @Override
        public void CheckError(Error error) {

        }
    }

    // 生成视频的音频文件
    private class GetAudioFile extends AsyncTask<Void, Void, Void> {
        /**
         * Code passed unchanged to CheckOk when extraction ends.
         */
        int ret = 0;

        public GetAudioFile(int ret) {
            this.ret = ret;
        }

        protected Void doInBackground(Void... params) {
            File videoFile = new File(checkedSong.fileURL);
            String parent = videoFile.getParentFile().getPath();
            // The audio path is the video path plus "_audio.mp4": /x/songs/a.mp4 becomes
            // /x/songs/a.mp4_audio.mp4. It is stored in audioFileURL before mp4audio is called
            // with both paths.
            String audioFilePath = parent + "/" + videoFile.getName() + "_audio.mp4";
            checkedSong.audioFileURL = audioFilePath;
            Mp4Merge merge = new Mp4Merge();
            merge.mp4audio(checkedSong.fileURL, checkedSong.audioFileURL);
            ULog.out("歌曲转换完毕，视频文件：" + checkedSong.fileURL);
            ULog.out("歌曲转换完毕，音频文件：" + checkedSong.audioFileURL);
            return null;
        }

        /**
         * Runs on the main thread after extraction, so CheckOk for video invites arrives only once
         * the audio step has finished.
         */
        protected void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            if (mListener != null) {
                mListener.CheckOk(ret);
            }
        }

    }

    interface SongInfoListener {
        void onOk(int ret);

        void onError();
    }
}
