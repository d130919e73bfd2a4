/*
 * Facade over the IsNetWork singleton. Each public method forwards its arguments to the IsNetWork
 * method of the same name and, for most calls, appends the CallBackHandler held by this object, so
 * results arrive through that handler rather than as return values. The shared instance is created
 * lazily by getInstance and keeps the handler passed on that first call. The exceptions are Is9
 * downloads, which take their own handler per call, and the stop, version and language calls,
 * which pass no handler. System_GetVersion is the only method here that returns a value.
 */
package com.cynorex.net.api;

import android.content.Context;

import com.cynorex.net.model.FavoriteSong;
import com.cynorex.net.model.HistorySongInfo;
import com.cynorex.net.model.ToneInfo;

public class NetWork {
    /**
     * Set only by the constructor and never replaced, so every forwarded call from one instance
     * reports to the same handler.
     */
    private CallBackHandler callBack;
    private static NetWork netWork;

    /**
     * The first call builds the instance; later calls return that instance and ignore their
     * argument. For example, getInstance(a) followed by getInstance(b) returns the same object
     * both times, and its handler is a.
     */
    public static NetWork getInstance( CallBackHandler callBack)
    {
        if(netWork ==null)
        {
            netWork =new NetWork(callBack);
        }
        return netWork;
    }
    /**
     * Because the constructor is public, callers can also build separate instances with their own
     * handler. Such instances are not stored in netWork, so getInstance never returns them.
     */
    public NetWork(CallBackHandler callBack)
    {
        this.callBack =callBack;
    }
    //region SONG

    public void Song_GetMidiFile(int execId,String songId)
    {
        IsNetWork.getInstance().Song_GetMidiFile(execId,songId,this.callBack);
    }

    /**
     * The fifteen filter and paging arguments pass through unchanged and in the same order. Many
     * of them share the int or String type, so swapping two of them still compiles but sends the
     * wrong filter.
     */
    public void Song_GetSong(int execId,int currentPage,int pageCount,int songCLS,int songStroke,int address,String singerId,int words,String songSpell,int language,int order,String name,int isIs9,String songId,String firstWord)
    {
        IsNetWork.getInstance().Song_GetSong(execId,currentPage,pageCount,songCLS,songStroke,address,singerId,words,songSpell,language,order,name,isIs9,songId,firstWord,this.callBack);
    }

    /**
     * The nine arguments are forwarded positionally, in the same way as in Song_GetSong.
     */
    public void Song_GetSingers(int execId,int currentPage,int pageCount,int singerCLS,int singerStroke,String singerSpell,int searchType,String keyWord,String firstWord)
    {
        IsNetWork.getInstance().Song_GetSingers(execId,currentPage,pageCount,singerCLS,singerStroke,singerSpell,searchType,keyWord,firstWord,this.callBack);
    }

    public void Song_GetSongInfo(int execId,String ID)
    {
        IsNetWork.getInstance().Song_GetSongInfo(execId,ID,this.callBack);
    }
    public void Song_InitLocalDataBase()
    {
        // This call takes no execId, unlike the other Song requests.
        IsNetWork.getInstance().Song_InitLocalDataBase(this.callBack);
    }
    public void Song_GetSongMenuTxt(int execId, int cls,String spell, int words,int language,int isIs9,int needWords)
    {
        IsNetWork.getInstance().Song_GetSongMenuTxt( execId,  cls, spell,  words, language, isIs9, needWords,this.callBack);
    }
    public void Song_GetSingerMenuTxt(int execId, int cls, int stroke,String spell,int needWords)
    {
        IsNetWork.getInstance().Song_GetSingerMenuTxt( execId,  cls, stroke, spell, needWords,this.callBack);
    }
    //endregion

    //region IS9

    public void Is9File_StartDownLoad(String songId, Is9DownLoadCallBackHandler callBack)
    {
        // The callBack parameter shadows the field, so download results go to this Is9 handler and
        // not to the one held by NetWork.
        IsNetWork.getInstance().Is9File_StartDownLoad(songId, callBack);
    }
    public void Is9File_StopDownLoad()
    {
        // No handler is passed from here.
        IsNetWork.getInstance().Is9File_StopDownLoad();
    }

    //endregion

    //region Tone

    public void Tone_AddSingerTone(ToneInfo toneInfo)
    {
        IsNetWork.getInstance().Tone_AddSingerTone(toneInfo,this.callBack);
    }
    public void Tone_GetSingerToneList()
    {
        IsNetWork.getInstance().Tone_GetSingerToneList(this.callBack);
    }
    /**
     * Here singerId is an int, whereas the Song calls carry singer ids as Strings.
     */
    public void Tone_DeleteSingerTone(int singerId)
    {
        IsNetWork.getInstance().Tone_DeleteSingerTone(singerId,this.callBack);
    }

    //endregion

    //region Users

