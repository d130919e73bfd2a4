/*
 * Runs a client's network requests: loading server settings from an XML stream, refreshing the
 * server list from the "krs" server, fetching pause info and URLs, and probing connectivity. The
 * constructor's Method picks an operation for run() to perform on a thread, and run() reports its
 * outcome through CallBackHandler.call. getUrl and checkNet return a SyncResult instead. Requests
 * share one lazily created SocketClient and look up addresses in the shared ServerInfoSetting
 * list, which initNetConfig fills. Each request sends a Command with version 0 and cmd2 0, and the
 * reply's cmd2 is mapped to a Result.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.PauseInfo;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.NetworkDetector;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.xml.NetConfigFileXMLHandler;
import com.cynorex.net.xml.PauseInfoXMLHandler;
import com.cynorex.net.xml.ServerListXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 系统类，实现特定功能的代码
 * 
 */
public class IsingSystem implements Runnable {
	
	/**
	 * Picks which private operation run() performs; each constant maps to one branch of the switch
	 * in run().
	 */
	public static enum Method {
		InitNetConfig, GetPauseInfo, GetDPDGUrl
	};
	
	/**
	 * Input for the chosen operation: an InputStream for InitNetConfig, or a value whose
	 * toString() parses as an int for GetPauseInfo; GetDPDGUrl does not read it.
	 */
	private Object parameterObj;

	/**
	 * Receives the outcome of every asynchronous operation; the no-argument constructor leaves
	 * this and method null, which only getUrl and checkNet tolerate since they never touch either.
	 */
	private CallBackHandler callBack;
	
	private Method method;
	
	/**
	 * Built on first use by initNetClient and reused by every later request on this instance.
	 */
	private SocketClient client;

	/**
	 * 运行线程
	 */
	@Override
	public void run() {
		// Needs a non-null method; with the no-argument constructor this switch throws
		// NullPointerException.
		switch (this.method) {
		case InitNetConfig:
			this.initNetConfig();
			break;
		case GetPauseInfo:
			this.getPauseInfo();
			break;
		case GetDPDGUrl:
			this.getDPDGUrl();
			break;
		}
	}
	
	/**
	 * 构造方法
	 * @param parameterObj 参数
	 * @param callBackHandler 回调
	 * @param method 方法
	 */
	public IsingSystem(Object parameterObj, CallBackHandler callBackHandler, Method method) {
		this.parameterObj = parameterObj;
		this.callBack = callBackHandler;
		this.method = method;
	}
	
	/**
	 * 构造方法
	 */
	public IsingSystem() {
		
	}
	
	/**
	 * 初始化网络连接基本方法
	 * @param serverName 连接的服务器
	 * @return 0-成功, 1-没找到相应的服务器
	 */
	private int initNetClient(String serverName) {
		// Once a client exists, serverName is ignored and 0 is returned, so on one instance a
		// "kis" request after a "krs" request reuses the "krs" connection.
		if(this.client == null) {
			ServerList serverlist = ServerInfoSetting.getServerList();
			if(serverlist == null) {
				return 1;
			}
			
			// A missing list or a missing name both give 1, which callers map to
			// ConfigInfoIsWrong.
			Server server = serverlist.getServer(serverName);
			if(server == null) {
				return 1;
			}
			
			client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
		}
		
		return 0;
	}
	
	/**
	 * 初始化网络设置
	 * 0：正常 1：配置信息错误 2：读取xml出错 3：网络超时 4：网络错误 5：服务器错误 6：其他错误
	 */
	public void initNetConfig() {
		// The cast sits outside the try, so a non-InputStream parameterObj throws
		// ClassCastException out of the method instead of reaching the callback.
		InputStream inputstream = (InputStream) this.parameterObj;
		// Stays empty unless the config supplies a host, and an empty host skips the DNS step
		// below.
		String serverHost = "";
		//读取配置文件
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            NetConfigFileXMLHandler handler = new NetConfigFileXMLHandler();
            // The shared list is only replaced after parsing succeeds, so a bad file leaves the
            // previous list and reports ReadXmlFileError.
            saxParser.parse(inputstream, handler);	
            
            ServerInfoSetting.setServerList(handler.getServerList());
            serverHost = handler.getHost();
            Log.d("NetWorkAPI" + "initNetConfig", "server is debug:" + SystemSetting.ISDEBUG);
		} catch (Exception e) {
			this.callBack.call(null, ObjectType.Null, Result.ReadXmlFileError, CmdType.System_IninNetConfig);
			return;
		}
		
