/*
 * Turns SAX events into a list of SingerInfo objects. The Root start tag creates the list. Each
 * Music start tag creates a singer, and its end tag appends it to the list. Text inside Name, No
 * and Kind fills in the current singer. Between callbacks, tagName holds the open element's local
 * name, matched case-sensitively, and textBuilder holds its text; getSingers stays null until a
 * Root tag is seen.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.SingerInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SingerXMLHandler extends DefaultHandler {
 
	private List<SingerInfo> singers = null;
	private SingerInfo currentSinger ;
	private String tagName = null ;
	private StringBuilder textBuilder = null ;
	public List<SingerInfo> getSingers(){
		return singers;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// tagName is cleared at every end tag, so whitespace between elements is skipped. Text
		// that arrives in several chunks is accumulated, and each setter runs again with the
		// longer string, so the full text is set last.
		if (tagName != null ){
			textBuilder.append(ch, start, length);
			String textValue = textBuilder.toString();
			 if(tagName.equals("Name")){
				currentSinger.setSingerName(textValue);
			}else if(tagName.equals("No")){
				currentSinger.setSingerId(textValue);
			}else if(tagName.equals("Kind")){
				// Kind codes map to a class as follows: "1" to "3" keep their value, "/2/1/" and
				// "/1/2/" give 4, "/2/2/" gives 5, and "/1/1/" gives 6. Any other text, such as
				// "4", "8" or an empty string, gives 7.
				if(textValue.equals("1"))
					currentSinger.setSingerCLS(1);
				else if(textValue.equals("2"))
					currentSinger.setSingerCLS(2);
				else if(textValue.equals("3"))
					currentSinger.setSingerCLS(3);
				else if(textValue.equals("4"))
					currentSinger.setSingerCLS(7);
				else if(textValue.equals("5"))
					currentSinger.setSingerCLS(7);
				else if(textValue.equals("6"))
					currentSinger.setSingerCLS(7);
				else if(textValue.equals("7"))
					currentSinger.setSingerCLS(7);
				else if(textValue.equals("9"))
					currentSinger.setSingerCLS(7);
				else if(textValue.equals("0"))
					currentSinger.setSingerCLS(7);
				else if(textValue.equals("/2/1/"))
					currentSinger.setSingerCLS(4);
				else if(textValue.equals("/1/2/"))
					currentSinger.setSingerCLS(4);
				else if(textValue.equals("/2/2/"))
					currentSinger.setSingerCLS(5);
				else if(textValue.equals("/1/1/"))
					currentSinger.setSingerCLS(6);
				else 
					currentSinger.setSingerCLS(7);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("Music")){
			singers.add(currentSinger);
			currentSinger = null;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if ("Root".equals(tagName))
			singers = new ArrayList<SingerInfo>();
		else if("Music".equals(tagName))
			currentSinger = new SingerInfo();
		textBuilder = new StringBuilder();		
	}
	
}
