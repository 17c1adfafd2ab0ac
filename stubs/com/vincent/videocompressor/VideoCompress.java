// Stand-in for VideoCompress (com.vincent.videocompressor), which no registry serves: a small working
// replacement that re-encodes a video at a low bit rate with Debian's ffmpeg program on a background
// thread, reporting its progress in percent and its end on the main thread.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike the library, which re-encodes on the device with Android's MediaCodec and returns a task
 * that can be cancelled, compressVideoLow here hands the work to an ffmpeg process, returns
 * nothing and cannot be stopped.
 */
public class VideoCompress {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    private VideoCompress() {
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Process process = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-y", "-i", srcPath,
                            "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2", "-b:v", "400k", "-c:a", "aac", "-b:a", "64k", destPath)
                            .redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    double duration = 0;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher d = DURATION.matcher(line);
                        if (duration <= 0 && d.find()) {
                            duration = seconds(d);
                        }
                        Matcher t = TIME.matcher(line);
                        if (duration > 0 && t.find()) {
                            final float percent = (float) Math.min(100, seconds(t) * 100 / duration);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "video-compress").start();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
