/*
 * Runs user sign-in requests against the server listed under the "kis" key, either on a worker
 * thread through run() or directly through loginAgain(). Each request builds a small UTF-8 XML
 * body and sends it as a Command over one SocketClient, which initNetClient creates on first use
 * and keeps for the instance. The code then branches on the reply's cmd2 status. Successful bodies
 * are GZip-decompressed and parsed with SAX handlers, except for the machine-number lookup. The
 * normal login chains activation, account login and, for two device types, a YuDuanKGe account
 * request, and writes the results into static OnLineUserInfo fields that loginAgain later reads
 * back.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.DevType;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.ActivatedUserInfo;
import com.cynorex.net.model.ActivatedUserList;
import com.cynorex.net.model.ActivatedUserList.ActivatedUserListResult;
import com.cynorex.net.model.LoginUserInfo;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.xml.ActivatedUserXMLHandler;
import com.cynorex.net.xml.LoginUserInfoXMLHandler;
import com.cynorex.net.xml.LoginUserXMLHandler;
import com.cynorex.net.xml.YDKEUserXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Each instance carries one operation chosen by method, and parameterObj's expected type depends
 * on it. For GetKODIUserId it can be any object, appended as its string form. For Login and
 * HaierLogin it must be a Parameters map. Outcomes are reported through callBack with a Result and
 * a CmdType.
 */
public class User implements Runnable {

	private Method method;
	private Object parameterObj;
	private CallBackHandler callBack;
	/**
	 * Created lazily by initNetClient and then reused by every request of this instance, so a
	 * login chain sends all its commands through the same client.
	 */
	private SocketClient client;

	/**
	 * Leaves method and callBack null. run() switches on method, so this form only fits
	 * loginAgain, which returns its outcome instead of calling callBack.
	 */
	public User() {

	}

	public User(Object parameterObj, CallBackHandler callBack, Method method) {
		this.parameterObj = parameterObj;
		this.callBack = callBack;
		this.method = method;
	}

	/**
	 * 初始化客户端
	 * 
	 * @return
	 */
	private int initNetClient(String serverFlag) {
		// Returns 1 when the server list or its entry for serverFlag is missing, and 0 otherwise.
		// Once client exists, the configuration is not read again, so a later change to the server
		// list does not reach this instance.
		if (client == null) {
			ServerList serverList = ServerInfoSetting.getServerList();
			if (serverList == null) {
				return 1;
			}

			Server one = serverList.getServer(serverFlag);
			if (one == null) {
				return 1;
			}

			client = new SocketClient(one.getIp(), one.getPort(),
					SystemSetting.SOCKET_TIMEOUT);
		}
		return 0;
	}

	/**
	 * Selects which request run() performs.
	 */
	public enum Method {
		Login, GetKODIUserId, HaierLogin
	}

	@Override
	public void run() {
		// HaierLogin always passes partner 1, so its results carry CmdType.User_HaierLogin rather
		// than User_Login.
		switch (method) {
		case Login:
			login();
			break;
		case GetKODIUserId:
			getUserIdByMachineNo();
			break;
		case HaierLogin:
			loginByKOIC(1);
			break;

		}
	}

	/**
	 * 根据主机编号获取用户ID
	 */
	private void getUserIdByMachineNo() {
		CmdType cmdType = CmdType.User_GetKODIUserId;
		// 初始化网络连接
		int result = initNetClient("kis");
		if (result == 1) {
			// 网络配置错误
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					cmdType);
			return;
		}

		Command command = new Command();
		command.setVersion((byte) 0x00);// version: int byte
		command.setCmd1(CommandWords.USER_GETKODIUSERID); // cmd1 :short
		command.setCmd2((short) 0x0000);// cmd2 short

