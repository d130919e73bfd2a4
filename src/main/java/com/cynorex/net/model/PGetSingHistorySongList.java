/*
 * Holds the paging ints and a spell filter for a sing history request; the ints start at 0 and
 * spell at null.
 */
package com.cynorex.net.model;

/**
 * Request parameters for paging the sing history.
 */
public class PGetSingHistorySongList {
	private int execId;
	private int currentPage;
	private int pageCount;
	/**
	 * spell is the only String here and is stored as given, null included.
	 */
	private String spell;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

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

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}
}