    public void User_Login(String userId,int devType, String lanIp)
    {
        IsNetWork.getInstance().User_Login(userId,devType,lanIp,this.callBack);
    }
    public void User_GetKODIUserId(String machineNo)
    {
        IsNetWork.getInstance().User_GetKODIUserId(machineNo,this.callBack);
    }
    public void User_CreateLongConnection()
    {
        // The open and close results for the long connection both arrive on the stored handler.
        IsNetWork.getInstance().User_CreateLongConnection(this.callBack);
    }
    public void User_CloseLongConnection()
    {
        IsNetWork.getInstance().User_CloseLongConnection(this.callBack);
    }

    //endregion

    //region System

    public void System_InitNetConfig(Context mainActivity)
    {
        // This one-argument overload leaves the choice of config path to IsNetWork.
        IsNetWork.getInstance().System_InitNetConfig(mainActivity,this.callBack);
    }
    public void System_InitNetConfig(Context mainActivity, String netConfigPath)
    {
        IsNetWork.getInstance().System_InitNetConfig(mainActivity,netConfigPath,this.callBack);
    }
    public String System_GetVersion()
    {
        // Returns synchronously, unlike the callback-based methods.
        return  IsNetWork.getInstance().System_GetVersion();
    }
    public void System_SetLanguage(int language)
    {
        // No handler is passed for this setter.
        IsNetWork.getInstance().System_SetLanguage(language);
    }
    public void System_GetPauseInfo(int devType)
    {
        IsNetWork.getInstance().System_GetPauseInfo(devType,this.callBack);
    }
    public void System_GetDPDEUrl()
    {
        IsNetWork.getInstance().System_GetDPDEUrl(this.callBack);
    }
    //endregion

    //region UserAction

    public void UserAction_SendAction(int execId,int type)
    {
        // execId is accepted but not forwarded; only type and the handler reach IsNetWork.
        IsNetWork.getInstance().UserAction_SendAction(type,this.callBack);
    }

    public void UserAction_KSong(int execId,int type,String songId,String songName)
    {
        // As in SendAction, execId is dropped here; type, songId and songName are forwarded.
        IsNetWork.getInstance().UserAction_KSong(type,songId,songName,this.callBack);
    }

    //endregion

    //region Menu
    public void WebMenu_GetMenuFile(int category, String currentVersion)
    {
        IsNetWork.getInstance().WebMenu_GetMenuFile(category,currentVersion,this.callBack);
    }

    public void WebMenu_GetImageFile(String url,String otherInfo)
    {
        IsNetWork.getInstance().WebMenu_GetImageFile(url,otherInfo,this.callBack);
    }
    //endregion

    //region Favorites
    public void Favorites_GetFavoritesList(int execId,int currentPage, int pageSize)
    {
        IsNetWork.getInstance().Favorites_GetFavoritesList(execId,currentPage,pageSize,this.callBack);
    }
    public void Favorites_DeleteSong(int execId,int id)
    {
        IsNetWork.getInstance().Favorites_DeleteSong(execId,id,this.callBack);
    }

    public void Favorites_AddSong(int execId,int id,FavoriteSong song)
    {
        // Both the numeric id and the FavoriteSong object are forwarded unchanged.
        IsNetWork.getInstance().Favorites_AddSong(execId,id,song,this.callBack);

    }

    public void Favorites_DeleteAllSong(int execId,int favoritesId)
    {
        IsNetWork.getInstance().Favorites_DeleteAllSong(execId,favoritesId,this.callBack);

    }

    public void Favorites_GetSongList(int execId,int currentPage,int pageSize,int favoritesId,String spell)
    {
        IsNetWork.getInstance().Favorites_GetSongList(execId,currentPage,pageSize,favoritesId,spell,this.callBack);

    }
    //endregion

    //region SingHistory

    public void SingHistory_AddSong(int execId,HistorySongInfo song) {
        IsNetWork.getInstance().SingHistory_AddSong(execId,song,this.callBack);
    }

    public void SingHistory_GetSongList(int execId,int currentPage,int pageSize,String spell) {
        IsNetWork.getInstance().SingHistory_GetSongList(execId,currentPage,pageSize,spell,this.callBack);
    }

    //endregion

    public void Record_KSong(String machineNo, String userId, String songId, int cmode) {
        // This class keeps no login state, so the machine and user identifiers must be supplied on
        // every Record and Notice call.
        IsNetWork.getInstance().Record_KSong(machineNo, userId, songId, cmode,this.callBack);
    }

    public void Record_CutSong(String machineNo, String userId, String songId, String playTime, int second) {
        // playTime is forwarded as a String, and second as a separate int.
        IsNetWork.getInstance().Record_CutSong(machineNo, userId, songId, playTime,second,this.callBack);
    }

    public void Notice_Marquee(String machineNo,String userId) {
        IsNetWork.getInstance().Notice_Marquee(machineNo,userId,this.callBack);
    }
}