		// parameterObj is appended through String.valueOf, so a null value becomes the text "null"
		// inside SN. The MAC element is always sent empty.
		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");
			sBuffer.append("<ITEM>");
			sBuffer.append("<MAC></MAC>");
			sBuffer.append("<SN>").append(this.parameterObj).append("</SN>");
			sBuffer.append("</ITEM>");
			sBuffer.append("</ROOT>");
			// getBytes("UTF-8") declares a checked encoding exception, which is why body building
			// sits in a try that reports BuildCommandError.
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			callBack.call(null, ObjectType.Null, Result.BuildCommandError,
					cmdType);
			return;
		}
		Command resp = client.send(command);

		// Non-zero statuses are compared with (short) casts because cmd2 is a short. As an int
		// literal, 0xFF89 is 65417, which no short can equal; the cast gives -119, which matches.
		if (resp.getCmd2() == 0) {
			try {
				// Unlike the other requests, this body is read as plain UTF-8 text without GZip
				// decompression, and the id is cut out by string search. startIndex + 8 skips the
				// 8-character "<USERID>" tag: for "<ROOT><USERID>42</USERID></ROOT>", startIndex
				// is 6, the text starts at 14 and endIndex is 16, giving "42". A missing tag makes
				// indexOf return -1 and substring throw, which is reported as ReadXmlFileError.
				String xmlString = new String(resp.getBody(), "UTF-8");
				int startIndex = xmlString.indexOf("<USERID>");
				int endIndex = xmlString.indexOf("</USERID>");
				xmlString = xmlString.substring(startIndex + 8, endIndex);

				callBack.call(xmlString, ObjectType.String, Result.OK, cmdType);
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(null, ObjectType.Null, Result.ReadXmlFileError,
						cmdType);
			}
		}
		// 无匹配的Machine
		else if (resp.getCmd2() == (short) 0xFF89) {
			callBack.call(null, ObjectType.Null, Result.NoRecord, cmdType);
		}
		// 服务器错误
		else if (resp.getCmd2() == (short) 0xFE0C) {
			callBack.call(null, ObjectType.Null, Result.ServerError, cmdType);
		}
		// 通讯超时
		else if (resp.getCmd2() == (short) 0x0001) {
			callBack.call(null, ObjectType.Null, Result.NetTimeOutError, cmdType);
		}
		// 通讯失败
		else if (resp.getCmd2() == (short) 0x0002) {
			callBack.call(null, ObjectType.Null, Result.NetError, cmdType);
		} else {// 未知异常
			// Any other status ends here as UnknownError, including codes that other requests in
			// this class map to specific results.
			callBack.call(null, ObjectType.Null, Result.UnknownError, cmdType);
		}

	}

	/**
	 * 使用KOIC信息登录，返回用户ID和Session
	 * 
	 * @param partner
	 */
	private void loginByKOIC(int partner) {
		// cmdType defaults to User_Login and switches to User_HaierLogin only for partner 1.
		CmdType cmdType = CmdType.User_Login;
		if (partner == 1) {
			cmdType = CmdType.User_HaierLogin;
		}
		// 初始化网络连接
		int result = initNetClient("kis");
		if (result == 1) {
			// 网络配置错误
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					cmdType);
			return;
		}

		// This request reads the lowercase keys machineno, koiccode, devtype and lanip, while
		// login() reads machineNo, devType and lanIP. Callers must fill the map to match the
		// chosen method. A parameterObj of another type throws ClassCastException here, before any
		// callback.
		Parameters p = (Parameters) this.parameterObj;

		Command command = new Command();
		command.setVersion((byte) 0x00);// version: int byte
		command.setCmd1(CommandWords.USER_LOGINBYKOIC); // cmd1 :short
		command.setCmd2((short) 0x0000);// cmd2 short

		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");
			sBuffer.append("<MACHINENO>").append(p.get("machineno"))
					.append("</MACHINENO>");
			sBuffer.append("<MEMBERS>").append(p.get("koiccode"))
					.append("</MEMBERS>");
			// partner is sent as its decimal number inside PARTNER.
			sBuffer.append("<PARTNER>").append(partner).append("</PARTNER>");
			sBuffer.append("<DEVTYPE>").append(p.get("devtype"))
					.append("</DEVTYPE>");
			sBuffer.append("</ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			callBack.call(null, ObjectType.Null, Result.BuildCommandError,
					cmdType);
			return;
		}
		Command resp = client.send(command);

		if (resp.getCmd2() == 0) {
			try {
				// The reply body is GZip-compressed XML. It is decompressed in memory and streamed
				// to a SAX handler that collects the session, the user id and the YuDuanKGe
				// session and id.
				byte[] temp = GZip.decompress(resp.getBody());
				InputStream inputStream = new ByteArrayInputStream(temp);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				LoginUserInfoXMLHandler handler = new LoginUserInfoXMLHandler();
				// After parsing, devtype goes through parseInt before any OnLineUserInfo field is
				// assigned. A non-numeric value therefore leaves every field as it was, and it is
				// reported as ReadXmlFileError because it shares this catch.
				saxParser.parse(inputStream, handler);

				// 登录成功后把详细信息暂存到全局变量中
				OnLineUserInfo.DEVTYPE = Integer.parseInt(p.get("devtype"));
				OnLineUserInfo.LANIP = p.get("lanip");
				OnLineUserInfo.MACHINENO = p.get("machineno");

				OnLineUserInfo.SESSION = handler.getSession();
				OnLineUserInfo.USERID = handler.getUserId();

				OnLineUserInfo.YUNDUANKGE_SESSION = handler.getYdkgSession();
				OnLineUserInfo.YUNDUANKGE_USERID = handler.getYdkgUserId();

				// Success carries no payload; callers read the stored session and ids from
				// OnLineUserInfo.
				callBack.call(null, ObjectType.Null, Result.OK, cmdType);

			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(null, ObjectType.Null, Result.ReadXmlFileError,
						cmdType);
			}
		}
		// 无匹配的KOICCode
		else if (resp.getCmd2() == (short) 0xFF70) {
			callBack.call(null, ObjectType.Null, Result.KOICInfoError, cmdType);
		}
		// 服务器错误
		else if (resp.getCmd2() == (short) 0xFE0C) {
			callBack.call(null, ObjectType.Null, Result.ServerError, cmdType);
		}
		// 通讯超时
		else if (resp.getCmd2() == (short) 0x0001) {
			callBack.call(null, ObjectType.Null, Result.NetTimeOutError, cmdType);
		}
		// 通讯失败
		else if (resp.getCmd2() == (short) 0x0002) {
			callBack.call(null, ObjectType.Null, Result.NetError, cmdType);
		} else {// 未知异常
			callBack.call(null, ObjectType.Null, Result.UnknownError, cmdType);
		}

	}

	/**
	 * 根据主机编号和设备类型登陆
	 */
	private void login() {
		// Start time for the activation timing log below.
		long l = System.currentTimeMillis();
		// 初始化网络连接
		int result = initNetClient("kis");
		if (result == 1) {
			// 网络配置错误
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					CmdType.User_Login);
			return;
		}

		Parameters p = (Parameters) this.parameterObj;
		String machineno;
		int devtype;
		String lanip;
		// The three values are read and parsed first. A missing or non-numeric devType throws in
		// parseInt before any OnLineUserInfo field is written and is reported as
		// BuildCommandError. Once parsed, the values are stored globally before activation, so
		// they remain set even if activation or login fails later, and loginAgain reads them back.
		try {
			machineno = p.get("machineNo");
			devtype = Integer.parseInt(p.get("devType"));
			lanip = p.get("lanIP");

			// 把详细信息暂存到全局变量中
			OnLineUserInfo.MACHINENO = machineno;
			OnLineUserInfo.DEVTYPE = devtype;
			OnLineUserInfo.LANIP = lanip;

		} catch (Exception e) {
			e.printStackTrace();
			callBack.call(null, ObjectType.Null, Result.BuildCommandError,
					CmdType.User_Login);
			return;
		}
		// 步骤一: 激活
		ActivatedUserList users = userActivate(machineno, devtype);
		// 处理错误异常
		if (users.getResult() == ActivatedUserListResult.NoUserRecord) {// 如果返回无数据错误码,则再次激活一次
			users = userActivate(machineno, devtype);
		}

		// After at most two activation attempts, a NoUserRecord that is still present falls
		// through to the NoRecord branch below. userActivate maps every unrecognised status to
		// ActivationFails, and DevTypeError is folded into the same Result.ActivationFails here.
		if (users.getResult() == ActivatedUserListResult.OK) {

			ActivatedUserInfo userInfo = users.getUsers().get(0); // 取第一个账户
			Log.d("NetWorkAPI激活成功", "耗时" + (System.currentTimeMillis() - l)
					+ "毫秒");

			// 步骤二: 登录
			login(userInfo.getUserId(), userInfo.getPassWord(), lanip,
					machineno, devtype);

			// The overload sends the login and reports through callBack itself, so nothing more is
			// done here.
			return;
		} else if (users.getResult() == ActivatedUserListResult.ActivationFails
				|| users.getResult() == ActivatedUserListResult.DevTypeError) {
			// 激活失败
			callBack.call(null, ObjectType.Null,
					Result.ActivationFails, CmdType.User_Login);
			return;

		} else if (users.getResult() == ActivatedUserListResult.BuildCommandError) {
			callBack.call(null, ObjectType.Null,
					Result.BuildCommandError, CmdType.User_Login);
			return;
		} else if (users.getResult() == ActivatedUserListResult.ConfigInfoIsWrong) {
			callBack.call(null, ObjectType.Null,
					Result.ConfigInfoIsWrong, CmdType.User_Login);
			return;
		} else if (users.getResult() == ActivatedUserListResult.NetError) {
			callBack.call(null, ObjectType.Null,
					Result.NetError, CmdType.User_Login);
			return;
		} else if (users.getResult() == ActivatedUserListResult.NetTimeOutError) {
			callBack.call(null, ObjectType.Null,
					Result.NetTimeOutError, CmdType.User_Login);
			return;
		} else if (users.getResult() == ActivatedUserListResult.NoUserRecord) {
			// 无账户记录
			callBack.call(null, ObjectType.Null, Result.NoRecord,
					CmdType.User_Login);
			return;
		} else if (users.getResult() == ActivatedUserListResult.ReadXmlFileError) {
			callBack.call(null, ObjectType.Null,
					Result.ReadXmlFileError, CmdType.User_Login);
			return;
		} else if (users.getResult() == ActivatedUserListResult.ServerError) {
			callBack.call(null, ObjectType.Null, Result.ServerError,
					CmdType.User_Login);
			return;
		}

	}

	/**
	 * 用户登录接口返回用户IDSession
	 * 
	 * @param userId
	 * @param passWord
	 * @param lanIP
	 * @param machineNo
	 * @param devType
	 */
	private void login(String userId, String passWord, String lanIP,
			String machineNo, int devType) {

		// Start time for the login timing log.
		long l = System.currentTimeMillis();
		// 初始化网络连接
		int result = initNetClient("kis");
		if (result == 1) {
			// 网络配置错误
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					CmdType.User_Login);
			return;
		}

		Command command = new Command();
		command.setVersion((byte) 0x00);// version: byte
		command.setCmd1(CommandWords.USER_LOGIN); // cmd1 :short
		command.setCmd2((short) 0x0000);// cmd2 short

		StringBuilder sBuffer = new StringBuilder();
		try {
			/*
			 * 格式
			 * <?xml version="1.0" encoding="utf-8"?><ROOT><ITEM><USERID>
			 * %s</USERID><PASSWORD>%s</PASSWORD><DEVTYPE>%d</DEVTYPE>
			 * <USERTYPE>0</USERTYPE><ULANIP>%s</ULANIP><MACADDR>
			 * %s</MACADDR></ITEM></ROOT>
			 */
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT>");
			sBuffer.append("<ITEM>");
			sBuffer.append("<USERID>").append(userId).append("</USERID>");
			sBuffer.append("<PASSWORD>").append(passWord).append("</PASSWORD>");
			sBuffer.append("<DEVTYPE>").append(devType).append("</DEVTYPE>");
			// USERTYPE is always sent as 0, and MACADDR carries the machine number rather than a
			// separate MAC value.
			sBuffer.append("<USERTYPE>0</USERTYPE>");
			sBuffer.append("<ULANIP>").append(lanIP).append("</ULANIP>");
			sBuffer.append("<MACADDR>").append(machineNo).append("</MACADDR>");
			sBuffer.append("</ITEM>");
			sBuffer.append("</ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			callBack.call(null, ObjectType.Null, Result.BuildCommandError,
					CmdType.User_Login);
			return;
		}
		Command resp = client.send(command);

		if (resp.getCmd2() == 0) {
			try {
				// The reply is GZip-compressed XML, parsed by LoginUserXMLHandler into a
				// LoginUserInfo.
				byte[] temp = GZip.decompress(resp.getBody());
				InputStream inputStream = new ByteArrayInputStream(temp);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				LoginUserXMLHandler handler = new LoginUserXMLHandler();
				saxParser.parse(inputStream, handler);

				LoginUserInfo userInfo = handler.getUserInfo();

				// 登录成功后把详细信息暂存到全局变量中
				OnLineUserInfo.USERID = userInfo.getUserId();
				// USERID and SESSION are written before the device-type check, so they stay set
				// even when the follow-up request below fails. LANIP was already stored by
				// login().
				OnLineUserInfo.SESSION = userInfo.getSession();
				OnLineUserInfo.MACHINENO = machineNo;
				OnLineUserInfo.DEVTYPE = devType;

				Log.d("NetWorkAPI登录成功", "耗时" + (System.currentTimeMillis() - l)
						+ "毫秒");

				// 设备类型13或14需要再获取云端K歌用户ID和Session
				if ((devType == DevType.DPHD_ANDROID) || (devType == DevType.KODII_ZNDD)) {

					// A second request fetches the YuDuanKGe account, and its integer code is
					// translated into a Result. The client was created earlier in this method, so
					// initNetClient succeeds inside that call. Code 1, the only one that would
					// also fire callBack there, is therefore not produced on this path.
					int res = getYuDuanKGeUserInfo(machineNo);
					if (res == 0) {
						// Success passes the parsed LoginUserInfo as payload, unlike loginByKOIC,
						// which reports OK with no object.
						callBack.call(userInfo,
								ObjectType.Model_LoginUserInfo,
								Result.OK,
								CmdType.User_Login);
					} else if (res == 1) {
						callBack.call(null, ObjectType.Null,
								Result.ConfigInfoIsWrong,
								CmdType.User_Login);
					} else if (res == 2) {
						callBack.call(null, ObjectType.Null,
								Result.BuildCommandError,
								CmdType.User_Login);
					} else if (res == 3) {
						callBack.call(null, ObjectType.Null,
								Result.ReadXmlFileError,
								CmdType.User_Login);
					} else if (res == 4) {
						callBack.call(null, ObjectType.Null,
								Result.NoRecord,
								CmdType.User_Login);
					}

					else if (res == 5) {
						// 未知异常
						callBack.call(null, ObjectType.Null,
								Result.UnknownError,
								CmdType.User_Login);
					}

					// 未知异常
					else {
						callBack.call(null, ObjectType.Null,
								Result.UnknownError,
								CmdType.User_Login);
					}

				} else {
					// Other device types finish after the single login request.
					callBack.call(userInfo,
							ObjectType.Model_LoginUserInfo,
							Result.OK,
							CmdType.User_Login);
				}

			} catch (Exception e) {
				// A failure in decompression or SAX parsing is reported as ReadXmlFileError.
				e.printStackTrace();
				callBack.call(null, ObjectType.Null,
						Result.ReadXmlFileError, CmdType.User_Login);
			}
		} else
		// 密码不正确错误
		if (resp.getCmd2() == (short) 0xF764) {
			callBack.call(null, ObjectType.Null,
					Result.PassWordError, CmdType.User_Login);
		}
		// 无匹配的用户名
		else if (resp.getCmd2() == (short) 0xF763) {
			callBack.call(null, ObjectType.Null, Result.NoRecord,
					CmdType.User_Login);
		}
		// 服务器错误
		else if (resp.getCmd2() == (short) 0xFE0C) {
			callBack.call(null, ObjectType.Null, Result.ServerError,
					CmdType.User_Login);
		}
		// 通讯超时
		else if (resp.getCmd2() == (short) 0x0001) {
			callBack.call(null, ObjectType.Null,
					Result.NetTimeOutError, CmdType.User_Login);
		}
		// 通讯失败
		else if (resp.getCmd2() == (short) 0x0002) {
			callBack.call(null, ObjectType.Null, Result.NetError,
					CmdType.User_Login);
		} else {
			// 未知异常
			callBack.call(null, ObjectType.Null, Result.UnknownError,
					CmdType.User_Login);
		}

	}

	/**
	 * 激活用户接口
	 * 
	 * @param machineNo
	 * @param devType
	 * @return
	 */
	private ActivatedUserList userActivate(String machineNo, int devType) {
		// The returned list always has a result set; users are filled in only on the OK path.
		ActivatedUserList list = new ActivatedUserList();
		// 初始化网络连接
		int result = initNetClient("kis");
		if (result == 1) {
			// 网络配置错误
			list.setResult(ActivatedUserListResult.ConfigInfoIsWrong);
			return list;
		}

		Command command = new Command();
		command.setVersion((byte) 0x00);// version: byte
		command.setCmd1(CommandWords.USER_USERACTIVATE); // cmd1 :short
		command.setCmd2((short) 0x0000);// cmd2 short

		StringBuilder sBuffer = new StringBuilder();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM>");
			sBuffer.append("<MACHINENO>").append(machineNo)
					.append("</MACHINENO>");

			sBuffer.append("<DEVTYPE>").append(devType).append("</DEVTYPE>");
			sBuffer.append("</ITEM>");
			sBuffer.append("</ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			list.setResult(ActivatedUserListResult.BuildCommandError);
			return list;
		}
		Command resp = client.send(command);

		if (resp.getCmd2() == 0) {
			try {

				byte[] temp = GZip.decompress(resp.getBody());
				InputStream inputStream = new ByteArrayInputStream(temp);

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				ActivatedUserXMLHandler handler = new ActivatedUserXMLHandler();
				// 获取到用户的列表
				saxParser.parse(inputStream, handler);
				// The parsed users are stored and the result is set to OK only after parse returns
				// without an exception.
				list.setUsers(handler.getUsers());
				list.setResult(ActivatedUserListResult.OK);

			} catch (Exception e) {
				e.printStackTrace();
				// 读取XML文件错误
				list.setResult(ActivatedUserListResult.ReadXmlFileError);
			}
		}
		// 激活失败
		else if (resp.getCmd2() == (short) 0xFF73) {
			list.setResult(ActivatedUserListResult.ActivationFails);
		}

		// 无匹配的主机MAC
		else if (resp.getCmd2() == (short) 0xF74E) {
			list.setResult(ActivatedUserListResult.NoUserRecord);
		}
		// 服务器错误
		else if (resp.getCmd2() == (short) 0xFE0C) {
			list.setResult(ActivatedUserListResult.ServerError);
		}
		// 通讯超时
		else if (resp.getCmd2() == (short) 0x0001) {
			list.setResult(ActivatedUserListResult.NetTimeOutError);
		}
		// 通讯失败
		else if (resp.getCmd2() == (short) 0x0002) {
			list.setResult(ActivatedUserListResult.NetError);
		}
		// 设备类型错误
		else if (resp.getCmd2() == (short) 0xFF6A) {
			list.setResult(ActivatedUserListResult.DevTypeError);
		}

		else {
			// Any status not listed above counts as an activation failure rather than an unknown
			// error.
			list.setResult(ActivatedUserListResult.ActivationFails);
		}

		return list;
	}

	/**
	 * 获取云端K歌用户ID和Session，成功返回0
	 * 
	 * @param machineNo
	 * @return
	 */
	private int getYuDuanKGeUserInfo(String machineNo) {
		// 初始化网络连接
		int result = initNetClient("kis");
		if (result == 1) {
			// 网络配置错误
			callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong,
					CmdType.User_Login);

			// This is the only outcome that calls callBack itself; for the other codes, reporting
			// is left to the caller.
			return 1;
		}

		Command command = new Command();
		command.setVersion((byte) 0x00);// version: byte
		command.setCmd1(CommandWords.USER_GETYUNDUANKGEUSER); // cmd1:short
		command.setCmd2((short) 0x0000);// cmd2:short

		StringBuffer sBuffer = new StringBuffer();
		try {
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>")
					.append(machineNo).append("</MACHINENO>");

			// The DEVTYPE sent is always DevType.KODII_YUNDUANKGE, whatever the device's own type;
			// only machineNo comes from the argument.
			sBuffer.append("<DEVTYPE>").append(DevType.KODII_YUNDUANKGE).append("</DEVTYPE>");
			sBuffer.append("</ITEM>");
			sBuffer.append("</ROOT>");

			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// 拼装命令数据异常
			return 2;
		}
		Command resp = client.send(command);

		// Return codes are 0 for success, 2 for a body build failure, 3 for a decompress or parse
		// failure, 4 for status 0xF763, and 5 for any other status. Code 5 includes 0x0001 and
		// 0x0002, which the other requests tell apart.
		if (resp.getCmd2() == 0) {
			try {

				byte[] temp = GZip.decompress(resp.getBody());
				InputStream inputStream = new ByteArrayInputStream(temp);

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				YDKEUserXMLHandler handler = new YDKEUserXMLHandler();
				saxParser.parse(inputStream, handler);

				// On success, only the two YuDuanKGe globals change here.
				OnLineUserInfo.YUNDUANKGE_SESSION = handler.getSession();
				OnLineUserInfo.YUNDUANKGE_USERID = handler.getUserId();
				// 成功
				return 0;

			} catch (Exception e) {
				e.printStackTrace();
				// 读取XML数据失败
				return 3;
			}
		} else
		// 无记录
		if (resp.getCmd2() == (short) 0xF763) {
			// 无记录
			return 4;
		} else
		// 未知异常
		{
			// 未知异常
			return 5;
		}
	}

	/**
	 * Re-login built from stored OnLineUserInfo values. It returns true on success and logs the
	 * failure reason instead of calling callBack. It relies on MACHINENO, DEVTYPE and LANIP left
	 * by an earlier login() or loginByKOIC; a null field would be sent as the text "null". Unlike
	 * login(), activation is tried only once.
	 */
	public boolean loginAgain() {
		ActivatedUserList users = userActivate(
				OnLineUserInfo.MACHINENO,
				OnLineUserInfo.DEVTYPE);
		// Any non-OK activation result ends the attempt, including NoUserRecord, which login()
		// would retry.
		if (users.getResult() != ActivatedUserListResult.OK) {
			Log.d("NetWorkAPIloginAgain", "重新登录失败");
			return false;
		}

		long l = System.currentTimeMillis();
		// 初始化网络连接
		int result = initNetClient("kis");
		// userActivate only returns OK after its own initNetClient call succeeded, so client
		// already exists and this check passes.
		if (result == 1) {
			// 网络配置错误
			Log.d("NetWorkAPIloginAgain", "ConfigInfoIsWrong");
			return false;
		}

		Command command = new Command();
		command.setVersion((byte) 0x00);// version: byte
		command.setCmd1(CommandWords.USER_LOGIN); // cmd1 :short
		command.setCmd2((short) 0x0000);// cmd2 short

		StringBuilder sBuffer = new StringBuilder();
		try {
			// The first account is taken inside the try, so an exception here is logged as
			// BuildCommandError.
			ActivatedUserInfo userInfo = users.getUsers().get(0); // 取第一个账户
			/*
			 * 格式
			 * <?xml version="1.0" encoding="utf-8"?><ROOT><ITEM><USERID>
			 * %s</USERID><PASSWORD>%s</PASSWORD><DEVTYPE>%d</DEVTYPE>
			 * <USERTYPE>0</USERTYPE><ULANIP>%s</ULANIP><MACADDR>
			 * %s</MACADDR></ITEM></ROOT>
			 */
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT>");
			sBuffer.append("<ITEM>");
			sBuffer.append("<USERID>").append(userInfo.getUserId())
					.append("</USERID>");
			sBuffer.append("<PASSWORD>").append(userInfo.getPassWord())
					.append("</PASSWORD>");
			// Device type, LAN IP and machine number come from the globals rather than from
			// arguments.
			sBuffer.append("<DEVTYPE>").append(OnLineUserInfo.DEVTYPE)
					.append("</DEVTYPE>");
			sBuffer.append("<USERTYPE>0</USERTYPE>");
			sBuffer.append("<ULANIP>").append(OnLineUserInfo.LANIP)
					.append("</ULANIP>");
			sBuffer.append("<MACADDR>").append(OnLineUserInfo.MACHINENO)
					.append("</MACADDR>");
			sBuffer.append("</ITEM>");
			sBuffer.append("</ROOT>");
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("NetWorkAPIloginAgain", "BuildCommandError");
			return false;
		}
		Command resp = client.send(command);

		if (resp.getCmd2() == 0) {
			try {
				byte[] temp = GZip.decompress(resp.getBody());
				InputStream inputStream = new ByteArrayInputStream(temp);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				LoginUserXMLHandler handler = new LoginUserXMLHandler();
				saxParser.parse(inputStream, handler);

				LoginUserInfo userInfo = handler.getUserInfo();

				// 登录成功后把详细信息暂存到全局变量中
				OnLineUserInfo.USERID = userInfo.getUserId();
				// Only USERID and SESSION are refreshed; the stored device details are left as
				// they are.
				OnLineUserInfo.SESSION = userInfo.getSession();

				Log.d("NetWorkAPI登录成功", "耗时" + (System.currentTimeMillis() - l)
						+ "毫秒");

				// 设备类型13或14需要再获取云端K歌用户ID和Session
				if ((OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID)
						|| (OnLineUserInfo.DEVTYPE == DevType.KODII_ZNDD)) {

					// Same follow-up request as in login(). client already exists, so code 1 does
					// not occur and nothing inside the call touches callBack, which may be null
					// for an instance built with the no-arg constructor.
					int res = getYuDuanKGeUserInfo(OnLineUserInfo.MACHINENO);
					if (res == 0) {
						return true;
					} else if (res == 1) {
						Log.d("NetWorkAPIloginAgain", "ConfigInfoIsWrong");
						return false;
					} else if (res == 2) {
						Log.d("NetWorkAPIloginAgain", "BuildCommandError");
						return false;
					} else if (res == 3) {
						Log.d("NetWorkAPIloginAgain", "ReadXmlFileError");
						return false;
					} else if (res == 4) {
						Log.d("NetWorkAPIloginAgain", "NoRecord");
						return false;
					}

					else if (res == 5) {
						// 未知异常
						Log.d("NetWorkAPIloginAgain", "UnknownError cmd2:"
								+ resp.getCmd2());
						return false;
					}

					// 未知异常
					else {
						return false;
					}

				} else {
					// Other device types are done after the login reply.
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("NetWorkAPIloginAgain", "ReadXmlFileError");
				return false;
			}
		} else
		// 密码不正确错误
		if (resp.getCmd2() == (short) 0xF764) {
			Log.d("NetWorkAPIloginAgain", "PassWordError");
			return false;
		}
		// 无匹配的用户名
		else if (resp.getCmd2() == (short) 0xF763) {
			Log.d("NetWorkAPIloginAgain", "NoRecord");
			return false;
		}
		// 服务器错误
		else if (resp.getCmd2() == (short) 0xFE0C) {
			Log.d("NetWorkAPIloginAgain", "ServerError");
			return false;
		}
		// 通讯超时
		else if (resp.getCmd2() == (short) 0x0001) {
			Log.d("NetWorkAPIloginAgain", "NetTimeOutError");
			return false;
		}
		// 通讯失败
		else if (resp.getCmd2() == (short) 0x0002) {
			Log.d("NetWorkAPIloginAgain", "NetError");
			return false;
		} else {
			// 未知异常
			Log.d("NetWorkAPIloginAgain",
					"UnknownError cmd2:" + resp.getCmd2());
			return false;
		}
	}

}
