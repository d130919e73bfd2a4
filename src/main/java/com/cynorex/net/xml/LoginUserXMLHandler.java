package com.cynorex.net.xml;

import com.cynorex.net.model.LoginUserInfo;

/**
 * Reads the login answer: the USERID and SESSION that LoginUserInfoXMLHandler collects.
 */
public class LoginUserXMLHandler extends LoginUserInfoXMLHandler {

	public LoginUserInfo getUserInfo() {
		// Built anew on each call from the parent's getUserId and getSession.
		LoginUserInfo info = new LoginUserInfo();
		info.setUserId(getUserId());
		info.setSession(getSession());
		return info;
	}
}
