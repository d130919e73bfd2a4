/*
 * Sends four kinds of request (boot, shutdown, package info and test result) to the server entry
 * named "kis", and turns each reply into a SyncResult. Every public method follows the same path:
 * it seeds a default result, makes sure the shared socket client exists through initNetClient, and
 * wraps an XML body in a Command whose cmd1 picks the request. It then sends the command and reads
 * the reply's cmd2 as a status code. Only when that status is 0 is the reply body parsed, using a
 * SAX handler specific to the request. The client is built once per Box instance and reused by
 * every later call.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.XML;
import com.cynorex.net.xml.BootInfoXMLHandler;
import com.cynorex.net.xml.PackageInfoXMLHandler;
import com.cynorex.net.xml.ShutdownXMLHandler;
import com.cynorex.net.xml.TestingXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Box {
	/**
	 * Stays null until initNetClient finds a server entry. After that it is never reset, so all
	 * four methods share one client for the life of this Box.
	 */
	private SocketClient client;

	/**
	 * 初始化网络请求客户对象
	 */
	private int initNetClient(String serverName) {
		// Once the client exists, this returns 0 without reading the server list again. The
		// serverName argument then has no effect, and later changes to the server list are not
		// seen.
		if (client == null) {
			ServerList servers = ServerInfoSetting.getServerList();
			// A return of 1 means the configuration is missing. Callers map it to
			// ConfigInfoIsWrong, and because client stays null, the next call tries the lookup
			// again.
			if (servers == null)
				return 1;
			Server s = servers.getServer(serverName);
			if (s == null)
				return 1;
			// Host and port come from the configured Server, and the timeout is the shared
			// SystemSetting value.
			client = new SocketClient(s.getIp(), s.getPort(), SystemSetting.SOCKET_TIMEOUT);
		}
		return 0;
	}

	/**
	 * 开机接口
	 * 
	 * @return 返回SyncResult
	 */
	public SyncResult boot(String machineNo, String MAC, int cmode) {
		// These defaults are what the caller gets if no branch below overrides them: type Null,
		// result UnknownError and no return object.
		SyncResult sr = new SyncResult();
		sr.setObjectType(ObjectType.Null);
		sr.setResult(Result.UnknownError);
		sr.setReturnObj(null);

		// This must run before sending, because client.send below needs a non-null client.
		if (initNetClient("kis") == 1) {
			sr.setResult(Result.ConfigInfoIsWrong);
			return sr;
		}

		Command command = new Command();
		command.setVersion((byte) 0);
		command.setCmd1(CommandWords.BOX_BOOT);
		// The request always carries cmd2 0. In the reply, cmd2 is read as the status code that
		// chooses the branch below.
		command.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			// Machine number, MAC and cmode are placed between their tags exactly as given.
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>").append(machineNo).append("</MACHINENO>");
			sBuffer.append("<MAC>").append(MAC).append("</MAC>");
			sBuffer.append("<CMODE>").append(cmode).append("</CMODE></ITEM></ROOT>");

			// getBytes with a charset name declares a checked encoding exception, hence the try.
			// If building fails, the method returns BuildCommandError and nothing is sent.
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			sr.setResult(Result.BuildCommandError);
			return sr;
		}

		// The reply is used directly. Its cmd2 decides which result mapping applies.
		Command resp_cmd = client.send(command);

		// Status 0 means the body holds an XML reply for BootInfoXMLHandler to read.
		if (resp_cmd.getCmd2() == 0) {
			// 读取成功的XML到Model
			try {

				InputStream is = new ByteArrayInputStream(resp_cmd.getBody());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				BootInfoXMLHandler handler = new BootInfoXMLHandler();
				// The parse fills the handler. Any exception thrown while parsing or reading the
				// handler falls to the catch, which leaves ObjectType at Null and sets
				// ReadXmlFileError.
				saxParser.parse(is, handler);

				// On success the parsed boot model is returned. On failure the server's message
				// text is returned as a String with KODIFailed.
				if (handler.IsSuccess()) {
					sr.setObjectType(ObjectType.Model_BootInfo);
					sr.setResult(Result.OK);
					sr.setReturnObj(handler.getBootInfo());
				} else {
					sr.setObjectType(ObjectType.String);
					sr.setResult(Result.KODIFailed);
					sr.setReturnObj(handler.getBootInfo().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				sr.setResult(Result.ReadXmlFileError);
			}
		} else if (resp_cmd.getCmd2() == -102) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.boot", "-102 获取网页内容出错");
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == -103) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.boot", "-103 網路連線異常，請稍候再試或洽客服人員處理");
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == -104) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.boot", "-104  系統正在維護");
			sr.setResult(Result.SystemMaintenance);
		} else if (resp_cmd.getCmd2() == -500) {
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == 1) {
			sr.setResult(Result.NetTimeOutError);
		} else if (resp_cmd.getCmd2() == 2) {
			sr.setResult(Result.NetError);
		} else {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.boot", "返回错误码：" + resp_cmd.getCmd2());
			sr.setResult(Result.UnknownError);
		}

		return sr;
	}

	/**
	 * 关机接口
	 * 
	 * @return 返回SyncResult
	 */
	public SyncResult shutdown(String machineNo, String userId) {

		SyncResult sr = new SyncResult();
		sr.setObjectType(ObjectType.Null);
		sr.setResult(Result.UnknownError);
		sr.setReturnObj(null);

		// Same configuration check as boot. A 1 here stops the call before any command is built.
		int result = initNetClient("kis");
		if (result == 1) {
			sr.setResult(Result.ConfigInfoIsWrong);
			return sr;
		}

		Command command = new Command();
		command.setVersion((byte) 0);
		command.setCmd1(CommandWords.BOX_SHUTDOWN);
		command.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			// The body holds the machine number plus the user id, which goes in the EXTERNALID
			// tag.
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>").append(machineNo).append("</MACHINENO>");
			sBuffer.append("<EXTERNALID>").append(userId).append("</EXTERNALID></ITEM></ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			sr.setResult(Result.BuildCommandError);
			return sr;
		}

		// The reply is mapped the same way as in boot, except for how a successful parse is
		// reported.
		Command resp_cmd = client.send(command);

		if (resp_cmd.getCmd2() == 0) {
			// 读取成功的XML
			try {

				InputStream is = new ByteArrayInputStream(resp_cmd.getBody());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				ShutdownXMLHandler handler = new ShutdownXMLHandler();
				saxParser.parse(is, handler);

				// A successful shutdown returns OK with ObjectType still Null and no return
				// object. Only a failure carries the handler's message as a String.
				if (handler.IsSuccess()) {
					sr.setResult(Result.OK);
				} else {
					sr.setObjectType(ObjectType.String);
					sr.setResult(Result.KODIFailed);
					sr.setReturnObj(handler.getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
				sr.setResult(Result.ReadXmlFileError);
			}
		} else if (resp_cmd.getCmd2() == -102) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.shutdown", "-102 获取网页内容出错");
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == -103) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.shutdown", "-103 網路連線異常，請稍候再試或洽客服人員處理");
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == -104) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.shutdown", "-104  系統正在維護");
			sr.setResult(Result.SystemMaintenance);
		} else if (resp_cmd.getCmd2() == -500) {
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == 1) {
			sr.setResult(Result.NetTimeOutError);
		} else if (resp_cmd.getCmd2() == 2) {
			sr.setResult(Result.NetError);
		} else {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.shutdown", "返回错误码：" + resp_cmd.getCmd2());
			sr.setResult(Result.UnknownError);
		}

		return sr;
	}

	/**
	 * 更新包信息接口
	 * 
	 * @return 返回SyncResult
	 */
	public SyncResult packageInfo(String machineNo, String userId) {

		SyncResult sr = new SyncResult();
		sr.setObjectType(ObjectType.Null);
		sr.setResult(Result.UnknownError);
		sr.setReturnObj(null);

		int result = initNetClient("kis");

		if (result == 1) {
			sr.setResult(Result.ConfigInfoIsWrong);
			return sr;
		}

		Command command = new Command();
		command.setVersion((byte) 0);
		// The command word is the literal 6606 here, where the other methods use CommandWords
		// constants.
		command.setCmd1((short) 6606);
		command.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			// The body layout is the same as in shutdown: machine number and user id in
			// EXTERNALID.
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>").append(machineNo).append("</MACHINENO>");
			sBuffer.append("<EXTERNALID>").append(userId).append("</EXTERNALID></ITEM></ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			sr.setResult(Result.BuildCommandError);
			return sr;
		}

		Command resp_cmd = client.send(command);

		if (resp_cmd.getCmd2() == 0) {
			// 读取成功的XML到Model
			try {

				InputStream is = new ByteArrayInputStream(resp_cmd.getBody());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				PackageInfoXMLHandler handler = new PackageInfoXMLHandler();
				saxParser.parse(is, handler);

				// On success the parsed package model is returned as Model_PackageInfo. On failure
				// only the message text is taken from that model.
				if (handler.IsSuccess()) {
					sr.setObjectType(ObjectType.Model_PackageInfo);
					sr.setResult(Result.OK);
					sr.setReturnObj(handler.getPackageInfo());
				} else {
					sr.setObjectType(ObjectType.String);
					sr.setResult(Result.KODIFailed);
					sr.setReturnObj(handler.getPackageInfo().getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
				sr.setResult(Result.ReadXmlFileError);
			}
		} else if (resp_cmd.getCmd2() == -102) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.packageInfo", "-102 获取网页内容出错");
			sr.setResult(Result.NetError);
		} else if (resp_cmd.getCmd2() == -103) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.packageInfo", "-103 網路連線異常，請稍候再試或洽客服人員處理");
			sr.setResult(Result.NetError);
		} else if (resp_cmd.getCmd2() == -104) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.packageInfo", "-104  系統正在維護");
			sr.setResult(Result.SystemMaintenance);
		} else if (resp_cmd.getCmd2() == -500) {
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == 1) {
			sr.setResult(Result.NetTimeOutError);
		} else if (resp_cmd.getCmd2() == 2) {
			sr.setResult(Result.NetError);
		} else {

			Log.e("NetWorkAPIcom.ising99.net.core.Box.packageInfo", "返回错误码：" + resp_cmd.getCmd2());
			sr.setResult(Result.UnknownError);
		}

		return sr;
	}

	/**
	 * 测试结果上报接口
	 * 
	 * @return 返回SyncResult
	 */
	public SyncResult testing(String machineNo, String userId, String result) {

		SyncResult sr = new SyncResult();
		sr.setObjectType(ObjectType.Null);
		sr.setResult(Result.UnknownError);
		sr.setReturnObj(null);

		// Same configuration check as the other methods. No command is built or sent when the
		// lookup fails.
		if (initNetClient("kis") == 1) {
			sr.setResult(Result.ConfigInfoIsWrong);
			return sr;
		}

		Command command = new Command();
		command.setVersion((byte) 0);
		command.setCmd1(CommandWords.BOX_TESTING);
		command.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>").append(machineNo).append("</MACHINENO>");
			sBuffer.append("<EXTERNALID>").append(userId).append("</EXTERNALID>");
			// The result text goes through XML.encodeString before it is placed in RESULT. Machine
			// number and user id are appended as given.
			sBuffer.append("<RESULT>").append(XML.encodeString(result)).append("</RESULT></ITEM></ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			sr.setResult(Result.BuildCommandError);
			return sr;
		}

		Command resp_cmd = client.send(command);

		// Status 0 means the body is parsed by TestingXMLHandler.
		if (resp_cmd.getCmd2() == 0) {
			// 读取成功的XML
			try {

				InputStream is = new ByteArrayInputStream(resp_cmd.getBody());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				TestingXMLHandler handler = new TestingXMLHandler();
				saxParser.parse(is, handler);

				// As with shutdown, success returns OK with no return object, and failure returns
				// the handler's message as a String with KODIFailed.
				if (handler.IsSuccess()) {
					sr.setResult(Result.OK);
				} else {
					sr.setObjectType(ObjectType.String);
					sr.setResult(Result.KODIFailed);
					sr.setReturnObj(handler.getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
				sr.setResult(Result.ReadXmlFileError);
			}
		} else if (resp_cmd.getCmd2() == -102) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.testing", "-102 获取网页内容出错");
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == -103) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.testing", "-103 網路連線異常，請稍候再試或洽客服人員處理");
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == -104) {
			Log.e("NetWorkAPI com.cynorex.net.core.Box.testing", "-104  系統正在維護");
			sr.setResult(Result.SystemMaintenance);
		} else if (resp_cmd.getCmd2() == -500) {
			sr.setResult(Result.ServerError);
		} else if (resp_cmd.getCmd2() == 1) {
			sr.setResult(Result.NetTimeOutError);
		} else if (resp_cmd.getCmd2() == 2) {
			sr.setResult(Result.NetError);
		} else {

			Log.e("NetWorkAPI com.cynorex.net.core.Box.testing", "返回错误码：" + resp_cmd.getCmd2());
			sr.setResult(Result.UnknownError);
		}

		return sr;
	}
}
