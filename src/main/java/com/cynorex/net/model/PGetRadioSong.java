/*
 * Holds the four ints of a radio song page request with no checks or derived values; any field
 * left unset reads 0.
 */
package com.cynorex.net.model;

/**
 * Request parameters for paging the songs of a radio.
 */
public class PGetRadioSong {
	private int execId;
	private int pageIndex;
	private int pageSize;
	/**
	 * RadioSongList has a field of the same name and type, so the value can be copied across
	 * without conversion.
	 */
	private int radioId;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRadioId() {
		return radioId;
	}

	public void setRadioId(int radioId) {
		this.radioId = radioId;
	}
}
