/*
 * Plain holder for one personal-center menu entry: a group id, a type, a name, an icon, an Android
 * target URL, a count and a last flag. There is no logic, and the ints default to 0 when unset.
 */
package com.brivezo.model.app;

/**
 * 个人中心菜单
 */
public class Menu {

	private int groupId;
	private int type;
	private String name;
	private String icon;
	private String androidUrl;
	private int count;
	/**
	 * Defaults to false and changes only through setIsLast.
	 */
	private boolean last;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isLast() {
		return last;
	}

	public void setIsLast(boolean last) {
		this.last = last;
	}
}
