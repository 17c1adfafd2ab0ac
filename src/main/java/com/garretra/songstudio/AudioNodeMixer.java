/*
 * Sums up to two input buses into one output buffer through native mixing code. render counts the
 * buses that are enabled and have a source, then renders each bus that has a source into its own
 * scratch buffer and collects the matching volumes. It hands the buffers, bus count, frame total
 * and volumes to doMix, then passes the mixed buffer on through the base render. initMix builds
 * native state for the stream format, setOutputStreamFormat rebuilds it, and finalize frees it
 * with destroyMix.
 */
package com.garretra.songstudio;

public class AudioNodeMixer extends AudioNode
{
    private static final String TAG = "AudioNodeMixer";
    RenderCallback[] callbacks = new RenderCallback[2];
    AudioNode[] mInputNodes = new AudioNode[2];
    int buses = 2;
    float[]volumes = new float[]{1.0f,1.0f};
    /**
     * Each bus has a fixed 32768-byte scratch buffer, so the bytes for one call's frames must fit
     * in it.
     */
    byte[][] inputDatas = new byte[2][32768];
    boolean[] disabled = new boolean[]{false,false};
    public AudioNodeMixer() {

        setType(AudioNodeType.AudioNodeType_Mixer);

        initMix(m_streamDescription);

    }

    public AudioNodeMixer(StreamDescription sd) {

        setType(AudioNodeType.AudioNodeType_Mixer);
        setOutputStreamFormat(sd);

        initMix(sd);

    }

    private String name = "";
    public void setName(String n){
        name = n;
    }
    @Override
    public int render(byte[] outputData, int frames) {
        assert(buses > 0);
        int ret = frames;

        // Disabled buses, and buses with neither an input node nor a callback, are subtracted:
        // with two buses and bus 1 disabled, activeBuses ends at 1.
        int activeBuses = this.buses;

        for (int i = 0; i < this.buses; ++i) {
            if (disabled[i]) {
                activeBuses--;
                continue;
            }
            if (this.mInputNodes[i] == null && this.callbacks[i] == null) {
                activeBuses--;
            }
        }
        int n = 0;
        float[] busVolumes = new float[this.buses];
        // A disabled bus that has a source is still rendered, so its source keeps advancing. n is
        // not bumped for it, though, so the next bus renders over the same slot.
        for (int i = 0; i < this.buses; ++i) {
            if (this.mInputNodes[i] == null && this.callbacks[i] == null) {
                continue;
            }
            if (this.mInputNodes[i] != null) {

                ret = this.mInputNodes[i].render(inputDatas[n], frames);

            }
            if (this.callbacks[i] != null) {

                // The callback receives the frame count the input node returned, so it can work on
                // or replace that node's output.
                ret = this.callbacks[i].renderCallback(i, inputDatas[n], ret);

            }
            // A short render ends the loop. Its volume goes to slot n without bumping n, and doMix
            // then mixes only ret frames.
            if (ret < frames) {
                if (!disabled[i])
                    busVolumes[n] = this.volumes[i];
                break;
            }
            if (disabled[i])
                continue;
            busVolumes[n] = this.volumes[i];
            n++;

        }

        doMix(outputData,activeBuses,inputDatas,ret,m_streamDescription,busVolumes);

        return super.render(outputData, ret);
    }

    public void setInputBusNumber(int buses){
        assert(buses<=2);
        this.buses = buses;
    }
    public void disableBus(int busNum,boolean disable){
        assert(busNum<=this.buses-1);
        this.disabled[busNum] = disable;
    }
    public void setRenderCallback(int busNum, RenderCallback callback) {
        assert(busNum<=this.buses-1);
        this.callbacks[busNum] = callback;

    }

    public void setInputNode(int busNum, AudioNode iNode){
        assert(busNum<=this.buses-1);
        this.mInputNodes[busNum]=iNode;
    }

    public void setInputVolume(int busNum, float volume) {
        assert(busNum<=this.buses-1);
        this.volumes[busNum] = volume;
    }

    @Override
    public void setOutputStreamFormat(StreamDescription sd) {
        super.setOutputStreamFormat(sd);
        initMix(sd);
    }
    @Override
    protected void finalize() throws Throwable {
        destroyMix();
        super.finalize();
    }
    private native void destroyMix();
    private native void initMix(StreamDescription sd);
    private native void doMix(byte[] outputData,int buses,byte[][] inputData,int frames
            ,StreamDescription sd,float[]volumes);
}
