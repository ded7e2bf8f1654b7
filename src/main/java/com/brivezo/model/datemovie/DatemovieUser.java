/*
 * Links a user id to its User object. The two are set separately, and nothing checks that they
 * match.
 */
package com.brivezo.model.datemovie;

import com.brivezo.model.user.User;

public class DatemovieUser {

	private String userId;
	private User user;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
