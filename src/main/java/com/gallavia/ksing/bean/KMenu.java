package com.gallavia.ksing.bean;

import java.util.List;

/**
 * One row of a bottom menu: its view id, its title and, optionally, the rows shown when it is
 * picked.
 */
public class KMenu {
	private int id;
	private String title;
	private List<KMenu> subMenu;

	public KMenu(int id, String title, List<KMenu> subMenu) {
		this.id = id;
		this.title = title;
		this.subMenu = subMenu;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<KMenu> getSubMenu() {
		return subMenu;
	}
}
