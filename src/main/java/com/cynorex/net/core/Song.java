/*
 * Runs one song-catalogue operation per instance, usually on a background thread. The constructor
 * stores a Method selector, a parameter object and a CallBackHandler, and run() sends control to
 * the matching private method. Server operations lazily open a SocketClient to the "kds" server
 * named by ServerInfoSetting. They send a Command whose body is a UTF-8 XML request carrying the
 * session id, then turn the reply's cmd2 status into a CallBackWords.Result. Search replies carry
 * a little-endian paging header followed by GZip-compressed XML, which SAX handlers turn into
 * SongInfo or SingerInfo lists. The database operations compare a local version text file with the
 * server's version, replace the database file when they differ, and answer menu-text queries from
 * it through DBManager; results and errors go back through callBack.call with a payload, its
 * ObjectType, a Result code and the CmdType.
 */
package com.cynorex.net.core;

import android.content.Context;
import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.FileHelper;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.db.DBManager;
import com.cynorex.net.model.MidiFileData;
import com.cynorex.net.model.PGetRandomSong;
import com.cynorex.net.model.PGetSingerMenuTxt;
import com.cynorex.net.model.PGetSingers;
import com.cynorex.net.model.PGetSong;
import com.cynorex.net.model.PGetSongMenuTxt;
import com.cynorex.net.model.PObject;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SingerInfo;
import com.cynorex.net.model.SingerList;
import com.cynorex.net.model.SingerMenuTxtInfo;
import com.cynorex.net.model.SongInfo;
import com.cynorex.net.model.SongList;
import com.cynorex.net.model.SongMenuTxtInfo;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.utils.XML;
import com.cynorex.net.xml.SingerXMLHandler;
import com.cynorex.net.xml.SongXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 歌曲
 */
public class Song implements Runnable {

    /**
     * socket传输客户端
     */
    private SocketClient client;
    /**
     * 执行方法
     */
    private Method method;
    /**
     * 参数对象
     */
    private Object parameterObj;
    /**
     * 回调类
     */
    private CallBackHandler callBack;

    /**
     * 初始化网络连接
     *
     * @return 0 成功, 1 配置信息错误
     */
    private int initNetClient() {
        // The client is created only once per instance, and a later call on the same Song reuses
        // it. The method returns 1 when the server list or its "kds" entry is missing, so each
        // caller can report ConfigInfoIsWrong without building or sending a request; 0 means the
        // client is ready.
        if (client == null) {
            ServerList serverlist = ServerInfoSetting.getServerList();
            if (serverlist == null) {
                return 1;
            }
            // Only the entry registered under the key "kds" is used, so every operation in this
            // class talks to that one host and port.
            Server server = serverlist.getServer("kds");
            if (server == null) {
                return 1;
            }
            // SystemSetting.SOCKET_TIMEOUT bounds the socket. The callers treat a reply whose cmd2
            // is 1 as a timeout and 2 as a network error.
            client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
        }

        return 0;
    }

    /**
     * 构造方法
     *
     * @param parameterObj
     * @param callBack
     * @param method
     */
    public Song(Object parameterObj, CallBackHandler callBack, Method method) {
        // The concrete type of parameterObj has to match method, because each operation casts it:
        // PGetSong for GetSong, PGetSingers for GetSingers, Parameters for GetMidiFile, PObject
        // for GetSongInfo, a Context for InitLocalDataBase, PGetSongMenuTxt, PGetSingerMenuTxt and
        // PGetRandomSong for the rest. A mismatch raises ClassCastException at that cast.
        this.parameterObj = parameterObj;
        this.callBack = callBack;
        this.method = method;
    }

    /**
     * 启动方法
     */
    @Override
    public void run() {
        // Exactly one operation runs per call. The default branch sends no callback, so the caller
        // would get no reply for a selector not listed here.
        switch (this.method) {
            case GetSong:
                this.getSong();
                break;
            case GetSingers:
                this.getSingers();
                break;
            case GetMidiFile:
                this.getMidiFile();
                break;
            case GetSongInfo:
                this.getSongInfo();
                break;
            case InitLocalDataBase:
                this.initLocalDataBase();
                break;
            case GetSongMenuTxt:
                this.getSongMenuTxt();
                break;
            case GetSingerMenuTxt:
                this.getSingerMenuTxt();
                break;
            case GetRandomSong:
                this.getRandomSong();
                break;
            default:
                break;
        }
    }

