/*
 * Pairs a name with a 106-point index, both set by the constructor.
 */
package com.gallavia.ksing.imageprocessing.acface;

public class FaceTraceNameIndex {

    String mName;
    int mP106idx;


    public FaceTraceNameIndex(String name,int p106idx){
        this.mName = name;
        this.mP106idx = p106idx;
    }
}
