/*
 * Fetches notice text from a server through a socket command exchange. run() delivers the marquee
 * text to a callback, while getBootNotice returns the boot notice as a SyncResult. Both paths
 * first call initNetClient to build the SocketClient from the server list entry "kis". They then
 * send a Command with version 0 and cmd2 0 and turn the reply's cmd2 status into a Result. run()
 * needs the three-argument constructor to set method, parameters and callBack; getBootNotice uses
 * none of them.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.xml.MarqueeXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Implements Runnable so the marquee request can run on a worker thread and report only through
 * the callback.
 */
public class Notice implements Runnable {
	/** 网络通信客户端 */
	private SocketClient client;

	/** 待实现的复杂类的方法 */
	public static enum Method {
		/** 01.开机跑马灯 */
		Marquee
	};

	/** 数据交换对象 */
	private Parameters parameters;

	/** 回调对象 */
	private CallBackHandler callBack;

	/** 执行方法 */
	private Method method;

	/**
	 * 公告提醒的通信实现
	 */
	public Notice(Parameters params, CallBackHandler handler, Method m) {
		this.parameters = params;
		this.callBack = handler;
		this.method = m;
	}

	/**
	 * Leaves method, parameters and callBack null, so only getBootNotice can be used on an
	 * instance built this way.
	 */
	public Notice() {
	}

	/**
	 * 初始化网络链接配置
	 * 
	 * @return 1 网络配置表为空或包含的服务器信息为空<br>
	 *         0 Succeed
	 */
	private int initNetClient(String domain) {
		// The client is created once per instance; later calls return 0 without reading the server
		// list again.
		if (client == null) {
			ServerList sl = ServerInfoSetting.getServerList();
			if (sl == null) {
				// A return of 1 is reported by both callers as ConfigInfoIsWrong.
				return 1;
			}

			Server server = sl.getServer(domain);

			if (server == null) {
				return 1;
			}

			client = new SocketClient(server.getIp(), server.getPort(),
					SystemSetting.SOCKET_TIMEOUT);
		}
		return 0;
	}

	@Override
	public void run() {
		// A null method makes this switch throw NullPointerException.
		switch (method) {
		case Marquee:
			this.marquee();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取跑马灯内容
	 */
	private void marquee() {

		// Passed with every callback so the handler can tell which request the result answers.
		CallBackWords.CmdType cmdType = CallBackWords.CmdType.Notice_Marquee;

		// 参数检查
		if (this.initNetClient("kis") == 1) {
			// Returns before a command is built, because client is still null and cannot send.
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.ConfigInfoIsWrong, cmdType);
			return;
		}

		// 准备命令
		Command cmd = new Command();
		cmd.setVersion((byte) 0);
		cmd.setCmd1(CommandWords.NOTICE_MARQUEE);
		cmd.setCmd2((short) 0);

		// 设置命令数据
		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT><ITEM>");
			sBuffer.append("<MACHINENO>").append(parameters.get("machineNo"))
					.append("</MACHINENO>");
			sBuffer.append("<EXTERNALID>").append(parameters.get("userId"))
					.append("</EXTERNALID>");
			sBuffer.append("</ITEM></ROOT>");
			// The body is encoded as UTF-8 to match the encoding declared in the XML prolog;
			// getBytes with a charset name throws a checked exception, which is why this block is
			// in a try.
			cmd.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception ex) {
			ex.printStackTrace();
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.BuildCommandError, cmdType);
			return;
		}

		// 发送命令
		Command recCmd = client.send(cmd);

