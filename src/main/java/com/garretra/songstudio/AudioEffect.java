package com.garretra.songstudio;

/**
 * Handle to a native effect chain ("sox" reverb, "pitch" shift, "reverb"). AudioNode hands it to
 * the native render through attachOutbusEffect; the libraries are loaded by the studio classes.
 */
public class AudioEffect {

    public native void attachEffect(String name);

    public native void setEffectParam(int param);

    public native void setPitch(int pitch);

    public native void reset();
}
