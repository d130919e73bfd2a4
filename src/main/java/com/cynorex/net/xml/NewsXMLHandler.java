/*
 * Builds a list of NewsItem objects from SAX events. ROOT creates the list, and each ITEM starts a
 * new item whose fields are filled from the text of its known child tags; the ITEM end tag appends
 * it. Each value is rebuilt from a per-element buffer, so the whole text replaces any partial
 * chunk.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 消息列表的解析器
 */
public class NewsXMLHandler extends DefaultHandler {
    private List<NewsItem> list;
    private NewsItem news;
    private String tagName = null;
    private StringBuilder buffer = null;

    public List<NewsItem> getList() {
        return list;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // ID and MSGTYPE are parsed with Integer.parseInt, so text such as 3 with spaces
            // around it throws NumberFormatException.
            if (tagName.equals("ID")) {
                /* ID */
                news.setId(Integer.parseInt(data));
            } else if (tagName.equals("FILEURL")) {
                /* 文件地址 */
                news.setFileUrl(data);
            } else if (tagName.equals("MSGTITLE")) {
                /* 消息标题 */
                news.setTitle(data);
            } else if (tagName.equals("MSGTYPE")) {
                /* 消息类型 */
                news.setType(Integer.parseInt(data));
            } else if (tagName.equals("MSGURL")) {
                /* 消息地址 */
                news.setUrl(data);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("ITEM".equals(localName.toUpperCase())) {
            // The item is appended once and then cleared, so a second ITEM end with no new ITEM
            // start adds nothing.
            if (news != null) {
                list.add(news);
                news = null;
            }
        }
        tagName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        if ("ROOT".equals(tagName)) {
            list = new ArrayList<>();
        }
        if ("ITEM".equals(tagName)) {
            news = new NewsItem();
        }
        buffer = new StringBuilder();
    }
}
