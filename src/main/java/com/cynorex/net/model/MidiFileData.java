/*
 * Pairs a song id and an execution id with a raw MIDI byte buffer.
 */
package com.cynorex.net.model;

public class MidiFileData {

	private String m_SongID = "";
	private byte[] m_MIDIBuf = null;
	private int execId = 0;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public void setSongID(String songid) {
		m_SongID = songid;
	}

	public void setMIDIBuf(byte[] midibuf) {
		m_MIDIBuf = midibuf;
	}

	public String getSongID() {
		return m_SongID;
	}

	public byte[] getMIDIBuf() {
		return m_MIDIBuf;
	}

	/**
	 * Reads the buffer's length, so it throws NullPointerException until setMIDIBuf has stored a
	 * non-null array.
	 */
	public int getMIDILen() {
		return m_MIDIBuf.length;
	}
}
