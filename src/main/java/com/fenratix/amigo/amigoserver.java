/*
 * Android activity hosting a Cocos2d-x game that also offers static helpers to the native side. A
 * song request records the id and asks IsNetWork for the song's binary file. The shared callback
 * writes the returned bytes to app-private storage as "<songID>.mic", unless a file of the same
 * size already exists. At startup the activity checks for an app update, whose callback drives a
 * confirm dialog, a progress dialog and install or retry, and it sets up the network library. The
 * helpers that need a context read it from the jwygclient instance stored in onCreate, so onCreate
 * must run first.
 */
package com.fenratix.amigo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.alipay.android.appDemo4.ItemBuyActivity;
import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.api.IsNetWork;
import com.cynorex.net.model.MidiFileData;
import com.update.util.DialogHelper;
import com.update.util.UpdateManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;

public class amigoserver extends Cocos2dxActivity {
	
	private UpdateManager updateMan; //软件更新功能变量
	/**
	 * Created only when the user accepts an update and null until then, which is why the update
	 * callbacks check for null before using it.
	 */
	private ProgressDialog updateProgressDialog;
	
	/**
	 * Runs once when the class is initialized, before any instance exists, so both native
	 * libraries are loaded in this order before onCreate.
	 */
	static
	{
		System.loadLibrary("iSing99-Android-e-playnow");
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must be set first: getVersionName and the other context-using static helpers dereference
		// this field and would throw NullPointerException while it is null.
		jwygclient = this;
		
		//取得版本号
		try{
			getVersionName();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// appUpdateCb is an instance field initializer, so it already exists when passed here;
		// checkUpdate reports back through its checkUpdateCompleted.
		updateMan = new UpdateManager(this, appUpdateCb); //创建软件更新对象
		updateMan.checkUpdate(); //检查更新
		initLib();
		// Shared handler for every Song_GetMidiFile request; it names the file by the song id that
		// the reply carries, so each reply is saved under its own song.
		cbHandler = new CallBackHandler() {
			// 返回mic文件数据,当returnObj是MidiFileData时,保存到本地文件
			public void call(Object returnObj, ObjectType objectType, Result result, CmdType cmdType) {
				if (result == Result.OK) {
					if (returnObj instanceof MidiFileData) {
						MidiFileData midiFileData = ((MidiFileData) returnObj);
						songBuffer = midiFileData.getMIDIBuf();
						String songFile=midiFileData.getSongID()+".mic";
						// A local file whose byte count equals the reply's length counts as
						// already downloaded and is left alone. A stored 1200-byte file and a
						// 1200-byte reply skip the write, while a 1500-byte reply replaces the
						// file. A missing file counts as 0 bytes.
						if(getSongFileByteSize(songFile)==songBuffer.length)
						{
							Log.e("下载mic文件",songFile+"下载中................................................");	
						}
						else
						{
						Log.d("下载mic文件","文件大小："+songBuffer.length);						
						Log.e("songFile name----------------------------------------------",songFile);
						// MODE_PRIVATE replaces any existing file of that name, and
						// try-with-resources closes the stream even if write throws.
						try (FileOutputStream outStream = openFileOutput(songFile, MODE_PRIVATE)) {	
							outStream.write(songBuffer, 0, songBuffer.length);	
							Log.e("write file over----------------------------------------------",songFile);
							
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
					}
				}

				else if (result == Result.FileNotExist) {
					// Non-OK results are only logged; nothing is retried.
					Log.d("", "没有数据");
				} else if (result == Result.NetTimeOutError) {
					Log.d("", "超时");
				} else if (result == Result.NetError) {
					Log.d("", "网络错误");
				} else {
					Log.d("", "other错误");
				}
			}
		};
		
	}
	
	/**
	 * Measures a private file by reading it one byte at a time until read returns -1, so the cost
	 * grows with file size. Any IOException is caught and returns the count so far, which is 0
	 * when the file cannot be opened.
	 */
	static int getSongFileByteSize(String songFile)
	{
		int size=0;
		try {			
	        FileInputStream in=jwygclient.openFileInput(songFile);	       
	        while(-1!=in.read())
	        	++size;
	        in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;		
	}
	void initLib() {
		IsNetWork.getInstance().System_SetLanguage(0);
		IsNetWork.getInstance().System_InitNetConfig(getBaseContext(), new CallBackHandler() {
			public void call(Object returnObj, ObjectType objectType, Result result, CmdType cmdType) {
				// OK, network, timeout and server errors are all accepted silently; only other
				// results are logged as an init failure.
				if (result == Result.OK || result == Result.NetError || result == Result.NetTimeOutError || result == Result.ServerError) {
					
				} else {
					Log.e("net config error", "net config init error");
				}
			}
		});

	}
 
	/**
	 * Records the id; the callback saves the reply as songid.mic under the id the reply carries.
	 */
	static void getSongMicFile(String songid) {//请求二进制格式的mic文件,由回调保存到本地
		// Only the most recent id is kept, and each new request overwrites it.
		songname=songid;
		IsNetWork.getInstance().Song_GetMidiFile(1, songid, cbHandler);
	}
	
	/**
	 * Assigned in onCreate; a request made before that passes null as the handler.
	 */
	static CallBackHandler cbHandler;
	
	/**
	 * Holds the bytes of the latest successful reply and is replaced on each one.
	 */
	static byte[] songBuffer = null;
	static int songSize = 0;
	static public String songname = "";
	static private amigoserver jwygclient = null;
	
	public static String getPhoneModel()
	{
		return Build.MODEL;
	}
	
	/**
	 * Expects "price=coins": "2=100" gives the purchase screen price "2" and coins "100". Input
	 * such as "2" or "2=100=5" opens nothing, while "=100" passes an empty price.
	 */
	public void payforMoney(String priceAndCoins)
	{
		String[] arrayStrings = priceAndCoins.split("=");
		if(arrayStrings.length == 2)
		{
			Intent intent = new Intent();
			intent.putExtra("price", arrayStrings[0]);
			intent.putExtra("coins", arrayStrings[1]);
			intent.setClass(amigoserver.this, ItemBuyActivity.class);
			startActivity(intent);
			
		}
	}
	
	public static Object getAmigoServerObj()//获取当前Activity实例
	{
		return jwygclient;
	}
	
	
	public static String getLocalIpAddressWifi() {
	            amigoserver main = jwygclient;
	            WifiManager  wm  = (WifiManager) main.getSystemService(WIFI_SERVICE);
	            // Wi-Fi is switched on if it is off, but the address read right after may still be
	            // 0, which leads to the eth0 fallback.
	            if (!wm.isWifiEnabled())
	                wm.setWifiEnabled(true);
	            WifiInfo wi = wm.getConnectionInfo();
	            String ipaddress = intToIp(wi.getIpAddress());
	            if(ipaddress.equalsIgnoreCase("0.0.0.0"))//wifi连接地址：0.0.0.0
	            {
	            	try {
						for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
								NetworkInterface intf = en.nextElement();				
								if(intf.getName().toLowerCase().equals("eth0"))
								{
									for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
						                        InetAddress inetAddress = enumIpAddr.nextElement();  
						                        if (!inetAddress.isLoopbackAddress()) {
						                        	 ipaddress = inetAddress.getHostAddress(); 
						                        	if(!ipaddress.contains("::"))
						                        	{
							                    		return ipaddress;
							 						} 
						                        }  
						                }  
								}
				            }  
						} catch (SocketException e) {
							e.printStackTrace();
						}  
	              
					}
	            
	           return ipaddress;
	   }
	
	/* 获取设备序列号 */
	public static String getDeviceSerialnum()
	{
        amigoserver main = jwygclient;
		  
		return Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	private static String intToIp(int ip) {
	   return (ip & 0xFF) + "." +
	         ((ip >> 8 ) & 0xFF) + "." +
	         ((ip >> 16 ) & 0xFF) + "." +
	         ( ip >> 24 & 0xFF)   ;
	}
	
	/**
	 * Returns an empty string if the app's own package lookup fails.
	 */
	public static String getVersionName()   
    {
        amigoserver main = jwygclient;
        String versionname = "";
        PackageManager packageManager=main.getPackageManager();
        PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(main.getPackageName(), 0);
			versionname = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return versionname;
                
    }
	
	/**
	 * Flow: checkUpdateCompleted offers the update. Accepting opens a 0–100 progress dialog and
	 * starts the download. Progress calls move the bar. downloadCompleted closes the dialog and
	 * then either installs through update() or offers a retry.
	 */
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback(){

		@Override
		public void downloadProgressChanged(int progress) {
			if(updateProgressDialog!=null&&updateProgressDialog.isShowing())
				updateProgressDialog.setProgress(progress);
		}

		@Override
		public void downloadCompleted(Boolean success, CharSequence errorMsg) {
			if(updateProgressDialog!=null&&updateProgressDialog.isShowing())
				updateProgressDialog.dismiss();
			if(success)
				updateMan.update();
			else{
				// Retry calls downloadPackage again without a new progress dialog; the old one is
				// dismissed, so the isShowing check makes progress updates skip it.
				DialogHelper.Confirm(amigoserver.this, R.string.dialog_error_title, R.string.dialog_downfailed_msg, R.string.dialog_downfailed_btndown,
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								updateMan.downloadPackage();
							}
					}, R.string.dialog_downfailed_btnnext, null);
			}
		}

		@Override
		public void downloadCanceled() {
			
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo) {
			if(hasUpdate)
			{
				// The message is the first update text, then updateInfo, then the second text;
				// declining passes a null listener.
				DialogHelper.Confirm(amigoserver.this, 
						getText(R.string.dialog_update_title),
		                getText(R.string.dialog_update_msg).toString()+ updateInfo+ getText(R.string.dialog_update_msg2).toString(), 
						getText(R.string.dialog_update_btnupdate),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	updateProgressDialog = new ProgressDialog(amigoserver.this);//实例化 
		                    	updateProgressDialog.setMessage(getText(R.string.dialog_downloading_msg));
		                    	updateProgressDialog.setIndeterminate(false);  
		                    	updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		                    	updateProgressDialog.setMax(100);
		                    	updateProgressDialog.setProgress(0);
		                    	updateProgressDialog.show();
		                    	updateMan.downloadPackage(); //要求更新，则执行下载
		                    }
		                }, getText(R.string.dialog_update_btnnext), null);
			}
			
		}
		
	};
}
