/*
 * Builds a GPU filter whose fragment shader comes from an encoded raw resource picked by level,
 * and falls back to the base filter's shader when no resource is given. The resource id passed to
 * the constructor decides which shader is used. Shader handles, uniform values, texture arrival
 * and teardown are all handed on to BasicFilter.
 */
package com.gallavia.ksing.imageprocessing.filter;

import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.R;
import com.gallavia.ksing.filter.RawResourceReader;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class BeautifulFilter extends BasicFilter {
	private static final String TAG = "BeautifulFilter";
	private static final String UNIFORM_FACTOR = "u_factor";
	/**
	 * Slot 0 holds -1, so level 0 gives no resource and the filter keeps the base shader.
	 */
	private static final int[] mLevel = new int[] {
		-1,				
		R.raw.beautiful_filter1,
		R.raw.beautiful_filter2,
		R.raw.beautiful_filter3,
		R.raw.beautiful_filter4,
		R.raw.beautiful_filter5
	};
	
	float mFactor = 0.13f;
    private int mFactorHandle = -1;
    private int mRes = -1;

    /**
     * Levels outside 0 to 5 also give -1; for example, getBeautiful(6) returns -1.
     */
    public static int getBeautiful(int level) {
    	return level >= 0 && level < mLevel.length ? mLevel[level] : -1;
    }
    
    public BeautifulFilter(int res) {
    	mRes = res;
    }
    
    @Override
    public void destroy() {
        super.destroy();
    }

    @SuppressWarnings("unused")
	private void setFactor(float f) {
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
    }
    

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
    }
    
    @Override
    protected String getFragmentShader() {
    	// Only ids above 0 load a resource. If reading that resource returns null, this returns
    	// null rather than the base shader.
    	return mRes > 0 ? getRawShader(mRes) : super.getFragmentShader();
    }
    
    // 读取并解码加密的着色器资源
    private String getRawShader(int res) {
    	String frag = null;
    	byte[] shaderbyte = RawResourceReader.readFileFromRawResource(res);
		if (shaderbyte != null) {
			byte[] shaderdbyte = ACkey.decodebyte2(shaderbyte, shaderbyte.length);
			// The decoded bytes become text in the platform's default charset.
			frag = new String(shaderdbyte);
		}
	    return frag;
	}
    
    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
    	long tm = System.currentTimeMillis();
	    super.newTextureReady(texture, source, newData);
	    tm = System.currentTimeMillis();
    }
}
