/*
 * Part of the stand-in for the app's native audio libraries (ffmpeg, ffmpeg_jni, rtmp_jni) under
 * Robolectric: reads and writes media files through Debian's ffmpeg program, 16-bit little-endian
 * PCM on the Java side.
 */
package com.gallavia.shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Pcm {
    static final String FFMPEG = "/usr/bin/ffmpeg";

    private Pcm() {
    }

    /**
     * The file as PCM at the given rate and channel count. A file ffmpeg cannot read is taken as
     * PCM already; a missing file gives no data.
     */
    public static byte[] decode(String path, int rate, int channels) {
        File file = new File(String.valueOf(path));
        if (!file.isFile()) {
            return new byte[0];
        }
        byte[] out = run(true, FFMPEG, "-v", "error", "-nostdin", "-i", path, "-f", "s16le",
                "-ac", String.valueOf(channels), "-ar", String.valueOf(rate), "-");
        if (out != null && out.length > 0) {
            return out;
        }
        return readAll(file);
    }

    /**
     * Writes PCM from pcmFile into out, encoded after out's extension; a ".pcm" target, or one
     * ffmpeg cannot write, gets the PCM as it is.
     */
    public static void encode(File pcmFile, int rate, int channels, String out) {
        File target = new File(out);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (!out.endsWith(".pcm") && run(false, FFMPEG, "-v", "error", "-nostdin", "-y", "-f", "s16le",
                "-ar", String.valueOf(rate), "-ac", String.valueOf(channels), "-i", pcmFile.getPath(), out) != null
                && target.length() > 0) {
            return;
        }
        copy(pcmFile, target);
    }

    /**
     * Runs ffmpeg; the standard output when asked for, or an empty array; null on failure.
     */
    public static byte[] ffmpeg(String... args) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(FFMPEG);
        cmd.addAll(Arrays.asList("-v", "error", "-nostdin", "-y"));
        cmd.addAll(Arrays.asList(args));
        return run(false, cmd.toArray(new String[0]));
    }

    private static byte[] run(boolean keepOutput, String... cmd) {
        if (!new File(FFMPEG).canExecute()) {
            return null;
        }
        try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process process = builder.start();
            process.getOutputStream().close();
            byte[] out = readAll(process.getInputStream());
            if (process.waitFor() != 0) {
                return null;
            }
            return keepOutput ? out : new byte[0];
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    static byte[] readAll(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
