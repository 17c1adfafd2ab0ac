/*
 * Runs a live karaoke session. It decodes a song at 24 kHz, mixes it with the microphone for local
 * monitoring, and publishes encoded audio and optional video frames over RTMP. The decoder and mic
 * feed mixer1, which the speaker plays. mixer1's render callback copies song and mic frames into
 * two ring buffers, and mixer's callback reads them back for the audio encoder. A constructor must
 * run configRealTime before record() builds the publish channels, clears the buffers and starts
 * the decoder and speaker; the mic and encoder start only at the speaker's first marker. One
 * finish listener counts finished nodes and reports the studio stopped once the count for the
 * current status is reached.
 */
package com.garretra.songstudio;

import cn.symetix.gallavia.rtmpclient.AudioPubChannel;
import cn.symetix.gallavia.rtmpclient.Client;
import cn.symetix.gallavia.rtmpclient.NetStream;
import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoPlayerInterface;
import cn.symetix.gallavia.rtmpclient.VideoPubChannel;
import cn.symetix.gallavia.rtmpclient.VideoSize;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.URLUtils;
import com.gallavia.ksing.utils.YUVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Relies on status, song, slice bounds, mRecordException and the finish and interrupt listeners
 * from BaseSongStudio; they are not declared here.
 */
public class LiveSongStudio extends BaseSongStudio {
    public static final String TAG = "SongStudio2";
    /**
     * fifo carries song frames and fifo1 carries mic frames from mix1Callback to mixCallbackRT;
     * both are created in configRealTime with ten times latency bytes and cleared at each
     * record().
     */
    AudioWrapBuffer fifo;
    AudioWrapBuffer fifo1;
    private int mWidth;
    private int mHeight;
    private int mOutWidth;
    private int mOutHeight;

    /**
     * In Perform mode ChangeSong can swap the decoded song while recording; the mode is also
     * handed to the decoder through setMod.
     */
    public static enum SongStudioMod {
        Normal, // 普通模式
        Perform, // 演出模式
    }

    static {
        // Loaded once, when the class is initialized, before the first instance is created.
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
    }

    private FFAudioDecoder decoder = new FFAudioDecoder();

    private RtmpClientAudioEncoder encoder = new RtmpClientAudioEncoder();
    private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder(false);

    private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
    private AudioNodeMixer mixer = new AudioNodeMixer();
    private AudioNodeMixer mixer1 = new AudioNodeMixer();
    private AudioNodeMic mic = new AudioNodeMic(1024*512);

    private AudioNodeStub stub = new AudioNodeStub();

    /**
     * Updated only by onValueChanged during recording; it decides mic playback and whether
     * mixer1's mic bus is enabled.
     */
    boolean isHeadPhone = false;

    /**
     * When false, mixer1's mic bus (1) is disabled at record() and on every headphone change, so
     * only the song reaches the speaker.
     */
    boolean isRealTime = false;

    /**
     * Read only at record(): a positive value becomes skipFrame, and a negative value is written
     * as zero bytes to fifo1.
     */
    long skipTime = 0;// more than 0: frames to skip, less than 0: silence to prepend
    boolean isTimeAdjusted = false;

    /**
     * totalFrame counts every mic frame offered while ready, including skipped ones, and
     * getDuration converts it to milliseconds; getSavingProgress converts savedFrame the same way.
     */
    long totalFrame = 0;
    long savedFrame = 0;
    // 需要跳过的帧数
    long skipFrame = 0;
    boolean imStop = true;
    // 是否准备完毕
    boolean isReady = false;
    private VideoPlayerInterface mPlayView = null;
    /**
     * mBitRate and mQuality go to setOutQuality of each new video channel; -1 and 0 stand until
     * initInOutVideo or updateInOutVideo sets them.
     */
    private int mBitRate = -1;
    private int mQuality = 0;
    public SongStudioMod mMod = SongStudioMod.Normal;
    AudioEffect effect = new AudioEffect();
    AudioEffect soundEffect = new AudioEffect();
    /**
     * Last parameter from setEffectByName, so retry() can rebuild the voice effect with the same
     * setting.
     */
    private int effectParam = 1;

    /**
     * When set, pushVideoData draws every recorded frame here, dropped or not.
     */
    public void attachPlayView(VideoPlayerInterface playview) {
        mPlayView = playview;
    }

    /**
     * Only stores the values; initRtmpClient applies them to the next video channel, and the sizes
     * only if all four are positive.
     */
    public void initInOutVideo(int width, int height, int outwidth,
                               int outheight, int bitrate, int quality) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;

