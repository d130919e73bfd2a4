/*
 * Holds the outcome of an activated-user lookup: a status taken from the nested result enum and
 * the list of user records. Both stay null until their setters run.
 */
package com.cynorex.net.model;

import java.util.List;

public class ActivatedUserList {

	public enum ActivatedUserListResult {
		DevTypeError, ReadXmlFileError, OK, NetError, NetTimeOutError, ConfigInfoIsWrong, NoUserRecord, ServerError, BuildCommandError, ActivationFails
	}

	private ActivatedUserListResult result;
	private List<ActivatedUserInfo> users;

	public ActivatedUserListResult getResult() {
		return result;
	}

	public void setResult(ActivatedUserListResult result) {
		this.result = result;
	}

	public List<ActivatedUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<ActivatedUserInfo> users) {
		this.users = users;
	}

}
