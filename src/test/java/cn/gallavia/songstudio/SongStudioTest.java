package cn.gallavia.songstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CommonUtil;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.SongStudio2;
import com.garretra.songstudio.StreamDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A take recorded with the native studio and then mixed and saved with SongStudio2, as the
 * recorder and the make screen drive them, on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongStudioTest {
    private static final int RATE = 44100;

    @Test
    public void recordStopAndSaveWritesTheTake() throws Exception {
        File root = new File(CommonUtil.getKshareRootPath());
        File accompaniment = new File(root, "banzou.wav");
        writeWav(accompaniment, 3000);

        SongStudio studio = new SongStudio(RATE, 1024);
        final LinkedBlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
        studio.setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {
            @Override
            public int onStatusChanged(int status) {
                statuses.add(status);
                return 0;
            }
        });
        studio.attachURL(accompaniment.getPath());
        assertEquals(3000, studio.duration());

        Song song = new Song();
        song.fileURL = accompaniment.getPath();
        studio.startRecord(song.recordFileURL, 0, 0);
        await(statuses, SongStudio.SongStudioStatus_Recording);
        SystemClock.sleep(1000);
        studio.stop();
        await(statuses, SongStudio.SongStudioStatus_Stopped);
        studio.destroy();

        File voice = new File(BaseSongStudio.RecordFilePath);
        assertEquals(RATE * 4, voice.length());
        assertTrue(new File(song.recordFileURL).length() > 0);

        SongStudio2 make = new SongStudio2(song, false, new StreamDescription(RATE, 2, 1));
        final CountDownLatch saved = new CountDownLatch(1);
        make.setOnFinishListener(new BaseSongStudio.OnFinishListener() {
            @Override
            public void onFinished(BaseSongStudio songStudio) {
                saved.countDown();
            }
        });
        File take = new File(make.mixedSong.recordFileURL);
        take.delete();
        make.save();
        long deadline = System.currentTimeMillis() + 20000;
        while (!saved.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, saved.getCount());
        assertTrue(take.length() > 0);
        assertEquals(BaseSongStudio.SongStudioStatus.Stopped, make.status);
    }

    private static void await(LinkedBlockingQueue<Integer> statuses, int wanted) throws InterruptedException {
        Integer status;
        do {
            status = statuses.poll(10, TimeUnit.SECONDS);
        } while (status != null && status != wanted);
        assertEquals(Integer.valueOf(wanted), status);
    }

    /** A 440 Hz stereo tone as a 16-bit WAV file. */
    private static void writeWav(File file, int millis) throws IOException {
        int frames = RATE * millis / 1000;
        byte[] data = new byte[44 + frames * 4];
        put(data, 0, "RIFF");
        int32(data, 4, 36 + frames * 4);
        put(data, 8, "WAVEfmt ");
        int32(data, 16, 16);
        data[20] = 1;
        data[22] = 2;
        int32(data, 24, RATE);
        int32(data, 28, RATE * 4);
        data[32] = 4;
        data[34] = 16;
        put(data, 36, "data");
        int32(data, 40, frames * 4);
        for (int i = 0; i < frames; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            for (int c = 0; c < 2; c++) {
                data[44 + i * 4 + c * 2] = (byte) s;
                data[45 + i * 4 + c * 2] = (byte) (s >> 8);
            }
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    private static void put(byte[] data, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            data[at + i] = (byte) text.charAt(i);
        }
    }

    private static void int32(byte[] data, int at, int value) {
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }
}
