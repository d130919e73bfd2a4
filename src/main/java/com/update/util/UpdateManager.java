package com.update.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * 软件更新: asks the address in the manifest's "update_url" meta-data which package is offered
 * (properties versionCode, updateInfo and apkUrl, the last relative to that address), downloads a
 * newer one into the app's files and hands it to the package installer. Every callback runs on the
 * main thread.
 */
public class UpdateManager {

	/**
	 * All four are called on the main thread through handler; downloadCompleted gets false and a
	 * message on failure.
	 */
	public interface UpdateCallback {
		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);
	}

	private final Context context;
	private final UpdateCallback callback;
	/**
	 * Bound to the main looper, so callbacks reach the UI thread from whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private URL apkUrl;
	private File apkFile;

	public UpdateManager(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 检查更新: an offered versionCode above the app's own is an update; a failed check is none.
	 */
	public void checkUpdate() {
		new Thread() {
			public void run() {
				boolean hasUpdate = false;
				String info = "";
				try {
					PackageManager pm = context.getPackageManager();
					String name = context.getPackageName();
					// Without the update_url meta-data, getString gives null and new URL throws;
					// the check then ends as no update.
					URL url = new URL(pm.getApplicationInfo(name, PackageManager.GET_META_DATA).metaData.getString("update_url"));
					Properties offer = new Properties();
					InputStream in = url.openStream();
					try {
						offer.load(in);
					} finally {
						in.close();
					}
					apkUrl = new URL(url, offer.getProperty("apkUrl"));
					// A missing or non-numeric versionCode throws and counts as no update, though
					// apkUrl is already set by then.
					hasUpdate = Integer.parseInt(offer.getProperty("versionCode").trim()) > pm.getPackageInfo(name, 0).versionCode;
					info = offer.getProperty("updateInfo", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean has = hasUpdate;
				final String updateInfo = info;
				handler.post(new Runnable() {
					public void run() {
						callback.checkUpdateCompleted(has, updateInfo);
					}
				});
			}
		}.start();
	}

	/**
	 * 下载更新包, reporting the percentage done as it goes.
	 */
	public void downloadPackage() {
		new Thread() {
			public void run() {
				String error = null;
				try {
					// Needs apkUrl from an earlier checkUpdate; without it the exception is caught
					// and reported as a failed download.
					HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					// -1 when the server sends no length; progress then stays at 0 throughout.
					int total = conn.getContentLength();
					// Written over any earlier update.apk in the app's files directory.
					File file = new File(context.getFilesDir(), "update.apk");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int done = 0, n, last = -1;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							// Long arithmetic keeps done * 100 from overflowing past about 21 MB;
							// 3,000,000 of 12,000,000 bytes gives 25.
							final int progress = total > 0 ? (int) (done * 100L / total) : 0;
							// Posts only when the percentage changes, so at most 101 posts however
							// many buffers are read.
							if (progress != last) {
								last = progress;
								handler.post(new Runnable() {
									public void run() {
										callback.downloadProgressChanged(progress);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// Set only once the whole body is written and both streams are closed.
					apkFile = file;
				} catch (Exception e) {
					e.printStackTrace();
					// String.valueOf keeps error non-null when the exception has no message, so a
					// failure is never reported as success.
					error = String.valueOf(e.getMessage());
				}
				final String errorMsg = error;
				handler.post(new Runnable() {
					public void run() {
						callback.downloadCompleted(errorMsg == null, errorMsg);
					}
				});
			}
		}.start();
	}

	/**
	 * 安装: opens the downloaded package with the package installer.
	 */
	public void update() {
		// A file:// uri is refused under the default policy since Android 7; the installer reads it.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Must follow a successful downloadPackage; apkFile is null before that.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
