/*
 * Downloads the full response body of a URL into memory: the stream from the opened connection is
 * copied chunk by chunk into a byte array, and both streams are closed in a finally block.
 */
package com.cynorex.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public byte[] downLoad(String webUrl) throws Exception {
        InputStream is = null;
        ByteArrayOutputStream outStream = null;
        try {
            URL url = new URL(webUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[10240];
            int len = 0;
            // read returns -1 only at end of stream, and only len bytes are written each time, so
            // a last read of 300 bytes adds 300, not 10240.
            while ((len = is.read(buffer, 0, 10240)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toByteArray();
        } finally {
            if (outStream != null) {
                outStream.close();
            }

            if (is != null) {
                is.close();
            }
        }
    }
}
