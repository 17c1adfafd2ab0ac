/*
 * Stand-in for the native effect step of com.garretra.songstudio.AudioNode under Robolectric:
 * the data passes through unchanged.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.AudioNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioNode.class)
public class ShadowAudioNode {

    @Implementation
    protected int doEffect(byte[] data, int size) {
        return size;
    }
}
