/*
 * Plain holder of one theme: id reads 0, and the title and both image strings read null until set.
 * bigImage and smallImage are stored independently of each other.
 */
package com.cynorex.net.model;

/**
 * A theme: id, title and its big and small image.
 */
public class ThemeInfo {
	private int id;
	private String title;
	private String bigImage;
	private String smallImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
}
