package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.gallavia.base.bean.KSong;

import java.util.ArrayList;

/**
 * Selects downloaded songs and deletes them with their files, as MVDownloadMultSelectActivity does
 * for MVs; its views are bound by MVDownloadMultSelectActivity_ViewBinding.
 */
public class SongDownloadMultSelectActivity extends MVDownloadMultSelectActivity {

    @Override
    protected String downloadUnit() {
        return "歌曲";
    }

    @Override
    protected void deleteDownload(KSong ksong) {
        // Removes the row, the file and the downloaded-mid cache entry.
        DownloadManagerUtil.get().deleteDownloadSong(ksong.toSongDownloadSheet(2));
    }

    public static void open(Activity activity, ArrayList<KSong> data) {
        Intent intent = new Intent(activity, SongDownloadMultSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, data);
        activity.startActivity(intent);
    }
}
