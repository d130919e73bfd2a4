/*
 * Fetches news over a blocking request/response socket to the server registered as "kis". Each
 * method builds an XML request, sends it through a lazily created SocketClient and waits for the
 * reply. The reply's cmd2 is mapped to a SyncResult: 0 is parsed into a result object, -119 gives
 * NoRecord, -500 ServerError, 1 NetTimeOutError and 2 NetError. Any other code is logged as
 * UnknownError. Configuration or encoding failures return early with their own result codes.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.NewsList;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.SocketClient;
import com.cynorex.net.xml.NewsXMLHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class News {

    /**
     * Created on first use by initNetClient and reused by both requests on this instance.
     */
    private SocketClient client;

    /**
     * Returns 1 if the server list or its entry for module is missing, otherwise 0. Once client
     * exists, the configuration is not read again.
     */
    private int initNetClient(String module) {
        int status = 1;
        if (this.client == null) {
            ServerList serverList = ServerInfoSetting.getServerList();
            if (serverList == null) {
                return status;
            } else {
                Server server = serverList.getServer(module);
                if (server == null) {
                    return status;
                } else {
                    // The client is built with SystemSetting.SOCKET_TIMEOUT.
                    this.client = new SocketClient(server.getIp(), server.getPort(), SystemSetting.SOCKET_TIMEOUT);
                }
            }
        }
        status = 0;
        return status;
    }

    public SyncResult getList(int msgtype, int pageSize, int currPage) {
        // Starts as UnknownError with a Null object, so any path that sets nothing else returns
        // exactly that.
        SyncResult syncResult = new SyncResult();
        syncResult.setObjectType(CallBackWords.ObjectType.Null);
        syncResult.setResult(CallBackWords.Result.UnknownError);
        syncResult.setReturnObj(null);

        if (initNetClient("kis") == 1) {
            syncResult.setResult(CallBackWords.Result.ConfigInfoIsWrong);
            return syncResult;
        }

        Command command = new Command();
        command.setVersion((byte) 0);
        command.setCmd1(CommandWords.NEWS_GETLIST);
        command.setCmd2((short) 0);

        StringBuilder sBuffer = new StringBuilder();
        try {
            sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM>");
            // msgtype, pageSize and currPage go into the body as decimal text, with no range
            // checks here.
            sBuffer.append("<MSGTYPE>").append(msgtype).append("</MSGTYPE>");
            sBuffer.append("<PAGESIZE>").append(pageSize).append("</PAGESIZE>");
            sBuffer.append("<CURRPAGE>").append(currPage).append("</CURRPAGE>");
            sBuffer.append("</ITEM></ROOT>");
            command.setBody(sBuffer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            syncResult.setResult(CallBackWords.Result.BuildCommandError);
            return syncResult;
        }

        // Blocks the calling thread until the client returns a response Command.
        Command resp = client.send(command);
        if (resp.getCmd2() == 0) {
            try {
                // The first 12 bytes of the body are skipped before parsing, so a 112-byte body
                // leaves 100 bytes for the parser. A body shorter than 12 bytes makes allocate
                // throw, and exactly 12 leaves nothing to parse; both end as ReadXmlFileError.
                ByteBuffer bf = ByteBuffer.allocate(resp.getBodyLength() - 12);
                bf.put(resp.getBody(), 12, resp.getBodyLength() - 12);
                // array() returns exactly the copied bytes, because the buffer was sized to them.
                byte[] temp = bf.array();
                InputStream inputStream = new ByteArrayInputStream(temp);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser saxParser = spf.newSAXParser();
                NewsXMLHandler handler = new NewsXMLHandler();
                saxParser.parse(inputStream, handler);

                NewsList list = new NewsList();
                // The parsed items are returned wrapped in a NewsList, tagged Model_NewsList.
                list.setList(handler.getList());

                syncResult.setObjectType(CallBackWords.ObjectType.Model_NewsList);
                syncResult.setResult(CallBackWords.Result.OK);
                syncResult.setReturnObj(list);
            } catch (Exception e) {
                // Any buffer or parse failure leaves a Null object with ReadXmlFileError.
                syncResult.setResult(CallBackWords.Result.ReadXmlFileError);
                e.printStackTrace();
            }
        } else if (resp.getCmd2() == -119) {
            syncResult.setResult(CallBackWords.Result.NoRecord);
        } else if (resp.getCmd2() == -500) {
            syncResult.setResult(CallBackWords.Result.ServerError);
        } else if (resp.getCmd2() == 1) {
            syncResult.setResult(CallBackWords.Result.NetTimeOutError);
        } else if (resp.getCmd2() == 2) {
            syncResult.setResult(CallBackWords.Result.NetError);
        } else {
            Log.e("NetWorkAPI com.cynorex.net.core.News.getList", "返回错误码：" + resp.getCmd2());
            syncResult.setResult(CallBackWords.Result.UnknownError);
        }
        return syncResult;
    }

    /**
     * Follows the same flow as getList but asks for one item by id and returns its content as a
     * String.
     */
    public SyncResult getContent(int id) {
        SyncResult syncResult = new SyncResult();
        syncResult.setObjectType(CallBackWords.ObjectType.Null);
        syncResult.setResult(CallBackWords.Result.UnknownError);
        syncResult.setReturnObj(null);

        int result = this.initNetClient("kis");
        if (result == 1) {
            syncResult.setResult(CallBackWords.Result.ConfigInfoIsWrong);
            return syncResult;
        }

        Command command = new Command();
        command.setVersion((byte) 0);
        command.setCmd1(CommandWords.NEWS_GETCONTENT);
        command.setCmd2((short) 0);

        StringBuilder sBuffer = new StringBuilder();
        try {
            sBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ITEM><ID>").append(id).append("</ID></ITEM></ROOT>");
            command.setBody(sBuffer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            syncResult.setResult(CallBackWords.Result.BuildCommandError);
            return syncResult;
        }

        Command resp = client.send(command);
        if (resp.getCmd2() == 0) {
            try {
                // Unlike getList, the whole body is decoded as UTF-8 without skipping any leading
                // bytes, and no parser is used.
                String xmlString = new String(resp.getBody(), "UTF-8");
                int startIndex = xmlString.indexOf("<CONTENT>");
                int endIndex = xmlString.indexOf("</CONTENT>");
                // 9 is the length of "<CONTENT>", so "<ROOT><CONTENT>Hi</CONTENT></ROOT>" yields
                // "Hi", returned as raw text. If "</CONTENT>" is missing, endIndex is -1 and
                // substring throws, giving ReadXmlFileError.
                xmlString = xmlString.substring(startIndex + 9, endIndex);

                syncResult.setObjectType(CallBackWords.ObjectType.String);
                syncResult.setResult(CallBackWords.Result.OK);
                syncResult.setReturnObj(xmlString);
            } catch (Exception e) {
                e.printStackTrace();
                syncResult.setResult(CallBackWords.Result.ReadXmlFileError);
            }
        } else if (resp.getCmd2() == -119) {
            syncResult.setResult(CallBackWords.Result.NoRecord);
        } else if (resp.getCmd2() == -500) {
            syncResult.setResult(CallBackWords.Result.ServerError);
        } else if (resp.getCmd2() == 1) {
            syncResult.setResult(CallBackWords.Result.NetTimeOutError);
        } else if (resp.getCmd2() == 2) {
            syncResult.setResult(CallBackWords.Result.NetError);
        } else {
            Log.e("NetWorkAPI com.cynorex.net.core.News.getContent", "返回错误码：" + resp.getCmd2());
            syncResult.setResult(CallBackWords.Result.UnknownError);
        }
        return syncResult;
    }
}
