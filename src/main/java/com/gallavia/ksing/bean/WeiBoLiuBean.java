package com.gallavia.ksing.bean;

import java.io.Serializable;

/**
 * Common base of the items of a feed (works and rooms), so one list can hold both.
 */
public class WeiBoLiuBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
