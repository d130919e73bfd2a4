/*
 * Reads a package-information reply with SAX. The ITEM tag creates a PackageInfo, and text of
 * STATUSMSG, SYSTEMDATETIME and USERINFORMATION fills it from a per-element buffer, while STATUS
 * sets a separate success flag. Callers read getPackageInfo and IsSuccess after parsing.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.PackageInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PackageInfoXMLHandler extends DefaultHandler {
    /**
     * Null until an ITEM start tag; a later ITEM replaces it, so only the last ITEM's values are
     * returned.
     */
    private PackageInfo packageInfo = null;
    /**
     * True only when the trimmed STATUS text equals SUCCESS, ignoring letter case.
     */
    private boolean isSuccess = false;
    private String tagName = null;
    private StringBuilder buffer = null;

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public boolean IsSuccess() {
        return isSuccess;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            if (tagName.equals("STATUSMSG")) {
                /* 错误信息 */
                packageInfo.setMessage(data);
            } else if (tagName.equals("STATUS")) {
                /* 状态 */
                isSuccess = data.trim().toUpperCase().equals("SUCCESS");
            }  else if (tagName.equals("SYSTEMDATETIME")) {
                /* 系统时间 */
                packageInfo.setSystemDateTime(data);
            }  else if (tagName.equals("USERINFORMATION")) {
                /* 用户信息 */
                packageInfo.setUserInfo(data);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Resetting the name keeps whitespace between elements out of the last field read.
        tagName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        if ("ITEM".equals(tagName)) {
            packageInfo = new PackageInfo();
        }
        buffer = new StringBuilder();
    }
}
