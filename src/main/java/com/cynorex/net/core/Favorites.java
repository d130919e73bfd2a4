/*
 * Runs one favorites operation against the server entry named kis and reports the outcome through
 * a callback. The constructor only stores an argument object, a callback and a Method tag, and run
 * dispatches on the tag to one private handler. Each handler follows the same path: get or create
 * the SocketClient through initNetClient, stop early when the static login session is empty, build
 * a UTF-8 XML request from the session and the operation's fields, send it synchronously, and turn
 * the reply's cmd2 status into a Result. The two list handlers also unpack a 12-byte little-endian
 * paging header followed by a gzip-compressed XML payload parsed with SAX. State shared across
 * calls is the lazily created client and the static session and device-type fields of
 * OnLineUserInfo.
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
import com.cynorex.net.model.FavoriteSong;
import com.cynorex.net.model.FavoriteSongList;
import com.cynorex.net.model.FavoritesList;
import com.cynorex.net.model.PAddFavorites;
import com.cynorex.net.model.PAddFavoritesSong;
import com.cynorex.net.model.PGetFavoritesList;
import com.cynorex.net.model.PGetFavoritesSongList;
import com.cynorex.net.model.PObject;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.utils.XML;
import com.cynorex.net.xml.FavoriteSongXMLHandler;
import com.cynorex.net.xml.FavoritesListXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 我的收藏实现处理类
 */
public class Favorites implements Runnable {
	/**
	 * Argument for the chosen operation; its required type depends on method: PGetFavoritesList,
	 * PAddFavorites, PGetFavoritesSongList, PAddFavoritesSong, PObject, Parameters, or a bare
	 * Integer for DeleteFavorites. In most handlers the cast runs outside any try, so a mismatched
	 * type throws ClassCastException out of run before any callback is made.
	 */
	private Object parameterObj;
	/**
	 * Receives every reported outcome; the first argument is either the exec id or a list model,
	 * and the ObjectType argument tells the receiver which one it got.
	 */
	private CallBackHandler callBack;
	/**
	 * Fixed at construction and read only by run to pick the handler.
	 */
	private Method method;
	/**
	 * Stays null until initNetClient succeeds, then is reused for the rest of this instance's
	 * life.
	 */
	private SocketClient client;

	/**
	 * One constant per handler; run maps each constant to the private method of the same meaning.
	 */
	public enum Method {
		GetSongList,
		AddSong,
		DeleteSong,
		GetFavoritesList,
		AddFavorites,
		DeleteFavorites,
		DeleteAllSong
	}
	/**
	 * No network work happens here; nothing is sent until run is invoked, so construction is cheap
	 * and can happen on any thread.
	 */
	public Favorites(Object parameterObj, CallBackHandler callBackHandler,Method method) {
		this.parameterObj = parameterObj;
		this.callBack = callBackHandler;
		this.method = method;
	}
	
	/**
	 * 初始化内部网络连接变量
	 * @param clientType : 服务器名称，如 kis
	 * @return 配置文件异常返回1，正常返回0
	 */
	private int initNetClient(String clientType) {
		// The lookup runs only while client is null, so a server list changed after the first
		// successful call is not picked up by this instance.
		if (client == null) {
			ServerList serverList = ServerInfoSetting.getServerList();		
			if(serverList == null) {
				// A missing server list and a missing kis entry both return 1, which every handler
				// reports as ConfigInfoIsWrong.
				return 1;
			}
			Server server = serverList.getServer(clientType);
			if(server == null) {
				return 1;
			}
			// The port and address come from the configured server entry and the socket timeout
			// from SystemSetting.
			client = new SocketClient(server.getIp(),server.getPort(),SystemSetting.SOCKET_TIMEOUT);
		}
		return 0;
	}
	
	@Override
	public void run() {
		// Each of the seven Method constants has a case; a null method makes the enum switch throw
		// NullPointerException before any handler runs.
		switch(method){
		case GetSongList:
	        getSongList();
			break;
		case AddSong:
			addSong();
			break;
		case DeleteSong:
			deleteSong();
			break;
		case GetFavoritesList:
			getFavoritesList();
			break;
		case AddFavorites:
			addFavorites();
			break;
		case DeleteFavorites:
			deleteFavorites();
			break;
		case DeleteAllSong:
			deleteAllSong();
			break;
		}
		
	}

