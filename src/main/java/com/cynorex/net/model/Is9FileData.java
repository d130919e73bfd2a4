package com.cynorex.net.model;

/**
 * One downloaded block of an Is9 file and its block index; index -1 with an empty buffer marks
 * a location past the last block.
 */
public class Is9FileData {
	private byte[] buffer;
	private int index;

	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Stores the array itself, not a copy, so later writes to it show through getBuffer.
	 */
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
