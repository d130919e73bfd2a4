/*
 * Holds tone data tied to one singer id: nine int fields plus a head image name and a toned-result
 * string. Every field starts at 0 or empty. The getters return exactly what the setters stored,
 * with no checks or conversion.
 */
package com.cynorex.net.model;

public class ToneInfo {
	private int m_nSingerID;
	private int m_nTopNote;
	private int m_nHighKey;
	private int m_nDDType;
	private int m_nSex;
	/**
	 * Declared int, as is m_bHasDD; their setters and getters take and return int, not boolean.
	 */
	private int m_bIsMusicTraining;
	private int m_nAutoKeyTip;
	private String m_strHeadImgName;
	private String m_strTonedResult;
	private int m_nHKFregz;
	private int m_bHasDD;

	/**
	 * Zeroes every int and empties both strings, so a fresh object reports singer id 0 and returns
	 * no null strings.
	 */
	public ToneInfo() {
		m_nSingerID = 0;
		m_nTopNote = 0;
		m_nHighKey = 0;
		m_nDDType = 0;
		m_nSex = 0;
		m_bIsMusicTraining = 0;
		m_nAutoKeyTip = 0;
		m_strHeadImgName = "";
		m_strTonedResult = "";
		m_nHKFregz = 0;
		m_bHasDD = 0;
	}

	public void setSingerID(int singerid) {
		m_nSingerID = singerid;
	}

	public void setTopNote(int topnote) {
		m_nTopNote = topnote;
	}

	public void setHighKey(int highkey) {
		m_nHighKey = highkey;
	}

	public void setDDType(int ddtype) {
		m_nDDType = ddtype;
	}

	public void setSex(int sex) {
		m_nSex = sex;
	}

	public void setIsMusicTraining(int ismusictraining) {
		m_bIsMusicTraining = ismusictraining;
	}

	public void setAutoKeyTip(int autokeytip) {
		m_nAutoKeyTip = autokeytip;
	}

	public void setHeadImgName(String headimgname) {
		m_strHeadImgName = headimgname;
	}

	public void setTonedResult(String tonedresult) {
		m_strTonedResult = tonedresult;
	}

	public void setHKFregz(int hkfregz) {
		m_nHKFregz = hkfregz;
	}

	public void setHasDD(int hasdd) {
		m_bHasDD = hasdd;
	}

	public int getSingerID() {
		return m_nSingerID;
	}

	public int getTopNote() {
		return m_nTopNote;
	}

	public int getHighKey() {
		return m_nHighKey;
	}

	public int getDDType() {
		return m_nDDType;
	}

	public int getSex() {
		return m_nSex;
	}

	public int getIsMusicTraining() {
		return m_bIsMusicTraining;
	}

	public int getAutoKeyTip() {
		return m_nAutoKeyTip;
	}

	public String getHeadImgName() {
		return m_strHeadImgName;
	}

	public String getTonedResult() {
		return m_strTonedResult;
	}

	public int getHKFregz() {
		return m_nHKFregz;
	}

	public int getHasDD() {
		return m_bHasDD;
	}

}
