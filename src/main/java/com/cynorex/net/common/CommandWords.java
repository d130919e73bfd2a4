/*
 * Gathers the short request codes that name each server interface, grouped by prefixes such as
 * USER, SONG, FAVORITES, RADIO, NEWS and BOX. These are static final primitives with constant
 * values, so they are compile-time constants copied into the calling code, and changing a value
 * means recompiling those callers. Every value must fit a short (-32768 to 32767). Some names
 * share one code, such as SONG_GETSONGTN and SONG_GETSONGINFO at 5037.
 */
package com.cynorex.net.common;

/**
 * 存放各种接口的code 以备请求
 * 
 */
public class CommandWords {

	/// 登录
	public static final short USER_LOGIN = 1001;
	

	/**
	 * 5041 carries on the song sequence 5037 to 5040 declared further down.
	 */
	public static final short SONG_GETRANDOMSONG = 5041;
	
	/// 自动检测服务器的ip和端口
	public final static short ISINGSYSTEM_INITSERVERLIST = 2009;
	public final static short ISINGSYSTEM_GETPAUSEINFO = 2011;
	
	public final static short ISINGSYSTEM_GETURL = 6613;//get到的
	
	/**
	 * 6615 is also the value of NEWS_GETDESTTOPURL, so these two names give the same code.
	 */
	public final static short ISINGSYSTEM_GETDPDEURL = 6615;//get到的
	
	
	public final static short TONE_ADDOREDITSINGERTONE = 2586;
	
	public final static short TONE_DELETESINGERTONE = 2587;
	
	public final static short TONE_GETSINGERTONELIST = 2588;
	
	/// 欢唱记录添加
	public final static short SINGHISTORY_ADDSONG = 2505;
	
	public final static short SINGHISTORY_DELETESONG = 2506;
	
	public final static short SINGHISTORY_GETSONGLIST = 2507;
	
	/// 收藏相关access===========================================
	public final static short FAVORITES_ADDFAVORITES = 2599;
	/**
	 * Favorites codes run from 2599 to 2604 in order, while DELETEALLSONG at 2617 sits outside
	 * that run.
	 */
	public final static short FAVORITES_GETFAVORITESLIST = 2600;
	public final static short FAVORITES_DELETEFAVORITES = 2601;
	public final static short FAVORITES_ADDSONG = 2602;
	public final static short FAVORITES_GETSONGLIST = 2603;
	public final static short FAVORITES_DELETESONG = 2604;
	public final static short FAVORITES_DELETEALLSONG = 2617;
	
	
	/**
	 * 2618 comes right after FAVORITES_DELETEALLSONG at 2617.
	 */
	public final static short USER_GETYUNDUANKGEUSER = 2618;
	
	/// 心跳
	public final static short LONGCONNECTION_SENDCONNECTCOMMAND = 3;
	
	/// 用户行为
	public final static short USERACTION_SENDACTION = 3529;
	/**
	 * Equals USERACTION_SENDACTION (3529), so using both as case labels in one switch fails to
	 * compile as duplicates.
	 */
	public final static short USERACTION_KSONG = 3529;
	
	/// 系统电台
	public final static short RADIO_GETMENUVERSION = 2619;
	
	/// 在线专题
	public final static short WEBMENU_GETTHEMEVERSION = 2619;
	/**
	 * The theme list and song codes follow 2619, a value used by both WEBMENU_GETTHEMEVERSION and
	 * RADIO_GETMENUVERSION.
	 */
	public final static short WEBMENU_GETHEMELIST = 2620;
	public final static short WEBMENU_GETHEMESONG = 2621;
	public final static short RADIO_GETMENULIST = 2622;
	public final static short RADIO_GETMENUIMAGE = 2623;
	public final static short RADIO_GETMENUSONG = 2624;
	
	
	/// 获取midi文件
	public static final short SONG_GETMIDIFILE= 1026;
	
	/// 通过koic登录
	public static final short USER_LOGINBYKOIC = 2625;
	
	
	public static final short USER_USERACTIVATE = 2595;
	
	
	/// 连接到is9系统先获取文件大小
	public static final short IS9DOWNLOAD_GETFILELENGTH = 5032;
	
	/// 连接到is9系统并获取文件流
	public static final short IS9DOWNLOAD_DOWNLOADFILE = 5033;
	
	/// 获取歌手列表
	public static final short SONG_GETSINGERS = 5030;
	
	/// 更新点歌专题需要的xml文件
	
	public static final short WEBMENU_GETMENUFILE = 5031;
	/// 获取歌名列表
	public static final short SONG_GETSONGTN = 5037;
	
	/// 获取歌名详细信息
	public static final short SONG_GETSONGINFO = 5037;
	
	/// 获取歌曲
	public static final short SONG_GETSONG = 5038;
	
	/// 获取万首歌库version
	public static final short SONG_GETVERSION = 5039;
	
	/// 下载万首数据库文件
	public static final short SONG_DOWNLOADDATABSEFILE = 5040;
	
	/// 记录用户行为,添加点歌信息
	public static final short RECORD_CUTSONG = 6602;
	
	/// 系统启动时候检验
	public static final short BOX_BOOT = 6601;
	
	/// 公告信息
	public static final short NOTICE_BOOTNOTICE = 6603;
	
	/**
	 * 6604 fills the gap between NOTICE_BOOTNOTICE at 6603 and NOTICE_MARQUEE at 6605 in the 66xx
	 * sequence.
	 */
	public static final short RECORD_KSONG = 6604;
	
	/// 获取滚动公告
	public static final short NOTICE_MARQUEE = 6605;
	
	/// 获取包版本信息
	public static final short BOX_PACKAGEINFO = 6606;
	
	/// 系统关机
	public static final short BOX_SHUTDOWN = 6607;
	
	/// 系统用户行为记录
	public static final short RECORD_USERBEHAVIOR = 6608;
	
	/// 获取kodi管家用户id
	public static final short USER_GETKODIUSERID = 6609;
	
	
	/// 获取新闻列表
	public static final short NEWS_GETLIST = 6610;

	/// 获取新闻
	public static final short NEWS_GETCONTENT = 6611;
	
	/// 获取目标网页url
	public static final short NEWS_GETDESTTOPURL = 6615;
	
	//天气预报
	public static final short WEATHER_GETLIST = 6614;
	
	//系统拷机接口
	public static final short BOX_TESTING = 6612;
	
}
