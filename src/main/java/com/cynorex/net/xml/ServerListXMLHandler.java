/*
 * Builds a ServerList from SAX events. ROOT creates the list, and each ITEM starts a Server filled
 * from IP, PORT and NAME child text. The ITEM end tag adds it keyed by its name as given, without
 * upper-casing.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerListXMLHandler extends DefaultHandler {
	private ServerList serverList = null;
	private Server currentServer;
	private String tagName = null;
	private StringBuilder buffer = null;

	public ServerList getServerList() {
		return serverList;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (tagName != null) {
			// Split text is gathered in buffer; values are not trimmed.
			buffer.append(ch, start, length);
			String data = buffer.toString();
			if (tagName.equals("IP")) {
				currentServer.setIp(data);
			} else if (tagName.equals("PORT")) {
				// PORT text must be a bare integer; because values are untrimmed, whitespace
				// around the number throws NumberFormatException.
				currentServer.setPort(Integer.parseInt(data));
			} else if (tagName.equals("NAME")) {
				currentServer.setName(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.toUpperCase().equals("ITEM")) {
			// currentServer is not cleared here; the next ITEM start replaces it.
			serverList.addServer(currentServer.getName(), currentServer);
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName.toUpperCase();
		if ("ROOT".equals(tagName)) {
			serverList = new ServerList();
		} else if ("ITEM".equals(tagName)) {
			currentServer = new Server();
		}
		buffer = new StringBuilder();
	}
}
