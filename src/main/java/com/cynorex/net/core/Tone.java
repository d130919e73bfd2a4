/*
 * Runs one singer tone-record request (add or edit, list, or delete) against the server entry
 * named "kis", on whatever thread executes run(). The constructor stores the payload, the callback
 * and the chosen Method, and run() dispatches to one private operation. Each operation lazily
 * creates the SocketClient through initNetClient, checks the configuration first and then the
 * session, and builds a small uncompressed UTF-8 XML body keyed by the user ID. It sends the body
 * synchronously and maps the reply's cmd2 to a Result for the CallBackHandler. Only the list
 * operation hands back an object; add and delete report status with a null payload.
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
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.ToneInfo;
import com.cynorex.net.model.ToneInfoList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.xml.ToneListXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Tone implements Runnable {
    private CallBackHandler callBack;
    /**
     * Its meaning depends on method: a ToneInfo for AddSingerTone, an Integer singer ID for
     * DeleteSingerTone, and unused by GetSingerToneList.
     */
    private Object parameterObj;
    private Method method;
    /**
     * Created on first use by initNetClient and then kept, so a second run() on the same instance
     * reuses this client without rereading the server list.
     */
    private SocketClient client;

    /**
     * Returns 1 when no server list is configured or the list has no entry named "kis", and 0
     * otherwise; every caller turns 1 into ConfigInfoIsWrong. Once client is set the lookup is
     * skipped, so later calls return 0 straight away.
     */
    private int initNetClient() {
        if (client == null) {
            ServerList list = ServerInfoSetting.getServerList();
            if (list == null) return 1;
            Server server = list.getServer("kis");
            if (server == null) return 1;

            // The connection uses the configured entry's IP and port, with the shared
            // SystemSetting.SOCKET_TIMEOUT.
            client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
        }
        return 0;
    }

    /**
     * 构造函数
     * <p><b>parameterObj:</b><br>
     * AddSingerTone传入{@link ToneInfo}，DeleteSingerTone传入歌手ID<br>
     * </p>
     */
    public Tone(Object parameterObj, CallBackHandler callBackHandler, Method method) {
        this.parameterObj = parameterObj;
        this.callBack = callBackHandler;
        this.method = method;
    }

    @Override
    public void run() {
        // method must be non-null, because switching on a null enum throws NullPointerException
        // before any callback is made.
        switch (this.method) {
            case AddSingerTone:
                addOrEditSingerTone();
                break;
            case GetSingerToneList:
                getSingerToneList();
                break;
            case DeleteSingerTone:
                deleteSingerTone();
                break;

            // All three Method constants are handled above, so this branch runs only if a constant
            // is added later; run() would then return without calling back.
            default:
                break;
        }
    }

    /**
     * 添加或修改歌手待调音记录<br>
     * <p><b>parameterObj参数:</b><br>
     * 请传入ToneInfo对象<br>
     * </p>
     */
    private void addOrEditSingerTone() {
        // parameterObj must be a ToneInfo: the cast is outside any try, so another type ends run()
        // with a ClassCastException and no callback.
        ToneInfo info = (ToneInfo) this.parameterObj;

        CmdType cmdType = CmdType.Tone_AddSingerTone;

        int result = this.initNetClient();
        if (result == 1) {
            this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, cmdType);
        } else {
            // The session check comes after the configuration check, so a missing server entry is
            // reported before a missing login.
            if (OnLineUserInfo.SESSION.equals("")) {
                this.callBack.call(null, ObjectType.Integer, Result.NotLogin, cmdType);
                return;
            }

            Command command = new Command();
            // The request always goes out with version 0 and cmd2 0; the status that the branches
            // below read is the cmd2 of the reply.
            command.setVersion((byte) 0x0);
            command.setCmd1(CommandWords.TONE_ADDOREDITSINGERTONE);
            command.setCmd2((short) 0x00);


            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                // For these two device types, YUNDUANKGE_USERID is sent inside the same USERID
                // element; every other device type sends USERID.
                if (OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID || OnLineUserInfo.DEVTYPE == DevType.KODII_ZNDD) {
                    sBuffer.append("<USERID>").append(OnLineUserInfo.YUNDUANKGE_USERID).append("</USERID>");
                } else {
                    sBuffer.append("<USERID>").append(OnLineUserInfo.USERID).append("</USERID>");
                }
                // Each getter's result is appended in its String.valueOf form, so a null object
                // value shows up in the body as the text "null".
                sBuffer.append("<SINGNERID>").append(info.getSingerID()).append("</SINGNERID>");
                sBuffer.append("<TOPNOTE>").append(info.getTopNote()).append("</TOPNOTE>");
                sBuffer.append("<HIGHKEY>").append(info.getHighKey()).append("</HIGHKEY>");
                sBuffer.append("<DDTYPE>").append(info.getDDType()).append("</DDTYPE>");
                sBuffer.append("<SEX>").append(info.getSex()).append("</SEX>");
                sBuffer.append("<ISMUSICTRAINING>").append(info.getIsMusicTraining()).append("</ISMUSICTRAINING>");
                sBuffer.append("<AUTOKEYTIP>").append(info.getAutoKeyTip()).append("</AUTOKEYTIP>");
                sBuffer.append("<TOUXIANG>").append(info.getHeadImgName()).append("</TOUXIANG>");
                sBuffer.append("<RESULT>").append(info.getTonedResult()).append("</RESULT>");
                sBuffer.append("<HKFREQZ>").append(info.getHKFregz()).append("</HKFREQZ>");
                sBuffer.append("<HASDD>").append(info.getHasDD()).append("</HASDD>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");

                // getBytes("UTF-8") declares a checked exception, which is why the whole body is
                // built inside this try. The body is sent without gzip, unlike the UserAction
                // requests.
                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, cmdType);
                return;
            }

            // Blocks the running thread until a reply arrives; from here on, only the reply's cmd2
            // selects the Result.
            Command resp = this.client.send(command);

            if (resp.getCmd2() == 0x0) {
                this.callBack.call(null, ObjectType.Null, Result.OK, cmdType);
            } else if (resp.getCmd2() == -0x6c || resp.getCmd2() == -0x65) {
                this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, cmdType);
            } else if (resp.getCmd2() == -0x1f4) {
                this.callBack.call(null, ObjectType.Null, Result.ServerError, cmdType);
            } else if (resp.getCmd2() == 0x1) {
                this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, cmdType);
            } else if (resp.getCmd2() == 0x2) {
                this.callBack.call(null, ObjectType.Null, Result.NetError, cmdType);
            } else {
                this.callBack.call(null, ObjectType.Null, Result.UnknownError, cmdType);
            }
        }
    }

    /**
     * 删除歌手待调音记录<br>
     * <p><b>parameterObj参数:</b><br>
     * 请传入歌手ID<br>
     * </p>
     */
    private void deleteSingerTone() {
        // parameterObj is expected to be an Integer singer ID. If the cast fails,
        // BuildCommandError is reported and nothing is sent.
        Integer singerId = 0;
        try {
            singerId = (Integer) this.parameterObj;
        } catch (Exception e) {
            e.printStackTrace();
            this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.Tone_DeleteSingerTone);
            return;
        }
        // The singer ID is cast before the configuration and session checks, so a wrongly typed
        // parameter is reported as BuildCommandError even when the client is not configured.
        int result = this.initNetClient();
        if (result == 1) {
            this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, CmdType.Tone_DeleteSingerTone);
        } else {
            if (OnLineUserInfo.SESSION.equals("")) {
                this.callBack.call(null, ObjectType.Integer, Result.NotLogin, CmdType.Tone_DeleteSingerTone);
                return;
            }

            Command command = new Command();
            command.setVersion((byte) 0x0);
            command.setCmd1(CommandWords.TONE_DELETESINGERTONE);
            command.setCmd2((short) 0x00);


            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if (OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID || OnLineUserInfo.DEVTYPE == DevType.KODII_ZNDD) {
                    sBuffer.append("<USERID>").append(OnLineUserInfo.YUNDUANKGE_USERID).append("</USERID>");
                } else {
                    sBuffer.append("<USERID>").append(OnLineUserInfo.USERID).append("</USERID>");
                }
                // A null parameterObj passes the Integer cast, so this element would then hold the
                // text "null".
                sBuffer.append("<SINGNERID>").append(singerId).append("</SINGNERID>");
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");

                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.Tone_DeleteSingerTone);
                return;
            }

            Command resp = this.client.send(command);

            if (resp.getCmd2() == 0x0) {
                this.callBack.call(null, ObjectType.Null, Result.OK, CmdType.Tone_DeleteSingerTone);
            } else if (resp.getCmd2() == -0x6c || resp.getCmd2() == -0x65) {
                this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.Tone_DeleteSingerTone);
            } else if (resp.getCmd2() == -0x70) {
                this.callBack.call(null, ObjectType.Null, Result.FileNotExist, CmdType.Tone_DeleteSingerTone);
            } else if (resp.getCmd2() == -0x1f4) {
                this.callBack.call(null, ObjectType.Null, Result.ServerError, CmdType.Tone_DeleteSingerTone);
            } else if (resp.getCmd2() == 0x1) {
                this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, CmdType.Tone_DeleteSingerTone);
            } else if (resp.getCmd2() == 0x2) {
                this.callBack.call(null, ObjectType.Null, Result.NetError, CmdType.Tone_DeleteSingerTone);
            } else {
                this.callBack.call(null, ObjectType.Null, Result.UnknownError, CmdType.Tone_DeleteSingerTone);
            }
        }
    }

    /**
     * 获取歌手待调音记录<br>
     * <p><b>返回对象:</b><br>
     * ToneInfoList对象<br>
     * </p>
     */
    private void getSingerToneList() {
        int result = this.initNetClient();
        if (result == 1) {
            this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, CmdType.Tone_GetSingerToneList);
        } else {
            if (OnLineUserInfo.SESSION.equals("")) {
                this.callBack.call(null, ObjectType.Integer, Result.NotLogin, CmdType.Tone_GetSingerToneList);
                return;
            }

            Command command = new Command();
            command.setVersion((byte) 0x0);
            command.setCmd1(CommandWords.TONE_GETSINGERTONELIST);
            command.setCmd2((short) 0x00);


            // The list request carries only the user ID, chosen by the same device-type rule as
            // the add and delete requests.
            StringBuilder sBuffer = new StringBuilder();
            try {
                sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                sBuffer.append("<ROOT>");
                sBuffer.append("<ITEM>");
                if (OnLineUserInfo.DEVTYPE == DevType.DPHD_ANDROID || OnLineUserInfo.DEVTYPE == DevType.KODII_ZNDD) {
                    sBuffer.append("<USERID>").append(OnLineUserInfo.YUNDUANKGE_USERID).append("</USERID>");
                } else {
                    sBuffer.append("<USERID>").append(OnLineUserInfo.USERID).append("</USERID>");
                }
                sBuffer.append("</ITEM>");
                sBuffer.append("</ROOT>");

                command.setBody(sBuffer.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.Tone_GetSingerToneList);
                return;
            }

            Command resp = this.client.send(command);

            if (resp.getCmd2() == 0x0) {
                try {
                    // A successful reply body is gzip-compressed XML, so it is decompressed before
                    // being parsed.
                    byte[] temp = GZip.decompress(resp.getBody());

                    InputStream inputStream = new ByteArrayInputStream(temp);

                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // the response comes from the network, so external entities stay off
                    try {
                        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    SAXParser saxParser = spf.newSAXParser();
                    ToneListXMLHandler handler = new ToneListXMLHandler();
                    // The handler gathers the parsed records while parsing, and its list is then
                    // wrapped in a ToneInfoList for the callback.
                    saxParser.parse(inputStream, handler);

                    ToneInfoList list = new ToneInfoList();
                    list.setList(handler.getToneList());

                    this.callBack.call(list, ObjectType.Model_ToneInfoList, Result.OK, CmdType.Tone_GetSingerToneList);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.callBack.call(null, ObjectType.Null, Result.ReadXmlFileError, CmdType.Tone_GetSingerToneList);
                }
            } else if (resp.getCmd2() == -0x6c || resp.getCmd2() == -0x65 || resp.getCmd2() == -0x7f) {
                this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.Tone_GetSingerToneList);
            } else if (resp.getCmd2() == -0x77) {
                ToneInfoList list = new ToneInfoList();
                List<ToneInfo> toneInfos = new ArrayList<ToneInfo>();
                list.setList(toneInfos);
                this.callBack.call(list, ObjectType.Model_ToneInfoList, Result.NoRecord, CmdType.Tone_GetSingerToneList);
            } else if (resp.getCmd2() == -0x1f4) {
                this.callBack.call(null, ObjectType.Null, Result.ServerError, CmdType.Tone_GetSingerToneList);
            } else if (resp.getCmd2() == 0x1) {
                this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, CmdType.Tone_GetSingerToneList);
            } else if (resp.getCmd2() == 0x2) {
                this.callBack.call(null, ObjectType.Null, Result.NetError, CmdType.Tone_GetSingerToneList);
            } else {
                this.callBack.call(null, ObjectType.Null, Result.UnknownError, CmdType.Tone_GetSingerToneList);
            }
        }
    }

    /**
     * Picks which request run() performs; the constructor's javadoc lists the parameterObj type
     * that each constant expects.
     */
    public enum Method {
        AddSingerTone, GetSingerToneList, DeleteSingerTone
    }
}
