/*
 * Runnable that sends one prebuilt Command over the given socket, letting LongConnection run the
 * login send on its thread pool.
 */
package com.cynorex.net.core;

import com.cynorex.net.socket.Command;
import com.cynorex.net.socket.LongConnectionSocket;

public class LongConnectionSender implements Runnable {

    private LongConnectionSocket lcSocket;
    private Command command;

    @Override
    public void run() {
        this.lcSocket.send(command);
    }

    public LongConnectionSender(LongConnectionSocket lcSocket, Command command) {
        this.lcSocket = lcSocket;
        this.command = command;
    }
}
