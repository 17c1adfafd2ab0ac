package com.gallavia.ksing.bean;

import java.io.Serializable;

/**
 * One picture of a user's album.
 */
public class UserAlbum implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pid;
	public String image;
}
