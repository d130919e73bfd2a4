/*
 * Reads and replaces small UTF-8 text files in the app's private file directory, found through
 * Context.getFileStreamPath. Any exception is printed and becomes null from the read or false from
 * the write, so callers can tell failure apart from empty content.
 */
package com.cynorex.net.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileHelper {
	
	public static String getLocalFileText(Context c,String fileName){
		FileChannel channel = null;
		FileInputStream fs = null;
		FileOutputStream fos = null;
		try{
			File f = c.getFileStreamPath(fileName);
			if(!f.exists()){
				// A missing file is created empty and the call returns an empty string, so a later
				// read takes the else branch.
				fos = new FileOutputStream(f);
				fos.write("".getBytes("UTF-8"));
			}else {
				fs = new FileInputStream(f);
				channel = fs.getChannel();
				int n = 0;
				int j = 0;
				byte[] buffer = new byte[128];
				// The array is sized once from the channel length; for example, a 300-byte file
				// fills it with reads of 128, 128 and 44 bytes at offsets 0, 128 and 256.
				byte[] buf_total = new byte[(int)channel.size()];
				while((n = fs.read(buffer)) != -1){
					System.arraycopy(buffer, 0, buf_total, j, n);
					j = j + n;
				}
				return new String(buf_total,"UTF-8");
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			try {
				if(null != channel){
					channel.close();
				}
				if(null != fs){
					fs.close();
				}
				if(null != fos){
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public static boolean updateLocalFileText(Context c,String fileName,String text){
		FileChannel channel = null;
		FileOutputStream fos = null;
		try{
			File f = c.getFileStreamPath(fileName);
			if (f.exists()) {
				f.delete();
			}
			fos = new FileOutputStream(f);
			fos.write(text.getBytes("UTF-8"));
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(null != channel){
					channel.close();
				}
				if(null != fos){
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
