/*
 * Holds one page of songs together with every query value and the paging totals, all as
 * independent mutable fields. On top of the fifteen fields it shares by name and type with
 * PGetSong, it adds totalPage, totalRecord and the songs list. None of these is computed here, so
 * the totals, the page number and the list size agree only if the code that fills them makes them
 * agree. Unset ints read 0 and unset strings null.
 */
package com.cynorex.net.model;

import java.util.List;

/**
 * One page of songs with the query that produced it; songs is null until set.
 */
public class SongList {
	private int address;
	private int currentPage;
	private int execId;
	private int language;
	private int order;
	private int pageCount;
	private String singerId;
	private int songCLS;
	private String songSpell;
	private int songStroke;
	private int words;
	/**
	 * totalPage and totalRecord are the only counts with no counterpart in PGetSong; both stay 0
	 * until set.
	 */
	private int totalPage;
	private int totalRecord;
	private String songId;
	/**
	 * An int, as in PGetSong, so it can be copied across with no conversion.
	 */
	private int isIs9;
	private String firstWord;
	private String songName;
	/**
	 * getSongs returns this same reference, so code that changes the returned list changes this
	 * page's contents.
	 */
	private List<SongInfo> songs;

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public int getSongCLS() {
		return songCLS;
	}

	public void setSongCLS(int songCLS) {
		this.songCLS = songCLS;
	}

	public String getSongSpell() {
		return songSpell;
	}

	public void setSongSpell(String songSpell) {
		this.songSpell = songSpell;
	}

	public int getSongStroke() {
		return songStroke;
	}

	public void setSongStroke(int songStroke) {
		this.songStroke = songStroke;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public int getIsIs9() {
		return isIs9;
	}

	public void setIsIs9(int isIs9) {
		this.isIs9 = isIs9;
	}

	public String getFirstWord() {
		return firstWord;
	}

	public void setFirstWord(String firstWord) {
		this.firstWord = firstWord;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public List<SongInfo> getSongs() {
		return songs;
	}

	public void setSongs(List<SongInfo> songs) {
		this.songs = songs;
	}
}
