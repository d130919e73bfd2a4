/*
 * Holds three ints for a random song request; each is 0 until set and is stored as given.
 */
package com.cynorex.net.model;

/**
 * Request parameters of Song.getRandomSong.
 */
public class PGetRandomSong {
	private int pageCount;
	private int languageCode;
	/**
	 * isIs9 is an int, not a boolean, so whatever value a caller sets passes through unchanged.
	 */
	private int isIs9;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(int languageCode) {
		this.languageCode = languageCode;
	}

	public int getIsIs9() {
		return isIs9;
	}

	public void setIsIs9(int isIs9) {
		this.isIs9 = isIs9;
	}
}
