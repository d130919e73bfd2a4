/*
 * Carries the full parameter set of a song query: ten ints and five strings, each a plain field
 * with a getter and setter and no validation. Unset ints read 0 and unset strings read null. Each
 * of the fifteen fields has a field of the same name and type in SongList, so a page result can
 * hold every value of the request that produced it without any conversion.
 */
package com.cynorex.net.model;

/**
 * Request parameters of Song.getSong; IsNetWork turns null strings into "".
 */
public class PGetSong {
	private int execId;
	private int address;
	private int currentPage;
	private int language;
	private int order;
	/**
	 * pageCount and currentPage are independent here; no offset or bound is derived from them.
	 */
	private int pageCount;
	private int songCLS;
	private int songStroke;
	private int words;
	/**
	 * Kept as an int, as in PGetRandomSong and SongList, so the value moves between these classes
	 * unchanged.
	 */
	private int isIs9;
	/**
	 * The five String fields follow the ints and start as null.
	 */
	private String singerId;
	private String songSpell;
	private String songId;
	private String firstWord;
	private String songName;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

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

	public int getSongCLS() {
		return songCLS;
	}

	public void setSongCLS(int songCLS) {
		this.songCLS = songCLS;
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

	public int getIsIs9() {
		return isIs9;
	}

	public void setIsIs9(int isIs9) {
		this.isIs9 = isIs9;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSongSpell() {
		return songSpell;
	}

	public void setSongSpell(String songSpell) {
		this.songSpell = songSpell;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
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
}