        mBitRate = bitrate;
        mQuality = quality;
    }

    /**
     * Same as initInOutVideo, but also resizes the active video channel at once if one exists.
     */
    public void updateInOutVideo(int width, int height, int outwidth,
                                 int outheight, int bitrate, int quality) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;

        mBitRate = bitrate;
        mQuality = quality;

        if (mVideoInput != null) {
            mVideoInput.updateVideoSize(new VideoSize(width, height), new
                    VideoSize(outwidth, outheight), bitrate, quality);
        }
    }

    /**
     * All four sizes must be positive; the default of zero means they were never set.
     */
    public boolean isSetInOutSize() {
        return (mWidth > 0 && mHeight > 0 && mOutWidth > 0 && mOutHeight > 0);
    }

    /**
     * 设置跳过时间.
     * @param time 跳过的时间
     */
    @Override
    public void setSkipTime(long time) {
        // Takes effect at the next record(); changing it mid-recording does not alter the current
        // skipFrame or prepended silence.
        skipTime = time;
    }

    @Override
    public void onValueChanged(String key, Object value) {
        if (status == SongStudioStatus.Recording) {
            if (key.equals("headphone")) {
                isHeadPhone = (Boolean) value;
                // Turn on/off mic voice play back
                if (isHeadPhone) {
                    mic.changeVoicePlayBack(1);// turn on voice when headphone is plugged in
                } else {
                    mic.changeVoicePlayBack(0);// turn off voice without headphone
                }
                // Enable/disable mixer's mic bus
                if (!isRealTime) { // local audio, always disable mic bus
                    mixer1.disableBus(1, true);
                } else {// real time audio, disable mic bus when not using headphone
                    if (!isHeadPhone) {
                        mixer1.disableBus(1, true);
                    } else {
                        mixer1.disableBus(1, false);
                    }
                }
            }
        }
    }

    /**
     * Called once by each constructor to wire the node graph: decoder (bus 0) and mic (bus 1) into
     * mixer1 at record(), mixer1 into the speaker, and mixer into the encoder. All the listed
     * nodes share flistener, so their finishes are counted together.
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
        soundEffect.reset();
        soundEffect.setPitch(0);

        // micCallback leaves the data untouched, so the mic's bus-0 output passes through as
        // captured.
        mic.setRenderCallback(0, micCallback);// 0 for mic bus
        mic.setRecordException(mRecordException);
        mixer1.setOutputStreamFormat(sd_24K);
        mixer1.setInputBusNumber(2);// 2 for song and mic
        // Both mixer1 buses use mix1Callback, which tells them apart by busNum and writes each to
        // its own fifo.
        mixer1.setRenderCallback(0, mix1Callback);// 0 for song bus
        mixer1.setRenderCallback(1, mix1Callback);// 1 for mic bus

        mixer.setOutputStreamFormat(sd_24K);
        mixer.setInputBusNumber(2);// 2 for song and mic
        mixer.setRenderCallback(1, mixCallbackRT);// 1 for mic bus
        // Bytes per output frame of mixer; mixCallbackRT uses it to convert between frames and
        // fifo bytes.
        mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();
        mic.setOutputStreamFormat(sd_24K);
        mixer.setName("mixer");
        mixer1.setName("mixer1");

        speaker.setOutputStreamFormat(sd_24K);
        speaker.setInputNode(0, mixer1);

        encoder.setInputNode(0, mixer);

        latency = sd_24K.getByteSize(speaker.getLatency() + mic.getLatency());
        // The buffer size is taken from getByteSize(1000) of the 24 kHz format.
        latency = sd_24K.getByteSize(1000);

        // mix1Callback turns the byte count a write accepts back into a frame count, so a full
        // buffer shows up as fewer frames written.
        fifo = new AudioWrapBuffer(latency * 10);
        fifo1 = new AudioWrapBuffer(latency * 10);
    }

    /**
     * Pulled by mixer for the encoder: bus 0 reads song frames from fifo, any other bus reads mic
     * frames from fifo1. Outside Recording it returns the requested count without touching
     * outputData.
     */
    AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            AudioWrapBuffer ff;
            if (busNum == songBus) {
                ff = fifo;
            } else {
                ff = fifo1;
            }
            int rstFrames = frames;
            if (status == SongStudioStatus.Recording) {
                // wait until the buffer holds enough data, unless the decoder is in status 6 with too little data left
                while (true && (decoder.getStatus() != FFAudioDecoder.Stopped || decoder.getBufferUsedSize() >= frames*mixerFrameSize)) {
                    if (ff.contentSize() < frames*mixerFrameSize) {
                        long millsByFrame = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                        try {
                            Thread.sleep(millsByFrame/2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // May return fewer bytes than requested when the wait ended because the decoder
                // stopped.
                int dataread = ff.read(outputData, frames * mixerFrameSize);

                // Integer division drops any partial frame; with mixerFrameSize 4, 4090 bytes give
                // 1022 frames.
                rstFrames = (dataread/mixerFrameSize);
                // 当在录音过程中，解码数据不足时，出现这种情况
                if (rstFrames < frames) {
                    if (status == SongStudioStatus.Recording) {
                        if (mic.isRunning) {// when song finished or underflow, also stop mic
                            mic.syncStop();
                        }
                        speaker.syncStop();
                    }
                }
            }

            return rstFrames;
        }
    };

    protected boolean recordBufferBus1 = true;
    protected boolean songBufferBus1 = true;
    /**
     * Bus indices shared by both mixers, the fifos and setVolume: 0 is the song, 1 is the mic.
     */
    public final static int songBus = 0;
    public final static int recordBus = 1;

    AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            if (status == SongStudioStatus.Recording) {
                AudioWrapBuffer ff;
                if (busNum == songBus) {
                    ff = fifo;
                } else {
                    ff = fifo1;
                }
                int ret = frames;
                if (busNum == recordBus) {
                    if (mic.isRunning && isReady) {
                        // Counted before skipping, so skipped frames still add to the reported
                        // duration.
                        totalFrame+=frames;
                        // Frames are dropped whole, one callback at a time. With skipFrame 3000
                        // and 1024-frame calls it goes 1976, 952, then -72, so three calls are
                        // dropped and the fourth is written, skipping 72 frames more than asked.
                        if (skipFrame > 0) {
                            skipFrame -= frames;
                        } else {
                            // Uses mixer1's sample size as bytes per frame, so written/size gives
                            // whole frames accepted.
                            int written = ff.write(outputData, frames*mixer1.getSampleSize());
                            ret = written/mixer1.getSampleSize();
                        }
                    }
                } else if (busNum == songBus) {// song bus
                    int written = ff.write(outputData, frames*mixer1.getSampleSize());
                    ret = written/mixer1.getSampleSize();
                }
                return ret;
            }
            return frames;
        }
    };

    AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {
        // Leaves outputData as captured and reports every frame handled; its state check has no
        // effect.
        @Override
        public int renderCallback(int busNum, byte[] outputData, int frames) {
            if (status == SongStudioStatus.Recording && isReady) {
                // mic data is not consumed here
            }
            return frames;
        }
    };

    public LiveSongStudio(Song song, boolean isRealTime, String audio, String video, SongStudioMod mod, boolean openvideo) {
        // mod null keeps Normal, and openvideo enables the video channel and pushVideoData.
        // configRealTime runs last and can use sd_24K even though it is declared further down,
        // because all field initializers run before the constructor body.
        this.song = song;
        this.isRealTime = isRealTime;
        mAudioUrl = audio;
        mVideoUrl = video;
        if (mod != null) {
            mMod = mod;
        }
        mPushVideo = openvideo;

        configRealTime();
    }

    /**
     * Shared by every node's finish callback; it is reset to zero only when it equals quitCount.
     */
    int finishFlag = 0;// initial value,shows that 0 nodes has finished
    // working.

    AudioNode.InterruptListener interruptlistener = new AudioNode.InterruptListener() {

        @Override
        public void onInterrupted(AudioNode node, AudioNode.InterruptAction action) {
            if (onInterruptListener != null) {
                onInterruptListener.OnInterrupted(LiveSongStudio.this, action);
            }
        }
    };

    AudioNode.FinishListener flistener = new AudioNode.FinishListener() {

        @Override
        public void onFinished(AudioNode node) {
            ULog.d(TAG, "onFinished status = "+status+" :" + node.getClass());
            int quitCount;
            switch (status) {
                case Previewing: {
                    quitCount = 2;
                }
                break;
                case Saving: {
                    quitCount = savingQuitCount;

                }
                break;
                default:
                    quitCount = 4;
            }
            switch (node.getType()) {
                case AudioNodeType_Speaker:
                    finishFlag++;
                    break;
                case AudioNodeType_Decoder:
                    finishFlag++;
                    break;
                case AudioNodeType_Mic:
                    finishFlag++;
                    break;
                case AudioNodeType_Encoder:
                    // The encoder finishing also closes every publish channel and connection
                    // before it is counted.
                    stopRtmpClient();
                    finishFlag++;
                    break;
                default:
                    break;
            }

            if (finishFlag == quitCount) {// all expected nodes have finished work.
                // Reset first so a later session counts its finishes from zero.
                finishFlag = 0;// recover the flag
                status = SongStudioStatus.Stopped;
                if (onFinishListener != null) {
                    ULog.d(TAG, "Saving onFinishListener status = "+status);
                    onFinishListener.onFinished(LiveSongStudio.this);
                }
            }

        }

    };

    FFAudioDecoder.DecodeListener decodeListener = new FFAudioDecoder.DecodeListener() {
        @Override
        public void onStatusChanged(FFAudioDecoder decoder) {
        }
    };
    /**
     * The 24 kHz format used by the decoder, mixers, mic, speaker and every time or byte
     * conversion here.
     */
    StreamDescription sd_24K = new StreamDescription(24000, 2, 1);
    StreamDescription sd_44K = new StreamDescription(44100, 2, 1);

    int mixerFrameSize = 0;
    int latency = 0;

    public String mRecordUrl = null;
    public String mParams = null;
    public String mChecksum = null;
    /**
     * mAudioUrl and mVideoUrl come from the six-argument constructor and are parsed by
     * initRtmpClient; the other constructors set mRecordUrl, mParams and mChecksum instead.
     */
    public String mAudioUrl = null;
    public String mVideoUrl = null;
    private boolean mPushVideo = false;
    /**
     * mAudioInput is the audio channel on the video connection, mVideoInput the video channel, and
     * mOnlyAudioInput the audio-only connection. Each is replaced in initRtmpClient and cleared by
     * stopRtmpClient.
     */
    private PubInterface mAudioInput = null;
    private PubInterface mVideoInput = null;
    private PubInterface mOnlyAudioInput = null;

    /**
     * Remembers the last enableEffect value so record() can reapply it to the mic.
     */
    private boolean EffectEnable = false;
    public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
    File outputFile = new File(recordFifoFileURL);
    FileOutputStream fos = null;
    /**
     * closeFile closes mFile, mFile2 and mFile3 before each stop, skipping null ones.
     */
    FileOutputStream mFile = null;
    FileOutputStream mFile2 = null;
    FileOutputStream mFile3 = null;

    public LiveSongStudio(Song song, String url, String params, String checksum) {
        // Defaults to real-time audio and Normal mode.
        this(song, true, url, params, checksum, SongStudioMod.Normal);
    }

    public LiveSongStudio(Song song, boolean isRealTime, String url, String params, String checksum,
                          SongStudioMod mod) {
        this.song = song;
        this.isRealTime = isRealTime;
        mRecordUrl = url;
        mParams = params;
        mChecksum = checksum;
        if (mod != null) {
            mMod = mod;
        }

        configRealTime();
    }

    /**
     * 更改歌曲解码源，仅在演出模式的录制过程中有效，否则返回false。
     */
    @Override
    public boolean ChangeSong(Song song) {
        // Returns true only in Perform mode while Recording and with the decoder Playing or
        // Completed. this.song is replaced whenever the first two hold, even when the decoder
        // check fails and false is returned. A null song restarts the decoder on its previous
        // source.
        boolean ret = false;
        // Only when performing
        if (mMod == SongStudioMod.Perform && status == SongStudioStatus.Recording) {
            this.song = song;
            if (decoder.getStatus() == FFAudioDecoder.Playing
                    || decoder.getStatus() == FFAudioDecoder.Completed) {

                decoder.setMod(mMod);
                // The decoder is stopped before the new source is set, then reset and started
                // again; the speaker is then told to refresh its last playback head position.
                decoder.stopDecoder();
                if (song != null) {
                    decoder.setDataSource(song.fileURL, sd_24K);
                }
                decoder.reset();
                decoder.startNode();
                speaker.changeLastPlaybackHeadPosition();
                ret = true;
            }
        }
        return ret;
    }

    public void initRtmpClient() throws Exception {
        // Element 0 of each parsed URL names the connection (client and channel) and element 1 the
        // stream. The audio-only client (cid 3, stream sid 2) is always built from mAudioUrl. When
        // video is on, a cid 2 client is built from mVideoUrl in the layout processURLS reports.
        // Clients are then registered, channels replaced and started, and the manager started
        // last.
        boolean openvideo = mPushVideo;
        String urls[] = URLUtils.UrlProgress(mAudioUrl);
        String urls2[] = URLUtils.UrlProgress(mVideoUrl);
        String urls3[] = URLUtils.UrlProgress(mVideoUrl);

        AudioPubChannel onlyaudiochannel = null;
        AudioPubChannel audiochannel = null;
        VideoPubChannel videochannel = null;
        Client audioclient = null;
        NetStream audiostream = null;
        NetStream videostream = null;
        Client onlyaudioclient = null;
        Client videoclient = null;

        // Fewer than two parts in mAudioUrl throws a plain Exception before any channel or client
        // is created, leaving the current inputs untouched.
        if (urls == null || urls.length < 2) {
            throw new Exception();
        }
        // The cid values 2 and 3 used here and below are the ones stopRtmpClient disconnects.
        onlyaudiochannel = new AudioPubChannel(urls[0], null);
        onlyaudiochannel.setSid(2);
        onlyaudiochannel.setCid(3);
        audiostream = new NetStream(urls[1], onlyaudiochannel, null, true);
        audiostream.setSid(2);
        onlyaudioclient = new Client(urls[0], null);
        onlyaudioclient.setCid(3);
        onlyaudioclient.addStream(audiostream);

        if (openvideo) {
            RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(urls2, urls3);
            ULog.d("luolei", "initRtmpClient processURLS type: "+type);
            audiochannel = new AudioPubChannel(urls2[0], null);
            audiochannel.setSid(2);
            audiochannel.setCid(2);

            // ONE_STREAM sends audio and video on one stream; ONE_CLIENT adds a separate video
            // stream (sid 3) to the same client; TWO_CLIENT puts video on its own client (cid 3);
            // ERROR publishes audio only, with no video channel.
            switch (type) {
                case ONE_STREAM:
                    if (openvideo) {
                        videochannel = new VideoPubChannel(urls3[1], null);
                        videochannel.setSid(2);
                        videochannel.setCid(2);
                        videochannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            videochannel.setInOutSize(mWidth, mHeight, mOutWidth,
                                    mOutHeight);
                        }
                    }
                    audiostream = new NetStream(urls2[1], audiochannel, videochannel, true);
                    audiostream.setSid(2);
                    audioclient = new Client(urls2[0], null);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);
                    break;
                case ONE_CLIENT:
                    if (openvideo) {
                        videochannel = new VideoPubChannel(urls3[1], null);
                        videochannel.setSid(3);
                        videochannel.setCid(2);
                        videochannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            videochannel.setInOutSize(mWidth, mHeight, mOutWidth,
                                    mOutHeight);
                        }
                        videostream = new NetStream(urls3[1], null, videochannel, true);
                        videostream.setSid(3);
                    }
                    audiostream = new NetStream(urls2[1], audiochannel, null, true);
                    audioclient = new Client(urls2[0], null);
                    audiostream.setSid(2);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);
                    audioclient.addStream(videostream);
                    break;
                case TWO_CLIENT:
                    if (openvideo) {
                        videochannel = new VideoPubChannel(urls3[1], null);
                        videochannel.setSid(2);
                        videochannel.setCid(3);
                        videochannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            videochannel.setInOutSize(mWidth, mHeight, mOutWidth,
                                    mOutHeight);
                        }
                        videostream = new NetStream(urls3[1], null, videochannel, true);
                        videoclient = new Client(urls3[0], null);
                        videostream.setSid(2);
                        videoclient.setCid(3);
                        videoclient.addStream(videostream);
                    }
                    audiostream = new NetStream(urls2[1], audiochannel, null, true);
                    audioclient = new Client(urls2[0], null);
                    audiostream.setSid(2);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);
                    break;
                case ERROR:
                    audiostream = new NetStream(urls2[1], audiochannel, null, true);
                    audiostream.setSid(2);
                    audioclient = new Client(urls2[0], null);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);
                    break;
            }
        }
        // The manager is a shared singleton, so clients added here stay registered with it beyond
        // this studio object.
        RtmpClientManager2 manager = RtmpClientManager2.getInstance();
        // add clients to manager
        if (audioclient != null) {
            ULog.d("luolei", "audio client cid: "+audioclient.cid);
            ULog.d("luolei", "audio url 0: "+urls2[0]);
            ULog.d("luolei", "audio url 1: "+urls2[1]);
            manager.addClient(audioclient);
        }

        if (videoclient != null) {
            ULog.d("luolei", "video client cid: "+videoclient.cid);
            ULog.d("luolei", "video url 0: "+urls3[0]);
            ULog.d("luolei", "video url 1: "+urls3[1]);
            manager.addClient(videoclient);
        }

        if (onlyaudioclient != null) {
            ULog.d("luolei", "audio client cid: "+onlyaudioclient.cid);
            ULog.d("luolei", "audio url 0: "+urls[0]);
            ULog.d("luolei", "audio url 1: "+urls[1]);
            manager.addClient(onlyaudioclient);
        }

        // set audio and video channel
        if (audiochannel != null) {
            ULog.d("luolei", "audiochannel sid: "+audiochannel.getSid()+"; cid: "+audiochannel.getCid());
            // Any previous channel is stopped before it is replaced, so a repeated record() does
            // not leave an old channel publishing.
            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput = null;
            }
            mAudioInput = audiochannel;

            audiochannel.startChannel();
        }

        if (videochannel != null) {
            ULog.d("luolei", "videochannel sid: "+videochannel.getSid()+"; cid: "+videochannel.getCid());
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput = null;
            }
            mVideoInput = videochannel;

            videochannel.startChannel();
        }

        if (onlyaudiochannel != null) {
            ULog.d("luolei", "onlyaudiochannel sid: "+onlyaudiochannel.getSid()+"; cid: "+onlyaudiochannel.getCid());
            if (mOnlyAudioInput != null) {
                mOnlyAudioInput.stop();
                mOnlyAudioInput = null;
            }
            mOnlyAudioInput = onlyaudiochannel;

            onlyaudiochannel.startChannel();
        }

        // Started only after every channel has been started.
        manager.startManager();
    }

    public void stopRtmpClient() {
        // Called by stop() and also when the encoder finishes. Repeated calls find the inputs null
        // and only repeat the two stopConnect calls.
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput = null;
        }

        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }

        if (mOnlyAudioInput != null) {
            mOnlyAudioInput.stop();
            mOnlyAudioInput = null;
        }

        RtmpClientManager2.getInstance().stopConnect(2);
        RtmpClientManager2.getInstance().stopConnect(3);
        ULog.d("luolei", "stopRtmpClient");
    }

    /**
     * Playback time of the last video frame pushed; pushVideoData drops frames too close to it,
     * and record() resets it.
     */
    long lastPlayTime = 0;

    @Override
    public void record() {
        // Order matters: channels are built, the fifos cleared, the decoder started and the
        // publish channels handed to the encoders, and only then the speaker started. The mic and
        // encoder wait for the speaker's first marker.
        lastPlayTime = 0;

        try {
            initRtmpClient();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Setting Recording here makes the later Previewing/Stopped check pass, so the mic branch
        // runs unless status changes in between.
        status = SongStudioStatus.Recording;

        if (!isRealTime) {// record only song, no need mic bus
            mixer1.disableBus(1, true);
        }

        // Clearing both fifos keeps frames from an earlier session out of the new push; totalFrame
        // restarts the duration count.
        fifo.clear();
        fifo1.clear();
        effect.reset();
        totalFrame = 0;

        mixer1.setInputNode(0, decoder);// 0 for song
        // mixer has no song input node; its bus 0 is filled by mixCallbackRT from fifo.
        mixer.setInputNode(0, null);
        mixer.setRenderCallback(0, mixCallbackRT);// only for RTMP

        decoder.setMod(mMod);
        if (song != null) {
            decoder.setDataSource(song.fileURL, sd_24K);
        }
        decoder.reset();
        soundEffect.reset();
        // The pitch effect sits on the decoder, so setPitch changes the song, not the voice.
        decoder.attachEffect(soundEffect);
        if (isSlice) {
            decoder.setStartEndTime(sliceBegin, sliceEnd);
        } else {
            // Without a slice both bounds are -1.
            decoder.setStartEndTime(-1, -1);
        }
        decoder.startNode();
        // With a video connection the encoder publishes to both audio channels; otherwise it
        // publishes only to the audio-only one.
        if (mAudioInput != null) {
            encoder.setPubChannel(mAudioInput);
            encoder.setPubChannel2(mOnlyAudioInput);
        } else {
            encoder.setPubChannel(mOnlyAudioInput);
        }

        if (mVideoInput != null) {
            videoencoder.setPubChannel(mVideoInput);
            // Stopped and restarted so the video encoder runs against the channel just assigned.
            videoencoder.stopNode();
            videoencoder.startNode();
        }

        mic.setRecordException(mRecordException);
        mic.reset();

        // During Recording this attaches the effect to the mic, using the state last chosen.
        enableEffect(EffectEnable);

        stub.attachEffect(null);

        // 预览和停止的时候，不使用mic
        if (status != SongStudioStatus.Previewing && status != SongStudioStatus.Stopped) {
            mixer1.setInputNode(1, mic);// 1 for mic

            if (skipTime > 0) {
                // A positive skipTime drops that many mic samples in mix1Callback. A negative one
                // writes zero bytes to fifo1 first, so the pushed voice lags the song: -200 writes
                // getByteSize(200) bytes ahead of any mic data.
                skipFrame = sd_24K.getSamples(skipTime);
            } else if (skipTime < 0) {
                // prepend silence to the mic buffer
                byte[] fillData = new byte[sd_24K.getByteSize(-skipTime)];
                fifo1.write(fillData, fillData.length);
            }

            ULog.d(TAG, "skipTime: "+skipTime);

            // Set before the speaker starts, so mic frames are accepted as soon as the mic runs.
            isReady = true;

            speaker.prepare();
            mic.prepare();

            // The listener is installed after the speaker starts; the mic and encoder start only
            // from its first-marker callback.
            speaker.startNode();

            speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {

                @Override
                public void onMarkerFirst(int head) {
                    // A marker arriving after a preview or stop does not start the mic or encoder.
                    if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
                        return;
                    }
                    ULog.d(TAG, "setOnMarkerListen: status "+status+"; current: "+head);
                    mic.startNode();
                    // The marker's head position is passed to cutBuffer after the mic starts, so
                    // the mic buffer lines up with speaker playback.
                    mic.cutBuffer(head);
                    encoder.startNode();
                }
            });
        }
    }

    public boolean isPlaying() {
        // Reports the speaker's state only; the decoder and encoder are not consulted.
        return speaker.isPlaying();
    }

    /**
     * 关闭流
     * @param file 要关闭的输出流，可为null
     */
    private void closeFile(FileOutputStream file) {
        // Null streams are skipped; an IOException is printed and does not stop the closing of the
        // other streams.
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 依次关闭三个输出流
     */
    private void closeFile() {
        closeFile(mFile);
        closeFile(mFile2);
        closeFile(mFile3);
    }

    private void stop(boolean imStop) {
        // Uses the status captured on entry. Recording or Paused tears down the speaker, decoder,
        // mic, audio and video encoders and the RTMP channels, while Previewing stops only the
        // speaker and decoder. Only imStop true sets Stopped at once; otherwise status stays until
        // flistener counts the finishes.
        ULog.d(TAG, "status "+status+" imstop "+imStop);
        SongStudioStatus status2 = status;

        /* close all the stream before stop */
        closeFile();
        switch (status2) {
            case Paused:
            case Recording: {
                speaker.stopNode();
                decoder.stopNode();
                mic.setRecordException(null);
                mic.stopNode();
                // stop() passes false and so calls encoder.stop(1); retry() passes true and calls
                // encoder.stop(0).
                if (!imStop) {
                    encoder.stop(1);
                } else {
                    encoder.stop(0);
                }

                videoencoder.stopNode();

                stopRtmpClient();
            }
            break;
            case Previewing:
                speaker.stopNode();
                decoder.stopNode();
                break;

            default:
                break;
        }

        if (imStop) {
            status = SongStudioStatus.Stopped;
        }
        // Cleared after every stop, so the next record() passes null to the mic unless a handler
        // is set again.
        mRecordException = null;
    }

    @Override
    public void stop() {
        // Leaves status unchanged; flistener moves it to Stopped when enough nodes have finished.
        stop(false);
    }

    @Override
    public void retry() {
        // Sets Stopped at once instead of waiting for the finish count, then records again with a
        // new voice effect built from effectParam.
        stop(true);

        // A new effect of the same type and parameter replaces the previous one before record(),
        // so enableEffect inside record() attaches the new instance.
        effect = new AudioEffect();
        effect.attachEffect("sox");
        effect.setEffectParam(effectParam);

        record();
    }

    @Override
    public void setEffectByName(int pname) {
        if (pname == 4) {
            enableEffect(false);
        } else {
            enableEffect(true);
            effectParam = pname;
            effect.setEffectParam(pname);
            ULog.d("luoleisetEffectParam", "setEffectParam: "+pname);
        }
    }

    @Override
    public void setEffectEnable(boolean enable) {
        enableEffect(enable);
    }

    @Override
    public long getDuration() {
        return
                totalFrame == 0 ? (long) (decoder.getDuration() * 1000.0) : sd_24K.getMillsByFrame(totalFrame);
    }

    public void setSongEndListener(FFAudioDecoder.OnSongEndListener listen) {
        if (decoder != null) {
            decoder.setSongEndListener(listen);
        }
    }

    public void prepareForPlay() {
        // Prepares the speaker and decoder without starting them.
        speaker.prepare();
        decoder.prepare();
    }

    public void play(String path) {
        // Preview path: the speaker reads the decoder directly instead of mixer1, and status
        // Previewing makes flistener wait for two finishes.
        status = SongStudioStatus.Previewing;
        decoder.prepare();
        decoder.setDataSource(path, sd_24K);
        speaker.setOutputStreamFormat(sd_24K);
        speaker.setInputNode(0, decoder);
        speaker.prepare();
        decoder.startNode();
        speaker.startNode();
    }

    public void enableEffect(boolean enabled) {
        // Targets the mic, except in Previewing or Saving, where the stub gets the effect;
        // mic.enableEffect receives the flag in every status.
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

    @Override
    public void setVolume(int busNum, float volume) {
        switch (busNum) {
            case recordBus:
                if (status == SongStudioStatus.Recording && PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance(), "vivo_karaoke", false)) {
                    mixer.setInputVolume(busNum, 1.0f);
                    mixer1.setInputVolume(busNum, 1.0f);
                    mic.setInputVolume(busNum, volume);
                    break;
                }

            default:
                mixer.setInputVolume(busNum, volume);
                mixer1.setInputVolume(busNum, volume);
                mic.setInputVolume(busNum, volume);
        }
    }

    /**
     * Crops a YUV420 frame to nwidth by nheight, starting at a column offset of cut percent of
     * width. It copies nheight luma rows, then nheight/2 chroma rows of nwidth bytes from the area
     * after width*height, read at a stride of width. The result is then rotated for 90 or 270
     * degrees; 0 and 180 are left unrotated.
     */
    private byte[] cutYUV420(byte[] data, int width, int height, int nwidth, int nheight, int degrees, long cut) {
        // (width * height) * 3 / 2;
        int recordsize = width * height;
        int nrecordsize = nwidth * nheight;
        // Output holds a luma plane plus half as much chroma: 360x480 gives 259200 bytes.
        byte[] ndata = new byte[(int) (nrecordsize * 1.5)];

        // Rounded down to an even column to keep chroma pairs aligned; width 640 with cut 10 gives
        // 64.
        int adjcut = (int) (width * cut / 100) & ~1;
        if (degrees == 180 || degrees == 270) {
            // For 180 and 270 the offset is mirrored from the right edge: 640 - 360 - 64 = 216,
            // clamped at 0.
            adjcut = width - nwidth - adjcut;
            if (adjcut < 0) {
                adjcut = 0;
            }
            // 亮度
            for (int j = 0; j < nheight; j++) {
                System.arraycopy(data, j * width + adjcut, ndata, j * nwidth, nwidth);
            }
            // uv
            for (int j = 0; j < (nheight / 2); j++) {
                System.arraycopy(data, j * width + recordsize + adjcut, ndata,
                        j * nwidth + nrecordsize, nwidth);
            }
        } else {
            // 亮度
            for (int j = 0; j < nheight; j++) {
                System.arraycopy(data, j * width + adjcut, ndata, j * nwidth, nwidth);
            }
            // uv
            for (int j = 0; j < (nheight / 2); j++) {
                System.arraycopy(data, j * width + recordsize + adjcut, ndata,
                        j * nwidth + nrecordsize, nwidth);
            }
        }

        switch (degrees) {
            case 0:
                break;
            case 90:
                ndata = YUVUtils.yuv_rotate_90(ndata, nwidth, nheight);
                break;
            case 180:
                break;
            case 270:
                ndata = YUVUtils.yuv_rotate_270(ndata, nwidth, nheight);
                break;
        }

        return ndata;
    }

    private byte[] processVideoData(byte[] data, int width, int height, int degrees, long cut) {
        // Output is fixed at 360x480 before rotation.
        return cutYUV420(data, width, height, 360, 480, degrees, cut);
    }

    // 向sdk中推视频流
    public void pushVideoData(byte[] data, int size, int width, int height, int degrees, long cut, boolean shouldConvert) {
        // Acts only when video publishing is on and status is Recording. Unconverted frames are
        // cropped and rotated, and converted ones are copied as the first size bytes. A frame is
        // timestamped with the speaker's total playback time and pushed only if more than
        // MIN_DELAY_TIME has passed since the last pushed frame: with the last at 1000, a frame at
        // 1030 is dropped and one at 1050 is pushed.
        if (mPushVideo) {
            if (videoencoder != null && status == SongStudioStatus.Recording) {
                byte[] ndata = new byte[size];
                if (!shouldConvert) {
                    ndata = processVideoData(data, width, height, degrees, cut);
                } else {
                    System.arraycopy(data, 0, ndata, 0, size);
                }

                long playTime = getTotalPlaybackTime();
                long min = MIN_DELAY_TIME;
                long delaytime = playTime - lastPlayTime;
                if (delaytime > min) {

                    ULog.d(TAG, "push video: "+playTime);
                    videoencoder.pushVideo(ndata, playTime, shouldConvert);
                    lastPlayTime = playTime;
                } else {
                    ULog.d(TAG, "drop video: "+playTime);
                }

                // The preview is drawn for every frame, including ones dropped from the stream.
                if (mPlayView != null) {
                    mPlayView.drawFrame(480, 360, ndata);
                }
            }
        }
    }

    public long getSongRosLength() {
        return 0;
    }

    public long getSongRosPointer() {
        return 0;
    }

    public long getRecordRosLength() {
        return 0;
    }

    public long getRecordRosPointer() {
        return 0;
    }

    public long getMillsByByte(long bytenum) {
        // Converts a byte count to milliseconds in the 24 kHz format.
        return sd_24K.getMillsByByte(bytenum);
    }

    @Override
    public long getTotalPlaybackTime() {
        // Speaker time is also the clock for video timestamps in pushVideoData.
        return speaker.getTotalPlaybackTime();
    }

    @Override
    public long getCurrentPlaybackTime() {
        return speaker.getCurrentPlaybackTime();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public double getSavingProgress() {
        // Converts savedFrame to seconds in the 24 kHz format.
        return sd_24K.getMillsByFrame(savedFrame) / 1000.0;
    }

    @Override
    public void saveBuffer() {
    }

    public void seek(double seekValue) {
        // Moves only the decoder; frames already in the fifos are still delivered.
        decoder.seek(seekValue);
    }

    @Override
    public void setDelay(long seekDelayTime, boolean isInitRosPosition) {
    }

    @Override
    public boolean isSinging() {
        return false;
    }

    @Override
    public void setPitch(int pitch) {
        // Changes the song's pitch through the effect attached to the decoder in record().
        if (soundEffect != null) {
            soundEffect.setPitch(pitch);
        }
    }

    @Override
    public boolean isWritingByteBuffer() {
        return false;
    }

    /**
     * Frames arriving within this many milliseconds of the last pushed frame are dropped, which
     * caps the pushed rate at roughly 24 frames per second.
     */
    private static long MIN_DELAY_TIME = 42; // 一帧画面的耗时

}
