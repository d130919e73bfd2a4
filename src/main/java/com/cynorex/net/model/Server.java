package com.cynorex.net.model;

/**
 * A server entry of the ServerList: name, ip and port.
 */
public class Server {
	private String ip;
	/**
	 * Port as an int, 0 until set; nothing here checks the 0 to 65535 range.
	 */
	private int port;
	private String name;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
