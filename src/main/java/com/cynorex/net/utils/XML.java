package com.cynorex.net.utils;

/**
 * Escapes text for an XML element body.
 */
public class XML {

	/**
	 * Replaces &amp; &lt; &gt; &quot; and &apos; with their entities.
	 */
	public static String encodeString(String s) {
		// The ampersand goes first; done later it would re-escape the entities just made, turning
		// "&lt;" into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
