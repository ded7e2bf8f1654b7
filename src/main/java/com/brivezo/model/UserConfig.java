/*
 * Holds one user setting, the alipass flag, which is false until set.
 */
package com.brivezo.model;

public class UserConfig {
	private boolean alipass;

	public boolean isAlipass() {
		return alipass;
	}

	public void setAlipass(boolean alipass) {
		this.alipass = alipass;
	}

	@Override
	public String toString() {
		return "Config [alipass=" + alipass + "]";
	}

}
