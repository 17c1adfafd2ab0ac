/*
 * One named shader uniform: its value in x, plus y for points, its type and its GL location, which
 * is -1 until looked up.
 */
package com.gallavia.ksing.imageprocessing.acface;

public class ShapeUniformObject {

    public enum UniformObjType {
        POINT,
        FLOAT,
        NO_TYPE
    }

    float x;
    float y;
    String mName = null;
    UniformObjType mType = UniformObjType.NO_TYPE;
    int mHandler = -1;

    public ShapeUniformObject(UniformObjType type, String name) {
        mType = type;
        mName = name;
    }

    public ShapeUniformObject(String name) {
        mName = name;
        mType = UniformObjType.NO_TYPE;
    }

    @Override
    public String toString() {
        return String.format("name: %s; %fx%f", mName, x, y);
    }
}
