/*
 * Keeps one shared long-lived connection whose listen method reads frames in a blocking loop and
 * passes each one, along with connection events, to the callback. Callers set ip, port and
 * callback before calling listen, which connects if needed, reports ListenOk or ConnectError, and
 * then dispatches frames until the stream ends, an error occurs or _isConnected drops. send and
 * close(boolean) act on the same socket, and the shared flags _isConnected and _isManual decide
 * which result the callback gets when the connection ends.
 */
package com.cynorex.net.socket;

import android.util.Log;

import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.socket.LongConnectionCallBackWords.CallBackResult;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongConnectionSocket {

    private String _ip;
    private int _port;

    private LongConnectionCallBackHandler _handler;

    private Socket _socket;
    /**
     * Loop condition for listen; close and a failed send clear it, which ends the loop at its next
     * check.
     */
    private boolean _isConnected;

    /**
     * Set by a manual close or by a 3520 command to keep ListenError from being reported when the
     * connection then ends; listen clears it on entry.
     */
    private boolean _isManual = false;
    /**
     * Set when listen reads the end of the stream; listen clears it on entry.
     */
    private boolean _isReceiveError = false;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static LongConnectionSocket getInstance() {

        if (longConnectionSocket == null) {
            longConnectionSocket = new LongConnectionSocket();
        }

        return longConnectionSocket;
    }

    private static LongConnectionSocket longConnectionSocket;

    public void setIp(String ip) {
        _ip = ip;
    }

    public void setPort(int port) {
        _port = port;
    }

    public void setCallBack(LongConnectionCallBackHandler handler) {
        _handler = handler;
    }

    /**
     * A write failure clears _isConnected and reports SendError, so the listen loop exits at its
     * next check.
     */
    public void send(Command command) {
        OutputStream outputStream;
        // After a close there is no socket to write to.
        if (_socket == null) {
            _handler.call(null, CallBackResult.SendConnectionClosed);
            return;
        }
        try {
            outputStream = _socket.getOutputStream();
            outputStream.write(command.toBytes());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("NetWorkAPILongConnectionSocket:send",
                    e.toString());
            _isConnected = false;
            _handler.call(null, CallBackResult.SendError);
        }
    }

    public boolean isConnected() {
        return _socket == null ? false : _socket.isConnected();
    }

    /**
     * With isManual true, CloseOk is reported even if no socket was open, and a listen blocked in
     * read then fails with an exception that the set _isManual keeps from being reported as
     * ListenError.
     */
    public void close(boolean isManual) {
        try {
            _isManual = isManual;
            if (_socket != null) {
                _socket.close();
                _socket = null;
                _isConnected = false;
            }
            if (isManual) {
                _handler.call(null, CallBackResult.CloseOk);
            }

        } catch (IOException e) {
            e.printStackTrace();
            _isConnected = false;
            _handler.call(null, CallBackResult.NetError);
        }
    }

    private void close() {
        try {
            if (_socket != null) {
                _socket.close();
                _socket = null;
                _isConnected = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            _isConnected = false;
            _handler.call(null, CallBackResult.NetError);
        }
    }

    public void listen() {

        _isConnected = false;
        _isReceiveError = false;
        _isManual = false;

        // Reuses the current socket only if it is open, connected and has neither direction shut
        // down; otherwise it connects anew.
        if (_socket == null) {
            _isConnected = initSocket();
        } else if (_socket.isClosed() || !_socket.isConnected()
                || _socket.isInputShutdown() || _socket.isOutputShutdown()) {
            _isConnected = initSocket();
        } else {
            _isConnected = true;
        }

        if (_isConnected) {
            _handler.call(null, CallBackResult.ListenOk);
        } else {
            _handler.call(null, CallBackResult.ConnectError);
            return;
        }

        try {

            // One Command object is reused for every frame, so the handler gets the same object
            // each time with its fields overwritten; a handler that keeps it must copy what it
            // needs.
            Command responseCMD = new Command();

            InputStream inputStream = _socket.getInputStream();

            while (_isConnected) {

                byte[] b = new byte[9];

                int rc = inputStream.read(b, 0, b.length);

                if (rc == -1) {

                    if (SystemSetting.ISDEBUG) {

                        Log.d("NetWorkAPI LongConnectionSocket Receive -1 byte ",
                                "LongConnectionSocket Receive -1 byte");

                    }

                    // close() keeps _isManual, so a 3520 command or a manual close before this end
                    // skips the ListenError below.
                    close();

                    _isReceiveError = true;

                    if (!_isManual) {
                        _handler.call(null, CallBackResult.ListenError);
                    }

                    return;
                }

                // 头部分多次到达时，读完其余字节；流先结束则按 I/O 错误处理

                else if (rc < 9) {
                    // DataInputStream adds no buffering, so reading the rest of the header through
                    // it leaves all later bytes in the socket stream for the body read.
                    new DataInputStream(inputStream).readFully(b, rc, b.length - rc);
                }

                ByteBuffer bbBuffer = ByteBuffer.wrap(b).order(
                        ByteOrder.LITTLE_ENDIAN);

                responseCMD.setVersion(bbBuffer.get());
                responseCMD.setCmd1(bbBuffer.getShort());
                responseCMD.setCmd2(bbBuffer.getShort());

                int divLength = bbBuffer.getInt();

                if (divLength < 0) {
                    throw new IOException("invalid body length: " + divLength);
                }

                // Buffer sizes are capped at 10240; with a zero length the loop below is skipped
                // and the body becomes an empty array, not null.
                ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(
                        Math.min(divLength, 10240));
                byte[] buff = new byte[Math.min(divLength, 10240)];

                // body offset, counted separately from the header read
                int temp_readLength = 0;

                while (temp_readLength < divLength) {

                    // Each read asks for at most the bytes still missing, so it never consumes the
                    // next frame's header; a 25000-byte body arrives in chunks of at most 10240,
                    // 10240 and 4520 bytes.
                    rc = inputStream.read(buff, 0,
                            Math.min(buff.length, divLength - temp_readLength));

                    if (rc == -1) {
                        throw new EOFException("body ended after "
                                + temp_readLength + " of " + divLength + " bytes");
                    }

                    bodyStream.write(buff, 0, rc);

                    temp_readLength += rc;
                }

                b = bodyStream.toByteArray();

                if (SystemSetting.ISDEBUG) {
                    Log.d("NetWorkAPI LongConnectionSocket Receive Package ", "cmd1:"
                            + responseCMD.getCmd1() + " cmd2:"
                            + responseCMD.getCmd2());
                }

                responseCMD.setBody(b);

                // Marks the end of the connection as expected, so an end of stream or error after
                // this frame is not reported as ListenError.
                if (responseCMD.getCmd1() == 3520) {
                    _isManual = true;
                }

                _handler.call(responseCMD, CallBackResult.OK);
            }

        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            close();
            // With the 60-second read timeout from initSocket, a connection that stays silent that
            // long ends here.
            _handler.call(null, CallBackResult.NetTimeOutError);

        } catch (Exception e) {
            e.printStackTrace();
            close();
            // Errors after a manual close or a 3520 command are not reported as ListenError.
            if (!_isManual && !_isReceiveError) {
                e.printStackTrace();
                Log.e("NetWorkAPILongConnectionSocket:listen", e.toString());
                _handler.call(null, CallBackResult.ListenError);
            }
        }
    }

    /**
     * Uses 60000 ms as both connect and read timeout; on failure close nulls the field, so listen
     * reports ConnectError and the next listen starts a new socket.
     */
    private boolean initSocket() {
        _socket = new Socket();
        boolean isConnect = true;

        try {
            InetSocketAddress address = new InetSocketAddress(_ip, _port);
            _socket.setSoTimeout(60000);
            _socket.connect(address, 60000);

            isConnect = true;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("NetWorkAPILongConnectionSocket:initSocket", e.toString());
            isConnect = false;
            close();

        }
        return isConnect;

    }

}
