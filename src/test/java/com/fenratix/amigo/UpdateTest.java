/*
 * Drives the update check that amigoserver starts when created, against UpdateService, whose
 * offered version text decides the answer. Each test offers a text (null means the version file),
 * starts KaraokeServer and the activity, then waits in until. That helper idles the main looper so
 * posted dialog work runs, and the test inspects the latest alert dialog. A newer version is
 * confirmed, downloaded under a progress dialog and installed through a view Intent. An equal
 * version code shows no dialog. A missing apk leads to an error dialog, whose retry fails again
 * and whose negative button closes without installing.
 */
package com.fenratix.amigo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.update.util.UpdateManager;

import karaoke.KaraokeServer;
import karaoke.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The app update as amigoserver drives it, against the stand-in update source.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@After
	public void offerTheFile() {
		// Puts the version file back as the offer, so a text offered in one test does not reach
		// the next.
		UpdateService.offer(null);
	}

	/** Offers this version text (null: the version file) and starts the app, which checks. */
	private static amigoserver start(String offer) throws Exception {
		UpdateService.offer(offer);
		KaraokeServer.start();
		return Robolectric.buildActivity(amigoserver.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms each, that is about 10 seconds. Idling comes before each
		// check, so handler messages posted by the download thread are processed.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsConfirmedDownloadedAndInstalled() throws Exception {
		amigoserver app = start(null);
		// The confirmation dialog is posted only after the check's answer arrives, so the test
		// polls for it.
		until(() -> latest() != null);
		AlertDialog confirm = latest();
		assertEquals(app.getString(R.string.dialog_update_title), shadowOf(confirm).getTitle().toString());
		// "Version 1.1" comes from the version file, placed between the two message resources.
		assertEquals(app.getString(R.string.dialog_update_msg) + "Version 1.1" + app.getString(R.string.dialog_update_msg2),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming starts the download, and its progress dialog becomes the latest dialog.
		until(() -> latest() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) latest();
		until(() -> !progress.isShowing());
		// Progress must have reached 100 before the dialog closed.
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		File apk = new File(app.getFilesDir(), "update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The saved update.apk must match the apk the server offered, byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/update/amigo.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		// Version code 1 is the app's own, so no dialog appears. Without a dialog to wait for, the
		// test needs its own completion signal.
		final amigoserver app = start("versionCode=1\nupdateInfo=Same\napkUrl=amigo.apk\n");
		// A check of its own, handed to the app's callback, tells when the answer has been shown.
		final CountDownLatch checked = new CountDownLatch(1);
		new UpdateManager(app, new UpdateManager.UpdateCallback() {
			public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
				// Forwarding to the app's callback lets its handling run before the latch is
				// released.
				app.appUpdateCb.checkUpdateCompleted(hasUpdate, updateInfo);
				checked.countDown();
			}

			public void downloadProgressChanged(int progress) {
			}

			public void downloadCompleted(Boolean success, CharSequence errorMsg) {
			}

			public void downloadCanceled() {
			}
		}).checkUpdate();
		until(() -> checked.getCount() == 0);
		// Checked only after the callback has run, so a missing dialog means none was shown, not
		// that it was still pending.
		assertNull(latest());
	}

	@Test
	public void failedDownloadOffersRetryAndSkip() throws Exception {
		amigoserver app = start("versionCode=2\nupdateInfo=Broken\napkUrl=missing.apk\n");
		until(() -> latest() != null);
		AlertDialog confirm = latest();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for a dialog that is neither the confirmation nor a progress dialog: the download
		// failure.
		until(() -> latest() != confirm && !(latest() instanceof ProgressDialog));
		AlertDialog failed = latest();
		assertEquals(app.getString(R.string.dialog_error_title), shadowOf(failed).getTitle().toString());
		assertEquals(app.getString(R.string.dialog_downfailed_msg), shadowOf(failed).getMessage().toString());
		// The positive button retries, and the missing apk fails again with the same error title.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> latest() != failed);
		AlertDialog again = latest();
		assertEquals(app.getString(R.string.dialog_error_title), shadowOf(again).getTitle().toString());
		// The negative button skips the update.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(() -> !again.isShowing());
		// No newer dialog follows the skip, and no install activity was started.
		assertSame(again, latest());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