		// 检查返回结果
		if (recCmd.getCmd2() == 0) {
			try {
				// 解析数据
				InputStream inputStream = new ByteArrayInputStream(
						recCmd.getBody());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				MarqueeXMLHandler handler = new MarqueeXMLHandler();
				// The handler collects a success flag, the marquee content and a message while
				// parsing.
				saxParser.parse(inputStream, handler);

				// Both branches pass a String; on failure the server's message is delivered with
				// KODIFailed instead of the content.
				if (handler.IsSuccess())
					callBack.call(handler.getContent(),
							CallBackWords.ObjectType.String,
							CallBackWords.Result.OK, cmdType);
				else
					callBack.call(handler.getMessage(),
							CallBackWords.ObjectType.String,
							CallBackWords.Result.KODIFailed, cmdType);

			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception from creating the parser or parsing the body is reported as
				// ReadXmlFileError.
				callBack.call(null, CallBackWords.ObjectType.Null,
						CallBackWords.Result.ReadXmlFileError, cmdType);
			}
		} else if (recCmd.getCmd2() == -102) {
			// Codes -102 and -103 both map to ServerError and differ only in the logged text.
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.marquee",
					"-102 获取网页内容出错");
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.ServerError, cmdType);
		} else if (recCmd.getCmd2() == -103) {
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.marquee",
					"-103 網路連線異常，請稍候再試或洽客服人員處理");
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.ServerError, cmdType);
		} else if (recCmd.getCmd2() == -104) {
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.marquee",
					"-104  系統正在維護");
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.SystemMaintenance, cmdType);
		} else if (recCmd.getCmd2() == -500) {
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.ServerError, cmdType);
		} else if (recCmd.getCmd2() == 1) {
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.NetTimeOutError, cmdType);
		} else if (recCmd.getCmd2() == 2) {
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.NetError, cmdType);
		} else {
			// Any code not matched above is logged with its value and reported as UnknownError.
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.marquee", "返回错误码："
					+ recCmd.getCmd2());
			callBack.call(null, CallBackWords.ObjectType.Null,
					CallBackWords.Result.UnknownError, cmdType);
		}
	}

	/**
	 * 获取开机公告，返回 ANNOUNCE 标签中的内容
	 * 
	 * @return SyncResult
	 */
	public SyncResult getBootNotice() {
		// These defaults mean every branch that does not overwrite them returns UnknownError with
		// a null object.
		SyncResult res = new SyncResult();
		res.setObjectType(ObjectType.Null);
		res.setResult(Result.UnknownError);
		res.setReturnObj(null);

		// 参数检查
		if (this.initNetClient("kis") == 1) {
			res.setResult(Result.ConfigInfoIsWrong);
			return res;
		}

		// 准备命令
		Command cmd = new Command();
		cmd.setVersion((byte) 0);
		cmd.setCmd1(CommandWords.NOTICE_BOOTNOTICE);
		cmd.setCmd2((short) 0);
		// Unlike the marquee request, this command carries no body.
		cmd.setBody(null);

		// 发送命令
		Command recCmd = client.send(cmd);

		// 检查返回结果
		if (recCmd.getCmd2() == 0) {
			try {
				// 解析数据
				String str = new String(recCmd.getBody(), "UTF-8");
				int startIndex = str.indexOf("<ANNOUNCE>");
				int endIndex = str.indexOf("</ANNOUNCE>");
				// The 10 skips the "<ANNOUNCE>" tag itself; for "<R><ANNOUNCE>Hi</ANNOUNCE></R>",
				// startIndex is 3 and endIndex is 15, so substring(13, 15) yields "Hi".
				str = str.substring(startIndex + 10, endIndex);

				res.setObjectType(ObjectType.String);
				res.setResult(Result.OK);
				res.setReturnObj(str);
			} catch (Exception ex) {
				// If the closing tag is absent, endIndex is -1, so substring throws and the result
				// becomes ReadXmlFileError.
				ex.printStackTrace();
				res.setResult(Result.ReadXmlFileError);
			}
		} else if (recCmd.getCmd2() == -102) {
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.bootNotice",
					"-102 获取网页内容出错");
			// Status codes map to the same Result values as in marquee.
			res.setResult(Result.ServerError);
		} else if (recCmd.getCmd2() == -103) {
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.bootNotice",
					"-103 網路連線異常，請稍候再試或洽客服人員處理");
			res.setResult(Result.ServerError);
		} else if (recCmd.getCmd2() == -104) {
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.bootNotice",
					"-104  系統正在維護");
			res.setResult(Result.SystemMaintenance);
		} else if (recCmd.getCmd2() == -500) {
			res.setResult(Result.ServerError);
		} else if (recCmd.getCmd2() == 1) {
			res.setResult(Result.NetTimeOutError);
		} else if (recCmd.getCmd2() == 2) {
			res.setResult(Result.NetError);
		} else {
			Log.e("NetWorkAPI com.cynorex.net.core.Notice.bootNotice", "返回错误码："
					+ recCmd.getCmd2());
			res.setResult(Result.UnknownError);
		}

		return res;
	}

}
