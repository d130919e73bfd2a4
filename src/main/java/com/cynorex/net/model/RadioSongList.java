/*
 * Pairs one page of SongInfo with the same four values PGetRadioSong holds, plus totalPage. No
 * value is derived from another, and the ints read 0 until set.
 */
package com.cynorex.net.model;

import java.util.List;

/**
 * One page of the songs of a radio; songs is null until set.
 */
public class RadioSongList {
	private int execId;
	private int pageIndex;
	private int pageSize;
	/**
	 * totalPage is the only count here with no field in the request; it reads 0 until set.
	 */
	private int totalPage;
	private int radioId;
	private List<SongInfo> songs;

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

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getRadioId() {
		return radioId;
	}

	public void setRadioId(int radioId) {
		this.radioId = radioId;
	}

	public List<SongInfo> getSongs() {
		return songs;
	}

	public void setSongs(List<SongInfo> songs) {
		this.songs = songs;
	}
}
