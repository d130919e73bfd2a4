/*
 * Runs one sing-history request against the server registered under "kis": adding a song, fetching
 * one page of the history list, or deleting an entry. The constructor stores the parameter,
 * callback and Method, and run dispatches on the Method to one of three private routines. Each
 * routine creates the socket client on first need through initNetClient and stops with NotLogin
 * when SESSION is empty. Otherwise it builds a UTF-8 XML body inside a Command, sends it
 * synchronously and turns the response's cmd2 status into a Result handed to callBack.call
 * together with a CmdType naming the operation.
 */
package com.cynorex.net.core;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.DevType;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.HistorySongInfo;
import com.cynorex.net.model.HistorySongList;
import com.cynorex.net.model.PGetSingHistorySongList;
import com.cynorex.net.model.PObject;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.utils.XML;
import com.cynorex.net.xml.SingHistoryXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SingHistory implements Runnable {
    /**
     * Built lazily by initNetClient and kept for the life of this instance, so repeated run calls
     * reuse the same connection settings.
     */
    private SocketClient client;
    /**
     * Its expected type depends on method: PGetSingHistorySongList for GetSongList, a PObject
     * wrapping a HistorySongInfo for AddSong, and for DeleteSong any object whose string form is
     * the entry ID.
     */
    private Object parameterObj;
    private CallBackHandler callBack;
    private Method method;

    /**
     * Returns 0 when a client already exists or was just created, and 1 when the server list or
     * its "kis" entry is missing; callers turn 1 into ConfigInfoIsWrong. Once the field is set,
     * later changes to ServerInfoSetting are not read again by this instance.
     */
    private int initNetClient() {
        if (client == null) {
            ServerList serverList = ServerInfoSetting.getServerList();
            if (serverList == null) {
                return 1;
            }

            Server server = serverList.getServer("kis");
            if (server == null) {
                return 1;
            }

            client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
        }

        return 0;
    }

    /**
     * Nothing is checked here; a parameter that does not match the chosen Method only fails later,
     * as a ClassCastException inside run.
     */
    public SingHistory(Object parameterObj, CallBackHandler callBackHandler,
                       Method method) {
        this.parameterObj = parameterObj;
        this.callBack = callBackHandler;
        this.method = method;
    }

    @Override
    public void run() {
        // Switching on a null method throws NullPointerException; the default branch does nothing
        // and makes no callback.
        switch (method) {
            case AddSong:
                addSong();
                break;
            case GetSongList:
                getSongList();
                break;
            case DeleteSong:
                deleteSong();
                break;
            default:
                break;
        }
    }

    /**
     * The list is pre-filled with zero totals, the requested page and the caller's execId, so
     * every failure callback still carries a usable list that the caller can match to its request.
     */
    private void getSongList() {
        PGetSingHistorySongList p = (PGetSingHistorySongList) parameterObj;
        int eid = p.getExecId();
        HistorySongList list = new HistorySongList();
        list.setTotalPage(0);
        list.setCurrentPage(p.getCurrentPage());
        list.setTotalRecord(0);

        list.setExecId(eid);
        int result = initNetClient();
        if (result == 1) {
            callBack.call(list, ObjectType.Model_HistorySongList, Result.ConfigInfoIsWrong, CmdType.SingHistory_GetSongList);
        } else {
            // Login is judged by SESSION alone, even on DPHD_ANDROID where YUNDUANKGE_SESSION is
            // the value actually sent.
            if (OnLineUserInfo.SESSION.equals("")) {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.NotLogin,
                        CmdType.SingHistory_GetSongList);
                return;
            }

            // 设置Command
            Command command = new Command();
            command.setVersion((byte) 0x00);
            command.setCmd1(CommandWords.SINGHISTORY_GETSONGLIST);
            command.setCmd2((short) 0);
            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM>");
                // The session ID sent to the server depends on the device type; the other request
                // fields are the same for both branches.
                if (OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID) {
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                } else {
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }

                // The spell text is escaped with XML.encodeString because it is free text, while
                // the page count and current page are numbers appended as they are.
                sBuffer.append("<PINYIN>").append(XML.encodeString(p.getSpell())).append("</PINYIN>");
                sBuffer.append("<PAGECOUNT>").append(p.getPageCount()).append("</PAGECOUNT>");
                sBuffer.append("<CURRPAGE>").append(p.getCurrentPage()).append("</CURRPAGE></ITEM></ROOT>");
                // getBytes("UTF-8") declares a checked exception, which is why the body is built
                // inside a try; any failure here reports BuildCommandError and sends nothing.
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception e1) {
                e1.printStackTrace();
                callBack.call(list, ObjectType.Model_HistorySongList, Result.BuildCommandError, CmdType.SingHistory_GetSongList);
                return;
            }

            //发包，并接收回包
            Command resp = client.send(command);
            //解析回包
            if (resp.getCmd2() == 0) {
                try {
                    // The body is a 12-byte header followed by gzip-compressed XML, so the payload
                    // length is bodyLength minus 12; for example, a bodyLength of 112 gives a
                    // 100-byte payload. A bodyLength under 12 makes the array size negative, and
                    // that exception is caught below as ReadXmlFileError.
                    byte[] temp = new byte[resp.getBodyLength() - 12];
                    // The header integers are little-endian, so the byte order must be set before
                    // the first getInt.
                    ByteBuffer buffer = ByteBuffer.wrap(resp.getBody()).order(ByteOrder.LITTLE_ENDIAN);

                    // These three reads must stay in this order because they consume the header
                    // one int after another, replacing the placeholder totals and page set
                    // earlier.
                    list.setTotalPage(buffer.getInt());
                    list.setCurrentPage(buffer.getInt());
                    list.setTotalRecord(buffer.getInt());

                    // Copies exactly bodyLength minus 12 bytes; a body shorter than its stated
                    // length throws BufferUnderflowException, which ends in ReadXmlFileError.
                    buffer.get(temp);

                    temp = GZip.decompress(temp);

                    InputStream inputStream = new ByteArrayInputStream(temp);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    SingHistoryXMLHandler handler = new SingHistoryXMLHandler();
                    // The SAX handler gathers the song entries while it parses, and getSongs reads
                    // them after parsing has finished.
                    saxParser.parse(inputStream, handler);

                    list.setList(handler.getSongs());

                    // Because this call sits inside the try, an exception thrown by the callback
                    // itself reaches the catch and leads to a second callback with
                    // ReadXmlFileError.
                    callBack.call(list, ObjectType.Model_HistorySongList, Result.OK, CmdType.SingHistory_GetSongList);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    callBack.call(list, ObjectType.Model_HistorySongList, Result.ReadXmlFileError, CmdType.SingHistory_GetSongList);
                }
            } else if (resp.getCmd2() == -101) {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.BuildCommandError, CmdType.SingHistory_GetSongList);
            } else if (resp.getCmd2() == (-2206) || resp.getCmd2() == (-2245)) {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.NoRecord, CmdType.SingHistory_GetSongList);
            } else if (resp.getCmd2() == (-500)) {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.ServerError, CmdType.SingHistory_GetSongList);
            } else if (resp.getCmd2() == 1) {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.NetTimeOutError, CmdType.SingHistory_GetSongList);
            } else if (resp.getCmd2() == 2) {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.NetError, CmdType.SingHistory_GetSongList);
            } else {
                callBack.call(list, ObjectType.Model_HistorySongList, Result.UnknownError, CmdType.SingHistory_GetSongList);
            }
        }
    }

    /**
     * eid stays 0 because the parameter here is the raw entry ID and carries no execId, so every
     * delete callback reports 0.
     */
    private void deleteSong() {
        int eid = 0;
        int result = initNetClient();
        if (result == 1) {
            callBack.call(eid, ObjectType.Integer, Result.ConfigInfoIsWrong, CmdType.SingHistory_DeleteSong);
        } else {
            if (OnLineUserInfo.SESSION.equals("")) {
                callBack.call(eid, ObjectType.Integer, Result.NotLogin, CmdType.SingHistory_DeleteSong);
                return;
            }

            // 设置Command
            Command command = new Command();
            command.setVersion((byte) 0x00);
            command.setCmd1(CommandWords.SINGHISTORY_DELETESONG);
            command.setCmd2((short) 0);
            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM>");
                if (OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID) {
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                } else {
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }

                // The ID goes in through the parameter's string form without XML escaping; a null
                // parameter is appended as the text "null".
                sBuffer.append("<ID>").append(parameterObj).append("</ID></ITEM></ROOT>");
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception e1) {
                e1.printStackTrace();
                callBack.call(eid, ObjectType.Integer, Result.BuildCommandError, CmdType.SingHistory_DeleteSong);
                return;
            }

            //发包，并接收回包
            Command resp = client.send(command);
            //解析回包
            if (resp.getCmd2() == 0) {
                callBack.call(eid, ObjectType.Integer, Result.OK, CmdType.SingHistory_DeleteSong);
            } else if (resp.getCmd2() == -101) {
                callBack.call(eid, ObjectType.Integer, Result.BuildCommandError, CmdType.SingHistory_DeleteSong);
            } else if (resp.getCmd2() == (-2244)) {
                callBack.call(eid, ObjectType.Integer, Result.NoRecord, CmdType.SingHistory_DeleteSong);
            } else if (resp.getCmd2() == (-500)) {
                callBack.call(eid, ObjectType.Integer, Result.ServerError, CmdType.SingHistory_DeleteSong);
            } else if (resp.getCmd2() == 1) {
                callBack.call(eid, ObjectType.Integer, Result.NetTimeOutError, CmdType.SingHistory_DeleteSong);
            } else if (resp.getCmd2() == 2) {
                callBack.call(eid, ObjectType.Integer, Result.NetError, CmdType.SingHistory_DeleteSong);
            } else {
                callBack.call(eid, ObjectType.Integer, Result.UnknownError, CmdType.SingHistory_DeleteSong);
            }
        }
    }

    /**
     * The execId is taken from the PObject before any network work, so even the configuration and
     * login failures report it.
     */
    private void addSong() {
        PObject p = (PObject) parameterObj;
        int eid = p.getExecId();
        int result = initNetClient();
        if (result == 1) {
            callBack.call(eid, ObjectType.Integer, Result.ConfigInfoIsWrong, CmdType.SingHistory_AddSong);
        } else {
            if (OnLineUserInfo.SESSION.equals("")) {
                callBack.call(eid, ObjectType.Integer, Result.NotLogin, CmdType.SingHistory_AddSong);
                return;
            }

            // This cast is outside any try, so a payload that is not a HistorySongInfo ends run
            // with an exception and no callback.
            HistorySongInfo historySongInfo = (HistorySongInfo) p.getObject();
            // 设置Command
            Command command = new Command();
            command.setVersion((byte) 0x00);
            command.setCmd1(CommandWords.SINGHISTORY_ADDSONG);
            command.setCmd2((short) 0);
            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM>");
                if (OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID) {
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.YUNDUANKGE_SESSION).append("</SESSIONID>");
                } else {
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                }

                // Only the song name and singer name go through XML.encodeString; the ID, spell,
                // language code, type, singer number and accompaniment type are appended as they
                // are.
                sBuffer.append("<SONGID>").append(historySongInfo.getSongID()).append("</SONGID>");
                sBuffer.append("<SONGNAME>").append(XML.encodeString(historySongInfo.getSongName())).append("</SONGNAME>");
                sBuffer.append("<SONGPY>").append(historySongInfo.getSongSpell()).append("</SONGPY>");
                sBuffer.append("<LANGUAGECODE>").append(historySongInfo.getLanguageCode()).append("</LANGUAGECODE>");
                sBuffer.append("<SONGTYPE>").append(historySongInfo.getSongType()).append("</SONGTYPE>");
                sBuffer.append("<SINGERNAME>").append(XML.encodeString(historySongInfo.getSingerName())).append("</SINGERNAME>");
                sBuffer.append("<SINGERNO>").append(historySongInfo.getSingerID()).append("</SINGERNO>");
                sBuffer.append("<ATYPE>").append(historySongInfo.getAccompanimentType()).append("</ATYPE></ITEM></ROOT>");
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception e1) {
                e1.printStackTrace();
                callBack.call(eid, ObjectType.Integer, Result.BuildCommandError, CmdType.SingHistory_AddSong);
                return;
            }

            //发包，并接收回包
            Command resp = client.send(command);
            //解析回包
            if (resp.getCmd2() == 0) {
                callBack.call(eid, ObjectType.Integer, Result.OK, CmdType.SingHistory_AddSong);
            } else if (resp.getCmd2() == -101) {
                callBack.call(eid, ObjectType.Integer, Result.BuildCommandError, CmdType.SingHistory_AddSong);
            } else if (resp.getCmd2() == (-500)) {
                callBack.call(eid, ObjectType.Integer, Result.ServerError, CmdType.SingHistory_AddSong);
            } else if (resp.getCmd2() == 1) {
                callBack.call(eid, ObjectType.Integer, Result.NetTimeOutError, CmdType.SingHistory_AddSong);
            } else if (resp.getCmd2() == 2) {
                callBack.call(eid, ObjectType.Integer, Result.NetError, CmdType.SingHistory_AddSong);
            } else {
                callBack.call(eid, ObjectType.Integer, Result.UnknownError, CmdType.SingHistory_AddSong);
            }
        }

    }

    /**
     * Selects which request run performs and so which type parameterObj must have.
     */
    public enum Method {
        AddSong,
        GetSongList,
        DeleteSong,
    }
}
