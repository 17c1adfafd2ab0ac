/*
 * Preset filter: it passes one raw resource to its base, then decodes five raw images into bitmaps
 * and hands them over with setBitmap.
 */
package com.gallavia.ksing.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallavia.ksing.R;
import com.gallavia.ksing.utils.ImageUtil;

public class YueGuangFilter extends FACMultiImageFilter {

	public YueGuangFilter() {
		super( R.raw.f10004_4filter);
		setRes();
	}

	private void setRes()
	{
		Bitmap[] lookupFilePathId = new Bitmap[5];
		 // inScaled false keeps each bitmap at its stored pixel size instead of scaling it to
		 // screen density. The five decodes all run inside the constructor.
		 BitmapFactory.Options opts = new BitmapFactory.Options();
         opts.inScaled = false;
		lookupFilePathId[0] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_1,opts);
		lookupFilePathId[1] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_2,opts);
		lookupFilePathId[2] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_3,opts);
		lookupFilePathId[3] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_4,opts);
		lookupFilePathId[4] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_5,opts);
		setBitmap(lookupFilePathId);
	}
}
