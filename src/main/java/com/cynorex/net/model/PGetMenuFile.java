package com.cynorex.net.model;

/**
 * Request parameters of WebMenu.getMenuFile: menu type and the version held.
 */
public class PGetMenuFile {
	private int type;
	/**
	 * Version as text, null until set, so set it before the request.
	 */
	private String version;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
