/*
 * Reads an announcement reply with SAX into a success flag, a status message and the announcement
 * content, matching upper-cased tag names and rebuilding each value from a per-element text
 * buffer.
 */
package com.cynorex.net.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarqueeXMLHandler extends DefaultHandler {
    private boolean isSuccess = false;
    /**
     * Both start empty so the getters return an empty string when a tag is missing; unlike STATUS,
     * these values keep their surrounding whitespace.
     */
    private String message = "", content = "";
    private String tagName = null;
    private StringBuilder buffer = null;

    public boolean IsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // STATUS counts as success only when its trimmed text is SUCCESS in any letter case,
            // e.g. " success " gives true.
            if (tagName.equals("STATUS")) {
                /* 状态 */
                isSuccess = data.trim().toUpperCase().equals("SUCCESS");
            } else if (tagName.equals("STATUSMSG")) {
                /* 错误消息 */
                message = data;
            } else if (tagName.equals("CONTENT")) {
                /* 公告内容 */
                content = data;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tagName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        buffer = new StringBuilder();
    }
}
