/*
 * Reads a boot-information reply with SAX. Each start tag records its upper-cased name and opens a
 * fresh text buffer, and text events fill the matching field of a BootInfo created at the ITEM
 * tag. Each end tag clears the name, so text between elements is ignored. STATUS is kept apart as
 * a success flag, and callers read getBootInfo and IsSuccess after parsing ends.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.BootInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BootInfoXMLHandler extends DefaultHandler {
    private BootInfo bootInfo = null;
    /**
     * Stays false unless a STATUS element's trimmed text equals SUCCESS in any letter case.
     */
    private boolean isSuccess = false;
    private String tagName = null;
    private StringBuilder buffer = null;

    public BootInfo getBootInfo() {
        return bootInfo;
    }

    public boolean IsSuccess() {
        return isSuccess;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            // The parser may split one text node over several calls. The buffer grows each time
            // and the field is set again with the whole text, so the last call leaves the full
            // value, e.g. SUC and then SUCCESS.
            buffer.append(ch, start, length);
            String data = buffer.toString();
            if (tagName.equals("ISTHREEG")) {
                /* 支持3g */
                bootInfo.setCanUse3G(data.trim().toUpperCase().equals("SUCCESS"));
            } else if (tagName.equals("ISADSL")) {
                /* 支持adsl */
                bootInfo.setCanUseADSL(data.trim().toUpperCase().equals("SUCCESS"));
            } else if (tagName.equals("CUSTOMERSERVICES")) {
                /* 客服 */
                bootInfo.setCustomerSerivces(data);
            } else if (tagName.equals("STATUSMSG")) {
                /* 返回内容 */
                bootInfo.setMessage(data);
            } else if (tagName.equals("ISTHREEGMSG")) {
                /* 3g提示消息 */
                bootInfo.setMessage3G(data);
            } else if (tagName.equals("ISADSLMSG")) {
                /* Adsl提示消息 */
                bootInfo.setMessageADSL(data);
            }else if (tagName.equals("STATUS")) {
                /* 状态 */
                isSuccess = data.trim().toUpperCase().equals("SUCCESS");
            } else if (tagName.equals("SYSTEMDATETIME")) {
                /* 系统时间 */
                bootInfo.setSystemDateTime(data);
            } else if (tagName.equals("USERID")) {
                /* 唯一ID */
                bootInfo.setUserId(data);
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
        // Upper-casing makes tag matching case-insensitive, so status and STATUS both reach the
        // STATUS branch.
        tagName = localName.toUpperCase();
        if ("ITEM".equals(tagName)) {
            bootInfo = new BootInfo();
        }
        buffer = new StringBuilder();
    }
}
