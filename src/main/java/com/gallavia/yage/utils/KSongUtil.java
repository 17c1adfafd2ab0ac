/*
 * Picks the play source for a song. It uses the local file when the song is marked local type 1
 * and the path is non-empty and exists on disk; otherwise it routes the remote path through the
 * caching HTTP proxy. A null song gives null.
 */
package com.gallavia.yage.utils;

import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.FileUtil;
import com.danikula.videocache.manager.HttpProxyManager;

public class KSongUtil {

    public static String getAudioPlayDataSource(KSong kSong) {
        if (kSong == null) {
            return null;
        }
        if (kSong.getLocalType() == 1 && !TextUtils.isEmpty(kSong.getLocalpath()) &&
                FileUtil.exists(kSong.getLocalpath())) {
            return kSong.getLocalpath();
        } else {
            return HttpProxyManager.get().getProxyUrl(kSong.getPathWithCacheParam());
        }
    }
}
