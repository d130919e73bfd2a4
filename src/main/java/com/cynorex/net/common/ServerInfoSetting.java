/*
 * Keeps one process-wide ServerList in a static field, and getServerList returns null until
 * setServerList has been called.
 */
package com.cynorex.net.common;

import com.cynorex.net.model.ServerList;

/**
 * 服务器信息
 * 
 */
public class ServerInfoSetting {
	
	private static ServerList serverList;

	/**
	 * 外部调用该方法，获得服务器信息
	 */
	public static ServerList getServerList() {
		return serverList;
	}

	/**
	 * 设置服务器信息
	 */
	public static void setServerList(ServerList serverList) {
		ServerInfoSetting.serverList = serverList;
	}
}
