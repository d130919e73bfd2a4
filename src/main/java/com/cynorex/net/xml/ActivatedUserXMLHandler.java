/*
 * SAX handler that turns ROOT/ITEM XML into a list of users. startElement records the upper-cased
 * element name and starts a fresh text buffer, characters fills the current user's field from that
 * buffer, and endElement appends the user when its ITEM closes. The list is only created when ROOT
 * opens, so getUsers returns null before that.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.ActivatedUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the activated users (trimmed USERID, PASSWORD) from ROOT/ITEM XML.
 */
public class ActivatedUserXMLHandler extends DefaultHandler {
	private ActivatedUserInfo currentUser;
	private List<ActivatedUserInfo> users = null;
	private String tagName = null;
	private StringBuilder buffer = null;

	public List<ActivatedUserInfo> getUsers() {
		return users;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (tagName != null) {
			// Text can come in several chunks, so each chunk is added to the buffer and the field
			// is set again from all of it; the last call leaves the whole value.
			buffer.append(ch, start, length);
			String data = buffer.toString();
			if (tagName.equals("USERID")) {
				/* 用户ID */
				currentUser.setUserId(data.trim());
			} else if (tagName.equals("PASSWORD")) {
				/* 密码 */
				currentUser.setPassWord(data.trim());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Each user is added to the list created at ROOT, so ITEM elements must sit inside ROOT.
		if (localName.toUpperCase().equals("ITEM")) {
			users.add(currentUser);
			currentUser = null;
		}
		// Once tagName is cleared, whitespace and text between elements go into no field.
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName)) {
			users = new ArrayList<ActivatedUserInfo>();
		} else if ("ITEM".equals(tagName)) {
			currentUser = new ActivatedUserInfo();
		}
		buffer = new StringBuilder();
	}
}
