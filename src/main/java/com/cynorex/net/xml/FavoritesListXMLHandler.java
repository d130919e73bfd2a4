/*
 * SAX handler that collects favorites folders. The element name from startElement decides which
 * field of the current folder the gathered text fills, and each closing ITEM appends that folder
 * to the list made at ROOT.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.FavoritesInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the favorites folders (ID, TITLE) from ROOT/ITEM XML.
 */
public class FavoritesListXMLHandler extends DefaultHandler {
	private FavoritesInfo currentInfo;
	private List<FavoritesInfo> list = null;
	private String tagName = null;
	private StringBuilder buffer = null;

	public List<FavoritesInfo> getList() {
		return list;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (tagName != null) {
			buffer.append(ch, start, length);
			String data = buffer.toString();
			// ID is parsed from the untrimmed text on each chunk, so spaces or line breaks around
			// the number throw NumberFormatException and end the parse. TITLE keeps its whitespace
			// as written.
			if (tagName.equals("ID")) {
				/* 收藏夹ID */
				currentInfo.setId(Integer.parseInt(data));
			} else if (tagName.equals("TITLE")) {
				/* 收藏夹名 */
				currentInfo.setTitle(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.toUpperCase().equals("ITEM")) {
			// ID and TITLE must sit inside an ITEM, because currentInfo is null between items.
			list.add(currentInfo);
			currentInfo = null;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName)) {
			list = new ArrayList<FavoritesInfo>();
		} else if ("ITEM".equals(tagName)) {
			currentInfo = new FavoritesInfo();
		}
		buffer = new StringBuilder();
	}
}
