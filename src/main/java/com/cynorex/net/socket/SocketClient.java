/*
 * Sends one request frame and reads one response frame per call, returning the response as a
 * Command. send connects through initSocket when needed, writes the frame, reads the 9-byte header
 * and then the body, and closes the streams and socket in its finally block. Failures are reported
 * in the returned command's cmd2: 1 for a failed connect or timeout, 2 for other errors.
 */
package com.cynorex.net.socket;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketClient {

	/**
	 * The response object, made anew by each send call and returned from it.
	 */
	private Command responseCMD = null;

	private Integer timeout;
	private InetSocketAddress endpoint; // 远程socket连接
	private Socket socket;

	public SocketClient(String ip, int port, int timeout) {

		this.timeout = timeout;
		endpoint = new InetSocketAddress(ip, port);

		responseCMD = new Command();

		Log.d("NetWorkAPISocketClient", "ip:" + ip + " port:" + port);
	}

	/**
	 * Failures here do not throw; they set cmd2 to 1 on the current response, and a failed
	 * setSoTimeout still lets the connect be tried.
	 */
	private void initSocket() {
		socket = new Socket();
		// 设置socket是阻塞，并且有一个超时时间
		try {
			socket.setSoTimeout(timeout);
		} catch (SocketException e) {
			e.printStackTrace();
			responseCMD.setCmd2((short) 1);
		}
		try {
			socket.connect(endpoint, timeout);
		} catch (Exception e) {

			e.printStackTrace();
			responseCMD.setCmd2((short) 1);
		}

	}

	public Command send(Command command) {

		long begintime = System.currentTimeMillis();
		// Created before initSocket so that the cmd2 error code initSocket sets lands on this
		// call's response.
		responseCMD = new Command();
		// The previous call's finally block leaves the socket closed, so every call after the
		// first one also reconnects.
		if (socket == null) {
			initSocket();

		} else if (socket.isClosed() || !socket.isConnected()
				|| socket.isInputShutdown() || socket.isOutputShutdown()) {
			initSocket();
		}

		OutputStream outputStream = null;
		InputStream inputStream = null;
		ByteArrayOutputStream swapStream = null;

		try {

			// A failed connect has set cmd2 to 1 already.
			if (!socket.isConnected()) {
				return responseCMD;
			}

			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			outputStream.write(command.toBytes());

			byte[] b = new byte[9];

			// Reads until the 9-byte header is full; a stream that ends first is an I/O error.
			new DataInputStream(inputStream).readFully(b, 0, b.length);

			ByteBuffer bbBuffer = ByteBuffer.wrap(b).order(
					ByteOrder.LITTLE_ENDIAN);

			responseCMD.setVersion(bbBuffer.get());
			responseCMD.setCmd1(bbBuffer.getShort());
			responseCMD.setCmd2(bbBuffer.getShort());

			int divLength = bbBuffer.getInt();

			if (divLength < 0) {
				throw new IOException("invalid body length: " + divLength);
			}

			// A zero length leaves the body null, so getBodyLength on the response returns 0.
			if (divLength == 0) {
				responseCMD.setBody(null);
			} else {

				swapStream = new ByteArrayOutputStream(Math.min(divLength, 10240));

				byte[] buff = new byte[10240]; // buff用于存放循环读取的临时数据
				int rc = 0;

				int trc = 0;

				// Reads until the declared length is reached; a stream that ends first is an I/O
				// error.
				while ((rc = inputStream.read(buff, 0, buff.length)) != -1) {

					swapStream.write(buff, 0, rc);

					trc += rc;

					if (trc >= divLength)
						break;
				}

				if (trc < divLength) {
					throw new EOFException("body ended after " + trc + " of " + divLength + " bytes");
				}

				responseCMD.setBody(swapStream.toByteArray());

			}

			long endtime = System.currentTimeMillis();

			Log.d("NetWorkAPISocketClient send:", "socket usetime:"
					+ (endtime - begintime));

		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			responseCMD.setCmd2((short) 1);

		} catch (IOException ex) {

			ex.printStackTrace();
			responseCMD.setCmd2((short) 2);
		} catch (Exception ex) {

			ex.printStackTrace();
			responseCMD.setCmd2((short) 2);
		} finally {
			try {

				if (outputStream != null) {
					outputStream.close();
				}

				if (swapStream != null) {
					swapStream.close();
				}

				if (inputStream != null) {
					inputStream.close();
				}

				if (socket != null) {
					socket.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return responseCMD;

	}

}
