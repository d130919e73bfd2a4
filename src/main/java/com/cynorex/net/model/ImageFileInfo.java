package com.cynorex.net.model;

/**
 * A downloaded image: its url, its bytes and the caller's otherInfo passed back.
 */
public class ImageFileInfo {
	private String url;
	private byte[] fileBuffer;
	private String otherInfo;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getFileBuffer() {
		return fileBuffer;
	}

	/**
	 * Holds the array itself, not a copy, so later changes by the caller show through
	 * getFileBuffer.
	 */
	public void setFileBuffer(byte[] fileBuffer) {
		this.fileBuffer = fileBuffer;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
}
