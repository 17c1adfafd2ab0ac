/*
 * Stand-in for the native voice analysis behind com.garretra.songstudio.AudioEigen under
 * Robolectric. Its eigen file is its own: one byte a 10 ms window, the window's level
 * (20*log10 of the RMS of its 16-bit samples, 0..100). transfer writes one from a PCM file, the
 * file constructor reads one back for hasTone/getAt, and the live form keeps the level of the
 * last samples added.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.AudioEigen;
import com.garretra.songstudio.StreamDescription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(AudioEigen.class)
public class ShadowAudioEigen {
    private static final int WINDOW_MS = 10;

    private byte[] mLevels = new byte[0];
    private volatile int mLast = 0;

    static int level(byte[] pcm, int from, int to) {
        double sum = 0;
        int n = 0;
        for (int i = from; i + 1 < to; i += 2, n++) {
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += s * (double) s;
        }
        double rms = n == 0 ? 0 : Math.sqrt(sum / n);
        return rms < 1 ? 0 : (int) Math.max(0, Math.min(100, Math.round(20 * Math.log10(rms))));
    }

    @Implementation
    protected void init(String eigenFile) {
        File file = new File(String.valueOf(eigenFile));
        mLevels = file.isFile() ? Pcm.readAll(file) : new byte[0];
    }

    @Implementation
    protected void init(StreamDescription sd) {
        mLast = 0;
    }

    @Implementation
    protected void addSamples(byte[] b, int l) {
        mLast = level(b, 0, Math.min(l, b.length));
    }

    @Implementation
    protected int get() {
        return mLast;
    }

    @Implementation
    protected int getAt(long time) {
        int i = (int) (time / WINDOW_MS);
        return i >= 0 && i < mLevels.length ? mLevels[i] : 0;
    }

    @Implementation
    protected boolean hasTone(long start, long end, long vice) {
        for (long t = Math.max(0, start); t < end; t += WINDOW_MS) {
            if (getAt(t) >= vice) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected int transfer(String filename, StreamDescription sd, String pcmfile) {
        File in = new File(String.valueOf(filename));
        if (!in.isFile()) {
            return -1;
        }
        byte[] pcm = Pcm.readAll(in);
        int window = Math.max(2, sd.getSampleRate() * sd.getSampleSize() * WINDOW_MS / 1000);
        byte[] levels = new byte[(pcm.length + window - 1) / window];
        for (int w = 0; w < levels.length; w++) {
            levels[w] = (byte) level(pcm, w * window, Math.min(pcm.length, (w + 1) * window));
        }
        try {
            FileOutputStream out = new FileOutputStream(pcmfile);
            out.write(levels);
            out.close();
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }
}
