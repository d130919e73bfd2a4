package com.cynorex.net.common;

/**
 * 各种终端设备的types
 *
 */
public class DevType {
	
	/// 云端K歌平台
	public static final int KODII_YUNDUANKGE = 11;
	
	/// 随意听
	public static final int KODII_SUIYITING = 10;
	
	/// 电视
	public static final int KODII_TVSHELL = 12;
	
	/// 无人点歌
	public static final int KODII_ZNDD = 13;
	
	/// 安卓 pad 应用
	public static final int DPHD_ANDROID = 14;
	

	/// 网页点歌
	public static final int DPHD_WEB = 11;
}
