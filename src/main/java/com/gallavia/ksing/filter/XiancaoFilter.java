/*
 * Preset filter built with the base's (resource, true) constructor, then given one lookup resource
 * through setRawRes.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class XiancaoFilter extends MultiImageResFilter {

	public XiancaoFilter()
	{
		super(R.raw.f10020_4filter, true);
		setRes();
	}
	
    public void setRes()
    {
	    int[] lookupFilePathId = new int[1];
		lookupFilePathId[0] = R.raw.f10020_4;
		setRawRes(lookupFilePathId);
    }
}