		//获取到服务器IP信息，开始处理
		if(SystemSetting.ISDEBUG) {
			ServerInfoSetting.getServerList().printServerInfo();
			this.callBack.call(null, ObjectType.Null, Result.OK, CmdType.System_IninNetConfig);
		} else {
			//非Debug，需要获取KRS列表,接下来开始处理KRS列表
			//NDS的连接更新KRS列表的IP地址和端口
			if(serverHost.length() > 0) {
				try {
					// Resolves the configured host name to a numeric address, which then replaces
					// the krs entry's IP while its port is forced to 80.
					InetAddress inetaddress = InetAddress.getByName(serverHost);
					String host = inetaddress.getHostAddress();
					Server server = ServerInfoSetting.getServerList().getServer("krs");
					if(server == null) {
						this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, CmdType.System_IninNetConfig);
						return;
					}
					// Changes the Server object held in the shared list, so getServerListFromKRS
					// connects to this address.
					server.setIp(host);
					server.setPort(80);
					Log.d("NetWorkAPI服务器信息：", "name: KRS FROM NDS host:" + serverHost + " " + server.getIp() + ":" + server.getPort());
				} catch (UnknownHostException e) {
					e.printStackTrace();
					
					this.callBack.call(null, ObjectType.Null, Result.NetError, CmdType.System_IninNetConfig);
					return;
				}
			}
			
