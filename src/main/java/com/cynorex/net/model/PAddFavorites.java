package com.cynorex.net.model;

/**
 * Request parameters for adding a favorites folder named name.
 */
public class PAddFavorites {
	private int execId;
	/**
	 * Stored as given; nothing here trims it or checks it for empty.
	 */
	private String name;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
