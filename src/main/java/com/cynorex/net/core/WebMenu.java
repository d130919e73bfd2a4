/*
 * Runs one menu, theme or image request per instance, usually on a worker thread, and reports the
 * outcome through a CallBackHandler. The constructor fixes the Method and a parameter object whose
 * type depends on it (PGetMenuFile, Parameters, Context or PGetThemeSong), and run dispatches to
 * the matching method. Socket requests go through a SocketClient that is created on first use,
 * carry a UTF-8 XML body and read their status from the reply's cmd2; compressed bodies are
 * gunzipped before use. The image download uses HttpUtils instead. getThemeList keeps a version
 * string in a local file, so the full theme list is fetched only when the server's version
 * differs.
 */
package com.cynorex.net.core;

import android.content.Context;
import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.FileHelper;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.ImageFileInfo;
import com.cynorex.net.model.MenuFileData;
import com.cynorex.net.model.PGetMenuFile;
import com.cynorex.net.model.PGetThemeSong;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SongInfo;
import com.cynorex.net.model.ThemeList;
import com.cynorex.net.model.ThemeSongList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.utils.HttpUtils;
import com.cynorex.net.xml.SongXMLHandler;
import com.cynorex.net.xml.ThemeListXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WebMenu implements Runnable {
	/**
	 * Selects which request run performs; each constant matches one method below.
	 */
	public static enum Method {
		GetVersion,
		GetWebMenu,
		GetMenuFile,
		GetImageFile,
		GetThemeList,		
		GetThemeSong
	}
	private CallBackHandler callBack;
	private Method method;
	/**
	 * Each method casts this to the type it expects. A mismatch throws ClassCastException, and of
	 * the methods that cast it, only getImgFile and getThemeSong catch that failure.
	 */
	private Object parameterObj;

	/**
	 * Built on first use by initNetClient and then reused, so the server group of the first
	 * request on an instance decides the connection for later ones.
	 */
	private SocketClient client;

	public WebMenu(Object parameterObj, CallBackHandler callBack,
			Method method) {
		this.parameterObj = parameterObj;
		this.callBack = callBack;
		this.method = method;
	}

	/**
	 * method is set only in the constructor, so each instance performs a single kind of request.
	 */
	@Override
	public void run() {
		switch (method) {
		case GetVersion:
			getVersion();
			break;
		case GetWebMenu:
			getWebMenu();
			break;
		case GetMenuFile:
			getMenuFile();
			break;
		case GetImageFile:
			getImgFile();
			break;
		case GetThemeList:
			getThemeList();
			break;
		case GetThemeSong:
			getThemeSong();
			break;

		}
	}

	/**
	 * Returns 1 when the server list or the named group is missing, 0 once client exists; an
	 * existing client is kept whatever group is passed.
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
	 * 获取初始化客户端菜单资源版本
	 *
	 * @return String 版本号
	 */
	public String getVersion() {
		// Unlike the other socket requests, this uses literal command numbers and neither checks
		// the session nor reports through callBack; the caller gets only the returned string.
		Command comm = new Command();
		comm.setVersion((byte) 0);
		comm.setCmd1((short) 5023);
		comm.setCmd2((short) 0);
		try {
			comm.setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><SESSIONID></SESSIONID></ITEM></ROOT>"
					.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String ret = "";
		// An empty string signals failure: missing server configuration, a null reply, or a body
		// that fails to decompress or decode.
		if (initNetClient("dbo") == 1)
			return ret;
		Command resp = client.send(comm);
		if (resp != null) {
			try {
				// 内容已经被压缩，先解压，再转换
				byte[] temp = GZip.decompress(resp.getBody());
				ret = new String(temp, "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;

	}

	/**
	 * 获取客户端菜单资源更新信息
	 *
	 * @return String 资源信息
	 */
	public String getWebMenu() {
		Command comm = new Command();
		comm.setVersion((byte) 0);
		comm.setCmd1((short) 5024);
		comm.setCmd2((short) 0);
		try {
			// Same request shape as getVersion, but sent as command 5024 with a VERSION element
			// added.
			comm.setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><SESSIONID></SESSIONID><VERSION>43</VERSION></ITEM></ROOT>"
					.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String ret = "";
		// Any failure, including a missing server, a null reply or bad gzip data, yields an
		// empty string.
		if (initNetClient("dbo") == 1)
			return ret;
		Command resp = client.send(comm);
		if (resp != null) {
			try {
				// 内容已经被压缩，先解压，再转换
				byte[] temp = GZip.decompress(resp.getBody());
				ret = new String(temp, "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 从网络获取图片文件
	 * 
	 * parameterObj 为Parameters类型参数，包含名为url的参数，代表资源的网址
	 */
	public void getImgFile() {
		byte[] buffer = null;
		Parameters param;
		try {
			param = (Parameters) parameterObj;
			String url = param.get("url");
			if (url.indexOf("://") == -1) {
				url = "http://" + url;
			}
			HttpUtils httpUtils = new HttpUtils();
			buffer = httpUtils.downLoad(url);

			ImageFileInfo imageFileInfo = new ImageFileInfo();
			imageFileInfo.setUrl(url);
			imageFileInfo.setFileBuffer(buffer);
			// otherInfo is carried back unchanged alongside the downloaded bytes and the final
			// URL.
			imageFileInfo.setOtherInfo(param.get("otherInfo"));
			callBack.call(imageFileInfo, ObjectType.Model_ImageFileInfo,
					Result.OK, CmdType.WebMenu_GetImageFile);
		} catch (FileNotFoundException ffe) {
			ffe.printStackTrace();

			callBack.call(null, ObjectType.Null, Result.FileNotExist,
					CmdType.WebMenu_GetImageFile);
		} catch (Exception e) {
			e.printStackTrace();

			callBack.call(null, ObjectType.Null, Result.NetError,
					CmdType.WebMenu_GetImageFile);
		}
	}

	/**
	 * 从服务器下载需要的菜单文件
	 * 
	 */
	public void getMenuFile() {
		CmdType cmdType = CmdType.WebMenu_GetMenuFile;
		// parameterObj must be a PGetMenuFile; its version goes into the request, and its type is
		// echoed back in the MenuFileData.
		PGetMenuFile para = (PGetMenuFile) parameterObj;
		int error = initNetClient("dbo");
		if (error == 1) {
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					cmdType);
			return;
		}
		// An empty SESSION is reported as NotLogin. The check runs after client setup, so a
		// configuration error is reported before a missing login.
		if (OnLineUserInfo.SESSION.equals("")) {
			callBack.call(null, ObjectType.Null, Result.NotLogin, cmdType);
			return;
		}

		Command comm = new Command();
		comm.setVersion((byte) 0);
		comm.setCmd1(CommandWords.WEBMENU_GETMENUFILE);
		comm.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT><ITEM>");
			sBuffer.append("<MACHINENO>").append(OnLineUserInfo.MACHINENO)
					.append("</MACHINENO>");
			sBuffer.append("<DEVTYPE>").append(OnLineUserInfo.DEVTYPE)
					.append("</DEVTYPE>");
			sBuffer.append("<VERSION>").append(para.getVersion())
					.append("</VERSION>");
			sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE)
					.append("</LAN></ITEM></ROOT>");
			comm.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			callBack.call(null, ObjectType.Null, Result.BuildCommandError,
					cmdType);
			return;
		}
		Command resp = client.send(comm);
		// Status mapping: 0 carries the gzip-compressed file. -201 and -119 both give
		// FileNotExist, and -200 gives LatestVersion. -500, 1 and 2 map to ServerError,
		// NetTimeOutError and NetError; anything else is logged as UnknownError.
		if (resp.getCmd2() == 0) {
			byte[] temp;
			try {
				// A body that fails to decompress is reported as ReadDataError, and no file data
				// is delivered.
				temp = GZip.decompress(resp.getBody());
				MenuFileData fileData = new MenuFileData();
				fileData.setFileBuff(temp);
				fileData.setType(para.getType());
				callBack.call(fileData, ObjectType.Model_MenuFileData,
						Result.OK, cmdType);
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(null, ObjectType.Null, Result.ReadDataError,
						cmdType);
			}
		} else if (resp.getCmd2() == -201) {
			callBack.call(null, ObjectType.Null, Result.FileNotExist, cmdType);
		} else if (resp.getCmd2() == -200) {
			callBack.call(null, ObjectType.Null, Result.LatestVersion, cmdType);
		} else if (resp.getCmd2() == -119) {
			callBack.call(null, ObjectType.Null, Result.FileNotExist, cmdType);
		} else if (resp.getCmd2() == -500) {
			callBack.call(null, ObjectType.Null, Result.ServerError, cmdType);
		} else if (resp.getCmd2() == 1) {
			callBack.call(null, ObjectType.Null, Result.NetTimeOutError, cmdType);
		} else if (resp.getCmd2() == 2) {
			callBack.call(null, ObjectType.Null, Result.NetError, cmdType);
		} else {
			Log.e("NetWorkAPI getMenuFile", "cmd2" + resp.getCmd2());
			callBack.call(null, ObjectType.Null, Result.UnknownError, cmdType);
		}
	}

	/**
	 * 从服务器获取主题列表
	 *
	 *
	 */
	public void getThemeList() {
		CmdType cmdType = CmdType.WebMenu_GetThemeList;
		int error = initNetClient("kis");
		if (error == 1) {
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					cmdType);
			return;
		}
		if (OnLineUserInfo.SESSION.equals("")) {
			callBack.call(null, ObjectType.Null, Result.NotLogin, cmdType);
			return;
		}

		Command comm = new Command();
		comm.setVersion((byte) 0);
		comm.setCmd1(CommandWords.WEBMENU_GETTHEMEVERSION);
		comm.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");
			sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE).append("</LAN>");
			sBuffer.append("<TYPE>1</TYPE>");
			sBuffer.append("</ROOT>");
			comm.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();

			callBack.call(null, ObjectType.Null, Result.BuildCommandError,
					cmdType);
			return;
		}
		Command resp = client.send(comm);
		// For this method parameterObj must be an Android Context, used only to read and write the
		// theme_version file.
		Context ctx = (Context) this.parameterObj;
		if (resp.getCmd2() == 0) {
			try {
				byte[] temp = GZip.decompress(resp.getBody());
				// Both versions are trimmed before the string comparison, so surrounding
				// whitespace in either one does not force a refetch.
				String serverversion = new String(temp, "UTF-8").trim();
				String localversion = getLocalVersion(ctx);
				// If no local version can be read, ReadLocalVersionError is reported and the list
				// request is never sent.
				if (localversion == null) {
					callBack.call(null, ObjectType.Null,
							Result.ReadLocalVersionError, cmdType);
					return;
				} else {
					localversion = localversion.trim();
					if (SystemSetting.ISDEBUG) {
						Log.d("NetWorkAPI", "localversion:" + localversion
								+ " serverversion:" + serverversion);
					}

					if (serverversion.equals(localversion)) {
						callBack.call(null, ObjectType.Null,
								Result.LatestVersion, cmdType);
						return;
					} else {
						// The same request body is resent with only cmd1 changed, which turns the
						// version check into the list fetch.
						comm.setCmd1(CommandWords.WEBMENU_GETHEMELIST);
						resp = client.send(comm);
						if (resp.getCmd2() == 0) {
							try {
								temp = GZip.decompress(resp.getBody());
								InputStream fs = new ByteArrayInputStream(temp);
								// 首先得到一个SAXParserFactory对象
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								// 创建SAX的解析器
								SAXParser parser = factory.newSAXParser();
								ThemeListXMLHandler handler = new ThemeListXMLHandler();
								parser.parse(fs, handler);
								ThemeList model = new ThemeList();
								model.setList(handler.getThemeList());
								callBack.call(model, ObjectType.Model_ThemeList,
										Result.OK, cmdType);
								// The new version is stored only after the list has been parsed
								// and delivered. A failed parse therefore keeps the old local
								// version, and the next call fetches the list again.
								updateLocalVersion(ctx, serverversion);
							} catch (Exception ex) {
								ex.printStackTrace();
								callBack.call(null, ObjectType.Null,
										Result.ReadXmlFileError, cmdType);
								return;
							}
						} else if (resp.getCmd2() == -404) {
							callBack.call(null, ObjectType.Null,
									Result.NoRecord, cmdType);
						} else if (resp.getCmd2() == -500) {
							callBack.call(null, ObjectType.Null,
									Result.ServerError, cmdType);
						} else if (resp.getCmd2() == 1) {
							callBack.call(null, ObjectType.Null,
									Result.NetTimeOutError, cmdType);
						} else if (resp.getCmd2() == 2) {
							callBack.call(null, ObjectType.Null, Result.NetError,
									cmdType);
						} else {
							Log.e("NetWorkAPI getThemeList",
									"cmd2" + resp.getCmd2());
							callBack.call(null, ObjectType.Null,
									Result.UnknownError, cmdType);
						}
					}
				}
			} catch (Exception ex) {
				// Exceptions from the version step, such as a reply body that does not decompress,
				// end here as ReadDataError.
				ex.printStackTrace();
				callBack.call(null, ObjectType.Null, Result.ReadDataError,
						cmdType);
				return;
			}

		} else if (resp.getCmd2() == -404) {
			callBack.call(null, ObjectType.Null, Result.NoRecord, cmdType);
		} else if (resp.getCmd2() == -400) {
			callBack.call(null, ObjectType.Null, Result.NoRecord, cmdType);
		} else if (resp.getCmd2() == -500) {
			callBack.call(null, ObjectType.Null, Result.ServerError, cmdType);
		} else if (resp.getCmd2() == 1) {
			callBack.call(null, ObjectType.Null, Result.NetTimeOutError, cmdType);
		} else if (resp.getCmd2() == 2) {
			callBack.call(null, ObjectType.Null, Result.NetError, cmdType);
		} else {
			Log.e("NetWorkAPI getThemeVersion", "cmd2" + resp.getCmd2());
			callBack.call(null, ObjectType.Null, Result.UnknownError, cmdType);
		}

	}

	/**
	 * Reads the stored theme version through FileHelper under the name theme_version;
	 * updateLocalVersion below writes the same entry.
	 */
	private String getLocalVersion(Context context) {
		return FileHelper.getLocalFileText(context, "theme_version");
	}

	private boolean updateLocalVersion(Context context, String newVersion) {
		return FileHelper.updateLocalFileText(context, "theme_version",
				newVersion);
	}

	/**
	 * 从服务器获取指定ID主题文件列表
	 *
	 *
	 */
	private void getThemeSong() {
		CmdType cmdType = CmdType.WebMenu_GetThemeSong;
		// result is filled from the request before any network work and passed to every callBack.
		// Even failures therefore report the caller's execId, theme id and paging, with totalPage
		// 0 and an empty song list.
		ThemeSongList result = new ThemeSongList();
		PGetThemeSong param = null;
		try {
			param = (PGetThemeSong) this.parameterObj;
			result.setExecId(param.getExecId());
			result.setPageIndex(param.getPageIndex());
			result.setPageSize(param.getPageSize());

			result.setTotalPage(0);
			result.setThemeId(param.getThemeId());
			result.setSongs(new ArrayList<SongInfo>());
		} catch (Exception ex) {
			// A missing or mistyped parameter ends here as UnknownError, with result holding
			// whatever fields were set before the failure.
			ex.printStackTrace();
			callBack.call(result, ObjectType.Model_ThemeSongList,
					Result.UnknownError, cmdType);
			return;
		}
		int error = initNetClient("kis");
		if (error == 1) {
			callBack.call(result, ObjectType.Model_ThemeSongList,
					Result.ConfigInfoIsWrong, cmdType);
			return;
		}
		if (OnLineUserInfo.SESSION.equals("")) {
			callBack.call(result, ObjectType.Model_ThemeSongList, Result.NotLogin,
					cmdType);
			return;
		}

		Command comm = new Command();
		comm.setVersion((byte) 0);
		comm.setCmd1(CommandWords.WEBMENU_GETHEMESONG);
		comm.setCmd2((short) 0);

		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");
			sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE).append("</LAN>");
			sBuffer.append("<PAGE>").append(param.getPageIndex())
					.append("</PAGE>");
			sBuffer.append("<SIZE>").append(param.getPageSize())
					.append("</SIZE>");
			sBuffer.append("<TID>").append(param.getThemeId()).append("</TID>");

			sBuffer.append("</ROOT>");
			comm.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();

			callBack.call(result, ObjectType.Model_ThemeSongList,
					Result.BuildCommandError, cmdType);
			return;
		}
		Command resp = client.send(comm);
		if (resp.getCmd2() == 0) {
			try {
				// The body starts with three little-endian ints (total pages, page, page size)
				// taking 12 bytes, and the rest is gzip-compressed XML. For a body length of 112,
				// temp receives the 100 compressed bytes that follow the header.
				byte[] temp = new byte[resp.getBodyLength().intValue() - 12];
				ByteBuffer buff = ByteBuffer.wrap(resp.getBody()).order(
						ByteOrder.LITTLE_ENDIAN);
				int totalPage = buff.getInt();
				int page = buff.getInt();
				int pagesize = buff.getInt();
				result.setTotalPage(totalPage);
				// The page and size reported by the server replace the requested values that
				// result was seeded with.
				result.setPageIndex(page);
				result.setPageSize(pagesize);

				buff.get(temp);
				temp = GZip.decompress(temp);

				InputStream fs = new ByteArrayInputStream(temp);
				// 首先得到一个SAXParserFactory对象
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// 创建SAX的解析器
				SAXParser parser = factory.newSAXParser();
				SongXMLHandler handler = new SongXMLHandler();
				parser.parse(fs, handler);

				List<SongInfo> songList = handler.getSongs();
				result.setSongs(songList);
				callBack.call(result, ObjectType.Model_ThemeSongList, Result.OK,
						cmdType);

			} catch (Exception ex) {
				// A failure in the header, decompression or parsing reports ReadXmlFileError,
				// still carrying the seeded result plus any header values already set.
				ex.printStackTrace();
				callBack.call(result, ObjectType.Model_ThemeSongList,
						Result.ReadXmlFileError, cmdType);
				return;
			}

		} else if (resp.getCmd2() == -404) {
			callBack.call(result, ObjectType.Model_ThemeSongList, Result.NoRecord,
					cmdType);
		} else if (resp.getCmd2() == -500) {
			callBack.call(result, ObjectType.Model_ThemeSongList,
					Result.ServerError, cmdType);
		} else if (resp.getCmd2() == 1) {
			callBack.call(result, ObjectType.Model_ThemeSongList,
					Result.NetTimeOutError, cmdType);
		} else if (resp.getCmd2() == 2) {
			callBack.call(result, ObjectType.Model_ThemeSongList, Result.NetError,
					cmdType);
		} else {
			Log.e("NetWorkAPI getThemeSong", "cmd2" + resp.getCmd2());
			callBack.call(result, ObjectType.Model_ThemeSongList,
					Result.UnknownError, cmdType);
		}

	}
}
