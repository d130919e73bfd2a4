/*
 * Turns SAX events into a list of SongInfo objects. ROOT creates the list, and each M element
 * creates a song that is appended at its end tag. The text of LAN, SINID, SINGER, SID, NAME, TYPE,
 * ATYPE and SPELL fills in the current song. Element names are upper-cased before any comparison,
 * so matching ignores case.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SongXMLHandler extends DefaultHandler {
	
	private List<SongInfo> songs = null;
	private SongInfo currentSong;
	private String tagName = null ;
	private StringBuilder textBuilder = null ;
	/**
	 * Null until a ROOT start tag has been seen; each later ROOT replaces it with a new empty
	 * list.
	 */
	public List<SongInfo> getSongs(){
		return songs;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null ){
			textBuilder.append(ch, start, length);
			String textValue = textBuilder.toString();
			if( tagName.equals("LAN")){
				currentSong.setLanguageCode(textValue);
			}else if(tagName.equals("SINID")){
				currentSong.setSingerID(textValue);
			}else if(tagName.equals("SINGER")){
				currentSong.setSingerName(textValue);
			}else if(tagName.equals("SID")){
				currentSong.setSongID(textValue);
			}else if(tagName.equals("NAME")){
				currentSong.setSongName(textValue);
			}else if(tagName.equals("TYPE")){
				currentSong.setSongType(textValue);
			}else if(tagName.equals("ATYPE")){
				// Accompaniment type is 1 only for the exact text "1"; anything else, such as "2"
				// or " 1", gives 0. Split text is rechecked as it grows, so the final chunk
				// decides.
				if(textValue.equals("1"))
					currentSong.setAccompanimentType(1);
				else
					currentSong.setAccompanimentType(0);
			}else if(tagName.equals("SPELL")){
				currentSong.setSongSpell(textValue);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.toUpperCase().equals("M")){
			songs.add(currentSong);
			currentSong = null;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName))
			songs = new ArrayList<SongInfo>();
		else if("M".equals(tagName))
			currentSong = new SongInfo();
		textBuilder = new StringBuilder();
	}

}
