/*
 * Stand-in for the app's backend server: the small media files it serves. A silent MP3 and a short
 * MP4 are made once by Debian's ffmpeg (a WAV written here when ffmpeg is missing); images are
 * solid PNGs drawn here. Debian's ffprobe reads the length of uploaded media.
 */
package com.gallavia.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

class Media {

    static final int SECONDS = 6;
    private static final Map<String, byte[]> made = new HashMap<>();

    /** The bytes for a file kind: "x.mp3", "x.mp4" or "x.wav". */
    static synchronized byte[] get(String kind) {
        byte[] b = made.get(kind);
        if (b == null) {
            if (kind.endsWith(".wav")) {
                b = wav();
            } else {
                b = ffmpeg(kind.endsWith(".mp4")
                        ? new String[]{"-f", "lavfi", "-i", "color=c=gray:s=160x120:r=10:d=" + SECONDS, "-f", "lavfi",
                        "-i", "anullsrc=r=44100:cl=mono", "-t", "" + SECONDS, "-c:v", "mpeg4", "-c:a", "aac",
                        "-movflags", "faststart"}
                        : new String[]{"-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono", "-t", "" + SECONDS,
                        "-c:a", "libmp3lame", "-b:a", "32k"}, kind.substring(1));
                if (b == null) b = wav();
            }
            made.put(kind, b);
        }
        return b;
    }

    static String type(byte[] b) {
        if (b.length > 4 && b[0] == 'R' && b[1] == 'I') return "audio/wav";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't') return "video/mp4";
        if (b.length > 3 && b[1] == 'P' && b[2] == 'N') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        return "audio/mpeg";
    }

    private static byte[] ffmpeg(String[] args, String ext) {
        try {
            File out = File.createTempFile("backend", ext);
            String[] cmd = new String[args.length + 5];
            cmd[0] = "/usr/bin/ffmpeg";
            cmd[1] = "-y";
            cmd[2] = "-loglevel";
            cmd[3] = "error";
            System.arraycopy(args, 0, cmd, 4, args.length);
            cmd[cmd.length - 1] = out.getAbsolutePath();
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || out.length() == 0) {
                p.destroy();
                return null;
            }
            byte[] b = Files.readAllBytes(out.toPath());
            out.delete();
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /** The length in whole seconds of uploaded media, as Debian's ffprobe reads it (0 if it can't). */
    static long seconds(byte[] media) {
        File in = null;
        try {
            in = File.createTempFile("backend", ".media");
            Files.write(in.toPath(), media);
            Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", in.getAbsolutePath()).start();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor(60, TimeUnit.SECONDS) ? Math.round(Double.parseDouble(out)) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) in.delete();
        }
    }

    /** A silent 8 kHz mono 16-bit WAV. */
    private static byte[] wav() {
        int data = 8000 * 2 * SECONDS;
        ByteBuffer bb = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(data);
        return bb.array();
    }

    /** A solid 64x64 PNG whose colour follows the name. */
    static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