    /**
     * 查询点歌
     */
    private void getSong() {
        // execId comes from the query and is copied into the reply, so the caller can match each
        // callback to the request that caused it.
        PGetSong p = (PGetSong) this.parameterObj;
        int eid = p.getExecId(); //执行编号
        CallBackWords.CmdType cmdType = CallBackWords.CmdType.Song_GetSong; //执行动作
        // The reply list is filled with the query's filters and zero totals before any network
        // work. Every callback for this request, failures included, passes this same object, so
        // the caller always gets the original query back.
        SongList list = new SongList(); //响应数据
        list.setAddress(p.getAddress());
        list.setCurrentPage(p.getCurrentPage());
        list.setExecId(eid);
        list.setLanguage(p.getLanguage());
        list.setOrder(p.getOrder());
        list.setPageCount(p.getPageCount());
        list.setSingerId(p.getSingerId());
        list.setSongCLS(p.getSongCLS());
        list.setSongSpell(p.getSongSpell());
        list.setSongStroke(p.getSongStroke());
        list.setWords(p.getWords());
        list.setTotalPage(0);
        list.setCurrentPage(p.getCurrentPage());
        list.setTotalRecord(0);
        list.setSongId(p.getSongId());
        list.setIsIs9(p.getIsIs9());
        list.setFirstWord(p.getFirstWord());
        list.setSongName(p.getSongName());
        list.setSongs(new ArrayList<SongInfo>());

        // No request is built if the server configuration is missing.
        int result = this.initNetClient();
        if (result == 1) {
            this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.ConfigInfoIsWrong, cmdType);
        } else {
            Command command = new Command(); //请求数据
            // Requests always go out with version 0 and cmd2 0. In replies, cmd2 is read back as
            // the status code.
            command.setVersion((byte) 0x00);
            // LANGUAGE 0 selects SONG_GETSONG and 1 selects SONG_GETSONGTN. With any other value,
            // neither branch sets cmd1.
            if (SystemSetting.LANGUAGE == 0) {
                command.setCmd1(CommandWords.SONG_GETSONG);
            } else if (SystemSetting.LANGUAGE == 1) {
                command.setCmd1(CommandWords.SONG_GETSONGTN);
            }
            command.setCmd2((short) 0x0);

            StringBuilder sBuffer = new StringBuilder();
            try {
                // The session id from OnLineUserInfo.SESSION goes first. Id and text filters pass
                // through String.valueOf and XML.encodeString, so a null getter result is sent as
                // the text "null" instead of throwing. Numeric fields are appended as they are.
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                        .append("<ROOT>")
                        .append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                //每页数量
                sBuffer.append("<PAGESIZE>").append(p.getPageCount()).append("</PAGESIZE>");
                //记录
                sBuffer.append("<PAGEINDEX>").append(p.getCurrentPage()).append("</PAGEINDEX>");
                //类别
                sBuffer.append("<CLS>").append(p.getSongCLS()).append("</CLS>");
                //语种
                sBuffer.append("<LANGUAGE>").append(p.getLanguage()).append("</LANGUAGE>");
                //排序
                sBuffer.append("<ORDER>").append(p.getOrder()).append("</ORDER>");
                //歌曲笔画
                sBuffer.append("<STROKE>").append(p.getSongStroke()).append("</STROKE>");
                //地址
                sBuffer.append("<ADDRESS>").append(XML.encodeString(String.valueOf(p.getAddress()))).append("</ADDRESS>");
                //歌曲编号
                sBuffer.append("<SONGID>").append(XML.encodeString(String.valueOf(p.getSongId()))).append("</SONGID>");
                //歌手编号
                sBuffer.append("<SINGERID>").append(XML.encodeString(String.valueOf(p.getSingerId()))).append("</SINGERID>");
                //歌曲拼音
                sBuffer.append("<SPELL>").append(XML.encodeString(String.valueOf(p.getSongSpell()))).append("</SPELL>");
                //歌曲名称
                sBuffer.append("<NAME>").append(XML.encodeString(String.valueOf(p.getSongName()))).append("</NAME>");
                //字数
                if (p.getWords() <= 0) {
                    // Word-count filter: 0 or less sends an empty tag; 1 to 9 sends an open range
                    // such as "4-" for 4; anything above 9 sends the fixed range "10-100".
                    sBuffer.append("<WORDS></WORDS>");
                } else if (p.getWords() <= 9 && p.getWords() > 0) {
                    sBuffer.append("<WORDS>").append(p.getWords()).append("-").append("</WORDS>");
                } else if (p.getWords() > 9) {
                    sBuffer.append("<WORDS>").append("10-100").append("</WORDS>");
                }
                sBuffer.append("<ISIS9>").append(p.getIsIs9()).append("</ISIS9>");
                //首字母
                sBuffer.append("<FW>").append(XML.encodeString(String.valueOf(p.getFirstWord()))).append("</FW>");


                sBuffer.append("</ROOT>");
                // getBytes with a charset name declares a checked exception, which is one reason
                // the whole build sits in this try. Any failure reports BuildCommandError and
                // returns before anything is sent.
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
                //生成指令出错
                this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.BuildCommandError, cmdType);
                return;
            }
            // send blocks this thread until a reply Command returns. The status checks below read
            // only its cmd2.
            Command resp = this.client.send(command);

