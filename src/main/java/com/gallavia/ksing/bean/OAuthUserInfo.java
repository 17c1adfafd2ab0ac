package com.gallavia.ksing.bean;

import java.io.Serializable;

/**
 * A third-party sign-in bound to the account: the platform's user id and token.
 */
public class OAuthUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String openid;
	public String accessToken;
	public long expiresIn;
	public String nickname;
}
