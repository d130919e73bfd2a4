package com.cynorex.net.common;

/**
 * 所有系统的参数
 * 
 */
public class SystemSetting {
	/// 正在使用语言
	public static int LANGUAGE = 0;
	/// 是否是调试状态 默认是不调试的
	public static boolean ISDEBUG = false;
	/// 连接服务器延迟时间
	public static int SOCKET_TIMEOUT = 20000;
}
