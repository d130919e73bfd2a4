/*
 * Turns SAX events into a list of WeatherInfo objects. ROOT creates the list, and each ITEM
 * element creates a record that is appended at its end tag. The text of each recognised child
 * element is stored unconverted, as a string, on the current record. Names are upper-cased before
 * matching, so item and ITEM both count.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherInfoXMLHandler extends DefaultHandler {
	
	private List<WeatherInfo> weatherList = null;
	private WeatherInfo currentWeather;
	private String tagName = null ;
	private StringBuilder textBuilder = null ;
	public List<WeatherInfo> getList(){
		return weatherList;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text after an end tag, such as whitespace between ITEM children, arrives with tagName
		// null and is dropped. Text of an unknown tag falls through every branch.
		if (tagName != null ){
			textBuilder.append(ch, start, length);
			String textValue = textBuilder.toString();
			if( tagName.equals("CITY")){
				currentWeather.setCity(textValue);
			}else if(tagName.equals("DIRECTION1")){
				currentWeather.setDirection1(textValue);
			}else if(tagName.equals("DIRECTION2")){
				currentWeather.setDirection2(textValue);
			}else if(tagName.equals("FIGURE1")){
				currentWeather.setFigure1(textValue);
			}else if(tagName.equals("FIGURE2")){
				currentWeather.setFigure2(textValue);
			}else if(tagName.equals("NUM")){
				currentWeather.setNum(textValue);
			}else if(tagName.equals("POWER1")){
				currentWeather.setPower1(textValue);
			}else if(tagName.equals("POWER2")){
				currentWeather.setPower2(textValue);
			}else if(tagName.equals("SAVEDATE_WEATHER")){
				currentWeather.setSaveDate(textValue);
			}else if(tagName.equals("SAVEWEEK_WEATHER")){
				currentWeather.setSaveWeek(textValue);
			}else if(tagName.equals("STATUS1")){
				currentWeather.setStatus1(textValue);
			}else if(tagName.equals("STATUS2")){
				currentWeather.setStatus2(textValue);
			}else if(tagName.equals("TEMPERATURE1")){
				currentWeather.setTemperature1(textValue);
			}else if(tagName.equals("TEMPERATURE2")){
				currentWeather.setTemperature2(textValue);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An ITEM end tag appends the current record even when none of its children matched, so an
		// ITEM without recognised children still adds a record.
		if(localName.toUpperCase().equals("ITEM")){
			weatherList.add(currentWeather);
			currentWeather = null;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName))
			weatherList = new ArrayList<WeatherInfo>();
		else if("ITEM".equals(tagName))
			currentWeather = new WeatherInfo();
		// A new builder for each start tag keeps one element's text from joining the next
		// element's.
		textBuilder = new StringBuilder();
	}
}
