/*
 * Preset filter: fragment shader from raw f10015_4filter, onlytexture true, one image from raw
 * f10015_4.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class MikuanFilter extends MultiImageResFilter {

	public MikuanFilter() {
		super(R.raw.f10015_4filter, true);
		setRes();
	}
	
	public void setRes(){
		int[] res = new int[]{R.raw.f10015_4};
		setRawRes(res);
	}
}
