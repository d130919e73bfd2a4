package com.cynorex.net.model;

/**
 * Request parameters of UserAction.kSong; action type 0 or 1 selects the inner CMD1.
 */
public class PKSong {
	/**
	 * An unset field reads 0, so it selects the same CMD1 as an explicit 0.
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
