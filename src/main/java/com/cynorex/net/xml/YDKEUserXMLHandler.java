package com.cynorex.net.xml;

/**
 * Reads the cloud k-song user answer (2618): USERID and SESSION through getUserId() and
 * getSession(), as LoginUserInfoXMLHandler collects them.
 */
public class YDKEUserXMLHandler extends LoginUserInfoXMLHandler {
}
