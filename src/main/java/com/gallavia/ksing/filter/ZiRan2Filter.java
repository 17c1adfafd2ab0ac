/*
 * Preset filter on the MultiImageResFilter2 base: one raw resource goes to the constructor, and
 * one lookup resource goes through setRawRes.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class ZiRan2Filter extends MultiImageResFilter2 {
    public ZiRan2Filter() {
        super(-1, R.raw.ac_ziran_filter);
        setRes();
    }

    public void setRes() {
        int[] lookupFilePathId = new int[1];
        lookupFilePathId[0] = R.raw.filter34;
        setRawRes(lookupFilePathId);
    }
}
