/*
 * Keeps one long-lived connection to the server registered as "kns". It configures a shared
 * LongConnectionSocket, starts a listener thread, and receives every socket event back through
 * call(). The expected order is setCallBack, then createConnection. When the socket reports
 * ListenOk, a login command carrying the session is sent on a pool thread, and the server's reply
 * decides whether the client watches for server heartbeats or sends its own every 30 seconds.
 * Later pushed commands become results on the CallBackHandler, and each socket failure closes the
 * connection and its timers before being reported.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.common.ThreadHelper;
import com.cynorex.net.model.KSongAction;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.LongConnectionCallBackHandler;
import com.cynorex.net.socket.LongConnectionCallBackWords;
import com.cynorex.net.socket.LongConnectionSocket;
import com.cynorex.net.utils.GZip;
import com.cynorex.net.xml.KSongXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LongConnection implements LongConnectionCallBackHandler {

    /**
     * Shared instance handed out by getInstance, built on the first request.
     */
    private static LongConnection longConnection = null;

    /**
     * Set by initNetClient. It stays null while the server list has no "kns" entry, and once set
     * it is never replaced.
     */
    private LongConnectionSocket lcSocket;
    /**
     * Receives every outcome. Nearly every branch of call and createConnection dereferences it, so
     * it must be set before a connection is created.
     */
    private CallBackHandler callBack;

    /**
     * Used only to run the login send; obtained lazily by initThreadPool.
     */
    private ThreadPoolExecutor threadPool;

    /**
     * Counts server heartbeats (cmd1 1018) received since the receiver timer last checked; that
     * timer resets it to zero on each check.
     */
    private int heartbeatCounter = 0;

    private Timer receiverTimer = null; //服务器心跳计时器
    private Timer senderTimer = null; //客户端心跳计时器

    /**
     * Non-null means a listener thread was already started, which stops initListener from starting
     * a second one.
     */
    private LongConnectionListener listener = null;

    /**
     * Tries to configure the socket at once. If the server list is not available yet, lcSocket
     * stays null and createConnection tries again.
     */
    public LongConnection() {
        this.initNetClient("kns");
    }

    public static LongConnection getInstance() {
        if (longConnection == null) {
            longConnection = new LongConnection();
        }
        return longConnection;
    }

    @Override
    public void call(Command command, LongConnectionCallBackWords.CallBackResult result) {
        if (SystemSetting.ISDEBUG) {
            Log.d("NetWorkAPI longConnection call 结果：", result.name());
        }
        switch (result) {
            case OK:
                // A server heartbeat is only counted here; the receiver timer checks the count
                // later.
                if (command.getCmd1() == 1018) {
                    this.heartbeatCounter++;
                    if (SystemSetting.ISDEBUG) {
                        Log.d("NetWorkAPI服务器心跳包", "心跳包");
                    }
                } else if (command.getCmd1() == CommandWords.LONGCONNECTION_SENDCONNECTCOMMAND) {
                    // cmd2 0 means the login was accepted; the body, when present, says which side
                    // keeps the heartbeat going.
                    if (command.getCmd2() == 0) {
                        if (command.getBodyLength() > 0) {
                            // For example, a body holding <HBT>1</HBT> yields 1, so the client
                            // starts sending heartbeats. An unreadable body yields 2 and is
                            // reported as ReadXmlFileError. Any other value matches no branch, and
                            // nothing is reported.
                            int hbt = getHeartbeatType(command.getBody());
                            if (hbt == 0) {
                                initReceiverTimer();
                                this.callBack.call(null, CallBackWords.ObjectType.Null,
                                        CallBackWords.Result.OK,
                                        CallBackWords.CmdType.User_CreateLongConnection);
                            } else if (hbt == 1) {
                                initSenderTimer();
                                this.callBack.call(null, CallBackWords.ObjectType.Null,
                                        CallBackWords.Result.OK,
                                        CallBackWords.CmdType.User_CreateLongConnection);
                            } else if (hbt == 2) {
                                this.callBack.call(null, CallBackWords.ObjectType.Null,
                                        CallBackWords.Result.ReadXmlFileError,
                                        CallBackWords.CmdType.User_CreateLongConnection);
                            }
                        } else {
                            // An accepted login with an empty body is handled the same as
                            // heartbeat type 0.
                            initReceiverTimer();
                            this.callBack.call(null, CallBackWords.ObjectType.Null,
                                    CallBackWords.Result.OK,
                                    CallBackWords.CmdType.User_CreateLongConnection);
                        }
                    } else if (command.getCmd2() == -500 || command.getCmd2() == -3501) {
                        // Both codes -500 and -3501 map to ServerError.
                        this.callBack.call(null, CallBackWords.ObjectType.Null,
                                CallBackWords.Result.ServerError,
                                CallBackWords.CmdType.User_CreateLongConnection);
                    } else {
                        // Any other rejection code is logged and reported as UnknownError.
                        Log.e("NetWorkAPI 长连接异常", "cmd2:" + command.getCmd2());
                        this.callBack.call(null, CallBackWords.ObjectType.Null,
                                CallBackWords.Result.UnknownError,
                                CallBackWords.CmdType.User_CreateLongConnection);
                    }
                } else if (command.getCmd1() == 3520) {
                    // cmd1 3520 is reported as KickedOut; the connection itself is not closed
                    // here.
                    this.callBack.call(null, CallBackWords.ObjectType.Null,
                            CallBackWords.Result.KickedOut,
                            CallBackWords.CmdType.User_CreateLongConnection);
                } else if (command.getCmd1() == 3530 || command.getCmd1() == 3531) {
                    this.kSongCallBack(command);
                } else if (command.getCmd1() == 3532 || command.getCmd1() == 3533
                        || command.getCmd1() == 3534 || command.getCmd1() == 3535
                        || command.getCmd1() == 3536 || command.getCmd1() == 3537
                        || command.getCmd1() == 3538 || command.getCmd1() == 3539
                        || command.getCmd1() == 3540 || command.getCmd1() == 3541) {
                    // The ten codes 3532 to 3541 form a contiguous range that sendActionCallBack
                    // maps to 0 through 9. Any cmd1 not listed in this chain is ignored.
                    this.sendActionCallBack(command);
                }
                break;
            case NetError:
                // Failures close with closeNetSocket false, whereas createConnection passes true.
                // SendConnectionClosed is reported as LongConnectionClosed, NetTimeOutError as
                // itself, and the other failures as NetError.
                this.closeConnection(false);
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.NetError,
                        CallBackWords.CmdType.User_CreateLongConnection);
                break;
            case SendConnectionClosed:
                this.closeConnection(false);
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.LongConnectionClosed,
                        CallBackWords.CmdType.User_CreateLongConnection);
                break;
            case SendError:
                this.closeConnection(false);
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.NetError,
                        CallBackWords.CmdType.User_CreateLongConnection);
                break;
            case ListenError:
                this.closeConnection(false);
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.NetError,
                        CallBackWords.CmdType.User_CreateLongConnection);
                break;
            case ConnectError:
                this.closeConnection(false);
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.NetError,
                        CallBackWords.CmdType.User_CreateLongConnection);
                break;
            case NetTimeOutError:
                this.closeConnection(false);
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.NetTimeOutError,
                        CallBackWords.CmdType.User_CreateLongConnection);
                break;
            case ListenOk:
                // The listener is running, so the login command can now go out.
                this.sendConnectCommand();
                break;
            case CloseOk:
                // A finished close drops the listener reference and stops both timers, then
                // reports OK under User_CloseLongConnection.
                if (this.listener != null) {
                    this.listener = null;
                }
                this.closeTimer();
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.OK,
                        CallBackWords.CmdType.User_CloseLongConnection);
                break;
            default:
                break;
        }
    }

    public void setCallBack(CallBackHandler callBack) {
        this.callBack = callBack;
    }

    /**
     * Reuses the process-wide pool from ThreadHelper and creates one only when none exists yet.
     */
    private void initThreadPool() {
        this.threadPool = ThreadHelper.getThreadPool();
        if (this.threadPool == null) {
            ThreadHelper.createThreadPool(3, 10, 3L);
            this.threadPool = ThreadHelper.getThreadPool();
        }
    }

    /**
     * Returns 1 when the server list or its entry for module is missing, otherwise 0. Once
     * lcSocket is set, later calls return 0 without reading the configuration again.
     */
    private int initNetClient(String module) {
        int status = 1;
        if (this.lcSocket == null) {
            ServerList serverList = ServerInfoSetting.getServerList();
            if (serverList == null) {
                return status;
            } else {
                Server server = serverList.getServer(module);
                if (server == null) {
                    return status;
                } else {
                    // Registering this object as the shared socket's callback is what routes all
                    // socket events into call().
                    this.lcSocket = LongConnectionSocket.getInstance();
                    this.lcSocket.setIp(server.getIp());
                    this.lcSocket.setPort(server.getPort());
                    this.lcSocket.setCallBack(this);
                }
            }
        }
        status = 0;
        return status;
    }

    /**
     * Starts a listener only when none is recorded. closeConnection clears the record, so the next
     * createConnection starts a fresh thread.
     */
    private void initListener() {
        if (this.listener == null) {
            this.listener = new LongConnectionListener(this.lcSocket);
            this.listener.start();
        }
    }

    /**
     * Sends a heartbeat at once and then every 30000 ms on the timer's own thread. An existing
     * Timer is reused, and each call adds one more scheduled task to it.
     */
    private void initSenderTimer() {
        if (this.senderTimer == null) {
            this.senderTimer = new Timer();
        }
        this.senderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (SystemSetting.ISDEBUG) {
                    Log.d("NetWorkAPI客户端发心跳", "客户端发心跳");
                }
                // The heartbeat frame has version 0, cmd1 1018, cmd2 0 and no body. It goes
                // straight through lcSocket, not through the thread pool.
                Command heartBeatCommand = new Command();
                heartBeatCommand.setVersion((byte) 0);
                heartBeatCommand.setCmd1((short) 1018);
                heartBeatCommand.setCmd2((short) 0);
                heartBeatCommand.setBody(null);
                lcSocket.send(heartBeatCommand);
            }
        }, 0L, 30000L);
    }

    /**
     * Checks immediately and then every 30000 ms on the timer thread, reading heartbeatCounter,
     * which call() increments on the socket's thread.
     */
    private void initReceiverTimer() {
        if (this.receiverTimer == null) {
            this.receiverTimer = new Timer();
        }
        this.receiverTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (SystemSetting.ISDEBUG) {
                    Log.d("NetWorkAPI心跳包计时器", "计时器检查");
                }
                // The link counts as closed only when no heartbeat arrived since the last check
                // and the socket also reports it is disconnected. For example, the first check at
                // time zero sees a count of 0 but a connected socket, so it only resets the count.
                if (heartbeatCounter == 0 && !lcSocket.isConnected()) {
                    callBack.call(null, CallBackWords.ObjectType.Null,
                            CallBackWords.Result.LongConnectionClosed,
                            CallBackWords.CmdType.User_CreateLongConnection);
                    // Cancelling from inside the task lets this run finish and stops all later
                    // runs of both timers.
                    closeTimer();
                } else {
                    heartbeatCounter = 0;
                }
            }
        }, 0L, 30000L);
    }

    /**
     * Cancels and forgets both timers. A cancelled Timer accepts no new tasks, so the next init
     * call has to build a fresh one.
     */
    private void closeTimer() {
        if (this.receiverTimer != null) {
            this.receiverTimer.cancel();
            this.receiverTimer = null;
        }

        if (this.senderTimer != null) {
            this.senderTimer.cancel();
            this.senderTimer = null;
        }
    }

    /**
     * Stops the timers and closes the socket only if it is connected, passing closeNetSocket
     * through. Any exception is reported as UnknownError under User_CloseLongConnection instead of
     * being thrown.
     */
    public void closeConnection(boolean closeNetSocket) {
        try {
            if (this.listener != null) {
                this.listener = null;
            }
            this.closeTimer();
            if (this.lcSocket.isConnected()) {
                this.lcSocket.close(closeNetSocket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.UnknownError,
                    CallBackWords.CmdType.User_CloseLongConnection);
        }
    }

    /**
     * Runs on the caller's thread and blocks it for about 3 seconds. It makes sure the socket is
     * configured, closes any earlier connection, waits, and then starts listening only if a
     * session exists. The login itself follows later, from the ListenOk event.
     */
    public void createConnection() {
        if (this.initNetClient("kns") == 1) {
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ConfigInfoIsWrong,
                    CallBackWords.CmdType.User_CreateLongConnection);
            return;
        }
        // Tears down any earlier connection and its timers before a new listener is started.
        this.closeConnection(true);
        try {
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty session is reported as NotLogin, and no listener is started.
        if (OnLineUserInfo.SESSION.equals("")) {
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.NotLogin,
                    CallBackWords.CmdType.User_CreateLongConnection);
        } else {
            this.initListener();
        }

    }

    /**
     * Builds the login request as XML holding the session id and device type, encodes it as UTF-8,
     * and hands the send to a pool thread rather than writing on the thread that delivered
     * ListenOk.
     */
    private void sendConnectCommand() {
        Command command = new Command();
        command.setVersion((byte) 0);
        command.setCmd1(CommandWords.LONGCONNECTION_SENDCONNECTCOMMAND);
        command.setCmd2((short) 0);

        StringBuilder sBuffer = new StringBuilder();
        try {
            sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><SESSIONID>")
                    .append(OnLineUserInfo.SESSION);
            sBuffer.append("</SESSIONID><DEVTYPE>").append(OnLineUserInfo.DEVTYPE).append("</DEVTYPE></ITEM></ROOT>");
            command.setBody(sBuffer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // If the body cannot be built, BuildCommandError is reported and nothing is sent.
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.BuildCommandError,
                    CallBackWords.CmdType.User_CreateLongConnection);
            return;
        }
        try {
            this.initThreadPool();
            // A failing submission is reported as ThreadError; the outcome of the send itself
            // arrives later through call().
            this.threadPool.execute(new LongConnectionSender(this.lcSocket, command));
        } catch (Exception e) {
            e.printStackTrace();
            this.callBack.call(null, CallBackWords.ObjectType.Null,
                    CallBackWords.Result.ThreadError,
                    CallBackWords.CmdType.User_CreateLongConnection);
        }
    }

    /**
     * Handles only cmd2 0; other codes are dropped without a report. The body is gzip-decompressed
     * and SAX-parsed into a KSongAction.
     */
    private void kSongCallBack(Command command) {
        if (command.getCmd2() == 0) {
            try {
                byte[] temp = GZip.decompress(command.getBody());
                InputStream inputStream = new ByteArrayInputStream(temp);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser saxParser = spf.newSAXParser();
                KSongXMLHandler handler = new KSongXMLHandler();
                saxParser.parse(inputStream, handler);
                KSongAction kSongAction = handler.getKSongAction();
                // cmd1 3530 gives action type 0, and 3531 gives 1.
                kSongAction.setActionType(command.getCmd1() == 3530 ? 0 : 1);
                this.callBack.call(kSongAction, CallBackWords.ObjectType.Model_KSongAction,
                        CallBackWords.Result.OK,
                        CallBackWords.CmdType.UserAction_KSongCallBack);
            } catch (Exception e) {
                e.printStackTrace();
                // Any decompression or parse failure is reported as ReadXmlFileError under
                // UserAction_KSongCallBack.
                this.callBack.call(null, CallBackWords.ObjectType.Null,
                        CallBackWords.Result.ReadXmlFileError,
                        CallBackWords.CmdType.UserAction_KSongCallBack);
            }
        }
    }

    /**
     * Reports the action index as an Integer; for example, cmd1 3535 gives 3535 - 3532 = 3. A
     * non-zero cmd2 is dropped silently.
     */
    private void sendActionCallBack(Command command) {
        if (command.getCmd2() == 0) {
            this.callBack.call(command.getCmd1() - 3532, CallBackWords.ObjectType.Integer,
                    CallBackWords.Result.OK,
                    CallBackWords.CmdType.UserAction_SendActionCallBack);
        }
    }

    /**
     * Reads the HBT element from a gzip-compressed UTF-8 XML body by plain string search, without
     * an XML parser.
     */
    private int getHeartbeatType(byte[] body) {
        int type = 0;
        try {
            byte[] bs = GZip.decompress(body);
            String xml = new String(bs, "UTF-8");
            int startIndex = xml.indexOf("<HBT>");
            int endIndex = xml.indexOf("</HBT>");
            // Adding 5 skips the "<HBT>" tag itself, so for "<ROOT><HBT>0</HBT></ROOT>" the
            // substring is "0". If "</HBT>" is missing, endIndex is -1 and substring throws.
            String typeStr = xml.substring(startIndex + 5, endIndex);
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, whether in decompression, tag search or number parsing, collapses
            // into type 2.
            type = 2;
        }
        return type;
    }
}
