package com.cynorex.net.xml;

/**
 * Reads the testing answer (6612): STATUS through IsSuccess() and STATUSMSG through
 * getMessage(), as MarqueeXMLHandler does.
 */
public class TestingXMLHandler extends MarqueeXMLHandler {
}
