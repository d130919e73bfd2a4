/*
 * Plain holder of one singer: singerName and singerId are strings that start null, and singerCLS
 * is an int that reads 0 when unset.
 */
package com.cynorex.net.model;

/**
 * Singer record as SingerXMLHandler reads it.
 */
public class SingerInfo {
	private String singerName;
	private String singerId;
	private int singerCLS;

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public int getSingerCLS() {
		return singerCLS;
	}

	public void setSingerCLS(int singerCLS) {
		this.singerCLS = singerCLS;
	}
}
