package com.cynorex.net.xml;

import com.cynorex.net.model.KSongAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the relayed k-song push (the ITEM UserAction.kSong sends): SONGID trimmed, SONGNAME as
 * written. The action type comes from the push's cmd1 and is set by the caller.
 */
public class KSongXMLHandler extends DefaultHandler {
	/**
	 * Created up front, one per handler, so getKSongAction never returns null, even when no
	 * element was read.
	 */
	private KSongAction kSongAction = new KSongAction();
	private String tagName = null;
	private StringBuilder buffer = null;

	public KSongAction getKSongAction() {
		return kSongAction;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (tagName != null) {
			buffer.append(ch, start, length);
			String data = buffer.toString();
			// Text can come in several chunks; the buffer gathers them and the field is set again
			// from the whole text.
			if (tagName.equals("SONGID")) {
				/* 歌曲ID */
				kSongAction.setSongId(data.trim());
			} else if (tagName.equals("SONGNAME")) {
				/* 歌曲名 */
				kSongAction.setSongName(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Clearing the tag name keeps whitespace after an element out of SONGNAME, which is not
		// trimmed.
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Every element gets a fresh buffer, ITEM included; only SONGID and SONGNAME are kept.
		tagName = localName.toUpperCase();
		buffer = new StringBuilder();
	}
}
