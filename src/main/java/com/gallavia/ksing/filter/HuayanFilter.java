/*
 * Preset filter: fragment shader from raw f10016_4filter, onlytexture true, one image from raw
 * f10016_4.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class HuayanFilter extends MultiImageResFilter {

	public HuayanFilter() {
		super(R.raw.f10016_4filter, true);
		setRes();
	}
	
	public void setRes(){
		int[] res = new int[]{R.raw.f10016_4};
		setRawRes(res);
	}
}
