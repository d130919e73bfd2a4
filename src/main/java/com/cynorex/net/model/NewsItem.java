/*
 * Plain mutable holder for one news entry: the ints default to 0, the strings to null, and no
 * setter validates.
 */
package com.cynorex.net.model;

/**
 * A news entry.
 */
public class NewsItem {
	private int id;
	/**
	 * fileUrl and url are stored separately, and neither is derived from the other.
	 */
	private String fileUrl;
	private String title;
	private int type;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
