/*
 * Holds one page of favorites folders beside its paging counters as plain fields, with no checks
 * or derived values; an unset int reads 0.
 */
package com.cynorex.net.model;

import java.util.List;

/**
 * One page of favorites folders; list is null until set.
 */
public class FavoritesList {
	private int totalPage;
	private int currentPage;
	private int totalRecord;
	private int execId;
	/**
	 * Stores and returns the caller's reference unchanged, so readers can tell an empty list apart
	 * from null.
	 */
	private List<FavoritesInfo> list;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public List<FavoritesInfo> getList() {
		return list;
	}

	public void setList(List<FavoritesInfo> list) {
		this.list = list;
	}
}
