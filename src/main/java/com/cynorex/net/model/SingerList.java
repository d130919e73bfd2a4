/*
 * Keeps one page of singers beside the query values and paging totals as plain fields, with no
 * derived values or checks; ints read 0 and strings null until set.
 */
package com.cynorex.net.model;

import java.util.List;

/**
 * One page of singers with the query that produced it; singers is null until set.
 */
public class SingerList {
	private int execId;
	/**
	 * keyWord and singerZy share names and types with PGetSingers, while that class's firstWord
	 * and singerStroke have no field here.
	 */
	private String keyWord;
	private int pageCount;
	private int searchType;
	private int singerCLS;
	/**
	 * PGetSingers has singerStroke instead of this field, so copying a request into this list
	 * requires mapping this value by hand.
	 */
	private int singerBHNum;
	private String singerZy;
	private int totalPage;
	private int currentPage;
	private int totalRecord;
	/**
	 * getSingers returns this same reference as it was stored.
	 */
	private List<SingerInfo> singers;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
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

	public int getSingerBHNum() {
		return singerBHNum;
	}

	public void setSingerBHNum(int singerBHNum) {
		this.singerBHNum = singerBHNum;
	}

	public String getSingerZy() {
		return singerZy;
	}

	public void setSingerZy(String singerZy) {
		this.singerZy = singerZy;
	}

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

	public List<SingerInfo> getSingers() {
		return singers;
	}

	public void setSingers(List<SingerInfo> singers) {
		this.singers = singers;
	}
}
