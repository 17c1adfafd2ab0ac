/*
 * Preset filter: default vertex shader, fragment shader from raw f10014_3filter, one image from
 * raw f10014_3.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class MeihuoFilter extends MultiImageResFilter {

	public MeihuoFilter() {
		super(-1, R.raw.f10014_3filter);
		setRes();
	}
	
	public void setRes(){
		int[] res = new int[]{R.raw.f10014_3};
		setRawRes(res);
	}
}
