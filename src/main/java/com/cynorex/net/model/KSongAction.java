package com.cynorex.net.model;

/**
 * A k-song action relayed over the long connection; actionType is 0 for 3530, 1 for 3531.
 */
public class KSongAction {
	/**
	 * Holds 0 or 1. An unset field also reads 0, the same as 3530.
	 */
	private int actionType;
	private String songId;
	private String songName;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}
}
