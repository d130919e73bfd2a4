/*
 * Holds the logged-in session in mutable static fields shared across the process; they start as
 * empty strings, and DEVTYPE starts at -1, until assigned.
 */
package com.cynorex.net.common;

/**
 * 用户在线信息
 * 
 */
public class OnLineUserInfo {
	
	/// 用户的sessionid,作为请求的验证，已经登录成功并获取到可以用的sessionid才能进行
	public static String SESSION = "";
	
	/// 用户为在服务器中的id标记
	public static String USERID = "";
	
	/// 手机的唯一标识，大多数情况下和mac地址或者ip地址一样
	public static String MACHINENO = "";
	
	/// 登录设备的type
	public static int DEVTYPE = -1;
	
	/// 云端K歌平台使用
	public static String YUNDUANKGE_SESSION = "";
	public static String YUNDUANKGE_USERID = "";
	
	/// 机器的局域网ip
	public static String LANIP = "";
	
	
	
}
