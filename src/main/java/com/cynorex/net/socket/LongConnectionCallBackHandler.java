/*
 * Receives the frames and connection events that LongConnectionSocket reports.
 */
package com.cynorex.net.socket;

public interface LongConnectionCallBackHandler {

    public void call(Command httpRequest, LongConnectionCallBackWords.CallBackResult result);

}
