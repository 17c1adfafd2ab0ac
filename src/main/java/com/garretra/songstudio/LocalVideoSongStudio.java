/*
 * Records a singer's voice against a decoded song, plays the take back, and saves a mixed audio
 * file that is merged with the recorded video. While recording, the decoder feeds the song into
 * mixer1 for the speaker. mix1Callback and micCallback copy song and voice blocks into fifo/fifo1
 * and into PreviewByteBuffers backed by two PCM files, and mixer drains the fifos through
 * mixCallbackRT into the RTMP client encoder that publishes to local channels. Preview and save
 * rewire the mixers to read those PCM files back through a stub node, shifting the voice by
 * totalDelayPos. The shared status field selects how every callback behaves, and flistener counts
 * finished nodes to end a session, merging audio and video after a save.
 */
package com.garretra.songstudio;

import android.os.AsyncTask;
import android.os.Handler;

import cn.symetix.gallavia.rtmpclient.FileInStream;
import cn.symetix.gallavia.rtmpclient.LocalAudioPubChannel;
import cn.symetix.gallavia.rtmpclient.LocalVideoPubChannel;
import cn.symetix.gallavia.rtmpclient.Mp4Merge;
import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoFrame;
import cn.symetix.gallavia.rtmpclient.VideoPlayerInterface;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.YUVUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Fields such as status, the file paths, the delay times, the slice settings and the listeners are
 * inherited from BaseSongStudio.
 */
public class LocalVideoSongStudio extends BaseSongStudio {
    public final static String TAG = "SongStudio2";

    /**
     * Input bus indices used by both mixers and every render callback: bus 0 carries the song and
     * bus 1 carries the voice.
     */
    public final static int songBus = 0;
    public final static int recordBus = 1;

    /**
     * fifo holds song blocks and fifo1 holds voice blocks, passing data rendered by mixer1's
     * callbacks on to mixer's callbacks. fifo1 also takes the zero padding written for a negative
     * skipTime or delay.
     */
    AudioWrapBuffer fifo;
    AudioWrapBuffer fifo1;
    /**
     * Byte offset of the voice file relative to the song file, derived from allDelayTime in
     * setDelay. A positive value reads the voice further ahead; a negative value places silence
     * before it.
     */
    private long totalDelayPos;

    /**
     * Opened read-write by record() and read-only by preview() and save(), then closed and set to
     * null by flistener when a session ends.
     */
    private RandomAccessFile recordRos = null;
    /**
     * Each PCM file has two staging buffers. A callback fills one until hasCanPut refuses a block,
     * then switches to the other; saveBuffer flushes all four.
     */
    private PreviewByteBuffer recordBuffer1 = null;
    private PreviewByteBuffer recordBuffer2 = null;
    private PreviewByteBuffer songBuffer1 = null;
    private PreviewByteBuffer songBuffer2 = null;
    private RandomAccessFile songRos = null;
    /**
     * Song source; soundEffect on it applies the pitch shift, and it is mixer1's song input while
     * recording.
     */
    private FFAudioDecoder decoder = new FFAudioDecoder();
    /**
     * Writes the saved mix to audioFilePath; its free buffer space throttles stubCallback while
     * saving.
     */
    private FFAudioEncoder saveEncoder = new FFAudioEncoder();

    /**
     * Pulls mixer's output while recording and publishes it through mAudioInput.
     */
    private RtmpClientAudioEncoder encoder = new RtmpClientAudioEncoder();
    /**
     * videoencoder receives live frames from pushVideoData; videoBlockEncoder receives decoded
     * frames from readVideoRunner.
     */
    private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder(false);
    private RtmpClientVideoEncoder videoBlockEncoder = new RtmpClientVideoEncoder(true);
    private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
    /**
     * mixer feeds the encoders: from the fifos while recording, from the files while saving.
     * mixer1 feeds the speaker.
     */
    private AudioNodeMixer mixer = new AudioNodeMixer();
    private AudioNodeMixer mixer1 = new AudioNodeMixer();
    private AudioNodeMic mic = new AudioNodeMic(8192);
    /**
     * Stands in for the mic on the voice bus during preview and save, with stubCallback supplying
     * its data.
     */
    private AudioNodeStub stub = new AudioNodeStub();
    /**
     * Set by onValueChanged; together with isRealTime it decides whether the voice bus of mixer1
     * is audible.
     */
    boolean isHeadPhone = false;
    boolean isRealTime = false;
    /**
     * Milliseconds of voice to discard at the start of a recording when positive, or to pad with
     * silence when negative.
     */
    long skipTime = 0;
    boolean isTimeAdjusted = false;
    /**
     * Voice frames counted by mix1Callback while recording; used by getDuration and by the slice
     * publish trigger.
     */
    long totalFrame = 0;
    /**
     * Frames produced by stubCallback while saving, reported in milliseconds by getSavingProgress.
     */
    long savedFrame = 0;
    /**
     * Voice frames still to discard, set from skipTime and reduced one block at a time.
     */
    long skipFrame = 0;
    /**
     * Read by stopNoCallback to decide whether to mark the studio Stopped. stop(boolean) has a
     * parameter of the same name that hides this field.
     */
    boolean imStop = true;
    /**
     * Set by record() once the voice path is wired; mic and mix callbacks ignore voice data until
     * then.
     */
    boolean isReady = false;

    private int mWidth; // 录制视频原始宽
    private int mHeight; // 录制视频原始高
    private int mOutWidth; // 视频压缩后的宽
    private int mOutHeight; // 视频压缩后的高
    private VideoPlayerInterface mPlayView = null;

    /**
     * Passed to the decoder with setMod at the start of every recording.
     */
    public LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;

    /**
     * effect is the voice effect that enableEffect moves between mic and stub; soundEffect is the
     * song pitch effect attached to the decoder.
     */
    AudioEffect effect = new AudioEffect();
    AudioEffect soundEffect = new AudioEffect();
    /**
     * Last parameter chosen in setEffectByName; retry() reapplies it to the fresh effect it
     * creates.
     */
    private int effectParam = 1;

    int latency = 0;
    /**
     * Bytes per frame of mixer's output format, set in configRealTime; converts frame counts to
     * fifo byte counts.
     */
    int mixerFrameSize = 0;
    public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
    File outputFile = new File(recordFifoFileURL);
    FileOutputStream fos = null;

    /**
     * Bus callback of mixer while recording: supplies song frames from fifo and voice frames from
     * fifo1, returning how many frames it actually filled.
     */
    AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            AudioWrapBuffer ff = null;
            if (busNum == songBus) {
                ff = fifo;
            } else {
                ff = fifo1;
            }

