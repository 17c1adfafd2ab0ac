/*
 * Preset filter: fragment shader from raw f10022_2filter, onlytexture true, one image from raw
 * f10022_2.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class DianyanFilter extends MultiImageResFilter {

	public DianyanFilter() {
		super(R.raw.f10022_2filter, true);
		setRes();
	}
	
	public void setRes(){
		int[] res = new int[]{R.raw.f10022_2};
		setRawRes(res);
	}
}
