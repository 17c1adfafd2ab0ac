package com.gallavia.ksing.changeface;

import com.gallavia.ksing.bean.ChangeFaceList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The change-face zips the user has picked before, cached with object streams and shown first in
 * the common tab.
 */
public class ChangeFaceCacheSelect implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ChangeFaceList.Content.Result.Face.Zip> mList_select_zips = new ArrayList<ChangeFaceList.Content.Result.Face.Zip>();
}
