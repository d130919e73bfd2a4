/*
 * Reports user activity (a song-singing event or a numbered action) to the server entry named
 * "kns", on whatever thread executes run(). The constructor stores the payload, the callback and
 * the Method, and run() dispatches to kSong or sendAction. Each operation lazily opens a
 * SocketClient through initNetClient and requires a non-empty session. It then builds an XML body
 * holding the session, the machine number, a fixed DEVTYPE of 11, an inner CMD1/CMD2 pair and the
 * user ID, and gzips that body before sending it. The reply's cmd2 is mapped to a Result that is
 * passed back with a null payload, and codes with no mapping are logged first.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.PKSong;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.utils.XML;

public class UserAction implements Runnable {
    private CallBackHandler callBack;
    private Object parameterObj;
    private Method method;
    private SocketClient client;

    /**
     * name is only consulted while client is still null, so a later call with a different name
     * keeps the first client. Both callers pass "kns".
     */
    private int initNetClient(String name) {
        if (client == null) {
            ServerList list = ServerInfoSetting.getServerList();
            if (list == null) return 1;
            Server server = list.getServer(name);
            if (server == null) return 1;

            client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
        }
        return 0;
    }

    /**
     * 构造函数
     * <p><b>parameterObj:</b><br>
     * KSong传入{@link PKSong}，SendAction传入动作类型(Integer)<br>
     * </p>
     */
    public UserAction(Object parameterObj, CallBackHandler callBackHandler, Method method) {
        this.parameterObj = parameterObj;
        this.callBack = callBackHandler;
        this.method = method;
    }

    @Override
    public void run() {
        switch (this.method) {
            case SendAction:
                this.sendAction();
                break;
            case KSong:
                this.kSong();
                break;

            default:
                break;
        }
    }

    private void kSong() {
        // parameterObj must be a PKSong; the cast is not guarded, so another type ends run() with
        // a ClassCastException.
        PKSong song = (PKSong) this.parameterObj;

        int result = this.initNetClient("kns");
        if (result == 1) {
            this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, CmdType.UserAction_KSong);
        } else {
            if (OnLineUserInfo.SESSION.equals("")) {
                this.callBack.call(null, ObjectType.Null, Result.NotLogin, CmdType.UserAction_KSong);
            } else {
                Command command = new Command();
                command.setVersion((byte) 0x0);
                command.setCmd1(CommandWords.USERACTION_KSONG);
                command.setCmd2((short) 0x00);


                StringBuilder sBuffer = new StringBuilder();
                try {
                    String cmd1;
                    // An action type of 0 sends inner CMD1 3530, and any other value sends 3531.
                    if (song.getActionType() == 0) {
                        cmd1 = "3530";
                    } else {
                        cmd1 = "3531";
                    }
                    sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    sBuffer.append("<ROOT>");
                    sBuffer.append("<ITEM>");
                    // The session and machine number travel inside the body. USERID is always
                    // OnLineUserInfo.USERID here, with no device-type switch as in Tone.
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                    sBuffer.append("<MACHINE>").append(OnLineUserInfo.MACHINENO).append("</MACHINE>");
                    sBuffer.append("<DEVTYPE>").append(11).append("</DEVTYPE>");
                    sBuffer.append("<CMD1>").append(cmd1).append("</CMD1>");
                    sBuffer.append("<CMD2>").append(0).append("</CMD2>");
                    sBuffer.append("<USERID>").append(OnLineUserInfo.USERID).append("</USERID>");
                    sBuffer.append("<SONGID>").append(song.getSongId()).append("</SONGID>");
                    // The song name is the only free-text field in the body, and it is passed
                    // through XML.encodeString before it is embedded.
                    sBuffer.append("<SONGNAME>").append(XML.encodeString(song.getSongName())).append("</SONGNAME>");
                    sBuffer.append("</ITEM>");
                    sBuffer.append("</ROOT>");

                    // The UTF-8 bytes are gzip-compressed before being sent, whereas the requests
                    // in Tone are sent uncompressed.
                    byte[] temp = GZip.compress((sBuffer.toString().getBytes("UTF-8")));
                    command.setBody(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.UserAction_KSong);
                    return;
                }

                Command resp = this.client.send(command);

                if (resp.getCmd2() == 0x0) {
                    this.callBack.call(null, ObjectType.Null, Result.OK, CmdType.UserAction_KSong);
                } else if (resp.getCmd2() == -0x6b) {
                    this.callBack.call(null, ObjectType.Null, Result.NotLogin, CmdType.UserAction_KSong);
                } else if (resp.getCmd2() == -0xa2) {
                    this.callBack.call(null, ObjectType.Null, Result.OffLine, CmdType.UserAction_KSong);
                } else if (resp.getCmd2() == -0x1f4) {
                    this.callBack.call(null, ObjectType.Null, Result.ServerError, CmdType.UserAction_KSong);
                } else if (resp.getCmd2() == 0x1) {
                    this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, CmdType.UserAction_KSong);
                } else if (resp.getCmd2() == 0x2) {
                    this.callBack.call(null, ObjectType.Null, Result.NetError, CmdType.UserAction_KSong);
                } else {
                    // The log tag joins "NetWorkAPI", the class name and the method name, and the
                    // message carries the raw cmd2 so the unmapped code can still be seen.
                    Log.e("NetWorkAPI" + this.getClass().getName() + ".kSong", "返回错误码：" + resp.getCmd2());
                    this.callBack.call(null, ObjectType.Null, Result.UnknownError, CmdType.UserAction_KSong);
                }
            }
        }
    }

    private void sendAction() {
        int result = this.initNetClient("kns");
        if (result == 1) {
            this.callBack.call(null, ObjectType.Null, Result.ConfigInfoIsWrong, CmdType.UserAction_SendAction);
        } else {
            if (OnLineUserInfo.SESSION.equals("")) {
                this.callBack.call(null, ObjectType.Null, Result.NotLogin, CmdType.UserAction_SendAction);
            } else {

                // parameterObj must be a non-null Integer, because unboxing null throws
                // NullPointerException. It is read only after the login check, so NotLogin is
                // reported without touching it.
                int type = (Integer) this.parameterObj;

                Command command = new Command();
                command.setVersion((byte) 0x0);
                command.setCmd1(CommandWords.USERACTION_SENDACTION);
                command.setCmd2((short) 0x00);


                StringBuilder sBuffer = new StringBuilder();
                // The inner command is offset from 3532 by the action type: type 0 sends 3532 and
                // type 3 sends 3535. No other check is applied to type.
                int cmd1 = 3532 + type;
                try {
                    sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    sBuffer.append("<ROOT>");
                    sBuffer.append("<ITEM>");
                    sBuffer.append("<SESSIONID>").append(OnLineUserInfo.SESSION).append("</SESSIONID>");
                    sBuffer.append("<MACHINE>").append(OnLineUserInfo.MACHINENO).append("</MACHINE>");
                    sBuffer.append("<DEVTYPE>").append(11).append("</DEVTYPE>");
                    sBuffer.append("<CMD1>").append(cmd1).append("</CMD1>");
                    sBuffer.append("<CMD2>").append(0).append("</CMD2>");
                    sBuffer.append("<USERID>").append(OnLineUserInfo.USERID).append("</USERID>");
                    sBuffer.append("</ITEM>");
                    sBuffer.append("</ROOT>");

                    // As in kSong, the UTF-8 body is gzip-compressed, and any failure while
                    // building it is reported as BuildCommandError without sending anything.
                    command.setBody(GZip.compress((sBuffer.toString().getBytes("UTF-8"))));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.callBack.call(null, ObjectType.Null, Result.BuildCommandError, CmdType.UserAction_SendAction);
                    return;
                }

                Command resp = this.client.send(command);

                // The reply is mapped with the same table as kSong, so both operations report
                // identical Results for the same code.
                if (resp.getCmd2() == 0x0) {
                    this.callBack.call(null, ObjectType.Null, Result.OK, CmdType.UserAction_SendAction);
                } else if (resp.getCmd2() == -0x6b) {
                    this.callBack.call(null, ObjectType.Null, Result.NotLogin, CmdType.UserAction_SendAction);
                } else if (resp.getCmd2() == -0xa2) {
                    this.callBack.call(null, ObjectType.Null, Result.OffLine, CmdType.UserAction_SendAction);
                } else if (resp.getCmd2() == -0x1f4) {
                    this.callBack.call(null, ObjectType.Null, Result.ServerError, CmdType.UserAction_SendAction);
                } else if (resp.getCmd2() == 0x1) {
                    this.callBack.call(null, ObjectType.Null, Result.NetTimeOutError, CmdType.UserAction_SendAction);
                } else if (resp.getCmd2() == 0x2) {
                    this.callBack.call(null, ObjectType.Null, Result.NetError, CmdType.UserAction_SendAction);
                } else {
                    Log.e("NetWorkAPI" + this.getClass().getName() + ".sendAction", "返回错误码：" + resp.getCmd2());
                    this.callBack.call(null, ObjectType.Null, Result.UnknownError, CmdType.UserAction_SendAction);
                }
            }
        }
    }

    /**
     * Picks which request run() performs; KSong expects a PKSong and SendAction an Integer action
     * type.
     */
    public enum Method {
        SendAction, KSong
    }
}
