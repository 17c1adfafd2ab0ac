package com.garretra.songstudio;

/**
 * The reverb presets offered while recording and tuning. The id is the value handed to
 * setEffectByName, in the order SoundEffectUtil lists them.
 */
public enum EffectType {
    YuanChang("原声"),
    XiaoFangJian("小房间"),
    DaFangJian("大房间"),
    XiaoLiTang("小礼堂"),
    YinYueTing("音乐厅"),
    LuYinPeng("录音棚"),
    KTV("KTV"),
    MingLiang("明亮"),
    WenNuan("温暖"),
    QingCui("清脆"),
    KongLin("空灵"),
    HeSheng("和声"),
    LaoChangPian("老唱片"),
    DianYin("电音");

    private final String mName;

    EffectType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getId() {
        return ordinal();
    }
}
