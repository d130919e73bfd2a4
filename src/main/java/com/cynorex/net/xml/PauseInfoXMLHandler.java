/*
 * Reads a service-pause notice with SAX into one PauseInfo. The ITEM tag creates it, and the text
 * of the time, title and content tags is copied into it unchanged, rebuilt from a per-element
 * buffer on each text chunk.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.PauseInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 服务器暂停服务解析器
 */
public class PauseInfoXMLHandler extends DefaultHandler {
    /**
     * Null when no ITEM tag was seen; with several ITEM tags only the last one is kept.
     */
    private PauseInfo currentPauseInfo;
    private String tagName = null;
    private StringBuilder buffer = null;

    public PauseInfo getPauseInfo() {
        return currentPauseInfo;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // Times are stored as the raw text, untrimmed and not parsed, so their format is
            // whatever the reply holds.
            if (tagName.equals("STARTTIME")) {
                /* 开始时间 */
                currentPauseInfo.setStartTime(data);
            } else if (tagName.equals("ENDTIME")) {
                /* 结束时间 */
                currentPauseInfo.setEndTime(data);
            } else if (tagName.equals("TITLE")) {
                /* 标题 */
                currentPauseInfo.setTitle(data);
            } else if (tagName.equals("CONTENT")) {
                /* 内容 */
                currentPauseInfo.setContent(data);
            } else if (tagName.equals("PUBLISHTIME")) {
                /* 发布时间 */
                currentPauseInfo.setPublishTime(data);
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
        if ("ITEM".equals(tagName)) {
            currentPauseInfo = new PauseInfo();
        }
        // A fresh buffer per element keeps the text of one tag from running into the next.
        buffer = new StringBuilder();
    }
}
