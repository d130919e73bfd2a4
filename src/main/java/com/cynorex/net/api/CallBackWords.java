/*
 * Groups the three enums that tag every CallBackHandler.call invocation. ObjectType classifies the
 * payload passed as obj, Result reports the outcome, and CmdType names the request that produced
 * the callback. A handler typically switches on cmdType to route the call, checks result, and then
 * casts obj according to t.
 */
package com.cynorex.net.api;

public class CallBackWords {
    /**
     * Thirty constants: Null, the plain Integer and String kinds, and a Model_ entry for each
     * model payload. Inserting a constant before existing ones shifts the ordinal() of every later
     * constant, which matters to any code that stores or compares ordinals.
     */
    public enum ObjectType {
        Null,
        Integer,
        String,
        Model_SongList,
        Model_SongInfo,
        Model_SingerList,
        Model_MidiFileData,
        Model_ToneInfoList,
        Model_LoginUserInfo,
        Model_PauseInfo,
        Model_FavoritesList,
        Model_FavoriteSongList,
        Model_MenuFileData,
        Model_Is9FileData,
        Model_KSongAction,
        Model_HistorySongList,
        Model_ImageFileInfo,
        Model_KSongInfo,
        Model_BootInfo,
        Model_PackageInfo,
        Model_NewsList,
        Model_WeatherList,
        Model_MessageList,
        Model_SongMenuTxtInfo,
        Model_SingerMenuTxtInfo,
        Model_ThemeList,
        Model_ThemeSongList,
        Model_RadioMenuList,
        Model_RadioMenuImageList,
        Model_RadioSongList
    }

    /**
     * Twenty-nine outcomes. Not all of them read as failures: OnLine, OffLine and LatestVersion
     * describe states, so a handler should not treat every value other than OK as an error without
     * checking which one it received.
     */
    public enum Result {
        OK,
        NetError,
        BuildCommandError,
        ConfigInfoIsWrong,
        NoRecord,
        ServerError,
        ReadXmlFileError,
        FileNotExist,
        UnknownError,
        ReadDataError,
        PassWordError,
        NotLogin,
        ActivationFails,
        NetTimeOutError,
        ReadNetConfigFileError,
        OnLine,
        OffLine,
        ThreadError,
        LongConnectionClosed,
        SystemMaintenance,
        KODIFailed,
        LatestVersion,
        KickedOut,
        ReadLocalVersionError,
        ReadDataBaseError,
        DISKIOError,
        PackageExpires,
        PackageError,
        KOICInfoError
    }

    /**
     * Fifty commands, named Area_Action to match the NetWork method that starts each request. Some
     * names differ slightly from the method spellings, such as System_IninNetConfig and
     * System_GetDPDGUrl, so search by constant when tracing a callback back to its caller.
     */
    public enum CmdType {
        Song_GetSong,
        Song_GetSongInfo,
        Song_GetSongBySinger,
        Song_GetSingers,
        Song_GetMidiFile,
        Song_GetRandomSong,
        Song_InitLocalDataBase,
        Song_GetSongMenuTxt,
        Song_GetSingerMenuTxt,
        Is9File_StartDownLoad,
        User_GetOnLineStatus,
        User_Login,
        User_HaierLogin,
        User_Logout,
        User_StartCheckPackage,
        User_GetKODIUserId,
        User_CreateLongConnection,
        User_CloseLongConnection,
        UserAction_SendAction,
        UserAction_KSong,
        UserAction_SendActionCallBack,
        UserAction_KSongCallBack,
        Tone_AddSingerTone,
        Tone_GetSingerToneList,
        Tone_DeleteSingerTone,
        System_IninNetConfig,
        System_GetPauseInfo,
        System_GetDPDGUrl,
        Favorites_GetSongList,
        Favorites_AddSong,
        Favorites_DeleteSong,
        Favorites_DeleteAllSong,
        Favorites_GetFavoritesList,
        Favorites_AddFavorites,
        Favorites_DeleteFavorites,
        WebMenu_GetMenuFile,
        WebMenu_GetVersion,
        WebMenu_GetWebMenu,
        WebMenu_GetImageFile,
        WebMenu_GetThemeList,
        WebMenu_GetThemeSong,
        Radio_GetMenuList,
        Radio_GetMenuImage,
        Radio_GetSong,
        SingHistory_AddSong,
        SingHistory_DeleteSong,
        SingHistory_GetSongList,
        Record_KSong,
        Record_CutSong,
        Notice_Marquee
    }

}
