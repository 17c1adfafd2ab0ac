/*
 * Runs FFmpeg in native code: JxRunFFmpeg splits a command string into arguments, passes them to
 * runFFmpeg and returns its code, one call at a time.
 */
package cn.gallavia.ffmpeg;

import com.gallavia.ksing.utils.ULog;

public class FFMpegRun {
    final static String TAG = "FFMpegRun";
    public native static int runFFmpeg(String[] args);

    public native static int testFFmpeg(String args1, String args2);

    public static synchronized int JxRunFFmpeg(String arg) {
        ULog.d(TAG, "jxRunFFmpeg start");

        int ret = 0;

        // Each run of spaces or tabs ends an argument, so no path or value in the command may
        // contain one.
        String regulation = "[ \\t]+";
        String[] commands = arg.split(regulation);
        for (int i = 0; i< commands.length; i++) {
            ULog.d(TAG, "command[" + i + "]: " + commands[i]);
        }

        ret = FFMpegRun.runFFmpeg(commands);

        ULog.d(TAG, "jxRunFFmpeg end");
        return ret;
    }

    static {

        //加载动态库

        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");

        System.loadLibrary("ffmpegrun");
    }

}
