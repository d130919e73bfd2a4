package com.cynorex.net.model;

import java.util.List;

/**
 * The news entries; null until set.
 */
public class NewsList {
	/**
	 * Null until setList, which differs from an empty list of news.
	 */
	private List<NewsItem> list;

	public List<NewsItem> getList() {
		return list;
	}

	public void setList(List<NewsItem> list) {
		this.list = list;
	}
}
