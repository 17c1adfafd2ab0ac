/*
 * Preset filter: it passes one raw resource to the base constructor, then a one-element lookup
 * array via setRawRes.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class WeiMeiFilter extends MultiImageResFilter {

	
	public WeiMeiFilter()
	{
		super(-1, R.raw.f10026_2filter);
		setRes();
	}
	
    public void setRes()
    {
	    int[] lookupFilePathId = new int[1];
		lookupFilePathId[0] = R.raw.f10026_2;
		setRawRes(lookupFilePathId);
    }
}
