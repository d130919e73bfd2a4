package com.cynorex.net.socket;

/**
 * Result codes passed to LongConnectionCallBackHandler.
 */
public class LongConnectionCallBackWords {
	public enum CallBackResult {

		// 执行成功
		OK,

		// 网络连接错误

		NetError,

		SendConnectionClosed,

		SendError, // listen 中发送命令引起的错误

		ListenError, // listen 接受命令引起的错误

		ConnectError, // 连接SOCKET主动引出的错误

		NetTimeOutError, // 网络超时

		ListenOk,

		CloseOk;// 主动关闭
	}
}
