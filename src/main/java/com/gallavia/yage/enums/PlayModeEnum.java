/*
 * Lists the three playback modes with the int codes used to store them. It maps a code back to a
 * mode, and a mode to the string resource for its name.
 */
package com.gallavia.yage.enums;

import com.gallavia.yage.R;

public enum PlayModeEnum {
    LOOP(0), SHUFFLE(1), SINGLE(2);

    private int value;

    private PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * Any code outside 0 to 2 falls back to LOOP; for example, valueOf(5) returns LOOP.
     */
    public static PlayModeEnum valueOf(int value) {
        switch (value) {
            case 0:
                return LOOP;
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
            default:
                return LOOP;
        }
    }

    /**
     * 播放模式对应的名字
     */
    public int nameResource() {
        switch (value) {
            case 0:
                return R.string.play_mode_loop;
            case 1:
                return R.string.play_mode_shuffle;
            case 2:
                return R.string.play_mode_single;
            default:
                return R.string.play_mode_loop;
        }
    }

    /**
     * 循环方式
     */
    public int value() {
        return value;
    }
}
