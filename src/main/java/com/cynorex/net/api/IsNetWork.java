/*
 * Exposes one facade over the library's network features. Each public method defaults or checks
 * its arguments and packs them into a parameter object, then does one of two things: it queues a
 * worker on a shared thread pool that answers through the supplied handler, or it calls a core
 * object directly and returns its SyncResult on the caller's thread. Null strings become empty
 * strings before they leave this class. The Context saved by System_InitNetConfig is reused by
 * several later requests, so that call should come first. A repeating timer started by
 * User_StartCheckPackage updates UserStatus.PACKAGE_STATUS, which gates the MIDI file and Is9
 * download requests.
 */
package com.cynorex.net.api;

import android.content.Context;
import android.util.Log;

import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.common.ThreadHelper;
import com.cynorex.net.common.UserStatus;
import com.cynorex.net.core.Box;
import com.cynorex.net.core.Favorites;
import com.cynorex.net.core.Is9DownLoad;
import com.cynorex.net.core.IsingSystem;
import com.cynorex.net.core.LongConnection;
import com.cynorex.net.core.News;
import com.cynorex.net.core.Notice;
import com.cynorex.net.core.Radio;
import com.cynorex.net.core.Record;
import com.cynorex.net.core.SingHistory;
import com.cynorex.net.core.Song;
import com.cynorex.net.core.Tone;
import com.cynorex.net.core.User;
import com.cynorex.net.core.UserAction;
import com.cynorex.net.core.Weather;
import com.cynorex.net.core.WebMenu;
import com.cynorex.net.model.FavoriteSong;
import com.cynorex.net.model.HistorySongInfo;
import com.cynorex.net.model.PAddFavoritesSong;
import com.cynorex.net.model.PGetFavoritesList;
import com.cynorex.net.model.PGetFavoritesSongList;
import com.cynorex.net.model.PGetMenuFile;
import com.cynorex.net.model.PGetRadioSong;
import com.cynorex.net.model.PGetRandomSong;
import com.cynorex.net.model.PGetSingHistorySongList;
import com.cynorex.net.model.PGetSingerMenuTxt;
import com.cynorex.net.model.PGetSingers;
import com.cynorex.net.model.PGetSong;
import com.cynorex.net.model.PGetSongMenuTxt;
import com.cynorex.net.model.PGetThemeSong;
import com.cynorex.net.model.PKSong;
import com.cynorex.net.model.PObject;
import com.cynorex.net.model.PackageInfo;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.model.ToneInfo;
import com.cynorex.net.utils.DateTime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

/***
 * NetWork Api
 *
 */
public class IsNetWork {

	/**
	 * Shared instance handed out by getInstance; no constructor is declared, so the implicit
	 * public one also lets callers build separate instances with new.
	 */
	private static IsNetWork netWork = null;
	
	/**
	 * Android context kept from the last System_InitNetConfig call; stays null until then, and the
	 * local database, menu text, theme and radio requests pass it to their workers as is.
	 */
	private Context context = null;
	
	/**
	 * Executor that every asynchronous request runs on; refreshed by initThreadPool right before
	 * each submit.
	 */
	private ThreadPoolExecutor threadPool = null;
	
	/**
	 * Most recently started Is9 download, kept so a new start or an explicit stop can call stop on
	 * it; earlier downloads are no longer referenced once replaced.
	 */
	private Is9DownLoad is9DownLoad = null;
	
	/**
	 * Timer driving the periodic package check; cancelled and replaced on each
	 * User_StartCheckPackage call.
	 */
	private Timer packageCheckTimer = null;
	
	/**
	 * Count of consecutive failed package checks; reset to 0 whenever a check parses an expiry
	 * date, and PACKAGE_STATUS becomes 2 once it exceeds 3.
	 */
	private int packageCheckErrorTime = 0;
	
	/**
	 * Version string logged at config init and returned by System_GetVersion.
	 */
	private String version = "1.6.1.19";
	
	/**
	 * get Instance
	 * @return
	 */
	public static IsNetWork getInstance()
	{
		// Created on first call; every later call returns the same object with its saved context,
		// pool, download and timer state.
		if(netWork == null)
			netWork = new IsNetWork();
		return netWork;
	}
	
	/**
	 * init ThreadPool
	 */
	private void initThreadPool()
	{
		// Reuses the pool held by ThreadHelper when one exists, so these requests share one
		// executor with any other code that uses ThreadHelper.
		threadPool =  ThreadHelper.getThreadPool();
		if(threadPool==null)
		{
			// Only runs when ThreadHelper has no pool yet; the pool is then read back from
			// ThreadHelper rather than taken from this call.
			ThreadHelper.createThreadPool(5, 20, 5);
			threadPool =  ThreadHelper.getThreadPool();
		}
	}
	
	/**************************Song*****************************/
	
