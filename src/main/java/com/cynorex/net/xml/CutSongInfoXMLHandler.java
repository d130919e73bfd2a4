package com.cynorex.net.xml;

/**
 * Reads the cut song answer (6602): STATUS through IsSuccess() and STATUSMSG through
 * getMessage(), as MarqueeXMLHandler does.
 */
public class CutSongInfoXMLHandler extends MarqueeXMLHandler {
}
