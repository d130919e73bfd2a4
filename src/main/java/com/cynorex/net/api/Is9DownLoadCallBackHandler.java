/*
 * Callback for Is9 downloads: receives file data with a result and supplies an int location.
 */
package com.cynorex.net.api;

import com.cynorex.net.model.Is9FileData;

public interface Is9DownLoadCallBackHandler {
    public void call(Is9FileData file, CallBackWords.Result result);

    public int getNextLocation();
}
