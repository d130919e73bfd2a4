/*
 * Fetches radio data from a socket server and reports each outcome, success or failure, through a
 * CallBackHandler rather than a return value. The constructor fixes one of three requests and run
 * dispatches to it, so an instance does its work only when run is called. Each request opens a
 * SocketClient for the "kis" server if none exists yet, stops if the session string is empty,
 * sends a UTF-8 XML body, and maps the reply's cmd2 status to a Result. Successful bodies are
 * GZip-decompressed and parsed with SAX handlers. The menu list first compares a server version
 * with one cached in a local file.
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
import com.cynorex.net.model.PGetRadioSong;
import com.cynorex.net.model.RadioImageList;
import com.cynorex.net.model.RadioMenuList;
import com.cynorex.net.model.RadioSongList;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SongInfo;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.xml.RadioMenuImageXMLHandler;
import com.cynorex.net.xml.RadioMenuListXMLHandler;
import com.cynorex.net.xml.SongXMLHandler;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Radio implements Runnable {
	public enum Method{
		GetMenuList,	//得到电台列表
		GetMenuImage,	//得到电台图片
		GetMenuSong;	//得到某个电台的收编歌曲
	}
	/**
	 * Created on first use by initNetClient and reused for the rest of this instance's lifetime.
	 */
	private SocketClient client;
	private Method method;
	/**
	 * Its type depends on method: a Context for GetMenuList, a radio id appended as text for
	 * GetMenuImage, and a PGetRadioSong for GetMenuSong.
	 */
	private Object parameterObj;
	private CallBackHandler callBack;
	
	/**
	 * No network work happens here; the request runs only when run is called.
	 */
	public Radio(Object parameterObj,CallBackHandler callBackHandler, Method method) {
		this.parameterObj = parameterObj;
		this.callBack = callBackHandler;
		this.method = method;
	}
	@Override
	public void run() {
		// A null method makes this switch throw NullPointerException, and then no callback is made
		// at all.
		switch(this.method){
		case GetMenuList:
			getMenuList();
			break;
		case GetMenuImage:
			getMenuImage();
			break;
		case GetMenuSong:
			getMenuSong();
			break;
		}		
	}
	/**
	 * 初始化网络连接
	 * @return 0表示成功，1表示服务器配置无效
	 */
	private int initNetClient(String serverName){
		// Starts at 1, and only a found server or an already existing client turns it to 0.
		int result = 1;
		// An existing client is kept as is, even if a different server name is passed on a later
		// call.
		if(this.client==null){
			ServerList serverList = ServerInfoSetting.getServerList();
			if(serverList!=null){
				Server server = serverList.getServer(serverName);
				if(server!=null){
					this.client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
					result = 0;
				}
			}
		}
		else{result = 0;}
		
		return result;
	}
	
	/**
	 * 获取电台列表，先读取服务器Radio版本，判断与本地缓存的Radio版本是否相同，
	 * 如果相同返回LatestVersion，否则从服务器读取Radio列表数据
	 */
	public void getMenuList(){
		CmdType cmdType = CmdType.Radio_GetMenuList;
		// A result of 1 means the server list is missing or has no "kis" entry, so nothing is
		// sent.
		int result = this.initNetClient("kis");
		if(result==1){			
			callBack.call(null,ObjectType.Null, Result.ConfigInfoIsWrong,cmdType);
			return;
		}
		// An empty session string is treated as not logged in, and the request stops before any
		// command is built.
		if(OnLineUserInfo.SESSION.equals("")){
			callBack.call(null,ObjectType.Null, Result.NotLogin,cmdType);
			return;
		}
		String serverVersion = "";
		// This command object is reused for the list request below, so the version request and the
		// list request carry the same LAN and TYPE body.
		Command command = new Command();
		command.setVersion((byte)0);
		command.setCmd1(CommandWords.RADIO_GETMENUVERSION);
		command.setCmd2((short)0);
		StringBuilder sBuffer =new StringBuilder();
		try{			
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");			
			sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE).append("</LAN>");			
			sBuffer.append("<TYPE>2</TYPE>");			
			sBuffer.append("</ROOT>");
			
			// getBytes with a charset name declares UnsupportedEncodingException, which is why
			// building the body sits in a try block that reports BuildCommandError.
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		}catch (Exception e) {
			e.printStackTrace();
			callBack.call(null,ObjectType.Null, Result.BuildCommandError,cmdType);
			return;	
		}
		
		Command resCommand = this.client.send(command);
		// For this request parameterObj must be a Context, because the cast here is not inside any
		// try block.
		Context context = (Context)this.parameterObj;
		// A cmd2 of 0 means success; every other code is mapped to a Result in the else branch at
		// the end of the method.
		if(resCommand.getCmd2()==0){
			try{
				byte[] temp = GZip.decompress(resCommand.getBody());
				// trim drops padding or line breaks so that the equality check compares only the
				// version text; for example "12\n" and "12" match.
				serverVersion = new String(temp, "UTF-8").trim();
				String localversion = getLocalVersion(context).trim();
				if(localversion==null){
					callBack.call(null,ObjectType.Null, Result.ReadLocalVersionError,cmdType);
					return;
				}
				if(SystemSetting.ISDEBUG){Log.d("NetWorkAPI","localversion:" + localversion + " serverversion:" +serverVersion);}			
				//本地版本与服务器版本相同
				if(serverVersion.equals(localversion)){
					// Equal versions mean the caller's cached list is current, so no list is
					// fetched and no data object is passed.
					callBack.call(null,ObjectType.Null, Result.LatestVersion,cmdType);
					return;
				}
				//版本信息不同则从服务器重新获取数据
			}catch (Exception e) {
				e.printStackTrace();
				callBack.call(null,ObjectType.Null, Result.ReadDataError,cmdType);	
				return;
			}
			// Only cmd1 changes here; the version byte, cmd2 and the body stay as they were for
			// the version request.
			command.setCmd1(CommandWords.RADIO_GETMENULIST);
			resCommand = this.client.send(command);
			if(resCommand.getCmd2()==0){
				try{
					byte[] temp = GZip.decompress(resCommand.getBody());
					java.io.InputStream inputStream = new ByteArrayInputStream(temp);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					RadioMenuListXMLHandler handler = new RadioMenuListXMLHandler();
					saxParser.parse(inputStream, handler);					
					RadioMenuList radioMenuList = new RadioMenuList();
					radioMenuList.setList(handler.getRadioMenuList());
					// The local version is written only after the list is parsed and delivered, so
					// a failed fetch or parse leaves the old version in place and the next call
					// fetches the list again.
					callBack.call(radioMenuList,ObjectType.Model_RadioMenuList, Result.OK,cmdType);
					//更新本地版本
					this.updateLocalVersion(context, serverVersion);
				}
				catch (Exception e) {
					e.printStackTrace();
					callBack.call(null,ObjectType.Null, Result.ReadXmlFileError,cmdType);
				}
			}
			else{
				// The status mapping is -404 to NoRecord, -500 to ServerError, 1 to
				// NetTimeOutError and 2 to NetError; any other code is logged and reported as
				// UnknownError.
				if(resCommand.getCmd2()==-404){
					callBack.call(null,ObjectType.Null, Result.NoRecord,cmdType);
				}else if(resCommand.getCmd2()==-500){
					callBack.call(null,ObjectType.Null, Result.ServerError,cmdType);
				}else if(resCommand.getCmd2()==1){
					callBack.call(null,ObjectType.Null, Result.NetTimeOutError,cmdType);
				}else if(resCommand.getCmd2()==2){
					callBack.call(null,ObjectType.Null, Result.NetError,cmdType);
				}else{
					Log.e("NetWorkAPI getradioList", "cmd2" + resCommand.getCmd2());        //$NON-NLS-1$
					callBack.call(null,ObjectType.Null, Result.UnknownError,cmdType);
				}
			}
		}
		else{
			// This is the same mapping as for the list request, except that -400 is also reported
			// as NoRecord at this version step.
			if(resCommand.getCmd2()==-404){
				callBack.call(null,ObjectType.Null, Result.NoRecord,cmdType);
			}
			else if(resCommand.getCmd2()==-400){
				callBack.call(null,ObjectType.Null, Result.NoRecord,cmdType);
			}else if(resCommand.getCmd2()==-500){
				callBack.call(null,ObjectType.Null, Result.ServerError,cmdType);
			}else if(resCommand.getCmd2()==1){
				callBack.call(null,ObjectType.Null, Result.NetTimeOutError,cmdType);
			}else if(resCommand.getCmd2()==2){
				callBack.call(null,ObjectType.Null, Result.NetError,cmdType);
			}else{
				Log.e("NetWorkAPI getradioVersion", "cmd2" + resCommand.getCmd2());        //$NON-NLS-1$
				callBack.call(null,ObjectType.Null, Result.UnknownError,cmdType);
			}						
		}
	}
	
	/**
	 * Returns the text of the local "radio_version" file through FileHelper.
	 */
	private String getLocalVersion(Context context){
		return FileHelper.getLocalFileText(context,"radio_version");
	}
	
	/**
	 * Overwrites the same "radio_version" file that getLocalVersion reads; getMenuList ignores the
	 * boolean result.
	 */
	private boolean updateLocalVersion(Context context,String version){
		return FileHelper.updateLocalFileText(context,"radio_version", version);
	}
	
	/**
	 * Loads the image URL list for the radio whose id is parameterObj and reports it as a
	 * RadioImageList.
	 */
	private void getMenuImage(){
		CmdType cmdType = CmdType.Radio_GetMenuImage;
		int result = this.initNetClient("kis");
		if(result==1){
			callBack.call(null,ObjectType.Null, Result.ConfigInfoIsWrong,cmdType);
			return;
		}
		if(OnLineUserInfo.SESSION.equals("")){
			callBack.call(null,ObjectType.Null, Result.NotLogin,cmdType);
			return;
		}
		Command command = new Command();
		command.setVersion((byte)0);
		command.setCmd1(CommandWords.RADIO_GETMENUIMAGE);
		command.setCmd2((short)0);
		StringBuilder sBuffer =new StringBuilder();
		try{			
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");			
			// StringBuilder.append(Object) uses String.valueOf, so a null parameterObj is sent as
			// the text "null".
			sBuffer.append("<RID>").append(this.parameterObj).append("</RID>");
			sBuffer.append("</ROOT>");
			
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		}catch (Exception e) {
			e.printStackTrace();
			callBack.call(null,ObjectType.Null, Result.BuildCommandError,cmdType);
			return;
		}
		this.client.send(command);
		Command resCommand = this.client.send(command);
		// Status codes map as in getMenuList's list request, and there is no separate -400 case
		// here.
		if(resCommand.getCmd2()==0){
			try{
				byte[] temp = GZip.decompress(resCommand.getBody());
				java.io.InputStream inputStream = new ByteArrayInputStream(temp);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				RadioMenuImageXMLHandler handler = new RadioMenuImageXMLHandler();
				saxParser.parse(inputStream, handler);
				RadioImageList radioImageList = new RadioImageList();
				radioImageList.setUrlList(handler.getURLList());
				callBack.call(radioImageList,ObjectType.Model_RadioMenuImageList, Result.OK,cmdType);
			}
			catch (Exception e) {
				e.printStackTrace();
				callBack.call(null,ObjectType.Null, Result.ReadXmlFileError,cmdType);
			}
		}
		else{
			if(resCommand.getCmd2()==-404){
				callBack.call(null,ObjectType.Null, Result.NoRecord,cmdType);
			}else if(resCommand.getCmd2()==-500){
				callBack.call(null,ObjectType.Null, Result.ServerError,cmdType);
			}else if(resCommand.getCmd2()==1){
				callBack.call(null,ObjectType.Null, Result.NetTimeOutError,cmdType);
			}else if(resCommand.getCmd2()==2){
				callBack.call(null,ObjectType.Null, Result.NetError,cmdType);
			}else{
				Log.e("NetWorkAPI getradioList", "cmd2" + resCommand.getCmd2());        //$NON-NLS-1$
				callBack.call(null,ObjectType.Null, Result.UnknownError,cmdType);
			}
		}
	}
	
	/**
	 * Loads one page of songs for a radio; parameterObj must be a PGetRadioSong carrying the exec
	 * id, page index, page size and radio id.
	 */
	private void getMenuSong(){
		CmdType cmdType = CmdType.Radio_GetSong;
		// This list is built before any check, so every callback, failures included, carries the
		// requested paging values with totalPage 0 and an empty song list.
		RadioSongList radioSongList = new RadioSongList();
		PGetRadioSong p;
		try{
			
			// A wrong type throws ClassCastException, and a null parameter throws
			// NullPointerException at the first getter. Both end as UnknownError with the partly
			// filled list.
			p = (PGetRadioSong)this.parameterObj;
			radioSongList.setExecId(p.getExecId());
			radioSongList.setPageIndex(p.getPageIndex());
			radioSongList.setPageSize(p.getPageSize());
			radioSongList.setTotalPage(0);
			radioSongList.setRadioId(p.getRadioId());
			radioSongList.setSongs(new ArrayList<SongInfo>());
		}catch (Exception e) {
			e.printStackTrace();
			callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.UnknownError,cmdType);
			return;
		}
		// Unlike the other two requests, failures from here on still pass radioSongList with
		// ObjectType.Model_RadioSongList instead of null.
		int result = this.initNetClient("kis");
		if(result==1){
			callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.ConfigInfoIsWrong,cmdType);
			return;
		}
		if(OnLineUserInfo.SESSION.equals("")){
			callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.NotLogin,cmdType);
			return;
		}
		Command command = new Command();
		command.setVersion((byte)0);
		command.setCmd1(CommandWords.RADIO_GETMENUSONG);
		command.setCmd2((short)0);
		StringBuilder sBuffer =new StringBuilder();
		try{			
			sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sBuffer.append("<ROOT>");			
			sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE).append("</LAN>");			
			sBuffer.append("<PAGE>").append(p.getPageIndex()).append("</PAGE>");
			sBuffer.append("<SIZE>").append(p.getPageSize()).append("</SIZE>");
			sBuffer.append("<RID>").append(p.getRadioId()).append("</RID>");
			sBuffer.append("</ROOT>");
			
			command.setBody(sBuffer.toString().getBytes("UTF-8"));
		}catch (Exception e) {
			e.printStackTrace();
			callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.BuildCommandError,cmdType);
			return;
		}
		Command resCommand = this.client.send(command);
		// On success the body holds three little-endian ints (total pages, page index, page size)
		// followed by GZip-compressed XML.
		if(resCommand.getCmd2()==0){
			try{
				// The 12 bytes are the three 4-byte ints; for example, a body length of 112 leaves
				// a 100-byte compressed block. A length below 12 gives a negative array size,
				// which throws and is reported as ReadXmlFileError.
				byte[] temp =  new byte[resCommand.getBodyLength().intValue()-12];		//根据命令体总长度减去pagecount,pageindex,pagesize的长度
				ByteBuffer buffer = ByteBuffer.wrap(resCommand.getBody()).order(ByteOrder.LITTLE_ENDIAN);
				radioSongList.setTotalPage(buffer.getInt());
				// The server's values replace the requested page index and size, so the callback
				// shows what the server actually returned.
				radioSongList.setPageIndex(buffer.getInt());
				radioSongList.setPageSize(buffer.getInt());
				// Copies exactly the remaining compressed bytes. If the body is shorter than
				// bodyLength claims, get throws BufferUnderflowException, which is reported as
				// ReadXmlFileError.
				buffer.get(temp);
				temp = GZip.decompress(temp);
				java.io.InputStream inputStream = new ByteArrayInputStream(temp);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				SongXMLHandler handler = new SongXMLHandler();
				saxParser.parse(inputStream, handler);
				List<SongInfo> list =handler.getSongs();
				radioSongList.setSongs(list);
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.OK,cmdType);
			}
			catch (Exception e) {
				e.printStackTrace();
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.ReadXmlFileError,cmdType);
			}
		}
		else{
			// Uses the same status mapping as getMenuImage, with the prepared list passed along in
			// each case.
			if(resCommand.getCmd2()==-404){
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.NoRecord,cmdType);
			}else if(resCommand.getCmd2()==-500){
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.ServerError,cmdType);
			}else if(resCommand.getCmd2()==1){
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.NetTimeOutError,cmdType);
			}else if(resCommand.getCmd2()==2){
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.NetError,cmdType);
			}else{
				Log.e("NetWorkAPI getradioSong", "cmd2" + resCommand.getCmd2());        //$NON-NLS-1$
				callBack.call(radioSongList,ObjectType.Model_RadioSongList, Result.UnknownError,cmdType);
			}
		}						
	}
}
