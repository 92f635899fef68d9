/*
 * Describes one menu entry as a title, an optional icon resource id, a click listener and a
 * settable unread count. Instances only hold these values and have no behavior of their own.
 */
package com.brabetec.scrm.model;

import android.view.View;

public class MenuItem {

	private String title;
	private int iconRes;
	private View.OnClickListener clickListener;
	/**
	 * unreadCount is 0 until setUnreadCount is called.
	 */
	private int unreadCount;

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public MenuItem(String title, int iconRes, View.OnClickListener clickListener) {
		this.title = title;
		this.iconRes = iconRes;
		this.clickListener = clickListener;
	}

	/**
	 * Without an icon argument iconRes keeps its default 0, so getIconRes returns 0 for items
	 * built this way.
	 */
	public MenuItem(String title, View.OnClickListener clickListener) {
		this.title = title;
		this.clickListener = clickListener;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}
}
