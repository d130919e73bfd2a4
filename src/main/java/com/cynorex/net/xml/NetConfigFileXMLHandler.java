/*
 * Parses a network configuration file with SAX. A ROOT tag creates the server list, and each
 * SERVER tag builds a Server from its ip, name and port attributes, which is added under its
 * upper-cased name when the tag closes. HOST text is kept as a trimmed string. DEBUG text sets the
 * process-wide SystemSetting.ISDEBUG flag.
 */
package com.cynorex.net.xml;

import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetConfigFileXMLHandler extends DefaultHandler {
    private ServerList serverList = null;
    private Server currentServer;
    private String host = "";
    private String tagName = null;
    private StringBuilder buffer = null;

    public String getHost() {
        return host;
    }

    public ServerList getServerList() {
        return serverList;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            // Text split over several chunks is gathered in buffer.
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // Any DEBUG text other than FALSE, trimmed and in any letter case, turns debugging on;
            // an empty DEBUG element raises no text event and leaves the flag unchanged.
            if (tagName.equals("DEBUG")) {
                /* 是否调试 */
                if (data.trim().toUpperCase().equals("FALSE")) {
                    SystemSetting.ISDEBUG = false;
                } else {
                    SystemSetting.ISDEBUG = true;
                }
            } else if (tagName.equals("HOST")) {
                host = data.trim();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // An exception from adding the server is printed and not rethrown, so parsing continues
        // with the next events.
        try {
            if (localName.toUpperCase().equals("SERVER")) {
                serverList.addServer(currentServer.getName(), currentServer);
                currentServer = null;

            }
            tagName = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        if ("ROOT".equals(tagName)) {
            serverList = new ServerList();
        } else if ("SERVER".equals(tagName)) {
            currentServer = new Server();
            currentServer.setIp(attributes.getValue("ip"));
            currentServer.setName(attributes.getValue("name").toUpperCase());
            // A missing port attribute makes getValue return null and parseInt throw
            // NumberFormatException; a missing name attribute throws NullPointerException on the
            // line above.
            currentServer.setPort(Integer.parseInt(attributes.getValue("port")));
        }
        buffer = new StringBuilder();
    }
}
