/*
 * Multi-image filter whose shaders and extra images come from app resources. Shader sources and
 * raw images pass through ACkey.decodebyte2 before use, while drawable images are decoded
 * directly. Subclasses pick shader ids in the constructor and then call setRes or setRawRes, which
 * hand the decoded bitmaps to the inherited setBitmap.
 */
package com.gallavia.ksing.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.KShareApplication;

import project.android.imageprocessing.filter.MultiImageFilter;

public class MultiImageResFilter extends MultiImageFilter {

    /**
     * Raw resource ids; only values above zero are read, otherwise the inherited shader source is
     * returned.
     */
    protected int mVerTexShader = -1;
    protected int mFragmentShader = -1;

    public MultiImageResFilter(int fvertexId, int fragmentId) {
        super(false);
        mVerTexShader = fvertexId;
        mFragmentShader = fragmentId;
    }

    /**
     * Leaves mVerTexShader at -1, so the inherited vertex shader is used.
     */
    public MultiImageResFilter(int fragmentId, boolean onlytexture) {
        super(onlytexture);
        mFragmentShader = fragmentId;
    }

    public void setRes(int res[]) {
        // Null or empty input returns without calling setBitmap.
        if (res == null || res.length == 0)
            return;
        Bitmap images[] = new Bitmap[res.length];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the stored pixel size instead of scaling by screen density.
        options.inScaled = false;
        for (int i = 0; i < res.length; i++) {
            images[i] = BitmapFactory.decodeResource(KShareApplication.getInstance().getResources(), res[i], options);
        }
        setBitmap(images);
    }

    public void setRawRes(int res[]) {
        if (res == null || res.length == 0)
            return;
        Bitmap images[] = new Bitmap[res.length];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // A failed read or decode leaves a null at that index. The array keeps res.length slots,
        // so index i still matches res[i].
        for (int i = 0; i < res.length; i++) {
            byte[] imgedata = RawResourceReader.readFileFromRawResource(res[i]);
            if(imgedata != null){
                byte[] imgddata = ACkey.decodebyte2(imgedata, imgedata.length);
                if(imgddata != null){
                    images[i] = BitmapFactory.decodeByteArray(imgddata, 0, imgddata.length, options);
                }
            }
        }
        setBitmap(images);
    }

    /**
     * Returns null when the raw resource cannot be read.
     */
    private String getRawShader(int res) {
        byte[] shaderbyte = RawResourceReader.readFileFromRawResource(res);
        String shader = null;
        if(shaderbyte != null){
            byte[] shaderdbyte = ACkey.decodebyte2(shaderbyte, shaderbyte.length);
            shader = new String(shaderdbyte);
        }
        return shader;
    }

    @Override
    protected String getVertexShader() {
        return mVerTexShader > 0 ? getRawShader(mVerTexShader) : super.getVertexShader();
    }

    @Override
    protected String getFragmentShader() {
        return mFragmentShader > 0 ? getRawShader(mFragmentShader) : super.getFragmentShader();
    }
}
