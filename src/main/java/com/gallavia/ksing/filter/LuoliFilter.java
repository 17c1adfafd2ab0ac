/*
 * Preset filter: default vertex shader, fragment shader from raw f10023_5filter, one image from
 * raw f10023_5.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class LuoliFilter extends MultiImageResFilter {

	public LuoliFilter() {
		super(-1, R.raw.f10023_5filter);
		setRes();
	}
	
	public void setRes(){
		int[] res = new int[]{R.raw.f10023_5};
		setRawRes(res);
	}
}
