package com.cynorex.net.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the server's dates (SYSTEMDATETIME and the expiry date in USERINFORMATION), written as
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone, e.g. "2024-05-01 13:45:00".
 */
public class DateTime {

	public static Date convertToDate(String s) throws ParseException {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; parse needs
		// only a leading match and ignores trailing text.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
	}
}
