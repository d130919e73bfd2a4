/*
 * SAX handler that gathers each element's text in a buffer. When a URL element closes, it adds
 * that text, trimmed, to the list made at ROOT; ITEM and other elements add nothing. getURLList
 * returns null until ROOT has opened.
 */
package com.cynorex.net.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the trimmed text of each URL element of ROOT/ITEM XML, in order.
 */
public class RadioMenuImageXMLHandler extends DefaultHandler {
	private List<String> list = null;
	private String tagName = null;
	private StringBuilder buffer = null;

	public List<String> getURLList() {
		return list;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is only collected here and is read once, at the closing tag, so chunks split by the
		// parser end up whole.
		if (tagName != null) {
			buffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// tagName holds the last opened element and is cleared by every close, so only a URL with
		// no child element adds an entry.
		if ("URL".equals(tagName)) {
			/* 图片地址 */
			list.add(buffer.toString().trim());
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName)) {
			list = new ArrayList<String>();
		}
		buffer = new StringBuilder();
	}
}
