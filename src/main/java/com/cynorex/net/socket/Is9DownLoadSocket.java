/*
 * Downloads one block of a file over a new socket for each call. downLoadFile connects through
 * open, sends a fixed 21-byte request frame, reads the 9-byte response header and then the body,
 * and releases the shared socket field through close in its finally block. Callers get the body
 * bytes, an empty array when the declared length is not positive, or null on any failure.
 */
package com.cynorex.net.socket;

import android.util.Log;

import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.SystemSetting;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Is9DownLoadSocket {
	/** 连接 */
	private Socket socket;
	private String ip;
	private int port;

	public Is9DownLoadSocket(String ip, int port) {

		this.ip = ip;
		this.port = port;
	}

	/**
	 * Uses SystemSetting.SOCKET_TIMEOUT as both connect timeout and read timeout, so a server that
	 * stalls mid-download also ends in SocketTimeoutException; any exception makes this return
	 * false.
	 */
	private boolean open() {
		socket = new Socket();

		boolean isConnect = true;

		try {

			if (SystemSetting.ISDEBUG) {
				Log.d("NetWorkAPIIs9DownLoadSocket", "ip:" + ip
						+ " port:" + port);
			}

			InetSocketAddress address = new InetSocketAddress(ip, port);
			socket.setSoTimeout(SystemSetting.SOCKET_TIMEOUT);

			socket.connect(address, SystemSetting.SOCKET_TIMEOUT);

			isConnect = true;

		} catch (SocketTimeoutException ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:open",
					ex.toString());
			ex.printStackTrace();
			isConnect = false;

		} catch (IOException e) {

			Log.e("NetWorkAPIIs9DownLoadSocket:open",
					e.toString());
			e.printStackTrace();
			isConnect = false;

		} catch (Exception ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:open",
					ex.toString());
			ex.printStackTrace();
			isConnect = false;

		}

		return isConnect;
	}

	/**
	 * Nulls the field only after a successful close, and logs failures instead of passing them on.
	 */
	private void close() {

		try {

			if (socket != null) {

				socket.close();
				socket = null;

			}
		} catch (SocketTimeoutException ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:close",
					ex.toString());
			ex.printStackTrace();

		} catch (IOException e) {

			Log.e("NetWorkAPIIs9DownLoadSocket:close",
					e.toString());
			e.printStackTrace();

		} catch (Exception ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:close",
					ex.toString());
			ex.printStackTrace();

		}
	}

	public byte[] downLoadFile(int index, int blockSize, int songId) {

		long begintime = System.currentTimeMillis();

		if (!open()) {
			// A failed open leaves a new, unconnected socket in the field, so it is closed here
			// before returning null.
			close();
			return null;
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		ByteArrayOutputStream swapStream = null;

		ByteBuffer bbBuffer = null;

		try {

			// Request frame: 9-byte header with cmd1 set to the download command, cmd2 0 and body
			// length 12, then index, blockSize and songId as three little-endian ints.
			bbBuffer = ByteBuffer.allocate(9 + 12).order(
					ByteOrder.LITTLE_ENDIAN);
			bbBuffer.put((byte) 0x00);// 版本控制
			bbBuffer.putShort(CommandWords.IS9DOWNLOAD_DOWNLOADFILE);
			bbBuffer.putShort((short) 0);
			bbBuffer.putInt(12);// body length

			bbBuffer.putInt(index);
			bbBuffer.putInt(blockSize);
			bbBuffer.putInt(songId);

			((Buffer) bbBuffer).flip(); // 重置缓冲区

		} catch (Exception ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:receive",
					ex.toString());
			ex.printStackTrace();
			return null;
		}

		try {

			inputStream = socket.getInputStream();

			outputStream = socket.getOutputStream();
			// 发送数据
			outputStream.write(bbBuffer.array());

			byte[] b = new byte[9];

			// 接收返回
			new DataInputStream(inputStream).readFully(b, 0, b.length);

			bbBuffer = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);

			// cmd2 sits at offset 3, after the 1-byte version and the 2-byte cmd1; a value of -500
			// there is the server's failure signal.
			int cmd2 = bbBuffer.getShort(3);
			if (cmd2 == -500) {

				Log.e("NetWorkAPIIs9DownLoadSocket:receive", "server error");

				return null;
			}

			// The body length is at offset 5, after the 5 bytes of version, cmd1 and cmd2.
			int divLength = bbBuffer.getInt(5);
			byte[] divByte = new byte[0];

			if (divLength > 0) {

				swapStream = new ByteArrayOutputStream(Math.min(divLength, 10240));

				byte[] buff = new byte[10240]; // buff用于存放循环读取的临时数据
				int rc = 0;
				int trc = 0;// 总读取长度

				// Reads chunks of up to 10240 bytes and stops once the running total reaches the
				// declared length, so a 25000-byte body takes at least three reads, such as 10240,
				// 10240 and 4520.
				while ((rc = inputStream.read(buff, 0, buff.length)) != -1) {

					swapStream.write(buff, 0, rc);
					trc += rc;

					if (trc >= divLength) {
						break;
					}
				}

				// A stream that ends before the declared length is an I/O error, not a block.
				if (trc < divLength) {
					throw new EOFException("body ended after " + trc + " of " + divLength + " bytes");
				}

				divByte = swapStream.toByteArray();

				swapStream.close();
				swapStream = null;
			}

			return divByte;

		} catch (SocketTimeoutException ex) {
			// A timeout only logs here and reaches the return null at the end of the method after
			// the finally block; the other failures return null directly.
			Log.e("NetWorkAPIIs9DownLoadSocket:receive",
					ex.toString());
			ex.printStackTrace();

		} catch (IOException ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:receive",
					ex.toString());
			ex.printStackTrace();
			return null;

		} catch (Exception ex) {
			Log.e("NetWorkAPIIs9DownLoadSocket:receive",
					ex.toString());
			ex.printStackTrace();
			return null;

		}

		finally {
			long endtime = System.currentTimeMillis();

			if (SystemSetting.ISDEBUG) {
				Log.d("NetWorkAPIIs9DownLoadSocket usetime:",
						"socket usetime:" + (endtime - begintime));
			}

			// Runs on every exit from this try, including its returns, so the socket opened above
			// is closed.
			close();

		}

		return null;

	}
}
