/*
 * Sends song-request and song-recording commands, plus a usage-statistics report, to the server
 * configured under the name "kis" through a SocketClient. The two asynchronous operations start
 * from run(), which picks kSong or cutSong by the Method given to the constructor and reports
 * results through the CallBackHandler, tagged with the matching command type. Each operation
 * creates the client lazily through initNetClient, builds a UTF-8 XML body, sends it, and maps the
 * reply's cmd2 status to a result. Status 0 means the body is XML read by a SAX handler; the other
 * statuses map to server, maintenance, timeout, network or unknown errors. userBehavior follows
 * the same steps but returns a SyncResult instead of using the callback.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.Parameters;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.xml.CutSongInfoXMLHandler;
import com.cynorex.net.xml.KSongInfoXMLHandler;
import com.cynorex.net.xml.UserBehaviorXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 点歌、录歌
 */
public class Record implements Runnable {
    /**
     * Socket connection shared by all three operations; null until initNetClient succeeds, then
     * reused for every later call on this instance.
     */
    private SocketClient client;
    /**
     * Key-value inputs read by kSong ("machineNo", "userId", "songId", "cmode") and by cutSong
     * ("machineNo", "userId", "songId", "playtime", "seconds"); userBehavior takes its values as
     * arguments instead.
     */
    private Parameters parameters;
    /**
     * Receives the outcomes of kSong and cutSong; userBehavior does not use it.
     */
    private CallBackHandler callBack;
    /**
     * Chooses which operation run() performs.
     */
    private Method method;

    public static enum Method {

        KSong, /* 点歌 */
        CutSong    /* 录歌 */
    }

    /**
     * 构造函数。
     *
     * @param callBack 回调函数。
     */
    public Record(Parameters p, CallBackHandler callBack, Method method) {

        // Only stores its arguments; no connection is opened until run() reaches an operation.
        this.parameters = p;

        this.callBack = callBack;

        this.method = method;

    }

    /**
     * Leaves parameters, callBack and method null, so run() must not be called on such an
     * instance, because switching on a null enum throws NullPointerException; userBehavior needs
     * none of these fields.
     */
    public Record() {

    }

    /**
     * 获取网络 Socket 客户端
     */
    private int initNetClient(String server) {

        // Returns 1 when no server list is configured or the list has no entry for the given name,
        // and 0 otherwise; once a client exists, the name is ignored and 0 comes back at once.
        if (this.client == null) {
            ServerList serverList = ServerInfoSetting.getServerList();
            if (serverList == null) {
                return 1;
            }

            Server s = serverList.getServer(server);
            if (s == null) {
                return 1;
            }

            // Host and port come from the configured server entry, and the timeout comes from
            // SystemSetting.SOCKET_TIMEOUT.
            this.client = new SocketClient(s.getIp(), s.getPort(),
                    SystemSetting.SOCKET_TIMEOUT);
        }

        return 0;
    }

    /**
     * 根据 method 执行对应操作。
     */
    @Override
    public void run() {

        // Both enum constants are handled, so the default branch only guards against constants
        // added later.
        switch (this.method) {
            case KSong:
                kSong();
                break;
            case CutSong:
                cutSong();
                break;
            default:
                break;
        }
    }

    /**
     * 点歌
     */
    private void kSong() {
        // A missing or incomplete server configuration ends the call with ConfigInfoIsWrong before
        // any command is built.
        int result = initNetClient("kis");
        if (result == 1) {
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ConfigInfoIsWrong,
                    CallBackWords.CmdType.Record_KSong);
            return;
        }

        // In the header, version is 0 and cmd1 selects the operation; cmd2 goes out as 0, and in
        // the reply it carries the status code tested below.
        Command command = new Command();
        command.setVersion((byte) 0x00);

        command.setCmd1(CommandWords.RECORD_KSONG);
        command.setCmd2((short) 0);

        // Values are inserted without escaping, so they must not contain XML markup characters;
        // for example, machineNo "M1", userId "u", songId "123" and cmode "1" give
        // <ROOT><ITEM><MACHINENO>M1</MACHINENO><EXTERNALID>u</EXTERNALID><PICKCODE>123</PICKCODE><CMODE>1</CMODE></ITEM></ROOT>.
        StringBuilder sBuffer = new StringBuilder();
        try {
            // 放入XML内容。
            sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>")
                    .append(this.parameters.get("machineNo"))
                    .append("</MACHINENO>");

            sBuffer.append("<EXTERNALID>").append(this.parameters.get("userId"))
                    .append("</EXTERNALID>");

            sBuffer.append("<PICKCODE>").append(this.parameters.get("songId"))
                    .append("</PICKCODE>");

            sBuffer.append("<CMODE>").append(this.parameters.get("cmode"))
                    .append("</CMODE></ITEM></ROOT>");

            // getBytes("UTF-8") declares UnsupportedEncodingException; any exception while
            // building the body reports BuildCommandError and returns before sending.
            command.setBody(sBuffer.toString().getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.BuildCommandError,
                    CallBackWords.CmdType.Record_KSong);
            return;
        }

