/*
 * Builds FFmpeg command lines that clip video to an animated WebP, extract JPEG frames or convert
 * audio to MP3, runs each through FFMpegRun.JxRunFFmpeg and reports success only when the return
 * code is 0. Each method first returns false if the input path is empty or names no existing file.
 */
package cn.gallavia.ffmpeg;

import android.text.TextUtils;

import com.gallavia.ksing.utils.ULog;

import java.io.File;
import java.util.Locale;

public class FFMpegUtils {
    private static final String TAG = "FFMpegUtils";

    private static Object mLock = new Object();

    /**
     * True only for a non-empty path that exists on disk; a directory passes too.
     */
    private static boolean checkInputFile(String input) {
        boolean result = false;

        if(!TextUtils.isEmpty(input)) {
            File in = new File(input);
            if(in.exists()) {
                result = true;
            }
        }

        return result;
    }

    public static boolean GetWebPAnimal(long startTime, int duration, String input, String output) {
        String commandTemplate = "ffmpeg -ss %f -t %f -i %s -y -loop 0 -f webp %s";
        // Milliseconds become seconds for -ss and -t, e.g. 1500 gives 1.5, which %f prints as
        // 1.500000.
        double start = startTime/1000.0;
        double du = duration / 1000.0;

        if(!checkInputFile(input)) {
            return false;
        }

        int ret = -1;
        // Locale.US keeps the decimal separator a dot whatever the device locale, so FFmpeg can
        // parse the times.
        String command = String.format(Locale.US, commandTemplate, start, du, input, output);
        ret = FFMpegRun.JxRunFFmpeg(command);

        ULog.d(TAG, String.format("run command: %s; ret: %d", command, ret));

        return ret == 0;
    }

    private static boolean GetPicList(long startTime, int duration, String input, String tmpDir) {
        // %%02d survives formatting as %02d, so the image2 muxer writes numbered files such as
        // list.01.jpg in tmpDir.
        String commandTemplate = "ffmpeg -ss %f -t %f -i %s -y -f image2 %s/list.%%02d.jpg";
        double start = startTime/1000.0;
        double du = duration / 1000.0;

        if(!checkInputFile(input)) {
            return false;
        }

        int ret = -1;
        String command = String.format(Locale.US, commandTemplate, start, du, input, tmpDir);
        ret = FFMpegRun.JxRunFFmpeg(command);

        ULog.d(TAG, String.format("run command: %s; ret: %d", command, ret));

        return ret == 0;
    }

    public static boolean GetPicAtTime(int time, String input, String output) {
        String commandTemplate = "ffmpeg -ss %f -i %s -y -vframes 1 -f image2 %s";
        double start = time/1000.0;

        if(!checkInputFile(input)) {
            return false;
        }

        int ret = -1;
        String command = String.format(Locale.US, commandTemplate, start, input, output);
        ret = FFMpegRun.JxRunFFmpeg(command);

        ULog.d(TAG, String.format("run command: %s; ret: %d", command, ret));

        return ret == 0;
    }

    public static boolean ConvertAudioToMp3(String input, String output, long rate) {
        String commandTemplate = "ffmpeg -i %s -y -ar %d -f mp3 %s";

        new File(input);
        if(!checkInputFile(input)) {
            return false;
        }

        int ret = -1;
        // Only %s and %d appear, so no locale is passed; rate goes to -ar as the output sample
        // rate.
        String command = String.format(commandTemplate, input, rate, output);
        ret = FFMpegRun.JxRunFFmpeg(command);

        ULog.d(TAG, String.format("run command: %s; ret: %d", command, ret));

        return ret == 0;
    }
}
