/*
 * Runs a karaoke-style session as a state machine over audio nodes. While recording, the decoder's
 * backing track and the microphone are mixed by mixer1 into the speaker, and the mic callback
 * copies captured PCM into two alternating buffers built over a random-access record file. Preview
 * and save read that file back instead. A stub node feeds the record bus of mixer1 for preview,
 * and of mixer for save, whose output the encoder writes to the mixed song's file. The inherited
 * status field decides what every render callback does, so audio-thread callbacks and
 * Handler-thread methods both read and change it. Seeks and delay changes move both the decoder
 * and the record-file pointer, offset by totalDelayPos. A shared finish listener counts node
 * completions and, at a status-dependent count, closes the file and sets Stopped.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ULog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;

/**
 * 录音混音。有两重混音：mixer1 混合伴奏与麦克风/录音数据，输出到扬声器；
 * mixer 混合伴奏与录音数据，输出到编码器（保存）。
 */
public class SongStudio2 extends BaseSongStudio {
    /**
     * Message code for mHandler whose arg1 is a byte position passed to seekToPosition; DELAY_MSG
     * below carries a delay in milliseconds for setDelayByMsg.
     */
    private static final int SEEK_TO_POSITION = 10005;

    private static final int DELAY_MSG = 10004;

    public static final String TAG = "SongStudio2";
    /**
     * Bus indices used on both mixers: the decoder is attached to bus 0, and the mic (recording)
     * or stub (preview and save) to bus 1.
     */
    public static final int songBus  = 0;
    public static final int recordBus = 1;

    /**
     * Recorded PCM file: opened read-write by record, reopened read-only by preview and save, and
     * closed and set to null when the finish listener reaches its count.
     */
    private RandomAccessFile recordRos = null;
    /**
     * fifo serves bus 0 in mixCallbackRT and fifo1 serves the record bus; fifo1 is also where
     * leading silence is queued and where stubCallback stages file data during save.
     */
    AudioWrapBuffer fifo;
    AudioWrapBuffer fifo1;
    /**
     * Byte offset of the record file relative to the song, from setDelayByMsg; save skips that
     * many bytes when positive and queues that many zero bytes when negative.
     */
    private long totalDelayPos;

    /**
     * Pair of buffers the mic callback fills in turn; both are created over recordRos in record
     * and written out by saveBuffer.
     */
    private PreviewByteBuffer recordBuffer1 = null;
    private PreviewByteBuffer recordBuffer2 = null;

    private FFAudioDecoder decoder = new FFAudioDecoder();
    private FFAudioDecoder saveDecoder = new FFAudioDecoder();
    private FFAudioEncoder encoder = new FFAudioEncoder();
    private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
    private AudioNodeMixer mixer = new AudioNodeMixer();
    private AudioNodeMixer mixer1 = new AudioNodeMixer();
    private AudioNodeMic mic = new AudioNodeMic(8192);
    private AudioNodeStub stub = new AudioNodeStub(); // 占位节点，预览和保存时提供录音数据
    boolean isHeadPhone = false;
    boolean isRealTime = false;
    long skipTime = 0; // 大于0，跳过开头的时间；小于0，在录音数据前补静音
    boolean isTimeAdjusted = false;
    /**
     * Reset to zero by record; getDuration falls back to the decoder's duration while it is zero.
     */
    long totalFrame = 0;
    /**
     * Frames delivered while saving, summed by mixCallbackRT and stubCallback and turned into
     * seconds by getSavingProgress.
     */
    long savedFrame= 0;
    /**
     * Frame count derived from a positive skipTime in record.
     */
    long skipFrame = 0;
    boolean imStop = true;
    /**
     * Gate for micCallback: mic data is stored only after record has set this to true.
     */
    boolean isReady = false;

    /**
     * effect goes on the mic or the stub depending on status (see enableEffect); soundEffect is
     * the pitch effect attached to the decoder.
     */
    AudioEffect effect = new AudioEffect();
    AudioEffect soundEffect = new AudioEffect();
    /**
     * 用于确定fifo大小的字节数
     **/
    int latency = 0;

    /**
     * Bytes per frame of the mixer output, set in configRealTime; callbacks multiply frame counts
     * by it to get byte counts and divide byte counts by it to get frames.
     */
    int mixerFrameSize = 0;
    public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
    File outputFile = new File(recordFifoFileURL);
    FileOutputStream fos = null;
    
