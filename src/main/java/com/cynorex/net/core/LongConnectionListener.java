/*
 * Thread whose only work is calling listen() on the socket it was built with;
 * LongConnection.initListener starts it.
 */
package com.cynorex.net.core;

import com.cynorex.net.socket.LongConnectionSocket;

public class LongConnectionListener extends Thread {

    private LongConnectionSocket lcSocket;

    @Override
    public void run() {
        this.lcSocket.listen();
    }

    public LongConnectionListener(LongConnectionSocket lcSocket) {
        this.lcSocket = lcSocket;
    }
}
