/*
 * Builds a list of RadioMenuInfo entries from SAX events. ROOT creates the list, each ITEM starts
 * an entry, and ID and TITLE text fill it; the ITEM end tag appends it and clears the current
 * entry.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.RadioMenuInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 电台列表解析器
 */
public class RadioMenuListXMLHandler extends DefaultHandler {
    private RadioMenuInfo currentMenuInfo;
    /**
     * Null until ROOT starts, so getRadioMenuList returns null if the reply has no ROOT tag.
     */
    private List<RadioMenuInfo> list = null;
    private String tagName = null;
    private StringBuilder buffer = null;

    public List<RadioMenuInfo> getRadioMenuList() {
        return list;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // ID goes through Integer.parseInt, so any whitespace or non-digit text throws
            // NumberFormatException.
            if (tagName.equals("ID")) {
                /* 电台ID */
                currentMenuInfo.setId(Integer.parseInt(data));
            } else if (tagName.equals("TITLE")) {
                /* 电台名 */
                currentMenuInfo.setTitle(data);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.toUpperCase().equals("ITEM")) {
            list.add(currentMenuInfo);
            currentMenuInfo = null;
        }
        // Cleared so indentation after a closing tag is not appended to any field.
        tagName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        if ("ROOT".equals(tagName)) {
            list = new ArrayList<RadioMenuInfo>();
        } else if ("ITEM".equals(tagName)) {
            currentMenuInfo = new RadioMenuInfo();
        }
        buffer = new StringBuilder();
    }
}
