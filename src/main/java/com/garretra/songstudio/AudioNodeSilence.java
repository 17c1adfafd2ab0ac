/*
 * Pulls audio from its input node and/or render callback on a thread of its own, so the upstream
 * graph keeps running. Each filled buffer is dropped in run. startNode spawns the thread, and run
 * renders 512-frame blocks until stopNode sets shouldStop or a render returns fewer frames.
 * stopNode joins the thread before clearing the flags.
 */
package com.garretra.songstudio;

import com.gallavia.ksing.utils.ULog;

/*
    Silence AudioNode,用这个替换掉mic的放音功能；这有可能对某些机型有用
 */
public class AudioNodeSilence extends AudioNode implements Runnable
{

    public AudioNodeSilence() {
        setType(AudioNode.AudioNodeType.AudioNodeType_Silence);
    }

    @Override
    public int render(byte[] outputData, int frames) {
        int ret = 0;

        if(mInputNode!=null)
            ret = mInputNode.render(outputData,frames);

        // When both sources are set, the callback is asked for the full frame count, and its
        // result replaces the input node's.
        if(callback!=null)
            ret = callback.renderCallback(0,outputData,frames);

        return super.render(outputData, ret);
    }
    @Override
    public void startNode() {
        if(isRunning==false){
            shouldStop = false;
            mThread = new Thread(this);
            mThread.start();
            isRunning = true;
        }
    }
    @Override
    public void stopNode() {
        if(isRunning){

            shouldStop = true;
            try
            {
                mThread.join();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            shouldStop = false;
            isRunning = false;

        }
    }

    @Override
    public void setRenderCallback(int busNum, RenderCallback callback) {
        assert(busNum==0);
        this.callback = callback;
    }

    @Override
    public void setInputNode(int busNum, AudioNode iNode) {
        assert(busNum==0);
        this.mInputNode = iNode;
    }

    AudioNode.RenderCallback callback;
    AudioNode mInputNode;
    Thread mThread;
    boolean isRunning = false;
    /**
     * volatile so the render thread sees the stop request that stopNode sets on another thread.
     */
    volatile boolean shouldStop;

    @Override
    public void run()
    {
        ULog.d("AudioNodeSilence","Thread running");

        while(shouldStop==false){

            int size = 512;
            byte[] audioData = new byte[size*sampleSize];
            int ret = this.render(audioData, size);
            if(ret<size)
                break;
        }

        ULog.d("AudioNodeSilence","Thread exit");
    }
}
