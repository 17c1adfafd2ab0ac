/*
 * Multi-image filter fed from app resources. Raw image bytes go through ACkey.decodebyte and
 * shader bytes through ACkey.urldecode, and each decoded shader is logged with ULog.d. Subclasses
 * choose shader ids in the constructor, then call setRes or setRawRes to build a bitmap array for
 * the inherited setBitmap.
 */
package com.gallavia.ksing.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.utils.ULog;

import project.android.imageprocessing.filter.MultiImageFilter;

public class MultiImageResFilter2 extends MultiImageFilter {

    /**
     * Raw resource ids; values of zero or below fall back to the inherited shaders.
     */
    protected int mVerTexShader = -1;
    protected int mFragmentShader = -1;

    /**
     * Passes false to the base constructor.
     */
    public MultiImageResFilter2(int fvertexId, int fragmentId) {
        super(false);
        mVerTexShader = fvertexId;
        mFragmentShader = fragmentId;
    }

    /**
     * mVerTexShader stays -1, so only the fragment shader can come from a resource.
     */
    public MultiImageResFilter2(int fragmentId, boolean onlytexture) {
        super(onlytexture);
        mFragmentShader = fragmentId;
    }

    /**
     * Decodes drawable resources with inScaled false, so bitmaps keep their stored pixel size;
     * null or empty input skips setBitmap.
     */
    public void setRes(int res[]) {
        if (res == null || res.length == 0)
            return;
        Bitmap images[] = new Bitmap[res.length];
        BitmapFactory.Options options = new BitmapFactory.Options();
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
        // An image whose decode returns null leaves a null slot at the same index as its id.
        for (int i = 0; i < res.length; i++) {
            byte[] imgedata = RawResourceReader.readFileFromRawResource(res[i]);
            byte[] imgddata = ACkey.decodebyte(imgedata);
            if(imgddata != null){
                images[i] = BitmapFactory.decodeByteArray(imgddata, 0, imgddata.length, options);
			}
        }
        setBitmap(images);
    }

    /**
     * Every shader load writes its full decoded source to the debug log.
     */
    private String getRawShader(int res) {
        byte[] shaderbyte = RawResourceReader.readFileFromRawResource(res);
        String shader =  ACkey.urldecode(shaderbyte);
        ULog.d("chenyudecode", "shader: " + shader);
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
