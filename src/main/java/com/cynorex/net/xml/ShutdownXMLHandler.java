package com.cynorex.net.xml;

/**
 * Reads the shutdown answer (6607): STATUS through IsSuccess() and STATUSMSG through
 * getMessage(), as MarqueeXMLHandler does.
 */
public class ShutdownXMLHandler extends MarqueeXMLHandler {
}