            //****************开始解析********************
            if (resp.getCmd2() == 0) {
                try {
                    // A successful body starts with a 12-byte header of three little-endian int32
                    // values (total pages, current page, total records), followed by bodyLength
                    // minus 12 bytes of GZip data. For example, a bodyLength of 1012 gives a
                    // 1000-byte compressed block. A body shorter than 12 bytes makes the array
                    // size negative, and the catch reports that as ReadXmlFileError.
                    byte[] temp = new byte[resp.getBodyLength().intValue() - 12];
                    ByteBuffer buffer = ByteBuffer.wrap(resp.getBody()).order(ByteOrder.LITTLE_ENDIAN);
                    // These three reads must stay in header order. Each one moves the buffer
                    // position by 4, so buffer.get(temp) starts exactly at byte 12.
                    list.setTotalPage(buffer.getInt());
                    // The server's current page replaces the page number copied from the query.
                    list.setCurrentPage(buffer.getInt());
                    list.setTotalRecord(buffer.getInt());
                    buffer.get(temp);
                    // The decompressed bytes are the XML document that the SAX parser reads.
                    temp = GZip.decompress(temp);

                    //解析XML
                    InputStream inputStream = new ByteArrayInputStream(temp);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    // SongXMLHandler collects SongInfo records while parsing, and getSongs is read
                    // only after parse returns.
                    SongXMLHandler handler = new SongXMLHandler();
                    saxParser.parse(inputStream, handler);
                    List<SongInfo> songs = handler.getSongs();
                    // The parsed list replaces the empty list set before the request, so on
                    // failure callers still get an empty, non-null list.
                    list.setSongs(songs);

                    //成功
                    this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.OK, cmdType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //读取XML失败
                    this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.ReadXmlFileError, cmdType);
                }
            } else if (resp.getCmd2() == -5002) {
                //无记录
                this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.NoRecord, cmdType);
            } else if (resp.getCmd2() == -500) {
                //服务器错误
                this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.ServerError, cmdType);
            } else if (resp.getCmd2() == 1) {
                //网络连接超时
                this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.NetTimeOutError, cmdType);
            } else if (resp.getCmd2() == 2) {
                //网络连接自定义错误
                this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.NetError, cmdType);
            } else {
                //其他错误
                this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.UnknownError, cmdType);
            }
        }//end else
    }

    /**
     * 查询歌手
     */
    private void getSingers() {
        // The cast sits outside any try, so a wrong parameter type escapes run() instead of
        // producing a callback.
        PGetSingers p = (PGetSingers) this.parameterObj;
        int eid = p.getExecId(); //执行编号
        // As in getSong, the reply object echoes the query and starts with zero totals and an
        // empty list, and it is passed in every callback.
        SingerList list = new SingerList(); //响应数据
        list.setExecId(eid);
        list.setKeyWord(p.getKeyWord());
        list.setPageCount(p.getPageCount());
        list.setSearchType(p.getSearchType());
        list.setSingerCLS(p.getSingerCLS());
        // The stroke count from the query is stored in the list as SingerBHNum.
        list.setSingerBHNum(p.getSingerStroke());
        list.setSingerZy(p.getSingerZy());
        list.setTotalPage(0);
        list.setCurrentPage(p.getCurrentPage());
        list.setTotalRecord(0);
        list.setSingers(new ArrayList<SingerInfo>());

        int result = this.initNetClient();
        if (result == 1) {
            // Missing configuration stops the operation before a request is built.
            this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.ConfigInfoIsWrong, CallBackWords.CmdType.Song_GetSingers);
        } else {
            Command command = new Command(); //请求数据
            command.setVersion((byte) 0x00);
            command.setCmd1(CommandWords.SONG_GETSINGERS);
            command.setCmd2((short) 0x0);

            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                        .append("<ROOT><ITEM>").append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                //每页数量
                sBuffer.append("<PAGECOUNT>").append(p.getPageCount()).append("</PAGECOUNT>");
                //记录
                sBuffer.append("<CURRPAGE>").append(p.getCurrentPage()).append("</CURRPAGE>");
                //类别
                sBuffer.append("<SINGERCLS>").append(p.getSingerCLS()).append("</SINGERCLS>");


                // Stroke filter: 0 or less sends an empty tag; 1 to 21 sends a one-value range
                // such as "7-7" for 7; anything above 21 sends the open range "22-", so 30 also
                // becomes "22-".
                if (p.getSingerStroke() <= 0) {
                    sBuffer.append("<SINGERNUM></SINGERNUM>");
                } else if (p.getSingerStroke() <= 21 && p.getSingerStroke() > 0) {
                    sBuffer.append("<SINGERNUM>").append(p.getSingerStroke()).append("-").append(p.getSingerStroke()).append("</SINGERNUM>");
                } else if (p.getSingerStroke() > 21) {
                    sBuffer.append("<SINGERNUM>").append("22-").append("</SINGERNUM>");
                }

                // Unlike the song request, these strings are not wrapped in String.valueOf, so a
                // null value reaches XML.encodeString as it is.
                sBuffer.append("<SINGERZY>").append(XML.encodeString(p.getSingerZy())).append("</SINGERZY>");

                //语种筛选
                sBuffer.append("<SEARCHTYPE>").append(p.getSearchType()).append("</SEARCHTYPE>");

                //关键字
                sBuffer.append("<KEYWORD>").append(XML.encodeString(p.getKeyWord())).append("</KEYWORD>");

                //语种
                sBuffer.append("<LANGTYPE>").append(SystemSetting.LANGUAGE).append("</LANGTYPE>");

                sBuffer.append("<FW>").append(p.getFirstWord()).append("</FW>");
                sBuffer.append("</ITEM></ROOT>");
                // As above, any exception while building reports BuildCommandError and returns
                // without sending.
                command.setBody(sBuffer.toString().getBytes("utf-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
                //生成指令出错
                this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.BuildCommandError, CallBackWords.CmdType.Song_GetSingers);
                return;
            }

            //****************开始解析********************
            Command resp = this.client.send(command);
            // Status codes are read the same way as in getSong: 0 success, -5002 no record, -500
            // server error, 1 timeout, 2 network error, anything else unknown.
            if (resp.getCmd2() == 0) {
                try {
                    // The reply layout is the same as for songs: a 12-byte little-endian header of
                    // total pages, current page and total records, then bodyLength minus 12 bytes
                    // of GZip XML.
                    byte[] temp = new byte[resp.getBodyLength().intValue() - 12];
                    ByteBuffer buffer = ByteBuffer.wrap(resp.getBody()).order(ByteOrder.LITTLE_ENDIAN);
                    list.setTotalPage(buffer.getInt());
                    list.setCurrentPage(buffer.getInt());
                    list.setTotalRecord(buffer.getInt());
                    buffer.get(temp);
                    temp = GZip.decompress(temp);
                    //解析XML
                    InputStream inputStream = new ByteArrayInputStream(temp);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    // SingerXMLHandler gathers SingerInfo records, which replace the empty singer
                    // list on success.
                    SingerXMLHandler handler = new SingerXMLHandler();
                    saxParser.parse(inputStream, handler);
                    List<SingerInfo> singers = handler.getSingers();
                    list.setSingers(singers);

                    //成功
                    this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.OK, CallBackWords.CmdType.Song_GetSingers);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //读取XML失败
                    this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.ReadXmlFileError, CallBackWords.CmdType.Song_GetSingers);
                }
            } else if (resp.getCmd2() == -5002) {
                //无记录
                this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.NoRecord, CallBackWords.CmdType.Song_GetSingers);
            } else if (resp.getCmd2() == -500) {
                //服务器错误
                this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.ServerError, CallBackWords.CmdType.Song_GetSingers);
            } else if (resp.getCmd2() == 1) {
                //网络连接超时
                this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.NetTimeOutError, CallBackWords.CmdType.Song_GetSingers);
            } else if (resp.getCmd2() == 2) {
                //网络连接自定义错误
                this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.NetError, CallBackWords.CmdType.Song_GetSingers);
            } else {
                //其他错误
                this.callBack.call(list, CallBackWords.ObjectType.Model_SingerList, CallBackWords.Result.UnknownError, CallBackWords.CmdType.Song_GetSingers);
            }
        }
    }

    /**
     * 下载MIDI文件
     */
    private void getMidiFile() {
        // Parameters is read by the string keys "songId" and "eid". Only "eid" is parsed as a
        // number here.
        Parameters p = (Parameters) this.parameterObj;
        // eid stays 0 if parsing fails, so that early error callback reports 0 instead of the
        // caller's id.
        int eid = 0;

        //解析网络参数
        try {
            if (SystemSetting.ISDEBUG) {
                Log.d("NetWorkAPISong.getMidiFile", "开始下载，歌单编号:" + p.get("songId"));
            }
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric "eid".
            // That is reported as BuildCommandError before any network work.
            eid = Integer.parseInt(p.get("eid"));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.BuildCommandError, CallBackWords.CmdType.Song_GetMidiFile);
            return;
        }

        int result = this.initNetClient();
        if (result == 1) {
            // Every failure of this operation sends the exec id as an Integer payload, not a model
            // object.
            this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.ConfigInfoIsWrong, CallBackWords.CmdType.Song_GetMidiFile);
        } else {

            Command command = new Command(); //请求数据
            command.setVersion((byte) 0x00);
            command.setCmd1(CommandWords.SONG_GETMIDIFILE);
            command.setCmd2((short) 0x0);

            StringBuilder sBuffer = new StringBuilder();
            try {
                // The MIDI request uses NewDataSet/T_MusicList elements with mixed-case tags and
                // carries only the session id and the song id.
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                        .append("<NewDataSet>")
                        .append("<T_MusicList>");
                sBuffer.append("<SessionId>").append(OnLineUserInfo.SESSION).append("</SessionId>");
                // String.valueOf turns a missing "songId" into the text "null", so the request is
                // still sent.
                sBuffer.append("<SongID>").append(XML.encodeString(String.valueOf(p.get("songId")))).append("</SongID>");
                sBuffer.append("</T_MusicList>");
                sBuffer.append("</NewDataSet>");
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
                //生成指令出错
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.BuildCommandError, CallBackWords.CmdType.Song_GetMidiFile);
                return;
            }
            // Unlike the search operations, the status -5001 here means FileNotExist. The other
            // codes are read the same way as in the searches.
            Command resp = this.client.send(command);

            //****************开始解析********************
            if (resp.getCmd2() == 0) {
                // A successful body is a 4-byte little-endian int song id followed by bodyLength
                // minus 4 bytes of raw MIDI data; no GZip step is applied. For example, a
                // bodyLength of 2052 gives a 2048-byte MIDI buffer.
                byte[] temp = new byte[resp.getBodyLength().intValue() - 4];
                try {
                    MidiFileData midiFileData = new MidiFileData();
                    ByteBuffer buffer = ByteBuffer.wrap(resp.getBody()).order(ByteOrder.LITTLE_ENDIAN);

                    // This read moves the position past the id, so the following get copies only
                    // the MIDI bytes.
                    int tempInt = buffer.getInt();
                    // The id is the one returned by the server, stored as decimal text.
                    midiFileData.setSongID(String.valueOf(tempInt));

                    buffer.get(temp);

                    midiFileData.setMIDIBuf(temp);
                    midiFileData.setExecId(eid);
                    if (SystemSetting.ISDEBUG) {
                        Log.d("NetWorkAPISong.getMidiFile", "下载成功：OK, 文件大小：" + temp.length + "  歌单编号:" + midiFileData.getSongID());
                    }

                    // Only this success path delivers a MidiFileData, carrying the song id, the
                    // bytes and the exec id.
                    this.callBack.call(midiFileData, CallBackWords.ObjectType.Model_MidiFileData, CallBackWords.Result.OK, CallBackWords.CmdType.Song_GetMidiFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //读取数据失败
                    this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.ReadDataError, CallBackWords.CmdType.Song_GetMidiFile);
                }
            } else if (resp.getCmd2() == -5001) {
                //文件不存在
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.FileNotExist, CallBackWords.CmdType.Song_GetMidiFile);
            } else if (resp.getCmd2() == -500) {
                //服务器错误
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.ServerError, CallBackWords.CmdType.Song_GetMidiFile);
            } else if (resp.getCmd2() == 1) {
                //网络连接超时
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.NetTimeOutError, CallBackWords.CmdType.Song_GetMidiFile);
            } else if (resp.getCmd2() == 2) {
                //网络连接自定义错误
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.NetError, CallBackWords.CmdType.Song_GetMidiFile);
            } else {
                //其他错误
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.UnknownError, CallBackWords.CmdType.Song_GetMidiFile);
            }
        }
    }

    /**
     * 查询歌曲详情
     */
    private void getSongInfo() {
        // PObject wraps the song id as a plain Object. Its toString text becomes the SONGID
        // filter.
        PObject p = (PObject) this.parameterObj;
        String songid = p.getObject().toString();
        int eid = p.getExecId(); //执行编号

        int result = this.initNetClient();
        if (result == 1) {
            this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.ConfigInfoIsWrong, CallBackWords.CmdType.Song_GetSongInfo);
        } else {

            Command command = new Command(); //请求数据
            command.setVersion((byte) 0x00);
            // LANGUAGE 0 reuses the general search command SONG_GETSONG, and 1 uses
            // SONG_GETSONGINFO. With any other value, neither branch sets cmd1.
            if (SystemSetting.LANGUAGE == 0) {
                command.setCmd1(CommandWords.SONG_GETSONG);
            } else if (SystemSetting.LANGUAGE == 1) {
                command.setCmd1(CommandWords.SONG_GETSONGINFO);
            }
            command.setCmd2((short) 0x0);

            StringBuilder sBuffer = new StringBuilder();
            try {
                // The request reuses the search format with neutral filters and a page size of 1,
                // so it asks for the first one-row page filtered only by SONGID.
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<ROOT>").append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");

                //每页数量
                sBuffer.append("<PAGESIZE>1</PAGESIZE>");
                //记录
                sBuffer.append("<PAGEINDEX>1</PAGEINDEX>");
                //类别
                sBuffer.append("<CLS>0</CLS>");
                //语种
                sBuffer.append("<LANGUAGE>0</LANGUAGE>");
                //排序
                sBuffer.append("<ORDER>0</ORDER>");
                //歌曲笔画
                sBuffer.append("<STROKE>0</STROKE>");
                //地址
                sBuffer.append("<ADDRESS>0</ADDRESS>");
                //歌曲编号
                sBuffer.append("<SONGID>").append(XML.encodeString(songid)).append("</SONGID>");
                //歌手编号
                sBuffer.append("<SINGERID></SINGERID>");
                //歌曲拼音
                sBuffer.append("<SPELL></SPELL>");
                //歌曲名称
                sBuffer.append("<NAME></NAME>");
                //字数
                sBuffer.append("<WORDS></WORDS>");

                sBuffer.append("</ROOT>");
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
                //生成指令出错
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.BuildCommandError, CallBackWords.CmdType.Song_GetSongInfo);
                return;
            }

            //****************开始解析********************
            Command resp = this.client.send(command);
            if (resp.getCmd2() == 0) {
                try {
                    // The paging header is skipped with position(12) because totals aren't needed
                    // here. The array is still sized bodyLength minus 12 to hold the GZip block
                    // that follows.
                    byte[] temp = new byte[resp.getBodyLength().intValue() - 12];
                    ByteBuffer buffer = ByteBuffer.wrap(resp.getBody()).order(ByteOrder.LITTLE_ENDIAN);
                    buffer.position(12);
                    buffer.get(temp);
                    temp = GZip.decompress(temp);

                    //解析XML
                    InputStream inputStream = new ByteArrayInputStream(temp);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    SongXMLHandler handler = new SongXMLHandler();
                    saxParser.parse(inputStream, handler);
                    List<SongInfo> list = handler.getSongs();

                    // Even with status 0, an empty parsed list is reported as NoRecord. Otherwise
                    // only the first SongInfo is delivered, and any further entries are dropped.
                    if (list.size() == 0) {
                        //无记录
                        this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.NoRecord, CallBackWords.CmdType.Song_GetSongInfo);
                    } else {
                        //成功
                        this.callBack.call(list.get(0), CallBackWords.ObjectType.Model_SongInfo, CallBackWords.Result.OK, CallBackWords.CmdType.Song_GetSongInfo);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //读取XML失败
                    this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.ReadXmlFileError, CallBackWords.CmdType.Song_GetSongInfo);
                }
            } else if (resp.getCmd2() == -5002) {
                //无记录
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.NoRecord, CallBackWords.CmdType.Song_GetSongInfo);
            } else if (resp.getCmd2() == -500) {
                //服务器错误
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.ServerError, CallBackWords.CmdType.Song_GetSongInfo);
            } else if (resp.getCmd2() == 1) {
                //网络连接超时
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.NetTimeOutError, CallBackWords.CmdType.Song_GetSongInfo);
            } else if (resp.getCmd2() == 2) {
                //网络连接自定义错误
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.NetError, CallBackWords.CmdType.Song_GetSongInfo);
            } else {
                //其他错误
                this.callBack.call(eid, CallBackWords.ObjectType.Integer, CallBackWords.Result.UnknownError, CallBackWords.CmdType.Song_GetSongInfo);
            }
        }
    }

    /**
     * 初始化或更新本地数据库
     */
    private void initLocalDataBase() {
        CallBackWords.CmdType cmdType = CallBackWords.CmdType.Song_InitLocalDataBase; //执行动作
        int result = this.initNetClient();
        if (result == 1) {
            // This operation always sends a null payload with ObjectType.Null; success and failure
            // differ only by the Result.
            this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ConfigInfoIsWrong, cmdType);
        } else {
            Command command = new Command(); //请求数据
            command.setVersion((byte) 0x00);
            // The first request asks only for the server's database version, and its body carries
            // just the LAN language code.
            command.setCmd1(CommandWords.SONG_GETVERSION);
            command.setCmd2((short) 0x0);

            StringBuilder sBuffer = new StringBuilder();
            Command resp;
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<ROOT>");
                //语种
                sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE).append("</LAN>");
                sBuffer.append("</ROOT>");
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
                //生成指令出错
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.BuildCommandError, cmdType);
                return;
            }
            // The reply is read below inside one try, so any failure during the version check or
            // the download ends in a callback.
            resp = this.client.send(command);

            //****************开始解析********************
            try {
                // parameterObj must be a Context. The cast runs inside the try, after the version
                // request was already sent, so a wrong type is reported as UnknownError.
                Context context = (Context) this.parameterObj;
                if (resp.getCmd2() == 0) {
                    //比较版本号
                    String serverVer = new String(resp.getBody(), "utf-8").trim();
                    // A null local version, meaning the "music_version" file could not be read, is
                    // reported as ReadLocalVersionError and nothing is downloaded.
                    String localVer = this.getLocalVersion(context);
                    if (localVer == null) {
                        this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ReadLocalVersionError, cmdType);
                    } else {
                        localVer = localVer.trim();
                        if (SystemSetting.ISDEBUG)  Log.d("NetWorkAPI", "localversion:" + localVer + " serverversion:" + serverVer);

                        // Matching versions finish with OK and leave the current database file
                        // untouched.
                        if (serverVer.equals(localVer)) {
                            this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.OK, cmdType);
                        } else {
                            //下载数据库
                            command.setCmd1(CommandWords.SONG_DOWNLOADDATABSEFILE);
                            resp = this.client.send(command);
                            // In the download reply, -404 maps to FileNotExist and -500 to
                            // ServerError, and every other nonzero code, including 1 and 2, falls
                            // to UnknownError.
                            if (resp.getCmd2() == 0) {
                                //下载成功
                                //解压GZip
                                try {
                                    // The download body has no header: the whole body is one GZip
                                    // block holding the database file.
                                    byte[] temp = GZip.decompress(resp.getBody());

                                    // getDatabasePath gives this app's database location for the
                                    // file name. The old file is deleted before the new one is
                                    // written.
                                    File file = context.getDatabasePath("music_with_firstword.db");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // The parent directory is found by removing the file name from
                                    // the path. Creating it lets the file and stream open when the
                                    // database directory does not exist yet.
                                    File dirFile = new File(file.getPath().replace("music_with_firstword.db", ""));
                                    dirFile.mkdir();
                                    file.createNewFile();

                                    // try-with-resources closes the stream even when write throws.
                                    // The exception then reaches the catch below and is reported
                                    // as DISKIOError.
                                    try (FileOutputStream fos = new FileOutputStream(context.getDatabasePath("music_with_firstword.db"))) {
                                        fos.write(temp);
                                    }
                                    // The version file is written only after the database file. If
                                    // any earlier step throws, the old version stays, so the next
                                    // run sees a mismatch and downloads again. A false return is
                                    // reported as DISKIOError.
                                    boolean r = this.updateLocalVersion(context, serverVer);
                                    if (r) {
                                        this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.OK, cmdType);
                                    } else {
                                        this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.DISKIOError, cmdType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //DISK_IO_错误
                                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.DISKIOError, cmdType);
                                }

                            } else if (resp.getCmd2() == -404) {
                                //文件不存在
                                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.FileNotExist, cmdType);
                            } else if (resp.getCmd2() == -500) {
                                //服务器错误
                                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ServerError, cmdType);
                            } else {
                                //其他错误
                                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.UnknownError, cmdType);
                            }
                        }
                    }
                } else if (resp.getCmd2() == -404) {
                    //文件不存在
                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.FileNotExist, cmdType);
                } else if (resp.getCmd2() == -500) {
                    //服务器错误
                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ServerError, cmdType);
                } else if (resp.getCmd2() == 1) {
                    //网络连接超时
                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.NetTimeOutError, cmdType);
                } else if (resp.getCmd2() == 2) {
                    //网络连接自定义错误
                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.NetError, cmdType);
                } else {
                    //其他错误
                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.UnknownError, cmdType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // This catch covers the whole block, including the Context cast and decoding the
                // version text, and reports UnknownError.
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.UnknownError, cmdType);
            }
        }//end else
    }

    /**
     * 获取本地数据库文件version
     *
     * @param context
     */
    private String getLocalVersion(Context context) {
        // The caller treats a null return as a failed read of the "music_version" text file.
        return FileHelper.getLocalFileText(context, "music_version");
    }

    /**
     * 更新本地数据库文件version
     *
     * @param context
     */
    private boolean updateLocalVersion(Context context, String version) {
        // The caller treats true as a successful write of the new version and false as a disk
        // error.
        return FileHelper.updateLocalFileText(context, "music_version", version);
    }

    /**
     * 查询SongMenuTxt
     */
    private void getSongMenuTxt() {
        // This operation reads only the local database, with no socket request, so it does not
        // call initNetClient.
        CallBackWords.CmdType cmdType = CallBackWords.CmdType.Song_GetSongMenuTxt; //执行动作
        PGetSongMenuTxt p = (PGetSongMenuTxt) this.parameterObj;
        try {
            long start = System.currentTimeMillis();
            // The query reads the database file that InitLocalDataBase downloads. Filters are
            // passed in this order: class, spell, words, language, isIs9, needWords.
            List<String> list = DBManager.instance(p.getContext()).selectMusic(p.getCls(), p.getSpell(), p.getWords(), p.getLanguage(), p.getIsIs9(), p.getNeedWords());
            if (SystemSetting.ISDEBUG) {
                // The query time in milliseconds is logged only in debug builds.
                Log.d("NetWorkAPIsql select usetime", String.valueOf(System.currentTimeMillis() - start));
            }
            SongMenuTxtInfo songMenuTxtInfo = new SongMenuTxtInfo();
            songMenuTxtInfo.setExecId(p.getExecId());
            songMenuTxtInfo.setList(list);
            if (SystemSetting.ISDEBUG) {
                for (String s : list) {
                    Log.d("NetWorkAPIsongMenuTxt", s);
                }
            }
            // On success the caller gets the exec id with the list of menu strings.
            this.callBack.call(songMenuTxtInfo, CallBackWords.ObjectType.Model_SongMenuTxtInfo, CallBackWords.Result.OK, cmdType);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed cast on the context, is reported as
            // ReadDataBaseError with the exec id as an Integer payload.
            this.callBack.call(p.getExecId(), CallBackWords.ObjectType.Integer, CallBackWords.Result.ReadDataBaseError, cmdType);
        }
    }

    /**
     * 查询SingerMenuTxt
     */
    private void getSingerMenuTxt() {
        CallBackWords.CmdType cmdType = CallBackWords.CmdType.Song_GetSingerMenuTxt; //执行动作
        PGetSingerMenuTxt p = (PGetSingerMenuTxt) this.parameterObj;
        try {
            long start = System.currentTimeMillis();
            // The singer query takes class, spell, stroke and needWords in this order and reads
            // the same local database as the song menu.
            List<String> list = DBManager.instance(p.getContext()).selectSinger(p.getCls(), p.getSpell(), p.getStroke(), p.getNeedWords());
            if (SystemSetting.ISDEBUG) {
                Log.d("NetWorkAPIsql select usetime", String.valueOf(System.currentTimeMillis() - start));
            }
            SingerMenuTxtInfo singerMenuTxtInfo = new SingerMenuTxtInfo();
            singerMenuTxtInfo.setExecId(p.getExecId());
            singerMenuTxtInfo.setList(list);
            if (SystemSetting.ISDEBUG) {
                for (String s : list) {
                    Log.d("NetWorkAPIsingerMenuTxt", s);
                }
            }
            // On success the caller gets a SingerMenuTxtInfo holding the exec id and the strings.
            this.callBack.call(singerMenuTxtInfo, CallBackWords.ObjectType.Model_SingerMenuTxtInfo, CallBackWords.Result.OK, cmdType);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the query is reported as ReadDataBaseError with the exec id.
            this.callBack.call(p.getExecId(), CallBackWords.ObjectType.Integer, CallBackWords.Result.ReadDataBaseError, cmdType);
        }
    }


    /**
     * 间隔点歌
     */
    private void getRandomSong() {
        CallBackWords.CmdType cmdType = CallBackWords.CmdType.Song_GetRandomSong; //执行动作
        int result = this.initNetClient();
        // With missing configuration, nothing is cast or sent.
        if (result == 1) {
            this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ConfigInfoIsWrong, cmdType);
        } else {
            //配置正确
            Command command = new Command(); //请求数据
            command.setVersion((byte) 0x00);
            command.setCmd1(CommandWords.SONG_GETRANDOMSONG);
            command.setCmd2((short) 0x0);

            StringBuilder sBuffer = new StringBuilder();
            // p is declared outside the try so the reply list can use it after send. Because the
            // cast is inside the try, a wrong parameter type is reported as BuildCommandError.
            PGetRandomSong p = null;
            try {
                p = (PGetRandomSong) this.parameterObj;
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                        .append("<ROOT>");
                //点歌数目
                sBuffer.append("<SIZE>").append(p.getPageCount()).append("</SIZE>");
                //语种
                sBuffer.append("<LAN>").append(SystemSetting.LANGUAGE).append("</LAN>");
                //筛选语种
                sBuffer.append("<LANCODE>").append(XML.encodeString(String.valueOf(p.getLanguageCode()))).append("</LANCODE>");

                // The ISIS9 flag from the query is passed through as it is.
                sBuffer.append("<ISIS9>").append(p.getIsIs9()).append("</ISIS9>");

                sBuffer.append("</ROOT>");
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
                //生成指令出错
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.BuildCommandError, cmdType);
                return;
            }
            // Status codes are read the same way as in getSong, but failures here send a null
            // payload instead of the query.
            Command resp = this.client.send(command);

            //****************开始解析********************
            if (resp.getCmd2() == 0) {
                try {
                    // The reply list echoes the language code, the count and the ISIS9 flag, and
                    // has no paging totals, because this reply carries no header.
                    SongList list = new SongList();
                    list.setLanguage(p.getLanguageCode());
                    list.setPageCount(p.getPageCount());
                    list.setIsIs9(p.getIsIs9());
                    list.setSongs(new ArrayList<SongInfo>());
                    // The whole random-song body is one GZip block of song XML, with no 12-byte
                    // paging header in front.
                    byte[] data = GZip.decompress(resp.getBody());
                    //解析XML
                    InputStream inputStream = new ByteArrayInputStream(data);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    SongXMLHandler handler = new SongXMLHandler();
                    saxParser.parse(inputStream, handler);
                    List<SongInfo> songs = handler.getSongs();
                    // The parsed songs replace the empty list, and the caller gets the list only
                    // on success.
                    list.setSongs(songs);

                    //成功
                    this.callBack.call(list, CallBackWords.ObjectType.Model_SongList, CallBackWords.Result.OK, cmdType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //读取XML失败
                    this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ReadXmlFileError, cmdType);
                }
            } else if (resp.getCmd2() == -5002) {
                //无记录
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.NoRecord, cmdType);
            } else if (resp.getCmd2() == -500) {
                //服务器错误
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.ServerError, cmdType);
            } else if (resp.getCmd2() == 1) {
                //网络连接超时
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.NetTimeOutError, cmdType);
            } else if (resp.getCmd2() == 2) {
                //网络连接自定义错误
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.NetError, cmdType);
            } else {
                //其他错误
                this.callBack.call(null, CallBackWords.ObjectType.Null, CallBackWords.Result.UnknownError, cmdType);
            }
        }
    }

    /**
     * 执行方法
     */
    public enum Method {

        /**
         * GetSong, GetSingers, GetMidiFile, GetSongInfo and GetRandomSong use the server socket;
         * GetSongMenuTxt and GetSingerMenuTxt read only the local database; InitLocalDataBase
         * checks the server version and may rewrite the database file.
         */
        GetSong,
        GetSingers,
        GetMidiFile,
        GetSongInfo,
        InitLocalDataBase,
        GetSongMenuTxt,
        GetSingerMenuTxt,
        GetRandomSong
    }
}
