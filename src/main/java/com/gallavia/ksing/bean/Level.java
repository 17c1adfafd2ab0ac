/*
 * Holds a numeric level id together with an image type and size, which default to Level and SIM.
 */
package com.gallavia.ksing.bean;

public class Level{

    public enum ImageType { Level, Group }
    public enum ImageSize { BIG, MID, SIM }

    public ImageSize mSize = ImageSize.SIM;
    public ImageType mType = ImageType.Level;
    public int mId = 0;

    public Level(int id) {
        mId = id;
    }

}
