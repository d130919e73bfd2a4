/*
 * Builds a list of sung-song history entries from SAX events. ROOT creates the list, and each ITEM
 * creates a HistorySongInfo whose fields are filled from known child tags through a per-element
 * buffer. The ITEM end tag appends it and clears the current song.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.HistorySongInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SingHistoryXMLHandler extends DefaultHandler {
	private HistorySongInfo currentSong;
	/**
	 * Null until ROOT starts, so getSongs returns null for input without a ROOT tag.
	 */
	private List<HistorySongInfo> songs = null;
	private String tagName = null;
	private StringBuilder buffer = null;

	public List<HistorySongInfo> getSongs() {
		return songs;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (tagName != null) {
			buffer.append(ch, start, length);
			String data = buffer.toString();
			// ID is parsed with Integer.parseInt, so its text must be a bare integer or
			// NumberFormatException is thrown.
			if (tagName.equals("ID")) {
				/* 编号 */
				currentSong.setID(Integer.parseInt(data));
			} else if (tagName.equals("SONGID")) {
				/* 歌曲ID */
				currentSong.setSongID(data);
			} else if (tagName.equals("SONGNAME")) {
				/* 歌曲名 */
				currentSong.setSongName(data);
			} else if (tagName.equals("SONGPY")) {
				/* 拼音 */
				currentSong.setSongSpell(data);
			} else if (tagName.equals("LANGUAGECODE")) {
				/* 语言ID */
				currentSong.setLanguageCode(data);
			} else if (tagName.equals("SONGTYPE")) {
				/* 类型 */
				currentSong.setSongType(data);
			} else if (tagName.equals("SINGERNAME")) {
				/* 歌手名 */
				currentSong.setSingerName(data);
			} else if (tagName.equals("SINGERNO")) {
				/* 歌手编号 */
				currentSong.setSingerID(data);
			} else if (tagName.equals("ACCOMPANIMENTTYPE")) {
				/* 歌曲伴奏标志 */
				if (data.equals("1")) {
					// Only the exact text 1 selects type 1.
					currentSong.setAccompanimentType(1);
				} else {
					// Anything else, such as 0, 2 or 1 with spaces, gives 0.
					currentSong.setAccompanimentType(0);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.toUpperCase().equals("ITEM")) {
			songs.add(currentSong);
			currentSong = null;
		}
		// Resetting the name keeps whitespace between tags out of the fields.
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName)) {
			songs = new ArrayList<HistorySongInfo>();
		} else if ("ITEM".equals(tagName)) {
			currentSong = new HistorySongInfo();
		}
		buffer = new StringBuilder();
	}
}
