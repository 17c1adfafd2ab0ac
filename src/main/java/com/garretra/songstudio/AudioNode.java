/*
 * Base node of an audio processing graph. It holds the output stream format with a cached sample
 * size, a mode, optional finish and interrupt listeners, and an optional effect. render passes
 * data through the native effect when one is attached and otherwise returns the size unchanged.
 * The input wiring, volume, callback and start/stop methods do nothing here and are hooks for
 * subclasses to override. Finalization frees the native resampler state.
 */
package com.garretra.songstudio;

import com.gallavia.ksing.utils.ULog;

public class AudioNode {

    public static final int Quality_Default = 0;
    public static final int Quality_Low = 1;
    public static final int Quality_Medium = 2;
    public static final int Quality_High = 3;

    protected LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;

    protected InterruptListener mInterruptListener = null;
    protected FinishListener mFinishListener = null;

    private AudioNodeType mType = AudioNodeType.AudioNodeType_Unknown;

    protected StreamDescription m_streamDescription = new StreamDescription();

    /**
     * Cached from the initial format. It stays correct only while the format is changed through
     * setOutputStreamFormat; assigning m_streamDescription directly would leave this value stale.
     */
    protected int sampleSize = m_streamDescription.getSampleSize();

    private AudioEffect mEffect;

    public void setType(AudioNodeType type) {
        mType = type;
    }

    public AudioNodeType getType() {
        return mType;
    }

    public void setFinishListener(FinishListener listener) {
        mFinishListener = listener;
    }

    public void setInterruptListener(InterruptListener listener) {
        mInterruptListener = listener;
    }

    /**
     * Listeners are optional; with none set, the notification is dropped.
     */
    protected void onFinished() {
        if (mFinishListener != null) {
            mFinishListener.onFinished(this);
        }
    }

    protected void onInterrupted(InterruptAction action) {
        if (mInterruptListener != null) {
            mInterruptListener.onInterrupted(this, action);
        }
    }

    protected void setMod(LiveSongStudio.SongStudioMod mod) {
        mMod = mod;
    }

    public void setInputBusNumber(int number) {

    }

    /**
     * Stores the caller's object itself, so later edits to that object show through
     * getOutputStreamFormat, but sampleSize is not recomputed for them.
     */
    public void setOutputStreamFormat(StreamDescription format) {
        m_streamDescription = format;
        sampleSize = m_streamDescription.getSampleSize();
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public StreamDescription getOutputStreamFormat() {
        return m_streamDescription;
    }

    public void setInputStreamFormat(int inputBus, StreamDescription format) {

    }

    /**
     * Returns the number of valid bytes in data: the native effect's result when an effect is
     * attached, otherwise size untouched.
     */
    public int render(byte[] data, int size) {
        if (mEffect != null) {
            return doEffect(data, size);
        }
        return size;
    }

    public void startNode() {

    }

    public void stopNode() {

    }

    public void setRenderCallback(int inputBus, RenderCallback callback) {

    }

    public void setInputNode(int inputBus, AudioNode node) {

    }

    public void setInputVolume(int inputBus, float volume) {

    }

    /**
     * The Java field decides whether render calls doEffect, while the native side receives its own
     * reference. Passing null therefore stops render from applying any effect.
     */
    public void attachEffect(AudioEffect effect) {
        mEffect = effect;
        attachOutbusEffect(effect);
    }

    public interface RenderCallback {
        int renderCallback(int inputBus, byte[] data, int size);
    }

    public interface InterruptListener {
        void onInterrupted(AudioNode node, InterruptAction action);
    }

    public interface FinishListener {
        void onFinished(AudioNode node);
    }

    public enum InterruptAction {
        NET_Error, Error, No
    }

    enum AudioNodeType {
        AudioNodeType_Unknown, AudioNodeType_Speaker, AudioNodeType_Mic, AudioNodeType_Silence, AudioNodeType_Mixer, AudioNodeType_Decoder, AudioNodeType_Encoder, AudioNodeType_Stub,
        VideoNodeType_Encoder
    }

    private native void attachOutbusEffect(AudioEffect effect);

    private native int doEffect(byte[] data, int size);

    protected static native void filter(byte[] b, int l, float v);

    protected native void initResample(int inputChannels, int inputBitDepth, int outputChannels, int inputSampleRate, int outputSampleRate);

    protected native void defaultInit();

    protected native void deallocResample();

    protected native void resetResample();

    /**
     * Runs on the finalizer thread at a time chosen by the garbage collector. It clears the finish
     * listener and frees the native resampler before chaining to Object.finalize.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        ULog.d("AudioNode", "finalize");
        mFinishListener = null;
        deallocResample();
        super.finalize();
    }

}