            if (status == SongStudioStatus.Recording || status == SongStudioStatus.Paused) {
                // Waits while the decoder can still deliver a full block but the fifo holds less
                // than one, sleeping half a block each time. For example, a 20 ms block sleeps 10
                // ms per check. The wait is skipped when Paused or once status leaves Recording.
                while ((decoder.getStatus() != FFAudioDecoder.Stopped || (decoder.getBufferUsedSize() >= (mixerFrameSize * frames)))
                        && ff.contentSize() < mixerFrameSize * frames
                        && status == SongStudioStatus.Recording) {
                    long blockMillis = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                    try {
                        Thread.sleep(blockMillis / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Converts the bytes read back to whole frames; with frames = 1024 and 4 bytes per
                // frame it asks for 4096 bytes, and a fifo holding 2048 bytes yields 512.
                int readFrames = ff.read(outputData, mixerFrameSize * frames) / mixerFrameSize;

                // A short read while recording means the song has run out, so the mic and speaker
                // are stopped and their finish callbacks end the session.
                if (readFrames < frames && status == SongStudioStatus.Recording) {
                    if (mic.isRunning) mic.syncStop();
                    speaker.syncStop();
                }
                frames = readFrames;
            }
            return frames;
        }
    };

    protected boolean recordBufferBus1 = true; // true: 写入recordBuffer1, false: 写入recordBuffer2
    protected boolean songBufferBus1 = true; // true: 写入songBuffer1, false: 写入songBuffer2

    /**
     * Bus callback of mixer1 while recording, and of whichever mixer has it while previewing or
     * saving. When recording, it copies rendered blocks into the fifos and staging buffers. When
     * previewing or saving, it fills blocks from the PCM files. It returns frames produced.
     */
    AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            int ret = frames;
            if (status == SongStudioStatus.Recording) {
                AudioWrapBuffer ff = null;
                if (busNum == songBus) {
                    ff = fifo;
                } else {
                    ff = fifo1;
                }

                if (busNum == recordBus) {
                    // Voice is only passed on once the mic has started and record() has finished
                    // wiring.
                    if (mic.isRunning && isReady) {

                        totalFrame += frames;
                        // Skipped frames are still counted in totalFrame but are not written to
                        // fifo1, so the voice sent to the encoder starts skipTime later.
                        if (skipFrame > 0) {
                            skipFrame -= frames;
                        } else {
                            ret = ff.write(outputData, frames * mixer1.getSampleSize()) / mixer1.getSampleSize();
                        }
                        // For a slice, publishing starts once the recorded time passes
                        // delayBeginMic. hasStartRtmp makes this happen once per recording.
                        if (!hasStartRtmp && isSlice && mDescription.getMillsByFrame(totalFrame) > delayBeginMic) {
                            new startRtmpTask().execute();
                            hasStartRtmp = true;
                        }
                    }

                } else if (busNum == songBus) {
                    ret = ff.write(outputData, frames * mixer1.getSampleSize()) / mixer1.getSampleSize();
                }

                // 统一写入ByteBuffer
                if (busNum == songBus) {
                    // Toggles to the other song buffer when the current one refuses the block; a
                    // refused block is not written to either buffer.
                    if (songBufferBus1) {
                        if (songBuffer1 != null) {
                            if (!songBuffer1.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())) {
                                songBufferBus1 = false;
                            }
                        }
                    } else {
                        if (songBuffer2 != null) {
                            if (!songBuffer2.hasCanPut(outputData, 0, frames * mixer1.getSampleSize())) {
                                songBufferBus1 = true;
                            }
                        }
                    }
                }
            } else if (status == SongStudioStatus.Previewing ||
                    status == SongStudioStatus.Saving) {

                // seek
                if (seekPos >= 0) {
                    try {
                        // Both positions are rounded down to a multiple of 4 bytes, and the voice
                        // position is floored at 0. For example, seekPos 1000 with totalDelayPos
                        // 10 gives 1008 for the voice and 1000 for the song; with totalDelayPos
                        // -2002 it gives 0.
                        recordRos.getChannel().position(Math.max(0, seekPos + totalDelayPos) / 4 * 4);
                        songRos.getChannel().position(seekPos / 4 * 4);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Resets seekPos to -1 so the seek is applied only once per seekToPosition
                    // call.
                    seekPos = -1;
                }

                try {
                    if (busNum == recordBus) {
                        // While the song position plus the delay is still negative, the voice has
                        // not begun yet, so a full block of silence is returned instead of reading
                        // the file.
                        if (songRos.getFilePointer() + totalDelayPos >= 0) {
                            if (recordRos != null) {
                                ret = recordRos.read(outputData, 0, frames * mixer1.getSampleSize());
                            }
                        } else {
                            ret = frames * mixer1.getSampleSize();
                            for (int i = 0; i < outputData.length; i++) {
                                outputData[i] = 0;
                            }
                        }
                    } else if (busNum == songBus) {
                        if (songRos != null) {
                            ret = songRos.read(outputData, 0, frames * mixer1.getSampleSize());
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A negative read means end of file, which is reported as zero frames so the mixer
                // sees the stream end; otherwise bytes are converted to frames.
                if (ret < 0) {
                    ret = 0;
                } else {
                    ret = ret / mixer1.getSampleSize();
                }
            }

            return ret;
        }
    };

    /**
     * Mic render callback: while recording, copies each voice block into the active record staging
     * buffer, switching buffers when one refuses the block. The frame count passes through
     * unchanged.
     */
    AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            int ret = frames;
            if (status == SongStudioStatus.Recording && isReady) {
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
            return ret;
        }

    };

    /**
     * Supplies the recorded voice data while saving or previewing;
     * while saving it waits until the encoder has room for more data.
     */
    AudioNode.RenderCallback stubCallback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            int ret = frames;
            if (status == SongStudioStatus.Saving) {
                int readBytes = 0;
                try {
                    if (recordRos != null) {
                        readBytes = recordRos.read(outputData, 0, mixerFrameSize * frames);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // Appending the file data to fifo1 first lets any zero padding already queued by
                // save() come out ahead of the voice.
                if (readBytes > 0) {
                    fifo1.write(outputData, readBytes);
                }

                readBytes = fifo1.read(outputData, mixerFrameSize * frames);

                ret = readBytes / mixerFrameSize;

                // Backpressure: after a full block, waits in half-block sleeps until saveEncoder
                // has room for at least five more blocks, or status leaves Saving.
                while (ret == frames && status == SongStudioStatus.Saving
                        && saveEncoder.getBufferRemainSize() < frames * 5 * mixerFrameSize) {
                    long blockMillis = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                    try {
                        Thread.sleep(blockMillis / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Accumulated only while saving; this is the count getSavingProgress converts to
                // milliseconds.
                savedFrame += ret;
            } else {
                if (status == SongStudioStatus.Previewing) {
                    try {
                        // Previewing mirrors the voice branch of mix1Callback: silence until the
                        // delayed voice begins, then reads from recordRos.
                        if (songRos.getFilePointer() + totalDelayPos >= 0) {
                            if (recordRos != null) {
                                ret = recordRos.read(outputData, 0, frames * mixer1.getSampleSize());
                            }
                        } else {
                            ret = frames * mixer1.getSampleSize();
                            for (int i = 0; i < outputData.length; i++) {
                                outputData[i] = 0;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (ret < 0) {
                        ret = 0;
                    } else {
                        ret = ret / mixer1.getSampleSize();
                    }
                }
            }

            return ret;
        }

    };

    /**
     * Number of counted nodes that have finished in the current session; flistener resets it when
     * it reaches the quit count, and save() resets it at start.
     */
    int finishFlag = 0;

    /**
     * Number of finished nodes needed before saving is treated as complete.
     */
    public int savingQuitCount = 3;

    /**
     * Forwards audio interruptions from the encoder to onInterruptListener with this studio as the
     * source.
     */
    AudioNode.InterruptListener interruptlistener = new AudioNode.InterruptListener() {

        @Override
        public void onInterrupted(AudioNode node, AudioNode.InterruptAction action) {
            if (onInterruptListener != null) {
                onInterruptListener.OnInterrupted(LocalVideoSongStudio.this, action);
            }
        }

    };
    /**
     * Milliseconds into the song where a slice starts, or 0; converted to a byte offset when
     * positioning the PCM files.
     */
    private long delayBeginMic = 0;
    /**
     * For a slice this starts false and is set once startRtmpTask is launched; without a slice
     * record() sets it true.
     */
    private boolean hasStartRtmp = false; // rtmp是否启动公开
    /**
     * Created on the constructing thread; save() posts the delayed encoder start on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Start time of the save, used only for the elapsed-time logs.
     */
    private long mBeginSave = 0;
    private long mCurrentSaveTime = 0;
    /**
     * Receives finish events from the nodes and from readVideoRunner, counts the ones that matter,
     * and tears down the session once the count matches the expected number for the current
     * status.
     */
    AudioNode.FinishListener flistener = new AudioNode.FinishListener() {
        @Override
        public void onFinished(AudioNode node) {
            ULog.d("SongStudio2", "onFinished status = " + status + " :" + node.getClass() + "; type: " + node.getType());
            ULog.d("luoleisave", "onFinished status = " + status + " :" + node.getClass() + "; type: " + node.getType());
            ULog.d("luoleisave", "end finishFlag: " + finishFlag);
            int quitCount = 0;
            // Expected finishes: 2 while previewing, savingQuitCount (set to 1 by save) while
            // saving, and 4 otherwise.
            switch (status) {
                case Previewing:
                    quitCount = 2;
                    break;
                case Saving:
                    quitCount = savingQuitCount;
                    break;
                default:
                    quitCount = 4;
                    break;
            }

            AudioNode.AudioNodeType type = node.getType();
            // The cases fall through on purpose. A video end stops the RTMP client, and an encoder
            // end also flushes the staging buffers if still recording. Then every listed type
            // increments finishFlag. Other node types are not counted.
            switch (type) {
                case VideoNodeType_Encoder:
                    stopRtmpClient();
                case AudioNodeType_Encoder:
                    if (status == SongStudioStatus.Recording) {
                        saveBuffer();
                    }
                    if (status != SongStudioStatus.Saving) {
                        stopRtmpClient();
                    }
                case AudioNodeType_Speaker:
                case AudioNodeType_Decoder:
                case AudioNodeType_Mic:
                    finishFlag++;
                    break;
                default:
                    break;
            }
            ULog.d("luoleisave", "save end: " + (System.currentTimeMillis() - mBeginSave));

            // Uses == rather than >=, so the teardown runs only on the exact finish that reaches
            // the count.
            if (finishFlag == quitCount) {
                finishFlag = 0;
                ULog.d("luoleisave", "save end: " + (System.currentTimeMillis() - mBeginSave));
                if (status == SongStudioStatus.Saving) {
                    ULog.d("luoleisave", "merge save begin");
                    Mp4Merge mp4Merge = new Mp4Merge();
                    ULog.d(TAG, "audioFilePath: " + audioFilePath + "; videopath: " + videoFilePath);
                    // Combines the saved audio file and the recorded video file into the mixed
                    // song's output file.
                    int ret = mp4Merge.mp4merge(audioFilePath, videoFilePath, mixedSong.recordFileURL);
                    ULog.d("luoleisave", "merge save end: ret: " + ret);
                }

                if (onFinishListener != null) {
                    ULog.d(TAG, "Saving onFinishListener status = " + status);
                    onFinishListener.onFinished(LocalVideoSongStudio.this);
                }
                try {
                    if (recordRos != null) {
                        recordRos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    recordRos = null;
                }
                try {
                    if (songRos != null) {
                        songRos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    songRos = null;
                }

                // Status becomes Stopped only after the listener has been told and both files are
                // closed.
                status = SongStudioStatus.Stopped;
            }

        }

    };

    /**
     * Registered with the decoder in configRealTime; it reacts to no status change.
     */
    FFAudioDecoder.DecodeListener decodeListener = new FFAudioDecoder.DecodeListener() {
        @Override
        public void onStatusChanged(FFAudioDecoder decoder) {
        }

    };


    /**
     * Local publishing channels created by initRtmpClient; any previous channel is stopped before
     * being replaced.
     */
    private PubInterface mAudioInput = null;
    private PubInterface mVideoInput = null;
    /**
     * Remembered so preview(), save() and record() can reapply the effect state after rewiring.
     */
    private boolean EffectEnable = false;

    /**
     * A null description falls back to sd_44K. mixedSong is a clone of the song, or a blank Song
     * if cloning fails, and it names the merged output file.
     */
    public LocalVideoSongStudio(Song song, boolean isRealTime, StreamDescription des) {
        this.song = song;
        this.isRealTime = isRealTime;

        if (des != null) {
            mDescription = des;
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

    /**
     * Stores the capture and output video sizes that startLocalFile passes to the RTMP manager.
     */
    public void initInOutVideo(int width, int height, int outwidth, int outheight) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;
    }

    @Override
    public double getCurrentPitch() {
        return mic.getCurrentPitch();
    }

    public void attachPlayView(VideoPlayerInterface playview) {
        mPlayView = playview;
    }

    @Override
    public void setSkipTime(long time) {

    }

    /**
     * Handles only the "headphone" key, and only while recording. It switches mic playback and
     * decides whether the voice bus of mixer1 is heard.
     */
    @Override
    public void onValueChanged(String key, Object value) {
        if (status == SongStudioStatus.Recording) {
            if (key.equals("headphone")) {
                isHeadPhone = (Boolean) value;
                if (isHeadPhone) {
                    mic.changeVoicePlayBack(1);
                } else {
                    mic.changeVoicePlayBack(0);
                }
                ULog.d("luoleionvaluechanged", "headPhone: " + isHeadPhone + "; isRealTime: " + isRealTime);
                // The voice reaches the speaker only in real-time mode with headphones in;
                // otherwise the bus is disabled.
                if (isRealTime == false) {
                    mixer1.disableBus(recordBus, true);// 混音设备中禁用麦克风数据
                } else {
                    if (isHeadPhone == false) {
                        mixer1.disableBus(recordBus, true);// 混音设备中禁用麦克风数据
                    } else {
                        mixer1.disableBus(recordBus, false);// 混音设备中不禁用麦克风数据
                    }
                }
            }
        }
    }

    /**
     * Stops any session, reopens both PCM files read-only at the slice offset, applies the stored
     * delay, and plays the voice through stub and the song through mix1Callback into the speaker.
     */
    public void preview() {
        // 预览
        stop();

        fifo.clear();
        fifo1.clear();

        effect.reset();

        if (isSlice) {
            delayBeginMic = mStartDelay;
        } else {
            delayBeginMic = 0;
        }
        // Byte offset of the slice start, applied equally to both files so they stay aligned.
        long delayPosition = mDescription.getByteSize(delayBeginMic);

        try {
            if (recordRos != null) recordRos.close();
            recordRos = new RandomAccessFile(RecordFilePath, "r");
            recordRos.getChannel().position(delayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (songRos != null) songRos.close();
            songRos = new RandomAccessFile(songPcmFilePath, "r");
            songRos.getChannel().position(delayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "totaldealyTime: " + totalDelayTime);
        // setDelay needs recordRos and songRos already open, which is why it runs after the files
        // are reopened.
        if (totalDelayTime != 0 || initDelayTime != 0) {
            setDelay(totalDelayTime, true);
        }
        // Status must be Previewing before enableEffect, which picks stub instead of mic based on
        // status.
        status = SongStudioStatus.Previewing;
        ULog.d(TAG, "status: " + status + "; preview");
        if (effect != null) {
            effect.reset();
        }

        enableEffect(EffectEnable);

        mic.attachEffect(null);

        // The voice bus takes data from stub, and bus 1 gets no mixer callback. The song bus has
        // no input node, so mixer1's bus 0 callback (mix1Callback) reads songRos.
        mixer1.setInputNode(recordBus, stub);
        stub.setRenderCallback(0, stubCallback);
        stub.clean();
        mixer1.disableBus(recordBus, false);
        mixer1.setRenderCallback(0, mix1Callback);
        mixer1.setRenderCallback(1, null);
        mixer1.setInputNode(songBus, null);

        speaker.prepare();
        speaker.startNode();
    }

    /**
     * Pauses playback, or restarts preview from the slice start if the speaker has already
     * stopped; does nothing while saving.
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

    public boolean isPreviewStop() {
        return speaker.isStopped() && status == SongStudioStatus.Previewing;
    }

    public boolean isPreviewPause() {
        return speaker.isPaused() && status == SongStudioStatus.Previewing;
    }

    /**
     * Resumes playback, or restarts preview if the speaker has stopped; does nothing while saving.
     */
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
     * Starts a recording: recreates both PCM files, starts the local publishing channels, then
     * wires decoder to mixer1 to speaker and fifos to mixer to encoder. The mic and encoder start
     * on the speaker's first marker.
     */
    @Override
    public void record() {

        lastPlayTime = 0; // 重置最近流一条流的播放时间
        try {
            File f = new File(songPcmFilePath);
            if (f.exists()) {
                f.delete();
            }

            f = new File(RecordFilePath);
            if (f.exists()) {
                f.delete();
            }
            closeRos(songRos);
            closeRos(recordRos);
            // Any earlier files were deleted above, so each recording starts with empty PCM files.
            songRos = new RandomAccessFile(songPcmFilePath, "rw");
            recordRos = new RandomAccessFile(RecordFilePath, "rw");
            // Each staging buffer holds 512000 bytes.
            recordBuffer1 = new PreviewByteBuffer(512 * 1000, recordRos);
            recordBuffer2 = new PreviewByteBuffer(512 * 1000, recordRos);
            songBuffer1 = new PreviewByteBuffer(512 * 1000, songRos);
            songBuffer2 = new PreviewByteBuffer(512 * 1000, songRos);
        } catch (FileNotFoundException e) {
            LogUtil.exception(e);
            return;
        }

        status = SongStudioStatus.Recording;
        try {
            // Without a slice, local file output starts at once; for a slice it is started later
            // by startRtmpTask.
            initRtmpClient(!isSlice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isRealTime) {
            mixer1.disableBus(recordBus, true);// 混音设备中禁用麦克风数据
        }

        fifo.clear();
        fifo1.clear();

        effect.reset();

        totalFrame = 0;

        // initialize mixer
        speaker.setInputNode(0, mixer1);
        // mixer1's song bus pulls directly from the decoder, and mixer's song bus has no node.
        // Both mixer buses are then served from the fifos by mixCallbackRT.
        mixer1.setInputNode(songBus, decoder);
        mixer.setInputNode(songBus, null);
        mixer.setRenderCallback(0, mixCallbackRT);

        decoder.setMod(mMod);
        if (song != null) {
            decoder.setDataSource(song.fileURL, mDescription);
        }
        decoder.reset();

        soundEffect.reset();
        decoder.attachEffect(soundEffect);

        // A slice plays only sliceBegin to sliceEnd and holds publishing until the mic passes
        // mStartDelay; a full song plays everything and publishes immediately.
        if (isSlice) {
            decoder.setStartEndTime(sliceBegin, sliceEnd);
            delayBeginMic = mStartDelay;
            hasStartRtmp = false; // 默认还没有启动公开
        } else {
            decoder.setStartEndTime(-1, -1);
            delayBeginMic = 0;
            hasStartRtmp = true;
        }
        decoder.startNode();

        encoder.setPubChannel(mAudioInput);
        // 刚开始不上传,正常情况外部还没准备好录制,不处理网络
        encoder.setCanPub(false);
        // The video encoder is stopped and started again so each recording begins with a fresh
        // encoder on the new channel.
        if (mVideoInput != null) {
            videoencoder.setPubChannel(mVideoInput);
            videoencoder.stopNode();
            videoencoder.startNode();
        }

        mic.setRecordException(mRecordException);
        mic.reset();

        enableEffect(EffectEnable);

        stub.attachEffect(null);
        // Status was set to Recording above; this bails out if another thread has since moved it
        // to Previewing or Stopped.
        if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
            return;
        }
        mixer1.setInputNode(recordBus, mic);
        // 耳返模式下跳过skipTime
        if (skipTime > 0) {
            // Converts skipTime to a frame count that mix1Callback discards from the start of the
            // voice.
            skipFrame = mDescription.getSamples(skipTime);
        } else if (skipTime < 0) {
            // 如果skipTime为负值,表示在之前已经延迟开始，正常情况下没必要，此时我们需要补充静音
            int latency = mDescription.getByteSize(-skipTime);
            // Writes zero bytes matching -skipTime into fifo1, so the voice sent to the encoder
            // lags by that much.
            byte[] zero = new byte[latency];
            fifo1.write(zero, zero.length);
        }
        ULog.d(TAG, "skipTime: " + skipTime);

        // Enables the voice branches of mix1Callback and micCallback.
        isReady = true;

        speaker.prepare();
        mic.prepare();

        speaker.startNode();
        // Pushing is held for a slice until startRtmpTask resumes it.
        if (isSlice) {
            encoder.pausePush();
            videoencoder.pausePush();
        } else {
            encoder.resumePush();
            videoencoder.resumePush();
        }
        // On the first marker the mic starts, drops buffered audio up to the speaker's position,
        // and the encoder starts, so voice and song begin together.
        speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {
            @Override
            public void onMarkerFirst(int currentPosition) {
                if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
                    return;
                }
                ULog.d(TAG, "setOnMarkerListen: status " + status);
                mic.startNode();
                mic.cutBuffer(currentPosition);
                encoder.startNode();
            }
        });
    }

    /**
     * Like stop(), but it does not call stopNode on the speaker while previewing, so flistener is
     * not triggered. It marks Stopped only when the imStop field is true.
     */
    private void stopNoCallback() {
        SongStudioStatus prevStatus = status;

        closeFile();
        switch (prevStatus) {
            case Previewing:
                speaker.stopNoCallback();
                break;
            default:
                break;
        }
        if (imStop) {
            status = SongStudioStatus.Stopped;
        }
    }

    /**
     * Saves the take: stops preview, reopens both files read-only with the voice shifted by
     * totalDelayPos, routes them through mixer into saveEncoder, and lets flistener merge audio
     * with video when done.
     */
    public void save() {
        stopNoCallback();
        finishFlag = 0;

        fifo.clear();
        fifo1.clear();

        savedFrame = 0;

        status = SongStudioStatus.Saving;
        ULog.d(TAG, "status: " + status + "; totalDealyPos: " + totalDelayPos);

        // One counted finish is enough to complete a save.
        savingQuitCount = 1;
        encoder.setFinishListener(flistener);
        saveEncoder.setInputNode(songBus, mixer);
        mixer.setName("mixer");
        mixer1.setName("mixer1");
        long delayPosition = mDescription.getByteSize(delayBeginMic);
        try {
            if (recordRos != null) recordRos.close();
            recordRos = new RandomAccessFile(RecordFilePath, "r");
            recordRos.getChannel().position(delayPosition);
            // Negative delay: queues that many zero bytes ahead of the voice, so -8820 gives 8820
            // bytes of silence. Positive delay: skips that many bytes of the recorded voice.
            if (totalDelayPos < 0) {
                fifo1.clear();
                byte[] zero = new byte[(int) -totalDelayPos];
                fifo1.write(zero, zero.length);
            } else if (totalDelayPos > 0) {
                recordRos.skipBytes((int) totalDelayPos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (songRos != null) songRos.close();
            songRos = new RandomAccessFile(songPcmFilePath, "r");
            songRos.getChannel().position(delayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (effect != null) effect.reset();

        enableEffect(EffectEnable);

        mic.attachEffect(null);

        // Same wiring as preview but on mixer: stub supplies the voice and mix1Callback reads
        // songRos for the song bus.
        mixer.setInputNode(recordBus, stub);
        stub.setRenderCallback(0, stubCallback);
        mixer.disableBus(recordBus, false);
        mixer.setRenderCallback(0, mix1Callback);
        mixer.setRenderCallback(1, null);
        mixer.setInputNode(songBus, null);

        ULog.d("luoleisave", "begin");
        mBeginSave = System.currentTimeMillis();
        // saveEncoder starts 500 ms later on the handler thread, after its finish listener and
        // output file are set.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mixer.setFinishListener(flistener);
                saveEncoder.setFinishListener(flistener);
                saveEncoder.setFile(audioFilePath, mDescription);
                saveEncoder.startNode();
            }
        }, 500);

        ULog.d(TAG, "save staring");
    }

    /**
     * Decodes videoFilePath and feeds its frames to videoBlockEncoder on a new thread.
     */
    private void startVideoDecoder() {
        mCurrentSaveTime = 0;
        FileInStream inStream = new FileInStream(videoFilePath);
        inStream.startDecode();

        Thread thread = new Thread(new readVideoRunner(inStream));
        thread.start();
    }

    /**
     * Reads decoded frames in a loop; on the frame marked as the end, it reports a synthetic
     * video-encoder finish to flistener and exits.
     */
    private class readVideoRunner implements Runnable {

        private FileInStream inStream = null;

        public readVideoRunner(FileInStream in) {
            inStream = in;
        }

        @Override
        public void run() {
            if (inStream != null) {
                while (true) {
                    VideoFrame frame = inStream.readVideo();
                    if (frame != null && frame.mData != null && frame.mSize != null) {
                        if (frame.mSize.isEnd == 1) {
                            ULog.d("FileInStream", "read end frame");
                            ULog.d(TAG, "video stop");
                            AudioNode node = new AudioNode();
                            node.setType(AudioNode.AudioNodeType.VideoNodeType_Encoder);
                            flistener.onFinished(node); // 结束合并视频和音频
                            break;
                        }
                        ULog.d("ffmpeg_dev", "videoencoder push video: " + frame.mSize.mCurrent);
                        videoBlockEncoder.pushVideo(frame.mData, frame.mSize.mCurrent, false);
                        // Timestamp of the last frame pushed during this run.
                        mCurrentSaveTime = frame.mSize.mCurrent;
                    }
                }
            }
        }
    }

    /**
     * Writes the contents of all four staging buffers to their files at the current file positions
     * (voice buffers into recordRos, song buffers into songRos) and empties them. It runs when the
     * audio encoder finishes during recording.
     */
    @Override
    public void saveBuffer() {
        try {
            if (recordBuffer1 != null) {
                recordBuffer1.getByteBuffer().flip();
                recordRos.getChannel().write(recordBuffer1.getByteBuffer());
                recordBuffer1.getByteBuffer().clear();
            }

            if (recordBuffer2 != null) {
                recordBuffer2.getByteBuffer().flip();
                recordRos.getChannel().write(recordBuffer2.getByteBuffer());
                recordBuffer2.getByteBuffer().clear();
            }

            if (songBuffer1 != null) {
                songBuffer1.getByteBuffer().flip();
                songRos.getChannel().write(songBuffer1.getByteBuffer());
                songBuffer1.getByteBuffer().clear();
            }

            if (songBuffer2 != null) {
                songBuffer2.getByteBuffer().flip();
                songRos.getChannel().write(songBuffer2.getByteBuffer());
                songBuffer2.getByteBuffer().clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when all four staging buffers exist and at least one reports it is writing.
     */
    @Override
    public boolean isWritingByteBuffer() {

        return !(recordBuffer1 == null || recordBuffer2 == null ||
                songBuffer1 == null || songBuffer2 == null)
                && (recordBuffer1.isWriting || recordBuffer2.isWriting ||
                songBuffer1.isWriting || songBuffer2.isWriting);
    }

    /**
     * One-time wiring from the constructor: finish and interrupt listeners, the voice and pitch
     * effects, both mixers' formats and callbacks, node inputs, and the fifo sizes.
     */
    void configRealTime() {
        decoder.setFinishListener(flistener);
        decoder.setDecodeListener(decodeListener);
        mixer.setFinishListener(flistener);
        speaker.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        encoder.setInterruptListener(interruptlistener);

        mic.setFinishListener(flistener);

        effect.attachEffect("sox");
        effect.setEffectParam(1);
        soundEffect.attachEffect("pitch");
        soundEffect.setPitch(0);
        mic.attachEffect(effect);
        mic.setRenderCallback(0, micCallback);
        mic.setRecordException(mRecordException);

        mixer1.setOutputStreamFormat(mDescription);
        // Both mixers take two input buses, song and voice.
        mixer1.setInputBusNumber(2);
        mixer1.setRenderCallback(0, mix1Callback);
        mixer1.setRenderCallback(1, mix1Callback);

        mixer.setOutputStreamFormat(mDescription);
        mixer.setInputBusNumber(2);
        mixer.setRenderCallback(1, mixCallbackRT);
        // Frame size is taken after the output format is set, since it comes from that format.
        mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();

        mic.setOutputStreamFormat(mDescription);
        speaker.setOutputStreamFormat(mDescription);

        speaker.setInputNode(0, mixer1);
        encoder.setInputNode(0, mixer);

        latency = mDescription.getByteSize(speaker.getLatency() + mic.getLatency());
        // The second assignment replaces the first, so latency is the byte size of 1000 ms of
        // audio.
        latency = mDescription.getByteSize(1000);

        // Each fifo therefore holds ten seconds of audio in mDescription's format.
        fifo = new AudioWrapBuffer(latency * 10);
        fifo1 = new AudioWrapBuffer(latency * 10);

    }

    public LocalVideoSongStudio(Song song, boolean isRealTime) {
        this(song, isRealTime, null);
    }

    /**
     * Creates local audio and video channels on RtmpClientManager2, stopping any earlier ones
     * first, then starts the manager. When startLocal is true it also begins writing the local
     * file.
     */
    public void initRtmpClient(boolean startLocal) throws Exception {
        LocalAudioPubChannel audiochannel = new LocalAudioPubChannel("local", null);
        audiochannel.setSid(2);
        audiochannel.setCid(2);

        LocalVideoPubChannel videochannel = new LocalVideoPubChannel("local", null);
        videochannel.setOutQuality(-1, 0);
        videochannel.setSid(2);
        videochannel.setCid(2);

        RtmpClientManager2 manager = RtmpClientManager2.getInstance();
        if (audiochannel != null) {
            ULog.d("luolei", "audiochannel sid: " + audiochannel.getSid() + "; cid: " + audiochannel.getCid());
            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput = null;
            }

            audiochannel.updateManager(manager);
            mAudioInput = audiochannel;
            audiochannel.startChannel();
        }

        if (videochannel != null) {
            ULog.d("luolei", "videochannel sid: " + videochannel.getSid() + "; cid: " + videochannel.getCid());
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput = null;
            }

            videochannel.updateManager(manager);
            mVideoInput = videochannel;
            videochannel.startChannel();
        }

        manager.startManager();
        // Must follow startManager, since startLocalFile asks the same manager to open the file.
        if (startLocal) startLocalFile();
    }

    /**
     * Chooses the output by status: videoFilePath while recording, audioFilePath while saving,
     * otherwise mixedSong's file with isSave true.
     */
    private void startLocalFile() {
        RtmpClientManager2 manager = RtmpClientManager2.getInstance();
        String saveFile = mixedSong.recordFileURL;
        boolean isSave = true;
        if (status == SongStudioStatus.Recording) {
            saveFile = videoFilePath;
            isSave = false;
        }
        if (status == SongStudioStatus.Saving) {
            saveFile = audioFilePath;
            isSave = false;
        }
        manager.startLocalFile(saveFile, mWidth, mHeight, mOutWidth, mOutHeight, isSave, mDescription.mSampleRate);
    }

    /**
     * Stops both channels, the connection, and local file output; flistener and stop(boolean) both
     * call it.
     */
    public void stopRtmpClient() {
        if (mAudioInput != null) mAudioInput.stop();
        if (mVideoInput != null) mVideoInput.stop();
        RtmpClientManager2.getInstance().stopConnect(-1);
        ULog.d(TAG, "stopLocalFile");
        RtmpClientManager2.getInstance().stopLocalFile();
        ULog.d(TAG, "stopRtmpClient");
    }

    public boolean isPlaying() {
        return speaker.isPlaying();
    }

    FileOutputStream mFile = null;
    FileOutputStream mFile2 = null;
    FileOutputStream mFile3 = null;

    private void closeFile(FileOutputStream file) {
        try {
            if (file != null) file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a file and prints any error without rethrowing; the caller's field is left unchanged.
     */
    private void closeRos(RandomAccessFile ros) {
        try {
            if (ros != null) ros.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeFile() {
        closeFile(mFile);
        closeFile(mFile2);
        closeFile(mFile3);
    }

    /**
     * Stops nodes for the previous status. While recording, the encoder is told 0 or 1 depending
     * on imStop. Status becomes Stopped only when imStop is true; otherwise flistener sets it once
     * nodes finish.
     */
    private void stop(boolean imStop) {
        ULog.d(TAG, "status " + status + " imstop " + imStop);

        SongStudioStatus prevStatus = status;

        closeFile();
        switch (prevStatus) {
            case Previewing:
                speaker.stopNode();
                break;
            case Paused:
            case Recording:
                ULog.d(TAG, "prevStatus: Recording ;; stoprtmpclient()");
                stopRtmpClient();
                speaker.stopNode();
                decoder.stopNode();
                mic.stopNode();

                if (imStop) {
                    encoder.stop(0);
                } else {
                    encoder.stop(1);
                }
                videoencoder.stopNode();
                mAudioInput.stop();
                break;
            default:
                break;

        }
        if (imStop) {
            status = SongStudioStatus.Stopped;
        }
    }

    /**
     * Leaves status for flistener to change as the stopped nodes finish.
     */
    @Override
    public void stop() {
        ULog.d(TAG, "luolei localvideoSong stop");
        stop(false);
    }

    /**
     * Stops at once, rebuilds the voice effect with the last chosen parameter, and records again.
     */
    @Override
    public void retry() {
        stop(true);
        effect = new AudioEffect();
        effect.attachEffect("sox");
        effect.setEffectParam(effectParam);
        record();
    }

    public void prepareForPlay() {
        speaker.prepare();
        decoder.prepare();
    }

    /**
     * Plays an arbitrary file straight through decoder to speaker, bypassing both mixers.
     */
    public void play(String path) {
        status = SongStudioStatus.Previewing;
        decoder.prepare();
        decoder.setDataSource(path, mDescription);
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, decoder);
        speaker.prepare();
        decoder.startNode();
        speaker.startNode();
    }

    /**
     * Puts the effect on stub while previewing or saving and on mic otherwise, and also switches
     * the mic's own effect flag.
     */
    public void enableEffect(boolean enabled) {
        AudioNode node;
        switch (status) {
            case Previewing:
            case Saving:
                node = stub;
                break;
            default:
                node = mic;
                break;
        }

        EffectEnable = enabled;
        if (enabled)
            node.attachEffect(effect);
        else
            node.attachEffect(null);

        mic.enableEffect(enabled);
    }

    @Override
    public void setVolume(int busNum, float volume) {
        switch (busNum) {
            case recordBus:
                // With the named preference on during recording, the voice volume is applied at
                // the mic and the mixers stay at unity.
                if (status == SongStudioStatus.Recording && PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance(), "vivo_karaoke", false)) {
                    mixer.setInputVolume(busNum, 1);
                    mixer1.setInputVolume(busNum, 1);
                    mic.setInputVolume(busNum, volume);
                } else {
                    mixer.setInputVolume(busNum, volume);
                    mixer1.setInputVolume(busNum, volume);
                    mic.setInputVolume(busNum, volume);
                }
                break;
            default:
                mixer.setInputVolume(busNum, volume);
                mixer1.setInputVolume(busNum, volume);
                mic.setInputVolume(busNum, volume);
                break;
        }
    }

    /**
     * Enabling happens first, so picking an effect also turns effects on.
     */
    @Override
    public void setEffectByName(int pname) {
        enableEffect(true);
        effectParam = pname;
        effect.setEffectParam(pname);
        ULog.d("luoleisetEffectParam", "setEffectParam: " + pname);
    }

    @Override
    public void setEffectEnable(boolean enable) {
        enableEffect(enable);
    }

    /**
     * Before any voice frames are counted it reports the decoder's duration in milliseconds; after
     * that, the recorded length.
     */
    @Override
    public long getDuration() {
        return totalFrame == 0 ? (long) (decoder.getDuration() * 1000.0) : mDescription.getMillsByFrame(totalFrame);
    }

    /**
     * Crops an nwidth by nheight window from a YUV420 frame with interleaved chroma rows, offset
     * horizontally by cut percent of width, then rotates it for 90 or 270 degrees. The window must
     * fit inside the source, or arraycopy throws.
     */
    private byte[] cutYUV420(byte[] data, int width, int height, int nwidth, int nheight, int degrees, long cut) {
        int YSize = width * height;
        int UVSize = nwidth * nheight;
        byte[] ndata = new byte[(int) (UVSize * 1.5)];

        // The offset is forced even to keep chroma pairs intact. For width 640 and cut 10 it is
        // 64; for 180 or 270 degrees it is measured from the right: 640 - 360 - 64 = 216.
        int adjust = (int) (width * cut / 100) & ~1;
        if (degrees == 180 || degrees == 270) {
            adjust = width - nwidth - adjust;
            if (adjust < 0) adjust = 0;
            for (int i = 0; i < nheight; i++) {
                System.arraycopy(data, i * width + adjust, ndata, i * nwidth, nwidth);
            }

            // Only nheight / 2 chroma rows of nwidth bytes are copied, placed after the luma
            // plane.
            for (int i = 0; i < nheight / 2; i++) {
                System.arraycopy(data, YSize + i * width + adjust, ndata, UVSize + i * nwidth, nwidth);
            }
        } else {
            for (int i = 0; i < nheight; i++) {
                System.arraycopy(data, i * width + adjust, ndata, i * nwidth, nwidth);
            }

            for (int i = 0; i < nheight / 2; i++) {
                System.arraycopy(data, YSize + i * width + adjust, ndata, UVSize + i * nwidth, nwidth);
            }
        }
        // 180 degrees gets only the mirrored offset above and is not rotated here.
        switch (degrees) {
            case 90:
                ndata = YUVUtils.yuv_rotate_90(ndata, nwidth, nheight);
                break;
            case 270:
                ndata = YUVUtils.yuv_rotate_270(ndata, nwidth, nheight);
                break;
            default:
                break;
        }

        return ndata;
    }

    private byte[] processVideoData(byte[] data, int width, int height, int degrees, long cut) {
        // 480p缩减位360p
        return cutYUV420(data, width, height, 360, 480, degrees, cut);
    }

    /**
     * 抽出视频数据帧，根据最短延迟时间计算是否需要录制当前帧
     */
    long lastPlayTime = 0; // 上一视频帧播放时间，算出录制延迟
    private static long MIN_DELAY_TIME; // 最短的延迟和录制时间，除去这个时间将不执行录制操作

    static {
        // The native libraries load before any instance is created; MIN_DELAY_TIME is 28 ms.
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
        MIN_DELAY_TIME = 28;
    }

    /**
     * While recording, prepares a frame, keeps it only if playback time has moved on enough since
     * the last kept frame, and draws it to the attached view.
     */
    public void pushVideoData(byte[] data, int size, int width, int height, int degrees, long cut, boolean shouldConvert) {
        if (videoencoder != null && status == SongStudioStatus.Recording) {
            byte[] ndata = new byte[size];
            if (!shouldConvert) {
                ndata = processVideoData(data, width, height, degrees, cut);
            } else {
                System.arraycopy(data, 0, ndata, 0, size);
            }
            long minTime = 0;
            long playTime = getTotalPlaybackTime();
            // The threshold is the larger of MIN_DELAY_TIME and the encoder's own minimum.
            if (MIN_DELAY_TIME > videoencoder.getMinDealyTime()) {
                minTime = MIN_DELAY_TIME;
            } else {
                minTime = videoencoder.getMinDealyTime();
            }
            long delaytime = (playTime - lastPlayTime);
            // Throttles the frame rate: with minTime 28 and the last push at 1000 ms, a frame at
            // 1020 is dropped and one at 1030 is pushed, moving lastPlayTime to 1030.
            if (delaytime > minTime) {
                videoencoder.pushVideo(ndata, playTime, shouldConvert);
                lastPlayTime = playTime;
                ULog.d(TAG, "push video: " + playTime);
            } else {
                ULog.d(TAG, "drop video: " + playTime);
            }
            // Dropped frames are still drawn.
            if (mPlayView != null) {
                mPlayView.drawFrame(480, 360, ndata);
            }
        }
    }

    public byte[] getPauseData() {
        if (videoencoder != null) {
            return videoencoder.getPauseHolder();
        }
        return null;
    }

    @Override
    public long getCurrentPlaybackTime() {
        return speaker.getCurrentPlaybackTime();
    }

    @Override
    public long getTotalPlaybackTime() {
        return speaker.getTotalPlaybackTime();
    }

    /**
     * Song file length measured from the slice start, or 0 if no file is open or the read fails.
     */
    public long getSongRosLength() {
        if (songRos != null) {
            try {
                return songRos.length() - mDescription.getByteSize(delayBeginMic);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Read position in the song file relative to the slice start, or 0 if no file is open or the
     * read fails.
     */
    public long getSongRosPointer() {
        try {
            if (songRos != null) {
                return songRos.getFilePointer() - mDescription.getByteSize(delayBeginMic);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getRecordRosLength() {
        try {
            if (recordRos != null) {
                return recordRos.length();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getRecordRosPointer() {
        try {
            if (recordRos != null) {
                return recordRos.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getMillsByByte(long bytes) {
        return mDescription.getMillsByByte(bytes);
    }

    /**
     * Milliseconds of saved audio so far, from savedFrame.
     */
    public double getSavingProgress() {
        return mDescription.getMillsByFrame(savedFrame);
    }

    public void seek(double time) {
        decoder.seek(time);
    }

    /**
     * Pending byte position for both files, or -1 if none; mix1Callback applies it on its next
     * preview or save block.
     */
    private int seekPos = -1;

    /**
     * Queues a seek relative to the slice start, clamped so the delayed voice position stays
     * between 0 and the voice file length. It has no effect while recordRos is closed.
     */
    public void seekToPosition(int position) {
        try {
            if (recordRos != null) {
                // 保证seek不出错
                if ((position + totalDelayPos) > recordRos.length()) {
                    // For example, a length of 100000, a delay of 2000 and a position of 99000
                    // clamp to 98000.
                    position = (int) (recordRos.length() - totalDelayPos);
                    seekPos = position;
                } else if (position + totalDelayPos < 0) {
                    position = 0;
                    seekPos = position;
                } else {
                    seekPos = position;
                }
                // Adds the slice offset so the queued position is absolute within the files.
                seekPos += mDescription.getByteSize(delayBeginMic);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "PositionseekToPosition" + position);
    }

    /**
     * Converts milliseconds to bytes with the stream format before seeking.
     */
    public void seekToMillsec(long millsec) {
        int position = mDescription.getByteSize(millsec);

        seekToPosition(position);
    }

    /**
     * Recomputes the delay from seekDelayTime plus initDelayTime, then repositions recordRos
     * against the current song position. It does nothing while recordRos is closed.
     */
    @Override
    public void setDelay(long seekDelayTime, boolean isInitRosPosition) { // 根据延迟调整录音文件的读取位置
        if (recordRos != null) {
            totalDelayTime = seekDelayTime;
            allDelayTime = totalDelayTime + initDelayTime;
            totalDelayPos = mDescription.getByteSize(allDelayTime);
            ULog.d(TAG, "seek totalDelayPos :" + totalDelayPos);
            ULog.d(TAG, "seekDelayTime :" + seekDelayTime);
            ULog.d(TAG, "totalDelayTime :" + totalDelayTime);
            ULog.d(TAG, "initDelayTime: " + initDelayTime);
            ULog.d(TAG, "allDelayTime: " + allDelayTime);
            try {
                synchronized (recordRos) {
                    // For example, song pointer 400000 with delay -8000 gives 392000. A negative
                    // sum seeks to 0, and other values are rounded down to a multiple of 4.
                    long seekPos = songRos.getFilePointer() + totalDelayPos;

                    if (seekPos < 0) {
                        recordRos.seek(0);
                    } else {
                        recordRos.seek(seekPos / 4 * 4);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the song's pitch through the decoder effect and notifies pitchListener.
     */
    @Override
    public void setPitch(int pitch) {
        if (soundEffect != null) {
            soundEffect.setPitch(pitch);
            if (pitchListener != null) {
                pitchListener.OnChange(pitch);
            }
        }
    }

    /**
     * Only a recording can pause; encoders stop first, then mic and speaker.
     */
    @Override
    public void pause() {
        if (status == SongStudioStatus.Recording) {
            status = SongStudioStatus.Paused;
            encoder.pause();
            videoencoder.pause();

            mic.pause();
            speaker.pause();
        }
    }

    /**
     * Only a paused recording resumes; mic and speaker restart before the encoders.
     */
    @Override
    public void resume() {
        if (status == SongStudioStatus.Paused) {
            status = SongStudioStatus.Recording;
            mic.resume();
            speaker.play();
            encoder.resume();
            videoencoder.resume();
        }
    }

    /**
     * Treats a mic reading above 2 as singing.
     */
    @Override
    public boolean isSinging() {
        int ret = mic.getVice();
        ULog.d("isSinging", "ret: " + ret);
        return ret > 2;
    }

    /**
     * Changing songs is not supported here; it returns false.
     */
    @Override
    public boolean ChangeSong(Song song) {
        return false;
    }

    /**
     * Runs off the audio thread for a slice: opens the local file for the current status and
     * resumes audio and video pushing.
     */
    private class startRtmpTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            startLocalFile();
            encoder.resumePush();
            videoencoder.resumePush();
            return null;
        }
    }
}
