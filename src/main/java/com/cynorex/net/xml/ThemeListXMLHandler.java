/*
 * Turns SAX events into a list of ThemeInfo objects. ROOT creates the list, and each ITEM element
 * creates an entry that is appended at its end tag. BIMG, ID, SIMG and TITLE text fills in the
 * current entry, with names compared in upper case.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ThemeListXMLHandler extends DefaultHandler {
	
	private List<ThemeInfo> list = null;
	private ThemeInfo currentThemeInfo;
	private String tagName = null ;
	private StringBuilder textBuilder = null ;
	public List<ThemeInfo> getThemeList(){
		return list;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null ){
			textBuilder.append(ch, start, length);
			String textValue = textBuilder.toString();
			if( tagName.equals("BIMG")){
				currentThemeInfo.setBigImage(textValue);
			}else if(tagName.equals("ID")){
				// Integer.parseInt throws NumberFormatException, which ends the parse, if the ID
				// text is not a plain decimal integer. Even padding such as " 5" fails.
				currentThemeInfo.setId(Integer.parseInt(textValue));
			}else if(tagName.equals("SIMG")){
				currentThemeInfo.setSmallImage(textValue);
			}else if(tagName.equals("TITLE")){
				currentThemeInfo.setTitle(textValue);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.toUpperCase().equals("ITEM")){
			list.add(currentThemeInfo);
			currentThemeInfo = null;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName))
			list = new ArrayList<ThemeInfo>();
		else if("ITEM".equals(tagName))
			currentThemeInfo = new ThemeInfo();
		// Starting a new builder here keeps text collected per element, so it never carries over
		// from a sibling.
		textBuilder = new StringBuilder();
	}

}
