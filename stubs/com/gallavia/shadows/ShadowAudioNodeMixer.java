/*
 * Stand-in for the native mixer of com.garretra.songstudio.AudioNodeMixer under Robolectric:
 * adds the 16-bit samples of the active buses, each at its volume, clipped.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.AudioNodeMixer;
import com.garretra.songstudio.StreamDescription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioNodeMixer.class)
public class ShadowAudioNodeMixer extends ShadowAudioNode {

    @Implementation
    protected void doMix(byte[] outputData, int buses, byte[][] inputData, int frames,
                         StreamDescription sd, float[] volumes) {
        int bytes = Math.min(frames * sd.getSampleSize(), outputData.length) & ~1;
        for (int i = 0; i + 1 < bytes; i += 2) {
            float sum = 0;
            for (int b = 0; b < buses && b < inputData.length; b++) {
                short s = (short) ((inputData[b][i] & 0xff) | (inputData[b][i + 1] << 8));
                sum += s * (b < volumes.length ? volumes[b] : 1f);
            }
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sum)));
            outputData[i] = (byte) v;
            outputData[i + 1] = (byte) (v >> 8);
        }
    }
}
