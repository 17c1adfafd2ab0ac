package com.gallavia.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of users, such as the recent visitors of an account.
 */
public class UserList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<User> users = new ArrayList<User>();
}
