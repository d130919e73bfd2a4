/*
 * Holds one song of a favorites folder as plain mutable state with no validation: the constructor
 * seeds each of the seven String fields with "", while the three ints keep Java's default 0.
 * Setters store exactly what they receive, and no field is checked against another.
 */
package com.cynorex.net.model;

/**
 * A song of a favorites folder. Strings start empty and ints at 0, so the getters never
 * return null unless a setter stores null.
 */
public class FavoriteSong {
	/**
	 * Reads 0 until setId runs, so an unset id and a stored 0 look the same.
	 */
	private int id;
	private int favoriteId;
	private int accompanimentType;
	private String songId;
	private String songName;
	private String songSpell;
	private String languageCode;
	private String songType;
	private String singerId;
	private String singerName;

	/**
	 * Only the Strings need setup, since ints already start at 0; this lets a fresh instance be
	 * read without null checks.
	 */
	public FavoriteSong() {
		songId = "";
		songName = "";
		songSpell = "";
		languageCode = "";
		songType = "";
		singerId = "";
		singerName = "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}

	public int getAccompanimentType() {
		return accompanimentType;
	}

	public void setAccompanimentType(int accompanimentType) {
		this.accompanimentType = accompanimentType;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongSpell() {
		return songSpell;
	}

	public void setSongSpell(String songSpell) {
		this.songSpell = songSpell;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getSongType() {
		return songType;
	}

	public void setSongType(String songType) {
		this.songType = songType;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
}
