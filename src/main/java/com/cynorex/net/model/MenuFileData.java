package com.cynorex.net.model;

/**
 * A downloaded (unzipped) menu file and its menu type.
 */
public class MenuFileData {
	private byte[] fileBuff;
	/**
	 * Menu type, an int like PGetMenuFile.type, 0 until set.
	 */
	private int type;

	public byte[] getFileBuff() {
		return fileBuff;
	}

	public void setFileBuff(byte[] fileBuff) {
		this.fileBuff = fileBuff;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
