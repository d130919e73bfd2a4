package com.cynorex.net.model;

/**
 * A sing history entry: a SongInfo plus the id of the history record.
 */
public class HistorySongInfo extends SongInfo {
	private int id;

	/**
	 * Named getID with capitals, so callers must use this exact name.
	 */
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}
}
