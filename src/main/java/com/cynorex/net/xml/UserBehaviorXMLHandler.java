package com.cynorex.net.xml;

/**
 * Reads the user behaviour answer (6608): STATUS through IsSuccess() and STATUSMSG through
 * getMessage(), as MarqueeXMLHandler does.
 */
public class UserBehaviorXMLHandler extends MarqueeXMLHandler {
}
