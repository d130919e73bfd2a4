package com.cynorex.net.model;

/**
 * Answer of Record.kSong; message is the server's status message.
 */
public class KSongInfo {
	/**
	 * Null until set, and it is the only field of the answer.
	 */
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
