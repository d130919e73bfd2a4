/*
 * Turns SAX events into a list of ToneInfo objects. ROOT creates the list, and each ITEM element
 * creates an entry that is appended at its end tag. Recognised child elements fill in the current
 * entry. Most fields are parsed as int, while TOUXIANG and RESULT are kept as text. Names are
 * upper-cased before matching.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.ToneInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ToneListXMLHandler extends DefaultHandler {
	
	private List<ToneInfo> toneList = null;
	private ToneInfo currentTone;
	private String tagName = null ;
	private StringBuilder textBuilder = null ;
	public List<ToneInfo> getToneList(){
		return toneList;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null ){
			textBuilder.append(ch, start, length);
			String textValue = textBuilder.toString();
			// Tags must equal these literal names after upper-casing; the text of any other
			// element is ignored.
			if( tagName.equals("SINGNERID")){
				// Each numeric field goes through Integer.parseInt. Empty, non-numeric or
				// out-of-range text throws NumberFormatException and stops the parse. Text split
				// across chunks is parsed again as it grows: "1" and then "12" leaves 12.
				currentTone.setSingerID(Integer.parseInt(textValue));
			}else if(tagName.equals("TOPNOTE")){
				currentTone.setTopNote(Integer.parseInt(textValue));
			}else if(tagName.equals("HIGHKEY")){
				currentTone.setHighKey(Integer.parseInt(textValue));
			}else if(tagName.equals("DDTYPE")){
				currentTone.setDDType(Integer.parseInt(textValue));
			}else if(tagName.equals("SEX")){
				currentTone.setSex(Integer.parseInt(textValue));
			}else if(tagName.equals("ISMUSICTRAINING")){
				currentTone.setIsMusicTraining(Integer.parseInt(textValue));
			}else if(tagName.equals("AUTOKEYTIP")){
				currentTone.setAutoKeyTip(Integer.parseInt(textValue));
			}else if(tagName.equals("TOUXIANG")){
				currentTone.setHeadImgName(textValue);
			}else if(tagName.equals("RESULT")){
				currentTone.setTonedResult(textValue);
			}else if(tagName.equals("HKFREQZ")){
				currentTone.setHKFregz(Integer.parseInt(textValue));
			}else if(tagName.equals("HASDD")){
				currentTone.setHasDD(Integer.parseInt(textValue));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.toUpperCase().equals("ITEM")){
			toneList.add(currentTone);
			currentTone = null;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName))
			toneList = new ArrayList<ToneInfo>();
		else if("ITEM".equals(tagName))
			currentTone = new ToneInfo();
		textBuilder = new StringBuilder();
	}

}