	/**
	 * 发送获取收藏夹服务器命令并获取响应
	 */
	private void getFavoritesList(){
		CmdType cmdType = CmdType.Favorites_GetFavoritesList;
		int len = 0;
		Command command = null;
		// The cast sits outside any try, so a wrong argument type ends run with ClassCastException
		// and no callback.
		PGetFavoritesList parameters = (PGetFavoritesList)parameterObj;
		int eid = parameters.getExecId();
		// The configuration check comes before the login check, so a bad server list is reported
		// even when nobody is logged in.
		int result = initNetClient("kis");
        if(result == 1) {
        	callBack.call(eid,ObjectType.Integer,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			callBack.call(eid,ObjectType.Integer,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		// The request carries version 0 and cmd2 0; the status comes back in the reply's cmd2,
    		// which the branches after send inspect.
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_GETFAVORITESLIST);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	// The request is built by plain concatenation; the page values are ints and need
            	// no escaping, while the session string is inserted as it is.
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                // Devices of type DPHD_ANDROID authenticate with the alternate session token; all
                // other device types send SESSION.
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                sBuffer.append("<PAGECOUNT>").append(parameters.getPageCount()).append("</PAGECOUNT>");
                sBuffer.append("<CURRPAGE>").append(parameters.getCurrentPage()).append("</CURRPAGE>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		// getBytes with a charset name declares UnsupportedEncodingException, one reason
        		// the build is wrapped; any failure here is reported as BuildCommandError and
        		// stops the handler.
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
			}
            
            // send blocks the calling thread until a reply arrives; the handler then branches only
            // on the reply's cmd2.
            Command tempCommand = client.send(command);
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		try{
        			// The body is a 12-byte header of three ints followed by the compressed
        			// payload, so for a body length of 300 the payload array holds 288 bytes; a
        			// body shorter than 12 bytes gives a negative size, which throws and is
        			// reported as ReadXmlFileError.
        			len = tempCommand.getBodyLength().intValue() - 12;
        			byte[] temp = new byte[len];
        			FavoritesList list = new FavoritesList();
        			// The header ints are little-endian and must be read in this order: total
        			// pages, current page, total records, since each getInt advances the position
        			// by 4.
        			ByteBuffer buffer = ByteBuffer.wrap(tempCommand.getBody()).order(ByteOrder.LITTLE_ENDIAN);
        			list.setTotalPage(buffer.getInt());
        			list.setCurrentPage(buffer.getInt());
        			list.setTotalRecord(buffer.getInt());
        			list.setExecId(eid);
        			// Reads exactly len bytes starting after the header; if the body holds fewer
        			// bytes than the length field claims, a BufferUnderflowException lands in the
        			// catch below.
        			buffer.get(temp);
        			// The payload must be decompressed before parsing, since the SAX parser reads
        			// only the raw XML.
        			temp = GZip.decompress(temp);
        			InputStream inputStream = new ByteArrayInputStream(temp);
            		// A new factory and parser are created on each call, so nothing from the
            		// parser is shared between instances or threads.
            		SAXParserFactory spf = SAXParserFactory.newInstance();
    				SAXParser saxParser = spf.newSAXParser();
    				FavoritesListXMLHandler handler = new FavoritesListXMLHandler();
    				saxParser.parse(inputStream, handler);
    				list.setList(handler.getList());
            		// On success the callback receives the filled FavoritesList instead of the
            		// exec id, which the list carries through setExecId.
            		callBack.call(list,ObjectType.Model_FavoritesList,Result.OK,cmdType);
        		}catch(Exception e){
        			e.printStackTrace();
        			// Any failure in header reading, decompression or parsing ends here, and the
        			// partly filled list is dropped in favour of the exec id.
        			callBack.call(eid,ObjectType.Integer,Result.ReadXmlFileError,cmdType);
        		}
        	}else if(tempCommand.getCmd2() == -2206){
        		//查询语句返回空
        		callBack.call(eid,ObjectType.Integer,Result.NoRecord,cmdType);
        	}else if(tempCommand.getCmd2() == -101){
        		//生成XML文件失败
        		callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(eid,ObjectType.Integer,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(eid,ObjectType.Integer,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		callBack.call(eid,ObjectType.Integer,Result.UnknownError,cmdType);
        	}            	
        }
	}
	
	/**
	 * 发送新增收藏夹服务器命令并获取响应
	 */
	private void addFavorites() {
		CmdType cmdType = CmdType.Favorites_AddFavorites;
		Command command = null;
		// As in the other handlers, the cast is unguarded and the exec id for every callback comes
		// from this argument.
		PAddFavorites parameter = (PAddFavorites)parameterObj;
		int eid = parameter.getExecId();
		int result = initNetClient("kis");
        if(result == 1) {
        	this.callBack.call(eid,ObjectType.Integer,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			this.callBack.call(eid,ObjectType.Integer,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_ADDFAVORITES);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                // The folder title is user text, so it goes through XML.encodeString before
                // insertion, unlike the session value.
                sBuffer.append("<TITLE>").append(XML.encodeString(parameter.getName())).append("</TITLE>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
			}
            
            Command tempCommand = client.send(command);
        	// Success reports only the exec id; nothing from the reply body is read.
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		callBack.call(eid,ObjectType.Integer,Result.OK,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(eid,ObjectType.Integer,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(eid,ObjectType.Integer,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		callBack.call(eid,ObjectType.Integer,Result.UnknownError,cmdType);
        	}            	
        }
	}
	
	/**
	 * 发送删除收藏夹服务器命令并获取响应
	 */
	private void deleteFavorites() {
		CmdType cmdType = CmdType.Favorites_DeleteFavorites;
		// The argument for this operation is a bare Integer with no exec id, so eid stays 0 in
		// every callback this handler makes.
		int eid = 0;
		Command command = null;
		int id = 0;
		int result = initNetClient("kis");
        if(result == 1) {
        	this.callBack.call(eid,ObjectType.Integer,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			this.callBack.call(eid,ObjectType.Integer,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		//解析参数对象
    		try{
    			// Unboxing the argument happens after the login check and inside a try, so a null
    			// or non-Integer argument is reported as BuildCommandError rather than thrown.
    			id = ((Integer)parameterObj);
    		}catch(Exception e){
    			e.printStackTrace();
    			callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
    		}
    		
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_DELETEFAVORITES);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                // The folder id is sent as a decimal int.
                sBuffer.append("<ID>").append(id).append("</ID>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
			}
            
            Command tempCommand = client.send(command);
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		callBack.call(eid,ObjectType.Integer,Result.OK,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(eid,ObjectType.Integer,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(eid,ObjectType.Integer,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		callBack.call(eid,ObjectType.Integer,Result.UnknownError,cmdType);
        	}            	
        }
	}
	
	/**
	 * 发送获取收藏歌曲列表服务器命令并获取响应
	 */
	private void getSongList(){
		CmdType cmdType = CmdType.Favorites_GetSongList;
		int len = 0;
		int eid = 0;
		Command command = null;
		PGetFavoritesSongList p = (PGetFavoritesSongList)parameterObj;
		eid = p.getExecId();
		// The result list is prefilled before any network work, so every callback in this handler,
		// failures included, hands back a FavoriteSongList carrying the requested page, the
		// favorite id, the exec id and zero totals.
		FavoriteSongList list = new FavoriteSongList();
		list.setTotalPage(0);
		list.setCurrentPage(p.getCurrentPage());
		list.setTotalRecord(0);
		list.setExecId(eid);
		list.setFavoriteId(p.getFavoriteId());
		int result = initNetClient("kis");
        if(result == 1) {
        	// Unlike the other handlers, failures here pass the list model with ObjectType
        	// Model_FavoriteSongList instead of the bare exec id.
        	this.callBack.call(list,ObjectType.Model_FavoriteSongList,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			this.callBack.call(list,ObjectType.Model_FavoriteSongList,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_GETSONGLIST);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                sBuffer.append("<PAGECOUNT>").append(p.getPageCount()).append("</PAGECOUNT>");
                sBuffer.append("<CURRPAGE>").append(p.getCurrentPage()).append("</CURRPAGE>");
                // Devices of type KODII_SUIYITING always ask for favorites id 0, whatever the
                // argument holds, while the returned list still records the requested id.
                if(OnLineUserInfo.DEVTYPE == DevType.KODII_SUIYITING){
                	sBuffer.append("<FAVORITESID>").append(0).append("</FAVORITESID>");
				}else{
					sBuffer.append("<FAVORITESID>").append(p.getFavoriteId()).append("</FAVORITESID>");
				}
				// The spell filter is appended without escaping.
				sBuffer.append("<SPELL>").append(p.getSpell()).append("</SPELL>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(list,ObjectType.Model_FavoriteSongList,Result.BuildCommandError,cmdType);
				return;
			}
            
            Command tempCommand = client.send(command);
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		try{
        			// Same reply layout as the folder list: 12 header bytes, then len bytes of
        			// compressed XML.
        			len = tempCommand.getBodyLength().intValue() - 12;
        			byte[] temp = new byte[len];
        			ByteBuffer buffer = ByteBuffer.wrap(tempCommand.getBody()).order(ByteOrder.LITTLE_ENDIAN);
        			list.setTotalPage(buffer.getInt());
        			// The server's current page replaces the requested page stored in the list
        			// earlier.
        			list.setCurrentPage(buffer.getInt());
        			list.setTotalRecord(buffer.getInt());
        			buffer.get(temp);
        			temp = GZip.decompress(temp);
        			InputStream inputStream = new ByteArrayInputStream(temp);
            		SAXParserFactory spf = SAXParserFactory.newInstance();
    				SAXParser saxParser = spf.newSAXParser();
    				FavoriteSongXMLHandler handler = new FavoriteSongXMLHandler();
    				saxParser.parse(inputStream, handler);
    				// The parsed songs are attached only after every step before them succeeded,
    				// so an error leaves the list's song entries unset.
    				list.setList(handler.getSongs());
            		this.callBack.call(list,ObjectType.Model_FavoriteSongList,Result.OK,cmdType);
        		}catch(Exception e){
        			e.printStackTrace();
        			// On a parse failure the list may already hold the totals read from the header
        			// before the error.
        			callBack.call(list,ObjectType.Model_FavoriteSongList,Result.ReadXmlFileError,cmdType);
        		}
        	}else if(tempCommand.getCmd2() == -119 || tempCommand.getCmd2() == -2206){
        		//查询语句返回空
        		callBack.call(list,ObjectType.Model_FavoriteSongList,Result.NoRecord,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(list,ObjectType.Model_FavoriteSongList,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(list,ObjectType.Model_FavoriteSongList,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(list,ObjectType.Model_FavoriteSongList,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		Log.e("NetWorkAPI com.cynorex.net.core.Favorites.getSongList","返回错误码：" + tempCommand.getCmd2());
        		// Only this handler logs an unrecognised status value before reporting
        		// UnknownError, which helps trace new server codes.
        		callBack.call(list,ObjectType.Model_FavoriteSongList,Result.UnknownError,cmdType);
        	}            	
        }
	}
	
	/**
	 * 发送新增收藏夹歌曲服务器命令并获取响应
	 */
	private void addSong() {
		CmdType cmdType = CmdType.Favorites_AddSong;
		Command command = null;
		// The song details and the target folder both come from this one argument.
		PAddFavoritesSong p = (PAddFavoritesSong)parameterObj;
		int eid = p.getExecId();
		int result = initNetClient("kis");
        if(result == 1) {
        	this.callBack.call(eid,ObjectType.Integer,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			this.callBack.call(eid,ObjectType.Integer,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		// The song is fetched outside the try, but it is first dereferenced inside it, so a
    		// null song or null song id is caught and reported as BuildCommandError.
    		FavoriteSong song = p.getFavoriteSong();
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_ADDSONG);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                // Same device rule as the song-list query: KODII_SUIYITING always targets
                // favorites id 0.
                if(OnLineUserInfo.DEVTYPE == DevType.KODII_SUIYITING){
                	sBuffer.append("<FAVORITESID>").append(0).append("</FAVORITESID>");
				}else{
					sBuffer.append("<FAVORITESID>").append(p.getFavoriteId()).append("</FAVORITESID>");
				}
				// An empty song id is sent as 0 instead of an empty element.
				if(song.getSongId().equals("")){
					sBuffer.append("<SONGID>").append(0).append("</SONGID>");
				}else{
					sBuffer.append("<SONGID>").append(song.getSongId()).append("</SONGID>");
				}
                // The song name and singer name are user text and are escaped; spell, language,
                // song type, singer id and accompaniment type are inserted as they are.
                sBuffer.append("<NAME>").append(XML.encodeString(song.getSongName())).append("</NAME>");
                sBuffer.append("<SPELL>").append(song.getSongSpell()).append("</SPELL>");
                sBuffer.append("<LANG>").append(song.getLanguageCode()).append("</LANG>");
                sBuffer.append("<SONGTYPE>").append(song.getSongType()).append("</SONGTYPE>");
                sBuffer.append("<SINID>").append(song.getSingerId()).append("</SINID>");
                sBuffer.append("<SINNAME>").append(XML.encodeString(song.getSingerName())).append("</SINNAME>");
                sBuffer.append("<ATYPE>").append(song.getAccompanimentType()).append("</ATYPE>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
			}
            
            Command tempCommand = client.send(command);
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		callBack.call(eid,ObjectType.Integer,Result.OK,cmdType);
        	}else if(tempCommand.getCmd2() == -109){
        		//服务端错误
                callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(eid,ObjectType.Integer,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(eid,ObjectType.Integer,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		callBack.call(eid,ObjectType.Integer,Result.UnknownError,cmdType);
        	}            	
        }
	}
	
	/**
	 * 发送删除收藏夹歌曲 服务器命令并获取响应
	 */
	private void deleteSong() {
		CmdType cmdType = CmdType.Favorites_DeleteSong;
		int eid = 0;
		Command command = null;
		int id = 0;
		// PObject supplies both the exec id and the wrapped song record id; the outer cast is
		// unguarded.
		PObject p = (PObject)parameterObj;
		eid = p.getExecId();
		int result = initNetClient("kis");
        if(result == 1) {
        	this.callBack.call(eid,ObjectType.Integer,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			this.callBack.call(eid,ObjectType.Integer,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		//解析参数对象
    		try{
    			// The wrapped object must be an Integer; a null or other type is reported as
    			// BuildCommandError after the login check has passed.
    			id = ((Integer)p.getObject());
    		}catch(Exception e){
    			e.printStackTrace();
    			callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
    		}
    		
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_DELETESONG);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                sBuffer.append("<ID>").append(id).append("</ID>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
			}
            
            Command tempCommand = client.send(command);
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		callBack.call(eid,ObjectType.Integer,Result.OK,cmdType);
        	}else if(tempCommand.getCmd2() == -400){
        		//记录不存在
                callBack.call(eid,ObjectType.Integer,Result.NoRecord,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(eid,ObjectType.Integer,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(eid,ObjectType.Integer,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		callBack.call(eid,ObjectType.Integer,Result.UnknownError,cmdType);
        	}            	
        }
	}
	
	/**
	 * 清空歌单列表
	 */
	private void deleteAllSong() {
		CmdType cmdType = CmdType.Favorites_DeleteAllSong;
		int eid = 0;
		Command command = null;
		// The arguments arrive as string key-value pairs read under the keys eid and favoriteId.
		Parameters p = (Parameters)parameterObj;
		try{
			// The exec id is parsed before connecting; a null or non-numeric value leaves eid at 0
			// and is reported as BuildCommandError with that 0.
			eid = Integer.parseInt(p.get("eid"));
		}catch(Exception e){
			e.printStackTrace();
			callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
			return;
		}
		int result = initNetClient("kis");
        if(result == 1) {
        	this.callBack.call(eid,ObjectType.Integer,Result.ConfigInfoIsWrong,cmdType);
        }else{
        	//检查用户是否已经登录
    		if(OnLineUserInfo.SESSION.equals("")) {
    			this.callBack.call(eid,ObjectType.Integer,Result.NotLogin,cmdType);
    			return;
    		}
    		
    		command = new Command();
    		command.setVersion((byte)0);
    		command.setCmd1(CommandWords.FAVORITES_DELETEALLSONG);
			command.setCmd2((short)0);
			
            StringBuilder sBuffer = new StringBuilder();    
            try {
            	sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if(OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID){
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                }else{
                	sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }
                // The favorite id is inserted as the raw string from the parameters, without
                // parsing or escaping.
                sBuffer.append("<FAVORITESID>").append(p.get("favoriteId")).append("</FAVORITESID>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");
        		command.setBody(sBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				callBack.call(eid,ObjectType.Integer,Result.BuildCommandError,cmdType);
				return;
			}
            
            Command tempCommand = client.send(command);
        	// The status mapping matches the other write operations: 0 is OK, and anything other
        	// than -500, 1 and 2 is UnknownError.
        	if (tempCommand.getCmd2() == 0){
        		//服务器返回正确
        		callBack.call(eid,ObjectType.Integer,Result.OK,cmdType);
        	}else if(tempCommand.getCmd2() == -500){
        		//服务端错误
        		callBack.call(eid,ObjectType.Integer,Result.ServerError,cmdType);
        	}else if(tempCommand.getCmd2() == 1){
        		//网络超时
        		callBack.call(eid,ObjectType.Integer,Result.NetTimeOutError,cmdType);
        	}else if(tempCommand.getCmd2() == 2){
        		//创建网络通信失败
        		callBack.call(eid,ObjectType.Integer,Result.NetError,cmdType);
        	}else{
        		//未知错误
        		callBack.call(eid,ObjectType.Integer,Result.UnknownError,cmdType);
        	}            	
        }
		
	}

}
