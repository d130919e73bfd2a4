/*
 * Collects the six ints and three strings of a singer query as plain mutable fields. Nothing
 * checks ranges or combinations, so each value reaches whatever reads the getters exactly as it
 * was set; untouched ints read 0.
 */
package com.cynorex.net.model;

/**
 * Request parameters of Song.getSingers; IsNetWork turns null strings into "".
 */
public class PGetSingers {
	private int execId;
	private int currentPage;
	private int pageCount;
	/**
	 * searchType is stored as a bare int, and the class defines no set of allowed values for it.
	 */
	private int searchType;
	private int singerCLS;
	private int singerStroke;
	/**
	 * keyWord, singerZy and firstWord start as null. SingerList has keyWord and singerZy under the
	 * same names but has no firstWord field.
	 */
	private String keyWord;
	private String singerZy;
	private String firstWord;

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

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSingerCLS() {
		return singerCLS;
	}

	public void setSingerCLS(int singerCLS) {
		this.singerCLS = singerCLS;
	}

	public int getSingerStroke() {
		return singerStroke;
	}

	public void setSingerStroke(int singerStroke) {
		this.singerStroke = singerStroke;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getSingerZy() {
		return singerZy;
	}

	public void setSingerZy(String singerZy) {
		this.singerZy = singerZy;
	}

	public String getFirstWord() {
		return firstWord;
	}

	public void setFirstWord(String firstWord) {
		this.firstWord = firstWord;
	}
}
