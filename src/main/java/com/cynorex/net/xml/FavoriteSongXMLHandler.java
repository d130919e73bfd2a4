/*
 * Builds a list of favourite songs from SAX events. The ROOT tag creates the list, each ITEM tag
 * starts a new FavoriteSong, text of known child tags fills its fields, and the ITEM end tag
 * appends the song and clears it. Text is gathered per element in a buffer and applied again on
 * every chunk, so the final setter call sees the whole text.
 */
package com.cynorex.net.xml;

import com.cynorex.net.model.FavoriteSong;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FavoriteSongXMLHandler extends DefaultHandler {
    private FavoriteSong currentSong;
    /**
     * Null until a ROOT start tag is seen, so getSongs returns null for input without one.
     */
    private List<FavoriteSong> songs = null;
    private String tagName = null;
    private StringBuilder buffer = null;

    public List<FavoriteSong> getSongs() {
        return songs;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            buffer.append(ch, start, length);
            String data = buffer.toString();
            // ID and FAVORITESID go through Integer.parseInt, so their text must be a bare
            // integer; surrounding whitespace or letters throw NumberFormatException and stop the
            // parse.
            if (tagName.equals("ID")) {
                /* 编号 */
                currentSong.setId(Integer.parseInt(data));
            } else if (tagName.equals("FAVORITESID")) {
                /* 收藏夹ID */
                currentSong.setFavoriteId(Integer.parseInt(data));
            } else if (tagName.equals("LANGUAGE")) {
                /* 语言ID */
                currentSong.setLanguageCode(data);
            } else if (tagName.equals("SINID")) {
                /* 歌手编号 */
                currentSong.setSingerId(data);
            } else if (tagName.equals("SINNAME")) {
                /* 歌手名 */
                currentSong.setSingerName(data);
            } else if (tagName.equals("SONGID")) {
                /* 歌曲ID */
                currentSong.setSongId(data);
            } else if (tagName.equals("NAME")) {
                /* 歌名 */
                currentSong.setSongName(data);
            } else if (tagName.equals("SPELL")) {
                /* 拼音 */
                currentSong.setSongSpell(data);
            } else if (tagName.equals("TYPE")) {
                /* 类型 */
                currentSong.setSongType(data);
            } else if (tagName.equals("ATYPE")) {
                /* 歌曲伴奏标志 */
                if (data.equals("1")) {
                    // Only the exact text 1 gives type 1; 1 with spaces, 0 or any other text falls
                    // to 0.
                    currentSong.setAccompanimentType(1);
                } else {
                    currentSong.setAccompanimentType(0);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.toUpperCase().equals("ITEM")) {
            // The song is added even if some child tags were absent; those fields keep the values
            // a new FavoriteSong starts with.
            songs.add(currentSong);
            currentSong = null;
        }
        // Clearing the tag name means text after a child's end tag, such as indentation, is not
        // recorded.
        tagName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = localName.toUpperCase();
        if ("ROOT".equals(tagName)) {
            songs = new ArrayList<FavoriteSong>();
        } else if ("ITEM".equals(tagName)) {
            currentSong = new FavoriteSong();
        }
        buffer = new StringBuilder();
    }
}
