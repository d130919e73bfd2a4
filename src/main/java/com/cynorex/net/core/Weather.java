/*
 * Sends a city-name weather query to the server configured for group "kis" and returns the outcome
 * as a SyncResult, synchronously. getList first creates the socket client through initNetClient if
 * needed. It then wraps the city name in a small UTF-8 XML request and sends it. On a zero status
 * it SAX-parses the reply body into a WeatherList. Every other outcome becomes a SyncResult with a
 * null return object and a Result code.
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
import com.cynorex.net.model.WeatherList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.XML;
import com.cynorex.net.xml.WeatherInfoXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Weather {
	/**
	 * Created on the first successful initNetClient call and reused for every later request on
	 * this instance.
	 */
	private SocketClient client;

	/**
	 * Returns 1 when no server list is configured or the list has no entry for the group, and 0
	 * once client exists. An already built client is kept, so the group argument only matters on
	 * the first successful call.
	 */
	private int initNetClient(String serverGroup) {
		if (client == null) {
			ServerList list = ServerInfoSetting.getServerList();
			if (list == null)
				return 1;
			Server server = list.getServer(serverGroup);
			if (server == null)
				return 1;

			client = new SocketClient(server.getIp(), server.getPort(),
					SystemSetting.SOCKET_TIMEOUT);
		}
		return 0;
	}

	/**
	 * 按照城市名称检索天气列表
	 * 
	 * @param cityname
	 *            城市名称
	 */
	public SyncResult getList(String cityname) {
		SyncResult result = null;
		String xml = "";
		// A configuration failure returns before any command is built, so client is never used
		// while it is still null.
		int error = initNetClient("kis");
		if (error == 1) {
			result = new SyncResult();
			result.setObjectType(ObjectType.Null);
			result.setResult(Result.ConfigInfoIsWrong);
			result.setReturnObj(null);
			return result;
		} else {
			Command comm = new Command();
			comm.setVersion((byte) 0);
			comm.setCmd1(CommandWords.WEATHER_GETLIST);
			comm.setCmd2((short) 0);
			StringBuilder sBuffer = new StringBuilder();
			try {
				sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				sBuffer.append("<ROOT>");
				sBuffer.append("<ITEM>");
				// The city name goes through XML.encodeString before being placed inside the
				// CITYNAME element.
				sBuffer.append("<CITYNAME>").append(XML.encodeString(cityname))
						.append("</CITYNAME>");
				sBuffer.append("</ITEM></ROOT>");
				xml = sBuffer.toString();
				// Building and encoding the body sit inside the try, so any failure here returns
				// BuildCommandError instead of leaving the method with an exception.
				comm.setBody(xml.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				result = new SyncResult();
				result.setObjectType(ObjectType.Null);
				result.setResult(Result.BuildCommandError);
				result.setReturnObj(null);
				return result;
			}
			Command resp = client.send(comm);
			// The reply's cmd2 carries the status. 0 means the body is the weather XML; -119,
			// -500, 1 and 2 map to NoRecord, ServerError, NetTimeOutError and NetError; anything
			// else is logged and reported as UnknownError.
			if (resp.getCmd2() == 0) {
				try {

					InputStream fs = new ByteArrayInputStream(
							resp.getBody());
					// 首先得到一个SAXParserFactory对象
					SAXParserFactory factory = SAXParserFactory
							.newInstance();
					// 创建SAX的解析器
					SAXParser parser = factory.newSAXParser();
					WeatherInfoXMLHandler handler = new WeatherInfoXMLHandler();
					// Parse or I/O errors on the reply body fall to the catch below and become
					// ReadXmlFileError with no list.
					parser.parse(fs, handler);

					WeatherList list = new WeatherList();
					list.setList(handler.getList());

					result = new SyncResult();
					result.setObjectType(ObjectType.Model_WeatherList);
					result.setResult(Result.OK);
					result.setReturnObj(list);
					return result;

				} catch (Exception ex) {
					ex.printStackTrace();
					result = new SyncResult();
					result.setObjectType(ObjectType.Null);
					result.setResult(Result.ReadXmlFileError);
					result.setReturnObj(null);
					return result;
				}
			}

			else if (resp.getCmd2() == -119) {
				result = new SyncResult();
				result.setObjectType(ObjectType.Null);
				result.setResult(Result.NoRecord);
				result.setReturnObj(null);
				return result;
			} else if (resp.getCmd2() == -500) {
				result = new SyncResult();
				result.setObjectType(ObjectType.Null);
				result.setResult(Result.ServerError);
				result.setReturnObj(null);
				return result;
			} else if (resp.getCmd2() == 1) {
				result = new SyncResult();
				result.setObjectType(ObjectType.Null);
				result.setResult(Result.NetTimeOutError);
				result.setReturnObj(null);
				return result;
			} else if (resp.getCmd2() == 2) {
				result = new SyncResult();
				result.setObjectType(ObjectType.Null);
				result.setResult(Result.NetError);
				result.setReturnObj(null);
				return result;
			} else {
				Log.e("NetWorkAPI com.cynorex.net.core.Weather.getList",
						"返回错误码："+resp.getCmd2());
				result = new SyncResult();
				result.setObjectType(ObjectType.Null);
				result.setResult(Result.UnknownError);
				result.setReturnObj(null);
				return result;
			}

		}
	}
}