	/**
	 * return is9
	 * @param execId
	 * @param songId
	 * @param callBackHandler
	 */
	public void Song_GetMidiFile(int execId,String songId,CallBackHandler callBackHandler)
	{
		try{
			// Package gate: status 1 answers PackageExpires and status 2 answers PackageError on
			// the caller's thread, and no task is queued; any other status lets the request
			// through.
			if(UserStatus.PACKAGE_STATUS == 1){
				callBackHandler.call(execId, ObjectType.Integer,Result.PackageExpires, CmdType.Song_GetMidiFile);
				return;
			}
			else if(UserStatus.PACKAGE_STATUS == 2){
				callBackHandler.call(execId, ObjectType.Integer,Result.PackageError, CmdType.Song_GetMidiFile);
				return;
			}
			// The pool is ensured only after the gate, so a rejected request never creates it.
			initThreadPool();
			Parameters p = new Parameters();
			// The worker reads these string keys, so the song id and exec id travel as text; a
			// null songId becomes an empty string.
			p.add("songId", songId==null?"":songId);
			p.add("eid", String.valueOf(execId));
			threadPool.execute(new Song(p,callBackHandler,Song.Method.GetMidiFile));
		}catch(Exception ex){
			ex.printStackTrace();
			// A queuing failure here reports a null id with ObjectType.Null, while the other Song
			// requests that take an execId echo it back.
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError, CmdType.Song_GetMidiFile);
		}
	}
	
	/**
	 * get song list
	 * @param currentPage
	 * @param pageCount
	 * @param songCLS
	 * @param songStroke
	 * @param address
	 * @param singerId
	 * @param words
	 * @param songSpell
	 * @param language
	 * @param order
	 * @param songName
	 * @param isIs9
	 * @param callBackHandler
	 */
	public void Song_GetSong(int execId,int currentPage,int pageCount,int songCLS,int songStroke,
			int address,String singerId,int words,String songSpell,int language,int order,
			String songName,int isIs9,String songId,String firstWord,CallBackHandler callBackHandler)
	{
		// Copies every filter into a PGetSong on the caller's thread; string filters are
		// null-defaulted to empty strings, while numeric filters pass through unchecked.
		PGetSong p = new PGetSong();
		p.setAddress(address);
		p.setCurrentPage(currentPage);
		p.setExecId(execId);
		p.setLanguage(language);
		p.setSongName(songName==null?"":songName);
		p.setOrder(order);
		p.setPageCount(pageCount);
		p.setSingerId(singerId==null?"":singerId);
		p.setSongCLS(songCLS);
		p.setSongSpell(songSpell==null?"":songSpell);
		p.setSongStroke(songStroke);
		p.setWords(words);
		p.setIsIs9(isIs9);
		p.setSongId(songId==null?"":songId);
		p.setFirstWord(firstWord==null?"":firstWord);
		try{
		 initThreadPool();
		 // The same Song worker type serves the song, singer, song info and menu requests, told
		 // apart only by the Song.Method value given here.
		 threadPool.execute(new Song(p,callBackHandler,Song.Method.GetSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(execId, ObjectType.Integer,Result.ThreadError, CmdType.Song_GetSong);
		}
	}
	
	/**
	 * get singers
	 * @param currentPage
	 * @param pageCount
	 * @param singerCLS
	 * @param singerStroke
	 * @param singerSpell
	 * @param searchType
	 * @param keyWord
	 * @param callBackHandler
	 */
	public void Song_GetSingers(int execId,int currentPage, int pageCount,int singerCLS,int singerStroke,String singerSpell,
			int searchType,String keyWord, String firstWord,
			CallBackHandler callBackHandler)
	{
		PGetSingers p = new PGetSingers();
		p.setCurrentPage(currentPage);
		p.setKeyWord(keyWord==null?"":keyWord);
		p.setPageCount(pageCount);
		p.setSearchType(searchType);
		p.setSingerCLS(singerCLS);
		p.setSingerStroke(singerStroke);
		// The singerSpell argument is stored through setSingerZy; the parameter and model field
		// carry different names.
		p.setSingerZy(singerSpell==null?"":singerSpell);
		p.setFirstWord(firstWord==null?"":firstWord);
		p.setExecId(execId);
		try{
			initThreadPool();
			threadPool.execute(new Song(p,callBackHandler,Song.Method.GetSingers));
		}
		catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(execId, ObjectType.Integer,Result.ThreadError,CmdType.Song_GetSingers);
		}
	}
	
	/**
	 * get song info
	 * @param songId
	 * @param callBackHandler
	 */
	public void Song_GetSongInfo(int execId,String songId,CallBackHandler callBackHandler)
	{
		// Rejects a missing or blank id synchronously with BuildCommandError before any thread
		// work; for example "  " trims to empty and is rejected just like null.
		if(songId==null){
			callBackHandler.call(execId, ObjectType.Integer,
				Result.BuildCommandError,CmdType.Song_GetSongInfo);
			return;
		}
		if(songId.trim().equals("")){
			callBackHandler.call(execId, ObjectType.Integer,
				Result.BuildCommandError,CmdType.Song_GetSongInfo);
			return;
		}
		// By this point songId is non-null and non-blank, so the payload is the id exactly as
		// passed, untrimmed.
		PObject p = new PObject();
		p.setExecId(execId);
		p.setObject(songId==null?"":songId);
		try{
			initThreadPool();
			threadPool.execute(new Song(p,callBackHandler,Song.Method.GetSongInfo));
		}
		catch(Exception ex){
			
			ex.printStackTrace();
			callBackHandler.call(execId, ObjectType.Integer,Result.ThreadError,CmdType.Song_GetSongInfo);
		}
	}
	
	/**
	 * init local database
	 * @param callBackHandler
	 */
	public void Song_InitLocalDataBase(CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// Passes the saved context, so System_InitNetConfig must have run first or the worker
			// receives null.
			threadPool.execute(new Song(context,callBackHandler,Song.Method.InitLocalDataBase));
		}
		catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Song_InitLocalDataBase);
		}
	}
	
	/**
	 * get local song menu txt
	 * @param cls
	 * @param spell
	 * @param words
	 * @param language
	 * @param isIs9
	 * @param needWords
	 * @param callBackHandler
	 */
	public void Song_GetSongMenuTxt(int execId,int cls,String spell,int words,int language,
			int isIs9,int needWords,CallBackHandler callBackHandler){
		PGetSongMenuTxt p = new PGetSongMenuTxt();
		p.setCls(cls);
		p.setExecId(execId);
		p.setNeedWords(needWords);
		p.setSpell(spell==null?"":spell);
		p.setWords(words);
		p.setLanguage(language);
		p.setIsIs9(isIs9);
		// Hands the saved context to the worker along with the filters; it is null if
		// System_InitNetConfig has not been called.
		p.setContext(context);
		try{
			initThreadPool();
			threadPool.execute(new Song(p,callBackHandler,Song.Method.GetSongMenuTxt));
		}
		catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(execId, ObjectType.Integer,Result.ThreadError,CmdType.Song_GetSongMenuTxt);
		}
	}
	
	/**
	 * get singer menu txt
	 * @param cls
	 * @param stroke
	 * @param spell
	 * @param needWords
	 * @param callBackHandler
	 */
	public void Song_GetSingerMenuTxt(int execId,int cls,int stroke,String spell,
			int needWords,CallBackHandler callBackHandler)
	{
		// Same shape as the song menu request, but filtered by stroke instead of words, language
		// and the Is9 flag.
		PGetSingerMenuTxt p = new PGetSingerMenuTxt();
		p.setCls(cls);
		p.setExecId(execId);
		p.setNeedWords(needWords);
		p.setSpell(spell==null?"":spell);
		p.setStroke(stroke);
		p.setContext(context);
		try{
			initThreadPool();
			threadPool.execute(new Song(p,callBackHandler,Song.Method.GetSingerMenuTxt));
		}
		catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(execId, ObjectType.Integer,Result.ThreadError,CmdType.Song_GetSingerMenuTxt);
		}
	}
	
	/**
	 * get random song
	 * @param pageCount
	 * @param language
	 * @param isIs9
	 * @param callBackHandler
	 */
	public void Song_GetRandomSong(int pageCount,int language,int isIs9,CallBackHandler callBackHandler)
	{
		// Takes no exec id, so results of this request cannot be matched by id; failures report
		// null with ObjectType.Null.
		PGetRandomSong p = new PGetRandomSong();
		p.setIsIs9(isIs9);
		p.setLanguageCode(language);
		p.setPageCount(pageCount);
		try{
			initThreadPool();
			threadPool.execute(new Song(p,callBackHandler,Song.Method.GetRandomSong));
		}
		catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Song_GetRandomSong);
		}
	}
	
	/**************************Is9*****************************/
	
	/**
	 * is9 down load
	 * @param songId
	 * @param callBackHandler
	 */
	public void Is9File_StartDownLoad(String songId,Is9DownLoadCallBackHandler callBackHandler)
	{
		try{
			// Same package gate as Song_GetMidiFile, but reported through the download handler,
			// which carries only an object and a result code.
			if(UserStatus.PACKAGE_STATUS == 1){
				callBackHandler.call(null, Result.PackageExpires);
				return;
			}
			else if(UserStatus.PACKAGE_STATUS == 2){
				callBackHandler.call(null, Result.PackageError);
				return;
			}
			initThreadPool();
			// Stops the previous download before the reference is replaced, so at most one
			// download is tracked by this object.
			if(is9DownLoad!=null)
				is9DownLoad.stop();
			is9DownLoad = new Is9DownLoad(songId,callBackHandler);
			threadPool.execute(is9DownLoad);
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, Result.ThreadError);
		}
	}
	
	/**
	 * stop down loading is9 file
	 */
	public void Is9File_StopDownLoad()
	{
		// Stops only the latest download started through Is9File_StartDownLoad and does nothing if
		// none was started; the reference is kept, so a later start calls stop on it again.
		if(is9DownLoad!=null)
			is9DownLoad.stop();
	}
	
	
	/**************************Tone*****************************/
	
	/**
	 * add singer tone
	 * @param toneInfo
	 * @param callBackHandler
	 */
	public void Tone_AddSingerTone(ToneInfo toneInfo,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// Tone requests pass their single argument as the worker payload: a ToneInfo here,
			// null for the list request and the boxed singer id for delete.
			threadPool.execute(new Tone(toneInfo,callBackHandler,Tone.Method.AddSingerTone));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Tone_AddSingerTone);
		}
	}
	
	/**
	 * get singer tone list
	 * @param callBackHandler
	 */
	public void Tone_GetSingerToneList(CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			threadPool.execute(new Tone(null,callBackHandler,Tone.Method.GetSingerToneList));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Tone_GetSingerToneList);
		}
	}
	
	/**
	 * delete singer tone
	 * @param singerId
	 * @param callBackHandler
	 */
	public void Tone_DeleteSingerTone(int singerId,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			threadPool.execute(new Tone(singerId,callBackHandler,Tone.Method.DeleteSingerTone));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Tone_DeleteSingerTone);
		}
	}
	
	/****************************User***************************/
	/**
	 * IsSing user login
	 * @param machineNo
	 * @param callBackHandler
	 */
	public void User_Login(String machineNo,int devType,String lanIp,CallBackHandler callBackHandler)
	{
		try{
			// Keys here are camelCase, while the second login method below uses lower-case keys;
			// each set must match what its User method reads.
			Parameters p = new Parameters();
			p.add("machineNo", machineNo==null?"":machineNo);
			p.add("devType", String.valueOf(devType));
			p.add("lanIp", lanIp==null?"":lanIp);
			initThreadPool();
			threadPool.execute(new User(p,callBackHandler,User.Method.Login));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.User_Login);
		}
	}
	
	/**
	 * start check package
	 * @param machineNo
	 * @param userId
	 * @param checkPeriod
	 */
	public void User_StartCheckPackage(final String machineNo,final String userId,int checkPeriod)
	{
		// Local final copies captured by the timer task; the parameters are already final, so
		// these only rename them.
		final String machineNoStr = machineNo;
		final String userIdStr = userId;
		// Converts hours to milliseconds in int arithmetic, so 2 gives 7,200,000. A value of 0 or
		// below, or one whose product wraps negative such as 597, makes Timer.schedule throw
		// IllegalArgumentException, which the outer catch prints after the old timer is already
		// cancelled.
		final int period = checkPeriod*60*60*1000;
		try{
			// Cancelling the old timer first keeps repeated calls from leaving two checks running;
			// only the newest machine and user ids are polled.
			if(packageCheckTimer!=null){
				packageCheckTimer.cancel();
				packageCheckTimer=null;
			}
			// Each call creates a new Timer with its own background thread; the check runs there,
			// not on the pool.
			packageCheckTimer = new Timer();
			// Delay 0 runs the first check at once, then every period milliseconds.
			packageCheckTimer.schedule(new TimerTask(){
	
				@Override
				public void run() {
					try{
						// Calls the synchronous Box_PackageInfo on the timer's thread and waits
						// for its SyncResult.
						SyncResult result = Box_PackageInfo(machineNoStr,userIdStr);
						// A non-OK result counts as a failure in the else branch below; an OK
						// result whose object is not a PackageInfo changes neither the counter nor
						// the status.
						if(result.getResult()==Result.OK){
							if(result.getObjectType()== ObjectType.Model_PackageInfo){
								PackageInfo _info = (PackageInfo)result.getReturnObj();
								
								// Expiry is compared with the time reported in the package info,
								// not with the device clock.
								Date systemDate = DateTime.convertToDate(_info.getSystemDateTime().trim());
								
								String u = _info.getUserInfo();
								// User info is split on commas and only exactly three fields are
								// accepted, the third read as the expiry date; "a,b,d" passes,
								// while "a,b" or "a,b,c,d" counts as a failure.
								String[] s =u.split(",");
								if(s.length==3){
									Date pastDate = DateTime.convertToDate(s[2].trim());
									// An expiry strictly later than the reported time gives status
									// 0; an equal or earlier one gives status 1. Both reset the
									// failure counter.
									if(pastDate.getTime() > systemDate.getTime()){
										UserStatus.PACKAGE_STATUS=0;
										packageCheckErrorTime = 0;
									}else{
										UserStatus.PACKAGE_STATUS=1;
										packageCheckErrorTime = 0;
									}
								}else{
									// The fourth consecutive failure, counter 4, is the first to
									// set status 2; earlier failures leave the previous status in
									// place.
									++packageCheckErrorTime;
									if(packageCheckErrorTime>3)
										UserStatus.PACKAGE_STATUS=2;
								}
							}
						}
						else{
							++packageCheckErrorTime;
							if(packageCheckErrorTime>3)
								UserStatus.PACKAGE_STATUS=2;
						}
					}
					catch(Exception ex){
						// Any exception in parsing or comparing is only printed: it does not
						// increment the failure counter, and catching it keeps the Timer thread
						// from dying, so later checks still run.
						ex.printStackTrace();
					}
				}
				
			}, 0, period);
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	
	/**
	 * get KODI UserId
	 * @param machineNo
	 * @param callBackHandler
	 */
	public void User_GetKODIUserId(String machineNo,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// Passes the machine number string itself, null-defaulted, rather than a Parameters
			// bag.
			threadPool.execute(new User(machineNo==null?"":machineNo,callBackHandler,User.Method.GetKODIUserId));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.User_GetKODIUserId);
		}
	}
	
	/**
	 * create long connection
	 * @param callBackHandler
	 */
	public void User_CreateLongConnection(CallBackHandler callBackHandler)
	{
		// Runs on the caller's thread without the pool; the handler is set on the shared
		// LongConnection before the connection is created.
		LongConnection lConnection = LongConnection.getInstance();
		lConnection.setCallBack(callBackHandler);
		lConnection.createConnection();
	}
	
	/**
	 * close long connection
	 * @param callBackHandler
	 */
	public void User_CloseLongConnection(CallBackHandler callBackHandler)
	{
		// Also installs the given handler on the shared connection before calling
		// closeConnection(true), on the caller's thread.
		LongConnection lConnection = LongConnection.getInstance();
		lConnection.setCallBack(callBackHandler);
		lConnection.closeConnection(true);
	}
	
	/**
	 * Haier User Login
	 * @param koicCode	KOIC Code
	 * @param mac
	 * @param callBackHandler
	 */
	public void User_HaierLogin(String koicCode,String mac,int devType,String lanIp,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			Parameters p = new Parameters();
			// Keys are lower-case here, unlike User_Login, and the mac argument travels under the
			// machineno key.
			p.add("koiccode", koicCode==null?"":koicCode);
			p.add("machineno", mac==null?"":mac);
			p.add("devtype", String.valueOf(devType));
			p.add("lanip", lanIp==null?"":lanIp);
			threadPool.execute(new User(p,callBackHandler,User.Method.HaierLogin));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.User_HaierLogin);
		}
	}
	
	
	
	/**************************System*****************************/
	
	/**
	 * init NetWork config
	 * @param context
	 * @param callBackHandler
	 */
	public void System_InitNetConfig(Context context,CallBackHandler callBackHandler)
	{
		// Default path used when the caller gives none; it is opened from the app's assets, not
		// from the file system.
		String path = "NetworkConfig/NetWork_Config.xml";
		System_InitNetConfig(context,path,callBackHandler);
	}
	
	
	/**
	 * init NetWork config
	 * @param mainContext
	 * @param configFilePath
	 * @param callBackHandler
	 */
	public void System_InitNetConfig(final Context mainContext,String configFilePath,CallBackHandler callBackHandler)
	{
		// Logs the library version on every init, tying log output to the build in use.
		Log.d("NetWorkAPI Version", "Version: " + version);
		InputStream input=null;
		try {
			// The context is saved before the open, so it stays set even when the file is missing
			// and FileNotExist is reported.
			context = mainContext;
			// The opened stream is handed to the IsingSystem worker and not closed in this method.
			input = mainContext.getAssets().open(configFilePath);
		} catch (IOException e) {
			e.printStackTrace();
			callBackHandler.call(null, ObjectType.Null, Result.FileNotExist,
					CmdType.System_IninNetConfig);
			return;
		}
		try{
			initThreadPool();
			threadPool.execute(new IsingSystem(input,callBackHandler,IsingSystem.Method.InitNetConfig));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.System_IninNetConfig);
		}
	}
	
	/**
	 * get NetWork Version
	 * @return
	 */
	public String System_GetVersion()
	{
		return version;
	}
	
	/**
	 * set language
	 * @param language
	 */
	public void System_SetLanguage(int language)
	{
		// Writes a static field of SystemSetting, so the language applies across the process
		// rather than to this instance.
		SystemSetting.LANGUAGE = language;
	}
	
	/**
	 * get pause info data
	 * @param num
	 * @param callBackHandler
	 */
	public void System_GetPauseInfo(int num,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// num is boxed into an Integer payload; InitNetConfig passes an InputStream and
			// GetDPDGUrl passes null to the same worker type.
			threadPool.execute(new IsingSystem(Integer.valueOf(num),callBackHandler,IsingSystem.Method.GetPauseInfo));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.System_GetPauseInfo);
		}
	}
	
	/**
	 * get url
	 * @param type
	 * @return
	 */
	public SyncResult System_GetUrl(int type)
	{
		// A fresh IsingSystem per call; getUrl runs on the caller's thread and its SyncResult is
		// returned unchanged.
		IsingSystem im = new IsingSystem();
		
		return im.getUrl(type);
	}
	
	/**
	 * check Net
	 * @return
	 */
	public SyncResult System_CheckNet()
	{
		// Synchronous like System_GetUrl: a new IsingSystem is built and checkNet runs on the
		// caller's thread.
		IsingSystem im = new IsingSystem();
		return im.checkNet();
	}
	
	
	/**
	 * get DPDG Url
	 * @param callBackHandler
	 */
	public void System_GetDPDEUrl(CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// The worker receives a null payload; failures are reported under
			// CmdType.System_GetDPDGUrl.
			threadPool.execute(new IsingSystem(null,callBackHandler,IsingSystem.Method.GetDPDGUrl));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.System_GetDPDGUrl);
		}
	}
	
	/****************************UserAction***************************/
	/**
	 * user action
	 * @param actionType
	 * @param callBackHandler
	 */
	public void UserAction_SendAction(int actionType,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// Only the action type is sent and no exec id, so failures report a null id.
			threadPool.execute(new UserAction(actionType,callBackHandler,UserAction.Method.SendAction));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.UserAction_SendAction);
		}
	}
	
	/**
	 * k song
	 * @param actionType
	 * @param songId
	 * @param songName
	 * @param callBackHandler
	 */
	public void UserAction_KSong(int actionType,String songId,String songName,CallBackHandler callBackHandler)
	{
		try{
			// Song id and name are null-defaulted into a PKSong before the worker sees them.
			PKSong parameterObj = new PKSong();
			parameterObj.setActionType(actionType);
			parameterObj.setSongId(songId==null?"":songId);
			parameterObj.setSongName(songName==null?"":songName);
			initThreadPool();
			threadPool.execute(new UserAction(parameterObj,callBackHandler,UserAction.Method.KSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.UserAction_KSong);
		}
	}
	
	/****************************WebMenu***************************/
	
	/**
	 * get menu file
	 * @param menuType
	 * @param version
	 * @param callBackHandler
	 */
	public void WebMenu_GetMenuFile(int menuType,String version,CallBackHandler callBackHandler)
	{
		// The version parameter shadows the field of the same name; the value sent is the caller's
		// menu version, null-defaulted, not the library version.
		PGetMenuFile p = new PGetMenuFile();
		p.setType(menuType);
		p.setVersion(version==null?"":version);
		try{
			initThreadPool();
			threadPool.execute(new WebMenu(p,callBackHandler,WebMenu.Method.GetMenuFile));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.WebMenu_GetMenuFile);
		}
	}
	
	/**
	 * get theme list
	 * @param callBackHandler
	 */
	public void WebMenu_GetThemeList(CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// Theme list needs the saved context, so it depends on System_InitNetConfig having
			// run.
			threadPool.execute(new WebMenu(context,callBackHandler,WebMenu.Method.GetThemeList));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.WebMenu_GetThemeList);
		}
	}
	
	/**
	 * get theme song list
	 * @param themeId
	 * @param pageIndex
	 * @param pageSize
	 * @param callBackHandler
	 */
	public void WebMenu_GetThemeSong(int eid,int themeId,int pageIndex,int pageSize,CallBackHandler callBackHandler)
	{
		try{
			// Paged by pageIndex and pageSize; eid is stored in the request, yet a queuing failure
			// reports null rather than eid.
			PGetThemeSong p = new PGetThemeSong();
			p.setPageIndex(pageIndex);
			p.setPageSize(pageSize);
			p.setThemeId(themeId);
			p.setExecId(eid);
			initThreadPool();
			threadPool.execute(new WebMenu(p,callBackHandler,WebMenu.Method.GetThemeSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.WebMenu_GetThemeSong);
		}
	}
	
	/**
	 * get image file
	 * @param url
	 * @param otherInfo
	 * @param callBackHandler
	 */
	public void WebMenu_GetImageFile(String url,String otherInfo,CallBackHandler callBackHandler)
	{
		try{
			// The URL and the extra info string both travel as text keys; each is null-defaulted
			// to empty.
			Parameters p = new Parameters();
			p.add("url", url==null?"":url);
			p.add("otherInfo", otherInfo==null?"":otherInfo);
			initThreadPool();
			threadPool.execute(new WebMenu(p,callBackHandler,WebMenu.Method.GetImageFile));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.WebMenu_GetImageFile);
		}
	}
	
	/**************************Radio*****************************/
	
	/**
	 * get menu list
	 * @param callBackHandler
	 */
	public void Radio_GetMenuList(CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// Radio menu list also passes the saved context, null before config init.
			threadPool.execute(new Radio(context,callBackHandler,Radio.Method.GetMenuList));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Radio_GetMenuList);
		}
	}
	
	/**
	 * get menu image
	 * @param radioId
	 * @param callBackHandler
	 */
	public void Radio_GetMenuImageList(int radioId,CallBackHandler callBackHandler)
	{
		try{
			initThreadPool();
			// The radio id is boxed into the payload; errors are reported under
			// CmdType.Radio_GetMenuImage, matching the worker method name.
			threadPool.execute(new Radio(radioId,callBackHandler,Radio.Method.GetMenuImage));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,CmdType.Radio_GetMenuImage);
		}
	}
	
	/**
	 * get Radio song
	 * @param radioId
	 * @param pageIndex
	 * @param pageSize
	 * @param callBackHandler
	 */
	public void Radio_GetSong(int eid,int radioId,int pageIndex,int pageSize,
			CallBackHandler callBackHandler)
	{
		try{
			// Built inside the try block, so an exception while building the request is also
			// reported as ThreadError.
			PGetRadioSong p = new PGetRadioSong();
			p.setPageIndex(pageIndex);
			p.setPageSize(pageSize);
			p.setRadioId(radioId);
			p.setExecId(eid);
			initThreadPool();
			threadPool.execute(new Radio(p,callBackHandler,Radio.Method.GetMenuSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,
					Result.ThreadError,CmdType.Radio_GetSong);
		}
	}
	
	/****************************Favorites***************************/
	
	/**
	 * return favorites list
	 * @param eid
	 * @param currentPage
	 * @param pageCount
	 * @param callBackHandler
	 */
	public void Favorites_GetFavoritesList(int eid,int currentPage,int pageCount,CallBackHandler callBackHandler)
	{
		// Favorites requests echo eid with ObjectType.Integer on failure, so the caller can match
		// the error to its request.
		PGetFavoritesList p = new PGetFavoritesList();
		p.setCurrentPage(currentPage);
		p.setPageCount(pageCount);
		p.setExecId(eid);
		
		try{
			initThreadPool();
			threadPool.execute(new Favorites(p,callBackHandler,Favorites.Method.GetFavoritesList));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.Favorites_GetFavoritesList);
		}
	}
	
	/**
	 * delete favorites song
	 * @param eid
	 * @param id
	 * @param callBackHandler
	 */
	public void Favorites_DeleteSong(int eid,int id,CallBackHandler callBackHandler)
	{
		// The entry id is autoboxed into the PObject payload; failures are reported under
		// CmdType.Favorites_DeleteFavorites.
		PObject p = new PObject();
		p.setExecId(eid);
		p.setObject(id);
		try{
			initThreadPool();
			threadPool.execute(new Favorites(p,callBackHandler,Favorites.Method.DeleteSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.Favorites_DeleteFavorites);
		}
	}
	
	/**
	 *  add favorites song
	 * @param eid
	 * @param favoriteId
	 * @param favoriteSong
	 * @param callBackHandler
	 */
	public void Favorites_AddSong(int eid,int favoriteId,FavoriteSong favoriteSong,CallBackHandler callBackHandler)
	{
		// The FavoriteSong is stored by reference with no null check and reaches the worker as
		// given.
		PAddFavoritesSong p = new PAddFavoritesSong();
		p.setFavoriteId(favoriteId);
		p.setFavoriteSong(favoriteSong);
		p.setExecId(eid);
		try{
			initThreadPool();
			threadPool.execute(new Favorites(p,callBackHandler,Favorites.Method.AddSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.Favorites_AddSong);
		}
	}
	
	/**
	 * delete all favorites song
	 * @param eid
	 * @param favoriteId
	 * @param callBackHandler
	 */
	public void Favorites_DeleteAllSong(int eid,int favoriteId,CallBackHandler callBackHandler)
	{
		// Both ids travel as strings in a Parameters bag rather than a typed model.
		Parameters p = new Parameters();
		p.add("favoriteId", String.valueOf(favoriteId));
		p.add("eid", String.valueOf(eid));
		
		try{
			initThreadPool();
			threadPool.execute(new Favorites(p,callBackHandler,Favorites.Method.DeleteAllSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.Favorites_DeleteAllSong);
		}
		
	}
	
	
	/**
	 * get song list
	 * @param eid
	 * @param currentPage
	 * @param pageCount
	 * @param favoriteId
	 * @param callBackHandler
	 */
	public void Favorites_GetSongList(int eid,int currentPage,int pageCount,int favoriteId,String spell,CallBackHandler callBackHandler)
	{
		// A null spell filter becomes empty, as in the other list requests.
		PGetFavoritesSongList p = new PGetFavoritesSongList();
		p.setCurrentPage(currentPage);
		p.setFavoriteId(favoriteId);
		p.setPageCount(pageCount);
		p.setSpell(spell==null?"":spell);
		p.setExecId(eid);
		
		try{
			initThreadPool();
			
			threadPool.execute(new Favorites(p,callBackHandler,Favorites.Method.GetSongList));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.Favorites_GetSongList);
		}
	}
	
	/**************************SingHistory*****************************/
	
	public void SingHistory_AddSong(int eid,HistorySongInfo song,CallBackHandler callBackHandler)
	{
			// The history entry is placed in a PObject as given; a null song is not rejected here.
			PObject p = new PObject();
			p.setExecId(eid);
			p.setObject(song);
			try{
				initThreadPool();
				threadPool.execute(new SingHistory(p,callBackHandler,SingHistory.Method.AddSong));
			}catch(Exception ex){
				ex.printStackTrace();
				callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.SingHistory_AddSong);
			}
	}
	
	/**
	 * Same paging and spell filter as Favorites_GetSongList, without a favorite id.
	 */
	public void SingHistory_GetSongList(int eid,int currentPage,int pageCount,String spell,CallBackHandler callBackHandler)
	{
		PGetSingHistorySongList p = new PGetSingHistorySongList();
		p.setCurrentPage(currentPage);
		p.setPageCount(pageCount);
		p.setSpell(spell==null?"":spell);
		p.setExecId(eid);
		try{
			initThreadPool();
			threadPool.execute(new SingHistory(p,callBackHandler,SingHistory.Method.GetSongList));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(eid, ObjectType.Integer,Result.ThreadError,CmdType.SingHistory_GetSongList);
		}
	}
	
	
	/**************************Record*****************************/
	
	/**
	 * k song of user
	 * @param machineNo
	 * @param userId
	 * @param songId
	 * @param cmode
	 * @param callBackHandler
	 */
	public void Record_KSong(String machineNo,String userId,String songId,int cmode,CallBackHandler callBackHandler)
	{
		// Record requests take no exec id, so failures report a null id with ObjectType.Null.
		Parameters p = new Parameters();
		p.add("machineNo", machineNo==null?"":machineNo);
		p.add("userId", userId==null?"":userId);
		p.add("cmode", String.valueOf(cmode));
		p.add("songId", songId==null?"":songId);
		try{
			initThreadPool();
			threadPool.execute(new Record(p,callBackHandler,Record.Method.KSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,
					CmdType.Record_KSong);
		}
	}
	
	/**
	 * cut song of user
	 * @param machineNo
	 * @param userId
	 * @param songId
	 * @param playTime
	 * @param second
	 * @param callBackHandler
	 */
	public void Record_CutSong(String machineNo,String userId,String songId,
			String playTime,int second,CallBackHandler callBackHandler)
	{
		Parameters p = new Parameters();
		p.add("machineNo", machineNo==null?"":machineNo);
		p.add("userId", userId==null?"":userId);
		p.add("songId", songId==null?"":songId);
		p.add("playTime", playTime==null?"":playTime);
		// The key is "seconds" while the parameter is second; the worker reads the key.
		p.add("seconds", String.valueOf(second));
		try{
			initThreadPool();
			threadPool.execute(new Record(p,callBackHandler,Record.Method.CutSong));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,
					CmdType.Record_CutSong);
		}
	}
	
	/**
	 * user behavior
	 * @param machineNo
	 * @param userId
	 * @param changeBgCount
	 * @param useIs9Count
	 * @param useRecordCount
	 * @param useSongIdKSongCount
	 * @param useScreenKSongCount
	 * @param useNetKSongCount
	 * @param isUseTone
	 * @param useToneCount
	 * @param useKODCount
	 * @return
	 */
	public SyncResult Record_UserBehavior(String machineNo,String userId,int changeBgCount,int useIs9Count,
			int useRecordCount,int useSongIdKSongCount,int useScreenKSongCount,int useNetKSongCount,
			boolean isUseTone,int useToneCount,int useKODCount)
	{
		// Synchronous: a new Record is built per call and its SyncResult returned; only the two
		// strings are null-defaulted, while counters and the flag pass through as given.
		Record r = new Record();
		return r.userBehavior(machineNo==null?"":machineNo,
				userId==null?"":userId, 
				changeBgCount, useIs9Count,useRecordCount,useSongIdKSongCount,
				useScreenKSongCount,useNetKSongCount,isUseTone,useToneCount,useKODCount);
	}
	
	/**************************Box*****************************/
	
	/**
	 * box boot
	 * @param machineNo
	 * @param mac
	 * @return
	 */
	public SyncResult Box_Boot(String machineNo,String mac,int devType)
	{
		// Box calls are synchronous and build a fresh Box each time; null strings become empty
		// before the call.
		Box b = new Box();
		return b.boot(machineNo==null?"":machineNo,
				mac==null?"":mac,devType);
	}
	
	/**
	 * box shutdown
	 * @param machineNo
	 * @param userId
	 * @return
	 */
	public SyncResult Box_Shutdown(String machineNo,String userId)
	{
		Box b = new Box();
		return b.shutdown(machineNo==null?"":machineNo, userId==null?"":userId);
	}
	
	/**
	 * return package info
	 * @param machineNo
	 * @param userId
	 * @return
	 */
	public SyncResult Box_PackageInfo(String machineNo,String userId)
	{
		// Also called by the package-check timer task, on the timer's own thread.
		Box b = new Box();
		return b.packageInfo(machineNo==null?"":machineNo,userId==null?"":userId);
	}
	
	/**
	 * box testing
	 * @param machineNo
	 * @param userId
	 * @param testingResult
	 * @return
	 */
	public SyncResult Box_Testing(String machineNo,String userId,String testingResult)
	{
		// testingResult is null-defaulted in the same way as the ids.
		Box b = new Box();
		return b.testing(machineNo==null?"":machineNo,userId==null?"":userId,testingResult==null?"":testingResult);
	}
	
	/**************************Notice*****************************/
	
	/**
	 * boot Notice
	 * @return
	 */
	public SyncResult Notice_BootNotice()
	{
		// Synchronous with no arguments; a fresh Notice is built per call.
		Notice n = new Notice();
		return n.getBootNotice();
	}
	
	/**
	 * marquee
	 * @param machineNo
	 * @param userId
	 * @param callBackHandler
	 */
	public void Notice_Marquee(String machineNo,String userId,CallBackHandler callBackHandler)
	{
		// Unlike the boot notice, the marquee goes through the pool and answers through the
		// handler.
		Parameters p =new Parameters(); 
		p.add("machineNo", machineNo==null?"":machineNo);
		p.add("userId", userId==null?"":userId);
		try{
			initThreadPool();
			threadPool.execute(new Notice(p,callBackHandler,Notice.Method.Marquee));
		}catch(Exception ex){
			ex.printStackTrace();
			callBackHandler.call(null, ObjectType.Null,Result.ThreadError,
					CmdType.Notice_Marquee);
		}
	}
	
	/**************************News*****************************/
	
	/**
	 * news list
	 * @param type
	 * @param num
	 * @param pageIndex
	 * @return
	 */
	public SyncResult News_getList(int type,int num,int pageIndex)
	{
		// Type, count and page index pass through unchecked to a fresh News object, on the
		// caller's thread.
		News n = new News();
		return n.getList(type,num,pageIndex);
	}
	
	/**************************Weather*****************************/
	
	public SyncResult Weather_getList(String city)
	{
		// A null city is replaced by an empty string before the call, matching how the other
		// methods treat null strings.
		Weather w = new Weather();
		if(city==null)
			city = "";
		return w.getList(city);
	}
}
