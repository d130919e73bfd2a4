package com.cynorex.net.xml;

import com.cynorex.net.model.KSongInfo;

/**
 * Reads the record k-song answer (6604): STATUS and STATUSMSG, as MarqueeXMLHandler does; the
 * message is handed out in a KSongInfo.
 */
public class KSongInfoXMLHandler extends MarqueeXMLHandler {

	public KSongInfo getKSongInfo() {
		// A new KSongInfo on each call, holding only the message; the status stays with
		// IsSuccess().
		KSongInfo info = new KSongInfo();
		info.setMessage(getMessage());
		return info;
	}
}
