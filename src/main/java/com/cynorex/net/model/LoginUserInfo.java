package com.cynorex.net.model;

/**
 * The user id and session a login answers.
 */
public class LoginUserInfo {
	private String userId;
	/**
	 * Null until set, so check it before using the session.
	 */
	private String session;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
