/*
 * Preset filter: default vertex shader, fragment shader from raw f10002_4filter, one image from
 * raw f10002_4.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class RImuFilter extends MultiImageResFilter {

	public RImuFilter() {
		super(-1, R.raw.f10002_4filter);
		setRes();
	}
	
	public void setRes(){
		int[] res = new int[]{R.raw.f10002_4};
		setRawRes(res);
	}
}
