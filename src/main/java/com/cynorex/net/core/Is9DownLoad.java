/*
 * Fetches a song's bytes from the server listed as "kds" in blocks of 4096 bytes and hands them to
 * a callback. run first sends a length request over a SocketClient command. A file shorter than 25
 * blocks comes back in one request. A longer one delivers its first 25 blocks at once and
 * prefetches the rest into cacheData, using pool threads and a loop on the calling thread. After
 * that, run keeps asking the callback for the next block index and serves each one from the cache
 * or a fresh download until the callback returns -1. stop sets isStop and swaps in a callback that
 * returns -1 and drops results.
 */
package com.cynorex.net.core;

import android.util.Log;

import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.api.Is9DownLoadCallBackHandler;
import com.cynorex.net.common.CommandWords;
import com.cynorex.net.common.OnLineUserInfo;
import com.cynorex.net.common.ServerInfoSetting;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.common.ThreadHelper;
import com.cynorex.net.model.Is9FileData;
import com.cynorex.net.model.Server;
import com.cynorex.net.model.ServerList;
import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.Is9DownLoadSocket;
import com.cynorex.net.socket.SocketClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Is9DownLoad implements Runnable
{

    /**
     * Holds blocks from 25 onward, so slot i holds block i + 25; null means not fetched yet or
     * every attempt failed. The run thread and pool threads write slots with no locking.
     */
    private byte[][] cacheData;
    private Server kds;
    private SocketClient client;
    private int blockSize = 4096;
    /**
     * 25 blocks, 102400 bytes; files at least this long take the block path in run.
     */
    private int firstBlockSize = blockSize * 25;
    private int songId;
    private Is9DownLoadCallBackHandler callBack;
    /**
     * Ceiling of length / 4096, e.g. 102401 bytes gives 25 + 1 = 26 blocks.
     */
    int blockCount;
    /**
     * Read by the prefetch loops on every pass so that stop halts them between blocks.
     */
    public volatile boolean isStop = false;

    /**
     * A song id that does not parse reports BuildCommandError through the parameter at once,
     * because the field is not yet set, and leaves songId at -1, which run treats as nothing to
     * do.
     */
    public Is9DownLoad(String songId, Is9DownLoadCallBackHandler socketcallback)
    {
        try
        {
            this.songId = Integer.parseInt(songId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            socketcallback.call(null, CallBackWords.Result.BuildCommandError);
            this.songId = -1;
        }
        callBack = socketcallback;
    }

    /**
     * Returns 0 when a client already exists or was built from the "kds" server entry, and 1 when
     * the list or the entry is missing; it also sets kds, which downloadIn3Time needs.
     */
    private int initNetClient()
    {
        if (client == null)
        {
            ServerList serverList = ServerInfoSetting.getServerList();
            if (serverList == null)
                return 1;
            kds = serverList.getServer("kds");
            if (kds == null)
                return 1;
            client = new SocketClient(kds.getIp(), kds.getPort(), SystemSetting.SOCKET_TIMEOUT);
        }
        return 0;
    }

    @Override
    public void run()
    {
        //第一步，首先尝试获取歌曲长度
        //如果正确
        //1、获取前25个块的的数据，并马上返回。
        //2、根据块数将剩余歌曲分块
        //3、开启线程优先下载靠前的块
        if (songId == -1){
            return ;
        }
        try{
            int byteLength = getFileLength();
            // getFileLength has already reported the reason through the callback.
            if (byteLength == -1)
            {
                return;
            }
            blockCount = 0;
            if (byteLength % blockSize == 0)
            {
                blockCount = byteLength / blockSize;
            }
            else
            {
                blockCount = byteLength / blockSize + 1;
            }
            //如果大于预留缓存，则
            if (byteLength >= firstBlockSize)
            {
                if (callBack == null)
                {
                    return;
                }
                //1、同步下载前面 的25块数据,如果下载失败，则报错，马上返回

                byte[] firstPackageBytes = downloadIn3Time(0, firstBlockSize);
                if (firstPackageBytes == null)
                {
                    callBack.call(null, CallBackWords.Result.NetError);
                    return;
                }
                //2、根据块数将剩余歌曲分块，有25块被下载，减掉，不需要再下
                cacheData = new byte[blockCount - 25][];
                //3、开启线程优先下载靠前的块

                int n = 2;
                // With L cache slots, blockLength = L/2, threadLength = L/4 and syncLength = L/8.
                // For L = 80 the pool takes [10,20), [20,30) and [30,40) while this thread fills
                // [0,10), and later [40,60) and [60,80). Integer division keeps the six ranges
                // covering every slot once, e.g. L = 7 gives [0,3), [3,6), [6,7).
                int blockLength = cacheData.length / n;
                int threadLength = cacheData.length / (n * 2);
                int syncLength = cacheData.length / (n * 4);
                downLoadInThread(syncLength, syncLength * 2);
                downLoadInThread(syncLength * 2, syncLength * 3);
                downLoadInThread(syncLength * 3, blockLength);
                // The first delivery waits until the earliest blocks have been tried. The last two
                // ranges are queued only after this loop ends.
                for (int i = 0; i < syncLength && !isStop; i++)
                {
                    if (cacheData[i] == null)
                    {
                        cacheData[i] = downloadIn3Time(i + 25, blockSize);
                        if (cacheData[i] == null)
                            Log.d("NetWorkAPI", "同步下载 " + (i + 25) + "失败");
                        else
                            Log.d("NetWorkAPI", "同步下载 " + (i + 25) + "成功");
                    }
                }
                downLoadInThread(blockLength, cacheData.length - threadLength);
                downLoadInThread(cacheData.length - threadLength, cacheData.length);
                Is9FileData is9FileData = new Is9FileData();
                is9FileData.setBuffer(firstPackageBytes);
                is9FileData.setIndex(0);
                // Index 0 here carries all 25 leading blocks in one buffer.
                callBack.call(is9FileData, CallBackWords.Result.OK);
                int location = callBack.getNextLocation();
                while (location != -1)
                {
                    if (callBack == null)
                    {
                        return;
                    }
                    // 小于25的位置向后偏移24块
                    if(location<25)location+=24;
                    downLoadData(location);
                    location = callBack.getNextLocation();
                }
            }
            else
            {
                if (callBack == null)
                {
                    return;
                }
                // The whole file is fetched in one request of byteLength bytes.
                byte[] tempBytes = downloadIn3Time(0, byteLength);
                if (tempBytes == null)
                {
                    callBack.call(null, CallBackWords.Result.NetError);
                }
                else
                {
                    Is9FileData is9FileData = new Is9FileData();
                    is9FileData.setBuffer(tempBytes);
                    is9FileData.setIndex(0);
                    callBack.call(is9FileData, CallBackWords.Result.OK);
                }
            }
        }catch (Exception e){
            // Any exception, including one from a prefetch slot index, is reported as UnknownError
            // through whatever callback is current.
            e.printStackTrace();
            callBack.call(null, CallBackWords.Result.UnknownError);
        }
        Log.d("NetWorkAPIis9socket", "关闭is9socket");
    }

    /**
     * Queues one task on the shared pool. Slots already filled by another range or by this thread
     * are skipped, and a failed slot stays null.
     */
    private void downLoadInThread(final int beginIndex, final int endIndex)
    {
        ThreadHelper.getThreadPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = beginIndex; i < endIndex && !isStop; i++)
                {
                    if (cacheData[i] == null)
                    {
                        cacheData[i] = downloadIn3Time(i + 25, blockSize);
                        if (cacheData[i] == null)
                            Log.d("NetWorkAPI", "异步下载 " + (i + 25) + "失败");
                        else
                            Log.d("NetWorkAPI", "异步下载 " + (i + 25) + "成功");
                    }
                }
            }
        });
    }

    /**
     * Serves one block to the callback. With a cache present it expects location of at least 25,
     * since the slot is location - 25. A block fetched here is not stored back into cacheData.
     */
    private void downLoadData(int location)
    {
        if (cacheData == null)
        {
            return;
        }
        if (location < 0)
        {
            return;
        }
        // Past the last block it sends an empty buffer with index -1 as the end marker; with
        // blockCount 26, location 26 triggers it.
        if (location >= blockCount)
        {
            byte[] tempBytes = new byte[0];
            Is9FileData is9FileData = new Is9FileData();
            is9FileData.setBuffer(tempBytes);
            is9FileData.setIndex(-1);
            callBack.call(is9FileData, CallBackWords.Result.OK);
            return;
        }
        byte[] tempBytes;
        if (cacheData[location - 25] == null)
        {
            tempBytes = downloadIn3Time(location, blockSize);
            if (tempBytes == null)
            {
                callBack.call(null, CallBackWords.Result.NetError);
                return;
            }
        }
        else
        {
            tempBytes = cacheData[location - 25];
        }
        Is9FileData is9FileData = new Is9FileData();
        is9FileData.setBuffer(tempBytes);
        is9FileData.setIndex(location);
        callBack.call(is9FileData, CallBackWords.Result.OK);
    }

    /**
     * Makes up to three attempts on one Is9DownLoadSocket, 50 ms apart, and returns null if all
     * fail or kds was never set. The parameter is a byte count and hides the field of the same
     * name.
     */
    private byte[] downloadIn3Time(int location, int blockSize)
    {
        byte[] tempBuffer = null;
        if (kds == null)
        {
            Log.d("NetWorkAPIIs9Download", "downLoadSocketClient is null");
            return null;
        }
        Is9DownLoadSocket socket = new Is9DownLoadSocket(kds.getIp(), kds.getPort());
        tempBuffer = socket.downLoadFile(location, blockSize, songId);
        int count = 0;
        while (tempBuffer == null && count < 2)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // count + 2 is the attempt number, 2 or 3.
            Log.d("NetWorkAPIIs9Download", "download song :" + songId + ", in " + (count + 2) + " times");
            tempBuffer = socket.downLoadFile(location, blockSize, songId);
            count++;
        }
        return tempBuffer;
    }

    /**
     * Sends the length request and returns the length in bytes, or -1 after reporting exactly one
     * failure result through the callback.
     */
    private int getFileLength()
    {
        int songLength = -1;
        int flag = initNetClient();
        if (flag == 1)
        {
            callBack.call(null, CallBackWords.Result.ConfigInfoIsWrong);
            return songLength;
        }
        Command command = new Command();
        command.setVersion((byte) 0);
        command.setCmd1(CommandWords.IS9DOWNLOAD_GETFILELENGTH);
        command.setCmd2((short) 0);
        try
        {
            byte[] sessionBytes = OnLineUserInfo.SESSION.getBytes("UTF-8");
            // The body is the song id as a 4-byte little-endian int followed by the UTF-8 session
            // bytes. The buffer is sized exactly, so array() returns just that body.
            ByteBuffer buffer = ByteBuffer.allocate(4 + sessionBytes.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(songId);
            buffer.put(sessionBytes);
            buffer.flip();
            command.setBody(buffer.array());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callBack.call(null, CallBackWords.Result.BuildCommandError);
            return songLength;
        }
        Command retCommand = client.send(command);
        // Reply code 0 carries the length as a little-endian int at the start of the body. Codes
        // -119, -500, 1 and 2 map to their own results, and any other code maps to UnknownError.
        if (retCommand.getCmd2() == 0)
        {
            ByteBuffer buffer = ByteBuffer.wrap(retCommand.getBody()).order(ByteOrder.LITTLE_ENDIAN);
            songLength = buffer.getInt();
            return songLength;
        }
        if (retCommand.getCmd2() == -119)
        {
            callBack.call(null, CallBackWords.Result.FileNotExist);
            return songLength;
        }
        if (retCommand.getCmd2() == -500)
        {
            callBack.call(null, CallBackWords.Result.ServerError);
            return songLength;
        }
        if (retCommand.getCmd2() == 1)
        {
            callBack.call(null, CallBackWords.Result.NetTimeOutError);
            return songLength;
        }
        if (retCommand.getCmd2() == 2)
        {
            callBack.call(null, CallBackWords.Result.NetError);
            return songLength;
        }
        callBack.call(null, CallBackWords.Result.UnknownError);
        return songLength;
    }

    /**
     * Prefetch loops stop at their next isStop check. The stub callback makes run's request loop
     * end on its next getNextLocation and discards any later calls.
     */
    public void stop()
    {
        isStop = true;
        callBack = new Is9DownLoadCallBackHandler()
        {
            @Override
            public int getNextLocation()
            {
                return -1;
            }

            @Override
            public void call(Is9FileData is9FileData, CallBackWords.Result result)
            {

            }
        };
    }

}
