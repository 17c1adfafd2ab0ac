/*
 * Pass-through node. render asks the optional callback for audio, registering it for bus 0
 * whatever bus number was given, falls back to the full frame count, and then hands off to the
 * base render. clean empties a 102400-byte wrap buffer.
 */
package com.garretra.songstudio;

public class AudioNodeStub extends AudioNode
{

    RenderCallback callback;
    public AudioNodeStub()
    {

        this.setType(AudioNodeType.AudioNodeType_Stub);
        this.defaultInit();

    }

    private AudioWrapBuffer mStubFifo = new AudioWrapBuffer(1024 * 100);

    @Override
    public void setRenderCallback(int busNum, RenderCallback callback)
    {
        this.callback = callback;

    }

    @Override
    public int render(byte[] outputData, int frames)
    {
        int ret = frames;

        if (callback != null)
        {
            ret = callback.renderCallback(0, outputData, frames);
        }

        return super.render(outputData, ret);
    }

    public void clean()
    {
        this.mStubFifo.clear();
    }

}
