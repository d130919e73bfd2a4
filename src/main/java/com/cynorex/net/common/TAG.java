package com.cynorex.net.common;

/**
 * 所有TAG
 * 
 *
 */
public class TAG {
	// 网络API的 Tag
	public final static String APITAG = "NetWorkAPI";
}
