/*
 * Callback that receives a result object tagged with its type, outcome and originating command.
 */
package com.cynorex.net.api;

public interface CallBackHandler {
    public void call(Object obj,CallBackWords.ObjectType t,CallBackWords.Result result,CallBackWords.CmdType
            cmdType);
}
