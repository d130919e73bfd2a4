/*
 * Holds the three ints of a favorites-folder page request with no checks. Unset values stay 0, so
 * currentPage and pageCount must be set explicitly to request anything other than zero.
 */
package com.cynorex.net.model;

/**
 * Request parameters for paging the favorites folders.
 */
public class PGetFavoritesList {
	private int currentPage;
	private int pageCount;
	private int execId;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}
}
