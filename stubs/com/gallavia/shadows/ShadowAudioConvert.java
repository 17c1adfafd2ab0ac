/*
 * Stand-in for the native mp4 rewrite of com.garretra.songstudio.AudioConvert under Robolectric,
 * done by Debian's ffmpeg program.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.AudioConvert;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(AudioConvert.class)
public class ShadowAudioConvert {

    @Implementation
    protected static int mp4Optimize(String src, String dst) {
        if (src == null || !new File(src).isFile()) {
            return -1;
        }
        return Pcm.ffmpeg("-i", src, "-c", "copy", "-movflags", "+faststart", dst) != null
                && new File(dst).length() > 0 ? 0 : -1;
    }
}
