package com.fenratix.amigo;

import android.app.Application;
import android.util.Log;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords;
import com.cynorex.net.api.IsNetWork;
import com.cynorex.net.model.MidiFileData;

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
		// The request is asynchronous; songBuffer is filled only when the callback runs with OK
		// and MidiFileData.
		IsNetWork.getInstance().Song_GetMidiFile(1, "91336" , new CallBackHandler() {
			@Override
			public void call(Object arg, CallBackWords.ObjectType objectType,
					CallBackWords.Result result, CallBackWords.CmdType cmdType) {
				if(result == CallBackWords.Result.OK){
					if(arg instanceof MidiFileData){
						MidiFileData data = (MidiFileData)arg;
						songBuffer  = data.getMIDIBuf() ;	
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
			}
		});
		// This returns whatever songBuffer holds now, which is null or an earlier buffer if the
		// callback has not yet run.
		return songBuffer;
	}
}
