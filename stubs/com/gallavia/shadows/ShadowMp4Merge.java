/*
 * Stand-in for the native mp4 muxing of cn.symetix.gallavia.rtmpclient.Mp4Merge under
 * Robolectric, done by Debian's ffmpeg program.
 */
package com.gallavia.shadows;

import cn.symetix.gallavia.rtmpclient.Mp4Merge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(Mp4Merge.class)
public class ShadowMp4Merge {

    @Implementation
    protected int mp4merge(String audioFile, String videoFile, String outFile) {
        return Pcm.ffmpeg("-i", videoFile, "-i", audioFile, "-map", "0:v:0", "-map", "1:a:0",
                "-c", "copy", "-shortest", outFile) != null && new File(outFile).length() > 0 ? 0 : -1;
    }

    @Implementation
    protected int mp4audio(String videoFile, String audioFile) {
        return Pcm.ffmpeg("-i", videoFile, "-vn", "-c:a", "copy", "-f", "mp4", audioFile) != null
                && new File(audioFile).length() > 0 ? 0 : -1;
    }
}