			//开始更新服务器列表
			int result = this.getServerListFromKRS();
			if(result == 0) {
				this.callBack.call(null, ObjectType.Null, Result.OK, CmdType.System_IninNetConfig);
			} else if(result == 1) {
				this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, CmdType.System_IninNetConfig);
			} else if(result == 2) {
				this.callBack.call(null, ObjectType.Null, Result.ReadXmlFileError, CmdType.System_IninNetConfig);
			} else if(result == 3) {
				this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, CmdType.System_IninNetConfig);
			} else if(result == 4) {
				this.callBack.call(null, ObjectType.Null, Result.NetError, CmdType.System_IninNetConfig);
			} else if(result == 5) {
				this.callBack.call(null, ObjectType.Null, Result.ServerError, CmdType.System_IninNetConfig);
			} else if(result == 6) {
				this.callBack.call(null, ObjectType.Null, Result.ReadNetConfigFileError, CmdType.System_IninNetConfig);
			}
		}
	}

	/**
	 * 获取服务器列表
	 * @return 0-成功, 1-配置信息错误, 2-读取xml文件失败, 3-连接服务器超时, 4-网络错误(提示检查网络设置), 5-服务器错误, 6-其他错误
	 */
	private int getServerListFromKRS() {
		int result = 0;
		//连接KRS服务器
		if(this.initNetClient("krs") == 1) {
			return 1;
		} 
		
		//连接KRS服务器获取服务器列表
		//创建命令
		Command command = new Command();
		command.setVersion((byte)0);
		command.setCmd1(CommandWords.ISINGSYSTEM_INITSERVERLIST);
		command.setCmd2((short)0);
		byte[] body = new byte[0];
		command.setBody(body);

		//发送命令到服务器,并获取服务器返回
		Command commandReturn = this.client.send(command);
		// cmd2 0 means success; 1 is timeout (3), 2 network error (4), -500 server error (5), and
		// any other code gives 6.
		if(commandReturn.getCmd2() == 0) {
			try {
				//对XML内容进行GZIP解压
				byte[] temp = GZip.decompress(commandReturn.getBody());
				InputStream inputstream = new ByteArrayInputStream(temp);
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser saxParser = spf.newSAXParser();
                ServerListXMLHandler handler = new ServerListXMLHandler();
                saxParser.parse(inputstream, handler);	
                
                //更新配置文件
                ServerList serverlist = handler.getServerList();
                // Copies the current krs entry, possibly updated from DNS, into the new list so
                // the replacement does not lose it.
                serverlist.addServer("krs", ServerInfoSetting.getServerList().getServer("krs"));
                
                // Only reached when decompression and parsing succeed; any exception leaves the
                // old list and yields 2.
                ServerInfoSetting.setServerList(serverlist);
                serverlist.printServerInfo();
			} catch (Exception e) {
				e.printStackTrace();
				result = 2;
			}
		} else {
			if(commandReturn.getCmd2() == 1) {
				//连接服务器超时
				result = 3;
			} else if (commandReturn.getCmd2() == 2) {
				//网络错误(提示检查网络设置)
				result = 4;
			} else if (commandReturn.getCmd2() == -500) {
				//服务器错误
				result = 5;
			} else {
				//其他错误
				result = 6;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取暂停信息
	 */
	private void getPauseInfo() {
		CmdType cmdType = CmdType.System_GetPauseInfo;
		//连接KRS服务器
		if(this.initNetClient("krs") == 1) {
			this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, cmdType);
			return;
		} 
		
		//连接KRS服务器获取相应的设备
		//创建命令
		Command command = new Command();
		command.setVersion((byte)0);
		command.setCmd1(CommandWords.ISINGSYSTEM_GETPAUSEINFO);
		command.setCmd2((short)0);
		StringBuilder xml = new StringBuilder();
		try {								
			// Both a non-numeric value and a null parameterObj raise inside this try and report
			// BuildCommandError; for example "3" gives a body with <DEVTYPE>3</DEVTYPE>.
			int devType = Integer.parseInt(this.parameterObj.toString());
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<ROOT><ITEM><DEVTYPE>");
			xml.append(devType);
			xml.append("</DEVTYPE></ITEM></ROOT>");
			command.setBody(xml.toString().getBytes("UTF-8"));	
		} catch (Exception e) {
			e.printStackTrace();
			this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, cmdType);
			return;
		}

		//发送命令到服务器,并获取服务器返回
		Command commandReturn = this.client.send(command);
		// Unlike the server-list request, this one also maps -101 to BuildCommandError and -119 to
		// NoRecord; codes not listed fall to UnknownError.
		if(commandReturn.getCmd2() == -101) {
			//创建命令错误
			this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, 
					cmdType);
		} else if(commandReturn.getCmd2() == -119) {
			//暂无数据
			this.callBack.call(null, ObjectType.Null, Result.NoRecord, 
					cmdType);
		} else if(commandReturn.getCmd2() == -500) {
			//服务器错误
			this.callBack.call(null, ObjectType.Null, Result.ServerError, 
					cmdType);
		} else if (commandReturn.getCmd2() == 1) {
			//连接服务器超时
			this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, 
					cmdType);
		} else if (commandReturn.getCmd2() == 2) {
			//网络错误(提示检查网络设置)
			this.callBack.call(null, ObjectType.Null, Result.NetError, 
					cmdType);
		} else if (commandReturn.getCmd2() == 0) {
			try {
				//对XML内容进行GZIP解压
				byte[] temp = GZip.decompress(commandReturn.getBody());
				InputStream inputstream = new ByteArrayInputStream(temp);

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				PauseInfoXMLHandler handler = new PauseInfoXMLHandler();
				saxParser.parse(inputstream, handler);
				
				PauseInfo pauseInfo = handler.getPauseInfo();
				this.callBack.call(pauseInfo, ObjectType.Model_PauseInfo, Result.OK, 
						cmdType);
			} catch (Exception e) {
				e.printStackTrace();
				//读取XML文件错误
				this.callBack.call(null, ObjectType.Null, Result.ReadXmlFileError, 
						cmdType);
			}
		} else {
			//未知错误
			this.callBack.call(null, ObjectType.Null, Result.UnknownError, 
				cmdType);
		}
	}

	/**
	 * 根据类型获取链接地址
	 * @param type 类型
	 */
	public SyncResult getUrl(int type) {
		int result = 0;
		SyncResult syncResult = new SyncResult();
		syncResult.setObjectType(ObjectType.Null);
		// Defaults to UnknownError with no object, so any path that sets nothing else still
		// returns a complete result.
		syncResult.setResult(Result.UnknownError);
		syncResult.setReturnObj(null);
		
		//配置信息错误
		result = this.initNetClient("kis");
		if(result == 1) {
			syncResult.setResult(Result.ConfigInfoIsWrong);
		} else {
			//创建命令
			Command command = new Command();
			command.setVersion((byte)0);
			command.setCmd1(CommandWords.ISINGSYSTEM_GETURL);
			command.setCmd2((short)0);
			StringBuilder xml = new StringBuilder();
			try {								
				xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				xml.append("<ROOT><ITEM><ADDID>");
				xml.append(type);
				xml.append("</ADDID></ITEM></ROOT>");
				// The type number becomes the ADDID element; for example 5 gives <ADDID>5</ADDID>.
				command.setBody(xml.toString().getBytes("UTF-8"));	
			} catch (Exception e) {
				e.printStackTrace();
				
				syncResult.setResult(Result.BuildCommandError);
				
				return syncResult;
			}
			
			//发送命令到服务器,并获取服务器返回
			Command commandReturn = this.client.send(command);
			if(commandReturn.getCmd2() == 0) {
				try {
					String url;
					// This reply is read as plain UTF-8 text, not gzip like the pause and
					// server-list replies.
					String xmlurl = new String(commandReturn.getBody(), "UTF-8");
					int index1 = xmlurl.indexOf("<ADDURL>");
					int index2 = xmlurl.indexOf("</ADDURL>");
					// The 8 skips the length of "<ADDURL>"; for "<ADDURL>abc</ADDURL>" index1 is
					// 0, index2 is 11 and substring(8, 11) yields "abc". A missing closing tag
					// makes index2 -1, substring throws, and the result is ReadXmlFileError.
					url = xmlurl.substring(index1 + 8, index2);
					
					syncResult.setObjectType(ObjectType.String);
					syncResult.setResult(Result.OK);
					syncResult.setReturnObj(url);
					
				} catch (Exception e) {
					e.printStackTrace();
					syncResult.setResult(Result.ReadXmlFileError);
				}
			} else if(commandReturn.getCmd2() == -119) {
				//暂无数据
				syncResult.setResult(Result.NoRecord);
			} else if(commandReturn.getCmd2() == -500) {
				//服务器错误
				syncResult.setResult(Result.ServerError);
			} else if (commandReturn.getCmd2() == 1) {
				//连接服务器超时
				syncResult.setResult(Result.NetTimeOutError);
			} else if (commandReturn.getCmd2() == 2) {
				//网络错误(提示检查网络设置)
				syncResult.setResult(Result.NetError);
			} else {
				//未知错误
				Log.e("NetWorkAPI" + "com.cynorex.net.core.IsingSystem.getUrl", "返回错误码：" + commandReturn.getCmd2());
				syncResult.setResult(Result.UnknownError);
			}
		}
		
		return syncResult;
	}

	/**
	 * 检测网络情况，不会调用到call
	 * @return 检测结果
	 */
	public SyncResult checkNet() {
		// Starts at OK and is overwritten by the first failing check, which also stops the checks
		// after it.
		SyncResult syncResult = new SyncResult();
		syncResult.setObjectType(ObjectType.Null);
		syncResult.setResult(Result.OK);
		syncResult.setReturnObj(null);
		
		// Uses a NetworkDetector per check rather than the shared SocketClient, so this can run
		// without any prior initNetClient call.
		ServerList serverlist = ServerInfoSetting.getServerList();
		if(serverlist == null) {
			//配置信息错误
			syncResult.setResult(Result.ConfigInfoIsWrong);
		} else {
			//创建网络类
			NetworkDetector detector = new NetworkDetector();
			//读取KIS服务器信息,检测网络是否正常
			Server server = ServerInfoSetting.getServerList().getServer("kis");
			if(server == null) {
				//配置信息错误
				syncResult.setResult(Result.ConfigInfoIsWrong);
			} else {
				
				// Each probe uses the same socket timeout as regular requests, so a full pass can
				// take up to three timeouts.
				if(!detector.check(server.getIp(), server.getPort(),  SystemSetting.SOCKET_TIMEOUT)) {
					//网络错误
					syncResult.setResult(Result.NetError);
				} else {
					//读取KNS服务器信息,检测网络是否正常
					server = ServerInfoSetting.getServerList().getServer("kns");
					if(server == null) {
						//配置信息错误
						syncResult.setResult(Result.ConfigInfoIsWrong);
					} else {
						
						if(!detector.check(server.getIp(), server.getPort(),  SystemSetting.SOCKET_TIMEOUT)) {
							//网络错误
							syncResult.setResult(Result.NetError);
						} else {
							//读取KDS服务器信息,检测网络是否正常
							server = ServerInfoSetting.getServerList().getServer("kds");
							if(server == null) {
								//配置信息错误
								syncResult.setResult(Result.ConfigInfoIsWrong);
							} else {
								
								if(!detector.check(server.getIp(), server.getPort(),  SystemSetting.SOCKET_TIMEOUT)) {
									//网络错误
									syncResult.setResult(Result.NetError);
								}
							}
						}
					}
				}
			
			}
		}
		
		return syncResult;
	}
	
	/**
	 * 获取DPDG链接地址
	 */
	private void getDPDGUrl() {
		CmdType cmdType = CmdType.System_GetDPDGUrl;
		//配置信息错误
		int result = this.initNetClient("kis");
		if(result == 1) {
			this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, cmdType);
		} else {
			//创建命令
			Command command = new Command();
			command.setVersion((byte)0);
			command.setCmd1(CommandWords.ISINGSYSTEM_GETDPDEURL);
			command.setCmd2((short)0);
			StringBuilder xml = new StringBuilder();
			try {								
				xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				xml.append("<ROOT><ITEM><LANID>");
				// The request carries the configured language from SystemSetting as LANID rather
				// than anything from parameterObj.
				xml.append(SystemSetting.LANGUAGE);
				xml.append("</LANID></ITEM></ROOT>");
				command.setBody(xml.toString().getBytes("UTF-8"));	
			} catch (Exception e) {
				e.printStackTrace();
				// A body-building failure here reports ConfigInfoIsWrong, whereas getPauseInfo
				// reports BuildCommandError in the same situation.
				this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, cmdType);
				return;
			}
			
			//发送命令到服务器,并获取服务器返回
			Command commandReturn = this.client.send(command);
			if(commandReturn.getCmd2() == 0) {
				try {
					String url;
					String xmlurl = new String(commandReturn.getBody(), "UTF-8");
					int index1 = xmlurl.indexOf("<ADDURL>");
					int index2 = xmlurl.indexOf("</ADDURL>");
					// Same tag extraction as getUrl: the text between <ADDURL> and </ADDURL> is
					// passed to the callback as a String.
					url = xmlurl.substring(index1 + 8, index2);
					this.callBack.call(url, ObjectType.String, Result.OK, cmdType);
				} catch (Exception e) {
					e.printStackTrace();
					//读取XML文件错误
					this.callBack.call(null, ObjectType.Null, Result.ReadXmlFileError, cmdType);
				}
			} else if(commandReturn.getCmd2() == -119) {
				//暂无数据
				this.callBack.call(null, ObjectType.Null, Result.NoRecord, cmdType);
			} else if(commandReturn.getCmd2() == -500) {
				//服务器错误
				this.callBack.call(null, ObjectType.Null, Result.ServerError, cmdType);
			} else if (commandReturn.getCmd2() == 1) {
				//连接服务器超时
				this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, cmdType);
			} else if (commandReturn.getCmd2() == 2) {
				//网络错误(提示检查网络设置)
				this.callBack.call(null, ObjectType.Null, Result.NetError, cmdType);
			} else {
				//未知错误
				Log.e("NetWorkAPI" + "com.cynorex.net.core.IsingSystem.getDPDGUrl", "返回错误码：" + commandReturn.getCmd2());
				this.callBack.call(null, ObjectType.Null, Result.UnknownError, cmdType);
			}		
		}
	}
}
