/*
 * Reports whether a TCP connection to the given host and port succeeds.
 */
package com.cynorex.net.socket;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkDetector {

	public boolean check(String ip, int port, int timeout) {
		boolean ret = true;
		Socket socket = null;
		try {
			socket = new Socket();
			socket.setSoTimeout(timeout);
			// timeout is set only as the read timeout; this connect call has no timeout of its
			// own.
			socket.connect(new InetSocketAddress(ip, port));
			Thread.sleep(100);
			socket.close();

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

}
