package com.cynorex.net.model;

/**
 * An activated user: the id and password to log in with.
 */
public class ActivatedUserInfo {
	/**
	 * Both fields stay null until set, since no constructor fills them.
	 */
	private String userId;
	private String passWord;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
