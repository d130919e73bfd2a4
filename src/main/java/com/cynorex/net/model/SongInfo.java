/*
 * Describes one song: song id and name, singer id and name, language code, song type,
 * accompaniment type and spelling. The constructor sets every string to empty and
 * accompanimentType to 0, so getters return null only after a setter is given null.
 */
package com.cynorex.net.model;

public class SongInfo {
	private String songId;
	private String songName;
	private String languageCode;
	private String songType;
	private String singerId;
	private String singerName;
	/**
	 * Stored as an int, while every other attribute of the song is a string.
	 */
	private int accompanimentType;
	private String songSpell;

	public SongInfo() {
		songId = "";
		songName = "";
		languageCode = "";
		songType = "";
		singerId = "";
		singerName = "";
		accompanimentType = 0;
		songSpell = "";
	}
	
	public String getSongSpell() {
		return songSpell;
	}

	public void setSongSpell(String songSpell) {
		this.songSpell = songSpell;
	}

	/**
	 * Accessors use an "ID" suffix (getSongID, getSingerID) while the fields use "Id".
	 */
	public String getSongID() {
		return songId;
	}

	public void setSongID(String songid) {
		songId = songid;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songname) {
		songName = songname;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languagecode) {
		languageCode = languagecode;
	}

	public String getSongType() {
		return songType;
	}

	public void setSongType(String songtype) {
		songType = songtype;
	}

	public String getSingerID() {
		return singerId;
	}

	public void setSingerID(String singerid) {
		singerId = singerid;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singername) {
		singerName = singername;
	}

	public int getAccompanimentType() {
		return accompanimentType;
	}

	public void setAccompanimentType(int accompanimenttype) {
		accompanimentType = accompanimenttype;
	}
}
