/*
 * Preset filter: it gives its base one raw shader resource, then a single lookup resource through
 * setRawRes.
 */
package com.gallavia.ksing.filter;

import com.gallavia.ksing.R;

public class TianMeiFilter extends MultiImageResFilter {

	
	public TianMeiFilter()
	{
		super(-1, R.raw.f10021_4filter);
		setRes();
	}
	
    public void setRes()
    {
	    int[] lookupFilePathId = new int[1];
		lookupFilePathId[0] = R.raw.f10021_4;
		setRawRes(lookupFilePathId);
    }
}