    /**
     * Mixer render callback for bus 1, set in configRealTime and cleared by save. It picks fifo
     * for bus 0 and fifo1 otherwise, fills outputData from that fifo and returns the number of
     * whole frames delivered.
     */
    AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {

            int ret = 0;

            AudioWrapBuffer ff = null;
            if (busNum == songBus) {
                ff = fifo;
            } else {
                ff = fifo1;
            }

            // In Saving or Paused the record file is the source: bytes read from it are appended
            // to the fifo before reading from the fifo's front, so any silence already queued
            // there comes out first.
            if (status == SongStudioStatus.Saving || status == SongStudioStatus.Paused) {

                try {
                    ret = recordRos.read(outputData, 0, frames * mixerFrameSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (ret > 0) {
                    ff.write(outputData, ret);
                }

                // Byte count becomes whole frames; for example, a 4096-byte read with a frame size
                // of 4 yields 1024 frames.
                ret = ff.read(outputData, frames * mixerFrameSize);
                ret = ret / mixerFrameSize;

                // Throttle: after a full block, while the encoder has room for fewer than five
                // blocks or the decoder's used buffer is below frames*5, it sleeps half a block
                // and rechecks; a stopped decoder or a status change ends the wait.
                while (decoder.getStatus() != FFAudioDecoder.Stopped && ret == frames
                        && ((encoder.getBufferRemainSize() < frames * 5 * mixerFrameSize )|| (decoder.getBufferUsedSize() < frames * 5))
                        && status == SongStudioStatus.Saving) {
                    // Half of one block's duration; at 44100 frames per second, 1024 frames last
                    // about 23 ms, so each wait is about 11 ms.
                    long time = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                    try {
                        Thread.sleep(time / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    ULog.d(TAG, "encoder buffer mixCallbackRT: "+encoder.getBufferRemainSize());
                }
                
                ULog.d(TAG, "recordRos readframes: "+ret + "; frames: "+frames+"; buffers: "+encoder.getBufferRemainSize()+"; min: "+frames*3*mixerFrameSize);
                savedFrame += ret;

                // A short read on the record bus means the file is exhausted, so the decoder is
                // marked Completed to end the save.
                if (ret < frames && busNum == recordBus && decoder.getStatus() != FFAudioDecoder.Stopped) {
                    decoder.setStatus(FFAudioDecoder.Completed);
                }

            } else if (status == SongStudioStatus.Recording) {

                // Waits in half-block sleeps until the fifo holds a full request. The wait stops
                // early if the decoder is Stopped and holds less than one block, or if status
                // leaves Recording.
                while ((decoder.getStatus() != FFAudioDecoder.Stopped ||
                        decoder.getBufferUsedSize() >= mixerFrameSize * frames) && 
                        ff.contentSize() < mixerFrameSize * frames && status == SongStudioStatus.Recording) {

                    long time = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                    try {
                        Thread.sleep(time / 2);
                        
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                ret = ff.read(outputData, mixerFrameSize * frames);
                ret = ret / mixerFrameSize;

                // A short block while still recording means no more data will come, so capture and
                // playback are stopped.
                if (ret < frames && status == SongStudioStatus.Recording) {

                    if (mic.isRunning)
                        mic.syncStop();
                    speaker.syncStop();
                }
                return ret;
            } else {
                // Any other status reports a full block without writing outputData.
                ret = frames;
            }
            return ret;
        }
    };

    /**
     * Selects which of the two record buffers receives the next mic block.
     */
    protected boolean recordBufferBus1 = true;
    protected boolean songBufferBus1 = true;

    /**
     * Render callback for both buses of mixer1, set in configRealTime and removed by preview. In
     * Previewing or Saving, the record bus reads from the file and the song bus yields zero
     * frames. In Recording it returns the requested count and, when asked for no frames after the
     * decoder stops or completes, stops the mic and the speaker.
     */
    AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {

            int ret = frames;

            if (status == SongStudioStatus.Recording) {

                if (frames <= 0
                        && (decoder.getStatus() == FFAudioDecoder.Stopped || decoder.getStatus() == FFAudioDecoder.Completed)) {
                    if (mic.isRunning)
                        mic.syncStop();
                    speaker.syncStop();
                }

            } else if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Saving) {

                if (busNum == recordBus) {

                    try {
                        ret = recordRos.read(outputData, 0, frames * mixer1.getSampleSize());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (busNum == songBus) {

                    ret = 0;
                    
                }

                // RandomAccessFile.read returns -1 at end of file, which becomes zero frames;
                // other byte counts are divided by mixer1's sample size.
                if (ret < 0) {
                    ret = 0;
                } else {
                    ret = ret / mixer1.getSampleSize();
                }
                return ret;
            }
            return ret;
        }
    };

    /**
     * Mic render callback on bus 0; it does not change outputData and always returns the requested
     * frame count, storing blocks only while recording after isReady is set.
     */
    AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {

            int ret = frames;

            if (status == SongStudioStatus.Recording && isReady) {
                if (hasSeek && hasSkipFrames < mSeekDelayFrames) { // seek 后先跳过 seekDelay 对应的帧
                    hasSkipTime += mDescription.getMillsByFrame(ret);
                    // Whole blocks are counted, so skipping ends on the first block after reaching
                    // mSeekDelayFrames; with 1024-frame blocks and 2500 frames to skip, three
                    // blocks (3072 frames) are dropped.
                    hasSkipFrames += ret;
                    ULog.d(TAG, "hasSkipTime: " + hasSkipTime + "; ret: " + ret + "; time: "
                            + mDescription.getMillsByFrame(ret) + "; seekDelay: " + mSeekDelay
                            + "; hasSkipFrames: " + hasSkipFrames + "; seekDelayFrames: " + mSeekDelayFrames);
                } else {
                    // When hasCanPut on the current buffer returns false, the flag flips so that
                    // following blocks go to the other buffer.
                    if (recordBufferBus1) {

                        if (recordBuffer1 != null) {
                            if (!recordBuffer1.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())) {
                                recordBufferBus1 = false;
                            }
                        }
                    } else {
                        if (recordBuffer2 != null) {
                            if (!recordBuffer2.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())) {
                                recordBufferBus1 = true;
                            }
                        }
                    }
                }
            }
            return ret;
        }
    };

    /**
     * Render callback on bus 1 of the stub, installed by preview and save. In Saving it streams
     * the record file through fifo1. In Previewing it either performs a pending seek or reads
     * straight from the file.
     */
    AudioNode.RenderCallback stubCallback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {

            int ret = frames;

            if (status == SongStudioStatus.Saving) {

                ret = 0;
                try {
                    ret = recordRos.read(outputData, 0, frames * mixerFrameSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (ret > 0) {
                    fifo1.write(outputData, ret);
                }

                ret = fifo1.read(outputData, frames * mixerFrameSize);
                ret = ret / mixerFrameSize;

                // Same throttle as mixCallbackRT, except that the decoder condition counts five
                // blocks in bytes and applies only while the decoder is Playing.
                while (ret == frames
                        && ((encoder.getBufferRemainSize() < frames * 5 * mixerFrameSize) || (decoder
                                .getBufferUsedSize() < frames * 5 * mixerFrameSize && decoder.mStatus == FFAudioDecoder.Playing))
                        && status == SongStudioStatus.Saving) {
                    long time = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                    try {
                        Thread.sleep(time / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ULog.d(TAG, "decoder.stats: " + decoder.mStatus);
                    ULog.d(TAG, "encoder buffer: " + encoder.getBufferRemainSize()
                            + "; decoder.getBufferUsedSize: " + decoder.getBufferUsedSize());
                }

                savedFrame += ret;

            } else if (SongStudioStatus.Previewing == status) {

                // Preset to a full block in bytes, so the seek branch, which never reads into
                // outputData, still reports a full frame count.
                ret = frames * mixer1.getSampleSize();

                // seekPos is set by seekToPosition on the Handler thread and acted on here, inside
                // the audio callback.
                if (seekPos > 0) {
                    isSeeking = true;
                    previewPause();
                    // Rounds down to a multiple of four bytes, for example 10007 becomes 10004.
                    seekPos = (seekPos / 4) * 4;
                    try {
                        long frame = mDescription.getFramesByByte(seekPos);
                        // Rounds down to a multiple of 1024 frames, for example 5000 becomes 5000
                        // - 904 = 4096, so the decoder restarts on that boundary.
                        frame -= frame % 1024;
                        long time = mDescription.getMillsByFrame(frame);
                        if (seekPos + totalDelayPos > 0) {

                            recordRos.getChannel().position(((mDescription.getByteSize(time) + totalDelayPos) / 4) * 4);

                            speaker.flush();
                            decoder.stopDecoder();
                            decoder.setDataSource(song.fileURL, mDescription);
                            if (isSlice) {
                                decoder.setStartEndTime(sliceBegin + (float) (time / 1000.0), sliceEnd);
                            } else {
                                decoder.setStartEndTime((float) (time / 1000.0), -1);
                            }

                            if (soundEffect != null) {
                                soundEffect.reset();
                            }
                            decoder.startDecoder();
                            
                            long timeDecoder = decoder.getBeginTime();
                            ULog.d(TAG, "timeDecoder: " + timeDecoder + "; size: " + 176400L * timeDecoder / 1000 + "; len: " + recordRos.length());
                            
                            // In slice mode the decoder time is absolute in the song, so the slice
                            // start is subtracted to make it relative to the record file.
                            if (isSlice) {
                                if (timeDecoder > sliceBegin * 1000) {
                                    timeDecoder -= sliceBegin * 1000;
                                }
                                ULog.d(TAG, " slice timeDecoder: " + timeDecoder);
                            }

                            stub.clean();
                            recordRos.getChannel().position(((mDescription.getByteSize(timeDecoder) + totalDelayPos) / 4) * 4);
                            hasSeek = true;
                            // getCurrentPlaybackTime adds this offset to the speaker's clock once
                            // hasSeek is set.
                            mSeekTime = timeDecoder;
                            ULog.d(TAG, "recordRos.position: " + recordRos.getFilePointer() + "; time: " + mDescription.getMillsByByte(recordRos.getFilePointer()) + "; currentTime: " + decoder.getBeginTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared so each request is performed once; the pause lets the restarted
                    // decoder buffer before playback resumes.
                    seekPos = 0;
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {

                    }

                    previewPlay();
                    isSeeking = false;

                } else {

                    try {
                        ret = recordRos.read(outputData, 0, frames * mixer1.getSampleSize());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // -1 at end of file becomes zero frames; otherwise bytes are converted to frames.
                if (ret < 0) {
                    ret = 0;
                } else {
                    ret = ret / mixer1.getSampleSize();
                }
                return ret;
            }
            return ret;
        }
    };

    /**
     * Number of counted node completions; savingQuitCount is the target while Saving (save sets it
     * to 1), and three is the target in every other counted status.
     */
    int finishFlag = 0;
    public int savingQuitCount = 3;

    /**
     * Shared finish listener for the decoder, mixer, speaker, encoder and mic. It ignores
     * Previewing and counts only decoder, mic, encoder and speaker nodes. At the target count it
     * resets the counter, notifies onFinishListener, closes and drops recordRos, sets Stopped, and
     * starts a new recording if retry requested one.
     */
    AudioNode.FinishListener flistener = new AudioNode.FinishListener() {

        @Override
        public void onFinished(AudioNode node) {

            ULog.d(TAG, "onFinished status = " + status + " :" + node.getClass() + "; savingQuitCount: " + savingQuitCount);
            int quitCount = 3;
            ULog.d(TAG, "before finishFlag = " + finishFlag + "; quitCount: " + quitCount);
            switch (status) {
                case Previewing:
                    ULog.d(TAG, "status previewing: return");
                    return;
                case Saving:
                    quitCount = savingQuitCount;
                    break;
                default:
                    quitCount = 3;
                    break;
            }

            AudioNode.AudioNodeType type = node.getType();

            switch (type) {
                case AudioNodeType_Decoder:
                case AudioNodeType_Mic:
                case AudioNodeType_Encoder:
                case AudioNodeType_Speaker:
                    finishFlag++;
                    break;
            }

            ULog.d(TAG, "finishFlag = " + finishFlag + "; quitCount: "+quitCount+ "; type: "+type);
            if (finishFlag == quitCount) {
                finishFlag = 0;
                if (null != onFinishListener) {
                    ULog.d(TAG, "Saving onFinishListener status = " + status);
                    onFinishListener.onFinished(SongStudio2.this);
                }
                try {
                    if (null != recordRos) {
                        recordRos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Nulling the field in finally keeps later calls from reusing a closed file
                    // even when close throws.
                    recordRos = null;
                }
                status = SongStudioStatus.Stopped;

                ULog.d(TAG, "status: " + status + "; onFinished");
                if (callRetry) {
                    record();
                }
            }
        }
    };
    private long delayBeginMic = 0;
    boolean callRetry = false;


    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
    }

    /*
     * song 提供伴奏文件，播放使用 AudioNodeSpeaker
     */
    public SongStudio2(Song song, boolean isRealTime, StreamDescription sd) {
        this.song = song;
        this.isRealTime = isRealTime;
        
        if (sd != null) {
            mDescription = sd;
        } else {
            mDescription = sd_44K;
        }

        try {
            mixedSong = (Song) song.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            mixedSong = new Song();
        }
        configRealTime();
    }

    @Override
    public void setSkipTime(long time) {
        skipTime = time;
    }

    @Override
    public boolean ChangeSong(Song song) {
        return false;
    }

    @Override
    public double getCurrentPitch() {
        return mic.getCurrentPitch();
    }

    /**
     * Handles only the "headphone" key while recording. The mic's voice playback is set to 1 or 0,
     * and mixer1's bus 1 is disabled unless real-time mode and headphones are both on.
     */
    @Override
    public void onValueChanged(String key, Object value) {
        if (status == SongStudioStatus.Recording && key.equals("headphone")) {
            isHeadPhone = (Boolean) value;
            if (isHeadPhone) {
                mic.changeVoicePlayBack(1);
            } else {
                mic.changeVoicePlayBack(0);
            }
            if (!isRealTime) {
                mixer1.disableBus(1, true);
            } else {
                if (!isHeadPhone) {
                    mixer1.disableBus(1, true);
                } else {
                    mixer1.disableBus(1, false);
                }
            }
        }
    }

    /**
     * Called once from the constructor. It wires the listeners, the effects, the mixer callbacks
     * and the node chain mic/decoder → mixer1 → speaker and mixer → encoder, then sizes both
     * fifos.
     */
    void configRealTime() {
        decoder.setFinishListener(flistener);
        mixer.setFinishListener(flistener);
        speaker.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        mic.setFinishListener(flistener);

        effect.attachEffect("sox");

        soundEffect.attachEffect("pitch");
        soundEffect.reset();
        // Pitch 0 leaves the decoder without the pitch effect until setPitch receives a nonzero
        // value.
        setPitch(0); // 默认音高

        mic.setRenderCallback(0, micCallback);
        mic.setRecordException(mRecordException);

        // 伴奏和录制音混音
        mixer1.setOutputStreamFormat(mDescription);
        mixer1.setInputBusNumber(2);
        mixer1.setRenderCallback(0, mix1Callback); // songBus
        mixer1.setRenderCallback(1, mix1Callback); // recordBus

        // 编码器的混音
        mixer.setOutputStreamFormat(mDescription);
        mixer.setInputBusNumber(2);
        mixer.setRenderCallback(1, mixCallbackRT); // 录音bus
        // Must follow setOutputStreamFormat, because the frame size comes from the mixer's output
        // format.
        mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();

        // 麦克风
        mic.setOutputStreamFormat(mDescription);

        // 播放结果
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, mixer1);

        // 编码
        encoder.setInputNode(0, mixer);

        latency = mDescription.getByteSize(speaker.getLatency() + mic.getLatency());
        // latency ends up as the byte size of 1000 ms, so each fifo below holds ten seconds of
        // audio in mDescription's format.
        latency = mDescription.getByteSize(1000);   // 1000ms 的字节数
        fifo = new AudioWrapBuffer(latency * 10);
        fifo1 = new AudioWrapBuffer(latency * 10);
    }

    public SongStudio2(Song song) {
        this(song, true, sd_44K); // 默认实时反馈
    }

    public SongStudio2(Song song, boolean isRealTime) {
        this(song, isRealTime, sd_44K);
    }

    /**
     * Starts a recording. It recreates the record file, sets Recording, attaches the decoder to
     * bus 0 and the mic to bus 1 of mixer1, and starts the speaker. The mic starts only when the
     * speaker reports its first marker.
     */
    @Override
    public void record() {
        // Cleared so that a retry triggers only one automatic restart from the finish listener.
        callRetry = false;
        try {
            File file = new File(songPcmFilePath);
            if (file.exists()) {
                file.delete();
            }

            File file1 = new File(RecordFilePath);
            if (file1.exists()) {
                file1.delete();
            }

            // The file is opened only after stale files are deleted, so recording always starts
            // from an empty file; if opening fails, recordRos stays null.
            recordRos = new RandomAccessFile(RecordFilePath, "rw");
            recordBuffer1 = new PreviewByteBuffer(4096 * 125, recordRos);
            recordBuffer2 = new PreviewByteBuffer(4096 * 125, recordRos);
            // 每个 ByteBuffer 4096 * 125，大约为0.5M

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Set before the graph starts, so the callbacks already take their Recording branches when
        // the first blocks are pulled.
        status = SongStudioStatus.Recording;

        ULog.d(TAG, "status: " + status + "; record");

        // Without real-time feedback, mixer1's bus 1 is disabled.
        if (false == isRealTime) {
            mixer1.disableBus(1, true);
        }

        fifo.clear();
        fifo1.clear();
        speaker.setFinishListener(flistener);
        totalFrame = 0;
        mixer1.setInputNode(0, decoder);

        decoder.setDataSource(song.fileURL, mDescription);

        decoder.reset();

        if (null != soundEffect) {
            soundEffect.reset();
        }
        setPitch(mPitch);

        // In slice mode the decoder plays only sliceBegin to sliceEnd, and delayBeginMic takes
        // mStartDelay, which later offsets preview, save and duration.
        if (isSlice) {
            decoder.setStartEndTime(sliceBegin, sliceEnd);
            delayBeginMic = mStartDelay;
        } else {
            decoder.setStartEndTime(-1, -1);
            delayBeginMic = 0;
        }

        decoder.startNode();
        encoder.setFile(mixedSong.recordFileURL, mDescription);

        mic.setRecordException(mRecordException);
        mic.reset();
        enableEffect(EffectEnable);
        stub.attachEffect(null);

        if (status != SongStudioStatus.Previewing && status != SongStudioStatus.Stopped) {
            mixer1.setInputNode(1, mic); // 麦克风在1总线上

            // A negative skipTime queues its duration as zero bytes; for example, -200 writes the
            // byte size of 200 ms of silence to fifo1 ahead of recorded data.
            if (skipTime > 0) {
                skipFrame = mDescription.getSamples(skipTime);
            } else if (skipTime < 0) {
            	//延迟播放的时候给一些静音数据fifo
                byte[] buffer = new byte[mDescription.getByteSize(-skipTime)];
                fifo1.write(buffer, buffer.length);
            }
            ULog.d(TAG, "skipTime: " + skipTime);
            
            isReady = true;
            
            // The speaker starts first. The marker listener then starts the mic and cuts its
            // buffer at the speaker's current position, so captured voice lines up with playback.
            speaker.prepare();
            mic.prepare();
            speaker.startNode();

            mixer.setFinishListener(flistener);
            encoder.setFinishListener(flistener);

            speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {
                
                @Override
                public void onMarkerFirst(int currentPosition) {
                   if (status != SongStudioStatus.Previewing && status != SongStudioStatus.Stopped) {
                       mic.startNode();
                       mic.cutBuffer(currentPosition);
                   }
                }
            });
            initAllListen();
        }
    }

    /**
     * Writes any bytes held in both record buffers to the file channel at its current position,
     * buffer 1 before buffer 2. Each buffer is flipped before the write and cleared after it.
     */
    @Override
    public void saveBuffer() {
        try {
            if (recordBuffer1 != null) {
                ((Buffer) recordBuffer1.getByteBuffer()).flip();
                recordRos.getChannel().write(recordBuffer1.getByteBuffer());
                ((Buffer) recordBuffer1.getByteBuffer()).clear();
            }
            if (recordBuffer2 != null) {
                ((Buffer) recordBuffer2.getByteBuffer()).flip();
                recordRos.getChannel().write(recordBuffer2.getByteBuffer());
                ((Buffer) recordBuffer2.getByteBuffer()).clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isWritingByteBuffer() {
        if (recordBuffer1 != null && recordBuffer2 != null) {
            return recordBuffer1.isWriting || recordBuffer2.isWriting;
        } else {
            return false;
        }
    }

    /**
     * 创建的播放器是AudioNodeSpeaker
     */
    public void preview() {
        // From Recording or Paused this stops the speaker, decoder and mic but leaves status
        // alone; status is overwritten with Previewing below.
        stop(true);

        fifo.clear();
        fifo1.clear();

        if (isSlice) {
            delayBeginMic = mStartDelay;
        } else {
            delayBeginMic = 0;
        }
        // In slice mode, skips the leading delay of the record file; for example, a 1000 ms
        // mStartDelay skips one second's worth of bytes.
        long delayPosition = mDescription.getByteSize(delayBeginMic);
        try {
            if (recordRos != null) {
                recordRos.close();
            }
            recordRos = new RandomAccessFile(RecordFilePath, "r");
            recordRos.getChannel().position(delayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }
        hasSeek = false;
        mSeekTime = 0;
        status = SongStudioStatus.Previewing;
        ULog.d(TAG, "status: " + status + "; preview");
        ULog.d(TAG, "preview delayBeginMic: " + delayPosition);
        if (effect != null) {
            effect.reset();
        }

        enableEffect(EffectEnable);
        mic.attachEffect(null);

        mixer1.setInputNode(1, stub);
        stub.setRenderCallback(1, stubCallback);
        mixer1.disableBus(1, false);
        // Removes mix1Callback from both buses, leaving the decoder and the stub as mixer1's
        // inputs.
        mixer1.setRenderCallback(0, null);
        mixer1.setRenderCallback(1, null);

        mixer1.setInputNode(0, decoder);

        speaker.flush();
        
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, mixer1);
        decoder.setDataSource(song.fileURL, mDescription);

        // 设置分割播放的开始和结束时间
        if (isSlice) {
            // Starts the song at the slice start plus the same delay skipped in the file,
            // converted from milliseconds to seconds.
            decoder.setStartEndTime(sliceBegin + (float) (delayBeginMic / 1000.0), sliceEnd);
        } else {
            decoder.setStartEndTime(-1, -1);
        }
        decoder.reset();

        if (null != soundEffect) {
            soundEffect.reset();
        }
        setPitch(mPitch);

        decoder.startNode();

        try {
            // Gives the decoder time to buffer before the speaker starts pulling.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        cleanListen();
        speaker.prepare();
        speaker.startNode();
        
        ULog.d(TAG, "totaldealyTime: "+totalDelayTime);
        if (totalDelayTime != 0 || initDelayTime != 0) {
        	setDelay(totalDelayTime, true);
        }
    }

    public boolean isPlaying() {
        return speaker.isPlaying();
    };

    /**
     * Ignored while saving. If the speaker has stopped, a fresh preview is started instead of
     * pausing; previewPlay below follows the same rule.
     */
    public void previewPause() {
        if (status != SongStudioStatus.Saving) {
            if (speaker.isStopped()) {
                preview();
            } else {
                speaker.pause();
            }
        }
    }

    public void previewPlay() {
        if (status != SongStudioStatus.Saving) {
            if (speaker.isStopped()) {
                preview();
            } else {
                speaker.play();
            }
        }
    }

    /**
     * Stops nodes according to status. From Recording or Paused the status is left for the finish
     * listener to change. Only when imStop is true and no recording was running does status become
     * Stopped here.
     */
    public void stop(boolean imStop) {
        boolean changeStatus = true;
        ULog.d(TAG, "status " + status + " imstop " + imStop);
        switch (status) {
            case Recording:
            case Paused:
            	ULog.d(TAG, "stop 001");
                speaker.stopNode();
                ULog.d(TAG, "stop 002");
                decoder.stopNode();
                ULog.d(TAG, "stop 003");
                mic.stopNode();
                ULog.d(TAG, "stop 004");
                changeStatus = false;
                break;
            case Previewing:
                speaker.stopNode();
                decoder.stopNode();
                break;
            default:
                break;
        }
        if (imStop && changeStatus) {
            status = SongStudioStatus.Stopped;
            ULog.d(TAG, "status: " + status + "; stop:" + imStop);
        }
    }
    
    
    @Override
    public void stop() {
        this.stop(false);
    }

    @Override
    public void retry() {
        if (status == SongStudioStatus.Initted) {
            record();
        } else if (status == SongStudioStatus.Paused || status == SongStudioStatus.Recording) {
            // stop(true) leaves status unchanged in these states, so the finish listener later
            // sets Stopped and calls record because callRetry is set.
            callRetry = true;
            this.stop(true);
        }
    }
    
    private void initAllListen() {
        decoder.setFinishListener(flistener);
        mixer.setFinishListener(flistener);
        speaker.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        mic.setFinishListener(flistener);
    }
    
    private void cleanListen() {
        decoder.setFinishListener(null);
        mixer.setFinishListener(null);
        speaker.setFinishListener(null);
        encoder.setFinishListener(null);
        mic.setFinishListener(null);
    }
    
    /**
     * Encodes the mix of song and recording. Listeners are detached while the previous session
     * stops. The record file is reopened at the delay and shifted by totalDelayPos, and mixer
     * takes the decoder on bus 0 and the stub on bus 1. The encoder starts 500 ms later with
     * listeners attached, so the first counted finish ends the save.
     */
    public void save() {
        finishFlag = 0;
        cleanListen();
        stop(true);

        fifo.clear();
        fifo1.clear();
        savedFrame = 0;
        finishFlag = 0;
        status = SongStudioStatus.Saving;
        // With a target of one, the first decoder, mic, encoder or speaker completion ends the
        // save.
        savingQuitCount = 1;
        mixer.setName("mixer");
        mixer1.setName("mixer1");
        long delayPosition = mDescription.getByteSize(delayBeginMic);
        try {
            if (recordRos != null) {
                recordRos.close();
            }

            recordRos = new RandomAccessFile(RecordFilePath, "r");
            recordRos.getChannel().position(delayPosition);
            // A negative offset queues its magnitude as zero bytes; for example, -8820 puts 8820
            // zero bytes in fifo1 ahead of the file data. A positive offset skips that many bytes
            // of the file.
            if (totalDelayPos < 0) {
                fifo1.clear();
                byte[] buffer = new byte[(int) -totalDelayPos];
                fifo1.write(buffer, buffer.length);
            } else if (totalDelayPos > 0) {
                fifo1.clear();
                recordRos.skipBytes((int) totalDelayPos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (effect != null) {
            effect.reset();
        }
        enableEffect(EffectEnable);
        mic.attachEffect(null);

        mixer.setInputNode(1, stub);
        stub.setRenderCallback(1, stubCallback);
        stub.clean();
        mixer.disableBus(1, false);
        mixer.setRenderCallback(0, null);
        mixer.setRenderCallback(1, null);

        mixer.setInputNode(0, decoder);
        mixer.disableBus(0, false);

        decoder.reset();
        decoder.setDataSource(song.fileURL, mDescription);
        // 设置分割播放的开始和结束时间
        if (isSlice) {
            decoder.setStartEndTime(sliceBegin + (float) (delayBeginMic / 1000.0), sliceEnd);
        } else {
            decoder.setStartEndTime(-1, -1);
        }
        if (null != soundEffect) {
            soundEffect.reset();
        }
        setPitch(mPitch);
        decoder.startNode();

        // The encoder starts only after this delay, giving the decoder and stub time to fill
        // before mixer output is pulled.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {

                mixer.setFinishListener(flistener);
                encoder.setFinishListener(flistener);
                encoder.setFile(mixedSong.recordFileURL, mDescription);

                encoder.startNode();
            }
        }, 500);
    }

    @Override
    public void setDelay(long seekDelayTime, boolean isInitRosPosition) {
        if (mHandler != null) {
            mHandler.obtainMessage(DELAY_MSG, (int) seekDelayTime, 0).sendToTarget();
        }
    }

    public void seekToPositionOnHandler(int position) {
        if (mHandler != null) {
            mHandler.obtainMessage(SEEK_TO_POSITION, position, 0).sendToTarget();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_MSG: {
                    int delay = msg.arg1;
                    setDelayByMsg(delay);
                    break;
                }
                case SEEK_TO_POSITION:
                    int position = msg.arg1;
                    ULog.d(TAG, "seek to position: " + position);
                    seekToPosition(position);
                    break;
            }
        }
    };
    /**
     * Pending preview seek in bytes; zero means none. isSeeking blocks new requests while
     * stubCallback performs one.
     */
    private int seekPos = 0;
    boolean isSeeking = false;

    /**
     * Applies a record-to-song offset during preview; nothing happens while recordRos is null. The
     * file pointer is backed up 500 ms and rounded down to a 1024-frame boundary. The decoder
     * restarts at that time, the file is repositioned from the decoder's actual begin time plus
     * totalDelayPos, and playback resumes.
     */
    public  void setDelayByMsg(int seekDelayTime) {

        if (null != recordRos) {

            totalDelayTime = seekDelayTime;
            // allDelayTime combines this delay with initDelayTime; totalDelayPos is its byte size,
            // negative when the recording should start later.
            allDelayTime = totalDelayTime + initDelayTime;
            totalDelayPos = mDescription.getByteSize(allDelayTime);
            ULog.d(TAG, "seek totalDelayPos :" + totalDelayPos);
            ULog.d(TAG, "seekDelayTime :" + seekDelayTime);
            ULog.d(TAG, "totalDelayTime :" + totalDelayTime);
            ULog.d(TAG, "initDelayTime: "+initDelayTime);
            ULog.d(TAG, "allDelayTime: "+allDelayTime);
            ULog.d(TAG, "status: " + status);
            previewPause();
            try {
                long currentPos = recordRos.getFilePointer();

                ULog.d(TAG, "setDelayByMsg totalDelayPos :" + totalDelayPos + "; currentPos: " + currentPos);
                if ((totalDelayPos + currentPos) > 0) {
                    long delaypos = mDescription.getByteSize(500);

                    // Backs up half a second only when the pointer is past that point; otherwise
                    // the current position is kept.
                    if ((currentPos - delaypos) > 0) {
                        currentPos -= delaypos;
                    }
                    long frame = mDescription.getFramesByByte((int) currentPos);
                    frame = frame - frame % 1024;

                    long time = mDescription.getMillsByFrame(frame);
                    recordRos.getChannel().position(((totalDelayPos + mDescription.getByteSize(time)) / 4) * 4);

                    speaker.flush();
                    speaker.changeLastPlaybackHeadPosition();
                    decoder.stopDecoder();
                    decoder.setDataSource(song.fileURL, mDescription);
                    // 设置播放的开始和结束时间

                    if (isSlice) {
                        decoder.setStartEndTime(sliceBegin + (float) (time / 1000.0), sliceEnd);
                    } else {
                        decoder.setStartEndTime((float) (time / 1000.0), -1);
                    }

                    if (null != soundEffect) {
                        soundEffect.reset();
                    }
                    decoder.startDecoder();
                    long timeDecoder = decoder.getBeginTime();
                    if (isSlice) {
                        if (timeDecoder > sliceBegin * 1000) {
                            timeDecoder -= sliceBegin * 1000;
                        }
                    }
                    hasSeek = true;
                    mSeekTime = timeDecoder;

                    // Uses the decoder's actual begin time so the file and the song line up even
                    // when the decoder did not start exactly at time.
                    recordRos.getChannel().position(((totalDelayPos + mDescription.getByteSize(timeDecoder)) / 4) * 4);
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewPlay();
        }
    }

    /**
     * Records a seek request in bytes for stubCallback to perform. It is ignored unless previewing
     * and not already seeking, and positions outside the file after applying totalDelayPos leave
     * seekPos unchanged.
     */
    public void seekToPosition(int position) {
        if (status != SongStudioStatus.Previewing) {
            seekPos = 0;
        } else {
            if (!isSeeking) {
                if (position == 0) {
                    // Zero becomes 4 because stubCallback treats seekPos 0 as no request.
                    position = 4;
                }
                try {
                    if (null != recordRos) {
                        if ((position + totalDelayPos) < recordRos.length() && (position + totalDelayPos) >= 0) {
                            seekPos = position;
                            // In slice mode the leading delay bytes are added; if that overshoots
                            // the file length, the unshifted position is used instead.
                            if (isSlice) {
                                seekPos += mDescription.getByteSize(delayBeginMic);
                            }
                            if (seekPos + totalDelayPos > recordRos.length()) {
                                seekPos = position;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ULog.d(TAG, "Position" + "seekToPosition" + position + "; seekPos: " + seekPos);
            }
        }
    }

    /**
     * The effect goes on the mic while recording and on the stub while previewing or saving, so it
     * follows whichever node feeds the record bus. The mic's own enable flag is updated in every
     * case.
     */
    public void enableEffect(boolean enabled) {
        AudioNode node = mic;
        switch (status) {
            case Previewing:
            case Saving:
                node = stub;
                break;
        }
        EffectEnable = enabled;
        if (enabled) {
            node.attachEffect(effect);
        } else {
            node.attachEffect(null);
        }

        mic.enableEffect(enabled);
    }

    /**
     * Remembered so record, preview and save can reapply the last choice with enableEffect.
     */
    private boolean EffectEnable = false;

    @Override
    public void setVolume(int busNum, float volume) {
        switch (busNum) {
            case recordBus:
                if (status == SongStudioStatus.Recording
                        && PreferencesUtils.loadPrefBooleanWriteable(
                                KShareApplication.getInstance(), "vivo_karaoke", false)) {
                    mixer.setInputVolume(busNum, 1f);
                    mixer1.setInputVolume(busNum, 1f);
                    mic.setInputVolume(busNum, volume);
                } else {
                    mixer.setInputVolume(busNum, volume);
                    mixer1.setInputVolume(busNum, volume);
                    mic.setInputVolume(busNum, volume);
                }
                break;
            case songBus:
            default:
                mixer.setInputVolume(busNum, volume);
                mixer1.setInputVolume(busNum, volume);
                mic.setInputVolume(busNum, volume);
                break;
        }
    }

    @Override
    public void setEffectByName(int pname) {
        enableEffect(true);
        effect.setEffectParam(pname);
        ULog.d("devname" + "setEffectParam", "setEffectParam: " + pname);
    }

    @Override
    public void setEffectEnable(boolean enable) {
        enableEffect(enable);
    }

    private int mPitch = 0;

    /**
     * Pitch 0 detaches the pitch effect from the decoder; any other value attaches it. The value
     * is still passed to soundEffect and the listener.
     */
    @Override
    public void setPitch(int pitch) {
        mPitch = pitch;
        if (pitch == 0) {
            enablePitch(false);
        } else {
            enablePitch(true);
        }
        if (null != soundEffect) {
            soundEffect.setPitch(pitch);
        }
        if (pitchListener != null) {
            pitchListener.OnChange(pitch);
        }
    }

    private void enablePitch(boolean enabled) {
        AudioNode node = decoder;
        if (enabled) {
            node.attachEffect(soundEffect);
        } else {
            node.attachEffect(null);
        }
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (totalFrame == 0) {
            duration = (long) (decoder.getDuration() * 1000);

        } else {
            if (delayBeginMic > 0) {

                long delayFrames = mDescription.getFramesByByte(mDescription.getByteSize(delayBeginMic));
                long frame = totalFrame - delayFrames;
                duration = mDescription.getMillsByFrame(frame);
            } else {
                duration = mDescription.getMillsByFrame(totalFrame);
            }
        }
        return duration;
    }

    /**
     * Millisecond offset added to the speaker's clock after a seek; set by seek, setDelayByMsg and
     * the preview seek branch.
     */
    public double mSeekTime = 0;
    private boolean hasSeek = false;
    private long hasSkipTime = 0;
    private long hasSkipFrames = 0;

    @Override
    public long getCurrentPlaybackTime() {
        if (hasSeek) {
            long delay = 0;
            if (isSlice) {
                ULog.d(TAG, "sliceBegin: " + sliceBegin + "; sliceEnd: " + sliceEnd + "; delayBeginMic: " + delayBeginMic
                        + "; seektime: " + mSeekTime + "; seekDelay: " + mSeekDelay);
                delay = (long) (sliceBegin * 1000);
            }
            return speaker.getCurrentPlaybackTime() + (long) (mSeekTime) - delay;
        } else {
            return speaker.getCurrentPlaybackTime();
        }
    }
    
    /**
     * Excludes the leading delay bytes; returns 0 when the file is closed or its length cannot be
     * read.
     */
    public long getRecordRosLength() {
        
        try {
            if (recordRos != null) {
                return recordRos.length() - mDescription.getByteSize(delayBeginMic);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getRecordRosPointer() {
        try {
            if (recordRos != null) {
                return recordRos.getFilePointer() - mDescription.getByteSize(delayBeginMic);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getMillsByByte(long bytes) {
        return mDescription.getMillsByByte(bytes);
    }

    public long getBytePosByMills(int mills) {
        return mDescription.getBytePosByMills(mills);
    }

    /**
     * Seconds of audio delivered so far while saving.
     */
    public double getSavingProgress() {
        return mDescription.getMillsByFrame(savedFrame) / 1000.0;
    }

    /**
     * Re-records from time while paused. It writes out buffered mic data, truncates the file at
     * time's byte size (less the slice start), and restarts the decoder up to 5000 ms earlier.
     * micCallback then drops that lead-in, so new voice joins the file at time. mSeekTime is set
     * even if a step throws.
     */
    public void seek(double time) {

        if (status != SongStudioStatus.Paused) {
            return;
        }
        long playtime = getCurrentPlaybackTime();

        ULog.d(TAG, "seekto time: " + (time / 1000.0) + "; time: " + time + "; speakertime: " + playtime);
        speaker.flush();

        speaker.changeLastPlaybackHeadPosition();
        long seeksize = mDescription.getByteSize((long) (time));
        
        try {

            saveBuffer();
            long filePosition = recordRos.getFilePointer();
            long filelength = recordRos.length();
            ULog.d(TAG, "seekto size: " + seeksize + ": filePosition: " + filePosition + "; playposition: " + mDescription.getByteSize(playtime)
                    + "; minsize: " + mic.getMinSize() + "; rectime: " + mDescription.getMillsByByte(filePosition) + "; reclength: "
                    + filelength);

            long playPosition = mDescription.getByteSize(playtime);
            long t = playPosition - filePosition;
            
            long ajustsize = mDescription.getByteSize(500);
            if (t > ajustsize) {
                t = ajustsize;
            }

            ULog.d(TAG, "seekSize: "+seeksize+"; t: "+t+"; ajustsize: "+ajustsize);

            if (isSlice && sliceBegin > 0) {
                seeksize -= mDescription.getByteSize((long)(sliceBegin*1000));
            }
            ULog.d(TAG, "seeksize: "+seeksize +"; mic.left: "+ mic.bufLeft() + "; micbuftime: "+mDescription.getMillsByByte(mic.bufLeft()));
            // 截断录音文件并设置指针
            recordRos.setLength(seeksize);
            recordRos.seek(seeksize);

            // For example, time 12000 gives a 5000 ms lead-in and a decoder start of 7.0 s, while
            // time 3000 gives a 3000 ms lead-in and a start of 0 s.
            if ((time - 5000) < 0) {
                mSeekDelay = (long) time;
            } else {
                mSeekDelay = 5000;
            }
            
            mSeekDelayFrames = mDescription.getSamples(mSeekDelay);
            ULog.d(TAG, "recordRosSize: " + recordRos.getFilePointer());

            decoder.stopDecoder();
            decoder.setDataSource(song.fileURL, mDescription);
            // 设置播放的开始和结束时间
            if (isSlice) {
                decoder.setStartEndTime((float) ((time - mSeekDelay) / 1000.0), sliceEnd);
            } else {
                decoder.setStartEndTime((float) ((time - mSeekDelay) / 1000.0), -1);
            }
            decoder.startDecoder();

            // The skip counters are reset along with the mic, so micCallback starts counting the
            // lead-in from zero.
            mic.reset();
            hasSeek = true;
            hasSkipTime = 0;
            hasSkipFrames = 0;
        } catch (Exception e) {

            ULog.d(TAG, "seek", e);
        }
        mSeekTime = time;
    }

    @Override
    public void pause() {
        if (status == SongStudioStatus.Recording) {
            status = SongStudioStatus.Paused;

            ULog.d(TAG, "status: " + status + "; pause");
            encoder.pause();
            speaker.pause();
            mic.pause();
        }

    }

    @Override
    public void resume() {
        if (status == SongStudioStatus.Paused) {
            status = SongStudioStatus.Recording;
            ULog.d(TAG, "status: " + status + "; recording");
            speaker.play();
            mic.resume();
            encoder.resume();
            ULog.d(TAG, "resume end");
        }
    }

    @Override
    public boolean isSinging() {
        int ret = mic.getVice();
        ULog.d("isSinging", "ret: " + ret);
        if (ret <= 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public long getTotalPlaybackTime() {
        return getCurrentPlaybackTime();
    }

    /**
     * Detaches listeners and callbacks and nulls the nodes and fifos. It must be the last call,
     * because later methods that use these fields throw NullPointerException.
     */
    public void destroy() {
        decoder.setFinishListener(null);
        mixer.setFinishListener(null);
        speaker.setFinishListener(null);
        encoder.setFinishListener(null);
        mic.setFinishListener(null);
        mic.setRenderCallback(0, null);
        mic.setRecordException(null);
        mixer1.setRenderCallback(0, null);
        mixer1.setRenderCallback(1, null);
        mixer.setRenderCallback(1, null);
        speaker.setInputNode(0, null);
        encoder.setInputNode(0, null);
        fifo.clear();
        fifo = null;
        fifo1.clear();
        fifo1 = null;

        decoder = null;
        mixer = null;
        speaker = null;
        encoder = null;
        mic = null;
        mixer1 = null;
    }
    
    @Override
    protected void finalize() throws Throwable {
        ULog.d(TAG, "finalize");
        super.finalize();
    }
}
