/*
 * Pulls login reply values out of SAX events into five string fields, one per known upper-cased
 * tag, each trimmed. Fields start as empty strings, so a getter returns an empty string, not null,
 * when its tag never appears or has no text.
 */
package com.cynorex.net.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginUserInfoXMLHandler extends DefaultHandler {
    private String wanIp = "", userId = "", session = "";
    private String ydkgUserId = "", ydkgSession = "";
    private String tagName = null;
    private StringBuilder buffer = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // Tag names are compared after upper-casing, so they must equal these literals letter
            // for letter.
            if (tagName.equals("USERID")) {
                /* 用户ID */
                userId = data.trim();
            } else if (tagName.equals("SESSION")) {
                /* Session */
                session = data.trim();
            } else if (tagName.equals("KGSESSSION")) {
                /* Session */
                ydkgSession = data.trim();
            } else if (tagName.equals("KGUID")) {
                /* 用户ID */
                ydkgUserId = data.trim();
            } else if (tagName.equals("WLANIP")) {
                /* 用户IP */
                wanIp = data.trim();
            }
        }
    }

    public String getWanIp() {
        return wanIp;
    }

    public String getUserId() {
        return userId;
    }

    public String getSession() {
        return session;
    }

    public String getYdkgUserId() {
        return ydkgUserId;
    }

    public String getYdkgSession() {
        return ydkgSession;
    }

    /**
     * Returns the buffer of the most recently started element, or null before any element starts.
     */
    public StringBuilder getStr() {
        return buffer;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing the name stops whitespace between sibling elements from being appended to the
        // last value.
        tagName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        buffer = new StringBuilder();
    }
}