        // 向服务器发送数据。
        Command resp = this.client.send(command);

        // On status 0, KSongInfoXMLHandler reads the reply body; success passes the parsed song
        // info with Model_KSongInfo, and rejection passes that object's message as a String with
        // KODIFailed.
        if (resp.getCmd2() == 0) {

            try {
                InputStream inputStream = new ByteArrayInputStream(
                        resp.getBody());
                
                SAXParserFactory spf = SAXParserFactory.newInstance();
    			SAXParser saxParser = spf.newSAXParser();
    			KSongInfoXMLHandler handler = new KSongInfoXMLHandler();
    			saxParser.parse(inputStream, handler);
    			
    			if (handler.IsSuccess()) {
    				this.callBack.call(handler.getKSongInfo(),
                            CallBackWords.ObjectType.Model_KSongInfo,
                            CallBackWords.Result.OK,
                            CallBackWords.CmdType.Record_KSong);
    			} else {
    				this.callBack.call(handler.getKSongInfo().getMessage(),
                            CallBackWords.ObjectType.String,
                            CallBackWords.Result.KODIFailed,
                            CallBackWords.CmdType.Record_KSong);
    			}

            } catch (Exception e) {
                // Any exception from parser creation, parsing or the handler calls is reported as
                // ReadXmlFileError.
                e.printStackTrace();
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.ReadXmlFileError,
                        CallBackWords.CmdType.Record_KSong);
            }

        } else if (resp.getCmd2() == -102) {
            // -102 and -103 are logged and both reported as ServerError.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.kSong", "-102 获取网页内容出错");
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ServerError,
                    CallBackWords.CmdType.Record_KSong);
        } else if (resp.getCmd2() == -103) {
            Log.e("NetWorkAPI com.cynorex.net.core.Record.kSong", "-103 網路連線異常，請稍候再試或洽客服人員處理");
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ServerError,
                    CallBackWords.CmdType.Record_KSong);
        } else if (resp.getCmd2() == -104) {
            // -104 is the only status reported as SystemMaintenance.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.kSong", "-104  系統正在維護");
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.SystemMaintenance,
                    CallBackWords.CmdType.Record_KSong);
        } else if (resp.getCmd2() == -500) {
            // -500 is also reported as ServerError, but without a log entry.
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ServerError,
                    CallBackWords.CmdType.Record_KSong);
        } else if (resp.getCmd2() == 1) {
            // Status 1 maps to NetTimeOutError and status 2 to NetError.
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.NetTimeOutError,
                    CallBackWords.CmdType.Record_KSong);
        } else if (resp.getCmd2() == 2) {
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.NetError,
                    CallBackWords.CmdType.Record_KSong);
        } else {
            // Any other status, for example -1 or 3, is logged with its value and reported as
            // UnknownError.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.kSong", "返回错误码：" + resp.getCmd2());
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.UnknownError,
                    CallBackWords.CmdType.Record_KSong);
        }

    }

    /**
     * 录歌
     */
    private void cutSong() {
        // 初始化网络连接。
        int result = initNetClient("kis");
        // Uses the same server name as kSong, so on a shared instance both operations go through
        // one client.
        if (result == 1) {
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ConfigInfoIsWrong,
                    CallBackWords.CmdType.Record_CutSong);
            return;
        }

        // 组织数据内容。
        Command command = new Command();
        command.setVersion((byte) 0x00);

        // Differs from kSong only in cmd1 and in the body fields: PLAYDATETIME and SECONDS replace
        // CMODE.
        command.setCmd1(CommandWords.RECORD_CUTSONG);
        command.setCmd2((short) 0);

        // 放入XML内容。
        StringBuilder sBuffer = new StringBuilder();
        try {
            sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>")
                    .append(this.parameters.get("machineNo"))
                    .append("</MACHINENO>");
            sBuffer.append("<EXTERNALID>").append(this.parameters.get("userId"))
                    .append("</EXTERNALID>");
            sBuffer.append("<PICKCODE>").append(this.parameters.get("songId"))
                    .append("</PICKCODE>");
            // "playtime" and "seconds" are copied verbatim, so any date or number format they need
            // must already be applied by the caller.
            sBuffer.append("<PLAYDATETIME>").append(this.parameters.get("playtime"))
                    .append("</PLAYDATETIME>");
            sBuffer.append("<SECONDS>").append(this.parameters.get("seconds"))
                    .append("</SECONDS>");
            sBuffer.append("</ITEM></ROOT>");

            // A failure while encoding the body reports BuildCommandError and skips sending.
            command.setBody(sBuffer.toString().getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.BuildCommandError,
                    CallBackWords.CmdType.Record_CutSong);
            return;
        }

        // 向服务器发送数据。
        Command resp = this.client.send(command);

        // On status 0, CutSongInfoXMLHandler reads the reply; success carries no object, and
        // rejection passes the handler's own message as a String with KODIFailed.
        if (resp.getCmd2() == 0) {

            try {
                InputStream inputStream = new ByteArrayInputStream(
                        resp.getBody());
                
                SAXParserFactory spf = SAXParserFactory.newInstance();
    			SAXParser saxParser = spf.newSAXParser();
    			CutSongInfoXMLHandler handler = new CutSongInfoXMLHandler();
    			saxParser.parse(inputStream, handler);
    			
    			if (handler.IsSuccess()) {
    				this.callBack.call(null,
                            CallBackWords.ObjectType.Null,
                            CallBackWords.Result.OK,
                            CallBackWords.CmdType.Record_CutSong);
    			} else {
    				this.callBack.call(handler.getMessage(),
                            CallBackWords.ObjectType.String,
                            CallBackWords.Result.KODIFailed,
                            CallBackWords.CmdType.Record_CutSong);
    			}

            } catch (Exception e) {
                // Parser or handler failures are reported as ReadXmlFileError.
                e.printStackTrace();
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.ReadXmlFileError,
                        CallBackWords.CmdType.Record_CutSong);
            }

        } else if (resp.getCmd2() == -102) {
            // The status mapping repeats kSong's: -102 and -103 become ServerError.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.cutSong", "-102 获取网页内容出错");
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ServerError,
                    CallBackWords.CmdType.Record_CutSong);
        } else if (resp.getCmd2() == -103) {
            Log.e("NetWorkAPI com.cynorex.net.core.Record.cutSong", "-103 網路連線異常，請稍候再試或洽客服人員處理");
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ServerError,
                    CallBackWords.CmdType.Record_CutSong);
        } else if (resp.getCmd2() == -104) {
            // -104 becomes SystemMaintenance.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.cutSong", "-104  系統正在維護");
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.SystemMaintenance,
                    CallBackWords.CmdType.Record_CutSong);
        } else if (resp.getCmd2() == -500) {
            // -500 becomes ServerError without logging.
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ServerError,
                    CallBackWords.CmdType.Record_CutSong);
        } else if (resp.getCmd2() == 1) {
            // Status 1 becomes NetTimeOutError and status 2 becomes NetError.
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.NetTimeOutError,
                    CallBackWords.CmdType.Record_CutSong);
        } else if (resp.getCmd2() == 2) {
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.NetError,
                    CallBackWords.CmdType.Record_CutSong);
        } else {
            // Unlisted statuses are logged and reported as UnknownError.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.cutSong", "返回错误码：" + resp.getCmd2());
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.UnknownError,
                    CallBackWords.CmdType.Record_CutSong);
        }
    }

    /**
     * 用户行为收集。
     * 同步方法，直接返回 SyncResult 对象。
     *
     * @param machineNo              机器编号。
     * @param userId                 用户账号。
     * @param changeBgCount          更换背景次数。
     * @param useIs9Count            使用IS9歌曲次数。
     * @param useRecordCount         使用录歌。
     * @param useSongIdKSongCount    使用输入点歌次数。
     * @param useScreenKSongCount    使用拍照点歌次数。
     * @param useNetKSongCount       使用网络版点歌次数。
     * @param isUseTone              是否使用修音。
     * @param useToneCount           使用修音次数。
     * @param useKODCount            使用显影次数。
     * @return 执行结果。
     */
    public SyncResult userBehavior(String machineNo, String userId, int changeBgCount, int useIs9Count,
                                   int useRecordCount, int useSongIdKSongCount, int useScreenKSongCount, int useNetKSongCount,
                                   boolean isUseTone, int useToneCount, int useKODCount) {

        // The result starts as UnknownError with a Null type and no object, so every branch below
        // only changes what differs from that default.
        SyncResult result = new SyncResult();
        result.setObjectType(CallBackWords.ObjectType.Null);
        result.setResult(CallBackWords.Result.UnknownError);
        result.setReturnObj(null);

        // 初始化网络连接。
        int r = initNetClient("kis");
        // Configuration errors return ConfigInfoIsWrong without contacting the server.
        if (r == 1) {
            result.setResult(CallBackWords.Result.ConfigInfoIsWrong);
            return result;
        }

        // 组织数据内容。
        Command command = new Command();
        command.setVersion((byte) 0x00);

        // Same header layout as the asynchronous commands; only cmd1 changes.
        command.setCmd1(CommandWords.RECORD_USERBEHAVIOR);
        command.setCmd2((short) 0);

        // 放入XML内容。
        StringBuilder sBuffer = new StringBuilder();
        try {
            sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><MACHINENO>")
                    .append(machineNo)
                    .append("</MACHINENO>");
            sBuffer.append("<EXTERNALID>").append(userId)
                    .append("</EXTERNALID>");
            // BEHAVIORRECORD holds nine comma-separated values in fixed order; the boolean prints
            // as true or false, for example 1,0,2,3,0,0,true,5,1.
            sBuffer.append("<BEHAVIORRECORD>");
            sBuffer.append(changeBgCount).append(",");
            sBuffer.append(useIs9Count).append(",");
            sBuffer.append(useRecordCount).append(",");
            sBuffer.append(useSongIdKSongCount).append(",");
            sBuffer.append(useScreenKSongCount).append(",");
            sBuffer.append(useNetKSongCount).append(",");
            sBuffer.append(isUseTone).append(",");
            sBuffer.append(useToneCount).append(",");
            sBuffer.append(useKODCount);
            sBuffer.append("</BEHAVIORRECORD></ITEM></ROOT>");

            // A failure while encoding the body returns BuildCommandError before anything is sent.
            command.setBody(sBuffer.toString().getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
            result.setResult(CallBackWords.Result.BuildCommandError);
            return result;
        }

        // 向服务器发送数据。
        Command resp = this.client.send(command);

        // Only the rejection branch changes the object type and object, setting String and the
        // handler's message; success leaves both as Null.
        if (resp.getCmd2() == 0) {

            try {
                InputStream inputStream = new ByteArrayInputStream(
                        resp.getBody());
                
                SAXParserFactory spf = SAXParserFactory.newInstance();
    			SAXParser saxParser = spf.newSAXParser();
    			UserBehaviorXMLHandler handler = new UserBehaviorXMLHandler();
    			saxParser.parse(inputStream, handler);
    			
    			if (handler.IsSuccess()) {
    				result.setResult(CallBackWords.Result.OK);
    			} else {
    				result.setObjectType(CallBackWords.ObjectType.String);
                    result.setResult(CallBackWords.Result.KODIFailed);
                    result.setReturnObj(handler.getMessage());
    			}

            } catch (Exception e) {
                e.printStackTrace();
                // Parser or handler failures leave the result as ReadXmlFileError.
                result.setResult(CallBackWords.Result.ReadXmlFileError);
            }

        } else if (resp.getCmd2() == -102) {
            // The status mapping matches the asynchronous operations: -102 and -103 become
            // ServerError, -104 becomes SystemMaintenance, -500 becomes ServerError, 1 becomes
            // NetTimeOutError and 2 becomes NetError.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.userBehavior", "-102 获取网页内容出错");
            result.setResult(CallBackWords.Result.ServerError);
        } else if (resp.getCmd2() == -103) {
            Log.e("NetWorkAPI com.cynorex.net.core.Record.userBehavior", "-103 網路連線異常，請稍候再試或洽客服人員處理");
            result.setResult(CallBackWords.Result.ServerError);
        } else if (resp.getCmd2() == -104) {
            Log.e("NetWorkAPI com.cynorex.net.core.Record.userBehavior", "-104  系統正在維護");
            result.setResult(CallBackWords.Result.SystemMaintenance);
        } else if (resp.getCmd2() == -500) {
            result.setResult(CallBackWords.Result.ServerError);
        } else if (resp.getCmd2() == 1) {
            result.setResult(CallBackWords.Result.NetTimeOutError);
        } else if (resp.getCmd2() == 2) {
            result.setResult(CallBackWords.Result.NetError);
        } else {
            // Other statuses are logged and keep the UnknownError result.
            Log.e("NetWorkAPI com.cynorex.net.core.Record.userBehavior", "返回错误码：" + resp.getCmd2());
            result.setResult(CallBackWords.Result.UnknownError);
        }

        // A single return serves every reply status, so the caller always gets a result object
        // once the command has been sent.
        return result;
    }

}
