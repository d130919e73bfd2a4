package com.fenratix.amigo;

import android.app.Application;
import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.api.IsNetWork;
import com.cynorex.net.common.SystemSetting;
import com.cynorex.net.model.MidiFileData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Application subclass that sets up the IsNetWork library and fetches MIDI data for a song.
 */
public class SongSingerOnLineInfo extends Application {
	
	byte[] songBuffer  = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		initLib();
	}
	
	void initLib(){
		// Language is set before network config is initialised.
		IsNetWork.getInstance().System_SetLanguage(0);
		
		
		// Network, timeout and server errors are ignored here; only other results are logged.
		IsNetWork.getInstance().System_InitNetConfig(getBaseContext(), new CallBackHandler() {
			@Override
			public void call(Object arg, CallBackWords.ObjectType objectType,
					CallBackWords.Result result, CallBackWords.CmdType cmdType) {
				//网络及服务器错误在此不作处理，仅记录其他初始化错误
				if(result == CallBackWords.Result.OK){
				}else if(result == CallBackWords.Result.NetError){
				}else if(result == CallBackWords.Result.NetTimeOutError){
				}else if(result == CallBackWords.Result.ServerError){
				}else{
					Log.e("net config error", "net config init error");
				}
			}
		});
	}
	
	
	byte[] getSongByteArray(){
		// The request is asynchronous; this call's own holder is filled only when the callback runs
		// with OK and MidiFileData, and the callback counts down the latch the method waits on.
		final byte[][] song = new byte[1][];
		final CountDownLatch done = new CountDownLatch(1);
		IsNetWork.getInstance().Song_GetMidiFile(1, "91336" , new CallBackHandler() {
			@Override
			public void call(Object arg, CallBackWords.ObjectType objectType,
					CallBackWords.Result result, CallBackWords.CmdType cmdType) {
				if(result == CallBackWords.Result.OK){
					if(arg instanceof MidiFileData){
						MidiFileData data = (MidiFileData)arg;
						songBuffer  = song[0] = data.getMIDIBuf() ;	
						Log.d("\ufffd\ufffd\ufffd\ufffdmic\ufffd\u013c\ufffd",  "\ufffd\u013c\ufffd\ufffd\ufffd\u0421\ufffd\ufffd"+songBuffer.length);
					}
				}else if(result == CallBackWords.Result.FileNotExist){
					Log.d("", "\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd");
				}else if(result == CallBackWords.Result.NetTimeOutError){
					Log.d("", "\ufffd\ufffd\u02b1");
				}else if(result == CallBackWords.Result.NetError){
					Log.d("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}else{
					Log.d("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
				done.countDown();
			}
		});
		// Waits for this request's callback, at most as long as the socket's connect and read may
		// take; null if the request fails or does not answer in that time.
		try {
			done.await(2L * SystemSetting.SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return song[0];
	}
}
