/*
 * Data holder linking a 106-point index and a name to a point type, a P95Idx layout and a float
 * ratio.
 */
package com.gallavia.ksing.imageprocessing.acface;

public class FaceTraceItem {

    /**
     * 算法给出的点索引类型
     */
    enum FaceTraceType{
        ACFaceTrackPoint95,
        ACFaceTrackPoint106
    }
    int mP106idx;
    String mName;
    FaceTraceType mPType;
    P95Idx mP95idx;
    float ratio;

    public FaceTraceItem(int p106idx,String name,FaceTraceType ptype,P95Idx p95idx,float ratio){
        this.mP106idx = p106idx;
        this.mName = name;
        this.mPType = ptype;
        this.mP95idx = p95idx;
        this.ratio = ratio;
    }

}
