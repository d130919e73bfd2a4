/*
 * Carries one page of a favorites folder's songs with its paging counters and favoriteId. Every
 * int starts at 0, and none is computed from another, so totalPage, currentPage and totalRecord
 * agree only if the setter calls make them agree.
 */
package com.cynorex.net.model;

import java.util.List;

/**
 * One page of the songs of a favorites folder; list is null until set.
 */
public class FavoriteSongList {
	private int totalPage;
	private int currentPage;
	private int totalRecord;
	private int execId;
	private int favoriteId;
	/**
	 * getList returns this same reference, so changes made through it show up here; check for null
	 * before iterating.
	 */
	private List<FavoriteSong> list;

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

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}

	public List<FavoriteSong> getList() {
		return list;
	}

	public void setList(List<FavoriteSong> list) {
		this.list = list;
	}
}
