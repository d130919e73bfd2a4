package com.cynorex.net.model;

import java.util.List;

/**
 * The image urls of a radio menu; null until set.
 */
public class RadioImageList {
	/**
	 * The list itself is kept, not a copy, so changes by its owner show through.
	 */
	private List<String> urlList;

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}
}
