/*
 * Maps upper-cased names to Server entries, so getServer is case-insensitive and returns null for
 * unknown names. addServer stores the value under the upper-cased key, and printServerInfo logs
 * each entry's name, ip and port at debug level.
 */
package com.cynorex.net.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServerList {

	private Map<String, Server> list;

	public ServerList() {
		list = new HashMap<String, Server>();
	}

	public Server getServer(String key) {
		key = key.toUpperCase();
		if (list.containsKey(key)) {
			return list.get(key);
		}
		return null;

	}

	public void addServer(String key, Server value) {
		key = key.toUpperCase();
		if (list.containsKey(key)) {
			list.remove(list.get(key));
		}
		list.put(key, value);
	}

	/**
	 * Replaces the map as given, without upper-casing its keys, so any key in it that is not upper
	 * case cannot be reached through getServer.
	 */
	public void setList(Map<String, Server> list) {
		this.list = list;
	}

	/**
	 * 输出所有服务器信息到日志
	 */
	public void printServerInfo() {
		for (Map.Entry<String, Server> entry : list.entrySet()) {
			Log.d("NetWorkAPI服务器信息：", "name:" + entry.getValue().getName() + " " + entry.getValue().getIp() + ":" + entry.getValue().getPort());
		}
	}
}
